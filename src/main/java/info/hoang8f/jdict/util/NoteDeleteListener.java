/*
 * Handles one read of a note's remote node during deletion. When the snapshot exists, the note's
 * child under notesRef gets deleted_at and sync_at set to the same current timestamp, so the node
 * is kept but marked removed. The done callback fires in every case: node present, node absent or
 * read cancelled.
 */
package info.hoang8f.jdict.util;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.models.Note;

import java.util.HashMap;
import java.util.Date;
import java.util.Map;

/**
 * Marks a deleted note's remote copy deleted, if it exists, then reports completion.
 */
final class NoteDeleteListener implements ValueEventListener {
    private final DatabaseReference notesRef;
    private final Note note;
    private final DoneCallback doneCallback;

    NoteDeleteListener(DatabaseReference notesRef, Note note, DoneCallback doneCallback) {
        this.notesRef = notesRef;
        this.note = note;
        this.doneCallback = doneCallback;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()) {
            String now = DateUtils.formatDate(new Date());
            Map<String, Object> values = new HashMap<>();
            values.put("deleted_at", now);
            values.put("sync_at", now);
            notesRef.child(note.getFirebaseId()).updateChildren(values);
        }
        // onDone runs as soon as the update is issued; it does not wait for the server to apply
        // it.
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }
}

/*
 * Handles one read of an edited note's remote node. If the snapshot exists, reference gets the new
 * note text, the created date passed in, and a fresh sync_at. The optional done callback then
 * fires, and it also fires when the node is absent or the read is cancelled.
 */
package info.hoang8f.jdict.util;

import android.content.Context;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an edited note to its remote copy, if that copy still exists, then reports completion.
 */
final class WordSaveListener implements ValueEventListener {
    private final String noteContent;
    private final String createdDate;
    private final DatabaseReference reference;
    private final DoneCallback doneCallback;

    WordSaveListener(String noteContent, String createdDate, Context context, FirebaseUser firebaseUser, String word,
                     String firebaseId, DatabaseReference reference, DoneCallback doneCallback) {
        this.noteContent = noteContent;
        this.createdDate = createdDate;
        this.reference = reference;
        this.doneCallback = doneCallback;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // The write is skipped when the node is absent, because updateChildren would otherwise
        // create a new remote copy.
        if (snapshot.exists()) {
            Map<String, Object> values = new HashMap<>();
            values.put("note", noteContent);
            values.put("created_at", createdDate);
            // sync_at is the current time in DateUtils' format, while created_at keeps the
            // caller's value unchanged.
            values.put("sync_at", DateUtils.formatDate(new Date()));
            reference.updateChildren(values);
        }
        // onDone does not wait for the update to finish on the server.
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

/*
 * Firebase listener that passes a note to FirebaseDbHelper.upsertWord when the snapshot arrives.
 * It sends the note's word, word id, dictionary index, meaning and note text, stamped with the
 * current time. Unlike EntryUpsertListener, it supplies a NoteWordSaveListener bound to itself.
 * onCancelled does nothing.
 */
package info.hoang8f.jdict.provider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.util.DateUtils;

import java.util.Date;

final class NoteUpsertListener implements ValueEventListener {
    final FirebaseDbHelper helper;
    final DatabaseReference wordsRef;
    final SyncListener listener;
    /**
     * Read back by NoteWordSaveListener through its owner reference.
     */
    final Note note;

    NoteUpsertListener(FirebaseDbHelper helper, DatabaseReference wordsRef, SyncListener listener, Note note) {
       this.helper = helper;
       this.wordsRef = wordsRef;
       this.listener = listener;
       this.note = note;
    }

    @Override
     public final void onDataChange(DataSnapshot dataSnapshot) {
        String current = DateUtils.formatDate(new Date());

        // getDictIndex is unboxed, so a note with a null dictionary index throws
        // NullPointerException here.
        FirebaseDbHelper.upsertWord(this.wordsRef, dataSnapshot, listener, new NoteWordSaveListener(this), this.note.getWord(), this.note.getWordId(), this.note.getDictIndex().intValue(), this.note.getMeaning(), this.note.getNote(), current, current, null);

    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

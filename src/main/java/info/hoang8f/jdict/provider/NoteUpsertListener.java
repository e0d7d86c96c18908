package info.hoang8f.jdict.provider;

import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.t;

import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.util.DateUtils2;

import java.util.Date;

/**
 * Works like EntryUpsertListener, but also sends the note content and indexes newly created
 * entries through NoteWordSaveListener.
 */
final class NoteUpsertListener implements t {
    final FirebaseDbHelper helper;
    final com.google.firebase.database.e wordsRef;
    final SyncListener listener;
    final Note note;

    NoteUpsertListener(FirebaseDbHelper helper, com.google.firebase.database.e wordsRef, SyncListener listener, Note note) {
       this.helper = helper;
       this.wordsRef = wordsRef;
       this.listener = listener;
       this.note = note;
    }

    @Override
     public final void a(b_2 dataSnapshot) {
        String current = DateUtils2.formatDate(new Date());

        // getWordId and getDictIndex are unboxed, so a note with either value null throws
        // NullPointerException here.
        FirebaseDbHelper.upsertWord(this.wordsRef, dataSnapshot, listener, new NoteWordSaveListener(this), this.note.getWord(), Long.valueOf(this.note.getWordId().longValue()), this.note.getDictIndex().intValue(), this.note.getContent(), this.note.getNoteContent(), current, current, null);

    }

    @Override
    public final void a(c_2 databaseError) {
    }
}

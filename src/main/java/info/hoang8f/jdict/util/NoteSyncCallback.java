/*
 * Stores a note locally after its remote copy is written. onSynced passes the remote key and the
 * remote created and sync times to NoteUtils.insertNote, then fires the optional done callback.
 */
package info.hoang8f.jdict.util;

import android.content.Context;

import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.provider.SyncListener;

/**
 * Saves a note locally with the key and times its remote copy got, then reports completion.
 */
final class NoteSyncCallback implements SyncListener {
    private final Context context;
    private final Note note;
    private final DoneCallback doneCallback;

    NoteSyncCallback(Context context, Note note, DoneCallback doneCallback) {
        this.context = context;
        this.note = note;
        this.doneCallback = doneCallback;
    }

    @Override
    public void onSynced(String syncId, String createdAt, String syncAt) {
        // getWordId and getDictIndex are unboxed here, so a note missing either one throws before
        // anything is saved or reported.
        NoteUtils.insertNote(context, note.getWordId().intValue(), note.getDictIndex().intValue(), note.getWord(),
                note.getMeaning(), note.getNote(), syncId, createdAt, syncAt);
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }
}

/*
 * WordSaveListener tied to one NoteUpsertListener, through which it reaches the note being saved.
 */
package info.hoang8f.jdict.provider;

import com.google.firebase.database.DatabaseReference;

final class NoteWordSaveListener implements WordSaveListener {
    /**
     * Supplies the note's word used as the key of the words index entry.
     */
    final NoteUpsertListener owner;

    NoteWordSaveListener(NoteUpsertListener owner) {
       this.owner = owner;
    }

      @Override
      public final void onWordSaved(DatabaseReference wordRef) {

        new StringBuilder("Add more field:").append(wordRef.getKey());
    }

      @Override
      public final void onWordCreated(DatabaseReference wordRef, DatabaseReference entryRef) {
        // Index the new entry's key under "words/<word>" next to the saved node
        wordRef.getParent().child("words").child(this.owner.note.getWord()).setValue(entryRef.getKey());
    }
}

/*
 * Firebase listener that passes a dictionary entry to FirebaseDbHelper.upsertWord once the
 * snapshot arrives. It sends the entry's word, id, kind and meaning, with no WordSaveListener and
 * no note text. onCancelled does nothing, so a cancelled read neither upserts nor tells listener.
 */
package info.hoang8f.jdict.provider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.util.DateUtils;

import java.util.Date;

final class EntryUpsertListener implements ValueEventListener {
    final FirebaseDbHelper helper;
    final DatabaseReference wordsRef;
    final SyncListener listener;
    final EntryBase entry;

    EntryUpsertListener(FirebaseDbHelper helper, DatabaseReference wordsRef, SyncListener listener, EntryBase entry) {
       this.helper = helper;
       this.wordsRef = wordsRef;
       this.listener = listener;
       this.entry = entry;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // One formatted time is computed and passed in both time positions, so the two values are
        // identical.
        String current = DateUtils.formatDate(new Date());

        FirebaseDbHelper.upsertWord(this.wordsRef, dataSnapshot, listener, null, entry.getWord(), entry.getId(), entry.getKind(), entry.getMeaning(), null, current, current, null);

    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

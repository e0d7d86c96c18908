/*
 * Records a favourite in local history once its remote copy has a key. onSynced stores the syncId
 * with the entry's word, meaning, id and kind through NoteUtils.saveHistoryEntry.
 */
package info.hoang8f.jdict.util;

import android.content.Context;

import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.provider.SyncListener;

import java.util.Date;

/**
 * Saves a favourite locally with the key its remote copy got; created and synced at the given
 * time.
 */
final class EntrySyncCallback implements SyncListener {
    private final Context context;
    private final EntryBase entry;
    private final Date date;

    EntrySyncCallback(Context context, EntryBase entry, Date date) {
        this.context = context;
        this.entry = entry;
        this.date = date;
    }

    @Override
    public void onSynced(String syncId, String createdAt, String syncAt) {
        // The remote createdAt and syncAt are ignored: the constructor's date, formatted once, is
        // used for both times.
        String time = DateUtils.formatDate(date);
        NoteUtils.saveHistoryEntry(context, entry.getWord(), entry.getMeaning(), syncId, time, time, entry.getId(), entry.getKind());
    }
}

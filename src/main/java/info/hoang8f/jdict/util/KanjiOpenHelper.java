/*
 * Opens the kanji database through the generated DAO open helper, with onUpgrade emptied so a
 * version change runs no schema or data changes.
 */
package info.hoang8f.jdict.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import info.hoang8f.jdict.models.dao.hannhat.DaoMaster;

/**
 * Database upgrade helper
 */
public final class KanjiOpenHelper extends DaoMaster.OpenHelper {
    public KanjiOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades are ignored
    }

}

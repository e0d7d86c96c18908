/*
 * Opens a dictionary database by file name through the generated DaoMaster helper, with schema
 * upgrades made a no-op.
 */
package info.hoang8f.jdict.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import info.hoang8f.jdict.models.dao.vietnamesejapanese.DaoMaster;

public final class DictionaryOpenHelper extends DaoMaster.OpenHelper {

    public DictionaryOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * A version change leaves the existing tables and data untouched.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

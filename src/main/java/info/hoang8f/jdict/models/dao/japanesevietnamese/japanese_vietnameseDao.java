/*
 * Reads the japanese_vietnamese table through greenDAO. Properties fixes the four columns at
 * cursor positions 0 to 3, and readEntity reads those positions, counted from offset, into a
 * japanese_vietnamese object. The meaning column here is named mean, so queries use
 * Properties.Mean. Apart from creating and dropping the table, nothing here changes the database.
 */
package info.hoang8f.jdict.models.dao.japanesevietnamese;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import info.hoang8f.jdict.models.dao.base.ReadOnlyDao;

/**
 * DAO for the japanese_vietnamese table of the Japanese-Vietnamese dictionary.
 */
public class japanese_vietnameseDao extends ReadOnlyDao<japanese_vietnamese> {

    public static final String TABLENAME = "japanese_vietnamese";

    /**
     * Columns in cursor order; DaoConfig reads this class by reflection.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "word");
        public final static Property Kana = new Property(2, String.class, "kana", false, "kana");
        public final static Property Mean = new Property(3, String.class, "mean", false, "mean");
    }

    public japanese_vietnameseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS keeps an existing table and its rows when this is called again.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'japanese_vietnamese' ('_id' INTEGER PRIMARY KEY, 'word' TEXT, 'kana' TEXT, 'mean' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'japanese_vietnamese'");
    }

    @Override
    protected japanese_vietnamese readEntity(Cursor cursor, int offset) {
        // The positions must match Properties: with offset 5, id comes from column 5 and mean from
        // column 8. A NULL column becomes null.
        return new japanese_vietnamese(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long getKey(japanese_vietnamese entity) {
        // A null entity gives a null key instead of throwing.
        return entity == null ? null : entity.getId();
    }
}

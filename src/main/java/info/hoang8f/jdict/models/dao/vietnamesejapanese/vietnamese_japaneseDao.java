/*
 * Reads the vietnamese_japanese table through greenDAO. Properties places the four columns at
 * cursor positions 0 to 3, and readEntity reads those positions, counted from offset, into a
 * vietnamese_japanese object, so the two must stay in step. The meaning column is named mean,
 * queried through Properties.Mean. Only table creation and dropping touch the schema.
 */
package info.hoang8f.jdict.models.dao.vietnamesejapanese;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import info.hoang8f.jdict.models.dao.base.ReadOnlyDao;

/**
 * DAO for the vietnamese_japanese table of the Vietnamese-Japanese dictionary.
 */
public class vietnamese_japaneseDao extends ReadOnlyDao<vietnamese_japanese> {

    public static final String TABLENAME = "vietnamese_japanese";

    /**
     * Columns in cursor order; DaoConfig reads this class by reflection.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "word");
        public final static Property Kana = new Property(2, String.class, "kana", false, "kana");
        public final static Property Mean = new Property(3, String.class, "mean", false, "mean");
    }

    public vietnamese_japaneseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS means a repeat call keeps the existing table and its rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'vietnamese_japanese' ('_id' INTEGER PRIMARY KEY, 'word' TEXT, 'kana' TEXT, 'mean' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'vietnamese_japanese'");
    }

    @Override
    protected vietnamese_japanese readEntity(Cursor cursor, int offset) {
        // Each position matches a Properties ordinal: with offset 0, word is column 1 and mean
        // column 3. NULL columns become null fields.
        return new vietnamese_japanese(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long getKey(vietnamese_japanese entity) {
        // Returns null for a null entity rather than throwing.
        return entity == null ? null : entity.getId();
    }
}

package info.hoang8f.jdict.models.dao.japanesevietnamese;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the japanese_vietnamese table of the Japanese-Vietnamese dictionary.
 */
public class japanese_vietnameseDao extends AbstractDao<japanese_vietnamese, Long> {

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
        db.execSQL("CREATE TABLE IF NOT EXISTS 'japanese_vietnamese' ('_id' INTEGER PRIMARY KEY, 'word' TEXT, 'kana' TEXT, 'mean' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'japanese_vietnamese'");
    }

    @Override
    protected japanese_vietnamese readEntity(Cursor cursor, int offset) {
        return new japanese_vietnamese(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /** Entities are read-only here: the dictionary files are never written. */
    @Override
    protected void readEntity(Cursor cursor, japanese_vietnamese entity, int offset) {
        throw new UnsupportedOperationException("read-only entity");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, japanese_vietnamese entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String v1 = entity.getWord();
        if (v1 != null) {
            stmt.bindString(2, v1);
        }
        String v2 = entity.getReading();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
        String v3 = entity.getMeaning();
        if (v3 != null) {
            stmt.bindString(4, v3);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(japanese_vietnamese entity, long rowId) {
        return rowId;
    }

    @Override
    protected Long getKey(japanese_vietnamese entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return false;
    }
}

package info.hoang8f.jdict.models.dao.japanesevietnamese;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the word_example table of the Japanese-Vietnamese dictionary.
 */
public class word_exampleDao extends AbstractDao<word_example, Long> {

    public static final String TABLENAME = "word_example";

    /**
     * Columns in cursor order; DaoConfig reads this class by reflection.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WordId = new Property(1, Long.class, "wordId", false, "word_id");
        public final static Property ExampleId = new Property(2, Long.class, "exampleId", false, "example_id");
    }

    public word_exampleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS 'word_example' ('_id' INTEGER PRIMARY KEY, 'word_id' INTEGER, 'example_id' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'word_example'");
    }

    @Override
    protected word_example readEntity(Cursor cursor, int offset) {
        return new word_example(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /** Entities are read-only here: the dictionary files are never written. */
    @Override
    protected void readEntity(Cursor cursor, word_example entity, int offset) {
        throw new UnsupportedOperationException("read-only entity");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, word_example entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long v1 = entity.getWordId();
        if (v1 != null) {
            stmt.bindLong(2, v1);
        }
        Long v2 = entity.getExampleId();
        if (v2 != null) {
            stmt.bindLong(3, v2);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(word_example entity, long rowId) {
        return rowId;
    }

    @Override
    protected Long getKey(word_example entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return false;
    }
}

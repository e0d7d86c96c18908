/*
 * Reads word_example link rows through greenDAO. Properties maps the Java names wordId and
 * exampleId to the columns word_id and example_id, so raw SQL must use the underscored names.
 * readEntity reads the three integer columns, counted from the row's offset, as longs. Like the
 * other dictionary DAOs, it only creates, drops and reads.
 */
package info.hoang8f.jdict.models.dao.japanesevietnamese;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import info.hoang8f.jdict.models.dao.base.ReadOnlyDao;

/**
 * DAO for the word_example table of the Japanese-Vietnamese dictionary.
 */
public class word_exampleDao extends ReadOnlyDao<word_example> {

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
        // IF NOT EXISTS makes a repeat call leave the existing table and its rows alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'word_example' ('_id' INTEGER PRIMARY KEY, 'word_id' INTEGER, 'example_id' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'word_example'");
    }

    @Override
    protected word_example readEntity(Cursor cursor, int offset) {
        // Each id is null where its column is NULL. With offset 0, word_id is column 1 and
        // example_id is column 2.
        return new word_example(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long getKey(word_example entity) {
        return entity == null ? null : entity.getId();
    }
}

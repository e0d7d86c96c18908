package info.hoang8f.jdict.models.dao.vietnamesejapanese;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the examples table of the Vietnamese-Japanese dictionary.
 */
public class examplesDao extends AbstractDao<examples, Long> {

    public static final String TABLENAME = "examples";

    /**
     * Columns in cursor order; DaoConfig reads this class by reflection.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Example = new Property(1, String.class, "example", false, "example");
    }

    public examplesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS 'examples' ('_id' INTEGER PRIMARY KEY, 'example' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'examples'");
    }

    @Override
    protected examples readEntity(Cursor cursor, int offset) {
        return new examples(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /** Entities are read-only here: the dictionary files are never written. */
    @Override
    protected void readEntity(Cursor cursor, examples entity, int offset) {
        throw new UnsupportedOperationException("read-only entity");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, examples entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String v1 = entity.getText();
        if (v1 != null) {
            stmt.bindString(2, v1);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(examples entity, long rowId) {
        return rowId;
    }

    @Override
    protected Long getKey(examples entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return false;
    }
}

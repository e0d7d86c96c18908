/*
 * greenDAO DAO that turns rows of this dictionary's examples table into examples objects.
 * Properties fixes _id at position 0 and example at position 1, readEntity reads those two
 * positions from the row's offset, and getKey hands back the entity's id. Rows are never written
 * from here.
 */
package info.hoang8f.jdict.models.dao.vietnamesejapanese;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import info.hoang8f.jdict.models.dao.base.ReadOnlyDao;

/**
 * DAO for the examples table of the Vietnamese-Japanese dictionary.
 */
public class examplesDao extends ReadOnlyDao<examples> {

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
        // Calling this again keeps an existing table and its rows untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'examples' ('_id' INTEGER PRIMARY KEY, 'example' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db) {
        // Removes the table and every row in it; no error when the table does not exist.
        db.execSQL("DROP TABLE IF EXISTS 'examples'");
    }

    @Override
    protected examples readEntity(Cursor cursor, int offset) {
        // A NULL column yields a null field. With offset 3, _id is read from column 3 and example
        // from column 4.
        return new examples(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long getKey(examples entity) {
        return entity == null ? null : entity.getId();
    }
}

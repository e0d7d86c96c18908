/*
 * Sets up greenDAO for three tables at schema version 1. The constructor registers the entry,
 * examples and word_example DAOs, and newSession passes their configs to DaoSession.
 * createAllTables and dropAllTables handle the three tables in the same fixed order. The
 * OpenHelper subclasses call them on creation and, in the dev helper, on upgrade.
 */
package info.hoang8f.jdict.models.dao.japanesevietnamese;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    public DaoMaster(SQLiteDatabase db) {
        super(db, 1);
        // Each registered class gets its own entry in daoConfigMap. DaoSession looks up exactly
        // these three entries, so adding or removing a DAO here needs the matching change in
        // DaoSession.
        registerDaoClass(japanese_vietnameseDao.class);
        registerDaoClass(examplesDao.class);
        registerDaoClass(word_exampleDao.class);
    }

    public static void createAllTables(SQLiteDatabase db) {
        japanese_vietnameseDao.createTable(db);
        examplesDao.createTable(db);
        word_exampleDao.createTable(db);
    }

    public static void dropAllTables(SQLiteDatabase db) {
        japanese_vietnameseDao.dropTable(db);
        examplesDao.dropTable(db);
        word_exampleDao.dropTable(db);
    }

    public final DaoSession newSession() {
        // Uses a session-wide identity scope by default; the overload below accepts any other
        // IdentityScopeType.
        return new DaoSession(this.db, IdentityScopeType.Session, daoConfigMap);
    }

    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends
        SQLiteOpenHelper {

      @Override
      public void onCreate(SQLiteDatabase db) {
        Log.i("greenDAO", "Creating tables for schema version 1");
        DaoMaster.createAllTables(db);
      }

      protected OpenHelper() {
        super(null, null, null, 1);
      }
    }

    public static class DevOpenHelper extends OpenHelper {
      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // All three tables are dropped and then rebuilt empty by onCreate, so an upgrade discards
        // entries, examples and links alike.
        DaoMaster.dropAllTables(db);
        onCreate(db);
      }
    }
}

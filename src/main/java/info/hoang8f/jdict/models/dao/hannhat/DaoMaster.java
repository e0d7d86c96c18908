/*
 * Connects the NHAT_HAN table to greenDAO for a database at schema version 1. The constructor
 * registers NhatHanDao, which puts its config in the shared config map, and each newSession passes
 * that map to a DaoSession, which builds the DAO. The static create and drop helpers delegate to
 * NhatHanDao's table methods. The OpenHelper subclasses call those helpers when the platform
 * creates or upgrades the database.
 */
package info.hoang8f.jdict.models.dao.hannhat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    public DaoMaster(SQLiteDatabase db) {
        // The 1 passed here must match the version OpenHelper gives SQLiteOpenHelper and the one
        // logged in onCreate, so change all three together.
        super(db, 1);
        registerDaoClass(NhatHanDao.class);
    }

    public static void createAllTables(SQLiteDatabase db) {
        NhatHanDao.createTable(db);
    }

    public static void dropAllTables(SQLiteDatabase db) {
        NhatHanDao.dropTable(db);
    }

    public final DaoSession newSession() {
        // Uses a session-wide identity scope by default; call the overload with another
        // IdentityScopeType to change how read entities are cached.
        return new DaoSession(this.db, IdentityScopeType.Session, daoConfigMap);
    }

    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {
      public OpenHelper(Context context, String name) {
        super(context, name, null, 1);
      }

      @Override
      public void onCreate(SQLiteDatabase db) {
        Log.i("greenDAO", "Creating tables for schema version 1");
        DaoMaster.createAllTables(db);
      }
    }

    public static class DevOpenHelper extends OpenHelper {
      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // Dropping first and then calling onCreate rebuilds the table empty, so an upgrade
        // discards every stored row.
        DaoMaster.dropAllTables(db);
        onCreate(db);
      }

      protected DevOpenHelper() {
        super(null, null);
      }
    }
}

/*
 * Registers japanese_englishDao with greenDAO at schema version 1 and lets newSession build
 * DaoSession objects from the resulting config map. createAllTables and dropAllTables delegate to
 * that DAO's static table methods. The OpenHelper subclasses call them when the database is
 * created and, in the dev helper, when it is upgraded.
 */
package info.hoang8f.jdict.models.dao.japaneseenglish;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

  public DaoMaster(SQLiteDatabase db) {
    super(db, 1);
    registerDaoClass(japanese_englishDao.class);
  }

  public static void createAllTables(SQLiteDatabase db) {
    japanese_englishDao.createTable(db);
  }

  public static void dropAllTables(SQLiteDatabase db) {
    japanese_englishDao.dropTable(db);
  }

  public final DaoSession newSession() {
    // Uses a session-wide identity scope by default; the overload below takes any other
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
        super(null, null, 0, null);
      }
    }

    public static class DevOpenHelper extends OpenHelper {
      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // Dropping and then calling onCreate recreates the table empty, so all stored rows are
        // lost on upgrade.
        DaoMaster.dropAllTables(db);
        onCreate(db);
      }
    }
}

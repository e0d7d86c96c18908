package info.hoang8f.jdict.models.dao.japaneseenglish;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

  /**
   * Registers japanese_englishDao so each session created here can clone its config.
   */
  public DaoMaster(SQLiteDatabase db) {
    super(db);
    registerDaoClass(japanese_englishDao.class);
  }

  public static void createAllTables(SQLiteDatabase db) {
    japanese_englishDao.createTable(db);
  }

  public static void dropAllTables(SQLiteDatabase db) {
    japanese_englishDao.dropTable(db);
  }

  /**
   * Each session gets its own identity cache.
   */
  public final DaoSession newSession() {
    return new DaoSession(this.db, IdentityScopeType.Session, daoConfigMap);
  }
}

package info.hoang8f.jdict.models.dao.hannhat;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DaoMaster$DevOpenHelper extends DaoMaster$OpenHelper {
  /**
   * Any version change drops NHAT_HAN and recreates it empty, so stored rows are lost.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
    DaoMaster.dropAllTables(db);
    onCreate(db);
  }

  protected DaoMaster$DevOpenHelper() {
    super(null, null);
  }
}

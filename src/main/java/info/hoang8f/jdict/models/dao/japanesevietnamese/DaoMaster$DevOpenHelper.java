package info.hoang8f.jdict.models.dao.japanesevietnamese;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DaoMaster$DevOpenHelper extends DaoMaster$OpenHelper {
  /**
   * Any version change drops all three tables and recreates them empty, losing stored rows.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
    DaoMaster.dropAllTables(db);
    onCreate(db);
  }
}

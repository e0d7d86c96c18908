package info.hoang8f.jdict.models.dao.japanesevietnamese;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class DaoMaster$OpenHelper extends
    SQLiteOpenHelper {

  /**
   * SQLiteOpenHelper calls this once, when the database is first created, to build all three
   * tables.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.i("greenDAO", "Creating tables for schema version 1");
    DaoMaster.createAllTables(db);
  }

  protected DaoMaster$OpenHelper() {
    super((Context) null, (String) null, (int) 0, (SQLiteDatabase.OpenParams) null);
  }
}

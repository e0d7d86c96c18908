package info.hoang8f.jdict.models.dao.hannhat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class DaoMaster$OpenHelper extends SQLiteOpenHelper {
  public DaoMaster$OpenHelper(Context context, String name) {
    // Schema version is fixed at 1; raising it makes SQLiteOpenHelper call onUpgrade.
    super(context, name, null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.i("greenDAO", "Creating tables for schema version 1");
    DaoMaster.createAllTables(db);
  }
}

package info.hoang8f.jdict.models.dao.vietnamesejapanese;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The schema version is fixed at 1; raising it makes SQLiteOpenHelper call onUpgrade on existing
 * files.
 */
public abstract class DaoMaster$OpenHelper extends SQLiteOpenHelper {

	public DaoMaster$OpenHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("greenDAO", "Creating tables for schema version 1");
		DaoMaster.createAllTables(db);
	}
}

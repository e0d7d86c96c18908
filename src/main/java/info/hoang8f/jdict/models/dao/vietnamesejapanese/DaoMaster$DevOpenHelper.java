package info.hoang8f.jdict.models.dao.vietnamesejapanese;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/** Drops all tables on upgrade and creates them again. */
public class DaoMaster$DevOpenHelper extends DaoMaster$OpenHelper {
	protected DaoMaster$DevOpenHelper() {
		super(null, null);
	}

	/**
	 * Any version change loses every row in the three tables; the version numbers are only logged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
		DaoMaster.dropAllTables(db);
		onCreate(db);
	}
}

/*
 * Ties the three generated DAOs of the Vietnamese–Japanese schema into one greenDAO master at
 * schema version 1. The constructor registers each DAO class so its configuration lands in
 * daoConfigMap. Every DaoSession from newSession then clones that map. createAllTables and
 * dropAllTables run each DAO's table statements, and OpenHelper calls createAllTables when Android
 * first creates the database file.
 */
package info.hoang8f.jdict.models.dao.vietnamesejapanese;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

	/**
	 * DaoSession looks up each DAO config by class in daoConfigMap, so a DAO it uses must be
	 * registered here or its lookup returns null and the session constructor fails.
	 */
	public DaoMaster(SQLiteDatabase db) {
		super(db, 1);
		registerDaoClass(vietnamese_japaneseDao.class);
		registerDaoClass(examplesDao.class);
		registerDaoClass(word_exampleDao.class);
	}

	public static void createAllTables(SQLiteDatabase db) {
		vietnamese_japaneseDao.createTable(db);
		examplesDao.createTable(db);
		word_exampleDao.createTable(db);
	}

	public static void dropAllTables(SQLiteDatabase db) {
		vietnamese_japaneseDao.dropTable(db);
		examplesDao.dropTable(db);
		word_exampleDao.dropTable(db);
	}

	/**
	 * Defaults to the Session identity scope, which caches loaded entities per session.
	 */
	public final DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	public final DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name) {
			// Passes no cursor factory and schema version 1; this class leaves onUpgrade to its
			// subclasses.
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version 1");
			DaoMaster.createAllTables(db);
		}
	}

	/** Drops all tables on upgrade and creates them again. */
	public static class DevOpenHelper extends OpenHelper {
		protected DevOpenHelper() {
			super(null, null);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Tables are dropped before onCreate recreates them, so every row in the three tables
			// is lost on upgrade.
			DaoMaster.dropAllTables(db);
			onCreate(db);
		}
	}
}

package info.hoang8f.jdict.models.dao.vietnamesejapanese;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.b_2;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Lists the three DAOs of the Vietnamese-Japanese schema; keep this constructor, createAllTables
 * and dropAllTables in step.
 */
public class DaoMaster extends b_2 {

	public DaoMaster(SQLiteDatabase db) {
		super(db);
		a(vietnamese_japaneseDao.class);
		a(info.hoang8f.jdict.models.dao.vietnamesejapanese.examplesDao.class);
		a(word_exampleDao.class);
	}

	public static void createAllTables(SQLiteDatabase db) {
		vietnamese_japaneseDao
				.createTable(db);
		info.hoang8f.jdict.models.dao.vietnamesejapanese.examplesDao
				.createTable(db);
		word_exampleDao.createTable(db);
	}

	public static void dropAllTables(SQLiteDatabase db) {
		vietnamese_japaneseDao
				.dropTable(db);
		info.hoang8f.jdict.models.dao.vietnamesejapanese.examplesDao
				.dropTable(db);
		word_exampleDao.dropTable(db);
	}

	/**
	 * Each call builds a separate session whose entity cache is scoped to that session.
	 */
	public final DaoSession newSession() {
		return new DaoSession(a, IdentityScopeType.Session, c);
	}
}

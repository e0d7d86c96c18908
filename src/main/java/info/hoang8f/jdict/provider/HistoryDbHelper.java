/*
 * Opens history.db at version 2 for DictionaryProvider. A fresh install gets all three tables in
 * their current layout from onCreate. An older file goes through onUpgrade, which adds the newer
 * history columns and creates favorite and note, so a column added to one path must be added to
 * the other.
 */
package info.hoang8f.jdict.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.hoang8f.jdict.util.DateUtils;

import java.util.Date;

final class HistoryDbHelper extends SQLiteOpenHelper {
	/**
	 * onUpgrade runs the same statements whatever oldVersion is.
	 */
	private static int version = 2;

	HistoryDbHelper(Context context) {
		super(context, "history.db", null, version);

	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY,word_id INTEGER,word TEXT,dict_index INTEGER,content TEXT,created_at TEXT,deleted_at TEXT,sync_at TEXT,firebase_id TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS favorite (_id INTEGER PRIMARY KEY,word_id INTEGER,word TEXT,dict_index INTEGER,content TEXT,created_at TEXT,deleted_at TEXT,sync_at TEXT,firebase_id TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS note (_id INTEGER PRIMARY KEY,word_id INTEGER,word TEXT,content TEXT,dict_index INTEGER,note_content TEXT,created_at TEXT,deleted_at TEXT,sync_at TEXT,firebase_id TEXT);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS test");
		db.execSQL("ALTER TABLE history ADD COLUMN dict_index INTEGER;");
		// SQLite gives every existing row this default, so pre-upgrade history rows all get the
		// upgrade moment as created_at.
		db.execSQL("ALTER TABLE history ADD COLUMN created_at TEXT DEFAULT \""+ DateUtils.formatDate(new Date())+"\";");
		db.execSQL("ALTER TABLE history ADD COLUMN deleted_at TEXT;");
		db.execSQL("ALTER TABLE history ADD COLUMN sync_at TEXT;");
		db.execSQL("ALTER TABLE history ADD COLUMN firebase_id TEXT;");
		// IF NOT EXISTS keeps these statements from failing when the tables already exist.
		db.execSQL("CREATE TABLE IF NOT EXISTS favorite (_id INTEGER PRIMARY KEY,word_id INTEGER,word TEXT,dict_index INTEGER,content TEXT,created_at TEXT,deleted_at TEXT,sync_at TEXT,firebase_id TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS note (_id INTEGER PRIMARY KEY,word_id INTEGER,word TEXT,content TEXT,dict_index INTEGER,note_content TEXT,created_at TEXT,deleted_at TEXT,sync_at TEXT,firebase_id TEXT);");

	}
}

/*
 * ContentProvider over the local history, favorite and note tables created by HistoryDbHelper.
 * uriMatcher maps each table path and its "/#" item form to a code. insert, bulkInsert, update and
 * delete accept only the directory forms, while query and getType accept both. Each operation
 * first obtains the shared static database through openDatabase, runs SQL on the table chosen by
 * the code, and notifies the content resolver when rows may have changed. The static get*Entry
 * helpers look a saved word up again in the dictionary databases.
 */
package info.hoang8f.jdict.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import info.hoang8f.jdict.models.Favorite;
import info.hoang8f.jdict.models.History;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.util.JapaneseVietnameseDbManager;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.util.VietJapaneseDictionary;

import java.util.ArrayList;

public class DictionaryProvider extends ContentProvider {

	/**
	 * Static, so every provider instance in the process reuses the one connection openDatabase
	 * stores here.
	 */
	static SQLiteDatabase database;
	HistoryDbHelper dbHelper;
	private final static int HISTORY_DIR = 1000;
	private final static int HISTORY_ITEM = 1001;
	private final static int FAVORITE_DIR = 1002;
	private final static int FAVORITE_ITEM = 1003;
	private final static int NOTE_DIR = 1004;
	private final static int NOTE_ITEM = 1005;
	private static final UriMatcher uriMatcher;
	/**
	 * Uses the Japanese–Vietnamese lookup when the word contains any Japanese text and the
	 * Vietnamese–Japanese one otherwise. An entry comes back only when the result list has at
	 * least two items, and it is the item at index 1; an empty or one-item list gives null.
	 */
	public static EntryBase getFavoriteEntry(Context context, Favorite favorite) {
		EntryBase entry = null;
		if (NoteUtils.containsAnyJapanese(favorite.getWord())) {
			ArrayList<EntryBase> listShowItems = JapaneseVietnameseDbManager
					.getInstance(context).searchByRomaji(favorite.getWord());
			if (listShowItems.size() > 1) {
				entry = listShowItems.get(1);
			}
		} else {
			ArrayList<EntryBase> listShowItems = VietJapaneseDictionary
					.getInstance(context).searchWords(favorite.getWord());
			if (listShowItems.size() > 1) {
				entry = listShowItems.get(1);
			}
		}
		return entry;
	}
	/**
	 * Same lookup as getFavoriteEntry, keyed by the history row's word.
	 */
	public static EntryBase getHistoryEntry(Context context, History history) {
		EntryBase entry = null;
		if(NoteUtils.containsAnyJapanese(history.getWord())){
			ArrayList<EntryBase> listShowItems = JapaneseVietnameseDbManager.getInstance(context).searchByRomaji(history.getWord());
			if(listShowItems.size() > 1){
				entry = listShowItems.get(1);
			}
		}else{
			ArrayList<EntryBase> listShowItems = VietJapaneseDictionary.getInstance(context).searchWords(history.getWord());
			if(listShowItems.size() > 1){
				entry = listShowItems.get(1);
			}
		}
		return entry;
	}
	/**
	 * Same lookup as getFavoriteEntry, keyed by the note's word.
	 */
	public static EntryBase getNoteEntry(Context context, Note note) {
		EntryBase entry = null;
		if(NoteUtils.containsAnyJapanese(note.getWord())){
			ArrayList<EntryBase> listShowItems = JapaneseVietnameseDbManager.getInstance(context).searchByRomaji(note.getWord());
			if(listShowItems.size() > 1){
				entry = listShowItems.get(1);
			}
		}else{
			ArrayList<EntryBase> listShowItems = VietJapaneseDictionary.getInstance(context).searchWords(note.getWord());
			if(listShowItems.size() > 1){
				entry = listShowItems.get(1);
			}
		}
		return entry;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		database = openDatabase();
		// An empty array returns 0 without a transaction or any change notification.
		if (values.length == 0) {
			return 0;
		}
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case HISTORY_DIR:
			try {
				database.beginTransaction();
				// CONFLICT_REPLACE replaces a row whose primary key already exists instead of
				// failing. insertWithOnConflict returns the row id, or -1 on failure, so only
				// positive ids are counted; three values with one key clash still count 3.
				for(ContentValues value: values){
					if(database.insertWithOnConflict("history", null,
							value, SQLiteDatabase.CONFLICT_REPLACE)>0){
						count++;
					}
				}
				// Skipped when any insert throws, so endTransaction then rolls back the whole
				// batch and 0 rows are reported.
				database.setTransactionSuccessful();
			} catch (Exception ex) {
				count = 0;
			}finally{
				database.endTransaction();
			}
			break;
		case FAVORITE_DIR:
			// Same transaction pattern as the history case, on the favorite table.
			try {
				database.beginTransaction();
				for(ContentValues value: values){
					if(database.insertWithOnConflict("favorite", null,
							value, SQLiteDatabase.CONFLICT_REPLACE)>0){
						count++;
					}
				}
				database.setTransactionSuccessful();
			} catch (Exception ex) {
				count = 0;
			}finally{
				database.endTransaction();
			}
			break;
		case NOTE_DIR:
			// Same transaction pattern, on the note table.
			try {
				database.beginTransaction();
				for(ContentValues value: values){
					if(database.insertWithOnConflict("note", null,
							value, SQLiteDatabase.CONFLICT_REPLACE)>0){
						count++;
					}
				}
				database.setTransactionSuccessful();
			} catch (Exception ex) {
				count = 0;
			}finally{
				database.endTransaction();
			}
			break;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		// Observers are notified once per batch after the transaction ends, even when a failure
		// reset count to 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = null;
		database = openDatabase();
		switch (uriMatcher.match(uri)) {
		case HISTORY_DIR:
			table = "history";
			break;
		case FAVORITE_DIR:
			table = "favorite";
			break;
		case NOTE_DIR:
			table = "note";
			break;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		int delete = database.delete(table, selection, selectionArgs);
		// A null selection deletes every row, so observers are notified even if nothing was
		// removed; otherwise they hear only of actual deletions.
		if (selection == null || delete != 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return delete;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		// Item URIs are valid here although insert, update and delete reject them.
		switch (uriMatcher.match(uri)) {
		case HISTORY_DIR:
			type = HistoryContract.CONTENT_TYPE_DIR;
			break;
		case HISTORY_ITEM:
			type = HistoryContract.CONTENT_TYPE_ITEM;
			break;
		case FAVORITE_DIR:
			type = FavoriteContract.CONTENT_TYPE_DIR;
			break;
		case FAVORITE_ITEM:
			type = FavoriteContract.CONTENT_TYPE_ITEM;
			break;
		case NOTE_DIR:
			type = NoteContract.CONTENT_TYPE_DIR;
			break;
		case NOTE_ITEM:
			type = NoteContract.CONTENT_TYPE_ITEM;
			break;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		return type;	
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = 0;
		Uri contentUri = null;
		database = openDatabase();
		switch (uriMatcher.match(uri)) {
		case HISTORY_DIR:
			id = database.insert("history", null,
					values);
			// insert returns -1 on failure, which surfaces as UnsupportedOperationException rather
			// than a null Uri.
			if (id > 0) {
				contentUri = HistoryContract.getUriForId(id);
			} else {
				throw new UnsupportedOperationException("Unable to insert rows into: "
						+ uri);
			}
			break;
		case FAVORITE_DIR:
			id = database.insert("favorite", null,
					values);
			if (id > 0) {
				contentUri = FavoriteContract.getUriForId(id);
			} else {
				throw new UnsupportedOperationException("Unable to insert rows into: "
						+ uri);
			}
			break;
		case NOTE_DIR:
			id = database.insert("note", null,
					values);
			if (id > 0) {
				contentUri = ContentUris.withAppendedId(NoteContract.CONTENT_URI, id);
			} else {
				throw new UnsupportedOperationException("Unable to insert rows into: "
						+ uri);
			}
			break;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return contentUri;
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database itself is opened by the first operation through
		// openDatabase.
		dbHelper = new HistoryDbHelper(getContext());
		return true;
	}

	private SQLiteDatabase openDatabase() {
		try {
			// Opens the writable database on first use and keeps it in the static field for later
			// calls.
			if (database == null)
				database = dbHelper.getWritableDatabase();
		} catch (Exception ex) {

		}
		return database;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		database = openDatabase();
		switch (uriMatcher.match(uri)) {
		case HISTORY_DIR:
			cursor = database.query("history", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case HISTORY_ITEM:
			// For item URIs the trailing number becomes the _id filter and the caller's selection
			// is ignored; ".../history/42" queries _id = 42.
			long id = ContentUris.parseId(uri);
			cursor = database.query("history", projection,
					"_id = ?",
					new String[] { String.valueOf(id) }, null, null, sortOrder);
			break;
		case FAVORITE_DIR:
			cursor = database.query("favorite", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case FAVORITE_ITEM:
			long favoriteId = ContentUris.parseId(uri);
			cursor = database.query("favorite", projection,
					"_id = ?",
					new String[] { String.valueOf(favoriteId) }, null, null, sortOrder);
			break;
		case NOTE_DIR:
			cursor = database.query("note", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case NOTE_ITEM:
			long noteId = ContentUris.parseId(uri);
			cursor = database.query("note", projection,
					"_id = ?",
					new String[] { String.valueOf(noteId) }, null, null, sortOrder);
			break;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		// Registers the cursor on the requested URI so a notifyChange on that URI makes it
		// refresh.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		database = openDatabase();
		int updated = 0;
		switch (uriMatcher.match(uri)) {
		case HISTORY_DIR:
			updated = database.update("history", values,
					selection, selectionArgs);
			break;
		case FAVORITE_DIR:
			updated = database.update("favorite", values,
					selection, selectionArgs);
			break;
		case NOTE_DIR:
			updated = database.update("note", values,
					selection, selectionArgs);
			break;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		// Observers are notified only when at least one row changed.
		if (updated != 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return updated;
	}

	static {
		// NO_MATCH makes any unregistered path return -1, which reaches each method's default
		// branch and throws.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(ProviderUris.AUTHORITY,
				"history", HISTORY_DIR);
		uriMatcher.addURI(ProviderUris.AUTHORITY,
				"history/#", HISTORY_ITEM);
		uriMatcher.addURI(ProviderUris.AUTHORITY,
				"favorite", FAVORITE_DIR);
		uriMatcher.addURI(ProviderUris.AUTHORITY,
				"favorite/#", FAVORITE_ITEM);
		// Clients reach the note table through the path "ic_menu_note", not "note".
		uriMatcher.addURI(ProviderUris.AUTHORITY,
				"ic_menu_note", NOTE_DIR);
		uriMatcher.addURI(ProviderUris.AUTHORITY,
				"ic_menu_note/#", NOTE_ITEM);
	}
}

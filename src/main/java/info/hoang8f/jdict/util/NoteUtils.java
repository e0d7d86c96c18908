/*
 * Static helpers that read and write note, history and FavoriteContract rows through the
 * ContentResolver. When a FirebaseUser is given, note and history saves and deletes go to
 * FirebaseDbHelper and listener objects, which receive the DoneCallback; without a user the work
 * is done locally and the callback runs at once. A NULL sync_at marks a row never synced, and a
 * set deleted_at marks a soft-deleted row, which existsInHistory ignores. Per-table sync times
 * live in the default SharedPreferences, and the remaining helpers check Japanese and Vietnamese
 * characters, files, network state and preferences.
 */
package info.hoang8f.jdict.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.provider.FavoriteContract;
import info.hoang8f.jdict.provider.FirebaseDbHelper;
import info.hoang8f.jdict.provider.HistoryContract;
import info.hoang8f.jdict.provider.NoteContract;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import org.evdevio.android.zinnia.Zinnia;
import org.evvotor.SpeechSynthesizer;
import org.evvotor.exception.ISpeechUnknownException;

/**
 * Utilities for notes, history, sync settings and Japanese text checks.
 */
public final class NoteUtils {

    /**
     * Null word_id, firebaseId and syncAt are written as explicit NULLs rather than left out, and
     * deleted_at is always NULL, so the row counts as live for existsInHistory.
     */
    public static ContentValues createHistoryValues(String word, String content, String firebaseId, String createdAt, String syncAt, Long word_id, int dictionaryId) {
        final ContentValues values = new ContentValues();
        values.put("word", word);
        if (word_id != null) {
            values.put("word_id", word_id);
        } else {
            values.putNull("word_id");
        }
        values.put("content", content);
        if (firebaseId == null)
            values.putNull("firebase_id");
        else
            values.put("firebase_id", firebaseId);
        values.put("created_at", createdAt);
        values.putNull("deleted_at");
        if (syncAt == null) {
            values.putNull("sync_at");
        } else {
            values.put("sync_at", syncAt);
        }
        values.put("dict_index", dictionaryId);

        return values;
    }

    /**
     * Returns the first note matching both ids, or null when nothing matches or the query gives no
     * cursor. The ids go into the selection as quoted literals, e.g. word_id = '12' AND dict_index
     * = '3'.
     */
    public static Note findNote(Context context, int wordId, int dictId) {
        Note note;
        Cursor cursor = context.getContentResolver().query(NoteContract.CONTENT_URI, null, "word_id = '" + wordId + "' AND dict_index = '" + dictId + "'", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                note = cursorToNote(cursor);
            } else {
                note = null;
            }
            cursor.close();
        } else {
            note = null;
        }
        return note;
    }

    /**
     * Reads the row the cursor is on, so the caller must already have moved it to a row whose
     * projection includes all ten columns by name. The three date strings become Dates through
     * DateUtils.parseDate.
     */
    public static Note cursorToNote(Cursor cursor) {
        return new Note(cursor.getInt(cursor.getColumnIndex("_id")),
                cursor.getLong(cursor.getColumnIndex("word_id")),
                cursor.getLong(cursor.getColumnIndex("dict_index")),
                cursor.getString(cursor.getColumnIndex("word")),
                cursor.getString(cursor.getColumnIndex("content")),
                cursor.getString(cursor.getColumnIndex("firebase_id")),
                cursor.getString(cursor.getColumnIndex("note_content")),
                DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("created_at"))),
                DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("deleted_at"))),
                DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("sync_at")))
        );
    }

    public static String nextPrefix(String key) {
        if (key.length() == 0)
            return " ";
        String ans = "";
        int i = 0, n = key.length();
        while (i < n - 1) {
            ans += key.charAt(i);
            i++;
        }
        char ch = (char) (key.charAt(i) + 1);
        ans += ch;
        return ans;
    }

    /**
     * Gets the SpeechSynthesizer for the activity and attaches a SpeechStatusListener. An
     * ISpeechUnknownException shows a toast and other exceptions go to Crashlytics; in both cases
     * null is returned, so callers must check the result.
     */
    public static SpeechSynthesizer initSpeech(Activity activity) {
        SpeechSynthesizer iSpeechSynthesis = null;
        try {
            iSpeechSynthesis = SpeechSynthesizer.getInstance(activity);
            iSpeechSynthesis.addListener(new SpeechStatusListener());
        } catch (ISpeechUnknownException e) {
            Toast.makeText(activity, "ERROR: Invalid API key", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        if (iSpeechSynthesis != null) {
            SpeechSynthesizer.getInstance();
        }
        return iSpeechSynthesis;
    }

    /**
     * Only the Hiragana Unicode block counts.
     */
    private static boolean isHiragana(Character ch) {
        if (Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.HIRAGANA) {
            return true;
        }
        return false;
    }

    /**
     * A null createdAt becomes the current time in DateUtils format. A null firebaseId or syncAt
     * is stored as NULL, and deleteNote relies on a NULL sync_at to spot notes that were never
     * synced.
     */
    public static void insertNote(Context context, int word_id, int dictionary, String word, String wordContent, String noteContent, String firebaseId, String createdAt, String syncAt) {
        ContentValues cv = new ContentValues();
        cv.put("word_id", word_id);
        cv.put("dict_index", dictionary);
        cv.put("word", word);
        cv.put("content", wordContent);
        cv.put("note_content", noteContent);
        if (createdAt == null) {
            cv.put("created_at", DateUtils.formatDate(new Date()));
        } else {
            cv.put("created_at", createdAt);
        }
        if (firebaseId == null)
            cv.putNull("firebase_id");
        else
            cv.put("firebase_id", firebaseId);
        if (syncAt == null) {
            cv.putNull("sync_at");
        } else {
            cv.put("sync_at", syncAt);
        }
        context.getContentResolver().insert(NoteContract.CONTENT_URI, cv);
    }

    /**
     * Does nothing for a null view; otherwise hides the soft keyboard tied to the SearchView's
     * window.
     */
    public static void hideKeyboard(Context context, SearchView searchView) {
        if (searchView == null)
            return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * With a user, the save goes to FirebaseDbHelper.syncNote, and NoteSyncCallback gets the
     * DoneCallback. Without one, the note is written locally with created_at set to now and NULL
     * firebase_id and sync_at, so a later deleteNote without a user removes it outright; the
     * callback then runs at once.
     */
    public static void saveNote(final Context context, FirebaseUser firebaseUser, Note note, DoneCallback doneCallback) {
        if (firebaseUser != null) {
            FirebaseDbHelper.getInstance().syncNote(firebaseUser, note, new NoteSyncCallback(context, note, doneCallback));
        } else {
            insertNote(context, note.getWordId().intValue(), note.getDictIndex().intValue(), note.getWord(), note.getMeaning(), note.getNote(), null, DateUtils.formatDate(new Date()), null);
            if (doneCallback != null) {
                doneCallback.onDone();
            }
        }
    }

    /**
     * The local note row is updated first in every case. The remote node is read once only when
     * both a firebaseId and a user exist, and WordSaveListener then takes over the callback;
     * otherwise the callback runs right away.
     */
    public static void saveWordToCloud(final Context context, final FirebaseUser firebaseUser, final String word, final String noteContent, final String firebaseId, final String createdDate, final DoneCallback doneCallback) {
        updateNote(context, word, noteContent, createdDate);
        if (firebaseId != null && firebaseUser != null) {
            final DatabaseReference reference = FirebaseDbHelper.getInstance().getUserNotesRef(firebaseUser.getUid()).child(firebaseId);
            reference.addListenerForSingleValueEvent(new WordSaveListener(noteContent, createdDate, context, firebaseUser, word, firebaseId, reference, doneCallback));
        } else {
            if (doneCallback != null) {
                doneCallback.onDone();
            }
        }
    }

    /**
     * Moves a word to the newest end of the history through AsyncQueryHandler calls queued as
     * delete, insert, trim.
     */
    public static void replaceHistory(final Context context, final EntryBase entry) {
        String created_at = DateUtils.formatDate(new Date());
        final String word = entry.getWord();
        final String content = entry.getMeaning();
        Uri uri = HistoryContract.CONTENT_URI;
        final AsyncQueryHandler queryHandler = new HistoryQueryHandler(context.getContentResolver());
        // Removing any existing row for the word first keeps one row per word and lets the insert
        // give it the highest _id.
        queryHandler.startDelete(-1, null, uri, "word = ?", new String[]{String.valueOf(word)});
        final ContentValues values = new ContentValues();

        values.put("word", word);
        values.put("content", content);

        if (created_at != null)
            values.put("created_at", created_at);

        values.put("firebase_id", (String) null);
        values.putNull("deleted_at");

        // The insert is queued before the trim so the new row is counted. The trim's subquery
        // takes the _id at offset Limits.maxEntries in descending order and deletes that row and
        // all older ones: with maxEntries 200 and _ids 1 to 250, offset 200 gives _id 50, so rows
        // 1 to 50 go and 200 remain.
        queryHandler.startInsert(1, null, uri, values);

        // Trim the history table down to the configured number of entries
        queryHandler.startDelete(-1, null,
                uri, "( _id <= (select _id from history order by _id desc limit " + Limits.maxEntries + ",1))", null);
    }

    /**
     * With a user, both sync times are set to the same instant, the entry goes to
     * FirebaseDbHelper.syncEntry with EntrySyncCallback, and it is also written locally when no
     * network is reported. Without a user, only the local write happens. Local rows get a NULL
     * firebase_id and the entry's id and kind as word_id and dict_index.
     */
    public static void saveHistory(final Context context, final EntryBase entryBase, final FirebaseUser firebaseUser) {
        if (firebaseUser != null) {
            Date now = new Date();
            entryBase.setSyncTimes(DateUtils.formatDate(now), DateUtils.formatDate(now));
            FirebaseDbHelper.getInstance().syncEntry(firebaseUser, entryBase, new EntrySyncCallback(context, entryBase, now));
            if (!isNetworkAvailable(context)) {
                saveHistoryEntry(context, entryBase.getWord(), entryBase.getMeaning(), null, DateUtils.formatDate(now), DateUtils.formatDate(now), entryBase.getId(), entryBase.getKind());
            }
        } else {
            Date now = new Date();
            saveHistoryEntry(context, entryBase.getWord(), entryBase.getMeaning(), null, DateUtils.formatDate(now), DateUtils.formatDate(now), entryBase.getId(), entryBase.getKind());
        }
    }

    /**
     * Deletes, on the calling thread, every row with this word under FavoriteContract's URI.
     */
    public static void deleteHistory(final Context context, final String word) {
        context.getContentResolver().delete(FavoriteContract.CONTENT_URI, "word = ?", new String[]{String.valueOf(word)});
    }

    /**
     * Shows a dialog titled with the word, its edit box prefilled with meaning. Only a Save button
     * is set; SaveClickListener receives the edit box, the callback and the original text.
     */
    public static void showNoteDialog(final Context context, String wordStr, String meaning, final TextCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_note_layout, null);
        final EditText note_content = (EditText) view.findViewById(R.id.edt_note_content);
        note_content.setText(meaning);
        builder.setView(view);
        builder.setTitle(wordStr).setPositiveButton("Save", new SaveClickListener(note_content, callback, meaning)).create();
        builder.show();
    }

    /**
     * Matches by word alone, so every note row with that word gets the new text and created_at.
     */
    public static void updateNote(final Context context, final String word, String noteContent, String createdDate) {
        ContentValues cv = new ContentValues();
        cv.put("note_content", noteContent);
        cv.put("created_at", createdDate);
        context.getContentResolver().update(NoteContract.CONTENT_URI, cv, "word = ?", new String[]{String.valueOf(word)});
    }

    /**
     * Inserts a full row when no live row for the word exists; otherwise updates only firebase_id
     * and sync_at, leaving content, created_at and the ids as stored. A row with deleted_at set is
     * not seen by existsInHistory, so a new row is added beside it.
     */
    public static void saveHistoryEntry(final Context context, final String word, final String meaning, final String firebaseId, final String createdDate, final String syncDate, Long wordId, int dictionaryId) {
        ContentValues cv;
        if (!existsInHistory(context, word)) {
            context.getContentResolver().insert(FavoriteContract.CONTENT_URI, createHistoryValues(word, meaning, firebaseId, createdDate, syncDate, wordId, dictionaryId));
        } else {
            cv = new ContentValues();

            cv.put("firebase_id", firebaseId);
            cv.put("sync_at", syncDate);
            context.getContentResolver().update(FavoriteContract.CONTENT_URI, cv, "word = ?", new String[]{String.valueOf(word)});
        }
    }

    /**
     * Reaches the private mCircleView field by reflection to swap the spinner image.
     * getDeclaredField looks only at the runtime class, so a subclass of SwipeRefreshLayout throws
     * NoSuchFieldException; every failure is printed and the default image stays.
     */
    public static void setRefreshIcon(SwipeRefreshLayout vNotesLayout) {
        Field field = null;
        try {
            field = vNotesLayout.getClass().getDeclaredField("mCircleView");
            field.setAccessible(true);

            ImageView img = (ImageView) field.get(vNotesLayout);
            img.setImageResource(R.drawable.ic_keyboard_black_48dp);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when the file at Zinnia.modelPath exists.
     */
    public static boolean dataFileExists() {
        File f = new File(Zinnia.modelPath);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only mobile and Wi-Fi are checked; either one connected or connecting gives true. A type the
     * device lacks yields null info and counts as false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;

        boolean isMobileConn = false;
        info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            isMobileConn = info.isConnectedOrConnecting();
        }

        boolean isWifiConn = false;
        info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            isWifiConn = info.isConnectedOrConnecting();
        }

        if ((isMobileConn) || (isWifiConn)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the basic CJK Unified Ideographs block counts; extension blocks and compatibility
     * ideographs give false.
     */
    private static boolean isKanji(Character ch) {
        if (Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
            return true;
        }
        return false;
    }

    /**
     * For example '日', 'あ' and 'ア' give true; Latin letters and full-width digits give false.
     */
    public static boolean isJapaneseChar(Character ch) {
        return isKanji(ch) || isHiragana(ch) || isKatakana(ch);
    }

    public static boolean fileExists(String file) {
        File f = new File(file);

        if (f.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Reads max_history as a string and parses it, e.g. "50" gives 50. A ClassCastException means
     * the value was stored as a long, so it is read again with getLong; both paths default to
     * Limits.maxHistory.
     */
    public static long getMaxHistory(Context context) {
        long max_history = Limits.maxHistory;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String value = prefs.getString("max_history", "" + Limits.maxHistory);
            max_history = Long.valueOf(value);
        } catch (ClassCastException ex1) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            max_history = prefs.getLong("max_history", Limits.maxHistory);
        }
        return max_history;
    }

    /**
     * getPackageInfo throws when the checked package is not installed, so the catch returns a web
     * intent instead of the app-scheme one; any other exception lands there too.
     */
    public static Intent facebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "1234567890"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + "1234567890"));
        }
    }

    /**
     * Without a user, rows for the trimmed word that have a sync_at are kept and stamped with
     * deleted_at, rows without one are deleted outright, then the callback runs. With a user, all
     * local rows for the word are deleted; if the note has a firebaseId the remote node is read
     * once and NoteDeleteListener gets the parent reference and the callback, otherwise the
     * callback runs at once.
     */
    public static void deleteNote(final Context context, final FirebaseUser firebaseUser, Note note, DoneCallback doneCallback) {
        if (firebaseUser == null) {
            ContentValues cv = new ContentValues();
            cv.put("deleted_at", DateUtils.formatDate(new Date()));
            context.getContentResolver().update(NoteContract.CONTENT_URI, cv, "word = ? and sync_at is not NULL", new String[]{note.getWord().trim()});
            context.getContentResolver().delete(NoteContract.CONTENT_URI, "word = ? and sync_at is NULL", new String[]{note.getWord().trim()});
            if (doneCallback != null) {
                doneCallback.onDone();
            }
        } else {
            context.getContentResolver().delete(NoteContract.CONTENT_URI, "word = ?", new String[]{note.getWord().trim()});

            if (note.getFirebaseId() != null) {
                final DatabaseReference reference = FirebaseDbHelper.getInstance().getUserNotesRef(firebaseUser.getUid());
                reference.child(note.getFirebaseId()).addListenerForSingleValueEvent(new NoteDeleteListener(reference, note, doneCallback));
            } else {
                if (doneCallback != null) {
                    doneCallback.onDone();
                }
            }
        }
    }

    /**
     * Counts only rows that are not soft-deleted; a null cursor gives false.
     */
    public static boolean existsInHistory(Context context, String word) {
        boolean exists = false;
        Cursor cursor = context.getContentResolver().query(FavoriteContract.CONTENT_URI, null, "word = ? and deleted_at IS NULL", new String[]{String.valueOf(word)}, null);
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }
        return exists;
    }

    /**
     * Stops at the first kanji; an empty string gives false.
     */
    public static boolean containsKanji(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (Character.UnicodeBlock.of(str.charAt(i)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }


    /**
     * Each synced table has its own key, "<table>_sync_at". The default date uses the formatDate
     * pattern, so it parses like any stored value.
     */
    public static String getLastSyncTime(Context context, String table) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(table + "_sync_at", "2015/07/27 00:00:00");
    }

    /**
     * Stores the current time under the same per-table key that getLastSyncTime reads; apply
     * updates the in-memory value at once and writes to disk in the background.
     */
    public static void saveSyncTime(Context context, String table) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(table + "_sync_at", DateUtils.formatDate(new Date())).apply();
    }

    /**
     * Only the Katakana block counts; it includes the long-vowel mark ー but not half-width
     * katakana.
     */
    private static boolean isKatakana(Character ch) {
        if (Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.KATAKANA) {
            return true;
        }
        return false;
    }

    /**
     * An empty string returns true because the loop never runs; "コーヒー" gives true, "コーヒ1" gives
     * false.
     */
    public static boolean isAllKatakana(String word) {
        for (int i = 0; i < word.length(); i++) {
            boolean kt = isKatakana(word.charAt(i));
            if (!kt) {
                return false;
            }
        }
        return true;
    }

    /**
     * Putting null removes the key, so the next getLastSyncTime returns its default.
     */
    public static void clearSyncTime(Context context, String table) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(table + "_sync_at", null).apply();
    }

    /**
     * True at the first katakana or kanji; hiragana alone, e.g. "ひらがな", gives false.
     */
    public static boolean containsKanaOrKanji(String word) {
        boolean kt, kj;
        for (int i = 0; i < word.length(); i++) {
            kt = isKatakana(word.charAt(i));
            kj = isKanji(word.charAt(i));
            if (kt || kj) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as containsKanaOrKanji but also accepts hiragana.
     */
    public static boolean containsAnyJapanese(String word) {
        boolean kt, kj, hr;
        for (int i = 0; i < word.length(); i++) {
            kt = isKatakana(word.charAt(i));
            kj = isKanji(word.charAt(i));
            hr = isHiragana(word.charAt(i));
            if (kt || kj || hr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty gives false. The word is lower-cased first, so the list needs only lower-case
     * forms of the accented vowels and đ; "pho" gives false while "phở" gives true. Only
     * precomposed characters match, so a vowel followed by a combining accent does not.
     */
    public static boolean containsVietnamese(String word) {
        if (word == null || word.isEmpty())
            return false;
        word = word.toLowerCase();
        for (int i = 0; i < word.length(); i++) {
            if (word.charAt(i) == 'à'
                    || word.charAt(i) == 'á'
                    || word.charAt(i) == 'ạ'
                    || word.charAt(i) == 'ả'
                    || word.charAt(i) == 'ã'
                    || word.charAt(i) == 'â'
                    || word.charAt(i) == 'ầ'
                    || word.charAt(i) == 'ấ'
                    || word.charAt(i) == 'ậ'
                    || word.charAt(i) == 'ẩ'
                    || word.charAt(i) == 'ẫ'
                    || word.charAt(i) == 'ă'
                    || word.charAt(i) == 'ằ'
                    || word.charAt(i) == 'ắ'
                    || word.charAt(i) == 'ặ'
                    || word.charAt(i) == 'ẳ'
                    || word.charAt(i) == 'ẵ'
                    || word.charAt(i) == 'è'
                    || word.charAt(i) == 'é'
                    || word.charAt(i) == 'ẹ'
                    || word.charAt(i) == 'ẻ'
                    || word.charAt(i) == 'ẽ'
                    || word.charAt(i) == 'ê'
                    || word.charAt(i) == 'ề'
                    || word.charAt(i) == 'ế'
                    || word.charAt(i) == 'ệ'
                    || word.charAt(i) == 'ể'
                    || word.charAt(i) == 'ễ'
                    || word.charAt(i) == 'ì'
                    || word.charAt(i) == 'í'
                    || word.charAt(i) == 'ị'
                    || word.charAt(i) == 'ỉ'
                    || word.charAt(i) == 'ĩ'
                    || word.charAt(i) == 'ò'
                    || word.charAt(i) == 'ó'
                    || word.charAt(i) == 'ọ'
                    || word.charAt(i) == 'ỏ'
                    || word.charAt(i) == 'õ'
                    || word.charAt(i) == 'ô'
                    || word.charAt(i) == 'ồ'
                    || word.charAt(i) == 'ố'
                    || word.charAt(i) == 'ộ'
                    || word.charAt(i) == 'ổ'
                    || word.charAt(i) == 'ỗ'
                    || word.charAt(i) == 'ơ'
                    || word.charAt(i) == 'ờ'
                    || word.charAt(i) == 'ớ'
                    || word.charAt(i) == 'ợ'
                    || word.charAt(i) == 'ở'
                    || word.charAt(i) == 'ỡ'
                    || word.charAt(i) == 'ù'
                    || word.charAt(i) == 'ú'
                    || word.charAt(i) == 'ụ'
                    || word.charAt(i) == 'ủ'
                    || word.charAt(i) == 'ũ'
                    || word.charAt(i) == 'ư'
                    || word.charAt(i) == 'ừ'
                    || word.charAt(i) == 'ứ'
                    || word.charAt(i) == 'ự'
                    || word.charAt(i) == 'ử'
                    || word.charAt(i) == 'ữ'
                    || word.charAt(i) == 'ỳ'
                    || word.charAt(i) == 'ý'
                    || word.charAt(i) == 'ỵ'
                    || word.charAt(i) == 'ỷ'
                    || word.charAt(i) == 'ỹ'
                    || word.charAt(i) == 'đ'
                    ) {
                return true;
            }
        }
        return false;
    }
}

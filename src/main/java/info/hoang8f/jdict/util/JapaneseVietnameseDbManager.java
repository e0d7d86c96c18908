/*
 * Holds one shared connection to the Japanese–Vietnamese dictionary database and answers word,
 * example, romaji and word-list queries. Each query uses a hand-built SQL where clause passed to
 * greenDAO. The constructor sets the path and calls reopen, which closes the old handle, then
 * opens the file and fetches three DAOs from one session. Each query method first calls reopen
 * when the DAOs it needs are null, so a missing file is retried on every call. Failures are caught
 * and turned into null or an empty list, and most are logged to Crashlytics.
 */
package info.hoang8f.jdict.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import info.hoang8f.jdict.models.dao.japanesevietnamese.DaoMaster;
import info.hoang8f.jdict.models.dao.japanesevietnamese.DaoSession;
import info.hoang8f.jdict.models.dao.japanesevietnamese.examplesDao;
import info.hoang8f.jdict.models.dao.japanesevietnamese.japanese_vietnamese;
import info.hoang8f.jdict.models.dao.japanesevietnamese.japanese_vietnameseDao;
import info.hoang8f.jdict.models.dao.japanesevietnamese.word_exampleDao;

import java.util.ArrayList;
import java.util.List;

public final class JapaneseVietnameseDbManager {

    private static JapaneseVietnameseDbManager instance;
    /**
     * Used as is below API 30 (R); from R on, the constructor replaces it with a path under the
     * app data directory.
     */
    public String dbPath = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/info.hoang8f.jdict/japanese_vietnamese/japanese_vietnamese.db";
    /**
     * These three DAOs stay null until a first successful open, and the query methods treat null
     * as the signal to call reopen.
     */
    public japanese_vietnameseDao japaneseVietnameseDao;
    public examplesDao examplesDao;
    public word_exampleDao wordExampleDao;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;
    private Context context;

    private JapaneseVietnameseDbManager(Context mContext) {
        context = mContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // Inside the R check the SDK is always at least N, so the getDataDir branch is taken
            // and the path becomes <dataDir>/databases/japanese_vietnamese/japanese_vietnamese.db.
            dbPath = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? context.getFilesDir().getPath()
                    + "/data/info.hoang8f.jdict/databases/japanese_vietnamese/japanese_vietnamese.db" : context.getDataDir().getPath() + "/databases/japanese_vietnamese/japanese_vietnamese.db";
        }
        reopen(context);
    }

    public static JapaneseVietnameseDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new JapaneseVietnameseDbManager(context.getApplicationContext());
        }
        return instance;
    }

    private void closeDatabase() {
        // During the first construction instance is not yet assigned, so this close step does
        // nothing then.
        if (instance != null) {
            if (database != null) {
                database.close();
            }
            if (daoSession != null) {
                daoSession.clearCaches();
            }
        }
    }

    private void openDatabase(Context context) {
        if (!NoteUtils.fileExists(dbPath)) {
            return;
        }
        DictionaryOpenHelper helper = new DictionaryOpenHelper(context, dbPath);
        database = helper.getReadableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        japaneseVietnameseDao = daoSession.getJapaneseVietnameseDao();
        examplesDao = daoSession.getExamplesDao();
        wordExampleDao = daoSession.getWordExampleDao();
    }

    public japanese_vietnamese findWord(String mWord, String mKana) {
        if (japaneseVietnameseDao == null) {
            reopen(context);
        }
        String whereCondition;
        // All-katakana words are matched on word alone; otherwise kana must match too, and mKana
        // must be non-null because its replace runs outside the try.
        if (NoteUtils.isAllKatakana(mWord)) {
            // Single quotes are doubled so the value stays one SQL string literal, e.g. it's
            // becomes 'it''s'.
            whereCondition = " word = '" + mWord.replace("'", "''") + "'";
        } else {
            whereCondition = " word = '" + mWord.replace("'", "''") + "' AND kana = '" + mKana.replace("'", "''") + "'";
        }
        try {
            // Any failure, including an empty result or a database that still cannot be opened,
            // returns null instead of throwing.
            Query query = QueryBuilder.internalCreate(japaneseVietnameseDao)
                    .where(new WhereCondition.StringCondition(whereCondition), new WhereCondition[0]).limit(1).build();
            return (japanese_vietnamese) ((ArrayList) query.list()).get(0);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public ArrayList findExamples(Long word_id) {
        if (examplesDao == null || wordExampleDao == null) {
            reopen(context);
        }
        List list = null;
        try {
            if (examplesDao != null && wordExampleDao != null) {
                // The subquery gathers the example ids linked to word_id through word_example; no
                // order is set, and at most 30 examples come back.
                String whereCondition = " _id IN ( SELECT example_id from word_example where word_id =" + word_id + " ) ";
                list = QueryBuilder.internalCreate(examplesDao)
                        .where(new WhereCondition.StringCondition(whereCondition), new WhereCondition[0]).limit(30).build().list();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Callers get a fresh empty list on failure or when there are no rows, never null.
        if (list == null || list.isEmpty()) {
            return new ArrayList();
        } else {
            return (ArrayList) list;
        }
    }

    public ArrayList searchByRomaji(String searchstring) {
        if (japaneseVietnameseDao == null) {
            reopen(context);
        }
        List list = null;
        try {
            if (japaneseVietnameseDao != null) {
                String romanji = RomanizationEnum.Hepburn.romanize(searchstring);
                String convertWord = RomanizationEnum.Hepburn.convert(searchstring);
                String whereCondition;
                // Kanji input searches only the word column by the romanji range, sorted by word;
                // other input matches kana against romanji or word against convertWord, unsorted.
                if (NoteUtils.containsKanji(searchstring)) {
                    // Each range is half-open, from the value up to but not including nextPrefix
                    // of it, so only strings sorting inside that span match.
                    whereCondition = "(word >= '" + romanji.replace("'", "''") + "' AND word<'"
                            + NoteUtils.nextPrefix(romanji).replace("'", "''") + "')";
                    list = QueryBuilder.internalCreate(japaneseVietnameseDao)
                            .where(new WhereCondition.StringCondition(whereCondition), new WhereCondition[0]).limit(45)
                            .orderAsc(new Property[]{japanese_vietnameseDao.Properties.Word}).build().list();
                } else {
                    whereCondition = "(kana >= '" + romanji.replace("'", "''") + "' AND kana<'"
                            + NoteUtils.nextPrefix(romanji).replace("'", "''") + "')"
                            + "OR(word >='" + convertWord.replace("'", "''") + "' AND word<'"
                            + NoteUtils.nextPrefix(convertWord).replace("'", "''") + "') ";
                    // The 45-row cap applies to the rows from both ranges together.
                    list = QueryBuilder.internalCreate(japaneseVietnameseDao)
                            .where(new WhereCondition.StringCondition(whereCondition), new WhereCondition[0]).limit(45).build().list();
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        // Header entry shown above the results
        if (list != null && list.size() > 0) {
            // Only non-empty results get the header, inserted at index 0 with id 0, so a full
            // result holds 46 items: the header plus 45 rows.
            list.add(0, new japanese_vietnamese(0L, "Japanese - Vietnamese", "", ""));
        }
        if (list == null || list.isEmpty()) {
            return new ArrayList();
        } else {
            return (ArrayList) list;
        }
    }

    /**
     * wordList goes into IN (...) verbatim, so it must already be quoted and escaped, e.g.
     * 'a','b'. Null or empty input returns null, and no matches returns an empty list.
     */
    public ArrayList findByWordList(String wordList) {
        List list = null;
        if (wordList != null && wordList.length() > 0) {
            if (japaneseVietnameseDao == null) {
                reopen(context);
            }
            try {
                if (japaneseVietnameseDao != null) {
                    String whereCondition = " word in (" + wordList + ") ";
                    list = QueryBuilder.internalCreate(japaneseVietnameseDao)
                            .where(new WhereCondition.StringCondition(whereCondition), new WhereCondition[0])
                            .orderAsc(new Property[]{japanese_vietnameseDao.Properties.Word}).build().list();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            if (list == null || list.isEmpty()) {
                return new ArrayList();
            } else {
                return (ArrayList) list;
            }
        }
        return null;

    }


    /**
     * Also callable from outside; close and open errors are printed and sent to Crashlytics but
     * never thrown, and a failed open leaves the DAO fields as they were.
     */
    public void reopen(Context context) {
        try {
            closeDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        try {
            openDatabase(context);
        } catch (Exception ex2) {
            ex2.printStackTrace();
            Crashlytics.logException(ex2);
        }
    }
}

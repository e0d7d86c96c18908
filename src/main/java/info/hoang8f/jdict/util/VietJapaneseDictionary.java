/*
 * Holds the single open connection to the Vietnamese–Japanese dictionary database and answers word
 * and example lookups through greenDAO query builders. getInstance builds it once, and the
 * constructor settles the file path and calls reload, which closes any open database and reopens
 * it if the file exists. Each query reloads first while its DAO is still null, so lookups start
 * working once the file appears. Failures give an empty list, except that findWordsByList returns
 * null for empty input. DatabaseInstaller calls reload after it replaces the file.
 */
package info.hoang8f.jdict.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import info.hoang8f.jdict.models.dao.vietnamesejapanese.DaoMaster;
import info.hoang8f.jdict.models.dao.vietnamesejapanese.DaoSession;
import info.hoang8f.jdict.models.dao.vietnamesejapanese.examplesDao;
import info.hoang8f.jdict.models.dao.vietnamesejapanese.vietnamese_japanese;
import info.hoang8f.jdict.models.dao.vietnamesejapanese.vietnamese_japaneseDao;
import info.hoang8f.jdict.models.dao.vietnamesejapanese.word_exampleDao;

import java.util.ArrayList;
import java.util.List;

public final class VietJapaneseDictionary {
    private static VietJapaneseDictionary instance;
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private Context context;

    /**
     * These stay null until openDatabase finds the file, and every query method checks them before
     * use.
     */
    public vietnamese_japaneseDao vietnameseJapaneseDao;
    public examplesDao exampleDao;
    public word_exampleDao wordExampleDao;

    /**
     * Default location on shared storage. On SDK R and newer the constructor replaces it with a
     * path under the app's data directory.
     */
    public String databasePath =
            Environment.getExternalStorageDirectory().getPath() +
                    "/Android/obb/info.hoang8f.jdict/vietnamese_japanese/vietnamese_japanese.db";

    private VietJapaneseDictionary(Context context) {
        this.context = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                databasePath = context.getFilesDir().getPath()
                        + "/data/info.hoang8f.jdict/databases/vietnamese_japanese/vietnamese_japanese.db";
            else {
                databasePath = context.getDataDir().getPath()
                        + "/databases/vietnamese_japanese/vietnamese_japanese.db";
            }
        }

        reload(context);
    }

    public static VietJapaneseDictionary getInstance(Context context) {
        if (instance == null)
            instance = new VietJapaneseDictionary(context.getApplicationContext());
        return instance;
    }

    /**
     * DAO caches are cleared so that entities loaded from the old file are not served after a
     * reopen.
     */
    private void closeDatabase() {
        if (instance != null) {
            if (database != null) database.close();
            if (daoSession != null) daoSession.clearDaoCaches();
        }
    }

    /**
     * Returns without touching any field when the file is absent, so on a first open the DAOs stay
     * null and the queries return empty lists.
     */
    private void openDatabase(Context context) {
        Boolean isExist = NoteUtils.fileExists(databasePath);
        if (!isExist) {
            return;
        }
        database = new DictionaryOpenHelper(context, databasePath).getReadableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        vietnameseJapaneseDao = daoSession.getVietnameseJapaneseDao();
        exampleDao = daoSession.getExamplesDao();
        wordExampleDao = daoSession.getWordExampleDao();
    }

    /**
     * Selects up to 30 examples whose ids are linked to wordId in word_example, using a raw
     * subquery condition.
     */
    public final ArrayList findExamplesByWordId(Long wordId) {
        if (exampleDao == null || wordExampleDao == null) reload(context);
        List list = null;
        try{
            if (exampleDao != null && wordExampleDao != null) {
                String sql = " _id IN ( SELECT example_id from word_example where word_id =" + wordId + " ) ";
                list = QueryBuilder.internalCreate(exampleDao).where(new WhereCondition.StringCondition(sql), new WhereCondition[0])
                        .limit(30).build().list();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // A null list (no DAO, or a logged exception) and an empty result both come back as a new
        // empty ArrayList.
        if (list == null || list.isEmpty())
            return new ArrayList<>();
        return (ArrayList) list;
    }

    /**
     * Prefix search over the word column when containsVietnamese is true, otherwise over kana.
     * NoteUtils.nextPrefix gives the exclusive upper bound of the range. At most 30 rows are
     * returned, sorted by the searched column.
     */
    public final ArrayList searchWords(String search) {
        if (vietnameseJapaneseDao == null) reload(context);
        List list = null;
        try {
            if (vietnameseJapaneseDao != null) {
                Property field = vietnamese_japaneseDao.Properties.Word;
                String sql;
                // Single quotes are doubled so they stay inside the SQL string literal
                if (NoteUtils.containsVietnamese(search)) {
                    sql = "(word >='" + search.replace("'", "''") +
                            "' AND word<'" + NoteUtils.nextPrefix(search).replace("'", "''") + "')";
                } else {
                    field = vietnamese_japaneseDao.Properties.Kana;
                    sql = "(kana >='" + search.replace("'", "''") +
                            "' AND kana<'" + NoteUtils.nextPrefix(search).replace("'", "''") + "')";
                }
                list = QueryBuilder.internalCreate(vietnameseJapaneseDao).where(new WhereCondition.StringCondition(sql), new WhereCondition[0])
                        .limit(30).orderAsc(new Property[]{field}).build().list();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        if (list != null && list.size() > 0) {
            // A header row with id 0 is put at index 0 only when there are matches. A non-empty
            // result therefore has at most 31 items, and its first item is the section title.
            vietnamese_japanese wordTitle = new vietnamese_japanese(0L, "Vietnamese - Japanese", "", "");
            list.add(0, wordTitle);
        }
        if (list == null || list.isEmpty())
            return new ArrayList<>();
        return (ArrayList) list;
    }

    /**
     * words is pasted as-is into an IN clause, so it must already be a comma-separated list of
     * quoted SQL literals, such as 'a','b'. No limit is applied, and null or empty input returns
     * null.
     */
    public final ArrayList findWordsByList(String words) {
        List list = null;
        if (words != null && words.length() > 0) {
            if (vietnameseJapaneseDao == null) this.reload(context);
            try {
                if (vietnameseJapaneseDao != null) {
                    String sql = " word in (" + words + ") ";
                    Property field = vietnamese_japaneseDao.Properties.Word;
                    list = QueryBuilder.internalCreate(vietnameseJapaneseDao)
                            .where(new WhereCondition.StringCondition(sql), new WhereCondition[0])
                            .orderAsc(new Property[]{field}).build().list();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            if (list == null || list.isEmpty())
                return new ArrayList<>();
            return (ArrayList) list;
        }
        return null;
    }

    /**
     * Close and open are guarded separately, so a failure while closing the old handle still lets
     * the new file open. Either failure is only logged.
     */
    public final void reload(Context context) {
        try {
            this.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        try {
            this.openDatabase(context);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}

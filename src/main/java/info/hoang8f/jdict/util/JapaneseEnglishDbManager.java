/*
 * Keeps one shared, read-only connection to the Japanese–English dictionary database and runs word
 * searches on it. The constructor picks the file path by SDK level and opens it through reopen.
 * Reopen closes any previous handle, then builds the helper, DaoMaster, DaoSession and DAO in that
 * order. When the file is absent the DAO stays null. In that case searchWords retries the open on
 * each call and returns an empty list until the open succeeds.
 */
package info.hoang8f.jdict.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.models.dao.japaneseenglish.DaoMaster;
import info.hoang8f.jdict.models.dao.japaneseenglish.DaoSession;
import info.hoang8f.jdict.models.dao.japaneseenglish.japanese_english;
import info.hoang8f.jdict.models.dao.japaneseenglish.japanese_englishDao;

import java.util.ArrayList;

public final class JapaneseEnglishDbManager {

    private static JapaneseEnglishDbManager instance;
    /**
     * The constructor always overwrites this value, so this external-storage path is never used to
     * open anything.
     */
    public String dbPath = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/info.hoang8f.jdict/japanese_english/japanese_english.db";
    public japanese_englishDao japaneseEnglishDao;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;
    private Context context;

    private JapaneseEnglishDbManager(Context mContext) {
        context = mContext;
        // getDataDir exists only from API 24 (N), hence the getFilesDir fallback; on N and later
        // the path becomes <dataDir>/databases/japanese_english/japanese_english.db.
        dbPath = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? context.getFilesDir().getPath()
                + "/data/info.hoang8f.jdict/databases/japanese_english/japanese_english.db" : context.getDataDir().getPath() + "/databases/japanese_english/japanese_english.db";
        reopen(context);
    }

    public static JapaneseEnglishDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new JapaneseEnglishDbManager(context.getApplicationContext());
        }
        return instance;
    }

    private void closeDatabase() {
        // On first construction instance is still null, because getInstance assigns it only after
        // the constructor returns, so nothing is closed then.
        if (instance != null) {
            if (database != null) {
                database.close();
            }
            if (daoSession != null) {
                daoSession.clearCaches();
            }
        }
    }

    private void reopen(Context context) {
        try {
            closeDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            openDatabase(context);
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    private void openDatabase(Context context) {
        // Without the file no helper is built, and on the first open this leaves
        // japaneseEnglishDao null.
        if (!NoteUtils.fileExists(dbPath)) {
            return;
        }
        DictionaryOpenHelper helper = new DictionaryOpenHelper(context, dbPath);
        database = helper.getReadableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        japaneseEnglishDao = daoSession.getJapaneseEnglishDao();

    }

    public ArrayList searchWords(String searchstring) {
        if (japaneseEnglishDao == null) {
            reopen(context);
        }

        ArrayList<japanese_english> list = new ArrayList<>();
        try {
            if (japaneseEnglishDao != null) {
                list = japaneseEnglishDao.search(searchstring);
            }
        } catch (Exception e) {
            // Query errors are logged, not thrown, and the empty list is returned.
            Crashlytics.logException(e);
        }
        return list;
    }
}

/*
 * Keeps one shared connection to the kanji (NhatHan) database and runs kanji searches through its
 * DAO. The constructor calls reopen, which closes any old handle and opens the database at a fixed
 * path under the files directory. It then creates the session and the DAO in that order.
 */
package info.hoang8f.jdict.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.models.KanjiResultList;
import info.hoang8f.jdict.models.dao.hannhat.DaoMaster;
import info.hoang8f.jdict.models.dao.hannhat.DaoSession;
import info.hoang8f.jdict.models.dao.hannhat.NhatHanDao;

public final class KanjiDbManager {
    private static KanjiDbManager instance;
    public NhatHanDao nhatHanDao;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;
    private Context context;

    private KanjiDbManager(Context mContext) {
        context = mContext;
        reopen(context);
    }

    public static KanjiDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new KanjiDbManager(context.getApplicationContext());
        }
        return instance;
    }

    private void closeDatabase() {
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
       // Unlike the dictionary managers, no existence check comes before this, so the helper is
       // asked to open whatever is at this path.
       final String dbPath = context.getFilesDir().getPath() + "data/info.hoang8f.jdict/databases/NhatHan/NhatHan.db";
        // Instantiate a SQLiteOpenHelper class and get a readable database
        KanjiOpenHelper helper =
                new KanjiOpenHelper(context, dbPath);
        database = helper.getReadableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        nhatHanDao = daoSession.getNhatHanDao();
    }

    public KanjiResultList searchKanji(String prefix) {
        // No catch wraps the search: if reopening leaves nhatHanDao null or the search fails, the
        // exception reaches the caller.
        if (nhatHanDao == null) {
            reopen(context);
        }
        return nhatHanDao.search(prefix);
    }

    /**
     * Failures on close or open are printed and logged to Crashlytics, never thrown.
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
           Crashlytics.logException(ex2);
            ex2.printStackTrace();
        }
    }
}

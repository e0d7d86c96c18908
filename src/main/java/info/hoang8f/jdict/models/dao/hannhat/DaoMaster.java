package info.hoang8f.jdict.models.dao.hannhat;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Registers NhatHanDao so each session created here can clone its config.
 */
public class DaoMaster extends AbstractDaoMaster {

    public DaoMaster(SQLiteDatabase db) {
        super(db);
        registerDaoClass(NhatHanDao.class);
    }

    public static void createAllTables(SQLiteDatabase db) {
        NhatHanDao.createTable(db);
    }

    public static void dropAllTables(SQLiteDatabase db) {
        NhatHanDao.dropTable(db);
    }

    /**
     * Each session gets its own identity cache.
     */
    public final DaoSession newSession() {
        return new DaoSession(this.db, IdentityScopeType.Session, daoConfigMap);
    }
}

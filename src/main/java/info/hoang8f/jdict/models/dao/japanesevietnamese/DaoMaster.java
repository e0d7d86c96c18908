package info.hoang8f.jdict.models.dao.japanesevietnamese;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * All three DAOs must be registered here, or the DaoSession constructor fails on their missing
     * config.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db);
        registerDaoClass(japanese_vietnameseDao.class);
        registerDaoClass(examplesDao.class);
        registerDaoClass(word_exampleDao.class);
    }

    /**
     * Creates the three tables in this order; dropAllTables must list the same tables.
     */
    public static void createAllTables(SQLiteDatabase db) {
        japanese_vietnameseDao.createTable(db);
        examplesDao.createTable(db);
        word_exampleDao.createTable(db);
    }

    public static void dropAllTables(SQLiteDatabase db) {
        japanese_vietnameseDao.dropTable(db);
        examplesDao.dropTable(db);
        word_exampleDao.dropTable(db);
    }

    public final DaoSession newSession() {
        return new DaoSession(this.db, IdentityScopeType.Session, daoConfigMap);
    }
}

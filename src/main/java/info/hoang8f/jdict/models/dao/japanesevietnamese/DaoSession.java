/*
 * Gives one session three DAOs, for dictionary entries, example sentences and word-to-example
 * links, each built from its own clone of the master's config. The constructor must run in order:
 * configs are cloned and scoped first, the DAOs are built from them next, and each DAO is then
 * registered under its entity class so generic session calls can find it. clearCaches empties all
 * three scopes together.
 */
package info.hoang8f.jdict.models.dao.japanesevietnamese;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig japaneseVietnameseConfig;
    private final DaoConfig examplesConfig;
    private final DaoConfig wordExampleConfig;

    private final japanese_vietnameseDao japaneseVietnameseDao;
    private final examplesDao examplesDao;
    private final word_exampleDao wordExampleDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
        daoConfigMap) {
        super(db);

        // Cloning makes the scope set on the next line belong to this session alone. If the DAO
        // was never registered with the master, get returns null and clone throws
        // NullPointerException.
        japaneseVietnameseConfig = daoConfigMap.get(japanese_vietnameseDao.class).clone();
        japaneseVietnameseConfig.initIdentityScope(type);

        examplesConfig = daoConfigMap.get(examplesDao.class).clone();
        examplesConfig.initIdentityScope(type);

        wordExampleConfig = daoConfigMap.get(word_exampleDao.class).clone();
        wordExampleConfig.initIdentityScope(type);

        japaneseVietnameseDao = new japanese_vietnameseDao(japaneseVietnameseConfig, this);
        examplesDao = new examplesDao(examplesConfig, this);
        wordExampleDao = new word_exampleDao(wordExampleConfig, this);

        // This maps each entity class to its DAO. An entity class not registered here has no DAO
        // that the session's generic methods can find.
        registerDao(japanese_vietnamese.class, japaneseVietnameseDao);
        registerDao(examples.class, examplesDao);
        registerDao(word_example.class, wordExampleDao);
    }

    public final void clearCaches() {
        // Clears cached objects only; the database rows stay as they are.
        japaneseVietnameseConfig.getIdentityScope().clear();
        examplesConfig.getIdentityScope().clear();
        wordExampleConfig.getIdentityScope().clear();
    }

    public final japanese_vietnameseDao getJapaneseVietnameseDao() {
        return japaneseVietnameseDao;
    }

    public final examplesDao getExamplesDao() {
        return examplesDao;
    }

    public final word_exampleDao getWordExampleDao() {
        return wordExampleDao;
    }

}

/*
 * Holds one instance of each of the three DAOs for a single unit of work. The constructor clones
 * every shared DaoConfig from the master's map and gives each clone its own identity scope of the
 * requested type. It then builds the DAO on that clone and registers it against its entity class,
 * so the base session's generic calls reach the right DAO. Because the configs are clones,
 * clearDaoCaches empties only this session's caches.
 */
package info.hoang8f.jdict.models.dao.vietnamesejapanese;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig vietnameseJapaneseDaoConfig;
	private final DaoConfig examplesDaoConfig;
	private final DaoConfig wordExampleDaoConfig;
	private final vietnamese_japaneseDao vietnameseJapaneseDao;
	private final examplesDao examplesDao;
	private final word_exampleDao wordExampleDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// Cloning keeps the identity scope on a private copy; initialising the map's own config
		// would put it on the master's shared object.
		vietnameseJapaneseDaoConfig = daoConfigMap.get(vietnamese_japaneseDao.class).clone();
		vietnameseJapaneseDaoConfig.initIdentityScope(type);
		examplesDaoConfig = daoConfigMap.get(examplesDao.class).clone();
		examplesDaoConfig.initIdentityScope(type);
		wordExampleDaoConfig = daoConfigMap.get(word_exampleDao.class).clone();
		wordExampleDaoConfig.initIdentityScope(type);
		vietnameseJapaneseDao = new vietnamese_japaneseDao(vietnameseJapaneseDaoConfig, this);
		examplesDao = new examplesDao(examplesDaoConfig, this);
		wordExampleDao = new word_exampleDao(wordExampleDaoConfig, this);
		// Keys are entity classes, so a base-session insert of a vietnamese_japanese object is
		// routed to vietnameseJapaneseDao.
		registerDao(vietnamese_japanese.class, vietnameseJapaneseDao);
		registerDao(examples.class, examplesDao);
		registerDao(word_example.class, wordExampleDao);
	}

	/**
	 * Clears only the three scopes set up in the constructor; later loads read from the database
	 * instead of returning cached instances.
	 */
	public final void clearDaoCaches() {
		vietnameseJapaneseDaoConfig.getIdentityScope().clear();
		examplesDaoConfig.getIdentityScope().clear();
		wordExampleDaoConfig.getIdentityScope().clear();
	}

	public final vietnamese_japaneseDao getVietnameseJapaneseDao() {
		return vietnameseJapaneseDao;
	}

	public final examplesDao getExamplesDao() {
		return examplesDao;
	}

	public final word_exampleDao getWordExampleDao() {
		return wordExampleDao;
	}

}

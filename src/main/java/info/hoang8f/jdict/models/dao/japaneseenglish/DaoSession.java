/*
 * Creates the session's single japanese_englishDao from a private clone of the master's config
 * entry, registers it for the japanese_english entity class and exposes it through a getter.
 * clearCaches empties that config's identity scope.
 */
package info.hoang8f.jdict.models.dao.japaneseenglish;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

  private final DaoConfig japaneseEnglishConfig;

  private final japanese_englishDao japaneseEnglishDao;

  public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
      daoConfigMap) {
    super(db);

    // The clone keeps the scope from the next line specific to this session. A missing
    // registration makes get return null and clone throw NullPointerException.
    japaneseEnglishConfig = daoConfigMap.get(japanese_englishDao.class).clone();
    japaneseEnglishConfig.initIdentityScope(type);

    japaneseEnglishDao = new japanese_englishDao(japaneseEnglishConfig, this);

    registerDao(japanese_english.class, japaneseEnglishDao);
  }

  public final void clearCaches() {
    japaneseEnglishConfig.getIdentityScope().clear();
  }

  public final japanese_englishDao getJapaneseEnglishDao() {
    return japaneseEnglishDao;
  }

}

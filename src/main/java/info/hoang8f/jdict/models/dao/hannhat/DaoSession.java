/*
 * Builds this session's NhatHanDao from the master's shared config map, giving it a private cloned
 * config so that identity-scope caching stays inside this session.
 */
package info.hoang8f.jdict.models.dao.hannhat;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

  private final DaoConfig nhatHanConfig;

  private final NhatHanDao nhatHanDao;

  public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
      daoConfigMap) {
    super(db);

    // The clone keeps the scope set on the next line local to this session. If NhatHanDao was
    // never registered, get returns null and clone throws NullPointerException.
    nhatHanConfig = daoConfigMap.get(NhatHanDao.class).clone();
    nhatHanConfig.initIdentityScope(type);

    nhatHanDao = new NhatHanDao(nhatHanConfig, this);

    registerDao(NhatHan.class, nhatHanDao);
  }

  public final void clearCaches() {
    // Empties only the cached NhatHan objects; the database rows are untouched.
    nhatHanConfig.getIdentityScope().clear();
  }

  public final NhatHanDao getNhatHanDao() {
    return nhatHanDao;
  }

}

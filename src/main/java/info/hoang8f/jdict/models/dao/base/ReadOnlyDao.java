/*
 * Base class for the dictionary DAOs. It reads keys as longs and blocks every path that would
 * write a row or fill an existing object, by throwing UnsupportedOperationException.
 */
package info.hoang8f.jdict.models.dao.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * A DAO over a dictionary file the app only reads: rows are loaded by their long _id key and never
 * written back.
 */
public abstract class ReadOnlyDao<T> extends AbstractDao<T, Long> {

    protected ReadOnlyDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final Long readKey(Cursor cursor, int offset) {
        // A NULL _id column gives a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected final void readEntity(Cursor cursor, T entity, int offset) {
        throw new UnsupportedOperationException("read-only entity");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        throw new UnsupportedOperationException("read-only entity");
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        // Returns the SQLite row id unchanged as the key.
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return false;
    }
}

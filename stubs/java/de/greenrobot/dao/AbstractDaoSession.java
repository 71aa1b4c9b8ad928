// Stands for greenDAO's de.greenrobot.dao.AbstractDaoSession: holds the database and the session's DAOs.
package de.greenrobot.dao;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Only stores DAOs, lacking greenDAO's getDao, insert and load.
 */
public class AbstractDaoSession {
    private final SQLiteDatabase db;
    private final Map<Class<?>, AbstractDao<?, ?>> daos = new HashMap<>();

    public AbstractDaoSession(SQLiteDatabase db) {
        this.db = db;
    }

    protected <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        daos.put(entityClass, dao);
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }
}

package com.welvavex.fsm.fieldmaster.service.fileupload.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A DaoSession manages all available entity classes for a database
 * created with {@link DaoMaster}.
 * 
 * You may have multiple sessions on a single database connection (see {@link DaoMaster#newSession()}).
 * 
 * @see DaoMaster
 * @see DaoMaster#newSession()
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBFileDaoConfig;

    private final DBFileDao dBFileDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so each session gets its own identity scope. Sharing the master's
        // config would share cached entities between sessions. A DAO class missing from
        // daoConfigMap fails here with a NullPointerException.
        dBFileDaoConfig = daoConfigMap.get(DBFileDao.class).clone();
        dBFileDaoConfig.initIdentityScope(type);

        dBFileDao = new DBFileDao(dBFileDaoConfig, this);

        registerDao(DBFile.class, dBFileDao);
    }
    public void clear() {
        // Empties only the in-memory cache and leaves database rows untouched. Later loads return
        // fresh instances.
        dBFileDaoConfig.getIdentityScope().clear();
    }

    public DBFileDao getDBFileDao() {
        return dBFileDao;
    }

}

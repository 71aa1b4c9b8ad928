/*
 * Groups one DAO per task table around a shared database for a single unit of work. The
 * constructor copies each DaoConfig from the map built by DaoMaster and gives the copy its own
 * identity scope of the requested type. It then builds the DAO on that copy and registers the DAO
 * under its entity class, so the generic session methods find the right DAO. clear empties the
 * cached entities of all six scopes.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class DaoSession extends de.greenrobot.dao.AbstractDaoSession {

    private final DaoConfig dBTaskDaoConfig;
    private final DaoConfig dBAddressDaoConfig;
    private final DaoConfig taskExtentionDaoConfig;
    private final DaoConfig dBContactDaoConfig;
    private final DaoConfig dBTaskProgressionDaoConfig;
    private final DaoConfig dBTaskHistoryDaoConfig;

    private final DBTaskDao dBTaskDao;
    private final DBAddressDao dBAddressDao;
    private final TaskExtentionDao taskExtentionDao;
    private final DBContactDao dBContactDao;
    private final DBTaskProgressionDao dBTaskProgressionDao;
    private final DBTaskHistoryDao dBTaskHistoryDao;

    /**
     * The map must hold an entry for all six DAO classes, or get returns null and clone throws;
     * DaoMaster's constructor registers exactly these six.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the master's config and from
        // other sessions, so caching or clearing here does not reach them.
        dBTaskDaoConfig = daoConfigMap.get(DBTaskDao.class).clone();
        dBTaskDaoConfig.initIdentityScope(type);

        dBAddressDaoConfig = daoConfigMap.get(DBAddressDao.class).clone();
        dBAddressDaoConfig.initIdentityScope(type);

        taskExtentionDaoConfig = daoConfigMap.get(TaskExtentionDao.class).clone();
        taskExtentionDaoConfig.initIdentityScope(type);

        dBContactDaoConfig = daoConfigMap.get(DBContactDao.class).clone();
        dBContactDaoConfig.initIdentityScope(type);

        dBTaskProgressionDaoConfig = daoConfigMap.get(DBTaskProgressionDao.class).clone();
        dBTaskProgressionDaoConfig.initIdentityScope(type);

        dBTaskHistoryDaoConfig = daoConfigMap.get(DBTaskHistoryDao.class).clone();
        dBTaskHistoryDaoConfig.initIdentityScope(type);

        dBTaskDao = new DBTaskDao(dBTaskDaoConfig, this);
        dBAddressDao = new DBAddressDao(dBAddressDaoConfig, this);
        taskExtentionDao = new TaskExtentionDao(taskExtentionDaoConfig, this);
        dBContactDao = new DBContactDao(dBContactDaoConfig, this);
        dBTaskProgressionDao = new DBTaskProgressionDao(dBTaskProgressionDaoConfig, this);
        dBTaskHistoryDao = new DBTaskHistoryDao(dBTaskHistoryDaoConfig, this);

        // Registering by entity class lets the inherited session methods, such as insert or load,
        // pick the DAO from the class of the object passed in.
        registerDao(DBTask.class, dBTaskDao);
        registerDao(DBAddress.class, dBAddressDao);
        registerDao(TaskExtention.class, taskExtentionDao);
        registerDao(DBContact.class, dBContactDao);
        registerDao(DBTaskProgression.class, dBTaskProgressionDao);
        registerDao(DBTaskHistory.class, dBTaskHistoryDao);
    }
    
    /**
     * Only empties the in-memory identity caches. Nothing is deleted from the database, and rows
     * loaded afterwards come back as new instances.
     */
    public void clear() {
        dBTaskDaoConfig.getIdentityScope().clear();
        dBAddressDaoConfig.getIdentityScope().clear();
        taskExtentionDaoConfig.getIdentityScope().clear();
        dBContactDaoConfig.getIdentityScope().clear();
        dBTaskProgressionDaoConfig.getIdentityScope().clear();
        dBTaskHistoryDaoConfig.getIdentityScope().clear();
    }

    public DBTaskDao getDBTaskDao() {
        return dBTaskDao;
    }

    public DBAddressDao getDBAddressDao() {
        return dBAddressDao;
    }

    public TaskExtentionDao getTaskExtentionDao() {
        return taskExtentionDao;
    }

    public DBContactDao getDBContactDao() {
        return dBContactDao;
    }

    public DBTaskProgressionDao getDBTaskProgressionDao() {
        return dBTaskProgressionDao;
    }

    public DBTaskHistoryDao getDBTaskHistoryDao() {
        return dBTaskHistoryDao;
    }

}

/*
 * Holds one DAO per task entity over a shared SQLCipher database, each with its own copy of the
 * DAO configuration and an identity scope of the requested type. The constructor clones each
 * configuration from the map DaoMaster filled, creates the DAOs, and registers them by entity
 * class so the base session's generic entity operations reach the right DAO. clear empties the
 * identity caches without touching the database.
 */
package com.welvavex.supervisor.task.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * {@link de.greenrobot.dao.AbstractDaoSession} for accessing currently active data by using DAO's.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones, so identity scopes are not shared between sessions made by the same
     * DaoMaster.
     */
    private final DaoConfig taskDaoConfig;
    private final DaoConfig taskTimeDaoConfig;
    private final DaoConfig taskServiceAdressDaoConfig;
    private final DaoConfig taskService_DateTimeDaoConfig;
    private final DaoConfig taskService_ContactDaoConfig;
    private final DaoConfig taskService_ContactInfoDaoConfig;

    private final TaskDao taskDao;
    private final TaskTimeDao taskTimeDao;
    private final TaskServiceAdressDao taskServiceAdressDao;
    private final TaskService_DateTimeDao taskService_DateTimeDao;
    private final TaskService_ContactDao taskService_ContactDao;
    private final TaskService_ContactInfoDao taskService_ContactInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold every DAO class used here, or get returns null and the constructor
        // throws; DaoMaster's constructor registers all six. Cloning before initIdentityScope
        // keeps this session's scope out of the master's configuration.
        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        taskTimeDaoConfig = daoConfigMap.get(TaskTimeDao.class).clone();
        taskTimeDaoConfig.initIdentityScope(type);

        taskServiceAdressDaoConfig = daoConfigMap.get(TaskServiceAdressDao.class).clone();
        taskServiceAdressDaoConfig.initIdentityScope(type);

        taskService_DateTimeDaoConfig = daoConfigMap.get(TaskService_DateTimeDao.class).clone();
        taskService_DateTimeDaoConfig.initIdentityScope(type);

        taskService_ContactDaoConfig = daoConfigMap.get(TaskService_ContactDao.class).clone();
        taskService_ContactDaoConfig.initIdentityScope(type);

        taskService_ContactInfoDaoConfig = daoConfigMap.get(TaskService_ContactInfoDao.class).clone();
        taskService_ContactInfoDaoConfig.initIdentityScope(type);

        // Each DAO is built on its own cloned configuration, so its identity scope is the one set
        // above.
        taskDao = new TaskDao(taskDaoConfig, this);
        taskTimeDao = new TaskTimeDao(taskTimeDaoConfig, this);
        taskServiceAdressDao = new TaskServiceAdressDao(taskServiceAdressDaoConfig, this);
        taskService_DateTimeDao = new TaskService_DateTimeDao(taskService_DateTimeDaoConfig, this);
        taskService_ContactDao = new TaskService_ContactDao(taskService_ContactDaoConfig, this);
        taskService_ContactInfoDao = new TaskService_ContactInfoDao(taskService_ContactInfoDaoConfig, this);

        // Maps each entity class to its DAO, which the base session uses when it is given an
        // entity object rather than a DAO.
        registerDao(Task.class, taskDao);
        registerDao(TaskTime.class, taskTimeDao);
        registerDao(TaskServiceAdress.class, taskServiceAdressDao);
        registerDao(TaskService_DateTime.class, taskService_DateTimeDao);
        registerDao(TaskService_Contact.class, taskService_ContactDao);
        registerDao(TaskService_ContactInfo.class, taskService_ContactInfoDao);
    }
    
    /**
     * Only the in-memory identity scopes are emptied, and database rows stay. After this, loads
     * build new objects rather than returning cached ones.
     */
    public void clear() {
        taskDaoConfig.getIdentityScope().clear();
        taskTimeDaoConfig.getIdentityScope().clear();
        taskServiceAdressDaoConfig.getIdentityScope().clear();
        taskService_DateTimeDaoConfig.getIdentityScope().clear();
        taskService_ContactDaoConfig.getIdentityScope().clear();
        taskService_ContactInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the same DAO instances for the whole life of the session.
     */
    public TaskDao getTaskDao() {
        return taskDao;
    }

    public TaskTimeDao getTaskTimeDao() {
        return taskTimeDao;
    }

    public TaskServiceAdressDao getTaskServiceAdressDao() {
        return taskServiceAdressDao;
    }

    public TaskService_DateTimeDao getTaskService_DateTimeDao() {
        return taskService_DateTimeDao;
    }

    public TaskService_ContactDao getTaskService_ContactDao() {
        return taskService_ContactDao;
    }

    public TaskService_ContactInfoDao getTaskService_ContactInfoDao() {
        return taskService_ContactInfoDao;
    }

}

/*
 * Provides one DAO per entity for a single session over a shared database. The constructor clones
 * each registered DaoConfig so that the identity scope created here belongs only to this session.
 * It then builds the DAOs on those cloned configs and registers each one under its entity class.
 * clear empties the three caches without touching any stored rows.
 */
package com.welvavex.supervisor.timesheet.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Session holding one DAO instance per entity, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBEventAttributeDaoConfig;
    private final DaoConfig dBEventDefinitionDaoConfig;
    private final DaoConfig dBTimesheetDaoConfig;

    private final DBEventAttributeDao dBEventAttributeDao;
    private final DBEventDefinitionDao dBEventDefinitionDao;
    private final DBTimesheetDao dBTimesheetDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the config held in DaoMaster's map. If the
        // map lacks this DAO class, get returns null and the clone call throws a
        // NullPointerException.
        dBEventAttributeDaoConfig = daoConfigMap.get(DBEventAttributeDao.class).clone();
        dBEventAttributeDaoConfig.initIdentityScope(type);

        dBEventDefinitionDaoConfig = daoConfigMap.get(DBEventDefinitionDao.class).clone();
        dBEventDefinitionDaoConfig.initIdentityScope(type);

        dBTimesheetDaoConfig = daoConfigMap.get(DBTimesheetDao.class).clone();
        dBTimesheetDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, so each DAO starts
        // out with its scope in place.
        dBEventAttributeDao = new DBEventAttributeDao(dBEventAttributeDaoConfig, this);
        dBEventDefinitionDao = new DBEventDefinitionDao(dBEventDefinitionDaoConfig, this);
        dBTimesheetDao = new DBTimesheetDao(dBTimesheetDaoConfig, this);

        // Registering by entity class lets the session's generic operations find the right DAO for
        // a given entity object.
        registerDao(DBEventAttribute.class, dBEventAttributeDao);
        registerDao(DBEventDefinition.class, dBEventDefinitionDao);
        registerDao(DBTimesheet.class, dBTimesheetDao);
    }
    
    public void clear() {
        // Only the cached entity objects are discarded; the next load of a row builds a fresh
        // object from the database.
        dBEventAttributeDaoConfig.getIdentityScope().clear();
        dBEventDefinitionDaoConfig.getIdentityScope().clear();
        dBTimesheetDaoConfig.getIdentityScope().clear();
    }

    public DBEventAttributeDao getDBEventAttributeDao() {
        return dBEventAttributeDao;
    }

    public DBEventDefinitionDao getDBEventDefinitionDao() {
        return dBEventDefinitionDao;
    }

    public DBTimesheetDao getDBTimesheetDao() {
        return dBTimesheetDao;
    }

}

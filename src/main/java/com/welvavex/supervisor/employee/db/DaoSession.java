/*
 * Gives access to one DAO per employee-database entity over a shared database. The constructor
 * copies each config from the map that DaoMaster built, sets up its identity scope with the
 * requested type, creates the DAO on that copy and registers it under its entity class. clear()
 * empties every scope, and sessions come from DaoMaster.newSession.
 */
package com.welvavex.supervisor.employee.db;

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
     * Per-session copies of the master configs; each one holds this session's identity scope.
     */
    private final DaoConfig employeeDaoConfig;
    private final DaoConfig employeeContactDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig employeeStatusDaoConfig;
    private final DaoConfig organizationDaoConfig;
    private final DaoConfig mobilePathDaoConfig;
    private final DaoConfig exceptionAlertDaoConfig;

    /**
     * One DAO per entity, fixed for the session's lifetime.
     */
    private final EmployeeDao employeeDao;
    private final EmployeeContactDao employeeContactDao;
    private final LocationDao locationDao;
    private final DeviceDao deviceDao;
    private final EmployeeStatusDao employeeStatusDao;
    private final OrganizationDao organizationDao;
    private final MobilePathDao mobilePathDao;
    private final ExceptionAlertDao exceptionAlertDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps identity scopes separate between sessions made from the same DaoMaster; a
        // class missing from daoConfigMap would throw here.
        employeeDaoConfig = daoConfigMap.get(EmployeeDao.class).clone();
        // Sets up the entity cache of the chosen type; with IdentityScopeType.None no entities are
        // cached.
        employeeDaoConfig.initIdentityScope(type);

        employeeContactDaoConfig = daoConfigMap.get(EmployeeContactDao.class).clone();
        employeeContactDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        employeeStatusDaoConfig = daoConfigMap.get(EmployeeStatusDao.class).clone();
        employeeStatusDaoConfig.initIdentityScope(type);

        organizationDaoConfig = daoConfigMap.get(OrganizationDao.class).clone();
        organizationDaoConfig.initIdentityScope(type);

        mobilePathDaoConfig = daoConfigMap.get(MobilePathDao.class).clone();
        mobilePathDaoConfig.initIdentityScope(type);

        exceptionAlertDaoConfig = daoConfigMap.get(ExceptionAlertDao.class).clone();
        exceptionAlertDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, and each one receives this
        // session.
        employeeDao = new EmployeeDao(employeeDaoConfig, this);
        employeeContactDao = new EmployeeContactDao(employeeContactDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        employeeStatusDao = new EmployeeStatusDao(employeeStatusDaoConfig, this);
        organizationDao = new OrganizationDao(organizationDaoConfig, this);
        mobilePathDao = new MobilePathDao(mobilePathDaoConfig, this);
        exceptionAlertDao = new ExceptionAlertDao(exceptionAlertDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic insert, update and load
        // calls can find the right DAO from an entity object.
        registerDao(Employee.class, employeeDao);
        registerDao(EmployeeContact.class, employeeContactDao);
        registerDao(Location.class, locationDao);
        registerDao(Device.class, deviceDao);
        registerDao(EmployeeStatus.class, employeeStatusDao);
        registerDao(Organization.class, organizationDao);
        registerDao(MobilePath.class, mobilePathDao);
        registerDao(ExceptionAlert.class, exceptionAlertDao);
    }

    /**
     * Empties every entity cache, so later loads read rows from the database again instead of
     * returning previously cached objects; the stored data is untouched.
     */
    public void clear() {
        employeeDaoConfig.getIdentityScope().clear();
        employeeContactDaoConfig.getIdentityScope().clear();
        locationDaoConfig.getIdentityScope().clear();
        deviceDaoConfig.getIdentityScope().clear();
        employeeStatusDaoConfig.getIdentityScope().clear();
        organizationDaoConfig.getIdentityScope().clear();
        mobilePathDaoConfig.getIdentityScope().clear();
        exceptionAlertDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the same DAO instances on every call.
     */
    public EmployeeDao getEmployeeDao() {
        return employeeDao;
    }

    public EmployeeContactDao getEmployeeContactDao() {
        return employeeContactDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public EmployeeStatusDao getEmployeeStatusDao() {
        return employeeStatusDao;
    }

    public OrganizationDao getOrganizationDao() {
        return organizationDao;
    }

    public MobilePathDao getMobilePathDao() {
        return mobilePathDao;
    }

    public ExceptionAlertDao getExceptionAlertDao() {
        return exceptionAlertDao;
    }

}

/*
 * Wires the eight employee-database DAOs onto one SQLCipher database. Static helpers create or
 * drop every table, and the open helpers run them when the database is created or upgraded. The
 * constructor registers each DAO class, so newSession can build a DaoSession from the collected
 * configs.
 */
package com.welvavex.supervisor.employee.db;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes an existing database go through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        EmployeeDao.createTable(db, ifNotExists);
        EmployeeContactDao.createTable(db, ifNotExists);
        LocationDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        EmployeeStatusDao.createTable(db, ifNotExists);
        OrganizationDao.createTable(db, ifNotExists);
        MobilePathDao.createTable(db, ifNotExists);
        ExceptionAlertDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        EmployeeDao.dropTable(db, ifExists);
        EmployeeContactDao.dropTable(db, ifExists);
        LocationDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        EmployeeStatusDao.dropTable(db, ifExists);
        OrganizationDao.dropTable(db, ifExists);
        MobilePathDao.dropTable(db, ifExists);
        ExceptionAlertDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses a plain CREATE TABLE without IF NOT EXISTS, since onCreate runs only when the
            // database has no schema yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even when some tables are missing; all stored rows
            // are lost and the tables are recreated empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap; DaoSession looks configs up by
        // these classes, so a DAO left out here would make session construction fail.
        registerDaoClass(EmployeeDao.class);
        registerDaoClass(EmployeeContactDao.class);
        registerDaoClass(LocationDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(EmployeeStatusDao.class);
        registerDaoClass(OrganizationDao.class);
        registerDaoClass(MobilePathDao.class);
        registerDaoClass(ExceptionAlertDao.class);
    }

    /**
     * Uses session identity scope by default, so entities loaded through the session stay cached
     * by key until the session is cleared.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}

/*
 * Defines the SQLCipher database schema at version 2 as six tables, one per task entity DAO, with
 * helpers that create or drop them all together. The constructor registers each DAO class so that
 * newSession can build sessions over the same database and configuration map. OpenHelper creates
 * the tables when the database is first made, and DevOpenHelper handles upgrades by dropping and
 * recreating them.
 */
package com.welvavex.supervisor.task.db;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so opening a database stored at a lower version calls onUpgrade.
     * With DevOpenHelper in use, raising this value discards the stored rows.
     */
    public static final int SCHEMA_VERSION = 2;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TaskDao.createTable(db, ifNotExists);
        TaskTimeDao.createTable(db, ifNotExists);
        TaskServiceAdressDao.createTable(db, ifNotExists);
        TaskService_DateTimeDao.createTable(db, ifNotExists);
        TaskService_ContactDao.createTable(db, ifNotExists);
        TaskService_ContactInfoDao.createTable(db, ifNotExists);
    }
    
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TaskDao.dropTable(db, ifExists);
        TaskTimeDao.dropTable(db, ifExists);
        TaskServiceAdressDao.dropTable(db, ifExists);
        TaskService_DateTimeDao.dropTable(db, ifExists);
        TaskService_ContactDao.dropTable(db, ifExists);
        TaskService_ContactInfoDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because SQLiteOpenHelper calls onCreate only for a newly made
            // database.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is lost; onCreate then rebuilds the six tables at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TaskDao.class);
        registerDaoClass(TaskTimeDao.class);
        registerDaoClass(TaskServiceAdressDao.class);
        registerDaoClass(TaskService_DateTimeDao.class);
        registerDaoClass(TaskService_ContactDao.class);
        registerDaoClass(TaskService_ContactInfoDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

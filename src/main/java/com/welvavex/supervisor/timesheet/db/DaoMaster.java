/*
 * Creates and drops the schema's three tables and hands out DaoSessions over one open SQLCipher
 * database. OpenHelper creates every table when the database is new. DevOpenHelper drops and
 * recreates them all when the stored version differs from SCHEMA_VERSION, so existing rows are
 * lost on an upgrade. The constructor registers the three DAO classes, and newSession builds its
 * DAOs from those registered configs, so each session depends on that registration.
 */
package com.welvavex.supervisor.timesheet.db;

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
     * This version is passed to SQLiteOpenHelper, so raising it triggers onUpgrade on an existing
     * database, which here wipes all tables.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBEventAttributeDao.createTable(db, ifNotExists);
        DBEventDefinitionDao.createTable(db, ifNotExists);
        DBTimesheetDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBEventAttributeDao.dropTable(db, ifExists);
        DBEventDefinitionDao.dropTable(db, ifExists);
        DBTimesheetDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only when the database has no schema yet, which is why false is
            // passed; a table already present would make creation fail.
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
            // Passing true lets the drop succeed even if some table is missing; onCreate then
            // rebuilds all three tables at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * The super constructor stores db and the schema version. Each registerDaoClass call builds a
     * DaoConfig and puts it into daoConfigMap, where newSession reads it.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DBEventAttributeDao.class);
        registerDaoClass(DBEventDefinitionDao.class);
        registerDaoClass(DBTimesheetDao.class);
    }
    
    public DaoSession newSession() {
        // The default scope, IdentityScopeType.Session, caches entity objects by key for the life
        // of the session, so repeated loads of one row return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

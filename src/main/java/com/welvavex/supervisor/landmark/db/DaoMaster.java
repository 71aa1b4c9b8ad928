/*
 * Builds the SQLCipher schema for the two landmark tables and hands out sessions over one open
 * database. OpenHelper creates both tables when the database file is new. DevOpenHelper instead
 * drops and rebuilds them whenever the stored version differs from SCHEMA_VERSION, so any version
 * change discards stored rows. The DaoMaster constructor registers both DAO classes, and each
 * session built from it receives its own copy of their configs.
 */
package com.welvavex.supervisor.landmark.db;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to SQLiteOpenHelper as the database version, so changing it runs onUpgrade on the
     * next open.
     */
    public static final int SCHEMA_VERSION = 3;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db,
            boolean ifNotExists) {
        LandmarkTypeDao.createTable(db, ifNotExists);
        LandmarkDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db,
            boolean ifExists) {
        LandmarkTypeDao.dropTable(db, ifExists);
        LandmarkDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development. Convenience class for
     * SQLCipher DaoMaster
     */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to "
                    + newVersion + " by dropping all tables");
            // ifExists is true so the drop still succeeds when a table is absent, before onCreate
            // recreates both.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a database that has no schema
            // yet.
            createAllTables(db, false);
        }

    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LandmarkTypeDao.class);
        registerDaoClass(LandmarkDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a session identity scope, so repeated loads of one key within a
        // session return the same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}

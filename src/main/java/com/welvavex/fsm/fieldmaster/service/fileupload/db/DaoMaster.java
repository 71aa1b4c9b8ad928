package com.welvavex.fsm.fieldmaster.service.fileupload.db;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes OpenHelper call onUpgrade on existing databases. DevOpenHelper then drops
     * the file table together with all its rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
		**/
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBFileDao.createTable(db, ifNotExists);
    }



    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBFileDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registers the config that DaoSession looks up by class. If a DAO is not registered here,
        // daoConfigMap.get returns null in DaoSession.
        registerDaoClass(DBFileDao.class);
    }

    public DaoSession newSession() {
        // Session scope means that within one session, loading the same key twice returns the same
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}
     */
    public static class DevOpenHelper extends OpenHelper {

        String databasename;
        String password;
        Context context;
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
            this.databasename = name;
            this.context = context;
        }

        /**
         * This opens the file directly rather than through SQLiteOpenHelper. On this path onCreate
         * and onUpgrade are not run and the schema version is not checked.
         */
        public SQLiteDatabase open(String password) {
            this.password = password;
            return getExistDataBaseFile();
        }

        private SQLiteDatabase getExistDataBaseFile() {
            SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                public void preKey(SQLiteDatabase database) {}
                // Runs after the key has been applied, because the file can only be read once it
                // is keyed.
                public void postKey(SQLiteDatabase database) {

                    database.rawExecSQL("PRAGMA cipher_migrate;");     // hint to sqlcipher to upgrade database if necessary
                }
            };
            return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(databasename).getPath(), password, null, hook);
        }


        public boolean doesDatabaseExist() {
            File dbFile = context.getDatabasePath(databasename);
            return context.getDatabasePath(dbFile.getAbsolutePath()).exists();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Upgrading discards every stored row, and nothing is carried over between versions.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false, so an existing file table makes this fail rather than
            // being kept.
            createAllTables(db, false);
        }
    }

}

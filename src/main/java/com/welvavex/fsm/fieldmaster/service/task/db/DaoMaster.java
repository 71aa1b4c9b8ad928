/*
 * Sets up and opens the encrypted task database with greenDAO on SQLCipher. The static helpers
 * create or drop the six task tables. DevOpenHelper opens the database file under a password and
 * upgrades it by replaying raw SQL scripts. The DaoMaster constructor registers the same six DAO
 * classes so newSession can pass their configs to each session. Table creation, dropping and DAO
 * registration list the tables in the same order, so a new table has to be added in all three
 * places. A caller opens a database through the helper first, then wraps it in a DaoMaster and
 * asks it for sessions.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version. Raising it, for example from 11 to 12,
     * makes the helper call onUpgrade(db, 11, 12), which then looks for the script
     * taskservicedb_from_11_to_12.
     */
    public static final int SCHEMA_VERSION = 11;

    /**
     * With ifNotExists true, each CREATE gets IF NOT EXISTS, so tables already present are left as
     * they are. With false, an existing table makes execSQL throw.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBTaskDao.createTable(db, ifNotExists);
        DBAddressDao.createTable(db, ifNotExists);
        TaskExtentionDao.createTable(db, ifNotExists);
        DBContactDao.createTable(db, ifNotExists);
        DBTaskProgressionDao.createTable(db, ifNotExists);
        DBTaskHistoryDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists false, dropping a table that is not there throws, so a caller clearing a
     * database that may lack some tables passes true.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBTaskDao.dropTable(db, ifExists);
        DBAddressDao.dropTable(db, ifExists);
        TaskExtentionDao.dropTable(db, ifExists);
        DBContactDao.dropTable(db, ifExists);
        DBTaskProgressionDao.dropTable(db, ifExists);
        DBTaskHistoryDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SCHEMA_VERSION is fixed here, so every subclass opens against the same version.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs for a database the helper has just
            // created, where no table can already exist.
            createAllTables(db, false);
        }
    }
    
    public static class DevOpenHelper extends OpenHelper {

        String databasename;
        Context context;
        /**
         * Set by open and used as the SQLCipher key for the file; it stays null until open is
         * called.
         */
        String password;

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
            databasename = name;
            this.context = context;
        }

        /**
         * Opens or creates the file directly through SQLCipher rather than through
         * getWritableDatabase, so this call by itself does not make the helper run onCreate or
         * onUpgrade.
         */
        public SQLiteDatabase open(String password) {
            this.password = password;
            return getExistDataBaseFile();
        }

        private boolean checkDataBase() {
            boolean blDatabaseExist = false;
            try {
                blDatabaseExist = context.getDatabasePath(databasename).exists();
            } catch (SQLiteException e) {
            }
            return blDatabaseExist;
        }
        
        private SQLiteDatabase getExistDataBaseFile() {
            SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                public void preKey(SQLiteDatabase database) {
                }

                public void postKey(SQLiteDatabase database) {
                    database.rawExecSQL("PRAGMA cipher_migrate;");
                }
            };
            // The path comes from the context, so the name given to the constructor is resolved
            // inside the app's database directory.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(databasename)
                    .getPath(), password, null, hook);
            return db;
        }

        public boolean doesDatabaseExist() {
            File dbFile = context.getDatabasePath(databasename);
            return context.getDatabasePath(dbFile.getAbsolutePath()).exists();
        }
        
        private void mirgateOldData()
        {
            
        }
        
        /**
         * Walks one version step at a time. For oldVersion 9 and newVersion 11 it looks up
         * taskservicedb_from_9_to_10 and then taskservicedb_from_10_to_11 in res/raw, runs each
         * one it finds and skips any step whose resource does not exist, so steps always apply in
         * ascending order.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	System.out.println("Task data upgraded. Audi the great");
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");            
            // Runs each raw migration script from one version to the next, if present
            for (int current = oldVersion; current < newVersion; ++current) {
                 String scriptToLoad = String.format("taskservicedb_from_%d_to_%d", current, current + 1);
                 Log.i(getClass().getCanonicalName(), "Looking for migration file: " + scriptToLoad);
                 Context context = ApplicationContextProvider.getContext();
                 // getIdentifier returns 0 when no raw resource has that name, which is what the
                 // not-found test below relies on.
                 int resourceIdentifier = context.getResources().getIdentifier(scriptToLoad, "raw", context.getPackageName());
                 if (resourceIdentifier == 0) 
                 {
                	 Log.i(getClass().getCanonicalName(), "Not Found, executing");
                	 continue;
                 }
                 Log.i(getClass().getCanonicalName(), "Found, executing");
                 readAndExecuteSQLScript(db, context, resourceIdentifier);
              }
        }
        
        /**
         * An IOException while reading is rethrown as a RuntimeException. The finally closes the
         * readers even when a statement fails, and an SQL error from execSQL passes up unchanged.
         */
        private void readAndExecuteSQLScript(SQLiteDatabase db, Context ctx, Integer fileId) {
            Resources resources = ctx.getResources();
         
            try {
                
                InputStream inputStream = resources.openRawResource(fileId);
                InputStreamReader inputReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputReader);
                try {
                    executeSQLScript(db, reader);
                } finally {
                    reader.close();
                    inputReader.close();
                    inputStream.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("Unable to read SQL script", e);
            }      
       }
        
        /**
         * Collects lines into one statement until a line's last character is ';', then executes
         * it. For example, the lines 'ALTER TABLE T' and 'ADD COLUMN C TEXT;' run as one
         * statement. A semicolon followed by spaces on the same line does not end a statement, and
         * text after the last terminated line is never executed.
         */
        private void executeSQLScript(SQLiteDatabase db, BufferedReader reader) throws IOException {
            String line;
            StringBuilder statement = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                statement.append(line);
                statement.append("\n");
                if (line.endsWith(";")) {
                    Log.i(getClass().getCanonicalName(), "Executing Statement : " + statement.toString());
                    db.execSQL(statement.toString());
                    // A fresh builder for each statement keeps text that has already run from
                    // being sent again.
                    statement = new StringBuilder();
                }
            }
            Log.i(getClass().getCanonicalName(), "Execution completed");
        }
    }

    /**
     * Registering each DAO class lets the base class fill daoConfigMap with one DaoConfig per
     * class; DaoSession reads these six entries by class.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DBTaskDao.class);
        registerDaoClass(DBAddressDao.class);
        registerDaoClass(TaskExtentionDao.class);
        registerDaoClass(DBContactDao.class);
        registerDaoClass(DBTaskProgressionDao.class);
        registerDaoClass(DBTaskHistoryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a session-wide identity scope, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

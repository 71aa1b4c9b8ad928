package com.welvavex.templatelibrary.db;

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
import net.sqlcipher.database.SQLiteOpenHelper;

/** 
 * Master of DAO (schema version 11): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The version passed to SQLiteOpenHelper. Raising it makes onUpgrade look for one migration
     * script per step.
     */
    public static final int SCHEMA_VERSION = 11;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Creates both tables; ifNotExists decides whether an existing table is skipped or makes
        // this fail.
        DBTemplateDao.createTable(db, ifNotExists);
        DBTemplateDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBTemplateDao.dropTable(db, ifExists);
        DBTemplateDataDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false here, so creation fails if either table already exists.
            createAllTables(db, false);
        }
    }
    
    /** Opens the encrypted database and applies raw-resource migration scripts on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Set only by open(), so it stays null until open() is called.
         */
        String password;
        String databasename;
        Context context;
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
            databasename = name;
            this.context = context;
        }
        
        /**
         * The password is the SQLCipher key used to open or create the encrypted file.
         */
        public SQLiteDatabase open (String password){
                this.password = password;
                return getExistDataBaseFile();
         }

        
        private SQLiteDatabase getExistDataBaseFile()
        {
            SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {

      			@Override
      			public void preKey(SQLiteDatabase arg0) {
      			}

      			@Override
      			public void postKey(SQLiteDatabase arg0) {
      				// Runs after the key is applied, so SQLCipher can migrate a file written in an
      				// older SQLCipher format before it is used.
      				arg0.rawExecSQL("PRAGMA cipher_migrate;");
      			}
      		};
        	// Opening directly bypasses SQLiteOpenHelper, so open() never runs onCreate or
        	// onUpgrade. A missing file is created empty.
        	return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(databasename).getPath(), password, null, hook);
        }
        
        public boolean doesDatabaseExist() {
        	 File dbFile = context.getDatabasePath(databasename);
        	 dbFile = context.getDatabasePath(dbFile.getAbsolutePath());
             return dbFile.exists();
         }	  

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            while(oldVersion < newVersion)
        	{
        		// The post-increment gives consecutive names. For oldVersion 9 and newVersion 11
        		// it looks for templatedb_from_9_to_10, then templatedb_from_10_to_11.
        		String migrationFileName = String.format("templatedb_from_%d_to_%d", oldVersion++, oldVersion);
        		Log.i(getClass().getCanonicalName(), "Looking for migration file: " + migrationFileName);
        		
        		// Resources come from ApplicationContextProvider, not from the context field set
        		// in the constructor.
        		Context context = ApplicationContextProvider.getContext();
        		// The script is looked up by name among raw resources; 0 means none exists, and
        		// that step is skipped.
        		int scriptId = context.getResources().getIdentifier(migrationFileName, "raw", context.getPackageName());
        		if(scriptId != 0)
        		{
        			Log.i(getClass().getCanonicalName(), "Found, executing");
        			readAndExecuteSQLScript(db, context, scriptId);
        		}
        		else
        		{
        			Log.i(getClass().getCanonicalName(), "Not Found, executing");
        		}
        	}
        }
        
        /**
    	 * Read and execute SQL Script
    	 * @param db
    	 * @param ctx
    	 * @param resourceId
    	 */
    	private void readAndExecuteSQLScript(SQLiteDatabase db, Context ctx, Integer resourceId) 
    	{		
    		Resources resources = ctx.getResources();	
    		
    		try {
				InputStream inputStream = resources.openRawResource(resourceId);
				InputStreamReader inputReader = new InputStreamReader(inputStream);
				BufferedReader buffReader = new BufferedReader(inputReader);
				try {
					executeSQLScript(db, buffReader);
				} finally {
					buffReader.close();
					inputReader.close();
					inputStream.close();
				}
			} catch (IOException e) {
				// A read failure is rethrown unchecked, which aborts the upgrade part-way.
				throw new RuntimeException("Unable to read SQL script", e);			
			}			
    		
    	}
    	
    	/**
    	 * Reads and executes SQL Queries from SQL Script
    	 * @param db
    	 * @param buffReader
    	 * @throws IOException
    	 */
    	private void executeSQLScript(SQLiteDatabase db, BufferedReader buffReader) throws IOException
    	{	
    		String line;
    		StringBuilder statement = new StringBuilder();
    		while((line = buffReader.readLine()) != null)
    		{
    			statement.append(line);
    			statement.append("\n");
    			// A statement ends only where a line ends exactly with ";". Trailing spaces or a
    			// comment after the semicolon join the line to the next statement, and text after
    			// the last semicolon is never executed.
    			if(line.endsWith(";"))
    			{
    				Log.i(getClass().getCanonicalName(), "Executing Statement : " + statement.toString());
    				db.execSQL(statement.toString());
    				statement = new StringBuilder(); // Reset
    			}
    		}
    		Log.i(getClass().getCanonicalName(), "Execution completed");
    	}
    }

    /**
     * Both DAO classes must be registered here so that newSession finds their configs in
     * daoConfigMap.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DBTemplateDao.class);
        registerDaoClass(DBTemplateDataDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Without an argument, sessions use the Session identity scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

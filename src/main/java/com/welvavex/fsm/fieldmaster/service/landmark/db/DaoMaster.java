/*
 * Sets up the encrypted SQLCipher store for landmark types and landmarks through greenDAO.
 * DevOpenHelper opens or creates the database file with a passphrase, the resulting SQLiteDatabase
 * is handed to the DaoMaster constructor, and newSession builds a DaoSession from the registered
 * DAO configurations. Tables are always created and dropped in the same order, LandmarkTypeDao
 * first and then LandmarkDao. The version number given to SQLiteOpenHelper decides whether
 * onCreate or onUpgrade runs, and an upgrade discards every stored row by dropping and recreating
 * both tables.
 */
package com.welvavex.fsm.fieldmaster.service.landmark.db;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * DAO Master
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Stored in the database by SQLiteOpenHelper; raising it sends existing databases at a lower
	 * version through DevOpenHelper.onUpgrade, which drops all landmark data.
	 */
	public static final int SCHEMA_VERSION = 8;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// onCreate passes ifNotExists as false, so these statements then fail if a table is
		// already present.
		LandmarkTypeDao.createTable(db, ifNotExists);
		LandmarkDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		LandmarkTypeDao.dropTable(db, ifExists);
		LandmarkDao.dropTable(db, ifExists);
	}
	
	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// Registration fills daoConfigMap, which every DaoSession clones its configurations from,
		// so a DAO not registered here is missing from all sessions.
		registerDaoClass(LandmarkTypeDao.class);
		registerDaoClass(LandmarkDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Session scope makes the session return the same entity object for the same key until
		// DaoSession.clear() is called.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/**
	 * Drops and recreates all tables when the schema version changes.
	 */
	public static class DevOpenHelper extends OpenHelper {

		String databasename = null;
		Context context;
		String password;

		public DevOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
			this.databasename = name;
			this.context = context;
		}

		/**
		 * The password is kept on the helper so getExistDataBaseFile can pass it on; this path
		 * opens the file directly, bypassing SQLiteOpenHelper's version check, so onCreate and
		 * onUpgrade do not run here.
		 */
		public SQLiteDatabase open(String password) {
			this.password = password;
			return getExistDataBaseFile();
		}

		private SQLiteDatabase getExistDataBaseFile() {

			SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
				// Migrates the database to the current SQLCipher format
				public void preKey(SQLiteDatabase database) {
				} // not needed (default config)

				public void postKey(SQLiteDatabase database) {
					database.rawExecSQL("PRAGMA cipher_migrate;");
				}
			};
			return SQLiteDatabase.openOrCreateDatabase(context
					.getDatabasePath(databasename).getPath(), password, null,
					hook);

		}

		public boolean doesDatabaseExist() {
			File dbFile = context.getDatabasePath(databasename);
			File dbPath = context.getDatabasePath(dbFile.getAbsolutePath());
			return dbPath.exists();

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion
					+ " to " + newVersion + " by dropping all tables");
			// Passing true tolerates tables that are absent; onCreate then rebuilds both tables
			// empty at SCHEMA_VERSION.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	/**
	 * Calls {@link #createAllTables} in the {@link #onCreate} method.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version "
					+ SCHEMA_VERSION);
			createAllTables(db, false);
		}
	}

}

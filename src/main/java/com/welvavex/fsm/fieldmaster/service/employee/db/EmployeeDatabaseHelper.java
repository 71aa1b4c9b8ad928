/*
 * Opens the SQLCipher database file named Employee and creates the driver-safety table when the
 * file is first built. Besides the standard open-helper path, open keys the file with a given
 * passphrase and runs cipher_migrate right after keying. The provider uses this once to bring an
 * existing file to the current format before its normal open.
 */
package com.welvavex.fsm.fieldmaster.service.employee.db;

import android.content.Context;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class EmployeeDatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Employee";
	String password;
	Context context;

	public EmployeeDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(DBDriverSafety.DRIVER_SAFETY_TABLE_CREATION);

		System.out.println("Driver Safety table created - "
				+ DBDriverSafety.DRIVER_SAFETY_TABLE_CREATION);

	}

	/**
	 * Empty while DATABASE_VERSION is 1, so a version change alone leaves the table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores the passphrase in a field because getExistDataBaseFile reads it there; the returned
	 * database is open, and the caller closes it.
	 */
	public SQLiteDatabase open(String password) {
		this.password = password;
		SQLiteDatabase sqLiteDatabase = getExistDataBaseFile();
		return sqLiteDatabase;
	}

	private SQLiteDatabase getExistDataBaseFile() {
		
		// migrates an existing database to the current cipher format after keying
		SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
	        public void preKey(SQLiteDatabase database) {
	        }
	 
	        public void postKey(SQLiteDatabase database) {
	            database.rawExecSQL("PRAGMA cipher_migrate;");
	        }
	    };
	 
	    SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), 
	    		password, null, hook);
		return database;
	}
	
	/**
	 * Returns whether a file exists at the database path, without opening it.
	 */
	public boolean doesDatabaseExist() {

		File databasePath = context.getDatabasePath(DATABASE_NAME);
		return context.getDatabasePath(databasePath.getAbsolutePath())
				.exists();

	}
}

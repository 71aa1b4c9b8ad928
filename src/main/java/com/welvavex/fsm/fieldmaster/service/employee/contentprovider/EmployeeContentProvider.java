/*
 * Exposes one SQLCipher-backed table of driver-safety rows through Android's content provider
 * interface, under a single URI built from the app's package name. onCreate may first run a
 * one-time migrating open of an existing database file. It then keeps a writable handle in db for
 * every later call. query, insert, update and delete each match the URI, act on the table and
 * notify the content resolver, so cursors returned by query learn of changes.
 */
package com.welvavex.fsm.fieldmaster.service.employee.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.common.Util;
import com.welvavex.fsm.fieldmaster.service.employee.db.DBDriverSafety;
import com.welvavex.fsm.fieldmaster.service.employee.db.EmployeeDatabaseHelper;

import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class EmployeeContentProvider extends ContentProvider {

	SQLiteDatabase db;
	private EmployeeDatabaseHelper dbHelper;

	/**
	 * Must be initialised before the URI constants and the static block below, because Java runs
	 * static initialisers in textual order and both read AUTHORITY. The application context must
	 * already be available when this class loads.
	 */
	public static final String AUTHORITY = initAuthority();
	
	private static final String BASE_DRIVERSAFETY_PATH = "driversafety";

	// base item identifiers
	private static final int DRIVERSAFETY = 1;
	
	public static final String DRIVERSAFETY_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.employee.driversafety";
	
	private final static UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	public static final Uri DRIVERSAFETY_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + BASE_DRIVERSAFETY_PATH);
	
	private static HashMap<String, String> driverSafetyProjectionMap;

	static {
		// Only the base path is registered, so any other URI, including one with a row id
		// appended, matches nothing and makes each method below throw IllegalArgumentException.
		sUriMatcher.addURI(AUTHORITY, BASE_DRIVERSAFETY_PATH, DRIVERSAFETY);
		// Maps each of the six table columns to itself for the query builder, which limits the
		// columns a query can name to these.
		driverSafetyProjectionMap = new HashMap<String, String>();
		driverSafetyProjectionMap.put(DBDriverSafety.ROW_ID_COL, DBDriverSafety.ROW_ID_COL);
		driverSafetyProjectionMap.put(DBDriverSafety.EMP_ID_COL, DBDriverSafety.EMP_ID_COL);
		driverSafetyProjectionMap.put(DBDriverSafety.START_DATE_COL, DBDriverSafety.START_DATE_COL);
		driverSafetyProjectionMap.put(DBDriverSafety.END_DATE_COL, DBDriverSafety.END_DATE_COL);
		driverSafetyProjectionMap.put(DBDriverSafety.DS_DATA_COL, DBDriverSafety.DS_DATA_COL);
		driverSafetyProjectionMap.put(DBDriverSafety.LAST_UPDATED_COL, DBDriverSafety.LAST_UPDATED_COL);
	}
	
	/**
	 * The authority is the package name plus ".employee.provider", so a package p.q yields
	 * p.q.employee.provider.
	 */
	private static String initAuthority() {
		String authority = ApplicationContextProvider.getContext().getPackageName() + ".employee.provider";
		System.out.println("Employeecontentprovider Authority intialized - "+ authority);
		
		return authority;
	}
	
	@Override
	public boolean onCreate() {
		dbHelper = new EmployeeDatabaseHelper(getContext());
		SQLiteDatabase.loadLibs(getContext());
		SharedPreferences encryptedSharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(), PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		// The migrating open runs only when the file already exists and the flag is false. Once it
		// finishes, the flag is committed so later starts skip it, and a fresh install never runs
		// it because no file exists yet.
		if (dbHelper.doesDatabaseExist() && !encryptedSharedPreferences.getBoolean("employeedbmigratedone", false)) {
			db = dbHelper.open(Util.generatePassPhrase());
			db.close();
			//update value in preference to true
			SharedPreferences.Editor editor = encryptedSharedPreferences.edit();
			editor.putBoolean("employeedbmigratedone", true);
			editor.commit();
			
		}
		// Runs after any migration, so the kept handle opens the already migrated file; on first
		// use the helper's onCreate creates the table here.
		db = dbHelper.getWritableDatabase(Util.generatePassPhrase());
		return true;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs, final String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (sUriMatcher.match(uri)) {
		case DRIVERSAFETY:
			queryBuilder.setTables(DBDriverSafety.TABLE_NAME);
			queryBuilder.setProjectionMap(driverSafetyProjectionMap);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);

		// Ties the cursor to the request URI so the notifyChange calls in insert, update and
		// delete reach it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case DRIVERSAFETY:
			return DRIVERSAFETY_CONTENT_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);

		}
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues initialValues = (values != null) ? new ContentValues(
				values) : new ContentValues();
		long id;
		switch (sUriMatcher.match(uri)) {
		case DRIVERSAFETY:
			id = db.insert(DBDriverSafety.TABLE_NAME, null, initialValues);
			// db.insert returns -1 on failure, so only a positive row id yields a result URI such
			// as .../driversafety/5; otherwise the switch falls through and null is returned.
			if (id > 0) {
				Uri item = ContentUris.withAppendedId(
						DRIVERSAFETY_CONTENT_URI, id);
				getContext().getContentResolver().notifyChange(item, null);
				return item;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);

		}
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int cout = 0;
		switch (sUriMatcher.match(uri)) {
		case DRIVERSAFETY:
			cout = db.delete(DBDriverSafety.TABLE_NAME, where,
					whereArgs);
			// Notifies even when no row matched, so observers may refresh on a zero count.
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return cout;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int cout = 0;
		switch (sUriMatcher.match(uri)) {
		case DRIVERSAFETY:
			cout = db.update(DBDriverSafety.TABLE_NAME, values, where,
					whereArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return cout;
	}
}

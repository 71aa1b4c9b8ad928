/*
 * Exposes device associations through a ContentProvider backed by DBDevice on a SQLCipher
 * database. Each operation opens the helper for reading or writing, makes one call and closes it
 * again, printing any exception instead of passing it on; the Uri is not examined.
 */
package com.welvavex.fsm.fieldmaster.service.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.welvavex.fsm.fieldmaster.service.device.db.DBDevice;

import net.sqlcipher.database.SQLiteDatabase;

public class DeviceContentProvider extends ContentProvider {
	
	public static final String AUTHORITIES = "com.welvavex.mrm.gm.mobile.DeviceContentProvider";
	public static final String URL = "content://"+AUTHORITIES+"/Association";
	public static final Uri CONTENT_URI = Uri.parse(URL);
	public static final int uriCode = 1;
	static final UriMatcher uriMatcher;
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITIES,"/Association",uriCode);
	}
	
	DBDevice databaseHelper;
	SQLiteDatabase database;
	/**
	 * Always reports 0 rows deleted, whatever DBDevice removed.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			database = databaseHelper
					.openToWrite();
			databaseHelper.delete(selection, selectionArgs);
			databaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}


	@Override
	public String getType(Uri uri) {
		
		
		return null;
	}

	@Override
	public Uri insert( Uri uri,  ContentValues values) {
		try {
			database = databaseHelper.openToWrite();
			databaseHelper.insertAssociation(values);
			databaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	@Override
	public boolean onCreate() {
		
			Context context = getContext();
			// The helper is created here, and onCreate runs before the other methods can use it.
			databaseHelper = new DBDevice(context);
		
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		// Stays null if opening or retrieving throws, so a caller can receive a null cursor.
		Cursor cursor = null;
		try {
			databaseHelper.openToRead();
			cursor=databaseHelper.retrieve(projection, selection, selectionArgs, sortOrder);
			cursor.getCount(); // reads the rows now: the cursor cannot reach the database once it is closed
			databaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		long rowupdate = 0l;
		try {
			database = databaseHelper
					.openToWrite();

			rowupdate = databaseHelper.updateAssociation(values, selection, selectionArgs);
			databaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns DBDevice's count narrowed to int, or 0 if an exception was caught before it was
		// set.
		return (int) rowupdate;
	}
}

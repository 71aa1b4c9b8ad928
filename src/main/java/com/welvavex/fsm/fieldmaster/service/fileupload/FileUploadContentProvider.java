package com.welvavex.fsm.fieldmaster.service.fileupload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.common.Util;
import com.welvavex.fsm.fieldmaster.service.fileupload.db.DBFileDao;
import com.welvavex.fsm.fieldmaster.service.fileupload.db.DaoMaster;
import com.welvavex.fsm.fieldmaster.service.fileupload.db.DaoSession;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This class handles the file upload Create, Update, Delete, Delete All & Select
 * 
 *
 */
public class FileUploadContentProvider extends ContentProvider{
	
	
	
	protected SQLiteDatabase db;
	protected DaoMaster daoMaster;
	protected DaoSession daoSession;
	private DBFileDao dbFileDao;
	
	// used for the UriMatcher
	private static final int FILE_UPLOAD = 50;
	
	/**
	 * Only the "files" path is matched; there are no per-row ID URIs. The helper builds every call
	 * on FILE_UPLOAD_CONTENT_URI.
	 */
	private static final String AUTHORITY = "com.welvavex.mrm.gm.mobile.fileuploadcontentprovider";
	// path to the file table of the provider
	private static final String BASE_FILE_UPLOAD_PATH = "files";
	public static final Uri FILE_UPLOAD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_FILE_UPLOAD_PATH);

	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static{
		sURIMatcher.addURI(AUTHORITY, BASE_FILE_UPLOAD_PATH, FILE_UPLOAD);
	}	

	@Override
	public boolean onCreate() {

		DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(getContext(), "fileDB", null);
		// SQLCipher's native libraries must be loaded before any database is opened below.
		SQLiteDatabase.loadLibs(getContext());
		SharedPreferences secureSharedPreferences =
				new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));

		// Runs only for a database that already exists. Once the flag is stored in the obscured
		// preferences, it never runs again.
		if(devOpenHelper.doesDatabaseExist() && !secureSharedPreferences.getBoolean("fileuploaddbmigratedone", false)) {
			db = devOpenHelper.open(Util.generatePassPhrase());
			db.close();
			SharedPreferences.Editor editor = secureSharedPreferences.edit();
			editor.putBoolean("fileuploaddbmigratedone", true);
			editor.commit();
		}
		// Must use the same passphrase as the open above, or the encrypted database cannot be
		// read.
		db = devOpenHelper.getWritableDatabase(Util.generatePassPhrase());
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		dbFileDao = daoSession.getDBFileDao();


		return false;
	}
	
	/**
	 * This is used to call the db query using dao
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Cursor cursor = null;
		// An exception here, including the one for an unknown URI, is printed and passed on to
		// the caller. Insert, delete and update swallow theirs and return null or 0.
		try {
			int uriType = sURIMatcher.match(uri);
			switch(uriType)
			{
			case FILE_UPLOAD:
				// execute the table query
				cursor = dbFileDao.getDatabase().query(
						"file",                                    // The table to query
						projection,                                // The columns to return
						selection,                                 // The columns for the where clause
						selectionArgs,                             // The values for the where clause
						null,                                      // don't group the rows
						null,                                      // don't filter by row groups
						sortOrder                                  // The sort order
						);
				
				break;
			default: throw new IllegalArgumentException("Unknown URI: " + uri);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
		
		return cursor;
		
	}

	/**
	 * This is used to call the file insert using its dao
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		try
		{
			System.out.println("uri - " + uri);
			int uriType = sURIMatcher.match(uri);
			System.out.println("uriType - " + uriType);
			switch(uriType)
			{
			case FILE_UPLOAD:
				// No row URI is returned, so callers never learn the new row ID.
				dbFileDao.getDatabase().insert("file", null, values);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsDeleted = 0;
		try {
			int uriType = sURIMatcher.match(uri);
			switch(uriType)
			{
			case FILE_UPLOAD:
				// A null selection deletes every row in the table.
				rowsDeleted = daoSession.getDatabase().delete("file", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri + " , uriType - " + uriType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		
		int rowsUpdated = 0;
		try {
			int uriType = sURIMatcher.match(uri);
			switch(uriType)
			{
			case FILE_UPLOAD:
				rowsUpdated = daoSession.getDatabase().update("file", values, selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri + " , uriType - " + uriType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rowsUpdated;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

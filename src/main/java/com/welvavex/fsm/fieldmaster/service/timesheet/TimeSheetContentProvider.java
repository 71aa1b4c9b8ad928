/*
 * Exposes an encrypted SQLite table named timesheet through a content provider. onCreate loads the
 * cipher libraries and opens the "timeSheetDB" database with a generated pass phrase. When an
 * existing database has not yet been flagged as migrated, it first runs a one-time open and close.
 * It then keeps a DAO session whose database backs every other method. query answers only the list
 * URI, while insert, update and delete pass their values and selection straight to the table.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet;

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
import com.welvavex.fsm.fieldmaster.service.timesheet.db.DaoMaster;
import com.welvavex.fsm.fieldmaster.service.timesheet.db.DaoSession;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Content provider for the TimeSheetData.
 */
public class TimeSheetContentProvider extends ContentProvider {
    public final static Uri CONTENT_URI
            = Uri.parse("content://com.welvavex.mrm.gm.mobile.contentprovider/timesheets");
    public final static String CONTENT_TIMESHEET_LIST_TYPE
            = "vnd.android.cursor.dir/timesheets";
    public final static String CONTENT_TIMESHEET_ITEM_TYPE
            = "vnd.android.cursor.item/timesheet";
    private static final int TIME_SHEETS = 10;
    private static final int TIME_SHEET = 20;
    private static final String AUTHORITY
            = "com.welvavex.mrm.gm.mobile.contentprovider";
    private static final String BASE_PATH = "timesheets";
    /**
     * Maps ".../timesheets" to TIME_SHEETS and ".../timesheets/<number>" to TIME_SHEET; any other
     * URI matches NO_MATCH.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate; the query and write methods reach the database through daoSession rather
     * than through this field.
     */
    protected SQLiteDatabase db;
    protected DaoMaster daoMaster;
    protected DaoSession daoSession;

    static {
        sURIMatcher.addURI(AUTHORITY, BASE_PATH, TIME_SHEETS);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", TIME_SHEET);
    }

    @Override
    public boolean onCreate() {

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                getContext(), "timeSheetDB", null);
        // The SQLCipher native libraries must be loaded before any database is opened, so this
        // call comes before both helper.open and getWritableDatabase.
        SQLiteDatabase.loadLibs(getContext());

        SharedPreferences obscuredPrefs =
                new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
                        PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));

        if (helper.doesDatabaseExist()) {
            // The flag is written only after the open and close return, so if opening throws it
            // stays false and the step runs again on the next start. On a fresh install no
            // database file exists yet, so the step is skipped on that start.
            if (!obscuredPrefs.getBoolean("timesheetdbmigratedone", false)) {
                // Open once with the pass phrase to migrate the existing database
                db = helper.open(Util.generatePassPhrase());
                db.close();
                SharedPreferences.Editor obscuredEditor = obscuredPrefs.edit();
                obscuredEditor.putBoolean("timesheetdbmigratedone", true);
                obscuredEditor.commit();

            }
        }

        // The DAO master and session are built on this handle, so every later query, insert,
        // update and delete uses this one open database.
        db = helper.getWritableDatabase(Util.generatePassPhrase());
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        return false;
    }

    @Override
    public String getType(Uri uri) {

        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        try {
            final int uriType = sURIMatcher.match(uri);
            switch (uriType) {
                case TIME_SHEETS:
                    return daoSession.getDatabase().query("timesheet",
                            projection, selection, selectionArgs, null, null, sortOrder);

                case TIME_SHEET:
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Writes to the timesheet table whatever the URI; the row id returned by insert is not
        // passed back to the caller.
        daoSession.getDatabase().insert("timesheet", null, values);
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        // Selection and arguments go to the table unchanged, so a null selection updates every
        // row; the affected row count is returned.
        int updatedRow = daoSession.getDatabase().update("timesheet",
                values, selection, selectionArgs);
        return updatedRow;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // A null selection deletes every row of the table, which deleteAll relies on.
        int deleteRow = daoSession.getDatabase().delete("timesheet",
                selection, selectionArgs);
        return deleteRow;
    }
}

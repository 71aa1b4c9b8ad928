/*
 * Exposes two tables of a SQLCipher-encrypted database, templates and template form data, to other
 * components through content URIs. onCreate loads the native SQLCipher libraries, opens the
 * database with a generated passphrase and gets one DAO per table. The query, insert, update and
 * delete entry points match the URI to a table and pass projections, selections and values
 * unchanged to the underlying database of that table's DAO. query prints errors and returns null,
 * while insert, update and delete print their errors and rethrow them.
 */
package com.welvavex.templatelibrary;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.common.Util;
import com.welvavex.templatelibrary.db.DBTemplateDao;
import com.welvavex.templatelibrary.db.DBTemplateDataDao;
import com.welvavex.templatelibrary.db.DaoMaster;
import com.welvavex.templatelibrary.db.DaoSession;

import net.sqlcipher.database.SQLiteDatabase;

public class TemplateContentProvider extends ContentProvider {

    // used for the UriMatcher
    private static final int TEMPLATE = 70;
    private static final int TEMPLATE_DATA = 80;

    /**
     * This authority must match the one the provider is declared with, or the two content URIs
     * below will not resolve to it.
     */
    private static final String AUTHORITY = "com.welvavex.templatelibrary.templatecontentprovider";

    private static final String BASE_TEMPLATE_PATH = "templates";
    private static final String BASE_TEMPLATE_DATA_PATH = "templatedatas";

    public static final Uri TEMPLATE_CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + BASE_TEMPLATE_PATH);

    public static final Uri TEMPLATE_DATA_CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + BASE_TEMPLATE_DATA_PATH);

    /**
     * Only the two exact base paths are registered. A URI with an extra segment, such as an
     * appended row id, matches nothing and is treated as unknown.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, BASE_TEMPLATE_PATH, TEMPLATE);
        sURIMatcher.addURI(AUTHORITY, BASE_TEMPLATE_DATA_PATH, TEMPLATE_DATA);
    }

    /**
     * These are set once in onCreate, and every DAO call below shares the single database handle
     * opened there.
     */
    protected DaoMaster daoMaster;
    protected DaoSession daoSession;
    protected SQLiteDatabase db;

    private DBTemplateDao dbTemplateDao;
    private DBTemplateDataDao dbTemplateDataDao;

    @Override
    public boolean onCreate() {
        // The helper manages the "templateDB" file. loadLibs must run before any SQLCipher
        // database is opened.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getContext(), "templateDB", null);
        SQLiteDatabase.loadLibs(getContext());

        // The one-time flag below is read and written through ObscuredSharedPreferences, which
        // wraps the app's default preferences.
        SharedPreferences pm = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), PreferenceManager
                .getDefaultSharedPreferences(ApplicationContextProvider.getContext()));

        //One-time open of an existing database with the passphrase, remembered in preferences.
        if (helper.doesDatabaseExist() && !pm.getBoolean("templatedbmigratedone", false)) {
            // This open and the one below each call generatePassPhrase, and rely on it returning
            // the same key both times.
            db = helper.open(Util.generatePassPhrase());
            db.close();
            SharedPreferences.Editor editor = pm.edit();
            editor.putBoolean("templatedbmigratedone", true);
            // commit writes synchronously, so the flag is saved before the database is reopened
            // for normal use.
            editor.commit();
        }

        // The database stays open for the provider's lifetime, and both DAOs come from a single
        // session on this handle.
        db = helper.getWritableDatabase(Util.generatePassPhrase());
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        dbTemplateDao = daoSession.getDBTemplateDao();
        dbTemplateDataDao = daoSession.getDBTemplateDataDao();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            // An unknown URI throws inside the try and is caught below like any query error, so
            // the caller gets a null cursor, not an exception.
            int uriType = sURIMatcher.match(uri);
            switch (uriType) {
                case TEMPLATE:
                    DBTemplateDao dao = dbTemplateDao;
                    // Grouping and having are always null here. Projection, selection, arguments
                    // and sort order go to the "template" table unchanged.
                    cursor = dao.getDatabase().query("template",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);
                    break;
                case TEMPLATE_DATA:
                    DBTemplateDataDao templateDataDao = dbTemplateDataDao;
                    cursor = templateDataDao.getDatabase().query("templatedata",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri uriReturn = null;
        try {
            // Unlike query, both an unknown URI and a database failure propagate. The rethrow
            // compiles without a throws clause because the try body throws only unchecked
            // exceptions.
            int uriType = sURIMatcher.match(uri);

            switch (uriType) {
                case TEMPLATE:
                    uriReturn = insertTemplate(uri, values);
                    break;
                case TEMPLATE_DATA:
                    uriReturn = insertTemplateData(uri, values);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri
                            + ", uriType - " + uriType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return uriReturn;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        // An unknown URI or any failure is rethrown to the caller.
        int rowsUpdated = 0;
        try {
            int uriType = sURIMatcher.match(uri);
            Log.d("library", "uri =" + uri + " , " + uriType);
            switch (uriType) {
                case TEMPLATE:
                    rowsUpdated = updateTemplate(uri, values, selection,
                            selectionArgs);
                    break;
                case TEMPLATE_DATA:
                    rowsUpdated = updateTemplateData(uri, values, selection,
                            selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // An unknown URI or any failure is rethrown to the caller.
        int rowsDeleted = 0;
        try {
            int uriType = sURIMatcher.match(uri);

            switch (uriType) {
                case TEMPLATE:
                    rowsDeleted = deleteTemplate(uri, selection, selectionArgs);
                    break;
                case TEMPLATE_DATA:
                    rowsDeleted = deleteTemplateData(uri, selection,
                            selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri
                            + " , uriType - " + uriType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return rowsDeleted;
    }

    public Uri insertTemplate(Uri uri, ContentValues values) {
        // The uri argument is not consulted because the table is fixed by the method. The new row
        // id is not turned into a URI, so callers receive null.
        dbTemplateDao.getDatabase().insert("template", null, values);
        return null;
    }

    public Uri insertTemplateData(Uri uri, ContentValues values) {
        dbTemplateDataDao.getDatabase().insert("templatedata", null, values);
        return null;
    }

    public int updateTemplate(Uri uri, ContentValues values,
                              String selection, String[] selectionArgs) {
        // Returns the number of rows changed. A null selection applies the values to every row of
        // the table.
        int count = dbTemplateDao.getDatabase().update("template", values,
                selection,
                selectionArgs);
        return count;
    }

    public int updateTemplateData(Uri uri, ContentValues values,
                                  String selection, String[] selectionArgs) {
        int count = dbTemplateDataDao.getDatabase().update("templatedata", values,
                selection,
                selectionArgs);
        return count;
    }

    public int deleteTemplate(Uri uri, String selection, String[] selectionArgs) {
        // A null selection removes every row of the template table. The count of removed rows is
        // returned.
        int count = dbTemplateDao.getDatabase().delete("template", selection,
                selectionArgs);
        return count;
    }

    public int deleteTemplateData(Uri uri, String selection, String[] selectionArgs) {
        // Works the same way for the templatedata table: a null selection removes all form-data
        // rows.
        int count = dbTemplateDataDao.getDatabase().delete("templatedata", selection,
                selectionArgs);
        return count;
    }
}

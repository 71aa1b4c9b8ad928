/*
 * Serves two encrypted SQLCipher tables, a parts catalog and parts used on tasks, through Android
 * content URIs for querying, inserting, updating and deleting rows. onCreate loads the cipher
 * libraries, migrates an existing database file once if a stored flag is unset, and then keeps one
 * writable database open in the shared db field for every later call. Each CRUD method routes its
 * URI through the static UriMatcher to a table, and item URIs add a guid filter taken from the
 * last path segment. Writes notify the content resolver so that cursors registered in query
 * refresh, and schema upgrades run numbered SQL scripts from raw resources.
 */
package com.welvavex.fsm.fieldmaster.service.parts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.common.Util;
import com.welvavex.fsm.fieldmaster.service.parts.db.PartsCatalogTable;
import com.welvavex.fsm.fieldmaster.service.parts.db.PartsCatalogTaskTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class PartsCatalogContentProvider extends ContentProvider {

    private static final String DATABASE_NAME = "parts.db";

    /**
     * Passed to the open helper, so raising it makes getWritableDatabase call onUpgrade, which
     * looks for one migration script per version step.
     */
    private static final int DATABASE_VERSION = 3;

    public static final String AUTHORITY = "com.welvavex.fsm.fieldmaster.service.parts.partscatalogcontentprovider";

    /**
     * Each column a caller may project for the catalog table, mapped to itself; filled once in the
     * static block.
     */
    private static HashMap<String, String> partsCatalogprojectionMap;

    private static HashMap<String, String> partsCatalogTaskprojectionMap;

    /**
     * Match codes returned by sUriMatcher: the odd values are whole-table URIs and the even values
     * are single-row URIs ending in a numeric segment.
     */
    private static final int PARTSCATALOG = 1;

    private static final int PARTSCATALOG_SSID = 2;

    private static final int PARTSCATALOGTASK = 3;

    private static final int PARTSCATALOGTASK_SSID = 4;

    private static final UriMatcher sUriMatcher;

    private DatabaseHelper dbHelper;

    /**
     * Opened once in onCreate and shared by query, insert, delete and update; this class never
     * closes it.
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        // The native SQLCipher libraries must be loaded before the helper opens any database
        // below; building the helper first is fine because its constructor opens nothing.
        SQLiteDatabase.loadLibs(getContext());
        SharedPreferences preferences = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
                PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        // The one-time migration runs only for a file that already exists, since a new install has
        // nothing in an older cipher format, and the preference flag keeps it from running again.
        if (dbHelper.doesDatabaseExist() && !preferences.getBoolean("partsdbmigratedone", false)) {
            // open() goes through the hook that runs cipher_migrate after keying, so the file is
            // upgraded before the normal helper path opens it; closing it right away drops that
            // extra connection.
            db = dbHelper.open(Util.generatePassPhrase());
            db.close();
            SharedPreferences.Editor prefsEditor = preferences.edit();
            prefsEditor.putBoolean("partsdbmigratedone", true);
            // commit() writes synchronously, so the flag is stored before the long-lived
            // connection is opened.
            prefsEditor.commit();
        }
        // Creates the tables through DatabaseHelper.onCreate on first use, or runs onUpgrade when
        // the stored version is below DATABASE_VERSION.
        db = dbHelper.getWritableDatabase(Util.generatePassPhrase());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Example: AUTHORITY/partscatalog/42 matches PARTSCATALOG_SSID, so segment 1 is "42" and
        // the builder filters on guid=42 as well as the caller's selection.
        switch (sUriMatcher.match(uri)) {
            case PARTSCATALOG:
                qb.setTables("partscatalog_table");
                qb.setProjectionMap(partsCatalogprojectionMap);
                break;
            case PARTSCATALOGTASK:
                qb.setTables("partscatalogtask_table");
                qb.setProjectionMap(partsCatalogTaskprojectionMap);
                break;
            case PARTSCATALOG_SSID:
                qb.setTables("partscatalog_table");
                // The "#" pattern only matches digits, so this segment is always numeric.
                String serviceSsId = uri.getPathSegments().get(1);
                qb.setProjectionMap(partsCatalogprojectionMap);
                qb.appendWhere("guid" + "=" + serviceSsId);
                break;
            case PARTSCATALOGTASK_SSID:
                qb.setTables("partscatalogtask_table");
                String partsCatalogTaskSsId = uri.getPathSegments().get(1);
                qb.setProjectionMap(partsCatalogTaskprojectionMap);
                qb.appendWhere("guid" + "="
                        + partsCatalogTaskSsId);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The builder ANDs any appendWhere clause with the caller's selection; grouping and having
        // are not supported through this provider.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Whole-table URIs get a dir MIME type and single-row URIs get an item type; any other URI
        // throws, as in the CRUD methods.
        switch (sUriMatcher.match(uri)) {
            case PARTSCATALOG:
                return "vnd.android.cursor.dir/vnd.parts.partscatalog";
            case PARTSCATALOGTASK:
                return "vnd.android.cursor.dir/vnd.parts.partscatalogtask";
            case PARTSCATALOG_SSID:
                return "vnd.android.cursor.item/vnd.parts.partscatalog";
            case PARTSCATALOGTASK_SSID:
                return "vnd.android.cursor.item/vnd.parts.partscatalogtask";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        // Copying means the caller's ContentValues are not changed here, and a null argument
        // becomes an empty set.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        long rowId = 0;
        // Only whole-table URIs can insert; an item URI falls to default and throws.
        switch (sUriMatcher.match(uri)) {
            case PARTSCATALOG:
                // With an empty values set, "description" is the column written as NULL so a row
                // can still be inserted.
                rowId = db.insert("partscatalog_table",
                        "description", values);
                // db.insert returns -1 on failure, so only a real row id builds a URI and sends a
                // change notice; otherwise the method returns null.
                if (rowId > 0) {
                    Uri partsCatalogUri = ContentUris.withAppendedId(PartsCatalogTable.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(partsCatalogUri, null);
                    return partsCatalogUri;
                }
                break;
            case PARTSCATALOGTASK:
                rowId = db.insert("partscatalogtask_table",
                        "description", values);
                if (rowId > 0) {
                    Uri partsCatalogUri = ContentUris.withAppendedId(PartsCatalogTaskTable.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(partsCatalogUri, null);
                    return partsCatalogUri;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        switch (sUriMatcher.match(uri)) {
            case PARTSCATALOG:
                count = db.delete("partscatalog_table", where, whereArgs);
                break;
            case PARTSCATALOGTASK:
                count = db.delete("partscatalogtask_table", where, whereArgs);
                break;
            // For an item URI the guid test comes first and any caller clause is appended with
            // AND, e.g. partscatalog/7 with where "cost='0'" gives "guid=7 AND cost='0'".
            case PARTSCATALOG_SSID:
                String whereStrPctlgSsid = "guid" + "="
                        + uri.getPathSegments().get(1);
                if (where != null) {
                    whereStrPctlgSsid = whereStrPctlgSsid + " AND " + where;
                }
                count = db.delete("partscatalog_table", whereStrPctlgSsid, whereArgs);
                break;
            case PARTSCATALOGTASK_SSID:
                String whereStrPctlgTaskSsid = "guid" + "="
                        + uri.getPathSegments().get(1);
                if (where != null) {
                    whereStrPctlgTaskSsid = whereStrPctlgTaskSsid + " AND " + where;
                }
                count = db.delete("partscatalogtask_table", whereStrPctlgTaskSsid, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The request URI is notified even when count is zero, so observers of the table or row
        // recheck it.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        int count;
        // Routing matches delete: whole-table URIs pass the caller's clause unchanged, and item
        // URIs put the guid filter in front of it.
        switch (sUriMatcher.match(uri)) {
            case PARTSCATALOG:
                count = db.update("partscatalog_table", values, where,
                        whereArgs);
                break;
            case PARTSCATALOGTASK:
                count = db.update("partscatalogtask_table", values, where,
                        whereArgs);
                break;
            case PARTSCATALOG_SSID:
                String whereStrPctlg = "guid" + "="
                        + uri.getPathSegments().get(1);
                if (where != null) {
                    whereStrPctlg = whereStrPctlg + " AND " + where;
                }
                count = db.update("partscatalog_table", values, whereStrPctlg,
                        whereArgs);
                break;
            case PARTSCATALOGTASK_SSID:
                String whereStrPctlgTask = "guid" + "="
                        + uri.getPathSegments().get(1);
                if (where != null) {
                    whereStrPctlgTask = whereStrPctlgTask + " AND " + where;
                }
                count = db.update("partscatalogtask_table", values, whereStrPctlgTask,
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifying here wakes cursors whose notification URI was set in query.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Opens the encrypted parts database both through the SQLiteOpenHelper path and through a
     * direct open that migrates an older cipher format.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Set only by open() and read by getExistDataBaseFile(), so open() must set it before that
         * call.
         */
        String password;

        Context context;

        DatabaseHelper(Context context) {
            // No cursor factory is passed, so the library default is used.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        public SQLiteDatabase open(String password) {
            this.password = password;

            // open db file
            SQLiteDatabase db = getExistDataBaseFile();
            return db;
        }

        /*
         * Opens (or creates) the database file with the stored password; the hook runs
         * cipher_migrate so files written by older SQLCipher versions are upgraded.
         */

        private SQLiteDatabase getExistDataBaseFile() {

            SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                public void preKey(SQLiteDatabase database) {
                }

                public void postKey(SQLiteDatabase database) {
                    database.rawExecSQL("PRAGMA cipher_migrate;");
                }
            };

            // Opens the file at the app's database path for parts.db, creating it if it is
            // missing, with the password stored by open().
            return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), password,
                    null, hook);
        }

        public boolean doesDatabaseExist() {
            File dbFile = context.getDatabasePath(DATABASE_NAME);
            // Returns whether a file exists at the resolved path; onCreate uses this to skip the
            // migration on a new install.
            File dbFile1 = context.getDatabasePath(dbFile.getAbsolutePath());
            return dbFile1.exists();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every column except _id, syncstatus and retrycount is stored as TEXT, so numeric
            // values such as cost are stored as strings.
            db.execSQL("CREATE TABLE partscatalog_table (_id integer PRIMARY KEY autoincrement,description TEXT, catalognumber TEXT, quickcode TEXT, measurementtype TEXT, guid TEXT, pricecode TEXT, cost TEXT);");
            db.execSQL("CREATE TABLE partscatalogtask_table (_id integer PRIMARY KEY autoincrement,description TEXT, unplanned TEXT, guid TEXT, quantityplanned TEXT, temporary TEXT, unitprice TEXT, measurementtype TEXT, quantityused TEXT, source TEXT, cost TEXT, taskid TEXT, syncstatus integer, retrycount integer, error TEXT);");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs one step per version, e.g. from 1 to 3 it looks for parts_from_1_to_2 and then
            // parts_from_2_to_3, in that order.
            for (int i = oldVersion; i < newVersion; ++i) {
                int nextVersion = i + 1;
                String migrationName = String.format("parts_from_%d_to_%d", i, nextVersion);
                Log.i(getClass().getCanonicalName(), "Looking for migration file: " + migrationName);
                int resourceId = 0;
                Context context = ApplicationContextProvider.getContext();
                // getIdentifier returns 0 when no raw resource has that name, so a missing step is
                // logged and skipped and the upgrade continues.
                resourceId = context.getResources().getIdentifier(migrationName, "raw", context.getPackageName());
                if (resourceId != 0) {
                    Log.i(getClass().getCanonicalName(), "Found, executing");
                    readAndExecuteSQLScript(db, context, resourceId);
                } else {
                    Log.i(getClass().getCanonicalName(), "Not Found, executing");
                }
            }
        }

        /**
         * Opens the raw resource, runs its statements against db, and closes the readers and
         * stream in finally even if a statement fails.
         */
        private void readAndExecuteSQLScript(SQLiteDatabase db, Context ctx, Integer resourceId) {
            Resources resources = ctx.getResources();
            InputStream inputStream;
            try {
                inputStream = resources.openRawResource(resourceId);
                InputStreamReader inputReader = new InputStreamReader(inputStream);
                BufferedReader bufReader = new BufferedReader(inputReader);
                try {
                    executeSQLScript(db, bufReader);
                } finally {
                    bufReader.close();
                    inputReader.close();
                    inputStream.close();
                }
            } catch (IOException e) {
                // Wrapping the IOException lets it escape onUpgrade, whose signature allows no
                // checked exceptions, so the database open fails instead of continuing
                // half-migrated.
                throw new RuntimeException("Unable to read SQL script", e);
            }
        }

        /**
         * Lines are joined with newlines until one ends in ";", and that text runs as one
         * statement, e.g. "ALTER TABLE t" then "ADD COLUMN c TEXT;" execute together.
         */
        private void executeSQLScript(SQLiteDatabase db, BufferedReader bufReader) throws IOException {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null) {
                statement.append(line);
                statement.append("\n");
                // A ";" followed by trailing spaces does not end a statement, and text after the
                // last ";" in the file is never executed.
                if (line.endsWith(";")) {
                    Log.i(getClass().getCanonicalName(), "Executing Statement : " + statement.toString());
                    db.execSQL(statement.toString());
                    statement = new StringBuilder();
                }
            }
            Log.i(getClass().getCanonicalName(), "Execution completed");
        }
    }

    static {
        // The root matches nothing, so any URI outside the four patterns gives NO_MATCH (-1) and
        // reaches each switch's default.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "partscatalog", PARTSCATALOG);
        sUriMatcher.addURI(AUTHORITY, "partscatalog" + "/#", PARTSCATALOG_SSID);
        sUriMatcher.addURI(AUTHORITY, "partscatalogtask", PARTSCATALOGTASK);
        sUriMatcher.addURI(AUTHORITY, "partscatalogtask" + "/#",
                PARTSCATALOGTASK_SSID);
        // Every column of the catalog table created in onCreate appears here, each mapped to its
        // own name.
        partsCatalogprojectionMap = new HashMap<String, String>();
        partsCatalogprojectionMap.put("_id", "_id");
        partsCatalogprojectionMap.put("description", "description");
        partsCatalogprojectionMap.put("catalognumber",
                "catalognumber");
        partsCatalogprojectionMap.put("quickcode",
                "quickcode");
        partsCatalogprojectionMap.put("measurementtype",
                "measurementtype");
        partsCatalogprojectionMap.put("guid", "guid");
        partsCatalogprojectionMap.put("pricecode",
                "pricecode");
        partsCatalogprojectionMap.put("cost", "cost");
        // Mirrors the task table's columns from onCreate; a column added by a migration script
        // must also be added here to be projected through the builder.
        partsCatalogTaskprojectionMap = new HashMap<String, String>();
        partsCatalogTaskprojectionMap.put("_id", "_id");
        partsCatalogTaskprojectionMap.put("description", "description");
        partsCatalogTaskprojectionMap.put("guid", "guid");
        partsCatalogTaskprojectionMap.put("cost", "cost");
        partsCatalogTaskprojectionMap.put("source",
                "source");
        partsCatalogTaskprojectionMap.put("quantityplanned",
                "quantityplanned");
        partsCatalogTaskprojectionMap.put("temporary",
                "temporary");
        partsCatalogTaskprojectionMap.put("unitprice",
                "unitprice");
        partsCatalogTaskprojectionMap.put("measurementtype",
                "measurementtype");
        partsCatalogTaskprojectionMap.put("quantityused",
                "quantityused");
        partsCatalogTaskprojectionMap.put("taskid",
                "taskid");
        partsCatalogTaskprojectionMap.put("syncstatus",
                "syncstatus");
        partsCatalogTaskprojectionMap.put("retrycount",
                "retrycount");
        partsCatalogTaskprojectionMap.put("unplanned",
                "unplanned");
        partsCatalogTaskprojectionMap.put("error",
                "error");

    }
}

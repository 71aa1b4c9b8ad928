/*
 * A ContentProvider that serves an encrypted SQLite task database through URIs under one
 * authority, with one base path per table. onCreate loads the cipher libraries, runs a one-time
 * open and close of an existing database gated by a preference flag, then opens the database with
 * a generated passphrase and keeps DAOs whose databases back every operation. query, insert,
 * update and delete match the URI to a code and pass the caller's values, selection and arguments
 * straight to raw database calls on the matching table. Tasks, progressions and extensions support
 * all four operations; history supports only insert and delete.
 */
package com.welvavex.fsm.fieldmaster.service.task;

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
import com.welvavex.fsm.fieldmaster.service.task.db.DBTaskDao;
import com.welvavex.fsm.fieldmaster.service.task.db.DBTaskHistoryDao;
import com.welvavex.fsm.fieldmaster.service.task.db.DBTaskProgressionDao;
import com.welvavex.fsm.fieldmaster.service.task.db.DaoMaster;
import com.welvavex.fsm.fieldmaster.service.task.db.DaoSession;
import com.welvavex.fsm.fieldmaster.service.task.db.TaskExtentionDao;

import net.sqlcipher.database.SQLiteDatabase;

public class TaskContentProvider extends ContentProvider {

    // All uris starting with this authority string points to this TaskContentProvider class as ContentProvider implementation
    private static final String AUTHORITY = "com.welvavex.mrm.gm.mobile.taskcontentprovider";
    /**
     * Each base path is registered in the static block and names one table: tasks for task,
     * taskprogressions for taskprogression, taskhistorys for taskhistory and taskextentions for
     * taskextention.
     */
    private static final String BASE_TASK_PATH = "tasks";
    private static final String BASE_TASK_PROGRESSION_PATH = "taskprogressions";
    private static final String BASE_TASK_HISTORY_PATH = "taskhistorys";
    private static final String BASE_TASK_EXTENTION_PATH = "taskextentions";
    private static final String BASE_CREATETASK_PATH = "createtasks";
    /**
     * Public URIs for clients, each being the authority plus one base path with no row id
     * appended.
     */
    public static final Uri TASK_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_TASK_PATH);
    public static final Uri TASK_PROGRESSION_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_TASK_PROGRESSION_PATH);
    public static final Uri TASK_HISTORY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_TASK_HISTORY_PATH);
    public static final Uri TASK_EXTENTION_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_TASK_EXTENTION_PATH);
    // Constants to identify the requested directory
    private static final int TASKS = 30;
    /**
     * Match codes only need to differ from each other and from UriMatcher.NO_MATCH, which is -1.
     */
    private static final int TASK_PROGRESSION = 40;
    private static final int TASK_HISTORY = 50;
    private static final int TASK_EXTENTION = 60;
    /**
     * A URI that matches no registered path yields NO_MATCH, which every switch sends to its
     * default branch.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * All four DAOs come from the one session built in onCreate, and the provider uses them only
     * for getDatabase() and raw table calls.
     */
    private DBTaskDao dbTaskDao;
    private DBTaskProgressionDao dbTaskProgressionDao;
    private DBTaskHistoryDao dbTaskHistoryDao;
    private TaskExtentionDao dbTaskExtentionDao;
    /**
     * Protected, so subclasses can reach the master and session built in onCreate.
     */
    protected DaoMaster daoMaster;
    protected DaoSession daoSession;

    static {
        // Only the exact base paths are registered, so a URI with a further segment, such as a row
        // id after tasks, does not match.
        sURIMatcher.addURI(AUTHORITY, BASE_TASK_PATH, TASKS);
        sURIMatcher.addURI(AUTHORITY, BASE_TASK_PROGRESSION_PATH, TASK_PROGRESSION);
        sURIMatcher.addURI(AUTHORITY, BASE_TASK_HISTORY_PATH, TASK_HISTORY);
        sURIMatcher.addURI(AUTHORITY, BASE_TASK_EXTENTION_PATH, TASK_EXTENTION);
    }

    public TaskContentProvider() {
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public boolean onCreate() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getContext(), "taskDB", null);
        // SQLCipher's native libraries must be loaded before any open below.
        SQLiteDatabase.loadLibs(getContext());
        //Migrate an existing task DB once, then mark the migration as done
        SharedPreferences sharedPreferences = new ObscuredSharedPreferences(
                ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(
                ApplicationContextProvider.getContext()));

        // The one-time step runs only when the database file already exists and the flag is unset.
        // On a fresh install the file does not exist yet, so the step is skipped and runs on the
        // next start that finds the file.
        if (helper.doesDatabaseExist() && !sharedPreferences.getBoolean("taskdbmigratedone", false)) {
            System.out.println("task database exists: " + helper.doesDatabaseExist() + "taskdbmigratedone " + sharedPreferences.getBoolean("taskdbmigratedone", false));
            // Opens with the passphrase and closes at once; whatever the helper does while opening
            // happens here, before the flag is stored.
            helper.open(Util.generatePassPhrase()).close();
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putBoolean("taskdbmigratedone", true);
            // commit() writes synchronously, so the flag is stored before the main open below.
            ed.commit();
            System.out.println("TaskDBMigration is running>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }

        // An encrypted database opens only with the key it was created with, so
        // Util.generatePassPhrase() must return the same value here as in the one-time open above.
        SQLiteDatabase db = helper.getWritableDatabase(Util.generatePassPhrase());
        daoMaster = new DaoMaster(db);
        // One session supplies all four DAOs, whose getDatabase() results back every CRUD method
        // below.
        daoSession = daoMaster.newSession();
        dbTaskDao = daoSession.getDBTaskDao();
        dbTaskProgressionDao = daoSession.getDBTaskProgressionDao();
        dbTaskHistoryDao = daoSession.getDBTaskHistoryDao();
        dbTaskExtentionDao = daoSession.getTaskExtentionDao();

        return false;
    }

    /**
     * Task history cannot be queried; its URI falls to the default branch and throws
     * IllegalArgumentException.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        int uriType = 0;
        Cursor cursor = null;
        try {
            uriType = sURIMatcher.match(uri);
            switch (uriType) {
            case TASKS:
                SQLiteDatabase sqLiteDatabase = dbTaskDao.getDatabase();
                // Arguments go straight to SQLiteDatabase.query with no grouping or having clause;
                // a null projection returns every column and a null selection every row.
                cursor = sqLiteDatabase.query("task", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TASK_PROGRESSION:
                sqLiteDatabase = dbTaskProgressionDao.getDatabase();
                cursor = sqLiteDatabase.query("taskprogression", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TASK_EXTENTION:
                sqLiteDatabase = dbTaskExtentionDao.getDatabase();
                cursor = sqLiteDatabase.query("taskextention", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                // To identify on which URI, exception thrown
                throw new IllegalArgumentException(
                        "Unknown URI: " + uri);
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            throw exception;
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = 0;
        try {
            uriType = sURIMatcher.match(uri);
            switch (uriType) {
                case TASKS:
                    // The helpers' return value is dropped; insert returns null in every case, so
                    // callers cannot tell a stored row from a failure.
                    insertTask(uri, values);
                    break;
                case TASK_PROGRESSION:
                    insertTaskProgression(uri, values);
                    break;
                case TASK_HISTORY:
                    insertTaskHistory(uri, values);
                    break;
                case TASK_EXTENTION:
                    insertTaskExtention(uri, values);
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Unknown URI: " + uri + ", uriType - " + uriType);
            }
        } catch (Exception exception) {
            // Any exception, including the unknown-URI one, is only printed.
            exception.printStackTrace();
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int updtCount = 0;
        int uriType = 0;
        try {
            uriType = sURIMatcher.match(uri);
            // Logs each update's URI and its match code under the tag "library".
            Log.d("library", "uri =" + uri + " , " + uriType);
            switch (uriType) {
                case TASKS:
                    // Each helper returns the count of changed rows from SQLiteDatabase.update.
                    // Task history has no update case, so its URI throws, is caught below and
                    // yields 0.
                    updtCount = updateTask(uri, values, selection, selectionArgs);
                    break;
                case TASK_EXTENTION:
                    updtCount = updateTaskExtention(uri, values, selection, selectionArgs);
                    break;
                case TASK_PROGRESSION:
                    updtCount = updateTaskProgression(uri, values, selection, selectionArgs);
                    break;
                default:
                    // To identify on which URI, exception thrown
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } catch (Exception exception) {
            // A failure returns 0, the same as an update that matched no rows.
            exception.printStackTrace();
        }

        return updtCount;

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = 0;
        int rowsDeleted = 0;

        try {
            uriType = sURIMatcher.match(uri);
            switch (uriType) {
                case TASKS:
                    // All four tables support delete, including history, which query and update
                    // reject.
                    rowsDeleted = deleteTask(uri, selection, selectionArgs);
                    break;
                case TASK_HISTORY:
                    rowsDeleted = deleteTaskHistory(uri, selection, selectionArgs);
                    break;
                case TASK_PROGRESSION:
                    rowsDeleted = deleteTaskProgression(uri, selection, selectionArgs);
                    break;
                case TASK_EXTENTION:
                    rowsDeleted = deleteTaskExtention(uri, selection, selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri + " , uriType - " + uriType);
            }
        } catch (Exception exception) {
            // Errors are printed and leave rowsDeleted at 0.
            exception.printStackTrace();
        }

        return rowsDeleted;
    }

    public Uri insertTask(Uri uri, ContentValues values) {
        SQLiteDatabase sqLiteInsertDb = dbTaskDao.getDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the value is discarded
        // here.
        sqLiteInsertDb.insert("task", null, values);
        return null;
    }

    public Uri insertTaskExtention(Uri uri, ContentValues values) {
        SQLiteDatabase sqLiteInsertDb = dbTaskExtentionDao.getDatabase();
        sqLiteInsertDb.insert("taskextention", null, values);
        return null;
    }

    public Uri insertTaskProgression(Uri uri, ContentValues values) {
        SQLiteDatabase sqLiteInsertDb = dbTaskProgressionDao.getDatabase();
        sqLiteInsertDb.insert("taskprogression", null, values);
        return null;
    }

    public Uri insertTaskHistory(Uri uri, ContentValues values) {
        SQLiteDatabase sqLiteInsertDb = dbTaskHistoryDao.getDatabase();
        sqLiteInsertDb.insert("taskhistory", null, values);
        return null;
    }


    public int updateTask(Uri uri, ContentValues values, String selection,
                          String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase sqLiteUpdtDb = dbTaskDao.getDatabase();
        // A null selection updates every row of the table.
        count = sqLiteUpdtDb.update("task", values, selection, selectionArgs);
        return count;
    }

    public int updateTaskExtention(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase sqLiteUpdtDb = dbTaskExtentionDao.getDatabase();
        count = sqLiteUpdtDb.update("taskextention", values, selection, selectionArgs);
        return count;
    }

    public int updateTaskProgression(Uri uri, ContentValues values, String selection,
                                     String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase sqLiteUpdtDb = dbTaskProgressionDao.getDatabase();
        count = sqLiteUpdtDb.update("taskprogression", values, selection, selectionArgs);
        return count;
    }

    public int deleteTask(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase sqLiteDelDb = dbTaskDao.getDatabase();
        // A null selection deletes every row, but SQLiteDatabase.delete reports a count only when
        // a clause is given, so passing "1" deletes all rows and still returns how many.
        count = sqLiteDelDb.delete("task", selection, selectionArgs);
        return count;
    }

    public int deleteTaskExtention(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase sqLiteDelDb = dbTaskExtentionDao.getDatabase();
        // Same selection rules as deleteTask, applied to table taskextention.
        count = sqLiteDelDb.delete("taskextention", selection, selectionArgs);
        return count;
    }

    public int deleteTaskProgression(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase sqLiteDelDb = dbTaskProgressionDao.getDatabase();
        count = sqLiteDelDb.delete("taskprogression", selection, selectionArgs);
        return count;
    }

    public int deleteTaskHistory(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        System.out.println("TaskHistory deleted for the file - " + selection + selectionArgs);
        SQLiteDatabase sqLiteDelDb = dbTaskHistoryDao.getDatabase();
        // Same null-selection rule as deleteTask; besides insert, this is the only write that
        // reaches table taskhistory.
        count = sqLiteDelDb.delete("taskhistory", selection, selectionArgs);
        return count;
    }


}

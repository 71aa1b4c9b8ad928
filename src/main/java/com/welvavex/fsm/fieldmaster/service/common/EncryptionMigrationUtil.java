/*
 * Converts the app's plain SQLite databases into SQLCipher-encrypted files in place, and rewrites
 * stored preference values through ObscuredSharedPreferences. encrypt copies one database into a
 * keyed temporary file and then swaps that file into the original's place. migrateDB runs encrypt
 * over a fixed list of database names, each keyed with the result of its own
 * Util.generatePassPhrase call. migrateSharedPreferences walks the shared_prefs directory and
 * skips the names returned by loadExceptionPreferenceFiles.
 */
package com.welvavex.fsm.fieldmaster.service.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class EncryptionMigrationUtil {

    /**
     * Does nothing when the named database file is absent, so it can be run again after that name
     * has been migrated and renamed.
     */
    public static void encrypt(Context context, String dbName, String password) throws IOException {
        File originalFile = context.getDatabasePath(dbName);
        com.welvavex.fsm.fieldmaster.service.common.Log.printLog(true, 1, "Database originalFile ", originalFile.getName());
        if (originalFile.exists()) {
            File newFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());
            SQLiteDatabase.loadLibs(context);
            // The empty key opens the source as an unencrypted database, which is what the ATTACH
            // and export below read from.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
            db.rawExecSQL("ATTACH DATABASE '" + newFile.getAbsolutePath() + "' AS encrypted KEY '" + password + "'");
            // sqlcipher_export copies the schema and data of the main database into the attached,
            // keyed database.
            db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            db.rawExecSQL("DETACH DATABASE encrypted;");
            // The user version is read from the source and written into the new file, so the
            // encrypted copy reports the same schema version when it is opened later.
            int version = db.getVersion();
            db.close();
            db = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE);
            db.setVersion(version);
            db.close();
            // The encrypted file takes over the original's path, so later opens by dbName reach it
            // with the same password.
            originalFile.delete();
            newFile.renameTo(originalFile);
            com.welvavex.fsm.fieldmaster.service.common.Log.printLog(true, 1, "EncryptionMigrationUtil.encrypt", "Migrating " + dbName + " completed");
        }
    }

    /**
     * If any encrypt call throws IOException, the databases after it in the list are not processed
     * and the exception is only printed.
     */
    public static void migrateDB(Context context) {
        try {
            com.welvavex.fsm.fieldmaster.service.common.Log.printLog(true, 1, "Technician " + " encrypt", "DB Migration started");
            /* Below Line Technician */
            encrypt(context, "timeSheetDB", Util.generatePassPhrase());
            encrypt(context, "taskDB", Util.generatePassPhrase());
            encrypt(context, "Location_Updates", Util.generatePassPhrase());
            encrypt(context, "fileDB", Util.generatePassPhrase());
            encrypt(context, "parts.db", Util.generatePassPhrase());
            encrypt(context, "Vehicle_Association_Info", Util.generatePassPhrase());
            /* Below Line Supervisor */
            encrypt(context, "landmark_Supervisor_db", Util.generatePassPhrase());
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Both oldPrefs and newPrefs are backed by the same named file, so each value is read in plain
     * form and written back under the same key through the obscuring wrapper.
     */
    public static void migrateSharedPreferences(Context context) {

        File sharedPreferences = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        ArrayList<String> exceptionList = loadExceptionPreferenceFiles();
        if (sharedPreferences.exists() && sharedPreferences.isDirectory()) {
            String[] list = sharedPreferences.list();
            com.welvavex.fsm.fieldmaster.service.common.Log.printLog(true, 1, "Technician " + " migrateSharedPreferences", "migrateSharedPreferences list - " + list);
            for (String l : list) {
                // strip the ".xml" extension to get the preference file name
                String filename = l.substring(0, l.length() - 4);
                if (!exceptionList.contains(filename)) {
                    SharedPreferences oldPrefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
                    ObscuredSharedPreferences newPrefs = new ObscuredSharedPreferences(context, context.getSharedPreferences(filename, Context.MODE_PRIVATE));
                    for (Map.Entry<String, ?> entry : oldPrefs.getAll().entrySet()) {
                        // Each entry gets its own editor and commit, so every value is written
                        // synchronously before the next one is read.
                        SharedPreferences.Editor editor = newPrefs.edit();
                        if (entry.getValue() != null) {
                            // toString turns every kind of value, such as an int or boolean, into
                            // a string. Null values are skipped, but commit still runs.
                            editor.putString(entry.getKey(), entry.getValue().toString());
                        }
                        editor.commit();
                    }
                    com.welvavex.fsm.fieldmaster.service.common.Log.printLog(true, 1, "Technician " + " migrateSharedPreferences", "completed migrateSharedPreferences  l - " + l);
                }
            }
        }
    }


    /**
     * Lists preference file names, without ".xml", that migrateSharedPreferences leaves unchanged.
     * They are matched by exact string equality.
     */
    private static ArrayList<String> loadExceptionPreferenceFiles() {
        ArrayList<String> exceptionList = new ArrayList<>();
        exceptionList.add("TwitterAdvertisingInfoPreferences");
        exceptionList.add("io.fabric.sdk.android_fabric_io.fabric.sdk.android.Onboarding");
        exceptionList.add("com.crashlytics.prefs");
        exceptionList.add("WebViewChromiumPrefs");
        exceptionList.add("com.crashlytics.sdk.android_answers_com.crashlytics.android.answers.Answers");
        return exceptionList;
    }

}

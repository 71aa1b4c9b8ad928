/*
 * Singleton for the whole process that opens the encrypted landmark database and implements
 * DBTransaction on its DAO session. initialize must succeed before the other methods do any work;
 * until then reads return null and writes return false. Inserts act as upserts keyed on typeId and
 * landmarkId rather than on the row id: a lookup finds an existing row id and copies it onto the
 * entity, so update overwrites that row instead of adding a duplicate.
 */
package com.welvavex.supervisor.landmark.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.Util;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class LandmarkDBTransactionMgr implements DBTransaction {
    /**
     * Created lazily under the class lock by getDBTransactionManagerInstance.
     */
    private static LandmarkDBTransactionMgr mDBTransactionManager = null;
    private static final String DB_NAME = "landmark_Supervisor_db";
    private SQLiteDatabase mDatabase = null;
    private DaoMaster mDaoMaster = null;
    private String mDatabaseName = null;
    /**
     * Static, so readiness is tracked per class, while the database and session are fields of the
     * single instance.
     */
    private static boolean mInitialized = false;
    private DaoSession mDaoSession = null;

    private LandmarkDBTransactionMgr() {
        mDatabaseName = DB_NAME;
    }

    public static synchronized LandmarkDBTransactionMgr getDBTransactionManagerInstance() {
        if (mDBTransactionManager == null) {
            mDBTransactionManager = new LandmarkDBTransactionMgr();
            Log.e(DB_NAME, "DBTransactionManager getDBTransactionManagerInstance called instance created is " + mDBTransactionManager);
        }
        return mDBTransactionManager;
    }

    public boolean isDBInitialized() {
        return mInitialized;
    }

    public boolean initialize(Context context) {
        // A call after a successful open returns true without reopening. A null context or name
        // returns the current flag, which is false on first use.
        if (context == null || null == mDatabaseName || mInitialized) {
            return mInitialized;
        }
        // DevOpenHelper drops and recreates both tables when the schema version changes.
        DaoMaster.DevOpenHelper  helper = new DaoMaster.DevOpenHelper(context, mDatabaseName, null);
        try {
            // SQLCipher native libraries must be loaded before any database is opened; this call
            // uses the application context rather than the argument.
            SQLiteDatabase.loadLibs(ApplicationContextProvider.getContext());
            String passphrase = Util.generatePassPhrase();
            mDatabase = helper.getWritableDatabase(passphrase);
        } catch (SQLiteException e) {
            // On failure no DaoMaster or session is built, so the instance stays uninitialized and
            // a later call can retry.
            mInitialized = false;
            Log.e(DB_NAME, "Exception when opening the database" + e.getMessage());
            return mInitialized;
        }
        mDaoMaster = new DaoMaster(mDatabase);
        mDaoSession = mDaoMaster.newSession();
        mInitialized = true;
        return mInitialized;
    }

    /**
     * Returns the row id of the first type with this typeId, or -1 when none matches. An input of
     * -1 skips the query and also yields -1, so such entities are always inserted as new rows.
     */
    private long isLandmarkTypeExists(int wLandmarkTypeId) {
        long idExists = -1;
        LandmarkTypeDao wLandmarkTypeDao = mDaoSession.getLandmarkTypeDao();
        if (-1 != wLandmarkTypeId) {
            QueryBuilder<LandmarkType> wQueryBuilder = wLandmarkTypeDao.queryBuilder();
            wQueryBuilder.where(LandmarkTypeDao.Properties.TypeId.eq(wLandmarkTypeId));
            List<LandmarkType> wList = wQueryBuilder.list();
            if ((null != wList) && (!wList.isEmpty())) {
                idExists = wList.get(0).getId();
            }
        }

        return idExists;
    }

    /**
     * Same lookup as isLandmarkTypeExists, keyed on landmarkId in the landmark table.
     */
    private long isLandmarkExists(int wLandmarkId) {
        long idExists = -1;
        LandmarkDao wLandmarkDao = mDaoSession.getLandmarkDao();
        if (-1 != wLandmarkId) {
            QueryBuilder<Landmark> wQueryBuilder = wLandmarkDao.queryBuilder();
            wQueryBuilder.where(LandmarkDao.Properties.LandmarkId.eq(wLandmarkId));
            List<Landmark> wList = wQueryBuilder.list();
            if ((null != wList) && (!wList.isEmpty())) {
                idExists = wList.get(0).getId();
            }
        }

        return idExists;
    }

    public boolean insertLandmarkType(LandmarkType wLandmarkType) {
        long wId = -1;
        if (mInitialized && (wLandmarkType != null)) {
            LandmarkTypeDao wLandmarkTypeDao = mDaoSession.getLandmarkTypeDao();
            // getTypeId is unboxed to int for the lookup, so a null typeId throws
            // NullPointerException.
            wId = isLandmarkTypeExists(wLandmarkType.getTypeId());
            if (wId == -1) {
                wLandmarkTypeDao.insert(wLandmarkType);
            } else { // type already stored: reuse its row id and update it
                wLandmarkType.setId(wId);
                wLandmarkTypeDao.update(wLandmarkType);
            }
            return true;
        }
        return false;
    }

    public ArrayList<LandmarkType> getLandmarkTypes() {
        // Returns null rather than an empty list before initialization; the cast relies on list()
        // returning an ArrayList.
        return (mInitialized ? (ArrayList<LandmarkType>) mDaoSession.getLandmarkTypeDao().queryBuilder().list() : null);
    }

    public boolean deletLandmarkTypes() {
        if (mInitialized) {
            LandmarkTypeDao wLandmarkTypeDao = mDaoSession.getLandmarkTypeDao();
            // Removes every type row; landmark rows that refer to these types are left in place.
            wLandmarkTypeDao.deleteAll();
            return true;
        }
        return false;
    }

    public boolean deletLandmarks() {
        if (mInitialized) {
            LandmarkDao wLandmarkDao = mDaoSession.getLandmarkDao();
            wLandmarkDao.deleteAll();
            return true;
        }
        return false;
    }

    public boolean insertLandmark(Landmark wLandmark) {
        long wId = -1;
        if (mInitialized && (wLandmark != null)) {
            LandmarkDao wLandmarkDao = mDaoSession.getLandmarkDao();
            // For example, inserting landmarkId 42 twice: the first call finds no row and inserts;
            // the second finds that row's id, sets it and updates, so one row remains.
            wId = isLandmarkExists(wLandmark.getLandmarkId());
            if (wId == -1) {
                wLandmarkDao.insert(wLandmark);
            } else { // landmark already stored: reuse its row id and update it
                wLandmark.setId(wId);
                wLandmarkDao.update(wLandmark);
            }
            return true;
        }
        return false;
    }

    public ArrayList<Landmark> getLandmarks() {
        ArrayList<Landmark> landmarksList;
        // Null before initialization; the result is also printed to standard output.
        landmarksList = (mInitialized ? (ArrayList<Landmark>) mDaoSession.getLandmarkDao().queryBuilder().list() : null);
        System.out.println("In LandmarkDBTransactionMgr getLandmarks() landmarksList: " + landmarksList);
        return landmarksList;
    }

    /**
     * Null before initialization, otherwise a list of the landmarks whose name equals the
     * argument, which may be empty.
     */
    public ArrayList<Landmark> getLandmarks(String wLandmarkName) {
        ArrayList<Landmark> wLandmarksList = null;
        if (mInitialized) {
            LandmarkDao wLandmarkDao = mDaoSession.getLandmarkDao();
            QueryBuilder<Landmark> wQueryBuilder = wLandmarkDao.queryBuilder();
            wQueryBuilder.where(LandmarkDao.Properties.Name.eq(wLandmarkName));
            wLandmarksList = ((ArrayList<Landmark>) wQueryBuilder.list());
        }
        return wLandmarksList;
    }

    /**
     * Resolves typeId to its row id, then loads that row by primary key. Returns null when
     * uninitialized or when no type has this typeId.
     */
    public String getLandmarkTypeName(int typeId) {
        if (mInitialized) {
            LandmarkTypeDao wLandmarkTypeDao = mDaoSession.getLandmarkTypeDao();
            long id = isLandmarkTypeExists(typeId);
            if(id != -1) {
                LandmarkType type = wLandmarkTypeDao.load(id);
                return type.getTypeName();
            }
        }
        return null;
    }
}

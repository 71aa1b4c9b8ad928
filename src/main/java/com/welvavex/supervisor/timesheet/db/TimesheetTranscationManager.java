package com.welvavex.supervisor.timesheet.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.Util;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Process-wide singleton that owns one encrypted database connection and one DAO session.
 */
public class TimesheetTranscationManager implements DBTransaction {

    private static final String DB_NAME = "timesheet_Supervisor_db";

    private static TimesheetTranscationManager mDBTransactionManager = null;
    // SQLite database pointer
    private SQLiteDatabase mDatabase = null;
    private DaoMaster mDaoMaster = null;
    private String mDatabaseName = null;
    private DaoSession mDaoSession = null;

    /**
     * Static flag set only after the database opens; every data method checks it before touching
     * mDaoSession.
     */
    private static boolean mInitialized = false;

    private TimesheetTranscationManager() {
        mDatabaseName = DB_NAME;
    }

    /**
     * <p>
     * This API is Used to create instance for {@link TimesheetTranscationManager}, This should be
     * returned if an instance is already created.
     * </p>
     *
     * @return TimesheetTranscationManager instance of DB manager.
     */
    public static synchronized TimesheetTranscationManager getDBTransactionManagerInstance() {
        // The method is synchronized, so concurrent first calls still create a single instance.
        if(mDBTransactionManager == null) {
            mDBTransactionManager = new TimesheetTranscationManager();
            Log.e(DB_NAME,"DBTransactionManager getDBTransactionManagerInstance called instance created is "+mDBTransactionManager);
        }

        return mDBTransactionManager;
    }

    /**
     * <p>
     * This API is Used to check whether the database is initialized or not
     * </p>
     * @return boolean true if the database is initialized either create new database or found the
     * existing one.
     *                 false if the database is not initialized
     */
    @Override
    public boolean isDBInitialized() {
        return  mInitialized;
    }

    /**
     * <p>
     * This API is Used to initialize the database and also creates the necessary tables if not found
     * if we create new database.
     * </p>
     *
     * @param aContext refers the application context
     * @return boolean true if the initialization is completed
     * false if it is not completed.
     */
    @Override
    public boolean initialize(Context aContext) {

        // A null context leaves the database closed and just returns the current flag.
        if((aContext != null)
                && (mDatabaseName != null)) {
            // After one success, later calls return true without reopening.
            if (!mInitialized) {
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(aContext, mDatabaseName, null);
                try {
                    // The SQLCipher native libraries must be loaded before any database is opened.
                    // This uses the provider's context, not aContext.
                    SQLiteDatabase.loadLibs(ApplicationContextProvider.getContext());
                    // Opens or creates the encrypted file, running onCreate or onUpgrade as
                    // needed. The passphrase must be the same on every run, or an existing file
                    // cannot be read.
                    mDatabase = helper.getWritableDatabase(Util.generatePassPhrase());
                } catch(SQLiteException e) {
                    mInitialized = false;
                    Log.e(DB_NAME, "Exception when opening the database" + e.getMessage());
                    return mInitialized;
                }
                // The DAO objects are created only after a successful open, so a failure leaves
                // them null and the flag false.
                mDaoMaster = new DaoMaster(mDatabase);
                mDaoSession = mDaoMaster.newSession();
                mInitialized = true;
            }
        }

        return mInitialized;
    }

    /**
     * <p>
     * This API is Used to insert the event definition to the database.
     * </p>
     *
     * @param aDbEventDefinitionEval refers to the model object which stores the event definition.
     * @return boolean true if the data is inserted
     * false if the data is not inserted
     */
    @Override
    public boolean insertEventDefinition(DBEventDefinition aDbEventDefinitionEval) {

        boolean retValue = false;
        //Return false without doing any operation if DB is not initialized
        if(!mInitialized) return retValue;

        // A null argument inserts nothing and returns false.
        if(aDbEventDefinitionEval != null) {
            mDaoSession.getDBEventDefinitionDao().insert(aDbEventDefinitionEval);
            retValue = true;
        }
        return retValue;
    }

    /**
     * <p>
     * This API is Used to insert the time sheet record to the database.
     * </p>
     *
     * @param aDBTimesheet refers to the model object which stores the timesheet object.
     * @return boolean true if the data is inserted
     * false if the data is not inserted
     */
    @Override
    public boolean insertTimeSheet(DBTimesheet aDBTimesheet) {

        boolean retValue = false;
        //Return false without doing any operation if DB is not initialized
        if(!mInitialized) return retValue;

        if(aDBTimesheet != null) {
            // Writes the new rowid into aDBTimesheet's id. An id that already exists in the table
            // makes the insert throw.
            mDaoSession.getDBTimesheetDao().insert(aDBTimesheet);
            retValue = true;

        }

        return retValue;
    }

    /**
     * <p>
     * This API is Used to insert the event attribute record to the database.
     * </p>
     *
     * @param aDBEventAttribute refers to the model object which stores the event attribute object.
     * @return boolean true if the data is inserted
     * false if the data is not inserted
     */
    @Override
    public boolean insertEventAttribute(DBEventAttribute aDBEventAttribute) {
        boolean retValue = false;
        //Return false without doing any operation if DB is not initialized
        if(!mInitialized) return retValue;

        if(aDBEventAttribute != null) {
            mDaoSession.getDBEventAttributeDao().insert(aDBEventAttribute);
            retValue = true;
        }

        return retValue;

    }

    /**
     * <p>
     * This API is used to delete all records of the event definition table
     * </p>
     *
     * @return boolean true if the records are deleted
     * false if the database is not initialized
     */
    @Override
    public boolean deleteEventDefinition() {
        boolean retValue = false;
        //Return false without doing any operation if DB is not initialized
        if(!mInitialized) return retValue;

        // Removes every row. The true result says nothing about how many rows existed.
        mDaoSession.getDBEventDefinitionDao().deleteAll();
        retValue = true;
        return retValue;
    }

    /**
     * <p>
     * This API is used to delete all time sheet and event attribute records
     * </p>
     *
     * @return boolean true if the records are deleted
     * false if the database is not initialized
     */
    @Override
    public boolean deleteTimeSheet() {

        boolean retValue = false;
        //Return false without doing any operation if DB is not initialized
        if(!mInitialized) return retValue;

        DBTimesheetDao dbTimeSheetDaoObj = mDaoSession.getDBTimesheetDao();
        DBEventAttributeDao dbEventAttributeDaoObj = mDaoSession.getDBEventAttributeDao();
        // The two deletes run separately, timesheets first, then event attributes.
        dbTimeSheetDaoObj.deleteAll();
        dbEventAttributeDaoObj.deleteAll();
        retValue = true;

        return retValue;
    }

    /**
     * <p>
     * This API is uesd to get the list of all time sheet records from the database.
     * </p>
     *
     * @return ArrayList<DBTimesheet> which contains all time sheet records.
     */
    @Override
    public ArrayList<DBTimesheet> getTimeSheetDetails()
    {
        //Return null without doing any operation if DB is not initialized
        if(!mInitialized) return null;
        // Returns every row with no filter or ordering. An empty table gives an empty list; only
        // an uninitialized database gives null.
        return (ArrayList<DBTimesheet>) mDaoSession.getDBTimesheetDao().queryBuilder().list();
    }

    @Override
    public DBEventAttribute getAttributeByEventIdAndDefID(String aEventId , String aEventDefId) {
        DBEventAttribute returnSet = null;
        //Return null without doing any operation if DB is not initialized
        if(!mInitialized) return returnSet;

        // Either id being null returns null without querying.
        if((aEventId == null)
                || (aEventDefId == null)){
            return returnSet;
        }
        QueryBuilder<DBEventAttribute> queryObj = null;
        ArrayList<DBEventAttribute> arrayList = null;
        DBEventAttributeDao returnEventAttrObj = mDaoSession.getDBEventAttributeDao();

        queryObj =  returnEventAttrObj.queryBuilder();
        // Both conditions must hold; where() combines them with AND.
        queryObj.where(DBEventAttributeDao.Properties.EventId.eq(aEventId), DBEventAttributeDao.Properties.AttributeDefinitonId.eq(aEventDefId));
        arrayList = (ArrayList<DBEventAttribute>)queryObj.list();
        if(arrayList != null && !arrayList.isEmpty()) {
            // Only the first match is returned and any others are ignored. With no orderBy, which
            // row comes first is not fixed.
            returnSet = arrayList.get(0);
        }

        return returnSet;
    }
}

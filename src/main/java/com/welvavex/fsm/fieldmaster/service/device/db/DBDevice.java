/*
 * Wraps one SQLCipher-encrypted database holding a single association-history table that links a
 * vehicle to a driver between a start and an end time. openToRead or openToWrite builds a
 * DBDeviceHelper, loads the native libraries, opens the database with a passphrase from
 * Util.generatePassPhrase and keeps the handle in a field. insertAssociation, updateAssociation,
 * retrieve and delete all act on that handle until close. One of the open methods must run first,
 * because the handle is null until then.
 */
package com.welvavex.fsm.fieldmaster.service.device.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welvavex.fsm.fieldmaster.service.common.Util;

import net.sqlcipher.database.SQLiteDatabase;

public class DBDevice
{
    public static final String DATABASE_NAME = "Vehicle_Association_Info";
    public static final int DATABASE_VERSION = 8;
    public static final String TABLE_NAME = "Association_History";

    public static final String VEHICLE_ID = "vehicle_id";
    public static final String VEHICLE_LABEL = "Vehicle_label";
    public static final String DRIVER_RESOURCE_ID = "Driver_Resource_id";
    public static final String DRIVER_NAME = "Driver_name";
    public static final String ASSOCIATION_START_DATE = "Association_start_date";
    public static final String ASSOCIATION_END_DATE = "Association_end_date";

    /**
     * Both the label and the name columns are declared not null, so SQLite refuses a ContentValues
     * that lacks either one. The ids and dates are plain integer columns with no key or index.
     */
    public static final String ASSOCIATION_HISTORY_TABLE_CREATION = "create table " + TABLE_NAME + " (" +
	    VEHICLE_ID + " integer," + VEHICLE_LABEL + " text not null," + DRIVER_RESOURCE_ID
	    + " integer," + DRIVER_NAME + " text not null," + ASSOCIATION_START_DATE +
	    " integer," + ASSOCIATION_END_DATE + " integer);";

    SQLiteDatabase sqLiteDatabase;
    Context context;
    DBDeviceHelper sqLiteHelper;

    public DBDevice(Context context)
    {
	this.context = context;
    }

    public SQLiteDatabase openToRead() 
    {
	    sqLiteHelper = new DBDeviceHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	    // loadLibs runs before the database is opened because SQLCipher needs its native code
	    // loaded first.
	    SQLiteDatabase.loadLibs(this.context);
	    String passPheraseString = Util.generatePassPhrase();
	    sqLiteDatabase = sqLiteHelper.getReadableDatabase(passPheraseString);

	return sqLiteDatabase;
    }
    
    public SQLiteDatabase openToWrite()
    { 
        sqLiteHelper = new DBDeviceHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        SQLiteDatabase.loadLibs(this.context);
        String passPheraseString = Util.generatePassPhrase();
        sqLiteDatabase = sqLiteHelper.getWritableDatabase(passPheraseString);
	return sqLiteDatabase;
    }
    
    public void close()
    {
	sqLiteDatabase.close();
    }

    public long insertAssociation(ContentValues contentValues) throws Exception
    {
	return sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
    }

    public long updateAssociation(ContentValues contentValues, String whereClause, String[] whereArgs) throws Exception
    {
	return sqLiteDatabase.update(TABLE_NAME, contentValues, whereClause, whereArgs);
    }

    /**
     * Group-by and having are passed as null. A null column array returns every column, and the
     * caller must close the returned cursor.
     */
    public Cursor retrieve(String[] strings, String condition, String[] conditionArgs, String orderByClause) throws Exception
    {
	return (sqLiteDatabase.query(TABLE_NAME, strings, condition, conditionArgs, null, null,
		orderByClause));
    }

    public void delete(String whereClause, String[] whereArgs)
    {
        sqLiteDatabase.delete(TABLE_NAME, whereClause, whereArgs);
    }
    

}

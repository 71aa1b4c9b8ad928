/*
 * Supplies the SQLCipher open helper for DBDevice. onCreate builds the association-history table
 * from DBDevice's table definition when the file is first created, and onUpgrade leaves the
 * existing table as it is when the version changes.
 */
package com.welvavex.fsm.fieldmaster.service.device.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class  DBDeviceHelper extends SQLiteOpenHelper {

    public DBDeviceHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
	sqliteDatabase.execSQL(DBDevice.ASSOCIATION_HISTORY_TABLE_CREATION);	
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int paramInt1, int paramInt2) {

    }

    
}

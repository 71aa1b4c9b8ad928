/*
 * Names the driver-safety table and its columns and holds the SQL that creates it, for use by the
 * database helper and the content provider code.
 */
package com.welvavex.fsm.fieldmaster.service.employee.db;

public class DBDriverSafety {

	public static final String TABLE_NAME = "DRIVER_SAFETY";
	public static final String ROW_ID_COL = "_id";
	public static final String EMP_ID_COL= "EMP_ID";
	public static final String START_DATE_COL = "START_DATE";
	public static final String END_DATE_COL = "END_DATE";
	public static final String DS_DATA_COL = "DS_DATA";
	public static final String LAST_UPDATED_COL = "LAST_UPDATED";
	
	/**
	 * The date columns are INTEGERs holding epoch milliseconds, and DS_DATA holds the metrics as
	 * JSON text.
	 */
	public static final String DRIVER_SAFETY_TABLE_CREATION = "CREATE TABLE " + TABLE_NAME + " (" + ROW_ID_COL
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + EMP_ID_COL + " TEXT," + START_DATE_COL + " INTEGER,"
			+ END_DATE_COL+ " INTEGER," + DS_DATA_COL+ " TEXT,"
			+ LAST_UPDATED_COL + " INTEGER);";
}

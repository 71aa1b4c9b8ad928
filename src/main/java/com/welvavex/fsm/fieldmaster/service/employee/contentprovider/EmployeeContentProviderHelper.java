/*
 * Converts DriverSafety objects to and from rows of the driver-safety table, going through the
 * content resolver rather than the database directly. Writes turn the metrics object into JSON
 * text and each Date into epoch milliseconds, and reads reverse this with Gson. Deletes and the
 * lookup select on the employee id, bound as an argument, plus optional exact or upper-bound date
 * terms.
 */
package com.welvavex.fsm.fieldmaster.service.employee.contentprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.employee.db.DBDriverSafety;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonEmployeeMetrics;
import com.welvavex.fsm.fieldmaster.service.employee.to.DriverSafety;

import java.io.StringReader;
import java.util.Date;

public class EmployeeContentProviderHelper {
	ContentResolver contentResolver;

	public EmployeeContentProviderHelper(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	/**
	 * Uses the resolver of the application-wide context.
	 */
	public EmployeeContentProviderHelper() {
		this(ApplicationContextProvider.getContext().getContentResolver());
	}
	
	public void insertDriverSafetyData(DriverSafety driverSafety) {
		System.out.println("Driver Safety table data inserted - " + driverSafety);
		contentResolver.insert(EmployeeContentProvider.DRIVERSAFETY_CONTENT_URI, getDriverSafetyContentValues(driverSafety));
	}
	
	/**
	 * With empID "E1" and a start date of 1000 ms, the selection is EMP_ID = ? AND START_DATE =
	 * '1000' with argument E1. When empID is null both stay null and the dates are ignored, so
	 * every row is deleted.
	 */
	public void deleteDriverSafetyData(String empID, Date startDate, Date endDate) {
		String whereClause = null;
		String[] whereArgs = null;
		if (empID != null) {
			whereClause = DBDriverSafety.EMP_ID_COL + " = ?";
			whereArgs = new String[] { empID };
			if (startDate != null) {
				whereClause += " AND "+ DBDriverSafety.START_DATE_COL + " = '" + startDate.getTime() + "'";
			}
			if (endDate != null) {
				whereClause += " AND " + DBDriverSafety.END_DATE_COL + " = '" + endDate.getTime()+ "'";
			}
		}
		contentResolver.delete(EmployeeContentProvider.DRIVERSAFETY_CONTENT_URI, whereClause, whereArgs);
	}

	/**
	 * Removes one employee's rows whose end date is at or before endDate; for example, endDate
	 * 5000 ms gives END_DATE <= '5000'. A null endDate removes all of that employee's rows, and a
	 * null empID is bound as the text "null".
	 */
	public void deletePastDriverSafety(String empID, Date endDate) {
		String mSelectionClause = DBDriverSafety.EMP_ID_COL + " = ?";
				
		if (endDate != null) {
			mSelectionClause +=  " AND " + DBDriverSafety.END_DATE_COL  + " <= '" + endDate.getTime()+ "'";
		}
		System.out.println("mSelectionClause - " +mSelectionClause);
		contentResolver.delete(EmployeeContentProvider.DRIVERSAFETY_CONTENT_URI, mSelectionClause,
				new String[] { String.valueOf(empID) });
	}
	
	public void clearDriverSafetyData() {
		contentResolver.delete(EmployeeContentProvider.DRIVERSAFETY_CONTENT_URI, null, null);
	}
	
	/**
	 * Only the first matching row becomes a result; null is returned when nothing matches.
	 */
	public DriverSafety getDriverSafetyData(String empID, Date startDate, Date endDate) {
		System.out.println("Driver Safety table getDriverSafetyData - " + empID);
		DriverSafety driverSafety = null;
		String whereClause = DBDriverSafety.EMP_ID_COL + " = ?";
		if (startDate != null) {
				whereClause += " AND "+ DBDriverSafety.START_DATE_COL + " = '" + startDate.getTime() + "'";
			}
		if (endDate != null) {
				whereClause += " AND " + DBDriverSafety.END_DATE_COL + " = '" + endDate.getTime()+ "'";
			}
		
		Cursor cursor = contentResolver.query(EmployeeContentProvider.DRIVERSAFETY_CONTENT_URI,
				null, whereClause, new String[] { String.valueOf(empID) }, null);

		if (cursor.moveToFirst()) {
			driverSafety = getDriverSafetyFromCursor(cursor);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return driverSafety;
	}

	
	/**
	 * Reads columns by name and restores each stored millisecond value as a Date, leaving null
	 * date and id columns as null.
	 */
	private DriverSafety getDriverSafetyFromCursor(Cursor cursor) {
		int empId = cursor.getColumnIndex(DBDriverSafety.EMP_ID_COL);
		int metID = cursor.getColumnIndex(DBDriverSafety.DS_DATA_COL);
		int startDate = cursor.getColumnIndex(DBDriverSafety.START_DATE_COL);
		int endDate = cursor.getColumnIndex(DBDriverSafety.END_DATE_COL);
		int lastUpdatedDate = cursor.getColumnIndex(DBDriverSafety.LAST_UPDATED_COL);
		// Resets to the first row, so the first row is read whatever the caller's cursor position.
		cursor.moveToFirst();
		System.out.println("Driver Safety table - "+ empId + ", " + metID + ", " + startDate + ", " + endDate);
		
		DriverSafety driverSafety = new DriverSafety();
		GsonEmployeeMetrics empMetrics = null;
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(cursor.isNull(metID) ?null:cursor.getString(metID).toString() ));
		reader.setLenient(true);
		// Metrics that were written as the JSON text "null" read back as a null metrics object.
		empMetrics = (GsonEmployeeMetrics) gson.fromJson(reader, GsonEmployeeMetrics.class);
		
		driverSafety.setEmpId(cursor.isNull(empId) ? null : cursor.getString(empId));
		driverSafety.setStartDate(cursor.isNull(startDate) ? null : new Date(
				cursor.getLong(startDate)));
		driverSafety.setEndDate(cursor.isNull(endDate) ? null : new Date(
				cursor.getLong(endDate)));
		driverSafety.setEmpMetrics(empMetrics);
		driverSafety.setLastUpdatedDate(cursor.isNull(lastUpdatedDate) ? null : new Date(
				cursor.getLong(lastUpdatedDate)));

		System.out.println("driverSafety - "+ driverSafety);
		return driverSafety;
	}
	
	/**
	 * Builds row values as the inverse of getDriverSafetyFromCursor: each date becomes epoch
	 * milliseconds, or SQL NULL when unset. The row id is left for the table to assign.
	 */
	public ContentValues getDriverSafetyContentValues(
			DriverSafety driverSafetySummary) {
		ContentValues cv = new ContentValues();
		// Gson writes a null metrics object as the text "null", so this column is never SQL NULL
		// after this method.
		cv.put(DBDriverSafety.DS_DATA_COL, new GsonBuilder().create().toJson(driverSafetySummary.getEmpMetrics()));
		cv.put(DBDriverSafety.EMP_ID_COL, driverSafetySummary.getEmpId());
		cv.put(DBDriverSafety.START_DATE_COL, (driverSafetySummary.getStartDate() == null ? null : Long.valueOf(driverSafetySummary.getStartDate().getTime())));
		cv.put(DBDriverSafety.END_DATE_COL, (driverSafetySummary.getEndDate() == null ? null : Long.valueOf(driverSafetySummary.getEndDate().getTime())));
		cv.put(DBDriverSafety.LAST_UPDATED_COL,
				(driverSafetySummary.getLastUpdatedDate() == null ? null
						: Long.valueOf(driverSafetySummary.getLastUpdatedDate().getTime())));

		return cv;
	}
}

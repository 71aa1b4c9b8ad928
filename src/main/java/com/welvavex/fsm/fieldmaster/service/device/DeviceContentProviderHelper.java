/*
 * Wraps a ContentResolver aimed at DeviceContentProvider.CONTENT_URI to read and write device
 * associations as DeviceAssociation objects. Writes turn an association into ContentValues with
 * getContentValues; reads turn each cursor row into a DeviceAssociation holding a Device through
 * getDeviceAssociation. An end date of 0 marks an open association: getContentValues writes 0 when
 * no end date is set, getDeviceAssociation maps 0 back to no end date, and updateEndAssociation
 * closes every such row.
 */
package com.welvavex.fsm.fieldmaster.service.device;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.fieldmaster.service.device.to.DeviceAssociation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DeviceContentProviderHelper {
	ContentResolver contentResolver;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public DeviceContentProviderHelper(ContentResolver contentResolver){
		this.contentResolver=contentResolver;
	}
	/**
	 * Uses the application context's resolver, so it can be built where no Context is at hand.
	 */
	public DeviceContentProviderHelper(){
		this(ApplicationContextProvider.getContext().getContentResolver());
	}
	/**
	 * Returns null rather than an empty list when nothing matches or the provider returns a null
	 * cursor.
	 */
	public ArrayList<DeviceAssociation> query(String[] projection , String selection , String[] selectionArgs ,String sortOrder){
		Cursor cursor = contentResolver.query(DeviceContentProvider.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		ArrayList<DeviceAssociation> deviceAssocList=getDeviceAssociation(cursor);
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return deviceAssocList;
	}
	
	public ArrayList<DeviceAssociation> queryAll(){
		Cursor cursor = contentResolver.query(DeviceContentProvider.CONTENT_URI, null, null, null, null);
		ArrayList<DeviceAssociation> deviceAssocList=getDeviceAssociation(cursor);
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		return deviceAssocList;
	}
	
	
	public void insert (DeviceAssociation association){
		contentResolver.insert(DeviceContentProvider.CONTENT_URI, getContentValues(association));
	}
	public void update (DeviceAssociation association , String selection , String[] selectionArgs){
		contentResolver.update(DeviceContentProvider.CONTENT_URI, getContentValues(association), selection, selectionArgs);
	}
	/**
	 * Stamps the current time in epoch milliseconds as the end date of every row whose end date is
	 * 0, closing all open associations at once.
	 */
	public void updateEndAssociation(){
		Date d = new Date();
		ContentValues cvalues = new ContentValues();
		cvalues.put("Association_end_date", d.getTime());
		contentResolver.update(DeviceContentProvider.CONTENT_URI, cvalues,  "Association_end_date =0", null);
	}
	
	/**
	 * Reopens the rows for this user and vehicle with a fresh start time and an end date of 0; the
	 * ids are concatenated into the selection, so userId 7 and vehicleId 12 give
	 * "Driver_Resource_id = 7 and vehicle_id = 12".
	 */
	public void updateExistingVehicleAssociation(long userId, long vehicleId){
		Date d = new Date();
		ContentValues cvalues = new ContentValues();
		cvalues.put("Association_start_date", d.getTime());
		cvalues.put("Association_end_date", 0);
		contentResolver.update(DeviceContentProvider.CONTENT_URI, cvalues,  "Driver_Resource_id = "+userId+
				" and vehicle_id = "+vehicleId, null);
	}
	
	public void delete (String selection ,	String[] selectionArgs){
		contentResolver.delete(DeviceContentProvider.CONTENT_URI, selection, selectionArgs);
	}
	
	/**
	 * Leaves out a zero id or a null label, driver name or start date, so an update keeps those
	 * columns as they are; the end date is always written, and a null end date becomes 0, which
	 * marks the association as open.
	 */
	public ContentValues getContentValues(DeviceAssociation association){
		ContentValues values = new ContentValues();
		
		if(association.getDevice().getDeviceId() != 0)
		values.put("vehicle_id", association.getDevice().getDeviceId());
		if(association.getDevice().getDeviceLabel() != null)
		values.put("Vehicle_label", association.getDevice().getDeviceLabel());
		if(association.getDevice().getResourceId() != 0)
			values.put("Driver_Resource_id", association.getDevice().getResourceId());
		if(association.getDevice().getDriverInfo() != null)
			values.put("Driver_name", association.getDevice().getDriverInfo());
		if(association.getAssociationStartDate() != null)
		values.put("Association_start_date", association.getAssociationStartDate().getTime());
		if(association.getAssociationEndDate() != null)
			values.put("Association_end_date", association.getAssociationEndDate().getTime());
		else 
			values.put("Association_end_date", 0);
		
		return values;
		
	}
	

	/**
	 * Columns are matched by name, so any projection works and unknown columns are skipped;
	 * returns null for a null or empty cursor and closes the cursor before returning.
	 */
	public ArrayList<DeviceAssociation> getDeviceAssociation(Cursor cursor){
		DeviceAssociation deviceAssociation;
		Device device;
		ArrayList<DeviceAssociation> association=null;		
		if(cursor!=null){
			if(cursor.getCount()>0){
				association = new ArrayList<DeviceAssociation>();
				String cols[] = cursor.getColumnNames();
				while(cursor.moveToNext()){
					deviceAssociation = new DeviceAssociation();
					device = new Device();
					for(int index = 0 ; index < cols.length ; index++){
						String colName = cols[index];
						if(colName.equals("vehicle_id")){							
							long vehicleId=cursor.getLong(index);
							device.setDeviceId(vehicleId);
						}else if(colName.equals("Vehicle_label")){							
							String vehicle = cursor.getString(index);
							device.setDeviceLabel(vehicle);
						}else if(colName.equals("Driver_Resource_id")){							
							long driverResourceId=cursor.getLong(index);
							device.setResourceId(driverResourceId);
						}else if(colName.equals("Driver_name")){							
							String driverInfo = cursor.getString(index);
							device.setDriverInfo(driverInfo);
						}else if(colName.equals("Association_start_date")){							
							// A stored start of 0 becomes a Date at the epoch, unlike the end
							// date, which stays null for 0.
							long start = cursor.getLong(index);
							Date d = null;
							try{
								d = new Date(start);
								deviceAssociation.setAssociationStartDate(d);
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}else if(colName.equals("Association_end_date")){							
						    long end = cursor.getLong(index);
							Date d = null;
							try{
								if(end != 0){
								d = new Date(end);
								deviceAssociation.setAssociationEndDate(d);
							}}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						
					}
					deviceAssociation.setDevice(device);
					association.add(deviceAssociation);
				}
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		return association;
	}
}

/*
 * Packs device requests into a Bundle and hands them, with an integer task code, to RunMethod
 * inherited from ServiceHelperBase, which is set up with the class name of DeviceBGService.
 * DeviceBGService.RunTask switches on the same codes, reads the arguments back with the same
 * BackgroundMethods keys, calls the server API and writes each result into that same Bundle under
 * a result key. BackgroundMethods is therefore the contract between the two classes: a code or key
 * changed on one side must change on the other. None of the request methods here returns a server
 * result directly.
 */
package com.welvavex.fsm.fieldmaster.service.device;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.fieldmaster.service.device.to.Organization;

import java.util.ArrayList;

public class DelegateDeviceAPI extends ServiceHelperBase {
	DeviceAPI localdbDeviceAPI = null;
	DeviceAPI serverDeviceAPI = null;

	long staleTime = -1;

	/**
	 * Task codes and Bundle keys shared with DeviceBGService; a code with no case in
	 * DeviceBGService.RunTask reaches its default branch and does nothing.
	 */
	public static class BackgroundMethods {
		public static final int GET_DEVICE_BY_LABEL = 24;
		public static final int SET_DEVICE_TIMEZONE = 25;
		public static final int GET_NEARBY_DEVICE_IDS = 41;
		public static final int GET_NEARBY_DEVICE_LABELS = 42;
		public static final int ASSOCIATE_DEVICE = 43;
		public static final int ASSOCIATE_DEVICE_BARCODE = 44;
		public static final int GET_DEVICE_DETAILS_BY_IDS = 45;
		public static final int GET_DEVICE_DETAILS_BY_SEARCHSTRING = 46;
		public static final int GET_DEVICE = 47;

		public static final String RESPONSE_DEVICE_AVAILABILITY_BARCODE = "RESPONSE_DEVICE_AVAILABILITY_BARCODE";
		/**
		 * RESOURCE_ID_PARAM and EMPLOYEE_ID hold different strings, so a user id written under one
		 * is not found under the other.
		 */
		public static final String RESOURCE_ID_PARAM = "RESOURCE_ID";
		public static final String DEVICE_ID_PARAM = "DEVICE_ID";
		public static final String DEVICE_LABEL_PARAM = "DEVICE_LABEL";
		public static final String DEVICE_INFO_USING_LABEL = "DEVICE_INFO_USING_LABEL";
		public static final String DEVICE_MILEAGE_PARAM = "DEVICE_MILEAGE";
		public static final String DEVICE_LIST_PARAM = "DEVICE_LIST";

		public static final String DEVICE_TID_PARAM = "DEVICE_TID_PARAM";
		public static final String DEVICE_CURRTIMEZONE_PARAM = "DEVICE_CURRTIMEZONE_PARAM";
		public static final String DEVICE_NEWTIMEZONE_PARAM = "DEVICE_NEWTIMEZONE_PARAM";

		public static final String DEVICE_NEARBY_LIST_PARAM = "DEVICE_NEARBY_LIST";
		public static final String DEVICE_SEARCH_LIST_PARAM = "DEVICE_SEARCH_LIST_PARAM";
		public static final String DEVICE_DETAIL_LIST_PARAM = "DEVICE_DETAIL_LIST_PARAM";
		public static final String ASSOCIATE_RESPONSE = "RESPONSE";

		public static final String LATITUDE_PARAM = "LATITUDE";
		public static final String LONGITUDE_PARAM = "LONGITUDE";
		public static final String MAX_DISTANCE_PARAM = "MAX_DISTANCE";
		public static final String DEVICE_ID_LIST = "DEVICE_ID_LIST";
		public static final String EMPLOYEE_ID = "RESOURSE_ID";
		/**
		 * DEVICE_LABEL and DEVICE_LABEL_PARAM hold the same string, as do DEVICE_ID and
		 * DEVICE_ID_PARAM, so each pair addresses one Bundle entry.
		 */
		public static final String DEVICE_LABEL = "DEVICE_LABEL";
		public static final String ASS_ASCTD = "ASS_ASCTD";
		public static final String BARCODE_SCAN_TEXT_TYPE = "BARCODE_SCAN_TEXT_TYPE";
		public static final String BARCODE_SCAN_TEXT = "BARCODE_SCAN_TEXT";
		public static final String DEVICE_ID = "DEVICE_ID";
		public static final String SEARCH_STRING = "SEARCH_STRING";
		public static final String USERNAME = "USERNAME";
		public static final String DEVICE_ID_LIST_FROM_HISTROY = "EVICE_ID_LIST_FROM_HISTROY";
		public static final String ORG_LIST_VEHICLE_PARAM = "ORGANIZATION_VEHICLE_LIST";
		public static final String VEHICLE_LIST_PARAM = "VEHICLE_LIST_PARAM";
		
	}

	/**
	 * If the ServerDeviceAPI constructor throws, the trace is printed and serverDeviceAPI stays
	 * null; construction of this object still completes.
	 */
	private DelegateDeviceAPI(String sharedResourceID) {
		super(ApplicationContextProvider.getContext(), DeviceBGService.class.getName(),
				sharedResourceID);
		try {
			serverDeviceAPI = new ServerDeviceAPI();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private DelegateDeviceAPI() {
		this(null);
	}

	/**
	 * Each call returns a new instance; nothing is cached or shared between callers.
	 */
	public static DelegateDeviceAPI getInstance() {
		return new DelegateDeviceAPI();
	}
	
	public static DelegateDeviceAPI getInstance(String sharedResourceID) {
		return new DelegateDeviceAPI(sharedResourceID);
	}

	/**
	 * Sends userId under RESOURCE_ID_PARAM and vehicleId under DEVICE_ID_PARAM; the service reads
	 * both with a default of -1 and puts the device list under DEVICE_INFO_USING_LABEL in the
	 * Bundle, while this method itself returns null.
	 */
	public ArrayList<Device> getDeviceDetail(String deviceLabel, long vehicleId, long userId) {
		Bundle args = new Bundle();
		args.putLong(BackgroundMethods.RESOURCE_ID_PARAM, userId);
		args.putLong(BackgroundMethods.DEVICE_ID_PARAM, vehicleId);
		args.putString(BackgroundMethods.DEVICE_LABEL_PARAM, deviceLabel);

		RunMethod(BackgroundMethods.GET_DEVICE_BY_LABEL, args);

		return null;
	}

	/**
	 * The returned flag is a fixed false; DeviceBGService drops the server's boolean and only
	 * marks failure by adding SYSTEM_ERROR under EXCEPTION_RESULT_EXTRA.
	 */
	public boolean setDeviceTZ(String fleetDeviceID,
			String currTimeZone, String newtimezone) {

		Bundle args = new Bundle();
		args.putString(BackgroundMethods.DEVICE_TID_PARAM, fleetDeviceID);
		args.putString(BackgroundMethods.DEVICE_CURRTIMEZONE_PARAM,
				currTimeZone);
		args.putString(BackgroundMethods.DEVICE_NEWTIMEZONE_PARAM, newtimezone);

		RunMethod(BackgroundMethods.SET_DEVICE_TIMEZONE, args);
		boolean bResponse = false;
		return bResponse;
	}

	/**
	 * deviceIdList travels under DEVICE_ID_LIST_FROM_HISTROY and reaches the server as the
	 * recent-history ids; the nearby devices come back under DEVICE_NEARBY_LIST_PARAM.
	 */
	public void getNearbyDeviceIds(double latitude, double longitude,
			int maxDistance, long[] deviceIdList) {
		Bundle args = new Bundle();
		args.putDouble(BackgroundMethods.LATITUDE_PARAM, latitude);
		args.putDouble(BackgroundMethods.LONGITUDE_PARAM, longitude);
		args.putInt(BackgroundMethods.MAX_DISTANCE_PARAM, maxDistance);
		args.putLongArray(BackgroundMethods.DEVICE_ID_LIST_FROM_HISTROY,
				deviceIdList);
		RunMethod(BackgroundMethods.GET_NEARBY_DEVICE_IDS, args);

	}
	
	/**
	 * Handled as GET_DEVICE: the service fills in each device's distance from the given point,
	 * puts the list under VEHICLE_LIST_PARAM and, when it is non-empty, caches it as JSON in
	 * preferences.
	 */
	public void getDevices(double latitude, double longitude,
			int maxDistance, ArrayList<Organization> orgList) {
		Bundle args = new Bundle();
		args.putDouble(BackgroundMethods.LATITUDE_PARAM, latitude);
		args.putDouble(BackgroundMethods.LONGITUDE_PARAM, longitude);
		args.putInt(BackgroundMethods.MAX_DISTANCE_PARAM, maxDistance);
		args.putParcelableArrayList(BackgroundMethods.ORG_LIST_VEHICLE_PARAM,
						orgList);
		RunMethod(BackgroundMethods.GET_DEVICE, args);
	}

	public void getDeviceDetailBySearchString(String searchString) {
		Bundle args = new Bundle();
		args.putString(BackgroundMethods.SEARCH_STRING, searchString);
		RunMethod(BackgroundMethods.GET_DEVICE_DETAILS_BY_SEARCHSTRING, args);
	}

	/**
	 * The ids are resolved by the server's getNearbyDeviceLabels and returned under
	 * DEVICE_DETAIL_LIST_PARAM.
	 */
	public void getDeviceDetailsById(ArrayList<String> deviceIdList) {
		Bundle args = new Bundle();
		args.putStringArrayList(BackgroundMethods.DEVICE_ID_LIST, deviceIdList);
		RunMethod(BackgroundMethods.GET_DEVICE_DETAILS_BY_IDS, args);
	}

	/**
	 * The service reads userID back as the employee id and deviceLabel as the vehicle id for the
	 * server's associateDevice; the server's reply string is returned under ASSOCIATE_RESPONSE.
	 */
	public void associateDevice(String userID, String deviceLabel,
			boolean isAssociate) {

		Bundle args = new Bundle();

		args.putString(BackgroundMethods.EMPLOYEE_ID, userID);
		args.putString(BackgroundMethods.DEVICE_LABEL, deviceLabel);
		args.putBoolean(BackgroundMethods.ASS_ASCTD, isAssociate);

		RunMethod(BackgroundMethods.ASSOCIATE_DEVICE, args);

	}

	/**
	 * The scan type reaches the server as fleetVendorId and the scanned text as vehicleLabelID;
	 * the reply lands under RESPONSE_DEVICE_AVAILABILITY_BARCODE.
	 */
	public void checkDeviceAvailabilityByBarcode(String barcodeScanTextType,
			String barcodeScanText) {
		Bundle args = new Bundle();
		args.putString(BackgroundMethods.BARCODE_SCAN_TEXT_TYPE,
				barcodeScanTextType);
		args.putString(BackgroundMethods.BARCODE_SCAN_TEXT, barcodeScanText);
		RunMethod(BackgroundMethods.ASSOCIATE_DEVICE_BARCODE, args);

	}

}

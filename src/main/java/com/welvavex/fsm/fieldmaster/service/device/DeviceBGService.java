/*
 * Carries out device requests: RunTask takes a task code from DelegateDeviceAPI.BackgroundMethods,
 * reads the request from the Bundle, calls ServerDeviceAPI and writes the result back into that
 * same Bundle under a result key. The server API is created lazily by getServerAPI and reused for
 * later tasks on the same instance. The GET_DEVICE path also works out each device's distance from
 * the query point and keeps the latest non-empty list as JSON under the vehicles preference key.
 */
package com.welvavex.fsm.fieldmaster.service.device;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.fieldmaster.service.device.to.Organization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceBGService implements IServiceProvider {
	ServerDeviceAPI serverDeviceAPI = null;

	/**
	 * Every handler returns null, so the returned error code is always null and failures show only
	 * as entries in args; unknown codes, including GET_NEARBY_DEVICE_LABELS, fall to default and
	 * leave args unchanged.
	 */
	@Override
	public String RunTask(int taskCode, Bundle args) {
		String errorCode = null;
		switch (taskCode) {
		case DelegateDeviceAPI.BackgroundMethods.GET_DEVICE_BY_LABEL:
			errorCode = getDeviceByLabel(args);
			break;
		case DelegateDeviceAPI.BackgroundMethods.SET_DEVICE_TIMEZONE:
			errorCode = setDeviceTimeZone(args);
			break;
		case DelegateDeviceAPI.BackgroundMethods.GET_NEARBY_DEVICE_IDS:
			errorCode = getNearestDeviceIds(args);
			break;
		case DelegateDeviceAPI.BackgroundMethods.GET_DEVICE_DETAILS_BY_IDS:
			errorCode = getDeviceDetailsByIds(args);
			break;
			
		case DelegateDeviceAPI.BackgroundMethods.GET_DEVICE:
			errorCode = getDevices(args);
			break;
			
		case DelegateDeviceAPI.BackgroundMethods.GET_DEVICE_DETAILS_BY_SEARCHSTRING:
			errorCode = getDeviceDetailBySearchString(args);
			break;
		case DelegateDeviceAPI.BackgroundMethods.ASSOCIATE_DEVICE:
			errorCode = associateDevice(args);
			break;
		case DelegateDeviceAPI.BackgroundMethods.ASSOCIATE_DEVICE_BARCODE:
			errorCode = checkDeviceAvailabilityByBarcode(args);
			break;
		default:
			break;
		}
		return errorCode;
	}
	
	/**
	 * Arguments are read with Bundle defaults, so a missing latitude or longitude becomes 0.0 and
	 * a missing distance 0.
	 */
	private String getDevices(Bundle args) {
		double latitude = args
				.getDouble(DelegateDeviceAPI.BackgroundMethods.LATITUDE_PARAM);
		double longitude = args
				.getDouble(DelegateDeviceAPI.BackgroundMethods.LONGITUDE_PARAM);
		int maxDistance = args
				.getInt(DelegateDeviceAPI.BackgroundMethods.MAX_DISTANCE_PARAM);
		ArrayList<Organization> orgIdList = args.getParcelableArrayList(DelegateDeviceAPI.BackgroundMethods.ORG_LIST_VEHICLE_PARAM);
		ArrayList<Device> deviceList = getServerAPI().getDevices(latitude,
				longitude, maxDistance, orgIdList);
		
		// Distances are set on the Device objects in place and the same list comes back, so the
		// list stored below already carries them.
		deviceList = calculateRoadDistance(deviceList,latitude,longitude);
		args.putParcelableArrayList(
				DelegateDeviceAPI.BackgroundMethods.VEHICLE_LIST_PARAM,
				deviceList);
		
		// A null or empty server result leaves the previous cache in place; otherwise the key is
		// cleared and then rewritten with the new list.
		if (deviceList != null && deviceList.size() > 0) {
			deleteNearByVehicles();
			storeNearByVehicles(deviceList);
		}
		
		return null;
	}
	
	/**
	 * Uses Location.distanceTo, which measures between two points over the earth's ellipsoid, not
	 * along roads; the meters are divided by 1000, so 2500 m is stored as 2.5 km. A null list is
	 * returned as null.
	 */
	private ArrayList<Device> calculateRoadDistance(
			ArrayList<Device> deviceList, double latitude, double longitude) {
		System.out
				.println("In EmployeeBGService reference loc: lat: " + latitude
						+ "lon: " + longitude);

		Location location = new Location("source");
		location.setLatitude(latitude);
		location.setLongitude(longitude);

		// One destination Location is reused for every device; only its latitude and longitude are
		// reset on each pass.
		Location destinationLocation = new Location("destination");
		Device device = null;
		if(deviceList != null){
			for (Iterator<Device> iterator = deviceList.iterator(); iterator
					.hasNext();) {
				device = iterator.next();
				destinationLocation.setLatitude(device.getLatitude());
				destinationLocation.setLongitude(device.getLongitude());
				System.out.println("In DeviceBGService iterating deviceList latitude:"
						+ device.getLatitude()
						+ "longitude:"
						+ device.getLongitude());
				float distanceInMeters = location.distanceTo(destinationLocation);
				double distanceInKM = distanceInMeters/(double)1000;
				System.out.println("In DeviceBGService calculated distance in meters:"+
						 distanceInMeters+" in KM: "+distanceInKM);
				device.setCalculatedDistance(distanceInKM);
			}
		}
		
		System.out.println("In DeviceBGService after calculating distance: "+deviceList);
		return deviceList;
	}

	/**
	 * Serializes the whole list with Gson into one string under the vehicles key. The preferences
	 * are the app's default ones wrapped in ObscuredSharedPreferences, and deleteNearByVehicles
	 * wraps them the same way so both touch the same entry.
	 */
	public static void storeNearByVehicles(List<Device> vehiclesList) {

		SharedPreferences mPrefs = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Gson gson = new GsonBuilder().create();

		final String vehicles = gson.toJson(vehiclesList);
		SharedPreferences.Editor prefsEditor = mPrefs.edit();
		prefsEditor.putString("vehicles", vehicles);
		prefsEditor.commit();

	}

	/**
	 * Clears by storing an empty string under vehicles rather than removing the key, so the key
	 * stays present.
	 */
	public static void deleteNearByVehicles() {
		SharedPreferences mPrefs = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		SharedPreferences.Editor prefsEditor = mPrefs.edit();
		prefsEditor.putString("vehicles", "");
		prefsEditor.commit();

	}

	/**
	 * Missing ids default to -1. If the server call throws, EXCEPTION_RESULT_EXTRA is set to
	 * ERR_NO_DEVICE_ASSOCIATION and a null list is still put under DEVICE_INFO_USING_LABEL, so the
	 * error entry has to be checked first.
	 */
	private String getDeviceByLabel(Bundle args) {
		ArrayList<Device> deviceDetail = null;
		long resourceid = args.getLong(
				DelegateDeviceAPI.BackgroundMethods.RESOURCE_ID_PARAM,
				-1L);

		long deviceID = args.getLong(
				DelegateDeviceAPI.BackgroundMethods.DEVICE_ID_PARAM,
				-1L);

		String deviceLabel = args
				.getString(DelegateDeviceAPI.BackgroundMethods.DEVICE_LABEL_PARAM);

		try {
			deviceDetail = getServerAPI().getDeviceDetail(deviceLabel,
					deviceID, resourceid);
		} catch (Exception e) {
			e.printStackTrace();
			args.putSerializable("EXCEPTION_RESULT_EXTRA",
					"ERR_NO_DEVICE_ASSOCIATION");
		}

		Log.d("INDUS", "DeviceBGService.getDeviceByLabel::deviceDetail = ["
				+ deviceDetail + "]");
		args.putParcelableArrayList(
				DelegateDeviceAPI.BackgroundMethods.DEVICE_INFO_USING_LABEL,
				deviceDetail);
		return null;
	}

	private String getNearestDeviceIds(Bundle args) {
		double latitude = args
				.getDouble(DelegateDeviceAPI.BackgroundMethods.LATITUDE_PARAM);
		double longitude = args
				.getDouble(DelegateDeviceAPI.BackgroundMethods.LONGITUDE_PARAM);
		int maxDistance = args
				.getInt(DelegateDeviceAPI.BackgroundMethods.MAX_DISTANCE_PARAM);
		// Null when the caller sent no history ids; the array goes to the server unchanged.
		long deviceIdList[] = args
				.getLongArray(DelegateDeviceAPI.BackgroundMethods.DEVICE_ID_LIST_FROM_HISTROY);
		ArrayList<Device> deviceList = getServerAPI().getNearbyDeviceIds(
				latitude, longitude, maxDistance, deviceIdList);
		args.putParcelableArrayList(
				DelegateDeviceAPI.BackgroundMethods.DEVICE_NEARBY_LIST_PARAM,
				deviceList);
		return null;
	}

	private String getDeviceDetailsByIds(Bundle args) {
		ArrayList<String> deviceIdList = args
				.getStringArrayList(DelegateDeviceAPI.BackgroundMethods.DEVICE_ID_LIST);
		ArrayList<Device> deviceList = getServerAPI().getNearbyDeviceLabels(
				deviceIdList);
		args.putParcelableArrayList(
				DelegateDeviceAPI.BackgroundMethods.DEVICE_DETAIL_LIST_PARAM,
				deviceList);
		return null;
	}

	private String getDeviceDetailBySearchString(Bundle args) {
		String searchString = args
				.getString(DelegateDeviceAPI.BackgroundMethods.SEARCH_STRING);
		ArrayList<Device> deviceList = getServerAPI().getSearchDeviceIds(
				searchString);
		System.out
				.println("FSMTechnicianApp:I BGService deviceList:"
						+ deviceList.toString());
		args.putParcelableArrayList(
				DelegateDeviceAPI.BackgroundMethods.DEVICE_SEARCH_LIST_PARAM,
				deviceList);
		return null;
	}

	private String associateDevice(Bundle args) {
		String criteriaResponseString = null;
		String userID = args
				.getString(DelegateDeviceAPI.BackgroundMethods.EMPLOYEE_ID);
		String vehicleID = args
				.getString(DelegateDeviceAPI.BackgroundMethods.DEVICE_LABEL);
		// getBoolean yields false when ASS_ASCTD is absent; the value is boxed here and unboxed
		// again for the server call.
		Boolean isAssociated = args
				.getBoolean(DelegateDeviceAPI.BackgroundMethods.ASS_ASCTD);
		criteriaResponseString = getServerAPI().associateDevice(userID,
				vehicleID, isAssociated);

		args.putString(
				DelegateDeviceAPI.BackgroundMethods.ASSOCIATE_RESPONSE,
				criteriaResponseString);

		return null;
	}

	private String checkDeviceAvailabilityByBarcode(Bundle args) {
		String criteriaResponseString = null;
		String fleetVendorId = args
				.getString(DelegateDeviceAPI.BackgroundMethods.BARCODE_SCAN_TEXT_TYPE);
		String vehicleLabelID = args
				.getString(DelegateDeviceAPI.BackgroundMethods.BARCODE_SCAN_TEXT);
		criteriaResponseString = getServerAPI()
				.checkDeviceAvailabilityByBarcode(fleetVendorId, vehicleLabelID);

		args.putString(
				DelegateDeviceAPI.BackgroundMethods.RESPONSE_DEVICE_AVAILABILITY_BARCODE,
				criteriaResponseString);

		return null;
	}

	/**
	 * The server's boolean result is dropped; only an exception is recorded, as SYSTEM_ERROR under
	 * EXCEPTION_RESULT_EXTRA.
	 */
	private String setDeviceTimeZone(Bundle args) {

		String wsFleetDeviceID = args
				.getString(DelegateDeviceAPI.BackgroundMethods.DEVICE_TID_PARAM);
		String wsDeviceCurrentTimeZoneID = args
				.getString(DelegateDeviceAPI.BackgroundMethods.DEVICE_CURRTIMEZONE_PARAM);
		String wsDeviceNewTimeZoneID = args
				.getString(DelegateDeviceAPI.BackgroundMethods.DEVICE_NEWTIMEZONE_PARAM);
		try {
			getServerAPI().setDeviceTimeZone(wsFleetDeviceID,
					wsDeviceCurrentTimeZoneID, wsDeviceNewTimeZoneID);
		} catch (Exception e) {
			e.printStackTrace();
			args.putSerializable("EXCEPTION_RESULT_EXTRA",
					"SYSTEM_ERROR");
		}
		return null;
	}

	/**
	 * Creates the server API on first use and keeps it; if construction throws, null is returned
	 * and the next call tries again.
	 */
	public ServerDeviceAPI getServerAPI() {
		if (serverDeviceAPI == null)
			try {
				serverDeviceAPI = new ServerDeviceAPI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return serverDeviceAPI;
	}

}

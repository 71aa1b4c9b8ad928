/*
 * Contract for device lookups, time-zone changes and association, implemented by ServerDeviceAPI;
 * each list method returns Device objects that DeviceBGService puts into the caller's Bundle.
 */
package com.welvavex.fsm.fieldmaster.service.device;

import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.fieldmaster.service.device.to.Organization;

import java.util.ArrayList;

public interface DeviceAPI {
    ArrayList<Device> getNearbyDeviceIds(double latitude,double longitude,int maxMilesToSearch, long[] deviceIdsInRecentHistory);

    ArrayList<Device> getDevices(double latitude, double longitude, int maxMilesToSearch, ArrayList<Organization> orgIdList);

    ArrayList<Device> getSearchDeviceIds(String searchString);
    ArrayList<Device> getNearbyDeviceLabels(ArrayList<String> deviceIdList);

	/**
	 * Only this method and setDeviceTimeZone declare checked exceptions; DeviceBGService turns
	 * them into an EXCEPTION_RESULT_EXTRA entry.
	 */
	ArrayList<Device> getDeviceDetail(String deviceLabel, long vehicleId, long userId)throws Exception;

	boolean setDeviceTimeZone(String fleetDeviceId, String oldTimezoneID,
			String newTimezoneID)throws Exception;

	String associateDevice(String employeeID, String vehicleID, boolean isAssociate);
	String checkDeviceAvailabilityByBarcode(String fleetVendorId, String vehicleLabelID);
}

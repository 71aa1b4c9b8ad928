/*
 * Tests the device delegate's server lookups and its local association history against the
 * StubServer. The server-backed calls follow one pattern: queue a call on a delegate bound to
 * ACTION, then run it with runForResult, which returns the one broadcast bundle. The tests then
 * read Device parcelables or the server's data maps. The last two tests use
 * DeviceContentProviderHelper and Device directly, with no service round trip.
 */
package com.welvavex.fsm.fieldmaster.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.device.DelegateDeviceAPI;
import com.welvavex.fsm.fieldmaster.service.device.DelegateDeviceAPI.BackgroundMethods;
import com.welvavex.fsm.fieldmaster.service.device.DeviceContentProviderHelper;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.fieldmaster.service.device.to.DeviceAssociation;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DeviceTest extends DataServiceTest {

    /**
     * Maps a parcelable list in the result bundle to device labels in the order the bundle gives
     * them, so the tests can assert both the contents and the ordering.
     */
    private List<String> labels(Bundle result, String key) {
        List<String> r = new ArrayList<>();
        for (Object d : result.getParcelableArrayList(key)) r.add(((Device) d).getDeviceLabel());
        return r;
    }

    @Test
    public void vehiclesAreLookedUpAndAssociated() {
        DelegateDeviceAPI api = DelegateDeviceAPI.getInstance(ACTION);
        api.getDeviceDetail("VAN-02", 5002, 1002);
        Device van = (Device) runForResult().getParcelableArrayList(BackgroundMethods.DEVICE_INFO_USING_LABEL).get(0);
        assertEquals("veh-02", van.getTrackerID());
        assertEquals("America/Denver", van.getTimezone());

        // Moves the device from one time zone to another, then checks the stored timezone in the
        // server's vehicleAttributes map, keyed by tracker id.
        api.setDeviceTZ("veh-02", "America/Denver", "America/Chicago");
        assertNull(runForResult().get("EXCEPTION_RESULT_EXTRA"));
        assertEquals("America/Chicago", ((Map<?, ?>) ((Map<?, ?>) server.data().get("vehicleAttributes")).get("veh-02")).get("timezone"));

        // The search text is lower case while the seeded labels are upper case, and six matches
        // are expected.
        api.getDeviceDetailBySearchString("van-0");
        assertEquals(6, labels(runForResult(), BackgroundMethods.DEVICE_SEARCH_LIST_PARAM).size());
        // The list is compared exactly, order included. Devices near the point come first and the
        // device whose id was passed in the array comes last, as VAN-07.
        api.getNearbyDeviceIds(39.742, -104.9915, 1, new long[]{5007});
        assertEquals(List.of("VAN-03", "PH-1001", "VAN-02", "VAN-07"), labels(runForResult(), BackgroundMethods.DEVICE_NEARBY_LIST_PARAM));

        // After associating, the server's vehicle row for the truck carries the employee's tId.
        // The barcode lookup that follows must then mention that truck.
        api.associateDevice("EMP004", "TRUCK-09", true);
        assertEquals("success", runForResult().getString(BackgroundMethods.ASSOCIATE_RESPONSE));
        assertEquals("emp-1004", find("vehicles", "tId", "veh-09").get("employeeTId"));
        api.checkDeviceAvailabilityByBarcode("serialNumber", "3HAMMAAR9KL20009");
        assertTrue(runForResult().getString(BackgroundMethods.RESPONSE_DEVICE_AVAILABILITY_BARCODE).contains("TRUCK-09"));
    }

    @Test
    public void askedVehiclesAreResolvedWhenNoneIsNearby() {
        // No seeded device lies near latitude and longitude 0, so the result holds only the device
        // whose id was passed explicitly.
        DelegateDeviceAPI.getInstance(ACTION).getNearbyDeviceIds(0, 0, 1, new long[]{5007});
        assertEquals(List.of("VAN-07"), labels(runForResult(), BackgroundMethods.DEVICE_NEARBY_LIST_PARAM));
    }

    @Test
    public void vehicleAssociationHistoryIsKept() {
        // The row is inserted with a start date and no end date. updateEndAssociation then sets an
        // end date on it without adding a row, so there is still exactly one row and it has a
        // positive end time.
        DeviceContentProviderHelper history = new DeviceContentProviderHelper();
        Device van = new Device();
        van.setDeviceId(5003);
        van.setDeviceLabel("VAN-03");
        van.setResourceId(1003);
        van.setDriverInfo("Bianca Liu");
        DeviceAssociation association = new DeviceAssociation();
        association.setDevice(van);
        association.setAssociationStartDate(new Date());
        history.insert(association);

        history.updateEndAssociation();
        List<DeviceAssociation> all = history.queryAll();
        assertEquals(1, all.size());
        assertEquals("VAN-03", all.get(0).getDevice().getDeviceLabel());
        assertTrue(all.get(0).getAssociationEndDate().getTime() > 0);
    }

    @Test
    public void distanceFromTheCurrentPositionIsInKilometres() {
        // One degree of latitude at the same longitude gives about 111.19 km, matching a
        // great-circle distance on a 6371 km sphere, within the 0.01 tolerance. setCurLatitude and
        // setCurLongitude are static, so this current position stays in place for later tests.
        Device van = new Device();
        van.setLatitude(40.0);
        van.setLongitude(-105.0);
        Device.setCurLatitude(39.0);
        Device.setCurLongitude(-105.0);
        assertEquals(111.19, van.getDistanceInKm(), 0.01);
    }
}

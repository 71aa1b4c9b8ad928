/*
 * Tests the timesheet delegate, which records events locally and posts them to the StubServer.
 * When the network is up, recording starts a service that posts on its own thread, so the tests
 * wait with await. When offline, the events wait for the sync adapter, which runRequestedSync
 * drives. A pull through syncTimeSheetDefinition stores event definitions in their own preferences
 * and replaces the local events with the server's. Events that have not been posted yet survive
 * the pull, and a failed pull leaves the stored events as they were.
 */
package com.welvavex.fsm.fieldmaster.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.timesheet.DelegateTimeSheetAPI;
import com.welvavex.fsm.fieldmaster.service.timesheet.TimeSheetSyncService;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.TimeSheet;
import com.welvavex.fsm.supervisor.testing.Host;

import org.junit.Test;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TimesheetTest extends DataServiceTest {

    /**
     * Builds an event for person 1002 and sensor 5002 with one start attribute. The caller sets
     * the definition id and the start time.
     */
    private TimeSheet newEvent(int definition, Date start) {
        TimeSheet t = new TimeSheet();
        t.setEventDefinitionId(definition);
        t.setEventOccuredStartDt(start);
        t.setPersonId(1002);
        t.setSensorId(5002);
        t.getStartAttributes().put(3001, "Started at the depot");
        return t;
    }

    @Test
    public void eventIsRecordedWithItsGpsFixPostedAndSoftDeletedOnServerThenLocally() throws Exception {
        // With location permission granted and a last known GPS location set, the recorded event
        // takes its start coordinates from this LocationManager. DataServiceTest clears the
        // GPSTracker singleton so that an earlier test's manager isn't used.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.7508);
        fix.setLongitude(-104.9966);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        DelegateTimeSheetAPI api = DelegateTimeSheetAPI.getInstance();

        // The post runs on a thread of the service's own, so the test waits for the unsynced list
        // to empty, for up to ten seconds, before reading the stored row.
        api.updateTimeSheetDetail(newEvent(2015, new Date()));
        Host.runStartedServices();
        await(() -> api.getUnSyncedDataAsList().isEmpty());
        TimeSheet stored = api.getAllTimeSheetDetails().get(0);
        assertEquals(39.7508, stored.getStartLatitude(), 1e-6);
        // The server event is found by the local eventUUID; the first eventData entry carries the
        // start coordinates.
        Map<String, Object> posted = find("events", "eventId", stored.getEventUUID());
        Map<?, ?> start = (Map<?, ?>) ((List<?>) posted.get("eventData")).get(0);
        assertEquals(-104.9966, ((Number) start.get("longitude")).doubleValue(), 1e-6);

        // Deleting posts a second event containing a deleted key, and the server drops its record.
        // The local row is removed only after that, which is why there is a second wait.
        api.deleteTimeSheetDetail(stored);
        Host.runStartedServices();
        await(() -> api.getAllTimeSheetDetails().isEmpty());
        assertNull(find("events", "eventId", stored.getEventUUID()));
        assertTrue(server.posted("events").get(1).containsKey("deleted"));
    }

    @Test
    public void queriesFilterByDateDefinitionAndDeletion() {
        DelegateTimeSheetAPI api = DelegateTimeSheetAPI.getInstance();
        // Worked case for definition 2015 in the window from now minus 4 h to now plus 1 h. The
        // old event started 30 h ago, the other event has definition 1012, and the deleted one is
        // excluded, so only the running event started one hour ago matches.
        long now = System.currentTimeMillis(), hour = 3_600_000L;
        TimeSheet old = newEvent(2015, new Date(now - 30 * hour));
        old.setEventOccuredEndDt(new Date(now - 25 * hour));
        TimeSheet running = newEvent(2015, new Date(now - hour));
        TimeSheet other = newEvent(1012, new Date(now - 2 * hour));
        TimeSheet deleted = newEvent(2015, new Date(now - 3 * hour));
        deleted.setDeleteStatus(1);
        for (TimeSheet t : new TimeSheet[]{old, running, other, deleted}) api.updateTimeSheetDetailWithSyncStatus(t);

        List<TimeSheet> recent = api.getTimeSheetDetailsByDate(new int[]{2015}, new Date(now - 4 * hour), new Date(now + hour));
        assertEquals(1, recent.size());
        assertEquals(now - hour, recent.get(0).getEventOccuredStartDt().getTime());
        // From 31 h ago to now, only the old event has an end date, so one complete event is
        // found.
        assertEquals(1, api.getTimeSheetDetailsByDateCompleteEvents(new int[]{2015}, new Date(now - 31 * hour), new Date(now), 0).size());
        // Three matches across both definitions shows deleted rows are left out here, while the
        // unsynced list below still counts all four.
        assertEquals(3, api.getTimeSheetDetailsByEventDefinition(new int[]{2015, 1012}).size());
        assertEquals(4, api.getUnSyncedDataAsList().size());
    }

    @Test
    public void syncAdapterPostsEventsRecordedOffline() throws Exception {
        // With no active network, recording starts no service at all, which is why
        // runStartedServices returns 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DelegateTimeSheetAPI api = DelegateTimeSheetAPI.getInstance();
        TimeSheet t = newEvent(1012, new Date(System.currentTimeMillis() - 3_600_000L));
        t.setEventOccuredEndDt(new Date());
        api.updateTimeSheetDetail(t);
        assertEquals(0, Host.runStartedServices());

        DelegateTimeSheetAPI.invokeSyncAdapter();
        // The sync adapter posts the offline event and sets its sync status to 1. Because the
        // event has both a start and an end, the server record holds two eventData entries.
        runRequestedSync(TimeSheetSyncService.class, DelegateTimeSheetAPI.AUTHORITY);
        TimeSheet synced = api.getAllTimeSheetDetails().get(0);
        assertEquals(1, synced.getSyncStatus());
        assertEquals(2, ((List<?>) find("events", "eventId", synced.getEventUUID()).get("eventData")).size());
    }

    @Test
    public void pullStoresDefinitionsAndTheLastSevenDaysOfEvents() {
        // The pull stores definitions in the eventDefinitions preferences, keeping "Work Shift"
        // and leaving out "Lunch". It writes eight server events locally, all with sync status 1,
        // and one of them has definition 1014.
        DelegateTimeSheetAPI.getInstance(ACTION).syncTimeSheetDefinition(77, 1002);
        assertNull(runForResult().get("EXCEPTION_RESULT_EXTRA"));

        String definitions = new ObscuredSharedPreferences(app, app.getSharedPreferences("eventDefinitions", Context.MODE_PRIVATE))
                .getString("eventDefinition", "");
        assertTrue(definitions.contains("Work Shift") && !definitions.contains("Lunch"));
        List<TimeSheet> local = DelegateTimeSheetAPI.getInstance().getAllTimeSheetDetails();
        assertEquals(8, local.size());
        for (TimeSheet t : local) assertEquals(1, t.getSyncStatus());
        assertEquals(1, DelegateTimeSheetAPI.getInstance().getTimeSheetDetailsByEventDefinition(new int[]{1014}).size());
    }

    @Test
    public void pullKeepsEventsNotYetPosted() {
        DelegateTimeSheetAPI api = DelegateTimeSheetAPI.getInstance();
        // The first pull gives eight synced events. One of them is then given an end time and
        // marked unsynced, and a new unsynced event is added.
        DelegateTimeSheetAPI.getInstance(ACTION).syncTimeSheetDefinition(77, 1002);
        assertNull(runForResult().get("EXCEPTION_RESULT_EXTRA"));
        TimeSheet ended = api.getAllTimeSheetDetails().get(0);
        Date end = new Date();
        ended.setEventOccuredEndDt(end);
        ended.setSyncStatus(0);
        api.updateTimeSheetDetailWithSyncStatus(ended);
        api.updateTimeSheetDetailWithSyncStatus(newEvent(2015, new Date()));

        DelegateTimeSheetAPI.getInstance(ACTION).syncTimeSheetDefinition(77, 1002);
        assertNull(runForResult().get("EXCEPTION_RESULT_EXTRA"));
        // After the second pull there are nine rows and both unsynced ones are kept. The edited
        // event appears once and keeps its local end time rather than the server's copy.
        assertEquals(9, api.getAllTimeSheetDetails().size());
        assertEquals(2, api.getUnSyncedDataAsList().size());
        int copies = 0;
        for (TimeSheet t : api.getAllTimeSheetDetails()) {
            if (ended.getEventUUID().equals(t.getEventUUID())) {
                copies++;
                assertEquals(end, t.getEventOccuredEndDt());
            }
        }
        assertEquals(1, copies);
    }

    @Test
    public void pullThatTheServerFailsKeepsTheStoredEvents() {
        DelegateTimeSheetAPI api = DelegateTimeSheetAPI.getInstance();
        DelegateTimeSheetAPI.getInstance(ACTION).syncTimeSheetDefinition(77, 1002);
        assertNull(runForResult().get("EXCEPTION_RESULT_EXTRA"));
        int stored = api.getAllTimeSheetDetails().size();
        // Replacing the server's events with a string makes the next pull fail. A broadcast still
        // arrives for runForResult, and the local event count stays the same.
        server.data().put("events", "unreadable");
        DelegateTimeSheetAPI.getInstance(ACTION).syncTimeSheetDefinition(77, 1002);
        runForResult();
        assertEquals(stored, api.getAllTimeSheetDetails().size());
    }

    @Test
    public void addressHelpersGeocodeThroughTheServer() {
        DelegateTimeSheetAPI api = DelegateTimeSheetAPI.getInstance(ACTION);
        // Reverse geocoding goes through the server and is checked case-insensitively by
        // upper-casing the returned address.
        api.getLocationUpdate(39.7508, -104.9966, false);
        assertTrue(runForResult().getString(DelegateTimeSheetAPI.BackgroundMethods.LOCATION_UPDATE_RETURNPARAM).toUpperCase().contains("1701 WYNKOOP ST"));

        com.welvavex.fsm.fieldmaster.service.timesheet.to.AddressForTask address = new com.welvavex.fsm.fieldmaster.service.timesheet.to.AddressForTask();
        address.setStreet("1701 Wynkoop St");
        address.setCity("Denver");
        address.setCountryCode("US");
        // Forward geocoding of the street address returns a string containing the latitude, and
        // the free-text search returns matching addresses.
        api.getGeoAddress(address);
        assertTrue(runForResult().getString(DelegateTimeSheetAPI.BackgroundMethods.GEO_ADDRESS_RESULT_PARAM).contains("39.75"));

        api.getAddressSearchResults("Union Station Denver");
        Bundle search = runForResult();
        assertTrue(search.getString(DelegateTimeSheetAPI.BackgroundMethods.ADDRESS_SERACH_RESULT_PARAM).contains("Wynkoop"));
    }
}

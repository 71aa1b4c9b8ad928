/*
 * Robolectric tests for the supervisor's alerts screen. Each test logs in, edits or adds alert
 * records in the server's "alerts" list, and then opens the alerts screen from the launcher. It
 * then checks the grouped list, the details pane, the map marker and circle, or the toast shown
 * for an alert without an address. Because the screen reads the records when it opens, edits must
 * come before openAlerts. tapRow searches only the rows laid out as children, and the 2000dp-tall
 * configuration gives the list room to lay out every row. tearDown resets the server so one test's
 * edits never reach the next.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.fragment.AlertsMapFragment;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AlertsActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The login returns the server handle whose lists the tests edit.
        server = Home.logIn();
    }

    @After
    public void tearDown() {
        server.reset();
    }

    /**
     * Returns the live record rather than a copy, so a put on it changes what the screen later
     * fetches; an unknown id fails the test with that id as the message.
     */
    private Map<String, Object> alert(long id) {
        // The id is read through Number so that both Integer and Long ids compare as longs.
        for (Map<String, Object> a : server.list("alerts")) if (((Number) a.get("alertId")).longValue() == id) return a;
        throw new AssertionError(id);
    }

    private static AlertsActivity openAlerts() throws Exception {
        LauncherActivity home = Home.launch();
        Home.pollAlerts();
        // The poll runs before the tap, so the alerts are in place when the screen opens.
        return Home.tap(home, R.id.rl_alerts);
    }

    /** Taps the alert row that shows this device label. */
    private static void tapRow(AlertsActivity alerts, String device) throws Exception {
        ExpandableListView list = alerts.findViewById(R.id.alert__list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.tvDeviceName);
            if (label != null && label.getText().toString().equals(device)) {
                // The position is the child index plus the first visible position: with position 3
                // at the top, the second child (i = 1) is clicked as position 4.
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                // Idling, running the services the click started and settling are all needed
                // before the details pane shows the fetched values.
                Host.idle();
                Host.runStartedServices();
                Home.settle();
                return;
            }
        }
        throw new AssertionError("no row " + device);
    }

    private static String text(AlertsActivity alerts, int id) {
        return ((TextView) alerts.findViewById(id)).getText().toString();
    }

    private static GoogleMap showMap(AlertsActivity alerts) throws Exception {
        shadowOf(alerts).clickMenuItem(R.id.action_alert);
        // Several rounds are run because work finished in one round can start another service; the
        // final settle lets the map fragment attach before it is read.
        for (int i = 0; i < 3; i++) {
            Home.settle();
            Host.runStartedServices();
        }
        Home.settle();
        return ((SupportMapFragment) alerts.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
    }

    @Test
    public void listGroupedByTypeNewestFirst() throws Exception {
        // Adds a second SPEED alert, for a different device, so the SPEED group holds two rows
        // whose order can be checked.
        server.list("alerts").add(Map.of("alertId", 1L, "name", "Speeding", "type", "SPEED", "value", "70 mph",
                "location", "200 E Colfax Ave, Denver, CO 80203", "criteria", "Over 65 mph", "deviceLabel", "VAN-03", "min", -5L));
        AlertsActivity alerts = openAlerts();
        assertEquals("Alerts", text(alerts, R.id.textViewActionBarTitle));
        List<String> shown = Screens.texts(alerts.findViewById(R.id.alert__list));
        // Groups appear in type order, each header followed by device/name pairs; the added VAN-03
        // alert comes before VAN-02 inside SPEED. Texts containing four digits in a row are left
        // out of this list because they vary.
        assertEquals(List.of("BRAKE", "VAN-07", "Harsh braking", "IDLE", "VAN-04", "Idling", "LANDMARK", "VAN-03", "Landmark entry",
                "SPEED", "VAN-03", "Speeding", "VAN-02", "Speeding"), shown.stream().filter(t -> !t.matches(".*\\d{4}.*")).toList());
        // Exactly five texts contain four digits in a row, one for each of the five alert rows
        // listed above.
        assertEquals(5, shown.stream().filter(t -> t.matches(".*\\d{4}.*")).count());
    }

    @Test
    public void detailsFetchTheEmployeeNotStoredYet() throws Exception {
        // The criteria text is edited here, so the criteria shown below can only have come from
        // this test's value.
        alert(1).put("criteria", "Speed over 65 mph");
        AlertsActivity alerts = openAlerts();
        tapRow(alerts, "VAN-02");
        assertEquals("Alert Details", text(alerts, R.id.textViewActionBarTitle));
        assertEquals("SPEED", text(alerts, R.id.tv_alert_type_value));
        assertEquals("Speeding", text(alerts, R.id.tv_alert_name));
        assertEquals("72 mph", text(alerts, R.id.tv_alert_value_value));
        assertEquals("1701 Wynkoop St, Denver, CO 80202", text(alerts, R.id.tv_alert_location_value));
        assertEquals("Max speed over 65 mph", text(alerts, R.id.tv_alert_criteria_value));
        // The employee is not stored on the device before this tap, so a filled-in name shows that
        // the details pane fetched it.
        assertEquals("Morgan, Alex", text(alerts, R.id.employeeName));
        alerts.findViewById(R.id.callPic).performClick();
        // Tapping the call icon starts a dial activity whose data is a tel: URI built from the
        // employee's phone number.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:+1 303 555 0112", dial.getDataString());
    }

    @Test
    public void mapShowsTheGeocodedAddress() throws Exception {
        AlertsActivity alerts = openAlerts();
        tapRow(alerts, "VAN-04");
        GoogleMap map = showMap(alerts);
        assertEquals("Alert Location", text(alerts, R.id.textViewActionBarTitle));
        Marker marker = map.getMarkers().get(0);
        assertEquals(39.762, marker.getPosition().latitude, 1e-6);
        assertEquals(-105.023, marker.getPosition().longitude, 1e-6);
        // An alert that is not a landmark alert gets the default marker icon.
        assertEquals(R.drawable.ic_alert_default, marker.getIcon().getResourceId());
    }

    @Test
    public void landmarkAlertShowsItsLandmarkByName() throws Exception {
        // An "Arrival" value selects the arrival icon, and a parenthesised name before the address
        // leads to the single 650 m circle checked below.
        alert(4).put("value", "Arrival");
        alert(4).put("location", "(Central Depot), 1550 Market St, Denver, CO 80202");
        AlertsActivity alerts = openAlerts();
        tapRow(alerts, "VAN-07");
        GoogleMap map = showMap(alerts);
        assertEquals(R.drawable.ic_alert_arrival, map.getMarkers().get(0).getIcon().getResourceId());
        assertEquals(39.7475, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(1, map.getCircles().size());
        assertEquals(650.0, map.getCircles().get(0).getRadius(), 1e-6);
    }

    @Test
    public void anAlertWithNoLocationSaysSo() throws Exception {
        // A location made only of a parenthesised name has no address, so asking for the map must
        // fail.
        alert(2).put("location", "(South Yard)");
        AlertsActivity alerts = openAlerts();
        tapRow(alerts, "VAN-04");
        // Only one settle and no service run are done here, because no map is expected to load.
        shadowOf(alerts).clickMenuItem(R.id.action_alert);
        Home.settle();
        assertEquals("There is no location address for this alert", ShadowToast.getTextOfLatestToast());
        assertNull(alerts.getSupportFragmentManager().findFragmentById(R.id.mapFragment));
        // The info fragment stays in the container after the failed request.
        assertTrue(alerts.getSupportFragmentManager().findFragmentById(R.id.alert_fragment_container) instanceof
                com.welvavex.fsm.supervisor.fragment.AlertInfoFragment);
    }
}

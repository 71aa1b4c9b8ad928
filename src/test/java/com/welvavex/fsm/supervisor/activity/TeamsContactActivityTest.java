/*
 * Drives TeamsContactActivity in Robolectric against a StubServer seeded with employees, after
 * logging in the seeded supervisor account. The tests cover the alphabetical list, search, paging,
 * organisation filtering, the nearest tab, the map and its popups, the details pane, and the audit
 * and locate modes. Each test calls open with a "mode" extra, then moves work forward with Host:
 * runStartedServices executes the service starts the screen recorded, and idle drains the main
 * looper so result broadcasts reach the views. Lists are measured and laid out by hand in list(),
 * because only then do child rows exist.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.fragment.EmployeeInfoFragment;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.polidea.treeview.demo.TreeViewListDemo;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/** The team contacts jobs through the real screens, against the stand-in server, logged in as the seeded supervisor. */
@RunWith(RobolectricTestRunner.class)
public class TeamsContactActivityTest {
    /**
     * Tests edit this server's seeded "employees" list before open or before a refresh to change
     * what the next fetch returns; tearDown resets it after every test.
     */
    private StubServer server;
    private ActivityController<TeamsContactActivity> controller;
    /**
     * Set only by open, so each test must call open before touching the screen.
     */
    private TeamsContactActivity activity;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The host name must be stored in the obscured "region_pref" preferences before
        // authenticateUser, so the login request goes to StubServer.HOST.
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        // A null return is what this login reports on success, so any non-null value fails the
        // set-up before a screen is built.
        assertEquals(null, ServiceHelper.authenticateUser("dana.reyes", "Super#2026"));
        // Nulls the static mLocationManager through reflection, so a manager left by an earlier
        // test is not carried into this one.
        Field single = SupervisorLocationManager.class.getDeclaredField("mLocationManager");
        single.setAccessible(true);
        single.set(null, null);
        // Granted up front so location requests the screen makes are allowed, which locate()
        // depends on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // searchValue is static, so a query typed in one test would otherwise still filter the
        // list in the next.
        TeamContactActivityViewHandler.searchValue = "";
    }

    @After
    public void tearDown() {
        server.reset();
    }

    private void open(String mode) {
        // Touch mode is set before the activity is built, so its views start in the same mode a
        // finger-driven device uses.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(TeamsContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeamsContactActivity.class).putExtra("mode", mode)).setup();
        activity = controller.get();
        Host.runStartedServices();
    }

    /**
     * Both wall-clock and elapsed-realtime times are set so the location is complete;
     * simulateLocation hands it to listeners on the shadow LocationManager, and idle runs what
     * they posted.
     */
    private void locate(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Host.idle();
    }

    private ListView list(int id) {
        ListView list = activity.findViewById(id);
        // Exact 480 x 800 px measure and layout make the ListView create child views for its
        // visible rows; getChildAt and the scroll-to-end detection in the paging test both rely on
        // this.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Builds every row through the adapter, not just the laid-out ones, and stops before the
        // footer views, which are not contact rows.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private View details() {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.team_contacts_fragment_container);
        // Fails with an assertion, rather than a null pointer, when no contact's details are
        // showing.
        assertTrue(shown instanceof EmployeeInfoFragment);
        return shown.getView();
    }

    private String detail(int id) {
        return ((TextView) details().findViewById(id)).getText().toString();
    }

    private void type(String text) {
        SearchView search = (SearchView) MenuItemCompat.getActionView(activity.teamContactViewHandler.mMenu.findItem(R.id.default_action_search));
        // The query is set without submitting; advancing the main looper by one second then runs
        // messages posted with a delay up to that long, and the services the query started are run
        // last.
        search.setQuery(text, false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Host.runStartedServices();
    }

    @Test
    public void allContactsAreSortedByNameAndFilteredByTypedText() {
        open("teams_mode");
        List<String> names = texts(list(R.id.team_contacts_list), R.id.employeeName);
        // Eight seeded contacts, sorted by name.
        assertEquals(8, names.size());
        assertEquals("Alex Morgan", names.get(0));
        assertEquals("George Okafor", names.get(7));
        // Copies the seeded record at index 1 under an unused resourceId and a first name that
        // sorts ahead of every other, so after the refresh it must lead the list.
        Map<String, Object> hired = new HashMap<>(server.list("employees").get(1));
        hired.put("resourceId", 4999L);
        hired.put("firstName", "Aaron");
        server.list("employees").add(hired);
        PullToRefreshLayout pull = activity.findViewById(R.id.team_contacts_ptr);
        // startRefresh returns true when a refresh begins; the refetch runs in the next line, and
        // the spinner must have stopped once its result arrived.
        assertTrue(pull.startRefresh());
        Host.runStartedServices();
        assertEquals("Aaron Morgan", texts(list(R.id.team_contacts_list), R.id.employeeName).get(0));
        assertFalse(pull.isRefreshing());
        // Typing narrows the list to the single name containing the text.
        type("li");
        assertEquals(List.of("Bianca Liu"), texts(list(R.id.team_contacts_list), R.id.employeeName));
    }

    @Test
    public void searchWithoutMatchesSaysSo() {
        open("teams_mode");
        type("zzz");
        // With no match the list is hidden (GONE), and the error text view shows the no-results
        // string instead.
        assertEquals(View.GONE, activity.findViewById(R.id.team_contacts_list).getVisibility());
        assertEquals(activity.getString(R.string.no_results_text),
                ((TextView) activity.findViewById(R.id.textView_errorinformation)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPages() {
        // Adds 120 copies with resourceIds 5000 to 5119 and first names Zed000 to Zed119; the zero
        // padding keeps name order equal to number order, and all of them sort after the seed,
        // giving 8 + 120 = 128 rows.
        for (int i = 0; i < 120; i++) {
            Map<String, Object> e = new HashMap<>(server.list("employees").get(1));
            e.put("resourceId", 5000L + i);
            e.put("employeeId", "PAGE" + i);
            e.put("firstName", String.format("Zed%03d", i));
            server.list("employees").add(e);
        }
        open("teams_mode");
        ListView list = list(R.id.team_contacts_list);
        // The first page holds 50 rows.
        assertEquals(50, list.getCount() - list.getFooterViewsCount());
        for (int expected : new int[]{100, 128}) {
            // Selecting the last position and laying out again lets the list see it has reached
            // the end and start the next page; services then fetch it, and a fresh layout shows
            // the new rows: 50 + 50 = 100, then only 28 remain, giving 128.
            list.setSelection(list.getCount() - 1);
            list(R.id.team_contacts_list);
            Host.runStartedServices();
            list = list(R.id.team_contacts_list);
            assertEquals(expected, list.getCount() - list.getFooterViewsCount());
        }
        // Row 127 is the last copy, Zed119, carrying the copied record's last name.
        assertEquals("Zed119 Morgan", texts(list, R.id.employeeName).get(127));
    }

    @Test
    public void pickedOrgsFilterTheList() {
        open("teams_mode");
        shadowOf(activity).clickMenuItem(R.id.action_org_select);
        // Robolectric only records the picker start, so the test builds the picker itself from the
        // captured intent.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<TreeViewListDemo> picker = Robolectric.buildActivity(TreeViewListDemo.class, pick).setup();
        // Runs the service that loads the organisation tree into the picker.
        Host.runStartedServices();
        ListView tree = picker.get().findViewById(R.id.mainTreeView);
        // Lays out the tree so that getChildAt returns rows.
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 800);
        assertEquals("Denver South", ((TextView) tree.getChildAt(2).findViewById(R.id.demo_list_item_description)).getText().toString());
        ((CheckBox) tree.getChildAt(2).findViewById(R.id.demo_list_checkbox)).performClick();
        picker.get().findViewById(R.id.tree_done).performClick();
        // The result carries no data intent, so the filter applied afterwards does not come from
        // the result itself.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        // Runs the refetch; four contacts of the picked organisation remain.
        Host.runStartedServices();
        assertEquals(List.of("Deepa Nair", "Ethan Brooks", "Fiona Walsh", "George Okafor"),
                texts(list(R.id.team_contacts_list), R.id.employeeName));
    }

    @Test
    public void nearestListsTheClosestByRoadDistanceAndIsKeptAfterDetails() {
        open("teams_mode");
        locate(39.7392, -104.9903);
        // Tab 1 is the nearest tab; idle delivers the tab change, and the services then fetch
        // contacts by distance from the location just set.
        activity.teamContactViewHandler.setTabSelected(1);
        Host.idle();
        Host.runStartedServices();
        ListView list = list(R.id.team_contacts_list);
        List<String> names = texts(list, R.id.employeeName);
        assertEquals(6, names.size());
        // The seeded supervisor's own entry comes first.
        assertEquals("Dana Reyes", names.get(0));
        assertEquals("Bianca Liu", names.get(1));
        // The address line shows a distance in miles with one decimal, then " | " and the street
        // address.
        assertTrue(texts(list, R.id.employeeLocateAddress).get(1).matches("\\d+\\.\\d mi \\| 1437 Bannock.*"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.idle();
        assertEquals("Bianca Liu", detail(R.id.employeeName));
        // Going back from details must keep the nearest tab selected and the list in the same
        // order.
        activity.onBackPressed();
        Host.idle();
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals("Dana Reyes", texts(list(R.id.team_contacts_list), R.id.employeeName).get(0));
    }

    @Test
    public void mapShowsTheTeamAndItsPopupOpensDetails() {
        open("teams_mode");
        locate(39.7392, -104.9903);
        // Two idles follow, so messages posted while the first batch runs are also delivered
        // before the map is read.
        shadowOf(activity).clickMenuItem(R.id.action_map);
        Host.idle();
        Host.idle();
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
        assertEquals(9, map.getMarkers().size());
        Marker alex = null;
        // Marker titles are "first, last", while the popup shows "first last".
        for (Marker m : map.getMarkers()) if ("Alex, Morgan".equals(m.getTitle())) alex = m;
        map.performMarkerClick(alex);
        View popup = map.getInfoWindow();
        assertEquals("Alex Morgan", ((TextView) popup.findViewById(R.id.tv_emp_landmark_name)).getText().toString());
        // Tapping the popup arrow starts navigation: a maps URL from the current location (saddr)
        // to the marker's position (daddr).
        tapOnMap(map, alex, popup.findViewById(R.id.rl_emp_landmark_arrow));
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=39.7392,-104.9903&daddr=39.7508,-104.9966", nav.getDataString());
        // My-location recentres the camera on the current location at zoom 16.
        activity.findViewById(R.id.myLocationButton).performClick();
        assertEquals(16, map.getCameraPosition().zoom, 0);
        assertEquals(39.7392, map.getCameraPosition().target.latitude, 1e-6);
        map.performMarkerClick(alex);
        // Tapping the details area of the popup opens the contact in the details fragment.
        tapOnMap(map, alex, map.getInfoWindow().findViewById(R.id.ll_emp_landmark_details));
        Host.idle();
        assertEquals("Alex Morgan", detail(R.id.employeeName));
    }

    @Test
    public void nearestOnTheMapShowsTheClosestWithTheirDistance() {
        open("teams_mode");
        locate(39.7392, -104.9903);
        shadowOf(activity).clickMenuItem(R.id.action_map);
        Host.idle();
        // The tab is switched after the map is shown, so the map redraws with the nearest
        // contacts.
        activity.teamContactViewHandler.setTabSelected(1);
        Host.idle();
        Host.runStartedServices();
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
        Marker bianca = null, own = null;
        for (Marker m : map.getMarkers()) {
            if ("Bianca, Liu".equals(m.getTitle())) bianca = m;
            // The own-location marker is found by its snippet, not its title.
            if (activity.getString(R.string.my_location).equals(m.getSnippet())) own = m;
        }
        assertEquals(7, map.getMarkers().size());
        assertEquals(39.7392, own.getPosition().latitude, 1e-6);
        map.performMarkerClick(bianca);
        String distance = ((TextView) map.getInfoWindow().findViewById(R.id.tv_emp_landmark_distance)).getText().toString();
        // The popup distance is a number with one decimal and no unit.
        assertTrue(distance, distance.matches("\\d+\\.\\d"));
    }

    /** Taps the middle of a view of the open info window where the map shows it: centred above the marker. */
    private void tapOnMap(GoogleMap map, Marker marker, View target) {
        View window = map.getInfoWindow();
        android.graphics.Point p = map.getProjection().toScreenLocation(marker.getPosition());
        // The marker's screen x minus half the window width is the window's left edge; adding the
        // target's left and half its width gives the target's centre.
        float x = p.x - window.getWidth() / 2f + target.getLeft() + target.getWidth() / 2f;
        // The window's bottom sits 59 units above the marker, scaled by display density;
        // subtracting the window height gives its top, and the target's top plus half its height
        // gives the centre.
        float y = p.y - window.getHeight() - 59 * activity.getResources().getDisplayMetrics().density + target.getTop() + target.getHeight() / 2f;
        // The touch goes to the layout that wraps the map, so its own handling maps the position
        // onto the popup's views.
        View wrapper = activity.findViewById(R.id.map_relative_layout);
        long t = SystemClock.uptimeMillis();
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms later at the same point, making a short tap rather than a
        // long press.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void detailsDialAndOpenTheLinkedScreensTheUserMayUse() {
        Context app = RuntimeEnvironment.getApplication();
        // The permissions are written before open, so the details pane reads them when it is
        // built: the safety scorecard is allowed and audit history is not.
        new ObscuredSharedPreferences(app, app.getSharedPreferences("authConfig", Context.MODE_PRIVATE)).edit()
                .putString("authConfig", "{\"viewSafetyScoreCardAccess\":true,\"viewAuditHistoryAccess\":false}").commit();
        open("teams_mode");
        ListView list = list(R.id.team_contacts_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.idle();
        assertEquals("Alex Morgan", detail(R.id.employeeName));
        assertEquals("VAN-02", detail(R.id.employeeLabel));
        details().findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer without placing the call.
        assertEquals("tel:+1 303 555 0112", dial.getDataString());
        // The audit row is hidden because viewAuditHistoryAccess is false.
        assertEquals(View.GONE, details().findViewById(R.id.rl_audit).getVisibility());
        details().findViewById(R.id.rl_driversafety).performClick();
        Intent safety = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welvavex.fsm.fieldmaster.activity.DriverSafetyActivity", safety.getComponent().getClassName());
        // The safety screen gets the contact's employeeId, not its resourceId.
        assertEquals("EMP002", safety.getStringExtra("empId"));
    }

    @Test
    public void auditRowsOpenTheHistoryAndANewAudit() {
        open("audit_mode");
        ListView list = list(R.id.audit_all_list);
        View row = list.getChildAt(0);
        // In audit mode the employee area of a row opens that employee's audit history.
        row.findViewById(R.id.emp_layout).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welvavex.fsm.supervisor.activity.AuditActivity", history.getComponent().getClassName());
        assertEquals("EMP002", history.getStringExtra("employee_id"));
        // The new-audit button of the same row opens audit creation, passing the display name.
        row.findViewById(R.id.new_audit).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welvavex.fsm.supervisor.activity.CreateAuditActivity", create.getComponent().getClassName());
        assertEquals("Alex Morgan", create.getStringExtra("EMPLOYEE_NAME"));
    }

    @Test
    public void locateModeReturnsThePickedPosition() {
        open("locate_near_by_mode");
        ListView list = list(R.id.audit_all_list);
        // In locate mode, tapping a contact finishes the screen with its position instead of
        // opening details.
        list.getChildAt(0).findViewById(R.id.emp_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The position is latitude and longitude joined by a semicolon.
        assertEquals("39.7508;-104.9966", shadowOf(activity).getResultIntent().getStringExtra("reference_location_latlong"));
        assertEquals("1701 Wynkoop St, Denver, CO 80202",
                shadowOf(activity).getResultIntent().getStringExtra("reference_location_address"));
    }

    @Test
    public void locateModeRefusesAContactWithoutPosition() {
        // The record at index 1 is the one shown in the first row; with lat and lon removed,
        // tapping that row leaves the screen open and shows an alert instead of returning a
        // result.
        server.list("employees").get(1).remove("lat");
        server.list("employees").get(1).remove("lon");
        open("locate_near_by_mode");
        list(R.id.audit_all_list).getChildAt(0).findViewById(R.id.emp_layout).performClick();
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

/*
 * Exercises the locate-nearby flow end to end: the chooser collects teams, vehicles, landmark
 * types and a reference point, and LocateActivity lists or maps what it finds. Setup stores the
 * StubServer host, authenticates, clears the cached location manager and builds the chooser.
 * Helpers build each picker from the intent the chooser started, tap its rows, and return to the
 * chooser by pausing and resuming it. Lists are forced through measure and layout at 480x800 so
 * their child views exist before they are read. Background work is pumped with Host.idle and
 * Host.runStartedServices.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.fragment.EmployeeInfoFragment;
import com.welvavex.fsm.supervisor.fragment.VehicleInfoFragment;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.polidea.treeview.demo.TreeViewListDemo;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/** Locate nearby through the real screens against the stand-in server, logged in as the seeded supervisor. */
@RunWith(RobolectricTestRunner.class)
public class LocateNearbyTest {
    private StubServer server;
    /**
     * Built in logIn and used by every helper and test.
     */
    private ActivityController<LocateNearbyChooseActivity> chooser;
    /**
     * Set by locate(); aTeamMemberAsTheReferencePoint assigns results directly and leaves this
     * unset.
     */
    private ActivityController<LocateActivity> shown;
    private LocateActivity results;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The StubServer host is written under HOSTNAME in the "region_pref" preferences, through
        // the ObscuredSharedPreferences wrapper, before authenticating.
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        // The seeded credentials must authenticate with a null return; any other value fails the
        // test and is shown in the message.
        assertEquals(null, ServiceHelper.authenticateUser("dana.reyes", "Super#2026"));
        // Resets the static cached location manager so it binds to this test's Application and its
        // shadow LocationManager.
        Field single = SupervisorLocationManager.class.getDeclaredField("mLocationManager");
        single.setAccessible(true);
        single.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup() runs the chooser through create, start, resume and visible.
        chooser = Robolectric.buildActivity(LocateNearbyChooseActivity.class).setup();
        // Runs the services the chooser started on launch.
        Host.runStartedServices();
    }

    private void here() {
        // Both wall-clock and elapsed-realtime stamps are set to now so the fix counts as current;
        // Host.idle delivers it to the chooser.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.7392);
        fix.setLongitude(-104.9903);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) chooser.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Host.idle();
    }

    @After
    public void tearDown() {
        server.reset();
    }

    /** Opens the landmark type chooser, taps the named types (or "All") and goes back. */
    private void pickTypes(String... names) {
        // The type chooser is started with a plain startActivity, unlike the org pickers, so it is
        // read from getNextStartedActivity.
        chooser.get().findViewById(R.id.landmarks_layout).performClick();
        Intent intent = shadowOf(chooser.get()).getNextStartedActivity();
        ActivityController<LandmarkTypeChooseActivity> picker = Robolectric.buildActivity(LandmarkTypeChooseActivity.class, intent).setup();
        // Lets the picker's type list load before its rows are read.
        Host.runStartedServices();
        ListView list = measured(picker.get().findViewById(android.R.id.list));
        for (String name : names) {
            // "All" taps the all-types label; the row loop below still runs, so a row literally
            // named "All" would also be tapped.
            if (name.equals("All")) picker.get().findViewById(R.id.all_landmarks_text).performClick();
            // getChildAt reaches only rows laid out within the 800-pixel height, so a type further
            // down would not be found.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = (TextView) list.getChildAt(i);
                if (row.getText().toString().equals(name)) row.performClick();
            }
        }
        // No result is sent back; pausing and resuming the chooser stands in for returning to it.
        picker.get().onBackPressed();
        chooser.pause().resume();
    }

    /** Checks the named orgs in the tree picker that the given chooser row opens. */
    private void pickOrgs(int row, String... names) {
        chooser.get().findViewById(row).performClick();
        // The org pickers are started for result, so their intent comes from
        // getNextStartedActivityForResult.
        Intent pick = shadowOf(chooser.get()).getNextStartedActivityForResult().intent;
        ActivityController<TreeViewListDemo> picker = Robolectric.buildActivity(TreeViewListDemo.class, pick).setup();
        Host.runStartedServices();
        ListView tree = measured(picker.get().findViewById(R.id.mainTreeView));
        for (int i = 0; i < tree.getChildCount(); i++) {
            String org = ((TextView) tree.getChildAt(i).findViewById(R.id.demo_list_item_description)).getText().toString();
            // Each row whose description matches one of the names has its checkbox tapped;
            // unmatched names are ignored silently.
            if (List.of(names).contains(org)) tree.getChildAt(i).findViewById(R.id.demo_list_checkbox).performClick();
        }
        picker.get().findViewById(R.id.tree_done).performClick();
        // The picker's own result is never read; the chooser gets only RESULT_OK with a null data
        // intent.
        shadowOf(chooser.get()).receiveResult(pick, Activity.RESULT_OK, null);
        chooser.pause().resume();
    }

    /**
     * Fixes the position first, so the chooser always has a current fix before Locate is tapped.
     */
    private List<String> locate() {
        here();
        chooser.get().findViewById(R.id.btn_locate).performClick();
        Intent intent = shadowOf(chooser.get()).getNextStartedActivity();
        assertEquals(LocateActivity.class.getName(), intent.getComponent().getClassName());
        // Requires LocateActivity as the target, builds it from that exact intent, and runs its
        // fetches before reading rows.
        shown = Robolectric.buildActivity(LocateActivity.class, intent).setup();
        results = shown.get();
        Host.runStartedServices();
        return rows();
    }

    /**
     * Asks the adapter for a view at every position up to getCount, not only laid-out children.
     * Each row adds whichever of the employee, landmark or vehicle labels it has, in that order.
     */
    private List<String> rows() {
        ListView list = measured(results.findViewById(R.id.locateList));
        List<String> texts = new ArrayList<>();
        int[] ids = {R.id.employeeName, R.id.landmarkName, R.id.locate_vehicle_label};
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : ids) if (row.findViewById(id) != null) texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Measures and lays out at exactly 480x800 so a ListView creates its visible children; returns
     * the same view for chaining.
     */
    static <T extends View> T measured(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    @Test
    public void chooserSendsTheChoicesAndTheResultsMergeByDistance() {
        // The distance field starts at 50.
        assertEquals("50", ((TextView) chooser.get().findViewById(R.id.tv_distance_value)).getText().toString());
        pickOrgs(R.id.teams_layout, "Denver North");
        pickOrgs(R.id.vehicles_layout, "Denver North");
        pickTypes("All");
        // Employees, vehicles and landmarks come back interleaved as one list ordered by distance
        // from the simulated fix.
        assertEquals(List.of("Bianca Liu", "VAN-03", "Union Fuel", "Alex Morgan", "VAN-02", "Central Depot", "Highlands Clinic",
                "Carlos Diaz", "VAN-04", "South Yard"), locate());
        Intent sent = results.getIntent();
        // The reference is the fix as "latitude;longitude", and the distance travels as an int
        // extra.
        assertEquals("39.7392;-104.9903", sent.getStringExtra("reference_position"));
        assertEquals(50, sent.getIntExtra("locate_distance_value", 0));
    }

    @Test
    public void nothingChosenOpensTheMap() {
        here();
        chooser.get().findViewById(R.id.btn_locate).performClick();
        Intent map = shadowOf(chooser.get()).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1, map.getIntExtra("map_mode", 0));
        assertEquals("39.7392;-104.9903", map.getStringExtra("location_to_set"));
    }

    @Test
    public void tabsTypedTextAndPullToRefresh() {
        pickOrgs(R.id.teams_layout, "Denver North");
        pickTypes("All");
        locate();
        // Tab 2 lists only the landmarks.
        results.getSupportActionBar().setSelectedNavigationItem(2);
        Host.runStartedServices();
        assertEquals(List.of("Union Fuel", "Central Depot", "Highlands Clinic", "South Yard"), rows());
        // The search view is the action view of a menu item held by the screen's view handler.
        SearchView search = (SearchView) MenuItemCompat.getActionView(results.mLocateViewHandler.mMenu.findItem(R.id.default_action_search));
        // Submit is false, so this filters as typed; lowercase "yard" still matches, leaving one
        // row.
        search.setQuery("yard", false);
        Host.idle();
        assertEquals(List.of("South Yard"), rows());
        search.setQuery("", false);
        // Clears the filter and returns to tab 0, which lists everything.
        results.getSupportActionBar().setSelectedNavigationItem(0);
        Host.runStartedServices();
        // Copies the second seeded landmark under a new id and name so the refresh has a new row
        // to return.
        Map<String, Object> added = new HashMap<>(server.list("landmarks").get(1));
        added.put("id", 399);
        added.put("name", "New Fuel");
        server.list("landmarks").add(added);
        ((PullToRefreshLayout) results.findViewById(R.id.ptr_layout)).startRefresh();
        Host.runStartedServices();
        // The new landmark sits right after the one it copies because it shares that landmark's
        // position.
        assertEquals(List.of("Bianca Liu", "Union Fuel", "New Fuel", "Alex Morgan", "Central Depot", "Highlands Clinic", "Carlos Diaz", "South Yard"), rows());
        results.getSupportActionBar().setSelectedNavigationItem(3);
        // Stopping the screen after choosing tab 3 must store 3 as the saved tab index.
        shown.pause().stop();
        assertEquals(3, SettingsManager.getLocateTabIndex(results));
    }

    private GoogleMap showMap() {
        // Host.idle runs twice before the fragment hands back its map.
        shadowOf(results).clickMenuItem(R.id.action_map);
        Host.idle();
        Host.idle();
        return ((SupportMapFragment) results.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
    }

    /**
     * Returns the first marker with that title; a missing title fails with AssertionError.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError(title + " not among the markers");
    }

    private void tapOnMap(GoogleMap map, Marker marker, View target) {
        // Works out a screen point for a view inside the info window. The window is centred on the
        // marker's projected point and sits above it by its own height plus 59 dp. The target's
        // left and top are summed up its parents to the window. Example: at density 1 with a
        // 200x100 window and a marker at (240, 400), the window's top-left is (140, 241), and the
        // target's half size is added to aim at its centre.
        View window = map.getInfoWindow();
        android.graphics.Point p = map.getProjection().toScreenLocation(marker.getPosition());
        float x = p.x - window.getWidth() / 2f + target.getWidth() / 2f, y = p.y - window.getHeight() - 59 * results.getResources().getDisplayMetrics().density + target.getHeight() / 2f;
        for (View v = target; v != window; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        View wrapper = results.findViewById(R.id.map_relative_layout);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart go through the map's wrapping layout at that point, then
        // idle lets the click run.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle();
    }

    @Test
    public void mapMarkersPopupsAndALongPressToAddALandmark() throws Exception {
        pickOrgs(R.id.teams_layout, "Denver North");
        pickOrgs(R.id.vehicles_layout, "Denver North");
        pickTypes("All");
        locate();
        GoogleMap map = showMap();
        // Eleven markers: one more than the ten rows the same choices produced in the list.
        assertEquals(11, map.getMarkers().size());
        marker(map, "VAN-03");
        // Employee markers use a comma between the two name parts, unlike the list rows.
        marker(map, "Bianca, Liu");
        Marker fuel = marker(map, "Union Fuel");
        map.performMarkerClick(fuel);
        assertEquals("Union Fuel", ((TextView) map.getInfoWindow().findViewById(R.id.tv_emp_landmark_name)).getText().toString());
        // Tapping the details area of the window opens the landmark's details, with the radius
        // shown in feet.
        tapOnMap(map, fuel, map.getInfoWindow().findViewById(R.id.ll_emp_landmark_details));
        assertEquals("Fuel Station", ((TextView) results.findViewById(R.id.tv_landmark_type_value)).getText().toString());
        assertEquals("984 ft", ((TextView) results.findViewById(R.id.tv_radius_value)).getText().toString());
        results.onBackPressed();
        Host.idle();
        Host.idle();
        // After going back the map is fetched from the fragment again rather than reusing the
        // earlier reference.
        map = ((SupportMapFragment) results.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
        int count = map.getMarkers().size();
        map.performMapLongClick(new LatLng(39.7475, -104.9955));
        // The address lookup runs in the background, so this polls up to 100 times at 50 ms, 5 s
        // in all, until a marker appears.
        for (int i = 0; i < 100 && map.getMarkers().size() == count; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        Marker picked = map.getInfoWindowMarker();
        assertTrue(((TextView) map.getInfoWindow().findViewById(R.id.address)).getText().toString().contains("Market"));
        while (shadowOf(results).getNextStartedActivity() != null) ;
        tapOnMap(map, picked, map.getInfoWindow().findViewById(R.id.rl_add_action));
        Intent add = shadowOf(results).getNextStartedActivity();
        assertEquals(AddLandmarkActivity.class.getName(), add.getComponent().getClassName());
        // The long-pressed point reaches the add screen as "latitude;longitude".
        assertEquals("39.7475;-104.9955", add.getStringExtra("landmark_latlong_adress"));
        // A landmark added on the server before the result arrives must show up as a marker once
        // the screen fetches again.
        Map<String, Object> added = new HashMap<>(server.list("landmarks").get(1));
        added.put("id", 399);
        added.put("name", "Market Yard");
        server.list("landmarks").add(added);
        shadowOf(results).receiveResult(add, Activity.RESULT_OK, new Intent());
        Host.runStartedServices();
        marker(((SupportMapFragment) results.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap(), "Market Yard");
    }

    @Test
    public void vehicleDetailsFromTheVehiclesTab() {
        pickOrgs(R.id.vehicles_layout, "Denver North");
        locate();
        // Tab 3 lists only the vehicles.
        results.getSupportActionBar().setSelectedNavigationItem(3);
        Host.runStartedServices();
        assertEquals(List.of("VAN-03", "VAN-02", "VAN-04"), rows());
        ListView list = measured(results.findViewById(R.id.locateList));
        // Position 1 opens the second vehicle in distance order.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.idle();
        assertTrue(results.getSupportFragmentManager().findFragmentById(R.id.locate_fragment_container) instanceof VehicleInfoFragment);
        assertEquals("VAN-02", ((TextView) results.findViewById(R.id.textViewActionBarTitle)).getText().toString());
        assertEquals("Alex Morgan", ((TextView) results.findViewById(R.id.tv_vehicle_empid_value)).getText().toString());
        assertEquals("TRAVELLING", ((TextView) results.findViewById(R.id.tv_vehicle_info_value)).getText().toString());
        assertEquals("1701 Wynkoop St, Denver, CO 80202", ((TextView) results.findViewById(R.id.vehicleAddress)).getText().toString());
        // Going back from the vehicle details keeps tab 3 selected.
        results.onBackPressed();
        Host.idle();
        assertEquals(3, results.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void teamsAndVehiclesWithoutLandmarks() {
        pickOrgs(R.id.teams_layout, "Denver South");
        pickOrgs(R.id.vehicles_layout, "Denver South");
        // Without landmark types, only employees and vehicles are listed, still merged by
        // distance.
        assertEquals(List.of("Ethan Brooks", "VAN-06", "Deepa Nair", "VAN-05", "Fiona Walsh", "VAN-07", "George Okafor"), locate());
        ListView list = measured(results.findViewById(R.id.locateList));
        // Position 0 is an employee row, so the employee details fragment opens.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.idle();
        assertTrue(results.getSupportFragmentManager().findFragmentById(R.id.locate_fragment_container) instanceof EmployeeInfoFragment);
        assertEquals("Ethan Brooks", ((TextView) results.findViewById(R.id.employeeName)).getText().toString());
    }

    @Test
    public void withoutAFixTheMapOpensAtTheDefaultPlace() {
        // here() is never called, so there is no fix and the map opens at the default coordinates.
        chooser.get().findViewById(R.id.btn_locate).performClick();
        assertEquals("39.83525;-105.048051", shadowOf(chooser.get()).getNextStartedActivity().getStringExtra("location_to_set"));
    }

    @Test
    public void aTeamMemberAsTheReferencePoint() {
        chooser.get().findViewById(R.id.ll_rb_tech).performClick();
        // The team-member row starts a contact picker for result in "locate_near_by_mode"; its
        // answer carries an address and a "latitude;longitude" string.
        Intent contacts = shadowOf(chooser.get()).getNextStartedActivityForResult().intent;
        assertEquals("locate_near_by_mode", contacts.getStringExtra("mode"));
        shadowOf(chooser.get()).receiveResult(contacts, Activity.RESULT_OK, new Intent()
                .putExtra("reference_location_address", "2200 S Josephine St").putExtra("reference_location_latlong", "39.678;-104.961"));
        assertEquals("2200 S Josephine St", ((TextView) chooser.get().findViewById(R.id.tv_rb_tech_details)).getText().toString());
        pickTypes("Depot");
        chooser.get().findViewById(R.id.btn_locate).performClick();
        Intent intent = shadowOf(chooser.get()).getNextStartedActivity();
        // The chosen member's position, not a GPS fix, becomes the reference_position.
        assertEquals("39.678;-104.961", intent.getStringExtra("reference_position"));
        results = Robolectric.buildActivity(LocateActivity.class, intent).setup().get();
        Host.runStartedServices();
        // Ordered by distance from the member's position rather than from a fix.
        assertEquals(List.of("South Yard", "Central Depot"), rows());
    }

    @Test
    public void pullToRefreshOnAllFetchesLandmarksAndVehiclesAgain() {
        pickOrgs(R.id.vehicles_layout, "Denver North");
        pickTypes("Fuel Station");
        assertEquals(List.of("VAN-03", "Union Fuel", "VAN-02", "VAN-04"), locate());
        Map<String, Object> added = new HashMap<>(server.list("landmarks").get(1));
        added.put("id", 399);
        added.put("name", "New Fuel");
        server.list("landmarks").add(added);
        // Moving the third seeded employee to latitude 40.5 drops VAN-03 after the refresh, which
        // shows vehicles are fetched again as well as landmarks.
        server.list("employees").get(2).put("lat", 40.5);
        ((PullToRefreshLayout) results.findViewById(R.id.ptr_layout)).startRefresh();
        Host.runStartedServices();
        assertEquals(List.of("Union Fuel", "New Fuel", "VAN-02", "VAN-04"), rows());
    }

    @Test
    public void allTypesTappedWhileTheTypesLoadDoesNotCrash() {
        chooser.get().findViewById(R.id.landmarks_layout).performClick();
        Intent intent = shadowOf(chooser.get()).getNextStartedActivity();
        ActivityController<LandmarkTypeChooseActivity> picker = Robolectric.buildActivity(LandmarkTypeChooseActivity.class, intent).setup();
        // "All" is tapped before runStartedServices, while the type list is still empty; the list
        // must still fill once the services run.
        picker.get().findViewById(R.id.all_landmarks_text).performClick();
        Host.runStartedServices();
        assertTrue(measured((ListView) picker.get().findViewById(android.R.id.list)).getChildCount() > 0);
    }

    @Test
    public void aLandmarkWithAnEmptyBeginDateOpensItsDetails() {
        // An empty begin date must still let the details open, with the start date shown as empty.
        server.list("landmarks").get(1).put("begin", "");
        pickTypes("Fuel Station");
        assertEquals(List.of("Union Fuel"), locate());
        ListView list = measured(results.findViewById(R.id.locateList));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.idle();
        assertEquals("Union Fuel", ((TextView) results.findViewById(R.id.landmarkNameTextHeader)).getText().toString());
        assertEquals("", ((TextView) results.findViewById(R.id.tv_start_date_value)).getText().toString());
    }

    @Test
    public void myLocationTappedWhileTheMapLoads() {
        pickTypes("Fuel Station");
        locate();
        shadowOf(results).clickMenuItem(R.id.action_map);
        // Runs the map fragment's transaction without idling, so My location is tapped before the
        // map is ready.
        results.getSupportFragmentManager().executePendingTransactions();
        results.findViewById(R.id.myLocationButton).performClick();
        Host.idle();
        Host.idle();
        // The landmark marker must still appear once the idle passes run.
        marker(((SupportMapFragment) results.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap(), "Union Fuel");
    }
}

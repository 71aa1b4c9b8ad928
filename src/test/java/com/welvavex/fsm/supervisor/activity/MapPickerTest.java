/*
 * Exercises the map picker, place search and the add-landmark form by driving the real activities
 * and checking what StubServer keeps. Before each test the StubServer host is saved as the region
 * host, the supervisor account is authenticated, and the static location manager and landmark
 * marker are cleared. Because map work finishes asynchronously, the helpers poll with await and
 * pump work with Host.idle. Taps on info-window buttons are turned into touch events at computed
 * screen points. The landmark tests chain several activities by hand: picker, form, type chooser,
 * org tree, calendar and location editor. Each one's result is passed back with receiveResult or
 * by pausing and resuming the form, and the shared form field holds the form between helpers.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.roomorama.caldroid.CaldroidFragment;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.listener.ReferenceMapListener;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pl.polidea.treeview.demo.TreeViewListDemo;

/** The map picker, place search and the add-landmark form through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {
    /**
     * suggest() queries this suggestion URI through the content resolver. It does not type into
     * the search box, so it returns the same rows the search suggestions would show.
     */
    private static final Uri SUGGEST = Uri.parse("content://com.welvavex.fsm.supervisor.map.PlaceProvider/search_suggest_query");
    private StubServer server;
    private Context app;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The host is written under HOSTNAME in the obscured "region_pref" preferences before
        // authenticating, so that authenticateUser and later screen requests go to StubServer. The
        // test expects null back from the login.
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        assertEquals(null, ServiceHelper.authenticateUser("dana.reyes", "Super#2026"));
        // mLocationManager is static: the field is read and set with a null instance. Setting it
        // to null makes each test start without the manager an earlier test created.
        java.lang.reflect.Field single = SupervisorLocationManager.class.getDeclaredField("mLocationManager");
        single.setAccessible(true);
        single.set(null, null);
        // Static, cleared when a picker is destroyed; a test that leaves its picker open leaves it set.
        MapActivityViewHandler.landmarkMarker = null;
        // The picker is set up only after both location permissions are granted, so it never waits
        // on a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Clears what a test added to StubServer, such as the landmarks list, so that counts taken
        // in the next test start from the same data.
        server.reset();
    }

    /**
     * Polls the condition up to 200 times, sleeping 25 ms and calling Host.idle between checks,
     * which gives roughly 5 seconds. It then asserts the condition, so a timeout fails the test
     * instead of returning quietly.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Host.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static GoogleMap map(Activity activity) {
        // Idling first lets the map fragment finish attaching before it is looked up by
        // R.id.mapFragment.
        Host.idle();
        return ((SupportMapFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
    }

    /**
     * Returns an empty string while no info window is open, so conditions like startsWith fail
     * instead of throwing during await.
     */
    private static String title(GoogleMap map) {
        Marker shown = map.getInfoWindowMarker();
        return shown == null ? "" : shown.getTitle();
    }

    static void tap(Activity activity, GoogleMap map, int id) {
        // The target's centre is computed from the marker's screen point: x is shifted left by
        // half the window width plus half the target width, and y is raised by the window height
        // and 59 times the display density plus half the target height. The loop then adds each
        // ancestor's left and top up to the info window. For example, with a 200-wide window and a
        // 40-wide target at left 10, x = p.x - 100 + 20 + 10.
        View window = map.getInfoWindow(), target = window.findViewById(id);
        android.graphics.Point p = map.getProjection().toScreenLocation(map.getInfoWindowMarker().getPosition());
        float x = p.x - window.getWidth() / 2f + target.getWidth() / 2f, y = p.y - window.getHeight() - 59 * activity.getResources().getDisplayMetrics().density + target.getHeight() / 2f;
        for (View v = target; v != window; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // The DOWN and UP events, 50 ms apart at the same point, are sent to the wrapper layout
        // around the map, not to the info-window view itself.
        View wrapper = activity.findViewById(R.id.map_relative_layout);
        long t = SystemClock.uptimeMillis();
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle();
    }

    /** What the search box's suggestion list shows for the typed text, and the data of its first row. */
    private String[] suggest(String text) {
        // The typed text goes in as the single selection argument with the selection " ?". When no
        // row matches, an empty array is returned; that is what the no-place test checks through
        // its length of 0.
        try (Cursor c = app.getContentResolver().query(SUGGEST, null, " ?", new String[]{text}, null)) {
            if (!c.moveToFirst()) return new String[0];
            return new String[]{c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)),
                    c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA))};
        }
    }

    private void pick(ActivityController<MapActivity> picker, String text) throws InterruptedException {
        // This reuses the first suggestion's extra data as the "intent_extra_data_key" extra of a
        // new ACTION_VIEW intent, as a picked suggestion would. It then waits until the
        // info-window title starts with the searched text.
        String data = suggest(text)[1];
        picker.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("intent_extra_data_key", data));
        GoogleMap map = map(picker.get());
        await(() -> title(map).startsWith(text));
    }

    @Test
    public void referencePointByTapAndSearchGoesBackToTheChooser() throws Exception {
        ActivityController<LocateNearbyChooseActivity> chooser = Robolectric.buildActivity(LocateNearbyChooseActivity.class).setup();
        chooser.get().findViewById(R.id.ll_rb_address).performClick();
        Intent open = shadowOf(chooser.get()).getNextStartedActivityForResult().intent;
        // Tapping the address row opens the picker for a result with map_mode 0, and that intent
        // is used to build the picker so the result can be handed back to the chooser.
        assertEquals(0, open.getIntExtra("map_mode", -1));
        ActivityController<MapActivity> picker = Robolectric.buildActivity(MapActivity.class, open).setup();
        GoogleMap map = map(picker.get());
        // Waits until no thread of a class nested in ReferenceMapListener is still running, so the
        // empty-marker check below is not racing that listener's work.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == ReferenceMapListener.class));
        Host.idle();
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(getString(R.string.point_of_interest), ((TextView) picker.get().findViewById(R.id.textViewActionBarTitle)).getText().toString());
        // A plain map click must first show the address at the tapped point; the search then
        // replaces the shown marker.
        map.performMapClick(new LatLng(39.7392, -104.9848));
        await(() -> title(map).startsWith("200 E Colfax Ave"));
        pick(picker, "Central Library");
        tap(picker.get(), map, R.id.rl_add_action);
        Intent result = shadowOf(picker.get()).getResultIntent();
        // The add action's result carries the picked place as "lat;long" under
        // reference_location_latlong. Passing it back with RESULT_OK makes the chooser show the
        // place name in its address details.
        assertEquals("39.7372;-104.9879", result.getStringExtra("reference_location_latlong"));
        shadowOf(chooser.get()).receiveResult(open, Activity.RESULT_OK, result);
        assertTrue(((TextView) chooser.get().findViewById(R.id.tv_rb_address_details)).getText().toString().startsWith("Central Library"));
    }

    @Test
    public void backReturnsEmptyAndASearchWithNoPlaceSuggestsNothing() {
        assertEquals(0, suggest("Atlantis Harbour").length);
        ActivityController<MapActivity> picker = Robolectric.buildActivity(MapActivity.class,
                new Intent(app, MapActivity.class).putExtra("map_mode", 0).putExtra("location_to_set", "39.7392;-104.9903")).setup();
        // Backing out without picking still ends with RESULT_OK, with an empty address and empty
        // coordinates in the result.
        picker.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        assertEquals("", shadowOf(picker.get()).getResultIntent().getStringExtra("reference_location_address"));
        assertEquals("", shadowOf(picker.get()).getResultIntent().getStringExtra("reference_location_latlong"));
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private Intent addLandmarkFromThePicker() throws InterruptedException {
        // map_mode 1 with location_to_set opens the picker in add-landmark mode, already showing
        // an info window for the given point.
        ActivityController<MapActivity> picker = Robolectric.buildActivity(MapActivity.class,
                new Intent(app, MapActivity.class).putExtra("map_mode", 1).putExtra("location_to_set", "39.7392;-104.9903")).setup();
        GoogleMap map = map(picker.get());
        await(() -> map.getInfoWindowMarker() != null);
        assertEquals(getString(R.string.add_landmark), ((TextView) picker.get().findViewById(R.id.textViewActionBarTitle)).getText().toString());
        map.performMapLongClick(new LatLng(39.7475, -104.9955));
        await(() -> title(map).contains("Market"));
        while (shadowOf(picker.get()).getNextStartedActivity() != null) ;
        tap(picker.get(), map, R.id.rl_add_action);
        Intent add = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals(AddLandmarkActivity.class.getName(), add.getComponent().getClassName());
        return add;
    }

    @Test
    public void longPressOnTheAddLandmarkPickerOpensTheForm() throws Exception {
        Intent add = addLandmarkFromThePicker();
        assertEquals("39.7475;-104.9955", add.getStringExtra("landmark_latlong_adress"));
        assertTrue(add.getStringExtra("landmark_adress").startsWith("Market Street,Denver,"));
    }

    /**
     * Holds the form built by fillForm. The next and date helpers click its rows and deliver
     * results into it, so fillForm must run before either of them.
     */
    private ActivityController<AddLandmarkActivity> form;

    /**
     * Clicks a form row and returns the intent the form started for a result, so the caller can
     * launch that activity and hand its result back.
     */
    private Intent next(int id) {
        form.get().findViewById(id).performClick();
        return shadowOf(form.get()).getNextStartedActivityForResult().intent;
    }

    private void date(int row, String day) throws Exception {
        Intent open = next(row);
        ActivityController<CalendarActivity> calendar = Robolectric.buildActivity(CalendarActivity.class, open).setup();
        Host.idle();
        CaldroidFragment caldroid = (CaldroidFragment) calendar.get().getSupportFragmentManager().findFragmentById(R.id.date_layout);
        // Picks the day through the Caldroid listener and then copies the calendar's own result
        // code and intent into the form, the same way the form would receive it after the calendar
        // closes.
        caldroid.getCaldroidListener().onSelectDate(new SimpleDateFormat("yyyy-MM-dd").parse(day), null);
        shadowOf(form.get()).receiveResult(open, shadowOf(calendar.get()).getResultCode(), shadowOf(calendar.get()).getResultIntent());
    }

    private void fillForm(String name) throws Exception {
        // The form is built from the intent the picker's add action produced, so it starts with
        // the long-pressed point and its address.
        form = Robolectric.buildActivity(AddLandmarkActivity.class, addLandmarkFromThePicker()).setup();
        ((EditText) form.get().findViewById(R.id.tv_landmark_name_value)).setText(name);
        Intent types = next(R.id.rl_select_landmark_type);
        // The type chooser opens with activity_mode 1. Host.runStartedServices loads its list, and
        // measured lays the list out so getChildAt can return rows.
        assertEquals(1, types.getIntExtra("activity_mode", -1));
        ActivityController<LandmarkTypeChooseActivity> chooser = Robolectric.buildActivity(LandmarkTypeChooseActivity.class, types).setup();
        Host.runStartedServices();
        ListView list = LocateNearbyTest.measured(chooser.get().findViewById(android.R.id.list));
        list.getChildAt(1).performClick();
        // The chooser returns by back press, not through receiveResult, so the form is paused and
        // resumed before its type label shows the row chosen as Depot.
        chooser.get().onBackPressed();
        form.pause().resume();
        assertEquals("Depot", ((TextView) form.get().findViewById(R.id.select_landmark_type)).getText().toString());
        Intent orgs = next(R.id.rl_select_landmark_org);
        ActivityController<TreeViewListDemo> tree = Robolectric.buildActivity(TreeViewListDemo.class, orgs).setup();
        Host.runStartedServices();
        ListView rows = LocateNearbyTest.measured(tree.get().findViewById(R.id.mainTreeView));
        rows.getChildAt(1).findViewById(R.id.demo_list_checkbox).performClick();
        tree.get().findViewById(R.id.tree_done).performClick();
        // The org choice reaches the form with a null result intent after the tree's done button.
        // The label reading Denver North shows that the form took the checked row from elsewhere.
        shadowOf(form.get()).receiveResult(orgs, Activity.RESULT_OK, null);
        assertEquals("Denver North", ((TextView) form.get().findViewById(R.id.select_landmark_org)).getText().toString());
    }

    @Test
    public void theFormAddsALandmarkThatTheServerKeeps() throws Exception {
        fillForm("Market Yard");
        date(R.id.rl_select_landmark_start_date, "2027-01-04");
        date(R.id.rl_select_landmark_end_date, "2027-03-31");
        Intent edit = next(R.id.rl_select_landmark_loc);
        ActivityController<EditLocationActivity> location = Robolectric.buildActivity(EditLocationActivity.class, edit).setup();
        assertEquals("Market Street", ((EditText) location.get().findViewById(R.id.et_street)).getText().toString());
        ((EditText) location.get().findViewById(R.id.et_zipcode)).setText("80299");
        location.get().onBackPressed();
        shadowOf(form.get()).receiveResult(edit, shadowOf(location.get()).getResultCode(), shadowOf(location.get()).getResultIntent());
        assertEquals("Market Street Denver Colorado United States", ((TextView) form.get().findViewById(R.id.select_landmark_loc)).getText().toString());
        form.get().findViewById(R.id.btn_done).performClick();
        Host.runStartedServices();
        assertEquals(getString(R.string.landmark_added_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form.get()).getResultCode());
        // Reads the newest landmark on StubServer and checks that the type and org picked in
        // fillForm arrive as ids 2 and 110, together with the dates and the postal code typed in
        // the editor.
        Map<String, Object> kept = server.list("landmarks").get(server.list("landmarks").size() - 1);
        assertEquals("Market Yard", kept.get("name"));
        assertEquals(2, ((Number) kept.get("typeId")).intValue());
        assertEquals(110, ((Number) kept.get("orgId")).intValue());
        assertEquals(61.0, ((Number) kept.get("radius")).doubleValue(), 1e-6);
        assertEquals("2027-01-04", kept.get("begin"));
        assertEquals("2027-03-31", kept.get("end"));
        assertEquals("80299", ((Map<?, ?>) kept.get("address")).get("postalCode"));
    }

    @Test
    public void aCommaInTheEditedStreetKeepsTheOtherAddressParts() throws Exception {
        fillForm("Market Yard");
        Intent edit = next(R.id.rl_select_landmark_loc);
        ActivityController<EditLocationActivity> location = Robolectric.buildActivity(EditLocationActivity.class, edit).setup();
        ((EditText) location.get().findViewById(R.id.et_street)).setText("Unit 4, Market Street");
        location.get().onBackPressed();
        shadowOf(form.get()).receiveResult(edit, shadowOf(location.get()).getResultCode(), shadowOf(location.get()).getResultIntent());
        // The comma in "Unit 4, Market Street" becomes a space, so the label has two spaces after
        // "Unit 4", while city, state and country stay as before.
        assertEquals("Unit 4  Market Street Denver Colorado United States", ((TextView) form.get().findViewById(R.id.select_landmark_loc)).getText().toString());
    }

    @Test
    public void theFormWantsANameAndAnEndAfterTheStart() throws Exception {
        fillForm("");
        date(R.id.rl_select_landmark_start_date, "2027-01-04");
        // An end day before the start day is refused with a toast and leaves the end label empty.
        // The later done click then fails on the mandatory fields, since the name is empty too.
        date(R.id.rl_select_landmark_end_date, "2027-01-02");
        assertEquals(getString(R.string.select_end_date_greater_than_start_date), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) form.get().findViewById(R.id.select_landmark_end_date)).getText().toString());
        int landmarks = server.list("landmarks").size();
        form.get().findViewById(R.id.btn_done).performClick();
        Host.runStartedServices();
        assertEquals(getString(R.string.please_enter_mandatory_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(landmarks, server.list("landmarks").size());
    }

    @Test
    public void aRadiusThatIsNoNumberIsRefusedWithoutACrash() throws Exception {
        fillForm("Market Yard");
        ((EditText) form.get().findViewById(R.id.select_landmark_radius)).setText(".");
        int landmarks = server.list("landmarks").size();
        form.get().findViewById(R.id.btn_done).performClick();
        Host.runStartedServices();
        assertEquals(getString(R.string.please_enter_mandatory_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(landmarks, server.list("landmarks").size());
    }

    @Test
    public void aLandmarkAddedWhileTheFormIsInTheBackgroundStillClosesTheForm() throws Exception {
        fillForm("Market Yard");
        int landmarks = server.list("landmarks").size();
        form.get().findViewById(R.id.btn_done).performClick();
        // The form is stopped before the started services run, so the add completes while the form
        // is in the background. After restart, the landmark count has risen by one and the form is
        // finishing with RESULT_OK.
        form.pause().stop();
        Host.runStartedServices();
        form.start().resume();
        assertEquals(landmarks + 1, server.list("landmarks").size());
        assertEquals(Activity.RESULT_OK, shadowOf(form.get()).getResultCode());
        assertTrue(form.get().isFinishing());
    }

    @Test
    public void backingOutOfTheStartDateKeepsTheEndDate() throws Exception {
        fillForm("Market Yard");
        date(R.id.rl_select_landmark_end_date, "2027-03-31");
        // The start-date calendar is opened after the end date was set, but the form receives
        // RESULT_CANCELED with no data.
        Intent open = next(R.id.rl_select_landmark_start_date);
        // A cancel from the start-date calendar leaves the end date alone.
        shadowOf(form.get()).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals("2027-03-31", ((TextView) form.get().findViewById(R.id.select_landmark_end_date)).getText().toString());
    }
}

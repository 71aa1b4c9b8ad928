/*
 * Robolectric tests for the breadcrumb trail screen of one employee. setUp points the region
 * preferences at the server, logs in and pins the employee's task times to clock times. It then
 * loads the employees, opens the screen with that employee as JSON, and waits for the screen's
 * service and map markers. Tests change the day with the button whose id is 201 and list the
 * markers. They open info windows, tap inside them at computed screen points, and pass filter
 * results back to the screen.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.fragment.BreadcrumbTrailFragment;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Alex Morgan's trail (device 5002) and tasks, as the employee details open it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BreadcrumbTrailActivityTest {
    private StubServer server;
    private BreadcrumbTrailActivity activity;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Writes the host into the obscured "region_pref" store so the service helper's calls
        // reach the test server.
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        // A successful login is expected to return null here.
        assertEquals(null, ServiceHelper.authenticateUser("dana.reyes", "Super#2026"));
        // The times are pinned before the tasks are fetched, so the screen sees fixed clock times.
        pinTaskTimes(server);
        DelegateEmployeeAPI.getInstance("employees").getEmployeeList(200, 1, null, null);
        Host.runStartedServices();
        // EMP002 is looked up from the stored list and passed to the screen as Gson JSON under the
        // extra it reads.
        Intent open = new Intent().setClassName(app, BreadcrumbTrailActivity.class.getName()).putExtra("gson_emp_string",
                new Gson().toJson(DelegateEmployeeAPI.getInstance().getEmployeeByEmployeeId("EMP002")));
        ActivityController<BreadcrumbTrailActivity> c = Robolectric.buildActivity(BreadcrumbTrailActivity.class, open).setup();
        activity = c.get();
        // The screen starts its service from its own thread, so the test waits for the service to
        // appear, runs it, and then waits for markers.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Host.runStartedServices();
        await(() -> map() != null && !map().getMarkers().isEmpty());
    }

    @After
    public void tearDown() {
        server.reset();
    }

    /** Alex Morgan's seeded task times, relative to now, pinned to clock times: 7002 started today 00:05, 7003 yesterday 12:00 to 14:00. */
    static void pinTaskTimes(StubServer server) {
        Calendar c = Calendar.getInstance();
        // Times are minute offsets from now, and today is minus the minutes since midnight. At
        // 09:30, today = -570 and yesterday = -2010, so yesterday + 720 is 12:00 yesterday.
        long today = -(c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)), yesterday = today - 24 * 60;
        for (Map<String, Object> t : server.list("tasks")) {
            // Task 7002 gets two times and 7003 gets three; every other task is left as seeded.
            long[] times = "7002".equals(String.valueOf(t.get("taskId"))) ? new long[] {today + 1, today + 5}
                    : "7003".equals(String.valueOf(t.get("taskId"))) ? new long[] {yesterday + 660, yesterday + 720, yesterday + 840} : null;
            if (times == null) continue;
            // The start time is taken from index 1, the STA entry.
            t.put("startedMin", times[1]);
            String[] types = {"TRV", "STA", "CLO"};
            List<Object> pinned = new ArrayList<>();
            // Types pair with times by index, so a two-time task gets only TRV and STA.
            for (int i = 0; i < times.length; i++) pinned.add(Map.of("type", types[i], "min", times[i]));
            t.put("times", pinned);
        }
    }

    /** Idles the main looper until the screen's own threads have done their part. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 20 ms sleep plus an idle, roughly 4 s, before the final assert
        // fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Host.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private GoogleMap map() {
        SupportMapFragment f = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // Returns null while the fragment is not attached, which the wait in setUp depends on.
        return f == null ? null : f.getMap();
    }

    private BreadcrumbTrailFragment trail() {
        return (BreadcrumbTrailFragment) activity.getSupportFragmentManager().findFragmentByTag("map_fragment_tab");
    }

    /** Path markers as their sequence numbers at each spot (the fragment's own reading of a marker), task markers by title. */
    private List<String> markers() {
        List<String> out = new ArrayList<>();
        for (Marker m : map().getMarkers()) {
            // Path markers are recognised by the "mobile_path" snippet and shown as "#n"; any
            // other marker is shown by its title up to the first ';'.
            out.add("mobile_path".equals(m.getSnippet()) ? "#" + trail().getSequenceNumOfMarker(m).getSequence() : m.getTitle().split(";")[0]);
        }
        return out;
    }

    private Marker marker(int sequence) {
        for (Marker m : map().getMarkers()) {
            if ("mobile_path".equals(m.getSnippet()) && trail().getSequenceNumOfMarker(m).getSequence() == sequence) return m;
        }
        throw new AssertionError("no marker " + sequence);
    }

    private String popup(int id) {
        return ((TextView) map().getInfoWindow().findViewById(id)).getText().toString();
    }

    private void day(int button) {
        activity.findViewById(button).performClick();
        Host.idle();
    }

    /** Taps the middle of a view of the open info window where the map shows it: centred above the marker. */
    private void tap(int id) {
        View window = map().getInfoWindow(), target = window.findViewById(id);
        android.graphics.Point p = map().getProjection().toScreenLocation(map().getInfoWindowMarker().getPosition());
        // x is the marker's screen x, less half the window width, plus the centre of the target
        // view within the window.
        float x = p.x - window.getWidth() / 2f + target.getLeft() + target.getWidth() / 2f;
        // y is the marker's screen y, less the window height and a 59dp gap, plus the centre of
        // the target view.
        float y = p.y - window.getHeight() - 59 * activity.getResources().getDisplayMetrics().density + target.getTop() + target.getHeight() / 2f;
        View wrapper = activity.findViewById(R.id.map_relative_layout);
        long t = SystemClock.uptimeMillis();
        // The touch goes to the map's wrapping layout, not the info window view, which is where
        // this screen takes taps on the popup.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void trailShowsADayAtATimeWithItsPathAndTasks() {
        assertEquals(activity.getString(R.string.today), ((TextView) activity.findViewById(R.id.showDate)).getText().toString());
        // On today's view the view with id 202 is invisible; after 201 moves back a day, it
        // becomes visible.
        assertEquals(View.INVISIBLE, activity.findViewById(202).getVisibility());
        assertEquals(List.of("#1", "#2", "Meter reading"), markers());
        day(201);
        assertEquals(View.VISIBLE, activity.findViewById(202).getVisibility());
        // The order of markers on that day is not fixed, so they are compared sorted.
        assertEquals(List.of("#2", "#3", "#5", "Replace pump"), markers().stream().sorted().toList());
        // Clicking each task marker opens its info window and shows its title.
        for (Marker m : map().getMarkers()) if (!"mobile_path".equals(m.getSnippet())) map().performMarkerClick(m);
        assertEquals("Replace pump", popup(R.id.breadcrumb_title));
        map().performMarkerClick(marker(5));
        assertEquals("End of day", popup(R.id.breadcrumb_desc));
        assertEquals("1800 Wazee St,Denver", popup(R.id.breadcrumb_adress));
        // The left control pages to another record at the same spot.
        tap(R.id.ll_breadcrumb_left);
        assertEquals("Start of day", popup(R.id.breadcrumb_desc));
    }

    @Test
    public void recordsAtOneSpotArePagedInThePopup() {
        day(201);
        map().performMarkerClick(marker(3));
        assertEquals("Stop", popup(R.id.breadcrumb_desc));
        tap(R.id.rl_breadcrumb_right_arrow);
        assertEquals("Moving", popup(R.id.breadcrumb_desc));
        assertEquals("200 E Colfax Ave,Denver", popup(R.id.breadcrumb_adress));
    }

    @Test
    public void aDayWithoutPointsOrTasksSaysSo() {
        day(201);
        // Two days back there are neither points nor tasks, so the map is empty and the message
        // layout is shown.
        day(201);
        assertTrue(map().getMarkers().isEmpty());
        assertEquals(activity.getString(R.string.noActivityMsg_breadcrumb),
                ((TextView) activity.findViewById(R.id.textView_errorinformation)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_connection).getVisibility());
    }

    @Test
    public void filterKeepsThePointsWithASpeedOrThoseWithout() {
        day(201);
        shadowOf(activity).clickMenuItem(R.id.action_sort_options);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        BreadcrumbFilterOptionsActivity filter = Robolectric.buildActivity(BreadcrumbFilterOptionsActivity.class, pick).setup().get();
        // The filter screen opens with "both" checked.
        assertTrue(((android.widget.RadioButton) filter.findViewById(R.id.rb_both)).isChecked());
        filter.findViewById(R.id.rb_pvt).performClick();
        filter.onBackPressed();
        // Pressing back returns the selection in the "selected_val" extra.
        assertEquals("PVT", shadowOf(filter).getResultIntent().getStringExtra("selected_val"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        Host.idle();
        assertEquals(List.of("#1", "#2", "Replace pump"), markers());
        map().performMarkerClick(marker(1));
        assertEquals("1600 Wynkoop St,Denver", popup(R.id.breadcrumb_adress));
        // A second filter result is passed back directly, without reopening the filter screen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_val", "Stop point"));
        Host.idle();
        assertEquals(List.of("#2", "#3", "Replace pump"), markers());
    }
}

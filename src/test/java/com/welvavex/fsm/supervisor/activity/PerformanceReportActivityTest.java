/*
 * Checks the seven-day performance report that opens from an employee's details, against events
 * held by StubServer. Setup logs in, pins the task times and loads the employee list, so that
 * open() can serialise employee EMP002 into the launch intent and wait for the report's started
 * service. The report is read one page at a time: page() takes the current ViewPager fragment,
 * rows() turns its list into text lines, and clicks on view 201 move the report by one day. Other
 * tests change StubServer's events before opening the report, or switch to the calendar view and
 * the mail export.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.code.yadview.DayView;
import com.google.code.yadview.Event;
import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.R;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Alex Morgan's (person 1002) seven-day report, as the employee details open it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceReportActivityTest {
    private StubServer server;
    private Application app;
    private PerformanceReportActivity activity;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        assertEquals(null, ServiceHelper.authenticateUser("dana.reyes", "Super#2026"));
        // Task times are pinned and the employee list is loaded, with its services run, before any
        // test opens the report, because open() looks up EMP002 in the list loaded here.
        BreadcrumbTrailActivityTest.pinTaskTimes(server);
        DelegateEmployeeAPI.getInstance("employees").getEmployeeList(200, 1, null, null);
        Host.runStartedServices();
    }

    @After
    public void tearDown() {
        server.reset();
    }

    private void open() throws InterruptedException {
        Intent open = new Intent().setClassName(app, PerformanceReportActivity.class.getName()).putExtra("gson_emp_string",
                new Gson().toJson(DelegateEmployeeAPI.getInstance().getEmployeeByEmployeeId("EMP002")));
        activity = Robolectric.buildActivity(PerformanceReportActivity.class, open).setup().get();
        // Polls up to 200 times, 20 ms apart (about 4 seconds), until the report has started a
        // service, then runs the started services so the first page has its data.
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedService() == null; i++) Thread.sleep(20);
        Host.runStartedServices();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.viewPager);
    }

    private Fragment page() {
        // Asks the state pager adapter for the item at the current index; the adapter returns the
        // fragment already attached there, so its views can be read.
        return (Fragment) ((FragmentStatePagerAdapter) pager().getAdapter()).instantiateItem(pager(), pager().getCurrentItem());
    }

    private void day(int button) {
        activity.findViewById(button).performClick();
        Host.idle();
    }

    /** The list rows as "start-end name | address | duration". */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        ListView list = page().getView().findViewById(R.id.list);
        // A page with no list yields no rows; the no-data pages are read through noData().
        if (list == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Empty fields still leave their separators, and trim only removes the trailing space.
            // A start-work entry with a start time of 12:00 AM and no end, address or duration
            // becomes "12:00 AM- Start work |  |".
            out.add((text(row, R.id.startTime) + "-" + text(row, R.id.endTime) + " " + text(row, R.id.taskName) + " | "
                    + text(row, R.id.description) + " | " + text(row, R.id.duration)).trim());
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String noData() {
        return text(page().getView(), R.id.nodatamainText);
    }

    @Test
    public void reportShowsADayAtATimeWithTimesheetAndTaskEntries() throws Exception {
        open();
        assertEquals(activity.getString(R.string.today), text(activity.getWindow().getDecorView(), R.id.showDate));
        // While the date label reads today, view 202 is hidden, and the first page holds only that
        // day's start and first task entry.
        assertEquals(View.INVISIBLE, activity.findViewById(202).getVisibility());
        assertEquals(List.of("12:00 AM- Start work |  |", "12:05 AM- Meter reading - Started | Wynkoop St,Denver,United States |"), rows());
        day(201);
        assertEquals(List.of("08:00 AM- Start work |  |", "08:10 AM-08:30 AM Travel |  | 20 min", "08:30 AM- 7003 - Closed complete |  |",
                "10:00 AM-10:15 AM Break |  | 15 min", "12:00 PM- Replace pump - Started | E Colfax Ave,Denver,United States |",
                "02:00 PM- Replace pump - Closed | E Colfax Ave,Denver,United States |", "05:00 PM- Stop work |  |"), rows());
    }

    @Test
    public void aLeaveDayShowsItsNote() throws Exception {
        open();
        // Four clicks on view 201 reach the leave day, whose page shows the leave note in place of
        // a list.
        for (int i = 0; i < 4; i++) day(201);
        assertEquals(activity.getString(R.string.leave_mainText), noData());
    }

    @Test
    public void aDayWithoutEventsSaysSo() throws Exception {
        open();
        day(201);
        day(201);
        assertEquals(activity.getString(R.string.noActivityMsg), noData());
    }

    @Test
    public void aStopEntryHasItsOwnAddress() throws Exception {
        // Adds attribute 3008 to the second data entry of event ev-8 before the report opens. The
        // check-out row then shows that value as its address, while the check-in row keeps its
        // own.
        for (Map<String, Object> e : server.list("events")) {
            if (!"ev-8".equals(e.get("eventId"))) continue;
            Map<String, Object> end = (Map<String, Object>) ((List<?>) e.get("eventData")).get(1);
            ((List<Object>) end.get("eventAttributes")).add(Map.of("attrDefinitionId", 3008L, "attrValue", "North Yard, 4000 Holly St, Denver"));
        }
        open();
        for (int i = 0; i < 3; i++) day(201);
        assertTrue(rows().containsAll(List.of("10:00 AM- Warehouse check-in | Central Depot, 1800 Wazee St, Denver |",
                "11:00 AM- Warehouse check-out | North Yard, 4000 Holly St, Denver |")));
    }

    @Test
    public void calendarViewDrawsTheDaysEntriesAsColouredBlocks() throws Exception {
        open();
        day(201);
        shadowOf(activity).clickMenuItem(R.id.report_view_toggle);
        Host.idle();
        List<String> titles = new ArrayList<>();
        int stopColour = 0;
        // In the calendar view, start times are minutes after midnight: 8:00 AM is 8 × 60 = 480,
        // 10:00 AM is 600 and 5:00 PM is 1020. The stop entry must use R.color.event_color.
        for (Event e : ((DayView) page().getView()).getEvents()) {
            titles.add(e.getStartTime() + " " + e.getTitle());
            if ("Stop work".equals(e.getTitle())) stopColour = e.getColor();
        }
        assertEquals("480 Start work", titles.get(0));
        assertTrue(titles.containsAll(List.of("600 Break", "1020 Stop work")));
        assertEquals(activity.getResources().getColor(R.color.event_color), stopColour);
        // Toggling back returns the list view with the same day still shown.
        shadowOf(activity).clickMenuItem(R.id.report_view_toggle);
        Host.idle();
        assertEquals("08:00 AM- Start work |  |", rows().get(0));
    }

    @Test
    public void mailWritesTheDayAsCsvAndAddressesTheEmployee() throws Exception {
        // External storage is mounted before the report opens, so the CSV can be written under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        day(201);
        shadowOf(activity).clickMenuItem(R.id.report_mail_upload);
        // The started activity wraps the send intent in EXTRA_INTENT. The CSV path comes from that
        // intent's EXTRA_STREAM uri, and the file is named after the employee.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("alex.morgan@fieldco.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        File csv = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Supervisor/Alex Morgan.csv"), csv);
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals("Activity Title,Start Time,End Time,Timezone,Duration (minutes),Location", lines.get(0));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("Break,") && l.contains(",15,")));
    }

    @Test
    public void anAbortedJourneyAfterATaskEventWithoutStatusKeepsTheReportOpen() throws Exception {
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        // The loop runs over a copy because it adds to the same events list, which would otherwise
        // break the iteration.
        for (Map<String, Object> e : new ArrayList<>(server.list("events"))) {
            if (!"ev-7".equals(e.get("eventId"))) continue;
            Map<String, Object> start = (Map<String, Object>) ((List<?>) e.get("eventData")).get(0);
            ((List<Map<String, Object>>) start.get("eventAttributes")).removeIf(a -> ((Number) a.get("attrDefinitionId")).longValue() == 3010);
            // The aborted entry is dated 15 minutes after the original start (15 × 60_000 = 900000
            // ms), in the same GMT format, so its row shows a quarter hour later.
            String later = iso.format(new java.util.Date(iso.parse((String) start.get("eventOccuredDtGMT")).getTime() + 15 * 60_000L));
            Map<String, Object> abortStart = new java.util.HashMap<>(start);
            abortStart.put("eventOccuredDtGMT", later);
            abortStart.put("eventObservedDtGMT", later);
            // The original start loses its 3010 attribute, and the copy gets 3009 with "7003" and
            // 3010 with "DIS". The report must still open and list the aborted row.
            abortStart.put("eventAttributes", new ArrayList<>(List.of(Map.of("attrDefinitionId", 3009L, "attrValue", "7003"),
                    Map.of("attrDefinitionId", 3010L, "attrValue", "DIS"))));
            Map<String, Object> abort = new java.util.HashMap<>(e);
            abort.put("eventId", "ev-7-aborted");
            abort.put("eventData", new ArrayList<>(List.of(abortStart)));
            server.list("events").add(abort);
        }
        open();
        day(201);
        assertFalse(activity.isFinishing());
        assertTrue(rows().toString(), rows().contains("08:45 AM- 7003 - En route aborted |  |"));
    }
}

/*
 * Exercises the team task list and one employee's task list against StubServer's seeded tasks.
 * setUp logs in through Home, and tearDown resets the server because tests edit its task records
 * in place. Rows are read as visible text via Screens.texts, and tabs are switched through the
 * action bar's navigation items. A pull-to-refresh runs the started services and then settles, so
 * edits to server records reach the list only after pull.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;
import com.welvavex.supervisor.task.DelegateTaskAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class TasksActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Home.logIn();
    }

    @After
    public void tearDown() {
        // Resets the server so that edits made here to its task records don't carry into other
        // tests.
        StubServer.start().reset();
    }

    private static List<String> rows(android.app.Activity screen) {
        ListView list = screen.findViewById(R.id.tasks_list);
        // A hidden list counts as no rows, so an empty result covers both an empty list and a
        // hidden one.
        return list.getVisibility() == View.VISIBLE ? Screens.texts(list) : List.of();
    }

    private static List<String> tab(TasksActivity tasks, int index) throws Exception {
        // Index 0 is the list shown on open (at risk), 1 is unassigned and 2 is rejected, as the
        // tests below read them.
        tasks.getSupportActionBar().setSelectedNavigationItem(index);
        Home.settle();
        return rows(tasks);
    }

    private Map<String, Object> task(long id) {
        // Looks up the live server record by taskId so a test can change it; an unknown id fails
        // with the id as the message.
        for (Map<String, Object> t : server.list("tasks")) if (((Number) t.get("taskId")).longValue() == id) return t;
        throw new AssertionError(id);
    }

    /**
     * Starts the pull-to-refresh, runs the started fetch service, and then settles so the list
     * shows the refreshed data.
     */
    private static void pull(TasksActivity tasks) throws Exception {
        ((PullToRefreshLayout) tasks.findViewById(R.id.tasks_list_ptr)).startRefresh();
        Host.runStartedServices();
        Home.settle();
    }

    @Test
    public void teamTasksPerTabFromTheHomeTile() throws Exception {
        TasksActivity tasks = Home.open(R.id.rl_tasks);
        assertEquals("Team Tasks", ((TextView) tasks.findViewById(R.id.textViewActionBarTitle)).getText().toString());
        // Row texts come back flattened, so the numbered WO line, title, code, work duration,
        // start-by line and address line are separate strings.
        List<String> unassigned = tab(tasks, 1);
        assertEquals("1. WO-7006", unassigned.get(0));
        assertTrue(unassigned.toString(), unassigned.containsAll(List.of("New connection survey", "DEV-410", "1 hrs. of work")));
        assertTrue(unassigned.toString(), unassigned.stream().anyMatch(t -> t.startsWith("Start By : ")));
        assertTrue(unassigned.toString(), unassigned.stream().anyMatch(t -> t.contains("S Broadway") && t.contains("Englewood")));
        List<String> rejected = tab(tasks, 2);
        assertEquals("1. WO-7007", rejected.get(0));
        assertTrue(rejected.toString(), rejected.containsAll(List.of("Cable repair", "Rejected", "TEL-077", "1 hrs. 15 min. of work", "Fiona Walsh")));
        assertTrue(rejected.toString(), rejected.stream().anyMatch(t -> t.startsWith("Appointment : ") && t.contains(" to ")));
    }

    @Test
    public void atRiskOnceLessThanItsDurationIsLeftSortedByCommitment() throws Exception {
        TasksActivity tasks = Home.open(R.id.rl_tasks);
        // With the seeded commitments no task is at risk, so the first list is empty.
        assertEquals(List.of(), rows(tasks));
        // Per the test name, a task is at risk once less than its duration is left before its
        // commitment. With 30 and 50 minutes, 7004 sorts before 7001, and 7005 at 100 stays out.
        task(7001).put("commitMin", 50L);
        task(7004).put("commitMin", 30L);
        task(7005).put("commitMin", 100L);
        pull(tasks);
        List<String> atRisk = rows(tasks);
        assertTrue(atRisk.toString(), atRisk.containsAll(List.of("1. WO-7004", "Fire alarm test", "Accepted", "2. WO-7001", "Boiler service")));
        assertTrue(atRisk.toString(), atRisk.stream().noneMatch(t -> t.contains("WO-7005")));
    }

    @Test
    public void noTasks() throws Exception {
        // Clearing the server list before opening gives an empty response, so the list hides and
        // the connection layout shows "No results found".
        server.list("tasks").clear();
        TasksActivity tasks = Home.open(R.id.rl_tasks);
        assertEquals(List.of(), tab(tasks, 1));
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.layout_connection).getVisibility());
        assertEquals("No results found", ((TextView) tasks.findViewById(R.id.textView_errorinformation)).getText().toString());
    }

    @Test
    public void aServerErrorIsShownAndTheStoredTasksStay() throws Exception {
        TasksActivity tasks = Home.open(R.id.rl_tasks);
        tab(tasks, 2);
        // Stopping the server after the rejected tab has loaded makes the refresh fail: a retry
        // dialog shows, and the rows already displayed stay.
        server.stop();
        pull(tasks);
        assertTrue(Screens.dialog().isShowing());
        assertEquals(tasks.getString(R.string.ERR_SYSTEM_RETRY), shadowOf(Screens.dialog()).getMessage().toString());
        assertEquals("1. WO-7007", rows(tasks).get(0));
    }

    @Test
    public void oneEmployeesTasksWithTheirTimes() throws Exception {
        // The employee comes as a JSON string extra; its displayName fills the title, and the task
        // times are later looked up under its resourceId, 1002.
        Intent intent = new Intent().setClassName("com.welvavex.fsm.supervisor", ViewEmpTasksActivity.class.getName())
                .putExtra("gson_emp_string", "{\"employeeId\":\"EMP002\",\"resourceId\":\"1002\",\"displayName\":\"Alex Morgan\"}");
        ViewEmpTasksActivity emp = Screens.launch(ViewEmpTasksActivity.class, intent);
        Host.runStartedServices();
        Home.settle();
        assertEquals("Alex Morgan's tasks", ((TextView) emp.findViewById(R.id.textViewActionBarTitle)).getText().toString());
        List<String> rows = rows(emp);
        assertTrue(rows.toString(), rows.containsAll(List.of("Boiler service", "Meter reading")));
        // The status appears in brackets on the WO line, and the leading digit is the row number.
        assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.matches("\\d\\. WO-7002 \\(In Progress\\)")));
        assertTrue(rows.toString(), rows.stream().noneMatch(t -> t.contains("WO-7004")));
        // The fetched times are kept in DelegateTaskAPI and are checked here for an entry with
        // time type STA.
        assertTrue(DelegateTaskAPI.getInstance().getTaskTimes(1002L).stream().anyMatch(t -> "STA".equals(t.getTimeType())));
    }

    @Test
    public void employeeTasksOpenedWithoutExtrasDoNotCrash() {
        // Runs the full lifecycle, including saving instance state, with an empty intent; the test
        // passes as long as no step throws when the gson_emp_string extra is missing.
        org.robolectric.Robolectric.buildActivity(ViewEmpTasksActivity.class, new Intent()).setup()
                .pause().saveInstanceState(new android.os.Bundle()).stop().destroy();
    }
}

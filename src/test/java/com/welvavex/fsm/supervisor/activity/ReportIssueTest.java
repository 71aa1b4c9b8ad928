/*
 * Drives the report-issue flow under Robolectric against a StubServer that setUp starts and resets
 * before each test, with permissions granted. picker() reaches the component list the way a user
 * does, by clicking the Settings entry and launching whatever intent that click recorded. names
 * and tap then read and click rows by their visible text. form() instead launches the form
 * directly with a fixed Audit component, types the notes and presses Done, leaving a dialog for
 * the test to answer. The sending tests run the started services and then check the toast, whether
 * the form finishes, the progress view and what the server recorded under comments.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.feedback.to.Components;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        // Reset right after start so that posts from an earlier test don't show up in
        // posted("comments"), since the tests below index get(0) and check isEmpty.
        server = StubServer.start();
        server.reset();
        Screens.grantPermissions();
    }

    /**
     * Clicking the Settings row only records an intent; Screens.next() takes it and clears the
     * queue, and it is launched as a ReportIssuesActivity. Afterwards the queue is empty, so later
     * next() calls see only what the picker starts.
     */
    private ReportIssuesActivity picker() {
        Screens.launch(SettingsActivity.class, new Intent()).findViewById(R.id.rl_report_issue).performClick();
        return Screens.launch(ReportIssuesActivity.class, Screens.next());
    }

    /**
     * Builds each row through the adapter instead of reading laid-out children, so rows off screen
     * count too. It also asserts that every row has an image drawable, so any listed component
     * without one fails whichever test lists it.
     */
    private static List<String> names(ReportIssuesActivity picker) {
        ListView list = picker.findViewById(android.R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.iv_componentImage)).getDrawable());
            out.add(((TextView) row.findViewById(R.id.tv_componentName)).getText().toString());
        }
        return out;
    }

    private static void tap(ReportIssuesActivity picker, String name) {
        ListView list = picker.findViewById(android.R.id.list);
        // The position is the row's index in names(), so the row is found by its visible text; a
        // name that isn't listed gives index -1 here.
        list.performItemClick(null, names(picker).indexOf(name), 0);
    }

    /**
     * Skips the picker: the component is built here with the main name, name and image key that an
     * Audit / Create Audit pick carries, and is passed as the "component" extra. Done is clicked
     * right after the notes are set, so callers find the resulting dialog through
     * Screens.dialog().
     */
    private ReportIssueFormActivity form(String notes) {
        Components c = new Components();
        c.setMainComponentName("Audit");
        c.setComponentName("Create Audit");
        c.setComponentImage("ic_report_issue_create_audit");
        ReportIssueFormActivity form = Screens.launch(ReportIssueFormActivity.class,
                new Intent(app, ReportIssueFormActivity.class).putExtra("component", c));
        ((EditText) form.findViewById(R.id.commentDetails)).setText(notes);
        form.findViewById(R.id.btn_done).performClick();
        return form;
    }

    @Test
    public void picksAComponentThroughItsLevelsAndClimbsBack() {
        ReportIssuesActivity picker = picker();
        List<String> main = Arrays.asList("Login", "Teams", "Team Tasks", "Locate Nearby", "Audit", "Alerts", "Settings");
        assertEquals(main, names(picker));
        // Two taps go two levels deep: Teams opens its sub-list, and Employee Details opens its
        // leaves.
        tap(picker, "Teams");
        tap(picker, "Employee Details");
        assertEquals(Arrays.asList("View Breadcrumb Trail", "View Daily Logs", "View Tasks", "View Driver Safety"), names(picker));
        // Back climbs one level, to the Teams sub-list, while the home menu item below returns
        // straight to the top level.
        picker.onBackPressed();
        assertEquals(Arrays.asList("Teams List", "Team Map", "Employee Details"), names(picker));
        shadowOf(picker).clickMenuItem(android.R.id.home);
        assertEquals(main, names(picker));
        tap(picker, "Audit");
        // Picking a leaf starts the form instead of another level, and the pick travels as the
        // parcelable "component" extra.
        tap(picker, "Create Audit");
        Components chosen = Screens.next().getParcelableExtra("component");
        assertEquals("Audit", chosen.getMainComponentName());
        assertEquals("Create Audit", chosen.getComponentName());
        // Back from the leaf's parent now returns to the top list, and back at the top finishes
        // the activity.
        picker.onBackPressed();
        assertEquals(main, names(picker));
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aComponentIsHiddenWithoutItsCapability() {
        // Writes an auth config through ObscuredSharedPreferences under the "authConfig" file and
        // key, switching two capabilities off; commit() makes sure it is stored before the picker
        // is launched.
        new ObscuredSharedPreferences(app, app.getSharedPreferences("authConfig", Context.MODE_PRIVATE)).edit()
                .putString("authConfig", "{\"alertsAccess\":false,\"createAuditAccess\":false}").commit();
        ReportIssuesActivity picker = picker();
        // With alertsAccess off the Alerts entry drops out at the top level, and with
        // createAuditAccess off only Audit History is left under Audit.
        assertFalse(names(picker).contains("Alerts"));
        tap(picker, "Audit");
        assertEquals(Arrays.asList("Audit History"), names(picker));
    }

    @Test
    public void sendsTheReportWithTheSupervisorAndDevice() {
        // A real login is needed first, because the posted report carries the logged-in
        // supervisor's email, which is read back from the form's tv_email.
        Screens.logInAsSupervisor();
        ReportIssueFormActivity form = form("Signature pad does not clear");
        assertEquals("[Audit] Create Audit", ((TextView) form.findViewById(R.id.componentsnameview)).getText().toString());
        String email = ((TextView) form.findViewById(R.id.tv_email)).getText().toString();
        // Done first shows the thank-you dialog; only its positive button starts sending, and that
        // is when the progress view becomes visible.
        assertEquals(app.getString(R.string.reportproblem_thank), shadowOf(Screens.dialog()).getMessage());
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, form.findViewById(R.id.report_issue_progress).getVisibility());
        // The send runs in a started service, so nothing reaches the server until
        // runStartedServices runs it; after that a success toast shows and the form finishes.
        Host.runStartedServices();
        assertEquals(app.getString(R.string.report_issue_send_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The posted comment is nested: metadata.menuItems repeats the "[Main] Component" label
        // shown on the form, raw.commenter.metadata holds the email, and raw.commentedOn.metadata
        // holds the OS name.
        Map<String, Object> kept = server.posted("comments").get(0);
        assertEquals("Signature pad does not clear", kept.get("description"));
        assertEquals("[Audit] Create Audit", ((Map<?, ?>) kept.get("metadata")).get("menuItems"));
        Map<?, ?> raw = (Map<?, ?>) kept.get("raw");
        assertEquals(email, ((Map<?, ?>) ((Map<?, ?>) raw.get("commenter")).get("metadata")).get("email"));
        assertEquals("Android", ((Map<?, ?>) ((Map<?, ?>) raw.get("commentedOn")).get("metadata")).get("osName"));
    }

    @Test
    public void blankNotesAreNotSent() {
        // Notes made only of whitespace count as blank: the dialog says no description was given,
        // and after OK the test expects zero started services and a form that stays open.
        ReportIssueFormActivity form = form("   ");
        assertEquals(app.getString(R.string.description_not_provided), shadowOf(Screens.dialog()).getMessage());
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Host.runStartedServices());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aServerErrorKeepsTheFormOpen() {
        // The host is set, but nobody logged in: the server refuses the report.
        Screens.useStandInServer(Screens.launch(LoginActivity.class, new Intent()));
        // Without a session the send fails: an error toast appears, the form stays open, the
        // progress view goes back to INVISIBLE, and nothing is stored under comments.
        ReportIssueFormActivity form = form("Map freezes");
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        Host.runStartedServices();
        assertEquals(app.getString(R.string.error_send_report_issue), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.report_issue_progress).getVisibility());
        assertTrue(server.posted("comments").isEmpty());
    }
}

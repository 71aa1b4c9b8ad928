package com.welvavex.supervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;
import com.welvavex.supervisor.audit.DelegateAuditAPI;
import com.welvavex.supervisor.audit.GsonFeedback;
import com.welvavex.supervisor.audit.db.Audit;
import com.welvavex.supervisor.audit.db.FeedbackFile;
import com.welvavex.supervisor.auth.DelegateAuthAPI;
import com.welvavex.supervisor.auth.db.UserDBTransactionMgr;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.employee.db.EmployeeDBTransactionMgr;
import com.welvavex.supervisor.employee.db.ExceptionAlert;
import com.welvavex.supervisor.employee.db.MobilePath;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.landmark.db.Landmark;
import com.welvavex.supervisor.landmark.db.LandmarkDBTransactionMgr;
import com.welvavex.supervisor.landmark.to.AddLandmark;
import com.welvavex.supervisor.landmark.to.AddLandmarkAnchor;
import com.welvavex.supervisor.task.DelegateTaskAPI;
import com.welvavex.supervisor.task.db.Task;
import com.welvavex.supervisor.task.db.TaskDBTransactionManager;
import com.welvavex.supervisor.task.db.TaskTime;
import com.welvavex.supervisor.timesheet.DelegateTimeSheetAPI;
import com.welvavex.supervisor.timesheet.db.DBTimesheet;
import com.welvavex.supervisor.timesheet.db.TimesheetTranscationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Each job: Delegate → ProcessorService → BG service → server API → stand-in server → DB → result broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupervisorServicesTest {
    private static final String ACTION = "test.supervisor.ActionResult";
    private final List<Bundle> results = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationContextProvider.setContext(app);
        server = StubServer.start();
        server.reset();
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        // The DB managers are process singletons; each test has a fresh application and DB files.
        for (Class<?> c : new Class<?>[]{EmployeeDBTransactionMgr.class, TaskDBTransactionManager.class,
                LandmarkDBTransactionMgr.class, TimesheetTranscationManager.class, DelegateAuditAPI.class, UserDBTransactionMgr.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        DelegateAuthAPI.initializeUserDb();
        DelegateEmployeeAPI.initializeEmployeeDb();
        DelegateTaskAPI.initializeTaskDb();
        DelegateLandmarkAPI.initializeLandmarkDb();
        DelegateTimeSheetAPI.initializeTimesheetDb();
        DelegateAuditAPI.initializeAuditDb();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getExtras());
            }
        }, new IntentFilter(ACTION));
    }

    /** Runs the queued service calls and returns the last result broadcast. */
    private Bundle run() {
        results.clear();
        Host.runStartedServices();
        assertFalse("no result broadcast", results.isEmpty());
        return results.get(results.size() - 1);
    }

    private Bundle login(String user, String password) {
        DelegateAuthAPI.getInstance(ACTION).authenticateUser(user, password);
        return run();
    }

    private void loginSupervisor() {
        assertNull(login("dana.reyes", "Super#2026").get("EXCEPTION_RESULT_EXTRA"));
    }

    @Test
    public void logInWithGoodThenWrongPassword() {
        Bundle ok = login("dana.reyes", "Super#2026");
        assertEquals(61, ok.getInt("METHOD_EXTRA"));
        assertNull(ok.get("EXCEPTION_RESULT_EXTRA"));
        assertEquals(1001L, ok.getLong("RESOURCE_ID"));

        Bundle wrong = login("dana.reyes", "wrong");
        assertEquals("ERR_INVALID_USER_CREDENTIALS", wrong.getString("EXCEPTION_RESULT_EXTRA"));
        assertEquals(0L, wrong.getLong("RESOURCE_ID"));
    }

    @Test
    public void allEmployeesPagedThenClosestOnes() {
        loginSupervisor();
        DelegateEmployeeAPI api = DelegateEmployeeAPI.getInstance(ACTION);
        api.getEmployeeList(3, 1, null, null);
        Bundle page = run();
        assertNull(page.get("EXCEPTION_RESULT_EXTRA"));
        assertEquals(1, page.getInt("START_RANGE"));
        ArrayList<Employee> first = page.getParcelableArrayList("EMPLOYEE_LIST");
        assertEquals(3, first.size());
        assertTrue((Integer) page.get("MORE_ROWS") > 0);
        assertEquals("+1 303 555 0112", api.getEmployeePhoneNumber("EMP002"));

        api.getClosestEmployeeList(39.7420, -104.9915, 5, null, false, null);
        Bundle near = run();
        ArrayList<Employee> closest = near.getParcelableArrayList("EMPLOYEE_LIST");
        assertEquals("EMP003", closest.get(0).getEmployeeId());
        for (int i = 1; i < closest.size(); i++) {
            assertTrue(closest.get(i - 1).getCalculatedDistance() <= closest.get(i).getCalculatedDistance());
        }
        assertEquals("39.742,-104.9915", api.getEmployeeLatLon(api.getEmployeeByEmployeeId("EMP003").getLocationId()));
        assertEquals("WORKING", api.getEmployeeWorkingStatus("EMP003"));
    }

    @Test
    public void teamTasksThenOneEmployeesTasksWithTimes() {
        loginSupervisor();
        DelegateTaskAPI.getInstance(ACTION).getSupervisorTaskDetails();
        assertNull(run().get("EXCEPTION_RESULT_EXTRA"));
        DelegateTaskAPI api = DelegateTaskAPI.getInstance();
        assertFalse(api.getTaskListFromDb().isEmpty());
        assertFalse(api.getTaskAddress(7001L).isEmpty());

        DelegateTaskAPI.getInstance(ACTION).getTaskList(1002L);
        Bundle mine = run();
        assertEquals(1002L, mine.getLong("RESOURCE_ID"));
        ArrayList<Task> tasks = api.getTaskListByResourceId(1002L);
        assertFalse(tasks.isEmpty());
        for (Task t : tasks) {
            assertEquals(Long.valueOf(1002L), t.getResourceId());
        }
        ArrayList<TaskTime> times = api.getTaskTimes(1002L);
        assertFalse(times.isEmpty());
        assertTrue(times.get(0).getTaskTime() < System.currentTimeMillis() / 1000 + 86400);
    }

    @Test
    public void nearbyLandmarksThenAddOne() {
        loginSupervisor();
        DelegateLandmarkAPI.getInstance(ACTION).getLandmarkList(39.7530, -104.9990, 2, null);
        assertNull(run().get("EXCEPTION_RESULT_EXTRA"));
        ArrayList<Landmark> near = DelegateLandmarkAPI.getInstance().getLandmarksList();
        Collections.sort(near, Landmark.getCalculatedDistanceComparator());
        assertEquals("Central Depot", near.get(0).getName());
        assertTrue(near.get(0).getCalculatedDistance() < 0.1);

        AddLandmarkAnchor anchor = new AddLandmarkAnchor();
        anchor.setLatitude(39.76);
        anchor.setLongitude(-104.98);
        AddLandmark landmark = new AddLandmark();
        landmark.setName("New Yard");
        landmark.setType_id("2");
        landmark.setOrgId(100);
        landmark.setShape_type(1);
        landmark.setRadius(500);
        landmark.setAnchor(anchor);
        landmark.setPoints(new ArrayList<>(Collections.singletonList(anchor)));
        DelegateLandmarkAPI.getInstance(ACTION).addLandmark(new Gson().toJson(landmark));
        Bundle added = run();
        assertEquals(3, added.getInt("METHOD_EXTRA"));
        assertNull(added.get("EXCEPTION_RESULT_EXTRA"));
        assertEquals("New Yard", server.posted("landmarks").get(0).get("name"));
    }

    @Test
    public void alertTimestampThenAlertList() {
        loginSupervisor();
        Application app = RuntimeEnvironment.getApplication();
        new ObscuredSharedPreferences(app, PreferenceManager.getDefaultSharedPreferences(app)).edit()
                .putLong("user_resource_id", 1001L).commit();
        DelegateEmployeeAPI.getInstance(ACTION).getLastAlertTimeStamp();
        long stamp = Long.parseLong(run().getString("ALERT_LAST_TIME_STAMP"));
        assertTrue(stamp > 0);

        DelegateEmployeeAPI.getInstance(ACTION).getExceptionAlerts();
        assertNull(run().get("EXCEPTION_RESULT_EXTRA"));
        ArrayList<ExceptionAlert> alerts = DelegateEmployeeAPI.getInstance().getAlertsListFromDb(1001L);
        assertFalse(alerts.isEmpty());
        long newest = 0;
        for (ExceptionAlert a : alerts) {
            newest = Math.max(newest, a.getTimestamp());
            assertEquals(a.getTimestamp().longValue(), a.getDatetime().getTime());
        }
        assertEquals(stamp, newest);
    }

    @Test
    public void devicesMobilePath() {
        loginSupervisor();
        DelegateEmployeeAPI.getInstance(ACTION).getMobilePathList(5002L);
        assertNull(run().get("EXCEPTION_RESULT_EXTRA"));
        ArrayList<MobilePath> path = DelegateEmployeeAPI.getInstance().getMobilePathListFromDB(5002L);
        assertNotNull(path);
        assertFalse(path.isEmpty());
        assertNotNull(path.get(0).getGmTime());
        assertNull(DelegateEmployeeAPI.getInstance().getMobilePathListFromDB(5003L));
    }

    @Test
    public void employeesTimesheet() {
        loginSupervisor();
        DelegateTimeSheetAPI.getInstance(ACTION).syncTimeSheetDefinition(77, 1002L);
        Host.runStartedServices();
        Bundle done = results.get(results.size() - 1);
        assertEquals(4, done.getInt("METHOD_EXTRA"));
        assertNull(done.get("EXCEPTION_RESULT_EXTRA"));
        assertFalse(DelegateTaskAPI.getInstance().getTaskTimes(1002L).isEmpty());
        ArrayList<DBTimesheet> sheet = DelegateTimeSheetAPI.getInstance().getAllTimeSheetDetails();
        assertFalse(sheet.isEmpty());
        DBTimesheet depot = null;
        for (DBTimesheet t : sheet) {
            assertEquals(Long.valueOf(1002L), t.getPersonId());
            if (t.getEventDefinitionId() == 2014) depot = t;
        }
        assertEquals("Central Depot, 1800 Wazee St, Denver",
                DelegateTimeSheetAPI.getInstance().getAttributeByEventIdAndDefID(depot.getEventUUID(), 3008).getAttributeValue());
    }

    @Test
    public void sendAuditThenReadHistory() {
        loginSupervisor();
        GsonFeedback feedback = new GsonFeedback();
        feedback.setDisplayName("Dana Reyes");
        feedback.setType("Problem");
        feedback.setOccuredDate(new Date());
        feedback.setIssueDescription("Map does not load");
        feedback.setComponents(new String[]{"Map"});
        DelegateAuditAPI.getInstance(ACTION).sendFeedback(feedback);
        Bundle sent = run();
        assertEquals(5, sent.getInt("METHOD_EXTRA"));
        assertNull(sent.get("EXCEPTION_RESULT_EXTRA"));
        assertEquals("Map does not load", server.posted("comments").get(0).get("description"));

        DelegateAuditAPI api = DelegateAuditAPI.getInstance(ACTION);
        api.getAuditList("EMP002");
        Bundle history = run();
        assertEquals("EMP002", history.getString("EMPLOYEE_ID"));
        ArrayList<Audit> audits = api.getAuditsFromDb("EMP002");
        assertEquals(2, audits.size());
        Collections.sort(audits, Audit.getCreatedDateComparator());
        Audit latest = audits.get(1);
        assertEquals("Van tidy, PPE worn, paperwork complete", api.getFeedbackDescriptionFromDB(latest.getFeedbackId()));

        ArrayList<String> ids = new ArrayList<>();
        for (FeedbackFile f : api.getFeedbackFilesFromDB(latest.getFeedbackId())) ids.add(f.getFileId());
        api.getFile(ids);
        assertNull(run().get("EXCEPTION_RESULT_EXTRA"));
        File file = new File(api.getFeedbackFilesFromDB(latest.getFeedbackId()).get(0).getFilePath());
        assertTrue(file.length() > 0);
    }
}

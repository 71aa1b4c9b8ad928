package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;

import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;
import com.welvavex.supervisor.audit.DelegateAuditAPI;
import com.welvavex.supervisor.auth.DelegateAuthAPI;
import com.welvavex.supervisor.auth.db.UserDBTransactionMgr;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.EmployeeDBTransactionMgr;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.landmark.db.LandmarkDBTransactionMgr;
import com.welvavex.supervisor.task.DelegateTaskAPI;
import com.welvavex.supervisor.task.db.TaskDBTransactionManager;
import com.welvavex.supervisor.timesheet.DelegateTimeSheetAPI;
import com.welvavex.supervisor.timesheet.db.TimesheetTranscationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The seeded supervisor logged in on fresh databases, and the home screen's tiles. */
final class Home {
    private Home() {
    }

    /** Seed data on the stand-in server, databases of this test's application, then log in through the login screen. */
    static StubServer logIn() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Screens.grantPermissions();
        // The DB managers are process singletons that outlive a test's application.
        for (Class<?> c : new Class<?>[]{EmployeeDBTransactionMgr.class, TaskDBTransactionManager.class, LandmarkDBTransactionMgr.class,
                TimesheetTranscationManager.class, DelegateAuditAPI.class, UserDBTransactionMgr.class}) {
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
        Screens.logInAsSupervisor();
        return server;
    }

    /** Lets the screens' worker threads post their results, and runs them. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            Host.idle();
        }
    }

    /** The home screen, once its start-up calls have run. */
    static LauncherActivity launch() {
        LauncherActivity home = Screens.launch(LauncherActivity.class, new Intent());
        Host.runStartedServices();
        return home;
    }

    /** Lets the home screen's alert poll (its repeating alarm) run once: last alert time, then the alerts. */
    static void pollAlerts() {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Host.idle();
        Host.runStartedServices();
        Host.runStartedServices();
    }

    /** Taps a tile of the home screen and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tap(LauncherActivity home, int tile) throws Exception {
        home.findViewById(tile).performClick();
        Intent next = Screens.next();
        assertNotNull("the tile opened nothing", next);
        T screen = Screens.launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        Host.runStartedServices();
        settle();
        return screen;
    }

    static <T extends Activity> T open(int tile) throws Exception {
        return tap(launch(), tile);
    }
}

/*
 * Runs supervisor service calls end to end with no activity: a delegate call records a service
 * start, Host.runStartedServices executes it, and the outcome arrives as a broadcast on ACTION,
 * which the receiver from setUp collects. Before each test, setUp points the host preference at
 * the StubServer, clears the static state of both DB managers and creates both databases.
 * loginSupervisor must run before calls that need a session. Each test then checks the last
 * broadcast for EXCEPTION_RESULT_EXTRA and reads the stored data back through the same delegates;
 * the parcel test uses none of this.
 */
package com.welvavex.supervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;
import com.welvavex.supervisor.auth.DelegateAuthAPI;
import com.welvavex.supervisor.common.Task;
import com.welvavex.supervisor.common.TaskTimeType;
import com.welvavex.supervisor.auth.db.UserDBTransactionMgr;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.EmployeeDBTransactionMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Service-layer branches that no screen test reaches: Delegate → ProcessorService → BG service → server API → stand-in server → DB → result broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupervisorServicesTest {
    /**
     * Passed to getInstance so the delegates broadcast their results under it; the receiver filter
     * matches only this action.
     */
    private static final String ACTION = "test.supervisor.ActionResult";
    /**
     * Filled on the main looper, so entries appear only after Host idles it.
     */
    private final List<Bundle> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationContextProvider.setContext(app);
        // Reset before use, because tests may have edited the server's data.
        StubServer.start().reset();
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        // The DB managers are process singletons; each test has a fresh application and DB files.
        for (Class<?> c : new Class<?>[]{EmployeeDBTransactionMgr.class, UserDBTransactionMgr.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static, non-final fields are cleared: booleans back to false, all others to
                // null, so the initialise calls below run against new state.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // The databases are created only after the singletons are cleared, so they bind to this
        // test's application.
        DelegateAuthAPI.initializeUserDb();
        DelegateEmployeeAPI.initializeEmployeeDb();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getExtras());
            }
        }, new IntentFilter(ACTION));
    }

    /** Runs the queued service calls and returns the last result broadcast. */
    private Bundle run() {
        // Cleared first, so the returned bundle comes from this run and not an earlier call.
        results.clear();
        Host.runStartedServices();
        assertFalse("no result broadcast", results.isEmpty());
        return results.get(results.size() - 1);
    }

    private void loginSupervisor() {
        DelegateAuthAPI.getInstance(ACTION).authenticateUser("dana.reyes", "Super#2026");
        // A missing exception extra means the login succeeded.
        assertNull(run().get("EXCEPTION_RESULT_EXTRA"));
    }

    @Test
    public void aDeviceWithoutAStoredPathGivesNoList() {
        loginSupervisor();
        DelegateEmployeeAPI.getInstance(ACTION).getMobilePathList(5002L);
        assertNull(run().get("EXCEPTION_RESULT_EXTRA"));
        // Device 5002's path was fetched and stored; 5003 was never fetched, and gives null rather
        // than an empty list.
        assertFalse(DelegateEmployeeAPI.getInstance().getMobilePathListFromDB(5002L).isEmpty());
        assertNull(DelegateEmployeeAPI.getInstance().getMobilePathListFromDB(5003L));
    }

    @Test
    public void aVehicleNameWithASpaceFindsItsDriver() {
        loginSupervisor();
        // Renames the first seeded vehicle to a name containing a space; the lookup by that name
        // must still store its driver.
        StubServer.start().list("vehicles").get(0).put("name", "VAN 02");
        DelegateEmployeeAPI.getInstance(ACTION).getEmployeeDetails("VAN 02");
        assertNull(run().get("EXCEPTION_RESULT_EXTRA"));
        assertEquals("EMP002", DelegateEmployeeAPI.getInstance().getEmployeeListFromDb().get(0).getEmployeeId());
    }

    @Test
    public void aTaskKeepsItsUpdateTimeAndTimeTypesThroughAParcel() {
        Task task = new Task();
        task.setUpdateTime(new Date(1700000000000L));
        TaskTimeType travel = new TaskTimeType();
        travel.setTimeType("TRAVEL");
        travel.setDuration(25);
        task.setTaskTimeTypes(new TaskTimeType[]{travel});
        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 after writing, or createFromParcel would read
        // from the end.
        parcel.setDataPosition(0);
        Task back = Task.CREATOR.createFromParcel(parcel);
        assertEquals(task.getUpdateTime(), back.getUpdateTime());
        assertEquals("TRAVEL", back.getTaskTimeTypes()[0].getTimeType());
        assertEquals(25, back.getTaskTimeTypes()[0].getDuration());
    }
}

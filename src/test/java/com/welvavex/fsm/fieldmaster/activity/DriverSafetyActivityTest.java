/*
 * Drives the driver-safety scorecard screen under Robolectric against StubServer, after storing
 * the server's host and logging in. Each test builds the activity from an intent naming the
 * employee, then runs the services it started through Host.runStartedServices, so the fetched
 * metrics are stored and shown before the views are read. The tests cover the first fetch, reuse
 * of stored data without starting a service, answers that arrive while the screen is stopped,
 * refetching an old stored record, and hiding the fuel-economy block. Setup clears the stored
 * driver-safety rows, so no test starts with cached data.
 */
package com.welvavex.fsm.fieldmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.R;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.contentprovider.EmployeeContentProviderHelper;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonEmployeeMetrics;
import com.welvavex.fsm.fieldmaster.service.employee.to.DriverSafety;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** The driver-safety scorecard of EMP002 (Alex Morgan) against the stand-in server's seeded daily scores. */
@RunWith(RobolectricTestRunner.class)
public class DriverSafetyActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Writes StubServer's host under HOSTNAME in the obscured region preferences before the
        // login below; commit, unlike apply, finishes the write before the next line runs.
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        // The test treats a null result as a successful login, so any other result fails setup
        // before a test runs.
        assertEquals(null, ServiceHelper.authenticateUser("dana.reyes", "Super#2026"));
        // The fresh-data and stale-data tests depend on starting with no stored scorecard.
        new EmployeeContentProviderHelper().clearDriverSafetyData();
    }

    @After
    public void tearDown() {
        server.reset();
    }

    /**
     * Passes the fuel-economy flag as the showFuelEconomy extra and fully sets up the activity. It
     * then runs the services it started, so the server answer is applied before the caller reads
     * any view.
     */
    private ActivityController<DriverSafetyActivity> open(boolean fuelEconomy) {
        Intent intent = new Intent(app, DriverSafetyActivity.class).putExtra("empId", "EMP002")
                .putExtra("empName", "Alex Morgan").putExtra("showFuelEconomy", fuelEconomy);
        ActivityController<DriverSafetyActivity> c = Robolectric.buildActivity(DriverSafetyActivity.class, intent).setup();
        Host.runStartedServices();
        return c;
    }

    private static String text(DriverSafetyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns local midnight shifted by offset days, for example day(-7) for midnight a week ago
     * and day(-1) for midnight yesterday. The time fields are zeroed before the add, so the
     * shifted result is also at midnight.
     */
    private static Date day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, offset);
        return c.getTime();
    }

    @Test
    public void scorecardShowsThisWeeksMetricsInLocalUnits() {
        DriverSafetyActivity a = open(true).get();
        assertEquals("Alex Morgan", text(a, R.id.driversafety_empName));
        assertEquals("65", text(a, R.id.safetyScoreThisWeekValue));
        // With the seeded data, last week's score is shown as a dash rather than a number.
        assertEquals("-", text(a, R.id.safetyScoreLastWeekValue));
        // Distance and fuel economy are compared as formatted text with one decimal, not as raw
        // numbers.
        assertEquals("488.6", text(a, R.id.safetyScoreDistanceValue));
        assertEquals("21.1", text(a, R.id.fuelEconomyThisWeekValue));
        assertEquals("21.4", text(a, R.id.fuelEconomyYesterdayValue));
        PieChart acceleration = a.findViewById(R.id.accelerationChart);
        assertEquals("Score\n67", acceleration.getCenterText());
        // The acceleration pie has three slices. The first slice is checked through the chart's
        // own value formatter, so a change in rounding or format shows up here.
        assertEquals(3, acceleration.getData().getDataSet().getYVals().size());
        assertEquals("1", acceleration.getValueFormatter().getFormattedValue(acceleration.getData().getDataSet().getYVals().get(0).getVal()));
        // The resource name deceleartion_message is used as it stands.
        assertEquals(a.getString(R.string.deceleartion_message), text(a, R.id.textView_information));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fuelEconomyLayout).getVisibility());
    }

    @Test
    public void freshStoredDataIsShownWithoutAServerCall() {
        // The first open fetches and stores the data, and the screen is then torn down. Removing
        // the safety entry from the server afterwards means any score shown next can only come
        // from storage.
        open(true).pause().stop().destroy();
        server.data().remove("safety");
        // Reopened with only empId. The null next started service below shows that no fetch was
        // requested.
        ActivityController<DriverSafetyActivity> c = Robolectric.buildActivity(DriverSafetyActivity.class,
                new Intent(app, DriverSafetyActivity.class).putExtra("empId", "EMP002")).setup();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("65", text(c.get(), R.id.safetyScoreThisWeekValue));
    }

    @Test
    public void returningAfterTheAnswersArrivedWhileAwayHidesTheProgress() {
        // Stops the screen before running the started services, so the answer is applied while the
        // screen is not visible.
        Intent intent = new Intent(app, DriverSafetyActivity.class).putExtra("empId", "EMP002");
        ActivityController<DriverSafetyActivity> c = Robolectric.buildActivity(DriverSafetyActivity.class, intent).setup();
        c.pause().stop();
        Host.runStartedServices();
        // After the restart the score must appear and the driversafety_status progress view must
        // be INVISIBLE.
        c.restart().start().resume();
        assertEquals("65", text(c.get(), R.id.safetyScoreThisWeekValue));
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.driversafety_status).getVisibility());
    }

    @Test
    public void staleDataWithoutYesterdayIsFetchedAgain() {
        // Builds a stored record covering day(-7) to day(-1), with every score 50. Its only detail
        // entry is dated seven days back, so the record has nothing for yesterday.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        String json = "{\"metrics\":{\"driverSafety\":{\"detail\":[{\"uptdDt\":\"" + iso.format(day(-7))
                + "\",\"fields\":{\"spdScore\":50.0,\"turnScore\":50.0,\"accelScore\":50.0,\"brkScore\":50.0,\"fuelEconomy\":0.0}}],"
                + "\"summary\":{\"fields\":{\"totalScore\":50.0}}}}}";
        DriverSafety stale = new DriverSafety();
        stale.setEmpId("EMP002");
        stale.setStartDate(day(-7));
        stale.setEndDate(day(-1));
        stale.setEmpMetrics(new Gson().fromJson(json, GsonEmployeeMetrics.class));
        // Marks the record as updated four hours ago: 4 * 3600_000L is 14,400,000 ms.
        stale.setLastUpdatedDate(new Date(System.currentTimeMillis() - 4 * 3600_000L));
        new EmployeeContentProviderHelper().insertDriverSafetyData(stale);
        DriverSafetyActivity a = open(true).get();
        // Seeing 65 instead of 50 shows that the stored record was replaced by a new fetch.
        assertEquals("65", text(a, R.id.safetyScoreThisWeekValue));
    }

    @Test
    public void fuelEconomyIsHiddenWithoutTheCapability() {
        // open(false) sends showFuelEconomy as false, and the fuel-economy layout must then be
        // GONE, not merely invisible.
        DriverSafetyActivity a = open(false).get();
        assertEquals("65", text(a, R.id.safetyScoreThisWeekValue));
        assertEquals(View.GONE, a.findViewById(R.id.fuelEconomyLayout).getVisibility());
    }
}

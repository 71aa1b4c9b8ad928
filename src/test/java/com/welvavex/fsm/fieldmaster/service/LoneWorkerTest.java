/*
 * Exercises the lone-worker timer end to end under Robolectric: the timer screen with its picker
 * and confirm dialogs, the deferred alarms held by StubServer, AlarmManager bookings, the
 * receivers those bookings fire, notifications, tones, vibration and the settings screen. Setup
 * resets static state in LoneWorkerFragment and LoneWorkerTimerService, logs in, grants location
 * permissions and feeds a GPS fix. It also opens the same obscured lone-worker preferences the
 * code reads and writes. Tests move time by rewriting loneworkerstarttime there or by idling the
 * main looper, then fire the next booked alarm by hand and run whatever services it starts.
 */
package com.welvavex.fsm.fieldmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.R;
import com.welvavex.fsm.fieldmaster.activity.LoneWorkerActivity;
import com.welvavex.fsm.fieldmaster.activity.LoneWorkerAlarmTriggeredActivity;
import com.welvavex.fsm.fieldmaster.activity.LoneWorkerSettingsActivity;
import com.welvavex.fsm.fieldmaster.fragment.LoneWorkerFragment;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoneWorkerTest {
    private Application app;
    private StubServer server;
    /**
     * Reads the same obscured lone-worker preferences the app uses, so tests can check stored
     * flags and backdate the timer's start.
     */
    private SharedPreferences pref;
    /**
     * Replaced by each open(); view() and timer() always read from the latest controller.
     */
    private ActivityController<LoneWorkerActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationContextProvider.setContext(app);
        // Static fields can keep values from an earlier test. The settings list, audible-alert
        // JSON and ringtone flag are therefore reset before each test.
        LoneWorkerFragment.settingsList = null;
        LoneWorkerFragment.audibleAlertAlarmSettingJson = null;
        LoneWorkerTimerService.isRingtonePlaying = false;
        server = StubServer.start();
        // Reset straight after start, because this class has no tearDown to clear the alarm list
        // left by the previous test.
        server.reset();
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        assertNull(ServiceHelper.authenticateUser("dana.reyes", "Super#2026"));
        // The permissions are granted and GPS enabled before the fix is simulated, so the screen
        // can read a position. Its latitude is what a created alarm is later checked to carry.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5072);
        fix.setLongitude(-0.1276);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        pref = new ObscuredSharedPreferences(app, app.getSharedPreferences(LoneWorkerFragment.LONE_WORKER_PREF_STRING, Context.MODE_PRIVATE));
    }

    private void open() {
        screen = Robolectric.buildActivity(LoneWorkerActivity.class, new Intent(app, LoneWorkerActivity.class)).setup();
    }

    private <T extends View> T view(int id) {
        return screen.get().findViewById(id);
    }

    private String timer() {
        return ((TextView) view(R.id.lone_worker_timer)).getText().toString();
    }

    /** Picks the minutes in the open number picker, confirms with Yes and lets the call run against the server. */
    private void pick(int minutes) {
        choose(minutes);
        yes();
    }

    /**
     * Converts minutes to a picker index as minutes / 5 - 1, so 30 gives 5, 15 gives 2 and 5 gives
     * 0. Clicking Done then brings up the confirmation alert that yes() answers.
     */
    private void choose(int minutes) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.min_picker)).setValue(minutes / 5 - 1);
        picker.findViewById(R.id.number_picker_done_button).performClick();
    }

    /**
     * Clicks the positive button of the newest alert dialog. It then calls Host.idle and
     * Host.runStartedServices, so work posted or started by the click, including the server call,
     * finishes before any assertion.
     */
    private void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Host.runStartedServices();
    }

    private void startTimer(int minutes) {
        view(R.id.timerDefaultText).performClick();
        pick(minutes);
    }

    /**
     * Tests index the server's deferred alarms in the order the app created them.
     */
    private Map<String, Object> alarm(int i) {
        return server.list("deferredAlarms").get(i);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the next booked alarm to a new receiver, as Android does for a manifest receiver, and runs what it starts. */
    private void fireAlarm() throws Exception {
        // getNextScheduledAlarm takes the earliest booking off the shadow's list, unlike the peek
        // calls in the tests, so each call fires a different alarm. The receiver class named in
        // the saved intent is built by reflection through its no-argument constructor.
        Intent intent = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance()).onReceive(app, intent);
        Host.runStartedServices();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /**
     * Consumes the next started-activity intent and returns its class name, or null when none is
     * left. Two calls in a row therefore check that exactly one start happened.
     */
    private String startedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startTimerCreatesServerAlarmAndSurvivesScreenRestart() {
        open();
        view(R.id.timerDefaultText).performClick();
        // The timer is chosen without confirming yet, so the confirmation text can be checked
        // before yes() sends the request.
        choose(30);
        assertEquals("Start a lone worker timer of 30 minutes?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();

        assertEquals(1, server.list("deferredAlarms").size());
        assertEquals("SCHEDULED", alarm(0).get("status"));
        assertEquals(30L, alarm(0).get("triggerMins"));
        assertEquals(51.5072, (Double) alarm(0).get("latitude"), 1e-9);
        assertEquals("The timer has started.", ShadowToast.getTextOfLatestToast());
        assertEquals("00 : 30 : 00", timer());
        // Idling the main looper for five seconds lets the countdown tick. The prefix check
        // accepts any second from 50 to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(timer().startsWith("00 : 29 : 5"));

        // Moves the stored start back ten minutes (10 * 60_000L = 600,000 ms) and recreates the
        // screen. A countdown near 19:5x then shows that the recreated screen derives the time
        // left from the stored start.
        pref.edit().putLong("loneworkerstarttime", pref.getLong("loneworkerstarttime", 0) - 10 * 60_000L).commit();
        screen.recreate();
        Host.idle();
        assertTrue(timer().startsWith("00 : 19 : 5"));
        assertEquals(View.VISIBLE, view(R.id.dismissAndUpdateAlarmView).getVisibility());
    }

    @Test
    public void createRefusedByServerLeavesTimerIdle() {
        // Seeds a SCHEDULED Safety alarm for the same user, due in 600,000 ms (ten minutes). With
        // it in place the new timer is refused, so the list still holds just that one entry.
        server.list("deferredAlarms").add(new HashMap<>(Map.of("username", "dana.reyes", "alarmType", "Safety",
                "status", "SCHEDULED", "nextFireTime", System.currentTimeMillis() + 600_000L)));
        open();
        startTimer(30);

        assertEquals(1, server.list("deferredAlarms").size());
        assertEquals("The timer could not be started. Please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, view(R.id.setAlarmView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.timerDefaultText).getVisibility());
        // A false acknowledged flag and no AlarmManager booking show that the refusal left no
        // local timer behind.
        assertFalse(pref.getBoolean("isLoneworkeracknowledged", false));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void updateDismissAndTriggerNowGoThroughServer() {
        open();
        startTimer(30);
        // Updating edits the same server entry: triggerMins drops from 30 to 15 and the display
        // restarts at 15:00.
        view(R.id.lone_worker_update_button).performClick();
        pick(15);
        assertEquals(15L, alarm(0).get("triggerMins"));
        assertEquals("00 : 15 : 00", timer());
        assertEquals("The time left has been changed.", ShadowToast.getTextOfLatestToast());

        view(R.id.lone_worker_dismiss_button).performClick();
        yes();
        // Dismissing marks the entry DELETED instead of removing it, which is why the trigger-now
        // alarm below is at index 1.
        assertEquals("DELETED", alarm(0).get("status"));
        assertEquals(View.VISIBLE, view(R.id.setAlarmView).getVisibility());
        assertNull(alarms().peekNextScheduledAlarm());

        // Triggering with no timer running adds a new TRIGGERED entry with triggerMins 1 and opens
        // the triggered screen.
        view(R.id.trigger_now_button).performClick();
        yes();
        assertEquals("TRIGGERED", alarm(1).get("status"));
        assertEquals(1L, alarm(1).get("triggerMins"));
        assertEquals(LoneWorkerAlarmTriggeredActivity.class.getName(), startedActivity());

        // startTimer(60) creates entry 2. Triggering now changes that entry's status rather than
        // adding a fourth entry, which the size of 3 confirms.
        startTimer(60);
        view(R.id.trigger_now_button).performClick();
        yes();
        assertEquals(3, server.list("deferredAlarms").size());
        assertEquals("TRIGGERED", alarm(2).get("status"));
        assertEquals("The alarm has been raised.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoneWorkerAlarmTriggeredActivity.class.getName(), startedActivity());
        assertFalse(pref.getBoolean("isLoneworkeracknowledged", false));
    }

    @Test
    public void alarmChainNotifiesAlertsAndTriggeredScreenSilences() throws Exception {
        open();
        // The screen is destroyed after a five-minute timer starts, so everything that follows
        // comes from receivers and services alone.
        startTimer(5);
        long start = pref.getLong("loneworkerstarttime", 0);
        screen.pause().stop().destroy();

        // The first fired alarm posts ongoing notification 100 saying four minutes remain, plays
        // one tone and starts vibrating. It also books the next alarm one minute after the stored
        // start (start + 60,000 ms).
        fireAlarm();
        Notification ongoing = notification(100);
        assertEquals("The alarm will be raised in 4 minutes", shadowOf(ongoing).getContentText().toString());
        assertEquals(LoneWorkerActivity.class.getName(), shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(vibrating());
        assertEquals(start + 60_000L, alarms().peekNextScheduledAlarm().getTriggerAtMs());

        // Opening the triggered screen stops the vibration and stops
        // LoneWorkerAlarmPlayingService.
        Robolectric.buildActivity(LoneWorkerAlarmTriggeredActivity.class).setup();
        assertFalse(vibrating());
        assertEquals(LoneWorkerAlarmPlayingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void deadlineWithScreenClosedRaisesAlarmAndReopenedScreenShowsIt() throws Exception {
        open();
        startTimer(5);
        screen.pause().stop().destroy();
        fireAlarm();
        // Lets main-looper work posted by the first alarm run for 21 seconds of simulated time
        // before the deadline is set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

        // Backdates the start to exactly five minutes ago and sets nextStepCountForAlert to 5. The
        // next fired alarm then cancels notification 100, posts raised notification 101 that opens
        // the triggered screen, and plays a second tone. Its next booking is start + 360,000 ms,
        // six minutes after the start.
        long start = System.currentTimeMillis() - 5 * 60_000L;
        pref.edit().putLong("loneworkerstarttime", start).putInt("nextStepCountForAlert", 5).commit();
        fireAlarm();
        assertNull(notification(100));
        Notification raised = notification(101);
        assertEquals("The lone worker alarm has been raised.", shadowOf(raised).getContentText().toString());
        assertEquals(LoneWorkerAlarmTriggeredActivity.class.getName(), shadowOf(raised.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(vibrating());
        assertEquals(start + 6 * 60_000L, alarms().peekNextScheduledAlarm().getTriggerAtMs());

        // Reopening the timer screen starts the triggered activity and shows the set-alarm view
        // again, with the acknowledged flag false.
        open();
        assertEquals(LoneWorkerAlarmTriggeredActivity.class.getName(), startedActivity());
        assertEquals(View.VISIBLE, view(R.id.setAlarmView).getVisibility());
        assertFalse(pref.getBoolean("isLoneworkeracknowledged", false));
    }

    @Test
    public void settingsAreStoredAsTheTimerServiceReadsThem() throws Exception {
        open();
        startTimer(15);
        // Menu item 1 starts LoneWorkerSettingsActivity. Its intent is kept and that activity is
        // built from it after the timer screen is destroyed.
        shadowOf(screen.get()).clickMenuItem(1);
        Intent settingsIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoneWorkerSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        screen.pause().stop().destroy();
        LoneWorkerSettingsActivity settings = Robolectric.buildActivity(LoneWorkerSettingsActivity.class, settingsIntent).setup().get();
        Host.idle();
        // The settings list is the first child of the content view. Row 0 holds the vibration
        // switch, and row 2 holds the additional-alert minutes field.
        ListView list = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Vibration", ((TextView) list.getChildAt(0).findViewById(R.id.settingItem)).getText().toString());
        ((Switch) list.getChildAt(0).findViewById(R.id.switch_control)).performClick();
        EditText minutes = list.getChildAt(2).findViewById(R.id.timeEditText);
        // Setting 150 turns into 5 at once, while 10 is kept as typed.
        minutes.setText("150");
        assertEquals("5", minutes.getText().toString());
        minutes.setText("10");

        // The switches are stored as JSON keyed by their labels, and the minutes as a separate
        // int. This is the form the test name says the timer service reads.
        JSONObject stored = new JSONObject(pref.getString("ALARM_AUDIBLE_SETTINGS_KEY", null));
        assertFalse(stored.getBoolean("Vibration"));
        assertTrue(stored.getBoolean("Additional alert"));
        assertEquals(10, pref.getInt("LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY", -1));

        // Backdates the start by 330,000 ms (five and a half minutes). The fired alarm must then
        // play one tone and, with vibration off, not vibrate.
        pref.edit().putLong("loneworkerstarttime", System.currentTimeMillis() - 330_000L).commit();
        fireAlarm();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(vibrating());
    }

    @Test
    public void storedAlertSettingsSurviveAnAppRestart() throws Exception {
        // Keys come from string resources so they match the labels the app stores. Opening the
        // screen must keep these false values instead of writing defaults over them.
        JSONObject chosen = new JSONObject().put(app.getString(R.string.lone_worker_setting_vibration), false)
                .put(app.getString(R.string.lone_worker_setting_alert_one_min), true)
                .put(app.getString(R.string.lone_worker_setting_additional_alert), false);
        pref.edit().putString("ALARM_AUDIBLE_SETTINGS_KEY", chosen.toString()).commit();
        open();
        JSONObject stored = new JSONObject(pref.getString("ALARM_AUDIBLE_SETTINGS_KEY", null));
        assertFalse(stored.getBoolean("Vibration"));
        assertFalse(stored.getBoolean("Additional alert"));
    }

    @Test
    public void timerStartedAfterReturningToTheScreenSendsTheCurrentFix() {
        open();
        screen.pause().stop();
        // The screen goes through stop and restart before the new fix arrives. The created alarm
        // must carry the moved latitude, not the one from setUp.
        screen.restart().start().resume();
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(51.5155);
        moved.setLongitude(-0.0922);
        moved.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        startTimer(30);
        assertEquals(51.5155, (Double) alarm(0).get("latitude"), 1e-9);
        screen.pause().stop();
    }

    @Test
    public void returningAfterTheDeadlineOpensTheTriggeredScreenOnce() {
        // Stored state says an acknowledged five-minute timer (duration 0:5:0, 300 s) started ten
        // minutes ago, so its deadline passed while the screen was closed.
        pref.edit().putBoolean("isLoneworkeracknowledged", true).putString("duration", "0:5:0")
                .putLong("durationTotalSec", 300).putLong("loneworkerstarttime", System.currentTimeMillis() - 10 * 60_000L).commit();
        open();
        Host.idle();
        assertEquals(LoneWorkerAlarmTriggeredActivity.class.getName(), startedActivity());
        // A second null read proves the triggered screen was started only once, and no
        // raised-alarm notification 101 is posted.
        assertNull(startedActivity());
        assertNull(notification(101));
    }
}

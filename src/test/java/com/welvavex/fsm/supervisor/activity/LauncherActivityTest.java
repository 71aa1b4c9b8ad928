/*
 * Drives the home screen after a scripted supervisor login against StubServer, asserting what it
 * shows and which screens it starts. Each test launches LauncherActivity with the intent from
 * Screens.logInAsSupervisor. It then advances the app by clicking views, firing the shadow
 * AlarmManager's scheduled alarm or feeding activity results back, and pumps pending work with
 * Host.idle and Host.runStartedServices before asserting. The server is started per test and reset
 * afterwards, so edits to its lists last for one test only.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests edit its seeded lists, such as users and alerts, directly to shape what the app
     * receives.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Screens.grantPermissions();
    }

    @After
    public void tearDown() {
        // Undoes a test's edits to the server's lists so the next test sees the seeded data again.
        server.reset();
    }

    private LauncherActivity home() {
        // The login returns the intent the home screen is launched with.
        return Screens.launch(LauncherActivity.class, Screens.logInAsSupervisor());
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheUserAndOnlyTheTilesHeMayUse() {
        // Drops "alertsAccess" from the seeded supervisor's permissions before login, so the home
        // screen is expected to hide the alerts tile and still show teams.
        for (Map<String, Object> user : server.list("users")) {
            if ("dana.reyes".equals(user.get("username"))) ((List<Object>) user.get("permissions")).remove("alertsAccess");
        }
        LauncherActivity home = home();
        assertEquals("Dana Reyes", text(home, R.id.tv_user_name));
        assertEquals("PH-1001", text(home, R.id.tv_user_label));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_teams).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_alerts).getVisibility());
    }

    @Test
    public void logoutAsksFirstThenOpensLogin() {
        LauncherActivity home = home();
        home.findViewById(R.id.rl_logout).performClick();
        assertEquals("Do you want to log out?", shadowOf(Screens.dialog()).getMessage().toString());
        // The positive button confirms the logout; the dialog is fetched again because pressing
        // needs the live dialog.
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), Screens.next().getComponent().getClassName());
        assertFalse(SettingsManager.isUserLoggedIn(app));
        // The login name outlives the logout even though the logged-in flag is cleared.
        assertEquals("dana.reyes", SettingsManager.getLoginName(app));
    }

    @Test
    public void expiredSessionBringsTheLoginBackKeepingTheName() {
        Intent home = Screens.logInAsSupervisor();
        // The session is expired on the server and the local "authConfig" preferences are wiped,
        // so the home screen's start-up calls are expected to hit an expired session.
        server.expireSessions();
        app.getSharedPreferences("authConfig", Context.MODE_PRIVATE).edit().clear().commit();
        Screens.launch(LauncherActivity.class, home);
        // Running the started services is what produces the toast and the logout checked below.
        Host.runStartedServices();

        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(SettingsManager.isUserLoggedIn(app));
        assertEquals("dana.reyes", SettingsManager.getLoginName(app));
        // The intent the home screen started is replayed into SplashActivity, which must then
        // route to the login screen.
        Screens.launch(SplashActivity.class, Screens.next());
        assertEquals(LoginActivity.class.getName(), Screens.next().getComponent().getClassName());
    }

    @Test
    public void alertPollEveryFifteenMinutesShowsNewAlerts() {
        home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm poll = alarms.peekNextScheduledAlarm();
        // The poll repeats every 15 * 60 * 1000 = 900000 ms.
        assertEquals(15 * 60 * 1000L, poll.getIntervalMs());
        alarms.fireAlarm(poll);
        // Idle delivers the alarm's broadcast; runStartedServices runs the service it starts.
        Host.idle();
        Host.runStartedServices();
        // With the app in front, new alerts appear as a custom toast, so the text is read from the
        // toast's view.
        assertEquals("New alerts have arrived", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(SettingsManager.getLastAlertTimeStamp(app) != null);

        // A copy of the first seeded alert under id 99 is added so the second poll finds an alert
        // it has not yet reported.
        Map<String, Object> newer = new java.util.HashMap<>(server.list("alerts").get(0));
        newer.put("alertId", 99);
        newer.put("min", 0);
        server.list("alerts").add(newer);
        // Making the launcher the top task puts the app in the background, so this poll must post
        // notification 1000 instead of a toast.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(other));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Host.idle();
        Host.runStartedServices();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        assertEquals("New alerts have arrived. Please check your alerts.", shadowOf(n).getContentText().toString());
    }

    @Test
    public void addLandmarkOpensTheMapAtTheFixOrElseAtTheDefaultPlace() throws Exception {
        // Clears the location manager cached in a static field of SupervisorLocationManager so it
        // is rebuilt against this test's Application.
        java.lang.reflect.Field single = SupervisorLocationManager.class.getDeclaredField("mLocationManager");
        single.setAccessible(true);
        single.set(null, null); // one per process on Android; here each test has its own Application
        LauncherActivity home = home();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled but no fix exists yet, so the first tap must fall back to the default
        // coordinates.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.findViewById(R.id.rl_add_landmark).performClick();
        Intent map = Screens.next();
        assertEquals("com.welvavex.fsm.supervisor.activity.MapActivity", map.getComponent().getClassName());
        assertEquals(1, map.getIntExtra("map_mode", 0));
        assertEquals("39.83525;-105.048051", map.getStringExtra("location_to_set"));
        // A fix stamped with the current time is simulated; Host.idle delivers it before the
        // second tap reads it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.7392);
        fix.setLongitude(-104.9903);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        Host.idle();
        home.findViewById(R.id.rl_add_landmark).performClick();
        // Coordinates are passed as "latitude;longitude".
        assertEquals("39.7392;-104.9903", Screens.next().getStringExtra("location_to_set"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePhotoFromTheGalleryIsCroppedSquareAndCanBeRemoved() throws Exception {
        LauncherActivity home = home();
        File picked = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // 80x40 and wider than tall, so a square crop must come out 40x40.
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        home.findViewById(R.id.iv_user_photo).performClick();
        // Item 1 of the photo dialog picks from the gallery; item 2 below removes the photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = Screens.next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file's Uri is returned as the gallery result; the home screen answers by
        // starting the crop screen.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = Screens.next();
        // CropImage runs for real and its recorded result code and intent are fed back to the home
        // screen, which saves the photo.
        CropImage cropper = Screens.launch(CropImage.class, crop);
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        File photo = new File(app.getDir("TechApp", Context.MODE_PRIVATE), "SUP001.jpg");
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // The square's side equals the shorter source edge: min(80, 40) = 40.
        assertEquals(40, saved.getWidth());
        assertEquals(40, saved.getHeight());
        home.findViewById(R.id.iv_user_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertFalse(photo.exists());
        // Removing the photo deletes the file and relaunches the home screen.
        assertEquals(LauncherActivity.class.getName(), Screens.next().getComponent().getClassName());
    }
}

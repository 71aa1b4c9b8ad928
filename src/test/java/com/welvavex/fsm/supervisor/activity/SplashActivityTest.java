/*
 * Covers how SplashActivity routes on launch with the launcher intent. On a first start it asks
 * for the five permissions and, once they are granted, opens the terms. With the terms accepted it
 * sends a logged-out user to login and a logged-in one to LauncherActivity. Each launch gets two
 * seconds of looper time before the started intent is read.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.welvavex.fsm.fieldmaster.service.APIProperties;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.manager.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstStartAsksForPermissionsThenShowsTheTerms() {
        // Confirms that the Places key constant and the SERVICE_CONFIG property both resolve
        // before the splash runs.
        assertEquals("key=stand-in-maps-key", Constants.GOOGLE_API_PLACES_KEY);
        assertNotNull(APIProperties.getInstance().getValue("SERVICE_CONFIG"));
        SplashActivity splash = Screens.launch(SplashActivity.class, launcherIntent());
        Screens.waitFor(2);
        assertArrayEquals(Screens.PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        Screens.grantPermissions();
        // The permission dialog isn't answered through the UI; the result callback is called
        // directly with the request code and five zeros, and zero is PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(SplashActivity.PERMISSION_REQUEST_CODE, Screens.PERMISSIONS, new int[5]);
        Intent next = Screens.next();
        assertEquals(EulaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("mode_key", -1));
    }

    @Test
    public void loggedInUserGoesHomeAndLoggedOutUserToLogin() {
        Screens.grantPermissions();
        // Storing the terms as accepted up front skips the terms screen, so the launch reaches the
        // login decision.
        SettingsManager.storeEUlaAccepted(true, app);
        Screens.launch(SplashActivity.class, launcherIntent());
        Screens.waitFor(2);
        assertEquals(LoginActivity.class.getName(), Screens.next().getComponent().getClassName());
        // The same activity class is launched again after the stored logged-in flag is flipped.
        SettingsManager.storeIsUserLoggedIn(true, app);
        Screens.launch(SplashActivity.class, launcherIntent());
        Screens.waitFor(2);
        assertEquals(LauncherActivity.class.getName(), Screens.next().getComponent().getClassName());
    }
}

/*
 * Sends the service_action_result broadcast by hand and checks the application-level handling
 * chosen by METHOD_EXTRA. Method 0 stores the auth cookie value as two cookies split at ';'.
 * Method 1 stores the REST cookie. Method 2 with reset_password logs the user out, shows a
 * session-expired toast and restarts SplashActivity flagged to go straight to login.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupervisorBaseApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void serviceResult(int method, String key, String value) {
        // Idles after sending, so the receiver has run before any assertion reads the stored
        // values.
        app.sendBroadcast(new Intent("service_action_result").putExtra("METHOD_EXTRA", method).putExtra(key, value));
        Host.idle();
    }

    @Test
    public void storesSessionCookiesAndBringsLoginBackWhenAsked() {
        // With "tkt-1;ts-1" the part before ';' becomes the auth ticket cookie and the part after
        // it the login timestamp cookie.
        serviceResult(0, "auth_cookies_param", "tkt-1;ts-1");
        assertEquals("tkt-1", SettingsManager.getAuthTKTCookies(app));
        assertEquals("ts-1", SettingsManager.getLoginTimestampCookies(app));
        serviceResult(1, "rest_cookies_param", "JSESSIONID=r1");
        assertEquals("JSESSIONID=r1", SettingsManager.getRestCookies(app));

        SettingsManager.storeIsUserLoggedIn(true, app);
        serviceResult(2, "reset_password", "expired");
        assertFalse(SettingsManager.isUserLoggedIn(app));
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        Intent splash = Screens.next();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra(SplashActivity.START_LOGIN_ACTIVITY, false));
        // A splash launched with START_LOGIN_ACTIVITY set goes to login at once, without the
        // looper wait the other splash launches need.
        Screens.launch(SplashActivity.class, splash);
        assertEquals(LoginActivity.class.getName(), Screens.next().getComponent().getClassName());
    }
}

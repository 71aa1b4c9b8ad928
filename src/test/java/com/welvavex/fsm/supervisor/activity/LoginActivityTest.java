/*
 * Drives the login screen through Screens and checks what each outcome leaves behind. A successful
 * login starts LauncherActivity and stores the logged-in flag and user id in SettingsManager.
 * Validation errors appear on the fields, and refused logins appear in a dialog with no next
 * screen started. The first launch asks for a region, and the chosen region sets the host that
 * ServiceHelper and SettingsManager then report. The help and password-reset links are also
 * covered. Every test starts StubServer and grants permissions before the activity is launched.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;

import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() {
        // StubServer must be running before any screen is launched, because the login tests send
        // their credentials to it once useStandInServer has pointed the activity at its host.
        StubServer.start();
        Screens.grantPermissions();
    }

    @Test
    public void logsInToTheCustomHostAndOpensHome() {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        Screens.useStandInServer(login);
        // A successful login with the supervisor account is shown only by its side effects: the
        // next started activity and the values SettingsManager reads back from the application
        // context.
        Screens.logIn(login, "dana.reyes", "Super#2026");
        Intent next = Screens.next();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SettingsManager.isUserLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals(1001L, SettingsManager.getLoggedUserId(RuntimeEnvironment.getApplication()));
    }

    /**
     * Returns the error text set on the EditText with the given id, or null when the field has no
     * error, so a test can compare it directly with an expected message or with null.
     */
    private static String error(LoginActivity login, int id) {
        CharSequence e = ((EditText) login.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void emptyFieldsAndShortPasswordShowTheirMessages() {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        // Each call changes one input so that only one rule fails. An empty name sets the username
        // error, an empty password sets the password error, and "abc" has 3 characters, which is
        // below the minimum of 4. None of these attempts may start another activity.
        Screens.logIn(login, "", "Super#2026");
        assertEquals("Please enter your user name", error(login, R.id.txt_username));
        Screens.logIn(login, "dana.reyes", "");
        assertEquals("Please enter your password", error(login, R.id.txt_password));
        Screens.logIn(login, "dana.reyes", "abc");
        assertEquals("The password must have at least 4 characters", error(login, R.id.txt_password));
        assertEquals(null, Screens.next());
    }

    @Test
    public void wrongPasswordAndUserWithoutSupervisorAccessAreRefused() {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        Screens.useStandInServer(login);
        Screens.logIn(login, "dana.reyes", "Wrong#2026");
        // Server refusals are not field errors. They appear as the message of the latest
        // AlertDialog, and the same activity instance is reused for every attempt.
        assertEquals("Invalid user name or password", shadowOf(Screens.dialog()).getMessage().toString());
        Screens.logIn(login, "alex.morgan", "Field#2026");
        assertEquals("This user has no access to the supervisor app", shadowOf(Screens.dialog()).getMessage().toString());
        // Clearing the active network info through the shadow makes the next attempt with valid
        // credentials fail with the offline message, and the user stays logged out.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        Screens.logIn(login, "dana.reyes", "Super#2026");
        assertEquals("No network connection. Please check your connection and try again.", shadowOf(Screens.dialog()).getMessage().toString());
        assertFalse(SettingsManager.isUserLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals(null, Screens.next());
    }

    @Test
    public void firstOpenAsksForTheRegionWhichSetsTheServer() {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        AlertDialog regions = Screens.dialog();
        assertEquals("Choose your region", shadowOf(regions).getTitle().toString());
        // Item 1 of the region list is the one the label later shows as Europe. The choice takes
        // effect only once the positive button is pressed. After that, both the "json" host in
        // ServiceHelper and the host stored by SettingsManager equal Constants.stGM_production.
        shadowOf(regions).clickOnItem(1);
        Screens.press(regions, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Region: Europe", ((TextView) login.findViewById(R.id.tv_selected_region)).getText().toString());
        assertEquals(Constants.stGM_production, ServiceHelper.getHostName("json"));
        assertEquals(Constants.stGM_production, SettingsManager.getHostName(login));
    }

    @Test
    public void loginHelpAndPasswordReset() {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        Screens.useStandInServer(login);
        // The reset link builds its ACTION_VIEW URL from the current host, so it points at
        // StubServer's recover path only because useStandInServer ran first.
        login.findViewById(R.id.tv_reset_password).performClick();
        Intent reset = Screens.next();
        assertEquals(Intent.ACTION_VIEW, reset.getAction());
        assertEquals(StubServer.HOST + "/wsclientadmin/authentication/recover", reset.getDataString());
        login.findViewById(R.id.iv_login_help).performClick();
        // The help icon's intent is launched as a real LoginHelpActivity, and its WebView is
        // expected to load the English help page from the assets.
        LoginHelpActivity help = Screens.launch(LoginHelpActivity.class, Screens.next());
        assertEquals("Help", ((TextView) help.findViewById(R.id.textViewActionBarTitle)).getText().toString());
        assertEquals("file:///android_asset/en/LoginHelp.html", shadowOf((WebView) help.findViewById(R.id.loginHelpWebView)).getLastLoadedUrl());
    }
}

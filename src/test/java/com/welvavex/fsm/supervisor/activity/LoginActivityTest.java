package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
        StubServer.start();
        Screens.grantPermissions();
    }

    @Test
    public void logsInToTheCustomHostAndOpensHome() {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        Screens.useStandInServer(login);
        Screens.logIn(login, "dana.reyes", "Super#2026");
        Intent next = Screens.next();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SettingsManager.isUserLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals(1001L, SettingsManager.getLoggedUserId(RuntimeEnvironment.getApplication()));
    }
}

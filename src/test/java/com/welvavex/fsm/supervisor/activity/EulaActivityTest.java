/*
 * Launches the terms screen with an integer "mode_key" extra and checks which packaged HTML asset
 * its WebView was pointed at. Mode 0 must store acceptance through SettingsManager, open the login
 * screen and finish. Mode 1 shows a different asset with the button row hidden.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.manager.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EulaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps the mode in the launch intent under "mode_key"; the tests use only 0 and 1.
     */
    private EulaActivity open(int mode) {
        return Screens.launch(EulaActivity.class, new Intent(app, EulaActivity.class).putExtra("mode_key", mode));
    }

    @Test
    public void acceptingTheTermsStoresItAndOpensLogin() throws Exception {
        EulaActivity eula = open(0);
        assertEquals("file:///android_asset/eula.html", shadowOf((WebView) eula.findViewById(R.id.eulaWebView)).getLastLoadedUrl());
        // The shadow WebView only records the URL, so opening the asset is what proves that file
        // is really packaged.
        app.getAssets().open("eula.html").close();
        // Checked before the click so the later assertTrue shows the tap itself set the flag.
        assertFalse(SettingsManager.isEUlaAccepted(app));
        eula.findViewById(R.id.btn_accept).performClick();
        assertTrue(SettingsManager.isEUlaAccepted(app));
        assertEquals(LoginActivity.class.getName(), Screens.next().getComponent().getClassName());
        assertTrue(eula.isFinishing());
    }

    @Test
    public void fromAboutTheTermsOfUseAreReadOnly() throws Exception {
        EulaActivity eula = open(1);
        assertEquals("file:///android_asset/TermsOfUse.html", shadowOf((WebView) eula.findViewById(R.id.eulaWebView)).getLastLoadedUrl());
        app.getAssets().open("TermsOfUse.html").close();
        assertEquals(View.GONE, eula.findViewById(R.id.ll_eula_buttons).getVisibility());
    }
}

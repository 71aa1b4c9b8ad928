/*
 * Checks three Settings entries. Each test taps an entry on a freshly launched SettingsActivity,
 * launches the activity that the recorded intent names, and then inspects its action-bar title and
 * content: Help's back navigation inside its page, the asset page that Legal loads, and About's
 * version, link and terms-of-use intent.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a Settings entry and opens the screen it asks for. */
    private Activity open(int entry) {
        SettingsActivity settings = Screens.launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        settings.findViewById(entry).performClick();
        Intent next = Screens.next();
        try {
            // The class is taken from the intent's component name, so open works for any entry
            // without a mapping; a missing class becomes an AssertionError.
            return Screens.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.textViewActionBarTitle)).getText().toString();
    }

    @Test
    public void helpGoesBackToItsHomeSectionBeforeClosing() throws Exception {
        HelpActivity help = (HelpActivity) open(R.id.rl_help);
        assertEquals("Help", title(help));
        WebView web = help.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/en/SupervisorAppHelp.html", shadowOf(web).getLastLoadedUrl());
        // Simulates tapping an in-page anchor: the hit-test result is a javascript: link that
        // shows the teams section, and a touch is then dispatched to the WebView.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "javascript:hideAllDivElementsExcept('teams')"));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // With a section other than home open, the first back loads the home-section script
        // instead of closing; only the second back finishes the activity.
        help.onBackPressed();
        assertEquals("javascript:hideAllDivElementsExcept('home')", shadowOf(web).getLastLoadedUrl());
        help.onBackPressed();
        assertTrue(help.isFinishing());
        // Also checks that the asset defines the function those javascript: URLs call, so the page
        // and the activity stay in step.
        assertTrue(new String(app.getAssets().open("en/SupervisorAppHelp.html").readAllBytes()).contains("function hideAllDivElementsExcept"));
    }

    @Test
    public void legalShowsItsPage() {
        LegalActivity legal = (LegalActivity) open(R.id.rl_legal);
        // Runs one second of posted main-looper work before the title and the loaded URL are read.
        Screens.waitFor(1);
        assertEquals("Legal", title(legal));
        assertEquals("file:///android_asset/en/Legal.html", shadowOf((WebView) legal.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheVersionLinksTheCopyrightAndOpensTheTerms() {
        AboutActivity about = (AboutActivity) open(R.id.rl_about);
        assertEquals("About", title(about));
        assertEquals("Version : 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        URLSpan[] links = ((TextView) about.findViewById(R.id.tv_about_content_2)).getUrls();
        // Compared case-insensitively against the first link found in the second content text.
        assertTrue(links[0].getURL().equalsIgnoreCase("http://www.vendor.example/FSM"));
        about.findViewById(R.id.tv_terms_of_use).performClick();
        Intent terms = Screens.next();
        assertEquals(EulaActivity.class.getName(), terms.getComponent().getClassName());
        // Terms opened from About carry mode_key 1, while the first-start terms in
        // SplashActivityTest carry 0; -1 is only the default when the extra is missing.
        assertEquals(1, terms.getIntExtra("mode_key", -1));
    }
}

/*
 * Walks the app through Robolectric with native graphics, so that draw() produces real pixels. It
 * starts StubServer, launches the splash with the launcher intent, answers any permission request,
 * then follows each intent the app starts. Every step goes through open, which launches the
 * activity the intent names, idles a second and calls show. show prints the texts, the WebView
 * URLs and the latest dialog, and saves a numbered PNG. The terms and login branches run only when
 * the app actually lands on those screens.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * The start (run only by `mvn -B test -Pstart`): the stand-in server, then the app as Android starts it, and a
 * new user's first walk: terms, login to the stand-in server, home, settings, help, legal, about, terms of use.
 * Prints each screen and its texts and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Count of screens shown so far; it prefixes each PNG name as two digits, so the files sort in
     * visit order.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Screens.launch(SplashActivity.class, launcher);
        show(splash);
        Screens.waitFor(2);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // A request is answered only if one was made, with as many zero (granted) results as
        // permissions were asked for.
        if (asked != null) {
            System.out.println("Asks for permissions: " + String.join(", ", asked.requestedPermissions) + " -- allowed");
            Screens.grantPermissions();
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        Activity screen = open(Screens.next());
        if (screen instanceof EulaActivity) {
            screen.findViewById(R.id.btn_accept).performClick();
            screen = open(Screens.next());
        }
        if (screen instanceof LoginActivity) {
            Screens.useStandInServer((LoginActivity) screen);
            System.out.println("Custom host (seven taps on the logo): " + StubServer.HOST);
            Screens.logIn((LoginActivity) screen, "dana.reyes", "Super#2026");
            show(screen);
            screen = open(Screens.next());
        }
        // The screen here is home, and Settings opens from its rl_settings tile.
        screen.findViewById(R.id.rl_settings).performClick();
        Activity settings = open(Screens.next());
        // Each entry is clicked on the same Settings activity, so after the loop screen holds
        // About, the last one, whose terms link is used next.
        for (int entry : new int[]{R.id.rl_help, R.id.rl_legal, R.id.rl_about}) {
            settings.findViewById(entry).performClick();
            screen = open(Screens.next());
        }
        screen.findViewById(R.id.tv_terms_of_use).performClick();
        open(Screens.next());
        System.out.println("Screens written to target/screens/");
    }

    private Activity open(Intent intent) throws Exception {
        Activity a = Screens.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        Screens.waitFor(1);
        show(a);
        return a;
    }

    private void show(Activity a) throws Exception {
        String name = a.getClass().getSimpleName();
        // The title is appended only when it isn't null.
        System.out.println("\n== Screen: " + name + (a.getTitle() != null ? "  (" + a.getTitle() + ")" : ""));
        View root = a.getWindow().getDecorView();
        for (String t : Screens.texts(root)) System.out.println("   " + t);
        printPages(root);
        AlertDialog d = Screens.dialog();
        if (d != null && d.isShowing()) {
            System.out.println("   [dialog] " + shadowOf(d).getTitle() + (shadowOf(d).getMessage() != null ? ": " + shadowOf(d).getMessage() : ""));
        }
        // Pre-increment, so the first file is numbered 01.
        Screens.png(root, new File(String.format("target/screens/%02d-%s.png", ++shown, name)));
    }

    /**
     * Recursively prints the last URL of every WebView in the tree; unlike texts, it doesn't skip
     * invisible views.
     */
    private static void printPages(View v) {
        if (v instanceof WebView) System.out.println("   [page] " + shadowOf((WebView) v).getLastLoadedUrl());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printPages(((ViewGroup) v).getChildAt(i));
    }
}

/*
 * Static helpers that the Robolectric tests and StartApp share to act as a user: launching
 * activities, taking the intent the app last asked to start, answering the newest dialog,
 * advancing the main looper, and logging in against StubServer. The login helpers need this order:
 * useStandInServer on a launched LoginActivity, then logIn; logInAsSupervisor chains the two.
 * texts and png turn a view tree into readable lines and an image.
 */
package com.welvavex.fsm.supervisor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a user does on the start screens, for the tests and the start. */
final class Screens {
    /**
     * Granted by grantPermissions and compared with assertArrayEquals against what the splash
     * screen requests, so the order here must match the order of that request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Screens() {
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * setup() drives create, start, resume and making the activity visible, so the returned
     * activity already has its views and any dialogs it shows on start.
     */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app asked to start last (Robolectric hands them out newest first), or null; forgets the rest. */
    static Intent next() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return last;
    }

    /**
     * Runs main-looper work posted for up to the given number of seconds of simulated time, so
     * delayed posts get to run before the caller reads the result.
     */
    static void waitFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static AlertDialog dialog() {
        // Returns the newest dialog any activity showed, which may already be dismissed, so
        // callers check isShowing where that matters; the cast fails if the newest dialog isn't an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles after the click so the button's handlers, and whatever they post, finish before
        // the caller asserts.
        Host.idle();
    }

    /** Login screen: accepts the region offered, points the app at the stand-in server (seven taps on the logo). */
    static void useStandInServer(LoginActivity login) {
        AlertDialog region = dialog();
        // The region dialog may not be there, so it is accepted only when it is present and
        // showing.
        if (region != null && region.isShowing()) press(region, DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 7; i++) login.findViewById(R.id.iv_welvavex_logo).performClick();
        AlertDialog custom = dialog();
        ((EditText) shadowOf(custom).getView()).setText(StubServer.HOST.substring("https://".length()));
        press(custom, DialogInterface.BUTTON_POSITIVE);
    }

    /** Types the user name and password, taps Log in, and lets the services run. */
    static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.txt_username)).setText(user);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Login goes through a started service, so it is run here; the intent of the next screen
        // is left in the queue for the caller's next().
        Host.runStartedServices();
    }

    /** Logs the seeded supervisor in through the login screen; returns the intent of the screen it opens. */
    static Intent logInAsSupervisor() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        useStandInServer(login);
        logIn(login, "dana.reyes", "Super#2026");
        return next();
    }

    /**
     * Collects the text of every non-empty TextView in the tree, depth first and visible views
     * only: an invisible or gone view hides its whole subtree. Password fields are listed as
     * "(password)" instead of their content. Buttons and EditTexts are TextViews too, so their
     * text is included.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView t = (TextView) view;
            out.add(t.getTransformationMethod() instanceof PasswordTransformationMethod ? "(password)" : t.getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static void png(View root, File file) throws Exception {
        // Creates the target folder first. Bitmap sizes must be at least 1, so a view that hasn't
        // been laid out (width 0) still yields a 1×1 image instead of an exception.
        file.getParentFile().mkdirs();
        Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream o = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}

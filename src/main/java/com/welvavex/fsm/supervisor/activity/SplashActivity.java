/*
 * Shows the splash layout and, two seconds after each resume, sends the user on to one of three
 * screens: the launcher when the EULA is accepted and a user is logged in, the login screen when
 * only the EULA is accepted, and the EULA screen otherwise. On Android M and later,
 * startNextActivity first checks five runtime permissions; if any is missing it requests all five,
 * and routing continues from onRequestPermissionsResult. onResume posts the delayed routing on a
 * Handler, and onStop removes it and finishes the activity, so a hidden splash never routes later
 * or comes back.
 */
package com.welvavex.fsm.supervisor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.PermissionUtil;
import com.welvavex.fsm.supervisor.manager.SettingsManager;

public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds between onResume and the call to startNextActivity.
     */
    private final int SPLASH_TIME_MS = 2000;
    private final String TAG = "SplashScreenActivity";
    /**
     * Intent extra key; when true, onCreate opens the login page at once.
     * SupervisorBaseApplication sets it when it forces a re-login.
     */
    public static final String START_LOGIN_ACTIVITY = "start_login_activity";
    /**
     * Delayed routing task and its handler, both created in onResume and removed again in onStop.
     */
    private Runnable finish = null;
    private Handler finishHandler = null;
    /**
     * Request code sent with the permission request; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    public static final int PERMISSION_REQUEST_CODE = 35;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.printLog(Constants.isLogger, 1, TAG, "on create called");
        // Only a launcher MAIN intent reaching an instance that is not the task root is finished
        // here; any other intent goes on normally.
        if (!isTaskRoot()) {
            // Android launched another instance of the root activity into an application task so just quietly finish
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                Log.printLog(Constants.isLogger, 1, TAG,
                        "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }
        final Bundle extras = getIntent().getExtras();
        // If "START_LOGIN_ACTIVITY" is true then start Login Activity.
        if ((extras != null) && extras.getBoolean(START_LOGIN_ACTIVITY)) {
            showLoginPage();
        }
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.printLog(Constants.isLogger, 1, TAG, "on resume called");
        final long splashTimeMs = SPLASH_TIME_MS;
        finish = new Runnable() {
            public void run() {
                startNextActivity();
            }
        };
        finishHandler = new Handler();
        // Example: a resume at time t runs startNextActivity at t + 2000 ms, unless onStop removes
        // the callback first.
        finishHandler.postDelayed(finish, splashTimeMs);
    }

    private void requestPermission(String[] permission) {
        ActivityCompat.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        // Cancelling first stops startNextActivity from firing after the user has left; finishing
        // means returning to the app does not show the splash again.
        finishHandler.removeCallbacks(finish);
        finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.printLog(Constants.isLogger, 1, TAG, "on destroy called");
        View layout = findViewById(R.id.splash);
        if (layout != null) {
            unbindDrawables(layout);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed, so the user cannot leave the splash before routing happens.
        Log.printLog(Constants.isLogger, 1, TAG,
                "Splash Activity - onBackPressed - Do nothing");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Indexes follow the order of the array built in startNextActivity: coarse location, fine
        // location, camera, read storage, write storage. A result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            final boolean ACCESS_COARSE_LOCATION = grantResults[0] == 0;

            final boolean ACCESS_FINE_LOCATION = grantResults[1] == 0;

            final boolean CAMERA = grantResults[2] == 0;

            final boolean READ_EXTERNAL_STORAGE = grantResults[3] == 0;

            final boolean WRITE_EXTERNAL_STORAGE = grantResults[4] == 0;

            // Only the fine location result decides what happens next.
            if (!ACCESS_FINE_LOCATION) {
                Toast.makeText(this, R.string.permission_denied_msg, Toast.LENGTH_LONG).show();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // When the system would no longer show a rationale for the first permission,
                    // for example after the user chose not to be asked again, the user is routed
                    // on as if access had been granted; otherwise the method returns with the
                    // splash still shown.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {

                        if (SettingsManager.isEUlaAccepted(this)) {
                            if (SettingsManager.isUserLoggedIn(this)) {
                                showLauncherScreen();
                            } else {
                                showLoginPage();
                            }
                        } else {
                            showEULAPage();
                        }

                        // Zero enter and exit animations make the switch from the splash
                        // immediate.
                        overridePendingTransition(0, 0);
                        return;
                    }
                }

            } else {
                if (SettingsManager.isEUlaAccepted(this)) {
                    if (SettingsManager.isUserLoggedIn(this)) {
                        showLauncherScreen();
                    } else {
                        showLoginPage();
                    }
                } else {
                    showEULAPage();
                }

                overridePendingTransition(0, 0);
            }
        }
    }

    public void startNextActivity() {

        // Below Android M, permissions are granted at install time, so routing goes straight to
        // the EULA and login checks. Example: on M or later with camera denied, all five
        // permissions are requested and this method returns; routing then happens in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    || !PermissionUtil.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    || !PermissionUtil.checkPermission(Manifest.permission.CAMERA)
                    || !PermissionUtil.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || !PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE });

                return;
            } else {
                // EULA not accepted leads to the EULA screen; accepted and logged in leads to the
                // launcher; accepted but logged out leads to login.
                if (SettingsManager.isEUlaAccepted(this)) {
                    if (SettingsManager.isUserLoggedIn(this)) {
                        showLauncherScreen();
                    } else {
                        showLoginPage();
                    }
                } else {
                    showEULAPage();
                }

                overridePendingTransition(0, 0);
                finish();
            }

        } else {

            if (SettingsManager.isEUlaAccepted(this)) {
                if (SettingsManager.isUserLoggedIn(this)) {
                    showLauncherScreen();
                } else {
                    showLoginPage();
                }
            } else {
                showEULAPage();
            }

            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Show Launcher Screen
     */
    protected void showLauncherScreen() {
        Log.printLog(Constants.isLogger, 1, TAG,
                "Launcher page launched from splash activity");
        Intent launcherScreenIntent = new Intent(this, LauncherActivity.class);
        startActivity(launcherScreenIntent);
        // Only the launcher path finishes the splash here; the EULA and login paths rely on the
        // caller or on onStop.
        finish();
    }

    /**
     * Show EULA page
     */
    public void showEULAPage() {
        Log.printLog(Constants.isLogger, 1, TAG,
                "Eula page launched from splash activity");
        final Intent eulaIntent = new Intent(this, EulaActivity.class);
        eulaIntent.putExtra("mode_key", 0);
        startActivity(eulaIntent);
    }

    /**
     * To show login page
     */
    private void showLoginPage() {
        Log.printLog(Constants.isLogger, 1, TAG,
                "Login page launched from splash activity");
        final Intent loginScreenIntent = new Intent(this, LoginActivity.class);
        startActivity(loginScreenIntent);
    }

    /**
     * Clear memory used for splash screen drawables
     */
    private void unbindDrawables(View view) {
        // Clearing the background's callback drops the drawable's reference back to this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Children are unbound before removeAllViews, while getChildAt can still reach them; the
        // walk goes depth first over the whole view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}

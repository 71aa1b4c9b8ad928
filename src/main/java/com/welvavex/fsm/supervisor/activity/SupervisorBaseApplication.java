/*
 * Performs process-wide setup. attachBaseContext runs first: it wipes the app's data directory,
 * except lib, when the stored build number is below 4, then records 15. onCreate then publishes
 * the application context, starts Crashlytics with the device's Android ID as user identifier,
 * opens each delegate database, loads the services configuration and the Maps API key, and
 * registers a receiver for "service_action_result" broadcasts. The receiver stores auth cookies,
 * stores REST cookies with their expiry, or forces a re-login that clears user preferences and
 * restarts SplashActivity in a fresh task.
 */
package com.welvavex.fsm.supervisor.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.welvavex.fsm.fieldmaster.service.APIProperties;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.supervisor.audit.DelegateAuditAPI;
import com.welvavex.supervisor.auth.DelegateAuthAPI;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.task.DelegateTaskAPI;
import com.welvavex.supervisor.timesheet.DelegateTimeSheetAPI;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class SupervisorBaseApplication extends Application {

    private String TAG = "SupervisorBaseApplication";

    /**
     * Application is properly created flag 
     */
    private boolean initialized;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        // Always call the superclass first
        super.onCreate();
        Log.printLog(Constants.isLogger, 1, TAG,
                "onCreate() Application initialization once");
        // Replaces the context stored in attachBaseContext with the application context; every
        // step below runs after this.
        ApplicationContextProvider.setContext(getApplicationContext());

        Fabric.with(this, new Crashlytics());

        String androidId = Settings.Secure.getString(ApplicationContextProvider
                .getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Crashlytics.setUserIdentifier(androidId);

        initializeDBInstances();

        //Register for service result broadcasts
        mFilter = new IntentFilter("service_action_result");
        // The overload taking RECEIVER_NOT_EXPORTED exists only from API 33; with it, broadcasts
        // from other apps do not reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, mFilter);
        }

    }

    /**
     * Recursively deletes the given file or directory
     * 
     */
    public static boolean deleteDir(File dir) {
        // Depth first: each child is deleted before its parent, because File.delete fails on a
        // non-empty directory. The walk stops at the first failure and returns false, leaving the
        // rest in place. A plain file skips the loop and is deleted directly. Example: a directory
        // holding one file deletes the file, then itself.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Clears old application data except the lib folder
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        // The cache directory's parent is the app's data directory; every entry in it except lib
        // is deleted, and deleteDir's result is ignored.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                }
            }
        }
    }

    /**
     * To check whether application is running first time after upgradation
     *
     * @param newContext    New application context
     */
    @Override
    protected void attachBaseContext(Context newContext) {
        // Runs before onCreate; the base context must be attached first because
        // clearApplicationData calls getCacheDir.
        super.attachBaseContext(newContext);
        ApplicationContextProvider.setContext(newContext);


        //check for build number
        SharedPreferences buildDetails = newContext.getSharedPreferences(
                "BuildDetails", MODE_PRIVATE);
        // A missing value reads as 0, so a fresh install also passes the below-4 check and clears
        // data. Example: a stored 3 clears and a stored 15 does not; since 15 is written below,
        // later starts skip the wipe.
        int buildNumber = buildDetails.getInt("buildNumber", 0);

        if(buildNumber < 4)
            clearApplicationData();


        //Storing the build number
        SharedPreferences.Editor editor = newContext.getSharedPreferences(
                "BuildDetails", MODE_PRIVATE).edit();
        editor.putInt("buildNumber", 15);
        // commit writes synchronously, so the value is saved before startup goes on.
        editor.commit();

        System.out.println("welvavex attachBaseContext -- 15");
    }

    /**
     * To initialize DB instances
     */
    private void initializeDBInstances() {

        Log.printLog(Constants.isLogger, 1, TAG,
                "initialising DB instances");

        // Initialises Db connection for Employee User table
        DelegateAuthAPI.initializeUserDb();

        // Initialises Db connection for Employee Landmark table
        DelegateLandmarkAPI.initializeLandmarkDb();

        // Initialises Db connection for Tables in Employee Folder
        DelegateEmployeeAPI.initializeEmployeeDb();

        DelegateTimeSheetAPI.initializeTimesheetDb();

        // Initialise Task DB
        DelegateTaskAPI.initializeTaskDb();

        // Initialise Audit Services DB
        DelegateAuditAPI.initializeAuditDb();

        loadServiceProperties();

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Example: a metadata value X becomes "key=X" in Constants.GOOGLE_API_PLACES_KEY.
            Constants.GOOGLE_API_PLACES_KEY = "key=" + bundle
                    .getString("com.google.android.maps.v2.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Load Services JSON property from resources to APIProperty.java
     */
    private void loadServiceProperties() throws Resources.NotFoundException {
        // The raw services resource is read into one string and stored in APIProperties under
        // SERVICE_CONFIG; on an encoding error the trace is printed and the property stays unset.
        InputStream is = getApplicationContext().getResources().openRawResource(R.raw.services);
        String serviceConfig = null;
        try {
            serviceConfig = ServiceUtils.convertStreamToString(is);
            APIProperties.getInstance().setValue("SERVICE_CONFIG", serviceConfig);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * To set application is properly created
     */
    public void setInitialized() {
        // initialized starts false and only this method sets it; isInitialized reports it.
        initialized = true;
    }

    /**
     * To check whether application is properly created or not
     * @return Initialized value
     */
    public boolean isInitialized() {
        return initialized;
    }

    /** Filter for service result broadcasts */
    private IntentFilter mFilter = null;

    /**
     * Receives login cookies and re-login requests from the services
     */
    private final BroadcastReceiver mBroadcastReceiver = new LoginCookiesBroadcastReceiver() {
        @Override
        public void onReceive(final Context aContext, final Intent aIntent) {

            // Get intent extras
            final Bundle Extras = aIntent.getExtras();
            final int msgIntId;
            // A broadcast without extras is ignored.
            if (Extras == null) {
                return;
            }

            // Retrieve message
            msgIntId = Extras.getInt(
                    "METHOD_EXTRA");

            // Settings are written through the application context, not through the receiver's
            // context argument.
            final Context context = getApplicationContext();

            switch (msgIntId) {
                // Example: "T1;S1" splits into T1, stored as the auth ticket cookie, and S1,
                // stored as the login timestamp cookie. A missing or single-part value stores
                // nothing, and parts past the second are ignored. The current time in milliseconds
                // is stored as the login time.
                case 0:
                    final String coockies_string = (String) aIntent.getExtras().get(
                            "auth_cookies_param");
                    if (coockies_string == null) {
                        break;
                    }
                    final String[] array = coockies_string
                            .split(";");
                    if (array.length < 2) {
                        break;
                    }

                    SettingsManager.storeAuthTKTCookie(array[0], context);
                    SettingsManager.storeLoginTimestampCookie(array[1], context);

                    // Date login time to check service cookies time out
                    SettingsManager.storeLoginTime((new Date().getTime()), context);
                    break;

                case 1:
                    String rest_cookies_params = (String) aIntent.getExtras().get(
                            "rest_cookies_param");

                    // getLong yields 0 when the expiry extra is missing.
                    final long expiryTime = (long) aIntent.getExtras().getLong(
                            "rest_cookies_expiry_time");
                    SettingsManager.storeRestCookies(rest_cookies_params, context);
                    // Store Rest Service Cookie's Expiry Time
                    SettingsManager.storeRestLoginTime(expiryTime, context);
                    break;
                // Value 2 forces a re-login; any other value is ignored.
                case 2:
                    startLoginActivity();
                    break;
            }
        }
    };

    /**
     * To start login activity if user is not logged in
     */
    private void startLoginActivity() {

        // Shows a notice, deletes the stored user preferences, then restarts SplashActivity with
        // START_LOGIN_ACTIVITY set, so its onCreate opens the login page.
        Toast.makeText(getApplicationContext(), R.string.relogin_msg,
                Toast.LENGTH_SHORT).show();
        SettingsManager
                .deleteUserPreferences(getApplicationContext(), false);
        final Intent newIntent = new Intent(getApplicationContext(),
                SplashActivity.class);
        // Adds the FLAG_ACTIVITY_NEW_TASK flag
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is needed to start an activity from the application context. Combined with
        // CLEAR_TASK, it clears the existing task, so no old screen stays behind SplashActivity.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        newIntent.putExtra(SplashActivity.START_LOGIN_ACTIVITY, true);
        getApplicationContext().startActivity(newIntent);
    }
}

/*
 * Startup screen that checks the stored login each time it is resumed. onCreate passes the saved
 * host, cookies, resource id, user name, password and login time to the services through
 * base-class helpers, starts the alert-polling alarm and creates the location manager. onResume
 * shows progress and starts SupervisorAuthorizationUtil with this activity as its AuthHandler, and
 * the result comes back in handleAuth. Location services are connected on resume and disconnected
 * on pause.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.welvavex.fsm.fieldmaster.common.AuthHandler;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.SupervisorAuthorizationUtil;
import com.welvavex.fsm.supervisor.listener.LauncherFragmentListener;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;

import java.util.HashMap;

public class LauncherActivity extends SupervisorBaseActivity implements AuthHandler {

	private final String mTAG = "LauncherActivity";
	View mProgressFormView;
	SupervisorAuthorizationUtil authorizationUtil;

	// GA - is an object of Easytracker
	private EasyTracker easyTracker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.printLog(Constants.isLogger, 1, mTAG, "onCreate called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_screen);
		easyTracker = EasyTracker.getInstance(this);
		setHostURLInServices();
		setCookiesInServices();
		setResourceIdInServices();
		setUserNameInServices();
		setPasswordInServices();
		setLoginTimeInService();
		System.out.println("createAlarmToPollAlerts() method called from laucheractivity");
		createAlarmToPollAlerts();

		// Obtains the location manager with the application context here, before onResume calls it
		// with the activity.
		SupervisorLocationManager.getInstance(getApplicationContext());
		mProgressFormView = findViewById(R.id.launcher_status);
	}

	@Override
	protected void onResume() {
		Log.printLog(Constants.isLogger, 1, mTAG, "onResume called");
		super.onResume();
		isActivityOnPause = false;
		ExceptionUtil.hideErrorInfo(LauncherActivity.this);
		// Authorization is rechecked on every resume, not just on first creation, so returning to
		// the app can still send the user to login.
		authCheck();
		SupervisorLocationManager.getInstance(this).getConnectedToServices();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityOnPause = true;
		SupervisorLocationManager.getInstance(this).getDisconnectedToServices();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		mAlarmManager.cancel(mPendingIntent);
	}


	private void authCheck(){
		showProgress(true);
		// A new util is made for each check, with this activity passed as the handler that
		// receives the result.
		authorizationUtil = new SupervisorAuthorizationUtil(this);
		authorizationUtil.requestAuthorisation();
	}

	/**
	 * Shows or hides the progress UI.
	 * @param show if true shows the progress bar, false hides it.
	 */
	public void showProgress(final boolean show) {
		if (mProgressFormView != null) {
			if (show) {
				mProgressFormView.setVisibility(View.VISIBLE);
			} else {
				mProgressFormView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void handleAuth(HashMap<String, Boolean> result) {
		showProgress(false);
		// A null result only hides progress and leaves the user here. Both keys must be present
		// and true to stay. For example, supervisor true with supervisorAccess false, or a missing
		// key, clears the preferences and opens LoginActivity.
		if(result != null) {
			if(result.containsKey("supervisor") && result.get("supervisor") == true
					&& result.containsKey("supervisorAccess") && result.get("supervisorAccess") == true) {

			} else {
				SettingsManager.deleteUserPreferences(this, false);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			// The menu refresh runs in both branches, including after finish() has been called for
			// the login case.
			LauncherFragmentListener fl = (LauncherFragmentListener) getSupportFragmentManager().findFragmentById(R.id.launcher_fragment);
			fl.refreshMenuItems();
		}
	}

}

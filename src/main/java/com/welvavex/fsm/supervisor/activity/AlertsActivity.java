package com.welvavex.fsm.supervisor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.fragment.AlertInfoFragment;
import com.welvavex.fsm.supervisor.fragment.AlertsListFragment;
import com.welvavex.fsm.supervisor.fragment.AlertsMapFragment;
import com.welvavex.fsm.supervisor.listener.AlertsInfoListener;
import com.welvavex.fsm.supervisor.listener.AlertsMapListener;
import com.welvavex.fsm.supervisor.listener.IAlertsListFragmentInterface;
import com.welvavex.supervisor.employee.db.ExceptionAlert;

/**
 * This class displays the alerts. It allows users to know the location of
 * alert and the time. Also, user is allowed to query details of particular
 * employee.
 * <p/>
 *
 */
public class AlertsActivity extends SupervisorBaseActivity implements
        IAlertsListFragmentInterface, AlertInfoFragment.IAlertsInfoFragmentInterface,
        AlertsMapFragment.IAlertsMapFragmentInterface {
    /**
     * Read by onPrepareOptionsMenu to enable the map item on the details screen; set true on back
     * and whenever an employee result arrives.
     */
    public boolean isMapToBeEnabled;
    public boolean isMapToBeVisible;
    public Menu menuActionBar;
    /**
     * simple generic tag for the class, useful for logger printing
     * Before printing to logger, check the debug flag in common
     * class and print only if flag has been enabled
     */
    private final String mTAG = "ExceptionAlertsActivity";
    private IntentFilter mFilter = null;
    public AlertsActivityViewHandler mActivityViewHandler;
    /**
     * This method executes when current activity is started/resumed from its
     * paused/stopped state
     *
     * @see Activity#onStart()
     */

    @Override
    protected void onStart() {
        Log.printLog(Constants.isLogger, 1, mTAG,
                "onStart called");
        super.onStart();
        // The receiver is registered only while the activity is started and is removed in onStop,
        // so results broadcast while it is stopped are missed. The checkForDatadownload call in
        // onResume reads the database again for a request still shown as in progress.
        mFilter = new IntentFilter("com.welvavex.exception.ActionResult");
        registerReceiver(mBroadcastReceiver, mFilter);

    }

    /**
     * This method executes when current activity is in the process of being
     * stopped.
     *
     * @see Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);

        mActivityViewHandler = new AlertsActivityViewHandler(this);
        mActivityViewHandler.initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnPause = false;
        // Acts only if the progress view is still visible, meaning a request was outstanding.
        mActivityViewHandler.checkForDatadownload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.alert_menu, menu);
        menuActionBar = menu;
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnPause = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_alert:
                mActivityViewHandler.loadAlertMapFragment();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The list fragment is the back stack root, so an empty stack means the list is showing
        // and the activity closes; otherwise the details or map fragment on top is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish(); // on back press simply go back to home activity.
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        } else {
            // Popped immediately so the menu refresh below sees the fragment that is now on top.
            getSupportFragmentManager().popBackStackImmediate();
        }
        // The progress of any pending request is dropped and the map item is enabled again for the
        // screen now shown.
        mActivityViewHandler.showProgress(false);
        isMapToBeEnabled = true;
        invalidateOptionsMenu();
    }

    /**
     * show Actionbar Menu,According to specific View
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        TextView textViewActionBarTite = (TextView) findViewById(R.id.textViewActionBarTitle);

        // Uses the menu kept from onCreateOptionsMenu rather than the parameter, so that method
        // must have run first.
        MenuItem item = menuActionBar.findItem(R.id.action_alert);

        // Returns the fragment added last to the container, the one on top.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.alert_fragment_container);
        if (fragment instanceof AlertsInfoListener) {
            // The map item stays disabled until isMapToBeEnabled is set, that is until the
            // employee details are settled.
            item.setEnabled(false);

            if (isMapToBeEnabled) {
                item.setEnabled(true);
            }

            item.setVisible(true);
            textViewActionBarTite.setText(getResources().getString(R.string.alerts_details));

        } else if (fragment instanceof AlertsMapListener) {
            item.setVisible(false);
            textViewActionBarTite.setText(getResources().getString(R.string.alerts_location));
        } else if (fragment instanceof AlertsListFragment) {
            textViewActionBarTite.setText(getResources().getString(R.string.alerts));

        }

        return true;
    }

    /**
     * This receiver handles the results of landmark and employee requests
     * made for the selected alert
     */

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Define the callback for when data is received
        @Override
        public void onReceive(Context context, Intent intent) {

            // Results arriving with no alert selected are ignored, and the progress is left as it
            // is.
            if (mActivityViewHandler.selectedAlert == null)
                return;
            // check for which method the response should be processed
            int methodName = intent.getExtras().getInt("METHOD_EXTRA");
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.alert_fragment_container);
            switch (methodName) {
                // landmark by name result
                case 4:
                    String landmarkResult = (String) intent.getExtras().get(
                            "EXCEPTION_RESULT_EXTRA");
                    // A null result means the data was stored; a non-null value is a message shown
                    // to the user instead.
                    if (landmarkResult == null) {

                        // Details are filled only if the map fragment is still on top; otherwise
                        // the result is dropped.
                        if (fragment instanceof AlertsMapListener) {
                            AlertsMapListener alertsMapFragment = (AlertsMapListener) fragment;
                            mActivityViewHandler.fillLandmakrDetailsInMapFragment(alertsMapFragment);

                        }

                    } else {
                        showAlertToUser(AlertsActivity.this, landmarkResult);
                    }
                    break;
                // employee details result
                case 8:
                    String employeeResult = (String) intent.getExtras().get(
                            "EXCEPTION_RESULT_EXTRA");
                    if (employeeResult == null) {

                        // fill the user details in the fragment
                        if (fragment instanceof AlertsInfoListener) {
                            AlertsInfoListener alertsInfoFragment = (AlertsInfoListener) fragment;
                            mActivityViewHandler
                                    .fillEmployeeDetailsInDetailFragment(alertsInfoFragment);
                        }
                    } else {
                        showAlertToUser(AlertsActivity.this, employeeResult);
                    }
                    // on receiving the result from the employee get details,
                    // map button is to beenabled
                    isMapToBeEnabled = true;
                    invalidateOptionsMenu();
                    break;
            }
            // Progress is hidden for every result, success or failure.
            mActivityViewHandler.showProgress(false);
        }
    };


    @Override
    public void loadAlertDetailsFragment(ExceptionAlert selectedAlert) {
        mActivityViewHandler.loadAlertDetailsFragment(selectedAlert);
    }

    @Override
    public void setUpLandmarkDetInFragment() {
        mActivityViewHandler.setUpLandmarkDetInFragment();
    }

    @Override
    public void setUpEmployeeDetInFragment() {
        mActivityViewHandler.setUpEmployeeDetInFragment();
    }
}

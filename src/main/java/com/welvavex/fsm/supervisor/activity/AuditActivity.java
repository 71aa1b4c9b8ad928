/*
 * Shows an employee's audit history. It reads the employee id and name from the launching intent
 * and hands UI setup and data loading to an AuditActivityViewHandler. While started, it listens
 * for result broadcasts on the "com.welvavex.audit.ActionResult" action. A finished list request
 * for the current employee reloads audits from the local database into the list fragment. A
 * finished feedback file request reloads the selected audit's file paths into the fragment tagged
 * "audit_detail_tab". The share flags, set here and by the view handler, decide the share item's
 * state in onPrepareOptionsMenu after each invalidateOptionsMenu call.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.fragment.AuditDetailFragment;
import com.welvavex.fsm.supervisor.fragment.AuditListFragment;
import com.welvavex.fsm.supervisor.listener.IAuditDetailListener;
import com.welvavex.supervisor.audit.db.Audit;
import com.welvavex.supervisor.audit.db.FeedbackFile;

import java.util.ArrayList;

/**
 * AuditActivity is used to show auditlist and audit details (feedback images).
 */
public class AuditActivity extends SupervisorBaseActivity implements
        AuditListFragment.IAuditListFragmentInterface,
        AuditDetailFragment.IAuditDetailFragmentInterface{

    private final String mTAG = "AuditActivity";

    /**
     * View handler for Audit Activity.
     */
    public AuditActivityViewHandler mAuditActivityViewHandler;


    /**
     * intent key for employeeID.
     */
    public static final String EMPLOYEE_ID = "employee_id";

    /**
     * intent key for employee name.
     */
    public static final String EMPLOYEE_NAME = "employee_name";

    /**
     * String variable to store Employee id.
     */
    public String employeeID = null;

    /**
     * String variable to store Employee name.
     */
    public String employeeName = null;


    /**
     * Action bar Menu.
     */
    public Menu menuActionBar = null;

    /**
     * Flag to enable or disable share button.
     */
    public boolean isShareToBeEnabled = false;

    /**
     * Flag to show or hide share button.
     */
    public boolean isShareToBeVisible = false;

    /**
     * Intent filters for filtering out the intents.
     */
    private IntentFilter mFilter = null;

    /**
     * Flag set when the activity is created, cleared once the first download starts.
     */
    protected boolean isLaunchedForFirstTime = false;

    /**
     * Registering here and unregistering in onStop keeps the receiver active only while the
     * activity is visible. Results that arrive while it is stopped are not delivered, and onResume
     * rereads the data through downloadData.
     */
    @Override
    protected void onStart() {
        Log.printLog(Constants.isLogger, 1, mTAG, "onStart called");
        super.onStart();

        mFilter = new IntentFilter("com.welvavex.audit.ActionResult");

        // On API 33 and up the flag form is used, marking the receiver as not exported so only
        // broadcasts sent from within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, mFilter);
        }
    }

    @Override
    protected void onStop() {
        // Must stay paired with the registration in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        super.onStop();

        // unregister intent filter
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the first onResume so that the first downloadData call clears this employee's
        // stored audits and fetches them from the server instead of showing the database copy.
        isLaunchedForFirstTime = true;
        Intent t_intent = getIntent();
        // getExtras is used without a null check, so the activity must be launched with
        // EMPLOYEE_ID and EMPLOYEE_NAME extras.
        Bundle bundle = t_intent.getExtras();
        employeeID = bundle.getString(EMPLOYEE_ID);
        employeeName = bundle.getString(EMPLOYEE_NAME);

        setContentView(R.layout.activity_audit);
        setTitle(getResources().getString(R.string.audit_history));

        // Created after setContentView because initUI looks up the progress view, the back button
        // and the action bar title in this layout.
        mAuditActivityViewHandler = new AuditActivityViewHandler(
                AuditActivity.this);

        mAuditActivityViewHandler.initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isActivityOnPause is inherited from SupervisorBaseActivity; it is cleared here and set
        // again in onPause.
        isActivityOnPause = false;

        // Runs on every resume, including the return from another screen. Depending on which
        // fragment is on top of the container, it reloads either the audit list or the selected
        // audit's pictures.
        mAuditActivityViewHandler.downloadData(employeeID);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.audit_menu, menu);

        // Kept so that onPrepareOptionsMenu can find the share item.
        menuActionBar = menu;

        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();

        isActivityOnPause = true;

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_audit:
                ((IAuditDetailListener) getSupportFragmentManager().findFragmentByTag("audit_detail_tab")).shareAudit();
                break;

            default:
                break;
        }

        // Returning true for every item, including unknown ones, reports the selection as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The back stack count tells which screen is shown. At 0 only the audit list is showing,
        // because it was added with replace and no back stack entry. At 1 the detail fragment is
        // on top, and at 2 the picture fragment is on top of the detail.
        int t_fragBackStackCount = getSupportFragmentManager()
                .getBackStackEntryCount();
        if (t_fragBackStackCount == 0) {
            finish();
        } else if (t_fragBackStackCount == 1) {

            getSupportFragmentManager().popBackStack();
            // Popping the detail returns to the list, so share is hidden and the title, which
            // setupAuditDetailsFragment changed to the organization name, is reset.
            isShareToBeVisible = false;

            TextView cuntView = (TextView) findViewById(R.id.textViewActionBarTitle);
            cuntView.setText(getResources().getString(R.string.audit_history));

            invalidateOptionsMenu();
            // Hides any progress indicator still showing from a feedback file download.
            mAuditActivityViewHandler.showProgress(false);   //hide progress busy flag.
        } else if (t_fragBackStackCount == 2) {

            getSupportFragmentManager().popBackStack();
            // Popping the picture returns to the detail fragment, whose share item
            // setupAuditViewPictureFragment had hidden.
            isShareToBeVisible = true;

            invalidateOptionsMenu();
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Share is shown only when isShareToBeVisible is set, and enabled only when
        // isShareToBeEnabled is also set. That second flag stays false while feedback files are
        // being downloaded.
        MenuItem share = menuActionBar.findItem(R.id.action_audit);

        if (isShareToBeVisible) {
            share.setVisible(true);
            if (isShareToBeEnabled) {
                share.setEnabled(true);
            } else {
                share.setEnabled(false);
            }
        } else {
            share.setVisible(false);
        }
        return true;
    }

    @Override
    public void loadAuditDetailsFragment(String[] selectedItemAuditDet) {
        // Called by the list fragment when a row is picked. The array follows the DATE, DESC,
        // FEEDBACKID and COMMENTERNAME index layout defined in AuditActivityViewHandler.
        mAuditActivityViewHandler.loadAuditDetailsFragment(selectedItemAuditDet);
    }

    @Override
    public void loadViewPictureFragment(String imagePath) {
        mAuditActivityViewHandler.setupAuditViewPictureFragment(imagePath);
    }

    //This click method is invoked to listen events from gallery items belonging to audit's details
    public void onPhotoClick(View v) {
        // Gallery item clicks arrive at the activity and are forwarded to the detail fragment. The
        // null check drops the click when no detail fragment is attached.
        IAuditDetailListener listenerFrag = (IAuditDetailListener) getSupportFragmentManager().findFragmentByTag("audit_detail_tab");
        if (listenerFrag != null) {
            listenerFrag.onPhotoClick(v);
        }
    }

    /**
     * Broadcast receiver for all data received from service class
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // METHOD_EXTRA selects which request finished; any value other than the two cases
            // below is ignored.
            int t_receivedMethod = intent.getExtras().getInt(
                    "METHOD_EXTRA");
            switch (t_receivedMethod) {

                // audit list request finished
                case 2:

                    String t_auditEmpId = intent.getExtras().getString("EMPLOYEE_ID");

                    // Results tagged with a different employee id are dropped, so only this
                    // screen's employee updates the list.
                    if (!t_auditEmpId.equals(employeeID)) {
                        return;
                    }

                    // A null EXCEPTION_RESULT_EXTRA means success; otherwise the string is shown
                    // to the user as the error text.
                    String exceptionObj = (String) intent.getExtras().get(
                            "EXCEPTION_RESULT_EXTRA");

                    //no exception error.
                    if (exceptionObj == null) {
                        // The broadcast carries no audits itself, so the list is read back from
                        // the local database for this employee.
                        ArrayList<Audit> auditObj = mAuditActivityViewHandler.mAuditAPI.getAuditsFromDb(employeeID);
                        mAuditActivityViewHandler.setAuditList(auditObj);
                    } else {

                        showAlertToUser(AuditActivity.this, exceptionObj);
                        mAuditActivityViewHandler.showProgress(false);
                    }


                    break;


                // feedback file request finished
                case 3:

                    // Handled only after loadAuditDetailsFragment has stored a selected row;
                    // before that, the result is ignored.
                    if (mAuditActivityViewHandler.selectedAuditDetItem != null) {
                        String exceptionObj2 = (String) intent.getExtras().get(
                                "EXCEPTION_RESULT_EXTRA");

                        //no exception error.
                        if (exceptionObj2 == null) {

                            // Index 2 is FEEDBACKID_INDEX, which holds the feedback id as a
                            // decimal string.
                            long t_feedbackIdToQuery = Long.parseLong(mAuditActivityViewHandler.selectedAuditDetItem[2]);
                            ArrayList<FeedbackFile> feedbackObj = mAuditActivityViewHandler.mAuditAPI.getFeedbackFilesFromDB(t_feedbackIdToQuery);

                            ArrayList<String> auditFileNamesDbObj = new ArrayList<String>();

                            // When no files are recorded, nothing is passed to the fragment and
                            // the share flag keeps its current value.
                            if (feedbackObj != null && feedbackObj.size() > 0) {
                                for (FeedbackFile feedbackFileObj : feedbackObj) {

                                    auditFileNamesDbObj.add(feedbackFileObj.getFilePath());

                                }

                                IAuditDetailListener listenerFrag = (IAuditDetailListener) getSupportFragmentManager().findFragmentByTag("audit_detail_tab");
                                if (listenerFrag != null) {
                                    listenerFrag.setAuditDetails(auditFileNamesDbObj);

                                    // Share is enabled only once the paths have reached an
                                    // attached detail fragment.
                                    isShareToBeEnabled = true;
                                    invalidateOptionsMenu();
                                }
                            }


                        } else {
                            showAlertToUser(AuditActivity.this, exceptionObj2);
                            // On error the share item is re-enabled as well, after the alert is
                            // shown.
                            isShareToBeEnabled = true;
                            invalidateOptionsMenu();
                        }

                        // Progress is hidden after both success and error.
                        mAuditActivityViewHandler.showProgress(false);
                    }

                    break;
                default:
                    break;
            }
        }
    };
}

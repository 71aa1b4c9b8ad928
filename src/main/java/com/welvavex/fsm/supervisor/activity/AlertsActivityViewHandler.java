package com.welvavex.fsm.supervisor.activity;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.AlertInfoFragment;
import com.welvavex.fsm.supervisor.fragment.AlertsListFragment;
import com.welvavex.fsm.supervisor.fragment.AlertsMapFragment;
import com.welvavex.fsm.supervisor.listener.AlertsInfoListener;
import com.welvavex.fsm.supervisor.listener.AlertsMapListener;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.employee.db.ExceptionAlert;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.util.ArrayList;

/**
 * Builds and swaps the alert fragments for AlertsActivity and tracks the alert being viewed. The
 * visibility of the progress view also marks that a remote request is outstanding.
 */
public class AlertsActivityViewHandler
{
    /**
     * simple generic tag for the class, useful for logger printing
     * Before printing to logger, check the debug flag in common
     * class and print only if flag has been enabled
     */
    private final String mTAG = "ExceptionAlertsActivityViewHandler";
    public View mProgressFormView;
    public ActionBar mActionBar;
    private AlertsActivity mExceptionActivity;
    public AlertsActivityViewHandler(AlertsActivity mExceptionActivity)
    {
        this.mExceptionActivity = mExceptionActivity;
        // Same action string as the receiver filter registered in AlertsActivity.onStart.
        empApi = DelegateEmployeeAPI
                .getInstance("com.welvavex.exception.ActionResult");
    }

    /**
     * Null until loadAlertDetailsFragment runs. The map, download-check and fill methods
     * dereference it without a check, so they may run only after a row is selected.
     */
    ExceptionAlert selectedAlert = null;
    // delegate employeeapi instance
    DelegateEmployeeAPI empApi = null;

    public void initUI()
    {
        Log.printLog(Constants.isLogger, 1, mTAG, "initUI called");
        initializeVariables();
        setupAlertListFragment();
    }

    /**
     * This method sets up list view fragment
     *
     */

    private void setupAlertListFragment()
    {
        // The database read and the commit happen on this thread, and commit is asynchronous, so
        // the progress shown here is hidden again before the fragment is displayed.
        showProgress(true);
        AlertsListFragment alertsListFragment = AlertsListFragment
                .init(empApi.getAlertsListFromDb(Long.valueOf(SettingsManager
                        .getLoggedUserId(mExceptionActivity))));
        FragmentTransaction ft = mExceptionActivity.getSupportFragmentManager()
                .beginTransaction();
        // Replaced without a back stack entry so the list is the root; an empty back stack in
        // onBackPressed means the list is showing.
        ft.replace(R.id.alert_fragment_container, alertsListFragment,
                "alert_list_tab");
        ft.commit();
        Log.printLog(Constants.isLogger, 1, mTAG,
                "alert list fragment -added");
        // hide the progress bar
        showProgress(false);
    }

    /**
     * This method sets up the map fragment for the selected alert's address
     */
    public void setUpAlertsMapFragment()
    {
        // when alertsmap fragment is loaded map is to be disabled
        mExceptionActivity.isMapToBeVisible = false;
        // The map item is disabled while the map itself is showing; onBackPressed enables it
        // again.
        mExceptionActivity.isMapToBeEnabled = false;
        // get the address from alert and set up map fragment

        AlertsMapFragment alertsMapFragment = AlertsMapFragment.init(
                parseAlertAdress(selectedAlert.getLocation(), false),
                selectedAlert.getAlertId().longValue() == 4L,
                selectedAlert.getValue());
        FragmentTransaction ft = mExceptionActivity.getSupportFragmentManager()
                .beginTransaction();
        // Added on top rather than replacing, so the details fragment stays underneath and back
        // returns to it.
        ft.add(R.id.alert_fragment_container, alertsMapFragment,
                "alert_map_tab");
        // to add backstack entry it is needed.
        ft.addToBackStack(null);
        ft.commit();
        Log.printLog(Constants.isLogger, 1, mTAG,
                "alert detail fragment -added");
    }

    public void setUpAlertDetailsFragment()
    {
        // when alert details fragment is loaded map is to be visible
        mExceptionActivity.isMapToBeVisible = true;
        // while loading , the map will be enabled so we want to
        // disable it
        mExceptionActivity.isMapToBeEnabled = false;
        // instantiate the alert details fragment. pass the values of the
        // selectedAlert
        AlertInfoFragment alertsDetailFragment = AlertInfoFragment.init(selectedAlert);
        // fragment is set to view
        FragmentTransaction ft = mExceptionActivity.getSupportFragmentManager()
                .beginTransaction();
        // Added over the list so that back returns to it.
        ft.add(R.id.alert_fragment_container, alertsDetailFragment,
                "alert_detail_tab");
        ft.addToBackStack(null);
        ft.commit();
        Log.printLog(Constants.isLogger, 1, mTAG,
                "alert detail fragment -added");

        mExceptionActivity.invalidateOptionsMenu();
    }

    public void checkForDatadownload()
    {
        // A visible progress view means a request was sent before the activity paused. The result
        // may have been stored while the receiver was unregistered, so the database is read again
        // here.
        if (mProgressFormView.getVisibility() == View.VISIBLE)
        {
            // check for data download based on which fragment is
            // loaded
            AlertsInfoListener dfragment = null;
            AlertsMapListener mapFragment = null;
            // check for data download as per loaded fragment
            Fragment fragment = mExceptionActivity.getSupportFragmentManager()
                    .findFragmentById(R.id.alert_fragment_container);

            if (fragment != null && fragment instanceof AlertsInfoListener)
            {
                dfragment = (AlertsInfoListener) fragment;
            } else if (fragment != null && fragment instanceof AlertsMapListener)
            {
                mapFragment = (AlertsMapListener) fragment;
            }
            if (dfragment != null)
            {
                // get the employee details. if result is obtained
                // from db, load
                // the dets onto the fragment
                // also hide the progress
                String deviceLabel = selectedAlert.getDeviceLabel();
                Employee employee = empApi.getEmployee(deviceLabel);
                // Called even with a null employee, before the progress is decided.
                dfragment.loadEmployeeDetails(employee);
                // disable the progress on data retrieval from db
                if (employee != null)
                {
                    showProgress(false);
                    mExceptionActivity.isMapToBeEnabled = true;
                    mExceptionActivity.invalidateOptionsMenu();
                }
                // incase db returns null, check for internet
                // connection. if it does not exist, disable progress bar
                else if (Utils.checkInternetConnection() == false)
                {
                    ExceptionUtil.showErrorAlert(mExceptionActivity,
                            mExceptionActivity.getString(R.string.NO_NETWORK_CONNECTION));
                    showProgress(false);
                    mExceptionActivity.isMapToBeEnabled = true;
                    mExceptionActivity.invalidateOptionsMenu();
                }
            } else if (mapFragment != null)
            {
                // check if datadownload has to be waited.
                DelegateLandmarkAPI landmarkAPIInstance = DelegateLandmarkAPI
                        .getInstance();
                // Landmarks are looked up by the bracketed name inside the location.
                String name = parseAlertAdress(selectedAlert.getLocation(),
                        true);
                ArrayList<Landmark> lmList = landmarkAPIInstance
                        .getLandmarksListByName(name);

                if (lmList != null && lmList.size() > 0)
                {

                    mapFragment.loadLandmarkOnMap(lmList);
                    showProgress(false);
                }
                // incase db returns null, check for internet
                // connection. if it does not exist, disable progress bar
                else if (Utils.checkInternetConnection() == false)
                {
                    ExceptionUtil.showErrorAlert(mExceptionActivity,
                            mExceptionActivity.getString(R.string.NO_NETWORK_CONNECTION));
                    showProgress(false);
                }
            }
        }
    }

    /**
     * setting font and initializing actionbar
     */
    private void initializeVariables()
    {
        Log.printLog(Constants.isLogger, 1, mTAG,
                "initializeVariables called");

        mProgressFormView = mExceptionActivity.findViewById(R.id.alert_progress);
        // Starts hidden; its visibility is what checkForDatadownload tests.
        mProgressFormView.setVisibility(View.INVISIBLE);
        /*
         * Initialization of References Ends
         */
        // Action Bar
        // customising the actionbar for this activity
        mActionBar = mExceptionActivity.getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        mActionBar.setCustomView(mExceptionActivity.getLayoutInflater()
                        .inflate(R.layout.reference_loc_actionbar, null),
                new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar
                .setIcon(new ColorDrawable(mExceptionActivity.getResources()
                        .getColor(android.R.color.transparent)));
        // hiding the view back button of the ReferenceActionBar
        // alerts activity have a home button
        mExceptionActivity.findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView textViewActionBarTite = (TextView) mExceptionActivity
                .findViewById(R.id.textViewActionBarTitle);
        textViewActionBarTite.setText(mExceptionActivity.getResources()
                .getString(R.string.alerts));
        textViewActionBarTite.setGravity(Gravity.CENTER);
        // These params take effect only if the parent of the title in reference_loc_actionbar is a
        // LinearLayout.
        textViewActionBarTite.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        FontHelper.applyLightFont(mExceptionActivity, textViewActionBarTite);
        Typeface typeface = textViewActionBarTite.getTypeface();
        textViewActionBarTite.setTypeface(typeface, Typeface.BOLD);
        // End of ActionBar Customization
    }

    /**
     * This method shows means the data download is happening
     *
     * @param show if value is true show progress bar and vice versa
     */
    public void showProgress(final boolean show)
    {
        // Calls made before initializeVariables have no effect.
        if (mProgressFormView != null)
        {
            if (show)
            {
                mProgressFormView.setVisibility(View.VISIBLE);
            } else
            {
                mProgressFormView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void loadAlertMapFragment()
    {
        // get the address from the alerts location
        if (selectedAlert.getLocation().equalsIgnoreCase(
                mExceptionActivity.getResources().getString(
                        R.string.location_not_available)))
        {
            Toast.makeText(mExceptionActivity,
                    R.string.no_location_address_for_this_alert,
                    Toast.LENGTH_SHORT).show();
        }
        // if the address is null i.e only (name) has been received
        else
        {
            String alertAddress = parseAlertAdress(selectedAlert.getLocation(),
                    false);
            // Empty when the location holds only a bracketed name, so "(Depot)" parses to address
            // "" and name "Depot".
            if (alertAddress == null || alertAddress.equals(""))
            {
                Toast.makeText(mExceptionActivity,
                        R.string.no_location_address_for_this_alert,
                        Toast.LENGTH_SHORT).show();
                // if the address is available get find the name
                // pass the name
            } else
            {
                setUpAlertsMapFragment();
            }
        }
    }

    /**
     * This method sets up the landmark details of the searched landmark in
     * the fragmentMap initiated.
     */
    public void setUpLandmarkDetInFragment()
    {
        DelegateLandmarkAPI instance = DelegateLandmarkAPI
                .getInstance("com.welvavex.exception.ActionResult");
        // retrieve the arraylist of landmarks from db
        // use the name
        if (selectedAlert != null)
        {

            String name = parseAlertAdress(selectedAlert.getLocation(), true);
            // With no bracketed name there is nothing to search, and the menu is not refreshed
            // either.
            if (name.equals("") == true)
            {
                return;
            }
            ArrayList<Landmark> lmList = instance.getLandmarksListByName(name);

            // Not stored yet. When online, the progress is shown and a request is sent, and its
            // answer arrives through the receiver as the landmark result.
            if (lmList == null || lmList.size() == 0)
            {
                if (Utils.checkInternetConnection())
                {
                    showProgress(true);
                    instance.getLandmarkByName(name);
                } else
                {
                    showProgress(false);
                    ExceptionUtil
                            .showErrorAlert(
                                    mExceptionActivity,
                                    mExceptionActivity
                                            .getString(R.string.NO_NETWORK_CONNECTION));
                }
            } else
            {
                showProgress(false);
                Fragment fragment = mExceptionActivity
                        .getSupportFragmentManager().findFragmentById(
                                R.id.alert_fragment_container);
                if (fragment instanceof AlertsMapListener)
                {
                    AlertsMapListener alertsMapFragment = (AlertsMapListener) fragment;
                    if (alertsMapFragment != null)
                    {
                        // load the landmark on map
                        alertsMapFragment.loadLandmarkOnMap(lmList);
                    }
                }
            }

            mExceptionActivity.invalidateOptionsMenu();
        }
    }

    /**
     * This method is called on handling of delivgateLandmark response. It
     * loads the landmarks matching the alert's address name onto the map
     *
     * @param alertsMapFragment : fragment which is initiated and visible
     */
    public void fillLandmakrDetailsInMapFragment(AlertsMapListener alertsMapFragment)
    {
        DelegateLandmarkAPI instance = DelegateLandmarkAPI.getInstance();

        String addressName = parseAlertAdress(selectedAlert.getLocation(), true);
        if (addressName.equals("") == true)
            return;
        ArrayList<Landmark> landmarkList = instance.getLandmarksListByName(addressName);
        // load the landmark on map
        alertsMapFragment.loadLandmarkOnMap(landmarkList);

    }

    /**
     * This method loads the fragment details after the simple list view is
     * clicked.
     *
     * @param selectedRow displays the details of selected row
     */
    public void loadAlertDetailsFragment(ExceptionAlert selectedRow)
    {
        selectedAlert = selectedRow;

        setUpAlertDetailsFragment();
    }

    public void setUpEmployeeDetInFragment()
    {
        // when there is no data to show, we must enable map button
        mExceptionActivity.isMapToBeEnabled = true;
        // get the employee details based on the value of device on which the
        // alert was generated
        // return a employee object

        if (selectedAlert != null)
        {
            String deviceLabel = selectedAlert.getDeviceLabel();
            Employee employee = empApi.getEmployee(deviceLabel);
            if (employee == null)
            {
                if (Utils.checkInternetConnection())
                {
                    // enable the progressbar, disable map button and
                    // then
                    // make a service call
                    showProgress(true);
                    mExceptionActivity.isMapToBeEnabled = false;
                    empApi.getEmployeeDetails(deviceLabel);
                } else
                {
                    showProgress(false);
                    ExceptionUtil
                            .showErrorAlert(
                                    mExceptionActivity,
                                    mExceptionActivity
                                            .getString(R.string.NO_NETWORK_CONNECTION));
                }
            } else
            {
                // employee details retrieved from the db
                showProgress(false);
                // fill the employee details onto the text views existing in
                // the
                // fragment
                Fragment fragment = mExceptionActivity
                        .getSupportFragmentManager().findFragmentById(
                                R.id.alert_fragment_container);
                if (fragment instanceof AlertsInfoListener)
                {
                    AlertsInfoListener aletrsInfoFragment = (AlertsInfoListener) fragment;
                    if (aletrsInfoFragment != null)
                    {
                        aletrsInfoFragment.loadEmployeeDetails(employee);
                    }
                }
            }
            mExceptionActivity.invalidateOptionsMenu();
        }
    }

    /**
     * This method is called on handling of delivgateEmployee response. It
     * loads the employee details into the fragment
     *
     * @param alertsInfoFragment : fragment which is initiated and visible
     */

    public void fillEmployeeDetailsInDetailFragment(
            AlertsInfoListener alertsInfoFragment)
    {
        // Reads the database again after the broadcast; the employee may still be null and is
        // passed on as it is.
        String deviceLabel = selectedAlert.getDeviceLabel();
        Employee employee = empApi.getEmployee(deviceLabel);
        alertsInfoFragment.loadEmployeeDetails(employee);

    }

    /**
     * The method parses the location string into the adrressName and
     * addressDetails string.
     *
     * @param isAddressName addressName if the flag is true , address details if
     *                      flag is false
     * @param stopDetails   details details to be parsed
     * @return location on the basis of flag on which it is needed
     */
    public String parseAlertAdress(String stopDetails, boolean isAddressName)
    {
        if (stopDetails == null || stopDetails.equals(""))
        {
            return "";
        } else if (stopDetails
                .equalsIgnoreCase(mExceptionActivity.getResources().getString(
                        R.string.location_not_available)))
        {
            return "";
        }

        // Example: "(Depot), 12 Main St" gives the name "Depot" and the details " 12 Main St",
        // with the leading space kept. Only the first "(" and the first ")" are used.
        StringBuffer stopDetail = new StringBuffer(stopDetails);
        int openBracketposition = stopDetail.indexOf("(");
        int closeBracketposition = stopDetail.indexOf(")");

        if (openBracketposition != -1 && closeBracketposition != -1)
        {
            String addressName = stopDetail.substring(openBracketposition + 1,
                    closeBracketposition);
            // a comma following the closing bracket is removed as well
            if (stopDetail.length() > closeBracketposition + 1
                    && stopDetail.charAt(closeBracketposition + 1) == ',')
            {
                closeBracketposition = closeBracketposition + 1;
            }
            // The end index covers the ")" or the comma following it.
            stopDetail.replace(openBracketposition,
                    closeBracketposition + 1, "");
            // The buffer is empty when the location held only the bracketed name. For
            // "Yard (Depot)" the replace leaves "Yard ".
            if (stopDetail.length() > 0
                    && stopDetail.charAt(stopDetail.length() - 1) == ')')
            {
                stopDetail.setLength(stopDetail.length() - 1);
            }

            if (isAddressName == true)
            {
                return addressName;
            } else
            {
                return stopDetail.toString();
            }

        } else
        {
            // Without a bracket pair there is no name, and the whole string is the address.
            if (isAddressName == true)
            {
                return "";
            } else
            {
                return stopDetails;
            }
        }
    }
}

/*
 * Swaps the locate screen's container between a list fragment and a map fragment on tab selection,
 * choosing by the activity's isListFragment flag. Once fragmentAttached is called,
 * loadDataInFragment reads employees, landmarks and nearby vehicles. It then either refreshes the
 * selected category when its list is empty or posts loadData(null) to show what is stored. It
 * reads and writes flags on the activity's LocateActivityViewHandler (isForceRefresh, the three
 * selection flags) and checks its progress view to decide whether to act at all.
 */
package com.welvavex.fsm.supervisor.listener;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.View;

import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.LocateActivity;
import com.welvavex.fsm.supervisor.activity.LocateActivityViewHandler;
import com.welvavex.fsm.supervisor.fragment.LocateListFragment;
import com.welvavex.fsm.supervisor.fragment.LocateMapFragment;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.util.ArrayList;
import java.util.List;

/**
 * Change of fragment on Tab selected
 */
public class AllLocateTabListner implements ActionBar.TabListener {

    private static final String TAG = "AllLocateTabListner";

    /**
     * Copy of activity.isListFragment, taken again on each loadFragment call.
     */
    private boolean isListEnabled;

    /**
     * Supplies the fragment manager, the isListFragment flag and mLocateViewHandler.
     */
    private LocateActivity activity;

    /**
     * Constructor with an activity to perform fragment transitions
     * 
     * @param activity
     *            - activity in which transitions are performed.
     */
    public AllLocateTabListner(LocateActivity activity) {
        this.activity = activity;
    }

    /**
     * Reselection also runs loadFragment, so the fragment choice is checked again.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        loadFragment(ft);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        loadFragment(ft);

    }

    /**
     * A replace is queued only when no fragment with the target tag exists. If that fragment is
     * already present, the transaction the ActionBar commits stays empty.
     */
    private void loadFragment(FragmentTransaction ft) {
        isListEnabled = activity.isListFragment;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (isListEnabled) {
            LocateListFragment fragment = (LocateListFragment) fragmentManager
                    .findFragmentByTag("all_locate_list_tab");
            if (fragment == null) {
                ft.replace(R.id.locate_fragment_container, new LocateListFragment(), "all_locate_list_tab");
                Log.println(Log.INFO, AllLocateTabListner.TAG, "list fragment -added");
            }
        }
        else {
            LocateMapFragment fragment = (LocateMapFragment) fragmentManager
                    .findFragmentByTag("all_locate_map_tab");
            if (fragment == null) {
                ft.replace(R.id.locate_fragment_container, new LocateMapFragment(), "all_locate_map_tab");
                Log.println(Log.INFO, AllLocateTabListner.TAG, "map fragment -added");
            }

        }

    }

    /**
     * Unlike the contacts and tasks listeners, both early-return checks run before the progress
     * indicator is shown, so returning leaves the indicator unchanged.
     */
    private void loadDataInFragment() {
        final LocateActivityViewHandler viewHandler = activity.mLocateViewHandler;

        if (viewHandler.isForceRefresh) {
            Log.println(Log.INFO, TAG, "isForceRefresh - true");
            return;
        }

        // If the progress view is already visible, nothing is started. This means a second call
        // while progress shows does not queue another load.
        if (viewHandler.mProgressFormView.getVisibility() == View.VISIBLE) {
            return;
        }

        String errorString = null;
        try {

            // All three lists are read on every call, though only the selected category's list
            // decides the branch below.
            final ArrayList<Employee> employeeArrayList = viewHandler.empApi
                    .getEmployeeListFromDb();
            final ArrayList<Landmark> landmarksList = viewHandler.landmarkAPI
                    .getLandmarksList();

            final List<Device> vehicleList = SettingsManager.getNearByVehicles(activity);
            boolean isLandmarkListNotNull = false;
            boolean isEmployeeListNotNull = false;
            boolean isVehicleListNotNull = false;

            // Each flag is true only for a non-null list with at least one entry.
            isEmployeeListNotNull = (employeeArrayList != null)
                    && (employeeArrayList.size() > 0) ? true
                    : false;
            isLandmarkListNotNull = (landmarksList != null)
                    && (landmarksList.size() > 0) ? true
                    : false;
            isVehicleListNotNull = (vehicleList != null)
                    && (vehicleList.size() > 0) ? true
                    : false;

            viewHandler.showProgress(true);

            // Branches are tried in order: team, landmarks, then vehicles. Example: isTeamSelected
            // false, isLandmarksSelected true and an empty landmark list while online leads to
            // refreshLandmarkData. With 2 landmarks it falls through to loadData(null). When
            // offline, an empty selected list starts nothing, and the progress indicator stays
            // shown.
            if (viewHandler.isTeamSelected && !isEmployeeListNotNull) {

                if (ServiceUtils.isInternetConnection()) {
                    viewHandler.isForceRefresh = false;
                    viewHandler.refreshEmployeeData();
                }

            } else if (viewHandler.isLandmarksSelected && !isLandmarkListNotNull) {

                if (ServiceUtils.isInternetConnection()) {
                    viewHandler.isForceRefresh = false;
                    viewHandler.refreshLandmarkData();
                }

            } else if (viewHandler.isVehicleSelected && !isVehicleListNotNull) {

                if (ServiceUtils.isInternetConnection()) {
                    viewHandler.isForceRefresh = false;
                    viewHandler.refreshVehicleData();
                }

            } else {

                // The thread only posts back to the UI thread, so loadData runs there after this
                // method returns.
                new Thread() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // loadData
                                viewHandler.loadData(null);
                            }
                        });
                    };
                }.start();
            }
        } catch (AndroidRuntimeException e) {
            // An AndroidRuntimeException with a null message leaves errorString null, so the error
            // block below does not run.
            e.printStackTrace();
            errorString = e.getMessage();
            System.out.println("errorString - " + errorString);
        } catch (Exception e) {
            e.printStackTrace();
            errorString = e.getMessage() != null ? e.getMessage() : e.toString();
            System.out.println("errorString - " + errorString);

        }
        // When errorString is set by an exception, the progress indicator stays shown and
        // loadData(null) is still posted. No error message is displayed here.
        if (errorString != null) {
            viewHandler.showProgress(true);
            new Thread() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewHandler.loadData(null);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Nothing is removed on unselect. The fragment stays until the next loadFragment replaces it.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Fragment has been attached to the activity.
     */
    public void fragmentAttached() {
        // Data loading starts from this method, not from the tab callbacks.
        loadDataInFragment();
    }

}

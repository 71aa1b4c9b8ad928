/*
 * Swaps the team contacts container between a list fragment and a map fragment when an action bar
 * tab is selected or reselected, choosing by the activity's isListFragment flag. Data loading
 * happens separately: fragmentAttached runs loadDataInFragment, which either shows the employees
 * already held by the activity's view handler or, if there are none and the device is online, asks
 * the handler to fetch them. The handler's isForceRefresh flag is shared state that makes loading
 * stop early, and caught exceptions are reported through ExceptionUtil.
 */
package com.welvavex.fsm.supervisor.listener;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.TeamContactActivityViewHandler;
import com.welvavex.fsm.supervisor.activity.TeamsContactActivity;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.fragment.TeamContactsListFragment;
import com.welvavex.fsm.supervisor.fragment.TeamContactsMapFragment;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.ArrayList;

/**
 * On Tab select of team contacts activity change fragment
 */

public class AllContactsTabListener implements ActionBar.TabListener {

    /**
     * Source of the fragment manager, the isListFragment flag and the teamContactViewHandler that
     * this listener works with.
     */
    TeamsContactActivity activity;

    /**
     * Copy of activity.isListFragment, taken again on each loadFragment call.
     */
    boolean isListEnabled;

    /**
     * Constructor with an activity to perform fragment transitions
     * 
     * @param activity
     *            - activity in which transitions are performed.
     */
    public AllContactsTabListener(TeamsContactActivity activity) {
        this.activity = activity;
    }

    private static final String TAG = "ContactsTabListener";

    /**
     * Reselecting a tab goes through the same path as selecting it, so the fragment choice is
     * checked again.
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
     * A replace is queued only when no fragment with the target tag exists, so a tab event while
     * that fragment is already shown leaves the transaction empty. The ActionBar commits ft after
     * the callback returns.
     */
    private void loadFragment(FragmentTransaction ft) {
        isListEnabled = activity.isListFragment;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (isListEnabled) {
            TeamContactsListFragment fragment = (TeamContactsListFragment) fragmentManager
                    .findFragmentByTag("all_teams_list_tab");
            if (fragment == null) {
                // replace removes whatever is in the container, for example the map fragment,
                // before adding the list fragment.
                ft.replace(R.id.team_contacts_fragment_container, new TeamContactsListFragment(),
                        "all_teams_list_tab");
                Log.println(Log.INFO, AllContactsTabListener.TAG, "list fragment -added");
            }
        }
        else {
            TeamContactsMapFragment fragment = (TeamContactsMapFragment) fragmentManager
                    .findFragmentByTag("all_teams_map_tab");
            if (fragment == null) {
                // Unlike the list fragment, the map fragment is given the activity in its
                // constructor.
                ft.replace(R.id.team_contacts_fragment_container, new TeamContactsMapFragment(activity),
                        "all_teams_map_tab");
                Log.println(Log.INFO, AllContactsTabListener.TAG, "map fragment -added");
            }

        }

    }

    /**
     * Worked case: if allEmployeList holds 3 employees, loadData(null) is posted to the UI thread.
     * If it is null or empty and the device is online, a full refresh starts. If it is empty and
     * the device is offline, only the progress indicator is shown.
     */
    private void loadDataInFragment() {
        final TeamContactActivityViewHandler viewHandler = activity.teamContactViewHandler;
        String errorString = null;
        try {
            final ArrayList<Employee> teamArrayList = viewHandler.allEmployeList;
             // Progress is shown before the isForceRefresh check, so the early return below leaves
             // it visible.
             viewHandler.showProgress(true);
            if (viewHandler.isForceRefresh) {
                Log.println(Log.INFO, TAG, "isForceRefresh - true");
                return;
            }
            Log.println(Log.INFO, TAG, "loadDate thread starting ");
            if ((teamArrayList != null) && (teamArrayList.size() > 0)) {
                 viewHandler.showProgress(true);
                // The thread only posts a Runnable back to the UI thread, so loadData runs on the
                // UI thread after this method has returned.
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
            else {
                Log.println(Log.INFO, TAG, "teamArrayList not null -else case ");
                if (ServiceUtils.isInternetConnection()) {
                    // The flag is cleared before the refresh starts, so a later call no longer
                    // returns early at the check above.
                    viewHandler.isForceRefresh = false;
                    viewHandler.refreshAllEmployees(null);
                }
            }
        } catch (AndroidRuntimeException e) {
            // An AndroidRuntimeException with a null message leaves errorString null, so the error
            // block below is skipped. The generic branch falls back to toString, so its
            // errorString is never null.
            e.printStackTrace();
            errorString = e.getMessage();
            System.out.println("errorString - " + errorString);
        } catch (Exception e) {
            e.printStackTrace();
            errorString = e.getMessage() != null ? e.getMessage() : e.toString();
            System.out.println("errorString - " + errorString);

        }
        // Any caught exception hides the progress indicator, still posts loadData(null) and shows
        // the message.
        if (errorString != null) {
            activity.teamContactViewHandler.showProgress(false);
            new Thread() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.println(Log.INFO, TAG, "error string not null - loadDate thread started ");
                            Log.println(Log.INFO, TAG, "error string not null -  loadDate called ");
                            viewHandler.loadData(null);
                            Log.println(Log.INFO, TAG, "error string not null -  loadData - over ");
                        }
                    });
                }
            }.start();
             // The message appears at once, while the posted loadData(null) runs later on the UI
             // thread.
             ExceptionUtil.showErrorInfo(activity, errorString);

        }
    }

    /**
     * Nothing is removed on unselect. The current fragment stays until the next loadFragment
     * replaces it.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Fragment has been attached to the activity.
     */
    public void fragmentAttached() {
        // Tab callbacks only swap fragments, and data loading starts from this method.
        loadDataInFragment();
    }

}

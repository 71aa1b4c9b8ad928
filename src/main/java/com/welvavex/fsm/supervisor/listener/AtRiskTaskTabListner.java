/*
 * Shows the at-risk tab of the tasks screen by placing a TasksListFragment, created with init(1),
 * under the tag "at_risk_tasks_tab" unless one already exists. loadDataInFragment reads tasks from
 * the local database through the activity's TasksActivityViewHandler. It posts loadData(null) when
 * tasks exist, or calls refreshTasks when none are stored and the device is online. Unlike the
 * other tab listeners, this method is public, so it is not tied to a fragment-attached callback.
 */
package com.welvavex.fsm.supervisor.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.AndroidRuntimeException;

import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.TasksActivity;
import com.welvavex.fsm.supervisor.activity.TasksActivityViewHandler;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.fragment.TasksListFragment;
import com.welvavex.supervisor.task.db.Task;

import java.util.ArrayList;

/**
 * At Risk Tab of Tasks Activity
 */

public class AtRiskTaskTabListner implements ActionBar.TabListener {
    Fragment fragment;
    /**
     * Supplies the fragment manager and taskActivityViewHandler.
     */
    TasksActivity activity;

    public AtRiskTaskTabListner(TasksActivity activity) {
        this.activity = activity;
    }

    /**
     * Both reselect and select go through loadFragment, so the fragment is checked again.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        loadFragment(ft);

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        loadFragment(ft);

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Only one fragment type is used here. The replace is queued only when the tagged fragment is
     * missing, and the ActionBar commits ft afterwards.
     */
    private void loadFragment(FragmentTransaction ft) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        TasksListFragment fragment = (TasksListFragment) fragmentManager
                .findFragmentByTag("at_risk_tasks_tab");
        if (fragment == null) {
            fragment = TasksListFragment.init(1);
            ft.replace(R.id.tasks_list_fragment_container, fragment, "at_risk_tasks_tab");
        }
    }

    /**
     * Worked case: 5 stored tasks lead to loadData(null) being posted. Zero tasks while online
     * clear isForceRefresh and call refreshTasks. Zero tasks while offline leave only the progress
     * indicator shown.
     */
    public void loadDataInFragment() {
        final TasksActivityViewHandler viewHandler = activity.taskActivityViewHandler;
        String errorString = null;
        try {
            // The database is read before progress is shown, so an exception here goes straight to
            // the catch blocks.
            ArrayList<Task> taskArray = viewHandler.mTaskApi.getTaskListFromDb();
            viewHandler.showProgress(true);
            // This returns after progress has been made visible, so the indicator stays shown.
            if (viewHandler.isForceRefresh) {
                return;
            }
            if ((taskArray != null) && (taskArray.size() > 0)) {
                viewHandler.showProgress(true);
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
                // Offline with no stored tasks, no refresh starts.
                if (ServiceUtils.isInternetConnection()) {
                    viewHandler.isForceRefresh = false;
                    viewHandler.refreshTasks();
                }
            }
        } catch (AndroidRuntimeException e) {
            // An AndroidRuntimeException with a null message leaves errorString null, so nothing
            // is reported.
            e.printStackTrace();
            errorString = e.getMessage();
            System.out.println("errorString - " + errorString);
        } catch (Exception e) {
            e.printStackTrace();
            errorString = e.getMessage() != null ? e.getMessage() : e.toString();
            System.out.println("errorString - " + errorString);

        }
        // A caught exception keeps the progress indicator shown, posts loadData(null) and
        // displays the message.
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
           ExceptionUtil.showErrorInfo(activity, errorString);
        }
    }
}

/*
 * Drives the rejected tasks tab: on select or reselect it places a TasksListFragment built by
 * init(1) in the task list container under the tag "rejected_tasks_tab", unless one with that tag
 * already exists. loadDataInFragment reads tasks from the database through the view handler, shows
 * progress, and then either reloads the view on the UI thread from stored data or, with an empty
 * database and a connection, starts a network refresh. It does nothing more while a forced refresh
 * is pending. Any exception is logged, triggers a reload with null and is shown to the user.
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
 * The Class RejectedTaskTabListner.
 */
public class RejectedTaskTabListner implements ActionBar.TabListener {

	/** The activity. */
	TasksActivity activity;
	
	/** The fragment. */
	Fragment fragment;

	/**
	 * Instantiates a new rejected task tab listner.
	 *
	 * @param taskActivity the task activity
	 */
	public RejectedTaskTabListner(TasksActivity taskActivity) {
		// The activity supplies both the fragment manager and the view handler used below.
		activity = taskActivity;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		loadFragment(ft);
	}

	/**
	 * Nothing is removed on unselect; the next tab's replace swaps out whatever is in the
	 * container.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction ft) {
		loadFragment(ft);
	}
	
	private void loadFragment(FragmentTransaction ft) {
		FragmentManager fm = activity.getSupportFragmentManager();
		TasksListFragment fragment = (TasksListFragment) fm
				.findFragmentByTag("rejected_tasks_tab");
		// The tag lookup keeps reselection from adding a second instance, and an existing fragment
		// leaves the transaction untouched.
		if (fragment == null) {
			fragment = TasksListFragment.init(1);
			ft.replace(R.id.tasks_list_fragment_container, fragment,
					"rejected_tasks_tab");
	
		}
	}

	/**
	 * Load data in fragment.
	 */
	public void loadDataInFragment() {
		final TasksActivityViewHandler viewHandler = activity.taskActivityViewHandler;
		String errorString = null;
		try {
			// The list is read before progress is shown, so a database failure goes straight to
			// the error path without the first showProgress call.
			ArrayList<Task> rejectedTaskList = viewHandler.mTaskApi.getTaskListFromDb();
			viewHandler.showProgress(true);
			
				// A pending forced refresh returns with progress still showing and starts no load.
				if (viewHandler.isForceRefresh) {
				
				return;
			}
			if (rejectedTaskList != null && rejectedTaskList.size() > 0) {
				viewHandler.showProgress(true);
				// The worker thread only posts loadData back, so loadData runs on the UI thread
				// after this method has returned.
				new Thread() {
					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								viewHandler.loadData(null);
							}
						});
					};
				}.start();

			} else if (ServiceUtils.isInternetConnection()) {
				viewHandler.isForceRefresh = false;
				viewHandler.refreshTasks();
			}

		} catch (AndroidRuntimeException e) {
			e.printStackTrace();
			// getMessage can be null. An exception without a message falls back to its string
			// form.
			errorString = e.getMessage() != null ? e.getMessage() : e.toString();
			System.out.println("errorString - " + errorString);
		} catch (Exception e) {
			e.printStackTrace();
			errorString = e.getMessage() != null ? e.getMessage() : e.toString();
			System.out.println("errorString - " + errorString);

		}
		// After any caught exception, data is still reloaded with null and the
		// message is shown to the user.
		if (errorString != null) {
			viewHandler.showProgress(true);
			new Thread() {
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							viewHandler.loadData(null);
						}
					});
				};
			}.start();
			// The message is shown at once on the calling thread, while the reload runs later on
			// the UI thread.
			ExceptionUtil.showErrorInfo(activity, errorString);
		}
	}

}

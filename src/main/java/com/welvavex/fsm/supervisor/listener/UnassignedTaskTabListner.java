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
 * Tab listener for the unassigned-tasks tab. The list fragment is looked up by the tag
 * "unassigned_tasks_tab" on every call, so the listener holds no fragment reference of its own.
 */
public class UnassignedTaskTabListner implements ActionBar.TabListener {
	Fragment fragment;
	TasksActivity activity;

	public UnassignedTaskTabListner(TasksActivity activity) {
		this.activity = activity;
	}

	/**
	 * Called when a tab enters the selected state.
	 * 
	 * @param tab
	 *            The tab that was selected
	 * @param ft
	 *            A {@link FragmentTransaction} for queuing fragment operations
	 *            to execute once this method returns
	 */
	@Override
	public void onTabSelected(android.support.v7.app.ActionBar.Tab tab,
			FragmentTransaction ft) {
		loadFragment(ft);
	}

	/**
	 * Called when a tab exits the selected state.
	 * 
	 * @param tab
	 *            The tab that was unselected
	 * @param ft
	 *            A {@link FragmentTransaction} for queuing fragment operations
	 *            to execute once this method returns
	 */
	@Override
	public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab,
			FragmentTransaction ft) {

	}

	/**
	 * Called when a tab that is already selected is chosen again by the user.
	 * Some applications may use this action to return to the top level of a
	 * category.
	 * 
	 * @param tab
	 *            The tab that was reselected.
	 * @param ft
	 *            A {@link FragmentTransaction} for queuing fragment operations
	 *            to execute once this callback returns.
	 */
	@Override
	public void onTabReselected(android.support.v7.app.ActionBar.Tab tab,
			FragmentTransaction ft) {
		loadFragment(ft);
	}

	/**
	 * This method loads fragment into the view.
	 * 
	 * @param ft
	 *            A {@link FragmentTransaction} for queuing fragment operations
	 *            to execute once this callback returns.
	 */
	private void loadFragment(FragmentTransaction ft) {

		FragmentManager fm = activity.getSupportFragmentManager();

		TasksListFragment fr = (TasksListFragment) fm
				.findFragmentByTag("unassigned_tasks_tab");

		// A fragment is added only when none carries the tag yet, so reselecting the tab keeps the
		// existing list and its state. The replace is only queued on ft and runs after the tab
		// callback returns.
		if (fr == null) {
			ft.replace(R.id.tasks_list_fragment_container,
					TasksListFragment
							.init(1),
					"unassigned_tasks_tab");
		}
	}

	/**
	 * This method loads data into the fragment.
	 */
	public void loadDataInFragment() {
		// Progress is shown before the force-refresh check, so a forced refresh returns here with
		// the progress left on. Cached tasks are shown when the database list is non-empty. With a
		// null or empty list, a network refresh starts only when online; offline, only the
		// progress indicator is shown.
		final TasksActivityViewHandler viewHandler = activity.taskActivityViewHandler;
		String errorString = null;
		try {
			ArrayList<Task> taskList = viewHandler.mTaskApi.getTaskListFromDb();
			viewHandler.showProgress(true);
			if (viewHandler.isForceRefresh) {
				return;
			}
			if (taskList != null && taskList.size() > 0) {
				viewHandler.showProgress(true);
				// The thread only posts back to the UI thread, so loadData(null) runs on the main
				// thread after this method has returned.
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
			} else if (ServiceUtils.isInternetConnection()) {
				viewHandler.isForceRefresh = false;
				viewHandler.refreshTasks();
			}
		} catch (AndroidRuntimeException ar) {
			ar.printStackTrace();
			errorString = ar.getMessage() != null ? ar.getMessage() : ar.toString();
			System.out.println("errorString - " + errorString);
		} catch (Exception e) {
			e.printStackTrace();
			errorString = e.getMessage() != null ? e.getMessage() : e.toString();
			System.out.println("errorString - " + errorString);
		}
		// Any caught exception still loads the view with null data before showing the message. An
		// exception whose message is null is described by its string form instead.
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

/*
 * Drives the team locate tab: on select or reselect it shows either a list or a map fragment in
 * the locate container, depending on the activity's isListFragment flag. Each kind has its own tag
 * and is created only when none with that tag exists. fragmentAttached runs loadDataInFragment,
 * which stops while a forced refresh is pending, treats a missing team selection as an error,
 * stops while the progress form is visible, and otherwise reads employees from the database and
 * either reloads the view on the UI thread or refreshes from the network when the list is empty
 * and a connection exists. An error string or exception leads to a reload with null.
 */
package com.welvavex.fsm.supervisor.listener;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.AndroidRuntimeException;
import android.view.View;

import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.LocateActivity;
import com.welvavex.fsm.supervisor.activity.LocateActivityViewHandler;
import com.welvavex.fsm.supervisor.fragment.LocateListFragment;
import com.welvavex.fsm.supervisor.fragment.LocateMapFragment;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.ArrayList;

/**
 * The Class TeamLocateTabListner.
 */
public class TeamLocateTabListner implements ActionBar.TabListener {
	/** The activity. */
	LocateActivity activity;
	
	/** The is list enabled. */
	boolean isListEnabled;


	/**
	 * Instantiates a new team locate tab listner.
	 *
	 * @param teamActionbarActivity the team actionbar activity
	 */
	public TeamLocateTabListner(LocateActivity teamActionbarActivity) {
		activity = teamActionbarActivity;

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		loadFragment(ft);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction ft) {
		loadFragment(ft);
	}

	private void loadFragment(FragmentTransaction ft) {
		isListEnabled = activity.isListFragment;
		FragmentManager fm = activity.getSupportFragmentManager();
		// Because the two kinds use different tags, switching the flag adds the other fragment,
		// replacing whatever the container holds.
		if (isListEnabled) {
			LocateListFragment fragment = (LocateListFragment) fm
					.findFragmentByTag("team_locate_list_tab");
			if (fragment == null) {
				fragment = new LocateListFragment();
				ft.replace(R.id.locate_fragment_container, fragment,
						"team_locate_list_tab");
	
			}
		} else {
			LocateMapFragment map = (LocateMapFragment) fm
					.findFragmentByTag("team_locate_map_tab");
			if (map == null) {
				map = new LocateMapFragment();
				ft.replace(R.id.locate_fragment_container, map,
						"team_locate_map_tab");

			}
		}
	}

	private void loadDataInFragment() {

		final LocateActivityViewHandler viewHandler = activity.mLocateViewHandler;
		String errorString = null;
		ArrayList<Employee> employeeList;
		try {
			if (viewHandler.isForceRefresh) {
				return;
			}
			// A missing team selection only sets the error string, so the block after the try
			// reloads with null; no progress check or database read happens.
			if (!viewHandler.isTeamSelected) {
				errorString = activity.getString(R.string.CATEGORY_NOT_INCLUDED);
			} else {
				// While the progress form is visible, repeated calls return without starting
				// another load.
				if (viewHandler.mProgressFormView.getVisibility() == View.VISIBLE) {
					return;
				}
				viewHandler.showProgress(true);
				employeeList = viewHandler.empApi.getEmployeeListFromDb();

				if (employeeList != null && employeeList.size() > 0) {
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
					viewHandler.refreshEmployeeData();
				}
			}
		} catch (AndroidRuntimeException e) {
			e.printStackTrace();
			errorString = e.getMessage() != null ? e.getMessage() : e.toString();
			System.out.println("errorString - " + errorString);
		} catch (Exception e) {
			e.printStackTrace();
			errorString = e.getMessage() != null ? e.getMessage() : e.toString();
			System.out.println("errorString - " + errorString);

		}
		// Unlike the rejected tasks listener, the error text is only logged and never shown to the
		// user here.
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
		}
	
	}

	/**
	 * This is the public entry to the private loading routine, so every data load in this listener
	 * starts here.
	 */
	public void fragmentAttached() {
		loadDataInFragment();

	}
}

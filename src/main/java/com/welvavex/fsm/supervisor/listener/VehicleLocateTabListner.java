package com.welvavex.fsm.supervisor.listener;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.AndroidRuntimeException;
import android.view.View;

import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.LocateActivity;
import com.welvavex.fsm.supervisor.activity.LocateActivityViewHandler;
import com.welvavex.fsm.supervisor.fragment.LocateListFragment;
import com.welvavex.fsm.supervisor.fragment.LocateMapFragment;
import com.welvavex.fsm.supervisor.manager.SettingsManager;

import java.util.List;

/**
 * Tab listener for the vehicle locate tab. One container holds either the list or the map
 * fragment, and activity.isListFragment picks which one at each selection.
 */
public class VehicleLocateTabListner implements ActionBar.TabListener {

	LocateActivity activity;
	boolean isListEnabled;

	public VehicleLocateTabListner(LocateActivity activity) {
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
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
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
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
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
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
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
		// This is read on every select and reselect, so a switch between list and map takes effect
		// the next time the tab is chosen.
		isListEnabled = activity.isListFragment;
		FragmentManager fm = activity.getSupportFragmentManager();

		if (isListEnabled) {
			LocateListFragment fr = (LocateListFragment) fm
					.findFragmentByTag("vehicle_locate_list_tab");

			// Each mode has its own tag. replace only runs when that mode's fragment is absent, so
			// reselecting in the same mode keeps the current fragment.
			if (fr == null) {
				ft.replace(R.id.locate_fragment_container,
						new LocateListFragment(),
						"vehicle_locate_list_tab");
			}

		} else {
			LocateMapFragment fr = (LocateMapFragment) fm
					.findFragmentByTag("vehicle_locate_map_tab");

			if (fr == null) {
				ft.replace(R.id.locate_fragment_container,
						new LocateMapFragment(),
						"vehicle_locate_map_tab");
			}
		}
	}

	/**
	 * This method loads data into the fragment.
	 */
	private void loadDataInFragment() {
		// This is only reached through fragmentAttached. It returns early during a forced refresh,
		// or while the progress view is already visible, so a second attach does not start another
		// load.
		final LocateActivityViewHandler viewHandler = activity.mLocateViewHandler;
		String errorString = null;
		try {
			boolean isForceRefresh = viewHandler.isForceRefresh;
			boolean hasCategory = viewHandler.isVehicleSelected;
			if (isForceRefresh) {
				return;
			}
			if (hasCategory) {
				if (viewHandler.mProgressFormView.getVisibility() == View.VISIBLE) {
					return;
				}
				viewHandler.showProgress(true);
				List<Device> vehicles = SettingsManager
						.getNearByVehicles(activity);
				// Cached vehicles come from SettingsManager, which returns null when none are
				// stored. With a null or empty list, a network refresh starts only when online;
				// offline, the progress stays shown and nothing else is started here.
				if (vehicles != null && vehicles.size() > 0) {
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
					viewHandler.refreshVehicleData();
				}

			} else {
				// Having no vehicle selected is treated as an error and goes through the same
				// null-data load below. No error dialog is shown in this listener.
				errorString = activity.getString(R.string.CATEGORY_NOT_INCLUDED);
			}
		} catch (AndroidRuntimeException ar) {
			ar.printStackTrace();
			errorString = ar.getMessage();
			System.out.println("errorString - " + errorString);
		} catch (Exception e) {
			e.printStackTrace();
			errorString = e.getMessage() != null ? e.getMessage() : e.toString();
			System.out.println("errorString - " + errorString);
		}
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
	 * This method is invoked when the fragment is attached.
	 */
	public void fragmentAttached() {
		// load the fragment data
		loadDataInFragment();
	}
}

/*
 * Shows a supervisor's team contacts as a list or a map, in a mode picked by the "mode" intent
 * extra, and feeds search text, organization filters and paging requests into
 * TeamContactActivityViewHandler, which owns the lists and views. Employee data arrives
 * asynchronously through a broadcast receiver that is registered in onStart and unregistered in
 * onStop. The receiver merges each accepted page into the handler's list and redraws. Search text
 * is debounced through a Handler and kept in a static field on the handler class, so it survives a
 * rotation and a trip to the employee details fragment. Organization filters come back from a tree
 * selection screen through onActivityResult and a shared static dataset map.
 */
package com.welvavex.fsm.supervisor.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.AndroidRuntimeException;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.EmployeeInfoFragment;
import com.welvavex.fsm.supervisor.fragment.TeamContactsListFragment;
import com.welvavex.fsm.supervisor.fragment.TeamContactsMapFragment;
import com.welvavex.fsm.supervisor.listener.ITeamContactsMapListener;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.employee.db.Organization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.polidea.treeview.demo.DataStore;
import pl.polidea.treeview.demo.NodesListParentObject;
import pl.polidea.treeview.demo.TreeViewDataSetList;
import pl.polidea.treeview.demo.TreeViewListDemo;

/**
 * This Activity will display a list of employees and a map view displaying the
 * corresponding employees on google maps.
 */
public class TeamsContactActivity extends SupervisorBaseActivity implements
		TeamContactsListFragment.ITeamContactsListFragment,
		TeamContactsMapFragment.ITeamContactsMap,
		EmployeeInfoFragment.IEmployeeInfoFragment {
	private final String mTAG = "TeamsContactActivity";
	private IntentFilter mFilter = null;
	/**
	 * Bundle key under which the current search text is saved and restored.
	 */
	private String SEARCH_TEXT = "search_text";
	/**
	 * Read from the MODE extra in onCreate. Some checks compare it ignoring case and others
	 * exactly, so callers should pass one of the mode constants exactly as declared.
	 */
	public String activityMode;
	/**
	 * Flipped by the map toggle in onOptionsItemSelected, and read when the menu is inflated to
	 * pick the map item's icon.
	 */
	public boolean isListFragment = true;
	public boolean isSearchToBeCollapsed = true;
	public static final String TEAMS_MODE = "teams_mode";
	public static final String MODE = "mode";
	public static final String LOCATE_NEAR_BY_MODE = "locate_near_by_mode";
	private SearchView searchView;
	public TeamContactActivityViewHandler teamContactViewHandler;
	/**
	 * Latest text from onQueryTextChange, read by searchRunnable only when it finally runs.
	 */
	String queryText = "";
	Handler handler;
	Runnable searchRunnable;
	/**
	 * When true at onResume, the next page of employees is requested. It is cleared once an
	 * employee-list broadcast is accepted.
	 */
	public static boolean isLoadingMore = false;
	/**
	 * Highest INITIATED_TIME applied so far. A response whose time is equal or older is ignored,
	 * so a slow, stale reply cannot overwrite a newer one.
	 */
	long lastServerCallInitiatedTime = 0;
	public static final String AUDIT_MODE = "audit_mode";

	/**
	 * Positions of both the action bar tabs and the items in the search filter dialog.
	 */
	protected static final int SEARCH_BY_EMPLOYEE_INDEX = 0;
	protected static final int SEARCH_BY_GROUP_INDEX = 1;
	public boolean isOrgFilterSelected = false;
	/**
	 * Set from the dialog's OK button, and reset to -1 when the search view collapses.
	 */
	protected int mSelectedSearchIndex = 0;
	/**
	 * Holds the radio choice while the dialog is open, and is copied to mSelectedSearchIndex only
	 * on OK.
	 */
	protected int mTempSelectedSearchIndex = -1;
	/**
	 * Request code for the organization tree screen, matched in onActivityResult.
	 */
	private final int TREE_VIEW_ACTIVITY_TAG = 4;
	/**
	 * Node ids selected in the tree dataset, copied in onResume. When it is empty,
	 * showOrgSelectionPage runs a connectivity check first.
	 */
	private ArrayList<String> mTeamList;
	/**
	 * DataStore entries matching the selected node ids, rebuilt on each tree result.
	 */
	private List<DataStore> mTeamsSelectedList;
	private ArrayList<String> mSelectedNodes = new ArrayList<String>();


	@Override
	protected void onStart() {
		// Registering on every start pairs with the unregister in onStop, so registration stays
		// balanced across repeated visible cycles.
		Log.printLog(Constants.isLogger, 1, mTAG, "onStart called");
		super.onStart();
		mFilter = new IntentFilter("com.welvavex.teamcontacts.ActionResult");
		registerReceiver(mBroadcastReceiver, mFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_contacts);
		Intent intent = getIntent();
		// The launching intent must carry extras with a MODE value; the mode comparisons below
		// dereference it directly.
		Bundle bundle = intent.getExtras();
		// Clears the static organization filter, so a selection from an earlier visit does not
		// carry over.
		mSelectedOrgs = null;
		activityMode = bundle.getString(MODE);

		// Teams and near-by modes share a title. Any other mode keeps the default title.
		if (activityMode.equalsIgnoreCase(TEAMS_MODE)
				|| activityMode.equalsIgnoreCase(LOCATE_NEAR_BY_MODE))
			setTitle(getResources().getString(R.string.teamcontacts));
		else if (activityMode
				.equalsIgnoreCase(TeamsContactActivity.AUDIT_MODE))
			setTitle(getResources().getString(R.string.audit));

		// The static total of employee rows is reset, because it may still hold the count from an
		// earlier instance.
		totalAllEmployeeRows = 0;
		teamContactViewHandler = new TeamContactActivityViewHandler(this);
		// Near-by mode reuses the lists DelegateEmployeeAPI already holds statically. The other
		// modes wipe the stored employees, so the lists fill again from fresh broadcasts.
		if (activityMode.equalsIgnoreCase(LOCATE_NEAR_BY_MODE)) {
			teamContactViewHandler.allEmployeList = DelegateEmployeeAPI.allEmployeeList;
			teamContactViewHandler.nearbyEmployeeList = DelegateEmployeeAPI.nearbyEmployeeList;
		} else {
			deleteEmployeeDetails();
		}
		teamContactViewHandler.initUI();
		mTeamList = new ArrayList<String>();
		mTeamsSelectedList = new ArrayList<DataStore>();

		// Takes the tree dataset left by the organization screen and removes it from the shared
		// map, so later lookups do not find it again. The local reference is kept, and onResume
		// reads its selected ids.
		Map<String, TreeViewDataSetList> map = NodesListParentObject
				.getDatasetHashMap();
		treeViewDatasetLst = map
				.get(TreeViewListDemo.FROM_EMPLOYEE_LIST);
		if (treeViewDatasetLst != null) {
			map.remove(TreeViewListDemo.FROM_EMPLOYEE_LIST);
			NodesListParentObject.setDatasetHashMap(map);
		}
		// The Handler must exist and createSearchTask must run before any text change posts
		// searchRunnable.
		handler = new Handler();
		createSearchTask();
	}

	/**
	 * Deletes the stored employee and location tables, then swaps both the static and the handler
	 * lists for new empty lists. It must run after teamContactViewHandler is created, because it
	 * writes the handler's fields.
	 */
	private void deleteEmployeeDetails() {
		System.out.println("delete old employee details");
		DelegateEmployeeAPI.getInstance().deleteEmployeeListFromDB();
		DelegateEmployeeAPI.getInstance().deleletLocationTable();

		DelegateEmployeeAPI.allEmployeeList = new ArrayList<Employee>();
		DelegateEmployeeAPI.nearbyEmployeeList = new ArrayList<Employee>();

		teamContactViewHandler.allEmployeList = new ArrayList<Employee>();
		teamContactViewHandler.nearbyEmployeeList = new ArrayList<Employee>();
	}

	@Override
	public void onBackPressed() {

		int backStackCount = getSupportFragmentManager()
				.getBackStackEntryCount();
		// With nothing on the back stack, the activity itself is closing. Near-by mode still
		// returns RESULT_OK, but with empty address and coordinate strings, so the caller receives
		// a result that carries no location.
		if (backStackCount == 0) {
			// there are no fragments on activity stack
			if (activityMode.equalsIgnoreCase(LOCATE_NEAR_BY_MODE)) {
				Intent output = new Intent();
				output.putExtra("reference_location_address",
						"");
				output.putExtra("reference_location_latlong", "");
				setResult(RESULT_OK, output);
				finish();
			} else {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		} else {
			// there are fragments on activity stack
			getSupportFragmentManager().popBackStackImmediate();
			// Undoes the standard navigation mode set in loadEmployeeDetailsFragment, bringing the
			// tabs back after the details fragment is popped.
			teamContactViewHandler.mActionBar
					.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			TextView title = (TextView) findViewById(R.id.textViewActionBarTitle);
			if (activityMode.equalsIgnoreCase(TEAMS_MODE)) {
				title.setText(getResources().getString(R.string.teams));
			} else if (activityMode
					.equalsIgnoreCase(TeamsContactActivity.AUDIT_MODE)) {
				title.setText(getResources().getString(R.string.audit));
			}
			// The code treats -1 as "no tab stored". Otherwise it reselects the tab that onStop
			// saved.
			int storedActionBarSelectedTabIndex = SettingsManager
					.getContactsTabIndex(this);
			if (storedActionBarSelectedTabIndex != -1) {
				getSupportActionBar().setSelectedNavigationItem(
						storedActionBarSelectedTabIndex);
			}
			// Rebuilds the menu, so the search item returns now that EmployeeInfoFragment is gone.
			invalidateOptionsMenu();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.team_contacts_fragment_container);
		// While employee details are shown, no menu is inflated, so the action bar shows no search
		// item.
		if (fragment instanceof EmployeeInfoFragment) {
			return true;
		}
		searchView = inflateSearchMenuItemInPotraitView(menu);
		MenuItem searchMenuItem = menu
				.findItem(R.id.default_action_search);
		searchMenuItem.setVisible(true);

		// With no saved search, an empty query is set. Otherwise the search item is expanded, so
		// the restored text becomes visible once it is set below.
		if (TeamContactActivityViewHandler.searchValue.equals(""))
			searchView.setQuery(
					TeamContactActivityViewHandler.searchValue, false);
		else
			MenuItemCompat.expandActionView(searchMenuItem);
		searchView.setQueryHint(getResources().getString(
				R.string.search_by_displayName));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// A submit hides the keyboard and refreshes at once, without waiting for the
				// debounce.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				teamContactViewHandler.refreshData(query);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				queryText = newText;
				// Debounce: typing "ab" with 300 ms between keys posts a run for "a", then removes
				// it and posts again, so only one search runs, for "ab", 1000 ms after the last
				// key.
				handler.removeCallbacks(searchRunnable);
				handler.postDelayed(searchRunnable, 1000);
				return false;
			}
		});

		// The saved search text is put back only after the listener has been attached.
		if (!TeamContactActivityViewHandler.searchValue.equals(""))
			searchView.setQuery(
					TeamContactActivityViewHandler.searchValue, false);
		MenuItemCompat.setOnActionExpandListener(searchMenuItem,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionCollapse(
							MenuItem item) {
						// Collapsing clears the query and reloads the unfiltered data with
						// loadData(null) on either tab. The reload is skipped while the progress
						// view is visible.
						searchView.setQuery("", false);
						if(teamContactViewHandler.mProgressFormView.getVisibility() != View.VISIBLE){
							if (getSupportActionBar()
									.getSelectedNavigationIndex() == SEARCH_BY_EMPLOYEE_INDEX) {
								teamContactViewHandler.loadData(null);
							}else{
								teamContactViewHandler.loadData(null);
							}
						}
						mSelectedSearchIndex = -1;
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(
							MenuItem item) {
						return true;
					}
				});
		// The handler keeps the menu, so the filter dialog and setOrgNameAsTitle can find the
		// search item later.
		teamContactViewHandler.mMenu = menu;
		return true;
	}

	private void createSearchTask() {
		// The Runnable reads queryText when it runs, not when it is posted, so a delayed run
		// always searches the latest text.
		searchRunnable = new Runnable() {
			public void run() {
				searchTask(queryText);
			}
		};
	}

	/**
	 * Trims the text, stores it as the shared search value and refreshes. For example, "  bob "
	 * becomes "bob". A selected tab index other than 0 or 1 does nothing.
	 */
	private void searchTask(String queryText) {
		if (getSupportActionBar().getSelectedNavigationIndex() == SEARCH_BY_EMPLOYEE_INDEX) {
			TeamContactActivityViewHandler.searchValue = queryText
					.trim();
			teamContactViewHandler.refreshData(queryText.trim());
		} else if (getSupportActionBar().getSelectedNavigationIndex() == SEARCH_BY_GROUP_INDEX) {
			TeamContactActivityViewHandler.searchValue = queryText
					.trim();
			teamContactViewHandler.refreshData(queryText.trim());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The search text round-trips through the bundle under SEARCH_TEXT across recreation.
		outState.putString(SEARCH_TEXT,
				TeamContactActivityViewHandler.searchValue);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		TeamContactActivityViewHandler.searchValue = savedInstanceState
				.getString(SEARCH_TEXT);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Each opening starts with the employee option checked. Dismissing without OK leaves
	 * mSelectedSearchIndex and the hint unchanged.
	 */
	private void showSearchFilterDialog() {

		String[] listNavigationItems = getResources().getStringArray(
				R.array.teamSearchFilterList);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_Holo_Dialog));

		builder.setTitle(getText(R.string.search));
		mTempSelectedSearchIndex = SEARCH_BY_EMPLOYEE_INDEX;
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// On OK, the hint is changed to match the choice, and the search item is
						// expanded and focused so the user can type right away.
						mSelectedSearchIndex = mTempSelectedSearchIndex;

						if (mTempSelectedSearchIndex == SEARCH_BY_EMPLOYEE_INDEX) {
							searchView.setQueryHint(getResources().getString(
									R.string.search_by_employee));
							MenuItem searchMenuItem = teamContactViewHandler.mMenu
									.findItem(R.id.default_action_search);
							searchMenuItem.expandActionView();
							searchView.requestFocus();
						} else if (mTempSelectedSearchIndex == SEARCH_BY_GROUP_INDEX) {
							searchView.setQueryHint(getResources().getString(
									R.string.search_by_group));
							MenuItem searchMenuItem = teamContactViewHandler.mMenu
									.findItem(R.id.default_action_search);
							searchMenuItem.expandActionView();
							searchView.requestFocus();
						}
					}
				});

		builder.setSingleChoiceItems(listNavigationItems, mTempSelectedSearchIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Items 0 and 1 map to the two search constants. Any other position leaves
						// the temporary choice as it was.
						switch (which) {
							case 0:
								mTempSelectedSearchIndex = SEARCH_BY_EMPLOYEE_INDEX;
								break;
	
							case 1:
								mTempSelectedSearchIndex = SEARCH_BY_GROUP_INDEX;
								break;
								
						}
					}
				});
		AlertDialog orgFilterDialog = builder.create();
		orgFilterDialog.show();
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Unregistering here pairs with the register in onStart.
		unregisterReceiver(mBroadcastReceiver);
		final int selectedTabIndex = getSupportActionBar()
				.getSelectedNavigationIndex();
		// Only a real tab index, 0 or 1, is saved, so onBackPressed can restore it later.
		if ((selectedTabIndex == SEARCH_BY_EMPLOYEE_INDEX) || (selectedTabIndex == SEARCH_BY_GROUP_INDEX)) {
			SettingsManager.storeContactsTabIndex(selectedTabIndex, this);
		}
	}

	private SearchView inflateSearchMenuItemInPotraitView(Menu menu) {
		
		// Near-by mode hides both the map and organization items. Audit mode hides only the map
		// item. Teams mode shows both, and the map icon reflects whether the map is showing.
		getMenuInflater().inflate(R.menu.team_contacts_menu, menu);

		if (activityMode.equals(LOCATE_NEAR_BY_MODE)) { // Near by employees
			menu.findItem(R.id.action_map).setVisible(false);
			menu.findItem(R.id.action_org_select).setVisible(false);
		} else if (activityMode.equals(AUDIT_MODE)) { // audit
			menu.findItem(R.id.action_map).setVisible(false);
			toggleOrgFilterSelection(menu);
		} else {
			MenuItem findItem = menu.findItem(R.id.action_map);
			toggleOrgFilterSelection(menu);
			findItem.setVisible(true);
			if (isListFragment) {
				findItem.setIcon(getResources().getDrawable(
						R.drawable.ic_map_toggle));
			} else {
				findItem.setIcon(getResources().getDrawable(
						R.drawable.ic_map_toggle_selected));
			}
		}

		// The SearchView is expanded by default and sized to the display width minus 50 px, with a
		// 10 px left margin. For example, a 1080 px wide screen gives 1030 px.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.default_action_search);
		// Configure the search info and add any event listeners
		SearchView actionView = (SearchView) MenuItemCompat.getActionView(searchItem);
		actionView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		actionView.setIconifiedByDefault(false);
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		int width = (int) size.x - 50;

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(10, 0, 0, 0);
		actionView.setLayoutParams(layoutParams);
		return actionView;
	}


	/**
	 * Shows the organization item, with the highlighted icon while a filter is active. The null
	 * check covers menus where nothing was inflated, such as while employee details are shown.
	 */
	private void toggleOrgFilterSelection(Menu menu) {
		final MenuItem findItem = menu.findItem(R.id.action_org_select);
		if (findItem != null) {
			findItem.setVisible(true);
			if (isOrgFilterSelected) {
				findItem.setIcon(getResources().getDrawable(R.drawable.orgsel));
			} else {
				findItem.setIcon(getResources().getDrawable(R.drawable.org));
			}
		}
	}



	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		System.out.println("onPrepareOptionsMenu --- " + menu);
		toggleOrgFilterSelection(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityOnPause = false;
		// Tells the handler to check whether data still needs downloading before any paging
		// request is made.
		teamContactViewHandler.checkForDataDownload();

		SupervisorLocationManager.getInstance(TeamsContactActivity.this)
				.getConnectedToServices();
		Log.printLog(Constants.isLogger, 1, mTAG, "onResume loading more - "
				+ isLoadingMore);
		System.out.println("TeamsContactActivity.isLoadingMore -- "
				+ isLoadingMore + "allEmployeList - "
				+ teamContactViewHandler.allEmployeList.size());
		if (isLoadingMore) {
			// Requests the next page after the rows already loaded. With 20 employees loaded,
			// startRow is 21 and the page size is rows_per_load, using the current organization
			// filter and search text. The reply arrives as METHOD_EXTRA 2.
			int startRow = teamContactViewHandler.allEmployeList.size() + 1;
			DelegateEmployeeAPI.getInstance("com.welvavex.teamcontacts.ActionResult").getEmployeeList(
					TeamContactsListFragment.rows_per_load, startRow,
					mSelectedOrgs, TeamContactActivityViewHandler.searchValue);
		}
		// Picks up the node ids selected in the tree dataset taken in onCreate or
		// onActivityResult.
		if (treeViewDatasetLst != null) {
			mTeamList = treeViewDatasetLst.getSelectedNodeIdList().getSelected();
		}
		
		SupervisorLocationManager.getInstance(TeamsContactActivity.this)
		.getConnectedToServices();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityOnPause = true;
		// Disconnecting here pairs with the connect call in onResume.
		SupervisorLocationManager.getInstance(TeamsContactActivity.this)
				.getDisconnectedToServices();
	}

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context intentContext, final Intent intent) {
			// METHOD_EXTRA selects the reply type: 1 for the nearby list, 2 for a page of the full
			// list. EMPLOYEE_LIST may be absent, in which case employeeList is null.
			int method = intent.getExtras().getInt("METHOD_EXTRA");
			@SuppressWarnings("unchecked")
			final ArrayList<Employee> employeeList = (ArrayList<Employee>) (intent
					.getExtras().get("EMPLOYEE_LIST"));

			switch (method) {
			case 1: // nearby employee list

				final String nearbyErrorMessage = (String) intent.getExtras()
						.get("EXCEPTION_RESULT_EXTRA");
				// A nearby reply always ends the forced refresh and redraws. On success it
				// replaces the nearby list only when a list was sent; on error it shows the
				// message.
				if (teamContactViewHandler.isForceRefresh) {
					teamContactViewHandler.isForceRefresh = false;
				}
				if (nearbyErrorMessage == null) {
					if (employeeList != null)
						teamContactViewHandler.nearbyEmployeeList = employeeList;

				} else {
					showAlertToUser(TeamsContactActivity.this,
							nearbyErrorMessage);
				}
				teamContactViewHandler.loadData(null);

				break;

			case 2: // employee list
				String getEmployeeListErrorMessage = (String) intent.getExtras()
					.get("EXCEPTION_RESULT_EXTRA");
				if (getEmployeeListErrorMessage == null) {
					// INITIATED_TIME is read only for successful replies. Failed replies never
					// move lastServerCallInitiatedTime.
					long currentCallInitiatedTime = (Long) intent.getExtras()
							.get("INITIATED_TIME");
					System.out.println("currentCallInitiatedTime -- "
							+ currentCallInitiatedTime);
					System.out.println("lastServerCallInitiatedTime -- "
							+ lastServerCallInitiatedTime);
					// only the latest server call is applied
					if (currentCallInitiatedTime > lastServerCallInitiatedTime) {
						lastServerCallInitiatedTime = currentCallInitiatedTime;
						if (employeeList != null) {

							final int moreRows = (Integer) intent.getExtras()
									.get("MORE_ROWS");

							System.out.println(" more rows_per_load param -  "
									+ moreRows);

							int range = (Integer) intent.getExtras().get(
									"START_RANGE");
							// START_RANGE 1 marks a first page, which replaces the list. Any other
							// start places the rows already held before the new page.
							if (range != 1) {

								employeeList
										.addAll(0, teamContactViewHandler.allEmployeList);
							}
							// The total is the loaded rows plus the count the server reports as
							// remaining. For example, 20 held, a page of 20 from row 21 and
							// MORE_ROWS 15 give a list of 40 and a total of 55.
							totalAllEmployeeRows = employeeList.size() + moreRows;
							System.out
									.println("suspected total Rows - "
											+ (moreRows + TeamContactsListFragment.rows_per_load));
							System.out.println("totalAllEmployeeRows - "
									+ totalAllEmployeeRows);
							teamContactViewHandler.allEmployeList = employeeList;

						}
						if (teamContactViewHandler.isForceRefresh) {
							teamContactViewHandler.isForceRefresh = false;
						}
						if (isLoadingMore) {
							isLoadingMore = false;
						}

						// Redraws only for an accepted reply. A stale reply changes nothing.
						teamContactViewHandler.loadData(null);

					}

				} else {
					// On error, the forced refresh ends, the message is shown and the current data
					// is redrawn. isLoadingMore is left as it is.
					teamContactViewHandler.isForceRefresh = false;
					showAlertToUser(TeamsContactActivity.this,
							getEmployeeListErrorMessage);
					teamContactViewHandler.loadData(null);
				}
				break;
			}

		}
	};
	/**
	 * Tree dataset taken in onCreate or onActivityResult. It is null when no organization
	 * selection has been made.
	 */
	private TreeViewDataSetList treeViewDatasetLst;
	/**
	 * Static organization filter passed with every page request. It is reset to null in onCreate
	 * and rebuilt from the tree selection.
	 */
	public static ArrayList<Organization> mSelectedOrgs;
	/**
	 * Static count of loaded plus remaining rows, recomputed on each accepted page.
	 */
	public static int totalAllEmployeeRows = 0;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_map:
			isSearchToBeCollapsed = false;
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					R.id.team_contacts_fragment_container);
			int currentTabIndex = teamContactViewHandler.mActionBar
					.getSelectedNavigationIndex();
			// The container holds the map fragment when it implements ITeamContactsMapListener.
			// The toggle then switches back to the list; otherwise it switches to the map.
			if (fragment != null
					&& fragment instanceof ITeamContactsMapListener) {
				isListFragment = true;
				item.setIcon(getResources().getDrawable(
						R.drawable.ic_map_toggle));
			} else {

				item.setIcon(getResources().getDrawable(
						R.drawable.ic_map_toggle_selected));
				isListFragment = false;
			}
			// isListFragment is updated before the current tab is handed back to the handler.
			teamContactViewHandler.setTabSelected(currentTabIndex);

			break;
		case R.id.action_org_select:
			showOrgSelectionPage();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Opens the page that allows the organizations to be selected
	 */

	private void showOrgSelectionPage() {
		String errorString = null;
		try {
			// When no teams have been selected yet, a connectivity check runs before the tree
			// screen opens. Any exception from the check or from the launch skips the launch, and
			// its message is shown. A null message shows no alert.
			if (mTeamList.size() == 0) {
				ServiceUtils.isInternetConnection();
			}
			Intent i = new Intent(this, TreeViewListDemo.class);
			i.putExtra("activity_mode",
					TreeViewListDemo.FROM_EMPLOYEE_LIST);
			startActivityForResult(i, TREE_VIEW_ACTIVITY_TAG);
		} catch (AndroidRuntimeException e) {
			e.printStackTrace();
			errorString = e.getMessage();
			System.out.println("errorString - " + errorString);
		} catch (Exception e) {
			e.printStackTrace();
			errorString = e.getMessage();
			System.out.println("errorString - " + errorString);
		}

		if (errorString != null) {
			displayAlert(errorString);
		}
	}

	/**
	 * displayAlert and postActivity both pass the message to ExceptionUtil.showErrorInfo.
	 */
	public void displayAlert(String message) {
		ExceptionUtil.showErrorInfo(this, message);
	}

	public void postActivity(String errorMsg) {
		ExceptionUtil.showErrorInfo(this, errorMsg);
	}

	public void zoomToCurrentLocation(View view) {
		LatLng latLng = null;
		double currentlat = 0;
		double currentlong = 0;
		// A latitude or longitude of exactly 0 is treated as "no fix" and shows the GPS alert,
		// instead of a marker.
		Location currentLocation = SupervisorLocationManager.getInstance(this)
				.getCurrentLocation();
		if (currentLocation != null) {
			latLng = new LatLng(currentLocation.getLatitude(),
					currentLocation.getLongitude());
			currentlat = currentLocation.getLatitude();
			currentlong = currentLocation.getLongitude();

		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		GoogleMap googleMap = null;
		// The cast requires the container to hold a fragment that implements
		// ITeamContactsMapListener. Any other fragment there makes the cast throw.
		ITeamContactsMapListener iTeamContactsMapListener = (ITeamContactsMapListener) getSupportFragmentManager()
				.findFragmentById(R.id.team_contacts_fragment_container);
		if (iTeamContactsMapListener != null) {
			googleMap = iTeamContactsMapListener.getMapView();
		}
		if ((currentlat != 0) && (currentlong != 0)) {
			Marker currentLocationMarker;
			// The handler keeps only one current-location marker, so the old one is removed before
			// a new one is added. The camera then zooms to level 16 on it.
			if (this.teamContactViewHandler.currentLocationMarker != null) {
				this.teamContactViewHandler.currentLocationMarker.remove();
			}
			currentLocationMarker = googleMap.addMarker(new MarkerOptions().position(latLng));
			currentLocationMarker.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_current_location));
			this.teamContactViewHandler.currentLocationMarker = currentLocationMarker;
			builder.include(currentLocationMarker.getPosition());

			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					currentLocationMarker.getPosition(), 16));
		} else {
			Utils.showGpsConnectionAlert(this);
		}
	}

	@Override
	public void onTeamsFragmentAttached() {
		// Forwards the attach event to the listener of the selected tab, 0 for contacts and 1 for
		// nearby. Other indexes are ignored.
		if (getSupportActionBar().getSelectedNavigationIndex() == 0) {
			teamContactViewHandler.contactsTabListener.fragmentAttached();
		} else if (getSupportActionBar().getSelectedNavigationIndex() == 1) {
			teamContactViewHandler.nearbyTabListener.fragmentAttached();
		}

	}

	@Override
	public void showProgress(boolean showProgress) {
		teamContactViewHandler.showProgress(showProgress);
	}

	@Override
	public boolean isInAuditMode() {
		// Near-by mode counts as audit mode here too. Both compare the mode exactly.
		if (activityMode.equals(AUDIT_MODE)
				|| activityMode.equals(LOCATE_NEAR_BY_MODE)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isPageRefreshing() {
		boolean refresh = false;
		// Returns whether a refresh started. When online, it forces a refresh using the search
		// view's current text; offline, it shows the NO_NETWORK_CONNECTION error and returns
		// false.
		if (Utils.checkInternetConnection()) {

			refresh = true;
			teamContactViewHandler.isForceRefresh = true;
			teamContactViewHandler.refreshData(searchView.getQuery().toString());
		} else {
			ExceptionUtil.showErrorInfo(this,
					"NO_NETWORK_CONNECTION");
		}
		return refresh;
	}

	@Override
	public LatLngBounds.Builder addLatLongToBuilder(
			ArrayList<Employee> mEmployeeList, GoogleMap googleMap) {
		return teamContactViewHandler.addLatLongToBuilder(mEmployeeList,
				googleMap);

	}

	@Override
	public void loadEmployeeDetailsFragment(Employee employee) {
		// search keyword has to be restored once user comes back from employee
		// details
		TeamContactActivityViewHandler.searchValue = searchView.getQuery()
				.toString();
		// The details fragment is added on top of the list or map and recorded on the back stack,
		// so onBackPressed can pop it.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		int containerId = R.id.team_contacts_fragment_container;
		transaction.add(containerId, EmployeeInfoFragment.init(employee, null),
				"emp_details_frag_tab");
		transaction.addToBackStack(null);
		transaction.commit();
		// Running the transaction at once lets invalidateOptionsMenu find EmployeeInfoFragment in
		// the container and leave the menu empty.
		getSupportFragmentManager().executePendingTransactions();
		teamContactViewHandler.mActionBar
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		invalidateOptionsMenu();
	}

	@Override
	public ViewGroup getInfoWindow() {
		return teamContactViewHandler.mInfoWindow;
	}

	@Override
	public Employee getEmployeeMarkerMap(String locationId) {
		// Returns null when the marker map has not been built yet, or when the location id has no
		// entry.
		Employee employee = null;
		if (teamContactViewHandler.employeeLocateMarkerMap != null) {
			employee = teamContactViewHandler.employeeLocateMarkerMap
					.get(locationId);
		}
		return employee;
	}

	@Override
	public boolean isInTeamsMode() {
		/**
		 * Identifies which list/map fragment the user is in, whether team fragment
		 * or Nearby Employees fragment
		 */
		if (activityMode.equals(TEAMS_MODE))
			return true;
		else
			return false;
	}

	@Override
	public void setOrgNameAsTitle(String orgName) {

		MenuItem searchMenuItem = teamContactViewHandler.mMenu
				.findItem(R.id.default_action_search);
		// Collapsing runs the collapse listener set in onCreateOptionsMenu, which clears the query
		// before the title changes.
		searchMenuItem.collapseActionView();
		TextView title = (TextView) findViewById(R.id.textViewActionBarTitle);
		title.setText(orgName);
	}

	/**
	 * Looks up the employee's stored "lat,lon" string. "0.0,0.0" counts as no location and shows
	 * an alert. Otherwise it returns the address and "lat;lon" to the caller, for example
	 * "12.5,77.6" becomes "12.5;77.6".
	 */
	public void SendResult(Employee employee) {
		String locationForQuery = employee.getLocationAddress();
		long mploactionId = employee.getLocationId();
		String locationLatLong = teamContactViewHandler.empApi
				.getEmployeeLatLon(mploactionId);
		String[] split = locationLatLong.split(",");
		if (split[0].equals("0.0") && split[1].equals("0.0")) {
			ExceptionUtil
					.showErrorAlert(this,
							"Please select another employee as location is not available");
		} else {
			Intent output = new Intent();
			output.putExtra(
					"reference_location_address",
					locationForQuery);

			output.putExtra(
					"reference_location_latlong",
					split[0] + ";" + split[1]);

			setResult(RESULT_OK, output);
			finish();
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The tree result is read from the shared map, whatever resultCode is. With no dataset
		// there, the filter stays as it was and nothing refreshes.
		if(requestCode == TREE_VIEW_ACTIVITY_TAG) {
			Map<String, TreeViewDataSetList> map = NodesListParentObject.getDatasetHashMap();
			treeViewDatasetLst = map.get(TreeViewListDemo.FROM_EMPLOYEE_LIST);
			if (treeViewDatasetLst == null)
				return;

			mSelectedNodes = treeViewDatasetLst.getSelectedNodeIdList().getSelected();
			List<DataStore> dataStoreLst = treeViewDatasetLst.getData().getDataStore();
			mTeamsSelectedList.clear();

			for (String nodeId : mSelectedNodes) {
				// Node ids must parse as long values, and each one is matched to its DataStore
				// entry.
				DataStore dataStore = getDataStoreById(dataStoreLst, Long.parseLong(nodeId));
				mTeamsSelectedList.add(dataStore);
			}

			// Each Organization carries only the selected id. An empty selection gives an empty
			// list and turns the filter icon off.
			mSelectedOrgs = new ArrayList<Organization>(mTeamsSelectedList.size());
			
			for (DataStore dataStore : mTeamsSelectedList) {
				Organization org = new Organization();
				org.setOrgId(dataStore.getId());
				mSelectedOrgs.add(org);
			}
			if (mSelectedOrgs.size() > 0)
				isOrgFilterSelected = true;
			else
				isOrgFilterSelected = false;

			System.out.println("mSelectedOrgs - " + mSelectedOrgs);
			invalidateOptionsMenu();

			// The refresh runs with a null query after invalidateOptionsMenu has been asked to
			// update the filter icon.
			teamContactViewHandler.refreshData(null);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Linear scan that returns the first entry with a matching id, or null when none matches.
	 */
	private DataStore getDataStoreById(List<DataStore> mServerTeamList, long id) {
		DataStore stored = null;
		for (DataStore dataStore : mServerTeamList) {
			if (dataStore.getId() == id) {
				stored = dataStore;
				break;
			}
		}
		return stored;
	}

}

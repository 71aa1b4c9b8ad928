/*
 * Builds and drives a team-contacts screen with an "all" tab and a "nearest" tab, each backed by a
 * list or map fragment in one container. refreshData clears the local lists and starts a fetch
 * through DelegateEmployeeAPI, which fills static lists on that class. checkForDataDownload then
 * copies those lists here once they are non-empty and calls loadData. loadData filters by search
 * text, sorts, and hands the result to the current fragment, then sets the info message. The
 * progress view's visibility doubles as the "request pending" flag, and isForceRefresh blocks
 * loadData until the pending refresh resolves.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.TeamContactsListFragment;
import com.welvavex.fsm.supervisor.listener.AllContactsTabListener;
import com.welvavex.fsm.supervisor.listener.ITeamContactsListListener;
import com.welvavex.fsm.supervisor.listener.ITeamContactsMapListener;
import com.welvavex.fsm.supervisor.listener.NearbyContactsTabListener;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TeamContactActivityViewHandler {
	
    /**
     * TAG
     */
    private final String TAG = "TeamContactActivityViewHandler";
    
	public static final int NEAREST_TAB_INDEX = 1;
	public static final int ALL_TAB_INDEX = 0;
	
	public ViewGroup mInfoWindow;
	// variables
    public HashMap<String, Employee> employeeLocateMarkerMap = null;
    protected TeamsContactActivity mContactActivity;

    public View mProgressFormView;
    /**
     * While true, loadData returns without drawing; every path that finishes a refresh clears it
     * first so the following loadData call is not ignored.
     */
    public boolean isForceRefresh = false;
    public Menu mMenu;
    public ActionBar mActionBar;
    public Marker currentLocationMarker=null;     
    public DelegateEmployeeAPI empApi=null;
    
    public AllContactsTabListener contactsTabListener;
    public NearbyContactsTabListener nearbyTabListener;
    
	public static String searchValue = "";
	public ArrayList<Employee> allEmployeList = new ArrayList<Employee>();
	public ArrayList<Employee> nearbyEmployeeList = new ArrayList<Employee>();
    
	/**
	 * Fetches the employee API instance for the given action-result key and starts with an empty
	 * marker map; no views are touched until initUI runs.
	 */
	public TeamContactActivityViewHandler(TeamsContactActivity contactActivity) {
        mContactActivity = contactActivity;
        empApi = DelegateEmployeeAPI.getInstance("com.welvavex.teamcontacts.ActionResult");
        employeeLocateMarkerMap = new HashMap<String, Employee>();
    }

	/** 
	 * Initialize the UI Elements.
	 */
	public void initUI() {
		Log.printLog(Constants.isLogger, 1, TAG,"initUI called");
        // initializeVariables must come first because it sets mActionBar and mProgressFormView,
        // which refreshData reads.
        initializeVariables();
        refreshData(null);
        setupListTabs();
	}
	
	private void initializeVariables() {

		Log.printLog(Constants.isLogger, 1, TAG,"initializeVariables called");

		// The progress view starts hidden, so checkForDataDownload does nothing until a refresh
		// makes it visible.
		mProgressFormView = mContactActivity.findViewById(R.id.contact_status);
		mProgressFormView.setVisibility(View.INVISIBLE);
		mActionBar = mContactActivity.getSupportActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME);
		mActionBar.setCustomView(mContactActivity.getLayoutInflater()
				.inflate(R.layout.reference_loc_actionbar, null),
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(true);

		mActionBar.setIcon(new ColorDrawable(mContactActivity.getResources()
				.getColor(android.R.color.transparent)));

		TextView actionBarTitle = (TextView) mContactActivity
				.findViewById(R.id.textViewActionBarTitle);
		mContactActivity.findViewById(R.id.btn_back).setVisibility(View.GONE);
		// Set the title of the actionBar based on the mode of activity

		if ((mContactActivity.activityMode
				.equalsIgnoreCase("teams_mode"))
				|| mContactActivity.activityMode
						.equalsIgnoreCase("locate_near_by_mode")) {
			actionBarTitle.setText(mContactActivity.getResources().getString(
					R.string.teams));
		} else if (mContactActivity.activityMode
				.equalsIgnoreCase("audit_mode")) {
			actionBarTitle.setText(mContactActivity.getResources().getString(
					R.string.audit));
		}
		FontHelper.applyLightFont(mContactActivity, actionBarTitle);
		actionBarTitle.setTypeface(actionBarTitle.getTypeface(), Typeface.BOLD);

	}
	
	/**
	 * Adds the tabs in the order that the two index constants assume: "all" at 0 and "nearest" at
	 * 1.
	 */
	public void setupListTabs() {
		Log.printLog(Constants.isLogger, 1, TAG,"initializeVariables called");
		contactsTabListener = new AllContactsTabListener(mContactActivity);
		nearbyTabListener = new NearbyContactsTabListener(mContactActivity);
		mActionBar.addTab(mActionBar.newTab().setText(R.string.all)
				.setTabListener(contactsTabListener));
		mActionBar.addTab(mActionBar.newTab().setText(R.string.nearest)
				.setTabListener(nearbyTabListener));
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	public void setTabSelected(int tab) {
        mActionBar.setSelectedNavigationItem(tab);
    }

	/**
	 * Displays the control on the screen when the data download starts.
	 */
	public void showProgress(final boolean show) {
		if (mProgressFormView != null) {
			if (show) {
				mProgressFormView.setVisibility(View.VISIBLE);
			} else {
				mProgressFormView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
     * Checks if the download is completed or not.
     */
    public void checkForDataDownload() {
        // Runs only while a refresh is pending, i.e. the progress view is visible; otherwise the
        // call is a no-op.
        if (mProgressFormView.getVisibility() == View.VISIBLE) {
            boolean isCompleted = false;
            ArrayList<Employee> employeeList = null;
            // Captured before any reset below, so the no-network alert at the end appears only
            // when this round began as a forced refresh.
            final boolean wasForceRefresh = isForceRefresh;
			if (mActionBar.getSelectedNavigationIndex() == ALL_TAB_INDEX) {
				// The static list on DelegateEmployeeAPI is emptied by refreshAllEmployees, so any
				// content here counts as a completed download.
				employeeList = DelegateEmployeeAPI.allEmployeeList;
				if (null != employeeList && employeeList.size() > 0) {
					isCompleted = true;
				}
				Log.printLog(Constants.isLogger, 1, TAG,"checkForDataDownload -- " + isCompleted);
				if (isCompleted) {
					Log.printLog(Constants.isLogger, 1, TAG,	"checkForDataDownload -- " + ", employeeList - " + employeeList.size());
					// updates the total all employees count.
					TeamsContactActivity.totalAllEmployeeRows = DelegateEmployeeAPI.moreRows + employeeList.size(); 
					if (isForceRefresh) {
						isForceRefresh = false;
					}
					allEmployeList = employeeList;
					loadData(null);
				}
			} else if (mActionBar.getSelectedNavigationIndex() == NEAREST_TAB_INDEX) {
				employeeList = DelegateEmployeeAPI.nearbyEmployeeList;
				if ((null != employeeList) && employeeList.size() > 0) {
					isCompleted = true;
				}
				if (isCompleted) {
				if (isForceRefresh) {
					isForceRefresh = false;
				}
				nearbyEmployeeList = employeeList;
				loadData(null);
			} else {
				Location currentLocation = SupervisorLocationManager.getInstance(mContactActivity).getCurrentLocation();
				// A latitude or longitude of exactly 0 counts as no fix, the same test used
				// throughout this class.
				if (currentLocation == null
						|| currentLocation.getLatitude() == 0
						|| currentLocation.getLongitude() == 0) {
				// Location is not available, so display the info message.
					if (isForceRefresh) {
						isForceRefresh = false;
					}
                          loadData(null);
				    }		
				}
			}
			// When offline, the screen is drawn with whatever is held locally instead of waiting
			// for data that will not arrive.
			if (!Utils.checkInternetConnection()) {
				boolean showNoConnectionTemp = false;
				if (wasForceRefresh) {
					showNoConnectionTemp = true;
				}
				isForceRefresh = false;
				loadData(null);
				if (showNoConnectionTemp) {
					ExceptionUtil.showErrorAlert(mContactActivity,mContactActivity.getString(R.string.NO_NETWORK_CONNECTION));
				}
			}
		}
    }
    
    /**
	 * Hide the Soft Key Board
	 */
	public void hideSoftKeyboard() {
		// Returns silently when the menu or its search item is not there yet, since there is no
		// search field to take the window token from.
		if (mMenu != null) {
			if (mMenu.findItem(R.id.default_action_search) == null) {
				return;
			}
			SearchView searchView = (SearchView) MenuItemCompat
					.getActionView(mMenu.findItem(R.id.default_action_search));
			InputMethodManager imm = (InputMethodManager) mContactActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
	}

    
    /**
     * Refreshes the nearest tab from the device location; when offline or without a location fix
     * it skips the request and draws at once, letting loadDataOnScreen show the matching message.
     */
    public void refreshClosestEmployees(String searchText) {
        showProgress(true);
        Location currentLocation = SupervisorLocationManager
                .getInstance(mContactActivity).getCurrentLocation();
        if (!Utils.checkInternetConnection() || currentLocation == null
                || currentLocation.getLatitude() == 0
                || currentLocation.getLongitude() == 0) {
            isForceRefresh = false;
            loadData(null);
        }
        else {
            double latitide = currentLocation.getLatitude();
            double longitude = currentLocation.getLongitude();
            
            //Clear Old Data Before refresh
            DelegateEmployeeAPI.nearbyEmployeeList = new ArrayList<Employee>();
            
            // Sends the current coordinates, the selected organisations and the search text; the
            // response arrives later through the static nearbyEmployeeList.
            empApi.getClosestEmployeeList(latitide, longitude, 200, TeamsContactActivity.mSelectedOrgs,
                    true, searchText);
        }
    }
    
    /**Refresh all employees
     * 
     * @param searchText
     */
    public void refreshAllEmployees(String searchText) {
        // Starts the "all" tab from its first page, requesting rows_per_load rows for the selected
        // organisations.
        showProgress(true);

        //Clear old data before refresh.
        DelegateEmployeeAPI.allEmployeeList = new ArrayList<Employee>();
        
        TeamsContactActivity.isLoadingMore = true;
        empApi.getEmployeeList(
                TeamContactsListFragment.rows_per_load,
                1, TeamsContactActivity.mSelectedOrgs,
                searchText);
    }

    /**Refresh all the employees based on action bar item selected
     * 
     * @param searchText
     */
    public void refreshData(String searchText) {
        Log.printLog(Constants.isLogger, 1, TAG,"refreshData called searchText -- " + searchText);
        // Both local lists are cleared whichever tab is active, so the other tab also redraws
        // empty until its own data arrives.
        nearbyEmployeeList = new ArrayList<Employee>();
        allEmployeList = new ArrayList<Employee>();
 
        // Only the two tab indexes start a fetch; any other selected index leaves the data
        // untouched.
        switch (mActionBar.getSelectedNavigationIndex()) {
	        //All Employees Tab
	        case ALL_TAB_INDEX:
				showProgress(true);
				refreshAllEmployees(searchText);
				break;
	
			//Closest Tab
			case NEAREST_TAB_INDEX:
				showProgress(true);
				refreshClosestEmployees(searchText);
				break;
			
        }
    }

    /**
     * Load the data into List and Map UI based on the current Action Bar selected.
     * 
     * @param searchText
     */
    public void loadData(String searchText) {
        if (isForceRefresh) {
            return;
        }
        // A null searchText is replaced by the current query in the action-bar SearchView, if one
        // exists.
        searchText = getSearchString(searchText);
        loadDataOnScreen(searchText, mActionBar.getSelectedNavigationIndex());
    }
    
    /**
     * Returns searchText unchanged when it is non-null; a null is replaced by the SearchView's
     * query only when the menu and its search item already exist, otherwise null comes back.
     */
    String getSearchString(String searchText) {
        
        if (mMenu != null && mMenu.findItem(R.id.default_action_search) != null
                && searchText == null) {

            if (mMenu != null) {
                SearchView searchView = (SearchView) MenuItemCompat
                        .getActionView(mMenu.findItem(R.id.default_action_search));
                String data = searchView.getQuery().toString();
                if (null != data) {
                    searchText = data;
                }
                else {
                    searchText = null;
                }
            }
            
        }
        return searchText;
    }
    
	 /**
     * Load Data based on the search text
     * 
     * @param searchString
     *            - search string
     * @param actionBarTab
     *            - Current Action Bar tab
     */
    void loadDataOnScreen(String searchString, int actionBarTab) {
        String message = null;
        System.out.println("loadDataOnScreen - allEmployeList " + allEmployeList.size());
        System.out.println("loadDataOnScreen - nearbyEmployeeList " + nearbyEmployeeList.size());
        
        ArrayList<Employee> employeeList = new ArrayList<Employee>();
        ArrayList<Employee> employeeListByName = new ArrayList<Employee>();
        if (actionBarTab == 0) {
            employeeList = allEmployeList;
        }
        else if (actionBarTab == 1) {
            employeeList = nearbyEmployeeList;
        }
        // With a null search string the filter returns the same list object, so the sort below
        // reorders allEmployeList or nearbyEmployeeList in place.
        employeeListByName = filterEmployeeBySearch(searchString, employeeList);

        if (actionBarTab == 0) {
            // sorts the list based on name for the all employees tab
            Collections.sort(employeeListByName, Employee.getNameComparator());
        }
        else if (actionBarTab == 1) {
            // sorts the list based on distance from reference location for the
            // nearest employees tab
            Collections.sort(employeeListByName,
                    Employee.getRoadDistanceComparator());
        }

        // The list fragment is given the SearchView's live query, not the searchString parameter.
        searchString = getSearchString(null);
        // Hide the error info
        ExceptionUtil.hideErrorInfo(mContactActivity);

        // Load the data based on tab
        Fragment fragmentByCurrTab = getFragmentByCurrTab();
        // Map fragments need initializeMapData before each load; they also get only employees with
        // usable coordinates, unlike the list, which shows everyone who passed the name filter.
        if (fragmentByCurrTab instanceof ITeamContactsMapListener) {
            ITeamContactsMapListener currMapFragment = (ITeamContactsMapListener) fragmentByCurrTab;
            // To make sure we have clean state of the fragment
            currMapFragment.initializeMapData();

            employeeListByName = filterEmployeeByLocation(employeeListByName);
            currMapFragment.loadMapData(mActionBar.getSelectedNavigationIndex(),
                    employeeListByName, 100);

        }
        else {
            loadListData(actionBarTab, employeeListByName, searchString);
        }

        // Set the error info
        if ((employeeListByName == null || employeeListByName.size() <= 0)) {
            String dataNotFoundKey = "RESULTS_NOT_FOUND";
            if (Utils.checkInternetConnection()) {
                if (actionBarTab == 1) {
                    Location currentLocation = SupervisorLocationManager
                            .getInstance(mContactActivity)
                            .getCurrentLocation();
                    if (currentLocation == null
                            || currentLocation.getLatitude() == 0
                            || currentLocation.getLongitude() == 0) {
                        // Location is not available, so display the info
                        // message.
                        if (Utils.isGpsEnabled(mContactActivity)) {
                            message = mContactActivity.getResources()
                                    .getString(R.string.location_not_available)
                                    .toString();
                        }
                        else {
                            message = mContactActivity
                                    .getResources()
                                    .getString(
                                            R.string.location_service_not_enabled)
                                    .toString();
                        }
                    }
                    else {
                        message = dataNotFoundKey;
                    }
                }
                else {
                    message = "RESULTS_NOT_FOUND";
                }
            }
            else if(employeeList==null || employeeList.size()<=0) {
                message = "NO_NETWORK_CONNECTION";
            }
            else {
                message = dataNotFoundKey;
            }

        }
        else if (actionBarTab == 1) {
            Location currentLocation = SupervisorLocationManager
                    .getInstance(mContactActivity)
                    .getCurrentLocation();
            if (currentLocation == null
                    || currentLocation.getLatitude() == 0
                    || currentLocation.getLongitude() == 0) {
                // Location is not available, so display the info message.
                if (Utils.isGpsEnabled(mContactActivity)) {
                    message = mContactActivity.getResources()
                            .getString(R.string.location_not_available)
                            .toString();
                }
                else {
                    message = mContactActivity.getResources()
                            .getString(R.string.location_service_not_enabled)
                            .toString();
                }
            }
        }
        ExceptionUtil.showErrorInfo(mContactActivity, message);

        // Clearing the progress view here is what stops checkForDataDownload from reloading the
        // same data again.
        showProgress(false);
        
        if (fragmentByCurrTab != null) {
            showProgress(false);
            // Refresh Complete
            if (fragmentByCurrTab instanceof ITeamContactsListListener) {
                ((ITeamContactsListListener) fragmentByCurrTab).setPullToResfreshComplete();
            }
            if (isForceRefresh) {
                isForceRefresh = false;
            }
        }
    }
    
    /**
     * Keeps employees whose stored location parses to non-zero coordinates; a location of "12.5,0"
     * is dropped because its longitude is 0, and a null location is skipped.
     */
    private ArrayList<Employee> filterEmployeeByLocation(ArrayList<Employee> employeeList) {
        ArrayList<Employee> LocationFilteredEmployeeList = new ArrayList<Employee>();
    
        for (Employee emp : employeeList) {
            String empLocation = empApi.getEmployeeLatLon(emp.getLocationId());
    
            if (empLocation == null) {
                continue;
            }
            // The location string is expected as "latitude,longitude"; the two parts are parsed as
            // doubles.
            String[] latlongArray = empLocation.split(",");
            double empLat = Double.valueOf(latlongArray[0]).doubleValue();
            double empLong = Double.valueOf(latlongArray[1]).doubleValue();
    
            if (0 == empLat || 0 == empLong) {
                continue;
            }
            LocationFilteredEmployeeList.add(emp);
        }
        return LocationFilteredEmployeeList;
    }
    
    
    /**
     * Both tabs share one container, so whichever fragment currently sits in it is the one that
     * gets the data.
     */
    private Fragment getFragmentByCurrTab() {
        Fragment fragmentByCurrTab = null;

		fragmentByCurrTab = mContactActivity.getSupportFragmentManager()
				.findFragmentById(R.id.team_contacts_fragment_container);

        return fragmentByCurrTab;
    }

	/**
	 * Filter employees based on search string.
	 * 
	 * @param searchString
	 *            - search string.
	 * @param employeeList
	 *            - employee List
	 */
	ArrayList<Employee> filterEmployeeBySearch(String searchString,
			ArrayList<Employee> employeeList) {
		ArrayList<Employee> employeeListByName = new ArrayList<Employee>();
		if (searchString != null && employeeList != null) {
			for (Employee emp : employeeList) {
				if (emp.getDisplayName() != null) {
					// Note: filtering employees Name on UI side.
					String nameLower = emp.getDisplayName().toLowerCase();
					if (nameLower.contains(searchString.toLowerCase())) {
						employeeListByName.add(emp);
					}
				}
			}
		} else if (employeeList != null) {
			// Without a search string the input list itself is returned, not a copy.
			employeeListByName = employeeList;
		}
		return employeeListByName;
	}

    /**Loads the employee object to location locator list
     * 
     * @param actionBarTab - currently active tab
     * @param employeeList - Employee object list
     * @param searchText - Text based on which the filter is applied
     */
    void loadListData(int actionBarTab, ArrayList<Employee> employeeList,
            String searchText) {

        Fragment fragmentContacts = mContactActivity.getSupportFragmentManager()
				.findFragmentById(R.id.team_contacts_fragment_container);
        if (fragmentContacts != null
				&& fragmentContacts instanceof ITeamContactsListListener) {
			if (actionBarTab == ALL_TAB_INDEX) {
				((ITeamContactsListListener) fragmentContacts)
						.loadAllEmployees(employeeList, searchText);
			} else if (actionBarTab == NEAREST_TAB_INDEX) {
				((ITeamContactsListListener) fragmentContacts)
						.loadNearbyEmployees(employeeList, searchText);
			}
        }
    }

    /**
     * Adds a marker for each employee with usable coordinates, and one for the current user when
     * the list is non-empty, collecting every marker position into the returned bounds builder.
     * When no marker is placed the builder holds no points.
     */
    LatLngBounds.Builder addLatLongToBuilder(ArrayList<Employee> employeeList,
            GoogleMap mGoogleMap) {

        BitmapDescriptor markerImage;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Replaced rather than cleared, so ids from markers of an earlier call are not carried
        // over.
        this.employeeLocateMarkerMap = new HashMap<String, Employee>();

        for (Employee emp : employeeList) {
            String empLocation = empApi.getEmployeeLatLon(emp.getLocationId());

            if (empLocation == null) {
                continue;
            }
            String[] latlongArray = empLocation.split(",");
            double empLat = Double.valueOf(latlongArray[0]).doubleValue();
            double empLong = Double.valueOf(latlongArray[1]).doubleValue();

            if (0 == empLat || 0 == empLong) {
                continue;
            }
            Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(
                    new LatLng(empLat, empLong))
                    .title(emp.getFirstName() + ", " + emp.getLastName())
                    .snippet(emp.getLocationAddress()));
            builder.include(marker.getPosition());

            // Stored by marker id so later marker events can look the employee back up.
            this.employeeLocateMarkerMap.put(marker.getId(), emp);

            String status = empApi.getEmployeeWorkingStatus(emp.getEmployeeId());
            
            // The marker icon follows the employee's working status from the API.
            markerImage = Utils.getEmployeeDrawableForMap(status, false);
            marker.setIcon(markerImage);

        }
        // Adds the current employee location.
		ITeamContactsMapListener currMapFragment = (ITeamContactsMapListener) mContactActivity.getSupportFragmentManager().findFragmentById(R.id.team_contacts_fragment_container);

        // The user's own marker is placed only when at least one employee was passed in; its map
        // entry has a null employee so it can be told apart from team members.
        if (currMapFragment != null && employeeList != null
                && employeeList.size() > 0) {
            Marker currentEmpMarker = currMapFragment.placeCurrentEmployee();

            if (currentEmpMarker != null) {
                currentLocationMarker = currentEmpMarker;
                employeeLocateMarkerMap.put(
                        currentLocationMarker.getId(), null);
                builder.include(currentEmpMarker.getPosition());
            }

        }
        return builder;
    }

	
	

}

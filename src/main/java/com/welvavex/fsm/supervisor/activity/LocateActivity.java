/*
 * Shows the results of a nearby search for team members, landmarks and vehicles in tabs, reading
 * the chosen categories, distance, reference position and my-location flag from the launching
 * intent into a LocateActivityViewHandler that owns the tabs, list and map fragments and data
 * loads. A receiver registered for the whole life of the activity takes the results of background
 * locate calls and, by method id, either reloads the view from stored data or starts further
 * landmark or vehicle refreshes. Tapping a result adds a detail fragment on the back stack, which
 * hides the tabs and the options menu; back pops it and restores the tabs, title, saved tab and
 * search text.
 */
package com.welvavex.fsm.supervisor.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.EmployeeInfoFragment;
import com.welvavex.fsm.supervisor.fragment.InfoFragment;
import com.welvavex.fsm.supervisor.fragment.LandmarkInfoFragment;
import com.welvavex.fsm.supervisor.fragment.LocateListFragment;
import com.welvavex.fsm.supervisor.fragment.LocateMapFragment;
import com.welvavex.fsm.supervisor.fragment.VehicleInfoFragment;
import com.welvavex.fsm.supervisor.listener.ILocateMapListner;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.util.ArrayList;

/**
 * Activity for locating near by landmarks/vehicles
 */

public class LocateActivity extends SupervisorBaseActivity implements LocateListFragment.ILocateListFragment,LocateMapFragment.ILocateMapFragment, 
																	 EmployeeInfoFragment.IEmployeeInfoFragment, LandmarkInfoFragment.ILandmarkInfoFragment,
																	 VehicleInfoFragment.IVehicleInfoFragment{
	
   
	private final String mTAG = "TeamsContactActivity";	
	/**
	 * Shared screen state: selection flags, search text, refresh flags and tab listeners live here
	 * and are read and written by this activity's callbacks and by its broadcast receiver.
	 */
	public LocateActivityViewHandler mLocateViewHandler;
	
	private IntentFilter mFilter = null;
	
	/**
	 * Bundle key under which the search text survives activity recreation.
	 */
	private String SEARCH_TEXT = "search_text";
	
	/**
	 * True while the list is shown rather than the map; it picks the map-toggle icon in
	 * inflateSearchMenuItemInPotraitView and flips each time the map item is tapped.
	 */
	public boolean isListFragment = true;
		
	static final int SEARCH = 1;
	
	/**
	 * Extra keys read in onCreate; the launching intent must carry extras, since onCreate reads
	 * them directly.
	 */
	public static final String IS_LANDMARKS_SELECTED = "is_landmarks_selected";
	public static final String IS_TEAMS_SELECTED = "is_teams_selected";
	public static final String IS_VEHICLES_SELECTED = "is_vehicles_selected";
	public static final String LOCATE_DITANCE_VALUE = "locate_distance_value";
	public static final String IS_MY_LOCATION = "is_my_location";
	public static final String REFERNCE_POSITION = "reference_position";
	
	/**
	 * Request code matched in onActivityResult to refresh landmarks after one is added.
	 */
	public static final int ADD_LANDMARK = 1;
	
	protected String mReferenceLocation = null;
	private SearchView searchView = null;
	boolean isDataToBeLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locate);
		setTitle(getResources().getString(R.string.locate_results));
		Bundle bundle = getIntent().getExtras();
		// A missing boolean or int extra reads as false or 0, so an absent distance becomes 0.
		mReferenceLocation = bundle.getString(REFERNCE_POSITION);
		mLocateViewHandler = new LocateActivityViewHandler(this);	
		mLocateViewHandler.isLandmarksSelected = bundle.getBoolean(IS_LANDMARKS_SELECTED);
		mLocateViewHandler.isTeamSelected = bundle.getBoolean(IS_TEAMS_SELECTED);
		mLocateViewHandler.isVehicleSelected =  bundle.getBoolean(IS_VEHICLES_SELECTED);
		mLocateViewHandler.distanceValue =  bundle.getInt(LOCATE_DITANCE_VALUE);
		mLocateViewHandler.isMylocation =  bundle.getBoolean(IS_MY_LOCATION);
		
		// Register a receiver for the action "locate near by". The receiver will listen to the result of the
		// locating near by method invocation.
		mFilter = new IntentFilter("com.welvavex.locatenearby.ActionResult");
	    // Registered here and unregistered in onDestroy, so broadcast results are still delivered
	    // while the activity is paused or stopped.
	    this.registerReceiver(mBroadcastReceiver, mFilter);	

	    //Initialize the views
	    mLocateViewHandler.initUI();
	}
	
	@Override
	public void onBackPressed(){
		// With no detail fragment on the back stack, back leaves the screen; otherwise it pops the
		// detail and rebuilds the tabbed view.
		if(getSupportFragmentManager().getBackStackEntryCount() == 0){
		  finish();	
		} else {
		  // Popped immediately so the tab mode, title and menu set below apply to the restored
		  // list or map fragment.
		  getSupportFragmentManager().popBackStackImmediate();
		  mLocateViewHandler.mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		  TextView text = (TextView) findViewById(R.id.textViewActionBarTitle);
		  text.setText(getResources().getString(R.string.locate_results));
		  
		  // A stored value of -1 is skipped, leaving the action bar's current selection in place.
		  int selectedActionBarTab = SettingsManager.getLocateTabIndex(this);
		  if (selectedActionBarTab != -1) {
			  getSupportActionBar().setSelectedNavigationItem(selectedActionBarTab);
		  }
		  // Rebuilds the menu; onCreateOptionsMenu now finds no InfoFragment and shows the search
		  // field and map toggle again.
		  invalidateOptionsMenu();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu mMenu) {
		boolean isVisible = true;
		
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.locate_fragment_container);
		
// Hide options menu for info details
		if (fragment instanceof InfoFragment) {
			// Returning before inflating leaves the menu empty while a detail fragment is on top.
			return isVisible;
		}
		
        searchView = inflateSearchMenuItemInPotraitView(mMenu);
		
		final MenuItem searchMenuItem = mMenu.findItem(R.id.default_action_search);
		searchMenuItem.setVisible(true);

		// An empty saved text clears the query; a non-empty one expands the search item so the
		// restored text is visible.
		if (mLocateViewHandler.searchValue.equals("")) {
			searchView.setQuery(mLocateViewHandler.searchValue, false);
		} else {
			searchMenuItem.expandActionView();
		}
		
		// Typing filters the current results by calling loadData with the text; this is skipped
		// while the progress view is shown, so no filter runs during a load.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {	
			    @Override
			    public boolean onQueryTextSubmit(String newText) {
					InputMethodManager imm =   (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchView.getWindowToken(),0);					
				    // Returning false lets SearchView carry on with its default submit handling
				    // once the keyboard is hidden.
				    return false;
				}   
			    @Override
				public boolean onQueryTextChange(String newText) {					
								if (mLocateViewHandler.mProgressFormView.getVisibility() != View.VISIBLE) {
								    mLocateViewHandler.loadData(newText);
								}
								return false;
							}
		 });  
		   
		// Set after the listener is attached so the restored text passes through onQueryTextChange
		// and filters the data again.
		if (!mLocateViewHandler.searchValue.equals("")) {
			searchView.setQuery(mLocateViewHandler.searchValue, false);
		}
			   
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
			
			     @Override
			     public boolean onMenuItemActionCollapse(MenuItem item) {
				     // Collapsing clears both the field and the stored text, then reloads the
				     // unfiltered results.
				     searchView.setQuery("", false);
				     mLocateViewHandler.searchValue = "";
				     mLocateViewHandler.loadData(null);
				   return true; 
			      } 
			   
			     @Override
			     public boolean onMenuItemActionExpand(MenuItem item) {
				   return true; 
			    } 
		});
			   
		mLocateViewHandler.mMenu = mMenu;		
		// Cleared once applied; opening a detail fragment captures the current query into it again
		// before the menu is rebuilt.
		mLocateViewHandler.searchValue = "";
		
		return isVisible;
	}
	
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved text is read back in onRestoreInstanceState and applied by
		// onCreateOptionsMenu.
		outState.putString(SEARCH_TEXT,mLocateViewHandler.searchValue);				
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
	   mLocateViewHandler.searchValue = savedInstanceState.getString(SEARCH_TEXT);		
	   super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// remember the selected tab
		final int selectedActionBarTab = getSupportActionBar().getSelectedNavigationIndex();
		// Only indexes 0 to 3 are stored; any other value, such as -1 when no tab is selected, is
		// ignored.
		if (selectedActionBarTab == 0
				|| selectedActionBarTab == 2
				|| selectedActionBarTab == 1
				|| selectedActionBarTab == 3) {
			SettingsManager.storeLocateTabIndex(this, selectedActionBarTab);
		}
	}
	
	
	/**
	 * Inflates the menu, sets the map-toggle icon from isListFragment and sizes the search field
	 * to the display width.
	 */
	private SearchView inflateSearchMenuItemInPotraitView(final Menu menu) {
		
		getMenuInflater().inflate(R.menu.team_contacts_menu, menu);	
		 		
	    final MenuItem item = menu.findItem(R.id.action_map);
		item.setVisible(true);
		
		if (isListFragment) {
			item.setIcon(getResources().getDrawable(R.drawable.ic_map_toggle));
		} else {
			item.setIcon(getResources().getDrawable(R.drawable.ic_map_toggle_selected));
		}
		
		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.default_action_search));
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		searchView.setIconifiedByDefault(false);
		
		Display display = getWindowManager().getDefaultDisplay();

		Point outSize = new Point();
		display.getSize(outSize);
		
		// Leaves 50 px of the display width for the rest of the bar; on a 720 px wide display the
		// field is 670 px wide, offset 10 px from the left.
		LayoutParams params = new LayoutParams(outSize.x-50, LayoutParams.MATCH_PARENT);
		params.setMargins(10, 0, 0, 0);
		searchView.setLayoutParams(params);

		return searchView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		this.unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		isActivityOnPause = false;
		// Location services are connected only when results are measured from the device's own
		// position, and onPause disconnects them under the same condition.
		if (mLocateViewHandler.isMylocation) {
			SupervisorLocationManager.getInstance(LocateActivity.this).getConnectedToServices();
		}
		if (isDataToBeLoaded) {
			mLocateViewHandler.loadData(null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityOnPause = true;
		if (mLocateViewHandler.isMylocation) {
			SupervisorLocationManager.getInstance(LocateActivity.this).getDisconnectedToServices();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {

		switch (menuItem.getItemId()) {

		case android.R.id.home: {
			onBackPressed();
		}
		break;

		case R.id.action_map: {
			
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.locate_fragment_container);
			// The selected tab is passed on so setTabSelected rebuilds the same tab with the other
			// fragment type.
			int selectedTab =  mLocateViewHandler.mActionBar.getSelectedNavigationIndex();
			/*Change icon on tab change*/
			if ((fragment == null || ! (fragment instanceof ILocateMapListner))) {
				menuItem.setIcon(getResources().getDrawable(R.drawable.ic_map_toggle_selected));
				isListFragment = false;
				
			} else {
				isListFragment = true;
				menuItem.setIcon(getResources().getDrawable(R.drawable.ic_map_toggle));
			}
			/*Switch between LocateListFragment & LocateMapFragment*/
			mLocateViewHandler.setTabSelected(selectedTab);
		}
		break;

		default:
			return super.onOptionsItemSelected(menuItem);
		}

		return true;
	}
	
	/**
	 * Shows the given text through the shared error info view.
	 */
	public void postActivity(final String str) {
		ExceptionUtil.showErrorInfo(LocateActivity.this,str);
	}

	@Override
	public void showProgress(boolean show) {
		mLocateViewHandler.showProgress(show);
	}

	@Override
	public boolean isPageRefreshing() {
		// Returns false after a no-network alert; otherwise it marks the refresh as forced, so the
		// next locate result handled by the receiver takes its forced-refresh path, and starts
		// refreshData.
		boolean bReturnValue = true;
		if (Utils.checkInternetConnection()) {
			mLocateViewHandler.isForceRefresh = true;
			mLocateViewHandler.refreshData();
		} else {
			ExceptionUtil.showErrorAlert(LocateActivity.this,"NO_NETWORK_CONNECTION");
			bReturnValue = false;
		}
		return bReturnValue;
	}
	
	// Notifies the listener of the currently selected tab that its fragment is attached.
	@Override
	public void onLocateFragmentAttached() {
		// Indexes 0 to 3 map to the all, team, landmark and vehicle listeners; any other index
		// notifies none of them.
		if (getSupportActionBar().getSelectedNavigationIndex() == 0) {
			mLocateViewHandler.allTabListner.fragmentAttached();
		} else if (getSupportActionBar().getSelectedNavigationIndex() == 1) {
			mLocateViewHandler.teamTabListner.fragmentAttached();
		} else if (getSupportActionBar().getSelectedNavigationIndex() == 2) {
			mLocateViewHandler.landmarkTabListner.fragmentAttached();
		} else if (getSupportActionBar().getSelectedNavigationIndex() == 3) {
			mLocateViewHandler.vehicleTabListner.fragmentAttached();
		}
	}
	
	// Broadcast receiver registered for listening to the result of the locate np method invocation.
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent rcvdIntent) {
			
			// METHOD_EXTRA tells which background call finished; EXCEPTION_RESULT_EXTRA is null on
			// success and otherwise holds the error text shown to the user.
			final int rcvdMethodID = rcvdIntent.getExtras().getInt("METHOD_EXTRA");
			final String exception = (String) rcvdIntent.getExtras().get("EXCEPTION_RESULT_EXTRA");
			
			Log.printLog(Constants.isLogger,1,mTAG,"Broadcast received for method id " + rcvdMethodID);
			
			switch (rcvdMethodID) {
			
			case 1:
				// Load the Locate data
				boolean isForceRefresh = mLocateViewHandler.isForceRefresh;
				mLocateViewHandler.isForceRefresh = false;
				if (exception == null) {
					if (mLocateViewHandler.isLandmarksSelected || mLocateViewHandler.isVehicleSelected) {
						if (isForceRefresh) {
							// With an All-tab refresh pending and landmarks selected, the flag
							// stays set so the id 2 branch can read it and fetch vehicles after
							// the landmarks; with only vehicles selected it is cleared here.
							if (mLocateViewHandler.isAllTabRefreshedCalled) {
								if (mLocateViewHandler.isLandmarksSelected) {
									mLocateViewHandler.refreshLandmarkData();
								} else {
									mLocateViewHandler.isAllTabRefreshedCalled = false;
									mLocateViewHandler.refreshVehicleData();
								}
							} else {
								mLocateViewHandler.loadData(null);
							}
						} else {			
							
							// When the refresh is not forced, the stored lists decide: with
							// landmarks selected, tab 2 shown and no stored landmarks, a landmark
							// refresh starts; with landmarks stored but vehicles selected, tab 0
							// shown and none stored, vehicles are refreshed; otherwise the view
							// just reloads.
							ArrayList<Landmark> landmarkList = mLocateViewHandler.landmarkAPI.getLandmarksList();
							
							boolean isLandmarks = false;
							if (landmarkList != null && landmarkList.size() > 0){
								isLandmarks = true;
							}
							boolean isVehicle = false;
							ArrayList<Device> vehicleList = (ArrayList<Device>) SettingsManager.getNearByVehicles(LocateActivity.this);
							if (vehicleList != null && vehicleList.size() > 0){
								isVehicle = true;
							}
							
								// Fetch landmarks or vehicles when none are stored for the selected tab
								if (mLocateViewHandler.isLandmarksSelected && (getSupportActionBar().getSelectedNavigationIndex() == 0 || getSupportActionBar().getSelectedNavigationIndex() == 2) && !isLandmarks){ 
									mLocateViewHandler.refreshLandmarkData();
								} else if (mLocateViewHandler.isVehicleSelected && (getSupportActionBar().getSelectedNavigationIndex() == 0 || getSupportActionBar().getSelectedNavigationIndex() == 3) && !isVehicle){
									mLocateViewHandler.refreshVehicleData();
								} else {
									mLocateViewHandler.loadData(null);
								}
						}
					} else {
						mLocateViewHandler.loadData(null);
					}
				} else {
					// On failure the view still reloads from whatever is stored before the alert
					// appears.
					mLocateViewHandler.loadData(null);
					showAlertToUser(LocateActivity.this, exception);
				}
				break;
			case 2:
				// This result clears the forced flag, and it clears the pending All-tab flag after
				// keeping a copy of it.
				mLocateViewHandler.isForceRefresh = false;
				// An All-tab refresh fetches the vehicles again after the landmarks.
				boolean isAllTabRefresh = mLocateViewHandler.isAllTabRefreshedCalled;
				mLocateViewHandler.isAllTabRefreshedCalled = false;

				if (exception == null) {
					mLocateViewHandler.loadData(null);
				} else {
					mLocateViewHandler.loadData(null);
					// show an alert dialog here.
					showAlertToUser(LocateActivity.this, exception);
				}
				
				// Fetch vehicles when none are stored for the selected tab
				boolean isVehicle = false;
				ArrayList<Device> vehicleList = (ArrayList<Device>) SettingsManager.getNearByVehicles(LocateActivity.this);
				if (vehicleList != null && vehicleList.size() > 0){
					isVehicle = true;
				}
				// Vehicles are fetched when they are selected, tab 0 or 3 is shown, and either
				// none are stored or an All-tab refresh was pending; for example the All tab with
				// stored vehicles and the pending flag still refreshes them.
				if (mLocateViewHandler.isVehicleSelected && (getSupportActionBar().getSelectedNavigationIndex() == 0 || getSupportActionBar().getSelectedNavigationIndex() == 3) && (!isVehicle || isAllTabRefresh)){
					mLocateViewHandler.refreshVehicleData();
				}
				break;
			// On failure the vehicle list carried in VEHICLE_LIST_PARAM is stored before the
			// reload, so the view shows that list alongside the alert; on success the view reloads
			// from what is already stored.
			case 47:
				mLocateViewHandler.isForceRefresh = false;
				if (exception == null) {
					mLocateViewHandler.loadData(null);
				} else {
					// show an alert dialog here.
					ArrayList<Device> receivedVehicles = (ArrayList<Device>) rcvdIntent.getExtras().get("VEHICLE_LIST_PARAM");
					SettingsManager.storeNearByVehicles(getApplicationContext(), receivedVehicles);
					mLocateViewHandler.loadData(null);
					showAlertToUser(LocateActivity.this, exception);
				}
				break;
			default:
				break;
			}

		}
	};

	
@Override
public void loadEmployeeDetailsFragment(Employee emp) {
	
	// The query is saved before the detail opens so onCreateOptionsMenu can restore it after back;
	// searchView is set once the menu has been created.
	mLocateViewHandler.searchValue = searchView.getQuery().toString();
	
	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
	// Added rather than replaced, so the list or map fragment stays underneath and reappears when
	// back pops this entry.
	fragmentTransaction.add(R.id.locate_fragment_container,
			EmployeeInfoFragment.init(emp,mLocateViewHandler.mReferenceLocation),"emp_details_frag_tab");
	fragmentTransaction.addToBackStack(null);
	fragmentTransaction.commit();
	// Run now so the menu invalidated below already finds the InfoFragment and stays empty.
	getSupportFragmentManager().executePendingTransactions();
	
	// Standard mode hides the tabs while the detail is shown; onBackPressed switches back to tab
	// mode.
	mLocateViewHandler.mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);	
	invalidateOptionsMenu();
	
}

/**
 * Same flow as loadEmployeeDetailsFragment, with a vehicle detail fragment.
 */
@Override
public void loadVehicleDetailsFragment(Device vehicle) {
	
	mLocateViewHandler.searchValue = searchView.getQuery().toString();
	
	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
	fragmentTransaction.add(R.id.locate_fragment_container,
			VehicleInfoFragment.init(vehicle,mLocateViewHandler.mReferenceLocation),"vehicle_details_frag_tab");
	fragmentTransaction.addToBackStack(null);
	fragmentTransaction.commit();
	getSupportFragmentManager().executePendingTransactions();
	
	mLocateViewHandler.mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);	
	invalidateOptionsMenu();
	
}

/**
 * Same flow as loadEmployeeDetailsFragment, with a landmark detail fragment.
 */
@Override
public void loadLandmarkDetailsFragment(Landmark landmark) {
	
	mLocateViewHandler.searchValue = searchView.getQuery().toString();
	
	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
	fragmentTransaction.add(R.id.locate_fragment_container,
			LandmarkInfoFragment.init(landmark,mLocateViewHandler.mReferenceLocation),"landmark_details_frag_tab");
	fragmentTransaction.addToBackStack(null);
	fragmentTransaction.commit();
	getSupportFragmentManager().executePendingTransactions();
	
	mLocateViewHandler.mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);	
	invalidateOptionsMenu();
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	/*After a landmark is added, landmark data is refreshed.*/
    if (requestCode == ADD_LANDMARK && resultCode == Activity.RESULT_OK && mLocateViewHandler.isLandmarksSelected) {
			// The progress indicator is shown on the UI thread before the forced landmark refresh
			// starts.
			new Thread(){
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									mLocateViewHandler.showProgress(true);
								}
							});
							
						}
					}.start();
		
    	
    	// Marked as forced so the receiver's result handling takes the refresh path instead of
    	// relying on the stored lists.
    	mLocateViewHandler.isForceRefresh = true;
		mLocateViewHandler.refreshLandmarkData(); 	
    }
    super.onActivityResult(requestCode, resultCode, data);
}
	/**
	 * Both title setters write to the custom action bar title view, which onBackPressed resets to
	 * the results title.
	 */
	@Override
	public void setOrgNameAsTitle(String organizationName) {
		TextView text = (TextView) findViewById(R.id.textViewActionBarTitle);
		text.setText(organizationName);
	}
	
	@Override
	public void setDeviceLabelAsTitle(String supervisorName) {
		TextView text = (TextView) findViewById(R.id.textViewActionBarTitle);
		text.setText(supervisorName);
	}
}

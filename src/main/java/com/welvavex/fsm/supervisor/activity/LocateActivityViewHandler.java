package com.welvavex.fsm.supervisor.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.fieldmaster.service.device.DelegateDeviceAPI;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.LocateNearbyChooseFragment;
import com.welvavex.fsm.supervisor.listener.AllLocateTabListner;
import com.welvavex.fsm.supervisor.listener.ILocateListListner;
import com.welvavex.fsm.supervisor.listener.ILocateMapListner;
import com.welvavex.fsm.supervisor.listener.LandmarkLocateTabListner;
import com.welvavex.fsm.supervisor.listener.TeamLocateTabListner;
import com.welvavex.fsm.supervisor.listener.VehicleLocateTabListner;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.employee.db.Location;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.landmark.db.Landmark;
import com.welvavex.supervisor.landmark.db.LandmarkType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This class is section handler for Locate Activity's UI including Map and List view handler support
 * 
 */
public class LocateActivityViewHandler {
	private final String mTAG = "LocateActivityViewHandler";//$NON-NLS-1$
	public  static final int ALL_TAB_INDEX = 0;
	public static final int TEAM_TAB_INDEX = 1;
	public static final int LANDMARK_TAB_INDEX = 2;
	public static final int VEHICLE_TAB_INDEX = 3;
	public View mProgressFormView ; //progress view 
	protected LocateActivity mLocateActivity;
	protected String searchValue = "";
	public boolean isForceRefresh = false;
	public ActionBar mActionBar ;
	protected AllLocateTabListner allTabListner;
	protected TeamLocateTabListner teamTabListner;
	protected LandmarkLocateTabListner landmarkTabListner;
	protected VehicleLocateTabListner vehicleTabListner;
	public DelegateEmployeeAPI empApi = null;
	public DelegateLandmarkAPI landmarkAPI = null;
	public DelegateDeviceAPI vehicleAPI = null;
	
	public ArrayList<Employee> allEmployeList = new ArrayList<Employee>();
	public ArrayList<Employee> nearbyEmployeeList = new ArrayList<Employee>();
	public Menu mMenu;
	public boolean isLandmarksSelected = false;
	public boolean isTeamSelected = false;
	public boolean isVehicleSelected = false;
	protected int distanceValue = -1;
	protected boolean isMylocation = false;
	protected String mReferenceLocation = null;
	
	/*
	 * Reference location geo-location*/
	private double refLatitude = 0;
	private double refLongitude = 0;
	protected boolean isAllTabRefreshedCalled = false;
	
	/**
	 * Constructor
	 * 
	 * @param context - activity context
	 */
	public LocateActivityViewHandler(LocateActivity context) {
		this.mLocateActivity = context;
		// The reference location is copied once from the activity here; later changes on the
		// activity are not seen by this handler.
		mReferenceLocation = mLocateActivity.mReferenceLocation ; 
        //	getting the singleton objects 
    	empApi = DelegateEmployeeAPI.getInstance("com.welvavex.locatenearby.ActionResult"); //$NON-NLS-1$
    	landmarkAPI = DelegateLandmarkAPI.getInstance("com.welvavex.locatenearby.ActionResult"); //$NON-NLS-1$
    	vehicleAPI = DelegateDeviceAPI.getInstance("com.welvavex.locatenearby.ActionResult"); //$NON-NLS-1$

	}
	
	/**
	 * Initialise the User interface of the Activity
	 *   
	 */
	public void initUI() {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"initUI called"); //$NON-NLS-1$
		// if current location - set reference location to null , as location manager will take care
		if(isMylocation){
			mReferenceLocation = null;
		}
		
		// read the reference geo-locations from reference string
		if(mReferenceLocation != null){
			String[] geoLocation = mReferenceLocation.split(";"); //$NON-NLS-1$
			// The reference location is expected as "latitude;longitude", for example "12.5;77.6"
			// gives 12.5 and 77.6. Any other number of parts leaves both at 0, which makes every
			// refresh show the GPS alert.
			if(geoLocation != null && geoLocation.length == 2){
				refLatitude = Double.valueOf(geoLocation[0]);
				refLongitude = Double.valueOf(geoLocation[1]);
			}
		}
		// The reference point is stored before any refresh or load so that the distances used for
		// sorting are measured from it.
		Location.setCurrentLocation(refLatitude, refLongitude);
		// initialise the variables 
		initializeVariables();

		// Refresh the Data and display it in the list 
		refreshData();
		// set up the listener for the tabs
		setupListTabs();
	}
	
	/**
	 * Initialize variables needed 
	 * 
	 */
	private void initializeVariables(){
		Log.printLog(Constants.isLogger, 1, mTAG,
				"initializeVariables called"); //$NON-NLS-1$
		//getting the values from the views. To display progress bar
		mProgressFormView = mLocateActivity.findViewById(R.id.locate_status);	
		mProgressFormView.setVisibility(View.INVISIBLE);
		
		//getting the Action Bar reference
		 mActionBar = mLocateActivity.getSupportActionBar();
		  
		
		// enable the tabs for the action bar
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS );
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT
				,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		// The custom title view is shown only because DISPLAY_SHOW_CUSTOM is set in the display
		// options above.
		mActionBar.setCustomView(mLocateActivity.getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null),layoutParams);		
		  
		  mActionBar.setDisplayUseLogoEnabled(false);
		  mActionBar.setDisplayShowHomeEnabled(true);
		  // A transparent icon hides the logo while keeping home shown, so the up affordance still
		  // works.
		  android.graphics.drawable.Drawable colorDrawable= new ColorDrawable(mLocateActivity.getResources().getColor(android.R.color.transparent));
		  mActionBar.setIcon(colorDrawable);
		  
		  TextView textViewTitle = null;
		  textViewTitle = (TextView)mLocateActivity.findViewById(R.id.textViewActionBarTitle);
		  mLocateActivity.findViewById(R.id.btn_back).setVisibility(View.GONE);
		  textViewTitle.setText(mLocateActivity.getResources().getString(R.string.locate_results));

		  FontHelper.applyLightFont(mLocateActivity, textViewTitle);
		  // Bold is applied to the typeface the font helper left on the view, so this call must
		  // come after applyLightFont.
		  textViewTitle.setTypeface(textViewTitle.getTypeface(), Typeface.BOLD);
	}
	
	
	/**
	 * Setup the list tabs
	 * 
	 */
    public void setupListTabs(){
		Log.printLog(Constants.isLogger, 1, mTAG,
				"setupListTabs called"); //$NON-NLS-1$
    	allTabListner = new AllLocateTabListner(mLocateActivity);
    	teamTabListner = new TeamLocateTabListner(mLocateActivity);
    	landmarkTabListner = new LandmarkLocateTabListner(mLocateActivity);
    	vehicleTabListner = new VehicleLocateTabListner(mLocateActivity);

    	// Tabs must be added in this order so that their positions match ALL_TAB_INDEX through
    	// VEHICLE_TAB_INDEX.
    	mActionBar.addTab(mActionBar.newTab().setText(R.string.all).setTabListener(allTabListner));
    	mActionBar.addTab(mActionBar.newTab().setText(R.string.teams).setTabListener(teamTabListner));
    	mActionBar.addTab(mActionBar.newTab().setText(R.string.landmarks).setTabListener(landmarkTabListner));
    	mActionBar.addTab(mActionBar.newTab().setText(R.string.vehicles).setTabListener(vehicleTabListner));

    	mActionBar.setDisplayHomeAsUpEnabled(true);
    	
    }
    
    /**
	 * Select the tab 
	 * 
	 * @param position - position of the tab
	 */
    public void setTabSelected(int position){
    	mActionBar.setSelectedNavigationItem(position);
    }
    
    /**
	 * Show or hide the progress bar based on the input
	 * 
	 * @param isShow - flag indicates to show/hide progress bar
	 */
	public void showProgress(boolean isShow) {
		
		if(isShow){
			if (mProgressFormView != null)
				mProgressFormView.setVisibility(View.VISIBLE);
		}else{
			if (mProgressFormView != null)
				mProgressFormView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Hide the virtual keyboard
	 * 
	 */
	public void hideSoftKeyboard() {
		if (mMenu != null && mMenu.findItem(R.id.default_action_search) != null) {
			View searchV = MenuItemCompat.getActionView(mMenu.findItem(R.id.default_action_search));
			
			((InputMethodManager) mLocateActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
																	.hideSoftInputFromWindow(((SearchView)searchV).getWindowToken(), 0);		      
		}
	}
	
	/**
	 * Refresh the Landmark data by making web service interaction 
	 * 
	 */
	public void refreshLandmarkData() {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"refreshLandmarkData called"); //$NON-NLS-1$
		String error = null;
		if (isLandmarksSelected) {
			try{ 
				// Distance is calculated from my location if My location option is selected
				double latitude = refLatitude;
				double longitude = refLongitude;
				if (isMylocation) {
					android.location.Location location =	 SupervisorLocationManager.getInstance(mLocateActivity).getCurrentLocation(); 
					// The device location replaces the reference point only when both coordinates
					// are non-zero; otherwise the reference point from initUI is still used.
					if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
						latitude = location.getLatitude();  
						longitude = location.getLongitude();	
					}		
				}	
				// A coordinate of exactly 0 on either axis counts as having no location, so a real
				// position on the equator or the prime meridian triggers the GPS alert instead of
				// a request.
				if(latitude != 0 && longitude != 0){		
					landmarkAPI.getLandmarkList(latitude,longitude,distanceValue, LocateNearbyChooseFragment.getCheckedItems());				
				}else{											
						Utils.showGpsConnectionAlert(mLocateActivity);	
						//Call the hide progress and reset the pull to refresh							
						showProgress(false);
						//reset the pull to refresh
						Fragment currentFragment = getFragmentByCurrTab(); 
						if(currentFragment instanceof ILocateListListner<?>){
							((ILocateListListner<?>) currentFragment).setPullToResfreshComplete();
						}		
						isForceRefresh=false;
				}
			}catch(Exception ex){
				error = ex.getMessage();
			}
		} else {
			error = mLocateActivity.getString(R.string.CATEGORY_NOT_INCLUDED);
		}
		// On the All tab (index 0) errors are never shown here, including the
		// category-not-included message; only other tabs show the error, hide the progress and end
		// pull to refresh.
		if ((error != null) && (error.length() > 0)
				&& (mActionBar.getSelectedNavigationIndex() != 0)) {
			ExceptionUtil.showErrorInfo(mLocateActivity, error);
			// hide the progress
			showProgress(false);
			// call the reset for the pull to refresh option
			Fragment currentFragment = getFragmentByCurrTab();
			if (currentFragment instanceof ILocateListListner<?>) {
				((ILocateListListner<?>) currentFragment)
						.setPullToResfreshComplete();
			}
			isForceRefresh = false;
		}
	}
	
	/**
	 * Refresh the employee data by making web service interaction
	 * 
	 */
	public void refreshEmployeeData(){
		Log.printLog(Constants.isLogger, 1, mTAG,
				"refreshEmployeeData called"); //$NON-NLS-1$
		String error = null;
		if (isTeamSelected) {
			try {
				// Distance is calculated from my location if My
				// location option is selected
				double latitude = refLatitude;
				double longitude = refLongitude;
				if (isMylocation) {
					android.location.Location location = SupervisorLocationManager
							.getInstance(mLocateActivity).getCurrentLocation();
					if (location != null && location.getLatitude() != 0
							&& location.getLongitude() != 0) {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
					}
				}

				if(latitude != 0 && longitude != 0){
					empApi.getClosestEmployeeList(latitude,longitude,distanceValue, LocateNearbyChooseFragment.mSelectedOrgs,false, null);
				}else{					
						Utils.showGpsConnectionAlert(mLocateActivity);	
						//Call the hide progress and reset the pull to refresh							
						showProgress(false);
						//reset the pull to refresh
						Fragment currentFragment = getFragmentByCurrTab(); 
						if(currentFragment instanceof ILocateListListner<?>){
							((ILocateListListner<?>) currentFragment).setPullToResfreshComplete();
						}				
						isForceRefresh=false;
				}
			} catch (Exception ex) {
				error = ex.getMessage();
			}
		} else {
			error = mLocateActivity.getString(R.string.CATEGORY_NOT_INCLUDED);

		}

		// On the All tab (index 0) errors are never shown here; only other tabs show the error,
		// hide the progress and end pull to refresh.
		if ((error != null) && (error.length() > 0)
				&& (mActionBar.getSelectedNavigationIndex() != 0)) {
			ExceptionUtil.showErrorInfo(mLocateActivity, error);
			// hide the progress
			showProgress(false);
			// call the reset for the pull to refresh option
			Fragment currentFragment = getFragmentByCurrTab();
			if (currentFragment instanceof ILocateListListner<?>) {
				((ILocateListListner<?>) currentFragment)
						.setPullToResfreshComplete();
			}

			isForceRefresh = false;		
		}
	}
	
	/**
	 * Refresh vehicle Data by making web service interaction
	 */
	public void refreshVehicleData() {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"refreshVehicleData called"); //$NON-NLS-1$
		String error = null;
		if (isVehicleSelected) {
			try {
				// Distance is calculated from my location if My
				// location option is selected
				double latitude = refLatitude;
				double longitude = refLongitude;
				if (isMylocation) {
					android.location.Location location = SupervisorLocationManager
							.getInstance(mLocateActivity).getCurrentLocation();
					if (location != null && location.getLatitude() != 0
							&& location.getLongitude() != 0) {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
					}
				}

				if(latitude != 0 && longitude != 0){
					vehicleAPI.getDevices(latitude,longitude,distanceValue, LocateNearbyChooseFragment.mSelectedOrgsForVehicles);				
				}else{	
						//Show the GPS alert							
						Utils.showGpsConnectionAlert(mLocateActivity);	
						//Call the hide progress and reset the pull to refresh							
						showProgress(false);
						//reset the pull to refresh
						Fragment currentFragment = getFragmentByCurrTab(); 
						if(currentFragment instanceof ILocateListListner<?>){
							((ILocateListListner<?>) currentFragment).setPullToResfreshComplete();
						}				
						isForceRefresh=false;
				}
			} catch (Exception ex) {
				error = ex.getMessage();
			}
		} else {
			error = mLocateActivity.getString(R.string.CATEGORY_NOT_INCLUDED);

		}

		// On the All tab (index 0) errors are never shown here; only other tabs show the error,
		// hide the progress and end pull to refresh.
		if ((error != null) && (error.length() > 0)
				&& (mActionBar.getSelectedNavigationIndex() != 0)) {
			ExceptionUtil.showErrorInfo(mLocateActivity, error);
			// hide the progress
			showProgress(false);
			// call the reset for the pull to refresh option
			Fragment currentFragment = getFragmentByCurrTab();
			if (currentFragment instanceof ILocateListListner<?>) {
				((ILocateListListner<?>) currentFragment)
						.setPullToResfreshComplete();
			}

			isForceRefresh = false;
		}
	}
	/**
	 * Refresh the landmarks, vehicles and employee information by making webservice interaction
	 * 
	 */
	public void refreshData(){
		Log.printLog(Constants.isLogger, 1, mTAG,
				"refreshData called"); //$NON-NLS-1$
		switch(mActionBar.getSelectedNavigationIndex()){
		case ALL_TAB_INDEX:
			//Displays the progress
			showProgress(true);
			isAllTabRefreshedCalled = true;
			//check whether team filter is selected
			if (isTeamSelected) {
				refreshEmployeeData();	
			}else if(isLandmarksSelected){
				refreshLandmarkData();
			}else{
				refreshVehicleData();
			}
			break;
		case TEAM_TAB_INDEX :
			//Displays the progress
			showProgress(true);
			refreshEmployeeData();	
			break;
		case LANDMARK_TAB_INDEX:
			//Displays the progress
			showProgress(true);
			refreshLandmarkData();
			break;
		case VEHICLE_TAB_INDEX:
			//Displays the progress
			showProgress(true);
			refreshVehicleData();
			break;
		}
	}
	
	/**
	 * Load the Data to the List and to the Map
	 * 
	 * @param value - value that is searched 
	 */
	public void loadData(String value){
		Log.printLog(Constants.isLogger, 1, mTAG,
				"loadData called"); //$NON-NLS-1$
		// if data is force refresh, load the data only when the force refresh call returns
		if (isForceRefresh) {
			return;
		}
		
		// if the activity is in onPause state, then do not load the data, only mark it to be loaded later
		if (((LocateActivity) mLocateActivity).isActivityOnPause) {
			((LocateActivity) mLocateActivity).isDataToBeLoaded = true;
		} else {		
			String searchValue = getSearchString(value);			
			loadDataOnScreen(searchValue,mActionBar.getSelectedNavigationIndex());
		}		
	}
	
	/**
	 * Return the search String based on the view type
	 * 
	 * @param value
	 * @return search String
	 */
	String getSearchString(String value) {
		// get the search string if user entered text in text box
		// if search view is not null
		 if(mMenu != null && mMenu.findItem(R.id.default_action_search)!= null){
			// search string can be passed in load data by web service call back. 
			 if (value == null) {
				 // if does not contain the search string, get the typed search text
				 if(mMenu != null){
					 View searchV = MenuItemCompat.getActionView(mMenu.findItem(R.id.default_action_search));
					 value = ((SearchView)searchV).getQuery().toString();
					 if (value == null) {
						 value = null;
					 }
				 }
			 }
		 }
		 
		return value;
	}
	
	/**
	 * Loads the particular data to list and Map view
	 * 
	 * @param value - value that is searched 
	 * @param position - position that indicates current tab
	 */
	void loadDataOnScreen(String value,int position){
		Log.printLog(Constants.isLogger, 1, mTAG,
				"loadDataOnScreen called"); //$NON-NLS-1$
		String errorMsg=null;
		ArrayList<Employee> employeeList = new ArrayList<Employee>();
		ArrayList<Landmark> landmarkList = new ArrayList<Landmark>();
		ArrayList<Device> devicesList = new ArrayList<Device>();
		
		//Load the employees based on tab selected /All tab
		if(position == ALL_TAB_INDEX ||
							position == TEAM_TAB_INDEX){	
			//Filter and sort the employee List based on distance								
			ArrayList<Employee> tempEmpList =  empApi.getEmployeeListFromDb();
			tempEmpList = filterEmployeeBySearch(value, tempEmpList);
			employeeList = tempEmpList;
			Collections.sort(employeeList,Employee.getCalculatedDistanceComparator());							
		}
		
		//Load the landmark based on tab selected /All tab
		if(position == ALL_TAB_INDEX ||
							position == LANDMARK_TAB_INDEX){			    
			//Filter and sort the landmark List based on distance										
			ArrayList<Landmark> tempLandmarkList=getFilteredLandmarks(landmarkAPI.getLandmarksList());
			tempLandmarkList = filterLandmarkBySearch(value, tempLandmarkList);
			landmarkList = tempLandmarkList;
			System.out.println("In LocateActivityViewHandler  - landmarkArrayList: "+landmarkList.toString());			
			Collections.sort(landmarkList,Landmark.getCalculatedDistanceComparator());
			System.out.println("In LocateActivityViewHandler  - landmarkArrayList after sorting: "+landmarkList.toString());

		}
		
		//Load the Vehicles
		if(position == ALL_TAB_INDEX ||
							position == VEHICLE_TAB_INDEX){									
			//Filter and sort the vehicle List based on distance										
			List<Device> devicesListFromDb =  SettingsManager.getNearByVehicles(mLocateActivity);
			List<Device> deviceListTemp = new ArrayList<Device>();
			//Filter out device types 4, 5, 6, 13, 14 and 15
			if(devicesListFromDb!=null&&devicesListFromDb.size()>0){
				for(Device device : devicesListFromDb){
					// Pattern.matches must match the whole type id, so "4" is dropped but "40" or
					// "14a" is kept. Devices with a null type id are dropped as well.
					if(device.getDeviceTypeId()!=null&&!Pattern.matches("(4|5|6|13|14|15)", device.getDeviceTypeId())){
						deviceListTemp.add(device);
					}
				}
			}
			// This cast holds only because deviceListTemp is always built as an ArrayList just
			// above.
			devicesList = filterDeviceBySearch(value, (ArrayList<Device>) deviceListTemp);
			System.out.println("In LocateActivityViewHandler  - deviceArrayList: "+devicesList.toString());
			Collections.sort(devicesList,Device.getCalculatedDistanceComparator());
			System.out.println("In LocateActivityViewHandler  - deviceArrayList after sorting: "+devicesList.toString());

		}
		// The list view gets the text currently typed in the search view, which can differ from
		// the value used for filtering above.
		String searchString =getSearchString(null);
		
		ExceptionUtil.hideErrorInfo(mLocateActivity);
		//Load the data to list /Map based on the view type
		Fragment currentFragment = getFragmentByCurrTab();
		// A fragment that is a map listener gets the map data; any other fragment falls through to
		// the list path, which does nothing unless it is a list listener.
		if(currentFragment instanceof ILocateMapListner<?>){
			
			ILocateMapListner<?> mapListner = ((ILocateMapListner<?>)currentFragment);
			mapListner.initializeMapData();
			mapListner.setLocateInformation(mReferenceLocation);
			errorMsg  = mapListner.loadMapData(position, employeeList, landmarkList, devicesList, isTeamSelected, isLandmarksSelected, isVehicleSelected,
					false);		
		}else{
			errorMsg = loadListData(position, employeeList, landmarkList, devicesList,searchString);
		}

		ArrayList<Object> list = new ArrayList<Object>();
		list.addAll(landmarkList);
		list.addAll(employeeList);
		list.addAll(devicesList);
		
		//If no filter is applied, keep the 'Category not included' message
		if(errorMsg != null &&errorMsg.equals("CATEGORY_NOT_INCLUDED")){ //$NON-NLS-1$
			
		}else if (list.size() <= 0) {
			// if list count is 0 and network is there, display 'No search results found'
			errorMsg = "RESULTS_NOT_FOUND"; //$NON-NLS-1$
			// if list count is 0 and network not there, display 'No network connectivity'
			if (!com.welvavex.fsm.supervisor.common.Utils.checkInternetConnection() && list.size() <= 0) {
				errorMsg = "NO_NETWORK_CONNECTION"; //$NON-NLS-1$
			}
		}
		
		// This runs even when errorMsg is null, after the earlier hideErrorInfo cleared any
		// previous message.
		ExceptionUtil.showErrorInfo(mLocateActivity, errorMsg);
		// hide the progress
		if(currentFragment != null){
			if (currentFragment instanceof ILocateListListner<?> 	) {
				((ILocateListListner<?>) currentFragment).setPullToResfreshComplete();
			}
			if(isForceRefresh){				
				isForceRefresh = false;
			}
			showProgress(false);
			
		}
	}
	
	/**
	 * Returns the fragment that represents current tab
	 * 
	 * @return - Fragment
	 */
	protected Fragment getFragmentByCurrTab(){
		// The current tab's content is whichever fragment sits in locate_fragment_container; this
		// can be null, and it can be neither a list nor a map listener.
		FragmentManager fm = mLocateActivity.getSupportFragmentManager();
		Fragment currentFragment = fm.findFragmentById(R.id.locate_fragment_container);
		return currentFragment;
	}
	
	/**
	 * Does the filter of the landmark data based on input
	 * 
	 * @param landmarkString - value that needs to be searched
	 * @param landmarkList - The list to be searched
	 */
	ArrayList<Landmark> filterLandmarkBySearch(String landmarkString, ArrayList<Landmark> landmarkList) {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"filterLandmarkBySearch called"); //$NON-NLS-1$
		//create new temp list to add the matched row elements.
		ArrayList<Landmark> tempLandmarkList = new ArrayList<Landmark>();
		//if search value is null, return the original data			
		if(landmarkString != null && landmarkList != null) {
			// An empty search string keeps every landmark with a non-null name or address, and
			// drops only those where both are null.
			for(Landmark rowItem : landmarkList) {
				//if the name or address contains the search value, add it to 
				//the temp list.
				if (rowItem.getName() != null
						&& rowItem.getName().toLowerCase()
								.contains(landmarkString.toLowerCase())) {

					tempLandmarkList.add(rowItem);
				} else if (rowItem.getLocalizedAddressStr() != null
						&& rowItem.getLocalizedAddressStr().toLowerCase()
								.contains(landmarkString.toLowerCase())) {
					tempLandmarkList.add(rowItem);
				}
				
			}
		} else if (landmarkList != null) {
			// With no search text, the input list itself is returned rather than a copy, so
			// sorting the result also reorders the caller's list.
			tempLandmarkList = landmarkList;
		}
		return tempLandmarkList;
	}
	
	/**
	 * Does the filter of the Device data based on input

	 * @param deviceString - value that needs to be searched
	 * @param deviceList - The list to be searched
	 */
	
	ArrayList<Device> filterDeviceBySearch(String deviceString, ArrayList<Device> deviceList) {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"filterDeviceBySearch called"); //$NON-NLS-1$
		//create new temp list to add the matched row elements.
		ArrayList<Device> tempDeviceList = new ArrayList<Device>();
		//if search value is null, return the original data			
		if(deviceString != null && deviceList != null) {
			for(Device rowItem : deviceList) {
				//if the label contains the search value, add it to 
				//the temp list.
				if (rowItem.getDeviceLabel() != null
						&& rowItem.getDeviceLabel().toLowerCase()
								.contains(deviceString.toLowerCase())) {
					tempDeviceList.add(rowItem);
				}
				
			}
		} else if (deviceList != null) {
			// With no search text, the input list itself is returned rather than a copy.
			tempDeviceList = deviceList;
		}
		return tempDeviceList;
	}
	
	/**
	 * Does the filter of the employee data based on input
	 * 
	 * @param empString - name, address or phone number that is to be searched
	 * @param empList - the employee list that needs to be filtered
	 * @return returns the search result
	 */
	ArrayList<Employee> filterEmployeeBySearch(String empString, ArrayList<Employee> empList) {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"filterEmployeeBySearch called"); //$NON-NLS-1$
		//create new temp list to add the matched row elements.
		ArrayList<Employee> tempEmpList = new ArrayList<Employee>();
		String tempPhNumber = null;
		// An empty search string matches every employee with a non-null name, address or phone
		// number, because contains("") is always true. Name and address are compared
		// case-insensitively, but the phone number is matched exactly as typed.
		if(empString != null && empList != null) {
			for(Employee rowItem : empList) {
				// The phone number is looked up for every row, even when the name already matches.
				tempPhNumber = empApi.getEmployeePhoneNumber(rowItem.getEmployeeId());
				//if the name, address or phone number contains the search value, add it to 
				//the temp list.
				if (rowItem.getDisplayName() != null
						&& rowItem.getDisplayName().toLowerCase()
								.contains(empString.toLowerCase())) {
					//add the row Item to temp list
					tempEmpList.add(rowItem);
				} else if (rowItem.getLocationAddress() != null
						&& rowItem.getLocationAddress().toLowerCase()
								.contains(empString.toLowerCase())) {
					tempEmpList.add(rowItem);
				} else if (tempPhNumber != null
						&& tempPhNumber.contains(empString)) {
					tempEmpList.add(rowItem);
				}
				
			}
		} else if (empList != null) {
			// With no search text, the input list itself is returned rather than a copy, so the
			// sort in loadDataOnScreen reorders the list read from the database.
			tempEmpList = empList;
		}
		return tempEmpList;
	}
	
	/**
	 * To add the data to the list views. Based on the current tab it refresh the data
	 * 
	 * @param viewType - type indicating the current tab
	 * @param employeeArrayList - Employee data
	 * @param landmarkArrayList - landmark data
	 * @return - returns the error message in case of failure
	 */
	String loadListData(int viewType, ArrayList<Employee> employeeArrayList,
			ArrayList<Landmark> landmarkArrayList,  ArrayList<Device> vehicleArrayList,String searchString) {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"loadListData called"); //$NON-NLS-1$
		String errorMessage = null;
		Fragment currFragment = mLocateActivity.getSupportFragmentManager().findFragmentById(R.id.locate_fragment_container);
		if(currFragment != null && currFragment instanceof ILocateListListner<?>){
			ILocateListListner<?> tabUI = ((ILocateListListner<?>) currFragment);
			tabUI.setLocateAddress(mReferenceLocation);

			if (viewType == ALL_TAB_INDEX) {
				ArrayList<Object> mergedArrayList = new ArrayList<Object>();
				// For the first tab (all) merge the three lists
				Iterator<Landmark> itLandmark = landmarkArrayList.iterator();
				Iterator<Employee> itEmployee = employeeArrayList.iterator();
				Iterator<Device> itDevice = vehicleArrayList.iterator();
				Landmark landmark = null;
				Employee employee = null;
				Device device= null;
				// Add by distance taking one by one from each list, while any list has items
				while (landmark != null || employee != null || device != null
						|| itLandmark.hasNext() || itEmployee.hasNext() || itDevice.hasNext()) {
					if (landmark == null && itLandmark.hasNext()) {
						landmark = itLandmark.next();
					}
					if (employee == null && itEmployee.hasNext()) {
						employee = itEmployee.next();
					}
					if(device == null && itDevice.hasNext()){
						device = itDevice.next();
					}
					double l = landmark == null ? Double.MAX_VALUE : landmark.getCalculatedDistance();
					double e = employee == null ? Double.MAX_VALUE : employee.getCalculatedDistance();
					double d = device == null ? Double.MAX_VALUE : device.getCalculatedDistance();
					// Ties between the nearest go to the employee, then the landmark.
					if (l < e && l <= d) {
						mergedArrayList.add(landmark);
						landmark = null;
					}else if(d < e && d < l){
						mergedArrayList.add(device);
						device = null;
					} else {
						mergedArrayList.add(employee);
						employee = null;
					}
				}
				for (Object object : mergedArrayList) {
					System.out.println("Iterating mergedArrayList: "+object.toString());
				}
				
				errorMessage = ((ILocateListListner<Object>)tabUI).loadAllDetails(mergedArrayList,isTeamSelected,isLandmarksSelected,isVehicleSelected); 
			} else if (viewType == TEAM_TAB_INDEX) {
				//	handle the team tab
				errorMessage = ((ILocateListListner<Employee>)tabUI).loadEmployeeDetails(employeeArrayList,isTeamSelected);
			} else if (viewType == LANDMARK_TAB_INDEX) {
				//	handle the landmark tab
				errorMessage = ((ILocateListListner<Landmark>)tabUI).loadLandmarkDetails(landmarkArrayList,isLandmarksSelected);
			} else if(viewType == VEHICLE_TAB_INDEX){
				errorMessage = ((ILocateListListner<Device>)tabUI).loadVehicleDetails(vehicleArrayList,isVehicleSelected);
			}
		}		
		return errorMessage;
	}

	/**
	 * A landmark is kept once for each checked type whose id equals its own, so the result follows
	 * the order of the checked types, not the input order. It is sorted by distance afterwards.
	 */
	private ArrayList<Landmark> getFilteredLandmarks(ArrayList<Landmark> landmarksList) {
		// keep only the landmarks whose type is checked
		ArrayList<Landmark> tempList=new ArrayList<Landmark>();
				ArrayList<LandmarkType> subList= 	LocateNearbyChooseFragment.getCheckedItems();
		
				for(LandmarkType lmtype :subList){
					for(Landmark lm:landmarksList){
						if(lm.getTypeId()==lmtype.getTypeId()){
							tempList.add(lm);
						}
					}
				}
		
		
		return tempList;
	}
}

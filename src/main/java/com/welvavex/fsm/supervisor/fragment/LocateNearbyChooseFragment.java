/*
 * Lets the user pick a reference point, a distance on a horizontal tick scale and any mix of
 * teams, vehicles and landmark types, then opens either the map or the locate screen with those
 * choices. The reference point comes from the device location, from a team member picked in a
 * contact list (request code 5) or from a point picked on the map (request code 3).
 * onActivityResult stores that point as a "lat;lon" string in refLocationLatLong, and
 * checkRadioButton repaints the three radio images. Team and vehicle picks come back through a
 * shared dataset map under request code 4 and become DataStore lists, while landmark picks live in
 * public static fields. onResume recounts all three selections into the chosen flags, and
 * launchNextActivity reads those flags as onResume last set them.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.LandmarkTypeChooseActivity;
import com.welvavex.fsm.supervisor.activity.LocateActivity;
import com.welvavex.fsm.supervisor.activity.MapActivity;
import com.welvavex.fsm.supervisor.activity.TeamsContactActivity;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.ObservableScrollView;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.listener.ScrollViewListener;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Organization;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.landmark.db.LandmarkType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.polidea.treeview.demo.DataStore;
import pl.polidea.treeview.demo.NodesListParentObject;
import pl.polidea.treeview.demo.TreeViewDataSetList;
import pl.polidea.treeview.demo.TreeViewListDemo;

/**
 * Presents options to locate teams, vehicles or landmarks near a reference
 * location within a chosen distance.
 */
public class LocateNearbyChooseFragment extends Fragment implements ScrollViewListener{
	/**
	 * Inflated root view. Every findViewById in the click handlers, onActivityResult and
	 * checkRadioButton goes through it, so those need onCreateView to have run first.
	 */
	View mFragmentView;
	Activity mActivity;

	/**
	 * Bundle keys read from the extras returned by the contact list and the map picker. The
	 * lat/long under REFERENCE_LOCATION_LATLONG is taken only when the address under
	 * REFERENCE_LOCATION_ADRESS is non-empty.
	 */
	public static final String REFERENCE_LOCATION_LATLONG = "reference_location_latlong";
	public static final String REFERENCE_LOCATION_ADRESS = "reference_location_address";
	/**
	 * Reference point as "latitude;longitude", e.g. "12.5;-3.25". locateNearby sets it for the
	 * device location and onActivityResult sets it for a team member or map pick; it is passed
	 * unchanged to MapActivity or LocateActivity.
	 */
	private String refLocationLatLong;
	/**
	 * Active reference source: MY_LOCATION_INDEX, LOCATE_ON_MAP_INDEX or TEAM_INDEX. Only a tap on
	 * the my-location row or a non-empty picker result changes it.
	 */
	private int mSelectedRefereceLocationIndex=-1;

	private final int MY_LOCATION_INDEX = 0;
	private final int LOCATE_ON_MAP_INDEX = 1;
	private final int TEAM_INDEX = 2;
	private final int REFERENCE_LOCATION = 3;
	/**
	 * Also used as the request code for both the teams and the vehicles tree screens, so a single
	 * result refreshes both selections.
	 */
	private final int TREE_VIEW = 4;
	private final int TEAMS = 5;
	private final int VEHICLES = 6;
	

	TextView mTv_lanmarks;
	private TextView mTv_teams;
	private TextView mTv_vehicles;
	TextView mTv_reference_location; 
	LinearLayout mRadioGrp;

	/**
	 * Selected team node ids. When the list is empty, the teams row calls
	 * ServiceUtils.isInternetConnection before opening the tree; onResume replaces it with the
	 * dataset's selected ids.
	 */
	private ArrayList<String> mTeamList;
	private ArrayList<String> mVehicleList;



	/**
	 * DataStore objects matching the tree's selected ids, rebuilt on each TREE_VIEW result. An
	 * entry is null when an id had no match, and getTeamsCheckedItems drops those entries.
	 */
	private List<DataStore> mTeamsSelectedList;
	private List<DataStore> mVehiclesSelectedList;

	/**
	 * Public and static, so other classes can read or fill them; getCheckedItems pairs the boolean
	 * array with the type list by position. onCreateView replaces both with empty instances, which
	 * clears any earlier pick.
	 */
	public static ArrayList<LandmarkType> mLandmarkTypesList;
	public static SparseBooleanArray mSelectedLandmarksList;

	/**
	 * Team organizations built from the checked teams in launchNextActivity and left in this
	 * public static field. Only the org id and the device group id are filled.
	 */
	public static ArrayList<Organization> mSelectedOrgs;

	/**
	 * Vehicle organizations built the same way from the checked vehicles, with only org id and
	 * device group id set.
	 */
	public static ArrayList<com.welvavex.fsm.fieldmaster.service.device.to.Organization> mSelectedOrgsForVehicles;

	// distance chosen on the scroll scale
	private int distanceValue = -1;

	/**
	 * Tree datasets for teams and vehicles, taken from NodesListParentObject's shared map. Each
	 * stays null until the tree screen has stored one under its key.
	 */
	private TreeViewDataSetList treeViewDatasetLst;
	private TreeViewDataSetList treeViewDatasetVehiclesLst;

	/**
	 * 500 divided by 25 gives 20 intervals, so the scale has 21 labels (1, 25, 50 … 500) and 20
	 * tick images after the initial one.
	 */
	private final int MAX_SCALE_DISTANCE = 500;
	private final int DISTANCE_INTERVAL = 25;


	private ArrayList<String> mSelectedNodes = new ArrayList<String>();
	private ArrayList<String> mSelectedNodes_vehicles = new ArrayList<String>();

	/**
	 * Set only by the set*AdapterList methods called from onResume. When all three are false,
	 * launchNextActivity opens the map instead of LocateActivity.
	 */
	private boolean isLandmarksChosen = false;
	private boolean isTeamsChosen = false;
	private boolean isVehiclesCheckBoxChosen = false;

	ToggleButton vehicleCheckView;

	TextView mDistanceTextView;
	/**
	 * One-shot flag. The runnable posted in onCreateView sets it before scrolling to the start
	 * position; the next onScrollChanged then shows 50 instead of computing a distance from x, and
	 * clears the flag.
	 */
	private boolean mIsDefaultValue=false;

	/**
	 * Builds the screen: bolds the headings, wires the three reference rows and the three category
	 * rows, and draws the distance scale. It then resets the shared selection state and clears
	 * employee, location and nearby-vehicle data left from earlier searches. distanceValue starts
	 * at 50 to match the label the first scroll callback shows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.locate_nearby_fragment, container, false);
		mActivity = getActivity();
		distanceValue = 50;

		FontHelper.applyLightFont(mActivity, mFragmentView);


		TextView distanceView = (TextView) mFragmentView.findViewById(R.id.tv_distance);
		// Keeps the typeface of tv_distance and reapplies it in bold style to each heading.
		Typeface faceV = distanceView.getTypeface();
		distanceView.setTypeface(faceV, Typeface.BOLD);

		TextView distanceValueView = (TextView) mFragmentView.findViewById(R.id.tv_distance_value);
		distanceValueView.setTypeface(faceV, Typeface.BOLD);

		TextView distanceUnitsView = (TextView) mFragmentView.findViewById(R.id.tv_units_value);
		distanceUnitsView.setTypeface(faceV, Typeface.BOLD);
		TextView referenceView = (TextView) mFragmentView.findViewById(R.id.tv_reference_location);
		referenceView.setTypeface(faceV, Typeface.BOLD);
		TextView teamsView = (TextView) mFragmentView.findViewById(R.id.tv_teams);
		teamsView.setTypeface(faceV, Typeface.BOLD);
		TextView vehiclesView = (TextView) mFragmentView.findViewById(R.id.tv_vehicles);
		vehiclesView.setTypeface(faceV, Typeface.BOLD);
		TextView landmarksView = (TextView) mFragmentView.findViewById(R.id.tv_landmarks);
		landmarksView.setTypeface(faceV, Typeface.BOLD);

		//Distance scale
		final ObservableScrollView scrollView = (ObservableScrollView)mFragmentView.findViewById(R.id.distance_scroll_view);
		scrollView.setScrollViewListener(this);

		convertDpToPixel(40);

		mDistanceTextView = (TextView)mFragmentView.findViewById(R.id.tv_distance_value);
		mTv_lanmarks = (TextView)mFragmentView.findViewById(R.id.tv_landmarks);
		mTv_teams = (TextView)mFragmentView.findViewById(R.id.tv_teams);
		mTv_vehicles = (TextView)mFragmentView.findViewById(R.id.tv_vehicles);
		mTv_reference_location = (TextView)mFragmentView.findViewById(R.id.tv_reference_location);
		mRadioGrp = (LinearLayout)mFragmentView.findViewById(R.id.locate_from_radio_group);

		//Set default reference location
		mSelectedRefereceLocationIndex = MY_LOCATION_INDEX;

		// Choosing my location hides both detail lines; the coordinates themselves are read only
		// when locateNearby runs.
		RelativeLayout mRbMyLoc = (RelativeLayout)mFragmentView.findViewById(R.id.rl_rb_my_loc);
		mRbMyLoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedRefereceLocationIndex = MY_LOCATION_INDEX;
				((TextView)mFragmentView.findViewById(R.id.tv_rb_address_details)).setVisibility(View.GONE); 
				((TextView)mFragmentView.findViewById(R.id.tv_rb_tech_details)).setVisibility(View.GONE);
				checkRadioButton();

			}
		});

		LinearLayout mRbTech = (LinearLayout)mFragmentView.findViewById(R.id.ll_rb_tech);
		mRbTech.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contact list in locate mode; the picked member's address and
				// coordinates come back under REQUEST_CODE_CONTACT_LIST.
				Intent intent = new Intent(mActivity,TeamsContactActivity.class);
				intent.putExtra("mode", "locate_near_by_mode");
				startActivityForResult(intent,REQUEST_CODE_CONTACT_LIST);

			}
		});
		LinearLayout mRlyVehicles = (LinearLayout)mFragmentView.findViewById(R.id.ll_rb_address);
		mRlyVehicles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the map picker in mode 0 with request code 3. If a map point is already
				// the reference, the picker reopens at that point; otherwise it opens at the
				// current location, or at "0.0;0.0" when no location is known.
				if(mSelectedRefereceLocationIndex == LOCATE_ON_MAP_INDEX)
					launchMapActivity(refLocationLatLong,0);
				else
				{
					Location curLocation = SupervisorLocationManager.getInstance(mActivity).getCurrentLocation();
					double latitude = 0.0;
					double longitude = 0.0;
					if(curLocation != null)
					{
						latitude = curLocation.getLatitude();
						longitude = curLocation.getLongitude();
					}
					String locationStr = String.valueOf(latitude) + ";" + String.valueOf(longitude);
					launchMapActivity(locationStr,0);
				}
			}
		});

		View teamsLayout = mFragmentView.findViewById(R.id.teams_layout);
		teamsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String errString = null;
				try {
					// An empty team list triggers ServiceUtils.isInternetConnection, whose return
					// value is not used. An exception from that call or from starting the activity
					// is caught and logged, and its message is shown through displayAlert.
					boolean isServiceAvailable = (mTeamList.size()==0);
					if(isServiceAvailable)
						ServiceUtils.isInternetConnection();
					Intent intent = new Intent(mActivity, TreeViewListDemo.class);
					intent.putExtra("activity_mode", TreeViewListDemo.FROM_LOCATE_NEAR_BY);
					// The tree screen's selection is read from NodesListParentObject's shared map
					// in onActivityResult, not from the returned Intent.
					startActivityForResult(intent,TREE_VIEW);

				} catch (AndroidRuntimeException e) {
					e.printStackTrace();
					errString = e.getMessage();
					System.out.println("errorString - " + errString);
				}catch (Exception e) {
					e.printStackTrace();
					errString = e.getMessage();
					System.out.println("errorString - " + errString);
				}
				if(errString != null)
					displayAlert(errString);
			}
		});

		View vehiclesLayout = mFragmentView.findViewById(R.id.vehicles_layout);
		vehiclesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String errString = null;
				try {
					// Same flow as the teams row, but with the vehicles_mode extra. Because it
					// shares the TREE_VIEW request code, onActivityResult rebuilds the teams and
					// vehicles selections together.
					boolean isServiceAvailable = (mVehicleList.size()==0);
					if(isServiceAvailable)
						ServiceUtils.isInternetConnection();

					Intent intent = new Intent(mActivity, TreeViewListDemo.class);
					intent.putExtra("vehicles_mode", TreeViewListDemo.FROM_LOCATE_NEAR_BY_VEHICLES);
					startActivityForResult(intent,TREE_VIEW);

				} catch (AndroidRuntimeException e) {
					e.printStackTrace();
					errString = e.getMessage();
					System.out.println("errorString - " + errString);
				}catch (Exception e) {
					e.printStackTrace();
					errString = e.getMessage();
					System.out.println("errorString - " + errString);
				}
				if(errString != null)
					displayAlert(errString);
			}
		});

		View landmarksLayout = mFragmentView.findViewById(R.id.landmarks_layout);
		landmarksLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String errString = null;
				try {
					boolean isServiceAvailable = (mLandmarkTypesList.size()==0);
					if(isServiceAvailable)
						ServiceUtils.isInternetConnection();

					Intent intent = new Intent(mActivity, LandmarkTypeChooseActivity.class);
					intent.putExtra("activity_mode", 0);
					// Started without a request code, so nothing comes back through
					// onActivityResult; onResume recounts the landmark selection from the static
					// fields instead.
					startActivity(intent);

				} catch (AndroidRuntimeException e) {
					e.printStackTrace();
					errString = e.getMessage();
					System.out.println("errorString - " + errString);
				}catch (Exception e) {
					e.printStackTrace();
					errString = e.getMessage();
					System.out.println("errorString - " + errString);
				}
				if(errString != null)
					displayAlert(errString);
			}
		});

		LinearLayout layout = (LinearLayout)mFragmentView.findViewById(R.id.scrolling_layout);
		LinearLayout numLayout = (LinearLayout)mFragmentView.findViewById(R.id.scrolling_num_layout);

		ImageView view4scroll = null;
		ImageView staticView = null;
		TextView tv;
		// Runs 21 times (index 0 to 20). Index 0 also adds the tscroll_initial image, indices 0 to
		// 19 each add a 45dp by 30dp tick, and every index adds a 45dp label: "  1" for index 0,
		// otherwise index times 25, e.g. index 4 gives "100 ".
		for(int index=0;index<=MAX_SCALE_DISTANCE/DISTANCE_INTERVAL;index++)
		{
			if(index == 0)
			{
				staticView = new ImageView(mActivity);
				staticView.setId(1000);
				staticView.setImageResource(R.drawable.tscroll_initial);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
				int rows_width = (int)convertDpToPixel(45);
				params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				int rows_height = (int)convertDpToPixel(30);
				params.height =  LinearLayout.LayoutParams.WRAP_CONTENT;
				params.gravity = Gravity.CENTER_VERTICAL;
				staticView.setAdjustViewBounds(true);
				layout.addView(staticView, params);
			}

			// The last label, 500, gets no tick after it, so there is one more label than there
			// are regular ticks.
			if(index != (MAX_SCALE_DISTANCE/DISTANCE_INTERVAL))
			{
				staticView = new ImageView(mActivity);
				staticView.setId(1000+index);
				staticView.setImageResource(R.drawable.tscroll);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
				params.width = (int)convertDpToPixel(45);
				int rows_height = (int)convertDpToPixel(30);
				params.height =  rows_height;
				params.gravity = Gravity.CENTER_VERTICAL;
				staticView.setAdjustViewBounds(true);
				layout.addView(staticView, params);
			}

			tv = new TextView(mActivity);
			tv.setId(2000+index);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			params.width = (int)convertDpToPixel(45);
			int rows_height = (int)convertDpToPixel(30);
			params.height =  rows_height;  
			tv.setPadding(0, 0, 0, 0);
			tv.setTextSize(10);
			tv.setTextColor(getResources().getColor(R.color.white_color));
			String text = "";
			if(index == 0)
			{
				text = "  1";
			}
			else
			{
				text = String.valueOf(index * DISTANCE_INTERVAL) + " ";
			}
			tv.setText(text);

			numLayout.addView(tv,params);

			// After index 0, staticView holds the first regular tick, not the initial image; this
			// tick becomes the anchor for the default scroll position.
			if(index == 0)
			{
				view4scroll = staticView;
			}
		}
		// A blank 168dp by 170dp view after the ticks extends the scrollable width past the last
		// tick.
		View layout4Scroll = new View(mActivity);
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
		parms.gravity = Gravity.CENTER_VERTICAL;
		int width = (int)convertDpToPixel(168);
		parms.width = width;
		parms.height= (int)convertDpToPixel(170);
		layout.addView(layout4Scroll,parms);

		/*
		 * Set default value for LocateDistance
		 */
		final ImageView finalPositionImage = view4scroll;
		// Posted to the view's message queue so it runs after layout has positioned the anchor
		// tick. The scroll offset is 10 plus half the anchor's left edge, and mIsDefaultValue
		// makes the resulting callback show 50.
		scrollView.post(new Runnable() { 
			@Override
			public void run() { 
				mIsDefaultValue = true;
				int x = 10 + finalPositionImage.getLeft()/2;
				scrollView.setScrollX(x);
				Log.v("locatenearby",""+finalPositionImage.getLeft());
			} 
		});

		// Fresh, empty selection state for each new view. The static landmark fields are replaced
		// too, so any other reader of them sees the reset.
		mSelectedLandmarksList = new SparseBooleanArray();
		mLandmarkTypesList = new ArrayList<LandmarkType>();
		mTeamList = new ArrayList<String>();
		mTeamsSelectedList = new ArrayList<DataStore>();
		mVehicleList = new ArrayList<String>();
		mVehiclesSelectedList = new ArrayList<DataStore>();

		// Takes any team or vehicle dataset already in the shared map and removes its entry,
		// keeping only the local reference. onResume can still read the selected ids from it, and
		// a later TREE_VIEW result reads whatever the tree screen stores next.
		Map<String,TreeViewDataSetList> treeViewHashMap = NodesListParentObject.getDatasetHashMap();
		treeViewDatasetLst = treeViewHashMap.get(TreeViewListDemo.FROM_LOCATE_NEAR_BY);
		if(treeViewDatasetLst != null)
		{
			treeViewHashMap.remove(TreeViewListDemo.FROM_LOCATE_NEAR_BY);
			NodesListParentObject.setDatasetHashMap(treeViewHashMap);
		}

		treeViewDatasetVehiclesLst = treeViewHashMap.get(TreeViewListDemo.FROM_LOCATE_NEAR_BY_VEHICLES);
		if(treeViewDatasetVehiclesLst != null)
		{
			treeViewHashMap.remove(TreeViewListDemo.FROM_LOCATE_NEAR_BY_VEHICLES);
			NodesListParentObject.setDatasetHashMap(treeViewHashMap);
		}

		mSelectedRefereceLocationIndex = MY_LOCATION_INDEX;

		// Clears the employee list and location table in the database, both static employee lists
		// and the stored nearby vehicles, so a new search starts without earlier results.
		DelegateEmployeeAPI.getInstance().deleteEmployeeListFromDB();
		DelegateEmployeeAPI.getInstance().deleletLocationTable();
		DelegateEmployeeAPI.nearbyEmployeeList = new ArrayList<>();
		DelegateEmployeeAPI.allEmployeeList  = new ArrayList<>();
		SettingsManager.removeNearByVehicles(getActivity());

		return mFragmentView;
	}

	/**
	 * Request code for the contact list. Map picks use the literal 3 and tree picks use TREE_VIEW
	 * (4), so all three codes stay distinct.
	 */
	private static final int REQUEST_CODE_CONTACT_LIST = 5;

	/**
	 * Entry point for the search. For my location it requires Utils.checkDeviceGPS to be true; it
	 * builds refLocationLatLong from the current location or, when that is null, from a fixed
	 * fallback coordinate pair, and then continues. With GPS off, this method launches nothing. A
	 * team or map reference uses the stored string as is.
	 */
	public void locateNearby(){
		if(mSelectedRefereceLocationIndex == MY_LOCATION_INDEX)
		{
			boolean hasGPS = Utils.checkDeviceGPS(getActivity());
			if(hasGPS)
			{
				Location curLocation = SupervisorLocationManager.getInstance(mActivity).getCurrentLocation();
				double latitude = 0.0;
				double longitude = 0.0;
				if(curLocation != null){
					latitude = curLocation.getLatitude();
					longitude = curLocation.getLongitude();

					refLocationLatLong= String.valueOf(latitude)+";"+String.valueOf(longitude);
				}
				else{				
					refLocationLatLong= String.valueOf(39.83525)+";"+String.valueOf(-105.048051);}
				launchNextActivity();
			}
		}
		else
			launchNextActivity();
	}
	/**
	 * With no teams, vehicles or landmark types chosen, it only shows the reference point, in map
	 * mode 1 without a result. Otherwise it fills the static org lists, clears stored landmarks,
	 * employees and nearby vehicles, and resets the stored locate tab index to -1. LocateActivity
	 * then receives the reference string, the three flags, the distance and whether the reference
	 * is the device location.
	 */
	protected void launchNextActivity() {
		if((!isLandmarksChosen) && (!isTeamsChosen) && (!isVehiclesCheckBoxChosen))
		{
			launchMapActivity(refLocationLatLong,1);
		}
		else
		{
			// The capacity comes from the raw list, but getTeamsCheckedItems skips null entries,
			// so the finished list can be shorter.
			mSelectedOrgs  = new ArrayList<Organization>(mTeamsSelectedList.size());
			for(DataStore dataStore : getTeamsCheckedItems()) {
				Organization myObj = new Organization();
				myObj.setOrgId(dataStore.getId());
				myObj.setDeviceGroupId(dataStore.getDeviceGroupId());
				mSelectedOrgs.add(myObj);
			}

			mSelectedOrgsForVehicles  = new ArrayList<com.welvavex.fsm.fieldmaster.service.device.to.Organization>(mVehiclesSelectedList.size());
			for(DataStore dataStore : getVehiclesCheckedItems()) {
				com.welvavex.fsm.fieldmaster.service.device.to.Organization myObj = new com.welvavex.fsm.fieldmaster.service.device.to.Organization();
				myObj.setOrgId(dataStore.getId());
				myObj.setDeviceGroupId(dataStore.getDeviceGroupId());
				mSelectedOrgsForVehicles.add(myObj);
			}

			DelegateLandmarkAPI.getInstance().deleteLandmarks();
			DelegateEmployeeAPI.getInstance().deleteEmployeeListFromDB();
			SettingsManager.removeNearByVehicles(getActivity());
			
			SettingsManager.storeLocateTabIndex(getActivity(), -1);
			
			Intent intent = new Intent(mActivity, LocateActivity.class);
			intent.putExtra("reference_position", refLocationLatLong);
			intent.putExtra("is_landmarks_selected", isLandmarksChosen);
			intent.putExtra("is_teams_selected", isTeamsChosen);
			intent.putExtra("is_vehicles_selected", isVehiclesCheckBoxChosen);
			intent.putExtra("locate_distance_value", distanceValue);
			if(mSelectedRefereceLocationIndex == MY_LOCATION_INDEX)
				intent.putExtra("is_my_location", true);
			else
				intent.putExtra("is_my_location", false);
			startActivity(intent);
		}
	}
	/**
	 * Walks mLandmarkTypesList by position and keeps each type whose position is true in
	 * mSelectedLandmarksList; missing keys read as false. E.g. three types with only position 1
	 * set returns just the second type. A null selection array gives an empty list.
	 */
	public static ArrayList<LandmarkType> getCheckedItems(){
		ArrayList<LandmarkType> selectedItems = new ArrayList<LandmarkType>();
		if(mSelectedLandmarksList == null)
			return selectedItems;
		for(int index=0;index< mLandmarkTypesList.size();index++)
			if(mSelectedLandmarksList.get(index))
				selectedItems.add(mLandmarkTypesList.get(index));
		return selectedItems;
	}

	/**
	 * Copies mTeamsSelectedList without null entries, which appear when a selected id had no
	 * DataStore in the dataset. Both the count on the teams row and the orgs sent to
	 * LocateActivity come from this list.
	 */
	private List<DataStore> getTeamsCheckedItems() {
		List<DataStore> selectedItems = new ArrayList<DataStore>();
		if(mTeamsSelectedList == null)
			return selectedItems;
		for(int index=0;index<mTeamsSelectedList.size();index++)
			if(mTeamsSelectedList.get(index) != null)
				selectedItems.add(mTeamsSelectedList.get(index));
		return selectedItems;
	}

	/**
	 * Same filtering for vehicles: nulls from unmatched ids are left out, so the shown count and
	 * the vehicle org list agree.
	 */
	private List<DataStore> getVehiclesCheckedItems() {
		List<DataStore> selectedItems = new ArrayList<DataStore>();
		if(mVehiclesSelectedList == null)
			return selectedItems;
		for(int index=0;index<mVehiclesSelectedList.size();index++)
			if(mVehiclesSelectedList.get(index) != null)
				selectedItems.add(mVehiclesSelectedList.get(index));
		return selectedItems;
	}



	/**
	 * Mode 0 starts MapActivity for a result under code 3, which onActivityResult handles; any
	 * other mode, such as 1 from launchNextActivity, starts it without a result.
	 */
	private void launchMapActivity(String locationStr, int modeFlag) {
		Intent intent = new Intent(mActivity, MapActivity.class);
		intent.putExtra("map_mode", modeFlag);
		intent.putExtra("location_to_set", locationStr);
		
		// mode 0 lets the user pick a reference location on the map
		if(modeFlag == 0)
			startActivityForResult(intent, 3);
		else
			startActivity(intent);
	}

	/**
	 * On return from a chooser, onActivityResult runs before onResume, so a fresh tree selection
	 * is already in the lists when they are counted here. It then refreshes the id lists that the
	 * row clicks test for emptiness and repaints the radio images.
	 */
	@Override
	public void onResume() {
		super.onResume();

		setTeamsAdapterList();
		setVehiclesAdapterList();
		setLandmarkAdapterList();

		if(treeViewDatasetLst != null)
			mTeamList = treeViewDatasetLst.getSelectedNodeIdList().getSelected();

		if(treeViewDatasetVehiclesLst != null)
			mVehicleList = treeViewDatasetVehiclesLst.getSelectedNodeIdList().getSelected();

		checkRadioButton();
	}

	/*
	 * Shows the count of selected teams
	 */
	private void setTeamsAdapterList() {
		
		// The cast holds because getTeamsCheckedItems builds an ArrayList. A count of 3 shows
		// "[3]" and sets isTeamsChosen; a count of 0 clears both the label and the flag.
		ArrayList<DataStore> datas = (ArrayList<DataStore>) getTeamsCheckedItems();
		int checkedItemCount = datas.size();
		if(checkedItemCount>0) {
			isTeamsChosen = true;
			mTv_teams.setText("["+checkedItemCount+"]");
		} else {
			isTeamsChosen = false;
			mTv_teams.setText("");
		}		
	}


	private void setVehiclesAdapterList() {

		// Same rule for vehicles: a positive count shows e.g. "[2]" and sets
		// isVehiclesCheckBoxChosen.
		ArrayList<DataStore> datas = (ArrayList<DataStore>) getVehiclesCheckedItems();
		int checkedItemCount = datas.size();
		if(checkedItemCount>0) {
			isVehiclesCheckBoxChosen = true;
			mTv_vehicles.setText("["+checkedItemCount+"]");
		} else {
			isVehiclesCheckBoxChosen = false;
			mTv_vehicles.setText("");
		}	
	}  

	/*
	 * Shows the count of selected landmark types
	 */
	private void setLandmarkAdapterList() {
		// getCheckedItems returns an ArrayList, so the cast holds; the count drives
		// isLandmarksChosen and the label the same way.
		ArrayList<LandmarkType> datas = (ArrayList<LandmarkType>) getCheckedItems();
		int checkedItemCount = datas.size();
		if(checkedItemCount>0) {
			isLandmarksChosen = true;
			mTv_lanmarks.setText("["+checkedItemCount+"]");
		} else 
		{
			isLandmarksChosen = false;
			mTv_lanmarks.setText("");
		}
	}

	/**
	 * Displays an error message.
	 * 
	 * @param msg
	 *            Message to show.
	 */
	public void displayAlert(String msg) {
		ExceptionUtil.showErrorInfo(mActivity, msg);
	}

	/**
	 * Maps the horizontal offset to a distance: one 45dp tick is 25 units, so distance = ceil(25 ×
	 * x / px(45)). On a 320 dpi screen px(45) is 90, so x = 180 gives 50, and x = 1 gives 1 after
	 * rounding up. Results above 500 are clamped to 500, and zero becomes 1.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if(mIsDefaultValue)
		{
			mDistanceTextView.setText(String.valueOf(50));
			mIsDefaultValue = false;
		} else {
		float scrollValue = convertDpToPixel(45);	

		if(null != mDistanceTextView)
		{
			// x / scrollValue is float division because scrollValue is a float; the int cast
			// happens only after Math.ceil.
			int distanceCount = (int) Math.ceil(DISTANCE_INTERVAL * (x/scrollValue));
			distanceValue = distanceCount;
			if(distanceValue > MAX_SCALE_DISTANCE)
			{
				distanceValue = MAX_SCALE_DISTANCE;
				mDistanceTextView.setText(String.valueOf(MAX_SCALE_DISTANCE));
			}
			else if(distanceValue > 0)
				mDistanceTextView.setText(String.valueOf(distanceValue));
			else
			{
				distanceValue = 1;
				mDistanceTextView.setText(String.valueOf(1));
			}
		}
		}
	}

	/**
	 * Scales by densityDpi / 160, e.g. 45dp on a 480 dpi screen is 45 × 3 = 135 pixels. The result
	 * is not rounded, and callers cast it to int, which truncates.
	 */
	public float convertDpToPixel(float dp){
		Resources resources = mActivity.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi/160f);
		return px;
	}

	/**
	 * The contact and map cases switch the reference only when the returned address is non-empty;
	 * each shows the address on its own detail line and hides the other line. The tree case
	 * rebuilds both DataStore selections from the shared map.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		switch(requestCode){
		case REQUEST_CODE_CONTACT_LIST:
			if(data != null)
			{
				Bundle bundle = data.getExtras();
				if(bundle != null)
				{
					String selectedContact = bundle.getString(REFERENCE_LOCATION_ADRESS);
					Log.println(Log.INFO, "Locate near by choose activity", String.valueOf(selectedContact));
					if((selectedContact != null) &&  (!selectedContact.equals("")))
					{
						((TextView)mFragmentView.findViewById(R.id.tv_rb_address_details)).setVisibility(View.GONE);
						((TextView)mFragmentView.findViewById(R.id.tv_rb_tech_details)).setText(selectedContact);
						((TextView)mFragmentView.findViewById(R.id.tv_rb_tech_details)).setVisibility(View.VISIBLE);
						mSelectedRefereceLocationIndex = TEAM_INDEX;
						// The lat/long string is taken as returned; a bundle without that key
						// leaves refLocationLatLong null, since Bundle.getString returns null for
						// missing keys.
						refLocationLatLong = bundle.getString(REFERENCE_LOCATION_LATLONG);
					}
				}
			}
			break;
		case 3:
			if(data != null)
			{
				Bundle bundle = data.getExtras();
				if(bundle != null)
				{
					String selectedContact = bundle.getString(REFERENCE_LOCATION_ADRESS);
					Log.println(Log.INFO, "Locate near by choose activity", String.valueOf(selectedContact));
					if((selectedContact != null) &&  (!selectedContact.equals("")))
					{
						((TextView)mFragmentView.findViewById(R.id.tv_rb_tech_details)).setVisibility(View.GONE);
						((TextView)mFragmentView.findViewById(R.id.tv_rb_address_details)).setText(selectedContact);
						((TextView)mFragmentView.findViewById(R.id.tv_rb_address_details)).setVisibility(View.VISIBLE);
						mSelectedRefereceLocationIndex = LOCATE_ON_MAP_INDEX;
						// A map pick becomes the reference in the same way, and its detail line
						// replaces the team member's line.
						refLocationLatLong = bundle.getString(REFERENCE_LOCATION_LATLONG);
					}
				}
			}
			break;
		case TREE_VIEW:

			// Both datasets are reread from the shared map, so a result from either tree screen
			// refreshes teams and vehicles together.
			Map<String,TreeViewDataSetList> treeViewHashMap = NodesListParentObject.getDatasetHashMap();
			treeViewDatasetLst = treeViewHashMap.get(TreeViewListDemo.FROM_LOCATE_NEAR_BY);
			treeViewDatasetVehiclesLst = treeViewHashMap.get(TreeViewListDemo.FROM_LOCATE_NEAR_BY_VEHICLES);

			// get the selected items
			if(treeViewDatasetLst != null)
			{
				mSelectedNodes = treeViewDatasetLst.getSelectedNodeIdList().getSelected();
				final List<DataStore> dataList = treeViewDatasetLst.getData().getDataStore();

				mTeamsSelectedList.clear();
				// Each selected id is parsed as a long and matched against the dataset's DataStore
				// list. A non-numeric id makes Long.parseLong throw, and an unmatched id adds
				// null, which the checked-items helpers skip.
				for(String nodeId:mSelectedNodes) {
					DataStore dataStore = getDataStoreById( dataList,Long.parseLong(nodeId));
					mTeamsSelectedList.add(dataStore);
				}
			}

			if(treeViewDatasetVehiclesLst != null)
			{
				mSelectedNodes_vehicles = treeViewDatasetVehiclesLst.getSelectedNodeIdList().getSelected();
				final List<DataStore> dataList = treeViewDatasetVehiclesLst.getData().getDataStore();

				mVehiclesSelectedList.clear();
				for(String nodeId:mSelectedNodes_vehicles) {
					DataStore dataStore = getDataStoreById( dataList,Long.parseLong(nodeId));
					mVehiclesSelectedList.add(dataStore);
				}
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows the selected image for the active reference index and the plain image for the other
	 * two; any other index leaves all three images as they are.
	 */
	private void checkRadioButton(){
		ImageView buttonMyLoc = (ImageView)mFragmentView.findViewById(R.id.iv_rb_my_loc);
		ImageView buttonTech = (ImageView)mFragmentView.findViewById(R.id.iv_rb_tech);
		ImageView buttonMap = (ImageView)mFragmentView.findViewById(R.id.iv_rb_address);

		if(mSelectedRefereceLocationIndex == MY_LOCATION_INDEX)
		{
			buttonMyLoc.setImageResource(R.drawable.locate_radio_button_selected);				
			buttonTech.setImageResource(R.drawable.locate_radio_button);
			buttonMap.setImageResource(R.drawable.locate_radio_button);
		}
		else if(mSelectedRefereceLocationIndex == TEAM_INDEX)
		{
			buttonTech.setImageResource(R.drawable.locate_radio_button_selected);
			buttonMyLoc.setImageResource(R.drawable.locate_radio_button);
			buttonMap.setImageResource(R.drawable.locate_radio_button);
		}
		else if(mSelectedRefereceLocationIndex == LOCATE_ON_MAP_INDEX)
		{
			buttonMap.setImageResource(R.drawable.locate_radio_button_selected);
			buttonTech.setImageResource(R.drawable.locate_radio_button);
			buttonMyLoc.setImageResource(R.drawable.locate_radio_button);
		}
	}
	
	/**
	 * Linear search that returns the first DataStore with the given id, or null when none matches;
	 * callers add the result as is.
	 */
	private DataStore getDataStoreById( List<DataStore> dataList, long id) {
		for (DataStore dataStore : dataList) {
			if( dataStore.getId() == id)
				return dataStore;
		}
		return null;
	}
}

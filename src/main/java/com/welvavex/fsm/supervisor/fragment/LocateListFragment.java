/*
 * Shows a swipeable, pull-to-refresh list that can hold Employee, Landmark and Device items, and
 * passes taps on a row back to the hosting activity. The activity must implement
 * ILocateListFragment. It is told when the fragment attaches, is asked whether a refresh is
 * running, receives the tapped item for its details screen and is asked to show progress at each
 * load. Each load method swaps in a new currentLocateList and hands it to the adapter with
 * mLocateAddress. It returns null when items are shown or a status string when the list is hidden.
 * Row clicks and swipe offsets look positions up in currentLocateList, so they read the list from
 * the most recent load.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.LocateActivity;
import com.welvavex.fsm.supervisor.adapter.LocateArrayAdapter;
import com.welvavex.fsm.supervisor.listener.ILocateListListner;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.WebViewDelegate;

/**
 * LocateListFragment to loads employeeList fragment details in List View. 
 */
public class LocateListFragment extends Fragment implements ILocateListListner<Object> {

	/**
	 * Created with an empty list each time the view is set up; the load methods later give it the
	 * list to display.
	 */
	private LocateArrayAdapter	locateArrayAdapter	= null;
	private SwipeListView		locateListView		= null;
	
	/**
	 * Stays null until the view is set up, which is why setPullToResfreshComplete checks it before
	 * use.
	 */
	private PullToRefreshLayout	mPullToRefreshLayout;
	/**
	 * Set from the host activity in onAttach and used by the refresh, click and load code.
	 */
	private ILocateListFragment	callback;

	/**
	 * Items in row order, so a list position maps straight to an index here. It is null until the
	 * first load method runs, and each load replaces it rather than adding to it.
	 */
	private List<Object>		currentLocateList	= null;
	/**
	 * Set by setLocateAddress but only reaches the adapter on the next successful load, so the
	 * address must be set before loading for it to show.
	 */
	private String				mLocateAddress		= null;
	/**
	 * Inflated in onCreateView; while it is null, setUpFragmentView does nothing.
	 */
	private View				mFragmentview;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attach notification is sent here, before onCreateView has built the list. A host
		// that does not implement ILocateListFragment gets a ClassCastException whose message
		// names the activity.
		try {
			callback = (ILocateListFragment) activity;
			callback.onLocateFragmentAttached();
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ILocateListFragment");
		}
	}
	
	/**
	 * Inflates locate_list Fragment.
	 * @return The View for the fragment's UI, or null. 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mFragmentview = inflater.inflate(R.layout.fragment_locate_list, container, false);
		setUpFragmentView();
		return mFragmentview;
	}

	/**
	 * Loads Locate list adapter and click/swipe implementations.
	 */
	private void setUpFragmentView() {

		// Guard needed because the load methods may call this before onCreateView has inflated the
		// layout.
		if (null == mFragmentview){
			return;
		}
		
		locateListView = (SwipeListView) mFragmentview.findViewById(R.id.locateList);
		// The adapter gets this fragment as its ILocateListListner and a reference to the list
		// view it is attached to.
		locateArrayAdapter = new LocateArrayAdapter(getActivity(), new ArrayList<Object>(), this, locateListView);
		locateListView.setAdapter(locateArrayAdapter);
		
		mPullToRefreshLayout = (PullToRefreshLayout) mFragmentview.findViewById(R.id.ptr_layout);

		// Now setup the PullToRefreshLayout
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().useViewDelegate(LocateListFragment.class, new WebViewDelegate())
																			.options(Options.create().refreshingText(getResources().getString(R.string.loading))
																									.pullText(getResources().getString(R.string.pull_to_refresh_pull_label))
																									.releaseText(getResources().getString(R.string.pull_to_refresh_release_label))
																									.titleTextColor(android.R.color.black)
																									.build())
																			.listener(new OnRefreshListener() {
																																								
														// If the activity reports no refresh in progress,
														// the indicator is ended at once. Otherwise it keeps
														// spinning until setPullToResfreshComplete is
														// called.
														@Override
														public void onRefreshStarted(View view) {
															if (!callback.isPageRefreshing()){
																mPullToRefreshLayout.setRefreshComplete();
															}
														}
											}).setup(mPullToRefreshLayout);
		
		locateListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
												@Override
												public void onOpened(int position, boolean toRight) {
													// The right-pointing chevron marks the row as open.
													// Closing every other row afterwards keeps at most
													// one row swiped open.
													View listItemView = locateListView.getListItemView(position);
													setBackgroundImage(listItemView, R.drawable.ic_white_arrow_right);
													locateListView.closeItemsExceptAtPostion(position);
												}

												@Override
												public void onClosed(int position, boolean fromRight) {
													// Puts the left-pointing chevron back on the row
													// that was closed.
													super.onClosed(position, fromRight);
													View listItemView = locateListView.getListItemView(position);
													setBackgroundImage(listItemView, R.drawable.ic_white_arrow_left);
												}

												@Override
												public void onClickFrontView(int position) {
													// Only navigation indexes 0, 1 and 2 are saved, so
													// any other selection leaves the stored tab index as
													// it was.
													int index = ((LocateActivity) getActivity()).getSupportActionBar().getSelectedNavigationIndex();
													
													if ((0 == index) || (1 == index) || (2 == index)){
														// Store the locate selected index in preferences.
														SettingsManager.storeLocateTabIndex(getActivity(), index);
													}
													
													// Any swiped row is closed before details open. The
													// item at the clicked position is sent to the
													// matching callback by its runtime type, and an item
													// of any other type is ignored.
													locateListView.closeOpenedItems();
													Object object = currentLocateList.get(position);
													
													if (object instanceof Employee){
														Employee employee = (Employee) object;
														callback.loadEmployeeDetailsFragment(employee);
													}
													else if (object instanceof Landmark){
														Landmark landmark = (Landmark) object;
														callback.loadLandmarkDetailsFragment(landmark);
													}
													else if(object instanceof Device){
														Device device = (Device) object;
														callback.loadVehicleDetailsFragment(device);
													}
													
												}

												@Override
												public float getOffsetLeft(int position) {
													// Landmark rows return a left offset of 300;
													// Employee, Device and any other item return 0.
													float leftoffset = 0;
													Object object = currentLocateList.get(position);
													
													if (object instanceof Employee){
														leftoffset = 0;
													}
													else if (object instanceof Landmark){
														leftoffset = 300;
													}
													else if(object instanceof Device){
														leftoffset = 0;
													}
													return leftoffset;
												}
											});
	}
	
	/**
	 * Sets background image for Raw item in List View.
	 * @param listItemView The list item view
	 * @param drawableResource Drawable resource of the image
	 */
	private void setBackgroundImage(View listItemView, int drawableResource) {
		// A null row view is skipped and no image is changed.
		if (null == listItemView){
			return;
		}
		
		ImageView chevronImageView = (ImageView) listItemView.findViewById(R.id.chevron);
		chevronImageView.setImageResource(drawableResource);
	}
	
	/**
	 * Sets Pull to a ResfreshComplete
	 */
	@Override
	public void setPullToResfreshComplete(){
		// Does nothing if the view has not been set up yet.
		if (null != mPullToRefreshLayout){
			mPullToRefreshLayout.setRefreshComplete();
		}
	}
	
	/**
	 * Loads ALL Employee/Asset/Landmarks Details into the list view.
	 * @param contactList :- The list of Employee/Asset/Landmark items
	 * @param isEmployeeIncluded :- Whether employees are included
	 * @param isLandmarkIncluded :- Whether landmarks are included
	 * @param isVehicleIncluded :- Whether vehicles are included
	 */
	@Override
	public String loadAllDetails(ArrayList<?> contactList, boolean isEmployeeIncluded, boolean isLandmarkIncluded, boolean isVehicleIncluded) {
		
		String responseCode = null;
		// Progress is requested at the start of every load; nothing in this method hides it again.
		callback.showProgress(true);
		
		// Sets up the list on demand if a load arrives before the view fields exist.
		if (null == locateListView){
			setUpFragmentView();
		}
		
		// Close if opened
		locateListView.closeOpenedItems();
		
		// A fresh list each call, so the list the adapter held before is not modified.
		currentLocateList = new ArrayList<Object>();

		// Despite its name, true here means there is nothing to show. It turns false only when the
		// list has items and at least one category flag is set. Example: three items with only
		// isLandmarkIncluded true are all shown, whatever their types. The same items with all
		// three flags false return RESULTS_NOT_FOUND.
		boolean isResultFound = true;
		
		if ( (null != contactList) && (0 != contactList.size()) && ((isVehicleIncluded) || (isEmployeeIncluded) || (isLandmarkIncluded)) ){
			isResultFound = false;
			currentLocateList.addAll(contactList);
		}
		
		if (isResultFound){
			locateListView.setVisibility(View.GONE);
			responseCode = "RESULTS_NOT_FOUND";
		}
		else {
			
			locateListView.setVisibility(View.VISIBLE);
			// The adapter gets the very list object the click handler reads, so row positions and
			// clicks stay in step.
			locateArrayAdapter.setAdapterList(currentLocateList, mLocateAddress);
			locateArrayAdapter.notifyDataSetChanged();
		}
		
		return responseCode;
	}
	
	/**
	 * Loads Landmarks Details into the list view.
	 * @param landmarkList:- The list that contains landmark details
	 */
	@Override
	public String loadLandmarkDetails(ArrayList<Landmark> landmarkList, boolean isLandmarkIncluded) {
	
		String responseCode = null;
		callback.showProgress(true);
		
		if (null == locateListView){
			setUpFragmentView();
		}
		
		// Close if opened
		locateListView.closeOpenedItems();
		
		currentLocateList = new ArrayList<Object>();
		
		// The category flag is checked first. An excluded category returns CATEGORY_NOT_INCLUDED
		// even when the list has items. An included category with a null or empty list returns
		// RESULTS_NOT_FOUND. Otherwise the method returns null and shows the landmarks.
		if (isLandmarkIncluded) {
			if ((null == landmarkList) || (0 == landmarkList.size())){
				locateListView.setVisibility(View.GONE);
				responseCode = "RESULTS_NOT_FOUND";
			}
			else {
				locateListView.setVisibility(View.VISIBLE);
				currentLocateList.addAll(landmarkList);
				locateArrayAdapter.setAdapterList(currentLocateList, mLocateAddress);
				locateArrayAdapter.notifyDataSetChanged();
			}
		}
		else {
			locateListView.setVisibility(View.GONE);
			responseCode = "CATEGORY_NOT_INCLUDED";
		}

		return responseCode;
	}
	
	/**
	 * Loads Asset/Vehicle Details into the list view.
	 * @param vehicleList:- The list that contains Asset/Vehicle details
	 */
	@Override
	public String loadVehicleDetails(ArrayList<Device> vehicleList, boolean isVehicleIncluded) {
		String responseCode = null;
		callback.showProgress(true);
		
		if (null == locateListView){
			setUpFragmentView();
		}
		
		// Close if opened
		locateListView.closeOpenedItems();
		
		currentLocateList = new ArrayList<Object>();

		// Follows the same order of checks and return values as loadLandmarkDetails, applied to
		// the device list.
		if (isVehicleIncluded) {
			if ((null == vehicleList) || (0 == vehicleList.size())){
				locateListView.setVisibility(View.GONE);
				responseCode = "RESULTS_NOT_FOUND";
			}
			else {
				locateListView.setVisibility(View.VISIBLE);
				currentLocateList.addAll(vehicleList);
				locateArrayAdapter.setAdapterList(currentLocateList, mLocateAddress);
				locateArrayAdapter.notifyDataSetChanged();
			}
		}
		else {
			locateListView.setVisibility(View.GONE);
			responseCode = "CATEGORY_NOT_INCLUDED";
		}

		return responseCode;
	}
	
	/**
	 * Loads Employee Details into the list view.
	 * @param contactList:- The list that contains employee details
	 */
	@Override
	public String loadEmployeeDetails(ArrayList<Employee> contactList, boolean isEmployeeIncluded) {
		
		String responseCode = null;
		callback.showProgress(true);
		
		if (null == locateListView){
			setUpFragmentView();
		}
		
		// Close if opened
		locateListView.closeOpenedItems();
		// Prints the list to standard output on every call.
		System.out.println("Locate list fragment - loadDetails - contactList - " + contactList);
		
		currentLocateList = new ArrayList<Object>();

		// Follows the same order of checks and return values as loadLandmarkDetails, applied to
		// the employee list.
		if (isEmployeeIncluded) {
			if ((null == contactList) || (0 == contactList.size())){
				locateListView.setVisibility(View.GONE);
				responseCode = "RESULTS_NOT_FOUND";
			}
			else {
				locateListView.setVisibility(View.VISIBLE);
				currentLocateList.addAll(contactList);
				locateArrayAdapter.setAdapterList(currentLocateList, mLocateAddress);
				locateArrayAdapter.notifyDataSetChanged();
			}
		}
		else {
			locateListView.setVisibility(View.GONE);
			responseCode = "CATEGORY_NOT_INCLUDED";
		}

		return responseCode;
	}
	
	/**
	 * Sets LocateAddress to adapter
	 * @param locateAddress:- The text that contains Address of Last Location
	 */
	@Override
	public void setLocateAddress(String locateAddress) {
		// Only stored here; it takes effect when a load method next passes it to the adapter.
		mLocateAddress = locateAddress;
	}

	/**
	 * Declared Activity to LocateList Fragment call backs calls  
	 */
	public interface ILocateListFragment {

		public void onLocateFragmentAttached();
		/**
		 * Asked when a pull starts; returning false makes the fragment end the indicator straight
		 * away.
		 */
		public boolean isPageRefreshing();
		public void loadEmployeeDetailsFragment(Employee employee);
		public void loadLandmarkDetailsFragment(Landmark landmark);
		public void loadVehicleDetailsFragment(Device device);
		/**
		 * Called with true at the start of each load method.
		 */
		public void showProgress(boolean visibility);
	}
}

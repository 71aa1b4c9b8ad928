/*
 * Fills a SwipeListView with a mixed list of employees, landmarks and devices, each drawn with its
 * own row layout. setAdapterList swaps the list and stores the viewer's position as "lat,lon",
 * which getView then puts in every row's navigation icon tag. For employee and landmark rows,
 * getView asks the delegate singletons for phone, mail, status and type data on each call. Icons
 * carry their data as string tags, set next to the click listener that handles each icon.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welvavex.fsm.fieldmaster.service.device.DelegateDeviceAPI;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.fragment.LocateListFragment;
import com.welvavex.fsm.supervisor.listener.OnClickEmailListener;
import com.welvavex.fsm.supervisor.listener.OnClickLocationListener;
import com.welvavex.fsm.supervisor.listener.OnClickNavigationListener;
import com.welvavex.fsm.supervisor.listener.OnClickPhoneListener;
import com.welvavex.fsm.supervisor.listener.OnClickSMSListener;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

public class LocateArrayAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private DelegateEmployeeAPI mEmpApi = null;
	private DelegateLandmarkAPI mLandmarkAPI = null;
	private DelegateDeviceAPI mVehicleAPI=null;

	DecimalFormat df = new DecimalFormat("#.00");
	/**
	 * Items of any type; only Employee, Landmark and Device items get a row of their own in
	 * getView.
	 */
	List<?> mLocateList;
	SwipeListView listView=null;
	/**
	 * Viewer's position as "lat,lon", or null until setAdapterList gets a usable value; string
	 * joining writes a null here as the text "null" in navigation tags.
	 */
	private String mSourceAddress=null;
	

	/**
	 * Keeps the caller's list by reference and fetches the three delegate singletons once, so
	 * every getView call reuses them.
	 */
	public LocateArrayAdapter(Context context, List<?> list,
			LocateListFragment frag,SwipeListView listView) {
		mContext = context;

		mLocateList = list;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mEmpApi = DelegateEmployeeAPI.getInstance();
		mLandmarkAPI = DelegateLandmarkAPI.getInstance();
		mVehicleAPI=DelegateDeviceAPI.getInstance();
		this.listView=listView;
	}

	
	/**
	 * Replaces the items and, when latlon splits on ";" into exactly two parts, rebuilds
	 * mSourceAddress from them: "12.50;77.250" becomes "12.5,77.25" because each part passes
	 * through Double.valueOf. A null or differently shaped latlon leaves the old source position
	 * in place, and a part that is not a number throws NumberFormatException. No
	 * notifyDataSetChanged is sent here, so callers must send it for the new list to be drawn.
	 */
	public void setAdapterList(List<?> list, String latlon){
		mLocateList = list;
		if(latlon != null){
			String[] strLatLon = latlon.split(";");
			if(strLatLon != null && strLatLon.length ==2){
				mSourceAddress =  Double.valueOf(strLatLon[0]) + "," + Double.valueOf(strLatLon[1]);
			}
		}
		
	}
	/**
	 * Builds a fresh row on every call without reusing convertView, choosing the layout by the
	 * item's runtime type; each branch finds its views, fills text with fallbacks and tags the
	 * icons.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = mInflater;
		View rowView = null;

		Object item = mLocateList.get(position);
		if (item instanceof Employee) {
			rowView = inflater.inflate(R.layout.locate_employee_layout, parent, false);
			TextView txtEmpName   = (TextView) rowView.findViewById(R.id.employeeName);
			TextView txtEmpOrgName   = (TextView) rowView.findViewById(R.id.employeeOrganizationName);
			TextView txtEmpAddress  = (TextView) rowView.findViewById(R.id.employeeLocateAddress);
			ImageView imgphone = (ImageView) rowView.findViewById(R.id.callpic);
			ImageView imgmail = (ImageView) rowView.findViewById(R.id.mailpic);
			ImageView imgLocation = (ImageView) rowView.findViewById(R.id.locationpic);
			ImageView imgSMS = (ImageView) rowView.findViewById(R.id.smspic);
			ImageView navGation = (ImageView) rowView.findViewById(R.id.navigationpic);
			ImageView imgEmpStatus = (ImageView) rowView.findViewById(R.id.contactpic);
			TextView txtStatus = (TextView) rowView.findViewById(R.id.employeeStatus);

			Employee emp = (Employee) item;
			String  employeeId = emp.getEmployeeId();
			txtEmpName.setText(emp.getDisplayName());
			// Phone and mail come from the employee delegate by id, not from the Employee object;
			// the same number is tagged on both the call and SMS icons.
			String mobileNumber = mEmpApi.getEmployeePhoneNumber(employeeId);
			String mailId = mEmpApi.getEmployeeEmailId(employeeId);
			String orgName = emp.getOrganizationName();
			// An empty or null org name, status or address falls back to a string resource.
			if(orgName != null && orgName.length() > 0){
				txtEmpOrgName.setText(orgName);
			}else{
				txtEmpOrgName.setText(mContext.getString(R.string.NA));
			}
			String empStatus = mEmpApi.getEmployeeStatus(employeeId);
			if(empStatus != null && empStatus.length() > 0){
				txtStatus.setText(empStatus);
			}else{
				txtStatus.setText(mContext.getString(R.string.status_not_available));
			}
			String address = emp.getLocationAddress();
			if(address != null && address.length() > 0){
				txtEmpAddress.setText(address);
			}else{
				txtEmpAddress.setText(mContext.getString(R.string.error_fetching_address));
			}
			/*Apply Fonts*/
			FontHelper.applyRomanFont(mContext, txtEmpName);
			FontHelper.applyLightFont(mContext, txtEmpOrgName);
			FontHelper.applyLightFont(mContext, txtEmpAddress);
			imgphone.setTag(mobileNumber);
			imgphone.setOnClickListener(new OnClickPhoneListener());
			imgSMS.setTag(mobileNumber);
			imgSMS.setOnClickListener(new OnClickSMSListener());
			imgmail.setTag(mailId);
			imgmail.setOnClickListener(new OnClickEmailListener());
			// Location tag is "<employee lat/lon>;<address>"; a null on either side is written as
			// the text "null".
			String getLatLon = mEmpApi.getEmployeeLatLon(emp.getLocationId());
			imgLocation.setTag(getLatLon +";"+ emp.getLocationAddress());
			imgLocation.setOnClickListener(new OnClickLocationListener());
			navGation.setTag(mSourceAddress + ";" + getLatLon);
			navGation.setOnClickListener(new OnClickNavigationListener());
			String workingStatus=mEmpApi.getEmployeeWorkingStatus(employeeId);
			imgEmpStatus.setImageResource(getEmployeeDrawableForList(workingStatus));
		} else if (item instanceof Landmark) {
			rowView = inflater.inflate(R.layout.locate_landmark_layout, parent, false);
			TextView txtLandmarkName = (TextView) rowView.findViewById(R.id.landmarkName);
			TextView txtLandmarkAddress = (TextView)  rowView.findViewById(R.id.landmarkAddress);
			ImageView imgShowLoc  = (ImageView) rowView.findViewById(R.id.navLoc);
			TextView txtLandMarkType = (TextView)  rowView.findViewById(R.id.landmarkTypeName);
			ImageView navGationimg = (ImageView) rowView.findViewById(R.id.landmarknavigationpic);
			Landmark landmark = (Landmark)item;
			String landmarkTypeName  = mLandmarkAPI.getLandmarkTypeName(landmark.getTypeId());
			txtLandmarkName.setText(landmark.getName());
			FontHelper.applyRomanFont(mContext, txtLandmarkName);
			String address = landmark.getLocalizedAddressStr();
			if(address != null && address.length() > 0){
				txtLandmarkAddress.setText(address);
			}else{
				txtLandmarkAddress.setText(mContext.getString(R.string.error_fetching_address));
			}
			txtLandMarkType.setText(landmarkTypeName);
			FontHelper.applyLightFont(mContext, txtLandMarkType);
			FontHelper.applyLightFont(mContext, txtLandmarkAddress);
			String landmarkLatLon=null;
			// A zero latitude or longitude counts as no position, so landmarkLatLon stays null and
			// the tags hold "null" in its place; for example (0.0, 77.25) gives a location tag of
			// "null;<address>".
			if(landmark.getLatitude() != 0.0 && landmark.getLongitude() != 0.0){
				landmarkLatLon = landmark.getLatitude() +"," +landmark.getLongitude();
			}
			imgShowLoc.setTag(landmarkLatLon +";" + landmark.getLocalizedAddressStr());
			imgShowLoc.setOnClickListener(new OnClickLocationListener());
			navGationimg.setTag(mSourceAddress + ";" + landmarkLatLon);
			navGationimg.setOnClickListener(new OnClickNavigationListener());
		} else if (item instanceof Device) {
			rowView = inflater.inflate(R.layout.locate_vehicle_layout, parent, false);
			ImageView imgVehicle = (ImageView)rowView.findViewById(R.id.vehiclepic);
			TextView txtVehicleName = (TextView) rowView.findViewById(R.id.locate_vehicle_label);
			TextView txtVehicleAddress = (TextView)  rowView.findViewById(R.id.locate_vehicleAddress);
			ImageView imgShowLoc  = (ImageView) rowView.findViewById(R.id.vehicle_navLoc);
			TextView txtVehicleStatus = (TextView)  rowView.findViewById(R.id.locate_vehicle_empid);
			ImageView navGationimg = (ImageView) rowView.findViewById(R.id.vehiclenavigationpic);
			Device vehicle = (Device)item;
			// Device type ids outside the set 4, 5, 6, 13, 14, 15 get the grey vehicle image,
			// while a listed id or a null id keeps the layout's own image. Pattern.matches needs
			// the whole string to match, so "14" is in the set but "41" is not.
			if(vehicle.getDeviceTypeId() != null && !Pattern.matches("(4|5|6|13|14|15)", vehicle.getDeviceTypeId())){
				imgVehicle.setImageResource(R.drawable.vehicle_grey);
			}
			txtVehicleName.setText(vehicle.getDeviceLabel());
			FontHelper.applyRomanFont(mContext, txtVehicleName);
			String address = vehicle.getLocation();
			if(address != null && address.length() > 0){
				txtVehicleAddress.setText(address);
			}else{
				txtVehicleAddress.setText(mContext.getString(R.string.error_fetching_address));
			}
			txtVehicleStatus.setText(vehicle.getStatus());
			FontHelper.applyLightFont(mContext, txtVehicleStatus);
			FontHelper.applyLightFont(mContext, txtVehicleAddress);

			String vehicleLatLon = null;;
			if(vehicle.getLatitude() != 0.0 && vehicle.getLongitude() != 0.0){
				vehicleLatLon = vehicle.getLatitude() +"," +vehicle.getLongitude();
			}
			// Unlike the landmark branch, this tag reuses the address read above, which may be
			// null or empty while the text view shows the fallback.
			imgShowLoc.setTag(vehicleLatLon +";"+ address);
			imgShowLoc.setOnClickListener(new OnClickLocationListener());
			navGationimg.setTag(mSourceAddress + ";" + vehicleLatLon);
			navGationimg.setOnClickListener(new OnClickNavigationListener());
		} else {
			rowView = convertView;
		}

		return rowView;    
	}



	/**
	 * Maps a working status to a list icon by equals against three Constants values; any other
	 * value gives the default icon. status must not be null, since equals is called on it.
	 */
	public int getEmployeeDrawableForList(String status){
		int drawable =  R.drawable.ic_employee_list_item_default;

		if(status.equals(Constants.EMPLOYEE_STATUS_BREAK)){
			drawable =  R.drawable.ic_employee_list_item_break;
		}else if(status.equals(Constants.EMPLOYEE_STATUS_TRAVELLING)){
			drawable =  R.drawable.ic_employee_list_item_moving;
		}else if(status.equals(Constants.EMPLOYEE_STATUS_WORKING)){
			drawable =  R.drawable.ic_employee_list_item_working;
		}
		return drawable;
	}
	@Override
	public int getCount() {
		// Size and items are read from the current list, so a list set by setAdapterList is used
		// from the next call on.
		return mLocateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLocateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

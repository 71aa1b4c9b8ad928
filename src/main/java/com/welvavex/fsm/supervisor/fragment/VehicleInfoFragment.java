/*
 * Fragment that shows one vehicle, held as a Device, with its status, driver, location and a
 * navigation link. init stores the Device and a source address in the arguments bundle, and
 * onCreateView reads them back, binds the views, sets the activity title through
 * IVehicleInfoFragment and calls setDetails. The host activity must implement
 * IVehicleInfoFragment, which onAttach checks, before onCreateView uses it.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.FontHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * This class implements the vehicle info information
 *
 */
public class VehicleInfoFragment extends InfoFragment {
    /**
     * Bundle key shared by init and onCreateView; both must use the same string.
     */
    private static final String VEHICLE = "VEHICLE_OBJECT";
    private TextView mVehicleLabelTextView = null;
    private TextView mVehicleSerialTextView = null;
    private TextView mVehicleDistanceTextView = null;
    private TextView mVehicleInfoTextView = null;
    private TextView tv_vehicle_empid_value=null;
    private IVehicleInfoFragment iVehicleInfo;
    private TextView vehicleNameTextHeader=null;
    private ImageView landmark_pic_view = null;
    private TextView vehicleAddress=null;
    /**
     * Handles the call back activity object
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            iVehicleInfo = (IVehicleInfoFragment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IVehicleInfoFragment");
        }
    }

    /**
     * Initializing the vehicle fragment
     * @param selectedVehicle
     * @param address
     * @return
     */
    public static VehicleInfoFragment init(Device selectedVehicle, String address) {
        // Values go through arguments rather than constructor parameters, so they are still there
        // when the system recreates the fragment.
        VehicleInfoFragment vehicleInfoFragment = new VehicleInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(VEHICLE, selectedVehicle);
        args.putString("SOURCE_ADDRESS", address);
        vehicleInfoFragment.setArguments(args);
        return vehicleInfoFragment;
    }

    /**
     * Lifecyle hook for inflating the views
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vehicle_info, container, false);
        // Requires the arguments written by init; the Device must be present, since its fields are
        // read without a null check.
        Device selectedVehicle = getArguments().getParcelable(VEHICLE);
        mSourceAddress = getArguments().getString("SOURCE_ADDRESS");
        FontHelper.applyLightFont(getActivity(), view);
        mNavigationView = (ImageView) view.findViewById(R.id.iv_navigation);
        landmark_pic_view = (ImageView) view.findViewById(R.id.landmark_pic_view);
        String deviceTypeId = selectedVehicle.getDeviceTypeId();
        if(null != deviceTypeId) {
            // Pattern.matches must match the whole string, so "4" matches but "40" does not. Types
            // outside the list get the grey vehicle image, while listed or null types keep the
            // layout's default image.
            if (!Pattern.matches("(4|5|6|13|14|15)", deviceTypeId)) {
                landmark_pic_view.setImageResource(R.drawable.vehicle_grey);
            }
        }
        vehicleAddress=(TextView) view.findViewById(R.id.vehicleAddress);
        FontHelper.applyRomanFont(getActivity(), mVehicleLabelTextView);
        mVehicleInfoTextView = (TextView) view.findViewById(R.id.tv_vehicle_info_value);
        tv_vehicle_empid_value=(TextView) view.findViewById(R.id.tv_vehicle_empid_value);
        mLocationImageView = (ImageView) view.findViewById(R.id.iv_location);
        iVehicleInfo.setDeviceLabelAsTitle(selectedVehicle.getDeviceLabel());
        setDetails(selectedVehicle);
        return view;
    }

    /**
     * Reformats a yyyy-MM-dd string as day, abbreviated month name and year (dd-MMM-yyyy), taking
     * the month name from the default locale.
     */
    private String covertDateFormat(String dateTime){
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date d = null;
        try {
            d = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        sdf = new SimpleDateFormat("dd-MMM-yyyy");
        date = sdf.format(d);
        return date;
    }


    /**
     * Assigning the values to the label
     * @param object
     */
    @Override
    public void setDetails(Object object) {
        Device device = (Device) object;
        // setNavigation and setLocation come from InfoFragment. The location is passed as a
        // "lat,lon" string together with its text label.
        setNavigation(device.getLatitude(),device.getLongitude());
        setLocation(device.getLatitude()+","+device.getLongitude(),device.getLocation());
        mVehicleInfoTextView.setText(device.getStatus());
        // Null or empty driver info shows "N/A" instead of a blank field.
        if(device.getDriverInfo() != null && !device.getDriverInfo().isEmpty())
            tv_vehicle_empid_value.setText(device.getDriverInfo());
        else
            tv_vehicle_empid_value.setText("N/A");
        vehicleAddress.setText(device.getLocation());
    }

    /**
     * Servers as call back to method which needs to implemented in the incoming activity
     */
    public interface IVehicleInfoFragment{
        /**
         * Called once from onCreateView with the device label as the screen title.
         */
        void setDeviceLabelAsTitle(String deviceLabelName);
    }

}

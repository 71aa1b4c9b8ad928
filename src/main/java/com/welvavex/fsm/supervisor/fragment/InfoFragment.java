/*
 * Base class for the info fragments. It holds the shared navigation and location icons, the
 * inflated view and the source position, and turns coordinates into tags that the navigation and
 * location click listeners read. Subclasses find the icon views and set mSourceAddress in
 * onCreateView before calling setDetails, which in turn calls setNavigation and setLocation.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.welvavex.fsm.supervisor.listener.OnClickLocationListener;
import com.welvavex.fsm.supervisor.listener.OnClickNavigationListener;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;

public abstract class InfoFragment extends Fragment {

    protected static final String SOURCE_ADDRESS = "SOURCE_ADDRESS";

    protected ImageView mNavigationView = null;

    protected ImageView mLocationImageView = null;

    protected View view;

    protected DelegateLandmarkAPI mLandmarkAPI = null;

    protected String mSourceAddress = null;

    protected DelegateEmployeeAPI mEmployeeAPI;

    /**
     * Both data APIs are taken from their singletons at construction, so subclasses can query them
     * in setDetails.
     */
    public InfoFragment() {
        mLandmarkAPI = DelegateLandmarkAPI.getInstance();
        mEmployeeAPI = DelegateEmployeeAPI.getInstance();
    }

    public abstract void setDetails(Object object);

    /**
     * Builds a tag of the form source;destination. The source comes from mSourceAddress when it is
     * set, or else from the device's current location when both of its coordinates are nonzero.
     * With neither, string concatenation puts the text null in front. Example: source "10.0;20.0"
     * and destination 12.5, 77.6 give "10.0,20.0;12.5,77.6".
     */
    public void setNavigation(double lat, double log) {
        String position = null;
        String sourcePosition = null;
        position = lat + "," + log;
        if(mSourceAddress == null){
            SupervisorLocationManager supervisorLocationManager = SupervisorLocationManager.getInstance(getActivity());
            Location location = supervisorLocationManager.getCurrentLocation();
            if ((location != null) && (location.getLatitude() != 0) && (location.getLongitude() != 0)) {
                sourcePosition = (location.getLatitude() + "," + location.getLongitude());
            }

        }else{
            // The value is used only when the semicolon splits it into exactly two parts; any
            // other shape leaves the source unset.
            String[] sourceLatLon = mSourceAddress.split(";");
            if(sourceLatLon != null && sourceLatLon.length == 2){
                double srcLat = Double.valueOf(sourceLatLon[0]);
                double srcLon = Double.valueOf(sourceLatLon[1]);
                sourcePosition = (srcLat + "," + srcLon);
            }
        }
        mNavigationView.setTag(sourcePosition + ";" + position);
        mNavigationView.setOnClickListener(new OnClickNavigationListener());
    }

    public void setLocation(String latLon, String address) {
        // The tag joins the comma-separated position and the address with a semicolon for the
        // location listener.
        mLocationImageView.setTag(latLon+";"+address);
        mLocationImageView.setOnClickListener(new OnClickLocationListener());
    }
}

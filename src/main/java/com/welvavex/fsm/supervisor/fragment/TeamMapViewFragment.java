/*
 * Abstract base fragment that draws a team's employees on a Google map and shows a custom popup
 * for the employee behind a tapped marker. The host activity must implement ITeamContactsMap:
 * onAttach casts it and asks for the map asynchronously. loadMapData either stores its arguments
 * until onMapReady delivers the map, or clears the map, lets the activity add markers and a bounds
 * builder, and animates the camera to those bounds. showMarkerPopup fills a popup from the
 * marker's employee and keeps that employee's coordinates and navigation icon in fields, which
 * startNextActivity later reads to open directions or the employee detail fragment.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.listener.CustomWindowItemClickListener;
import com.welvavex.fsm.supervisor.listener.ITeamContactsMapListener;
import com.welvavex.fsm.supervisor.listener.TeamContactCustomMapListener;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.fsm.supervisor.map.MapWrapperLayout;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.ArrayList;

public abstract class TeamMapViewFragment extends Fragment implements ITeamContactsMapListener, OnMapReadyCallback {

    protected String mTAG = "TeamMapViewFragment";
    /**
     * Not assigned in this class; showMarkerPopup dereferences it, so a subclass must set it
     * before any popup is shown.
     */
    protected MapWrapperLayout mapWrapperLayout;
    /**
     * Not assigned here either; startNextActivity calls it at the end of every path except a
     * missing employee, so a subclass must set it first.
     */
    protected TeamContactCustomMapListener customMapListener;
    /**
     * Reference to the current activity
     */
    Activity contactActivity;

    /**
     * The GoogleMaps object
     */
    protected GoogleMap mMap;

    /**
     * Responsible for processing the request and routing it to the Calling activity
     */
    ITeamContactsMap callback;
    /**
     * Popup views are rebound on each showMarkerPopup call, so they always point at the most
     * recently inflated popup only.
     */
    private ImageView mIv_Navigation = null;
    private TextView mTv_Distance = null;
    private TextView mTv_Name = null;
    private TextView mTv_Org_Type_Name = null;
    private TextView mTv_Emp_Status = null;
    private TextView mTv_Address = null;
    /**
     * Coordinates of the employee in the latest popup, parsed from a "lat,lon" string; they stay 0
     * until a popup is filled, and startNextActivity treats 0 as no location.
     */
    private double mSelecectedMarkerLat = 0;
    private double mSelectedMarkerLon = 0;
    /**
     * Looked up by location id in showMarkerPopup to get the employee's "lat,lon"; not assigned in
     * this class.
     */
    protected DelegateEmployeeAPI empApi = null;

    /**
     * Use only for map zoom
     */
    LatLngBounds.Builder builderFinal;
    /**
     * Arguments of a loadMapData call made before the map existed, kept so onMapReady can replay
     * it.
     */
    int selectedNavigationIndex;
    ArrayList<Employee> teamArrayList;
    int padding;

    /**
     * You need to pass activity object here.
     * @param activity
     */
    public TeamMapViewFragment(Activity activity) {
        // Later calls use this activity to read settings and location, inflate popups and start
        // the directions intent. onAttach sets it too, for the no-argument constructor.
        this.contactActivity = activity;
    }

    /**
     * Used when the fragment is recreated without an activity; contactActivity then comes only
     * from onAttach.
     */
    protected TeamMapViewFragment(){

    }

    /**
     * Loading the obtained activity object as callback object
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        contactActivity = activity;
        try {
            // The cast fails when the host lacks ITeamContactsMap, and the rethrow puts the
            // activity in the message.
            callback = (ITeamContactsMap) activity;
            // Requesting the map this early means mMap may already be set when loadMapData is
            // first called.
            initializeGoogleMap();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ITeamContactsMap");
        }
    }

    /**
     * used to render the Google maps
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // teamArrayList is set only by loadMapData while mMap was null, so a non-null list means a
        // load is pending and is run now.
        if (teamArrayList != null)
            loadMapData(selectedNavigationIndex,teamArrayList,padding);
    }

    private void initializeGoogleMap() {
        // Looked up in the activity's fragment manager, not this fragment's children; if no
        // fragment has R.id.mapFragment, no map is requested and mMap stays null.
        SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Load map data
     *
     * @param selectedOption
     * @param teamArrayList
     * @param padding
     * @return
     */
    @Override
    public String loadMapData(final int selectedOption, final ArrayList<Employee> teamArrayList, final int padding) {
        SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.mapFragment);


        // Map not ready: store the request and ask again. onMapReady will run this method a second
        // time, taking the else branch.
        if (mMap == null) {
            this.selectedNavigationIndex = selectedOption;
            this.teamArrayList = teamArrayList;
            this.padding = padding;
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }

        } else {
            // Removes all earlier markers and popups, including any current-employee marker,
            // before the activity adds the new ones.
            mMap.clear();
            builderFinal = callback.addLatLongToBuilder(teamArrayList, mMap);

            // Posting waits until the map view has been laid out; newLatLngBounds with padding
            // needs the view's size. With an empty team list the builder has no points and build()
            // throws, which the catch logs, leaving the camera unchanged.
            mapFragment.getView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                builderFinal.build(), padding));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Always null; callers get nothing back from either branch.
        return null;
    }


    @Override
    public Marker placeCurrentEmployee() {
        Log.printLog(Constants.isLogger, 1, mTAG, "placeCurrentEmployee called");
        Marker currentMarker = null;
        Location location = null;
        // mMap must already be set, since the marker is added to it without a check.
        String userName = SettingsManager.getLoggedUserName(contactActivity);
        double latitude = 0.0;
        double longitude = 0.0;
        location = (SupervisorLocationManager.getInstance(contactActivity)).getCurrentLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // A coordinate of exactly 0.0 counts as no fix, so in that case no marker is added and
        // null is returned.
        if (latitude != 0.0 && longitude != 0.0) {
            currentMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(userName).snippet(contactActivity.getString(R.string.my_location)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)));
        }
        return currentMarker;
    }

    @Override
    public void clearMapResults() {
        Log.printLog(Constants.isLogger, 1, mTAG, "clearResults called");
        // Guard allows this to be called before the map is ready.
        if (mMap != null) {
            mMap.clear();
        }

    }

    /**
     * This methods takes care to do reqiured actions incase of on click of particular Marker Or let anywhere on MapView
     *
     * @param view
     * @param marker
     */
    @Override
    public void startNextActivity(View view, Marker marker) {
        // Marker Click Action
        ActionBar actionBar = ((AppCompatActivity) contactActivity).getSupportActionBar();
        final int tabIndex = actionBar.getSelectedNavigationIndex();
        // Only tabs 0 and 1 are saved; any other index leaves the stored value unchanged.
        if (tabIndex == 0 || tabIndex == 1) {
            SettingsManager.storeContactsTabIndex(tabIndex, contactActivity);
        }
        // The view comes from the touch listeners built in showMarkerPopup. The details area opens
        // the employee fragment, and the arrow area starts directions.
        if (view.getId() == R.id.ll_emp_landmark_details) {
            Employee emp = callback.getEmployeeMarkerMap(marker.getId());
            if (emp == null) {
                // Returns before clearing the marker selection.
                return;
            }
            callback.loadEmployeeDetailsFragment(emp);
        } else {
            /**
             * Action related to Navigation Popup
             */
            mIv_Navigation.setImageResource(R.drawable.ic_navigation_yellow);
            // Built from the coordinates saved by showMarkerPopup, giving for example
            // "12.5,77.25".
            String destination = mSelecectedMarkerLat + "," + mSelectedMarkerLon;
            String srcLatitude = String.valueOf(0.0);
            String srcLongitude = String.valueOf(0.0);
            Location location = null;
            location = (SupervisorLocationManager.getInstance(contactActivity)).getCurrentLocation();
            if (location != null) {
                srcLatitude = String.valueOf(location.getLatitude());
                srcLongitude = String.valueOf(location.getLongitude());
            }
            String source = srcLatitude + "," + srcLongitude;
            // Any zero coordinate, whether from a missing device location or no popup coordinates,
            // shows the GPS toast instead of starting directions.
            if (Double.valueOf(srcLatitude) != 0 && Double.valueOf(srcLongitude) != 0 && Double.valueOf(mSelecectedMarkerLat) != 0 && Double.valueOf(mSelectedMarkerLon) != 0) {
                // ACTION_VIEW with saddr and daddr asks a maps handler for a route from the device
                // to the employee.
                contactActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + source + "&daddr=" + destination)));
            } else {
                Utils.showGpsConnectionToast(contactActivity);
            }
        }
        // Clear the marker selection.
        customMapListener.clearMarkerSelection();
    }

    /**
     * Display popup when a marker is selected.
     *
     * @param marker
     */
    @Override
    public ViewGroup showMarkerPopup(final Marker marker) {
        // Return value is ignored; only the call itself is made.
        callback.getInfoWindow();

        ActionBar actionBar = ((AppCompatActivity) contactActivity).getSupportActionBar();
        final int tabIndex = actionBar.getSelectedNavigationIndex();
        ViewGroup infoWindowContent = null;
        /** For locate Tab **/
        TextView emp_landmark_tv_miles = null;
        // These stay null outside tab 1 and are touched only under the same tabIndex == 1 check.
        View emp_landmark_devider = null;
        if (tabIndex == 1) {
            infoWindowContent = (ViewGroup) contactActivity
                    .getLayoutInflater().inflate(R.layout.map_locate_popup, null);
            mTv_Distance = (TextView) infoWindowContent.findViewById(R.id.tv_emp_landmark_distance);
            emp_landmark_tv_miles = (TextView) infoWindowContent.findViewById(R.id.tv_miles);
            emp_landmark_devider = (View) infoWindowContent.findViewById(R.id.emp_landmark_divider);
            FontHelper.applyRomanFont(contactActivity, emp_landmark_tv_miles);
            FontHelper.applyRomanFont(contactActivity, mTv_Distance);
        } else {
            infoWindowContent = (ViewGroup) contactActivity.getLayoutInflater().inflate(R.layout.map_team_contact_popup, null);
        }
        /** Navigation Popup modifying it based on requirements **/
        RelativeLayout rl_emp_landmark_arrow = (RelativeLayout) infoWindowContent.findViewById(R.id.rl_emp_landmark_arrow);
        LinearLayout ll_emp_landmark_details = (LinearLayout) infoWindowContent.findViewById(R.id.ll_emp_landmark_details);
        mTv_Name = (TextView) infoWindowContent.findViewById(R.id.tv_emp_landmark_name);
        FontHelper.applyRomanFont(contactActivity, mTv_Name);
        mTv_Org_Type_Name = (TextView) infoWindowContent.findViewById(R.id.tv_org_typ_name);
        FontHelper.applyLightFont(contactActivity, mTv_Org_Type_Name);
        mTv_Emp_Status = (TextView) infoWindowContent.findViewById(R.id.tv_emp_status);
        FontHelper.applyLightFont(contactActivity, mTv_Emp_Status);
        mTv_Address = (TextView) infoWindowContent.findViewById(R.id.tv_emp_landmark_address);
        FontHelper.applyLightFont(contactActivity, mTv_Address);
        mIv_Navigation = ((ImageView) infoWindowContent.findViewById(R.id.iv_emp_landmark_arrow));
        mIv_Navigation.setImageResource(R.drawable.ic_navigation_white);
        // The marker id is the key into the activity's employee map. When no employee matches,
        // null is returned and the popup is never registered, although the view fields already
        // point at its views.
        Employee emp = callback.getEmployeeMarkerMap(marker.getId());
        if (emp == null) {
            return null;
        }
        if (emp != null) {
            mTv_Name.setText(emp.getDisplayName());
            mTv_Org_Type_Name.setText(emp.getOrganizationName());
            mTv_Emp_Status.setText(DelegateEmployeeAPI.getInstance().getEmployeeStatus(emp.getEmployeeId()));
            String address = "";
            // Keeps at most the first two comma parts. For example, "12 Main St, Springfield, IL"
            // becomes "12 Main St, Springfield".
            String[] addressSplit = emp.getLocationAddress().split(",");
            address = addressSplit[0];
            if (addressSplit.length > 1) {
                address = address + "," + addressSplit[1];
            }
            mTv_Address.setText(address);
            // The "lat,lon" string must hold two parseable parts; the result becomes both the
            // directions destination and the camera target below.
            String empLatLon = empApi.getEmployeeLatLon(emp.getLocationId());
            String[] splitEmpLatLon = empLatLon.split(",");
            mSelecectedMarkerLat = Double.valueOf(splitEmpLatLon[0]);
            mSelectedMarkerLon = Double.valueOf(splitEmpLatLon[1]);
        }
        // A null road distance becomes 0, which hides the distance, unit and divider on the locate
        // tab.
        Double distance = emp.getRoadDistance();
        if (distance == null) {
            distance = 0.0;
        }
        if (tabIndex == 1) {
            if (distance != 0.0) {
                // Rounds to one decimal place. For example, 3.46 becomes 34.6, then rounds to 35,
                // and 35 / 10 gives 3.5.
                mTv_Distance.setText(String.valueOf(((double) Math.round(Math.round(distance * 10)) / 10)));
            } else {
                mTv_Distance.setVisibility(View.GONE);
                emp_landmark_tv_miles.setVisibility(View.GONE);
                emp_landmark_devider.setVisibility(View.GONE);
            }
        }
        // Both listeners receive this fragment and, through setMarker, the marker, so a touch
        // calls startNextActivity with the touched view and this marker.
        CustomWindowItemClickListener navigationClickListener = new CustomWindowItemClickListener(rl_emp_landmark_arrow, R.color.list_item_color, R.color.list_item_color, this);
        rl_emp_landmark_arrow.setOnTouchListener(navigationClickListener);
        CustomWindowItemClickListener popupClickListener = new CustomWindowItemClickListener(ll_emp_landmark_details, R.color.list_item_color, R.color.list_item_color, this);
        ll_emp_landmark_details.setOnTouchListener(popupClickListener);

        navigationClickListener.setMarker(marker);
        popupClickListener.setMarker(marker);

        mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindowContent);
        // Shifts the target so the marker and its popup fit on screen, then animates there in 100
        // ms at the current zoom.
        LatLng latLng = Utils.getOffsetLatLong(new LatLng(Double.valueOf(mSelecectedMarkerLat), Double.valueOf(mSelectedMarkerLon)), mMap, infoWindowContent);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom), 100, null);
        return infoWindowContent;

    }


    /**
     * This methods respond on the different Intfaces exposed from Callee Activity
     */
    public interface ITeamContactsMap {
        public void loadEmployeeDetailsFragment(Employee emp);

        /**
         * Key is a Marker id; returns null when the marker has no employee.
         */
        public Employee getEmployeeMarkerMap(String key);

        public void onTeamsFragmentAttached();

        public ViewGroup getInfoWindow();

        /**
         * The returned builder is built for the camera bounds, so it needs at least one point for
         * the camera to move.
         */
        public LatLngBounds.Builder addLatLongToBuilder(ArrayList<Employee> teamArrayList, GoogleMap mMap);

    }
}

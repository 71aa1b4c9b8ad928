/*
 * Shows team members as markers on a Google map inside a support fragment and builds the popup
 * shown when a marker is tapped. The hosting activity must implement ITeamContactsMap; onAttach
 * casts it, and the fragment then calls it for the info-window container, the employee behind a
 * marker id, the bounds builder that adds the markers, and the details screen. The map arrives
 * asynchronously in onMapReady, which sets mMap, wires the wrapper layout, click listeners and
 * info-window adapter, and replays the last loadMapData call made before the map was ready. Popup
 * taps come back through startNextActivity, which either opens employee details or launches
 * directions using the coordinates stored by showMarkerPopup.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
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
import com.welvavex.fsm.supervisor.listener.OnInfoWindowAdapter;
import com.welvavex.fsm.supervisor.listener.TeamContactCustomMapListener;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.fsm.supervisor.map.MapWrapperLayout;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.ArrayList;

/**
 * The fragment may take the hosting activity in its constructor, so the lint check for a
 * no-argument fragment constructor is suppressed; onAttach sets it again on re-creation.
 */
@SuppressLint("ValidFragment")
public class TeamContactsMapFragment extends Fragment implements ITeamContactsMapListener ,OnMapReadyCallback{

    /**
     * Null until onMapReady; loadMapData, getMapView, clearMapResults and initializeMapDatainMap
     * check it, but placeCurrentEmployee and showMarkerPopup use it directly, so they need the map
     * to be ready.
     */
    protected GoogleMap mMap;
    protected String mTAG = "TeamContactsMapFragment";
    /**
     * Bounds builder returned by the activity for the current team list, kept as a field so the
     * runnable posted in loadMapData can build it later.
     */
    LatLngBounds.Builder builderFinal;
    /**
     * Camera padding in pixels for newLatLngBounds; loadMapData stores it here only while the map
     * is not ready.
     */
    int padding;
    private Activity mActivity;
    /**
     * Hosting activity cast in onAttach; every call through it assumes onAttach has already run.
     */
    ITeamContactsMap callback;
    private View view;
    /**
     * Views of the most recently inflated popup; showMarkerPopup reassigns them each time, and
     * startNextActivity changes the navigation icon of whichever popup was built last.
     */
    private ImageView mIv_Navigation = null;
    private TextView mTv_Distance = null;
    private TextView mTv_Name = null;
    private TextView mTv_Org_Type_Name = null;
    private TextView mTv_Emp_Status = null;
    private TextView mTv_Address = null;
    /**
     * Coordinates of the last marker shown in a popup, parsed in showMarkerPopup and used as the
     * directions destination; 0.0 in either one makes startNextActivity show the GPS toast
     * instead.
     */
    private double mSelecectedMarkerLat = 0.0;
    private double mSelectedMarkerLon = 0.0;
    /**
     * Stored by loadMapData when the map is not ready so onMapReady can pass it back; the drawing
     * branch of loadMapData does not read it.
     */
    int selectedNavigationIndex;
    /**
     * Non-null only after loadMapData ran before the map was ready; onMapReady uses it as the
     * signal to replay.
     */
    ArrayList<Employee> teamArrayList;
    /**
     * Used for settings, location, strings and inflation; set by the second constructor and again
     * in onAttach, so a fragment re-created through the empty constructor still gets it.
     */
    Activity contactActivity;

    protected MapWrapperLayout mapWrapperLayout;
    protected TeamContactCustomMapListener customMapListener;
    protected DelegateEmployeeAPI empApi = null;

    public TeamContactsMapFragment() {
    }

    public TeamContactsMapFragment(Activity contactActivity) {
        this.contactActivity = contactActivity;
    }

    /**
     * Contract the hosting activity must fulfil; onAttach throws ClassCastException when it does
     * not.
     */
    public interface ITeamContactsMap {
        ViewGroup getInfoWindow();

        Employee getEmployeeMarkerMap(String str);

        /**
         * Returns a builder holding the positions the activity added for the team, which
         * loadMapData turns into camera bounds.
         */
        LatLngBounds.Builder addLatLongToBuilder(ArrayList<Employee> arrayList, GoogleMap googleMap);

        void onTeamsFragmentAttached();

        void loadEmployeeDetailsFragment(Employee employee);
    }

    /**
     * Casts the activity, tells it the fragment is attached, then requests the map;
     * onActivityCreated requests it again later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        contactActivity = activity;
        try {
            callback = (ITeamContactsMap) activity;
            callback.onTeamsFragmentAttached();
            initializeGoogleMap();
        } catch (ClassCastException e) {
            // Rethrows with the activity named, so a host without the interface fails at attach
            // time rather than at the first callback.
            throw new ClassCastException(activity.toString() + " must implement IAllTeamContactsMapFragment");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map setup below returns early when onCreateView has not yet produced the view.
        mMap = googleMap;
        initializeMapDatainMap();
        // Replays the last loadMapData arguments stored while mMap was still null; with none
        // stored yet, the list's own loadMapData call draws it.
        if (teamArrayList != null)
            loadMapData(selectedNavigationIndex,teamArrayList,padding);

    }

    private void initializeGoogleMap() {

        SupportMapFragment mapFragment = (SupportMapFragment) getActivity()
                .getSupportFragmentManager().findFragmentById(R.id.mapFragment);

        // Asks a fresh SupportMapFragment for its map; the result arrives in onMapReady on this
        // fragment.
        SupportMapFragment mapView = SupportMapFragment.newInstance();
        mapView.getMapAsync(this);
    }


    /**
     * Method load the map data if the map is not initialized then it states the
     * async call back otherwise it loads the data to the map.
     */
    @Override
    public String loadMapData(int selectedNavigationIndex, ArrayList<Employee> teamArrayList, int padding) {
        SupportMapFragment mapFragment = (SupportMapFragment) getActivity()
                .getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // Without a map, keeps the arguments for onMapReady to replay and requests the map; with
        // one, redraws at once. Both branches return null.
        if (mMap == null) {
            this.selectedNavigationIndex = selectedNavigationIndex;
            this.teamArrayList = teamArrayList;
            this.padding = padding;

            SupportMapFragment mapView = SupportMapFragment.newInstance();
            mapView.getMapAsync(this);
        } else {
            // Removes all existing markers before the activity adds markers for the new team list.
            mMap.clear();
            builderFinal = callback
                    .addLatLongToBuilder(teamArrayList,mMap);
            // The camera move is posted to the map view so it runs after layout, since
            // newLatLngBounds with padding throws if the map has no size yet; the catch only
            // prints the error and the camera stays put.
            mapFragment.getView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the activity added no positions, build throws an
                        // IllegalStateException, which the catch also absorbs.
                        CameraUpdate update = CameraUpdateFactory
                                .newLatLngBounds(builderFinal.build(), padding);
                        mMap.animateCamera(update);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return null;
    }

    /**
     * Method is used to place the logged-in user's marker in the MAP view.
     */
    @Override
    public Marker placeCurrentEmployee() {
        Log.printLog(Constants.isLogger, 1, mTAG,
                "placeCurrentEmployee called");
        // The logged-in name becomes the marker title and the my_location string its snippet.
        String empName = SettingsManager.getLoggedUserName(contactActivity);
        SupervisorLocationManager mCurLocationManager = SupervisorLocationManager
                .getInstance(contactActivity);
        Location mGoogleLocation = mCurLocationManager.getCurrentLocation();
        double lat = 0.0;
        double lon = 0.0;
        if (mGoogleLocation != null) {
            lat = mGoogleLocation.getLatitude();
            lon = mGoogleLocation.getLongitude();
        }

        // A missing fix leaves both values at 0.0, and a fix exactly on the equator or prime
        // meridian is treated the same; either way no marker is added and null is returned.
        if (lat != 0.0 && lon != 0.0) {
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lon)).title(empName)
                    .snippet(contactActivity.getString(R.string.my_location))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_current_location)));
            return marker;
        } else {
            return null;
        }
    }

    /**
     * Method is used to clear the Map Data from the screen.
     */
    @Override
    public void clearMapResults() {
        Log.printLog(Constants.isLogger, 1, mTAG, "clearResults called");
        if (mMap != null)
            mMap.clear();
    }

    /**
     * Opens the employee details for the selected marker, or starts navigation
     * from the user's current position to the selected employee's location.
     */
    @Override
    public void startNextActivity(View selectedView, Marker selectedMarker) {

        // Requires the host to be an AppCompatActivity with a support action bar; the same tab
        // index chooses the popup layout in showMarkerPopup.
        int selectedNavigationTab = ((AppCompatActivity) contactActivity)
                .getSupportActionBar().getSelectedNavigationIndex();
        // Only tabs 0 and 1 are written to settings; any other index leaves the stored value as it
        // was.
        if (selectedNavigationTab == 0
                || selectedNavigationTab == 1) {
            SettingsManager.storeContactsTabIndex(selectedNavigationTab,
                    contactActivity);
        }
        // The details area of the popup opens the employee; any other view starts navigation.
        if (selectedView.getId() == R.id.ll_emp_landmark_details) {

            Employee selectedEmployee = callback.getEmployeeMarkerMap(selectedMarker.getId());
            // An unknown marker id returns here, before clearMarkerSelection runs.
            if (selectedEmployee == null)
                return;
            callback.loadEmployeeDetailsFragment(selectedEmployee);
        } else {
            mIv_Navigation.setImageResource(R.drawable.ic_navigation_yellow);
            // The destination comes from the coordinates stored by the last showMarkerPopup call.
            String destinationAdress = mSelecectedMarkerLat + ","
                    + mSelectedMarkerLon;
            // The 0.0 defaults make the check below fail when there is no location fix.
            String driverLatitude = String.valueOf(0.0);
            String driverLongitude = String.valueOf(0.0);

            SupervisorLocationManager mCurLocationManager = SupervisorLocationManager
                    .getInstance(contactActivity);
            Location mGoogleLocation = mCurLocationManager.getCurrentLocation();

            if (mGoogleLocation != null) {
                driverLatitude = String.valueOf(mGoogleLocation.getLatitude());
                driverLongitude = String
                        .valueOf(mGoogleLocation.getLongitude());
            }
            String startAddress = driverLatitude + "," + driverLongitude;

            // With a fix at 12.9,77.6 and a marker at 13.0,77.7 the URL gets
            // saddr=12.9,77.6&daddr=13.0,77.7; a zero in any of the four values shows the GPS
            // toast instead.
            if (Double.valueOf(driverLatitude) != 0.0
                    && Double.valueOf(driverLongitude) != 0.0
                    && Double.valueOf(mSelecectedMarkerLat) != 0
                    && Double.valueOf(mSelectedMarkerLon) != 0) {
                // ACTION_VIEW on the maps URL lets the system choose an app able to show the
                // route.
                contactActivity.startActivity(new Intent(
                        android.content.Intent.ACTION_VIEW, Uri
                        .parse("http://maps.google.com/maps?saddr="
                                + startAddress + "&daddr="
                                + destinationAdress)));
            } else {
                Utils.showGpsConnectionToast(contactActivity);
            }
        }
        // Reached by both branches, so the marker is deselected after either details or
        // navigation.
        customMapListener.clearMarkerSelection();
    }

    /**
     * Used to show the content when the user clicks on the Marker.
     */
    @Override
    public ViewGroup showMarkerPopup(Marker selectedMarker) {
        callback.getInfoWindow();
        int selectedNavigationTab = ((AppCompatActivity) contactActivity)
                .getSupportActionBar().getSelectedNavigationIndex();
        ViewGroup infoWindowView = null;
        TextView tvMiles = null;
        View employeeDttailsSepartor = null;

        // Tab 1 uses the layout with a distance field and miles label; other tabs use the contact
        // layout, where tvMiles and the divider stay null, which is why the distance block below
        // is also limited to tab 1.
        if (selectedNavigationTab == 1) {
            infoWindowView = (ViewGroup) contactActivity.getLayoutInflater()
                    .inflate(R.layout.map_locate_popup, null);
            mTv_Distance = (TextView) infoWindowView
                    .findViewById(R.id.tv_emp_landmark_distance);
            tvMiles = (TextView) infoWindowView.findViewById(R.id.tv_miles);
            employeeDttailsSepartor = infoWindowView
                    .findViewById(R.id.emp_landmark_divider);

            FontHelper.applyRomanFont(contactActivity, tvMiles);
            FontHelper.applyRomanFont(contactActivity, mTv_Distance);
        } else {
            infoWindowView = (ViewGroup) contactActivity.getLayoutInflater()
                    .inflate(R.layout.map_team_contact_popup, null);
        }

        // These ids are looked up in both layouts, so both must contain them.
        RelativeLayout pickUpPopup = (RelativeLayout) infoWindowView
                .findViewById(R.id.rl_emp_landmark_arrow);
        LinearLayout pickUpMarkerLayout = (LinearLayout) infoWindowView
                .findViewById(R.id.ll_emp_landmark_details);
        mTv_Name = (TextView) infoWindowView
                .findViewById(R.id.tv_emp_landmark_name);
        FontHelper.applyRomanFont(contactActivity, mTv_Name);
        mTv_Org_Type_Name = (TextView) infoWindowView
                .findViewById(R.id.tv_org_typ_name);
        FontHelper.applyLightFont(contactActivity, mTv_Org_Type_Name);

        mTv_Emp_Status = (TextView) infoWindowView.findViewById(R.id.tv_emp_status);
        FontHelper.applyLightFont(contactActivity, mTv_Emp_Status);

        mTv_Address = (TextView) infoWindowView
                .findViewById(R.id.tv_emp_landmark_address);
        FontHelper.applyLightFont(contactActivity, mTv_Address);

        mIv_Navigation = (ImageView) infoWindowView
                .findViewById(R.id.iv_emp_landmark_arrow);
        // Reset to white for each new popup; startNextActivity turns it yellow when navigation is
        // chosen.
        mIv_Navigation.setImageResource(R.drawable.ic_navigation_white);

        Employee selectedEmployee = callback.getEmployeeMarkerMap(selectedMarker.getId());

        // A marker with no employee yields no popup, and the stored coordinates keep the previous
        // marker's values.
        if(selectedEmployee==null)
            return null;
        if (selectedEmployee != null) {
            mTv_Name.setText(selectedEmployee.getDisplayName());
            mTv_Org_Type_Name.setText(selectedEmployee
                    .getOrganizationName());
            mTv_Emp_Status.setText(DelegateEmployeeAPI.getInstance().getEmployeeStatus(selectedEmployee.getEmployeeId()));

            // Keeps at most the first two comma-separated parts: "Main St, Springfield, IL"
            // becomes "Main St, Springfield"; an address without commas is shown whole.
            String[] splitAddress = selectedEmployee.getLocationAddress().split(
                    ",");

            String address = "";
            address = splitAddress[0];
            if (splitAddress.length > 1)
                address += "," + splitAddress[1];

            mTv_Address.setText(address);

            // Expects a "lat,lon" string; for "13.0,77.7" the fields become 13.0 and 77.7, which
            // feed the camera offset below and later navigation.
            String latLoncationStr = empApi.getEmployeeLatLon(selectedEmployee.getLocationId());
            String[] latLonAddress = latLoncationStr.split(",");

            mSelecectedMarkerLat = Double.valueOf(latLonAddress[0]);
            mSelectedMarkerLon = Double.valueOf(latLonAddress[1]);
        }

        // A missing road distance counts as 0.0, which hides the distance row, miles label and
        // divider on tab 1.
        Double distance = selectedEmployee.getRoadDistance();
        if (distance == null) {
            distance = 0.0;
        }
        if (selectedNavigationTab == 1) {
            if (distance != 0.0) {
                // Shown to one decimal: 12.345 becomes 123.45, rounds to 123, and prints as 12.3.
                mTv_Distance.setText(String
                        .valueOf((Math
                                .round(Math.round((distance * 10))) / 10.0)));
            } else {
                mTv_Distance.setVisibility(View.GONE);
                tvMiles.setVisibility(View.GONE);
                employeeDttailsSepartor.setVisibility(View.GONE);

            }
        }
        // One listener per touchable area, each given the area, the same color twice and this
        // fragment, then the selected marker.
        CustomWindowItemClickListener customWindowPickupNavigationListener = new CustomWindowItemClickListener(
                pickUpPopup, R.color.list_item_color, R.color.list_item_color,
                TeamContactsMapFragment.this);
        pickUpPopup.setOnTouchListener(customWindowPickupNavigationListener);
        CustomWindowItemClickListener customWindowPickupListener = new CustomWindowItemClickListener(
                pickUpMarkerLayout, R.color.list_item_color,
                R.color.list_item_color, TeamContactsMapFragment.this);
        pickUpMarkerLayout.setOnTouchListener(customWindowPickupListener);
        customWindowPickupNavigationListener.setMarker(selectedMarker);
        customWindowPickupListener.setMarker(selectedMarker);

        // Needs mapWrapperLayout, which initializeMapDatainMap creates once the map is ready.
        mapWrapperLayout.setMarkerWithInfoWindow(selectedMarker, infoWindowView);
        // Moves the camera to a point Utils derives from the marker position, the map and the
        // popup view, keeping the current zoom, with a 100 ms animation.
        LatLng offsetLatLng = Utils.getOffsetLatLong(new LatLng(Double
                        .valueOf(mSelecectedMarkerLat), Double
                        .valueOf(mSelectedMarkerLon)), mMap,
                infoWindowView);

        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(offsetLatLng,
                mMap.getCameraPosition().zoom);
        mMap.animateCamera(update, 100, null);
        return infoWindowView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_map_screen, container, false);
        mActivity = getActivity();
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        // An unavailable or outdated Play services only prints the status code; inflation and
        // setup continue either way.
        if (resultCode != ConnectionResult.SUCCESS) {
            System.out.println("Google Play service is not available (status=" + resultCode + ")");
        }

        // Supplies the "lat,lon" strings read in showMarkerPopup; it is set only here, so popups
        // need onCreateView to have run.
        empApi = DelegateEmployeeAPI.getInstance("com.welvavex.teamcontacts.ActionResult");
        return view;
    }

    @Override
    public void initializeMapData() {
        initializeMapDatainMap();
    }

    /**
     * Does nothing until both the view and the map exist; onMapReady calls it, and
     * initializeMapData lets the listener interface call it again, each time clearing the map and
     * building fresh listeners.
     */
    public void initializeMapDatainMap() {
        if (view == null)
            return;
        if (mMap != null) {
            mMap.clear();
            mapWrapperLayout = (MapWrapperLayout) view.findViewById(R.id.map_relative_layout);

            // The wrapper gets the map and 59 dp converted to pixels for the current screen.
            mapWrapperLayout.init(mMap, Utils.getPixelsFromDp(mActivity, 59));
            customMapListener = new TeamContactCustomMapListener(
                    mActivity, mMap);
            // One listener object handles marker, map and long clicks; startNextActivity later
            // calls its clearMarkerSelection.
            mMap.setOnMarkerClickListener(customMapListener);
            mMap.setOnMapClickListener(customMapListener);
            mMap.setOnMapLongClickListener(customMapListener);
            // Hides the map's built-in zoom and my-location buttons.
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            // The adapter receives this fragment and the wrapper layout.
            OnInfoWindowAdapter adapter = new OnInfoWindowAdapter(this,
                    mapWrapperLayout);
            mMap.setInfoWindowAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SupportMapFragment mapFragment = (SupportMapFragment) getActivity()
                .getSupportFragmentManager().findFragmentById(R.id.mapFragment);

        // The map is requested before the transaction commits; the callback still arrives on this
        // fragment.
        SupportMapFragment mapView = SupportMapFragment.newInstance();
        mapView.getMapAsync(this);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.mapFragment, mapView);
        // mActivity is set in onCreateView, which runs before this callback; while the activity is
        // finishing the commit is skipped and the container keeps its old content.
        if (!mActivity.isFinishing()) {
            transaction.commit();
        }
    }



    @Override
    public GoogleMap getMapView() {

        // Returns null until onMapReady has run, and a null result also starts another
        // asynchronous request, so callers must wait for the callback before using the map.
        if (mMap == null) {

            SupportMapFragment mapFragment = (SupportMapFragment) getActivity()
                    .getSupportFragmentManager().findFragmentById(R.id.mapFragment);

            SupportMapFragment mapView = SupportMapFragment.newInstance();
            mapView.getMapAsync(this);

            return mMap;
        }
        return mMap;
    }

}

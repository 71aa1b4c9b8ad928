/*
 * Shows employees, landmarks and vehicles as markers on a map inside the locate screen, and turns
 * marker clicks into popups, detail screens, navigation or a new-landmark flow. onActivityCreated
 * swaps in a fresh SupportMapFragment. Its onMapReady stores the map, wires the click and
 * info-window listeners, and replays the arguments cached by loadMapData. loadMapData clears the
 * map, rebuilds three marker-id lookup maps through addLatLongToBuilder and zooms to fit the
 * markers; handleMarkerClick, showMarkerPopup and startNextActivity use those maps to find the
 * object behind a marker. clearMarkerSelection resets the selected marker and the temporary
 * landmark marker.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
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
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.AddLandmarkActivity;
import com.welvavex.fsm.supervisor.activity.LocateActivity;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.listener.CustomWindowItemClickListener;
import com.welvavex.fsm.supervisor.listener.ILocateMapListner;
import com.welvavex.fsm.supervisor.listener.LocateCustomMapListner;
import com.welvavex.fsm.supervisor.listener.OnInfoWindowAdapter;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.fsm.supervisor.map.MapWrapperLayout;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Receives map callbacks twice over: as ILocateMapListner through LocateCustomMapListner and
 * OnInfoWindowAdapter, and as OnMapReadyCallback from the SupportMapFragment.
 */
public class LocateMapFragment extends Fragment implements ILocateMapListner<Object>, OnMapReadyCallback {
    protected String mTAG = "LocateMapFragment";

    // the temporary landmark marker placed on the map
    private Marker landmarkMarker;

    /**
     * Null until onMapReady runs; loadMapData and initializeMapDatainMap check it before touching
     * the map.
     */
    protected GoogleMap mMap;

    // the inflated popup layout
    private ViewGroup mInfoWindow;

    // the selected marker
    private Marker selectedMarker;

    // popup view items
    private ImageView mIv_Navigation = null;

    private TextView mTv_Name = null;

    private TextView mTv_Org_Type_Name = null;

    private TextView mTv_Emp_Status = null;

    private TextView mTv_Address = null;

    /**
     * Coordinates of the object whose popup was last built by showMarkerPopup; startNextActivity
     * reads them as the navigation destination, and a zero in either makes it show the GPS toast
     * instead.
     */
    private double mSelecectedMarkerLat = 0;

    private double mSelectedMarkerLon = 0;

    /**
     * Set in onCreateView by casting the host, so the host must be a LocateActivity or the cast
     * throws.
     */
    private LocateActivity mActivity;

    //this is used detect clicks on the popup
    protected MapWrapperLayout mapWrapperLayout;

    protected DelegateEmployeeAPI empApi = null;

    public DelegateLandmarkAPI landmarkAPI = null;

    /**
     * Keyed by Marker id. The current-location marker is also stored here with a null value, so a
     * lookup that returns null means either "not this kind" or "the user's own marker".
     */
    public HashMap<String, Employee> employeeLocateMarkerMap = null;

    public HashMap<String, Landmark> landmarkLocateMarkerMap = null;

    public HashMap<String, Device> vehicleLocateMarkerMap = null;

    /**
     * Marker for the user's own position, replaced on each zoomToCurrentLocation call and on each
     * data load that places it.
     */
    protected Marker currentLocationMarker = null;

    protected LocateCustomMapListner customMapListener;

    //interface to communicate with this and locateActivity
    ILocateMapFragment callback;

    /**
     * Filled by addMarker and handed on as intent extras by startAddLandmarkActivity.
     */
    public String markerAdress = "";

    /**
     * Stored as "lat;lng", for example "12.5;77.6".
     */
    public String markerLatLong = "";

    /**
     * Street, city, state, country, country code and zip joined with commas, each followed by a
     * comma.
     */
    public String landmarkAdress = "";

    private View view;

    /**
     * Optional override for the user's position in "lat;lng" form; while it is null the device
     * location from SupervisorLocationManager is used instead.
     */
    private String mReferenceLocation = null;

    // bounds of all markers placed on the map
    LatLngBounds.Builder builderFinal;

    /**
     * Cached copy of the last loadMapData arguments received while the map was not yet ready;
     * onMapReady passes them back to loadMapData.
     */
    int selectedNavigationIndex;

    ArrayList<Employee> teamArrayList;

    ArrayList<Landmark> landmarkArrayList;

    ArrayList<Device> vehicleArrayList;

    boolean isTeamSelected, isLandmarkSelected, isVehicleSelected, isAnyData;

    /**
     * Implemented by the host activity so the fragment can report that it is attached and open a
     * detail screen for the clicked object.
     */
    public interface ILocateMapFragment {
        public void onLocateFragmentAttached();

        public void loadEmployeeDetailsFragment(Employee employee);

        public void loadLandmarkDetailsFragment(Landmark lLandmark);

        public void loadVehicleDetailsFragment(Device vehicle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for a host that does not implement the interface, and the exception
            // is rethrown with a message naming the activity.
            callback = (ILocateMapFragment) activity;
            callback.onLocateFragmentAttached();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                                             + " must implement ILocateMapFragment");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_map_screen, container, false);
        // Play Services availability is only logged here; the map setup continues even when the
        // status is not SUCCESS.
        mActivity = (LocateActivity) getActivity();
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (statusCode != ConnectionResult.SUCCESS) {
            System.out.println("Google Play service is not available (status=" + statusCode + ")");
        }
        // The API delegates are obtained as singletons and used later for employee positions,
        // statuses and landmark type names.
        empApi = DelegateEmployeeAPI.getInstance();
        landmarkAPI = DelegateLandmarkAPI.getInstance();
        // The custom location button replaces the map's built-in one, which initializeMapDatainMap
        // turns off.
        view.findViewById(R.id.myLocationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomToCurrentLocation(getActivity());
            }
        });

        return view;
    }

    /**
     * Runs once the asynchronously requested map exists. Listeners are attached first, so the
     * markers placed by the replayed load can already react to clicks.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        initializeMapDatainMap();
        loadMapData(selectedNavigationIndex, teamArrayList, landmarkArrayList, vehicleArrayList, isTeamSelected,
                    isLandmarkSelected, isVehicleSelected, isAnyData);
    }

    /**
     * Reads the position from mReferenceLocation when set, otherwise from the device, then drops a
     * marker there and zooms in; a zero latitude or longitude counts as "no position" and shows
     * the GPS alert.
     */
    private void zoomToCurrentLocation(final Context context) {
        /**
         * Calculate location into latLngBound
         */
        double lat = 0, lng = 0;
        if (mReferenceLocation == null) {
            Location currentLocation = SupervisorLocationManager.getInstance(mActivity).getCurrentLocation();
            if (currentLocation != null && currentLocation.getLatitude() != 0 && currentLocation.getLongitude() != 0) {
                lat = currentLocation.getLatitude();
                lng = currentLocation.getLongitude();
            }
        } else {
            // The reference string must have exactly two parts, so "12.5;77.6" gives lat 12.5 and
            // lng 77.6, while a string without a semicolon leaves both at zero.
            String[] latLngStringArr = mReferenceLocation.split(";");
            if (latLngStringArr != null && latLngStringArr.length == 2) {
                lat = Double.valueOf(latLngStringArr[0]);
                lng = Double.valueOf(latLngStringArr[1]);
            }
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (lat != 0 && lng != 0) {
            // Before the map is ready the button does nothing at all, not even the GPS alert.
            if (mMap == null) {
                return;
            }
            /**
             * Remove previous location marker
             */
            if (currentLocationMarker != null) {
                currentLocationMarker.remove();
            }

            /**
             * Add marker to current position
             */
            Marker m = mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)));
            m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location));
            currentLocationMarker = m;
            builder.include(m.getPosition());
            // Zoom level 16 centres closely on the position instead of fitting bounds.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), 16));
        } else {
            Utils.showGpsConnectionAlert(mActivity);
        }

    }

    @Override
    public void initializeMapData() {
        initializeMapDatainMap();
    }

    public void initializeMapDatainMap() {
        // Does nothing until onMapReady has set the map, so early calls through initializeMapData
        // are ignored.
        if (mMap != null) {
            // MapWrapperLayout initialization
            // 39 - default marker height
            // 20 - offset between the default InfoWindow bottom edge and it's content bottom edge
            mapWrapperLayout = (MapWrapperLayout) view.findViewById(R.id.map_relative_layout);
            mapWrapperLayout.init(mMap, Utils.getPixelsFromDp(mActivity, 39 + 20));
            // One listener object handles marker clicks, map clicks and long clicks and routes
            // them back to this fragment.
            customMapListener = new LocateCustomMapListner(this);
            mMap.setOnMarkerClickListener(customMapListener);
            mMap.setOnMapClickListener(customMapListener);
            mMap.setOnMapLongClickListener(customMapListener);

            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);

            // Setting an info window adapter allows us to change the both the contents and look of the
            // info window.
            OnInfoWindowAdapter infoWindowAdapter = new OnInfoWindowAdapter(this, mapWrapperLayout);
            // The adapter lets showMarkerPopup supply the popup view for each marker, and
            // mapWrapperLayout passes touches on that popup to its listeners.
            mMap.setInfoWindowAdapter(infoWindowAdapter);
        }
    }

    /**
     * A new SupportMapFragment replaces whatever sits in the mapFragment container, and this
     * fragment registers for its map.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SupportMapFragment oldFragment = (SupportMapFragment) mActivity.getSupportFragmentManager().findFragmentById(
                R.id.mapFragment);
        SupportMapFragment fragmentNew = SupportMapFragment.newInstance();
        fragmentNew.getMapAsync(this);
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mapFragment, fragmentNew);
        // Committing while the activity is finishing is skipped, so the map is then never
        // requested.
        if (!mActivity.isFinishing()) {
            transaction.commit();
        }
    }

    /**
     * <p>
     * checks if the landmark marker has been clicked again. If so the click is left to the default handling.
     * Otherwise the previously selected marker should be cleared and current marker should be selected.
     * 
     * @param marker to be selected
     * @return false if the landmark marker has been clicked again, otherwise true.
     */
    public boolean handleMarkerClick(Marker marker) {
        // Returning false lets the map apply its default marker handling, which shows the marker's
        // info window and moves the camera. A repeated click on the landmark marker therefore
        // keeps that marker and its popup.
        if (null != getLandmarkMarker() && getLandmarkMarker().getId().equals(marker.getId())) {
            // the landmark marker was clicked again, leave it to the default handling
            return false;
        }

        // remove the current landmark
        clearLandmarkMarker();

        Employee employee = null;
        Landmark landmark = null;
        Device vehicle = null;

        // Each of the three maps may still be null before the first data load, so each lookup is
        // guarded.
        if (employeeLocateMarkerMap != null) {
            employee = employeeLocateMarkerMap.get(marker.getId());
        }

        if (landmarkLocateMarkerMap != null) {
            landmark = landmarkLocateMarkerMap.get(marker.getId());
        }

        if (vehicleLocateMarkerMap != null) {
            vehicle = vehicleLocateMarkerMap.get(marker.getId());
        }
        // clear the previous selected marker and its popup
        updatePreviousSelectedMarker(employeeLocateMarkerMap, landmarkLocateMarkerMap, vehicleLocateMarkerMap);

        // A marker found in none of the maps, such as the current-location marker stored with a
        // null value, is consumed without selecting it.
        if (null == employee && null == landmark && vehicle == null) {
            // clicked on the current employee, do nothing
            return true;
        }

        // mark the current marker as selected
        if (employee != null) {
            marker.setIcon(Utils.getEmployeeDrawableForMap(empApi.getEmployeeWorkingStatus(employee.getEmployeeId()),
                                                           true));
        } else if (landmark != null) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_landmark_map_selected));
        } else if (vehicle != null && vehicle.getDeviceTypeId() != null
                       && !Pattern.matches("(4|5|6|13|14|15)", vehicle.getDeviceTypeId())) {
            // Vehicles whose device type id matches one of the listed values keep their default
            // marker and get no selected icon; the same test is used wherever vehicle icons are
            // set.
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_red_map));
        }
        // updatePreviousSelectedMarker later restores the normal icon of the marker stored here.
        selectedMarker = marker;
        // show the info window of the selected marker
        marker.showInfoWindow();
        // The target is shifted from the marker's position using the popup view, and the camera
        // keeps the current zoom and moves over 100 ms.
        LatLng target = Utils.getOffsetLatLong(marker.getPosition(), mMap, getmInfoWindow());
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, mMap.getCameraPosition().zoom), 100, null);
        return true;
    }

    /**
     * <p>
     * clears the clicked landmark marker
     */
    public void clearLandmarkMarker() {
        // Removes the marker from the map and forgets it, so a second call does nothing.
        if (null != getLandmarkMarker()) {
            getLandmarkMarker().remove();
            setLandmarkMarker(null);
        }
    }

    /**
     * <p>
     * clears the previously selected marker
     * 
     * @param empMarkerMap Map of employee - marker id as key
     * @param landmarkMarkerMap Map of landmark - marker id as key
     * @param vehicleMarkerMap Map of vehicle - marker id as key
     */
    protected void updatePreviousSelectedMarker(HashMap<String, Employee> empMarkerMap,
                                                HashMap<String, Landmark> landmarkMarkerMap,
                                                HashMap<String, Device> vehicleMarkerMap) {
        // The marker's kind is found again from the maps so the matching unselected icon can be
        // restored; employees get their working-status icon with the selected flag false.
        if (null != selectedMarker) {
            Employee emp = null;
            Landmark landmark = null;
            Device vehicle = null;
            if (empMarkerMap != null) {
                emp = empMarkerMap.get(selectedMarker.getId());
            }
            if (landmarkMarkerMap != null) {
                landmark = landmarkMarkerMap.get(selectedMarker.getId());
            }
            if (vehicleMarkerMap != null) {
                vehicle = vehicleMarkerMap.get(selectedMarker.getId());
            }

            if (emp != null) {
                selectedMarker.setIcon(Utils.getEmployeeDrawableForMap(empApi.getEmployeeWorkingStatus(emp.getEmployeeId()),
                                                                       false));
            } else if (landmark != null) {
                selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_landmark_map_normal));
            } else if (vehicle != null && vehicle.getDeviceTypeId() != null
                           && !Pattern.matches("(4|5|6|13|14|15)", vehicle.getDeviceTypeId())) {
                selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_blue_map));
            }
            // Cleared in every case, including when the marker is in none of the maps.
            selectedMarker = null;
        }
    }

    /**
     * <p>
     * plots the team-location data in the map
     * 
     * @param selectedNavigationIndex position of the navigation list
     * @param teamArrayList Team Contact list
     * @param landmarkArrayList Landmark list
     */
    @Override
    public String loadMapData(int selectedNavigationIndex, ArrayList<Employee> teamArrayList,
                              ArrayList<Landmark> landmarkArrayList, ArrayList<Device> vehicleArrayList,
                              boolean isTeamSelected, boolean isLandmarkSelected, boolean isVehicleSelected,
                              boolean isAnyData) {

        Log.printLog(Constants.isLogger, 1, mTAG, "loadMapData called");

        // The container fragment is read before any branch because its view is needed to post the
        // camera move.
        SupportMapFragment locateMap = (SupportMapFragment) mActivity.getSupportFragmentManager()
                                                                     .findFragmentById(R.id.mapFragment);

        // Without a map, the arguments are kept in fields for onMapReady and null is returned, so
        // no status message is produced on this call.
        if (mMap == null) {
            this.selectedNavigationIndex = selectedNavigationIndex;
            this.teamArrayList = teamArrayList;
            this.landmarkArrayList = landmarkArrayList;
            this.vehicleArrayList = vehicleArrayList;
            this.isTeamSelected = isTeamSelected;
            this.isLandmarkSelected = isLandmarkSelected;
            this.isVehicleSelected = isVehicleSelected;
            this.isAnyData = isAnyData;
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
        } else {
            // Removes every marker, including the own-position and landmark markers;
            // addLatLongToBuilder then places the needed ones again.
            mMap.clear();
            builderFinal = addLatLongToBuilder(selectedNavigationIndex, teamArrayList, landmarkArrayList, vehicleArrayList,
                                               mMap);
            // Posting waits until the map view has been laid out, since a bounds camera update
            // needs the view size; build() also throws when no position was included, and the
            // catch swallows that case.
            locateMap.getView().post(new Runnable() {
                @Override
                public void run() {

                    try {
                        /**
                         * Move map camera with padding of 100.
                         */
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builderFinal.build(), 100));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Any non-empty list sets the flag, whichever category is selected, and a flag passed
            // in as true stays true.
            if (landmarkArrayList != null && landmarkArrayList.size() > 0) {
                isAnyData = true;
            }

            if (teamArrayList != null && teamArrayList.size() > 0) {
                isAnyData = true;
            }

            if (vehicleArrayList != null && vehicleArrayList.size() > 0) {
                isAnyData = true;
            }

            // The index chooses the category: 1 team, 2 landmarks, 3 vehicles, 0 all. For example,
            // index 2 with isLandmarkSelected false returns "CATEGORY_NOT_INCLUDED"; with it true
            // and all three lists empty and isAnyData false, it returns "RESULTS_NOT_FOUND".
            if (selectedNavigationIndex == 1) {
                if (!isTeamSelected) {
                    return "CATEGORY_NOT_INCLUDED";
                } else {
                    if (!isAnyData) {
                        return "RESULTS_NOT_FOUND";
                    }

                }
            } else if (selectedNavigationIndex == 2) {
                if (!isLandmarkSelected) {
                    return "CATEGORY_NOT_INCLUDED";
                } else {
                    if (!isAnyData) {
                        return "RESULTS_NOT_FOUND";
                    }
                }
            } else if (selectedNavigationIndex == 3) {

                if (!isVehicleSelected) {
                    return "CATEGORY_NOT_INCLUDED";
                } else {
                    if (!isAnyData) {
                        return "RESULTS_NOT_FOUND";
                    }
                }
            } else if (selectedNavigationIndex == 0) {
                if (!isAnyData) {
                    return "RESULTS_NOT_FOUND";
                }
            }
        }

        return null;
    }

    /**
     * Adds markers for the categories chosen by the index, records each marker id with its object
     * in the lookup maps, and collects every position in the returned bounds builder. Positions
     * with a zero latitude or longitude are skipped.
     */
    LatLngBounds.Builder addLatLongToBuilder(int selectedNavigationIndex, ArrayList<Employee> teamArrayList,
                                             ArrayList<Landmark> landmarkArrayList,
                                             ArrayList<Device> vehicleArrayList, GoogleMap map) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // marker of the current employee, shared by all categories
        Marker m = null;
        // The employee map is always recreated, so after a landmark or vehicle load it holds no
        // employees. The landmark and vehicle maps are only recreated for their own categories.
        employeeLocateMarkerMap = new HashMap<String, Employee>();
        if (selectedNavigationIndex == 1 || selectedNavigationIndex == 0) {

            employeeLocateMarkerMap = new HashMap<String, Employee>();
            /**
             * Add all Employee to builder.
             */

            for (Employee emp : teamArrayList) {

                // Positions come back as "lat,lon" text, for example "12.9,77.5" gives 12.9 and
                // 77.5.
                String latlon = empApi.getEmployeeLatLon(emp.getLocationId());
                String[] latlonarr = latlon.split(",");
                double lat = Double.valueOf(latlonarr[0]);
                double lng = Double.valueOf(latlonarr[1]);

                // filter out the invalid lat/lon pairs
                if (lat != 0 && lng != 0) {
                    Marker empMarker = map.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                                          .title(emp.getFirstName() + ", " + emp.getLastName())
                                          .snippet(emp.getLocationAddress()));
                    builder.include(empMarker.getPosition());
                    // The marker id is the key because marker click and popup callbacks only
                    // supply the Marker.
                    employeeLocateMarkerMap.put(empMarker.getId(), emp);
                    empMarker.setIcon(Utils.getEmployeeDrawableForMap(empApi.getEmployeeWorkingStatus(emp.getEmployeeId()),
                                                              false));
                }
            }

            // Place current employee if available.
            m = placeCurrentEmployee();
            // The own-position marker is included in the bounds so the camera fit also shows the
            // user.
            if (null != m) {
                currentLocationMarker = m;
                // A null value marks this id as the user's own marker; handleMarkerClick and
                // showMarkerPopup then leave it unselected and without a custom popup.
                employeeLocateMarkerMap.put(m.getId(), null);
                builder.include(m.getPosition());
            }

        }

        // With index 0 the own-position marker placed in the employee block is reused here, so
        // only one such marker is added per load.
        if (selectedNavigationIndex == 2 || selectedNavigationIndex == 0) {

            landmarkLocateMarkerMap = new HashMap<String, Landmark>();
            /**
             * Add all Landmarks to builder.
             */

            for (Landmark landmark : landmarkArrayList) {
                // A zero in either coordinate means no usable position, so no marker is drawn for
                // that landmark.
                if (landmark.getLatitude() != 0 && landmark.getLongitude() != 0) {

                    Marker landmarkPin = map.addMarker(new MarkerOptions().position(new LatLng(landmark.getLatitude(),
                                                                              landmark.getLongitude()))
                                          .title(landmark.getName()).snippet(landmark.getLocalizedAddressStr()));
                    landmarkLocateMarkerMap.put(landmarkPin.getId(), landmark);
                    landmarkPin.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_landmark_map_normal));
                    builder.include(landmarkPin.getPosition());
                }
            }

            // Add current employee if available.
            if (null != m) {
                landmarkLocateMarkerMap.put(m.getId(), null);
                builder.include(m.getPosition());
            } else {
                // Reached when index is 2, or when index 0 found no position earlier;
                // placeCurrentEmployee can still return null.
                m = placeCurrentEmployee();
                if (null != m) {
                    currentLocationMarker = m;
                    landmarkLocateMarkerMap.put(m.getId(), null);
                    builder.include(m.getPosition());
                }

            }

        }

        // Vehicles follow the same pattern, with the type-id test deciding whether the blue icon
        // replaces the default marker.
        if (selectedNavigationIndex == 3 || selectedNavigationIndex == 0) {

            vehicleLocateMarkerMap = new HashMap<String, Device>();
            /**
             * Add all Vehicles to builder.
             */

            for (Device vehicle : vehicleArrayList) {
                if (vehicle.getLatitude() != 0 && vehicle.getLongitude() != 0) {
                    Marker vehicleMarker = map.addMarker(new MarkerOptions().position(new LatLng(vehicle.getLatitude(),
                                                                              vehicle.getLongitude()))
                                          .title(vehicle.getDeviceLabel()).snippet(vehicle.getLocation()));
                    vehicleLocateMarkerMap.put(vehicleMarker.getId(), vehicle);
                    if (vehicle.getDeviceTypeId() != null
                            && !Pattern.matches("(4|5|6|13|14|15)", vehicle.getDeviceTypeId())) {
                        vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_blue_map));
                    }
                    builder.include(vehicleMarker.getPosition());
                }
            }

            // Add current employee if available.
            if (null != m) {
                // The same own-position marker id may now be in all three maps with a null value,
                // and every lookup treats it the same way.
                vehicleLocateMarkerMap.put(m.getId(), null);
                builder.include(m.getPosition());
            } else {
                m = placeCurrentEmployee();
                if (null != m) {
                    currentLocationMarker = m;
                    vehicleLocateMarkerMap.put(m.getId(), null);
                    builder.include(m.getPosition());
                }

            }

        }

        return builder;
    }

    /**
     * <p>
     * Places current employee current location in Map
     */
    private Marker placeCurrentEmployee() {

        Log.printLog(Constants.isLogger, 1, mTAG, "placeCurrentEmployee called");
        // The logged-in user name becomes the marker title and the "my location" string its
        // snippet.
        String snippet = SettingsManager.getLoggedUserName(mActivity);
        double lat = 0, lng = 0;
        // Uses the same position rule as zoomToCurrentLocation: the reference string when set,
        // otherwise the device location.
        if (mReferenceLocation == null) {
            Location currentLocation = SupervisorLocationManager.getInstance(mActivity).getCurrentLocation();
            if (currentLocation != null && currentLocation.getLatitude() != 0 && currentLocation.getLongitude() != 0) {
                lat = currentLocation.getLatitude();
                lng = currentLocation.getLongitude();
            }
        } else {
            String[] latLngStringArr = mReferenceLocation.split(";");
            if (latLngStringArr != null && latLngStringArr.length == 2) {
                lat = Double.valueOf(latLngStringArr[0]);
                lng = Double.valueOf(latLngStringArr[1]);
            }
        }

        if (lat != 0 && lng != 0) {
            return mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(snippet)
                                      .snippet(mActivity.getString(R.string.my_location))
                                      .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)));
        }
        // Null tells callers there is no position, so nothing is added to the bounds or the lookup
        // maps.
        return null;

    }

    /**
     * <p>
     * performs either navigation to the selected marker or loads the Activity corresponding to popup view clicked.
     * 
     * @param v View that has been clicked on the map fragment
     */
    @Override
    public void startNextActivity(View v, Marker marker) {
        // The details area opens the matching detail screen; any other clicked view is treated as
        // the navigation arrow.
        if (v.getId() == R.id.ll_emp_landmark_details) {
            // The current tab is saved only when it is one of the four known categories, 0 to 3.
            int locateTabIndex = mActivity.getSupportActionBar().getSelectedNavigationIndex();
            if (locateTabIndex == 0
                    || locateTabIndex == 1
                    || locateTabIndex == 2
                    || locateTabIndex == 3) {
                SettingsManager.storeLocateTabIndex(mActivity, locateTabIndex);
            }
            Employee emp = null;
            if (employeeLocateMarkerMap != null) {
                emp = employeeLocateMarkerMap.get(marker.getId());
            }
            Landmark landmark = null;
            if (landmarkLocateMarkerMap != null) {
                landmark = landmarkLocateMarkerMap.get(marker.getId());
            }

            Device vehicle = null;
            if (vehicleLocateMarkerMap != null) {
                vehicle = vehicleLocateMarkerMap.get(marker.getId());
            }

            // Employee is checked first, then landmark, then vehicle; the own-position marker
            // matches none and nothing is opened.
            if (emp != null) {
                callback.loadEmployeeDetailsFragment(emp);
            } else if (landmark != null) {
                callback.loadLandmarkDetailsFragment(landmark);
            } else if (vehicle != null) {
                callback.loadVehicleDetailsFragment(vehicle);
            }
        } else {
            // The arrow turns yellow to show the press before the navigation app opens.
            mIv_Navigation.setImageResource(R.drawable.ic_navigation_yellow);
            // The destination is the position saved by showMarkerPopup for the marker whose popup
            // was built last.
            String toLatLon = mSelecectedMarkerLat + "," + mSelectedMarkerLon;

            String fromLatLon = null;

            double latitude = 0, longitude = 0;
            if (mReferenceLocation == null) {
                Location currentLocation = SupervisorLocationManager.getInstance(mActivity).getCurrentLocation();
                if (currentLocation != null && currentLocation.getLatitude() != 0
                        && currentLocation.getLongitude() != 0) {
                    latitude = currentLocation.getLatitude();
                    longitude = currentLocation.getLongitude();
                }
            } else {
                String[] latLngStringArr = mReferenceLocation.split(";");
                if (latLngStringArr != null && latLngStringArr.length == 2) {
                    latitude = Double.valueOf(latLngStringArr[0]);
                    longitude = Double.valueOf(latLngStringArr[1]);
                }
            }
            // Both pairs are written as "lat,lon", for example "12.5,77.6".
            fromLatLon = latitude + "," + longitude;
            /**
             * If latitude or longitude of current position or selected location is 0, the location is not
             * available, so a GPS connection hint is shown instead.
             */
            if (Double.valueOf(latitude) == 0 || Double.valueOf(longitude) == 0
                    || Double.valueOf(mSelecectedMarkerLat) == 0 || Double.valueOf(mSelectedMarkerLon) == 0) {

                // A zero in either the start or the destination coordinate counts as a missing
                // position.
                Utils.showGpsConnectionToast(mActivity);
            } else {

                // Builds a maps directions URI with the start as saddr and the destination as
                // daddr and hands it to any app that can view it.
                mActivity.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                                                   Uri.parse("http://maps.google.com/maps?saddr="
                                                                 + fromLatLon
                                                                 + "&daddr="
                                                                 + toLatLon)));
            }

        }

        // The selection is cleared after either action, so the marker returns to its normal icon.
        clearMarkerSelection();

    }

    /**
     * <p>
     * Handles the popup creation by plotting the selected marker information in the popup
     * 
     * @param marker selected marker
     * @return ViewGroup corresponding to the custom popup object to be displayed in map
     */
    @Override
    public ViewGroup showMarkerPopup(Marker marker) {

        // setting custom layout to the info window
        setmInfoWindow((ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.map_team_contact_popup, null));

        // populate the views
        final RelativeLayout relLay = (RelativeLayout) getmInfoWindow().findViewById(R.id.rl_emp_landmark_arrow);
        // A new popup layout is inflated on every call, and the view fields are pointed at the new
        // views each time, so older popups are no longer updated.
        final LinearLayout linLay = (LinearLayout) getmInfoWindow().findViewById(R.id.ll_emp_landmark_details);
        mTv_Name = (TextView) getmInfoWindow().findViewById(R.id.tv_emp_landmark_name);
        FontHelper.applyRomanFont(mActivity, mTv_Name);
        mTv_Org_Type_Name = (TextView) getmInfoWindow().findViewById(R.id.tv_org_typ_name);
        FontHelper.applyLightFont(mActivity, mTv_Org_Type_Name);
        mTv_Emp_Status = (TextView) getmInfoWindow().findViewById(R.id.tv_emp_status);
        FontHelper.applyLightFont(mActivity, mTv_Emp_Status);
        mTv_Address = (TextView) getmInfoWindow().findViewById(R.id.tv_emp_landmark_address);
        FontHelper.applyLightFont(mActivity, mTv_Address);
        mIv_Navigation = (ImageView) getmInfoWindow().findViewById(R.id.iv_emp_landmark_arrow);
        mIv_Navigation.setImageResource(R.drawable.ic_navigation_white);

        Employee emp = null;
        if (employeeLocateMarkerMap != null) {
            emp = employeeLocateMarkerMap.get(marker.getId());
        }

        Landmark landmark = null;
        if (landmarkLocateMarkerMap != null) {
            landmark = landmarkLocateMarkerMap.get(marker.getId());
        }

        Device vehicle = null;
        if (vehicleLocateMarkerMap != null) {
            vehicle = vehicleLocateMarkerMap.get(marker.getId());
        }

        // Returning null for the user's own marker lets the map use its default info window with
        // the title and snippet set in placeCurrentEmployee.
        if (null == emp && null == landmark && vehicle == null) {
            // clicked on the current employee, do nothing
            return null;
        }
        if (emp != null) {
            mTv_Name.setText(emp.getDisplayName());
            mTv_Org_Type_Name.setText(emp.getOrganizationName());

            mTv_Emp_Status.setText(DelegateEmployeeAPI.getInstance().getEmployeeStatus(emp.getEmployeeId()));

            // Only the first two comma parts are shown, so "12 Main St, Springfield, State"
            // becomes "12 Main St, Springfield".
            String address = emp.getLocationAddress();
            String[] addressArr = address.split(",");
            String modifiedAddress = "";
            if (addressArr.length > 1) {
                modifiedAddress = addressArr[0] + "," + addressArr[1];
            } else {
                modifiedAddress = addressArr[0];
            }
            mTv_Address.setText(modifiedAddress);

            // The employee destination comes from the location API rather than from the marker,
            // using the same "lat,lon" format as when the marker was placed.
            String latlon = empApi.getEmployeeLatLon(emp.getLocationId());
            String[] latlonarr = latlon.split(",");
            mSelecectedMarkerLat = Double.valueOf(latlonarr[0]);
            mSelectedMarkerLon = Double.valueOf(latlonarr[1]);
        } else if (landmark != null) {
            mTv_Name.setText(landmark.getName());
            mTv_Org_Type_Name.setText(landmarkAPI.getLandmarkTypeName(landmark.getTypeId().intValue()));
            mTv_Address.setText(landmark.getLocalizedAddressStr());
            mSelecectedMarkerLat = landmark.getLatitude();
            mSelectedMarkerLon = landmark.getLongitude();
        } else if (vehicle != null) {
            mTv_Name.setText(vehicle.getDeviceLabel());
            // Vehicles have no organization or type, so that line is hidden in their popup.
            mTv_Org_Type_Name.setVisibility(View.GONE);
            mTv_Address.setText(vehicle.getLocation());
            mTv_Emp_Status.setText(vehicle.getStatus());
            mSelecectedMarkerLat = vehicle.getLatitude();
            mSelectedMarkerLon = vehicle.getLongitude();
        }

        /**
         * Setting an on-touch listener to the popup so that when it is pressed, its color changes.
         */
        CustomWindowItemClickListener customTouchListener1 = new CustomWindowItemClickListener(relLay, R.color.list_item_color,
                                                                                               R.color.list_item_color, this);
        // Both the arrow area and the details area get the same pressed colour; startNextActivity
        // tells them apart by view id.
        relLay.setOnTouchListener(customTouchListener1);

        CustomWindowItemClickListener customTouchListener2 = new CustomWindowItemClickListener(linLay, R.color.list_item_color,
                                                                                               R.color.list_item_color, this);
        linLay.setOnTouchListener(customTouchListener2);

        /**
         * associate it with current marker to handle zoom when the popup zoom button is clicked on
         */
        customTouchListener1.setMarker(marker);
        // Each listener keeps the marker so that startNextActivity receives it with the clicked
        // view.
        customTouchListener2.setMarker(marker);

        // We must call this to set the current marker and infoWindow
        // references to the MapWrapperLayout
        mapWrapperLayout.setMarkerWithInfoWindow(marker, getmInfoWindow());

        // The camera is centred on the offset of the stored coordinates, which keeps the popup in
        // view at the current zoom.
        LatLng target = Utils.getOffsetLatLong(new LatLng(Double.valueOf(mSelecectedMarkerLat),
                                                          Double.valueOf(mSelectedMarkerLon)), mMap, getmInfoWindow());
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, mMap.getCameraPosition().zoom), 100, null);
        return getmInfoWindow();
    }

    /**
     * <p>
     * Clears the current marker selection
     */
    public void clearMarkerSelection() {

        // Resets the selected marker's icon first, then removes any temporary landmark marker.
        updatePreviousSelectedMarker(employeeLocateMarkerMap, landmarkLocateMarkerMap, vehicleLocateMarkerMap);
        clearLandmarkMarker();
    }

    /**
     * Expects a geocoding result with "lat", "lng", "formatted_address" and the landmark_* address
     * parts; a null or empty map does nothing.
     */
    public void addMarker(HashMap<String, String> hashMap) {
        if (hashMap != null && hashMap.size() > 0) {
            String lat = hashMap.get("lat");
            String lng = hashMap.get("lng");
            String formattedAdress = hashMap.get("formatted_address");
            // The first two comma parts of the formatted address make a two-line title, for
            // example "A, B, C" becomes "A," then " B" on the next line.
            String[] adressArr = formattedAdress.split(",");
            String landmarkStreet = hashMap.get("landmark_street");
            String landmarkCity = hashMap.get("landmark_city");
            String landmarkCountry = hashMap.get("landmark_country");
            String landmarkState = hashMap.get("landmark_state");
            String landmarkZip = hashMap.get("landmark_code");
            String landmarkCountrCode = hashMap.get("landmark_Countrycode");
            String displayAdress;
            if (adressArr.length > 1) {
                displayAdress = (adressArr[0]) + "," + System.getProperty("line.separator") + (adressArr[1]);
            } else {
                displayAdress = adressArr[0];
            }

            // placing a marker on the touched position
            if (lat != null && lng != null && adressArr != null) {
                // clear the current landmark marker first
                clearLandmarkMarker();

                // Only one temporary landmark marker exists at a time, since clearLandmarkMarker
                // ran just before.
                LatLng position = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position);
                markerOptions.title(displayAdress);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                Marker mapMarker = mMap.addMarker(markerOptions);
                setLandmarkMarker(mapMarker);
                mapMarker.showInfoWindow();
                markerAdress = displayAdress;
                // The three address fields are overwritten on every placed marker and are read
                // later by startAddLandmarkActivity.
                markerLatLong = lat + ";" + lng;
                landmarkAdress = landmarkStreet + "," + landmarkCity + "," + landmarkState
                        + "," + landmarkCountry + "," + landmarkCountrCode + "," + landmarkZip + ",";
                // The camera is moved so the opened info window stays visible, keeping the current
                // zoom.
                LatLng target = Utils.getOffsetLatLong(position, mMap, getmInfoWindow());
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, mMap.getCameraPosition().zoom), 100, null);
            }

        }
    }

    public void startAddLandmarkActivity() {
        // clear the landmark marker
        clearLandmarkMarker();
        // The marker is removed before the add screen opens, but the stored address fields keep
        // the last values set by addMarker.
        Intent addLandmarkIntent = new Intent(mActivity, AddLandmarkActivity.class);

        addLandmarkIntent.putExtra("landmark_location_adress", markerAdress);
        addLandmarkIntent.putExtra("landmark_latlong_adress", markerLatLong);
        addLandmarkIntent.putExtra("landmark_adress", landmarkAdress);

        // Request code 1 identifies this result in the activity's onActivityResult.
        mActivity.startActivityForResult(addLandmarkIntent, 1);
    }

    /**
     * @return the landmarkMarker
     */
    public Marker getLandmarkMarker() {
        return landmarkMarker;
    }

    /**
     * @param landmarkMarker the landmarkMarker to set
     */
    public void setLandmarkMarker(Marker landmarkMarker) {
        this.landmarkMarker = landmarkMarker;
    }

    /**
     * @return the mInfoWindow
     */
    public ViewGroup getmInfoWindow() {
        return mInfoWindow;
    }

    /**
     * @param mInfoWindow the mInfoWindow to set
     */
    public void setmInfoWindow(ViewGroup mInfoWindow) {
        this.mInfoWindow = mInfoWindow;
    }

    /**
     * @param mReferenceLocation the mReferenceLocation to set
     */
    @Override
    public void setLocateInformation(String mReferenceLocation) {
        // A null argument is ignored, so once a reference location is set this method cannot
        // switch back to the device location.
        if (mReferenceLocation != null) {
            this.mReferenceLocation = mReferenceLocation;
        }
    }

}

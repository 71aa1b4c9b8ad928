/*
 * Does the view-side work for MapActivity: it hosts the map fragment, styles the action bar and
 * turns place data into markers on the map. Every map call goes through getMapView, which reads
 * the map from whatever fragment sits in the fragment container, so nothing here works before
 * initSelected has committed that fragment. Placing a marker writes the shown address and
 * "lat;lng" back into the activity's mMarkerAdress and mMarkerLatLong, which the activity returns
 * or passes on to AddLandmarkActivity. The landmark marker is kept in a static field so a static
 * method can remove it, and MapActivity clears it on destroy.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.ReferenceLocationMapFragment;
import com.welvavex.fsm.supervisor.listener.IReferenceLocationMapListener;
import com.welvavex.fsm.supervisor.listener.ReferenceMapListener;

import java.util.HashMap;

public class MapActivityViewHandler {

    /* to view the info window on Marker click*/
    public ViewGroup mInfoWindow;

    private MapActivity mapActivity = null;

    /*
     * to handel Map view operation like showing the location on MapActivity and setting the custom map listener
     */
    protected ReferenceMapListener customMapListener;

    /*marker of the selected landmark*/
    public static Marker landmarkMarker = null;

    /*address of the selected landmark in MapActivity*/
    public String landmarkAdress = "";

    public MapActivityViewHandler(MapActivity refLoc) {
        mapActivity = refLoc;
    }

    public void initSelected() {

        FragmentTransaction selectedTabTransaction = mapActivity
                .getSupportFragmentManager().beginTransaction();

        selectedTabTransaction.replace(R.id.ref_loc_fragment_container,
                new ReferenceLocationMapFragment(), "map_fragment_tab");
        selectedTabTransaction.commit();
        // Runs the commit at once so the fragment is in the manager before getMapView looks it up.
        mapActivity.getSupportFragmentManager().executePendingTransactions();

    }

    protected void customizeActionBar() {

        android.support.v7.app.ActionBar supportActionBar = mapActivity.getSupportActionBar();
        // The view set in the later setCustomView call, with centered layout params, replaces this
        // one.
        supportActionBar.setCustomView(R.layout.reference_loc_actionbar);
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

        supportActionBar.setCustomView(mapActivity.getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null),
                new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER));
        supportActionBar.setDisplayUseLogoEnabled(false);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setIcon(new ColorDrawable(mapActivity.getResources().getColor(android.R.color.transparent)));
        mapActivity.findViewById(R.id.btn_back).setVisibility(View.GONE);

        TextView textViewTitle = (TextView) mapActivity.findViewById(R.id.textViewActionBarTitle);
        // Only bold is set here; the text and light font come later in setActionbarTitle.
        textViewTitle.setTypeface(textViewTitle.getTypeface(), Typeface.BOLD);

    }

    protected void setActionbarTitle(String title) {

        TextView textViewTitle = (TextView) mapActivity.findViewById(R.id.textViewActionBarTitle);

        textViewTitle.setText(title);
        // Light font first, then bold built on top of it.
        FontHelper.applyLightFont(mapActivity, textViewTitle);
        textViewTitle.setTypeface(textViewTitle.getTypeface(), Typeface.BOLD);

    }

    /* Start the AddLandmarkActivity*/
    public void startAddLandmarkActivity() {

        Intent addLandmark = new Intent(mapActivity,AddLandmarkActivity.class);
        // Passes the current marker address, its "lat;lng" string and the structured landmark
        // address; the result comes back to MapActivity.onActivityResult under ADD_LANDMARK.
        addLandmark.putExtra("landmark_location_adress", mapActivity.mMarkerAdress);
        addLandmark.putExtra("landmark_latlong_adress", mapActivity.mMarkerLatLong);
        addLandmark.putExtra("landmark_adress", landmarkAdress);
        mapActivity.startActivityForResult(addLandmark, MapActivity.ADD_LANDMARK);

    }

    public void initUI() {
        initSelected();
    }

    public void addMarker(HashMap<String, String> landmarkHmap, boolean showOnlyCurrentLoc) {

        // No map fragment yet means there is nothing to draw.
        if (getMapView() == null) {
            return;
        }

        //fully clear if reference location to be displyed previous or current one!
        if (showOnlyCurrentLoc) {
            // A true flag clears every marker; false keeps other markers and later removes only
            // the previous landmark marker.
            getMapView().clear();
        }

        // An empty map of values leaves the view as is, though a true flag has already cleared it.
        if ((landmarkHmap == null) || (landmarkHmap.size() <= 0)) {
            // No points to set!
            return;
        }

        final String latitude = landmarkHmap.get("lat");
        final String longitude = landmarkHmap.get("lng");
        final String[] addr = landmarkHmap.get("formatted_address").split(",");
        final String landMarkStreet = landmarkHmap.get("landmark_street");
        final String landMarkCity = landmarkHmap.get("landmark_city");
        final String landMarkCountry = landmarkHmap.get("landmark_country");
        final String landMarkState = landmarkHmap.get("landmark_state");
        final String landMarkCode = landmarkHmap.get("landmark_code");
        final String landMarkCountryCode = landmarkHmap.get("landmark_Countrycode");
        String address = "";
        if (addr.length > 1) {
            // Only the first two comma parts are shown, on two lines: "12 Main St, Springfield,
            // IL" becomes "12 Main St," then " Springfield" with its leading space, and the rest
            // is dropped.
            address = addr[0] + "," + System.getProperty("line.separator") + addr[1];
        } else {
            address = addr[0];
        }

        if ((latitude != null) && (longitude != null) && (addr != null)) {

            if (!showOnlyCurrentLoc) {
                MapActivityViewHandler.clearLandmarkMarker();
            }

            final LatLng geoMarkerLocation = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(geoMarkerLocation);
            markerOptions.title(address);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));

            final Marker marker = getMapView().addMarker(markerOptions);
            // Only landmark placements are tracked, so the next one can replace them.
            if (!showOnlyCurrentLoc) {
                MapActivityViewHandler.landmarkMarker = marker;
            }
            // Opens the info window so the address title shows without a tap.
            marker.showInfoWindow();

            mapActivity.mMarkerAdress = address;
            mapActivity.mMarkerLatLong = latitude + ";" + longitude;

            if (!showOnlyCurrentLoc) {
                // The structured address is kept only for landmark placements; a true flag leaves
                // the previous value.
                landmarkAdress = landMarkStreet + "," + landMarkCity + "," + landMarkState + "," + landMarkCountry + "," + landMarkCountryCode + "," + landMarkCode + ",";
            }

            animateToMarkerLocation(geoMarkerLocation);
        }
    }

    private void animateToMarkerLocation( LatLng geoMarkerLocation) {
        // Centers on a point shifted by Utils.getOffsetLatLong using the info window view,
        // animating over 100 ms.
        LatLng latLong = Utils.getOffsetLatLong(geoMarkerLocation, getMapView(), mInfoWindow);
        CameraUpdate center = CameraUpdateFactory.newLatLng(latLong);
        getMapView().animateCamera(center, 100, null);
    }

    /*To clear the landmark marker*/
    public static void clearLandmarkMarker() {

        if (MapActivityViewHandler.landmarkMarker != null) {

            MapActivityViewHandler.landmarkMarker.remove();
            // Nulling the field makes a second call a no-op.
            MapActivityViewHandler.landmarkMarker = null;
        }
    }

    /**Adds marker to the selected position by user*/
    public void addMarker(double latitude, double longitude) {

        // -1 in either coordinate is treated as no position.
        if ((-1.0 == latitude) || (-1.0 == longitude)) {
            return;
        }

        final LatLng geoMarkerLocation = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(geoMarkerLocation);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
        // This marker is not stored in landmarkMarker, so clearLandmarkMarker leaves it.
        getMapView().addMarker(markerOptions);
        final CameraUpdate center = CameraUpdateFactory.newLatLngZoom( geoMarkerLocation, 16);
        getMapView().animateCamera(center);
    }

    public void showLocations(Cursor c) {

        // A null cursor leaves the map untouched; an empty one still clears it below.
        if (c == null) {
            return;
        }
        LatLng geoMarkerLocation = null;

        final GoogleMap mapView = getMapView();

        mapView.clear();

        // Columns are 0 for the address text, 1 for latitude, 2 for longitude and, in nearby mode,
        // 3 for the landmark address. Each row gets a marker, but the activity fields, search
        // text, tracked landmark marker and final camera target all end up from the last row.
        while (c.moveToNext()) {
            final String[] addr = c.getString(0).split(",");
            String address = "";
            if (addr.length > 1) {
                address = addr[0] + "," + System.getProperty("line.separator") + addr[1];
            } else {
                address = addr[0];
            }
            final MarkerOptions markerOptions = new MarkerOptions();
            geoMarkerLocation = new LatLng(Double.parseDouble(c.getString(1)), Double.parseDouble(c.getString(2)));
            markerOptions.position( geoMarkerLocation);
            markerOptions.title( address);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
            final Marker marker = mapView.addMarker(markerOptions);
            if (mapActivity.map_view == MapActivity.lOCATE_NEAR_BY_MODE) {
                MapActivityViewHandler.landmarkMarker = marker;
            }
            marker.showInfoWindow();

            mapActivity.mMarkerAdress = address;
            mapActivity.mMarkerLatLong = c.getString(1) + ";" + c.getString(2);

            mapActivity.mSearchView.clearFocus();
            // Shows the full row address in the search box without submitting it again.
            mapActivity.mSearchView.setQuery(c.getString(0), false);

            if (mapActivity.map_view == MapActivity.lOCATE_NEAR_BY_MODE) {
                landmarkAdress = c.getString(3);

            }
        }

        // This is null only when the cursor had no rows, so the camera stays put.
        if (geoMarkerLocation != null) {
            final LatLng latLong = Utils.getOffsetLatLong(geoMarkerLocation, getMapView(), mInfoWindow);
            final CameraUpdate center = CameraUpdateFactory.newLatLng(latLong);
            mapView.animateCamera(center);
        }
    }

    protected GoogleMap getMapView() {

        GoogleMap mapView = null;

        // This is the container id used in initSelected; the fragment must implement
        // IReferenceLocationMapListener or the cast throws.
        final Fragment mapFragmentInLandScapeMode = mapActivity.getSupportFragmentManager().findFragmentById(R.id.ref_loc_fragment_container);

        if (mapFragmentInLandScapeMode != null) {
            mapView = ((IReferenceLocationMapListener) mapFragmentInLandScapeMode).getMapView();
            return mapView;
        }

        // Returns null when no fragment is attached.
        return mapView;
    }

}

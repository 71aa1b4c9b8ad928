/*
 * Lets the user pick a location on a map, either as a reference point (mode 0) or to add a nearby
 * landmark (mode 1), and returns the chosen address and a "lat;lng" string to the caller. onCreate
 * reads the mode and starting coordinates from the intent extras and hands view work to a
 * MapActivityViewHandler, which hosts the map fragment. Searches arrive as new intents and run
 * through a CursorLoader against PlaceProvider, whose cursor the handler turns into markers. The
 * handler writes the selected marker's text into mMarkerAdress and mMarkerLatLong, which
 * sendResult returns. getCustomMapListener must run before fetchLocationDetails, since the latter
 * uses the listener it stores.
 */
package com.welvavex.fsm.supervisor.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.fragment.ReferenceLocationMapFragment;
import com.welvavex.fsm.supervisor.listener.BaseReferenceMapListener;
import com.welvavex.fsm.supervisor.listener.ReferenceMapListener;
import com.welvavex.fsm.supervisor.map.PlaceProvider;

/**This activity is used display the map view and Address view
 * */
public class MapActivity extends SupervisorBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ReferenceLocationMapFragment.IReferenceLocationMap {

    private static final String TAG = "MapActivity";

    /* The reference location mode MAP view*/
    public static final int REFERENCE_lOC_MODE = 0;

    /* The locate nearby place mode MAPVIEW*/
    public static final int lOCATE_NEAR_BY_MODE = 1;

    /* used for REFERENCE_lOC_MODE or lOCATE_NEAR_BY_MODE MapActivity*/
    public static final String MAP_MODE = "map_mode";

    /* latitude and longitude of the location to set*/
    public static final String LOCATION_TO_SET = "location_to_set";

    /* map view to be displayed*/
    int map_view = -1;

    /*address and latitude;longitude of the selected marker*/
    public String mMarkerAdress = "";
    /**
     * Both are written by the view handler when a marker is placed; mMarkerLatLong uses the same
     * "lat;lng" form that LOCATION_TO_SET is parsed from.
     */
    public String mMarkerLatLong = "";

    /* Request codes*/
    static final int SEARCH = 1;
    /**
     * Request code for AddLandmarkActivity; a successful result from it closes this screen too.
     */
    protected static final int ADD_LANDMARK = 2;

    /* Search view*/
    public SearchView mSearchView = null;

    /*It is used to handle the Update of reference location MAP view*/
    public MapActivityViewHandler mViewHandler = null;

    /*default address selected in MAPVIEW*/
    public static final double DEFAULT_LOCATION_LATITUDE = 39.83525;
    /**
     * Fallback point used whenever the start latitude or longitude is exactly 0.
     */
    public static final double DEFAULT_LOCATION_LONGITUDE = -105.048051;

    /*Latitude and longitude to set*/
    private double latitude = 0;
    /**
     * These stay 0 unless LOCATION_TO_SET holds exactly two ';'-separated parts.
     */
    private double longitude = 0;

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.welvavex.fsm.supervisor.R.layout.activity_ref_loc_map_screen);

        // getting the arguments from the Intent conatin the map view
        Intent openingIntent = getIntent();
        Bundle extras = openingIntent.getExtras();
        // Without extras, setup stops here: map_view stays -1 and no view handler or map fragment
        // is created.
        if (extras == null) {
            return;
        }
        map_view = extras.getInt(MAP_MODE);

        /**getting latitude and longitude*/
        final String latlong = extras.getString(LOCATION_TO_SET, "");
        // E.g. "12.5;-3.25" splits into two tokens and sets 12.5 and -3.25; an empty or one-part
        // string leaves both at 0, which later maps to the default point. A non-numeric part makes
        // Double.valueOf throw.
        final String[] latLongTokens = latlong.split(";");

        if ((latLongTokens != null) && (latLongTokens.length == 2)) {
            latitude = Double.valueOf(latLongTokens[0]);
            longitude = Double.valueOf(latLongTokens[1]);
        }

        // init the MapActivity View handler
        mViewHandler = new MapActivityViewHandler(this);
        mViewHandler.customizeActionBar();
        mViewHandler.initUI();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The search item is forced visible each time the menu is prepared.
        menu.findItem(com.welvavex.fsm.supervisor.R.id.action_search).setVisible(true);
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onBackPressed() {

        // Back clears the selection, so the caller gets RESULT_OK with an empty address and
        // coordinates; super.onBackPressed is not called because sendResult finishes the activity
        // itself.
        mMarkerAdress = "";
        mMarkerLatLong = "";

        sendResult();

        Log.d("Locate Activity", "onBackPressed Called");

    }

    @Override
    protected void onDestroy() {
        // The landmark marker is static and outlives this instance, so it is removed and dropped
        // here.
        MapActivityViewHandler.clearLandmarkMarker();
        super.onDestroy();
    }

    /* This method called while calling the search menu item*/
    private void handleIntent(Intent intent) {
        Log.println(Log.ERROR,TAG,intent.getAction()+"");
        // ACTION_SEARCH carries typed text for a place search; ACTION_VIEW comes from a chosen
        // suggestion, whose SearchManager.EXTRA_DATA_KEY value is looked up as a place reference.
        if (intent.getAction().equals(Intent.ACTION_SEARCH)) {

            String query = intent.getStringExtra(SearchManager.QUERY);
            doSearch(query);

        }else if(intent.getAction().equals(Intent.ACTION_VIEW))
        {
            String ref = intent.getStringExtra("intent_extra_data_key");
            getPlace(ref);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest search intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void doSearch(final String query) {

        Bundle data = new Bundle();
        data.putString("query", query);
        // The loader id doubles as the query type: id 0 is a text search and id 1 a details
        // lookup; restartLoader drops any earlier result for that id.
        getSupportLoaderManager().restartLoader(REFERENCE_lOC_MODE, data, this);
    }

    private void getPlace(final String query) {

        Bundle data = new Bundle();
        data.putString("query", query);
        getSupportLoaderManager().restartLoader(lOCATE_NEAR_BY_MODE, data, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it also returns an empty result.
                MapActivity.this.onBackPressed();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(com.welvavex.fsm.supervisor.R.menu.ref_loc_map_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        mSearchView = (SearchView) MenuItemCompat.getActionView(menu
                .findItem(com.welvavex.fsm.supervisor.R.id.action_search));
        mSearchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        ActionBar ab = getSupportActionBar();
        ab.setDisplayUseLogoEnabled(false);

        // Expanded by default so the text field shows at once instead of only an icon.
        mSearchView.setIconifiedByDefault(false);
        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);

        final int width = size.x;

        // The search box spans the screen width minus 50 px with a 10 px left margin; e.g. a 1080
        // px wide display gives a 1030 px box.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width - 50, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(10, 0, 0, 0);
        (mSearchView).setLayoutParams(layoutParams);

        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        CursorLoader cLoader = null;
        // The query goes in as the single selection argument; any id other than 0 or 1 yields a
        // null loader.
        if (id == REFERENCE_lOC_MODE)
            cLoader = new CursorLoader(getBaseContext(), PlaceProvider.SEARCH_URI, null, null, new String[]{bundle.getString("query")}, null);
        else if (id == lOCATE_NEAR_BY_MODE)
            cLoader = new CursorLoader(getBaseContext(), PlaceProvider.DETAILS_URI, null, null, new String[]{bundle.getString("query")}, null);
        return cLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor c) {

        // The handler clears the map and draws one marker per row.
        mViewHandler.showLocations(c);

    }

    /*Zoom to current location*/
    public void zoomToCurrentLocation( double latitude, double longitude) {

        // A zero in either coordinate replaces both with the default point.
        if ((latitude == 0) || (longitude == 0))
        {
            latitude = DEFAULT_LOCATION_LATITUDE;
            longitude = DEFAULT_LOCATION_LONGITUDE;
        }

        try {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if ((latitude != 0) && (longitude != 0)) {
                builder.include(new LatLng(latitude, longitude));
                GoogleMap mapView = mViewHandler.getMapView();
                LatLng startPoint = new LatLng(latitude, longitude);
                // This is the same zoom 16 the handler uses for a marker placed from coordinates.
                int zoomLevel = 16;
                mapView.animateCamera(CameraUpdateFactory.newLatLngZoom( startPoint, zoomLevel));
            }
        } catch (Exception e) {
            // Any failure, such as a null map, is shown to the user instead of propagating.
            ExceptionUtil.showErrorInfo(this, e.getMessage());
        }
    }

    /*send result to on activity result of the calling activity*/
    public void sendResult() {

        Intent intent = new Intent();
        intent.putExtra("reference_location_address", mMarkerAdress);
        intent.putExtra("reference_location_latlong", mMarkerLatLong);
        // RESULT_OK is set even when the strings are empty, as after back.
        setResult(RESULT_OK, intent);
        finish();

    }

    /*Finishes once the landmark has been added*/
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {

        // After a landmark is saved, this screen closes without setting its own result.
        if ((requestCode == ADD_LANDMARK) && (resultCode == RESULT_OK))
            finish();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public BaseReferenceMapListener getCustomMapListener() {
        // A new listener is built on each call and stored on the handler, where
        // fetchLocationDetails reads it, so this must run first.
        mViewHandler.customMapListener = new ReferenceMapListener(this, mViewHandler.getMapView());
        mViewHandler.customMapListener.setMapMode(map_view);
        return mViewHandler.customMapListener;
    }

    @Override
    public void fetchLocationDetails() {

        // Moves the camera first, then repeats the same zero-to-default fallback for the lookup
        // point.
        zoomToCurrentLocation( latitude, longitude);

        double latitudeValue = latitude;
        double longitudeValue = longitude;

        if ((latitudeValue == 0) || (longitudeValue == 0)) {
            latitudeValue = DEFAULT_LOCATION_LATITUDE;
            longitudeValue = DEFAULT_LOCATION_LONGITUDE;
        }

        final LatLng latLng = new LatLng(latitudeValue, longitudeValue);
        // The mode picks the title and the flag given to the listener: true for reference mode,
        // false for nearby mode; any other map_view sets neither.
        if (map_view == REFERENCE_lOC_MODE) {
            mViewHandler.setActionbarTitle(getResources().getString(R.string.point_of_interest));
            mViewHandler.customMapListener.fetchLocationDetails(latLng, true);
        } else if (map_view == lOCATE_NEAR_BY_MODE) {
            mViewHandler.setActionbarTitle(getResources().getString(R.string.add_landmark));
            mViewHandler.customMapListener.fetchLocationDetails(latLng, false);
        }

    }
}

/*
 * Abstract base for handling marker clicks, map clicks and long clicks on a Google map, holding
 * the activity, map, place provider, URL and details parser as protected fields, each null until
 * set.
 */
package com.welvavex.fsm.supervisor.listener;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.welvavex.fsm.supervisor.map.PlaceJSONParser;
import com.welvavex.fsm.supervisor.map.PlaceProvider;

/**
 * Base class for listeners on reference map
 */
public abstract class BaseReferenceMapListener implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
    protected Activity mActivity = null;
    protected GoogleMap mMap = null;
    protected PlaceProvider mPlaceProvider = null;
    protected String mUrl = null;
    protected PlaceJSONParser mDetailsParser = null;
}

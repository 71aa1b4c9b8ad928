/*
 * Handles taps on the map screen: every tap and marker tap hides the soft keyboard, a plain tap
 * clears the map and in mode 0 looks up the tapped point, and a long press in mode 1 looks it up
 * without clearing. fetchLocationDetails builds a reverse-geocode URL, downloads and parses it on
 * a worker thread, and passes the parsed map to the view handler's addMarker with a flag telling
 * which gesture caused it. The URL, parser and provider fields come from the base class and are
 * replaced on each fetch, and the activity must be a MapActivity.
 */
package com.welvavex.fsm.supervisor.listener;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.MapActivity;
import com.welvavex.fsm.supervisor.map.PlaceJSONParser;
import com.welvavex.fsm.supervisor.map.PlaceProvider;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceMapListener extends BaseReferenceMapListener implements
		GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
		GoogleMap.OnMapLongClickListener {

	/**
	 * Stays -1 until setMapMode is called; with -1 neither a tap nor a long press triggers a
	 * lookup.
	 */
	private int mapView = -1;

	public ReferenceMapListener(Activity activity, GoogleMap map) {
		mActivity = activity;
		mMap = map;
	}

	public void setMapMode(int mapMode) {
		mapView = mapMode;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		((MapActivity) mActivity).hideSoftKeyboard();
		// Returning false leaves the map's default marker handling in place, which centres the
		// marker and opens its info window.
		return false;
	}

	@Override
	public void onMapClick(LatLng point) {
		((MapActivity) mActivity).hideSoftKeyboard();
		// Clearing happens in every mode, so in mode 1 a plain tap removes all markers and adds
		// none.
		mMap.clear();
		if (mapView == 0) {
			fetchLocationDetails(point, true);
		}
	}

	@Override
	public void onMapLongClick(LatLng point) {
		if (mapView == 1) {
			fetchLocationDetails(point, false);
		}
	}

	public void fetchLocationDetails(final LatLng point,
			final boolean isFromRefLocation) {
		// For a point at 12.5, 77.25 the query part is latlng=12.5,77.25&sensor=false.
		mUrl = "http://maps.google.com/maps/api/geocode/json?latlng="
				+ point.latitude + "," + point.longitude + "&sensor=false";
		mDetailsParser = new PlaceJSONParser();
		mPlaceProvider = new PlaceProvider();
		mPlaceProvider.setmContext(mActivity);
		// Download and parsing run off the UI thread. Only addMarker is posted back to it. On an
		// IO or JSON error the error is logged, a short message is shown and no marker is added.
		new Thread() {
			public void run() {
				try {

					String data = mPlaceProvider.downloadUrl(mUrl);
					JSONObject response = new JSONObject(data);

					final HashMap detailsList = mDetailsParser
							.parseLocationInfo(response);

					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((MapActivity) mActivity).mViewHandler.addMarker(
									detailsList, isFromRefLocation);
						}
					});

				} catch (IOException e) {
					e.printStackTrace();
					showFetchError();
				} catch (JSONException e) {
					e.printStackTrace();
					showFetchError();
				}
			};
		}.start();

	}

	/**
	 * Called from the worker thread, so the toast is posted to the UI thread.
	 */
	private void showFetchError() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, R.string.unable_to_fetch_location_details,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}

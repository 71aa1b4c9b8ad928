/*
 * Shows an alert's location on a Google map, optionally with landmark circles supplied by the host
 * activity. onActivityCreated puts a fresh SupportMapFragment into the map container and, on the
 * UI thread, requests the map asynchronously. onMapReady stores the map, clears it, configures its
 * UI, asks the host for landmarks through setUpLandmarkDetInFragment when enabled, and starts
 * geocoding the alert address. Geocoding downloads and parses on a background thread, then posts
 * the marker and camera move back to the UI thread. mMap stays null until onMapReady, so the
 * drawing code checks it before use.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.listener.AlertsMapListener;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.fsm.supervisor.map.MapWrapperLayout;
import com.welvavex.fsm.supervisor.map.PlaceJSONParser;
import com.welvavex.fsm.supervisor.map.PlaceProvider;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.io.IOException;
import java.util.ArrayList;

public class AlertsMapFragment extends Fragment implements AlertsMapListener, OnMapReadyCallback {

	private View page;
	private GoogleMap mMap;
	protected MapWrapperLayout mapWrapperLayout;
	/**
	 * Shape code that loadLandmarkInMap draws; landmarks with any other shape type are skipped.
	 */
	private static final int CIRCLE_SHAPE = 1;
	private View mProgressFormView;
	ArrayList<Landmark> landmarkLst;
	private static final String ALERT_ADDRESS = "alert_address";
	private static final String ALERT_VALUE = "alert_value";
	private static final String DISPLAY_LANDMARKS = "display_landmarks";
	
	private String alertAdress;
	private String  alertValue;
	
	
	/**
	 * Set from the arguments; when true, landmarks are requested and the alert marker icon depends
	 * on alertValue.
	 */
	private boolean isLandmarksToBeDsiplayed = false;
	private PlaceProvider mPlaceProvider = null;
	private String mUrl = null;
	private PlaceJSONParser mDetailsParser = null;
	
	private IAlertsMapFragmentInterface mListener;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (IAlertsMapFragmentInterface) activity;
			// Asks the activity to rebuild its options menu when this fragment attaches.
			getActivity().invalidateOptionsMenu();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IAlertsMapFragmentInterface");
		}
	}
	
	
	/**
	 * Packs the address, the landmark flag and the alert value into the arguments bundle that
	 * onCreate reads back.
	 */
	public static AlertsMapFragment init(String alertAddress, boolean isLandmarksToBeDsiplayed,  String alertValue) {
		AlertsMapFragment alertsMapFragment = new AlertsMapFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ALERT_ADDRESS, alertAddress);
		bundle.putBoolean(DISPLAY_LANDMARKS, isLandmarksToBeDsiplayed);
		bundle.putString(ALERT_VALUE, alertValue);
		alertsMapFragment.setArguments(bundle);
		return alertsMapFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each value has a fallback for a fragment created without arguments: an empty address,
		// which later skips geocoding, no landmarks, and an empty alert value.
		alertAdress =  getArguments() != null ? 
				(String) getArguments().getSerializable(ALERT_ADDRESS)
				: new String();
		isLandmarksToBeDsiplayed = getArguments() != null ? 
				getArguments().getBoolean(DISPLAY_LANDMARKS)
				: false;
		alertValue =  getArguments() != null ? 
			(String) getArguments().getSerializable(ALERT_VALUE)
			: new String();
			
		}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		page = inflater.inflate(R.layout.fragment_map_screen, null);

		// google Play availability check
		int error_code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		// Unavailability is only logged; view creation carries on regardless.
		if (error_code != ConnectionResult.SUCCESS) {
			// Google Play Services is not available.
			System.out.println("Google Play service is not available (status=" + error_code + ")");
		}

		mProgressFormView = page.findViewById(R.id.map_screen_progress);
		// The button starts hidden; its click handler below stays attached.
		page.findViewById(R.id.myLocationButton).setVisibility(View.INVISIBLE);

		// zoom to the current location when the button is clicked
		page.findViewById(R.id.myLocationButton).setOnClickListener(

				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						zoomToCurrentLocation(getActivity());
					}
				});

		return page;
	}
	
	/**
	 * Works on mMap, which onMapReady sets just before calling this.
	 */
	private void initializeMapData(GoogleMap googleMap) {
		showProgress(true);
		
		// Clearing first removes markers and circles from an earlier initialisation, so they are
		// not drawn twice.
		mMap.clear();
		// Create the instance of wrapper layout
		mapWrapperLayout = (MapWrapperLayout) page.findViewById(R.id.map_relative_layout);
		// The 59 dp value is converted to pixels for the screen density before the wrapper
		// receives it.
		mapWrapperLayout.init(mMap, Utils.getPixelsFromDp(getActivity(), 59));
		
		// disable map UI zoom controls
		mMap.getUiSettings().setZoomControlsEnabled(false);
		
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		// adding the landmark is on map
		if (isLandmarksToBeDsiplayed == true) {
			// If the host replies through loadLandmarkOnMap, mMap is already set, so the circles
			// are drawn at once.
			mListener.setUpLandmarkDetInFragment();
		}
		
		if (alertAdress.equals("") == false) {
			fetchLocationDetails();
		}
		// Hides the progress view while the geocoding thread may still be running; its UI runnable
		// shows the view again and hides it after moving the camera.
		showProgress(false);
	}
	
	
	private void initializeGoogleMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
		// getMapAsync must be called on the main thread; the map is delivered to onMapReady.
		mapFragment.getMapAsync(this);
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		initializeMapData(mMap);
		loadLandmarkInMap(landmarkLst);
	}
	
	@Override
	public void loadLandmarkOnMap(ArrayList<Landmark> landmarkLst) {
		// adding the landmark is on map
		if (mMap == null) {
			// Before the map exists, this only starts loading it, and drawing then happens in
			// onMapReady.
			initializeGoogleMap();
		} else {
			loadLandmarkInMap(landmarkLst);
		}
	}
	
	/**
	 * Draws the circle shaped landmarks on the map.
	 */
	 public void loadLandmarkInMap(ArrayList<Landmark> landmarkLst) {
		 // A null list is ignored, and an empty one draws nothing.
		 if (landmarkLst == null) {
			 return;
		 }
		 if (landmarkLst != null && landmarkLst.size() != 0) {
			 for (Landmark landmark : landmarkLst) {
				 if (landmark.getShape_type() == CIRCLE_SHAPE) {
					 // Each circle is centred on the landmark's latitude and longitude, with its
					 // radius in metres and a blue outline 5 pixels wide.
					 CircleOptions circleOptions = new CircleOptions()
				 	.center(new LatLng(Double.valueOf(landmark.getLatitude()), Double.valueOf(landmark.getLongitude())))
				 	.radius(landmark.getRadius()).fillColor(0x55155BF3).strokeColor(Color.BLUE).strokeWidth(5);
					 // Circles are added only once the map is ready.
					 if (mMap != null) {
						 mMap.addCircle(circleOptions);
					 }
				 
				 }
			 }
		 }
	}

	/*
	 * Responsible for zooming in on current position
	 */
	private void zoomToCurrentLocation(Context mContext) {
		Location cLocation =SupervisorLocationManager.getInstance(mContext).getCurrentLocation();
				
		// Both coordinates stay 0.0 when no location is known; the check below treats a zero in
		// either coordinate as no location.
		double latitude = 0.0;
		double longitude = 0.0;
		if (cLocation != null) {
			latitude = cLocation.getLatitude();
			longitude = cLocation.getLongitude();
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		// With a location and a ready map, a current-location marker is added and the camera zooms
		// to level 16 on it; otherwise a GPS alert is shown.
		if (latitude != 0.0 && longitude != 0.0 && mMap != null) {
			Marker curLocationMrkr = mMap.addMarker(new MarkerOptions()
					.position(new LatLng(latitude, longitude)));
			// current location marker
			curLocationMrkr.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_current_location));
			curLocationMrkr.setTitle(getActivity().getResources().getString(R.string.my_location));
			builder.include(curLocationMrkr.getPosition());
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(curLocationMrkr.getPosition(), 16.0f));
		} else {
			Utils.showGpsConnectionAlert(getActivity());
		}
	}
	
	
	private void showProgress(boolean show) {
		if (show) {
			mProgressFormView.setVisibility(View.VISIBLE);
		} else {
			mProgressFormView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final SupportMapFragment mapFragment = (SupportMapFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
		// A fresh map fragment replaces whatever is in the map container.
		final SupportMapFragment newMapFragment = SupportMapFragment.newInstance();
		
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.mapFragment, newMapFragment);
        // The replace is committed only while the activity is not finishing.
        if(!getActivity().isFinishing()) {    
            fragmentTransaction.commit();
        }
        // The thread only posts work back to the UI thread, where the progress view is changed and
        // getMapAsync is called.
        Thread locationFetchThread = new Thread() {
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	showProgress(true);
                    	initializeGoogleMap();
                    }
                });
            }
        }; locationFetchThread.start();
	}

	/**
	 * fetch location details 
	 */
	private void fetchLocationDetails() {
		// The address goes through ServiceHelper.convertURL before it is appended to the geocoding
		// request as the address parameter.
		mUrl = "http://maps.google.com/maps/api/geocode/json?address="
				+ ServiceHelper.convertURL(alertAdress) + "&sensor=false";
		mDetailsParser = new PlaceJSONParser();
		mPlaceProvider = new PlaceProvider();
		mPlaceProvider.setmContext(getActivity());
		showProgress(true);
		// The download and parsing run off the UI thread; the map is touched only inside the
		// runnable posted back with runOnUiThread.
		Thread locationFetchThread = new Thread() {
            public void run() {
                try {
						String data = mPlaceProvider.downloadUrl(mUrl);
						String latlongS = mDetailsParser.parseGeocodeLocationInfo(data);
						// The parser's result is split on ';', with the first part used as
						// latitude and the second as longitude.
						final String[] latlong = latlongS.split(";");
						getActivity().runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                    	showProgress(true);
		                    	if (mMap != null) {
		        					Marker marker = mMap.addMarker(new MarkerOptions()
		        					.position(new LatLng(Double.valueOf(latlong[0]), Double.valueOf(latlong[1]))));
		        					// With landmarks shown, alert values "Departure" and "Arrival"
		        					// (in any case) get their own icons; every other value, and
		        					// every alert when landmarks are off, uses the default icon.
		        					if (isLandmarksToBeDsiplayed) {
			        					if (alertValue.equalsIgnoreCase("Departure")) {
			        						marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_alert_departure));
			        					} else if (alertValue.equalsIgnoreCase("Arrival")) {
			        						marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_alert_arrival));
			        					} else {
			        						marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_alert_default));
			        					}
		        					} else {
		        						marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_alert_default));
		        					}
		        					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16.0f));
		        					showProgress(false);
		        				}
		                    }
		                });
					} catch (IOException e1) {
						// Download or parse failures are only printed, and no marker is added.
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
            }
		}; 
		locationFetchThread.start();
		
	}

	
	/**
	 * Implemented by the host activity, as checked in onAttach; initializeMapData calls it when
	 * landmarks are to be shown.
	 */
	public interface IAlertsMapFragmentInterface {
		
		public void setUpLandmarkDetInFragment();
	}
}

package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.listener.BaseReferenceMapListener;
import com.welvavex.fsm.supervisor.listener.IReferenceLocationMapListener;
import com.welvavex.fsm.supervisor.listener.OnInfoWindowAdapter;
import com.welvavex.fsm.supervisor.map.MapWrapperLayout;

/**
 * ReferenceLocationMapFragment Class for loads Google Map
 */
public class ReferenceLocationMapFragment extends Fragment implements IReferenceLocationMapListener, OnMapReadyCallback{

	/**
	 * Set in initializeMapData from the activity and null until the map is ready. The same object
	 * handles marker clicks, map clicks and long clicks.
	 */
	public BaseReferenceMapListener 	mRefMapListener	= null;
	
	private IReferenceLocationMap 	callback;
	private GoogleMap				mMap;
	private MapWrapperLayout		mapWrapperLayout;
	private Activity				mActivity;
	private View					view;
	private View					mProgressFormView;
	
	/**
	 * The activity must implement IReferenceLocationMap.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (IReferenceLocationMap) activity;
		}
		catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement IReferenceLocationMap");
		}
	}
	
	/**
	 * Inflates Map Screen Fragment.
	 * @return The View for the fragment's UI, or null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_map_screen, container, false);
		mActivity = getActivity();
		
		// An unavailable Play services status is only logged; the fragment carries on building its
		// view.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (status != ConnectionResult.SUCCESS) {
        	System.out.println("Google Play service is not available (status=" + status + ")");
        }

		mProgressFormView = view.findViewById(R.id.map_screen_progress);
		
		// Hide the Current Location button
		View mCurrentLocationButton = view.findViewById(R.id.myLocationButton);
		mCurrentLocationButton.setVisibility(View.GONE);
		
		return view;
	}

	/**
	 * Sets up the Google Map listeners, UI settings and info window adapter.
	 * @param map Instance of GoogleMap
	 */
	private void initializeMapData(GoogleMap map) {
		mMap = map;
		// Clears any existing markers and shapes before the listeners and adapter are set.
		mMap.clear();
		
		// MapWrapperLayout initialization
        // 59 - InfoWindow bottom offset
        mapWrapperLayout = (MapWrapperLayout) view.findViewById(R.id.map_relative_layout);
        // The 59 dp info window bottom offset is converted to pixels; at density 2.0 that gives
        // 118 px.
        mapWrapperLayout.init(mMap, Utils.getPixelsFromDp(mActivity, 59));
		
		//Implementation of On Map Click and Long Click Listeners  		
		mRefMapListener = callback.getCustomMapListener();
  		mMap.setOnMarkerClickListener(mRefMapListener);
  		mMap.setOnMapClickListener(mRefMapListener);
  		mMap.setOnMapLongClickListener(mRefMapListener);

		//Setting some UI elements.
  		mMap.getUiSettings().setZoomControlsEnabled(false);
  		mMap.getUiSettings().setMyLocationButtonEnabled(false);
  		
  		
        // Setting a custom info window adapter for the Google map.
        OnInfoWindowAdapter onInfoWindowAdapter =  new OnInfoWindowAdapter(this, mapWrapperLayout);
        mMap.setInfoWindowAdapter(onInfoWindowAdapter);
  		
  		// Location details are requested only once the map is ready, so getMapView returns a
  		// non-null map while they load.
  		callback.fetchLocationDetails();
  		showProgress(false);
	}
	
	/**
	 * Invokes Asynchronous ly while Loading of Google Map
	 */
	private void initializeGoogleMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
																	.findFragmentById(R.id.mapFragment);
		mapFragment.getMapAsync(this);
		
	}
	/**
	 * Called when the Google Map is ready.
	 * @param map Instance of GoogleMap
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		initializeMapData(map);
	}
	
	public void showProgress(boolean visibilityStatus){
		if (visibilityStatus){
			mProgressFormView.setVisibility(View.VISIBLE);
		}
		else{
			mProgressFormView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Invokes only ones when Activity Created
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		SupportMapFragment f = (SupportMapFragment) getActivity().getSupportFragmentManager()
																	.findFragmentById(R.id.mapFragment);
		
		// A fresh SupportMapFragment replaces whatever sits in R.id.mapFragment. The commit is
		// skipped while the activity is finishing.
		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.mapFragment, mapFragment);
		if (!mActivity.isFinishing()) {
			transaction.commit();
		}
		
		// runOnUiThread called from a background thread posts the runnable. It therefore runs
		// after this callback returns, queued behind the transaction committed above, so
		// findFragmentById can return the new map fragment.
		new Thread() {
		    public void run() {
		        getActivity().runOnUiThread(new Runnable() {
		             public void run() {
		            	 showProgress(true);
		            	 initializeGoogleMap();
		             }
		        });
		    }
		}.start();
	}

	/**
	 * Returns the GoogleMap instance.
	 * @return The GoogleMap, or null.
	 */
	@Override
	public GoogleMap getMapView() {
		// Null until onMapReady has run.
		return mMap;
	}
	
	/**
	 * Declared callback calls to Activity 
	 */
	public interface IReferenceLocationMap {
		public BaseReferenceMapListener getCustomMapListener();
		public void fetchLocationDetails();
	}
}

/*
 * Keeps one process-wide holder for the latest device location, fed by the fused location
 * provider. getInstance builds that instance. The constructor sets up a fused client and a
 * high-accuracy request only when Play services report success; otherwise it shows a toast with
 * the error code. getConnectedToServices registers a callback whose results pass through
 * onLocationChanged into mLastLocation, which getCurrentLocation reads back, and
 * getDisconnectedToServices removes that callback. The GPS helpers query the platform
 * LocationManager separately.
 */
package com.welvavex.fsm.supervisor.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.PermissionUtil;

public final class SupervisorLocationManager implements LocationListener
{
	private final String mTAG = "SupervisorLocationManager";
	
	private FusedLocationProviderClient locationclient;
	private LocationRequest locationrequest;
	private static SupervisorLocationManager mLocationManager = null;
	private LocationManager locMgr=null;
	/**
	 * Null until the first non-null fix arrives; it is not cleared when updates are removed, so it
	 * can hold an old fix.
	 */
	private Location mLastLocation= null; 
	
	/**
	 * The same callback instance is passed to requestLocationUpdates and removeLocationUpdates,
	 * because removal matches by callback.
	 */
	private LocationCallback locationCallback= new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			super.onLocationResult(locationResult);
			Location loc = locationResult.getLastLocation();
			SupervisorLocationManager.this.onLocationChanged(loc);
		}
	};

	private SupervisorLocationManager(Context context)
	{
		locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		int isServiceAvail = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (isServiceAvail==ConnectionResult.SUCCESS)
		{
			this.locationclient = getFusedLocationProviderClient();
			locationrequest  = LocationRequest.create();
			locationrequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// 10000 ms, so updates are requested about every 10 seconds.
			locationrequest.setInterval(10000);

		}
		else 
		{
			CharSequence errorText = "Google Play Service Error " +  isServiceAvail;
			Toast toast = Toast.makeText(context, errorText,Toast.LENGTH_LONG);
			toast.show();		
		}
	}

	/**
	 * May return null before any fix has been received.
	 */
	public Location getCurrentLocation()
	{
		return mLastLocation;
	}
	
	@NonNull
	private FusedLocationProviderClient getFusedLocationProviderClient() {
		// Created lazily from the application context rather than the context passed to
		// getInstance.
		if(locationclient==null)
			locationclient =   LocationServices.getFusedLocationProviderClient(ApplicationContextProvider.getContext());
		return locationclient;

	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; the context is used
	 * only on the first call and ignored afterwards.
	 */
	public synchronized static SupervisorLocationManager getInstance(Context context)
	{
		if (mLocationManager == null)
		{
			mLocationManager = new SupervisorLocationManager(context);
		}
		return mLocationManager;
	}
	public boolean isGPSProviderEnabled()
	{
		return locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * True only when both coarse and fine permissions are granted and the platform reports a GPS
	 * provider; lacking either permission gives false even on a device with GPS.
	 */
	public boolean isGPSProviderAvailableOnDevice()
	{
		LocationProvider provider = null;
		boolean isAvailable = false;
		boolean coarsePermission = PermissionUtil.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
		boolean finePermission = PermissionUtil.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
		if(coarsePermission && finePermission)
			provider = locMgr.getProvider(LocationManager.GPS_PROVIDER);
		if(provider!=null)
			isAvailable = true;
		return isAvailable;
	}

	@Override
	public void onLocationChanged(Location location) 
	{
		// Null results are ignored, so the previous fix is kept.
		if(location!=null)
		{
			mLastLocation=location;
			Log.printLog(Constants.isLogger, 1, mTAG, "new location obtained from google services");
		}
	}
	void registerForLocationUpdates() {
		FusedLocationProviderClient fusedlocationclient=getFusedLocationProviderClient();
		// When the Play services check failed in the constructor, locationrequest is null and a
		// default request is used, with the client created lazily here.
		LocationRequest locationRequest=locationrequest!=null ? locationrequest : LocationRequest.create();
		// Callbacks are delivered on the calling thread's looper, so this should be called from a
		// thread that has one, such as the main thread.
		final Looper locationLooper=Looper.myLooper();
		// Registration proceeds if either fine or coarse permission is granted; it is skipped only
		// when both are missing.
		if (ActivityCompat.checkSelfPermission(ApplicationContextProvider.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ApplicationContextProvider.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// No location permission granted; skip registering.
			return ;
		}
		fusedlocationclient.requestLocationUpdates(locationRequest, locationCallback, locationLooper);
	}

	public void getConnectedToServices()
	{
		registerForLocationUpdates();
	}

	public void getDisconnectedToServices()
	{
			unregisterForLocationUpdates();
	}

	void unregisterForLocationUpdates() {
		// The client is null when the constructor's Play services check failed and registration
		// never ran; removal is then skipped.
		if(locationclient!=null)
		{
			locationclient.removeLocationUpdates(locationCallback);
		}
	}
}

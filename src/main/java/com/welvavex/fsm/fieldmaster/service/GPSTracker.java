package com.welvavex.fsm.fieldmaster.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/** Keeps the latest device position from the GPS and network providers of LocationManager. */
public class GPSTracker implements LocationListener {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static GPSTracker instance;
    private volatile Location location;
    private boolean tracking;

    public static synchronized GPSTracker getInstance() {
        if (instance == null) instance = new GPSTracker();
        return instance;
    }

    private LocationManager manager() {
        return (LocationManager) ApplicationContextProvider.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized void startTracking() {
        if (tracking) return;
        for (String provider : PROVIDERS) {
            try {
                if (manager().isProviderEnabled(provider)) {
                    manager().requestLocationUpdates(provider, 10000, 10, this, Looper.getMainLooper());
                    tracking = true;
                }
            } catch (RuntimeException e) { // no permission or no such provider
                e.printStackTrace();
            }
        }
        refreshFromLastKnown();
    }

    public synchronized void stopTracking() {
        manager().removeUpdates(this);
        tracking = false;
    }

    private void refreshFromLastKnown() {
        for (String provider : PROVIDERS) {
            try {
                Location last = manager().getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) location = last;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public double getLatitude() {
        Location l = location;
        return l == null ? 0 : l.getLatitude();
    }

    public double getLongitude() {
        Location l = location;
        return l == null ? 0 : l.getLongitude();
    }

    /** LOCATION_AVAILABLE, LOCATION_SERVICE_NOT_ENABLED, WAITING_FOR_LOCATION_RETRY or LOCATION_NOT_AVAILABLE. */
    public String getLocationStatus() {
        if (location == null) refreshFromLastKnown();
        if (location != null) return "LOCATION_AVAILABLE";
        boolean enabled = false;
        for (String provider : PROVIDERS) {
            try {
                enabled |= manager().isProviderEnabled(provider);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (!enabled) return "LOCATION_SERVICE_NOT_ENABLED";
        return tracking ? "WAITING_FOR_LOCATION_RETRY" : "LOCATION_NOT_AVAILABLE";
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

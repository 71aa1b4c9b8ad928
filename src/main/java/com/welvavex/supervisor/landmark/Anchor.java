package com.welvavex.supervisor.landmark;

/**
 * A landmark's anchor or corner point.
 */
public class Anchor {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

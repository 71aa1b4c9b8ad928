/*
 * Holds one latitude and longitude pair, both 0.0 until set; AddLandmark uses it for anchor and
 * for each entry of points.
 */
package com.welvavex.supervisor.landmark.to;

/**
 * A point of an added landmark.
 */
public class AddLandmarkAnchor {
    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

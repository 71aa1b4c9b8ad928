/*
 * Holds one point with nullable latitude and longitude, and ranks points by distance to a single
 * current position kept in static fields that all instances share.
 */
package com.welvavex.supervisor.employee.db;

/**
 * Entity mapped to table "LOCATION".
 */
public class Location {

    private Long id;
    /**
     * Only the no-argument constructor keeps these 0.0 defaults; the full constructor may store
     * null.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;

    public Location() {
    }

    public Location(Long id, Double latitude, Double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Both start at 0.0, so getDistance measures from (0, 0) until setCurrentLocation runs.
     */
    private static double curLatitude, curLongitude;

    /** Plane distance in degrees to the point given to setCurrentLocation; good for ranking only. */
    public double getDistance() {
        // A null coordinate counts as 0; from current (1, 1), the point (4, 5) gives dLat 3, dLon
        // 4 and distance 5.
        double dLat = (latitude == null ? 0 : latitude) - curLatitude, dLon = (longitude == null ? 0 : longitude) - curLongitude;
        return Math.sqrt(dLat * dLat + dLon * dLon);
    }

    public static void setCurrentLocation(double latitude, double longitude) {
        curLatitude = latitude;
        curLongitude = longitude;
    }

}

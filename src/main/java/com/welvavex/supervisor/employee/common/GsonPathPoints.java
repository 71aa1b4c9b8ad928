package com.welvavex.supervisor.employee.common;

/**
 * One point of getMobilePath's mobilePaths[0].pathPoints. gmTime is "yyyy-MM-dd HH:mm:ss" GMT;
 * a point without speed is a stop.
 */
public class GsonPathPoints {
    private double latitude;
    private double longitude;
    private String gmTime;
    private Double speed;
    private String street;
    private String city;
    private String description;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getGmTime() {
        return gmTime;
    }

    public Double getSpeed() {
        return speed;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }
}

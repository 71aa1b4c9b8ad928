/*
 * Carries the address parts of a landmark to add as six strings set through setters; each stays
 * null until set, and the object is reached through AddLandmark's address field when that is
 * serialized.
 */
package com.welvavex.supervisor.landmark.to;

/**
 * The address part of an added landmark.
 */
public class AddLandmarkAddress {
    private String city;
    private String code;
    private String country;
    private String countryCode;
    private String state;
    private String streetAddress;

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }
}

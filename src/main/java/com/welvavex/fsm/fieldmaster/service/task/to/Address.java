/*
 * Holds a task site's postal address and its coordinates, and carries them between Android
 * components as a Parcelable. The private Parcel constructor reads seven strings and then two
 * doubles, in exactly the order writeToParcel writes them.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task's site address as the server sends it (JSON keys are the field names).
 */
public class Address implements Parcelable {
    private String streetAddress;
    private String city;
    private String code;
    private String county;
    private String country;
    private String state;
    private String countryCode;
    /**
     * The coordinates are primitive doubles, so an address built without them reads 0.0 instead of
     * null.
     */
    private double locationLat;
    private double locationLong;

    public Address() {
    }

    /**
     * Reads must follow writeToParcel's order field for field; a single swap would shift every
     * later value into the wrong field.
     */
    private Address(Parcel in) {
        streetAddress = in.readString();
        city = in.readString();
        code = in.readString();
        county = in.readString();
        country = in.readString();
        state = in.readString();
        countryCode = in.readString();
        locationLat = in.readDouble();
        locationLong = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streetAddress);
        dest.writeString(city);
        dest.writeString(code);
        dest.writeString(county);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(countryCode);
        dest.writeDouble(locationLat);
        dest.writeDouble(locationLong);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild Address objects, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * The getters have no setters to match, so only deserialization or a Parcel fills these
     * fields.
     */
    public String getStreetAddress() {
        return streetAddress;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getCounty() {
        return county;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public double getLocationLong() {
        return locationLong;
    }
}

/*
 * Holds a postal address as six separate strings and parcels them in a fixed order. Unlike the
 * task Address class, it has setters, so callers can fill it field by field before passing it on.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A postal address to forward-geocode.
 */
public class AddressForTask implements Parcelable {
    private String street;
    private String city;
    private String postalCode;
    /**
     * region1 and region2 are two separate region levels kept as distinct strings; neither is
     * derived from the other.
     */
    private String region1;
    private String region2;
    private String countryCode;

    public AddressForTask() {
    }

    /**
     * The constructor is protected rather than private, so subclasses can reuse this
     * parcel-reading order. The order must match writeToParcel: street, city, postal code,
     * region1, region2, country code.
     */
    protected AddressForTask(Parcel in) {
        street = in.readString();
        city = in.readString();
        postalCode = in.readString();
        region1 = in.readString();
        region2 = in.readString();
        countryCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is the contract for the Parcel constructor above; change both together.
        out.writeString(street);
        out.writeString(city);
        out.writeString(postalCode);
        out.writeString(region1);
        out.writeString(region2);
        out.writeString(countryCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressForTask> CREATOR = new Creator<AddressForTask>() {
        public AddressForTask createFromParcel(Parcel in) {
            return new AddressForTask(in);
        }

        public AddressForTask[] newArray(int size) {
            return new AddressForTask[size];
        }
    };

    public String getStreet() {
        return street;
    }

    /**
     * Each setter replaces one field in place, and a null value is stored as given.
     */
    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getRegion1() {
        return region1;
    }

    public void setRegion1(String region1) {
        this.region1 = region1;
    }

    public String getRegion2() {
        return region2;
    }

    public void setRegion2(String region2) {
        this.region2 = region2;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}

/*
 * A task address, with fields filled by name from the task details JSON and read only through
 * getters. It can be passed as a Parcel: writeToParcel writes the twelve strings, then the arrival
 * DateTime, then the three Doubles, and the Parcel constructor reads them back in the same order.
 */
package com.welvavex.supervisor.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task address as the task details call returns it; the JSON keys are the field names.
 */
public class Address implements Parcelable {
    private String addressNumber;
    private String addressType;
    private String city;
    private String code;
    private String country;
    private String countryCode;
    private String county;
    private String crossStreetName;
    private String houseNoOrName;
    private String postArea;
    private String state;
    private String streetAddress;
    private DateTime expectedArrivalDt;
    /**
     * These three are boxed, so a value missing from the JSON stays null instead of becoming 0.0.
     */
    private Double locationLat;
    private Double locationLong;
    private Double travelDistance;

    public Address() {
    }

    /**
     * Reads must follow writeToParcel field by field; a swap between two strings would shift
     * values silently without any error.
     */
    protected Address(Parcel in) {
        addressNumber = in.readString();
        addressType = in.readString();
        city = in.readString();
        code = in.readString();
        country = in.readString();
        countryCode = in.readString();
        county = in.readString();
        crossStreetName = in.readString();
        houseNoOrName = in.readString();
        postArea = in.readString();
        state = in.readString();
        streetAddress = in.readString();
        // DateTime's class loader lets the Parcel find DateTime.CREATOR, and a null arrival time
        // written by writeParcelable comes back as null.
        expectedArrivalDt = in.readParcelable(DateTime.class.getClassLoader());
        // readValue returns the type writeValue recorded, so a null Double round-trips as null,
        // which writeDouble could not do.
        locationLat = (Double) in.readValue(null);
        locationLong = (Double) in.readValue(null);
        travelDistance = (Double) in.readValue(null);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(addressNumber);
        out.writeString(addressType);
        out.writeString(city);
        out.writeString(code);
        out.writeString(country);
        out.writeString(countryCode);
        out.writeString(county);
        out.writeString(crossStreetName);
        out.writeString(houseNoOrName);
        out.writeString(postArea);
        out.writeString(state);
        out.writeString(streetAddress);
        // writeParcelable records DateTime's class name before calling DateTime.writeToParcel,
        // which is what allows readParcelable to rebuild it.
        out.writeParcelable(expectedArrivalDt, flags);
        out.writeValue(locationLat);
        out.writeValue(locationLong);
        out.writeValue(travelDistance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls CREATOR to rebuild an Address from a Parcel and to create typed arrays of it.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public String getAddressNumber() {
        return addressNumber;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCounty() {
        return county;
    }

    public String getCrossStreetName() {
        return crossStreetName;
    }

    public String getHouseNoOrName() {
        return houseNoOrName;
    }

    public String getPostArea() {
        return postArea;
    }

    public String getState() {
        return state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public DateTime getExpectedArrivalDt() {
        return expectedArrivalDt;
    }

    public Double getLocationLat() {
        return locationLat;
    }

    public Double getLocationLong() {
        return locationLong;
    }

    public Double getTravelDistance() {
        return travelDistance;
    }
}

/*
 * Holds an address (zip, street, state, city, country, county) and the last known latitude and
 * longitude, and makes them Parcelable. writeToParcel writes the six strings and then the two
 * doubles, and the Parcel constructor reads them back in that same order. A Parcel carries no
 * field names, so swapping any two adjacent string writes would silently move values between
 * fields.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

public class Measurements implements Parcelable{
    private String ZIP;
    private String STREET;
    private String STATE;
    private String CITY;
    private String COUNTRY;
    private String COUNTY;
    /**
     * Stored as primitives, so unlike the string fields the coordinates can never be null.
     */
    private double LAST_KNOWN_LOC_LAT;
    private double LAST_KNOWN_LOC_LONG;

    public double getLAST_KNOWN_LOC_LONG() {
        return LAST_KNOWN_LOC_LONG;
    }

    public void setLAST_KNOWN_LOC_LONG(double LAST_KNOWN_LOC_LONG) {
        this.LAST_KNOWN_LOC_LONG = LAST_KNOWN_LOC_LONG;
    }

    public double getLAST_KNOWN_LOC_LAT() {
        return LAST_KNOWN_LOC_LAT;
    }

    public void setLAST_KNOWN_LOC_LAT(double LAST_KNOWN_LOC_LAT) {
        this.LAST_KNOWN_LOC_LAT = LAST_KNOWN_LOC_LAT;
    }

    public String getCOUNTY() {
        return COUNTY;
    }

    public void setCOUNTY(String COUNTY) {
        this.COUNTY = COUNTY;
    }

    public String getCOUNTRY() {
        return COUNTRY;
    }

    public void setCOUNTRY(String COUNTRY) {
        this.COUNTRY = COUNTRY;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getSTREET() {
        return STREET;
    }

    public void setSTREET(String STREET) {
        this.STREET = STREET;
    }

    public String getZIP() {
        return ZIP;
    }

    public void setZIP(String ZIP) {
        this.ZIP = ZIP;
    }

    /**
     * Quotes the strings but not the coordinates; a null string prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "Measurements{" +
                "ZIP='" + ZIP + '\'' +
                ", STREET='" + STREET + '\'' +
                ", STATE='" + STATE + '\'' +
                ", CITY='" + CITY + '\'' +
                ", COUNTRY='" + COUNTRY + '\'' +
                ", COUNTY='" + COUNTY + '\'' +
                ", LAST_KNOWN_LOC_LAT=" + LAST_KNOWN_LOC_LAT +
                ", LAST_KNOWN_LOC_LONG=" + LAST_KNOWN_LOC_LONG +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags goes unused because no nested Parcelable is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ZIP);
        dest.writeString(STREET);
        dest.writeString(STATE);
        dest.writeString(CITY);
        dest.writeString(COUNTRY);
        dest.writeString(COUNTY);
        // writeDouble stores the full 64-bit value, so coordinates round-trip without precision
        // loss; for example, 51.5074 reads back as 51.5074.
        dest.writeDouble(LAST_KNOWN_LOC_LAT);
        dest.writeDouble(LAST_KNOWN_LOC_LONG);
    }
    /**
     * Rebuilds instances through the Parcel constructor below; Android finds this creator by the
     * field name CREATOR.
     */
    public static final Creator<Measurements> CREATOR = new Creator<Measurements>() {
        @Override
        public Measurements createFromParcel(Parcel in) {
            return new Measurements(in);
        }

        @Override
        public Measurements[] newArray(int size) {
            return new Measurements[size];
        }
    };

    public Measurements(Parcel parcel) {
        ZIP = parcel.readString();
        STREET = parcel.readString();
        STATE = parcel.readString();
        CITY = parcel.readString();
        COUNTRY = parcel.readString();
        COUNTY = parcel.readString();
        LAST_KNOWN_LOC_LAT = parcel.readDouble();
        LAST_KNOWN_LOC_LONG = parcel.readDouble();
    }

    /**
     * Leaves every string null and both coordinates 0.0 until the setters run.
     */
    public Measurements() {
    }
}

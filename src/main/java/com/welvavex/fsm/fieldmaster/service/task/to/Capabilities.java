/*
 * Holds a list of capability names and two last-updated timestamps, and carries them between
 * Android components by writing them to a Parcel and rebuilding them through CREATOR.
 * writeToParcel and the Parcel constructor must handle the three fields in the same order: GMT
 * string, long time, names array.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Capabilities implements Parcelable{
    private String lastUpdatedDateTimeGMT;
    /**
     * Has no accessor. It is only filled from a Parcel and written back to one, so an instance
     * built with the no-arg constructor keeps 0 here.
     */
    private long lastUpdatedDateTime;
    private String[] names;

    public String getLastUpdatedDateTimeGMT() {
        return lastUpdatedDateTimeGMT;
    }

    public void setLastUpdatedDateTimeGMT(String lastUpdatedDateTimeGMT) {
        this.lastUpdatedDateTimeGMT = lastUpdatedDateTimeGMT;
    }

    @Override
    public String toString() {
        return "Capabilities{" +
                "lastUpdatedDateTimeGMT=" + lastUpdatedDateTimeGMT +
                ", lastUpdatedDateTime=" + lastUpdatedDateTime +
                ", names=" + Arrays.toString(names) +
                '}';
    }

    public static final Creator<Capabilities> CREATOR = new Creator<Capabilities>() {
        @Override
        public Capabilities createFromParcel(Parcel in) {
            return new Capabilities(in);
        }

        @Override
        public Capabilities[] newArray(int size) {
            return new Capabilities[size];
        }
    };

    public Capabilities(Parcel parcel) {
        lastUpdatedDateTimeGMT = parcel.readString();
        lastUpdatedDateTime = parcel.readLong();
        // createStringArray gives null when a null array was written, so getNames may return null
        // rather than an empty array.
        names = parcel.createStringArray();
    }

    public Capabilities() {

    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastUpdatedDateTimeGMT);
        dest.writeLong(lastUpdatedDateTime);
        dest.writeStringArray(names);
    }
}

package com.welvavex.supervisor.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task date-time as the task details call returns it: utc in epoch seconds, the local text and
 * the time zone id. Gson fills it; a Parcel restores it through CREATOR.
 */
public class DateTime implements Parcelable{

    private String tzId;
    private long utc;
    private String local;

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public String getTzId() {
        return tzId;
    }

    public void setTzId(String tzId) {
        this.tzId = tzId;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    @Override
    public String toString() {
        return local + ", " + utc + " , " +tzId;
    }

    /**
     * The order is tzId, utc, local and must mirror writeToParcel exactly; changing it on one side
     * only shifts or swaps values without any error.
     */
    public DateTime(Parcel parcel) {
        tzId = parcel.readString();
        utc = parcel.readLong();
        local = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tzId);
        dest.writeLong(utc);
        dest.writeString(local);
    }

    public static final Parcelable.Creator<DateTime> CREATOR = new Parcelable.Creator<DateTime>() {
        @Override
        public DateTime createFromParcel(Parcel source) {
            return new DateTime(source);
        }

        @Override
        public DateTime[] newArray(int size) {
            return new DateTime[size];
        }
    };
}

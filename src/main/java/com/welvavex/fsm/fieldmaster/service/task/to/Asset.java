/*
 * Holds the name, serial number, make and model of the asset a task concerns. Parcel support
 * writes and reads the four strings in the same fixed order.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The asset a task is for.
 */
public class Asset implements Parcelable {
    private String name;
    private String serialNumber;
    private String make;
    private String model;

    public Asset() {
    }

    /**
     * The read order matches writeToParcel exactly: name, serial number, make, model.
     */
    private Asset(Parcel in) {
        name = in.readString();
        serialNumber = in.readString();
        make = in.readString();
        model = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(serialNumber);
        dest.writeString(make);
        dest.writeString(model);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds an Asset from a Parcel.
     */
    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };

    /**
     * Read-only accessors; no setter exists, so values come only from deserialization or a Parcel.
     */
    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }
}

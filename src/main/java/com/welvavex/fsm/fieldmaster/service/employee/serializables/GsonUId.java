/*
 * Holds an employee's email address as its only value and copies it through a Parcel as a single
 * string. Because there is just one value, writeToParcel and the constructor cannot drift out of
 * order, and null passes through as null.
 */
package com.welvavex.fsm.fieldmaster.service.employee.serializables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Serializable class for annotation properties/fields of UId.
 */

public class GsonUId implements Parcelable {

    /**
     * Email address of employee
     */
    String emailAdrs;

    public String getEmailAdrs() {
        return emailAdrs;
    }

    public void setEmailAdrs(String emailAdrs) {
        this.emailAdrs = emailAdrs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailAdrs);
    }

    public static final Creator<GsonUId> CREATOR = new Creator<GsonUId>() {
        @Override
        public GsonUId createFromParcel(Parcel source) {
            return new GsonUId(source);
        }

        @Override
        public GsonUId[] newArray(int size) {
            return new GsonUId[size];
        }
    };

    public GsonUId(Parcel source) {
        emailAdrs = source.readString();
    }

    public GsonUId() {}
}

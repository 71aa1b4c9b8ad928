package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A site's access time restriction; the code reads none of its fields, so none is kept.
 */
public class AccessTimeRestriction implements Parcelable {

    public AccessTimeRestriction() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccessTimeRestriction> CREATOR = new Creator<AccessTimeRestriction>() {
        @Override
        public AccessTimeRestriction createFromParcel(Parcel in) {
            return new AccessTimeRestriction();
        }

        @Override
        public AccessTimeRestriction[] newArray(int size) {
            return new AccessTimeRestriction[size];
        }
    };
}

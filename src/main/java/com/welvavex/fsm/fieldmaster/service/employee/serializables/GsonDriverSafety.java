/*
 * Holds one driver-safety result as an array of detail records plus one summary, and copies it
 * through an Android Parcel. writeToParcel writes the detail array first and the summary second,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * detail and summary classes handle their own contents through their own parcel code.
 */
package com.welvavex.fsm.fieldmaster.service.employee.serializables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Serializable class for annotation properties/fields of DriverSafety.
 */

public class GsonDriverSafety implements Parcelable {

    /**
     * Array of DriverSafetyDetail
     */
    private GsonDriverSafetyDetail[] detail;

    /**
     * DriverSafetySummary
     */
    private GsonDriverSafetySummary summary;

    public GsonDriverSafetyDetail[] getDetail() {
        return detail;
    }

    public void setDetail(GsonDriverSafetyDetail[] detail) {
        this.detail = detail;
    }

    public GsonDriverSafetySummary getSummary() {
        return summary;
    }

    public void setSummary(GsonDriverSafetySummary summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        // detail is an array, so it prints as its array type and identity hash, not as its
        // elements.
        return "DriverSafety{" +
                "detail=" +  detail +
                ", summary=" + summary +
                '}';
    }

    public static final Parcelable.Creator<GsonDriverSafety> CREATOR = new Parcelable.Creator<GsonDriverSafety>() {
        @Override
        public GsonDriverSafety createFromParcel(Parcel source) {
            return new GsonDriverSafety(source);
        }

        @Override
        public GsonDriverSafety[] newArray(int size) {
            return new GsonDriverSafety[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedArray writes the length and then each element through
        // GsonDriverSafetyDetail.writeToParcel, without class names. A null array is written as
        // length -1 and comes back as null.
        dest.writeTypedArray(detail, flags);
        // writeParcelable records the summary's class name before its contents. A null summary is
        // written as a marker and reads back as null.
        dest.writeParcelable(summary, flags);
    }

    public GsonDriverSafety(Parcel source) {
        // Reads must follow the write order exactly, because a Parcel is a flat stream with no
        // field names.
        detail = source.createTypedArray(GsonDriverSafetyDetail.CREATOR);
        summary = source.readParcelable(GsonDriverSafetySummary.class.getClassLoader());
    }

    public GsonDriverSafety() {}
}

/*
 * Wraps a single open map of summary values and copies it through a Parcel using the generic
 * tagged map encoding. writeToParcel and the Parcel constructor each handle only that one map, so
 * a null map stays null across the trip.
 */
package com.welvavex.fsm.fieldmaster.service.employee.serializables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Serializable class for annotation properties/fields of DriverSafetySummary.
 */

public class GsonDriverSafetySummary implements Parcelable {

    /**
     * HashMap of the summary fields.
     */
    private HashMap<String, Object> fields;

    public HashMap<String, Object> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, Object> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return "GsonDriverSafetySummary{" +
                "fields=" + fields +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each map value must be a type that Parcel's map encoding supports, or the write throws.
        dest.writeMap(fields);
    }

    public static final Creator<GsonDriverSafetySummary> CREATOR = new Creator<GsonDriverSafetySummary>() {
        @Override
        public GsonDriverSafetySummary createFromParcel(Parcel source) {
            return new GsonDriverSafetySummary(source);
        }

        @Override
        public GsonDriverSafetySummary[] newArray(int size) {
            return new GsonDriverSafetySummary[size];
        }
    };

    public GsonDriverSafetySummary(Parcel source) {
        // This loader resolves any value classes named inside the map. The result is a fresh
        // HashMap, not the sender's instance.
        fields = source.readHashMap(Object.class.getClassLoader());
    }

    public GsonDriverSafetySummary() {}
}

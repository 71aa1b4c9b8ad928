/*
 * Wraps a single driver-safety result so it can travel through a Parcel as part of an employee's
 * metrics. It writes and reads only that one nested object and leaves the details and summary to
 * GsonDriverSafety's own parcel code.
 */
package com.welvavex.fsm.fieldmaster.service.employee.serializables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Serializable class for annotation properties/fields of Metrics.
 */

public class GsonMetrics implements Parcelable {

    /**
     * DriverSafety object
     */
    private GsonDriverSafety driverSafety;

    public GsonDriverSafety getDriverSafety() {
        return driverSafety;
    }

    public void setDriverSafety(GsonDriverSafety driverSafety) {
        this.driverSafety = driverSafety;
    }

    @Override
    public String toString() {
        return "Metrics{" +
                "driverSafety=" + driverSafety +
                '}';
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records GsonDriverSafety's class name and then its contents. The
        // constructor resolves that name with GsonDriverSafety's class loader, and a null
        // driverSafety comes back as null.
        dest.writeParcelable(driverSafety, flags);
    }

    public static final Creator<GsonMetrics> CREATOR = new Creator<GsonMetrics>() {
        @Override
        public GsonMetrics createFromParcel(Parcel source) {
            return new GsonMetrics(source);
        }

        @Override
        public GsonMetrics[] newArray(int size) {
            return new GsonMetrics[size];
        }
    };

    public GsonMetrics(Parcel source) {
        driverSafety = source.readParcelable(GsonDriverSafety.class.getClassLoader());
    }

    public GsonMetrics() {}
}

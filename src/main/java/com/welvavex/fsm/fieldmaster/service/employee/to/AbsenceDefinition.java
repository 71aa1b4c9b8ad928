/*
 * Describes one absence as a resource id plus start and end times, all held as longs. It passes
 * through a Parcel as three longs in the order resourceId, startTime, endTime, and the Parcel
 * constructor must follow that same order. The no-arg constructor leaves all three at 0 for the
 * setters to fill.
 */
package com.welvavex.fsm.fieldmaster.service.employee.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class for defining Absence
 */

public class AbsenceDefinition implements Parcelable {
    /**
     * Resource id of the absence
     */
    private long resourceId;

    /**
     * StartTime determines start time of absence
     */
    private long startTime;

    /**
     * EndTime determines end time of absence
     */
    private long endTime;

    public AbsenceDefinition() {
    }

    /**
     * Reads the three longs in write order. Swapping the startTime and endTime reads would raise
     * no error, since both are longs, but would invert the absence's bounds.
     */
    public AbsenceDefinition(Parcel in) {
        resourceId = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Parcelable.Creator<AbsenceDefinition> CREATOR = new Parcelable.Creator<AbsenceDefinition>() {
        public AbsenceDefinition createFromParcel(Parcel in) {
            return new AbsenceDefinition(in);
        }

        public AbsenceDefinition[] newArray(int size) {
            return new AbsenceDefinition[size];
        }
    };

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor depends on.
        dest.writeLong(resourceId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

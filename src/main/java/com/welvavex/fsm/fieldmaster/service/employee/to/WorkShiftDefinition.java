/*
 * Describes one work shift as a resource id plus start and end date-times kept as strings. It
 * passes through a Parcel as a long followed by two strings. The strings are stored and returned
 * unparsed, so their format is whatever the caller set, and null survives the Parcel. The Parcel
 * constructor reads the values in the order writeToParcel writes them.
 */
package com.welvavex.fsm.fieldmaster.service.employee.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class for defining Work Shift
 */

public class WorkShiftDefinition implements Parcelable {
    /**
     * Resource id of the shift
     */
    private long resourceId;

    /**
     * StartDateTime determines start time of shift
     */
    private String startDateTime;

    /**
     * EndDateTime determines end time of shift
     */
    private String endDateTime;

    /**
     * Reads the long before the two strings, matching writeToParcel. Both date-times are strings,
     * so swapping their reads would raise no error but would invert the shift.
     */
    public WorkShiftDefinition(Parcel in) {
        resourceId = in.readLong();
        startDateTime = in.readString();
        endDateTime = in.readString();
    }

    public static final Parcelable.Creator<WorkShiftDefinition> CREATOR = new Parcelable.Creator<WorkShiftDefinition>() {
        public WorkShiftDefinition createFromParcel(Parcel in) {
            return new WorkShiftDefinition(in);
        }

        public WorkShiftDefinition[] newArray(int size) {
            return new WorkShiftDefinition[size];
        }
    };

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is resourceId, startDateTime, endDateTime. A new field must be written
        // here and read at the same position in the Parcel constructor.
        dest.writeLong(resourceId);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);
    }

    public WorkShiftDefinition() {}

    @Override
    public String toString() {
        return "WorkShiftDefinition{" +
                "resourceId=" + resourceId +
                ", startDateTime='" + startDateTime + '\'' +
                ", endDateTime='" + endDateTime + '\'' +
                '}';
    }
}

/*
 * Pairs a date string with a list of duration strings and parcels them as a string followed by a
 * string list, reading them back in the same order.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkOrderTaskHour implements Parcelable {

    private String date;
    private List<String> taskHourTimeDurationStrings;

    public String getDate() {
        return date;
    }

    /**
     * The parameter name differs from the field, but the value is stored as the date exactly as
     * given, with no parsing.
     */
    public void setDate(String taskHourCompletionTime) {
        this.date = taskHourCompletionTime;
    }

    public List<String> getTaskHourTimeDurationStrings() {
        return taskHourTimeDurationStrings;
    }

    public void setTaskHourTimeDurationStrings(List<String> taskHourTimeDurationStrings) {
        this.taskHourTimeDurationStrings = taskHourTimeDurationStrings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        // A null list is written as a length of -1, and createStringArrayList turns it back into
        // null rather than an empty list.
        dest.writeStringList(taskHourTimeDurationStrings);
    }

    public static final Creator<WorkOrderTaskHour> CREATOR = new Creator<WorkOrderTaskHour>() {
        @Override
        public WorkOrderTaskHour createFromParcel(Parcel in) {
            return new WorkOrderTaskHour(in);
        }

        @Override
        public WorkOrderTaskHour[] newArray(int size) {
            return new WorkOrderTaskHour[size];
        }
    };

    public WorkOrderTaskHour(){

    }
    protected WorkOrderTaskHour(Parcel in) {
        date = in.readString();
        taskHourTimeDurationStrings = in.createStringArrayList();
    }
}

/*
 * Pairs a time type with a start date, both kept as plain strings, and makes the pair Parcelable.
 * writeToParcel and the Parcel constructor both handle timeType first and startDt second, and any
 * new field must go at the same position in both.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

public class CompletionTimeDetails implements Parcelable {

    private String timeType;
    private String startDt;

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public CompletionTimeDetails() {
    }

    public CompletionTimeDetails(Parcel parcel){
        timeType = parcel.readString();
        startDt = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(timeType);
        // A null string is written as a null marker and read back as null, so unset fields survive
        // the round trip unchanged.
        dest.writeString(startDt);
    }

    public static final Parcelable.Creator<CompletionTimeDetails> CREATOR = new Creator<CompletionTimeDetails>() {
        @Override
        public CompletionTimeDetails createFromParcel(Parcel source) {
            return new CompletionTimeDetails(source);
        }

        @Override
        public CompletionTimeDetails[] newArray(int size) {
            return new CompletionTimeDetails[size];
        }
    };
}

/*
 * Carries one driver-safety detail record: an update timestamp and an open map of named values.
 * The timestamp crosses the Parcel as epoch milliseconds and the map uses Parcel's generic tagged
 * map encoding, so every value must be a type Parcel can write. The constructor reads them back in
 * the order writeToParcel wrote them.
 */
package com.welvavex.fsm.fieldmaster.service.employee.serializables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;

/**
 * Serializable class for annotation properties/fields of DriverSafetyDetail.
 */

public class GsonDriverSafetyDetail implements Parcelable {

    /**
     * Update date
     */
    private Date uptdDt;

    /**
     * HashMap of the detail fields.
     */
    private HashMap<String, Object> fields;

    public Date getUptdDt() {
        return uptdDt;
    }

    public void setUptdDt(Date uptdDt) {
        this.uptdDt = uptdDt;
    }

    public HashMap<String, Object> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, Object> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return "GsonDriverSafetyDetail{" +
                "uptdDt=" + uptdDt +
                ", fields=" + fields +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 0 marks a missing date
        if(uptdDt != null) {
            dest.writeLong(uptdDt.getTime());
        }else{
            dest.writeLong(0);
        }
        // writeMap writes the entry count and then each key and value with a type tag. A null map
        // is written as a null marker, and readHashMap turns that back into null.
        dest.writeMap(fields);
    }

    public static final Creator<GsonDriverSafetyDetail> CREATOR = new Creator<GsonDriverSafetyDetail>() {
        @Override
        public GsonDriverSafetyDetail createFromParcel(Parcel source) {
            return new GsonDriverSafetyDetail(source);
        }

        @Override
        public GsonDriverSafetyDetail[] newArray(int size) {
            return new GsonDriverSafetyDetail[size];
        }
    };

    public GsonDriverSafetyDetail(Parcel source) {
        Long tempDate = source.readLong();
        // Any stored 0 leaves uptdDt null. A Date whose getTime() is exactly 0 therefore also
        // comes back as null, while a stored 1000 becomes new Date(1000).
        if(tempDate != 0) {
            uptdDt = new Date(tempDate);
        }
        // This class loader is used to resolve any classes that the map's value tags name, such as
        // Parcelable values.
        fields = source.readHashMap(Object.class.getClassLoader());
    }

    public GsonDriverSafetyDetail() {}
}

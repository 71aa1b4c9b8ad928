/*
 * Bundles one employee's identity with a nested metrics object and passes the whole tree through a
 * Parcel. The identity is a text id, a nested UId object, name parts and an employee id. Strings
 * are written directly, while uId and metrics go through writeParcelable, which calls GsonUId and
 * GsonMetrics writeToParcel in turn. GsonMetrics then carries the driver-safety result with its
 * details and summary. The read constructor must consume the seven values in exactly the order
 * they are written.
 */
package com.welvavex.fsm.fieldmaster.service.employee.serializables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Serializable class for annotation properties/fields of EmployeeMetrics.
 */

public class GsonEmployeeMetrics implements Parcelable {

    /**
     * tId of employee
     */
    private String tId;

    /**
     * UId object
     */
    private GsonUId uId;

    /**
     * Name of employee
     */
    private String name;

    /**
     * Surname of employee
     */
    private String surname;

    /**
     * Given name of employee
     */
    private String givenName;

    /**
     * Employee id
     */
    private String empId;

    /**
     * Metrics of employee
     */
    private GsonMetrics metrics;

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public GsonUId getUId() {
        return uId;
    }

    public void setUId(GsonUId uId) {
        this.uId = uId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public GsonMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(GsonMetrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public String toString() {
        // GsonUId defines no toString, so uId prints in Object's default class-and-hash form.
        return "EmployeeMetrics{" +
                "tId='" + tId + '\'' +
                ", uId=" + uId +
                ", name='" + name + '\'' +
                ", surname='" + surname + '\'' +
                ", givenName='" + givenName + '\'' +
                ", empId='" + empId + '\'' +
                ", metrics=" + metrics +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are seven values in fixed order: tId, uId, name, surname, givenName, empId,
        // metrics. A new field must go at the same position both here and in the Parcel
        // constructor.
        dest.writeString(tId);
        // writeParcelable stores the class name ahead of the object. A null uId or metrics is
        // written as a null marker and read back as null.
        dest.writeParcelable(uId, flags);
        dest.writeString(name);
        dest.writeString(surname);
        dest.writeString(givenName);
        dest.writeString(empId);
        dest.writeParcelable(metrics, flags);
    }

    public static final Creator<GsonEmployeeMetrics> CREATOR = new Creator<GsonEmployeeMetrics>() {
        @Override
        public GsonEmployeeMetrics createFromParcel(Parcel source) {
            return new GsonEmployeeMetrics(source);
        }

        @Override
        public GsonEmployeeMetrics[] newArray(int size) {
            return new GsonEmployeeMetrics[size];
        }
    };

    /**
     * Each nested object is read with its own class's loader, so the class name stored by
     * writeParcelable can be resolved.
     */
    public GsonEmployeeMetrics(Parcel source) {
        tId = source.readString();
        uId = source.readParcelable(GsonUId.class.getClassLoader());
        name = source.readString();
        surname = source.readString();
        givenName = source.readString();
        empId = source.readString();
        metrics = source.readParcelable(GsonMetrics.class.getClassLoader());
    }

    public GsonEmployeeMetrics() {}
}

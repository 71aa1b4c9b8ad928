/*
 * Holds one alert record: ids, descriptive strings, a Date, a separate Long timestamp, a device
 * label and a resource id. It is a Parcelable so it can be passed between Android components.
 * ExceptionAlertDao builds instances from a database row through the eleven-argument constructor.
 * writeToParcel and the Parcel constructor move every field through a Parcel in one shared order.
 * The class has no behaviour beyond field access and parceling.
 */
package com.welvavex.supervisor.employee.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "EXCEPTION_ALERT".
 */
public class ExceptionAlert implements Parcelable {

    /**
     * id is the database key and stays null until ExceptionAlertDao assigns the row id after an
     * insert. alertId is a separate value with no key role here.
     */
    private Long id;
    private Long alertId;
    private String name;
    private String type;
    private String value;
    private String location;
    private String criteria;
    /**
     * datetime and timestamp are stored independently, and nothing here keeps them consistent with
     * each other.
     */
    private java.util.Date datetime;
    private Long timestamp;
    private String deviceLabel;
    /**
     * A Long here, while Employee holds its resourceId as a String.
     */
    private Long resourceId;

    public ExceptionAlert() {
    }

    /**
     * Argument order matches ExceptionAlertDao.readEntity, which passes cursor values by position.
     */
    public ExceptionAlert(Long id, Long alertId, String name, String type, String value, String location, String criteria, java.util.Date datetime, Long timestamp, String deviceLabel, Long resourceId) {
        this.id = id;
        this.alertId = alertId;
        this.name = name;
        this.type = type;
        this.value = value;
        this.location = location;
        this.criteria = criteria;
        this.datetime = datetime;
        this.timestamp = timestamp;
        this.deviceLabel = deviceLabel;
        this.resourceId = resourceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAlertId() {
        return alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public java.util.Date getDatetime() {
        return datetime;
    }

    public void setDatetime(java.util.Date datetime) {
        this.datetime = datetime;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceLabel() {
        return deviceLabel;
    }

    public void setDeviceLabel(String deviceLabel) {
        this.deviceLabel = deviceLabel;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. datetime comes back as a new Date
     * object rebuilt by the Parcel.
     */
    protected ExceptionAlert(Parcel in) {
        id = (Long) in.readValue(ExceptionAlert.class.getClassLoader());
        alertId = (Long) in.readValue(ExceptionAlert.class.getClassLoader());
        name = (String) in.readValue(ExceptionAlert.class.getClassLoader());
        type = (String) in.readValue(ExceptionAlert.class.getClassLoader());
        value = (String) in.readValue(ExceptionAlert.class.getClassLoader());
        location = (String) in.readValue(ExceptionAlert.class.getClassLoader());
        criteria = (String) in.readValue(ExceptionAlert.class.getClassLoader());
        datetime = (java.util.Date) in.readValue(ExceptionAlert.class.getClassLoader());
        timestamp = (Long) in.readValue(ExceptionAlert.class.getClassLoader());
        deviceLabel = (String) in.readValue(ExceptionAlert.class.getClassLoader());
        resourceId = (Long) in.readValue(ExceptionAlert.class.getClassLoader());
    }

    /**
     * writeValue tags each value with its type and handles null, so all eleven nullable fields
     * round-trip. A Date travels as a Serializable value.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(id);
        out.writeValue(alertId);
        out.writeValue(name);
        out.writeValue(type);
        out.writeValue(value);
        out.writeValue(location);
        out.writeValue(criteria);
        out.writeValue(datetime);
        out.writeValue(timestamp);
        out.writeValue(deviceLabel);
        out.writeValue(resourceId);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field by name to rebuild ExceptionAlert objects and arrays.
     */
    public static final Parcelable.Creator<ExceptionAlert> CREATOR = new Parcelable.Creator<ExceptionAlert>() {
        public ExceptionAlert createFromParcel(Parcel in) {
            return new ExceptionAlert(in);
        }
        public ExceptionAlert[] newArray(int size) {
            return new ExceptionAlert[size];
        }
    };

}

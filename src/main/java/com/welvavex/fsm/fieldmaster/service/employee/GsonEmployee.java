/*
 * Holds one resource's details as read-only fields: identity and contact (resourceId, employeeId,
 * names, phone, email), position (latitude, longitude, address), device and mileage, organisation
 * and client ids, time zone and working status. Numeric fields default to 0 and strings to null
 * when never set, so a latitude or longitude of 0 cannot be told apart from a missing one.
 * toString prints only resourceId, employeeId and displayName and leaves out the contact details.
 */
package com.welvavex.fsm.fieldmaster.service.employee;

/**
 * One resource as getResourceDetails returns it; the JSON keys are the requested property names.
 */
public class GsonEmployee {
    private long resourceId;
    private String firstName;
    private String lastName;
    private double latitude;
    private double longitude;
    private String locationAddress;
    private String deviceLabel;
    /**
     * A float keeps only about seven significant digits, so large mileages lose their fractional
     * part.
     */
    private float mileage;
    private int orgUnitId;
    private String timeZoneName;
    private String displayName;
    private String mobilePhoneNumber;
    private String email;
    private int clientId;
    private long deviceId;
    private String employeeId;
    private String workingStatus;

    public long getResourceId() {
        return resourceId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getDeviceLabel() {
        return deviceLabel;
    }

    public float getMileage() {
        return mileage;
    }

    public int getOrgUnitId() {
        return orgUnitId;
    }

    /**
     * Returns the timeZoneName field; the getter's spelling differs from the field's in letter
     * case.
     */
    public String getTimezoneName() {
        return timeZoneName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public int getClientId() {
        return clientId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getWorkingStatus() {
        return workingStatus;
    }

    @Override
    public String toString() {
        return "GsonEmployee{resourceId=" + resourceId + ", employeeId=" + employeeId + ", displayName=" + displayName + "}";
    }
}

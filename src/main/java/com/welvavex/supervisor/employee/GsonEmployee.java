/*
 * Holds one resource's properties as received from the server. EmployeeBGService.storeEmployees
 * reads it to build the employee, location, contact, status and device rows and, for
 * nearest-employee searches, the distance from the search point.
 */
package com.welvavex.supervisor.employee;

/**
 * One resource as getResourceDetails returns it; the JSON keys are the requested property names.
 */
public class GsonEmployee {
    /**
     * Converted to a string when copied into Employee.
     */
    private long resourceId;
    /**
     * Used both for the stored Location and for the straight-line distance from the search point.
     */
    private double latitude;
    private double longitude;
    private String locationAddress;
    /**
     * Key of every row derived from this resource; when it is null the resource is skipped and
     * nothing of it is stored.
     */
    private String employeeId;
    /**
     * Stored as a string in Employee.
     */
    private int clientId;
    /**
     * The home, work, mobile and fax numbers, together with the email, make up the EmployeeContact
     * row.
     */
    private String homePhoneNumber;
    private String workPhoneNumber;
    private String mobilePhoneNumber;
    private String faxNumber;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Copied into both the Employee and the EmployeeStatus row.
     */
    private String description;
    /**
     * Stored on the Employee row as the resource's device.
     */
    private long deviceId;
    /**
     * Stored alone in the Device row for this employee.
     */
    private String deviceLabel;
    private String fieldDeviceType;
    private String displayName;
    private long orgUnitId;
    private String orgUnitName;
    /**
     * Stored with the description in EmployeeStatus.
     */
    private String workingStatus;
    /**
     * Boxed so that it can be null; storeEmployees turns null into 0.0.
     */
    private Double roadDistance;

    public long getResourceId() {
        return resourceId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getHomePhoneNumber() {
        return homePhoneNumber;
    }

    public void setHomePhoneNumber(String homePhoneNumber) {
        this.homePhoneNumber = homePhoneNumber;
    }

    public String getWorkPhoneNumber() {
        return workPhoneNumber;
    }

    public void setWorkPhoneNumber(String workPhoneNumber) {
        this.workPhoneNumber = workPhoneNumber;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceLabel() {
        return deviceLabel;
    }

    public void setDeviceLabel(String deviceLabel) {
        this.deviceLabel = deviceLabel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setOrgUnitId(long orgUnitId) {
        this.orgUnitId = orgUnitId;
    }

    public String getOrgUnitName() {
        return orgUnitName;
    }

    public void setOrgUnitName(String orgUnitName) {
        this.orgUnitName = orgUnitName;
    }

    public String getWorkingStatus() {
        return workingStatus;
    }

    public Double getRoadDistance() {
        return roadDistance;
    }

    public void setRoadDistance(Double roadDistance) {
        this.roadDistance = roadDistance;
    }

    @Override
    public String toString() {
        // Lists only the resource id, employee id and display name, leaving contact and location
        // details out of the string.
        return "GsonEmployee{resourceId=" + resourceId + ", employeeId=" + employeeId + ", displayName=" + displayName + "}";
    }
}

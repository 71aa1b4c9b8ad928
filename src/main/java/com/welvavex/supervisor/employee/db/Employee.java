/*
 * Holds one employee record with identity, name, device, location and two distance values, and
 * lets it cross Android component boundaries as a Parcelable. Callers build an instance field by
 * field with the no-argument constructor and setters. EmployeeDao.readEntity instead fills the
 * thirteen-argument constructor from a database row. writeToParcel and the Parcel constructor must
 * walk the fields in one identical order, because Parcel values carry no names. Three static
 * factories return comparators that sort lists by display name, road distance or calculated
 * distance; the two distance orders place missing values last.
 */
package com.welvavex.supervisor.employee.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * Entity mapped to table "EMPLOYEE".
 */
public class Employee implements Parcelable {

    private String employeeId;
    private String resourceId;
    private String firstName;
    private String lastName;
    private String displayName;
    private String clientId;
    private Long deviceId;
    private Long locationId;
    private String locationAddress;
    private String organizationName;
    /**
     * Starts at 0.0 only for instances made with the no-argument constructor. The full constructor
     * and the Parcel constructor overwrite it and may leave it null, for example when the
     * ROAD_DISTANCE column is NULL.
     */
    private Double roadDistance = 0.0;
    /**
     * Has no default, so it stays null until set, and getCalculatedDistanceComparator then treats
     * the employee as farthest away.
     */
    private Double calculatedDistance;
    private String description;

    public Employee() {
    }

    /**
     * Argument order matches the column order in EmployeeDao, which passes cursor values by
     * position. Swapping two arguments of the same type, such as firstName and lastName, would
     * still compile but would store values in the wrong fields.
     */
    public Employee(String employeeId, String resourceId, String firstName, String lastName, String displayName, String clientId, Long deviceId, Long locationId, String locationAddress, String organizationName, Double roadDistance, Double calculatedDistance, String description) {
        this.employeeId = employeeId;
        this.resourceId = resourceId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayName = displayName;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.locationId = locationId;
        this.locationAddress = locationAddress;
        this.organizationName = organizationName;
        this.roadDistance = roadDistance;
        this.calculatedDistance = calculatedDistance;
        this.description = description;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public Double getRoadDistance() {
        return roadDistance;
    }

    public void setRoadDistance(Double roadDistance) {
        this.roadDistance = roadDistance;
    }

    public Double getCalculatedDistance() {
        return calculatedDistance;
    }

    public void setCalculatedDistance(Double calculatedDistance) {
        this.calculatedDistance = calculatedDistance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. readValue returns null where a
     * null was written, so the nullable boxed fields round-trip. Each cast must match the type
     * written at that position, or a ClassCastException follows.
     */
    protected Employee(Parcel in) {
        employeeId = (String) in.readValue(Employee.class.getClassLoader());
        resourceId = (String) in.readValue(Employee.class.getClassLoader());
        firstName = (String) in.readValue(Employee.class.getClassLoader());
        lastName = (String) in.readValue(Employee.class.getClassLoader());
        displayName = (String) in.readValue(Employee.class.getClassLoader());
        clientId = (String) in.readValue(Employee.class.getClassLoader());
        deviceId = (Long) in.readValue(Employee.class.getClassLoader());
        locationId = (Long) in.readValue(Employee.class.getClassLoader());
        locationAddress = (String) in.readValue(Employee.class.getClassLoader());
        organizationName = (String) in.readValue(Employee.class.getClassLoader());
        roadDistance = (Double) in.readValue(Employee.class.getClassLoader());
        calculatedDistance = (Double) in.readValue(Employee.class.getClassLoader());
        description = (String) in.readValue(Employee.class.getClassLoader());
    }

    /**
     * Each writeValue tags the value with its type, which is why nulls and boxed Long and Double
     * values survive. Adding a field means adding it here and in the Parcel constructor at the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(employeeId);
        out.writeValue(resourceId);
        out.writeValue(firstName);
        out.writeValue(lastName);
        out.writeValue(displayName);
        out.writeValue(clientId);
        out.writeValue(deviceId);
        out.writeValue(locationId);
        out.writeValue(locationAddress);
        out.writeValue(organizationName);
        out.writeValue(roadDistance);
        out.writeValue(calculatedDistance);
        out.writeValue(description);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild Employee objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Employee> CREATOR = new Parcelable.Creator<Employee>() {
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    /**
     * Compares display names ignoring case. String.valueOf turns a null name into the text "null",
     * so a null name sorts as that word: after "Nancy" because 'u' > 'a', and before "Oscar". Each
     * call returns a new comparator instance.
     */
    public static Comparator<Employee> getNameComparator() {
        return new Comparator<Employee>() {
            public int compare(Employee e1, Employee e2) {
                return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(e1.getDisplayName()), String.valueOf(e2.getDisplayName()));
            }
        };
    }

    /**
     * Sorts by road distance, smallest first, mapping null to Double.MAX_VALUE so employees
     * without a distance go to the end. Two nulls compare as equal. Example: 2.5, null, 0.0 sorts
     * to 0.0, 2.5, null.
     */
    public static Comparator<Employee> getRoadDistanceComparator() {
        return new Comparator<Employee>() {
            public int compare(Employee e1, Employee e2) {
                return Double.compare(e1.getRoadDistance() == null ? Double.MAX_VALUE : e1.getRoadDistance(),
                        e2.getRoadDistance() == null ? Double.MAX_VALUE : e2.getRoadDistance());
            }
        };
    }

    /**
     * Same ordering as getRoadDistanceComparator but on calculatedDistance. That field has no 0.0
     * default, so employees built with the no-argument constructor all land at the end until a
     * value is set.
     */
    public static Comparator<Employee> getCalculatedDistanceComparator() {
        return new Comparator<Employee>() {
            public int compare(Employee e1, Employee e2) {
                return Double.compare(e1.getCalculatedDistance() == null ? Double.MAX_VALUE : e1.getCalculatedDistance(),
                        e2.getCalculatedDistance() == null ? Double.MAX_VALUE : e2.getCalculatedDistance());
            }
        };
    }

    /**
     * Leaves out the name parts, client id, address, organization and description, so output built
     * from it shows only identifiers and distances.
     */
    @Override
    public String toString() {
        return "Employee{employeeId=" + employeeId + ", resourceId=" + resourceId + ", displayName=" + displayName
                + ", deviceId=" + deviceId + ", locationId=" + locationId + ", roadDistance=" + roadDistance
                + ", calculatedDistance=" + calculatedDistance + "}";
    }

}

/*
 * Represents one employee as a flat record of ids, names, contact details, vehicle device data, a
 * location and travel figures, and passes it between Android components through a Parcel.
 * writeToParcel and the Parcel constructor handle the same nineteen fields in the same order, so
 * they must change together. Equality and hashing both rest on resourceId alone. Static factory
 * methods return comparators that sort by road distance, straight-line distance, display name,
 * first name or last name. The straight-line sort measures from a location held in static fields,
 * which setCurrentLocation sets for every instance at once.
 */
package com.welvavex.fsm.fieldmaster.service.employee.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * ClientId => client id
 * resourceId => employee id
 * employeeId => employee number
 * firstName => Employee first Name
 * lastName => Employee Last Name
 * deviceLabel => Device label
 * mileage => Over all mileage of vehicle
 * deviceId => Device Id
 * emailId => Email
 * phoneNumber => Phone Number
 * latitude => latitude
 * longitude => Longitude
 * roadDistance => Road distance
 * travelTime => Travel Time
 * locationAddress => Address
 * displayName => Employee display name
 * workingStatus => Working status
 */
public class Employee implements Parcelable {
    /**
     * Client Id
     */
    private int clientId;

    /**
     * Employee Id
     */
    private long resourceId;

    /**
     * Employee number
     */
    private String employeeId;

    /**
     * Employee First Name
     */
    private String firstName;

    /**
     * Employee Last Name
     */
    private String lastName;

    /**
     * Device Label
     */
    private String deviceLabel;

    /**
     * Over all mileage of vehicle
     */
    private float mileage;

    /**
     * Device Id
     */
    private long deviceId;

    /**
     * Email
     */
    private String emailId;

    /**
     * Phone Number
     */
    private String phoneNumber;

    /**
     * Latitude location
     */
    private double latitude;

    /**
     * Longitude location
     */
    private double longitude;

    /**
     * Road distance
     */
    private double roadDistance;

    /**
     * Travel Time
     */
    private int travelTime;

    /**
     * Location Address
     */
    private String locationAddress;

    /**
     * Employee Display Name
     */
    private String displayName;

    /**
     * Working status
     */
    private String workingStatus;

    /**
     * Org Unit Id
     */
    private int orgUnitId;

    /**
     * Timezone
     */
    private String timezoneName;


    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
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

    public String getDeviceLabel() {
        return deviceLabel;
    }

    public void setDeviceLabel(String deviceLabel) {
        this.deviceLabel = deviceLabel;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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

    public double getRoadDistance() {
        return roadDistance;
    }

    public void setRoadDistance(double roadDistance) {
        this.roadDistance = roadDistance;
    }

    public int getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(int travelTime) {
        this.travelTime = travelTime;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public int getOrgUnitId() {
        return orgUnitId;
    }

    public void setOrgUnitId(int orgUnitId) {
        this.orgUnitId = orgUnitId;
    }

    /**
     * Straight-line distance in degrees from the location set by setCurrentLocation.
     */
    public double getDistance() {
        // For example, an employee at (3, 4) with the current location at (0, 0) gives sqrt(9 +
        // 16) = 5. Before setCurrentLocation is called, both static values are 0.0, so the result
        // is the distance from (0, 0).
        return Math.sqrt((latitude - curLatitude)*(latitude - curLatitude) + (longitude - curLongitude)*(longitude - curLongitude));
    }

    @Override
    public String toString() {
        return "Employee{" +
                "clientId=" + clientId +
                ", resourceId=" + resourceId +
                ", employeeId='" + employeeId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", deviceLabel='" + deviceLabel + '\'' +
                ", mileage=" + mileage +
                ", deviceId=" + deviceId +
                ", emailId='" + emailId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", roadDistance=" + roadDistance +
                ", travelTime=" + travelTime +
                ", locationAddress='" + locationAddress + '\'' +
                ", displayName='" + displayName + '\'' +
                ", workingStatus='" + workingStatus + '\'' +
                ", orgUnitId=" + orgUnitId +
                ", timeZoneName='" + timezoneName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Two employees are equal whenever their resourceId values match, whatever their other
        // fields hold. This agrees with hashCode, which also uses only resourceId.
        return this.getResourceId() == ((Employee)obj).getResourceId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same rule
        // Long.hashCode uses. For example, resourceId 4294967298 has high half 1 and low half 2,
        // giving 1 ^ 2 = 3.
        return (int) (resourceId ^ (resourceId >>> 32));
    }

    /**
     * Sorts ascending by roadDistance, and each call returns a new comparator. Because it uses <
     * and >, a NaN distance compares as equal to any value.
     */
    public static Comparator<Employee> getRoadDistanceComparator() {
        return new Comparator<Employee>() {
            @Override
            public int compare(Employee obj1, Employee obj2) {
                if(obj1.getRoadDistance() < obj2.getRoadDistance()) {
                    return -1;
                }else if(obj1.getRoadDistance() > obj2.getRoadDistance()) {
                    return 1;
                }
                return 0;
            }
        };
    }

    /**
     * Sorts ascending by getDistance, which reads the static current location, so
     * setCurrentLocation must be called before sorting. getDistance is recomputed on every
     * comparison.
     */
    public static Comparator<Employee> getDistanceComparator() {
        return new Comparator<Employee>() {
            @Override
            public int compare(Employee obj1, Employee obj2) {
                if(obj1.getDistance() < obj2.getDistance()) {
                    return -1;
                }else if(obj1.getDistance() > obj2.getDistance()) {
                    return 1;
                }
                return 0;
            }
        };
    }

    /**
     * Orders by String.compareTo, which is case-sensitive: uppercase sorts before lowercase, so
     * "Zoe" comes before "adam". Both display names must be non-null.
     */
    public static Comparator<Employee> getDisplayNameComparator() {
        return new Comparator<Employee>() {
            @Override
            public int compare(Employee obj1, Employee obj2) {
                return obj1.getDisplayName().compareTo(obj2.getDisplayName());
            }
        };
    }

    /**
     * Uses the same case-sensitive String.compareTo rule on firstName. Both first names must be
     * non-null.
     */
    public static Comparator<Employee> getFirstNameComparator() {
        return new Comparator<Employee>() {
            @Override
            public int compare(Employee obj1, Employee obj2) {
                return obj1.getFirstName().compareTo(obj2.getFirstName());
            }
        };
    }

    /**
     * Uses the same case-sensitive String.compareTo rule on lastName. Both last names must be
     * non-null.
     */
    public static Comparator<Employee> getLastNameComparator() {
        return new Comparator<Employee>() {
            @Override
            public int compare(Employee obj1, Employee obj2) {
                return obj1.getLastName().compareTo(obj2.getLastName());
            }
        };
    }

    public static final Parcelable.Creator<Employee> CREATOR = new Parcelable.Creator<Employee>() {
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: 19 values from clientId to timezoneName. The Parcel
     * constructor reads them in the same sequence with matching int, long, float, double and
     * String reads, so adding, removing or retyping a field needs the same change at the same
     * position there. The static current location is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientId);
        dest.writeLong(resourceId);
        dest.writeString(employeeId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(deviceLabel);
        dest.writeFloat(mileage);
        dest.writeLong(deviceId);
        dest.writeString(emailId);
        dest.writeString(phoneNumber);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(roadDistance);
        dest.writeInt(travelTime);
        dest.writeString(locationAddress);
        dest.writeString(displayName);
        dest.writeString(workingStatus);
        dest.writeInt(orgUnitId);
        dest.writeString(timezoneName);
    }

    /**
     * Mirrors writeToParcel value for value. A read of the wrong type or in the wrong place would
     * shift every later read.
     */
    public Employee(Parcel source) {
        clientId = source.readInt();
        resourceId = source.readLong();
        employeeId = source.readString();
        firstName = source.readString();
        lastName = source.readString();
        deviceLabel = source.readString();
        mileage = source.readFloat();
        deviceId = source.readLong();
        emailId = source.readString();
        phoneNumber = source.readString();
        latitude = source.readDouble();
        longitude = source.readDouble();
        roadDistance = source.readDouble();
        travelTime = source.readInt();
        locationAddress = source.readString();
        displayName = source.readString();
        workingStatus = source.readString();
        orgUnitId = source.readInt();
        timezoneName = source.readString();
    }

    /**
     * Numeric fields start at 0 and strings at null until the setters run.
     */
    public Employee() {}

    /**
     * These fields are static, so one current location is shared by every Employee. They start at
     * 0.0 and are not carried through a Parcel, so a process that receives parcelled employees
     * must set them itself before using getDistance.
     */
    static double curLatitude;
    static double curLongitude;
    /**
     * Sets the reference point used by every Employee's getDistance, and so by
     * getDistanceComparator, taking latitude first and then longitude.
     */
    public static void setCurrentLocation(double latitude, double longitude) {
        curLatitude = latitude;
        curLongitude = longitude;
    }

    public String getWorkingStatus() {
        return workingStatus;
    }

    public void setWorkingStatus(String workingStatus) {
        this.workingStatus = workingStatus;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }
}

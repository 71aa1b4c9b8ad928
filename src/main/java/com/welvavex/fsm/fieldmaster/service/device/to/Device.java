/*
 * Carries one tracked device between components as a Parcelable: identifiers, labels, a position,
 * driver details and two distance values. Distances are measured from a reference point held in
 * static fields, so setCurLatitude and setCurLongitude affect every instance. getDistanceInKm
 * computes from that point but stores nothing, so callers set distance or calculatedDistance
 * themselves before sorting with the distance comparators. writeToParcel and the Parcel
 * constructor must list the same sixteen fields in the same order, or every later field is read
 * from the wrong bytes. Equality and hashing rest on trackerID alone.
 */
package com.welvavex.fsm.fieldmaster.service.device.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Comparator;

public class Device implements Parcelable {

    /**
     * Rebuilds a Device through the Parcel constructor, so the parcel must have been written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {

	@Override
	public Device createFromParcel(Parcel source) {
	    return new Device(source);
	}

	@Override
	public Device[] newArray(int size) {
	    return new Device[size];
	}

    };

    private String trackerID;
    private long deviceId;
    private String deviceLabel;
    private String deviceSerial;
    private String timezone;
    /**
     * Both coordinates start at -1 rather than null, so an unset position still unboxes in
     * writeToParcel and getDistanceInKm.
     */
    private Double latitude = new Double(-1);
    private Double longitude = new Double(-1);

    public Double getCalculatedDistance() {
        return calculatedDistance;
    }

    public void setCalculatedDistance(Double calculatedDistance) {
        this.calculatedDistance = calculatedDistance;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Shared reference point for every Device. It starts at -1,-1 and is neither written to nor
     * read from a Parcel, so each process keeps its own value.
     */
    private static Double curLatitude = new Double(-1);

    private static Double curLongitude = new Double(-1);

    private String driverInfo = "";

    private String employeeId = "";

    /**
     * This field is primitive, so it starts at 0.0, unlike calculatedDistance, which starts at -1.
     * getDistanceComparator orders devices by this field.
     */
    private double distance;

    private Double calculatedDistance = new Double(-1);

    private int icon;

    private long resourceId;
    private String location;

    private String status;
    /**
     * @return the deviceTypeId
     */
    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    /**
     * @param deviceTypeId the deviceTypeId to set
     */
    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    private String deviceTypeId;

    public String getTimezone()
    {
        return timezone;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    public String getTrackerID() 
    {
	return trackerID;
    }

    public void setTrackerID(String trackerID)
    {
	this.trackerID = trackerID;
    }

    public Device() {

    }

    public String getDeviceSerial() 
    {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial)
    {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceLabel() 
    {
        return deviceLabel;
    }

    public void setDeviceLabel(String deviceLabel) 
    {
        this.deviceLabel = deviceLabel;
    }

    public long getDeviceId()
    {
	return deviceId;
    }

    public void setDeviceId(long deviceId)
    {
	this.deviceId = deviceId;
    }


    public void setLatitude(Double d) {
	this.latitude = d;
    }

    public void setLongitude(Double d) {
	this.longitude = d;
    }

    public static void setCurLatitude(Double latitude) {
	Device.curLatitude = latitude;
    }

    public static void setCurLongitude(Double longitude) {
	Device.curLongitude = longitude;
    }

    public void setDriverInfo(String driverInfo) {
	this.driverInfo = driverInfo;
    }

    public String getDriverInfo() {
	return driverInfo;
    }

    public void setEmployeeId(String employeeId) {
	this.employeeId = employeeId;
    }

    public String getEmployeeId() {
	return employeeId;
    }

    public void setIcon(int icon) {
	this.icon = icon;
    }

    public int getIcon() {
	return icon;
    }
    
    public Double getLatitude() {
	return latitude;
    }

    public Double getLongitude() {
	return longitude;
    }

    public static Double getCurLatitude() {
	return curLatitude;
    }

    public static Double getCurLongitude() {
	return curLongitude;
    }
    
    public long getResourceId() {
	return resourceId;
    }

    public void setResourceId(long resourceId) {
	this.resourceId = resourceId;
    }

    @Override
    public String toString() {
	return "Device{" + "trackerID='" + trackerID + '\'' + ", deviceId=" + deviceId
		+ ", deviceLabel='" + deviceLabel + '\'' + ", deviceSerial='" + deviceSerial + '\''
		+ ", timezone='" + timezone + '\'' + ", latitude=" + latitude + ", longitude="
		+ longitude + ", driverInfo='" + driverInfo + '\'' + ", employeeId='" + employeeId
		+ '\'' + ", distance=" + distance + ", icon=" + icon + ", resourceId=" + resourceId
            + ", status='" + status + '\''+ ", deviceTypeId='" + deviceTypeId + '\'' +  ", calculatedDistance=" + calculatedDistance
            + ", location='" + location + '\'' +'}';
    }

    /**
     * Two devices are equal when their trackerIDs match, and two null trackerIDs count as equal.
     * This agrees with hashCode, which gives 0 for a null id.
     */
    public boolean equals(Object obj) {
	Device d = (Device) obj;
	return TextUtils.equals(this.getTrackerID(), d.getTrackerID());
    }

    @Override
    public int hashCode() {
	return trackerID == null ? 0 : trackerID.hashCode();
    }

    public static Comparator<Device> getDisplayNameComparator() {
	Comparator<Device> comp = new Comparator<Device>() {

	    @Override
	    public int compare(Device lhs, Device rhs) {
		// Ordering is case-sensitive by UTF-16 code unit, so "Van 2" sorts before "van 1".
		return lhs.getDeviceLabel().compareTo(rhs.getDeviceLabel());
	    }
	};
	return comp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is shared with Device(Parcel). The three Double fields are unboxed here,
        // so each must be non-null.
        dest.writeString(trackerID);
        dest.writeString(deviceLabel);
        dest.writeString(deviceSerial);
        dest.writeString(timezone);
        dest.writeLong(deviceId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(driverInfo);
        dest.writeString(employeeId);
        dest.writeDouble(distance);
        dest.writeInt(icon);
        dest.writeLong(resourceId);
        dest.writeString(location);
        dest.writeString(status);
        dest.writeString(deviceTypeId);
        dest.writeDouble(calculatedDistance);

    }

    /**
     * Reads the same sixteen values in the order writeToParcel wrote them.
     */
    public Device(Parcel source)
    {
        trackerID = source.readString();
        deviceLabel = source.readString();
        deviceSerial = source.readString();
        timezone  = source.readString();
        deviceId = source.readLong();
        latitude = new Double(source.readDouble());
        longitude = new Double(source.readDouble());
        driverInfo = source.readString();
        employeeId = source.readString();
        distance = source.readDouble();
        icon = source.readInt();
        resourceId= source.readLong();
        location = source.readString();
        status = source.readString();
        deviceTypeId = source.readString();
        calculatedDistance = source.readDouble();

    }
    public void setDistance(double d) {
	this.distance = d;
    }

    public static  Comparator<Device> getCalculatedDistanceComparator()
    {
        return  new Comparator<Device>() {

            @Override
            public int compare(Device d1, Device d2) {

                // Both values are unboxed before comparing. If either is NaN, neither test holds
                // and the pair counts as equal, as it also does for two unset values of -1.
                if(d1.getCalculatedDistance() < d2.getCalculatedDistance()){
                    return -1;
                }else if(d1.getCalculatedDistance() > d2.getCalculatedDistance()){
                    return 1;
                }
                return 0;
            }
        };
    }


    /**
     * Haversine distance from the current position.
     *
     * @return earth-radius-based distance in km.
     */
    public double getDistanceInKm() {

        final int R = 6371; // Radius of the earth

        // Deltas are taken in degrees and converted afterwards. When neither this position nor the
        // reference has been set, both are -1,-1, so a and c are 0 and the result is 0 km.
        double x1 = latitude - curLatitude;
        double dLat = Math.toRadians(x1);
        double x2 = longitude - curLongitude;
        double dLon = Math.toRadians(x2);
        double y1 = curLatitude;
        // a is the haversine of the central angle, sin²(dLat/2) + cos φ1·cos φ2·sin²(dLon/2), and
        // atan2 of √a and √(1−a) turns it into the angle c in radians.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(y1))
                * Math.cos(Math.toRadians(latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double z1 = Math.sqrt(1 - a);
        double c = 2 * Math.atan2(Math.sqrt(a), z1);
        // R·c is already in km. For example, two points one degree of latitude apart give c ≈
        // 0.017453, so R·c ≈ 111.19.
        double distance =R * c;
        Double kmDistance = Double.valueOf(distance);
        return kmDistance.doubleValue();
    }

    public Double getDistance()
    {
        return distance;
    }

    /**
     * Converts km distance to mile distance
     * @param distInKm distance in km
     * @return distance in miles;
     */
    public Double convertToLocaleDistance(final Double distInKm) {
        // Applies the fixed kilometre-to-mile factor whatever the locale; for example, 10.0 km
        // gives 6.21371.
        return distInKm * .621371;
    }

    public static Comparator<Device> getDistanceComparator() 
    {
	Comparator<Device> comp = new Comparator<Device>() {

	    @Override
	    public int compare(Device d1, Device d2)
	    {
		// getDistance boxes the primitive field and the comparison unboxes it again, which gives
		// ascending order with ties returned as 0.
		if (d1.getDistance() < d2.getDistance())
		{
		    return -1;
		}
		else if (d1.getDistance() > d2.getDistance()) {
		    return 1;
		}
		return 0;
	    }

	};
	return comp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

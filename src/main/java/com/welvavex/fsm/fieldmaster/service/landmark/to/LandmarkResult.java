/*
 * Holds one landmark record that can be passed between Android components as a Parcelable, with
 * id-based equality and two sort orders. One current position is stored statically by
 * setCurrentLocation and shared by every instance. getDistance reads it, and the distance
 * comparator calls getDistance, so the position must be set before sorting by distance. The parcel
 * carries the id, type id, name, address, begin and end times, latitude and longitude, written and
 * read in the same order.
 */
package com.welvavex.fsm.fieldmaster.service.landmark.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class LandmarkResult implements Parcelable {

	int landmarkId;
	int landmarkTypeId;
	String name;
	String localizedAddressStr;
	String beginTime;
	String endTime;
	double latitude;
	double longitude;
	double width;
	int shape_type;
	double height;
	double radius;
	String orgName;
	
	
	
	
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public double getRadius() {
		return radius;
	}
	public void setRadius(double radius) {
		this.radius = radius;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public int getShape_type() {
		return shape_type;
	}
	public void setShape_type(int shape_type) {
		this.shape_type = shape_type;
	}
	public int getLandmarkId() {
		return landmarkId;
	}
	public void setLandmarkId(int landmarkId) {
		this.landmarkId = landmarkId;
	}
	public int getLandmarkTypeId() {
		return landmarkTypeId;
	}
	public void setLandmarkTypeId(int landmarkTypeId) {
		this.landmarkTypeId = landmarkTypeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLocalizedAddressStr() {
		return localizedAddressStr;
	}
	public void setLocalizedAddressStr(String localizedAddressStr) {
		this.localizedAddressStr = localizedAddressStr;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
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
	
	/**
	 * Both stay 0.0 until setCurrentLocation is called, so until then distances are measured from
	 * latitude 0, longitude 0.
	 */
	static double curLatitude;
	static double curLongitude;
	public static void setCurrentLocation(double lat, double lon){
		LandmarkResult.curLatitude = lat;
		LandmarkResult.curLongitude = lon;
	}
	
	/**
	 * Straight-line distance in raw degrees, treating latitude and longitude as plane coordinates,
	 * not metres; for example, differences of 3 in latitude and 4 in longitude give 5.
	 */
	public double getDistance(){
		return Math.sqrt( (latitude-curLatitude) * (latitude-curLatitude) + (longitude-curLongitude) * (longitude-curLongitude)  );
	}
	
	@Override
	public String toString() {
		return "Landmark [landmarkId="
				+ landmarkId + ", landmarkTypeId=" + landmarkTypeId + ", name="
				+ name + ", localizedAddressStr=" + localizedAddressStr
				+ ", beginTime=" + beginTime + ", endTime=" + endTime
				+ ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}
	
	/**
	 * Compares only landmark ids and ignores every other field; the argument is expected to be a
	 * LandmarkResult.
	 */
	@Override
    public boolean equals(Object o){
        boolean isEqual= false;
        int id1 = ((LandmarkResult)o).getLandmarkId();
        int id2 = this.getLandmarkId();
        if(id1== id2){
            isEqual= true;
        }
        return isEqual;
    }
	
	/**
	 * Returns the id itself, so objects that equals treats as equal always share a hash code.
	 */
	@Override
	public int hashCode() {
		return landmarkId;
	}
	
	/**
	 * Uses String.compareTo, which is case-sensitive and compares character codes, so "Zeta" sorts
	 * before "alpha"; a null name throws NullPointerException.
	 */
	public static Comparator<LandmarkResult> getNameComparator() {
		return new Comparator<LandmarkResult>() {
			@Override
			public int compare(LandmarkResult o1, LandmarkResult o2) {
				String str1 = o1.getName();
				String str2 = o2.getName();
				return str1.compareTo(str2);
			}
		};
	}
	
	public static Comparator<LandmarkResult> getDistanceComparator() {
		return new Comparator<LandmarkResult>() {
			@Override
			public int compare(LandmarkResult lhs, LandmarkResult rhs) {
				//ascending order
				double dist1 = lhs.getDistance();
				double dist2 = rhs.getDistance();
				
				// Explicit comparisons keep the sign correct for fractional differences that
				// subtracting and casting to int would turn into 0; nearer landmarks come first.
				if(dist1 > dist2){
					return 1;
				}
				else if(dist1 < dist2){
					return -1;
				}
				else{
				    return 0;
				}
				
			}
		};
	}
	
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The values must be written in exactly the order the Parcel constructor reads them,
		// because a parcel stores values by position, not by name.
		out.writeInt(landmarkId);
		out.writeInt(landmarkTypeId);
		out.writeString(name);
		out.writeString(localizedAddressStr);
		out.writeString(beginTime);
		out.writeString(endTime);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}
	
	/**
	 * Android uses this static field to rebuild instances, and arrays of them, from a parcel.
	 */
	public static final Parcelable.Creator<LandmarkResult> CREATOR = new Parcelable.Creator<LandmarkResult>() {
		public LandmarkResult createFromParcel(Parcel in) {
			return new LandmarkResult(in);
		}
	
		public LandmarkResult[] newArray(int size) {
			return new LandmarkResult[size];
		}
	};
	
	public LandmarkResult(Parcel in){
		landmarkId = in.readInt();
		landmarkTypeId = in.readInt();
		name = in.readString();
		localizedAddressStr = in.readString();
		beginTime = in.readString();
		endTime = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();		
	}
	
	public LandmarkResult(){
		        
	}
}

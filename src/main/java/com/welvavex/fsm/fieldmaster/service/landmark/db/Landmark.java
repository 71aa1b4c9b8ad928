/*
 * Carries one landmark row between the database, which fills and reads it through the constructors
 * and accessors, and other Android components, which receive it as a Parcelable. Two static fields
 * hold one current location shared by every instance. setCurrentLocation must be called before
 * getDistance or the distance comparator, otherwise both measure from 0.0, 0.0. The comparator
 * helpers sort by name ignoring case, or by that distance.
 */
package com.welvavex.fsm.fieldmaster.service.landmark.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * Entity POJO class holds the fields of the landmark.
 */
public class Landmark implements Parcelable {

    /**
     * Database row key; it is null until the row is inserted, and LandmarkDBTransactionMgr copies
     * the existing key in before an update.
     */
    private Long id;
    /**
     * LandmarkDBTransactionMgr uses this value, not id, to decide between insert and update.
     */
    private Integer landmarkId;
    private Integer typeId;
    private String name;
    private String localizedAddressStr;
    private String beginTime;
    private String endTime;
    private Double latitude;
    private Double longitude;
    private String orgName;
    private Double radius;
    private Integer shape_type;
    private Double width;
    private Double height;

    // Current location
    static double curLatitude;
    /**
     * Static, so one setCurrentLocation call moves the reference point for all landmarks at once;
     * writeToParcel does not include it.
     */
    static double curLongitude;

    public Landmark() {
    }

    public Landmark(Long id) {
        this.id = id;
    }

    public Landmark(Long id, Integer landmarkId, Integer typeId, String name, String localizedAddressStr, String beginTime, String endTime,Double latitude, Double longitude, String orgName, Double radius, Integer shape_type, Double width, Double height) {
        this.id = id;
        this.landmarkId = landmarkId;
        this.typeId = typeId;
        this.name = name;
        this.localizedAddressStr = localizedAddressStr;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.orgName = orgName;
        this.radius = radius;
        this.shape_type = shape_type;
        this.width = width;
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLandmarkId() {
        return landmarkId;
    }

    public void setLandmarkId(Integer landmarkId) {
        this.landmarkId = landmarkId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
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

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Double getRadius() {
        return radius;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }

    public Integer getShape_type() {
        return shape_type;
    }

    public void setShape_type(Integer shape_type) {
        this.shape_type = shape_type;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }
    
	/**
	 * Android uses this to rebuild landmarks; it delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Landmark> CREATOR = new Parcelable.Creator<Landmark>() {
		
		@Override
		public Landmark createFromParcel(Parcel source) {
			return new Landmark(source);
		}

		@Override
		public Landmark[] newArray(int size) {
			return new Landmark[size];

		}

	};

	/**
	 * Gets the distance between current location and landmark Location.
	 */
	public double getDistance() {
		// assume curLatitude and curLongitude are set

		double distance = Math.sqrt((this.latitude - curLatitude)
				* (this.latitude - curLatitude)
				+ (this.longitude - curLongitude)
				* (this.longitude - curLongitude));

		// Plain Euclidean distance in degree units: a landmark at latitude 3, longitude 4 with the
		// current location at 0, 0 gives sqrt(9 + 16) = 5. Both landmark coordinates must be
		// non-null because they are unboxed.
		return distance;
	}

	/**
	 * Helper method to access the name comparator
	 */
	public static Comparator<Landmark> getNameComparator() {
		Comparator comp = new Comparator<Landmark>() {
			@Override
			public int compare(Landmark lhs, Landmark rhs) {
				// CASE_INSENSITIVE_ORDER puts "apple" before "Banana"; both names must be
				// non-null.
				return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(),
						rhs.getName());
			}
		};
		return comp;
	}

	/**
	 * Helper method to access the distance comparator
	 */
	public static Comparator<Landmark> getDistanceComparator() {

		Comparator distanceComp = new Comparator<Landmark>() {

			@Override
			public int compare(Landmark lhs, Landmark rhs) {

				// Both distances are recomputed from the shared current location on every
				// comparison.
				double lhsDistance = lhs.getDistance();
				double rhsDistance = rhs.getDistance();

				// Two landmarks both 5 away compare as 0, so a stable sort such as
				// Collections.sort keeps their relative order.
				if (lhsDistance > rhsDistance)
					return 1;
				else if (lhsDistance < rhsDistance)
					return -1;
				else
					return 0;
			}

		};
		return distanceComp;
	}

	/**
	 * Sets the current location.
	 */
	public static void setCurrentLocation(double latitude, double longitude) {

		curLatitude = latitude;
		curLongitude = longitude;
		
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each boxed numeric field is unboxed, so all of them must be non-null to parcel, while
		// strings may be null; this order is a contract with the Parcel constructor.
		dest.writeLong(this.id);
		dest.writeInt(this.landmarkId);
		dest.writeInt(this.typeId);
		dest.writeString(this.name);
		dest.writeString(this.localizedAddressStr);
		dest.writeString(this.beginTime);
		dest.writeString(this.endTime);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		dest.writeString(this.orgName);
		dest.writeDouble(this.radius);
		dest.writeInt(this.shape_type);
		dest.writeDouble(this.width);
		dest.writeDouble(this.height);
	}

	/**
	 * Reads in exactly the order writeToParcel wrote; changing one method without the other shifts
	 * every later value.
	 */
	public Landmark(Parcel p){
		this.id = p.readLong();
		this.landmarkId = p.readInt();
		this.typeId = p.readInt();
		this.name = p.readString();
		this.localizedAddressStr = p.readString();
		this.beginTime = p.readString();
		this.endTime = p.readString();
		this.latitude = p.readDouble();
		this.longitude = p.readDouble();
		this.orgName = p.readString();
		this.radius =  p.readDouble();
		this.shape_type = p.readInt();
		this.width = p.readDouble();
		this.height = p.readDouble();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

}

/*
 * Holds one landmark row, moves it between Android components as a Parcel, and supplies sort
 * orders. The fields mirror table columns, and the Parcel constructor reads them in exactly the
 * order writeToParcel writes them. Distance sorting depends on static state: setCurrentLocation
 * stores a reference point shared by every instance, and getDistance measures from it, so the
 * point must be set before sorting with getDistanceComparator. calculatedDistance is a separate,
 * caller-set value with its own comparator.
 */
package com.welvavex.supervisor.landmark.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class Landmark implements Parcelable
{
    private Long id;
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
    /**
     * Stays at -1 until a caller sets it, so with getCalculatedDistanceComparator landmarks whose
     * value is unset sort ahead of any nonnegative distance.
     */
    private Double calculatedDistance = new Double(-1);

    public Landmark() {
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them; reordering either side shifts
     * every later value. The primitive reads are boxed into the wrapper fields, so after a round
     * trip no numeric field is null.
     */
    public Landmark(Parcel in)
    {
        id = in.readLong();
        landmarkId = in.readInt();
        typeId = in.readInt();
        name = in.readString();
        localizedAddressStr = in.readString();
        beginTime = in.readString();
        endTime = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        orgName = in.readString();
        radius = in.readDouble();
        shape_type = in.readInt();
        width = in.readDouble();
        height = in.readDouble();
        calculatedDistance = in.readDouble();
    }

    public Landmark(Long id) {
        this.id = id;
    }

    public Landmark(Long id, Integer landmarkId, Integer typeId,
                    String name, String localizedAddressStr, String beginTime, String endTime,
                    Double latitude, Double longitude, String orgName, Double radius,
                    Integer shape_type, Double width, Double height, Double calculatedDistance) {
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
        this.calculatedDistance = calculatedDistance;
    }

    public Double getCalculatedDistance() {
        return calculatedDistance;
    }

    public void setCalculatedDistance(Double calculatedDistance) {
        this.calculatedDistance = calculatedDistance;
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
     * Reference point for getDistance, shared by all instances and written only through
     * setCurrentLocation; both start at zero because static doubles default to 0.
     */
    static double curLatitude, curLongitude = 0;
    /**
     * Straight-line distance in raw degree units, treating latitude and longitude as plane
     * coordinates. For example, a landmark at (3, 4) with the current location at (0, 0) gives
     * sqrt(9 + 16) = 5. Unboxes latitude and longitude, so both must be non-null.
     */
    public double getDistance() {
   		return Math.sqrt((latitude - curLatitude) * (latitude - curLatitude) + (longitude - curLongitude) * (longitude - curLongitude));
   	}

    public static Comparator<Landmark> getNameComparator() {
        return new Comparator<Landmark>() {
            public int compare(Landmark w1, Landmark w2) {
                // Orders by name ignoring case, so "bridge" and "Bridge" compare as equal.
                return String.CASE_INSENSITIVE_ORDER.compare(w1.getName(), w2.getName());
            }
        };
    }

    public String toString() {
        return "Landmark{" +
                "id=" + id +
                ", landmarkId=" + landmarkId +
                ", typeId=" + typeId +
                ", name='" + name + '\'' +
                ", localizedAddressStr='" + localizedAddressStr + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", orgName='" + orgName + '\'' +
                ", radius=" + radius +
                ", shape_type=" + shape_type +
                ", width=" + width +
                ", height=" + height +
                ", calculatedDistance=" + calculatedDistance +
                '}';
    }

    public static Comparator<Landmark> getDistanceComparator() {
        return new Comparator<Landmark>() {
            // Ascending by getDistance: a landmark at distance 2 sorts before one at 5. Both
            // distances are recomputed on every comparison from the shared current location.
            public int compare(Landmark w1, Landmark w2) {
                double dist1 = w1.getDistance();
                double dist2 = w2.getDistance();
                if(dist1 > dist2)
                    return 1;
                else if(dist1 < dist2)
                    return -1;
                else return 0;
            }
        };
    }

    public static Comparator<Landmark> getCalculatedDistanceComparator() {
        return new Comparator<Landmark>() {
            public int compare(Landmark w1, Landmark w2) {
                // Ascending by the stored calculatedDistance. Unboxing means a null value throws
                // NullPointerException, while the default -1 sorts first.
                double dist1 = w1.getCalculatedDistance();
                double dist2 = w2.getCalculatedDistance();
                if(dist1 > dist2)
                    return 1;
                else if(dist1 < dist2)
                    return -1;
                else return 0;
            }
        };
    }

    public static void setCurrentLocation(double latitude, double longitude) {
        curLatitude = latitude;
        curLongitude = longitude;
    }

    /**
     * Android calls this to rebuild Landmark objects and arrays when reading them from a Parcel.
     */
    public static final Parcelable.Creator<Landmark>CREATOR = new Parcelable.Creator<Landmark>() {
        public Landmark createFromParcel(Parcel in)
        {
            return new Landmark(in);
        }
        public Landmark[] newArray(int size)
        {
            return new Landmark[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the Parcel constructor. Each numeric wrapper field is unboxed
        // here, so all of them must be non-null before parceling; string fields may be null.
        out.writeLong(id);
        out.writeInt(landmarkId);
        out.writeInt(typeId);
        out.writeString(name);
        out.writeString(localizedAddressStr);
        out.writeString(beginTime);
        out.writeString(endTime);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(orgName);
        out.writeDouble(radius);
        out.writeInt(shape_type);
        out.writeDouble(width);
        out.writeDouble(height);
        out.writeDouble(calculatedDistance);
    }
}

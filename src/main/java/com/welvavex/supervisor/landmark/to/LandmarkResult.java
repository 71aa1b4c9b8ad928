/*
 * Holds one landmark record (ids, name, address, time strings, position, shape measures and a
 * stored distance) and moves it between Android components through a Parcel. Sorting works through
 * three comparators: by name, by a planar distance from a location held in static fields, and by
 * the stored calculatedDistance. setCurrentLocation sets that static location for every instance
 * at once, and getDistance reads it again at each comparison, so set it before sorting by
 * distance. Equality and hashing use only landmarkId.
 */
package com.welvavex.supervisor.landmark.to;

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
    /**
     * shape_type, orgName, radius, width and height are neither written to nor read from the
     * Parcel, so after a parcel round trip they hold 0 or null.
     */
    int shape_type;
    String orgName;
    double radius,width,height;
    /**
     * Static, so one reference location is shared by every LandmarkResult; both values are 0.0
     * until setCurrentLocation is first called.
     */
    static double curLatitude,curLongitude;

    /**
     * Starts at -1 and keeps that value until setCalculatedDistance is called; under
     * getCalculatedDistanceComparator an entry still at -1 sorts ahead of any non-negative
     * distance.
     */
    private Double calculatedDistance = Double.valueOf(-1);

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

    public LandmarkResult() {

    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value into the wrong field.
     */
    public LandmarkResult(Parcel in){
        this.landmarkId = in.readInt();
        this.landmarkTypeId = in.readInt();
        this.name = in.readString();
        this.localizedAddressStr = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        // readDouble returns a primitive that is boxed into calculatedDistance, so this field is
        // never null after unparcelling.
        this.calculatedDistance = in.readDouble();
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
     * Planar distance in degrees from the location set by setCurrentLocation.
     */
    public double getDistance() {
        // With the current location at (0, 0), a landmark at latitude 3 and longitude 4 gives
        // sqrt(9 + 16) = 5; nothing is cached, so each call reads the static location as it is at
        // that moment.
        return Math.sqrt(((latitude - curLatitude)*(latitude - curLatitude)) + ((longitude - curLongitude) * (longitude - curLongitude)));
    }

    @Override
    public String toString() {
        // Leaves out orgName, shape_type, radius, width and height.
        return "Landmark [landmarkId=" + landmarkId + ", landmarkTypeId="
                + landmarkTypeId + ", name=" + name + ", localizedAddressStr="
                + localizedAddressStr + ", beginTime=" + beginTime
                + ", endTime=" + endTime + ", latitude=" + latitude
                + ", longitude=" + longitude + ", calculatedDistance=" + calculatedDistance + "]";
    }

    public Double getCalculatedDistance() {
        return calculatedDistance;
    }

    public void setCalculatedDistance(Double calculatedDistance) {
        this.calculatedDistance = calculatedDistance;
    }

    @Override
    public boolean equals(Object arg0) {
        // instanceof is false for null, so equals(null) returns false instead of throwing.
        if (!(arg0 instanceof LandmarkResult)) {
            return false;
        }
        // Only landmarkId is compared, so two results with the same id are equal even when their
        // names, positions or distances differ; hashCode returns that same id, so hash-based
        // collections keep one entry for them.
        return this.getLandmarkId()==((LandmarkResult)arg0).getLandmarkId();
    }

    @Override
    public int hashCode() {
        return landmarkId;
    }

    public static Comparator<LandmarkResult> getNameComparator()
    {   
        return new Comparator<LandmarkResult>()
        {
            @Override
            public int compare(LandmarkResult landmark1, LandmarkResult landmark2)
            {   
                // String.compareTo is case-sensitive, so "Zoo" sorts before "apple" because 'Z'
                // precedes 'a'; a null name on either side throws NullPointerException.
                return landmark1.getName().compareTo(landmark2.getName());
            }
        };
    }

    public static Comparator<LandmarkResult> getDistanceComparator()
    {   
        return new Comparator<LandmarkResult>()
        {
            @Override
            public int compare(LandmarkResult landmark1, LandmarkResult landmark2)
            {   
                // Ascending order, nearest first; both distances are recomputed on each comparison
                // from the shared current location.
                double distance1=landmark1.getDistance();
                double distance2=landmark2.getDistance();

                if (distance1 > distance2)
                {
                    return 1;
                }
                else if (distance1 < distance2)
                {
                    return -1;
                }
                else
                {
                    // NaN compares neither greater nor less, so a NaN distance is treated as equal
                    // to any other.
                    return 0;
                }
            }
        };
    }

    public static Comparator<LandmarkResult> getCalculatedDistanceComparator()
    {   
        return new Comparator<LandmarkResult>()
        {
            @Override
            public int compare(LandmarkResult landmark1, LandmarkResult landmark2)
            {   
                // Ascending by the stored value: distances 2.5, -1 and 0.8 sort to -1, 0.8, 2.5.
                // Unboxing means a null calculatedDistance, which setCalculatedDistance(null) can
                // store, throws NullPointerException.
                Double distance1=Double.valueOf(landmark1.getCalculatedDistance());
                Double distance2=Double.valueOf(landmark2.getCalculatedDistance());

                if (distance1 > distance2)
                {
                    return 1;
                }
                else if (distance1 < distance2)
                {
                    return -1;
                }
                else
                {
                    return 0;
                }
            }
        };
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the parcelled values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine values in the same order the Parcel constructor reads them back.
        dest.writeInt(this.landmarkId);
        dest.writeInt(this.landmarkTypeId);
        dest.writeString(this.name);
        dest.writeString(this.localizedAddressStr);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // writeDouble takes a primitive, so calculatedDistance is unboxed here and must not be
        // null.
        dest.writeDouble(this.calculatedDistance);
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel and to
     * allocate arrays of them, so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<LandmarkResult> CREATOR = new Parcelable.Creator<LandmarkResult>() {
        public LandmarkResult createFromParcel(Parcel in) {
            return  new LandmarkResult(in);
        }
        public LandmarkResult[] newArray(int size) {
            return new LandmarkResult[size];
        }
    };

    /**
     * Sets the shared reference point that getDistance and getDistanceComparator use for every
     * instance.
     */
    public static void setCurrentLocation(double latitude,double longitude) {
        curLatitude=latitude;      
        curLongitude=longitude;
    }
}

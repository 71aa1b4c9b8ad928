/*
 * Holds one LANDMARK_TYPE row: a nullable key, an int type id, a name and a resource id string.
 * LandmarkTypeDao uses its getters and setters to bind and read rows. It also implements
 * Parcelable, writing and reading the four fields in one fixed order, and offers a
 * case-insensitive comparator on the type name.
 */
package com.welvavex.supervisor.landmark.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * Entity mapped to table "LANDMARK_TYPE".
 */
public class LandmarkType implements Parcelable {

    /**
     * Stays null until a row exists: the DAO leaves a null key unbound on insert and then stores
     * the assigned row id here.
     */
    private Long id;
    private int typeId;
    private String typeName;
    private String resourceId;

    public LandmarkType() {
    }

    public LandmarkType(Long id, int typeId, String typeName, String resourceId) {
        this.id = id;
        this.typeId = typeId;
        this.typeName = typeName;
        this.resourceId = resourceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Reads id, typeId, typeName and resourceId in exactly the order writeToParcel writes them;
     * swapping two reads would shift values into the wrong fields.
     */
    protected LandmarkType(Parcel in) {
        // readValue matches writeValue, which stores a type tag, so a null id or null string comes
        // back as null.
        id = (Long) in.readValue(LandmarkType.class.getClassLoader());
        typeId = in.readInt();
        typeName = (String) in.readValue(LandmarkType.class.getClassLoader());
        resourceId = (String) in.readValue(LandmarkType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(id);
        out.writeInt(typeId);
        out.writeValue(typeName);
        out.writeValue(resourceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LandmarkType> CREATOR = new Parcelable.Creator<LandmarkType>() {
        public LandmarkType createFromParcel(Parcel in) {
            return new LandmarkType(in);
        }
        public LandmarkType[] newArray(int size) {
            return new LandmarkType[size];
        }
    };

    /**
     * Each call returns a new comparator. String.valueOf turns a null name into "null", so such
     * entries sort as that text, and "bus" and "Bus" compare as equal.
     */
    public static Comparator<LandmarkType> getNameComparator() {
        return new Comparator<LandmarkType>() {
            public int compare(LandmarkType t1, LandmarkType t2) {
                return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(t1.getTypeName()), String.valueOf(t2.getTypeName()));
            }
        };
    }

}

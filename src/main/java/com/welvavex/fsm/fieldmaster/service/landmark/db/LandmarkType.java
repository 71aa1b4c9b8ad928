/*
 * Plain entity for a landmark type row (local id, server type id, name) that Android can also pass
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * three fields in the same order, id, typeId, typeName, because a parcel is read back
 * positionally; CREATOR is the hook the framework calls to rebuild instances.
 */
package com.welvavex.fsm.fieldmaster.service.landmark.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "LANDMARK_TYPE".
 */
public class LandmarkType implements Parcelable {

    private Long id;
    private Integer typeId;
    private String typeName;

    public LandmarkType() {
    }

    public LandmarkType(Long id, Integer typeId, String typeName) {
        this.id = id;
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    protected LandmarkType(Parcel in) {
        // readValue pairs with writeValue and keeps a null id or typeId as null, which readLong or
        // readInt could not.
        id = (Long) in.readValue(Long.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(id);
        out.writeValue(typeId);
        out.writeString(typeName);
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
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
}

/*
 * Carries a landmark type's id and name, orders types by name, and moves them between Android
 * components through a Parcel; writeToParcel and the Parcel constructor must handle the two fields
 * in the same order.
 */
package com.welvavex.supervisor.landmark.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * Transmission object for the landmark type
 * 
 */
public class LandmarkTypeResult implements Parcelable {
    int typeId;
    String name;    
    
    public LandmarkTypeResult(int typeId, String name) {  
        this.typeId = typeId;
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "LandmarkType [typeId=" + typeId + ", name=" + name + "]";
    }
    
    /**
     * Returns a new comparator object on each call.
     */
    public static Comparator<LandmarkTypeResult> getNameComparator()
    {   
        return new Comparator<LandmarkTypeResult>()
        {
            @Override
            public int compare(LandmarkTypeResult landmark1, LandmarkTypeResult landmark2)
            {   
                // Case-sensitive String order; a null name on either side throws
                // NullPointerException.
                return landmark1.getName().compareTo(landmark2.getName());
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // typeId first, then name; the Parcel constructor reads them back in this same order.
        dest.writeInt(this.typeId);
        dest.writeString(this.name);        
    }

    public static final Parcelable.Creator<LandmarkTypeResult> CREATOR = new Parcelable.Creator<LandmarkTypeResult>() {
        public LandmarkTypeResult createFromParcel(Parcel in) {
            return  new LandmarkTypeResult(in);
        }
        public LandmarkTypeResult[] newArray(int size) {
            return new LandmarkTypeResult[size];
        }
    };
    
    /**
     * Restores both fields in the order writeToParcel wrote them; CREATOR calls it for each
     * incoming Parcel.
     */
    public LandmarkTypeResult(Parcel in){
        this.typeId = in.readInt();
        this.name = in.readString();        
    }
}

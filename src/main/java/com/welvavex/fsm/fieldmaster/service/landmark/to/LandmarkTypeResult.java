/*
 * Holds a landmark type id and name as a Parcelable, with a comparator that orders types by name.
 */
package com.welvavex.fsm.fieldmaster.service.landmark.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class LandmarkTypeResult implements Parcelable {
	int typeId;
	String name;
	
	public LandmarkTypeResult(int typeId, String name) {
		super();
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
		return "LandmarkType [typeId=" + typeId + ", name="
				+ name + "]";
	}
	
	/**
	 * Uses String.compareTo, so ordering is case-sensitive and a null name throws
	 * NullPointerException.
	 */
	public static Comparator<LandmarkTypeResult> getNameComparator() {
		return new Comparator<LandmarkTypeResult>() {
			@Override
			public int compare(LandmarkTypeResult o1, LandmarkTypeResult o2) {
				String str1 = o1.getName();
				String str2 = o2.getName();
				return str1.compareTo(str2);
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes the id before the name; the Parcel constructor reads them back in that same
		// order.
		out.writeInt(typeId);
		out.writeString(name);
	}
	
	/**
	 * Android calls this to rebuild instances from a parcel, and it passes the parcel to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<LandmarkTypeResult> CREATOR = new Parcelable.Creator<LandmarkTypeResult>() {
		public LandmarkTypeResult createFromParcel(Parcel in) {
			return new LandmarkTypeResult(in);
		}
	
		public LandmarkTypeResult[] newArray(int size) {
			return new LandmarkTypeResult[size];
		}
	};
	
	public LandmarkTypeResult(Parcel in){
		typeId = in.readInt();
		name = in.readString();
	}
}

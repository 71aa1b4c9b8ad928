/*
 * Describes one task time subtype as a Parcelable that sorts by name. It holds an id, active and
 * default flags kept as strings, a parent time type, last-update text in GMT and a name. The
 * Parcel constructor fills the fields through the setters in the same order writeToParcel emits
 * them through the getters.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskTimeSubType implements Parcelable,Comparable<TaskTimeSubType> {
	private int id;
	private String isActive;
	private String taskTimeType;
	private String lastUpdateDateTimeGMT;
	private String name;
	private String isDefault;


	/**
	 * Reads id first, then the five strings in write order; the setters hold no logic, so this is
	 * the same as assigning the fields directly.
	 */
	public TaskTimeSubType(Parcel in) {
		setId(in.readInt());
		setIsActive(in.readString());
		setTaskTimeType(in.readString());
		setLastUpdateDateTimeGMT(in.readString());
		setName(in.readString());
		setIsDefault(in.readString());
	}

	public TaskTimeSubType() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getIsActive());
		dest.writeString(getTaskTimeType());
		dest.writeString(getLastUpdateDateTimeGMT());
		dest.writeString(getName());
		dest.writeString(getIsDefault());
	}

	public int compareTo(TaskTimeSubType another) {

		// String.compareTo gives a case-sensitive lexicographic order, so "Zone" sorts before
		// "alpha". This object's name must not be null, or the call throws NullPointerException.
		return this.getName().compareTo(another.getName());
	}


	public static final Parcelable.Creator<TaskTimeSubType> CREATOR
			= new Parcelable.Creator<TaskTimeSubType>() {

		public TaskTimeSubType createFromParcel(Parcel in) {
			return new TaskTimeSubType(in);
		}
		@Override
		public TaskTimeSubType[] newArray(int size) {
			return new TaskTimeSubType[size];
		}        
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getTaskTimeType() {
		return taskTimeType;
	}

	public void setTaskTimeType(String taskTimeType) {
		this.taskTimeType = taskTimeType;
	}

	public String getLastUpdateDateTimeGMT() {
		return lastUpdateDateTimeGMT;
	}

	public void setLastUpdateDateTimeGMT(String lastUpdateDateTimeGMT) {
		this.lastUpdateDateTimeGMT = lastUpdateDateTimeGMT;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}

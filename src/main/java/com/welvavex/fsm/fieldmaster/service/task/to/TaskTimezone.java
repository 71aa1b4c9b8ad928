/*
 * Describes a selectable time zone as a Parcelable ordered by GMT offset. It holds standard and
 * daylight abbreviations, a display name, a Java zone id, a numeric id and the offset. The Parcel
 * constructor reads the four strings and then the two ints in the order writeToParcel writes them.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskTimezone implements Parcelable, Comparable<TaskTimezone> {
	private String stdAbbreviation;
	private String dstAbbreviation;
	private String displayName;
	private String javaId;
	private int id;
	private int gmtOffset;

	@Override
	public int compareTo(TaskTimezone another) {
		// The subtraction gives the sign compareTo needs: an offset of -300 against 60 gives -360,
		// so the smaller offset sorts first. Equal offsets compare as 0 whatever the names are.
		return this.getGmtOffset() - another.getGmtOffset();
	}
	public int getGmtOffset() {
		return gmtOffset;
	}

	public void setGmtOffset(int gmtOffset) {
		this.gmtOffset = gmtOffset;
	}


	public TaskTimezone(){}


	/**
	 * Strings come first, then id and gmtOffset, mirroring writeToParcel; reordering these in only
	 * one method would mix up the two ints.
	 */
	public TaskTimezone(Parcel in) {
		this.stdAbbreviation = in.readString();
		this.dstAbbreviation = in.readString();
		this.displayName = in.readString();
		this.javaId = in.readString();
		this.id = in.readInt();
		this.gmtOffset = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {


		dest.writeString(this.stdAbbreviation);
		dest.writeString(this.dstAbbreviation);
		dest.writeString(this.displayName);
		dest.writeString(this.javaId);
		dest.writeInt(this.id);
		dest.writeInt(this.gmtOffset);
	}
	public String getStdAbbreviation() {
		return stdAbbreviation;
	}
	public void setStdAbbreviation(String stdAbbreviation) {
		this.stdAbbreviation = stdAbbreviation;
	}
	public String getDstAbbreviation() {
		return dstAbbreviation;
	}
	public void setDstAbbreviation(String dstAbbreviation) {
		this.dstAbbreviation = dstAbbreviation;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getJavaId() {
		return javaId;
	}

	public void setJavaId(String javaId) {
		this.javaId = javaId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TaskTimezone> CREATOR = new Creator<TaskTimezone>() {

		@Override
		public TaskTimezone createFromParcel(Parcel source) {
			return new TaskTimezone(source);
		}

		@Override
		public TaskTimezone[] newArray(int size) {
			return new TaskTimezone[size];
		}
	};
}

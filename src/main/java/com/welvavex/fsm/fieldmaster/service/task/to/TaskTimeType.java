/*
 * Describes time booked against a task under a time type and carries it between components as a
 * Parcelable. It holds type strings, duration and total duration ints, four DateTime stamps, an
 * approval id and local start text. writeToParcel and the Parcel constructor share one field order
 * that differs from the declaration order: typeName sits between progressionDateTime and
 * lastUpdatedDateTime in the stream. Each DateTime is nested with writeParcelable and restored
 * with readParcelable, so it may be null and its own Parcelable code decides its layout.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskTimeType implements Parcelable{

	private String timeType;
	private int duration;
	private int totalDuration;
	private DateTime startDateTime;
	private DateTime progressionDateTime;
	private DateTime lastUpdatedDateTime;
	private DateTime creationDateTime;
	private String typeName;
	private int woApprovalId;
	private String localStartDateTime;

	private static final String className = "TaskTimeType";

	public String getTimeType() {
		return timeType;
	}
	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getTotalDuration() {
		return totalDuration;
	}
	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
	}
	public DateTime getStartDateTime() {
		return startDateTime;
	}
	public void setStartDateTime(DateTime startDateTime) {
		this.startDateTime = startDateTime;
	}
	public DateTime getProgressionDateTime() {
		return progressionDateTime;
	}
	public void setProgressionDateTime(DateTime progressionDateTime) {
		this.progressionDateTime = progressionDateTime;
	}

	@Override
	public String toString() {
		return "TaskTimeType{" +
				"timeType='" + timeType + '\'' +
				", duration=" + duration +
				", totalDuration=" + totalDuration +
				", startDateTime=" + startDateTime +
				", progressionDateTime=" + progressionDateTime +
				", lastUpdatedDateTime=" + lastUpdatedDateTime +
				", creationDateTime=" + creationDateTime +
				", typeName='" + typeName + '\'' +
				", woApprovalId=" + woApprovalId +
				", localStartDateTime='" + localStartDateTime + '\'' +
				'}';
	}

	public String getLocalStartDateTime() {
		return localStartDateTime;
	}

	public void setLocalStartDateTime(String localStartDateTime) {
		this.localStartDateTime = localStartDateTime;
	}

	/**
	 * Reads back in write order: timeType, the two ints, two DateTimes, typeName, two more
	 * DateTimes, woApprovalId and localStartDateTime. Moving typeName to its declaration position
	 * in only one method would make the string read consume a DateTime's bytes.
	 */
	public TaskTimeType(Parcel in) {
		this.timeType=in.readString();
		this.duration=in.readInt();
		this.totalDuration=in.readInt();
		// DateTime's class loader lets the Parcel instantiate the class named in the stream; a
		// DateTime written as null comes back as null here.
		this.startDateTime=in.readParcelable(DateTime.class.getClassLoader());
		this.progressionDateTime = in.readParcelable(DateTime.class.getClassLoader());
		this.typeName=in.readString();
		this.lastUpdatedDateTime = in.readParcelable(DateTime.class.getClassLoader());
		this.creationDateTime = in.readParcelable(DateTime.class.getClassLoader());
		this.woApprovalId=in.readInt();
		this.localStartDateTime=in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.timeType);
		dest.writeInt(this.duration);
		dest.writeInt(this.totalDuration);
		// flags are passed through so each nested DateTime sees the same write context;
		// writeParcelable records the class name ahead of the data, and the reader relies on it.
		dest.writeParcelable(this.startDateTime, flags);
		dest.writeParcelable(this.progressionDateTime, flags);
		dest.writeString(this.typeName);
		dest.writeParcelable(this.lastUpdatedDateTime, flags);
		dest.writeParcelable(this.creationDateTime, flags);
		// These two trailing fields stay last, in this order, so they line up with the final two
		// reads in the constructor.
		dest.writeInt(woApprovalId);
		dest.writeString(localStartDateTime);
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TaskTimeType> CREATOR = new Creator<TaskTimeType>() {

		@Override
		public TaskTimeType createFromParcel(Parcel source) {
			return new TaskTimeType(source);
		}

		@Override
		public TaskTimeType[] newArray(int size) {
			return new TaskTimeType[size];
		}
	};

	public DateTime getLastUpdatedDateTime() {
		return lastUpdatedDateTime;
	}

	public void setLastUpdatedDateTime(DateTime lastUpdatedDateTime) {
		this.lastUpdatedDateTime = lastUpdatedDateTime;
	}

	public DateTime getCreationDateTime() {
		return creationDateTime;
	}

	public void setCreationDateTime(DateTime creationDateTime) {
		this.creationDateTime = creationDateTime;
	}

	public int getWoApprovalId() {
		return woApprovalId;
	}

	public void setWoApprovalId(int woApprovalId) {
		this.woApprovalId = woApprovalId;
	}
}

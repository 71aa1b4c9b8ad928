/*
 * Carries one time-type record (a type string, two DateTime values and two durations) inside a
 * Task's parcelled array. Task reads and writes it through CREATOR and writeToParcel, which must
 * keep one field order.
 */
package com.welvavex.supervisor.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holder for one time type entry of a task, parcelled with it. The setters store values unchecked
 * and the getters return the same references, including the DateTime objects.
 */
public class TaskTimeType implements Parcelable {
	private String timeType;
	private DateTime progressionDateTime;
	private int duration;
	private DateTime startDateTime;
	private int totalDuration;

	public TaskTimeType() {
	}

	/** Reads the fields in the order writeToParcel writes them. */
	protected TaskTimeType(Parcel in) {
		timeType = in.readString();
		// Rebuilds the nested DateTime with DateTime's own class loader. A null written by
		// writeParcelable comes back as null.
		progressionDateTime = in.readParcelable(DateTime.class.getClassLoader());
		duration = in.readInt();
		startDateTime = in.readParcelable(DateTime.class.getClassLoader());
		totalDuration = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(timeType);
		// Nested DateTime values are written as parcelables that carry their class name, matching
		// the readParcelable calls in the constructor.
		dest.writeParcelable(progressionDateTime, flags);
		dest.writeInt(duration);
		dest.writeParcelable(startDateTime, flags);
		dest.writeInt(totalDuration);
	}

	/**
	 * Used by Task's createTypedArray to rebuild each element of taskTimeTypes.
	 */
	public static final Parcelable.Creator<TaskTimeType> CREATOR = new Parcelable.Creator<TaskTimeType>() {
		@Override
		public TaskTimeType createFromParcel(Parcel source) {
			return new TaskTimeType(source);
		}

		@Override
		public TaskTimeType[] newArray(int size) {
			return new TaskTimeType[size];
		}
	};

	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public DateTime getStartDateTime() {
		return startDateTime;
	}
	public void setStartDateTime(DateTime startDateTime) {
		this.startDateTime = startDateTime;
	}
	public int getTotalDuration() {
		return totalDuration;
	}
	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
	}
	public DateTime getProgressionDateTime() {
		return progressionDateTime;
	}
	public void setProgressionDateTime(DateTime progressionDateTime) {
		this.progressionDateTime = progressionDateTime;
	}
	public String getTimeType() {
		return timeType;
	}
	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}
}

/*
 * Holds one span of task time as start and end longs, plus a type name, audit times, an approval
 * id, local start text and a sync status, and carries it between Android components as a
 * Parcelable. The Parcel constructor reads the nine fields in exactly the order writeToParcel
 * writes them, so a new field must go at the same position in both. Instances sort by startTime
 * through compareTo, while equals and hashCode look only at creationTime.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskHours implements Parcelable,Comparable<TaskHours> {
	private long startTime;
	private long endTime;
	private String typeName;
	private String isLiveServer;
	private long creationTime;
	private long updateTime;
	private int woApprovalId;
	private int syncStatus;

	public String getLocalStartDateTime() {
		return localStartDateTime;
	}

	public void setLocalStartDateTime(String localStartDateTime) {
		this.localStartDateTime = localStartDateTime;
	}

	private String localStartDateTime;

	public int getWoApprovalId() {
		return woApprovalId;
	}

	public void setWoApprovalId(int woApprovalId) {
		this.woApprovalId = woApprovalId;
	}

	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Reads the same endTime field as getEndTime, so the two accessor pairs are interchangeable.
	 */
	public long getEndDTime() {
		return endTime;
	}
	/**
	 * Writes endTime just as setEndTime does, so whichever setter runs last decides the value.
	 */
	public void setEndDTime(long endTime) {
		this.endTime = endTime;
	}

	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getIsLiveServer() {
		return isLiveServer;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public void setIsLiveServer(String isLiveServer) {
		this.isLiveServer = isLiveServer;
	}

	public TaskHours() {
	}

	/**
	 * A Parcel carries no field names, so reading must follow the write order field by field;
	 * swapping creationTime and updateTime here, for example, would silently load each into the
	 * other.
	 */
	public TaskHours(Parcel in) {
		startTime = in.readLong();
		endTime = in.readLong();
		typeName = in.readString();
		isLiveServer = in.readString();
		creationTime = in.readLong();
		updateTime = in.readLong();
		woApprovalId = in.readInt();
		localStartDateTime = in.readString();
		syncStatus = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeString(typeName);
		dest.writeString(isLiveServer);
		dest.writeLong(creationTime);
		dest.writeLong(updateTime);
		dest.writeInt(woApprovalId);
		dest.writeString(localStartDateTime);
		dest.writeInt(syncStatus);
	}

	@Override
	public String toString() {
		return "TaskHours{" +
				"startTime=" + startTime +
				", endTime=" + endTime +
				", typeName='" + typeName + '\'' +
				", isLiveServer='" + isLiveServer + '\'' +
				", creationTime=" + creationTime +
				", updateTime=" + updateTime +
				", woApprovalId=" + woApprovalId +
				", localStartDateTime='" + localStartDateTime + '\'' +
				", syncStatus=" + syncStatus +
				'}';
	}

	@Override
	public int compareTo(TaskHours anotherTaskHours) {
		// Ranks by startTime alone: a start of 1000 against 5000 yields a negative result, so
		// sorting puts the earlier span first.
		return Long.compare(this.getStartTime(), anotherTaskHours.getStartTime());
	}

	@Override
	public boolean equals(Object obj) {
		// Two objects are equal when their creationTime values match, whatever their start, end or
		// other fields hold; compareTo ranks by startTime instead.
		return obj instanceof TaskHours &&  ((TaskHours) obj).creationTime == creationTime;

	}

	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits of creationTime, so any two objects that equals accepts
		// share a hash code.
		return (int) creationTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TaskHours> CREATOR
			= new Parcelable.Creator<TaskHours>() {

		public TaskHours createFromParcel(Parcel in) {
			return new TaskHours(in);
		}
		@Override
		public TaskHours[] newArray(int size) {
			return new TaskHours[size];
		}        
	};

	public int getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}
}

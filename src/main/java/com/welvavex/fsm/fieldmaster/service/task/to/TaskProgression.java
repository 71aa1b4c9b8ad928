/*
 * Records one progression step of a task, carries it between Android components as a Parcelable,
 * and rebuilds it through CREATOR. The step holds method, notes, reason, resource and sync
 * details, optional start, end and occurrence dates, a location, a list of completion time
 * details, an SLA reason and a nested meta info object. writeToParcel and the Parcel constructor
 * walk the fields in the same fixed order. Nullable Dates are flattened to epoch milliseconds with
 * 0 marking absence, while the list and meta info use the Parcel's own typed-list and parcelable
 * encodings.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TaskProgression implements Parcelable{

	private long progressionId;
	private String method;
	private String notes;
	private String reason;
	private int reasonId;
	private long resourceId;
	private int retryCount;
	private int syncStatus;
	private int status;
	private Date taskEndTime;
	private Date taskStartTime;
	private String timezoneId;
	private long progressionTime;
	private long taskId;
	private Date occuredTime;
	/**
	 * Written with writeTypedList and read with createTypedArrayList, so each element is rebuilt
	 * through CompletionTimeDetails.CREATOR on the way back.
	 */
	private List<CompletionTimeDetails> completionTimeDetailsList;
	double latitude,longitude;
	String address;
	String error;
	private int timeRemaining;
	private long serviceRestoreTime;
	private String slaReason;
	private MetaInfo metaInfo;

	public MetaInfo getMetaInfo() {
		return metaInfo;
	}

	public void setMetaInfo(MetaInfo metaInfo) {
		this.metaInfo = metaInfo;
	}

	public String getSlaReason() {
		return slaReason;
	}

	public void setSlaReason(String slaReason) {
		this.slaReason = slaReason;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public int getReasonId() {
		return reasonId;
	}
	public void setReasonId(int reasonId) {
		this.reasonId = reasonId;
	}
	public long getResourceId() {
		return resourceId;
	}
	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}
	public int getRetryCount() {
		return retryCount;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	public int getSyncStatus() {
		return syncStatus;
	}
	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Date getTaskEndTime() {
		return taskEndTime;
	}
	public void setTaskEndTime(Date taskEndTime) {
		this.taskEndTime = taskEndTime;
	}
	public Date getTaskStartTime() {
		return taskStartTime;
	}
	public void setTaskStartTime(Date taskStartTime) {
		this.taskStartTime = taskStartTime;
	}
	public String getTimezoneId() {
		return timezoneId;
	}
	public void setTimezoneId(String timezoneId) {
		this.timezoneId = timezoneId;
	}
	public long getProgressionTime() {
		return progressionTime;
	}
	public void setProgressionTime(long progressionTime) {
		this.progressionTime = progressionTime;
	}
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public Date getOccuredTime() {
		return occuredTime;
	}
	public void setOccuredTime(Date occuredTime) {
		this.occuredTime = occuredTime;
	}
	public long getProgressionId() {
		return progressionId;
	}
	public void setProgressionId(long progressionId) {
		this.progressionId = progressionId;
	}
	public List<CompletionTimeDetails> getCompletionTimeDetailsList() {
		return completionTimeDetailsList;
	}
	public void setCompletionTimeDetailsList(
			List<CompletionTimeDetails> completionTimeDetailsList) {
		this.completionTimeDetailsList = completionTimeDetailsList;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	@Override
	public String toString() {
		// metaInfo is printed through its own toString, and customField through Arrays.toString,
		// which prints "null" for a null array.
		return "TaskProgression{" +
				"progressionId=" + progressionId +
				", method='" + method + '\'' +
				", notes='" + notes + '\'' +
				", reason='" + reason + '\'' +
				", reasonId=" + reasonId +
				", resourceId=" + resourceId +
				", retryCount=" + retryCount +
				", syncStatus=" + syncStatus +
				", status=" + status +
				", taskEndTime=" + taskEndTime +
				", taskStartTime=" + taskStartTime +
				", timezoneId='" + timezoneId + '\'' +
				", progressionTime=" + progressionTime +
				", taskId=" + taskId +
				", occuredTime=" + occuredTime +
				", completionTimeDetailsList=" + completionTimeDetailsList +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", address='" + address + '\'' +
				", error='" + error + '\'' +
				", timeRemaining=" + timeRemaining +
				", serviceRestoreTime=" + serviceRestoreTime +
				", slaReason='" + slaReason + '\'' +
				", metaInfo='" + metaInfo + '\'' +
				", customField=" + Arrays.toString(customField) +
				'}';
	}

	public TaskProgression(){};

	/**
	 * Reads in exactly the order writeToParcel writes, because a Parcel carries no names and any
	 * mismatch shifts every later value onto the wrong field.
	 */
	public TaskProgression(Parcel in) {
		this.progressionId=in.readLong();
		this.method=in.readString();
		this.notes=in.readString();
		this.reason=in.readString();
		this.reasonId=in.readInt();
		this.resourceId=in.readLong();
		this.retryCount=in.readInt();
		this.syncStatus=in.readInt();
		this.status=in.readInt();
		// Zero marks a date that was null when written, so taskEndTime stays null; any other
		// value, e.g. 1700000000000, becomes a Date at that many milliseconds. A Date at exactly
		// the epoch is also written as 0, so it reads back as null.
		Long long1=in.readLong();
		if (long1 != 0) {
			this.taskEndTime = new Date(long1);
		}
		// Same zero-as-absent rule, here for taskStartTime.
		Long long2=in.readLong();
		if (long2 != 0) {
			this.taskStartTime = new Date(long2);
		}
		this.timezoneId=in.readString();
		this.progressionTime=in.readLong();
		this.taskId=in.readLong();
		// Same rule for occuredTime, read after taskId to match the write order.
		Long long3=in.readLong();
		if (long3 != 0) {
			this.occuredTime = new Date(long3);
		}
		completionTimeDetailsList = in.createTypedArrayList(CompletionTimeDetails.CREATOR);
		this.latitude=in.readDouble();
		this.longitude=in.readDouble();
		this.address=in.readString();
		this.error=in.readString();
		this.timeRemaining=in.readInt();
		this.serviceRestoreTime=in.readLong();
		this.slaReason=in.readString();
		// The MetaInfo class loader lets the Parcel instantiate the class whose name
		// writeParcelable recorded; a metaInfo written as null reads back as null.
		this.metaInfo = in.readParcelable(MetaInfo.class.getClassLoader());
	}

	private CustomField[] customField;
	@Override
	public int describeContents() {
		return 0;
	}

	public CustomField[] getCustomField() {
		return customField;
	}

	public void setCustomField(CustomField[] customField) {
		this.customField = customField;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.progressionId);
		dest.writeString(this.method);
		dest.writeString(this.notes);
		dest.writeString(this.reason);
		dest.writeInt(this.reasonId);
		dest.writeLong(this.resourceId);
		dest.writeInt(this.retryCount);
		dest.writeInt(this.syncStatus);
		dest.writeInt(this.status);
		// Null dates become 0 so the reader always finds one long in this slot; a missing
		// taskEndTime, for example, writes 0 and the constructor leaves the field null.
		if (this.taskEndTime != null)
			dest.writeLong(this.taskEndTime.getTime());
		else
			dest.writeLong(0);
		// Same zero placeholder for taskStartTime, which keeps the slot count fixed.
		if (this.taskStartTime != null)
			dest.writeLong(this.taskStartTime.getTime());
		else
			dest.writeLong(0);
		dest.writeString(this.timezoneId);
		dest.writeLong(this.progressionTime);
		dest.writeLong(this.taskId);
		// Same zero placeholder for occuredTime.
		if (this.occuredTime != null)
			dest.writeLong(this.occuredTime.getTime());
		else
			dest.writeLong(0);
		// writeTypedList writes the size followed by each element through its own writeToParcel. A
		// null list is written as a -1 length, and createTypedArrayList turns that back into null.
		dest.writeTypedList(completionTimeDetailsList);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		dest.writeString(this.address);
		dest.writeString(this.error);
		dest.writeInt(this.timeRemaining);
		dest.writeLong(this.serviceRestoreTime);
		dest.writeString(this.slaReason);
		// flags are passed on so the nested MetaInfo sees the same write context; this last write
		// must be matched by the constructor's final readParcelable.
		dest.writeParcelable(this.metaInfo,flags);

	}

	public int getTimeRemaining() {
		return timeRemaining;
	}

	public void setTimeRemaining(int timeRemaining) {
		this.timeRemaining = timeRemaining;
	}

	public long getServiceRestoreTime() {
		return serviceRestoreTime;
	}

	public void setServiceRestoreTime(long serviceRestoreTime) {
		this.serviceRestoreTime = serviceRestoreTime;
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild instances: createFromParcel
	 * delegates to the Parcel constructor, and newArray returns an array of nulls of the requested
	 * size.
	 */
	public static final Creator<TaskProgression> CREATOR = new Creator<TaskProgression>() {

		@Override
		public TaskProgression createFromParcel(Parcel source) {
			return new TaskProgression(source);
		}

		@Override
		public TaskProgression[] newArray(int size) {
			return new TaskProgression[size];
		}
	};
}

/*
 * Holds the nine customer-configuration values from ServerAuthAPI as raw strings and carries them
 * across process boundaries as a Parcelable. writeToParcel and the Parcel constructor must use the
 * same field order, and that order is not the declaration order: allowHistoricalWorkStart comes
 * before taskRejectionEnabled. Any field may be null, which means the server did not send that
 * key. Parcel string writes carry null through unchanged.
 */
package com.welvavex.fsm.fieldmaster.service.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Values stay as the strings the server sent. AuthBGService.getCustomerConfig is what reads them
 * as Y, N or true.
 */
public class CustomConfig implements Parcelable {
	
	private String taskRejectionEnabled;
	private String allowHistoricalWorkStart;
	private String signatureMandatoryOnComplete;
	private String minPhotosOnTaskClosure;
	private String wmforAcceptOutstandingTask;
	private String recordLocaltimeForTaskHours;
	private String recordLocaltimeForTimesheet;
	private String allowMultidayTaskHours;
	private String supportForWorkingOverMidnight;
	
	/**
	 * Every field starts null, and ServerAuthAPI fills only the keys present in the reply.
	 */
	public CustomConfig() {}
	
	/**
	 * Reads in exactly writeToParcel's order. A new field must go at the same position in both
	 * methods, or every value after it shifts into the wrong field.
	 */
	public CustomConfig(Parcel source)
	{
		allowHistoricalWorkStart = source.readString();
		taskRejectionEnabled = source.readString();
		signatureMandatoryOnComplete = source.readString();
		minPhotosOnTaskClosure = source.readString();
		wmforAcceptOutstandingTask = source.readString();
		recordLocaltimeForTaskHours = source.readString();
		recordLocaltimeForTimesheet = source.readString();
		allowMultidayTaskHours = source.readString();
		supportForWorkingOverMidnight = source.readString();
	}
	
	public String getAllowMultidayTaskHours() {
		return allowMultidayTaskHours;
	}

	public void setAllowMultidayTaskHours(String allowMultidayTaskHours) {
		this.allowMultidayTaskHours = allowMultidayTaskHours;
	}

	public String getRecordLocaltimeForTimesheet() {
		return recordLocaltimeForTimesheet;
	}

	public void setRecordLocaltimeForTimesheet(String recordLocaltimeForTimesheet) {
		this.recordLocaltimeForTimesheet = recordLocaltimeForTimesheet;
	}

	public String getRecordLocaltimeForTaskHours() {
		return recordLocaltimeForTaskHours;
	}

	public void setRecordLocaltimeForTaskHours(String recordLocaltimeForTaskHours) {
		this.recordLocaltimeForTaskHours = recordLocaltimeForTaskHours;
	}

	public String getWmforAcceptOutstandingTask() {
		return wmforAcceptOutstandingTask;
	}

	public void setWmforAcceptOutstandingTask(String wmforAcceptOutstandingTask) {
		this.wmforAcceptOutstandingTask = wmforAcceptOutstandingTask;
	}

	public String getAllowHistoricalWorkStart() {
		return allowHistoricalWorkStart;
	}

	public void setAllowHistoricalWorkStart(String allowHistoricalWorkStart) {
		this.allowHistoricalWorkStart = allowHistoricalWorkStart;
	}

	public String getTaskRejectionEnabled() {
		return taskRejectionEnabled;
	}

	public void setTaskRejectionEnabled(String taskRejectionEnabled) {
		this.taskRejectionEnabled = taskRejectionEnabled;
	}

	public String getSignatureMandatoryOnComplete() {
		return signatureMandatoryOnComplete;
	}

	public void setSignatureMandatoryOnComplete(String signatureMandatoryOnComplete) {
		this.signatureMandatoryOnComplete = signatureMandatoryOnComplete;
	}

	public String getMinPhotosOnTaskClosure() {
		return minPhotosOnTaskClosure;
	}

	public void setMinPhotosOnTaskClosure(String minPhotosOnTaskClosure) {
		this.minPhotosOnTaskClosure = minPhotosOnTaskClosure;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the layout the Parcel constructor expects. For example, swapping the first
		// two lines would swap the historical-start and task-rejection values after unparcelling.
		dest.writeString(allowHistoricalWorkStart);
		dest.writeString(taskRejectionEnabled);
		dest.writeString(signatureMandatoryOnComplete);
		dest.writeString(minPhotosOnTaskClosure);
		dest.writeString(wmforAcceptOutstandingTask);
		dest.writeString(recordLocaltimeForTaskHours);
		dest.writeString(recordLocaltimeForTimesheet);
		dest.writeString(allowMultidayTaskHours);
		dest.writeString(supportForWorkingOverMidnight);
	}
	
	public String getSupportForWorkingOverMidnight() {
		return supportForWorkingOverMidnight;
	}

	public void setSupportForWorkingOverMidnight(
			String supportForWorkingOverMidnight) {
		this.supportForWorkingOverMidnight = supportForWorkingOverMidnight;
	}

	/**
	 * Required by Parcelable: Android looks up this static field by name to rebuild instances from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<CustomConfig> CREATOR = new Parcelable.Creator<CustomConfig>() {

		@Override
		public CustomConfig createFromParcel(Parcel source) {
			
			return new CustomConfig(source);
		}

		@Override
		public CustomConfig[] newArray(int size) {
			
			// Returns an array of nulls for the framework to fill.
			return new CustomConfig[size];
		}
	};
}

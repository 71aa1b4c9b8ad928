/*
 * Wraps a single task type name as a Parcelable. writeToParcel emits that one string, and the
 * Parcel constructor, reached through CREATOR, reads it back, including a null name.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskType implements Parcelable{

	private String taskTypeName;

	public TaskType(){};
	public TaskType(Parcel in) {
		this.taskTypeName=in.readString();
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.taskTypeName);
	}
	public String getTaskTypeName() {
		return taskTypeName;
	}
	public void setTaskTypeName(String taskTypeName) {
		this.taskTypeName = taskTypeName;
	}
	@Override
	public int describeContents() {		
		return 0;
	}

	public static final Creator<TaskType> CREATOR
			= new Creator<TaskType>() {

		public TaskType createFromParcel(Parcel in) {
			return new TaskType(in);
		}
		@Override
		public TaskType[] newArray(int size) {
			return new TaskType[size];
		}        
	};

}

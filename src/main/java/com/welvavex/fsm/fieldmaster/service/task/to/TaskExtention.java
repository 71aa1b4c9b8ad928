/*
 * Holds a pending server payload for one task: the task id, the type of data, the JSON body, a
 * sync status and any error text. Every field has a getter and setter, and Parcel support writes a
 * long, two strings, an int and a string in that order.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A queued server call for a task (dataType names it, data is its JSON body); syncStatus 0 until sent.
 */
public class TaskExtention implements Parcelable {
    /**
     * The id of the owning task; it is a primitive, so it reads 0 until it is set.
     */
    private long task_id;
    private String dataType;
    private String data;
    /**
     * A new instance starts at 0 because int fields default to zero.
     */
    private int syncStatus;
    /**
     * Stays null unless setError stores a message.
     */
    private String error;

    public TaskExtention() {
    }

    /**
     * Reads task_id, dataType, data, syncStatus, then error. This must stay in step with
     * writeToParcel or the fields shift.
     */
    private TaskExtention(Parcel in) {
        task_id = in.readLong();
        dataType = in.readString();
        data = in.readString();
        syncStatus = in.readInt();
        error = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(task_id);
        dest.writeString(dataType);
        dest.writeString(data);
        dest.writeInt(syncStatus);
        dest.writeString(error);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskExtention> CREATOR = new Creator<TaskExtention>() {
        @Override
        public TaskExtention createFromParcel(Parcel in) {
            return new TaskExtention(in);
        }

        @Override
        public TaskExtention[] newArray(int size) {
            return new TaskExtention[size];
        }
    };

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    /**
     * Only stores the value. Nothing here checks which statuses are valid.
     */
    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}

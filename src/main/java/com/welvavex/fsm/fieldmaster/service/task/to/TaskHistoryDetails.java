/*
 * Carries a list of past tasks, a list of task ids and a row count between Android components as
 * one Parcelable, writing maxRows, then the task list, then the id list, and reading them back in
 * that same order.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable holder for a list of historical tasks, their ids and the maximum row count.
 *
 */
public class TaskHistoryDetails implements Parcelable {
    private List<Task> taskHistoryList;
    private int maxRows;


    private List<Long> taskId;

    public TaskHistoryDetails()
    {

    }

    public static final Parcelable.Creator<TaskHistoryDetails> CREATOR = new Parcelable.Creator<TaskHistoryDetails>() {

        public TaskHistoryDetails createFromParcel(Parcel in) {
            return new TaskHistoryDetails(in);
        }

        public TaskHistoryDetails[] newArray(int size) {
            return new TaskHistoryDetails[size];
        }

    };

    /**
     * readArrayList returns a new ArrayList of the values that writeList stored, and the Task
     * class loader lets it find Task's CREATOR for each element.
     */
    public TaskHistoryDetails(Parcel in) {
        maxRows = in.readInt();
        taskHistoryList = new ArrayList<Task>();
        taskId = new ArrayList<Long>();
        taskHistoryList = in.readArrayList(Task.class.getClassLoader());
        taskId = in.readArrayList(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxRows);
        // writeList tags each element with its type, so Task elements go through
        // Task.writeToParcel and Long ids are written as longs; a null list reads back as null.
        dest.writeList(taskHistoryList);
        dest.writeList(taskId);
    }

    public List<Task> getTaskHistoryList() {
        return taskHistoryList;
    }

    public void setTaskHistoryList(List<Task> taskHistoryList) {
        this.taskHistoryList = taskHistoryList;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public List<Long> getTaskId() {
        return taskId;
    }

    public void setTaskId(List<Long> taskId) {
        this.taskId = taskId;
    }
}

/*
 * Holds one row of TASK_TIME in memory: a Long key, a taskId, a taskName text, a timeType text, a
 * numeric taskTime and a resourceId, all nullable. TaskTimeDao maps these fields to columns in
 * this same order.
 */
package com.welvavex.supervisor.task.db;

/**
 * Entity mapped to table "TASK_TIME".
 */
public class TaskTime {

    /**
     * Null for a new object; the DAO sets it to the SQLite row id after insert.
     */
    private Long id;
    private Long taskId;
    private String taskName;
    private String timeType;
    private Long taskTime;
    private Long resourceId;

    public TaskTime() {
    }

    /**
     * Arguments follow the table's column order, which is how TaskTimeDao.readEntity calls it with
     * cursor columns 0 to 5.
     */
    public TaskTime(Long id, Long taskId, String taskName, String timeType, Long taskTime, Long resourceId) {
        this.id = id;
        this.taskId = taskId;
        this.taskName = taskName;
        this.timeType = timeType;
        this.taskTime = taskTime;
        this.resourceId = resourceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public Long getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(Long taskTime) {
        this.taskTime = taskTime;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

}

/*
 * Holds one row of the TaskExtention table as five nullable fields with plain accessors; it has no
 * key field, and its DAO reads and writes the fields by column position.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

/**
 * Entity mapped to table TaskExtention.
 */
public class TaskExtention {

    private Long task_id;
    private String dataType;
    private String data;
    /**
     * Stored in the SYNC_STATUS column; a null value is written as SQL NULL.
     */
    private Integer syncStatus;
    private String error;

    public TaskExtention() {
    }

    /**
     * The argument order matches the column order that TaskExtentionDao.readEntity passes in.
     */
    public TaskExtention(Long task_id, String dataType, String data, Integer syncStatus, String error) {
        this.task_id = task_id;
        this.dataType = dataType;
        this.data = data;
        this.syncStatus = syncStatus;
        this.error = error;
    }

    public Long getTask_id() {
        return task_id;
    }

    public void setTask_id(Long task_id) {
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

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}

/*
 * Holds one row of TASK_SERVICE__DATE_TIME in memory: a Long key, two text values named local and
 * tzId, and a numeric utc value, all nullable. TaskService_DateTimeDao fills it from cursors and
 * binds its fields back in column order.
 */
package com.welvavex.supervisor.task.db;

/**
 * Entity mapped to table "TASK_SERVICE__DATE_TIME".
 */
public class TaskService_DateTime {

    /**
     * Null until the row is inserted; the DAO then copies the SQLite row id into it.
     */
    private Long id;
    private String local;
    private String tzId;
    private Long utc;

    public TaskService_DateTime() {
    }

    public TaskService_DateTime(Long id, String local, String tzId, Long utc) {
        this.id = id;
        this.local = local;
        this.tzId = tzId;
        this.utc = utc;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getTzId() {
        return tzId;
    }

    public void setTzId(String tzId) {
        this.tzId = tzId;
    }

    public Long getUtc() {
        return utc;
    }

    public void setUtc(Long utc) {
        this.utc = utc;
    }

}

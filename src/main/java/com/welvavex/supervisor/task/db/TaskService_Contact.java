/*
 * Holds one row of TASK_SERVICE__CONTACT (an id, a contactName and a taskId) as a mutable object
 * that TaskService_ContactDao builds from cursor rows and reads when binding statements; null
 * fields correspond to NULL columns.
 */
package com.welvavex.supervisor.task.db;

/**
 * Entity mapped to table "TASK_SERVICE__CONTACT".
 */
public class TaskService_Contact {

    private Long id;
    private String contactName;
    private Long taskId;

    public TaskService_Contact() {
    }

    /**
     * Parameter order id, contactName, taskId matches columns 0 to 2, which the DAO's readEntity
     * relies on.
     */
    public TaskService_Contact(Long id, String contactName, Long taskId) {
        this.id = id;
        this.contactName = contactName;
        this.taskId = taskId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

}

/*
 * Holds one row of TASK_SERVICE__CONTACT_INFO (an id, a tastServiceContactID, and the text fields
 * details, number and type) as a mutable object read and written by TaskService_ContactInfoDao;
 * boxed types let each field be null for a NULL column.
 */
package com.welvavex.supervisor.task.db;

/**
 * Entity mapped to table "TASK_SERVICE__CONTACT_INFO".
 */
public class TaskService_ContactInfo {

    private Long id;
    /**
     * Stored in the INTEGER column TAST_SERVICE_CONTACT_ID; the table declares no link from it to
     * another table.
     */
    private Long tastServiceContactID;
    private String details;
    private String number;
    private String type;

    public TaskService_ContactInfo() {
    }

    /**
     * Parameter order matches columns 0 to 4, which readEntity relies on when passing cursor
     * values.
     */
    public TaskService_ContactInfo(Long id, Long tastServiceContactID, String details, String number, String type) {
        this.id = id;
        this.tastServiceContactID = tastServiceContactID;
        this.details = details;
        this.number = number;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTastServiceContactID() {
        return tastServiceContactID;
    }

    public void setTastServiceContactID(Long tastServiceContactID) {
        this.tastServiceContactID = tastServiceContactID;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}

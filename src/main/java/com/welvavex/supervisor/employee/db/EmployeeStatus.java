/*
 * Plain holder pairing an employeeId string with two status strings and a Long id, with a
 * no-argument constructor, a full constructor, and getters and setters. EmployeeStatusDao stores
 * it and sets id from the row id after each insert.
 */
package com.welvavex.supervisor.employee.db;

/**
 * Entity mapped to table "EMPLOYEE_STATUS".
 */
public class EmployeeStatus {

    private Long id;
    private String employeeId;
    private String status;
    private String workingStatus;

    public EmployeeStatus() {
    }

    public EmployeeStatus(Long id, String employeeId, String status, String workingStatus) {
        this.id = id;
        this.employeeId = employeeId;
        this.status = status;
        this.workingStatus = workingStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWorkingStatus() {
        return workingStatus;
    }

    public void setWorkingStatus(String workingStatus) {
        this.workingStatus = workingStatus;
    }

}

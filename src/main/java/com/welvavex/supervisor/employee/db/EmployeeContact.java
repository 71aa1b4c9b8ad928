/*
 * Plain holder for one set of contact details (email, fax and three phone numbers) plus a Long id
 * and an employeeId string. It has no parceling or sorting, only a no-argument constructor, a full
 * constructor, and getters and setters.
 */
package com.welvavex.supervisor.employee.db;

/**
 * Entity mapped to table "EMPLOYEE_CONTACT".
 */
public class EmployeeContact {

    /**
     * Boxed Long so it can stay null before a value is assigned.
     */
    private Long id;
    private String email;
    private String faxNumber;
    private String homePhoneNumber;
    private String mobilePhoneNumber;
    private String workPhoneNumber;
    private String employeeId;

    public EmployeeContact() {
    }

    /**
     * Arguments are assigned in the order id, email, fax, home, mobile, work, employeeId. Six of
     * them are Strings, so a call with two of them transposed still compiles.
     */
    public EmployeeContact(Long id, String email, String faxNumber, String homePhoneNumber, String mobilePhoneNumber, String workPhoneNumber, String employeeId) {
        this.id = id;
        this.email = email;
        this.faxNumber = faxNumber;
        this.homePhoneNumber = homePhoneNumber;
        this.mobilePhoneNumber = mobilePhoneNumber;
        this.workPhoneNumber = workPhoneNumber;
        this.employeeId = employeeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public String getHomePhoneNumber() {
        return homePhoneNumber;
    }

    public void setHomePhoneNumber(String homePhoneNumber) {
        this.homePhoneNumber = homePhoneNumber;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getWorkPhoneNumber() {
        return workPhoneNumber;
    }

    public void setWorkPhoneNumber(String workPhoneNumber) {
        this.workPhoneNumber = workPhoneNumber;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

}

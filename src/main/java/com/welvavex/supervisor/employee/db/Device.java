/*
 * Entity holding one row of the DEVICE table, which links an employee id to a device label;
 * DeviceDao maps it to and from columns.
 */
package com.welvavex.supervisor.employee.db;

/**
 * Entity mapped to table "DEVICE".
 */
public class Device {

    /**
     * Null until the entity is inserted; DeviceDao then writes the generated row id back here.
     */
    private Long id;
    private String employeeId;
    private String deviceLabel;

    public Device() {
    }

    public Device(Long id, String employeeId, String deviceLabel) {
        this.id = id;
        this.employeeId = employeeId;
        this.deviceLabel = deviceLabel;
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

    public String getDeviceLabel() {
        return deviceLabel;
    }

    public void setDeviceLabel(String deviceLabel) {
        this.deviceLabel = deviceLabel;
    }

}

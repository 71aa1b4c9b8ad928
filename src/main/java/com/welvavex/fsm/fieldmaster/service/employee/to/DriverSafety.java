/*
 * Holds one employee's cached driver-safety metrics for a period bounded by startDate and endDate,
 * with lastUpdatedDate recording when the entry was stored. It is a mutable bean in which each
 * setter stores the given reference unchanged. Because Date objects are mutable, changing a Date
 * after passing it in also changes what this object returns.
 */
package com.welvavex.fsm.fieldmaster.service.employee.to;

import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonEmployeeMetrics;

import java.util.Date;

/**
 * An employee's driver-safety metrics for one period, as cached in the DRIVER_SAFETY table.
 */
public class DriverSafety {
    private String empId;
    private Date startDate;
    private Date endDate;
    private GsonEmployeeMetrics empMetrics;
    private Date lastUpdatedDate;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public GsonEmployeeMetrics getEmpMetrics() {
        return empMetrics;
    }

    public void setEmpMetrics(GsonEmployeeMetrics empMetrics) {
        this.empMetrics = empMetrics;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    @Override
    public String toString() {
        // empMetrics is printed through its own toString, after the dates.
        return "DriverSafety [empId=" + empId + ", startDate=" + startDate + ", endDate=" + endDate
                + ", lastUpdatedDate=" + lastUpdatedDate + ", empMetrics=" + empMetrics + "]";
    }
}

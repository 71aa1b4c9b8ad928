/*
 * Holds a list of per-employee metric records with a getter, setter and toString. It has no Parcel
 * support itself, so only its GsonEmployeeMetrics elements can be parcelled, one by one.
 */
package com.welvavex.fsm.fieldmaster.service.employee.serializables;

import java.util.List;

/**
 * Serializable class for annotation properties/fields of EmployeesMetrics.
 */

public class GsonEmployeesMetrics {

    /**
     * List of employee metrics
     */
    private List<GsonEmployeeMetrics> employees;

    public List<GsonEmployeeMetrics> getEmployees() {
        return employees;
    }

    public void setEmployees(List<GsonEmployeeMetrics> employees) {
        this.employees = employees;
    }

    @Override
    public String toString() {
        return "EmployeesMetrics{" +
                "employees=" + employees +
                '}';
    }
}

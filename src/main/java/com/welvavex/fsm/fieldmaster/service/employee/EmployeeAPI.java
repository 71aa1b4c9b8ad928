/*
 * Contract for fetching employees, their work shifts, their absences and the employees nearest a
 * point. The three lookups by id array declare Exception, which EmployeeBGService catches, while
 * the list call and the nearest-employee call declare none. Shift and absence results are maps
 * keyed by Long.
 */
package com.welvavex.fsm.fieldmaster.service.employee;

import com.welvavex.fsm.fieldmaster.service.employee.to.AbsenceDefinition;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.employee.to.WorkShiftDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract interface EmployeeAPI {

    public List<Employee> getEmployeeDetails(long[] resourceIdArray) throws Exception ;

    public ArrayList<Employee> getEmployeeList();

    public HashMap<Long, WorkShiftDefinition> getEmployeeWorkShiftDetails(long[] resourceIdArray)
	    throws Exception;

    public HashMap<Long, AbsenceDefinition> getEmployeeAbsenceDetails(long[] resourceIdArray)
	    throws Exception;

    public ArrayList<Employee> getClosestEmployeeList(double latitude, double longitude,
	    int maxDistance, boolean needRoadDistance, int units);
    
    
}

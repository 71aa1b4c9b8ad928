/*
 * Runs employee tasks on the service side. RunTask switches on a
 * DelegateEmployeeAPI.BackgroundMethods code, and the chosen handler reads its inputs from the
 * bundle, calls ServerEmployeeAPI through getServerAPI and writes the result back into that same
 * bundle. Every handler returns null, so the bundle is the only channel for results, and an
 * unknown code returns null without touching the bundle. The driver-safety task also stores its
 * result through EmployeeContentProviderHelper, which is where DelegateEmployeeAPI later reads it.
 */
package com.welvavex.fsm.fieldmaster.service.employee;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.employee.contentprovider.EmployeeContentProviderHelper;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonEmployeeMetrics;
import com.welvavex.fsm.fieldmaster.service.employee.to.AbsenceDefinition;
import com.welvavex.fsm.fieldmaster.service.employee.to.DriverSafety;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.employee.to.WorkShiftDefinition;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EmployeeBGService implements IServiceProvider {

    ServerEmployeeAPI serverEmployeeAPI = null;

    EmployeeContentProviderHelper employeeContentHelperProvider = null;

    /**
     * A failure here is printed and swallowed and leaves the helper null. The server API is not
     * built here but on first use in getServerAPI.
     */
    public EmployeeBGService() {
	try {
	    employeeContentHelperProvider = new EmployeeContentProviderHelper();

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public String RunTask(int taskNumber, Bundle bundle) {
	System.out.println("RunTask insider EmployeeBGService" + taskNumber);
	// Prints the task code for every call, including codes that match no case.
	switch (taskNumber) {
	case DelegateEmployeeAPI.BackgroundMethods.GET_ALL_EMPLOYEE:
	    return syncAllEmployee(bundle);
	case DelegateEmployeeAPI.BackgroundMethods.GET_CLOSEST_EMPLOYEES:
	    return getEmployees(bundle);
	case DelegateEmployeeAPI.BackgroundMethods.GET_EMPLOYEE_BY_RESOURCE_ID:
	    return getEmployeeByResourceId(bundle);
	case DelegateEmployeeAPI.BackgroundMethods.GET_EMPLOYEE_WORK_SHIFT:
	    return getEmployeeWorkShift(bundle);
	case DelegateEmployeeAPI.BackgroundMethods.GET_EMPLOYEE_ABSENCE:
	    return getEmployeeAbsense(bundle);
	case DelegateEmployeeAPI.BackgroundMethods.GET_DRIVERSAFETY_SCORE:
	    return getEmployeeDriverSafetyScore(bundle);
	}
	return null;
    }

    /**
     * Fetches metrics for the range and wraps them with the employee id, the range and the current
     * time as last-updated. It saves them before placing them in the bundle, and no exception is
     * caught here.
     */
    private String getEmployeeDriverSafetyScore(Bundle bundle) {
	String resourceId = bundle.getString(DelegateEmployeeAPI.BackgroundMethods.EMPLOYEE_ID_PARAM);
	Date startDateTime = new Date(
		bundle.getLong(DelegateEmployeeAPI.BackgroundMethods.START_DATE_TIME));
	Date endDateTime = new Date(
		bundle.getLong(DelegateEmployeeAPI.BackgroundMethods.END_DATE_TIME));
	System.out.println("resourceId - " + resourceId);
	GsonEmployeeMetrics gsonEmployeeMetrics = getServerAPI().getDriverSafetyData(resourceId,
		startDateTime, endDateTime);
	Gson gson = new Gson();
	DriverSafety driverSafety = new DriverSafety();
	driverSafety.setEmpId(resourceId);
	driverSafety.setStartDate(startDateTime);
	driverSafety.setEndDate(endDateTime);
	driverSafety.setEmpMetrics(gsonEmployeeMetrics);
	driverSafety.setLastUpdatedDate(new Date(System.currentTimeMillis()));
	employeeContentHelperProvider.insertDriverSafetyData(driverSafety);
	bundle.putParcelable(DelegateEmployeeAPI.BackgroundMethods.EMPLOYEE_DRIVER_SAFETY_PARAM,
		gsonEmployeeMetrics);
		// This replaces the long millisecond value stored under END_DATE_TIME with the Date
		// itself, so a later reader of that key gets a Serializable Date, not a long.
		bundle.putSerializable(DelegateEmployeeAPI.BackgroundMethods.END_DATE_TIME, endDateTime);
	return null;

    }

    private String getEmployeeAbsense(Bundle bundle) {
	long[] resourceIdArray = bundle
		.getLongArray(DelegateEmployeeAPI.BackgroundMethods.RESOURCE_ID_PARAM);
	// The array must hold at least one id, because an empty or missing array throws here before
	// the server is called.
	System.out.println("resourceIdArray[0] - " + resourceIdArray[0]);
	HashMap<Long, AbsenceDefinition> absenceDefinitionHashMap = null;
	// On failure the error code goes under EXCEPTION_RESULT_EXTRA, and a null map is still stored
	// under EMPLOYEE_ABSENCE_LIST_PARAM.
	try {
	    absenceDefinitionHashMap = getServerAPI().getEmployeeAbsenceDetails(resourceIdArray);
	} catch (Exception e) {
	    e.printStackTrace();
	    bundle.putSerializable("EXCEPTION_RESULT_EXTRA",
		    "ERR_NO_EMPLOYEE_ASSIGNED");
	}
	System.out.println("absenceDefinitionHashMap - " + absenceDefinitionHashMap);

	bundle.putSerializable(DelegateEmployeeAPI.BackgroundMethods.EMPLOYEE_ABSENCE_LIST_PARAM,
		absenceDefinitionHashMap);
	return null;
    }

    private String getEmployeeWorkShift(Bundle bundle) {
	long[] resourceIdArray = bundle
		.getLongArray(DelegateEmployeeAPI.BackgroundMethods.RESOURCE_ID_PARAM);
	HashMap<Long, WorkShiftDefinition> workshiftDefinitionHashMap = null;
	try {
	    workshiftDefinitionHashMap = getServerAPI().getEmployeeWorkShiftDetails(resourceIdArray);
	} catch (Exception e) {
	    e.printStackTrace();
	    bundle.putSerializable("EXCEPTION_RESULT_EXTRA",
		    "ERR_NO_EMPLOYEE_ASSIGNED");
	}
	System.out.println("employeeWorkShiftList - " + workshiftDefinitionHashMap);
	bundle.putSerializable(DelegateEmployeeAPI.BackgroundMethods.EMPLOYEE_WORKSHIFT_LIST_PARAM,
		workshiftDefinitionHashMap);
	return null;
    }

    private String getEmployeeByResourceId(Bundle bundle) {
	long[] resourceIdArray = bundle
		.getLongArray(DelegateEmployeeAPI.BackgroundMethods.RESOURCE_ID_PARAM);
	System.out.println("resourceIdArray[0] - " + resourceIdArray[0]);
	List<Employee> employeeList = null;
	try {
	    employeeList = getServerAPI().getEmployeeDetails(resourceIdArray);
	} catch (Exception e) {
	    e.printStackTrace();
	    bundle.putSerializable("EXCEPTION_RESULT_EXTRA",
		    "ERR_NO_EMPLOYEE_ASSIGNED");
	}
	System.out.println("employeeList - " + employeeList);
	 // The cast assumes getEmployeeDetails returns an ArrayList whose elements are Parcelable. On
	 // failure the null list is stored as it is, next to the error code.
	 bundle.putParcelableArrayList(DelegateEmployeeAPI.BackgroundMethods.EMPLOYEE_LIST_PARAM,
	 (ArrayList<? extends Parcelable>) employeeList);
	return null;
    }

    public String syncAllEmployee(Bundle bundle) {
	// No exception is caught here, unlike the lookups by id. A runtime exception, including one
	// caused by a null server API, propagates out of RunTask.
	ArrayList<Employee> allEmployeeList = getServerAPI().getEmployeeList();
	System.out.println("Employee BGService allEmployeeList - " + allEmployeeList);
	bundle.putParcelableArrayList(DelegateEmployeeAPI.BackgroundMethods.EMPLOYEE_LIST_PARAM,
		allEmployeeList);
	return null;
    }

    private String getEmployees(Bundle bundle) {
	double latitude = bundle.getDouble(DelegateEmployeeAPI.BackgroundMethods.LATITUDE_PARAM);
	double longitude = bundle.getDouble(DelegateEmployeeAPI.BackgroundMethods.LONGITUDE_PARAM);
	// Missing keys read as Bundle defaults, 0 for numbers and false for the flag, so an incomplete
	// request is sent as latitude 0, longitude 0.
	int distance_weight = bundle
		.getInt(DelegateEmployeeAPI.BackgroundMethods.MAX_DISTANCE_PARAM);
	boolean needRoadDistance = bundle
		.getBoolean(DelegateEmployeeAPI.BackgroundMethods.NEED_ROAD_DISTANCE_PARAM);
	// DelegateEmployeeAPI already parsed units to an int, and it is passed on unchanged.
	int units = bundle.getInt(DelegateEmployeeAPI.BackgroundMethods.UNITS_PARAM);
	ArrayList<Employee> employeeList = getServerAPI().getClosestEmployeeList(latitude, longitude,
		distance_weight, needRoadDistance, units);
	System.out.println("employeebgservice - getemployees - employeeList data - " + employeeList);
	bundle.putParcelableArrayList(DelegateEmployeeAPI.BackgroundMethods.EMPLOYEE_LIST_PARAM,
		employeeList);
	return null;
    }

    /**
     * The server API is built lazily on first use and then kept. If construction throws, the error
     * is printed and null is returned, and the next call tries again.
     */
    public ServerEmployeeAPI getServerAPI() {
	if (serverEmployeeAPI == null) {
	    try {
		serverEmployeeAPI = new ServerEmployeeAPI();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	return serverEmployeeAPI;
    }
}

/*
 * Client side of the employee lookups. Each public fetch method packs its arguments into a Bundle
 * under keys from BackgroundMethods, passes a task code to RunMethod from ServiceHelperBase, and
 * then returns null at once instead of a result. The base class is given EmployeeBGService's class
 * name, and that service's RunTask switches on the same codes and writes its results back into the
 * bundle under the matching keys. The driver-safety database methods instead call
 * EmployeeContentProviderHelper directly and read rows that EmployeeBGService stores after a
 * getDriverSafetyScore request.
 */
package com.welvavex.fsm.fieldmaster.service.employee;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.fsm.fieldmaster.service.employee.contentprovider.EmployeeContentProviderHelper;
import com.welvavex.fsm.fieldmaster.service.employee.to.DriverSafety;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DelegateEmployeeAPI extends ServiceHelperBase {

    EmployeeAPI localdbEmployeeAPI = null;
    EmployeeAPI serverEmployeeAPI = null;

    EmployeeContentProviderHelper employeeContentProviderHelper = null;

    long staleTime = -1;

    /**
     * Each getInstance call builds a new object through these constructors. The no-argument form
     * passes a null user name to the base class.
     */
    private DelegateEmployeeAPI() {
	this(null);
    }

    private DelegateEmployeeAPI(String userName) {
	super(ApplicationContextProvider.getContext(), EmployeeBGService.class.getName(), userName);
	// A failure here is printed and swallowed, and whichever collaborator was not yet built stays
	// null.
	try {
	    serverEmployeeAPI = new ServerEmployeeAPI();
	    employeeContentProviderHelper = new EmployeeContentProviderHelper();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public static DelegateEmployeeAPI getInstance() {
	return new DelegateEmployeeAPI();
    }

    public static DelegateEmployeeAPI getInstance(String userName) {
	return new DelegateEmployeeAPI(userName);
    }

    public ArrayList<Employee> getEmployeeList() {
	Bundle params = new Bundle();
	RunMethod(BackgroundMethods.GET_ALL_EMPLOYEE, params);
	return null;
    }

    public ArrayList<Employee> getClosestEmployeeList(double latitude, double longitude,
	    int max_distance, boolean needRoadDistance, String units) {

	Bundle params = new Bundle();
	params.putDouble(BackgroundMethods.LATITUDE_PARAM, latitude);
	params.putDouble(BackgroundMethods.LONGITUDE_PARAM, longitude);
	params.putInt(BackgroundMethods.MAX_DISTANCE_PARAM, max_distance);
	// units arrives as text but travels as an int, so "1" becomes 1, and a non-numeric string
	// throws NumberFormatException before any task is started.
	params.putInt(BackgroundMethods.UNITS_PARAM, Integer.parseInt(units));
	params.putBoolean(BackgroundMethods.NEED_ROAD_DISTANCE_PARAM, needRoadDistance);
	RunMethod(BackgroundMethods.GET_CLOSEST_EMPLOYEES, params);
	return null;
    }

    public List<Employee> getEmployeeDetails(long[] resourceIdArray) {
	Bundle params = new Bundle();
	params.putLongArray(BackgroundMethods.RESOURCE_ID_PARAM, resourceIdArray);
	RunMethod(BackgroundMethods.GET_EMPLOYEE_BY_RESOURCE_ID, params);
	return null;
    }

    public ArrayList<Employee> getEmployeeWorkShift(long[] resourceIdArray) {
	Bundle params = new Bundle();
	params.putLongArray(BackgroundMethods.RESOURCE_ID_PARAM, resourceIdArray);
	RunMethod(BackgroundMethods.GET_EMPLOYEE_WORK_SHIFT, params);
	return null;
    }

    public ArrayList<Employee> getEmployeeAbsence(long[] resourceIdArray) {
	Bundle params = new Bundle();
	params.putLongArray(BackgroundMethods.RESOURCE_ID_PARAM, resourceIdArray);
	RunMethod(BackgroundMethods.GET_EMPLOYEE_ABSENCE, params);
	return null;
    }

     /*This method initializes background service for driver metrics data
     * @param resourceId
     * @param startDate
     * @param endDate    
     * @return
     */
    public String getDriverSafetyScore(String resourceId, Date startDate, Date endDate)
    {
	Bundle params = new Bundle();
	params.putString(BackgroundMethods.EMPLOYEE_ID_PARAM, resourceId);
	// Dates travel as epoch milliseconds, which EmployeeBGService turns back into Date objects, so
	// both dates must be non-null.
	params.putLong(BackgroundMethods.START_DATE_TIME, startDate.getTime());
	params.putLong(BackgroundMethods.END_DATE_TIME, endDate.getTime());
	RunMethod(BackgroundMethods.GET_DRIVERSAFETY_SCORE, params);
	return null;
    }
     
    /*This method gets the driver metrics data from the database
     * @param resourceId
     * @param startDate
     * @param endDate
     * @return
     */
    public DriverSafety getDriverSafetyScoreFromDB(String resourceId, Date startDate, Date endDate)
    {
	// Returns only what is already stored, so it reflects a background fetch only after that fetch
	// has inserted its row.
	return employeeContentProviderHelper.getDriverSafetyData(resourceId, startDate, endDate);
    }
    
    public void deleteDriverSafetyScoreFromDB(String resourceId, Date startDate, Date endDate)
    {
	 employeeContentProviderHelper.deleteDriverSafetyData(resourceId, startDate, endDate);
    }

    /**
     * Only a start date is passed here, unlike the range delete above;
     * EmployeeContentProviderHelper decides what is removed.
     */
    public void deletePastDriverSafety(String resourceId, Date startDate)
    {
	employeeContentProviderHelper.deletePastDriverSafety(resourceId, startDate);
    }

    /**
     * These keys and task codes are shared by the request side here and the dispatch side in
     * EmployeeBGService. Changing a value on one side without the other breaks the hand-off.
     */
    public static class BackgroundMethods {

	public static final String LATITUDE_PARAM = "LATITUDE";
	public static final String LONGITUDE_PARAM = "LONGITUDE";
	public static final String MAX_DISTANCE_PARAM = "MAX_DISTANCE";
	public static final String UNITS_PARAM = "UNITS";
	public static final String NEED_ROAD_DISTANCE_PARAM = "NEED_ROAD_DISTANCE";
	public static final String RESOURCE_ID_PARAM = "RESOURCE_ID";
	public static final String EMPLOYEE_LIST_PARAM = "EMPLOYEE_LIST";
	public static final String EMPLOYEE_DRIVER_SAFETY_PARAM = "EMPLOYEE_DRIVER_SAFETY_PARAM";
	public static final String EMPLOYEE_WORKSHIFT_LIST_PARAM = "EMPLOYEE_WORKSHIFT_LIST";
	public static final String EMPLOYEE_ABSENCE_LIST_PARAM = "EMPLOYEE_ABSENCE_LIST_PARAM";
	public static final String EMPLOYEE_ID_PARAM = "EMPLOYEE_ID";
	public static final String START_DATE_TIME = "START_DATE_TIME";
	public static final String END_DATE_TIME = "END_DATE_TIME";
	public static final String ABSENCE_START_DATE_TIME = "ABSENCE_START_DATE_TIME";
	public static final String ABSENCE_END_DATE_TIME = "ABSENCE_END_DATE_TIME";

	/**
	 * Codes 21 to 26 are all distinct, because RunTask uses them as switch cases and a duplicate
	 * would not compile.
	 */
	public static final int GET_ALL_EMPLOYEE = 22;
	public static final int GET_CLOSEST_EMPLOYEES = 21;
	public static final int GET_EMPLOYEE_BY_RESOURCE_ID = 23;
	public static final int GET_EMPLOYEE_WORK_SHIFT = 24;
	public static final int GET_EMPLOYEE_ABSENCE = 25;
	public static final int GET_DRIVERSAFETY_SCORE = 26;

    }
}

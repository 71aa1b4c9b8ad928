/*
 * Gives callers two ways to reach employee data. Request methods pack their arguments into an
 * Android Bundle under the string keys of BackgroundMethods and pass it, with an integer method
 * code, to the inherited RunMethod. The getters and delete methods instead call the local
 * EmployeeDBTransactionMgr directly and return its result. The request methods themselves return
 * only void or null, so their results must be picked up elsewhere. Each getInstance call builds a
 * fresh object, while the static lists and row count are shared by all of them.
 */
package com.welvavex.supervisor.employee;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.supervisor.employee.common.OrgHierarchyResult;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.employee.db.EmployeeDBTransactionMgr;
import com.welvavex.supervisor.employee.db.ExceptionAlert;
import com.welvavex.supervisor.employee.db.MobilePath;
import com.welvavex.supervisor.employee.db.Organization;

import java.util.ArrayList;
import java.util.Comparator;

public class DelegateEmployeeAPI extends ServiceHelperBase {

	/**
	 * The integer codes select the operation handed to RunMethod. The string constants are the
	 * Bundle keys for each request's arguments, so code that writes a Bundle and code that reads
	 * it must use the same key.
	 */
	public static class BackgroundMethods
	{
		public static final int GET_CLOSEST_EMPLOYEES = 1;	
		public static final int GET_ALL_EMPLOYEE = 2;
		public static final int GET_ORG_HIERARCHY = 3;
		public static final int GET_EMPLOYEE_BY_RESOURCE_ID = 4;
		public static final int GET_MOBILE_PATH_BY_DEVICE_ID = 5;
		public static final int GET_EXCEPTION_ALERTS = 6;
		public static final int GET_LAST_EXCEPTION_TIME_STAMP = 7;
		public static final int GET_EMPLOYEE_DETAILS = 8;
		public static final int CHECK_ALERTS_TIMESTAMP = 9;
		public static final String LATITUDE_PARAM = "LATITUDE";
		public static final String LONGITUDE_PARAM = "LONGITUDE";
		public static final String MAX_DISTANCE_PARAM = "MAX_DISTANCE";
		public static final String EMPLOYEE_LIST_PARAM = "EMPLOYEE_LIST";
		public static final String RESOURCE_ID_PARAM = "RESOURCE_ID";
		public static final String DEVICE_ID_PARAM = "DEVICE_ID_PARAM";
		public static final String DEVICE_LABEL_PARAM = "DEVICE_LABEL_PARAM";
		public static final String NEED_ROAD_DISTANCE_PARAM = "NEED_ROAD_DISTANCE";
		public static final String MAX_ROWS_PARAM = "MAX_ROWS";
		public static final String MORE_ROWS_PARAM = "MORE_ROWS";
		public static final String START_RANGE_PARAM = "START_RANGE";
		public static final String ORG_LIST_PARAM = "ORGANIZATION_LIST";
		public static final String ALERT_LAST_TIME_STAMP = "ALERT_LAST_TIME_STAMP";
		public static final String SEARCH_TEXT_PARAM = "SEARCH_TEXT";
		public static final String INITIATED_TIME_PARAM = "INITIATED_TIME";
	}

	EmployeeAPI localdbEmployeeAPI = null;
	EmployeeAPI serverEmployeeAPI = null;
	private EmployeeDBTransactionMgr mDBTranscationManager;
	/**
	 * These lists and moreRows are static, so every instance returned by getInstance sees the same
	 * values.
	 */
	public static ArrayList<Employee> allEmployeeList = new ArrayList<Employee>();
	public static ArrayList<Employee> nearbyEmployeeList = new ArrayList<Employee>();
	public static int moreRows = 0;

	long staleTime = -1;	
	/**
	 * Passes the application context and the name of EmployeeBGService to ServiceHelperBase along
	 * with the application ID. Any exception while creating the server API or the manager is
	 * printed and swallowed, so the object is still built. If ServerEmployeeAPI throws first,
	 * mDBTranscationManager stays null.
	 */
	private DelegateEmployeeAPI(String applicationID)
	{
		super(ApplicationContextProvider.getContext(), EmployeeBGService.class.getName(), applicationID);
		try {
			serverEmployeeAPI = new ServerEmployeeAPI();
			mDBTranscationManager = EmployeeDBTransactionMgr
					.getDBTransactionManagerInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates with a null application ID, then fetches the manager again. This sets it even when
	 * the other constructor's try block threw before reaching that assignment.
	 */
	private DelegateEmployeeAPI() {
		this(null);
		mDBTranscationManager = EmployeeDBTransactionMgr
				.getDBTransactionManagerInstance();

	}

	/**
	 * Creates a new object on every call rather than reusing one.
	 */
	public static DelegateEmployeeAPI getInstance()
	{
		return new DelegateEmployeeAPI();

	}

	public static DelegateEmployeeAPI getInstance(String applicationID)
	{
		return new DelegateEmployeeAPI(applicationID);

	}
	
	public String getEmployeeName(String label){
		return mDBTranscationManager.getCurrentEmployeeName(label);
	}

	/**
	 * Static, so it can run before any instance exists; it initializes the shared manager with the
	 * application context.
	 */
	public static void initializeEmployeeDb(){
		EmployeeDBTransactionMgr.getDBTransactionManagerInstance().initialize(ApplicationContextProvider.getContext());
	}
	
	/**
	 * Queues GET_ALL_EMPLOYEE with the paging values, organization filter and search text passed
	 * through unchanged. The current time in milliseconds is stored under INITIATED_TIME so the
	 * request carries the moment it was started.
	 */
	public void getEmployeeList(int maxRows, int startRange, ArrayList<Organization> orgList, String searchKey)
	{
		Bundle bundle = new Bundle();
		bundle.putInt(BackgroundMethods.MAX_ROWS_PARAM, maxRows);
		bundle.putInt(BackgroundMethods.START_RANGE_PARAM, startRange);
		bundle.putParcelableArrayList(BackgroundMethods.ORG_LIST_PARAM, orgList);
		bundle.putString(BackgroundMethods.SEARCH_TEXT_PARAM, searchKey);
		bundle.putLong(BackgroundMethods.INITIATED_TIME_PARAM, System.currentTimeMillis());
		RunMethod(BackgroundMethods.GET_ALL_EMPLOYEE, bundle);
	}

	public void getLastAlertTimeStamp()
	{
		// The Bundle stays empty because this code and GET_EXCEPTION_ALERTS take no arguments.
		Bundle bundle = new Bundle();
		RunMethod(BackgroundMethods.GET_LAST_EXCEPTION_TIME_STAMP, bundle);	
	}

	public void getExceptionAlerts()
	{
		Bundle bundle = new Bundle();
		RunMethod(BackgroundMethods.GET_EXCEPTION_ALERTS, bundle);	
	}


	public void getEmployeeDetails(String label)
	{
		Bundle bundle = new Bundle();
		bundle.putString(BackgroundMethods.DEVICE_LABEL_PARAM, label);

		RunMethod(BackgroundMethods.GET_EMPLOYEE_DETAILS, bundle);
	}
	/**
	 * Always returns null; it only queues GET_ORG_HIERARCHY with an empty Bundle.
	 */
	public ArrayList<OrgHierarchyResult> getOrgHierarchy()
	{
		Bundle bundle = new Bundle();
		RunMethod(BackgroundMethods.GET_ORG_HIERARCHY, bundle);
		return null;

	}

	public String getEmployeePhoneNumber(String label){
		return mDBTranscationManager.getEmployeePhoneNumber(label);
	}

	public String getEmployeeStatus(String label)
	{
		return mDBTranscationManager.getEmployeeStatus(label);
	}
	
	public long getEmployeeDeviceID(String label)
	{
		return mDBTranscationManager.getEmployeeDeviceID(label);
	}
	
	public String getEmployeeDeviceLabelByResID(String resourceID){
		return mDBTranscationManager.getEmployeeLabel(resourceID);
	}
	
	public String getEmployeeDeviceLabelByEmpID(String employeeID){
		return mDBTranscationManager.getEmployeeDeviceLabel(employeeID);
	}

	public String getEmployeeOrgName(String label)
	{
		return mDBTranscationManager.getEmployeeOrgName(label);
	}

	public String getEmployeeEmailId(String label)
	{
		return mDBTranscationManager.getEmployeeEmailId(label);
	}

	public String getEmployeeWorkingStatus(String label)
	{
		return mDBTranscationManager.getEmployeeWorkingStatus(label);
	}

	/**
	 * The ordering of Employee objects is defined entirely by the manager; this method only hands
	 * it out.
	 */
	public Comparator<Employee> getEmployeeDistanceComparator()
	{
		return mDBTranscationManager.getDistanceComparator();	
	}

	public String getEmployeeLatLon(long deviceId){
		return mDBTranscationManager.getEmployeeLatLong(deviceId);
	}

	public double getEmployeeDistance(String label)
	{
		return mDBTranscationManager.getEmployeeDistance(label);
	}
	/**
	 * Queues GET_CLOSEST_EMPLOYEES. Unlike getEmployeeList, it stores no initiation time. The
	 * organization list and search text are stored as given, including null.
	 */
	public void getClosestEmployeeList(double latitude, double longitude, int maxDistance, ArrayList<Organization> organizationList, boolean isNeedRoadDistance, String searchKey)
	{
		Bundle bndl = new Bundle();
		bndl.putDouble(BackgroundMethods.LATITUDE_PARAM, latitude);
		bndl.putDouble(BackgroundMethods.LONGITUDE_PARAM, longitude);
		bndl.putInt(BackgroundMethods.MAX_DISTANCE_PARAM, maxDistance);
		bndl.putBoolean(BackgroundMethods.NEED_ROAD_DISTANCE_PARAM, isNeedRoadDistance);
		bndl.putParcelableArrayList(BackgroundMethods.ORG_LIST_PARAM, organizationList);
		bndl.putString(BackgroundMethods.SEARCH_TEXT_PARAM, searchKey);

		this.RunMethod(BackgroundMethods.GET_CLOSEST_EMPLOYEES, bndl);
		return;
	}

	/**
	 * The device IDs are stored under RESOURCE_ID_PARAM, not DEVICE_ID_PARAM, so a reader of this
	 * Bundle must look under that key. Always returns null after queuing the request.
	 */
	public java.util.List<Employee> getEmployeeDetails(long[] deviceID)
	{

		Bundle bundle = new Bundle();
		bundle.putLongArray(BackgroundMethods.RESOURCE_ID_PARAM, deviceID);

		this.RunMethod(BackgroundMethods.GET_EMPLOYEE_BY_RESOURCE_ID, bundle);
		return null;
	}

	public void getMobilePathList(long device_id)
	{
		Bundle bundle = new Bundle();
		bundle.putLong(BackgroundMethods.DEVICE_ID_PARAM, device_id);
		RunMethod(BackgroundMethods.GET_MOBILE_PATH_BY_DEVICE_ID, bundle);
	}

	/**
	 * From here on, the methods are synchronous reads and deletes on the local database through
	 * the manager, run on the calling thread.
	 */
	public ArrayList<Organization> getOrganizationHierarchyFromDB()
	{
		return mDBTranscationManager.getOrganizationHierarchy();
	}

	public void deleteOrganizationHierarchyFromDB()
	{
		mDBTranscationManager.deleteOrganizationHierarchy();
	}

	public ArrayList<Employee> getEmployeeListFromDb()
	{
		return mDBTranscationManager.getAllEmployees();
	}
	
	public Employee getEmployee(String label)
	{
		return mDBTranscationManager.getEmployee(label);
	}
	
	public Employee getEmployeeByEmployeeId(String empId)
	{
		return mDBTranscationManager.getEmployeeByEmployeeId(empId);
	}

	public ArrayList<MobilePath> getMobilePathListFromDB(long device_id)
	{
		return mDBTranscationManager.getMobilePathList(device_id);
	}

	public void deleteEmployeeListFromDB()
	{
		mDBTranscationManager.deleteEmployeeFromDb();
	}
	public void deleletLocationTable() {
		mDBTranscationManager.deleteLocationTable();
	}

	public void deleteMobilePathFromDB()
	{
		mDBTranscationManager.deleteMobilePathFromDb();
	}

	/**
	 * The time bound is passed straight to the manager, and deleteAlertsListFromDB accepts the
	 * same kind of bound.
	 */
	public ArrayList<ExceptionAlert> getAlertsListFromDb(long from_time_for_local_alerts)
	{
		return mDBTranscationManager.getAllExceptionAlert(from_time_for_local_alerts);
	}

	public void deleteAlertsListFromDB(long from_time_for_local_alerts)
	{
		mDBTranscationManager.deleteExceptionAlertFromDb(from_time_for_local_alerts);
	}
}

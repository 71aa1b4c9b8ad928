/*
 * Declares the employee database's operations: setup checks, inserts for each entity kind, bulk
 * deletes, and lookups by employee, resource, location, organisation or device id. Insert and
 * delete methods report success as a boolean.
 */
package com.welvavex.supervisor.employee.db;

import android.content.Context;

import java.util.ArrayList;

/**
 * Storage operations of the supervisor's employee database.
 */
public interface DBTransaction {
    boolean isDBInitialized();
    boolean initialize(Context context);
    String getCurrentEmployeeName(String resourceId);
    String getEmployeeLabel(String resourceId);
    /**
     * An employee is inserted together with its Location, unlike the other entity inserts, which
     * each take one object.
     */
    boolean insertEmployee(Employee emp, Location location);
    boolean insertDevice(Device device);
    boolean insertEmployeeContact(EmployeeContact empCont);
    boolean insertEmployeeStatus(EmployeeStatus empStatus);
    boolean insertOrganizationHierarchyDetails(Organization orgHierDetails);
    ArrayList<Organization> getOrganizationHierarchy();
    ArrayList<Employee> getAllEmployees();
    boolean deleteOrganizationHierarchy();
    String getEmployeePhoneNumber(String employeeId);
    String getEmployeeEmailId(String employeeId);
    String getEmployeeStatus(String empId);
    String getEmployeeLatLong(long locationId);
    String getEmployeeDeviceLabel(String empId);
    String getEmployeeOrgName(String orgId);
    String getEmployeeWorkingStatus(String empId);
    boolean deleteEmployeeFromDb();
    boolean deleteLocationTable();
    long getEmployeeDeviceID(String employeeId);
    boolean insertMobilePath(MobilePath mobilePath);
    boolean deleteMobilePathFromDb();
    ArrayList<MobilePath> getMobilePathList(long deviceId);
    boolean insertAlerts(ExceptionAlert exceptionAlert);
    /**
     * Both alert methods take a resource id, the same kind of value EmployeeBGService stores on
     * each alert.
     */
    boolean deleteExceptionAlertFromDb(long resourceId);
    ArrayList<ExceptionAlert> getAllExceptionAlert(long resourceId);
}

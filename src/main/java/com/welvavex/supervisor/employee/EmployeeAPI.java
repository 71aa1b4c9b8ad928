/*
 * Declares the operations an employee data source supplies, each returning its results (lists or
 * ResourceIdentities) directly instead of queuing a request. DelegateEmployeeAPI creates a
 * ServerEmployeeAPI as one such source.
 */
package com.welvavex.supervisor.employee;

import com.welvavex.supervisor.employee.common.GsonPathPoints;
import com.welvavex.supervisor.employee.common.OrgHierarchyResult;
import com.welvavex.supervisor.employee.db.Organization;

import java.util.ArrayList;

public interface EmployeeAPI {

	ArrayList<GsonEmployee> getClosestEmployeeList(double latitude, double longitude, int maxDistance, boolean needDistanceByRoad, ArrayList<Organization> organizationList, String searchKey);
	/**
	 * The only method here that declares a checked exception, so callers must handle it.
	 */
	ArrayList<GsonEmployee> getEmployeeDetails(long resourceIDList[])throws Exception;
	ResourceIdentities getEmployeeList(int maxRows, int startRange, ArrayList<Organization> organizationList, String searchKey);
	ArrayList<GsonPathPoints> getMobilePathList(long deviceIdParam, String start_time, String stop_time);
	ArrayList<OrgHierarchyResult> getOrganizationHierarchy();
}

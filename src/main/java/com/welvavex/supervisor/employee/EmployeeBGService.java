/*
 * Executes one queued employee request per RunTask call, chosen by the method id. Each branch
 * reads its arguments from the bundle, calls the lazily created ServerEmployeeAPI and writes what
 * comes back into the employee database, and some branches also put results back into that same
 * bundle for the caller. storeEmployees turns each returned resource into employee, location,
 * contact, status and device rows, and getMobilePath loads a device's recent trail. Success is a
 * null return; a string return is an error code or an exception message.
 */
package com.welvavex.supervisor.employee;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI.BackgroundMethods;
import com.welvavex.supervisor.employee.common.GsonPathPoints;
import com.welvavex.supervisor.employee.common.OrgHierarchyResult;
import com.welvavex.supervisor.employee.db.Device;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.employee.db.EmployeeContact;
import com.welvavex.supervisor.employee.db.EmployeeDBTransactionMgr;
import com.welvavex.supervisor.employee.db.EmployeeStatus;
import com.welvavex.supervisor.employee.db.ExceptionAlert;
import com.welvavex.supervisor.employee.db.Location;
import com.welvavex.supervisor.employee.db.MobilePath;
import com.welvavex.supervisor.employee.db.Organization;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Runs the employee methods that DelegateEmployeeAPI queues (ids in its BackgroundMethods): fetches
 * from ServerEmployeeAPI, stores into the employee DB and puts the results into the bundle that the
 * result broadcast carries. A non-null return is the error message.
 */
public class EmployeeBGService implements IServiceProvider {
    /**
     * Number of days of trail that getMobilePath requests; with 7 the window starts at midnight
     * six days before today, so today counts as the seventh day.
     */
    private static final int PATH_DAYS = 7;
    /**
     * Created on first use by getServerAPI and kept for later calls on this instance.
     */
    private ServerEmployeeAPI serverAPI;

    /**
     * The bundle is both input and output: results are put into params under the EMPLOYEE_LIST,
     * MORE_ROWS or ALERT_LAST_TIME_STAMP keys, so the caller must read them from the same Bundle
     * it passed in.
     */
    @Override
    public String RunTask(int methodId, Bundle params) {
        try {
            switch (methodId) {
            case BackgroundMethods.GET_CLOSEST_EMPLOYEES:
                double lat = params.getDouble(BackgroundMethods.LATITUDE_PARAM);
                double lon = params.getDouble(BackgroundMethods.LONGITUDE_PARAM);
                ArrayList<Organization> orgs = params.getParcelableArrayList(BackgroundMethods.ORG_LIST_PARAM);
                ArrayList<GsonEmployee> closest = getServerAPI().getClosestEmployeeList(lat, lon,
                        params.getInt(BackgroundMethods.MAX_DISTANCE_PARAM), params.getBoolean(BackgroundMethods.NEED_ROAD_DISTANCE_PARAM),
                        orgs, params.getString(BackgroundMethods.SEARCH_TEXT_PARAM));
                // The reference point passed here makes storeEmployees fill each employee's
                // calculated distance from the searched coordinates.
                params.putParcelableArrayList(BackgroundMethods.EMPLOYEE_LIST_PARAM, storeEmployees(closest, lat, lon));
                return null;
            case BackgroundMethods.GET_ALL_EMPLOYEE:
                ArrayList<Organization> orgList = params.getParcelableArrayList(BackgroundMethods.ORG_LIST_PARAM);
                ResourceIdentities page = getServerAPI().getEmployeeList(params.getInt(BackgroundMethods.MAX_ROWS_PARAM),
                        params.getInt(BackgroundMethods.START_RANGE_PARAM), orgList, params.getString(BackgroundMethods.SEARCH_TEXT_PARAM));
                // No reference point is given, so no calculated distance is set; a null resource
                // list in the page yields an empty list rather than a failure.
                params.putParcelableArrayList(BackgroundMethods.EMPLOYEE_LIST_PARAM, storeEmployees(page.getResourceList(), null, null));
                // Passed through unchanged so the caller can tell whether to request a further
                // page.
                params.putInt(BackgroundMethods.MORE_ROWS_PARAM, page.getMoreRows());
                return null;
            case BackgroundMethods.GET_ORG_HIERARCHY:
                // Each node is stored as an Organization; the node's constructor takes name before
                // id, while Organization takes id first.
                for (OrgHierarchyResult node : getServerAPI().getOrganizationHierarchy()) {
                    db().insertOrganizationHierarchyDetails(new Organization(node.getId(), node.getName(), node.getParentId(),
                            node.getNodeIds(), node.isLeaf(), node.getLevel(), node.getDeviceGroupId()));
                }
                return null;
            case BackgroundMethods.GET_EMPLOYEE_BY_RESOURCE_ID:
                // Only the database is updated here; the stored list is discarded and nothing is
                // added to the bundle.
                storeEmployees(getServerAPI().getEmployeeDetails(params.getLongArray(BackgroundMethods.RESOURCE_ID_PARAM)), null, null);
                return null;
            case BackgroundMethods.GET_MOBILE_PATH_BY_DEVICE_ID:
                return getMobilePath(params.getLong(BackgroundMethods.DEVICE_ID_PARAM));
            case BackgroundMethods.GET_EXCEPTION_ALERTS:
                Context ctx = ApplicationContextProvider.getContext();
                // Reads the signed-in user's resource id from the obscured preferences, falling
                // back to 0 when it is absent; every alert row stored below is tagged with it.
                long userId = new ObscuredSharedPreferences(ctx, PreferenceManager.getDefaultSharedPreferences(ctx))
                        .getLong("user_resource_id", 0L);
                for (GsonAlert a : getServerAPI().getAllAlerts()) {
                    // The alert timestamp in epoch milliseconds is stored twice, as a Date and as
                    // the raw long.
                    db().insertAlerts(new ExceptionAlert(null, a.getAlertId(), a.getName(), a.getType(), a.getValue(), a.getLocation(),
                            a.getCriteria(), new Date(a.getTimestamp()), a.getTimestamp(), a.getDeviceLabel(), userId));
                }
                return null;
            case BackgroundMethods.GET_LAST_EXCEPTION_TIME_STAMP:
                params.putString(BackgroundMethods.ALERT_LAST_TIME_STAMP, getServerAPI().getLastAlertTimeStamp());
                return null;
            case BackgroundMethods.GET_EMPLOYEE_DETAILS:
                ArrayList<GsonEmployee> found = getServerAPI().getEmployeeDetails(params.getString(BackgroundMethods.DEVICE_LABEL_PARAM));
                // A null list is reported as no device association, while an empty list passes
                // through, stores nothing and succeeds.
                if (found == null) {
                    return "ERR_NO_DEVICE_ASSOCIATION";
                }
                storeEmployees(found, null, null);
                return null;
            // Unknown method ids do nothing and report success.
            default:
                return null;
            }
        } catch (Exception e) {
            // Any exception thrown in a branch, whether from the server or the database, ends
            // here; an exception without a message becomes ERR_SYSTEM_RETRY, so a failure never
            // returns null.
            e.printStackTrace();
            return e.getMessage() != null ? e.getMessage() : "ERR_SYSTEM_RETRY";
        }
    }

    /** Stores the trail of the last seven days (today included) under the given device id. */
    private String getMobilePath(long deviceId) {
        // The window bounds are sent in the same GMT pattern that path points use for gmTime.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The window starts at today's local midnight moved back PATH_DAYS minus one days. For
        // example, on a Friday it is the previous Saturday at 00:00 local time, which is written
        // in GMT, so in a UTC+2 zone it becomes the Friday before at 22:00. The pattern has no
        // milliseconds, so the leftover milliseconds never reach the request.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.add(Calendar.DAY_OF_YEAR, 1 - PATH_DAYS);
        ArrayList<GsonPathPoints> points = getServerAPI().getMobilePathList(deviceId, gmt.format(start.getTime()), gmt.format(new Date()));
        // A null result is taken as no connection; an empty list stores nothing and succeeds.
        if (points == null) {
            return "NO_NETWORK_CONNECTION";
        }
        for (GsonPathPoints p : points) {
            // Each row gets a null id, so every insert adds a new row; the last argument is left
            // null.
            db().insertMobilePath(new MobilePath(null, deviceId, p.getLatitude(), p.getLongitude(), p.getGmTime(), p.getSpeed(),
                    p.getStreet(), p.getCity(), p.getDescription(), null));
        }
        return null;
    }

    /**
     * Stores each resource as Employee, Location, contact, status and device rows. With a reference
     * point, each gets its straight-line distance from it in km.
     */
    private ArrayList<Employee> storeEmployees(ArrayList<GsonEmployee> list, Double refLat, Double refLon) {
        // Holds only the employees that were stored, in the order the server returned them.
        ArrayList<Employee> stored = new ArrayList<Employee>();
        if (list == null) {
            return stored;
        }
        EmployeeDBTransactionMgr db = db();
        for (GsonEmployee g : list) {
            String empId = g.getEmployeeId();
            // Resources without an employee id are skipped entirely, since every row below is
            // keyed by it.
            if (empId == null) {
                continue;
            }
            // Resource and client ids are stored as strings; a missing road distance becomes 0.0.
            Employee emp = new Employee(empId, String.valueOf(g.getResourceId()), g.getFirstName(), g.getLastName(), g.getDisplayName(),
                    String.valueOf(g.getClientId()), g.getDeviceId(), null, g.getLocationAddress(), g.getOrgUnitName(),
                    g.getRoadDistance() == null ? 0.0 : g.getRoadDistance(), null, g.getDescription());
            // Callers pass both reference coordinates or neither, and only refLat is checked.
            if (refLat != null) {
                float[] metres = new float[1];
                android.location.Location.distanceBetween(refLat, refLon, g.getLatitude(), g.getLongitude(), metres);
                // distanceBetween gives metres; dividing by 1000 stores kilometres, so 2500 m
                // becomes 2.5.
                emp.setCalculatedDistance(metres[0] / 1000.0);
            }
            // The employee and its location go in one call; the contact, status and device rows
            // follow, each linked by the employee id.
            db.insertEmployee(emp, new Location(null, g.getLatitude(), g.getLongitude()));
            db.insertEmployeeContact(new EmployeeContact(null, g.getEmail(), g.getFaxNumber(), g.getHomePhoneNumber(),
                    g.getMobilePhoneNumber(), g.getWorkPhoneNumber(), empId));
            db.insertEmployeeStatus(new EmployeeStatus(null, empId, g.getDescription(), g.getWorkingStatus()));
            db.insertDevice(new Device(null, empId, g.getDeviceLabel()));
            stored.add(emp);
        }
        return stored;
    }

    /**
     * Looks up the manager through its static accessor on every call rather than holding a
     * reference.
     */
    private EmployeeDBTransactionMgr db() {
        return EmployeeDBTransactionMgr.getDBTransactionManagerInstance();
    }

    private ServerEmployeeAPI getServerAPI() {
        if (serverAPI == null) {
            serverAPI = new ServerEmployeeAPI();
        }
        return serverAPI;
    }
}

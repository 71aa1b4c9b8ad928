/*
 * Loads employee data from the server's resource-management JSON-RPC endpoints, plus driver safety
 * metrics from a REST endpoint. Each JSON-RPC call builds a request object with service, method,
 * id and params, posts it through ServiceHelper.makeServerCall, and reads the response's result
 * member. The two list methods first fetch resource ids and then pass them to getEmployeeDetails,
 * whose Gson output the employee overload of deserialize turns into Employee objects. They then
 * drop the logged-in employee, which is kept as JSON in obscured preferences. Shift and absence
 * lookups return maps keyed by resource id, and the UTC day helpers supply the minute range used
 * for absences.
 */
package com.welvavex.fsm.fieldmaster.service.employee;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AndroidException;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonAbsenceDefinition;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonEmployeeMetrics;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonWorkshiftDefinition;
import com.welvavex.fsm.fieldmaster.service.employee.to.AbsenceDefinition;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.employee.to.WorkShiftDefinition;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerEmployeeAPI implements EmployeeAPI
{
    /**
     * Each URL constant is a path appended to the host from ServiceHelper.getHostName("json"). The
     * service name and method names sent inside each request body come from the constants below
     * and from string literals in the methods.
     */
    private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_RESOURCE_IDENTITIES = "/apps/uiservice/ResourceManagementJSONService/getResourceIdentities";
    private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_RESOURCE_DETAILS = "/apps/uiservice/ResourceManagementJSONService/getResourceDetails";
    private static final String URL_RESOURCE_MANAGEMENT_WORKING_HOURS_EVENT_URL = "/apps/uiservice/ResourceManagementJSONService/getWorkingHoursForADay";
    private static final String URL_RESOURCE_MANAGEMENT_ABSENT_EVENT_URL = "/apps/uiservice/ResourceManagementJSONService/getAbsence";
    private static final String RESOURCE_MANAGEMENT_JSON_SERVICE = "/ResourceManagementJSONService";
    private static final String METHOD_GET_RESOURCE_IDENTITIES = "getResourceIdentities";
    /**
     * This path is appended to the "rest" host rather than the "json" one. getDriverSafetyData
     * adds the query string.
     */
    private static final String URL_DRIVERSAFETY_URL = "/wsapi/v3/employees/metrics";
	/**
	 * The number of miles in one kilometre. For example, 10 km times this factor gives 6.21371
	 * miles.
	 */
	public static double MILES_IN_KM = 0.621371;
    /**
     * 'Z' is emitted as a literal character. outFormatter formats in UTC; dateFormat has no zone
     * set and formats in the device's default zone.
     */
    SimpleDateFormat outFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    {
        // This instance initializer runs during construction, before any method can format. Every
        // timestamp that getDriverSafetyData puts in its query is therefore rendered in UTC.
        outFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Formats only the calendar date, in the device's default zone. The result is used as
     * effectiveDate for work shifts. Near midnight this local date can differ from the UTC day
     * that the absence range is built on.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Requests up to 400 resource identities sorted by displayName ascending, fetches their
     * details, and removes the logged-in employee. Any failure surfaces as an
     * AndroidRuntimeException carrying ERR_SYSTEM_RETRY. That includes a network or parse error
     * thrown inside getEmployeeDetails.
     */
    @Override
    public ArrayList<Employee> getEmployeeList()
    {
        String employeeUrl = ServiceHelper.getHostName(
                "json") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_RESOURCE_IDENTITIES;

        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();

        try {
            params.put("sortType", "asc");
            params.put("sortFields", new JSONArray().put("displayName"));
            // startRange begins at 1 and maxRows caps the page. Resources past the 400th in
            // displayName order are therefore never fetched by this method.
            params.put("startRange", 1);
            params.put("maxRows", 400);
            requestObj.put("service", RESOURCE_MANAGEMENT_JSON_SERVICE);
            requestObj.put("method", METHOD_GET_RESOURCE_IDENTITIES);
            requestObj.put("id", "1");
            requestObj.put("params", params);

            Log.d("ServerEmployeeAPI", "getEmployeeDetails - requestObj - " + requestObj.toString());

            String responseStr = ServiceHelper.makeServerCall(employeeUrl,
                    requestObj.toString(), 5);

            JSONObject responseObj = new JSONObject(responseStr);

            Log.d("ServerEmployeeAPI", " getEmployeeDetails responseObj - " + responseObj.toString());


            // The identities call answers with a result object whose resourceList is an array of
            // numeric ids. If either member is missing, a JSONException is thrown and the call
            // ends in ERR_SYSTEM_RETRY.
            JSONArray resultArray = responseObj.getJSONObject("result").getJSONArray("resourceList");

            Log.d("ServerEmployeeAPI", "resourceIds - " + resultArray);

            long[] resourceIdArray = new long[resultArray.length()];

            for (int i = 0; i < resultArray.length(); ++i) {
                resourceIdArray[i] = resultArray.getLong(i);
            }

            Log.d("ServerEmployeeAPI", "resourceIdArray - " + resourceIdArray);

            // This is the second round trip: the ids from the first call become the resourceIds of
            // a getResourceDetails request. An empty resourceList yields an empty list without
            // that request.
            ArrayList<Employee> employeeList = getEmployeeDetails(resourceIdArray);

                // The logged-in employee is stored as Gson JSON under the Employee key. It is read
                // through ObscuredSharedPreferences wrapped around the app's default preferences.
                SharedPreferences pref = new ObscuredSharedPreferences(
                ApplicationContextProvider.getContext(),
                PreferenceManager
                        .getDefaultSharedPreferences(ApplicationContextProvider
                                .getContext()));

                Gson gson = new Gson();
                String empStr = pref.getString("Employee", "");
                // List.remove matches entries with Employee.equals. Whether the logged-in entry is
                // dropped therefore depends on how Employee defines equality, not on object
                // identity. Only the first matching entry is removed.
                Employee logedEmp = gson.fromJson(empStr,Employee.class);
                // Removing the logged in employee from the employee list.
                employeeList.remove(logedEmp);


            Log.d("ServerEmployeeAPI", "getEmployeeList - employeeList " + employeeList.toString());

            return employeeList;
        } catch (JSONException e) {
            e.printStackTrace();
            // Both handlers map every failure to the same unchecked exception and message. Callers
            // see one error code whatever went wrong, whether a JSON, network or preference error.
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
    }

    /**
     * Searches for resources around a point and returns them sorted with
     * Employee.getRoadDistanceComparator. When the server returns road distances, each one is
     * attached to its employee before sorting. All failures end as AndroidRuntimeException with
     * ERR_SYSTEM_RETRY.
     */
    @Override
    public ArrayList<Employee> getClosestEmployeeList(double latitude, double longitude, int searchRadius, boolean isRoadDistanceRequired
    		, int units)
    {
        String employeeUrl = ServiceHelper.getHostName(
                "json") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_RESOURCE_IDENTITIES;

        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();
        JSONObject searchObj = new JSONObject();
        JSONObject latLonCentroidObj = new JSONObject();

        try {
        	latLonCentroidObj.put("latitude", latitude);
        	latLonCentroidObj.put("longitude", longitude);
        	// searchRadius and units go to the server unchanged. This method does no distance or
        	// unit conversion of its own.
        	latLonCentroidObj.put("maxdistance", searchRadius);
        	latLonCentroidObj.put("units", units);
        	searchObj.put("latLonCentroid", latLonCentroidObj);
            // Road distance searches are capped at 6 rows and straight-line searches at 200. The
            // roadDistance flag is only put into params when it is true, so a false value is never
            // sent.
            if (isRoadDistanceRequired) {
                params.put("maxRows", 6);
            } else {
                params.put("maxRows", 200);
            }
            params.put("sortType", "asc");
            params.put("sortFields", new JSONArray().put("distance"));
            params.put("startRange", 1);
            params.put("searchFields", searchObj);
            if(isRoadDistanceRequired){
            	params.put("roadDistance", isRoadDistanceRequired);
            }
            requestObj.put("service", RESOURCE_MANAGEMENT_JSON_SERVICE);
            requestObj.put("method", METHOD_GET_RESOURCE_IDENTITIES);
            requestObj.put("id", "1");
            requestObj.put("params", params);

            Log.d("ServerEmployeeAPI", "getEmployeeDetails - requestObj - " + requestObj.toString());

            String responseStr = ServiceHelper.makeServerCall(employeeUrl,
                    requestObj.toString(), 5);

            JSONObject responseObj = new JSONObject(responseStr);

            Log.d("ServerEmployeeAPI", " getEmployeeDetails responseObj - " + responseObj.toString());


            JSONObject resultObj = null;
			// A missing result member is turned into an AndroidException here. The outer catch
			// (Exception) then rethrows it as ERR_SYSTEM_RETRY.
			try {
				resultObj = responseObj.getJSONObject("result");
			} catch (Exception e) {
				throw new AndroidException("Something went wrong. Try again..");
			}


            Log.d("ServerEmployeeAPI", "result - " + resultObj);

			JSONArray resultDistArray = null;
			// roadDistance is optional in the response. When it is absent, the JSONException is
			// only logged, resultDistArray stays null, and no distances are assigned.
			try {
				resultDistArray = resultObj.getJSONArray("roadDistance");
			} catch (JSONException e) {
				Log.d("library","Road distance Parsing not available");
			}
            JSONArray resultArray = resultObj.getJSONArray("resourceList");

            Log.d("ServerEmployeeAPI", "resourceIds - " + resultArray);
            Log.d("ServerEmployeeAPI", "distance - " + resultDistArray);

            long[] resourceIdArray = new long[resultArray.length()];
            Map<Long,Double> employeeMap = new HashMap<Long, Double>();

            // roadDistance is read as an array parallel to resourceList, by index. For example,
            // resourceList [101, 205] with roadDistance [3.2, 1.7] gives the map {101=3.2,
            // 205=1.7}. If roadDistance is shorter than resourceList, getDouble throws and the
            // whole call fails with ERR_SYSTEM_RETRY.
            for (int i = 0; i < resultArray.length(); ++i) {
                resourceIdArray[i] = resultArray.getLong(i);
                if(resultDistArray!=null){
                    employeeMap.put(resultArray.getLong(i), resultDistArray.getDouble(i));
                }
            }

            Log.d("ServerEmployeeAPI", "resourceIdArray - " + resourceIdArray);
            Log.d("ServerEmployeeAPI", "employeeMap - " + employeeMap);

            // Details are fetched for every returned id, including the logged-in employee's. That
            // employee is filtered out only afterwards.
            ArrayList<Employee> employeeList = getEmployeeDetails(resourceIdArray);

            Log.d("ServerEmployeeAPI", "employeeList - " + employeeList+" - "+employeeList.size());
            
            SharedPreferences pref = new ObscuredSharedPreferences(
                    ApplicationContextProvider.getContext(),
                    PreferenceManager
                            .getDefaultSharedPreferences(ApplicationContextProvider
                                    .getContext()));

                    Gson gson = new Gson();
                    String empStr = pref.getString("Employee", "");
                    Employee logedEmp = gson.fromJson(empStr,Employee.class);
                    // Removing the logged in employee from the employee list.
                    employeeList.remove(logedEmp);

            // Distances are attached after the details call, because getEmployeeDetails builds new
            // Employee objects. The lookup goes by resource id, so the order of the details
            // response does not matter here.
            if(resultDistArray!=null){
            	for(Employee employee:employeeList){
            		employee.setRoadDistance(employeeMap.get(employee.getResourceId()));
            	}
            }
            Log.d("ServerEmployeeAPI", "getClosestEmployeeList - employeeList " + employeeList.toString());
            
            // The list is sorted whether or not distances were set. Without a roadDistance array,
            // the order depends on how the comparator treats employees that have no road distance.
            Collections.sort(employeeList, Employee.getRoadDistanceComparator());
            Log.d("ServerEmployeeAPI", "after comparator getClosestEmployeeList - employeeList " + employeeList.toString());
            
            return employeeList;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
    }

    /**
     * Posts getResourceDetails for the given ids with a fixed list of property names. It then maps
     * the result array to Employee objects in response order. A null or empty id array returns an
     * empty list without any server call. Unlike the list methods, this one declares throws
     * Exception and lets JSON, network and parse errors reach its caller.
     */
    @Override
    public ArrayList<Employee> getEmployeeDetails(long[] resourceIds) throws Exception
    {
        String getEmpDetailsUrl = ServiceHelper.getHostName(
                "json") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_RESOURCE_DETAILS;

        if (resourceIds == null || resourceIds.length == 0)
            return new ArrayList<Employee>();

        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();
        JSONArray resourceIdArray = new JSONArray();
        JSONArray paramArray = new JSONArray();

        // add resource ids
        for (long id : resourceIds) {
            resourceIdArray.put(id);
        }

        // add all params
        paramArray.put("resourceId");
        paramArray.put("latitude");
        paramArray.put("longitude");
        paramArray.put("locationAddress");
        paramArray.put("deviceDetails");
        paramArray.put("employeeId");
        paramArray.put("clientId");
        paramArray.put("homePhoneNumber");
        paramArray.put("workPhoneNumber");
        paramArray.put("mobilePhoneNumber");
        paramArray.put("faxNumber");
        paramArray.put("firstName");
        paramArray.put("lastName");
        paramArray.put("email");
        paramArray.put("description");
        paramArray.put("deviceId");
        paramArray.put("deviceLabel");
        paramArray.put("mileage");
        paramArray.put("fieldDeviceType");
        paramArray.put("displayName");
        paramArray.put("workingStatus");
        paramArray.put("orgUnitId");
        paramArray.put("timeZoneName");

        Log.d("ServerEmployeeAPI", "resourceIdArray - " + resourceIdArray + ", paramArray - " + paramArray);

        params.put("resourceIds", resourceIdArray);
        params.put("properties", paramArray);
        requestObj.put("service", RESOURCE_MANAGEMENT_JSON_SERVICE);
        requestObj.put("method", "getResourceDetails");
        requestObj.put("id", "1");
        requestObj.put("params", params);

        Log.d("ServerEmployeeAPI", "getEmployeeDetails - requestObj - " + requestObj.toString());

        String responseStr = ServiceHelper.makeServerCall(getEmpDetailsUrl,
                requestObj.toString(), 5);

        JSONObject responseObj = new JSONObject(responseStr);

        Log.d("ServerEmployeeAPI", " getEmployeeDetails responseObj - " + responseObj.toString());

        Log.d("INDUS", "ServerEmployeeAPI.getEmployeeDetails::responseStr = [" + responseStr + "]");
        // In this response, result is an array of resource objects. In the identities call, by
        // contrast, result is an object holding resourceList.
        JSONArray resultArray = responseObj.getJSONArray("result");
        Gson gson = new Gson();
        // The org.json array is written back to text and read by a Gson JsonReader in lenient
        // mode. Lenient mode accepts some malformed JSON that strict parsing would reject.
        JsonReader reader = new JsonReader(new StringReader(resultArray.toString()));
        reader.setLenient(true);
        ArrayList<GsonEmployee> gsonEmployeeList = gson.fromJson(reader, new TypeToken<List<GsonEmployee>>() {
        }.getType());
        Log.d("ServerEmployeeAPI", "getEmployeeDetails - " + gsonEmployeeList.toString());
        // The overload taking List<GsonEmployee> is selected here by the declared element type.
        // The workshift overload takes ArrayList<GsonWorkshiftDefinition>.
        return gsonEmployeeList != null ? deserialize(gsonEmployeeList) : null;
    }

    /**
     * Fetches the driver safety metrics of an employee for the given date range.
     */
    public GsonEmployeeMetrics getDriverSafetyData(String employeeId, Date startDate, Date endDate) {
        // Uses the REST host. Both dates are formatted by outFormatter in UTC; for example, a
        // start at 09:30 UTC becomes yyyy-MM-ddT09:30:00Z with a literal Z suffix.
        String urlDriverSafetyData = ServiceHelper.getHostName(
                "rest") + URL_DRIVERSAFETY_URL;

        String startDtGMT = outFormatter.format(startDate);
        String endDtGMT = outFormatter.format(endDate);

        System.out.println("startDtGMT - " + startDtGMT);
        System.out.println("endDtGMT - " + endDtGMT);

        // The range travels as a single dtRange value, start/end, followed by empId.
        urlDriverSafetyData = urlDriverSafetyData + "?dtRange=" + startDtGMT + "/" + endDtGMT + "&empId=" + employeeId;

        try {
            // No request body is passed, unlike the JSON-RPC posts, which send the serialized
            // request object.
            String responseStr = ServiceHelper.makeServerCall(urlDriverSafetyData,
                    null, 1);

            JSONObject responseObj = new JSONObject(responseStr);
            System.out.println("responseObj for endDtGMT - " + responseObj + " , " + endDate);

            JSONArray employeeListJSONArray = responseObj.getJSONArray("employees");

            System.out.println("employeeListJSONArray - " + employeeListJSONArray);

            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(employeeListJSONArray.toString()));
            reader.setLenient(true);
            ArrayList<GsonEmployeeMetrics> employeeMetrics = gson.fromJson(reader, new TypeToken<List<GsonEmployeeMetrics>>() {
            }.getType());

            // Only the first entry of employees is returned. An empty or null list, or any caught
            // exception, falls through to return null, so callers must handle null.
            if (employeeMetrics != null && employeeMetrics.size() > 0) {
                return employeeMetrics.get(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sample driver safety response
     */
    public String getData() {
        // Returns a fixed JSON string without any server call. It has the shape
        // getDriverSafetyData parses: an employees array whose entries hold metrics.driverSafety.
        // That holds a per-day detail list of score fields and a summary with counts, team
        // position and totals.
        return "{\n" +
                "    \"employees\": [\n" +
                "        {\n" +
                "            \"tId\": \"547d6db7a8c7d28925d85251\",\n" +
                "            \"name\": \"ALPHA, AAB\",\n" +
                "            \"surname\": \"ALPHA\",\n" +
                "            \"givenName\": \"CAAB\",\n" +
                "            \"empId\": \"CRAAB01\",\n" +
                "            \"metrics\": {\n" +
                "                \"driverSafety\": {\n" +
                "                    \"detail\": [\n" +
                "                        {\n" +
                "                            \"uptdDt\": \"2016-01-24T00:00:00Z\",\n" +
                "                            \"fields\": {\n" +
                "                                \"spdScore\": 84,\n" +
                "                                \"distance\": 124.58469,\n" +
                "                                \"totalScore\": 75.23,\n" +
                "                                \"turnScore\": 74,\n" +
                "                                \"accelScore\": 75,\n" +
                "                                \"brkScore\": 65\n" +
                "                            }\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"uptdDt\": \"2013-05-02T00:00:00Z\",\n" +
                "                            \"fields\": {\n" +
                "                                \"spdScore\": 46,\n" +
                "                                \"distance\": 112.3437,\n" +
                "                                \"totalScore\": 83.47,\n" +
                "                                \"turnScore\": 63,\n" +
                "                                \"accelScore\": 65,\n" +
                "                                \"brkScore\": 46\n" +
                "                            }\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"uptdDt\": \"2013-05-03T00:00:00Z\",\n" +
                "                            \"fields\": {\n" +
                "                                \"spdScore\": 55,\n" +
                "                                \"distance\": 149.50162,\n" +
                "                                \"totalScore\": 58.62,\n" +
                "                                \"turnScore\": 75,\n" +
                "                                \"accelScore\": 82,\n" +
                "                                \"brkScore\": 58\n" +
                "                            }\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"uptdDt\": \"2013-05-05T00:00:00Z\",\n" +
                "                            \"fields\": {\n" +
                "                                \"spdScore\": 68,\n" +
                "                                \"distance\": 102.33964,\n" +
                "                                \"totalScore\": 82.56,\n" +
                "                                \"turnScore\": 58,\n" +
                "                                \"accelScore\": 46,\n" +
                "                                \"brkScore\": 64\n" +
                "                            }\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"uptdDt\": \"2013-05-06T00:00:00Z\",\n" +
                "                            \"fields\": {\n" +
                "                                \"spdScore\": 73,\n" +
                "                                \"distance\": 79.783905,\n" +
                "                                \"totalScore\": 63.72,\n" +
                "                                \"turnScore\": 42,\n" +
                "                                \"accelScore\": 58,\n" +
                "                                \"brkScore\": 73\n" +
                "                            }\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"uptdDt\": \"2013-05-07T00:00:00Z\",\n" +
                "                            \"fields\": {\n" +
                "                                \"spdScore\": 52,\n" +
                "                                \"distance\": 115.07772,\n" +
                "                                \"totalScore\": 72.57,\n" +
                "                                \"turnScore\": 52,\n" +
                "                                \"accelScore\": 66,\n" +
                "                                \"brkScore\": 61\n" +
                "                            }\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"summary\": {\n" +
                "                        \"fields\": {\n" +
                "                            \"teamName\": \"Central AAB Supervisor\",\n" +
                "                            \"totalScore\": 72.89564,\n" +
                "                            \"turnHarCount\": 2,\n" +
                "                            \"turnModCount\": 49,\n" +
                "                            \"turnAcptCount\": 49,\n" +
                "                            \"brkHarCount\": 96,\n" +
                "                            \"brkModCount\": 2,\n" +
                "                            \"brkAcptCount\": 2,\n" +
                "                            \"spdHarCount\": 48,\n" +
                "                            \"spdModCount\": 48,\n" +
                "                            \"spdAcptCount\": 4,\n" +
                "                            \"accelHarCount\": 1,\n" +
                "                            \"accelModCount\": 1,\n" +
                "                            \"accelAcptCount\": 98,\n" +
                "                            \"teamPsn\": 2,\n" +
                "                            \"teamSize\": 256,\n" +
                "                            \"distance\": 683.6313,\n" +
                "                            \"teamScore\": 554.1673\n" +
                "                        }\n" +
                "                    }\n" +
                "                }\n" +
                "            },\n" +
                "            \"uid\": {\n" +
                "                \"emailAdrs\": \"employee@company.example\"\n" +
                "            }\n" +
                "        }\n" +
                "    ]\n" +
                "}";
    }

    /**
     * Asks getWorkingHoursForADay for the shifts of the given resources on today's local date. It
     * returns a map from resource id to WorkShiftDefinition. A null or empty id array returns an
     * empty map without a server call. Errors propagate through the declared throws Exception.
     */
    @Override
    public HashMap<Long, WorkShiftDefinition> getEmployeeWorkShiftDetails(long[] resourceIds) throws Exception
    {
        String getEmpDetailsUrl = ServiceHelper.getHostName(
                "json") + URL_RESOURCE_MANAGEMENT_WORKING_HOURS_EVENT_URL;

        if (resourceIds == null || resourceIds.length == 0)
            return new HashMap<Long, WorkShiftDefinition>();

        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();
        JSONArray resourceIdArray = new JSONArray();
        JSONArray paramArray = new JSONArray();

        // add resource ids
        for (long id : resourceIds) {
            resourceIdArray.put(id);
        }

        JSONArray resourceIdsParameter = new JSONArray();
        // effectiveDate is today's date in the device's default zone, formatted by dateFormat as
        // yyyy-MM-dd with no time part.
        Date date = new Date();
        System.out.println(dateFormat.format(date));
        params.put("effectiveDate", dateFormat.format(date));

        for (long id : resourceIds)
        {
            resourceIdsParameter.put(id);
        }
        params.put("resourceIds", resourceIdsParameter);

        Log.d("ServerEmployeeAPI", "resourceIdArray - " + resourceIdArray + ", paramArray - " + paramArray);

        // This put replaces the resourceIds set above with resourceIdArray. Both arrays hold the
        // same ids in the same order, so the request body ends up with one resourceIds array.
        params.put("resourceIds", resourceIdArray);
        requestObj.put("service", RESOURCE_MANAGEMENT_JSON_SERVICE);
        requestObj.put("method", "getWorkingHoursForADay");
        requestObj.put("id", "113");
        requestObj.put("params", params);

        Log.d("ServerEmployeeAPI", "getEmployeeWorkShiftDetails - requestObj - " + requestObj.toString());

        String responseStr = ServiceHelper.makeServerCall(getEmpDetailsUrl,
                requestObj.toString(), 5);


        JSONObject tmp = new JSONObject(responseStr);

        JSONObject responseObj = new JSONObject(responseStr);
        Log.d("INDUS", "ServerEmployeeAPI.getEmployeeWorkShiftDetails::requestObj = [" + requestObj + "]");
        Log.d("INDUS", "ServerEmployeeAPI.getEmployeeWorkShiftDetails::responseStr = [" + responseStr + "]");

        Log.d("ServerEmployeeAPI", " getEmployeeWorkShiftDetails responseObj - " + responseObj.toString());

        // result is read as an array of shift entries. getJSONArray throws JSONException when it
        // is missing or not an array, and that exception propagates to the caller.
        JSONArray resultArray = responseObj.getJSONArray("result");
        // handle if there are no proper working shifts
        if (resultArray == null)
            return new HashMap<Long, WorkShiftDefinition>();

        Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(resultArray.toString()));
        reader.setLenient(true);
        ArrayList<GsonWorkshiftDefinition> gsonWorkShiftDetails = gson.fromJson(reader, new TypeToken<List<GsonWorkshiftDefinition>>() {
        }.getType());
        Log.d("ServerEmployeeAPI", "getEmployeeWorkShiftDetails - requestObj - " + gsonWorkShiftDetails.toString());
        // deserialize keeps one shift per resource id. If the server returns several entries for
        // the same id, the last one in the array wins.
        return gsonWorkShiftDetails != null ? deserialize(gsonWorkShiftDetails) : null;
    }

    /**
     * Asks getAbsence for absences of the given resources within the current UTC day. It returns a
     * map from resource id to AbsenceDefinition. A null or empty id array returns an empty map
     * without a server call. The first log prints the request before service, method and id are
     * added.
     */
    @Override
    public HashMap<Long, AbsenceDefinition> getEmployeeAbsenceDetails(long[] resourceIds) throws Exception{
        String getEmpDetailsUrl = ServiceHelper.getHostName(
                "json") + URL_RESOURCE_MANAGEMENT_ABSENT_EVENT_URL;

        if (resourceIds == null || resourceIds.length == 0)
        {
            return new HashMap<Long, AbsenceDefinition>();
        }

        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();

        JSONArray resourceIdArray = new JSONArray();

        // add resource ids
        for (long id : resourceIds)
        {
            resourceIdArray.put(id);
        }

        JSONArray resourceIdsParameter = new JSONArray();

        // The window runs from the current UTC day's midnight to the next, in epoch minutes. For
        // example, a day start of 28,000,800 gives to = 28,002,240, which is 1440 minutes later.
        long nowEpochMinutes = getDayStartEpochMins();
        long tomorrowEpochMinutes = getDayFinishEpochMins();

        // Minutes are turned back into milliseconds (minutes × 60 × 1000) only so that readable
        // Dates can be printed. These Dates are not sent.
        Date dayEnd = new Date(nowEpochMinutes * 1000 * 60);
        Date nextDayEnd = new Date(tomorrowEpochMinutes * 1000 * 60);

        System.out.println("dayStartEpochMins" + nowEpochMinutes);
        System.out.println("dayFinishEpochMins" + tomorrowEpochMinutes);
        System.out.println("dayStart" + dayEnd);
        System.out.println("dayFinish" + nextDayEnd);

        params.put("from", nowEpochMinutes);
        params.put("to", tomorrowEpochMinutes);

        for (long id : resourceIds)
        {
            resourceIdsParameter.put(id);
        }

        params.put("resourceIds", resourceIdsParameter);

        requestObj.put("params", params);

        Log.d("INDUS", "ServerEmployeeAPI.getEmployeeAbsenceDetails::requestObj = [" + requestObj + "]");

        Log.d("ServerEmployeeAPI", "resourceIdArray - " + resourceIdArray + ", paramArray - " + params);

        // This replaces resourceIds with resourceIdArray, which holds the same ids. params is the
        // same object already stored in requestObj, so the later put of params stores it again
        // unchanged.
        params.put("resourceIds", resourceIdArray);
        requestObj.put("service", RESOURCE_MANAGEMENT_JSON_SERVICE);
        requestObj.put("method", "getAbsence");
        requestObj.put("id", "1");
        requestObj.put("params", params);

        Log.d("ServerEmployeeAPI", "getEmployeeWorkShiftDetails - requestObj - " + requestObj.toString());

        String responseStr = ServiceHelper.makeServerCall(getEmpDetailsUrl,
                requestObj.toString(), 5);

        JSONObject tmp = new JSONObject(responseStr);

        JSONObject responseObj = new JSONObject(responseStr);

        Log.d("INDUS", "ServerEmployeeAPI.getEmployeeAbsenseDetails::requestObj = [" + requestObj + "]");
        Log.d("INDUS", "ServerEmployeeAPI.getEmployeeAbsenseDetails::responseStr = [" + responseStr + "]");
        Log.d("ServerEmployeeAPI", " getEmployeeWorkShiftDetails responseObj - " + responseObj.toString());

        // As with shifts, a missing or non-array result throws JSONException out of this method.
        JSONArray resultArray = responseObj.getJSONArray("result");
        // handle if there are no proper absents
        if (resultArray == null)
        {
            return new HashMap<Long, AbsenceDefinition>();
        }
        Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(resultArray.toString()));
        reader.setLenient(true);
        ArrayList<GsonAbsenceDefinition> gsonAbsenceDetails = gson.fromJson(reader, new TypeToken<List<GsonAbsenceDefinition>>() {
        }.getType());

        Log.d("ServerEmployeeAPI", "getEmployeeWorkShiftDetails - requestObj - " + gsonAbsenceDetails.toString());

        // deserializeAbsence keeps one absence per resource id, so a later entry for the same id
        // replaces an earlier one.
        return gsonAbsenceDetails != null ? deserializeAbsence(gsonAbsenceDetails) : null;
    }


    /**
     * Start of the current UTC day in epoch minutes.
     * @return long
     */
    public static long getDayStartEpochMins() {
        // Dividing by 60000 truncates the leftover milliseconds from getDayStartCalendar. For
        // example, 00:00:00.250 UTC gives the same minute value as exact midnight.
        return getDayStartCalendar().getTimeInMillis() / 60000;
    }

    /**
     * Start of the next UTC day in epoch minutes.
     * @return long
     */
    public static long getDayFinishEpochMins() {
        // Adding one DAY_OF_MONTH rolls over the ends of months and years. UTC has no daylight
        // saving shifts, so the result is the start value plus 1440.
        Calendar nextDayStartCal = getDayStartCalendar();
        nextDayStartCal.add(Calendar.DAY_OF_MONTH, 1);
        return nextDayStartCal.getTimeInMillis() / 60000;
    }

    /**
     * Calendar set to midnight of the current UTC day.
     * @return Calendar
     */
    public static Calendar getDayStartCalendar() {
        // Calendar.getInstance starts at the current moment. Switching to UTC before setting the
        // fields makes HOUR_OF_DAY 0 mean midnight of the current UTC day, which can differ from
        // the device's local date. MILLISECOND is not cleared, so the returned instant can lie up
        // to 999 ms past midnight.
        Calendar myCal = Calendar.getInstance();
        myCal.setTimeZone(TimeZone.getTimeZone("UTC"));
        myCal.set(Calendar.HOUR_OF_DAY, 0);
        myCal.set(Calendar.MINUTE, 0);
        myCal.set(Calendar.SECOND, 0);
        return myCal;
    }


    /**
     * Copies each entry's resourceId, from and to into a new AbsenceDefinition, as resource id,
     * start time and end time. The map is keyed by resource id, and an empty input list gives an
     * empty map.
     */
    private HashMap<Long, AbsenceDefinition> deserializeAbsence(ArrayList<GsonAbsenceDefinition> gsonAbsenceDefinitions)
    {
        HashMap<Long, AbsenceDefinition> absenceDetailsMap = new HashMap<Long, AbsenceDefinition>();

        for (GsonAbsenceDefinition gsonAbsenceDefinition : gsonAbsenceDefinitions)
        {
            AbsenceDefinition definition = new AbsenceDefinition();
            long uid = gsonAbsenceDefinition.getResourceId();

            definition.setResourceId(uid);
            definition.setStartTime(gsonAbsenceDefinition.getFrom());
            definition.setEndTime(gsonAbsenceDefinition.getTo());
            absenceDetailsMap.put(uid, definition);
        }
        return  absenceDetailsMap;
    }

    /**
     * Copies each entry's resourceId, start and end into a new WorkShiftDefinition, keyed by
     * resource id. An empty input list gives an empty map.
     */
    private HashMap<Long, WorkShiftDefinition> deserialize(ArrayList<GsonWorkshiftDefinition> gsonWorkShiftDefinitions)
    {
        HashMap<Long, WorkShiftDefinition> workShiftDetailsMap = new HashMap<Long, WorkShiftDefinition>();

        for (GsonWorkshiftDefinition gsonWorkShiftDefinition : gsonWorkShiftDefinitions)
        {
            WorkShiftDefinition definition = new WorkShiftDefinition();
            long uid = gsonWorkShiftDefinition.getResourceId();

            definition.setResourceId(uid);
            definition.setStartDateTime(gsonWorkShiftDefinition.getStartDateTime());
            definition.setEndDateTime(gsonWorkShiftDefinition.getEndDateTime());
            workShiftDetailsMap.put(uid, definition);
        }
        return workShiftDetailsMap;
    }

    /**
     * Builds one Employee per GsonEmployee, in response order, so duplicates from the server are
     * kept. The phone number comes from mobilePhoneNumber only. locationAddress passes through
     * ServiceHelper.capitalizeFirstLetters before it is stored.
     */
    private ArrayList<Employee> deserialize(List<GsonEmployee> gsonEmployeeList)
    {
        ArrayList<Employee> employeeList = new ArrayList<Employee>();

        for (GsonEmployee gsonEmployee : gsonEmployeeList) {
            Employee employee = new Employee();
            employee.setResourceId(gsonEmployee.getResourceId());
            employee.setFirstName(gsonEmployee.getFirstName());
            employee.setLastName(gsonEmployee.getLastName());
            employee.setLatitude(gsonEmployee.getLatitude());
            employee.setLongitude(gsonEmployee.getLongitude());
            employee.setLocationAddress(ServiceHelper.capitalizeFirstLetters(gsonEmployee.getLocationAddress()));
            employee.setDeviceLabel(gsonEmployee.getDeviceLabel());
            employee.setMileage(gsonEmployee.getMileage());
            employee.setOrgUnitId(gsonEmployee.getOrgUnitId());
            employee.setTimezoneName(gsonEmployee.getTimezoneName());

            // Set the display name. If the displayName is not available in gsonEmployee,
            // set first name and last name as display name
            String displayName = gsonEmployee.getDisplayName();
            // When displayName is null or empty, the fallback joins first and last name with a
            // space; first name A and last name B give "A B". If both names are null, Java string
            // concatenation yields the text "null null".
            if (displayName == null || displayName.length() == 0) {
                displayName = employee.getFirstName() + " "
                        + employee.getLastName();
            }
            if (displayName != null) {
                // Both the server's display name and the fallback pass through
                // ServiceHelper.capitalizeFirstLetters, so every stored display name gets the same
                // treatment.
                displayName = ServiceHelper.capitalizeFirstLetters(displayName);
            }
            employee.setDisplayName(displayName);
            employee.setPhoneNumber(gsonEmployee.getMobilePhoneNumber());
            employee.setEmailId(gsonEmployee.getEmail());
            employee.setClientId(gsonEmployee.getClientId());
            employee.setDeviceId(gsonEmployee.getDeviceId());

            employee.setEmployeeId(gsonEmployee.getEmployeeId());
            employee.setWorkingStatus(gsonEmployee.getWorkingStatus());
            employeeList.add(employee);
        }

        Log.d("ServerEmployeeAPI", "deserialize - employeeList " + employeeList.toString());

        return employeeList;
    }
}

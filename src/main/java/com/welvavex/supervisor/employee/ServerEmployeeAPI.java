/*
 * Fetches employee, organisation, location-path and alert data from the server and turns each
 * reply into the app's model objects. Most methods build a JSON-RPC style body (service, method,
 * id, params), post it through ServiceHelper.makeServerCall to the "json" host, then read the
 * reply's "result" with org.json or Gson. Employee lists come in two stages: getEmployeeList and
 * getClosestEmployeeList first get bare resource ids, then pass them to getEmployeeDetails(long[])
 * for full records. getMobilePathList instead sends a SOAP envelope and pulls embedded JSON out of
 * the reply with getAddressFromXML, while getEmployeeDetails(String) chains three REST GETs on the
 * "rest" host, each URL made by replacing a %...% token. Every network method turns any exception
 * inside its try block into an AndroidRuntimeException carrying ERR_SYSTEM_RETRY.
 */
package com.welvavex.supervisor.employee;

import android.net.Uri;
import android.util.AndroidException;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.supervisor.employee.common.GsonPathPoints;
import com.welvavex.supervisor.employee.common.OrgHierarchyResult;
import com.welvavex.supervisor.employee.db.Organization;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no mutable state: every field is a final String, so calls do not depend on one another or
 * on their order.
 */
public class ServerEmployeeAPI implements EmployeeAPI {

    /**
     * Paths appended to ServiceHelper.getHostName("json"); the service and method are repeated in
     * the request body.
     */
    private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_RESOURCE_IDENTITIES = "/apps/uiservice/ResourceManagementJSONService/getResourceIdentities";
    private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_RESOURCE_DETAILS = "/apps/uiservice/ResourceManagementJSONService/getResourceDetails";
    private static final String URL_GET_CLIENT_ORG_HIERARCHY = "/apps/uiservice/NodeHierarchyService/getClientOrgHierarchy";
    private static final String URL_LOCATION_SERVICE = "/apps/gismap/jws/GisWebService.jws";
    private static final String METHOD_GET_RESOURCE_IDENTITIES = "getResourceIdentities";
    private static final String METHOD_GET_CLIENT_ORG_HIERARCHY = "getClientOrgHierarchy";
    private static final String METHOD_GET_ALERTS = "getAlertStatus";
    private static final String METHOD_GET_LAST_ALERT_TIME_STAMP = "getAlertLastTimestamp";
    /**
     * Service names go into the body's "service" field, separate from the URL path that carries
     * the same name.
     */
    private static final String ALERT_SERVICE = "/AlertService";
    private static final String GET_ALL_ALERTS = "/apps/uiservice/AlertService/getAlertStatus";
    private static final String GET_LAST_ALERT_TIME_STAMP = "/apps/uiservice/AlertService/getAlertLastTimestamp";
    private static final String RESOURCE_MANAGEMENT_JSON_SERVICE = "/ResourceManagementJSONService";
    private static final String NODE_HIERARCHY_SERVICE = "/NodeHierarchyService";

    /**
     * REST paths for getEmployeeDetails(String); each %...% token is swapped for a value with
     * String.replace before the GET.
     */
    private static final String GET_DEVICE_TID = "/wsapi/v3/vehicles?name=%VEHICLE_NAME%";
    private static final String GET_EMPLOYEE_TID = "/wsapi/v3/associations?tId=%DEVICE_TID%&ctgy=vehicle&retCtgy=employee";
    private static final String GET_EMPLOYEE_DETAILS = "/wsapi/v3/employees/%EMPLOYEE_TID%";

    /**
     * These tokens must match the text inside the REST paths exactly, or replace finds nothing and
     * the literal token is sent to the server.
     */
    private final String VEHICLE_NAME = "%VEHICLE_NAME%";
    private final String DEVICE_TID = "%DEVICE_TID%";
    private final String EMPLOYEE_TID = "%EMPLOYEE_TID%";

    /**
     * Gets one page of employees sorted by displayName ascending: the first call returns ids and
     * the moreRows value, the second loads their details, and both are packed into a
     * ResourceIdentities.
     */
    @Override
    public ResourceIdentities getEmployeeList(int maxRows, int startRange, ArrayList<Organization> orgList, String searchName) {
        String url = ServiceHelper.getHostName("json") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_RESOURCE_IDENTITIES;
        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();
        JSONObject searchFields = new JSONObject();
        try {
            params.put("sortType", "asc");

            JSONArray sortfields_Array = new JSONArray();
            sortfields_Array.put("displayName");
            params.put("sortFields", sortfields_Array);
            // startRange and maxRows go to the server unchecked, so paging rules are the server's.
            params.put("startRange", startRange);

            params.put("maxRows", maxRows);
            // A null orgList sends no org filter, but an empty list sends an empty orgIds array,
            // which the server may treat differently.
            if (orgList != null) {
                JSONArray orgIds_Array = new JSONArray();
                for (Organization organization : orgList) {
                    orgIds_Array.put(organization.getOrgId());
                }
                searchFields.put("orgIds", orgIds_Array);
                params.put("searchFields", searchFields);
            }
            // searchFields is one shared object, so when both filters are given the second put
            // stores the same object, now holding orgIds and displayName; with neither filter no
            // searchFields key is sent.
            if (searchName != null) {
                searchFields.put("displayName", searchName);
                params.put("searchFields", searchFields);
            }


            requestObj.put("service", RESOURCE_MANAGEMENT_JSON_SERVICE);
            requestObj.put("method", METHOD_GET_RESOURCE_IDENTITIES);
            requestObj.put("id", "1");
            requestObj.put("params", params);

            Log.d("ServerEmployeeAPI", "getEmployeeDetails - requestObj - " + requestObj.toString());
            // All the JSON-RPC calls in this class pass 5 here; the REST GETs pass 1 and the SOAP
            // call passes 6 with an operation name.
            String responseString = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
            JSONObject responseObj = new JSONObject(responseString);
            Log.d("ServerEmployeeAPI", " getEmployeeDetails responseObj - " + responseObj.toString());

            // A reply without "result" (for example an error object) makes getJSONObject throw,
            // and the catch below reports it as ERR_SYSTEM_RETRY.
            JSONObject resultObj = responseObj.getJSONObject("result");
            JSONArray resourceIds_Array = resultObj.getJSONArray("resourceList");
            int moreRows = resultObj.getInt("moreRows");
            Log.d("ServerEmployeeAPI", "resourceIds - " + resourceIds_Array);
            // Copies the ids into a primitive array; a non-numeric entry makes getLong throw and
            // fails the whole page.
            long[] resourceIdArray = new long[resourceIds_Array.length()];
            for (int i = 0; i < resourceIds_Array.length(); i++) {
                resourceIdArray[i] = resourceIds_Array.getLong(i);
            }
            Log.d("ServerEmployeeAPI", "resourceIdArray - " + resourceIdArray);

            // An empty resourceList gives an empty employee list without a second server call,
            // because getEmployeeDetails returns early.
            ArrayList<GsonEmployee> employeeList = getEmployeeDetails(resourceIdArray);
            Log.d("ServerEmployeeAPI", "getEmployeeList - employeeList " + employeeList.toString());

            ResourceIdentities resourceIdentities = new ResourceIdentities();
            resourceIdentities.setMoreRows(moreRows);
            resourceIdentities.setResourceList(employeeList);
            return resourceIdentities;

        } catch (JSONException e) {
            // Both catch branches give the same message, so callers cannot tell a parse error from
            // a network error; the cause is only in the printed stack trace.
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
    }

    /**
     * Searches around a point within initialDistance, sorted by distance ascending, and when
     * roadDistance is set, attaches the server's road distances to the returned employees.
     */
    @Override
    public ArrayList<GsonEmployee> getClosestEmployeeList(double curlatitude, double curlongitude, int initialDistance, boolean roadDistance, ArrayList<Organization> orgList, String searchName) {
        String url = ServiceHelper.getHostName("json") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_RESOURCE_IDENTITIES;
        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();
        JSONObject searchFields = new JSONObject();

        JSONObject latLonCentroid = new JSONObject();
        try {
            latLonCentroid.put("latitude", curlatitude);
            latLonCentroid.put("longitude", curlongitude);
            latLonCentroid.put("maxdistance", initialDistance);
            latLonCentroid.put("units", "0");


            // latLonCentroid is always present, so searchFields is never empty and is always
            // attached at the later put.
            searchFields.put("latLonCentroid", latLonCentroid);

            if (orgList != null) {
                JSONArray orgIds_Array = new JSONArray();
                for (Organization organization : orgList) {
                    orgIds_Array.put(organization.getOrgId());
                }
                searchFields.put("orgIds", orgIds_Array);
            }
            if (searchName != null) {
                searchFields.put("displayName", searchName);
                params.put("searchFields", searchFields);
            }

            // Road-distance searches ask for 6 rows and straight searches for 200.
            if (roadDistance) {
                params.put("maxRows", 6);
            } else {
                params.put("maxRows", 200);
            }

            params.put("sortType", "asc");
            JSONArray sortfields_Array = new JSONArray();
            sortfields_Array.put("distance");
            params.put("sortFields", sortfields_Array);
            // startRange is fixed at 1, so this method only ever reads the first page.
            params.put("startRange", 1);            // default 1
            // This put overrides the one in the searchName branch with the same object, so orgIds
            // and the centroid are sent whether or not a name is given.
            params.put("searchFields", searchFields);

            // The roadDistance flag is sent only when true; otherwise the key is left out
            // entirely.
            if (roadDistance) {
                params.put("roadDistance", roadDistance);
            }


            requestObj.put("service", RESOURCE_MANAGEMENT_JSON_SERVICE);
            requestObj.put("method", METHOD_GET_RESOURCE_IDENTITIES);
            requestObj.put("id", "1");
            requestObj.put("params", params);

            Log.d("ServerEmployeeAPI", "getEmployeeDetails - requestObj - " + requestObj.toString());
            String responseString = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
            JSONObject responseObj = new JSONObject(responseString);
            Log.d("ServerEmployeeAPI", " getEmployeeDetails responseObj - " + responseObj.toString());

            JSONObject resultObj = null;
            // The AndroidException thrown here is caught by the outer catch(Exception) and
            // replaced with ERR_SYSTEM_RETRY, so its own message never reaches the caller.
            try {
                resultObj = responseObj.getJSONObject("result");
            } catch (Exception e) {
                throw new AndroidException("Something went wrong. Try again..");
            }
            Log.d("ServerEmployeeAPI", "result - " + resultObj);

            JSONArray roadArr = null;
            // The roadDistance array is optional in the reply; when it is missing, roadArr stays
            // null and no distances are set.
            try {
                roadArr = resultObj.getJSONArray("roadDistance");
            } catch (JSONException e) {
                System.out.println("Road distance Parsing not available");
            }

            JSONArray resourceIds_Array = resultObj.getJSONArray("resourceList");
            Log.d("ServerEmployeeAPI", "resourceIds - " + resourceIds_Array);
            Log.d("ServerEmployeeAPI", "distance - " + roadArr);
            long resourceIdArray[] = new long[resourceIds_Array.length()];
            Map<Long, Double> employeeMap = new HashMap<>();
            // roadArr is read as parallel to resourceList: resourceList [11, 42] with roadDistance
            // [1.5, 3.2] maps 11→1.5 and 42→3.2. If roadArr is shorter, getDouble throws and the
            // call fails; a repeated id keeps its last distance.
            for (int i = 0; i < resourceIds_Array.length(); i++) {
                resourceIdArray[i] = resourceIds_Array.getLong(i);
                if (roadArr != null) {
                    employeeMap.put(resourceIds_Array.getLong(i), roadArr.getDouble(i));
                }
            }
            Log.d("ServerEmployeeAPI", "resourceIdArray - " + resourceIdArray);
            Log.d("ServerEmployeeAPI", "employeeMap - " + employeeMap);

            // get the employees fromm resourceIdArray
            ArrayList<GsonEmployee> employeeList = getEmployeeDetails(resourceIdArray);
            Log.d("ServerEmployeeAPI", "employeeList - " + employeeList + " - " + employeeList.size());
            // set the road Distance
            if (roadArr != null) {
                // Distances are matched by resource id, not by position, so the pairing does not
                // depend on the order in which getResourceDetails returns the employees.
                for (GsonEmployee rs : employeeList) {
                    rs.setRoadDistance(employeeMap.get(rs.getResourceId()));
                }
            }
            Log.d("ServerEmployeeAPI", "getClosestEmployeeList - employeeList " + employeeList.toString());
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
     * Loads a fixed set of properties for the given resource ids and maps the reply's result array
     * onto GsonEmployee objects with Gson.
     */
    @Override
    public ArrayList<GsonEmployee> getEmployeeDetails(long[] resourceIdArray) throws Exception {
        String url = ServiceHelper.getHostName("json") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_RESOURCE_DETAILS;
        // A null or empty id array returns an empty list with no server call; the two listing
        // methods rely on this when a search finds nothing.
        if (resourceIdArray == null || resourceIdArray.length == 0) {
            return new ArrayList<>();
        }
        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();

        JSONArray resourceIdArray_Array = new JSONArray();
        JSONArray params_Array = new JSONArray();
        for (long resId : resourceIdArray) { // resourceIds build
            resourceIdArray_Array.put(resId);
        }
        // Gson fills GsonEmployee by JSON key, so a property added here only reaches the object if
        // GsonEmployee has a field matching that name.
        params_Array.put("resourceId");
        params_Array.put("latitude");
        params_Array.put("longitude");
        params_Array.put("locationAddress");
        params_Array.put("deviceDetails");
        params_Array.put("employeeId");
        params_Array.put("clientId");
        params_Array.put("homePhoneNumber");
        params_Array.put("workPhoneNumber");
        params_Array.put("mobilePhoneNumber");
        params_Array.put("faxNumber");
        params_Array.put("firstName");
        params_Array.put("lastName");
        params_Array.put("email");
        params_Array.put("description");
        params_Array.put("deviceId");
        params_Array.put("deviceLabel");
        params_Array.put("fieldDeviceType");
        params_Array.put("displayName");
        params_Array.put("orgUnitId");
        params_Array.put("orgUnitName");
        params_Array.put("workingStatus");

        try {
            Log.d("ServerEmployeeAPI", "resourceIdArray - " + resourceIdArray_Array + ", paramArray - " + params_Array);
            params.put("resourceIds", resourceIdArray_Array);
            params.put("properties", params_Array);

            requestObj.put("service", RESOURCE_MANAGEMENT_JSON_SERVICE);
            requestObj.put("method", "getResourceDetails");
            requestObj.put("id", "1");
            requestObj.put("params", params);

            Log.d("ServerEmployeeAPI", "getEmployeeDetails - requestObj - " + requestObj.toString());
            String responseString = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
            JSONObject responseObj = new JSONObject(responseString);
            Log.d("ServerEmployeeAPI", " getEmployeeDetails responseObj - " + responseObj.toString());

            // Unlike the other JSON-RPC replies, "result" here is an array of employee objects
            // rather than an object.
            JSONArray jsonArray = responseObj.getJSONArray("result");
            Gson gson = new Gson();
            // The org.json array is written back to text and re-read by a lenient Gson JsonReader,
            // which accepts small syntax deviations that strict parsing would reject.
            JsonReader reader = new JsonReader(new StringReader(jsonArray.toString()));
            reader.setLenient(true);
            ArrayList<GsonEmployee> employeeList = gson.fromJson(reader, new TypeToken<List<GsonEmployee>>() {
            }.getType());
            Log.d("ServerEmployeeAPI", "getEmployeeDetails - " + employeeList.toString());
            return employeeList;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
    }

    // Get All OrganizationHierarchy
    @Override
    public ArrayList<OrgHierarchyResult> getOrganizationHierarchy() {
        // Asks NodeHierarchyService for level 1 of the client org hierarchy, including the node
        // itself, and builds one OrgHierarchyResult for each object-valued entry in "result".
        String url = ServiceHelper.getHostName("json") + URL_GET_CLIENT_ORG_HIERARCHY;
        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();
        ArrayList<OrgHierarchyResult> orgHierarchylist = new ArrayList<>();
        try {
            params.put("level", 1);
            params.put("nodeIdInclusive", true);

            requestObj.put("service", NODE_HIERARCHY_SERVICE);
            requestObj.put("method", METHOD_GET_CLIENT_ORG_HIERARCHY);
            requestObj.put("id", "1");
            requestObj.put("params", params);

            Log.d("ServerEmployeeAPI", "gettOrganizationHierarchy - requestObj - " + requestObj.toString());
            String responseString = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
            JSONObject responseObj = new JSONObject(responseString);
            Log.d("ServerEmployeeAPI", " gettOrganizationHierarchy responseObj - " + responseObj.toString());

            JSONObject resultObj = responseObj.getJSONObject("result");

            // "result" is a map keyed by node; entries that are not JSON objects are skipped, and
            // the list order follows resultObj.keys().
            Iterator<String> iter = resultObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (resultObj.get(key) instanceof JSONObject) {
                    JSONObject keyAttrObj = resultObj.getJSONObject(key);

                    // Every field read here is required: a single node missing name, id, leaf,
                    // level, orgUnitNode, parentId, nodeIds or deviceGroupId throws and fails the
                    // whole hierarchy, not just that node.
                    String org_name = keyAttrObj.getString("name");
                    long org_id = keyAttrObj.getLong("id");
                    boolean leaf = keyAttrObj.getBoolean("leaf");
                    int level = keyAttrObj.getInt("level");

                    JSONObject orgUnitNodeObj = keyAttrObj.getJSONObject("orgUnitNode");

                    // elements for Hierarchy node
                    JSONObject orgUnitInfo = orgUnitNodeObj.getJSONObject("orgUnitInfo");
                    long parentId = orgUnitNodeObj.getLong("parentId");
                    String nodeIds = orgUnitNodeObj.getString("nodeIds");

                    // Units info
                    long deviceGroupId = orgUnitInfo.getLong("deviceGroupId");

                    // Arguments are positional: name, id, parentId, nodeIds, leaf, level,
                    // deviceGroupId must stay in the constructor's order.
                    OrgHierarchyResult hirearchy = new OrgHierarchyResult(org_name,
                            org_id, parentId, nodeIds, leaf, level, deviceGroupId);
                    orgHierarchylist.add(hirearchy);
                }
            }
            return orgHierarchylist;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
    }

    /**
     * Method for passing T-Id of employee , start date and end date
     */
    @Override
    public ArrayList<GsonPathPoints> getMobilePathList(long tId, String startTime, String endTime) {
        String responseString = null;
        // Returns null with no connection but an empty list when tId is 0, so callers must handle
        // both results.
        if (!ServiceHelper.isInternetConnectionAvailable())
            return null;

        String url = ServiceHelper.getHostName("json") + URL_LOCATION_SERVICE;
        ArrayList<GsonPathPoints> gsonPathPoints = new ArrayList<>();
        if (tId == 0)
            return gsonPathPoints;

        // The SOAP body carries a JSON specification built by concatenation: tId 123 gives
        // "ids":[123], and startTime and endTime are inserted verbatim between quotes, so they
        // must not contain quotes or XML special characters.
        String requestXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<getMobilePath xmlns=\"http://www.road.com/apps/gismap/jws/GisWebService.jws\">"
                + "<specification>{"
                + "\"authenticationToken\":\"\","
                + "\"identifierType\":0,"
                + "\"ids\":["
                + String.valueOf(tId)
                + "],"
                + "\"beginTime\":\""
                + startTime
                + "\","
                + "\"endTime\":\""
                + endTime
                + "\","
                + "\"filter\":null,"
                + "\"inViewOnly\":false,"
                + "\"view\":null"
                + "}</specification>"
                + "</getMobilePath>"
                + "</soap:Body>"
                + "</soap:Envelope>";

        try {
            Log.d("ServerEmployeeApi", "getMobilePath - requestObj - " + requestXml);
            // Uses the overload that takes the SOAP operation name getMobilePath along with call
            // type 6.
            responseString = ServiceHelper.makeServerCall(url, requestXml, 6, "getMobilePath");
            System.out.println("responseStr=============>>>>>>>>>>" + responseString );
            // Swaps the SOAP envelope for the JSON string inside its getMobilePathReturn element
            // before parsing.
            responseString= getAddressFromXML(responseString);
            JSONObject responseObj = new JSONObject(responseString);
            Log.d("ServerEmployeeAPI", " getMobilePath responseObj - " + responseObj.toString());


            // Only one id is requested, so only the first mobile path is read; an empty
            // mobilePaths array makes getJSONObject(0) throw and the call fails.
            JSONArray mobilePaths = responseObj.getJSONArray("mobilePaths");
            JSONObject pathObject = mobilePaths.getJSONObject(0);
            JSONArray pathPoints = pathObject.getJSONArray("pathPoints");

            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(pathPoints.toString()));
            reader.setLenient(true);
            gsonPathPoints = gson.fromJson(reader, new TypeToken<List<GsonPathPoints>>() {
            }.getType());
            return gsonPathPoints;

        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
    }

    /**
     * Returns the text between the getMobilePathReturn tags of the SOAP response. For example,
     * ...<getMobilePathReturn xsi:type="xsd:string">{&quot;a&quot;:1}</getMobilePathReturn>...
     * gives {"a":1}.
     */
    public static String getAddressFromXML(String addressPath) throws JSONException {

        // Only &quot; is unescaped, which makes the embedded JSON parseable. Other entities such
        // as &amp; or &lt; stay encoded.
        addressPath = addressPath.replace("&quot;","\"");
        // split takes a regex, but these tag strings hold no metacharacters, so they match
        // literally. If the opening tag is absent or its attribute is written differently, the
        // array has one element and [1] throws ArrayIndexOutOfBoundsException rather than
        // JSONException.
        String[] addressPath1 = addressPath.split("<getMobilePathReturn xsi:type=\"xsd:string\">");
        // Keeps the text before the first closing tag; if no closing tag is present, the whole
        // rest of the response is returned.
        String[] addressPath2 = addressPath1[1].split("</getMobilePathReturn>");
        String addressPath3 = addressPath2[0];
        return addressPath3;
    }

    // getAllAlerts from Server

    public ArrayList<GsonAlert> getAllAlerts() {
        // Requests up to 10 alerts in one call with no paging parameter, and maps result.alertList
        // onto GsonAlert objects with Gson.
        String url = ServiceHelper.getHostName("json") + GET_ALL_ALERTS;
        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("maxRows", 10);

            requestObj.put("service", ALERT_SERVICE);
            requestObj.put("method", METHOD_GET_ALERTS);
            // The request id differs per method ("1", "87", "82"), but no method compares it with
            // the id in the reply.
            requestObj.put("id", "87");
            requestObj.put("params", params);

            Log.d("ServerEmployeeAPI", "getAllAlerts - requestObj - " + requestObj.toString());
            String responseString = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
            JSONObject responseObj = new JSONObject(responseString);
            Log.d("getAllAlerts", " getAllAlerts responseObj - " + responseObj.toString());

            JSONObject resultObj = responseObj.getJSONObject("result");


            JSONArray jsonArray = resultObj.getJSONArray("alertList");
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(jsonArray.toString()));
            reader.setLenient(true);
            ArrayList<GsonAlert> alertList = gson.fromJson(reader, new TypeToken<List<GsonAlert>>() {
            }.getType());
            Log.d("ServerEmployeeAPI", "getAllAlerts - alertList " + alertList.toString());
            return alertList;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }

    }

    // getLastAlertTimeStamp

    public String getLastAlertTimeStamp() {
        // Sends empty params and returns result.timestamp as a string, or null when "result" lacks
        // that key; a missing "result" fails with ERR_SYSTEM_RETRY instead.
        String url = ServiceHelper.getHostName("json") + GET_LAST_ALERT_TIME_STAMP;
        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            requestObj.put("service", ALERT_SERVICE);
            requestObj.put("method", METHOD_GET_LAST_ALERT_TIME_STAMP);
            requestObj.put("id", "82");
            requestObj.put("params", params);

            Log.d("ServerEmployeeAPI", "getLastAlertTimeStamp - requestObj - " + requestObj.toString());
            String responseString = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
            JSONObject responseObj = new JSONObject(responseString);
            Log.d("ServerEmployeeAPI", " getLastAlertTimeStamp responseObj - " + responseObj.toString());

            JSONObject resultObj = responseObj.getJSONObject("result");


            return (resultObj.has("timestamp")) ? resultObj.getString("timestamp") : null;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
    }


    /**
     * Resolves a vehicle name to its associated employee through three REST lookups (vehicle t-id,
     * association, employee record) and returns a one-element list, or null when the vehicle or
     * association is not found.
     */
    public ArrayList<GsonEmployee> getEmployeeDetails(String vehicleName) {
        try {
            // Step 1: make call to device service to get the device t-id
            String url = ServiceHelper.getHostName("rest") + GET_DEVICE_TID;
            // vehicleName is URL-encoded before it goes into the query string, so spaces, & or #
            // in the name do not change the request.
            url = url.replace(VEHICLE_NAME,Uri.encode(vehicleName));
            // GETs send a null body and call type 1.
            String serverResponse = ServiceHelper.makeServerCall(url, null, 1);
            JSONObject jsonObject = new JSONObject(serverResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("vehicles");
            String vehicle_tId = "";
            // Only the first matching vehicle is used; with no match or no tId, vehicle_tId stays
            // empty and the method returns null.
            if (jsonArray.length() > 0) {
                JSONObject grp = (JSONObject) jsonArray.get(0);
                if (grp.has("tId"))
                    vehicle_tId = grp.getString("tId");
            }
            if (vehicle_tId.isEmpty())
                return null;

            // Step 2: make call to association service to get employee t-id
            url = ServiceHelper.getHostName("rest") + GET_EMPLOYEE_TID;
            // The t-id from the server is inserted into the query without encoding, unlike the
            // vehicle name.
            url = url.replace(DEVICE_TID,vehicle_tId);

            serverResponse = ServiceHelper.makeServerCall(url, null, 1);
            jsonObject = new JSONObject(serverResponse);
            jsonArray = jsonObject.getJSONArray("associations");
            String employee_tId = "";
            // The employee t-id is read from the first association's scdyId.tId; any other
            // association is ignored.
            if (jsonArray.length() > 0) {
                JSONObject grp = (JSONObject) jsonArray.get(0);
                if (grp.has("scdyId")) {
                    JSONObject scdyId = grp.getJSONObject("scdyId");
                    if (scdyId.has("tId"))
                        employee_tId = scdyId.getString("tId");
                }
            }
            if (employee_tId.isEmpty())
                return null;

            // Step 3: make call to employee service to get employee details
            url = ServiceHelper.getHostName("rest") + GET_EMPLOYEE_DETAILS;
            url = url.replace(EMPLOYEE_TID, employee_tId);

            serverResponse = ServiceHelper.makeServerCall(url, null, 1);
            jsonObject = new JSONObject(serverResponse);

            // Step 4: package all required elements into GsonEmployee object
            ArrayList<GsonEmployee> gsonAssets = new ArrayList<>();
            GsonEmployee gsonAsset = new GsonEmployee();
            if (jsonObject.has("empId"))
                gsonAsset.setEmployeeId(jsonObject.getString("empId"));

            if (jsonObject.has("name"))
                gsonAsset.setDisplayName(jsonObject.getString("name"));

            // Fields the employee service does not supply get fixed defaults: null text, 0.0
            // coordinates, -1 for both ids, and the caller's vehicle name as the device label.
            gsonAsset.setDescription(null);
            gsonAsset.setLocationAddress(null);
            gsonAsset.setLatitude(0.0);
            gsonAsset.setLongitude(0.0);
            gsonAsset.setOrgUnitId(-1L);
            gsonAsset.setOrgUnitName(null);
            gsonAsset.setDeviceId(-1L);
            gsonAsset.setDeviceLabel(vehicleName);

            if (jsonObject.has("givenNames"))
                gsonAsset.setFirstName(jsonObject.getString("givenNames"));

            if (jsonObject.has("surname"))
                gsonAsset.setLastName(jsonObject.getString("surname"));

            // clientId comes only from the first appFamily entry's attributes; if it is absent,
            // setClientId is never called.
            if (jsonObject.has("appFamily")) {
                JSONArray userFamily = jsonObject.getJSONArray("appFamily");
                if (userFamily.length() > 0) {
                    JSONObject family = userFamily.getJSONObject(0);
                    if (family.has("attributes")) {
                        JSONObject attributes = family.getJSONObject("attributes");
                        if (attributes.has("clientId")) {
                            gsonAsset.setClientId(attributes.getInt("clientId"));
                        }
                    }
                }
            }

            if (jsonObject.has("contacts")) {
                JSONObject contacts = jsonObject.getJSONObject("contacts");
                if (contacts.has("phones")) {
                    JSONArray phones = contacts.getJSONArray("phones");
                    // Each phone needs a "type" or getString throws and fails the whole lookup; a
                    // later phone of the same type overwrites an earlier one, and unknown types
                    // are ignored.
                    for (int i = 0; i < phones.length(); i++) {
                        JSONObject phone = phones.getJSONObject(i);
                        String type = phone.getString("type");
                        if (type.equals("business"))
                            gsonAsset.setWorkPhoneNumber(phone.getString("value"));
                        else if (type.equals("home"))
                            gsonAsset.setHomePhoneNumber(phone.getString("value"));
                        else if (type.equals("mobile"))
                            gsonAsset.setMobilePhoneNumber(phone.getString("value"));
                    }
                }
                if (contacts.has("emails")) {
                    JSONArray emails = contacts.getJSONArray("emails");
                    // Only business emails are kept, and the last one in the array wins.
                    for (int i = 0; i < emails.length(); i++) {
                        JSONObject email = emails.getJSONObject(i);
                        String type = email.getString("type");
                        if (type.equals("business"))
                            gsonAsset.setEmail(email.getString("value"));
                    }
                }
            }

            gsonAssets.add(gsonAsset);
            return gsonAssets;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
    }

}

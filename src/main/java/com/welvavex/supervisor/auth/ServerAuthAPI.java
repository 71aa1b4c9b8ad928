/*
 * Sends authentication-related requests to the server. Each method builds a JSON object with
 * service, method, id and params fields, and posts it through ServiceHelper.makeServerCall to the
 * host from getHostName("json") plus a fixed path. Responses are parsed from their "result" field.
 * When getUserInfo reports a resource id of 0, it also stores a placeholder Employee and
 * EmployeeContact locally through EmployeeDBTransactionMgr.
 */
package com.welvavex.supervisor.auth;

import android.util.Log;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.JsonHelper;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.employee.db.EmployeeContact;
import com.welvavex.supervisor.employee.db.EmployeeDBTransactionMgr;
import com.welvavex.supervisor.employee.db.Location;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class to communicate with the server side for authentication
 */
public class ServerAuthAPI{

    /**
     * The URL_* paths are appended to the host name, while the *_SERVICE and *_METHOD values go
     * inside the request body.
     */
    private static final String URL_LOG_SERVICE = "/log";
    private static final String LOG_METHOD = "log";
    private static final String URL_LOG = "/apps/uiservice/log/log";

    private static final String URL_HASBULK_SERVICE = "/accessService";
    private static final String BULKAUTHORISATION_METHOD = "hasBulkAuthorisation";

    private static final String URL_HASBULK_AUTHORISATION = "/apps/uiservice/accessService/hasBulkAuthorisation";
    private static final String URL_USER_INFO = "/apps/uiservice/UserInfoService/getUserInfo";

    /**
	 * Method to get the bulk details of the authorization
	 * 
	 * @param authArray
	 * @return Map of given operation codes and is authorised operation
	 * @throws Exception
	 */
	public HashMap<String, Boolean> hasBulkAuthorisation(
            ArrayList<String> authArray) throws Exception {

        String url = ServiceHelper.getHostName("json")
                + URL_HASBULK_AUTHORISATION;
        JSONObject requestObj = new JSONObject();
        JSONObject paramObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Copies the codes in order, so ["A","B"] becomes params {"authArray":["A","B"]}; a null
        // list throws NullPointerException in the loop.
        for (String str : authArray) {
            jsonArray.put(str);
        }
        paramObj.put("authArray", jsonArray);

        requestObj.put("service", URL_HASBULK_SERVICE);
        requestObj.put("method", BULKAUTHORISATION_METHOD);
        requestObj.put("id", "21");
        requestObj.put("params", paramObj);

        String responseString = ServiceHelper.makeServerCall(url,
                requestObj.toString(), 5);
        JSONObject responseObj = new JSONObject(responseString);
        Log.d("ServerAuthorisationAPI", " hasBulkAuthorisation responseObj - " + responseObj.toString());
        // getJSONObject throws JSONException if "result" is absent or is not an object, so the
        // caller sees an exception rather than an empty map.
        JSONObject result = responseObj.getJSONObject("result");

        Gson gson = new Gson();
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        // The raw HashMap class is passed to Gson, so values keep their JSON types: true and false
        // become Boolean, but other values are not converted.
        HashMap<String, Boolean> authMap = gson.fromJson(result.toString(), map.getClass());

        return authMap;
	}

    /**
     * Method to get the details of the user information
     *
     * @return resourceId
     * @throws JSONException
     * @throws IOException
     * @throws ParseException
     */
    public long getUserInfo() throws JSONException, IOException,
            ParseException {
        long resourceId = 0;

        String url = ServiceHelper.getHostName("json") + URL_USER_INFO;

        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();

        requestObj.put("service", "/UserInfoService");
        requestObj.put("method", "getUserInfo");
        requestObj.put("id", "1");
        requestObj.put("params", params);
        Log.d("ServiceHelper", "UserInfoService - requestObj - " + requestObj.toString());

        String responseString = ServiceHelper.makeServerCall(url,
                requestObj.toString(),5);
        JSONObject responseObj = new JSONObject(
                responseString);
        Log.d("ServiceHelper", "getUserInfo - responseObj - " + responseObj.toString());


        // The resourceId value is cast to Integer and widened to long; a missing key would give
        // null, and unboxing it would throw NullPointerException.
        Map userinfoMap = JsonHelper.getMap(responseObj, "result");
        Log.d("ServiceHelper", "UserinfoMap - " + userinfoMap);
        resourceId = Long.valueOf((Integer) userinfoMap
                .get("resourceId"));
        System.out.println("getUserInfo - resourceId - " + resourceId);
        // A 0 resource id stores the returned name and email locally before 0 is returned.
        if(resourceId==0){
            pushEmployeeDetailsToDB(userinfoMap);
        }

        return resourceId;
    }

    private void pushEmployeeDetailsToDB(Map userinfoMap) {
        // A null or empty result map stores nothing.
        if(userinfoMap == null || userinfoMap.size() == 0) {
            return;
        }

        EmployeeDBTransactionMgr dbTransactionManagerInstance = EmployeeDBTransactionMgr.getDBTransactionManagerInstance();
         String lastName = (String)userinfoMap.get("lastName");
         // The same resourceId is turned into text, so 0 becomes "0" for the Employee record.
         String resourceId = String.valueOf(Long.valueOf((Integer) userinfoMap
                .get("resourceId")));
         String email =(String) userinfoMap.get("email");
         String firstName =(String) userinfoMap.get("firstName");

        Employee employeeData = new Employee();
        // Both records use employee id "0", which links the contact to this placeholder employee.
        employeeData.setEmployeeId(String.valueOf(0));
        employeeData.setFirstName(firstName);
        employeeData.setLastName(lastName);
        employeeData.setResourceId(resourceId);

        EmployeeContact employeeContact = new EmployeeContact();
        employeeContact.setEmail(email);
        employeeContact.setEmployeeId(String.valueOf(0));

        // The employee is stored with a new, empty Location.
        dbTransactionManagerInstance.insertEmployee(employeeData, new Location());
        dbTransactionManagerInstance.insertEmployeeContact(employeeContact);
    }

    /**
	 * Method to send log message in server
	 * 
	 * @param msg
	 * @throws JSONException
	 * @throws IOException
	 * @throws ParseException
	 */
	public void logMessage(String msg)
			throws JSONException, IOException, ParseException {

		String url = ServiceHelper.getHostName("json") + URL_LOG;
		JSONObject requestObj = new JSONObject();
		JSONObject paramObj = new JSONObject();

        // The level is always "error", and the message is prefixed, so "timeout" is sent as
        // "MobileTechApp:timeout".
        paramObj.put("level", "error");
        paramObj.put("message", "MobileTechApp:"+msg);

		requestObj.put("service", URL_LOG_SERVICE);
        requestObj.put("method", LOG_METHOD);
        requestObj.put("id", "21");
		requestObj.put("params", paramObj);

		// The response is ignored; only exceptions from the call reach the caller.
		ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
	}
}

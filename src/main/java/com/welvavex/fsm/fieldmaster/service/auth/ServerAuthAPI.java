/*
 * Builds request bodies with service, method, id and params, posts them to fixed paths on the json
 * host through ServiceHelper.makeServerCall, and reads the reply's result object. The
 * bulk-authorisation call turns every failure inside its try into an AndroidRuntimeException with
 * ERR_NO_MOBILE_APP_ACCESS. The customer-config call catches its own errors and returns a partly
 * filled CustomConfig, while the user-info and log calls let checked exceptions reach the caller.
 * getUserInfo also saves pvtInterval to obscured default preferences, and the class keeps no state
 * between calls.
 */
package com.welvavex.fsm.fieldmaster.service.auth;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.JsonHelper;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAuthAPI {
	
	/**
	 * The service value inside the request body. The URL path is URL_HASBULK_AUTHORISATION.
	 */
	private static final String URL_HASBULK_SERVICE = "/accessService";
	private static final String BULKAUTHORISATION_METHOD = "hasBulkAuthorisation";
	private static final String URL_HASBULK_AUTHORISATION = "/apps/uiservice/accessService/hasBulkAuthorisation";
	private static final String LOG_METHOD = "log";
	private static final String URL_LOG = "/apps/uiservice/log/log";
	private static final String URL_LOG_SERVICE = "/log";
	
	public static final String CUSTOMER_CONFIG = "/apps/uiservice/CustomerConfigurationJSONService/getExtensionValues";	
	
	/**
	 * Each name becomes an element of params.authArray. The reply's result object is decoded into
	 * name-to-flag pairs, so for example result {"A":true} gives A mapped to true. A null list
	 * fails in the loop before the try, so it escapes as a NullPointerException rather than the
	 * wrapped error.
	 */
	public HashMap<String, Boolean> hasBulkAuthorisation(ArrayList<String> authArray) 
	{		
		String url = ServiceHelper.getHostName("json") +  URL_HASBULK_AUTHORISATION;
		JSONObject requestObj = new JSONObject();
		JSONObject params = new JSONObject();
		JSONArray requestParamsArray = new JSONArray();
		for(String feature : authArray)
			requestParamsArray.put(feature);				
		
		try
		{
			params.put("authArray", requestParamsArray);
			requestObj.put("service",URL_HASBULK_SERVICE);
			requestObj.put("method",BULKAUTHORISATION_METHOD);
			requestObj.put("id", "21");
			requestObj.put("params", params);			
			String responseObjString = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);       	
    		JSONObject responseObj = new JSONObject(responseObjString);
    		Log.d("ServerAuthorisationAPI", " hasBulkAuthorisation responseObj - " + responseObj.toString());
	       	JSONObject rObj = responseObj.getJSONObject("result");		       
			Gson gson = new Gson();
			HashMap<String, Boolean> result = new HashMap<String, Boolean>();      
			// The class of an empty HashMap is the raw HashMap type, so Gson picks value types
			// itself, and JSON true and false arrive as Boolean.
			return (HashMap<String, Boolean>)gson.fromJson(rObj.toString(), result.getClass());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Every failure, including a bad reply or a missing result key, is reported with this
			// one code. The original exception is only printed.
			throw new AndroidRuntimeException("ERR_NO_MOBILE_APP_ACCESS"); 
		}		
	}
	
	/**
	 * Reads resourceId and pvtInterval from the result map, casting both to Integer. A missing key
	 * throws a NullPointerException on unboxing instead of returning 0, so 0 comes back only when
	 * the server sends it.
	 */
	public long getUserInfo() throws JSONException, IOException, ParseException
	{
		long resourceId = 0;
		String jsonURL = ServiceHelper.getHostName("json") + "/apps/uiservice/UserInfoService/getUserInfo";
		JSONObject requestObj = new JSONObject();
    	JSONObject params = new JSONObject();
    	requestObj.put("service","/UserInfoService");
		requestObj.put("method","getUserInfo");			
		requestObj.put("id", "1");
		requestObj.put("params", params);
		Log.d("ServiceHelper","UserInfoService - requestObj - " + requestObj.toString());
		String respStr = ServiceHelper.makeServerCall(jsonURL, requestObj.toString(), 5);
		JSONObject respObj = new JSONObject(respStr);
    	Log.d("ServiceHelper", "getUserInfo - responseObj - " + respObj.toString());
    	Map<String,Object> userinfoMap = JsonHelper.getMap(respObj,"result");			
		Log.d("ServiceHelper", "UserinfoMap - " + userinfoMap);
		ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
    	SharedPreferences.Editor e = prefs.edit();
    	
    	int rscId = (Integer)userinfoMap.get("resourceId");
    	resourceId = Long.valueOf(rscId);
    	Log.d("library", "getUserInfo - resourceId - " + resourceId);
    	int pvtInterval = (Integer)userinfoMap.get("pvtInterval");
    	Log.d("library", "getUserInfo - pvtInterval - " + pvtInterval);
	    // The preference is written only after both values have been read, so a failure on either
	    // key leaves the stored pvtInterval unchanged.
	    e.putInt("pvtInterval", pvtInterval);
	    e.commit();
		return resourceId;   
	}
	
	/**
	 * Sent with level error and the message prefixed MobileTechApp:. The reply is ignored.
	 */
	public void logMessage(String message) throws JSONException, IOException, ParseException 
	{		
		String url = ServiceHelper.getHostName("json") +  URL_LOG;
		JSONObject requestObj = new JSONObject();
		JSONObject params = new JSONObject();
				
		
		params.put("level", "error");
		params.put("message", "MobileTechApp:"+ message);
		requestObj.put("service", URL_LOG_SERVICE);
		requestObj.put("method", LOG_METHOD);
		requestObj.put("id", "21");
		requestObj.put("params",params);				
		
		ServiceHelper.makeServerCall(url, requestObj.toString(), 5);				
	}
	
	/**
	 * Builds the same request as logMessage, except the level is info.
	 */
	public void logInfo(String message) throws JSONException, IOException, ParseException 
	{		
		String url = ServiceHelper.getHostName("json") +  URL_LOG;
		JSONObject requestObj = new JSONObject();
		JSONObject params = new JSONObject();
				
		
		params.put("level", "info");
		params.put("message", "MobileTechApp:"+ message);
		requestObj.put("service", URL_LOG_SERVICE);
		requestObj.put("method", LOG_METHOD);
		requestObj.put("id", "21");
		requestObj.put("params",params);				
		
		ServiceHelper.makeServerCall(url, requestObj.toString(), 5);				
	}
	
	/**
	 * Asks for nine named extension values in a single call. customConfig is created before the
	 * try and always returned, never null. After a network or parse failure, every key not yet
	 * read stays null.
	 */
	public CustomConfig getCustomerConfiguration() 
	{	
		String url = ServiceHelper.getHostName("json") +  CUSTOMER_CONFIG;							
		Log.d("ServerAuthApi", "getCustomerConfiguration url  - " + url);
		JSONObject requestObj = new JSONObject();
		JSONObject params = new JSONObject();			
		JSONArray requestParamsArray = new JSONArray();
		CustomConfig customConfig = new CustomConfig();
		
		try
		{
			// These names must match the has() checks below one for one, because a name that is
			// requested but never read is dropped.
			requestParamsArray.put("TASK_REJECTION_ENABLED");
			requestParamsArray.put("ALLOW_HISTORICAL_WORK_START");
			requestParamsArray.put("WM_SIGNATURE_MANDATORY_ON_COMPLETE");
			requestParamsArray.put("WM_MIN_NB_PHOTOS_ON_CLOSURE");
			requestParamsArray.put("WM_FORCE_ACCEPT_OUTSTANDING_TASK");
			requestParamsArray.put("RECORD_LOCAL_TIME_FOR_TASK_HOURS");
			requestParamsArray.put("RECORD_LOCAL_TIME_FOR_TIMESHEET");
			requestParamsArray.put("ALLOW_MULTI_DAY_TASK_HOURS");
			requestParamsArray.put("SUPPORT_FOR_WORKING_OVER_MIDNIGHT");
			params.put("extensionNames", requestParamsArray);
			requestObj.put("service", "/CustomerConfigurationJSONService");
			requestObj.put("method", "getExtensionValues");			
			// The id is sent as a number here, while the other requests send it as a string.
			requestObj.put("id", 1);
			requestObj.put("params", params);			
			String responseObjString = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);	       	
    		JSONObject responseObj = new JSONObject(responseObjString);    					
    		// getJSONObject throws when result is missing or is not an object. That lands in the
    		// catch and leaves every field null.
    		JSONObject rObj = responseObj.getJSONObject("result");   
    		// Each key is read only when present, so a missing key leaves just its own field null.
    		if(rObj.has("TASK_REJECTION_ENABLED"))
    			customConfig.setTaskRejectionEnabled(rObj.getString("TASK_REJECTION_ENABLED"));	
    		if(rObj.has("ALLOW_HISTORICAL_WORK_START"))
    			customConfig.setAllowHistoricalWorkStart(rObj.getString("ALLOW_HISTORICAL_WORK_START"));
    		if(rObj.has("WM_SIGNATURE_MANDATORY_ON_COMPLETE"))
    			customConfig.setSignatureMandatoryOnComplete(rObj.getString("WM_SIGNATURE_MANDATORY_ON_COMPLETE"));
    		if(rObj.has("WM_MIN_NB_PHOTOS_ON_CLOSURE"))
    			customConfig.setMinPhotosOnTaskClosure(rObj.getString("WM_MIN_NB_PHOTOS_ON_CLOSURE"));
    		if(rObj.has("WM_FORCE_ACCEPT_OUTSTANDING_TASK"))
    			customConfig.setWmforAcceptOutstandingTask(rObj.getString("WM_FORCE_ACCEPT_OUTSTANDING_TASK"));
    		if(rObj.has("RECORD_LOCAL_TIME_FOR_TASK_HOURS"))
    			customConfig.setRecordLocaltimeForTaskHours(rObj.getString("RECORD_LOCAL_TIME_FOR_TASK_HOURS"));
    		if(rObj.has("RECORD_LOCAL_TIME_FOR_TIMESHEET"))
    			customConfig.setRecordLocaltimeForTimesheet(rObj.getString("RECORD_LOCAL_TIME_FOR_TIMESHEET"));   
    		if(rObj.has("ALLOW_MULTI_DAY_TASK_HOURS"))
    			customConfig.setAllowMultidayTaskHours(rObj.getString("ALLOW_MULTI_DAY_TASK_HOURS"));
    		if (rObj.has("SUPPORT_FOR_WORKING_OVER_MIDNIGHT"))
				customConfig
						.setSupportForWorkingOverMidnight(rObj
								.getString("SUPPORT_FOR_WORKING_OVER_MIDNIGHT"));
		}	
		catch(Exception e)
		{			
			e.printStackTrace();
		}
		return customConfig;
	}
}

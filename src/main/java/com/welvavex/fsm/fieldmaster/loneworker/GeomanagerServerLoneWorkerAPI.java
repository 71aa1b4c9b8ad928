/*
 * Talks to the alarm management JSON service on the server for lone-worker safety alarms,
 * implementing ServerLoneWorkerAPI with create, update, delete and trigger calls. Each call builds
 * a request envelope with service, method, an id of 1 and a params array, then posts it to the
 * host from ServiceHelper.getHostName("json") plus a fixed path and parses the reply. Replies
 * carrying a "result" key are also written as raw JSON into preferences wrapped by
 * ObscuredSharedPreferences, one key per operation, through one editor shared by the instance.
 * triggerAlarm can call createAlarm first.
 */
package com.welvavex.fsm.fieldmaster.loneworker;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.GPSTracker;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeomanagerServerLoneWorkerAPI implements ServerLoneWorkerAPI
{
	/**
	 * Paths appended to the JSON host name. Each one ends in the same method name that is placed
	 * in its request envelope.
	 */
	private final static String URL_CREATE_ALARM = "/apps/uiservice/AlarmManagementJSONService/createDeferredAlarm";
	private final static String URL_UPDATE_ALARM = "/apps/uiservice/AlarmManagementJSONService/editDeferredAlarm";
	private final static String URL_DELETE_ALARM = "/apps/uiservice/AlarmManagementJSONService/deleteDeferredAlarm";
	private final static String URL_TRIGGER_ALARM = "/apps/uiservice/AlarmManagementJSONService/triggerDeferredAlarm";

	
	/**
	 * Status strings returned by deleteAlarm and triggerAlarm. The two success constants share the
	 * same text, as do the two failure constants, so a caller comparing strings cannot tell which
	 * constant produced them.
	 */
	public static final String TRIGGER_NOW_ALARM_SUCCESS = "SUCCESS";
	public static final String DELETE_ALARM_SUCCESS = "SUCCESS";
	public static final String TRIGGER_NOW_ALARM_FAILURE = "FAILURE";
	public static final String DELETE_ALARM_FAILURE = "FAILURE";
	
    /**
     * Built once per instance from the application context. The editor below is taken from it at
     * construction and reused by every method, each of which commits right after its single put.
     */
    public SharedPreferences prefs = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
    SharedPreferences.Editor editor = prefs.edit();

	@Override
	public String createAlarm(double lattitude, double longitude,long epochMinutes,long durationInMilliSeconds,String alarmName,String alarmDescription)
	{
        try
        {
           	JSONObject jsonObj = new JSONObject();
           	jsonObj.put("service", "/AlarmManagementJSONService");
           	jsonObj.put("method", "createDeferredAlarm");
           	jsonObj.put("id", 1);
           	JSONArray inputArray = new JSONArray();

          	JSONObject subJsonObj = new JSONObject();
          	subJsonObj.put("latitude", lattitude);
          	subJsonObj.put("longitude", longitude);
          	subJsonObj.put("recurrence", 1);
          	subJsonObj.put("alarmType", "Safety");
          	// Milliseconds become whole minutes by integer division. For example, 60000 gives 1,
          	// 90000 also gives 1, and anything under 60000 gives 0.
          	subJsonObj.put("triggerMins", (durationInMilliSeconds/1000)/60);
          	
          	inputArray.put(subJsonObj);
           	jsonObj.put("params", inputArray);
          	String jsonRequest = jsonObj.toString();
          	String url = ServiceHelper.getHostName("json")+URL_CREATE_ALARM;
          	System.out.println("***calling url: "+url);
          	
          	
            String jsonResponse = ServiceHelper.makeServerCall(url,jsonRequest,5);
            if (jsonResponse!=null)
            {
            	// new JSONObject throws on malformed text, and the catch turns that into a null
            	// return. A null reply skips this block and reaches the final return null.
            	JSONObject response = new JSONObject(jsonResponse);
            	if(response.has("result"))
            	{
            		// The whole reply is stored before "result" is extracted. It is therefore
            		// saved even when "result" is not a JSON object and getJSONObject then throws.
            		editor.putString("loneworkercreateresponse", response.toString());
            		editor.commit();
            		return response.getJSONObject("result").toString();
            	}
            	else
            		return null;
           }
        }
         catch (Exception e){
        	 e.printStackTrace();
         }  
        return null;
	}

	@Override
	public String updateAlarm(String jobName,String jobGroup,long currentEpochMinutes , long updatedEpochMinutes,double lattitude, double longitude,long durationInMilliSeconds)
	{
        try
        {
           	JSONObject jsonObj = new JSONObject();
           	jsonObj.put("service", "/AlarmManagementJSONService");
           	jsonObj.put("method", "editDeferredAlarm");
           	jsonObj.put("id", 1);
           	JSONArray inputArray = new JSONArray();

          	JSONObject subJsonObj = new JSONObject();
          	subJsonObj.put("latitude", lattitude);
          	subJsonObj.put("longitude", longitude);
          	subJsonObj.put("recurrence", 1);
          	subJsonObj.put("alarmType", "Safety");
          	subJsonObj.put("triggerMins", (durationInMilliSeconds/1000)/60);
          	
          	inputArray.put(subJsonObj);
           	jsonObj.put("params", inputArray);
          	String jsonRequest = jsonObj.toString();
          	String url = ServiceHelper.getHostName("json")+URL_UPDATE_ALARM;
          	System.out.println("***calling url: "+url);
          	
          	
            String jsonResponse = ServiceHelper.makeServerCall(url,jsonRequest,5);
            if (jsonResponse!=null)
            {
            	JSONObject response = new JSONObject(jsonResponse);
            	if(response.has("result"))
            	{
            		editor.putString("loneworkerupdateresponse", response.toString());
            		editor.commit();
            		return response.getJSONObject("result").toString();
            	}
            	else
            		return null;
           }
        }
         catch (Exception e){
        	 e.printStackTrace();
         }  
        return null;
	}

	@Override
	public String deleteAlarm(String jobName,String jobGroup,double lattitude, double longitude,String alarmName,String alarmDescription)
	{
        try
        {
           	JSONObject jsonObj = new JSONObject();
           	jsonObj.put("service", "/AlarmManagementJSONService");
           	jsonObj.put("method", "deleteDeferredAlarm");
           	jsonObj.put("id", 1);
           	JSONArray inputArray = new JSONArray();

          	JSONObject subJsonObj = new JSONObject();
          	
          	// The params array holds just the string "Safety", so no position or job identity is
          	// sent with the delete.
          	inputArray.put("Safety");
           	jsonObj.put("params", inputArray);
          	String jsonRequest = jsonObj.toString();
          	String jsonResponse = ServiceHelper.makeServerCall(ServiceHelper.getHostName("json")+URL_DELETE_ALARM,jsonRequest,5);
            if (jsonResponse!=null)
            {
            	JSONObject response = new JSONObject(jsonResponse);
            	if(response.has("result"))
            	{
            		editor.putString("loneworkerdeleteresponse", response.toString());
            		editor.commit();
        			System.out.println("LoneWorker Delete alarm status result: "+response.getBoolean("result"));
        			// getBoolean accepts a JSON boolean or the strings "true"/"false" in any case.
        			// Any other value throws and ends in null rather than FAILURE. A reply without
        			// "result" gives FAILURE, and no reply at all gives null.
        			if(response.getBoolean("result") == true)
        				return DELETE_ALARM_SUCCESS;
        			else
        				return DELETE_ALARM_FAILURE;
            	}
            	else
            		return DELETE_ALARM_FAILURE;
           }
        }
         catch (Exception e){
        	 e.printStackTrace();
         }  
        return null;

	}


	@Override
	public String triggerAlarm(String jobName,String jobGroup,boolean currentMode)
	{
		// When currentMode is false, an alarm is first created from the GPS position with epoch
		// minutes 0 and 60000 ms. The conversion in createAlarm turns that duration into a
		// 1-minute trigger.
		if(currentMode == false)
		{
			// no alarm exists yet: create one at the current position first
			GPSTracker.getInstance().startTracking();
			GPSTracker gps = GPSTracker.getInstance();
        	String response  = createAlarm(gps.getLatitude(), gps.getLongitude(), 0, 60000,null,null);
			try 
        	{
				// The create result is only parsed as a check. A null or malformed reply throws
				// here and is printed, but the trigger request below is still sent.
				new JSONObject(response);
			}
        	catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}

		try
        {
           	JSONObject jsonObj = new JSONObject();
           	jsonObj.put("service", "/AlarmManagementJSONService");
           	jsonObj.put("method", "triggerDeferredAlarm");
           	jsonObj.put("id", 1);
           	JSONArray inputArray = new JSONArray();

          	JSONObject subJsonObj = new JSONObject();
          	
          	// Like the delete request, the trigger request carries only "Safety" as its parameter.
          	inputArray.put("Safety");
           	jsonObj.put("params", inputArray);
          	String jsonRequest = jsonObj.toString();
          	String jsonResponse = ServiceHelper.makeServerCall(ServiceHelper.getHostName("json")+URL_TRIGGER_ALARM,jsonRequest,5);
            if (jsonResponse!=null)
            {
            	JSONObject response = new JSONObject(jsonResponse);
            	if(response.has("result"))
            	{
            		editor.putString("loneworkertriggerresponse", response.toString());
            		editor.commit();
        			System.out.println("LoneWorker Trigger alarm status result: "+response.getBoolean("result"));
        			// Outcomes map the same way as in deleteAlarm. A true result gives SUCCESS;
        			// false or a missing "result" gives FAILURE; no reply or any exception gives
        			// null.
        			if(response.getBoolean("result") == true)
        				return TRIGGER_NOW_ALARM_SUCCESS;
        			else
        				return TRIGGER_NOW_ALARM_FAILURE;
            	}
            	else
            		return TRIGGER_NOW_ALARM_FAILURE;
           }
        }
         catch (Exception e){
        	 e.printStackTrace();
         }  
        return null;
	}
}

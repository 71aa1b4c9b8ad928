/*
 * Fetches, updates and looks up field-service tasks through a backend reached by HTTP posts made
 * with ServiceHelper.makeServerCall. Most calls send a JSON body holding service, method, id and
 * params, then read the reply's "result" member. Task lists are built in two steps: a first call
 * returns task identities, then getTaskDetails is asked for a chosen property set for those ids,
 * and Gson turns the reply into GsonTask objects, which some paths convert further into Task. The
 * class keeps no instance state; each method builds its own request objects, and its only fields
 * are path constants. Most failures surface as AndroidRuntimeException with the message
 * ERR_SYSTEM_RETRY, while sendTaskProgression instead logs the error and returns false.
 */
package com.welvavex.supervisor.task;

import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.supervisor.common.CompletionTimeDetails;
import com.welvavex.supervisor.common.IncompleteReasons;
import com.welvavex.supervisor.common.Task;
import com.welvavex.supervisor.common.TaskProgression;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerTaskAPI {

	/**
	 * Used twice: inside the request URL path and as the "service" value in the JSON body of
	 * getMyTasks.
	 */
	private static final String RESOURCE_MANAGEMENT_JSON_SERVICE = "/FieldResourceManagementInboundService";

	private static final String METHOD_GET_TASKS = "getMyTasks";

	/**
	 * Resolves to "/apps/uiservice/FieldResourceManagementInboundService/getMyTasks", appended to
	 * the JSON host name.
	 */
	private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_MyTasks = "/apps/uiservice"+RESOURCE_MANAGEMENT_JSON_SERVICE+"/"+METHOD_GET_TASKS;

	private static final String METHOD_TASKDETAILS = "getTaskDetails";

	private static final String JOB_MANAGEMENT_JSON_SERVICE = "/JobManagementJSONService";

	/**
	 * Besides the details call, this path is the base for the other job-management methods, which
	 * cut it at its last "/" and append their own method name.
	 */
	private static final String URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS = "/apps/uiservice"+JOB_MANAGEMENT_JSON_SERVICE+"/"+METHOD_TASKDETAILS;

	private static final String METHOD_GET_TASK_IDENTITIES = "getTaskIdentities";

	private static final String URL_JOB_MANAGEMENT_JSON_SERVICE_GET_TASK_IDENTITIES = "/apps/uiservice"+JOB_MANAGEMENT_JSON_SERVICE+"/"+ METHOD_GET_TASK_IDENTITIES;

	private static final String URL_LOCATION_SERVICE = "/apps/gismap/jws/GisWebService.jws";

	/**
	 * Gets the identities of one resource's tasks, then fetches their details in a second call,
	 * returning the raw GsonTask objects without converting them to Task.
	 */
	public ArrayList<GsonTask> getTaskDetailList(long resourceId) {
		ArrayList<GsonTask> gsonTaskList = null;
		ArrayList<GsonTask> serverTaskList = null;
		
		try
		{
			List<Long> taskIdList = null;
			serverTaskList = getTaskIdentitiesByResource(resourceId);
		
			// With no identities returned, the details call is skipped and null comes back rather
			// than an empty list.
			if(serverTaskList != null && serverTaskList.size() > 0)
			{
				taskIdList = new ArrayList<Long>();
				
				for(GsonTask supTask : serverTaskList)
				{
					taskIdList.add(Long.valueOf(supTask.getTaskId()));
				}
				
				// Only the task ids from the first reply are reused; the other fields of those
				// identity objects are discarded.
				gsonTaskList = getSupervisorTaskDetails(taskIdList);
				System.out.println("ServerTaskAPI: allTaskDetailList - "+gsonTaskList);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// This also catches the AndroidRuntimeException thrown by the two inner calls, so a
			// "No value for result" message from getSupervisorTaskDetails is replaced by
			// ERR_SYSTEM_RETRY here.
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");	
		}
		
		return gsonTaskList;
	}
	 
	/**
	 * Requests details for the given task ids with the broad property list below, then maps each
	 * GsonTask to a Task through deserializeGSONTaskToTask.
	 */
	public ArrayList<Task> getTaskDetails(List<Long> taskIdArray)
	{
		String hostName = ServiceHelper.getHostName("json");
		String strUrl = hostName + URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS;
		JSONObject requestObj = new JSONObject();
		JSONArray taskIdArrayJSON = new JSONArray();
		JSONArray properties = new JSONArray();
		JSONObject paramsObject = new JSONObject();
		String responseStr = null;
		JSONObject jsonObj;
		ArrayList<GsonTask> serverTaskList = null;
		List<Task> taskList = null;		
		try
		{
			// The ids go to the server in list order as a JSON array of numbers; an empty list
			// still sends an empty "taskIds" array.
			for(Long taskId : taskIdArray)
				taskIdArrayJSON.put(taskId);
			// The server returns only the properties named here, so a GsonTask field missing from
			// this list stays at its Gson default.
			properties.put("taskId");
			properties.put("resourceDisplayName");
			properties.put("orgUnitName");
			properties.put("iconURL");
			properties.put("externalTaskReference");
			properties.put("clientId");
			properties.put("orgUnitId");
			properties.put("commitmentType");
			properties.put("earliestArrivalDateTime");
		    properties.put("latestArrivalDateTime");
		    properties.put("commitmentDateTime");
		    properties.put("timezoneId");
		    properties.put("title");
		    properties.put("notes");
		    properties.put("duration");
		    properties.put("importance");
		    properties.put("resourceId");
		    properties.put("creationTimeGMT");
		    properties.put("timezoneName");
		    properties.put("timezoneOffset");
		    properties.put("taskStatus");
		    properties.put("incompleteReason");
		    properties.put("incompleteReasonId");
		    properties.put("closureNotes");
		    properties.put("estimatedTimeRemaining");
		    properties.put("taskStatusId");
		    properties.put("customField");
		    properties.put("addresses");
		    properties.put("contacts");
		    properties.put("errorFlags");
		    properties.put("capabilities");
		    properties.put("taskTimeTypes");
		    properties.put("customerReference");
		    properties.put("customField");
		    properties.put("taskType");
		    properties.put("scheduledDateTime");
		    properties.put("recordedStartDateTime");
			
			paramsObject.put("taskIds", taskIdArrayJSON);
			paramsObject.put("properties", properties);
			requestObj.put("service", JOB_MANAGEMENT_JSON_SERVICE);
			requestObj.put("method", METHOD_TASKDETAILS);
			requestObj.put("params", paramsObject);

			Log.d("ServerTasksAPI", "getTaskDetails - requestObj - "+requestObj.toString());
			// The third argument is passed to ServiceHelper as it stands; the reply string must be
			// a JSON object, or the constructor throws and the generic error is raised.
			responseStr = ServiceHelper.makeServerCall(strUrl, requestObj.toString(), 5);
			jsonObj = new JSONObject(responseStr);
			Log.d("ServerTasksAPI"," getTaskDetails responseObj - "+jsonObj.toString());
				//Get objects and deserial the objects format into Task objects property.
			JSONArray resultObjectArray = jsonObj.getJSONArray("result");
				
			Gson gson = new Gson();
			JsonReader reader = new JsonReader(new StringReader(resultObjectArray.toString()));
			// Lenient reading lets Gson accept loosely formed JSON that strict mode would reject.
			reader.setLenient(true);
			serverTaskList = gson.fromJson(reader, new TypeToken<List<GsonTask>>() {}.getType());
			Log.d("ServerTasksAPI", "getTaskDetails - "+serverTaskList.toString());
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// On Android, org.json reports a missing key as "No value for result", so that exact
			// message is passed on to the caller to tell an empty reply from other failures.
			if(e.getMessage().equalsIgnoreCase("No value for result"))
			{
				throw new AndroidRuntimeException(e.getMessage());
			}
			else
			{
				throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(e.getMessage().equalsIgnoreCase("No value for result"))
			{
				throw new AndroidRuntimeException(e.getMessage());
			}
			else
			{
				throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
			}
		}
		
		// Gson gives null only for an empty document, and then the method returns null instead of
		// a converted list.
		if(serverTaskList != null)
		{
			taskList = deserializeGSONTaskToTask(serverTaskList);
		}	
		
		// The cast holds because deserializeGSONTaskToTask always builds an ArrayList.
		return (ArrayList<Task>) taskList;
	}

	 /**
	  * Calls getMyTasks for one resource, asking for tasks closed today, working and scheduled
	  * tasks, and outstanding tasks, and returns the reply parsed as GsonTask objects.
	  */
	 public ArrayList<GsonTask> getTaskIdentitiesByResource(long resourceId)
	 { 	  
		  String hostName = ServiceHelper.getHostName("json");
		  String strUrl = hostName + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_MyTasks;
		  JSONObject requestObj = new JSONObject();  
		  JSONObject paramsObject = new JSONObject();  
		  String responseStr = null;
		  JSONObject jsonObj;
		  ArrayList<GsonTask> serverTaskList = null;
		try {
			
			paramsObject.put("resourceId", resourceId);
			paramsObject.put("includeClosedTasksToday", true);
			paramsObject.put("includeWorkingAndScheduledTasks", true);
			paramsObject.put("includeOutstandingTasks", true);
			requestObj.put("service", RESOURCE_MANAGEMENT_JSON_SERVICE);
			requestObj.put("method", METHOD_GET_TASKS);
			requestObj.put("id", "1");
			requestObj.put("params", paramsObject);
			Log.d("ServerTasksAPI", "GetMyTasks - requestObj - "+requestObj.toString());
			responseStr = ServiceHelper.makeServerCall(strUrl, requestObj.toString(), 5);
			jsonObj = new JSONObject(responseStr);
			Log.d("ServerTasksAPI", " GetMyTasks responseObj - "+jsonObj.toString());
			
	        JSONArray taskJSONArray = jsonObj.getJSONArray("result");
			
	        Gson gson = new Gson();
	        JsonReader reader = new JsonReader(new StringReader(taskJSONArray.toString()));
			reader.setLenient(true);
			// The anonymous TypeToken subclass keeps the generic element type so Gson builds
			// GsonTask instances instead of maps.
			serverTaskList = gson.fromJson(reader, new TypeToken<List<GsonTask>>() {}.getType());
			Log.d("ServerTasksAPI", "getTasksByResource - "+serverTaskList.toString());
			// This check comes after serverTaskList.toString() has already been logged, so it runs
			// only when the list is not null.
			if (serverTaskList == null)
			{
				return null;
			}
	      
	    } 
		catch (JSONException e) 
		{			
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");	
		}
		
		return (ArrayList<GsonTask>) serverTaskList;
	 }
	 
	/**
	 * Builds and logs a progress request body for a task.
	 * 
	 * @param resourceId
	 * @param taskId
	 * @param taskStatus
	 * @param emailID sent as the notes of the task
	 * @param progression
	 * @return an empty response string
	 */
	public String progressTask(int resourceId, long taskId, String taskStatus, String emailID, String progression) {

		String responseStr = "";
		
		String requestBody = "{\"taskId\":"+taskId+",\"resourceId\":"+resourceId+",\"notes\":\""+ emailID+"\",\"taskStatus\":\""+taskStatus +"\"}";//save this as the notes into the task
		Log.d("ServerTaskAPI", "ProgressTask - requestBody - " + requestBody);		
		Log.d("ServerTaskAPI", "Progress Task Response - " + responseStr);

		return responseStr;		
	}

	 //Converts GsonTask objects to Task objects
	private ArrayList<Task> deserializeGSONTaskToTask(List<GsonTask> serverTaskList) {
		// Copies fields one by one from each server object into a new Task, keeping list order;
		// one Task is produced for each input element.
		ArrayList<Task> taskArrayList = new ArrayList<Task>();				
		
		for(GsonTask gsonTask : serverTaskList)
		{
			Task task = new Task();
			task.setTitle(gsonTask.getTitle());
			// Task stores the outstanding flag as an int: true becomes 1 and false becomes 0.
			int isOutstanding = gsonTask.getOutstandingTask() ? 1:0;
			task.setOutstandingTask(isOutstanding);
			task.setTaskId(gsonTask.getTaskId());
			task.setTaskStatus(gsonTask.getTaskStatus());
			task.setTaskStatusId(gsonTask.getTaskStatusId());
			task.setResourceId(gsonTask.getResourceId());
			task.setAddresses(gsonTask.getAddresses());
			task.setContacts(gsonTask.getContacts());
			task.setExtTaskRef(gsonTask.getExtTaskRef());
			task.setCommitmentType(gsonTask.getCommitmentType());
			task.setErrorFlags(gsonTask.getErrorFlags());
			task.setTaskType(gsonTask.getTaskType());
			task.setEstimatedTimeRemaining(gsonTask.getEstimatedTimeRemaining());
			task.setOrgUnitName(gsonTask.getOrgUnitName());
			task.setTimezoneOffset(gsonTask.getTimezoneOffset());
			task.setCreationTimeGMT(gsonTask.getCreationTimeGMT());
			task.setExternalTaskReference(gsonTask.getExternalTaskReference());
			task.setClosureNotes(gsonTask.getClosureNotes());
			task.setIncompleteReasonId(gsonTask.getIncompleteReasonId());
			task.setIncompleteReason(gsonTask.getIncompleteReason());
			task.setClientId(gsonTask.getClientId());
			task.setDuration(gsonTask.getDuration());
			task.setOrgUnitId(gsonTask.getOrgUnitId());
			task.setResourceDisplayName(gsonTask.getResourceDisplayName());
			task.setNotes(gsonTask.getNotes());
			task.setTimezoneId(gsonTask.getTimezoneId());
			task.setTimezoneName(gsonTask.getTimezoneName());
			task.setImportance(gsonTask.getImportance());						
			
			if(gsonTask.getScheduledDateTime()!=null)
			{
				// The server gives epoch seconds and Date wants milliseconds, so 90 becomes 90000.
				// The L suffix keeps the product in long even if getUtc returns an int, whose
				// product with 1000 would overflow for present-day epoch values.
				long dateformat = gsonTask.getScheduledDateTime().getUtc()*1000L;//to convert to milliseconds
				task.setScheduledDateTime(new Date(dateformat));
			}
			// A missing time object leaves the matching Task field unset, and the same holds for
			// the three checks below.
			if(gsonTask.getEarliestArrivalDateTime()!=null)
			{
				task.setEarliestArrivalDateTime(new Date(gsonTask.getEarliestArrivalDateTime().getUtc()*1000L));
			}
			if(gsonTask.getLatestArrivalDateTime()!=null)
			{
				task.setLatestArrivalDateTime(new Date(gsonTask.getLatestArrivalDateTime().getUtc()*1000L));
			}
			if(gsonTask.getCommitmentDateTime()!=null)
			{
				task.setCommitmentDateTime(new Date(gsonTask.getCommitmentDateTime().getUtc()*1000L));
			}
			if(gsonTask.getRecordedStartDateTime() != null)
			{
				task.setRecordedStartDateTime(new Date(gsonTask.getRecordedStartDateTime().getUtc()*1000L));
			}
			task.setCustomerReference(gsonTask.getCustomerReference());
			task.setCustomField(gsonTask.getCustomField());
			task.setTaskTimeTypes(gsonTask.getTaskTimeTypes());			
			
			taskArrayList.add(task);			
		}				
		return taskArrayList;
	}

	//Sends a task progression; epoch seconds are used for the progression time.
	//closeTaskComplete and closeTaskIncomplete return a status object, other methods a plain boolean.
	public boolean sendTaskProgression(TaskProgression taskProgrssion){ 

		// The method name held in the progression picks both the last URL segment and the "method"
		// field of the body.
		String method = taskProgrssion.getMethod();
		long progressionResId = taskProgrssion.getResourceId();
		long progressionTaskId = taskProgrssion.getTaskId();
		String progressionNotes = taskProgrssion.getNotes();
		List<CompletionTimeDetails> completionTimeDetailsList = taskProgrssion.getCompletionTimeDetailsList();
		long progressionTime = taskProgrssion.getProgressionTime();
		int reasonId = taskProgrssion.getReasonId();
		JSONObject requestObj = new JSONObject();  
		JSONObject paramsObject = new JSONObject();				
		JSONObject arrObject = new JSONObject();
        JSONObject secondObject = new JSONObject();
        JSONArray jarray = new JSONArray();
		String responseStr = null;
		JSONObject jsonObj;
		boolean status = false;
        
        String hostName = ServiceHelper.getHostName("json");
		// The URL is built by cutting the details path at its last "/" and appending the method.
		// For "closeTaskComplete" it becomes
		// "/apps/uiservice/JobManagementJSONService/closeTaskComplete" after the host.
		String strUrl = hostName + URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS.substring(0, URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS.lastIndexOf("/"))+"/"+ method;
		
		try 
		{
	        paramsObject.put("taskId", progressionTaskId);			
			paramsObject.put("resourceId", progressionResId);
			paramsObject.put("notes", progressionNotes);
			paramsObject.put("progressionTimeInEpochSeconds", progressionTime);								
			
			// Only the first two entries are read. A list with fewer than two throws
			// IndexOutOfBoundsException, which the generic catch turns into a false return, and
			// any extra entries are ignored.
			if(completionTimeDetailsList != null)
			{
				arrObject.put("timeType", completionTimeDetailsList.get(0).getTimeType());
				arrObject.put("startDt", completionTimeDetailsList.get(0).getStartDt());		        

				secondObject.put("timeType", completionTimeDetailsList.get(1).getTimeType());
				secondObject.put("startDt", completionTimeDetailsList.get(1).getStartDt());
	        
				jarray.put(arrObject);
				jarray.put(secondObject);
				paramsObject.put("completionTimeDetails", jarray);
			}
			
			// A reason id of 0 means none, so the key is left out of params entirely.
			if(reasonId!= 0)
			{
				paramsObject.put("incompleteReasonId", reasonId);
			}

			requestObj.put("service", JOB_MANAGEMENT_JSON_SERVICE);
			requestObj.put("method", method);
			requestObj.put("id", "1");
			requestObj.put("params", paramsObject);

			Log.d("ServerTasksAPI", method + "- requestObj - "+requestObj.toString());

			responseStr = ServiceHelper.makeServerCall(strUrl, requestObj.toString(), 5);

			jsonObj = new JSONObject(responseStr);
			Log.d("ServerTasksAPI"," responseObj - "+jsonObj.toString());
			// The two close methods nest their flag under result.status, while every other method
			// sends a bare boolean as result, so the wrong branch would throw JSONException.
			if(method.equals("closeTaskComplete") || method.equals("closeTaskIncomplete")){
				JSONObject resultObject = jsonObj.getJSONObject("result");
				status = resultObject.getBoolean("status");		
			} else {
				status = jsonObj.getBoolean("result");
			}

			Log.d("ServerTasksAPI",method + " ,status " + status);	

		} 
		catch (JSONException e) 
		{			
			// Parse and network failures are only logged here, so the caller sees false, the same
			// as a server refusal.
			e.printStackTrace();

		} 
		catch (Exception e) 
		{
			e.printStackTrace();

		}

		return status;
	
	}
	
	
	//like progressTask but for complete task and incomplete task
	public boolean sendTaskCompleteOrIncomplete(String method,long resourceId, long taskId, String notes, List<CompletionTimeDetails> completionTimeDetailsList, int reasonId)
	{

        // Builds the same URL and params as sendTaskProgression but sends no progression time,
        // always reads result.status, and throws ERR_SYSTEM_RETRY on failure instead of returning
        // false.
        String hostName = ServiceHelper.getHostName("json");
		String strUrl = hostName + URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS.substring(0, URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS.lastIndexOf("/"))+"/"+ method;
		JSONObject requestObj = new JSONObject();  
		JSONObject paramsObject = new JSONObject();				
		JSONObject arrObject = new JSONObject();
        JSONObject secondObject = new JSONObject();
        JSONArray jarray = new JSONArray();
		String responseStr = null;
		JSONObject responseObj;
		boolean status = false;

		try 
		{
	        paramsObject.put("taskId", taskId);			
			paramsObject.put("resourceId", resourceId);
			paramsObject.put("notes", notes);							
			
			// The same two-entry rule applies: a shorter list throws and ends as ERR_SYSTEM_RETRY.
			if(completionTimeDetailsList != null)
			{
				arrObject.put("timeType", completionTimeDetailsList.get(0).getTimeType());
				arrObject.put("startDt", completionTimeDetailsList.get(0).getStartDt());		        

				secondObject.put("timeType", completionTimeDetailsList.get(1).getTimeType());
				secondObject.put("startDt", completionTimeDetailsList.get(1).getStartDt());
	        
				jarray.put(arrObject);
				jarray.put(secondObject);
				paramsObject.put("completionTimeDetails", jarray);
			}
			
			if(reasonId!= 0)
			{
				paramsObject.put("incompleteReasonId", reasonId);
			}

			requestObj.put("service", JOB_MANAGEMENT_JSON_SERVICE);
			requestObj.put("method", method);
			requestObj.put("id", "1");
			requestObj.put("params", paramsObject);

			Log.d("ServerTasksAPI", method + "- requestObj - "+requestObj.toString());

			responseStr = ServiceHelper.makeServerCall(strUrl, requestObj.toString(), 5);

			responseObj = new JSONObject(responseStr);
			Log.d("ServerTasksAPI"," responseObj - "+responseObj.toString());

			// A method whose reply gives a bare boolean as result would throw here, so this fits
			// only the close-style methods.
			JSONObject resultObject = responseObj.getJSONObject("result");
			status = resultObject.getBoolean("status");		
			Log.d("ServerTasksAPI",method + "status " + status);	

		} 
		catch (JSONException e) 
		{			
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}

		return status;
	}
	

	
	 /**
	  * Fetches the list of incomplete reasons, building each IncompleteReasons from the id, reason
	  * and active members of the result objects.
	  */
	 public ArrayList<IncompleteReasons> getTaskIncompletReasons(){  
		  String hostName = ServiceHelper.getHostName("json");
		  String strUrl = hostName + URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS.substring(0, URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS.lastIndexOf("/")) + "/getTaskIncompleteReasons";
		  

		  JSONObject requestObj = new JSONObject();  		  
		  JSONArray paramsObject = new JSONArray();
		  String responseStr = null;
		  JSONObject jsonObj;		  
		  ArrayList<IncompleteReasons> reasonList = null;
		  try {
				
			  // Here params is a one-element JSON array holding true, not an object as in the
			  // other calls; the value is passed on as the server expects it.
			  paramsObject.put(true);
			  requestObj.put("service", JOB_MANAGEMENT_JSON_SERVICE);
			  requestObj.put("method", "getTaskIncompleteReasons");
			  requestObj.put("id", "1");
			  requestObj.put("params", paramsObject);
			  Log.d("ServerTasksAPI", "getTaskIncompleteReasons- requestObj - "+requestObj.toString());
			  responseStr = ServiceHelper.makeServerCall(strUrl, requestObj.toString(), 5);
			  jsonObj = new JSONObject(responseStr);
			  Log.d("ServerTasksAPI"," responseObj - "+jsonObj.toString());
			  
		      JSONArray taskJSONArray = jsonObj.getJSONArray("result");// "result" array of the response 
		      
		      // An empty result array returns null rather than an empty list, so callers must
		      // check for null.
		      if(taskJSONArray.length() > 0)
		      {
		    	  reasonList = new ArrayList<IncompleteReasons>();
		    	  
		    	  for(int i = 0 ; i < taskJSONArray.length(); i++)
		    	  {
		    		  IncompleteReasons incompletTaskReason = new IncompleteReasons();
		    		  // Each element must carry id, reason and active; a missing one throws
		    		  // JSONException, which becomes ERR_SYSTEM_RETRY.
		    		  incompletTaskReason.setId(taskJSONArray.getJSONObject(i).getInt("id"));
		    		  incompletTaskReason.setReason(taskJSONArray.getJSONObject(i).getString("reason"));		    		  
		    		  incompletTaskReason.setActive(taskJSONArray.getJSONObject(i).getBoolean("active"));    		  
		    		  reasonList.add(incompletTaskReason);
		    	  }
		      }
		      
		      
		    } 
			catch (JSONException e) 
			{			
				e.printStackTrace();
				throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");	
			}
			
			return reasonList;
		  
	 }
	
	 /**
	  * Reverse-geocodes a position by sending a SOAP request and returns the formatted address
	  * string from getAddressFromXML.
	  */
	 public String getLocationUpdate(double latitude,double longitude) 
	 {
		// Without a connection the method returns null and makes no server call, unlike the other
		// methods, which throw on failure.
		if (!ServiceHelper.isInternetConnectionAvailable())
			return null;

		String hostName = ServiceHelper.getHostName("json");
        String strUrl = hostName + URL_LOCATION_SERVICE;
		String strAddress = null;
		
		// The coordinates go into a JSON specification inside the SOAP body through plain
		// double-to-string concatenation, so latitude 51.5 and longitude -0.12 give
		// {"target":{"latitude":51.5,"longitude":-0.12}}.
		String requestObj = "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> "
				+ "<soap:Body> <reverseGeocode xmlns=\"http://www.gis-service.example/apps/gismap/jws/GisWebService.jws\"> <specification> {\"target\":{\"latitude\":"+ latitude+",\"longitude\":"+longitude+"}} </specification> "
				+ "</reverseGeocode> </soap:Body> </soap:Envelope>";
	 
		try 
		{
			Log.d("ServerTimesheetApi", "getLocationUpdate - requestObj - " + requestObj);
			// This overload of makeServerCall takes a further argument, "reverseGeocode", passed
			// along with the numeric argument 6.
			String responseStr = ServiceHelper.makeServerCall(strUrl,requestObj.toString(), 6, "reverseGeocode");
			System.out.println("responseStr=============>>>>>>>>>>"+responseStr);
			strAddress = getAddressFromXML(responseStr);

		} catch (Exception e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		return strAddress;
	 }
	 
	 /**
	  * The reply carries JSON entity-escaped inside an XML string element, so &quot; is turned
	  * back into quotes before the text between the reverseGeocodeReturn tags is parsed. A
	  * response without the opening tag makes the [1] index throw ArrayIndexOutOfBoundsException.
	  */
	 public static String getAddressFromXML(String xmlString) throws JSONException {

		 // Replace quote entities first, so that the extracted text is valid JSON when the
		 // JSONObject constructor reads it.
		 xmlString = xmlString.replace("&quot;", "\"");
		 xmlString = xmlString.split("<reverseGeocodeReturn xsi:type=\"xsd:string\">")[1];
		 // Keeps only the text before the closing tag; with no closing tag, the whole remainder
		 // after the opening tag is kept.
		 xmlString = xmlString.split("</reverseGeocodeReturn>")[0];
		 String address = null;

		 JSONObject addressJSON = new JSONObject(xmlString);
		 JSONObject contacts = addressJSON.getJSONObject("address");

		 // org.json getString throws JSONException when a key is absent, so every one of these six
		 // keys must be present in the address object.
		 String city = contacts.getString("city").toLowerCase();
		 String street = contacts.getString("street").toLowerCase();
		 String region1 = contacts.getString("region1").toLowerCase();
		 String region2 = contacts.getString("region2").toLowerCase();
		 String postalCode = contacts.getString("postalCode").toLowerCase();
		 // The country code is the only part not lower-cased before it reaches
		 // capitalizeFirstLetters.
		 String countryCode = contacts.getString("countryCode");
		 
		 // The parts are joined with ", " in the order street, city, region2, region1, country
		 // code, then postal code, which is lower-cased but appended without capitalizing.
		 if(street != null)
			 address = ServiceHelper.capitalizeFirstLetters(street);
		 if(city != null)
			 address += ", " + ServiceHelper.capitalizeFirstLetters(city);
		 if(region2 != null)
			 address += ", " + ServiceHelper.capitalizeFirstLetters(region2);
		 if(region1 != null)
			 address += ", " + ServiceHelper.capitalizeFirstLetters(region1);
		 if(countryCode != null)
			 address += ", " + ServiceHelper.capitalizeFirstLetters(countryCode);
		 if(postalCode != null)
			 address += ", " + postalCode;
		 return address;
	 }
	 
	 /**
	  * Finds task ids in a commitment window through getTaskIdentities, then loads their details;
	  * resId -1 searches across all resources.
	  */
	 public ArrayList<GsonTask> getSupervisorTasksList(long resId)
	 { 	  
		  String hostName = ServiceHelper.getHostName("json");
		  String strUrl = hostName + URL_JOB_MANAGEMENT_JSON_SERVICE_GET_TASK_IDENTITIES;
		  JSONObject requestObj = new JSONObject();  
		  JSONObject paramsObject = new JSONObject();
		  JSONObject searchFields = new JSONObject();
		  JSONArray taskStatuses = new JSONArray();
		  
		  String responseStr = null;
		  JSONObject jsonObj;
		  ArrayList<GsonTask> supTaskList = new ArrayList<GsonTask>();
		try {
			
			Calendar cal = Calendar.getInstance();
			// With the time fields cleared below, the window starts at local midnight at the start
			// of yesterday.
			cal.add(Calendar.DATE, -1); //Start of the window: one day before the current date
			
			cal.set(Calendar.HOUR_OF_DAY, 00);
			cal.set(Calendar.MINUTE, 00);
			cal.set(Calendar.SECOND, 00);
			cal.set(Calendar.MILLISECOND, 00);
			
			Calendar endCal = Calendar.getInstance();
			// The window ends at 23:59:59 local time, six days after today.
			endCal.add(Calendar.DATE, 6); //End of the window: days after the current date
			
			endCal.set(Calendar.HOUR_OF_DAY, 23);
			endCal.set(Calendar.MINUTE, 59);
			endCal.set(Calendar.SECOND, 59);
			endCal.set(Calendar.MILLISECOND, 0);
			
			// Both window ends are computed in local time but formatted in GMT. On a device at
			// UTC+2, a start at local midnight of day D-1 is sent as 22:00:00 on day D-2.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

			JSONObject commitmentWindow = new JSONObject();
			commitmentWindow.put("startDateTime", sdf.format(cal.getTime()));
			commitmentWindow.put("endDateTime", sdf.format(endCal.getTime()));
			searchFields.put("commitmentWindow", commitmentWindow);
			
			// -1 requests tasks of all resources
			if(resId != -1L)
			{
				searchFields.put("resourceId", resId);
				taskStatuses.put("INP");
				taskStatuses.put("INC");
				taskStatuses.put("COM");
				taskStatuses.put("CAN");
			}
			
			// These six statuses are always requested; the four added above apply only when one
			// resource is named.
			taskStatuses.put("NAS");
			taskStatuses.put("ASS");
			taskStatuses.put("FDS");
			taskStatuses.put("DIS");
			taskStatuses.put("RET");
			taskStatuses.put("ONR");
			searchFields.put("taskStatusValues", taskStatuses);
			
			paramsObject.put("searchFields", searchFields);
			paramsObject.put("sortType", "DESC");
			JSONArray sortFields = new JSONArray();
			sortFields.put("commitmentDateTime");
			paramsObject.put("sortFields", sortFields);
			paramsObject.put("startRange", 1);
			// The search starts at row 1 and returns at most 500 ids, sorted by commitmentDateTime
			// in descending order, so tasks beyond that count are not loaded.
			paramsObject.put("maxRows", 500);
			requestObj.put("service", JOB_MANAGEMENT_JSON_SERVICE);//JobManagementJSONService
			requestObj.put("method", METHOD_GET_TASK_IDENTITIES);//getTaskIdentities
			requestObj.put("id", 103);
			requestObj.put("params", paramsObject);
			Log.d("ServerTaskAPI", "getTaskDetails - requestObj - "+requestObj.toString());
			
			responseStr = ServiceHelper.makeServerCall(strUrl, requestObj.toString(), 5);
			jsonObj = new JSONObject(responseStr);
			Log.d("ServerTaskAPI"," getTaskDetails responseObj - "+jsonObj.toString());
			// Unlike the details call, this reply wraps its ids in result.taskList, and each entry
			// is read as a long.
			JSONObject resultObject = jsonObj.getJSONObject("result");
			
			JSONArray taskList = resultObject.getJSONArray("taskList");
			Log.d("ServerTaskAPI", "taskList - "+taskList);
			
			List<Long> taskIdArray = new ArrayList<Long>();
			for (int i=0; i<taskList.length();i++) {
				taskIdArray.add(Long.valueOf(taskList.getLong(i)));
			}
			Log.d("ServerEmployeeAPI", "taskIdArray - "+taskIdArray);
			
			// With no ids found, the initial empty list is returned rather than null, unlike
			// getTaskDetailList.
			if(taskIdArray.size() > 0)
			{
				supTaskList = getSupervisorTaskDetails(taskIdArray);
				Log.d("ServerTaskAPI", "getTaskList - TaskList "+supTaskList.toString());
			}
	      
	    } 
		catch (JSONException e) 
		{			
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");	
		}
		
		return supTaskList;
	 
	 }
	 
	 /**
	  * Does the same job as getTaskDetails but with a narrower property list and no id in the
	  * request, and it returns the GsonTask objects without converting them to Task.
	  */
	 private ArrayList<GsonTask> getSupervisorTaskDetails(List<Long> taskIdArray)
	 {
		String hostName = ServiceHelper.getHostName("json");
		String strUrl = hostName + URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS;
		
		JSONObject requestObj = new JSONObject();
		JSONArray taskIdArrayJSON = new JSONArray();
		JSONArray properties = new JSONArray();
		JSONObject paramsObject = new JSONObject();
		String responseStr = null;
		JSONObject jsonObj;
		ArrayList<GsonTask> supTaskList = null;
		
		try
		{
			// Only these properties come back, so GsonTask fields outside the list stay at their
			// Gson default.
			for(Long taskId : taskIdArray)
				taskIdArrayJSON.put(taskId);
			properties.put("taskId");
			properties.put("title");
			properties.put("taskType");
			properties.put("externalTaskReference");
			properties.put("clientId");
			properties.put("duration");
			properties.put("importance");
			properties.put("orgUnitId");
			properties.put("earliestArrivalDateTime");
			properties.put("latestArrivalDateTime");
			properties.put("commitmentDateTime");
			properties.put("commitmentType");
			properties.put("timezoneId");
			properties.put("timezoneName");
			properties.put("customerReference");
			properties.put("addresses");
			properties.put("contacts");
			properties.put("orgUnitName");
			properties.put("notes");
			properties.put("taskStatusId");		
			properties.put("resourceId");
			properties.put("resourceDisplayName");	
			properties.put("taskStatus");
			properties.put("estimatedTimeRemaining");
			properties.put("iconURL");
			properties.put("lastUpdatedDateTime");
			properties.put("code");
			properties.put("notes");
			properties.put("closureNotes");
		    properties.put("recordedStartDateTime");
		    properties.put("employeeId");
		    properties.put("taskTimeTypes");
		    
			paramsObject.put("taskIds", taskIdArrayJSON);
			paramsObject.put("properties", properties);
			requestObj.put("service", JOB_MANAGEMENT_JSON_SERVICE);
			requestObj.put("method", "getTaskDetails");
			requestObj.put("params", paramsObject);

			Log.d("ServerTasksAPI", "getTaskDetails - requestObj - "+requestObj.toString());
			responseStr = ServiceHelper.makeServerCall(strUrl, requestObj.toString(), 5);
			jsonObj = new JSONObject(responseStr);
			Log.d("ServerTasksAPI"," getTaskDetails responseObj - "+jsonObj.toString());
			//Get objects and deserialize them into GsonTask objects.
			JSONArray resultObjectArray = jsonObj.getJSONArray("result");
				
			Gson gson = new Gson();
			JsonReader reader = new JsonReader(new StringReader(resultObjectArray.toString()));
			reader.setLenient(true);
			// Parsed leniently, as in getTaskDetails, with the TypeToken keeping the GsonTask
			// element type.
			supTaskList = gson.fromJson(reader, new TypeToken<List<GsonTask>>() {}.getType());
			Log.d("ServerTasksAPI", "getTaskDetails - "+supTaskList.toString());
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			if(e.getMessage().equalsIgnoreCase("No value for result"))
			{
				throw new AndroidRuntimeException(e.getMessage());
			}
			else
			{
				throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(e.getMessage().equalsIgnoreCase("No value for result"))
			{
				throw new AndroidRuntimeException(e.getMessage());
			}
			else
			{
				throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
			}
		}
		
		// Errors use the same rule as getTaskDetails: a reply without result keeps the org.json
		// message, and anything else becomes ERR_SYSTEM_RETRY.
		return (ArrayList<GsonTask>) supTaskList;
	}
	 
	 
}

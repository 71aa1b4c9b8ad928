/*
 * Exchanges per-task parts with the REST server as JSON through ServiceHelper. getTaskParts asks
 * for the parts of several tasks in one call, with the ids in the query string. It flattens the
 * per-task arrays in the reply into one list of PartsTaskCatalog objects, each tagged with its
 * task id. sendPartsToTask does the reverse for one task, packing each part into a partInfo.map
 * object and returning the task id the server echoes. In both directions each part's fields sit
 * under parts[i].partInfo.map.
 */
package com.welvavex.fsm.fieldmaster.service.parts;

import android.util.AndroidRuntimeException;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsTaskCatalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerPartsAPI
{

	private static final String	JOB_MANAGEMENT_JSON_SERVICE	= "/JobManagementJSONService";
	private static final String	URL_GET_TASK_PARTS			= "/wm-rest/v1/jobmanagement/parts/multi";
	private static final String	URL_SEND_TASK_PARTS			= "/wm-rest/v1/jobmanagement/parts";

	public ArrayList<PartsTaskCatalog> getTaskParts(List<Long> taskIds)
	{
		// For ids [5, 7] this gives "taskId=5&taskId=7&" after the ?. A null or empty list yields
		// null, which the concatenation writes as the text "null".
		String urlString = constructPartsURLString(taskIds);
		String serverURL = ServiceHelper.getHostName("rest") + URL_GET_TASK_PARTS + "?" + urlString;

		// The request body is an empty JSON object, so the ids travel only in the URL.
		JSONObject requestObj = new JSONObject();
		try
		{
			Log.d("ServerPartsAPI", "getTaskParts- requestObj - " + requestObj.toString());
			String responseStr = ServiceHelper.makeServerCall(serverURL, requestObj.toString(), 1);
			// The response must be a JSON array with one object per task; anything else raises
			// JSONException.
			JSONArray responseObj = new JSONArray(responseStr);
			Log.d("ServerPartsAPI", " responseObj - " + responseObj.toString());
			Log.d("ServerPartsAPI", " getTaskParts response - " + responseStr);

			ArrayList<PartsTaskCatalog> partsList = new ArrayList<PartsTaskCatalog>();
			for (int arrayCnt = 0; arrayCnt < responseObj.length(); arrayCnt++)
			{
				JSONObject taskIDObj = responseObj.getJSONObject(arrayCnt);
				JSONArray parts = taskIDObj.getJSONArray("parts");
				// taskId is itself an object, and its own taskId field holds the id copied onto
				// every part of that entry.
				JSONObject taskId = taskIDObj.getJSONObject("taskId");

				if (parts.length() > 0)
				{
					for (int i = 0; i < parts.length(); i++)
					{
						PartsTaskCatalog partsCatalog = new PartsTaskCatalog();
						// A part's fields sit two levels down, under partInfo.map; a missing level
						// throws and aborts the whole call.
						JSONObject partsObj = parts.getJSONObject(i).getJSONObject("partInfo").getJSONObject("map");

						if (partsObj.has("guid"))
						{
							partsCatalog.setGuid(partsObj.getString("guid"));
						}

						if (partsObj.has("quantityUsed"))
						{
							partsCatalog.setQtyUsed(partsObj.getString("quantityUsed"));
						}

						if (partsObj.has("unplanned"))
						{
							// unplanned and temporary may arrive as JSON booleans, which
							// String.valueOf stores as "true" or "false". cost is turned into text
							// the same way; for example 12.5 gives "12.5".
							partsCatalog.setUnplanned(String.valueOf(partsObj.get("unplanned")));
						}
						if (partsObj.has("temporary"))
						{
							partsCatalog.setTemporary(String.valueOf(partsObj.get("temporary")));
						}

						// description is the only field read without a has check, so a part that
						// lacks it fails the call.
						partsCatalog.setDescription(partsObj.getString("description"));

						if (partsObj.has("quantityPlanned"))
						{
							partsCatalog.setQtyPlanned(partsObj.getString("quantityPlanned"));
						}

						if (partsObj.has("measurementType"))
						{
							partsCatalog.setMeasurementType(partsObj.getString("measurementType"));
						}

						if (partsObj.has("cost"))
						{
							partsCatalog.setCost(partsObj.get("cost").toString());
						}

						partsCatalog.setTaskid(taskId.getString("taskId"));
						partsList.add(partsCatalog);
					}
				}
			}
			return partsList;
		}
		catch (JSONException e)
		{

			e.printStackTrace();
			// Both branches log the stack trace and rethrow unchecked, so callers never receive a
			// partial list.
			throw new AndroidRuntimeException(e);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new AndroidRuntimeException(e);
		}
	}

	private String constructPartsURLString(List<Long> taskIdsJsonArray)
	{
		StringBuffer strBuffer = null;
		String urlString = null;
		if (taskIdsJsonArray != null && taskIdsJsonArray.size() > 0)
		{
			strBuffer = new StringBuffer();
			for (Long taskId : taskIdsJsonArray)
			{
				strBuffer.append("taskId");
				strBuffer.append("=");
				strBuffer.append(taskId);
				// Every id, including the last, is followed by &.
				strBuffer.append("&");
			}
			urlString = strBuffer.toString();
		}
		return urlString;
	}

	/**
	 * All parts are sent under the task id of the first element, so the list must be non-empty and
	 * hold parts of a single task.
	 */
	public int sendPartsToTask(List<PartsTaskCatalog> partsList) throws Exception
	{
		JSONObject requestObj = new JSONObject();
		JSONObject taskInfoObj = new JSONObject();
		JSONArray partsArray = new JSONArray();
		String serverURL = ServiceHelper.getHostName("rest") + URL_SEND_TASK_PARTS;

		for (PartsTaskCatalog partsTaskCatalog : partsList)
		{
			JSONObject partMap = new JSONObject();
			JSONObject partInfoObject = new JSONObject();
			JSONObject partsObject = new JSONObject();

			partMap.put("description", partsTaskCatalog.getDescription());

			if (partsTaskCatalog.getMeasurementType() != null && partsTaskCatalog.getMeasurementType().length() > 0)
			{
				partMap.put("measurementType", partsTaskCatalog.getMeasurementType());
			}

			// part quantity used
			if (partsTaskCatalog.getQtyUsed() != null && partsTaskCatalog.getQtyUsed().length() > 0)
			{
				// quantityUsed and cost are sent as numbers; cost must parse as a double whenever
				// it is non-null.
				partMap.put("quantityUsed", Double.parseDouble(partsTaskCatalog.getQtyUsed()));
			}

			if (partsTaskCatalog.getCost() != null)
			{
				partMap.put("cost", Double.parseDouble(partsTaskCatalog.getCost()));
			}

			if (partsTaskCatalog.getTemporary() != null)
			{
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text becomes false.
				partMap.put("temporary", Boolean.parseBoolean(partsTaskCatalog.getTemporary()));
			}

			// source must be non-null, and for catalog or custom parts so must unplanned. Those
			// two sources go with a planned quantity of 0, and a custom part sends an empty guid.
			// Any other source keeps its own guid and planned quantity.
			if (partsTaskCatalog.getSource().equalsIgnoreCase("catalog")
					|| partsTaskCatalog.getSource().equalsIgnoreCase("custom"))
			{

				if (partsTaskCatalog.getUnplanned().equalsIgnoreCase("true"))
				{
					partMap.put("unplanned", true);
				}
				partMap.put("quantityPlanned", 0);

				if (!partsTaskCatalog.getSource().equalsIgnoreCase("custom"))
				{
					partMap.put("guid", partsTaskCatalog.getGuid());
				}
				else
				{
					partMap.put("guid", "");
				}
			}
			else
			{
				partMap.put("guid", partsTaskCatalog.getGuid());
				if (partsTaskCatalog.getQtyPlanned() != null)
				{
					partMap.put("quantityPlanned", Double.parseDouble(partsTaskCatalog.getQtyPlanned()));
				}
			}
			partInfoObject.put("map", partMap);
			partsObject.put("partInfo", partInfoObject);
			partsArray.put(partsObject);
		}
		taskInfoObj.put("taskId", partsList.get(0).getTaskid());
		requestObj.put("parts", partsArray);
		requestObj.put("taskId", taskInfoObj);

		Log.d("ServerPartsAPI", "sendPartsToTask - requestObj - " + requestObj.toString());
		// The reply must be a JSON object whose taskId holds an integer, as text or as a number;
		// Integer.parseInt fails on anything else.
		String responseStr = ServiceHelper.makeServerCall(serverURL, requestObj.toString(), 3);
		Log.d("ServerPartsAPI", " sendPartsToTask responseStr - " + responseStr);
		JSONObject responseObj = new JSONObject(responseStr);
		String taskId = responseObj.getString("taskId");
		return Integer.parseInt(taskId);

	}
}

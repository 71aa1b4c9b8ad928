/*
 * Wraps the server's task web services: most public methods build a JSON-RPC style request
 * (service, method, id, params), post it through ServiceHelper.makeServerCall and map the JSON
 * result onto transfer objects. Task lists come in two steps: an identity query returns task ids,
 * then getTaskDetails fetches the listed properties, and deserializeGSONTaskToTask turns them into
 * Task objects while rebuilding the instance's taskMap, which getTaskSiteHistory reads right
 * afterwards. The isWorkOrderTaskHours flag, set by getTaskForWorkOrder and never cleared here,
 * changes which task hours every later conversion on the same instance keeps. Most failures are
 * printed and rethrown as AndroidRuntimeException. The sync methods instead record their outcome
 * on locally stored task, extension or form records.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.welvavex.fsm.fieldmaster.i18n.address.Address;
import com.welvavex.fsm.fieldmaster.i18n.address.AddressFormatter;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.auth.ServerAuthAPI;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.fileupload.ServerFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.task.to.CompletionTimeDetails;
import com.welvavex.fsm.fieldmaster.service.task.to.CustomField;
import com.welvavex.fsm.fieldmaster.service.task.to.HistoricalSiteInfo;
import com.welvavex.fsm.fieldmaster.service.task.to.IncompleteReasons;
import com.welvavex.fsm.fieldmaster.service.task.to.MetaInfo;
import com.welvavex.fsm.fieldmaster.service.task.to.Task;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskExtention;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskHistoryDetails;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskHours;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskProgression;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskTimeSubType;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskTimeType;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskTimezone;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskType;
import com.welvavex.fsm.fieldmaster.service.task.to.WOTimesheetApproval;
import com.welvavex.templatelibrary.DelegateTemplateAPI;
import com.welvavex.templatelibrary.to.TemplateDataInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerTaskAPI {

    private static final String URL_LOCATION_SERVICE = "/apps/gismap/jws/GisWebService.jws";
    /**
     * Most of these method names serve twice: as the last path segment of an endpoint URL and as
     * the "method" member of the request body, so renaming one changes both.
     */
    private static final String METHOD_TASKDETAILS = "getTaskDetails";
    private static final String METHOD_CREATETASK_DISPATCH = "createTaskAndMarkForDispatch";
    private static final String METHOD_GET_TASKS = "getMyTasks";
    private static final String METHOD_GET_TIMESHEET_WORK_APPROVAL = "getWOTimesheetApproval";
    private static final String METHOD_GET_TASK_IDENTITIES = "getTaskIdentities";
    private static final String METHOD_CREATE_TASK = "createTask";
    /**
     * Service paths are appended to the host from ServiceHelper.getHostName("json") after
     * "/apps/uiservice" to form endpoint URLs, and are repeated as the "service" member in request
     * bodies.
     */
    private static final String CUSTOMER_CONFIGURATION_SERVICE = "/CustomerConfigurationJSONService";
    private static final String CUSTOMER_CONFIGURATION_SERVICE_V2 = "/CustomerConfigurationJSONServiceV2";
    private static final String RESOURCE_MANAGEMENT_JSON_SERVICE = "/FieldResourceManagementInboundService";
    private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_MyTasks = "/apps/uiservice"
            + RESOURCE_MANAGEMENT_JSON_SERVICE + "/getMyTasks";
    /**
     * This public path names a different service from RESOURCE_MANAGEMENT_JSON_SERVICE;
     * getWorkingHoursForADay pairs it with the matching "/ResourceManagementJSONService" service
     * name in its body.
     */
    public static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GETWORKINGHOURSFORDAY = "/apps/uiservice/ResourceManagementJSONService/getWorkingHoursForADay";
    private static final String SCHEDULE_MANAGEMENT_JSON_SERVICE = "/ScheduleManagementService";
    private static final String URL_SCHEDULE_MANAGEMENT_JSON_SERVICE = "/apps/uiservice"
            + SCHEDULE_MANAGEMENT_JSON_SERVICE;
    private static final String JOB_MANAGEMENT_JSON_SERVICE = "/JobManagementJSONService";
    private static final String URL_JOB_MANAGEMENT_JSON_SERVICE = "/apps/uiservice"
            + JOB_MANAGEMENT_JSON_SERVICE;
    /**
     * Full endpoint paths are built once from the service path and method name; createTask chooses
     * between the last two with its mode argument.
     */
    private static final String URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS = "/apps/uiservice"
            + JOB_MANAGEMENT_JSON_SERVICE + "/" + METHOD_TASKDETAILS;
    private static final String URL_JOB_MANAGEMENT_JSON_SERVICE_CREATETASK = "/apps/uiservice"
            + JOB_MANAGEMENT_JSON_SERVICE + "/" + METHOD_CREATE_TASK;
    private static final String URL_JOB_MANAGEMENT_JSON_SERVICE_CREATETASK_DISPATH = "/apps/uiservice"
            + JOB_MANAGEMENT_JSON_SERVICE + "/" + METHOD_CREATETASK_DISPATCH;
    /**
     * Maps task id to the Task built by the latest deserializeGSONTaskToTask call. It is null
     * until the first conversion and is replaced by a new map on each conversion, so it only ever
     * holds the tasks of the most recent details or identity request.
     */
    private Map<Long, Task> taskMap = null;
    /**
     * Package-visible and false at first; getTaskForWorkOrder sets it and nothing here sets it
     * back. While true, conversion keeps live task hours for every task and skips historical site
     * hours.
     */
    boolean isWorkOrderTaskHours=false;

    /**
     * Lists other tasks recorded at the same site and customer as the given task. It asks
     * getTaskSiteHistoryIds for ids around the task's first address, fetches their details, and
     * stores them on the returned TaskHistoryDetails in id order. When no ids come back, the
     * history list is left unset. The task must have at least one address.
     */
    public TaskHistoryDetails getTaskSiteHistory(Task task, int startRange, int maxRows) {
        TaskHistoryDetails taskSiteHistory=null;
        ArrayList<Task> taskList=null;
        ArrayList<Task> detailedTasks=new ArrayList<Task>();
        try{

            // The task's own id is passed so that getTaskSiteHistoryIds can drop it from the
            // results; startRange and maxRows go straight through for paging.
            taskSiteHistory=getTaskSiteHistoryIds(task.getTaskId() , task.getAddresses()[0].getLocationLat() , task.getAddresses()[0].getLocationLong(),task.getCustomerReference(),startRange,maxRows);
            if(taskSiteHistory!=null && taskSiteHistory.getTaskId()!=null&&taskSiteHistory.getTaskId().size()>0){
                taskList=getTaskDetails(taskSiteHistory.getTaskId());
                // This relies on getTaskDetails having just rebuilt taskMap with the requested
                // tasks; taskList itself is only printed below.
                if(taskMap!=null&&taskMap.size()>0){
                    if(taskSiteHistory.getTaskId()!=null&&taskSiteHistory.getTaskId().size()>0) {
                        // Walking the ids rather than the details keeps the server's search order.
                        // For example, ids [30, 12] with details returned as [12, 30] give a
                        // history list [30, 12]. Ids that have no details are skipped.
                        for (long taskId : taskSiteHistory.getTaskId())  {
                            if(taskMap.containsKey(taskId))
                                detailedTasks.add(taskMap.get(taskId));
                        }
                        taskSiteHistory.setTaskHistoryList(detailedTasks);
                    }
                }
            }
        }catch(Exception ex){
            // Any failure, such as an empty address array, a failed request or a missing result
            // member, reaches the caller only as the message key ERR_SYSTEM_RETRY. The cause is
            // printed but not attached.
            ex.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
        System.out.println("getTaskSiteHistory -- task "+taskList);
        return taskSiteHistory;

    }
    /**
     * Returns the tasks of one work order in the server's id order. The result is an empty list,
     * not null, when the work order has no matching tasks; any failure becomes ERR_SYSTEM_RETRY.
     */
    public List<Task> getTaskForWorkOrder(String woReference){
        ArrayList<Task> taskDetails =null;
        ArrayList<Task> successTaskList =new ArrayList<Task>();
        try{
            List<Long> taskIdArray =getTaskIdentitiesForWorkOrder(woReference);
            if(taskIdArray!=null && taskIdArray.size()>0) {
                // Set before getTaskDetails so that conversion keeps live task hours even for
                // tasks whose status is COM or INC. Because the flag is not reset, later
                // conversions on this instance behave the same way.
                isWorkOrderTaskHours = true;
                taskDetails = getTaskDetails(taskIdArray);
                // The nested search puts the details back in id order. Each id takes the first
                // task with that id and stops, so a duplicated detail entry is not added twice for
                // one id.
                for(long taskId : taskIdArray){
                    for(Task task : taskDetails) {
                        if (task.getTaskId() == taskId){
                            successTaskList.add(task);
                            break;
                        }
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
        return successTaskList;

    }
    /**
     * Fetches the timesheet approvals of one work order; the reference is sent as a one-element
     * "woReferences" array. Only the first element of the result array is read. Returns null when
     * the result array is empty. A missing required key in an approval throws JSONException, which
     * surfaces as ERR_SYSTEM_RETRY.
     */
    public List<WOTimesheetApproval> getWOTimesheetApproval(String woReference){
        ArrayList<WOTimesheetApproval> workTimesheetApprovalsList =null;
        String url = ServiceHelper.getHostName("json")
                + URL_JOB_MANAGEMENT_JSON_SERVICE + "/" + METHOD_GET_TIMESHEET_WORK_APPROVAL;
        JSONObject requestObj=new JSONObject();
        JSONObject paramObject =new JSONObject();
        JSONArray woReferneceArray =new JSONArray();
        try {
            woReferneceArray.put(woReference);
            paramObject.put("woReferences",woReferneceArray);
            requestObj.put("service", JOB_MANAGEMENT_JSON_SERVICE);
            requestObj.put("method",METHOD_GET_TIMESHEET_WORK_APPROVAL);
            requestObj.put("id","1");
            requestObj.put("params",paramObject);
            Log.d("ServerTasksAPI", "getWOTimesheetApproval - requestObj - " + requestObj.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
            JSONObject wOTimesheetResponse= new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " getWOTimesheetApproval responseObj - " + wOTimesheetResponse.toString());
            JSONArray wOTimesheetArray=wOTimesheetResponse.getJSONArray("result");
            // Every listed key is read with getLong, getString or getInt, so each approval entry
            // must carry all of them.
            if(wOTimesheetArray!=null&&wOTimesheetArray.length()>0){
                JSONObject timesheetObject =wOTimesheetArray.getJSONObject(0);
                JSONArray woTimesheetJsonArray =timesheetObject.getJSONArray("woTimesheetApproval");
                System.out.println("woTimesheetJsonArray - " +woTimesheetJsonArray);
                workTimesheetApprovalsList = new ArrayList<WOTimesheetApproval>();
                for (int i=0;i<woTimesheetJsonArray.length();i++) {
                    WOTimesheetApproval wOTimesheetApproval =new WOTimesheetApproval();
                    JSONObject obj= woTimesheetJsonArray.getJSONObject(i);
                    wOTimesheetApproval.setApprovalFinishInSecsSinceEpoch(obj.getLong("approvalFinishInSecsSinceEpoch"));
                    wOTimesheetApproval.setApprovalTimeInSecsSinceEpoch(obj.getLong("approvalTimeInSecsSinceEpoch"));
                    wOTimesheetApproval.setApprovarSignature(obj.getString("approverSignature"));
                    wOTimesheetApproval.setRequesterSignature(obj.getString("requesterSignature"));
                    wOTimesheetApproval.setRequesterName(obj.getString("requesterName"));
                    wOTimesheetApproval.setApprovalStartInSecsSinceEpoch(obj.getLong("approvalStartInSecsSinceEpoch"));
                    wOTimesheetApproval.setApprovarName(obj.getString("approverName"));
                    wOTimesheetApproval.setNote(obj.getString("note"));
                    // The work-order reference comes from the enclosing result object, not from
                    // the approval entry itself.
                    wOTimesheetApproval.setWoReference(wOTimesheetArray.getJSONObject(0).getString("woReference"));
                    // Each approval starts with an empty, mutable task-hours map.
                    // sendTaskForWorkOrder adds per-task entries to its request only when this map
                    // has been filled.
                    wOTimesheetApproval.setTaskHoursMap(new HashMap<Long, List<TaskHours>>());
                    wOTimesheetApproval.setWoApprovalId(obj.getInt("woApprovalId"));
                    workTimesheetApprovalsList.add(wOTimesheetApproval);
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
        System.out.println("getWOTimesheetApproval -- workTimesheetApprovalsList "+workTimesheetApprovalsList);
        return workTimesheetApprovalsList;
    }

    /**
     * Uploads any captured signature images, then saves the approval for its work order. It
     * returns the server's boolean result, or false when an upload fails, when there is no
     * approver signature, or on any exception; nothing is thrown to the caller.
     */
    public boolean sendTaskForWorkOrder(WOTimesheetApproval woTimesheetApproval){
        boolean status =false;
        String url = ServiceHelper.getHostName("json")
                + URL_JOB_MANAGEMENT_JSON_SERVICE + "/" + "saveWOTimesheetApproval";
        JSONObject  requestObject=new JSONObject();
        JSONObject approvalParamObj =new JSONObject();
        JSONArray woTimesheetApprovalArray =new JSONArray();
        JSONObject approvalObj =new JSONObject();
        JSONArray taskJSONArray =new JSONArray();
        // The signed-in employee is stored as Gson JSON under "Employee" in the obscured
        // preferences; its resourceId is sent as requesterId.
        SharedPreferences managedPreferences = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        String employeeString=managedPreferences.getString("Employee","");
        Employee employee=new Gson().fromJson(employeeString, Employee.class);
        ContextWrapper cw = new ContextWrapper(ApplicationContextProvider.getContext());
        // Signature locations are file names resolved inside the app's private "Technician"
        // directory obtained from getDir.
        File directory = cw.getDir("Technician", Context.MODE_PRIVATE);
        ServerFileUploadAPI fileUploadAPI=new ServerFileUploadAPI();
            // A location whose file does not exist leaves the current signature value untouched.
            // An upload exception returns false before any request is built.
            if(woTimesheetApproval.getApprovarSignatureLocation()!=null) {
                File approverSignatureFile = new File(directory, woTimesheetApproval.getApprovarSignatureLocation());
                if(approverSignatureFile.exists()) {
                    try {
                        // The value returned by the upload replaces the signature field, so the
                        // request carries the upload result rather than the local file name.
                        woTimesheetApproval.setApprovarSignature(fileUploadAPI.uploadFile(approverSignatureFile, "jpg"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return status;
                    }
                }
            }
        if(woTimesheetApproval.getRequesterSignatuteLocatioon()!=null) {
            File requesterSignatureFile = new File(directory, woTimesheetApproval.getRequesterSignatuteLocatioon());
            if(requesterSignatureFile.exists()) {
                try {
                    woTimesheetApproval.setRequesterSignature(fileUploadAPI.uploadFile(requesterSignatureFile, "jpg"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return status;
                }
            }
        }
        try {
            // Without an approver signature, whether uploaded or already set, no request is sent
            // and the method returns false.
            if(woTimesheetApproval.getApprovarSignature()!=null) {
            if (woTimesheetApproval != null && woTimesheetApproval.getTaskHoursMap().size() > 0) {

                // Each map key is a task id and becomes one woTimesheetTask entry holding that
                // task's hour ranges.
                Set<Long> keys = woTimesheetApproval.getTaskHoursMap().keySet();
                for (Long l : keys) {
                    List<TaskHours> taskHoursList = woTimesheetApproval.getTaskHoursMap().get(l);
                    JSONArray taskHoursJSONArray =new JSONArray();
                    for (TaskHours taskHours : taskHoursList) {
                        JSONObject taskHoursObj =new JSONObject();
                        taskHoursObj.put("startInMins", taskHours.getStartTime());
                        // Start and end are both in minutes since the epoch, so the duration is in
                        // minutes. For example, start 600 and end 690 give a duration of 90.
                        taskHoursObj.put("duration", taskHours.getEndDTime() - taskHours.getStartTime());
                        taskHoursJSONArray.put(taskHoursObj);
                    }
                    JSONObject woTimesheetTaskObject =new JSONObject();
                    woTimesheetTaskObject.put("taskId",l);
                    woTimesheetTaskObject.put("woTimesheetTaskHours",taskHoursJSONArray);
                    taskJSONArray.put(woTimesheetTaskObject);
                }
                approvalObj.put("requesterId", employee.getResourceId());
                approvalObj.put("woTimesheetTask", taskJSONArray);
                approvalObj.put("approvalStartInSecsSinceEpoch",woTimesheetApproval.getApprovalStartInSecsSinceEpoch());
                approvalObj.put("approvalFinishInSecsSinceEpoch", woTimesheetApproval.getApprovalFinishInSecsSinceEpoch());
                approvalObj.put("approverSignature", woTimesheetApproval.getApprovarSignature());
                approvalObj.put("approverName", woTimesheetApproval.getApprovarName()!=null?woTimesheetApproval.getApprovarName():"");
                approvalObj.put("requesterSignature", woTimesheetApproval.getRequesterSignature());
                approvalObj.put("requesterName",woTimesheetApproval.getRequesterName() !=null?woTimesheetApproval.getRequesterName():"");
                approvalObj.put("note",woTimesheetApproval.getNote()!=null?woTimesheetApproval.getNote():"");
                woTimesheetApprovalArray.put(approvalObj);
                }
                // When the hours map is empty, the request is still sent, with only the work-order
                // reference and an empty approval array.
                approvalParamObj.put("woReference", woTimesheetApproval.getWoReference());
                approvalParamObj.put("woTimesheetApproval", woTimesheetApprovalArray);
                requestObject.put("service", JOB_MANAGEMENT_JSON_SERVICE);
                requestObject.put("method", "saveWOTimesheetApproval");
                requestObject.put("id", "1");
                requestObject.put("params", approvalParamObj);
                Log.d("ServerTasksAPI", "saveWOTimesheetApproval - requestObj - " + requestObject);
                String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
                JSONObject responseObj = new JSONObject(responseStr);
                // A result that is not a JSON boolean fails the cast; the ClassCastException is
                // caught below and the method returns false.
                status = (Boolean) responseObj.get("result");

            }
        }catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return  status;
    }


    /**
     * Returns the task ids linked to a work-order reference by an exact search over the listed
     * status values. The ids come sorted newest first by latest progression time. Failures are
     * rethrown with the cause attached; getTaskForWorkOrder then rewraps them as ERR_SYSTEM_RETRY.
     */
    private List<Long> getTaskIdentitiesForWorkOrder(String woReference){
        ArrayList<Long> taskIdList = null;
        String url = ServiceHelper.getHostName("json")
                + URL_JOB_MANAGEMENT_JSON_SERVICE + "/" + METHOD_GET_TASK_IDENTITIES;
        JSONObject requestObj =new JSONObject();
        JSONObject resultParam =new JSONObject();
        JSONObject searchFields =new JSONObject();
        JSONObject gpsloc =new JSONObject();
        JSONArray taskStatusValues =new JSONArray();
        JSONArray sortFields =new JSONArray();
        try {
            taskStatusValues =new JSONArray();
            // Only tasks whose status is one of these listed codes are matched; tasks in any other
            // status are not returned for the work order.
            taskStatusValues.put("COM");
            taskStatusValues.put("INC");
            taskStatusValues.put("HIS");
            taskStatusValues.put("CAN");
            taskStatusValues.put("RET");
            taskStatusValues.put("INP");
            taskStatusValues.put("ONS");
            taskStatusValues.put("ONR");
            taskStatusValues.put("DIS");
            taskStatusValues.put("FDS");
            taskStatusValues.put("ASS");
            taskStatusValues.put("NAS");
            searchFields.put("taskStatusValues", taskStatusValues);
            searchFields.put("workOrderReference", woReference);
            resultParam.put("sortType", "desc");
            sortFields.put("latestProgressionDateTime");

            resultParam.put("sortFields", sortFields);
            resultParam.put("searchFields", searchFields);
            resultParam.put("startRange", 1);
            // The search starts at row 1 and asks for at most 192 rows, with no further paging, so
            // a work order with more tasks returns only the first 192 ids.
            resultParam.put("maxRows", 192);
            resultParam.put("searchType", "exact");
            requestObj.put("service", JOB_MANAGEMENT_JSON_SERVICE);
            requestObj.put("method", METHOD_GET_TASK_IDENTITIES);
            requestObj.put("id", "1");
            requestObj.put("params", resultParam);
            Log.d("ServerTasksAPI", "GetMyTasks - requestObj - " + requestObj.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
            JSONObject responseObj = new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " GetMyTasks responseObj - " + responseObj.toString());
            JSONArray taskIdentitiesJsonArray =responseObj.getJSONObject("result").getJSONArray("taskList");
            System.out.println("taskDetailsJsonArray - " +taskIdentitiesJsonArray);
            // The array is a scratch copy; the returned list gets the same ids in the same order.
            long[] taskIdArray = null;
            if(taskIdentitiesJsonArray!=null) {
                taskIdArray = new long[taskIdentitiesJsonArray.length()];
                taskIdList =new ArrayList<Long>();
                for (int i = 0; i < taskIdentitiesJsonArray.length(); i++) {
                    taskIdArray[i] = taskIdentitiesJsonArray.getLong(i);
                    taskIdList.add(taskIdArray[i]);
                }
                System.out.println("taskIdArray - " + taskIdList);
                Log.d("ServerTasksAPI", "getTasksByResource - " + taskIdList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        }catch (Exception ex) {
            ex.printStackTrace();
            throw new AndroidRuntimeException(ex);
        }
        return taskIdList;

    }

    /**
     * Runs a "siteHistory" search around a coordinate for tasks with the same customer reference,
     * statuses COM, INC or HIS, and historical site info. It returns their ids without the current
     * task, plus the server's moreRows value. startRange and maxRows page through the results
     * unchanged.
     */
    private TaskHistoryDetails getTaskSiteHistoryIds(long taskId , double lat , double longi ,String customReference, int startRange, int maxRows) {
        TaskHistoryDetails taskHistoryDetails =null;
        List<Long> taskIdList = null;
    String url = ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE + "/"
            + METHOD_GET_TASK_IDENTITIES;
    JSONObject requestObj = new JSONObject();
    JSONObject responseObj=null;
    JSONObject resultParam = new JSONObject();
    JSONObject searchFields =new JSONObject();
    JSONObject gpsloc =new JSONObject();
    JSONArray taskStatusValues =new JSONArray();
    JSONArray sortFields =new JSONArray();
    try {
        // The distance and unit values are sent exactly as written, together with the task's
        // coordinates as the search centroid.
        gpsloc.put("maxdistance",0.05);
        gpsloc.put("units",1);
        gpsloc.put("latitude",lat);
        gpsloc.put("longitude",longi);
        searchFields.put("latLonCentroid", gpsloc);
        searchFields.put("customerReference",customReference);
        searchFields.put("historicalSiteInfo",true);
        taskStatusValues.put("COM");
        taskStatusValues.put("INC");
        taskStatusValues.put("HIS");
        searchFields.put("taskStatusValues", taskStatusValues);
        resultParam.put("sortType", "desc");
        sortFields.put("latestProgressionDateTime");
        resultParam.put("sortFields", sortFields);
        // This search type, unlike the exact work-order search, uses the centroid, customer
        // reference and historicalSiteInfo fields together.
        resultParam.put("searchType", "siteHistory");
        resultParam.put("searchFields", searchFields);
        resultParam.put("startRange", startRange);
        resultParam.put("maxRows", maxRows);
        requestObj.put("service", JOB_MANAGEMENT_JSON_SERVICE);
        requestObj.put("method", METHOD_GET_TASK_IDENTITIES);
        requestObj.put("id", "1");
        requestObj.put("params", resultParam);
        Log.d("ServerTasksAPI", "GetMyTasks - requestObj - " + requestObj.toString());
        String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
        responseObj = new JSONObject(responseStr);
        Log.d("ServerTasksAPI", " GetMyTasks responseObj - " + responseObj.toString());
        JSONObject resultJsonObject = responseObj.getJSONObject("result");
        JSONArray taskIdentitiesJsonArray = resultJsonObject.getJSONArray("taskList");
            System.out.println("taskDetailsJsonArray - " +taskIdentitiesJsonArray);
        long[] taskIdArray = null;
        if(taskIdentitiesJsonArray!=null) {
            taskIdArray = new long[taskIdentitiesJsonArray.length()];
            taskIdList =new ArrayList<Long>();
            for (int i = 0; i < taskIdentitiesJsonArray.length(); i++) {
                taskIdArray[i] = taskIdentitiesJsonArray.getLong(i);
                // The current task is dropped here. For example, a taskList [41, 7, 19] with
                // taskId 7 yields [41, 19].
                if(taskId !=taskIdArray[i])
                 taskIdList.add(taskIdArray[i]);
            }
            System.out.println("taskIdArray - " + taskIdList);
            Log.d("ServerTasksAPI", "getTasksByResource - " + taskIdList);
        }
        taskHistoryDetails =new TaskHistoryDetails();
        taskHistoryDetails.setTaskId(taskIdList);
        // The server's "moreRows" integer is stored through setMaxRows; a result without that key
        // throws and is wrapped like any other failure.
        taskHistoryDetails.setMaxRows(resultJsonObject.getInt("moreRows"));
  }
    catch (JSONException e) {
        e.printStackTrace();
        throw new AndroidRuntimeException(e);
    } catch (Exception ex) {
        ex.printStackTrace();
        throw new AndroidRuntimeException(ex);
    }
    return taskHistoryDetails;
}


    /**
     * Loads all tasks of a resource in two steps: identities with their outstanding flag, then
     * full details. Returns null when the identity list is null or empty. An empty list also
     * deletes every locally stored task. On failure it writes a message into the bundle and
     * rethrows, so bundle must be non-null for that path.
     */
    public ArrayList<Task> getTaskDetailList(long resourceId, Bundle bundle) {
        ArrayList<Task> allTaskDetailList = null;
        List<Long> taskIdList = null;
        ArrayList<Task> allTaskList = null;
        try {
            // This call also replaces taskMap, and getTaskDetails below replaces it again with the
            // detailed tasks.
            allTaskList = getTaskIdentitiesByResource(resourceId);
            if (allTaskList != null) {
                if (allTaskList.size() > 0) {
                    taskIdList = new ArrayList<Long>();
                    for (Task task : allTaskList) {
                        taskIdList.add(task.getTaskId());
                    }
                    allTaskDetailList = getTaskDetails(taskIdList);
                    if (allTaskDetailList.size() > 0) {
                        for (Task task : allTaskDetailList) {
                            // The details request does not ask for the outstanding flag, so it is
                            // copied from the matching identity task. Matching uses Task's
                            // equality through contains and indexOf.
                            if (allTaskList.contains(task)) {
                                task.setOutstandingTask(allTaskList.get(allTaskList.indexOf(task)).getOutstandingTask());
                            }
                        }
                    }
                    Log.d("library", "ServerTaskAPI: allTaskDetailList - " + allTaskDetailList);
                } else {
                    // An empty server list means the resource has no tasks, so the local store is
                    // cleared; the method still returns null.
                    DelegateTaskAPI delegateTaskAPI = DelegateTaskAPI.getInstance();
                    delegateTaskAPI.deleteAllTasks();
                }
            }
        } catch (Exception ex) {
            // The bundle gets a readable message under "EXCEPTION_RESULT_EXTRA" before the
            // exception is rethrown with its cause.
            bundle.putSerializable("EXCEPTION_RESULT_EXTRA","Task service is not available");
            ex.printStackTrace();
            throw new AndroidRuntimeException(ex);
        }
        return allTaskDetailList;
    }
    

    /**
     * Creates a task on the server and returns the result text, or an error code string. Mode 0
     * calls createTask; any other mode calls createTaskAndMarkForDispatch and also sends a target
     * window start. The task needs a commitment type, at least one address, and at least one
     * contact with a non-null info array. Other failures are rethrown as AndroidRuntimeException.
     */
    public String createTask(Task task , int taskCreatonMode) {
        String taskCreateReponse = null;
        // Dates are formatted in the device's default time zone, since no zone is set on this
        // formatter.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String url = taskCreatonMode==0 ? ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE_CREATETASK
        : ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE_CREATETASK_DISPATH;
        JSONObject requestObject = new JSONObject();
        JSONObject addressObject = new JSONObject();
        JSONObject contactObject =new JSONObject();
        JSONArray infoArray =new JSONArray();
        JSONArray addressArray =new JSONArray();
        JSONArray metaInfoArray =new JSONArray();
        JSONObject capabilitiesObj = new JSONObject();
        JSONArray contactArray = new JSONArray();
        JSONObject paramsObject =new JSONObject();
        JSONObject taskObject =new JSONObject();
        JSONObject assetObj =new JSONObject();
        try {
            taskObject.put("orgUnitId", task.getOrgUnitId());
            taskObject.put("commitmentType", task.getCommitmentType());
            // Any commitment type other than "A" (compared case-insensitively) sends only
            // commitmentDateTime. Type "A" sends the arrival window and reuses the latest arrival
            // as the commitment time.
            if(!task.getCommitmentType().equalsIgnoreCase("A"))
                 taskObject.put("commitmentDateTime", simpleDateFormat.format(task.getCommitmentDateTime()));
            else {
                taskObject.put("earliestArrivalDateTime", simpleDateFormat.format(task.getEarliestArrivalDateTime()));
                taskObject.put("latestArrivalDateTime", simpleDateFormat.format(task.getLatestArrivalDateTime()));
                taskObject.put("commitmentDateTime", simpleDateFormat.format(task.getLatestArrivalDateTime()));
            }
            taskObject.put("sourceSystem", "WMField");
            taskObject.put("timezoneId", task.getTimezoneId());
            taskObject.put("title", task.getTitle());
            taskObject.put("notes", task.getNotes());
            taskObject.put("duration", task.getDuration());
            taskObject.put("importance", task.getImportance());
            taskObject.put("taskType", task.getTaskType());
            taskObject.put("resourceId", task.getResourceId());
            taskObject.put("customerReference", task.getCustomerReference());
            taskObject.put("timezoneName", task.getTimezoneName());
               if(task.getWorkOrderReference() != null)
                   taskObject.put("workOrderReference", task.getWorkOrderReference());
            // Asset fields are always collected when an asset exists, but the asset object is
            // attached only when its serial number is non-empty. For example, serial "" leaves the
            // asset out of the request.
            if(task.getMetaInfo() != null && task.getMetaInfo().getAsset() != null){
                assetObj.put("name", task.getMetaInfo().getAsset().getName());
                assetObj.put("serialNumber", task.getMetaInfo().getAsset().getSerialNumber());
                assetObj.put("make", task.getMetaInfo().getAsset().getMake());
                assetObj.put("model", task.getMetaInfo().getAsset().getModel());
                if(task.getMetaInfo().getAsset().getSerialNumber()!=null&&task.getMetaInfo().getAsset().getSerialNumber().length()>0){
                    taskObject.put("asset", assetObj);
                }
            }

            // Each capability name is copied into the "names" array; a task with capabilities
            // needs a non-null names array.
            if(task.getCapabilities() !=null) {
                String[] names = task.getCapabilities().getNames();
                JSONArray capabilitesNameJSONArray =new JSONArray();
                for(String name : names
                        ){
                    capabilitesNameJSONArray.put(name);
                }
                System.out.println("capabilitesNameJSONArray - " +capabilitesNameJSONArray);
                capabilitiesObj.put("names", capabilitesNameJSONArray);
                taskObject.put("capabilities", capabilitiesObj);
            }

            // Only the first address is sent, always with addressType "Work" and the task's
            // geofence radius.
            addressObject.put("streetAddress", task.getAddresses()[0].getStreetAddress());
            addressObject.put("city", task.getAddresses()[0].getCity());
            addressObject.put("code", task.getAddresses()[0].getCode());
            addressObject.put("county", task.getAddresses()[0].getCounty());
            addressObject.put("country", task.getAddresses()[0].getCountry());
            addressObject.put("state", task.getAddresses()[0].getState());
            addressObject.put("countryCode", task.getAddresses()[0].getCountryCode());
            addressObject.put("locationLat", task.getAddresses()[0].getLocationLat());
            addressObject.put("locationLong",task.getAddresses()[0].getLocationLong());
            addressObject.put("addressType", "Work");
            addressObject.put("geofenceRadius",task.getGeofenceRadius());
            addressArray.put(addressObject);
            taskObject.put("address", addressArray);

            // The info array of the first contact must be non-null. Null entries are skipped, so
            // the info array sent can be shorter than this length.
            int length= task.getContacts()[0].getInfo().length;
            System.out.println("infoLength - "+length);
            for (int i=0;i<length;i++){
                JSONObject infoObj =new JSONObject();
                if(task.getContacts()[0].getInfo()[i] != null ) {
                    infoObj.put("type", task.getContacts()[0].getInfo()[i].getType());
                    infoObj.put("details", task.getContacts()[0].getInfo()[i].getDetails());
                    infoArray.put(infoObj);
                }
            }
            System.out.println("infoArray - "+infoArray);
            // The contact block is sent only if it has at least one info entry or a non-empty
            // name. For example, no info and an empty name omit "contact" entirely.
            if(infoArray.length()>0 || ((task.getContacts()[0].getName() !=null) && (task.getContacts()[0].getName().length()>0)))  {
                contactObject.put("info",infoArray);
                if((task.getContacts()[0].getName() !=null) && (task.getContacts()[0].getName().length()>0))
                    contactObject.put("name",task.getContacts()[0].getName());
                contactArray.put(contactObject);
                taskObject.put("contact", contactArray);
            }
            requestObject.put("service", JOB_MANAGEMENT_JSON_SERVICE);
            if(taskCreatonMode==0)
                requestObject.put("method", METHOD_CREATE_TASK);
            else{
                requestObject.put("method", METHOD_CREATETASK_DISPATCH);
                // The dispatch call also gets today's start as minutes since the epoch, computed
                // by getTodayEpoachMinutes.
                paramsObject.put("targetWindowStartTime",getTodayEpoachMinutes());
            }
            paramsObject.put("task",taskObject);
            requestObject.put("id", "1");
            requestObject.put("params",paramsObject);
            Log.d("ServerTasksAPI", "createTask - requestObj - " + requestObject.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            Log.d("ServerTasksAPI", " createTask responseStr - " + responseStr);
            // A response containing this marker is treated as an error whose code is returned as
            // the result string instead of being thrown. Otherwise "result" is returned, or the
            // code inside "error" is thrown. In both error paths the error member is read as text
            // and parsed again as an object to reach its "code".
            if(!responseStr.contains("TRMB_JOBMGT")) {
                JSONObject responseObj = new JSONObject(responseStr);
                Log.d("ServerTasksAPI", " createTask responseObj - " + responseObj.toString());
                if(responseObj.has("result")) {
                    taskCreateReponse = responseObj.getString("result");
                }else if(responseObj.has("error")){
                    String errorCode =responseObj.getString("error");
                    JSONObject errorData= new JSONObject(errorCode);
                    errorCode = errorData.getString("code");
                    // This is thrown inside the try, so the catch below wraps it once more; the
                    // caller receives an AndroidRuntimeException whose cause carries the code as
                    // its message.
                    throw new AndroidRuntimeException(errorCode);
                }
                Log.d("ServerTasksAPI", "createTask - " + taskCreateReponse );
            } else {
                JSONObject responseObj = new JSONObject(responseStr);
                Log.d("ServerTasksAPI", " createTask responseObj - " + responseObj.toString());
                String errorCode =responseObj.getString("error");
                Log.d("ServerTasksAPI", "createTask - " + errorCode );
                JSONObject errorData= new JSONObject(errorCode);
                taskCreateReponse = errorData.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        }
        return taskCreateReponse;
    }

    /**
     * Device-local hour of the day, 0 to 23.
     */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
    /**
     * Returns a bound of the noon-to-noon window that contains the current local time. day 1 gives
     * its start, and any other value gives its end.
     */
    public static Date getNightshiftDay(int day) {
        Calendar shiftStartCal=null , shiftEndCal=null;
        // At noon or later the window runs from today noon to tomorrow noon. Before noon it runs
        // from yesterday noon to today noon. For example, 09:00 falls in the window that ends at
        // today's noon, and exactly 12:00 starts a new one.
        if(getCurrentHour() >= 12) {
            shiftStartCal = Calendar.getInstance();
            shiftStartCal.set(Calendar.HOUR_OF_DAY,12);
            shiftStartCal.set(Calendar.MINUTE, 0);
            shiftStartCal.set(Calendar.SECOND, 0);
            shiftStartCal.set(Calendar.MILLISECOND, 0);
            shiftEndCal = Calendar.getInstance();
            shiftEndCal.add(Calendar.DATE,1);
            shiftEndCal.set(Calendar.HOUR_OF_DAY,12);
            shiftEndCal.set(Calendar.MINUTE,0);
            shiftEndCal.set(Calendar.SECOND,0);
            shiftEndCal.set(Calendar.MILLISECOND, 0);
        } else {
            shiftEndCal = Calendar.getInstance();
            shiftEndCal.set(Calendar.HOUR_OF_DAY,12);
            shiftEndCal.set(Calendar.MINUTE,0);
            shiftEndCal.set(Calendar.SECOND,0);
            shiftEndCal.set(Calendar.MILLISECOND, 0);
            shiftStartCal = Calendar.getInstance();
            shiftStartCal.add(Calendar.DATE,-1);
            shiftStartCal.set(Calendar.HOUR_OF_DAY,12);
            shiftStartCal.set(Calendar.MINUTE,0);
            shiftStartCal.set(Calendar.SECOND,0);
            shiftStartCal.set(Calendar.MILLISECOND, 0);
        }
        if(day == 1)
            return shiftStartCal.getTime();
        else
            return shiftEndCal.getTime();
    }
    /**
     * Returns the start of the current working day as whole minutes since the epoch: local
     * midnight, or the start of the noon-to-noon window when night-shift working applies.
     */
    public long getTodayEpoachMinutes(){
        SharedPreferences sharedPreferences =  new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        // Night-shift mode needs both the support preference equal to "Y" (any case) and the
        // "workingOverMidnight" flag saved by getWorkingHoursForADay. A missing support preference
        // means false.
        Boolean isWorkingOnNightShift = sharedPreferences.getString("support_for_working_over_midnight", null)!=null && sharedPreferences.getString("support_for_working_over_midnight", null).equalsIgnoreCase("Y")? sharedPreferences.getBoolean("workingOverMidnight",false): false;
        Calendar cal = Calendar.getInstance();
        if(isWorkingOnNightShift)
          return (getNightshiftDay(1).getTime())/(1000*60);
        else {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Integer division truncates to whole minutes. For example, a midnight of
            // 1,700,000,000,000 ms gives 28,333,333 minutes.
            return (cal.getTimeInMillis()) / (1000 * 60);
        }
    }

    /**
     * Asks for the resource's tasks, including tasks closed today, working and scheduled tasks,
     * and outstanding ones. The result array is converted through GsonTask into Task objects. Any
     * failure is rethrown with its cause; a null Gson list leaves the return value null.
     */
    public ArrayList<Task> getTaskIdentitiesByResource(long resourceId) {
        ArrayList<Task> taskList = null;
        List<GsonTask> gsonTaskList =null;
        String url = ServiceHelper.getHostName("json") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_MyTasks;
        JSONObject requestObj = new JSONObject();
        JSONObject resultParam = new JSONObject();
        SharedPreferences sharedPreferences =  new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        try {
            resultParam.put("resourceId", resourceId);
            resultParam.put("includeClosedTasksToday", true);
            resultParam.put("includeWorkingAndScheduledTasks", true);
            resultParam.put("includeOutstandingTasks", true);
            // womCheckNeeded is sent only when night-shift support is switched on with "Y";
            // otherwise the member is absent.
            if(sharedPreferences.getString("support_for_working_over_midnight", null)!=null && sharedPreferences.getString("support_for_working_over_midnight", null)!=null && sharedPreferences.getString("support_for_working_over_midnight", null).equalsIgnoreCase("Y"))
            resultParam.put("womCheckNeeded", true);
            requestObj.put("service", RESOURCE_MANAGEMENT_JSON_SERVICE);
            requestObj.put("method", METHOD_GET_TASKS);
            requestObj.put("id", "1");
            requestObj.put("params", resultParam);
            Log.d("ServerTasksAPI", "GetMyTasks - requestObj - " + requestObj.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
            JSONObject responseObj = new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " GetMyTasks responseObj - " + responseObj.toString());
            JSONArray taskDetailJsonArray = responseObj.getJSONArray("result");
            Gson gson = new Gson();
            // The result array is written back to text so Gson can read it through a lenient
            // JsonReader, which accepts JSON that a strict reader rejects.
            JsonReader taskListReader = new JsonReader(new StringReader(taskDetailJsonArray.toString()));
            taskListReader.setLenient(true);
            gsonTaskList = gson.fromJson(taskListReader, new TypeToken<List<GsonTask>>() {
            }.getType());
            Log.d("ServerTasksAPI", "getTasksByResource - " + gsonTaskList.toString());

        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        }
        if (gsonTaskList != null) {
            // Conversion here also replaces taskMap with only these tasks.
            taskList = deserializeGSONTaskToTask(gsonTaskList);
        }
        return taskList;
    }


    /**
     * Fetches the listed properties for the given task ids and converts them to Task objects,
     * rebuilding taskMap. Unlike most requests here, the body has no "id" member. The id list must
     * be non-null.
     */
    public ArrayList<Task> getTaskDetails(List<Long> taskIdList) {
        ArrayList<Task> taskList = null;
        List<GsonTask> gsonTaskList =null;
        String url = ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE_TASKDETAILS;
        JSONObject requestObj = new JSONObject();
        JSONArray taskIdJSONArray = new JSONArray();
        JSONArray properties = new JSONArray();
        JSONObject resultParam = new JSONObject();
        try {
            for (Long taskId : taskIdList
                    ) {
                taskIdJSONArray.put(taskId);
            }
            // The server is asked only for the properties named here, so data not listed, such as
            // the outstanding flag, is absent from the converted tasks.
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
            properties.put("latestProgressionDateTime");
            properties.put("historicalSiteInfo");
            properties.put("servicerestoredatetime");
            properties.put("asset");
            properties.put("secondaryCommitmentDateTime");
            properties.put("workOrderReference");
            properties.put("estimatedarrivaltime");
            properties.put("templateIdArray");
            properties.put("formDataWithoutTemplateInfo");
            properties.put("accessTimeRestrictions");
            properties.put("liveTaskHours");
            properties.put("scheduledfinishdatetime");
            properties.put("adjustedduration");
            properties.put("liveFormDataDetails");
            resultParam.put("taskIds", taskIdJSONArray);
            resultParam.put("properties", properties);
            requestObj.put("service", JOB_MANAGEMENT_JSON_SERVICE);
            requestObj.put("method", METHOD_TASKDETAILS);
            requestObj.put("params", resultParam);
            String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
            JSONObject responseObj = new JSONObject(responseStr);
            JSONArray taskDetailJsonArray = responseObj.getJSONArray("result");
            Gson gson = new Gson();
            JsonReader taskListReader = new JsonReader(new StringReader(taskDetailJsonArray.toString()));
            taskListReader.setLenient(true);
            gsonTaskList = gson.fromJson(taskListReader, new TypeToken<List<GsonTask>>() {}.getType());
            Log.d("ServerTasksAPI", "getTaskDetails - " + gsonTaskList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException with the message "No value for result", which org.json raises when
            // the reply has no "result" member, is rethrown with only that message. Other JSON
            // failures keep their cause.
            if (e.getMessage().equalsIgnoreCase("No value for result")) {
                throw new AndroidRuntimeException(e.getMessage());
            }else {
                throw new AndroidRuntimeException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage().equalsIgnoreCase("No value for result")) {
                throw new AndroidRuntimeException(e);
            }else {
                throw new AndroidRuntimeException(e);
            }
        }
        // Conversion runs outside the try, so its exceptions, such as a non-numeric resource id in
        // historical site info, reach the caller unwrapped.
        if (gsonTaskList != null) {
            taskList = deserializeGSONTaskToTask(gsonTaskList);
        }
        return taskList;
    }




    public String progressTask(int resourceId, long taskId, String reason, String notes, String status) {
        String statusString = "";
        String tasksString = "{\"taskId\":" + taskId + ",\"resourceId\":" + resourceId + ",\"notes\":\"" + notes + "\",\"taskStatus\":\"" + reason + "\"}";
        Log.d("ServerTaskAPI", "ProgressTask - requestBody - " + tasksString);
        Log.d("ServerTaskAPI", "Progress Task Response - " + "");
        return statusString;
    }

    /**
     * Copies each GsonTask into a new Task, fills its MetaInfo, turns UTC-second timestamps into
     * Dates, and picks one source of task hours. Every task is added to the returned list and to a
     * fresh taskMap. Two tasks with the same id both stay in the list, but only the later one
     * remains in the map.
     */
    private ArrayList<Task> deserializeGSONTaskToTask(List<GsonTask> gsonTaskList) {
        ArrayList<Task> taskList = new ArrayList<Task>();
        // A new map on each call drops the tasks of any earlier conversion.
        taskMap = new HashMap<Long, Task>();
        for (GsonTask gsonTask : gsonTaskList
                ) {
            Task task = new Task();
            task.setTitle(gsonTask.getTitle());
            // The boolean outstanding flag is stored as 1 or 0.
            task.setOutstandingTask(gsonTask.getOutstandingTask()?1:0);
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
            task.setAdjustedDuration(gsonTask.getAdjustedDuration());
            task.setOrgUnitId(gsonTask.getOrgUnitId());
            task.setResourceDisplayName(gsonTask.getResourceDisplayName());
            task.setNotes(gsonTask.getNotes());
            task.setTimezoneId(gsonTask.getTimezoneId());
            task.setTimezoneName(gsonTask.getTimezoneName());
            task.setImportance(gsonTask.getImportance());
                // Every converted task gets a non-null MetaInfo; access time restrictions are set
                // only when the array is non-empty.
                MetaInfo metaInfo = new MetaInfo();
                metaInfo.setAsset(gsonTask.getAsset());
                metaInfo.setTemplateDetails(gsonTask.getTemplateDetails());
                metaInfo.setFormDataDetails(gsonTask.getFormDataDetails());
                metaInfo.setTemplateIdArray(gsonTask.getTemplateIdArray());
                metaInfo.setFormDataWithoutTemplateInfo(gsonTask.getFormDataWithoutTemplateInfo());
                metaInfo.setLiveFormDataDetails(gsonTask.getLiveFormDataDetails());
            if(gsonTask.getAccessTimeRestrictions()!=null && gsonTask.getAccessTimeRestrictions().length>0){
                metaInfo.setAccessTimeRestrictions(gsonTask.getAccessTimeRestrictions());
            }
                task.setMetaInfo(metaInfo);
            if (gsonTask.getScheduledDateTime() != null) {
                // Timestamps arrive as seconds, and 1000L keeps the multiplication in long
                // arithmetic when converting them to milliseconds.
                long millis = 1000L * gsonTask.getScheduledDateTime().getUtc();
                task.setScheduledDateTime(new Date(millis));
            }
            if (gsonTask.getEarliestArrivalDateTime() != null) {
                long millis = 1000L * gsonTask.getEarliestArrivalDateTime().getUtc();
                task.setEarliestArrivalDateTime(new Date(millis));
            }
            if (gsonTask.getLatestArrivalDateTime() != null) {
                long millis = 1000L * gsonTask.getLatestArrivalDateTime().getUtc();
                task.setLatestArrivalDateTime(new Date(millis));
            }
            if (gsonTask.getEstimatedArrivalTime() != null) {
                long millis = 1000L * gsonTask.getEstimatedArrivalTime().getUtc();
                task.setEstimatedArrivalTime(new Date(millis));
            }
            if (gsonTask.getCommitmentDateTime() != null) {
                long millis = 1000L * gsonTask.getCommitmentDateTime().getUtc();
                task.setCommitmentDateTime(new Date(millis));
            }
            if (gsonTask.getRecordedStartDateTime() != null) {
                long millis = 1000L * gsonTask.getRecordedStartDateTime().getUtc();
                task.setRecordedStartDateTime(new Date(millis));
            }
            if (gsonTask.getLatestProgressionDateTime() != null) {
                long millis = 1000L * gsonTask.getLatestProgressionDateTime().getUtc();
                task.setLatestProgressionDateTime(new Date(millis));
            }
            // Historical hours are used only outside work-order mode and only for tasks whose
            // status is COM or INC. They come from the HRS time types of historicalSiteInfo
            // records whose resource id matches the task's resource.
            if (!isWorkOrderTaskHours && (gsonTask.getTaskStatus().equalsIgnoreCase("COM") || gsonTask.getTaskStatus().equalsIgnoreCase("INC")) && gsonTask.getHistoricalSiteInfo()!=null && gsonTask.getHistoricalSiteInfo().length>0) {
                List<TaskHours> taskHoursList=new ArrayList<TaskHours>();
                    taskHoursList.clear();
                for(HistoricalSiteInfo historicalSiteInfo : gsonTask.getHistoricalSiteInfo()){
                    // The record's resource id is text parsed as a long; non-numeric text throws
                    // NumberFormatException.
                    if(task.getResourceId() ==  Long.parseLong(historicalSiteInfo.getResourceId())){
                        for (TaskTimeType taskTimeType : historicalSiteInfo.getTaskTimeTypes()) {
                            if (taskTimeType.getTimeType().equalsIgnoreCase("HRS") ) {
                                TaskHours taskHours = new TaskHours();
                                Date date = new Date(1000L * taskTimeType.getStartDateTime().getUtc());
                                // Start and end are stored as minutes since the epoch, end being
                                // start plus the duration in minutes. For example, a start of
                                // 1,700,000,000 s and duration 90 give start 28,333,333 and end
                                // 28,333,423.
                                taskHours.setStartTime(date.getTime() / (1000 * 60));
                                taskHours.setEndDTime(((date.getTime() + taskTimeType.getDuration() * 60 * 1000)) / (1000 * 60));
                                taskHours.setTypeName(taskTimeType.getTypeName());
                                taskHours.setWoApprovalId(taskTimeType.getWoApprovalId());
                                // Hours loaded from the server are marked as already synced.
                                taskHours.setSyncStatus(1);
                                taskHoursList.add(taskHours);
                            }
                        }
                    }
                }
                // The list is never null here; the task's hours are replaced only when at least
                // one HRS entry matched.
                if (taskHoursList != null && taskHoursList.size() > 0) {
                    task.setTaskHours(taskHoursList.toArray(new TaskHours[taskHoursList.size()]));
                }
            }
            // Live hours are used in work-order mode or for any status other than COM and INC.
            // Only HRS entries are kept, and the optional timestamps are copied when present.
            if ((isWorkOrderTaskHours || !(gsonTask.getTaskStatus().equalsIgnoreCase("COM") || gsonTask.getTaskStatus().equalsIgnoreCase("INC")))&&gsonTask.getLiveTaskHours()!=null &&gsonTask.getLiveTaskHours().length>0) {
                List<TaskHours> taskHoursList=new ArrayList<TaskHours>();
                for (TaskTimeType taskTimeType : gsonTask.getLiveTaskHours()) {
                    if (taskTimeType.getTimeType().equalsIgnoreCase("HRS") ) {
                        TaskHours taskHours = new TaskHours();
                        Date date = new Date(1000L * taskTimeType.getStartDateTime().getUtc());
                        taskHours.setStartTime(date.getTime() / (1000 * 60));
                        taskHours.setEndDTime(((date.getTime() + taskTimeType.getDuration() * 60 * 1000)) / (1000 * 60));
                        taskHours.setTypeName(taskTimeType.getTypeName());
                        // Update and creation times stay in UTC seconds, unlike the start and end
                        // minutes.
                        if(taskTimeType.getLastUpdatedDateTime()!=null){
                            taskHours.setUpdateTime(taskTimeType.getLastUpdatedDateTime().getUtc());
                        }
                        if(taskTimeType.getCreationDateTime()!=null){
                            taskHours.setCreationTime(taskTimeType.getCreationDateTime().getUtc());
                        }
                        if(taskTimeType.getLocalStartDateTime()!=null){
                            taskHours.setLocalStartDateTime(taskTimeType.getLocalStartDateTime());
                        }
                        taskHours.setSyncStatus(1);
                        taskHours.setWoApprovalId(taskTimeType.getWoApprovalId());
                        taskHoursList.add(taskHours);
                    }
                }
                // The two block conditions exclude each other, so this list never replaces the
                // historical one set above.
                if (taskHoursList != null && taskHoursList.size() > 0) {
                    task.setTaskHours(taskHoursList.toArray(new TaskHours[taskHoursList.size()]));
                }
            }
            // These fields are copied unconditionally, so null values from the server become null
            // on the task.
            task.setCustomerReference(gsonTask.getCustomerReference());
            task.setCustomField(gsonTask.getCustomField());
            task.setCapabilities(gsonTask.getCapabilities());
            task.setHistoricalSiteInfo(gsonTask.getHistoricalSiteInfo());
            if (gsonTask.getServiceRestoreDateTime() != null) {
                long millis = 1000L * gsonTask.getServiceRestoreDateTime().getUtc();
                task.setServiceRestoreDateTime(new Date(millis));
            }
            if (gsonTask.getSecondaryCommitmentDateTime() != null) {
                long millis = 1000L * gsonTask.getSecondaryCommitmentDateTime().getUtc();
                task.setSecondaryCommitmentDateTime(new Date(millis));
            }
            if (gsonTask.getScheduledFinishDateTime() != null) {
                long millis = 1000L * gsonTask.getScheduledFinishDateTime().getUtc();
                task.setScheduledFinishDateTime(new Date(millis));
            }
            // The work-order reference is copied only when present, leaving the Task's own value
            // otherwise.
            if(gsonTask.getWorkOrderReference() != null){
                task.setWorkOrderReference(gsonTask.getWorkOrderReference());
            }
            taskList.add(task);
            taskMap.put(task.getTaskId(),task);
        }
        return taskList;
    }




    /**
     * Sends one task progression to the endpoint named by taskProgression.getMethod() and returns
     * the server's status. The close methods also attach the stored task's hours, a service
     * restore time and linked form ids. Any failure is reported through ServerAuthAPI.logMessage
     * and rethrown as TaskProgressionStatusErrorCodeException, carrying the server's error code
     * when one can be found.
     */
    public boolean sendTaskProgression(TaskProgression taskProgression) throws TaskProgressionStatusErrorCodeException {
        boolean status=false;
        Task task =null;
        String method =taskProgression.getMethod();
        long resourceId = taskProgression.getResourceId();
        long taskId = taskProgression.getTaskId();
        String notes = taskProgression.getNotes();
        List<CompletionTimeDetails> completionTimeDetails =taskProgression.getCompletionTimeDetailsList();
        long progressionTimeInEpochSeconds =taskProgression.getProgressionTime();
        int reasonId = taskProgression.getReasonId();
        JSONObject requestObject = new JSONObject();
        JSONObject paramsObject =new JSONObject();
        JSONObject completiotTimeObject1 = new JSONObject();
        JSONObject completiotTimeObject2 = new JSONObject();
        JSONArray completionTimeDetailsJSONArray = new JSONArray();
        JSONObject formDataDetailsObj =new JSONObject();
        JSONArray formDataInfoArray =new JSONArray();
        JSONArray taskHoursJSONArray =new JSONArray();
        JSONArray customFieldJSONArray =new JSONArray();
        String url= ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE+"/"+ method;
        String responseStr = null;
        JSONObject responseObject = null;
        try
        {
            paramsObject.put("taskId",taskId);
            paramsObject.put("resourceId",resourceId);
            paramsObject.put("notes",notes);
            paramsObject.put("progressionTimeInEpochSeconds",progressionTimeInEpochSeconds);
            // When completion details are given, exactly the first two entries are sent and
            // timezoneId is 0. A list with fewer than two entries throws, and that ends in the
            // progression exception.
            if(completionTimeDetails !=null){
                paramsObject.put("timezoneId",0);
                completiotTimeObject1.put("timeType",completionTimeDetails.get(0).getTimeType());
                completiotTimeObject1.put("startDt",completionTimeDetails.get(0).getStartDt());
                completiotTimeObject2.put("timeType",completionTimeDetails.get(1).getTimeType());
                completiotTimeObject2.put("startDt",completionTimeDetails.get(1).getStartDt());
                completionTimeDetailsJSONArray.put(completiotTimeObject1);
                completionTimeDetailsJSONArray.put(completiotTimeObject2);
                paramsObject.put("completionTimeDetails",completionTimeDetailsJSONArray);
            }
            // A reason id of 0 means none, so incompleteReasonId is left out.
            if(reasonId !=0)
                paramsObject.put("incompleteReasonId",reasonId);
            if(taskProgression.getCustomField() !=null) {
                for (CustomField customField : taskProgression.getCustomField()) {
                    JSONObject fieldObj =new JSONObject();
                    if (customField != null) {
                        System.out.println("task progression customField - " + customField);
                        // A custom field id of 0 is left out, so only the label and value are
                        // sent; null entries are skipped.
                        if(customField.getId() !=0)
                          fieldObj.put("id",customField.getId());
                        fieldObj.put("label",customField.getLabel());
                        fieldObj.put("value",customField.getValue());
                        customFieldJSONArray.put(fieldObj);
                    }
                }
                paramsObject.put("customField",customFieldJSONArray);
            }

            // The method name is matched exactly and is case-sensitive.
            if (method.equals("closeTaskComplete") || method.equals("closeTaskIncomplete")) {
                // Hours and form links come from the locally stored copy of the task, not from the
                // progression. If no stored task is found, neither taskHours nor formDataDetails
                // is sent.
                task = new TaskContentProviderHelper().getTask(taskId);
                if (task != null) {
                    TaskHours[] taskHours = task.getTaskHours();
                    if (taskHours != null && taskHours.length > 0) {
                        for (TaskHours taskHours1 : taskHours
                                ) {
                            JSONObject taskHoursObject =new JSONObject();
                            if (taskHours1 != null) {
                                System.out.println("task progression taskHours - " + taskHours1);
                                taskHoursObject.put("startInMins",taskHours1.getStartTime());
                                taskHoursObject.put("endInMins",taskHours1.getEndDTime());
                                taskHoursObject.put("typeName",taskHours1.getTypeName());
                                // Optional values are sent only when positive or present, so zero
                                // timestamps and a null local start are left out.
                                if(taskHours1.getUpdateTime()>0){taskHoursObject.put("lastUpdatedTimeInSeconds",taskHours1.getUpdateTime());}
                                if(taskHours1.getCreationTime()>0){taskHoursObject.put("creationTimeInSeconds",taskHours1.getCreationTime());}
                                if(taskHours1.getLocalStartDateTime()!=null){taskHoursObject.put("localStartDateTime",taskHours1.getLocalStartDateTime());}
                                taskHoursJSONArray.put(taskHoursObject);
                            }
                        }
                        paramsObject.put("taskHours",taskHoursJSONArray);
                    }
                }
                // A service restore time of 0 or less is not sent.
                if(taskProgression.getServiceRestoreTime()>0){
                    paramsObject.put("serviceRestoreTimeInEpochSeconds",taskProgression.getServiceRestoreTime());
                }
                if (task != null && task.getMetaInfo().getTemplateIdArray() != null) {
                    List<TemplateDataInfo> templateDataInfoList = DelegateTemplateAPI.getInstance().getTemplateDataByTemplateIdArrayAndTaskId(task.getMetaInfo().getTemplateIdArray(),task.getTaskId());
                    if(templateDataInfoList != null && templateDataInfoList.size() >0){
                        // forms are sent ordered by their template label
                        Map<String, TemplateDataInfo> treeMap= new TreeMap<String, TemplateDataInfo>();
                        for(TemplateDataInfo templateDataInfo : templateDataInfoList){
                            JSONObject templateDataJsonObject = new JSONObject(templateDataInfo.getTemplateData());
                            // Keys are template labels, so two forms with the same label keep only
                            // the later one. For example, labels "Safety" then "Arrival" are sent
                            // as Arrival, Safety.
                            treeMap.put(templateDataJsonObject.getString("templateLabel"),templateDataInfo);
                        }
                       for (Map.Entry<String, TemplateDataInfo> entry : treeMap.entrySet()) {
                            JSONObject formDataObject =new JSONObject();
                            formDataObject.put("formDataId",entry.getValue().getUuid());
                            formDataInfoArray.put(formDataObject);
                        }
                        formDataDetailsObj.put("formDataInfo",formDataInfoArray);
                        paramsObject.put("formDataDetails",formDataDetailsObj);
                    }
                }
            }
            // timeRemaining is added only for incomplete closure; the rejection reason only for
            // rejectTask when the progression's MetaInfo has one.
            if(method.equals("closeTaskIncomplete"))
                paramsObject.put("timeRemaining",taskProgression.getTimeRemaining());
            if(taskProgression.getSlaReason()!=null)
                paramsObject.put("missedSLAReason",taskProgression.getSlaReason());
            if(method.equals("rejectTask")) {
                if(taskProgression.getMetaInfo()!=null&&taskProgression.getMetaInfo().getTaskRejectReason()!=null)
                    paramsObject.put("rejectionReason", taskProgression.getMetaInfo().getTaskRejectReason());
            }
            requestObject.put("service", JOB_MANAGEMENT_JSON_SERVICE);
            requestObject.put("method", method);
            requestObject.put("id", "1");
            requestObject.put("params",paramsObject);
            Log.d("ServerTasksAPI",method+ "- requestObj - " + requestObject.toString());
            responseStr = ServiceHelper.makeServerCall(url,requestObject.toString(),5);
            responseObject =new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " responseObj - " + responseObject.toString());
            // The close methods return an object with a "status" flag, while the other methods
            // return a bare boolean as "result".
            if(method.equals("closeTaskComplete")||method.equals("closeTaskIncomplete"))
                status =responseObject.getJSONObject("result").getBoolean("status");
            else
                status = responseObject.getBoolean("result");
            Log.d("ServerTasksAPI", method + " ,status " + status);
        }catch(Exception ex){
            ex.printStackTrace();
            // A reply with "error" instead of "result" makes the status read above throw and land
            // here. It is treated as a server error only when the raw text contains both "error"
            // and this marker; any other failure takes the second branch.
            if(responseStr!=null && responseStr.contains("error") && responseStr.contains("TRMB")){
                String errorCode =null;
                try {
                    // If the error code cannot be read, errorCode stays null, and the exception is
                    // thrown with a null code after nothing is logged.
                    errorCode =responseObject.getJSONObject("error").getString("code");
                  String errorMessage =  getErrorString(taskProgression, ex, errorCode, requestObject.toString());
                    try {
                        ServerAuthAPI serverAuthAPI = new ServerAuthAPI();
                        serverAuthAPI.logMessage(errorMessage);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                throw new TaskProgressionStatusErrorCodeException(errorCode);
            } else {
                String errorMessage =  getErrorString(taskProgression, ex, null, requestObject.toString());
                try {
                    ServerAuthAPI serverAuthAPI = new ServerAuthAPI();
                    serverAuthAPI.logMessage(errorMessage);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Network, parse or other failures carry the exception's own message instead of a
                // server code.
                throw new TaskProgressionStatusErrorCodeException(ex.getMessage());
            }
        }
        return status;
    }

    /**
     * Builds a multi-line diagnostic report holding the optional server code, the current GMT
     * time, the exception message, the progression method, the request, the task id, device and
     * app details, and the stack trace. The report is returned as a JSON string literal.
     */
    private String getErrorString(TaskProgression taskProgression , Exception ex , String errorcode , String requestStr){
        StringBuilder errorBuilder = new StringBuilder();
        PackageInfo packageInfo = null;
        try{
            packageInfo = ApplicationContextProvider.getContext().getPackageManager().getPackageInfo(ApplicationContextProvider.getContext().getPackageName(), 0);
        }
        catch (Exception e1)
        {
        }
        String appVersion = packageInfo.versionName;
        String androidOSVersion = Build.VERSION.RELEASE;
        String deviceOSVersion = Build.VERSION.SDK;
        String device = Build.DEVICE;
        String model = Build.MODEL;
        // The 'Z' suffix is a literal, which matches because the formatter is set to GMT.
        SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String currentTime = dateFormat.format(new Date());
            if(errorcode !=null){
                errorBuilder.append("Task progression errorcode: ");
                errorBuilder.append(errorcode);
                errorBuilder.append("\n");
            }
        errorBuilder.append("CurrentTime(GMT): ");
        errorBuilder.append(currentTime);
        errorBuilder.append("\n");
        errorBuilder.append("Exception message : ");
        errorBuilder.append(ex.getMessage());
        errorBuilder.append("\n");
        errorBuilder.append("Task progression method : ");
        errorBuilder.append(taskProgression.getMethod());
        errorBuilder.append("\n");
        if(requestStr !=null){
            errorBuilder.append("Task progression request : ");
            errorBuilder.append(requestStr);
            errorBuilder.append("\n");
        }
        errorBuilder.append("TaskId: ");
        errorBuilder.append(taskProgression.getTaskId());
        errorBuilder.append("\n");
        errorBuilder.append("Device: ");
        errorBuilder.append(device);
        errorBuilder.append("\n");
        errorBuilder.append("Model: ");
        errorBuilder.append(model);
        errorBuilder.append("\n");
        errorBuilder.append("Release: ");
        errorBuilder.append(androidOSVersion);
        errorBuilder.append("\n");
        errorBuilder.append("Version: ");
        errorBuilder.append(appVersion);
        errorBuilder.append("\n");
        errorBuilder.append("SDK: ");
        errorBuilder.append(deviceOSVersion);
        errorBuilder.append("\n");
        if(ex !=null ){
            errorBuilder.append("Stack Trace : ");
            String errorStr=null;
            StringWriter writeError = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writeError);
            // The stack trace is printed into a StringWriter so that it can be appended as text.
            ex.printStackTrace(printWriter);
            errorStr = writeError.toString();
            errorBuilder.append(errorStr);
            errorBuilder.append("\n");
            }
        Gson gson =new Gson();
        // Gson turns the plain string into a quoted JSON literal with escapes. For example, a line
        // break becomes \n and a quote becomes \".
        String errormessageJsonStr = gson.toJson(errorBuilder.toString());
        return errormessageJsonStr;
    }

    /**
     * Fetches the incomplete reasons. Returns null when the result array is empty, and a list in
     * server order otherwise. Any failure is rethrown with its cause.
     */
    public ArrayList<IncompleteReasons> getTaskIncompletReasons() {
       ArrayList<IncompleteReasons> incompleteReasonsList =null;
        String url = ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE+"/"+"getTaskIncompleteReasons";
        JSONObject requestObject = new JSONObject();
        JSONArray paramsObject =new JSONArray();
        try
        {
            // The params member is a positional array holding only true; the next three lookups
            // send the same array.
            paramsObject.put(true);
            requestObject.put("service", JOB_MANAGEMENT_JSON_SERVICE);
            requestObject.put("method", "getTaskIncompleteReasons");
            requestObject.put("id", "1");
            requestObject.put("params",paramsObject);
            Log.d("ServerTasksAPI", "getTaskIncompleteReasons- requestObj - " + requestObject.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            JSONObject responseObject = new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " responseObj - " + responseObject.toString());
            JSONArray incompleteReasonJSONArray = responseObject.getJSONArray("result");
            if(incompleteReasonJSONArray == null || incompleteReasonJSONArray.length()<=0){
                return incompleteReasonsList;
            }
            incompleteReasonsList =new ArrayList<IncompleteReasons>();
            for(int i=0;i<incompleteReasonJSONArray.length();i++){
                IncompleteReasons incompleteReasons =new IncompleteReasons();
                incompleteReasons.setId(incompleteReasonJSONArray.getJSONObject(i).getInt("id"));
                incompleteReasons.setReason(incompleteReasonJSONArray.getJSONObject(i).getString("reason"));
                incompleteReasons.setActive(incompleteReasonJSONArray.getJSONObject(i).getBoolean("active"));
                // isDefault is optional here, whereas getTaskSLAReasons requires it.
                if(incompleteReasonJSONArray.getJSONObject(i).has("isDefault"))
                  incompleteReasons.setIsDefault(incompleteReasonJSONArray.getJSONObject(i).getString("isDefault"));
                incompleteReasonsList.add(incompleteReasons);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        }
        return incompleteReasonsList ;
    }

    /**
     * Fetches the missed-SLA reasons into IncompleteReasons objects. Returns null on an empty
     * result. Every entry must carry id, reason, active and isDefault, or the JSONException is
     * rethrown.
     */
    public ArrayList<IncompleteReasons> getTaskSLAReasons() {
        ArrayList<IncompleteReasons> slaReasonsList =null;
        String url = ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE+"/"+"getMissedSLAReasons";
        JSONObject requestObject = new JSONObject();
        JSONArray paramsObject =new JSONArray();
        try
        {
            paramsObject.put(true);
            requestObject.put("service", JOB_MANAGEMENT_JSON_SERVICE);
            requestObject.put("method", "getMissedSLAReasons");
            requestObject.put("id", "1");
            requestObject.put("params",paramsObject);
            Log.d("ServerTasksAPI", "getTaskSLAReasons- requestObj - " + requestObject.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            JSONObject responseObject = new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " responseObj - " + responseObject.toString());
            JSONArray slaReasonJSONArray = responseObject.getJSONArray("result");
            if(slaReasonJSONArray == null || slaReasonJSONArray.length()<=0){
                return slaReasonsList;
            }
            slaReasonsList =new ArrayList<IncompleteReasons>();
            for(int i=0;i<slaReasonJSONArray.length();i++){
                IncompleteReasons slaReasons =new IncompleteReasons();
                slaReasons.setId(slaReasonJSONArray.getJSONObject(i).getInt("id"));
                slaReasons.setReason(slaReasonJSONArray.getJSONObject(i).getString("reason"));
                slaReasons.setActive(slaReasonJSONArray.getJSONObject(i).getBoolean("active"));
                slaReasons.setIsDefault(slaReasonJSONArray.getJSONObject(i).getString("isDefault"));
                slaReasonsList.add(slaReasons);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        }
        return slaReasonsList;
    }

    /**
     * Fetches task types, keeping only each type's name. Returns null when the result array is
     * empty.
     */
    public ArrayList<TaskType> getTaskTypes() {
        ArrayList<TaskType> taskTypeList =null;
        String url = ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE+"/"+"getTaskTypes";
        JSONObject requestObject = new JSONObject();
        JSONArray paramsObject =new JSONArray();
        try
        {
            paramsObject.put(true);
            requestObject.put("service", JOB_MANAGEMENT_JSON_SERVICE);
            requestObject.put("method", "getTaskTypes");
            requestObject.put("id", "1");
            requestObject.put("params",paramsObject);
            Log.d("ServerTasksAPI", "getTaskTypes- requestObj - " + requestObject.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            JSONObject responseObject = new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " responseObj - " + responseObject.toString());
            JSONArray taskTypeJSONArray = responseObject.getJSONArray("result");
            if(taskTypeJSONArray == null || taskTypeJSONArray.length()<=0){
                return taskTypeList;
            }
            taskTypeList =new ArrayList<TaskType>();
            for(int i=0;i<taskTypeJSONArray.length();i++){
                TaskType taskType =new TaskType();
                taskType.setTaskTypeName(taskTypeJSONArray.getJSONObject(i).getString("taskTypeName"));
                taskTypeList.add(taskType);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        }
        return taskTypeList;
    }

    /**
     * Fetches the time zones from the customer configuration service and returns them sorted by
     * TaskTimezone's own ordering. An empty result returns null before sorting.
     */
    public ArrayList<TaskTimezone> getTaskTimeZones() {
        ArrayList<TaskTimezone> taskTimezoneList =null;
        String url = ServiceHelper.getHostName("json") + "/apps/uiservice" + CUSTOMER_CONFIGURATION_SERVICE+"/getTimeZoneInformation";

        JSONObject requestObject = new JSONObject();
        JSONArray paramsObject =new JSONArray();
        try
        {
            paramsObject.put(true);
            requestObject.put("service", CUSTOMER_CONFIGURATION_SERVICE);
            requestObject.put("method", "getTimeZoneInformation");
            requestObject.put("id", "1");
            requestObject.put("params",paramsObject);
            Log.d("ServerTasksAPI", "getTimeZoneInformation- requestObj - " + requestObject.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            JSONObject responseObject = new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " responseObj - " + responseObject.toString());
            JSONArray taskJSONArray = responseObject.getJSONArray("result");
            if(taskJSONArray == null || taskJSONArray.length()<=0){
                return taskTimezoneList;
            }
            taskTimezoneList =new ArrayList<TaskTimezone>();
            for(int i=0;i<taskJSONArray.length();i++){
                TaskTimezone taskTimezone =new TaskTimezone();
                taskTimezone.setStdAbbreviation(taskJSONArray.getJSONObject(i).getString("stdAbbreviation"));
                taskTimezone.setDstAbbreviation(taskJSONArray.getJSONObject(i).getString("dstAbbreviation"));
                taskTimezone.setDisplayName(taskJSONArray.getJSONObject(i).getString("displayName"));
                taskTimezone.setJavaId(taskJSONArray.getJSONObject(i).getString("javaId"));
                taskTimezone.setId(taskJSONArray.getJSONObject(i).getInt("id"));
                taskTimezone.setGmtOffset(taskJSONArray.getJSONObject(i).getInt("gmtOffset"));
                taskTimezoneList.add(taskTimezone);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        }
        // Sorting requires a non-null list, which the early return above guarantees on this path.
        Collections.sort(taskTimezoneList);
        return taskTimezoneList;
    }

    /**
     * Fetches task rejection reasons from the V2 configuration service as TaskTimeSubType objects,
     * each reason mapped to the name. Unlike getTaskTimeZones, an empty result gives an empty list
     * rather than null. Non-empty lists are sorted by TaskTimeSubType's ordering.
     */
    public ArrayList<TaskTimeSubType> getCustomerConfiguration_v2() {
        ArrayList<TaskTimeSubType> taskTimeSubTypeList =null;
        String url = ServiceHelper.getHostName("json") + "/apps/uiservice" + CUSTOMER_CONFIGURATION_SERVICE_V2+"/getTaskRejectionReasons";
        JSONObject requestObject = new JSONObject();
        JSONObject paramsObject =new JSONObject();
        try
        {
            requestObject.put("service", CUSTOMER_CONFIGURATION_SERVICE_V2);
            requestObject.put("method", "getTaskRejectionReasons");
            requestObject.put("id", "1");
            requestObject.put("params",paramsObject);
            Log.d("ServerTasksAPI", "getTaskRejectionReasons- requestObj - " + requestObject.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            JSONObject responseObject = new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " responseObj - " + responseObject.toString());
            JSONArray taskTimeSubTypeJSONArray = responseObject.getJSONObject("result").getJSONArray("taskRejectionReasons");
            if(taskTimeSubTypeJSONArray == null || taskTimeSubTypeJSONArray.length()<=0){
                return new ArrayList<TaskTimeSubType>();
            }
            taskTimeSubTypeList =new ArrayList<TaskTimeSubType>();
            for(int i=0;i<taskTimeSubTypeJSONArray.length();i++){
                TaskTimeSubType taskTimeSubType =new TaskTimeSubType();
                taskTimeSubType.setId(taskTimeSubTypeJSONArray.getJSONObject(i).getInt("id"));
                taskTimeSubType.setIsActive(taskTimeSubTypeJSONArray.getJSONObject(i).getString("isActive"));
                taskTimeSubType.setLastUpdateDateTimeGMT(taskTimeSubTypeJSONArray.getJSONObject(i).getString("lastUpdateDateTimeGMT"));
                taskTimeSubType.setName(taskTimeSubTypeJSONArray.getJSONObject(i).getString("reason"));
                taskTimeSubType.setIsDefault(taskTimeSubTypeJSONArray.getJSONObject(i).getString("isDefault"));
                taskTimeSubTypeList.add(taskTimeSubType);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        }
        if (taskTimeSubTypeList.size() > 0) {
            Collections.sort(taskTimeSubTypeList);
        }
        return taskTimeSubTypeList;
    }
    /**
     * Asks the server for the current UTC time and formats it in GMT as "yyyy-MM-dd HH:mm",
     * dropping the seconds from the output.
     */
    public String getCurrent_UTC_time(){
        String curr_UTC_time=null;
        String url = ServiceHelper.getHostName("json") + "/apps/uiservice" + CUSTOMER_CONFIGURATION_SERVICE_V2+"/getCurrentTime";
        JSONObject requestObject = new JSONObject();
        JSONObject paramsObject =new JSONObject();
        try
        {
            paramsObject.put("timezoneName","UTC");
            requestObject.put("service", CUSTOMER_CONFIGURATION_SERVICE_V2);
            requestObject.put("method", "getCurrentTime");
            requestObject.put("id", "1");
            requestObject.put("params",paramsObject);
            Log.d("ServerTasksAPI", "getCurrent_UTC_time- requestObj - " + requestObject.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            JSONObject responseObject = new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " responseObj - " + responseObject.toString());
            // The utc value is seconds with a fraction and must be parsed as a Double for the
            // cast. Milliseconds are then rounded, for example 12.3456 s gives 12346 ms.
            Double utc_time = (Double) (responseObject.getJSONObject("result").get("utc"));
            double utcMillis = utc_time * 1000.0;
            Date date =new Date(Math.round(utcMillis));
            SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            curr_UTC_time =simpleDateFormat.format(date);
        }catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        }
        return curr_UTC_time;
    }
    /**
     * Fetches task time sub-types, including each entry's taskTimeType, and returns them sorted.
     * An empty result gives an empty list.
     */
    public ArrayList<TaskTimeSubType> getTaskTimeSubTypes() {
        ArrayList<TaskTimeSubType> taskTimeSubTypeList =null;
        String url = ServiceHelper.getHostName("json") + "/apps/uiservice" + CUSTOMER_CONFIGURATION_SERVICE+"/getTaskTimeSubTypes";
        JSONObject requestObject = new JSONObject();
        JSONArray paramsObject =new JSONArray();
        try
        {
            paramsObject.put(true);
            requestObject.put("service", CUSTOMER_CONFIGURATION_SERVICE);
            requestObject.put("method", "getTaskTimeSubTypes");
            requestObject.put("id", "1");
            requestObject.put("params",paramsObject);
            Log.d("ServerTasksAPI", "getTaskTimeSubTypes- requestObj - " + requestObject.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            JSONObject responseObject = new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " responseObj - " + responseObject.toString());
            JSONArray taskTimeSubTypeJSONArray = responseObject.getJSONObject("result").getJSONArray("taskTimeSubTypeArray");
            if(taskTimeSubTypeJSONArray == null || taskTimeSubTypeJSONArray.length()<=0){
                return new ArrayList<TaskTimeSubType>();
            }
            taskTimeSubTypeList =new ArrayList<TaskTimeSubType>();
            for(int i=0;i<taskTimeSubTypeJSONArray.length();i++){
                TaskTimeSubType taskTimeSubType =new TaskTimeSubType();
                taskTimeSubType.setId(taskTimeSubTypeJSONArray.getJSONObject(i).getInt("id"));
                taskTimeSubType.setIsActive(taskTimeSubTypeJSONArray.getJSONObject(i).getString("isActive"));
                taskTimeSubType.setTaskTimeType(taskTimeSubTypeJSONArray.getJSONObject(i).getString("taskTimeType"));
                taskTimeSubType.setLastUpdateDateTimeGMT(taskTimeSubTypeJSONArray.getJSONObject(i).getString("lastUpdateDateTimeGMT"));
                taskTimeSubType.setName(taskTimeSubTypeJSONArray.getJSONObject(i).getString("name"));
                taskTimeSubType.setIsDefault(taskTimeSubTypeJSONArray.getJSONObject(i).getString("isDefault"));
                taskTimeSubTypeList.add(taskTimeSubType);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException(e);
        }
        if (taskTimeSubTypeList.size() > 0) {
            Collections.sort(taskTimeSubTypeList);
        }
        return taskTimeSubTypeList;
    }


    /**
     * Asks whether the signed-in employee works over midnight on the given date and saves the
     * answer under "workingOverMidnight", which getTodayEpoachMinutes reads. Any failure is only
     * printed: the method returns false and leaves the stored flag unchanged.
     */
    public boolean getWorkingHoursForADay(String effectiveDate) {
        boolean workingOverMidnight = false;
        String url = ServiceHelper.getHostName("json") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GETWORKINGHOURSFORDAY;
        JSONObject responseObject = null;
        JSONObject requestObject = new JSONObject();
        JSONObject paramsObject =new JSONObject();
        JSONArray resourceIdsArrayParam =new JSONArray();
        SharedPreferences sharedPreferences =  new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        String employeeDetailsString= sharedPreferences.getString("Employee","");
        Employee employee =new Gson().fromJson(employeeDetailsString,Employee.class);
        try
        {
            paramsObject.put("effectiveDate", effectiveDate);
            // The resource id comes from the employee JSON stored under "Employee" in the obscured
            // preferences.
            resourceIdsArrayParam.put(employee.getResourceId());
            paramsObject.put("resourceIds",resourceIdsArrayParam);
            requestObject.put("service", "/ResourceManagementJSONService");
            requestObject.put("method", "getWorkingHoursForADay");
            requestObject.put("id", "1");
            requestObject.put("params", paramsObject);
            Log.d("ServerTasksAPI", "getWorkingHoursForADay - requestObj - " + requestObject.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            responseObject = new JSONObject(responseStr);
            // Only the first result entry is read, and its value must be a JSON boolean for the
            // cast.
            workingOverMidnight =(boolean)responseObject.getJSONArray("result").getJSONObject(0).get("workingOverMidnight");
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putBoolean("workingOverMidnight",workingOverMidnight);
            // commit writes the preference synchronously before the method returns.
            editor.commit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return workingOverMidnight;
    }

    /**
     * Reverse-geocodes a coordinate into a formatted address string. Returns null without any
     * request when no internet connection is available. Request or parsing failures become
     * ERR_SYSTEM_RETRY.
     */
    public String getLocationUpdate(double latitude, double longitude){
        if(!ServiceHelper.isInternetConnectionAvailable())
            return null;
        String jsonStr = null;

        String url = ServiceHelper.getHostName("json") + URL_LOCATION_SERVICE;
        String method= "reverseGeocode";
        // The SOAP body is built by concatenation, so coordinates appear as Java's default double
        // text, such as 51.5 or -0.12, inside a JSON fragment in the specification element.
        String reuestXML= "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                " <soap:Body>" +
                " <reverseGeocode xmlns=\"http://ns.example/apps/gismap/jws/GisWebService.jws\">" +
                " <specification> {\"target\":{\"latitude\":" + latitude + ",\"longitude\":" + longitude + "}}" +
                " </specification>" +
                " </reverseGeocode>" +
                " </soap:Body>" +
                " </soap:Envelope>";
        try {
            Log.d("ServerTimesheetApi", "getLocationUpdate - requestObj - " + reuestXML);
            String responseStr = ServiceHelper.makeServerCall(url, reuestXML, 6 ,method);
            Log.d("library","responseStr=============>>>>>>>>>>"+ responseStr);
            jsonStr = getAddressFromXML(responseStr);
        } catch (Exception ex){
            ex.printStackTrace();
            throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
        }
        return jsonStr;
    }
    /**
     * Pulls the JSON text out of the reverseGeocodeReturn element of a SOAP reply and formats its
     * address through the AddressFormatter chosen for the reply's country code. It throws
     * JSONException when a required address key is missing.
     */
    public static String getAddressFromXML(String str) throws JSONException {
        // Only &quot; is unescaped, which is enough for the embedded JSON to parse.
        str = str.replace("&quot;","\"");
        // The split needs the opening tag exactly as written, attribute included. A reply without
        // it leaves a one-element array, and reading index 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] addStr = str.split("<reverseGeocodeReturn xsi:type=\"xsd:string\">");

        addStr = addStr[1].split("</reverseGeocodeReturn>");
        String jsonSTr = addStr[0];
        JSONObject json = new JSONObject(jsonSTr);
        // Fields are lower-cased first so that ServiceHelper.capitalizeFirstLetters works from
        // lower-case text; the postal code stays lower-cased and the country code is kept as
        // received.
        String city = json.getJSONObject("address").getString("city").toLowerCase();
        String streetAddress = json.getJSONObject("address").getString("street").toLowerCase();
        String countyName = json.getJSONObject("address").getString("region1").toLowerCase();
        String provinceName = json.getJSONObject("address").getString("region2").toLowerCase();
        String postCode = json.getJSONObject("address").getString("postalCode").toLowerCase();
        String code =  json.getJSONObject("address").getString("countryCode");
        Context context = ApplicationContextProvider.getContext();
        Address address = new Address();
        AddressFormatter addressFormatter = AddressFormatter.getInstance(code);
        address.setStreetAddress(ServiceHelper.capitalizeFirstLetters(streetAddress));
        address.setCity(ServiceHelper.capitalizeFirstLetters(city));
        // region2 is stored as the county and region1 as the state, and the country field receives
        // the capitalized country code rather than a name.
        address.setCounty(ServiceHelper.capitalizeFirstLetters(provinceName));
        address.setState(ServiceHelper.capitalizeFirstLetters(countyName));
        address.setCountry(ServiceHelper.capitalizeFirstLetters(code));
        address.setCode(postCode);
        String completeAddressString = addressFormatter.format(address);
        Log.d("ServerTaskAPI", "completeAddressString:" + completeAddressString);
        return completeAddressString;

    }
    /**
     * Sends a prepared task extension whose data type names both the server method and how to read
     * its reply. The outcome is stored through DelegateTaskAPI with sync status 1 on success, or 0
     * plus the error text otherwise. Returns "true" or "false"; on exceptions it stores the
     * failure and rethrows.
     */
    public String sendTaskExtention(final TaskExtention taskExtention) {
        // updateTaskETA and updateExecutingTaskECTAndPropagate go to the schedule management
        // service; any other data type goes to the job management service. The type string is
        // matched case-insensitively but is used as written in the URL.
        String url = taskExtention.getDataType().equalsIgnoreCase("updateTaskETA") ?
                ServiceHelper.getHostName("json") + URL_SCHEDULE_MANAGEMENT_JSON_SERVICE + "/" + taskExtention.getDataType() : taskExtention.getDataType().equalsIgnoreCase("updateExecutingTaskECTAndPropagate") ?
                ServiceHelper.getHostName("json") + URL_SCHEDULE_MANAGEMENT_JSON_SERVICE + "/" + taskExtention.getDataType() : ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE + "/" + taskExtention.getDataType();
        boolean status = false;
        try {
            Log.d("ServerTasksAPI", "sendTaskExtention - requestObj - " + taskExtention.getData());
            // getData() is posted unchanged as the request body, so the extension must already
            // hold a complete request.
            String responseStr = ServiceHelper.makeServerCall(url, taskExtention.getData(), 5);
            JSONObject responseObject = new JSONObject(responseStr);
            Log.d("ServerTasksAPI", " GetMyTasks responseObj - " + responseObject.toString());

            // Each endpoint reports success differently: a bare boolean result, a "success" flag,
            // or a "status" flag.
            if (taskExtention.getDataType().equalsIgnoreCase("updateTaskETA")) {
                status = (boolean) responseObject.get("result");
            } else if (taskExtention.getDataType().equalsIgnoreCase("updateExecutingTaskECTAndPropagate")) {
                status = (boolean) (responseObject.getJSONObject("result").get("success"));
            } else {
                status = (boolean) (responseObject.getJSONObject("result").get("status"));
            }
            if (status) {
                taskExtention.setSyncStatus(1);
                DelegateTaskAPI.getInstance().storeOrUpdateTaskExtention(taskExtention);
            } else {
                taskExtention.setSyncStatus(0);
                taskExtention.setError(responseStr);
                DelegateTaskAPI.getInstance().storeOrUpdateTaskExtention(taskExtention);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            taskExtention.setSyncStatus(0);
            taskExtention.setError(e.getMessage());
            DelegateTaskAPI.getInstance().storeOrUpdateTaskExtention(taskExtention);
            throw new AndroidRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            taskExtention.setSyncStatus(0);
            taskExtention.setError(e.getMessage());
            DelegateTaskAPI.getInstance().storeOrUpdateTaskExtention(taskExtention);
            throw new AndroidRuntimeException(e);
        }
        return String.valueOf(status);
    }
    /**
     * Sends a task's hours to updateTaskMinimumDetails, or asks the server to delete them when
     * inValidateData is "true" (any case). It records the outcome on the task's MetaInfo and
     * persists the task. It returns "true" or "false", the raw response on a JSON error, or the
     * exception message on other failures.
     */
    public String updateTaskMinimumDetails(Task task , String inValidateData){
        String response=null;
        DelegateTaskAPI delegateTaskAPI =DelegateTaskAPI.getInstance();
        String url= ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE+"/"+"updateTaskMinimumDetails";
        JSONObject requestObject = new JSONObject();
        JSONObject paramsObject = new JSONObject();
        JSONArray taskDetailsArray = new JSONArray();
        JSONArray taskHourJSONArray =new JSONArray();
        String responseStr = null;
        try {
            paramsObject.put("taskId",task.getTaskId());
            paramsObject.put("resourceId",task.getResourceId());
            if(inValidateData.equalsIgnoreCase("true")){
                paramsObject.put("deleteTaskHours",true);
            } else {
                // Every hour entry is sent, so the task must have a non-null hours array when not
                // deleting; a null array ends in the generic catch.
                for (TaskHours taskHours : task.getTaskHours()) {
                    JSONObject taskHourObject =new JSONObject();
                    taskHourObject.put("startInMins",taskHours.getStartTime());
                    taskHourObject.put("endInMins",taskHours.getEndDTime());
                    taskHourObject.put("typeName",taskHours.getTypeName());
                    if(taskHours.getUpdateTime()>0){taskHourObject.put("lastUpdatedTimeInSeconds",taskHours.getUpdateTime());}
                    if(taskHours.getCreationTime()>0){taskHourObject.put("creationTimeInSeconds",taskHours.getCreationTime());}
                    if(taskHours.getWoApprovalId()>0){taskHourObject.put("woApprovalId",taskHours.getWoApprovalId());}
                    if(taskHours.getLocalStartDateTime()!=null){taskHourObject.put("localStartDateTime",taskHours.getLocalStartDateTime());}
                    taskHourJSONArray.put(taskHourObject);
                }
                paramsObject.put("taskHours",taskHourJSONArray);
            }
            // The parameters are wrapped as the only element of a params array.
            taskDetailsArray.put(paramsObject);
            requestObject.put("service", JOB_MANAGEMENT_JSON_SERVICE);
            requestObject.put("method", "updateTaskMinimumDetails");
            requestObject.put("id", "1");
            requestObject.put("params", taskDetailsArray);
            Log.d("ServerTasksAPI", "updateTaskMinimumDetails - requestObj - " + requestObject.toString());
            responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            JSONObject resultJSONObject =new JSONObject(responseStr);
            boolean status=(boolean)resultJSONObject.getJSONObject("result").get("status");
            // A false status is recorded with the response text and returned as "false" without
            // changing the local hours.
            if(!status){
                updateTaskWithSyncStatus(task,delegateTaskAPI,0,responseStr);
                return String.valueOf(status);
            }
            // Local hours are cleared only after the server confirmed the deletion.
            if(inValidateData.equalsIgnoreCase("true")){
                task.setTaskHours(null);
            }
            updateTaskWithSyncStatus(task,delegateTaskAPI,1,responseStr);
            response = String.valueOf(status);
        }catch (JSONException e) {
            e.printStackTrace();
            updateTaskWithSyncStatus(task,delegateTaskAPI,0,responseStr);
            return responseStr;
        }catch (Exception e){
            e.printStackTrace();
            updateTaskWithSyncStatus(task,delegateTaskAPI,0,responseStr);
            return e.getMessage();
        }
        return response;
    }
    /**
     * Links form data ids to a task through the same updateTaskMinimumDetails endpoint, sending
     * only formDataDetails. Returns "true" or "false", or the exception message on failure.
     */
    public String sendFormIDSToServer(long taskId,List<String> formIdList){
        String response=null;
        DelegateTaskAPI delegateTaskAPI =DelegateTaskAPI.getInstance();
        String url= ServiceHelper.getHostName("json") + URL_JOB_MANAGEMENT_JSON_SERVICE+"/"+"updateTaskMinimumDetails";
        JSONObject requestObject = new JSONObject();
        JSONObject paramsChildObject = new JSONObject();
        JSONObject paramsObject = new JSONObject();
        JSONArray taskDetailsArray = new JSONArray();
        JSONArray formDataInfoArray =new JSONArray();
        try {
            paramsChildObject.put("taskId",taskId);
            for(String formId : formIdList){
                JSONObject formDataInfoChildObject = new JSONObject();
                formDataInfoChildObject.put("formDataId",formId);
                formDataInfoArray.put(formDataInfoChildObject);
            }
            paramsObject.put("formDataInfo",formDataInfoArray);
            paramsChildObject.put("formDataDetails",paramsObject);
            taskDetailsArray.put(paramsChildObject);
            requestObject.put("service", JOB_MANAGEMENT_JSON_SERVICE);
            requestObject.put("method", "updateTaskMinimumDetails");
            requestObject.put("id", "1");
            requestObject.put("params", taskDetailsArray);
            Log.d("ServerTasksAPI", "updateTaskMinimumDetails - requestObj - " + requestObject.toString());
            String responseStr = ServiceHelper.makeServerCall(url, requestObject.toString(), 5);
            JSONObject resultJSONObject =new JSONObject(responseStr);
            // On success, each locally stored form found for these ids is marked with
            // formIdToServer 1; on a false status nothing local changes.
            boolean status=(boolean)resultJSONObject.getJSONObject("result").get("status");
            if(status){
                DelegateTemplateAPI templateAPI = DelegateTemplateAPI.getInstance();
                List<TemplateDataInfo> templateDataInfoList = templateAPI.getFormDataListByFormIds(formIdList);
                if(templateDataInfoList != null && templateDataInfoList.size() >0){
                    for(TemplateDataInfo templateDataInfo : templateDataInfoList){
                        templateDataInfo.setFormIdToServer(1);
                        templateAPI.updateTemplateDataInfo(templateDataInfo);
                    }
                }
            }
            response = String.valueOf(status);
        }catch (Exception e){
            e.printStackTrace();
            return e.getMessage();
        }
        return response;
    }

    /**
     * Records a task-hours sync outcome on the task's MetaInfo, with the UTC time of the attempt,
     * and persists the task through DelegateTaskAPI. Status 1 also marks every hour entry as
     * synced.
     */
    private void updateTaskWithSyncStatus(Task task ,DelegateTaskAPI delegateTaskAPI,int taskHoursSyncStatus,String responseStr){
        if(task.getMetaInfo()!=null){
            task.getMetaInfo().setTaskHoursSyncStatus(taskHoursSyncStatus);
            task.getMetaInfo().setTaskHoursSyncErrorMessage(responseStr);
        } else {
            MetaInfo metaInfo =new MetaInfo();
            metaInfo.setTaskHoursSyncStatus(taskHoursSyncStatus);
            task.setMetaInfo(metaInfo);
        }
        SimpleDateFormat updateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The sync time is written in UTC as "yyyy-MM-dd HH:mm:ss", so it does not depend on the
        // device time zone.
        updateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        task.getMetaInfo().setTaskHourSyncDate(updateFormat.format(new Date()));
        TaskHours[] taskHours = task.getTaskHours();
        List<TaskHours> taskHoursList =new ArrayList<TaskHours>();
        // Only a successful sync marks the hours; on failure their existing sync states are kept.
        if(taskHours!=null && taskHours.length>0 && taskHoursSyncStatus == 1){
            for(TaskHours taskHours1 : taskHours){
                taskHours1.setSyncStatus(1);
                taskHoursList.add(taskHours1);
            }
           TaskHours[] taskHoursArray = taskHoursList.toArray(new TaskHours[taskHoursList.size()]);
            if(taskHoursArray !=null && taskHoursArray.length>0){
                task.setTaskHours(taskHoursArray);
            }
        }
        // The task is persisted for both outcomes, so the stored copy always carries the latest
        // sync status and date.
        delegateTaskAPI.updateTask(task);
    }

    public void syncTaskDetails(){
    }
}

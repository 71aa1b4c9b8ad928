/*
 * Front door for task operations: local task data is read and written synchronously through
 * TaskContentProviderHelper, while other requests are handed to the base class's RunMethod as a
 * BackgroundMethods code plus a Bundle keyed by BackgroundMethods constants, for the TaskBGService
 * named in the constructor. sendTaskProgression is the main write path. It stamps a progression
 * with an id and GPS position, stores it, moves the stored task to the matching status, and only
 * then passes the progression id to the background side. The request methods declared to return a
 * list or string (configuration, UTC time, reasons, types, time zones, time sub-types) always
 * return null, so their results cannot be read from the call. The static invokeSyncAdapter asks
 * Android's sync framework for an immediate sync of the task authority under the stored user's
 * account.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.GPSTracker;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.task.to.CustomField;
import com.welvavex.fsm.fieldmaster.service.task.to.IncompleteReasons;
import com.welvavex.fsm.fieldmaster.service.task.to.Task;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskExtention;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskProgression;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskTimeSubType;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskTimezone;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskType;
import com.welvavex.fsm.fieldmaster.service.task.to.WOTimesheetApproval;
import com.welvavex.fsm.fieldmaster.service.timesheet.DelegateTimeSheetAPI;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.TimeSheet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * The delegate class for task services. The class solely for reduce the code
 * details for the caller of task services.
 *
 */
public class DelegateTaskAPI extends ServiceHelperBase {

    /**
     * Account type and authority that invokeSyncAdapter uses to build the Account and target its
     * sync requests; Android routes such a request only to a sync adapter declared with this same
     * pair.
     */
    public static final String ACCOUNT_TYPE = "com.welvavex.mrm.gm.android";
    public static final String AUTHORITY = "com.welvavex.mrm.gm.mobile.taskcontentprovider";
    private static final String IMAGE_DIRECTORY_NAME = "/sdcard/Technician";

    /**
     * Set in the constructor. serverTaskAPI is used only by getTaskDetailList, the storage helper
     * backs every local read and write, and gpsListener supplies positions only in
     * sendTaskProgression.
     */
    ServerTaskAPI serverTaskAPI = null;
    TaskContentProviderHelper taskContentHelperProvider = null;
    GPSTracker gpsListener = null;

    /**
     *
     * This is used for queuing method if needed
     *
     */
    public static class BackgroundMethods {

        /**
         * The int codes select the operation passed to RunMethod. Across this class they are all
         * distinct and run from 1 to 23 with 4 unused, so a new code must avoid the existing
         * values.
         */
        public final static int GET_TASK_LIST = 1;
        public final static int PROGRESS_TASK = 2;
        public static final int TASK_INCOMPLETE_REASON = 3;
        public static final int SLA_REASON = 11;
        public static final int TASK_TYPE = 5;
        public static final int TASK_TIMEZONE = 6;
        public static final int CREATE_TASK = 7;
        public static final int GET_TASK_HISTORY = 8;
        public static final int DOWNLOAD_FILE = 9;
        public static final int TASK_TIMESUBTYPE = 10;
        public static final int TASK_EXTENTION = 12;
        public static final int GET_FORMS = 13;
        public static final int CUSTOMER_CONFIG_V2 = 14;
        public static final int GET_CUTTENT_UTC_TIME = 16;
        public static final int GET_WORKORDER_TASKS = 17;
        public static final int SEND_WORKORDER_APRROVAL = 18;
        /**
         * The String constants are Bundle keys. Sender and handler must use the same constant,
         * because a mismatched key is simply read as absent.
         */
        public final static String START_RANGE_PARAM = "START_RANGE";
        public final static String MAX_RANGE_PARAM = "MAX_RANGE";
        public final static String TASK_ID_PARAM = "TASK_ID";
        public final static String TASK_ID_FOR_FORM = "TASKID";
        public final static String TASK_PARAM = "TASK_PARAM";
        public final static String TASK_TYPE_LIST_PARAM = "TASK_TYPE_LIST";
        public final static String TASK_TIMEZONE_LIST_PARAM = "TASK_TIMEZONE_LIST";
        public final static String CREATE_TASK_PARAM = "CREATE_TASK_PARAM";
        public final static String CUSTOMER_CONFIG_V2_RESULT = "CUSTOMER_CONFIG_V2_RESULT";
        public static final String TEMPLATE_LIST_PARAM = "TEMPLATE_LIST";
        public final static String GET_CUTTENT_UTC_TIME_RESULT = "GET_CUTTENT_UTC_TIME_RESULT";

        public final static String TASK_TIMESUBTYPE_LIST_PARAM = "TASK_TIMESUBTYPE_LIST";
        public final static String PROGRESSION_TIME_PARAM = "PROGRESSION_TIME_PARAM";
        public final static String PROGRESS_METHOD_PARAM = "PROGRESS_METHOD";
        public final static String RESOURCE_ID_PARAM = "RESOURCE_ID";
        public final static String NOTES_PARAM = "NOTES";
        public final static String TASK_INCOMPLETE_LIST_PARAM = "TASK_INCOMPLETE_LIST";
        public final static String SLA_REASON_LIST_PARAM = "TASK_SLAREASON_LIST";
        public final static String TASK_DETAIL_LIST_PARAM = "TASK_DETAIL_LIST";
        public final static String CREATE_TASK_INDICATION_PARAM = "CREATE_TASK_INDICATION_PARAM";
        public final static String TASK_SITE_HISTORY = "TASK_SITE_HISTORY";
        public final static String DOWNLOAD_FILE_PARAM_TASK = "DOWNLOAD_FILE_PARAM_TASK";
        public final static String DOWNLOAD_FILE_PARAM_CUSTOM_FIELD = "DOWNLOAD_FILE_PARAM_CUSTOM_FIELD";
        public final static String DOWNLOAD_FILE_RESULT = "DOWNLOAD_FILE_RESULT";
        public final static String DOWNLOAD_FILE_PARAM_DOWNLOAD_PLACE = "DOWNLOAD_FILE_PARAM_DOWNLOAD_PLACE";
        public static final int GET_WORKING_HOURS_FORDAY = 22;
        public static final String GET_RESOURCE_WORKINGHOURS_PARAM = "GET_RESOURCE_WORKINGHOURS_PARAM";

        public static final String TASK_EXTENTION_PARAM = "TASK_EXTENTION_PARAM";
        public static final String TASK_EXTENTION_RESULT = "TASK_EXTENTION_RESULT_PARAM";
        public static final int UPDATE_TASK_MINIMUMDETAILS = 15;
        public static final String UPDATE_TASK_MINIMUMDETAILS_PARAM = "UPDATE_TASK_MINIMUMDETAILS_PARAM";
        public static final String TASKHOURS_COMPLETE_DELETE_FLAG = "TASKHOURS_COMPLETE_DELETE_FLAG";
        public static final String UPDATE_TASK_MINIMUMDETAILS_RESULT = "UPDATE_TASK_MINIMUMDETAILS_RESULT";
        public static final String WORK_ORDER_REFERENCE = "WORKORDER_REFERENCE";
        public static final String WORK_ORDER_REFERENCE_RESULT = "WORKORDER_REFERENCE_RESULT";
        public static final String WORK_ORDER_SEND_APPROVAL_PARAM = "WORKORDER_SEND_APPROVAL_PARAM";
        public static final String WORK_ORDER_SEND_APPROVAL_RESULT = "WORKORDER_SEND_APPROVAL_RESULT";
        public static final String WORK_ORDER_GET_APPROVAL_RESULT = "WORK_ORDER_GET_APPROVAL_RESULT";
        public static final int GET_WORKORDER_APPROVAL_LIST = 19;
        public static final int SEND_FORMIDS_TOSERVER = 20;
        public static final String FORMID_STRING_ARRAY = "FORMID_STRING_ARRAY";
        /**
         * Shares the value "TASKID" with TASK_ID_FOR_FORM, so both names address the same Bundle
         * entry. sendFormIDSToServer stores a task id here, and syncTaskEvents stores its id here
         * too.
         */
        public final static String TASKID = "TASKID";
        public static final String DOWNLOAD_FILE_PARAM_WO_SIGNATURE = "DOWNLOAD_FILE_PARAM_WO_SIGNATURE";
        public static final String DOWNLOAD_FILE_PARAM_WO_SIGNATURE_RESULT = "DOWNLOAD_FILE_PARAM_WO_SIGNATURE_RESULT";
        public static final String IS_FILE_INSERTED_DB = "IS_FILE_INSERTED_DB";
        public static final int DOWNLOAD_FILE_WOAPPROVAL = 21;

        public static final int SYNC_TASK = 23;
        public static final String TASKID_RESULT = "TASKID_RESULT";
        public static final String FROMLOGOUT = "FROMLOGOUT";
    }

    /**
     * Gives the base class the application context and TaskBGService's class name, and passes
     * issueNumber through unchanged (null from the no-argument constructor). A failure in the try
     * block is only printed, and any field assigned after the failing step stays null.
     */
    private DelegateTaskAPI(final String issueNumber) {
        super(ApplicationContextProvider.getContext(),
                TaskBGService.class.getName(), issueNumber);
        try {
            serverTaskAPI = new ServerTaskAPI();
            taskContentHelperProvider = new TaskContentProviderHelper();
            gpsListener = GPSTracker.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DelegateTaskAPI() {
        this(null);
    }

    /**
     * Builds a new object on every call, so instances share nothing except what
     * GPSTracker.getInstance and the base class may share.
     */
    public static DelegateTaskAPI getInstance() {
        return new DelegateTaskAPI();
    }

    public static DelegateTaskAPI getInstance(final String issueNumber) {

        return new DelegateTaskAPI(issueNumber);
    }

    /**
     * This is called to receive the download of parts for task service
     *
     * @param context
     */
    public void getPartsForTasksService(Context context) {
        // Starts GetPartsForTaskService directly with an Intent instead of going through
        // RunMethod, so no BackgroundMethods code or bundle is involved.
        Intent intent = new Intent(context, GetPartsForTaskService.class);
        context.startService(intent);
    }

    //CREATE_TASK_PARAM, CREATE_TASK_INDICATION_PARAM
    public void createTask(Task task, int creationIndication) {
        // The task and the caller's indication value travel as-is; the handler for CREATE_TASK
        // reads them back under these two keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable(BackgroundMethods.CREATE_TASK_PARAM, task);
        bundle.putInt(BackgroundMethods.CREATE_TASK_INDICATION_PARAM, creationIndication);
        RunMethod(BackgroundMethods.CREATE_TASK, bundle);
    }

    //TASKID, FORMID_STRING_ARRAY
    public void sendFormIDSToServer(long task_id, List<String> formIdList) {
        Bundle bundle = new Bundle();
        bundle.putLong(BackgroundMethods.TASKID, task_id);
        // The cast requires the caller to pass an ArrayList. Any other List implementation throws
        // ClassCastException here, before anything is sent.
        bundle.putStringArrayList(BackgroundMethods.FORMID_STRING_ARRAY, (ArrayList<String>) formIdList);
        RunMethod(BackgroundMethods.SEND_FORMIDS_TOSERVER, bundle);
    }

    //START_RANGE_PARAM,MAX_RANGE_PARAM,TASK_PARAM
    public void getTaskHistory(Task task, int startRange, int maxRange) {
        System.out.println("getTaskHistory:: task -- " + task);
        Bundle bundle = new Bundle();
        // The resource id is always 0 for history requests; only the task and the start and max
        // range values change between calls.
        bundle.putLong(BackgroundMethods.RESOURCE_ID_PARAM, 0L);
        bundle.putInt(BackgroundMethods.START_RANGE_PARAM, startRange);
        bundle.putInt(BackgroundMethods.MAX_RANGE_PARAM, maxRange);
        bundle.putParcelable(BackgroundMethods.TASK_PARAM, task);
        RunMethod(BackgroundMethods.GET_TASK_HISTORY, bundle);
    }


    /**
     * getTaskForWorkOrder and getWOTimesheetApproval put the reference under the same
     * WORK_ORDER_REFERENCE key, so only the code (17 versus 19) tells the handler which request it
     * is.
     */
    public void getTaskForWorkOrder(String workOrderReference) {
        Bundle bundle = new Bundle();
        bundle.putString(BackgroundMethods.WORK_ORDER_REFERENCE, workOrderReference);
        RunMethod(BackgroundMethods.GET_WORKORDER_TASKS, bundle);
    }

    public void getWOTimesheetApproval(String workOrderreference) {
        Bundle bundle = new Bundle();
        bundle.putString(BackgroundMethods.WORK_ORDER_REFERENCE, workOrderreference);
        RunMethod(BackgroundMethods.GET_WORKORDER_APPROVAL_LIST, bundle);
    }

    /**
     * The approval object is parcelled whole under WORK_ORDER_SEND_APPROVAL_PARAM and sent with
     * code 18.
     */
    public void sendTaskForWorkOrder(WOTimesheetApproval woTimesheetObject) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BackgroundMethods.WORK_ORDER_SEND_APPROVAL_PARAM, woTimesheetObject);
        RunMethod(BackgroundMethods.SEND_WORKORDER_APRROVAL, bundle);
    }

    /**
     * ONLY MESSAGE QUEUE SUPPORTED This is called to fetch the sum of all the time for all the task for the day in hours and minutes 
     * for the selected day
     *
     * @param day the day for which the working hour is needed
     */
    public void getResourceWorkingHoursForADay(String day) {
        Bundle bundle = new Bundle();
        // The day string travels under the WORK_ORDER_SEND_APPROVAL_PARAM key, so whatever handles
        // GET_WORKING_HOURS_FORDAY has to read it from that key.
        bundle.putString(BackgroundMethods.WORK_ORDER_SEND_APPROVAL_PARAM, day);
        RunMethod(BackgroundMethods.GET_WORKING_HOURS_FORDAY, bundle);
    }

    /**
     * No arguments are needed, so an empty bundle is passed with code 13.
     */
    public void getForms() {
        Bundle bundle = new Bundle();
        RunMethod(BackgroundMethods.GET_FORMS, bundle);
    }

    /**
     * The task, the custom field and the target location go together, so the DOWNLOAD_FILE handler
     * has all three in one bundle.
     */
    public void downloadFile(Task task, CustomField customField, String fileDownloadPlace) {
        System.out.println("downloadFile:: task :: customFiled" + task + " " + customField);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BackgroundMethods.DOWNLOAD_FILE_PARAM_TASK, task);
        bundle.putParcelable(BackgroundMethods.DOWNLOAD_FILE_PARAM_CUSTOM_FIELD, customField);
        bundle.putString(BackgroundMethods.DOWNLOAD_FILE_PARAM_DOWNLOAD_PLACE, fileDownloadPlace);
        RunMethod(BackgroundMethods.DOWNLOAD_FILE, bundle);
    }

    /**
     * Uses the same DOWNLOAD_FILE_PARAM_DOWNLOAD_PLACE key as downloadFile but code 21, with the
     * signature value under its own key.
     */
    public void downloadFileForWOapprovals(String imagePath, String image_value) {
        Bundle bundle = new Bundle();
        bundle.putString(BackgroundMethods.DOWNLOAD_FILE_PARAM_DOWNLOAD_PLACE, imagePath);
        bundle.putString(BackgroundMethods.DOWNLOAD_FILE_PARAM_WO_SIGNATURE, image_value);
        RunMethod(BackgroundMethods.DOWNLOAD_FILE_WOAPPROVAL, bundle);
    }

    public void getMasterFormsService(Context context) {
        Intent intent = new Intent(context, GetMasterFormsService.class);
        context.startService(intent);
    }

    /**
     * Storing and reading an extension are local and synchronous; only sendTaskExtentions hands
     * one to the background side.
     */
    public void storeOrUpdateTaskExtention(TaskExtention in_taskExtension) {
        taskContentHelperProvider.storeOrUpdateTaskExtention(in_taskExtension);
    }

    public void sendTaskExtentions(TaskExtention in_taskExtension) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BackgroundMethods.TASK_EXTENTION_PARAM, in_taskExtension);
        RunMethod(BackgroundMethods.TASK_EXTENTION, bundle);
    }

    public TaskExtention getTaskExtention(TaskExtention in_taskExtension) {
        return taskContentHelperProvider.getTaskExtention(in_taskExtension);
    }

    /**
     * The request is only started here; the method always returns null.
     */
    public String getCustomerConfiguration_v2() {
        Bundle bundle = new Bundle();
        RunMethod(BackgroundMethods.CUSTOMER_CONFIG_V2, bundle);
        return null;
    }

    public String getCurrent_UTC_time() {
        Bundle bundle = new Bundle();
        RunMethod(BackgroundMethods.GET_CUTTENT_UTC_TIME, bundle);
        return null;
    }

    /**
     * The flag string is forwarded unchanged under TASKHOURS_COMPLETE_DELETE_FLAG beside the
     * parcelled task.
     */
    public void updateTaskMinimumDetails(Task task, String taskhours_complete_delete_flag) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BackgroundMethods.UPDATE_TASK_MINIMUMDETAILS_PARAM, task);
        bundle.putString(BackgroundMethods.TASKHOURS_COMPLETE_DELETE_FLAG, taskhours_complete_delete_flag);
        RunMethod(BackgroundMethods.UPDATE_TASK_MINIMUMDETAILS, bundle);
    }

    /**
     * Runs on the caller's thread through serverTaskAPI with an empty bundle instead of going
     * through RunMethod, and returns whatever that call produces.
     */
    public List<Task> getTaskDetailList(final long taskId) {
        Bundle bundle = new Bundle();
        return serverTaskAPI.getTaskDetailList(taskId, bundle);

    }

    //RESOURCE_ID_PARAM
    public void syncTaskList(long resourcedId) {
        // Code 1 with only the resource id as its argument.
        Bundle bundle = new Bundle();
        bundle.putLong(BackgroundMethods.RESOURCE_ID_PARAM, resourcedId);
        RunMethod(BackgroundMethods.GET_TASK_LIST, bundle);
    }

    public void syncTaskEvents(long resourcedId, int isSyncFromLogout) {
        Bundle bundle = new Bundle();
        // The resource id is stored under the TASKID key, and the logout indicator travels as an
        // int under FROMLOGOUT.
        bundle.putLong(BackgroundMethods.TASKID, resourcedId);
        bundle.putInt(BackgroundMethods.FROMLOGOUT, isSyncFromLogout);
        RunMethod(BackgroundMethods.SYNC_TASK, bundle);
    }

    //NO PARAM
    public List<Task> getTaskList() {

        // Passes null for all four query arguments; getAllTaskList instead calls the helper's
        // separate getTaskList.
        return taskContentHelperProvider.queryTask(null, null, null, null);
    }

    public List<Task> getTaskList(int modeId, long taskId) {

        return taskContentHelperProvider.getTaskList(modeId, taskId);
    }

    public List<Task> getActiveTaskList(long taskId) {

        return taskContentHelperProvider.getActiveTaskList(taskId);
    }


    public List<TaskProgression> getTaskProgressionUnsyncedList() {
        return taskContentHelperProvider.getTaskProgressionUnsyncedList();
    }

    public List<Task> getAllTaskList() {

        return taskContentHelperProvider.getTaskList();
    }

    public List<TaskProgression> getAllTaskProgressionList() {
        return taskContentHelperProvider.getTaskProgressionList();
    }

    public List<TaskProgression> getTaskProgressionByTaskIdAndResourceId(long taskId, long resourceId) {
        return taskContentHelperProvider.getTaskProgressionByTaskIdAndResourceId(taskId, resourceId);
    }

    public Task getTaskById(long taskId) {
        return taskContentHelperProvider.getTaskById(taskId);
    }

    public void updateTask(Task taskObj) {
        taskContentHelperProvider.updateTask(taskObj);
    }

    //This is the source of the date for change status
    //request
    public boolean sendTaskProgression(TaskProgression taskProgression) {
        // Marks the progression with sync status 0 before it is stored, whatever status it arrived
        // with.
        taskProgression.setSyncStatus(0);

        String method = taskProgression.getMethod();
        Task taskObj = taskContentHelperProvider.getTaskById(taskProgression.getTaskId());

        // An outstanding FDS task closed incomplete first gets an acceptTask progression stored ahead of it.
        if (taskObj != null && taskObj.getOutstandingTask() == 1 && ("closeTaskIncomplete").equals(method)
                && taskObj.getTaskStatus().equalsIgnoreCase("FDS")) {
            // The extra acceptTask row copies the task id and resource id of the incoming
            // progression, so both rows belong to the same task and resource.
            TaskProgression acceptTaskProgression = new TaskProgression();
            acceptTaskProgression.setSyncStatus(0);
            acceptTaskProgression.setTaskId(taskObj.getTaskId());
            // This id is read before the real progression's id at the later step, so the real one
            // is normally larger by at least 100 and sorts after it.
            acceptTaskProgression.setProgressionId(System.currentTimeMillis());
            acceptTaskProgression.setMethod("acceptTask");
            // The occurred time is the current UTC instant minus one minute, which places the
            // acceptTask event before the close.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.add(Calendar.MINUTE, -1);
            acceptTaskProgression.setResourceId(taskProgression.getResourceId());
            // Progression time is set 3000 below the incoming one. For example, an incoming value
            // of 50000 gives 47000 here.
            acceptTaskProgression.setProgressionTime(taskProgression.getProgressionTime() - 3000);
            acceptTaskProgression.setOccuredTime(cal.getTime());

            // Without an available location, both coordinates are set to -1 instead of leaving
            // stale values.
            if (gpsListener.getLocationStatus().equals("LOCATION_AVAILABLE")) {
                acceptTaskProgression.setLatitude(gpsListener.getLatitude());
                acceptTaskProgression.setLongitude(gpsListener.getLongitude());
            } else {
                acceptTaskProgression.setLatitude(-1);
                acceptTaskProgression.setLongitude(-1);
            }

            // Inserted before the real progression, so local storage holds the acceptTask row
            // first.
            taskContentHelperProvider.insertTaskProgression(acceptTaskProgression);
        }

        // Adding 100 keeps this id above the acceptTask id taken just before, unless the system
        // clock moves back between the two reads.
        taskProgression.setProgressionId(System.currentTimeMillis() + 100);
        // The same GPS rule applies as for the acceptTask row: the current fix when
        // LOCATION_AVAILABLE, otherwise -1 for both coordinates.
        if (gpsListener.getLocationStatus().equals("LOCATION_AVAILABLE")) {
            taskProgression.setLatitude(gpsListener.getLatitude());
            taskProgression.setLongitude(gpsListener.getLongitude());
        } else {
            taskProgression.setLatitude(-1);
            taskProgression.setLongitude(-1);
        }

        Log.d("DelegateTaskAPI", "sendTaskProgression taskProgression = " + taskProgression);
        // The progression is stored before the task row is updated and before RunMethod, so the
        // background side can find it by id.
        taskContentHelperProvider.insertTaskProgression(taskProgression);

        Log.d("library", "Lat:" + gpsListener.getLatitude() + ",Lon:" + gpsListener.getLongitude());

        Log.d("library", "task = " + taskObj);
        if (taskObj != null) {

            // Maps the method to the stored task status. method is compared with equals, so it
            // must not be null whenever the task is found.
            if (method.equals("acceptTask")) {
                taskObj.setTaskStatus("DIS");
            } else if (method.equals("onRoute")) {
                taskObj.setTaskStatus("ONR");
            } else if (method.equals("onSite")) {
                taskObj.setTaskStatus("INP");
            } else if (method.equals("onRouteAborted")) {
                taskObj.setTaskStatus("DIS");
            } else if (method.equals("closeTaskComplete")) {
                taskObj.setTaskStatus("COM");
                // Both close methods clear the outstanding flag, so a later close on the same task
                // no longer meets the acceptTask condition above.
                taskObj.setOutstandingTask(0);
            } else if (method.equals("closeTaskIncomplete")) {
                taskObj.setTaskStatus("INC");
                taskObj.setOutstandingTask(0);
            } else if (method.equals("rejectTask")) {
                taskObj.setTaskStatus("RET");
                // A rejected task also gets its active flag set to 0, besides its status.
                taskObj.setActive(0);
            } else {
                // For an unknown method the status stays unchanged, but custom fields are still
                // copied and the task is still written back.
                System.out.println("localdbTaskAPI progresstask - Invalid task progression method.");
            }
            // Custom fields are replaced only when the progression carries some; a null array
            // leaves the task's existing fields alone.
            if (taskProgression.getCustomField() != null) {
                System.out.println("delegate task api taskProgression.getCustomField().length - " + taskProgression.getCustomField().length);
                taskObj.setCustomField(taskProgression.getCustomField());
            }
            taskContentHelperProvider.updateTask(taskObj);
        }

        Bundle bundle = new Bundle();
        // The key is the literal "taskProgressionId", not a BackgroundMethods constant, and only
        // the id is sent. The PROGRESS_TASK handler must use the same literal and load the stored
        // progression itself.
        bundle.putLong("taskProgressionId", taskProgression.getProgressionId());
        RunMethod(BackgroundMethods.PROGRESS_TASK, bundle);

        // Returns true on every path that does not throw.
        return true;
    }

    /***
     * Creates TimeSheet Object from task progression object.
     *
     *
     */
    private void createTimeSheetForTaskProgression(TaskProgression taskProgression) {
        // Builds one timesheet event from a progression and its task, stores it, then asks the
        // timesheet side to sync. getTask must find the task, because its external reference is
        // read without a null check.
        TimeSheet timeSheet = new TimeSheet();
        HashMap<Integer, String> timeSheetDetail = new HashMap<Integer, String>();
        Task task = getTask(taskProgression.getTaskId());
        String externalReference = task.getExternalTaskReference();
        // Attribute 3009 holds the task's external reference and 3010 the progression method.
        timeSheetDetail.put(3009, externalReference);
        timeSheetDetail.put(3010, taskProgression.getMethod());

        String method = taskProgression.getMethod();
        // Attribute 3001 carries the progression notes only for the two close methods; every other
        // method stores an empty string.
        if ("closeTaskIncomplete".equals(method) || "closeTaskComplete".equals(method)) {
            timeSheetDetail.put(3001, taskProgression.getNotes());
        } else {
            timeSheetDetail.put(3001, "");
        }

        timeSheet.setStartAttributes(timeSheetDetail);
        // Uses the device's default time zone, not UTC as in sendTaskProgression, and sets the
        // occurred and observed start to the same instant.
        Calendar cal = Calendar.getInstance();
        timeSheet.setEventOccuredStartDt(cal.getTime());
        timeSheet.setEventObservedStartDt(cal.getTime());
        timeSheet.setEventDefinitionId(2017);
        // Needs an "Employee" JSON entry in the obscured preferences. Gson returns null for a null
        // string, and the next use of employee would then throw.
        SharedPreferences encryptedPrefs = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
                PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        String stringJsonobject = encryptedPrefs.getString("Employee",
                null);
        Employee employee = new GsonBuilder().create().fromJson(stringJsonobject,
                Employee.class);
        timeSheet.setPersonId(employee.getResourceId());
        timeSheet.setSensorId(employee.getDeviceId());

        timeSheet.setStartLatitude(taskProgression.getLatitude());
        timeSheet.setStartLongitude(taskProgression.getLongitude());
        // The timesheet detail is stored first, then a sync is requested, so the sync can pick up
        // the new entry.
        DelegateTimeSheetAPI.getInstance().updateTimeSheetDetail(timeSheet);
        DelegateTimeSheetAPI.invokeSyncAdapter();
    }

    /**
     * Delegates removal of the stored tasks to the helper's deleteAll.
     */
    public void deleteAllTasks() {
        taskContentHelperProvider.deleteAll();
    }

    //NO PARAM
    public List<TaskProgression> getTaskProgressionList() {
        // Calls the same helper method as getAllTaskProgressionList.
        return taskContentHelperProvider.getTaskProgressionList();
    }

    /**
     * Uses the helper's getTask, a separate call from getTaskById;
     * createTimeSheetForTaskProgression relies on this one.
     */
    public Task getTask(long taskId) {
        return taskContentHelperProvider.getTask(taskId);

    }

    public void deleteTask(long taskId) {
        taskContentHelperProvider.deleteTask(taskId);
    }

    public Task getTaskByExternalReference(String exTaskReference) {

        return taskContentHelperProvider.getTaskByExternalReference(exTaskReference);
    }

    public List<TaskProgression> getTaskProgression(long progressionId, String taskMessage) {
        return taskContentHelperProvider.getTaskProgression(progressionId, taskMessage);
    }

    public List<TaskProgression> getTaskProgressionForTaskId(final long taskId) {
        return taskContentHelperProvider.getTaskProgressionForTaskId(taskId);
    }

    public List<TaskProgression> getTaskProgressionForTaskIdWithSync(final long taskId, int syncflag) {
        return taskContentHelperProvider.getTaskProgressionForTaskIdWithSync(taskId, syncflag);
    }

    public List<TaskExtention> getTaskExtentionUnsynchedList() {
        return taskContentHelperProvider.getTaskExtentionUnsynchedList();
    }

    public List<TaskExtention> getTaskExtentionUnsynchedListForTask(long taskId) {
        return taskContentHelperProvider.getTaskExtentionUnsynchedListForTask(taskId);
    }

    public void deleteTaskExtention(TaskExtention in_taskExtension) {
        taskContentHelperProvider.deleteTaskExtention(in_taskExtension);
    }

    public List<TaskExtention> getTaskExtentionList(long taskId) {
        return taskContentHelperProvider.getTaskExtentionList(taskId);
    }

    //NO PARAM
    public List<IncompleteReasons> getTaskIncompletReasons() {
        // Only starts the request with code 3; the method always returns null.
        Bundle bundle = new Bundle();
        RunMethod(BackgroundMethods.TASK_INCOMPLETE_REASON, bundle);
        return null;
    }

    public List<IncompleteReasons> getSLAReasons() {
        // Code 11 requests SLA reasons, and the method always returns null.
        Bundle bundle = new Bundle();
        RunMethod(BackgroundMethods.SLA_REASON, bundle);
        return null;
    }

    /*
     * Deletes the stored task progressions of the given task.
     */
    public void deleteTaskProgressionsByTaskID(final Long taskID) {
        taskContentHelperProvider.deleteTaskProgression(taskID);
    }

    /**
     * The task type, time zone and time sub-type requests all follow the same pattern: an empty
     * bundle, a code, and a null return.
     */
    public List<TaskType> getTaskTypes() {
        Bundle bundle = new Bundle();
        RunMethod(BackgroundMethods.TASK_TYPE, bundle);
        return null;
    }

    public List<TaskTimezone> getTaskTimeZones() {
        Bundle bundle = new Bundle();
        RunMethod(BackgroundMethods.TASK_TIMEZONE, bundle);
        return null;
    }

    public List<TaskTimeSubType> getTaskTimeSubTypes() {
        Bundle bundle = new Bundle();
        RunMethod(BackgroundMethods.TASK_TIMESUBTYPE, bundle);
        return null;
    }


    /**
     * Sync to server
     */
    public static synchronized String invokeSyncAdapter(Task task, boolean fromLogout) {
        // Static and synchronized on the class, so concurrent callers set up the account and
        // request syncs one at a time.
        Log.d("library", "syncToServer Task BG Service");
        SharedPreferences encryptedPrefs = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
                PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
        // The account name comes from the stored "userName"; if none is stored, "default_account"
        // is used.
        String mAccount = encryptedPrefs.getString("userName", "default_account");
        // Pass the settings flags by inserting them in a bundle
        final Bundle settingsBundle = new Bundle();
        // RETRY_TASK is added only when a task is given, and fromLogout only when the flag is
        // true, so the sync side must treat a missing key as the default case.
        if (task != null) {
            settingsBundle.putLong("RETRY_TASK", task.getTaskId());
        }
        if (fromLogout) {
            settingsBundle.putInt("fromLogout", 1);
        }
        // Android treats a manual sync as ignoring the user's sync settings, and an expedited one
        // as going to the front of the queue, so the request runs as soon as possible.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        /*
         * Register the account and request an immediate sync, passing the
         * settings flags and the manual feed in a Bundle.
         */
        Account account = new Account(mAccount, ACCOUNT_TYPE);
        // Marks the account syncable for the authority and turns on automatic sync before asking
        // for this immediate sync.
        ContentResolver.setIsSyncable(account, AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
        ContentResolver.requestSync(account, AUTHORITY, settingsBundle);

        // The sync only runs later, so there is nothing to return and the method always returns
        // null.
        return null;
    }

}

/*
 * Maps task, task progression, task extension and task history rows between a content provider and
 * the app's transfer objects, and reconciles the local task table with a task list from a server.
 * Query helpers send a selection to a provider URI and pass the returned cursor to a static reader
 * that builds one object per row, reading columns by position. Write helpers turn objects into
 * ContentValues keyed by column name. Nested arrays and objects such as task hours, addresses and
 * meta info are stored as Gson JSON strings and parsed back on read. syncAllTasks reads every
 * local task first, then merges, updates or inserts each server task, and in a full sync removes
 * local tasks the server no longer sends, announcing lost template and task-hour data through a
 * broadcast.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.fileupload.DelegateFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.parts.DelegatePartsCatalogAPI;
import com.welvavex.fsm.fieldmaster.service.task.to.Address;
import com.welvavex.fsm.fieldmaster.service.task.to.Capabilities;
import com.welvavex.fsm.fieldmaster.service.task.to.CompletionTimeDetails;
import com.welvavex.fsm.fieldmaster.service.task.to.Contact;
import com.welvavex.fsm.fieldmaster.service.task.to.CustomField;
import com.welvavex.fsm.fieldmaster.service.task.to.HistoricalSiteInfo;
import com.welvavex.fsm.fieldmaster.service.task.to.MetaInfo;
import com.welvavex.fsm.fieldmaster.service.task.to.Task;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskExtention;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskHours;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskProgression;
import com.welvavex.templatelibrary.DelegateTemplateAPI;
import com.welvavex.templatelibrary.to.TemplateDataInfo;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskContentProviderHelper {
	/**
	 * Offset that getTaskArchiveList subtracts from the current time; 604800000 ms is 7 × 24 × 60
	 * × 60 × 1000, which is seven days.
	 */
	private static final long ARCHIVE_MILLIS = 604800000;
	/**
	 * Every query, insert, update and delete below goes through this resolver.
	 */
	ContentResolver contentResolver;
public TaskContentProviderHelper(ContentResolver contentResolver){
	this.contentResolver=contentResolver;
}
	/**
	 * Takes the resolver from the application-wide context, so it only works once
	 * ApplicationContextProvider can supply a context; anything thrown reaches the caller through
	 * the declared Exception.
	 */
	public TaskContentProviderHelper() throws Exception{

	    this(ApplicationContextProvider.getContext().getContentResolver());
	}
	/**
	 * The projection is passed straight to the provider, but the reader fetches columns by
	 * position, so callers here pass null to get the full column order that getTaskFromCursor
	 * expects.
	 */
	public List<Task> queryTask(String[] projection, String selection,String[] selectionArgs,String sortOrder){
		Cursor cursor =contentResolver.query(TaskContentProvider.TASK_CONTENT_URI,projection ,selection,selectionArgs,sortOrder);
		return getTaskListFromCursor(cursor);
	}

	/**
	 * Extension rows are read by position too, so a null projection keeps the column order the
	 * reader needs.
	 */
	public List<TaskExtention> queryTaskExtention(String[] projection, String selection,String[] selectionArgs,String sortOrder){
		Cursor cursor =contentResolver.query(TaskContentProvider.TASK_EXTENTION_CONTENT_URI,projection ,selection,selectionArgs,sortOrder);
		return getTaskExtentionListFromCursor(cursor);
	}
	/**
	 * Rows with SYNC_STATUS 0 are treated as not yet sent; the value is bound as the string "0".
	 */
	public List<TaskExtention> getTaskExtentionUnsynchedList(){
		String selection = " SYNC_STATUS = ?";
		String[] selectionargs = new String[] {String.valueOf(0)};
		return queryTaskExtention(null, selection, selectionargs, null);
	}
	/**
	 * Same filter as above, narrowed to one task id.
	 */
	public List<TaskExtention> getTaskExtentionUnsynchedListForTask(long task_id){
		String selection = " SYNC_STATUS = ? AND TASK_ID = ? ";
		String[] selectionargs = new String[] {String.valueOf(0),String.valueOf(task_id)};
		return queryTaskExtention(null, selection, selectionargs, null);
	}
	/**
	 * Feeds getTaskProgressionFromCursor, which reads columns 0 to 23 by position, so the
	 * projection must leave the table order intact.
	 */
	public List<TaskProgression> queryTaskProgression(String[] projection, String selection,String[] selectionArgs,String sortOrder){
		Cursor cursor =contentResolver.query(TaskContentProvider.TASK_PROGRESSION_CONTENT_URI,projection ,selection,selectionArgs,sortOrder);
		return getTaskProgressionListFromCursor(cursor);
	}

	

	/**
	 * Walks the cursor from the first row to the last, building one TaskProgression per row, then
	 * closes it; an empty cursor gives an empty list, never null.
	 */
	private static  List<TaskProgression> getTaskProgressionListFromCursor(Cursor cursor){
		List<TaskProgression> taskProgressionList = new ArrayList<TaskProgression>();
		if(cursor.moveToFirst()){
			do{
				TaskProgression taskProgression = getTaskProgressionFromCursor(cursor);
				taskProgressionList.add(taskProgression);
			}
			while(cursor.moveToNext());
		}
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		return taskProgressionList;
	}

    /**
     * Same walk as the progression reader; each element is a fresh Task, so changes to it reach
     * the database only through updateTask or insertTask.
     */
    private static  List<Task> getTaskListFromCursor(Cursor cursor){
                List<Task> taskList = new ArrayList<Task>();
		if(cursor.moveToFirst()){
			do{
				Task task = getTaskFromCursor(cursor);
                                taskList.add(task);
			}
			while(cursor.moveToNext());
		}
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		return taskList;
	}

	/**
	 * Unlike the other two readers, this one checks the cursor for null before moving, so a null
	 * cursor yields an empty list.
	 */
	private static  List<TaskExtention> getTaskExtentionListFromCursor(Cursor cursor){
		List<TaskExtention> taskProgressionList = new ArrayList<TaskExtention>();
		if(cursor!=null && cursor.moveToFirst()){
			do{
				TaskExtention taskProgression = getTaskExtentionFromCursor(cursor);
				taskProgressionList.add(taskProgression);
			}
			while(cursor.moveToNext());
		}
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		return taskProgressionList;
	}
	/**
	 * Columns are read in the order TASK_ID, DATA_TYPE, DATA, SYNC_STATUS, ERROR, the same order
	 * getTaskExtentionContentValues writes them; a NULL number becomes -1 and NULL text stays
	 * null.
	 */
	private static TaskExtention getTaskExtentionFromCursor(Cursor cursor) {
		TaskExtention taskExtention = new TaskExtention();
		taskExtention.setTask_id(cursor.isNull(0) ? -1 : cursor.getLong(0));
		taskExtention.setDataType(cursor.isNull(1) ? null : cursor.getString(1));
		taskExtention.setData(cursor.isNull(2) ? null : cursor.getString(2));
		taskExtention.setSyncStatus(cursor.isNull(3) ? -1 : cursor.getInt(3));
		taskExtention.setError(cursor.isNull(4) ? null : cursor.getString(4));
		return taskExtention;
	}

	/**
	 * Every column is read by position, so this depends on the full table column order; positions
	 * 27 and 28 are not read. NULL integers become -1 and NULL text stays null, so -1 stands for
	 * no value in the numeric fields.
	 */
	private static Task getTaskFromCursor(Cursor cursor){
		Task task=new Task();
		task.setActive(cursor.isNull(0) ? -1 : cursor.getInt(0));
		task.setTaskId(cursor.isNull(1)? -1 : cursor.getLong(1));
		task.setResourceId(cursor.isNull(2) ? -1 : cursor.getLong(2));
		task.setTitle(cursor.isNull(3) ? null: cursor.getString(3));
		task.setImportance(cursor.isNull(4) ? -1 : cursor.getInt(4));
		task.setTaskStatusId(cursor.isNull(5) ? -1 : cursor.getInt(5));
		task.setTaskStatus(cursor.isNull(6) ? null: cursor.getString(6));
		task.setExtTaskRef(cursor.isNull(7) ? null: cursor.getString(7));
		task.setCommitmentType(cursor.isNull(8) ? null: cursor.getString(8));
		task.setErrorFlags(cursor.isNull(9) ? null: cursor.getString(9));
		task.setEstimatedTimeRemaining(cursor.isNull(10) ? -1 : cursor.getInt(10));
		task.setOrgUnitName(cursor.isNull(11) ? null: cursor.getString(11));
		task.setTimezoneOffset(cursor.isNull(12) ? -1 : cursor.getInt(12));
		task.setCreationTimeGMT(cursor.isNull(13) ? null: cursor.getString(13));
		task.setExternalTaskReference(cursor.isNull(14) ? null: cursor.getString(14));
		task.setClosureNotes(cursor.isNull(15) ? null: cursor.getString(15));
		task.setIncompleteReasonId(cursor.isNull(16) ? -1 : cursor.getInt(16));
		task.setIncompleteReason(cursor.isNull(17) ? null: cursor.getString(17));
		task.setClientId(cursor.isNull(18) ? -1 : cursor.getInt(18));
		task.setDuration(cursor.isNull(19) ? -1 : cursor.getInt(19));
		task.setOrgUnitId(cursor.isNull(20) ? -1 : cursor.getInt(20));
		task.setResourceDisplayName(cursor.isNull(21) ? null: cursor.getString(21));
		task.setOutstandingTask(cursor.isNull(22) ? -1 : cursor.getInt(22));
		task.setNotes(cursor.isNull(23) ? null: cursor.getString(23));
		task.setTimezoneId(cursor.isNull(24) ? -1 : cursor.getInt(24));
		task.setTimezoneName(cursor.isNull(25) ? null: cursor.getString(25));
		task.setCustomerReference(cursor.isNull(26) ? null: cursor.getString(26));


		// Dates are stored as epoch milliseconds, and a stored 0 comes back as a null Date, so a
		// date exactly at epoch zero cannot round-trip.
		task.setEarliestArrivalDateTime(cursor.getLong(29) == 0 ? null : new Date(cursor.getLong(29)));
		task.setLatestArrivalDateTime(cursor.getLong(30) == 0 ? null : new Date(cursor.getLong(30)));
		task.setCommitmentDateTime(cursor.getLong(31) == 0 ? null : new Date(cursor.getLong(31)));
		task.setRecordedStartDateTime(cursor.getLong(32) == 0 ? null : new Date(cursor.getLong(32)));
		task.setTaskType(cursor.isNull(33) ? null: cursor.getString(33));
		task.setUpdateTime(cursor.getLong(34) == 0 ? null : new Date(cursor.getLong(34)));
		task.setScheduledDateTime(cursor.getLong(35) == 0 ? null : new Date(cursor.getLong(35)));


		// These six columns hold JSON written by getTaskContentValues; each is parsed only when
		// non-null, otherwise the Task field keeps its default.
		String taskHours = cursor.isNull(36) ? null: cursor.getString(36);
		String customFields	= cursor.isNull(37) ? null: cursor.getString(37);
		String addresses =	cursor.isNull(38) ? null: cursor.getString(38);
		String contacts	= cursor.isNull(39) ? null: cursor.getString(39);
		String capabilities	= cursor.isNull(40) ? null: cursor.getString(40);
		String historicalSiteInfo = cursor.isNull(41) ? null: cursor.getString(41);


		Gson gson=new GsonBuilder().create();

		if(taskHours!=null)task.setTaskHours(gson.fromJson(cursor.getString(36), TaskHours[].class));
		if(customFields!=null)task.setCustomField(gson.fromJson(cursor.getString(37), CustomField[].class));
		if(addresses!=null)task.setAddresses(gson.fromJson(cursor.getString(38), Address[].class));
		if(contacts!=null) task.setContacts(gson.fromJson(cursor.getString(39), Contact[].class));
		// Capabilities is stored as a single object, unlike the array types around it.
		if(capabilities!=null)task.setCapabilities(gson.fromJson(cursor.getString(40), Capabilities.class));
		if(historicalSiteInfo!=null)task.setHistoricalSiteInfo(gson.fromJson(cursor.getString(41), HistoricalSiteInfo[].class));

		task.setServiceRestoreDateTime(cursor.getLong(42) == 0 ? null : new Date(cursor.getLong(42)));
		String	metaInfo = cursor.isNull(43) ? null : cursor.getString(43);
		// Unlike the array columns, META_INFO is also skipped when it holds only whitespace, so a
		// blank string leaves meta info unset and never reaches Gson.
		if(metaInfo != null && metaInfo.trim().length() > 0 ) task.setMetaInfo(gson.fromJson(cursor.getString(43), MetaInfo.class));

		task.setSecondaryCommitmentDateTime(cursor.getLong(44) == 0 ? null : new Date(cursor.getLong(44)));
		task.setWorkOrderReference(cursor.isNull(45) ? null: cursor.getString(45));
		task.setEstimatedArrivalTime(cursor.getLong(46) == 0 ? null : new Date(cursor.getLong(46)));
		task.setScheduledFinishDateTime(cursor.getLong(47) == 0 ? null : new Date(cursor.getLong(47)));
		task.setAdjustedDuration(cursor.isNull(48) ? -1 : cursor.getInt(48));
		
		return task;
	}
	/**
	 * Reads columns 0 to 23 by position, matching the table order behind the progression content
	 * URI.
	 */
	private static TaskProgression getTaskProgressionFromCursor(Cursor cursor){
		TaskProgression taskProgression=new TaskProgression();
		taskProgression.setProgressionId(cursor.isNull(0) ? -1 : cursor.getLong(0));
		// A NULL time gives a null Date here, but getTaskProgressionContentValues calls getTime on
		// it, so such an object must have its time set before it is written back.
		taskProgression.setOccuredTime(cursor.isNull(1) ? null : new Date(cursor.getLong(1)));
		taskProgression.setMethod(cursor.isNull(2)?null : cursor.getString(2));
		taskProgression.setNotes(cursor.isNull(3) ? null : cursor.getString(3));
		taskProgression.setReason(cursor.isNull(4) ? null : cursor.getString(4));
		taskProgression.setReasonId(cursor.isNull(5) ? -1 : cursor.getInt(5));
		taskProgression.setResourceId(cursor.isNull(6) ? -1 : cursor.getLong(6));
		taskProgression.setRetryCount(cursor.isNull(7) ? -1 : cursor.getInt(7));
		taskProgression.setSyncStatus(cursor.isNull(8) ? -1 : cursor.getInt(8));
		taskProgression.setStatus(cursor.isNull(9) ? -1 : cursor.getInt(9));
		taskProgression.setTaskEndTime(cursor.isNull(10) ? null : new Date(cursor.getLong(10)));
		taskProgression.setTaskStartTime(cursor.isNull(11) ? null : new Date(cursor.getLong(11))) ;
		taskProgression.setTimezoneId(cursor.isNull(12) ? null : cursor.getString(12));
		// PROGRESSION_TIME is kept as a plain number, not a Date; syncAllTasks appends three zeros
		// to it before comparing it with milliseconds.
		taskProgression.setProgressionTime(cursor.isNull(13) ? -1 : cursor.getLong(13));

		// The TypeToken carries the generic List<CompletionTimeDetails> type, which a plain Class
		// cannot express, so Gson builds elements of the right type.
		Type collectionType = new TypeToken<List<CompletionTimeDetails>>(){}.getType();
		taskProgression.setCompletionTimeDetailsList((List<CompletionTimeDetails>) new Gson().fromJson(cursor.getString(14), collectionType));

		taskProgression.setLatitude(cursor.isNull(15) ? null: cursor.getDouble(15));
		taskProgression.setLongitude(cursor.isNull(16) ? null: cursor.getDouble(16));
		taskProgression.setAddress(cursor.isNull(17) ? null : cursor.getString(17));
		taskProgression.setTaskId(cursor.isNull(18) ? -1 : cursor.getLong(18));
		taskProgression.setError(cursor.isNull(19) ? null : cursor.getString(19));
		taskProgression.setTimeRemaining(cursor.isNull(20) ? -1 : cursor.getInt(20));
		taskProgression.setServiceRestoreTime(cursor.isNull(21) ? -1 : cursor.getLong(21));
		taskProgression.setSlaReason(cursor.isNull(22) ? null : cursor.getString(22));
		String	metaInfo = cursor.isNull(23) ? null : cursor.getString(23);
		Gson gson=new GsonBuilder().create();
		// Here META_INFO is parsed whenever it is non-null, without the blank check the task
		// reader applies.
		if(metaInfo != null ) taskProgression.setMetaInfo(gson.fromJson(cursor.getString(23), MetaInfo.class));
		return taskProgression;
	}

	/**
	 * All five columns are written every time, so an update overwrites DATA and ERROR even when
	 * the object holds null.
	 */
	public static ContentValues getTaskExtentionContentValues(TaskExtention taskExtention){
		ContentValues contentValues=new ContentValues();
		contentValues.put("TASK_ID",taskExtention.getTask_id());
		contentValues.put("DATA_TYPE",taskExtention.getDataType());
		contentValues.put("DATA",taskExtention.getData());
		contentValues.put("SYNC_STATUS",taskExtention.getSyncStatus());
		contentValues.put("ERROR",taskExtention.getError());

		return contentValues;
	}

	/**
	 * Builds the full row for insertTask and updateTask. Some columns are always written; others
	 * only when the field is non-null or non-zero, so an update leaves those stored columns
	 * unchanged when the Task lacks them.
	 */
	public static ContentValues getTaskContentValues(Task task){
		ContentValues contentValues=new ContentValues();
		contentValues.put("ACTIVE",task.getActive());
		contentValues.put("TASK_ID",task.getTaskId());
		contentValues.put("RESOURCE_ID",task.getResourceId());
		contentValues.put("TITLE",task.getTitle());
		contentValues.put("IMPORTANCE",task.getImportance());
		contentValues.put("TASK_STATUS_ID",task.getTaskStatusId());
		contentValues.put("TASK_STATUS",task.getTaskStatus());
		contentValues.put("EXT_TASK_REF",task.getExtTaskRef());
		contentValues.put("COMMITMENT_TYPE",task.getCommitmentType());
		contentValues.put("ERROR_FLAGS",task.getErrorFlags());
		contentValues.put("ESTIMATED_TIME_REMAINING",task.getEstimatedTimeRemaining());
		contentValues.put("ORG_UNIT_NAME",task.getOrgUnitName());
		contentValues.put("TIMEZONE_OFFSET",task.getTimezoneOffset());
		if(task.getCreationTimeGMT()!=null)contentValues.put("CREATION_TIME_GMT",task.getCreationTimeGMT());
		if(task.getExternalTaskReference()!=null) contentValues.put("EXTERNAL_TASK_REFERENCE",task.getExternalTaskReference());
		if(task.getClosureNotes()!=null)contentValues.put("CLOSURE_NOTES",task.getClosureNotes());
		contentValues.put("INCOMPLETE_REASON_ID",task.getIncompleteReasonId());
		if(task.getIncompleteReason()!=null)contentValues.put("INCOMPLETE_REASON",task.getIncompleteReason());
		contentValues.put("CLIENT_ID",task.getClientId());
		contentValues.put("DURATION",task.getDuration());
		// ORG_UNIT_ID and TIMEZONE_ID are skipped only at 0, not at -1, so a -1 read back from a
		// NULL column is written as -1.
		if(task.getOrgUnitId()!= 0)contentValues.put("ORG_UNIT_ID",task.getOrgUnitId());
		if(task.getResourceDisplayName()!=null)contentValues.put("RESOURCE_DISPLAY_NAME",task.getResourceDisplayName());
		contentValues.put("OUTSTANDING_TASK",task.getOutstandingTask());
		if(task.getNotes()!=null)contentValues.put("NOTES",task.getNotes());
		if(task.getTimezoneId()!=0)contentValues.put("TIMEZONE_ID",task.getTimezoneId());
		if(task.getTimezoneName()!=null)contentValues.put("TIMEZONE_NAME",task.getTimezoneName());
		if(task.getCustomerReference()!=null)contentValues.put("CUSTOMER_REFERENCE",task.getCustomerReference());
		// Coordinates come from the first address only; later addresses reach the table only
		// through ADDRESS_JSON.
		if(task.getAddresses()!=null && task.getAddresses().length>0){
			if(task.getAddresses()[0]!=null){
				contentValues.put("latitude",task.getAddresses()[0].getLocationLat());
				contentValues.put("longitude",task.getAddresses()[0].getLocationLong());
			}
		}
		if(task.getEarliestArrivalDateTime() != null)contentValues.put("EARLIEST_ARRIVAL_DATE_TIME",task.getEarliestArrivalDateTime().getTime());
		if(task.getLatestArrivalDateTime() != null)contentValues.put("LATEST_ARRIVAL_DATE_TIME",task.getLatestArrivalDateTime().getTime());
		if(task.getCommitmentDateTime() != null)contentValues.put("COMMITMENT_DATE_TIME",task.getCommitmentDateTime().getTime());
		if(task.getRecordedStartDateTime() != null)contentValues.put("RECORDED_START_DATE_TIME",task.getRecordedStartDateTime().getTime());
		if(task.getTaskType()!=null)contentValues.put("TASK_TYPE",task.getTaskType());
		if(task.getUpdateTime() != null)contentValues.put("UPDATE_TIME",task.getUpdateTime().getTime());
		if(task.getScheduledDateTime() != null)contentValues.put("SCHEDULED_DATE_TIME",task.getScheduledDateTime().getTime());
		Gson gson=new GsonBuilder().create();
		// Null or empty hours, or an array whose first element is null, are written as an empty
		// string. syncAllTasks relies on this: setting new TaskHours[]{null} clears the stored
		// hours on the next update.
		if(task.getTaskHours() != null && task.getTaskHours().length>0){
			if(task.getTaskHours()[0]!=null) contentValues.put("TASK_HOURS",gson.toJson(task.getTaskHours()));
			else contentValues.put("TASK_HOURS","");
		}else contentValues.put("TASK_HOURS","");


		// Gson renders a null field as the text null. The five array and capabilities columns
		// below are written regardless, so a null field overwrites stored JSON. Meta info is
		// serialised here too, but written only when present.
		String customFields  =	gson.toJson(task.getCustomField());
		String addresses	= gson.toJson(task.getAddresses());
		String contacts =	gson.toJson(task.getContacts());
		String capabilities	= gson.toJson(task.getCapabilities());
		String historicalSiteInfo	= gson.toJson(task.getHistoricalSiteInfo());
		String metaInfo = gson.toJson(task.getMetaInfo());


		contentValues.put("CUSTOM_FIELD",customFields);
		contentValues.put("ADDRESS_JSON",addresses);
		contentValues.put("CONTACTS_JSON",contacts);
		contentValues.put("CAPABILITIES_JSON",capabilities);
		contentValues.put("HISTORICAL_SITE_INFO_JSON",historicalSiteInfo);

		if(task.getServiceRestoreDateTime() != null)contentValues.put("SERVICE_RESTORE_DATE_TIME",task.getServiceRestoreDateTime().getTime());
		if(task.getMetaInfo() != null)contentValues.put("META_INFO",metaInfo);
		if(task.getSecondaryCommitmentDateTime() != null)contentValues.put("SECONDARY_COMMITMENT_DATE_TIME",task.getSecondaryCommitmentDateTime().getTime());
		if(task.getWorkOrderReference()!=null)contentValues.put("WORK_ORDER_REFERENCE",task.getWorkOrderReference());
		if(task.getEstimatedArrivalTime() != null)contentValues.put("ESTIMATED_ARRIVAL_TIME",task.getEstimatedArrivalTime().getTime());
		if(task.getScheduledFinishDateTime() != null)contentValues.put("SCHEDULED_FINISH_DATE_TIME",task.getScheduledFinishDateTime().getTime());
		contentValues.put("ADJUSTED_DURATION",task.getAdjustedDuration());

		return contentValues;
	}
	/**
	 * Links a task id to a history task id; deleteTaskHistory removes these rows by TASK_ID.
	 */
	public static ContentValues getTaskHistoryContentValues(long task_id,long history_task_id){
		ContentValues contentValues=new ContentValues();
		contentValues.put("TASK_ID",task_id);
		contentValues.put("HISTORY_TASK_ID",history_task_id);
		return contentValues;
	}
	/**
	 * OCCURED_TIME must be set, because getTime is called on it without a check. Latitude and
	 * longitude are put even when null, clearing stored coordinates on update, while address,
	 * error, SLA reason and meta info are written only when present.
	 */
	public static ContentValues getTaskProgressionContentValues(TaskProgression taskProgression){
		ContentValues contentValues=new ContentValues();
		contentValues.put("PROGRESSION_ID",taskProgression.getProgressionId());
		contentValues.put("OCCURED_TIME",taskProgression.getOccuredTime().getTime());
		contentValues.put("METHOD",taskProgression.getMethod());
		contentValues.put("NOTES",taskProgression.getNotes());
		contentValues.put("REASON",taskProgression.getReason());
		contentValues.put("REASON_ID",taskProgression.getReasonId());
		contentValues.put("RESOURCE_ID",taskProgression.getResourceId());
		contentValues.put("RETRY_COUNT",taskProgression.getRetryCount());
		contentValues.put("SYNC_STATUS",taskProgression.getSyncStatus());
		contentValues.put("STATUS",taskProgression.getStatus());
		if(taskProgression.getTaskEndTime() != null)contentValues.put("TASK_END_TIME",taskProgression.getTaskEndTime().getTime());
		if(taskProgression.getTaskStartTime() != null)contentValues.put("TASK_START_TIME",taskProgression.getTaskStartTime().getTime());
		contentValues.put("TIMEZONE_ID",taskProgression.getTimezoneId());
		contentValues.put("PROGRESSION_TIME",taskProgression.getProgressionTime());

		Gson gson=new GsonBuilder().create();
		contentValues.put("COMPLETION_TIME_DETAILS",gson.toJson(taskProgression.getCompletionTimeDetailsList()));

		contentValues.put("TASK_ID",taskProgression.getTaskId());
		contentValues.put("LATITUDE",taskProgression.getLatitude());
		contentValues.put("LONGITUDE",taskProgression.getLongitude());
		if(taskProgression.getAddress()!=null)contentValues.put("ADDRESS",taskProgression.getAddress());
		if(taskProgression.getError()!=null)contentValues.put("ERROR",taskProgression.getError());
		contentValues.put("TIME_REMAINING",taskProgression.getTimeRemaining());
		contentValues.put("SERVICE_RESTORE_TIME", taskProgression.getServiceRestoreTime());
		if(taskProgression.getSlaReason()!=null)contentValues.put("SLA_REASON",taskProgression.getSlaReason());

		String metaInfo = gson.toJson(taskProgression.getMetaInfo());
		if(taskProgression.getMetaInfo() != null) contentValues.put("META_INFO",metaInfo);

		return contentValues;
	}


	/**
	 * Returns the active tasks of one resource that have the given outstanding flag, leaving out
	 * status RET, earliest scheduled first.
	 */
	public List<Task> getTaskList(int outstandingTask, long resourceID)
	{
	List<Task> taskListTemp=queryTask(null,"OUTSTANDING_TASK = ? AND RESOURCE_ID = ? AND ACTIVE == 1 AND TASK_STATUS !=?",new String[]{String.valueOf(outstandingTask),String.valueOf(resourceID),"RET"}," SCHEDULED_DATE_TIME asc");
	return taskListTemp;
	}
	/**
	 * No selection, so every row is returned whether active or not; syncAllTasks uses this as its
	 * snapshot of the local table.
	 */
	public List<Task> getTaskList()
	{
	List<Task> taskListTemp=queryTask(null,null,null,null);
	return taskListTemp;
	}
	
	/**
	 * Like the filtered getTaskList, but ignores the outstanding flag and keeps RET tasks.
	 */
	public List<Task> getActiveTaskList(long resourceID)
	{
		List<Task> taskListTemp=queryTask(null,"RESOURCE_ID = ? AND ACTIVE == 1",new String[]{String.valueOf(resourceID)}," SCHEDULED_DATE_TIME asc");
		return taskListTemp;
	}
	/**
	 * Inserts without checking for an existing PROGRESSION_ID; rows already stored go through
	 * updateTaskProgression.
	 */
	public  void insertTaskProgression(TaskProgression taskProgression){
		contentResolver.insert(TaskContentProvider.TASK_PROGRESSION_CONTENT_URI,getTaskProgressionContentValues(taskProgression));
	}
	
	
	public  void insertTaskExtention(TaskExtention taskExtention){
		contentResolver.insert(TaskContentProvider.TASK_EXTENTION_CONTENT_URI,getTaskExtentionContentValues(taskExtention));
	}

	public  void insertTaskHistory(long task_id,long history_task_id){
		contentResolver.insert(TaskContentProvider.TASK_HISTORY_CONTENT_URI,getTaskHistoryContentValues(task_id,history_task_id));
	}
	/**
	 * When several rows share the id this returns the first, whereas getTask below returns null
	 * unless exactly one row matches.
	 */
	public Task getTaskById(long id)
	{
		List<Task> taskListTemp= queryTask(null,"TASK_ID = "+id,null,null);
		if(taskListTemp!= null && taskListTemp.size() >0)
			return taskListTemp.get(0);
		else
			return null;
	}
	
	

	/**
	 * The row is found by TASK_ID; if none matches, nothing is written and no insert happens.
	 */
	public void updateTask(Task task){
		System.out.println("Updating Task - "+task);
		String selection = "TASK_ID = ?";
		String[] selectionArgs = new String[] {String.valueOf(task.getTaskId())};
		contentResolver.update(TaskContentProvider.TASK_CONTENT_URI,getTaskContentValues(task),selection,selectionArgs);
	}
	/**
	 * Always inserts; syncAllTasks calls it only for server tasks with no equal local task.
	 */
	public void insertTask(Task task){
		contentResolver.insert(TaskContentProvider.TASK_CONTENT_URI,getTaskContentValues(task));
	}
	/**
	 * Oldest first by OCCURED_TIME, so callers get progressions in the order they happened.
	 */
	public List<TaskProgression> getTaskProgressionUnsyncedList() {
		String selection = "SYNC_STATUS = 0";
		return queryTaskProgression(null, selection, null, " OCCURED_TIME asc");

	}
	/**
	 * One entry per unsynced progression, boxed as Long and in occurrence order, so a task with
	 * two unsynced progressions appears twice.
	 */
	public List getTaskProgressionUnsyncedTaskIds()
	{
	  
		List<TaskProgression> taskProgressionListTemp=getTaskProgressionUnsyncedList();
	    
	    long[] taskIds=new long[taskProgressionListTemp.size()];
	    List arrayList=new ArrayList();
	    
	    for(TaskProgression taskProgression:taskProgressionListTemp)
	    {
	    	arrayList.add(taskProgression.getTaskId());
	    }
	    return arrayList;
	}
	/**
	 * A null method returns every progression of the task. Rows come newest first, and
	 * syncAllTasks relies on that when it takes the first closeTaskIncomplete entry as the latest
	 * one.
	 */
	public List<TaskProgression> getTaskProgression(long taskID,String method) {
		String selection = "TASK_ID = "+taskID;
		String[] selectionArgs = null;
		if(method!=null){
			selection+=" and METHOD = ?";
			selectionArgs = new String[] {method};
		}
		return queryTaskProgression(null, selection, selectionArgs," OCCURED_TIME desc");
	}

	public List<TaskProgression>  getTaskProgressionForTaskId(long taskId) {
		String selection = "TASK_ID = "+taskId;
		return queryTaskProgression(null, selection, null," OCCURED_TIME asc");
	}

	public List<TaskProgression>  getTaskProgressionByTaskIdAndResourceId(long taskId,long resourceId) {
		String selection = "TASK_ID = ? AND RESOURCE_ID = ? ";
		String[] selectionargs = new String[] {String.valueOf(taskId),String.valueOf(resourceId)};
		return queryTaskProgression(null, selection, selectionargs," OCCURED_TIME asc");
	}
	
	public List<TaskProgression> getTaskProgressionForTaskIdWithSync(long taskId,int status) {
		String selection = "TASK_ID = ? AND SYNC_STATUS = ? ";
		String[] selectionargs = new String[] {String.valueOf(taskId),String.valueOf(status)};
		return queryTaskProgression(null, selection, selectionargs," OCCURED_TIME asc");
	}
	public List<TaskProgression> getTaskProgressionList() {
		return queryTaskProgression(null, null, null, " OCCURED_TIME asc");
	}

	/**
	 * Returns null when no row, or more than one row, has this id.
	 */
	public TaskProgression getTaskProgression(long progressionID) {
		List<TaskProgression> taskProgressionList = queryTaskProgression(null, "PROGRESSION_ID = ?",new String[] {String.valueOf(progressionID)}, null);
		if(taskProgressionList != null && taskProgressionList.size() == 1){
			return taskProgressionList.get(0);
		}
		return null;
	}

	public Task getTask(long taskID) {
		List<Task> taskList= queryTask(null,"TASK_ID = ?",new String[] {String.valueOf(taskID)},null);
		if(taskList != null && taskList.size() == 1){
			return taskList.get(0);
		}
		return null;
	}

	/**
	 * String.valueOf turns a null reference into the text null, which is bound as that text, not
	 * as SQL NULL.
	 */
	public Task getTaskByExternalReference(String taskReference) {
		List<Task> taskList= queryTask(null,"EXTERNAL_TASK_REFERENCE = ?",new String[] {String.valueOf(taskReference)},null);
		if(taskList != null && taskList.size() == 1){
			return taskList.get(0);
		}
		return null;
	}

	/**
	 * Matched by PROGRESSION_ID, so the object must carry the id read from the stored row.
	 */
	public void updateTaskProgression(TaskProgression taskProgression) {
		String selection = "PROGRESSION_ID = ?";
		String[] selectionArgs = new String[] {String.valueOf(taskProgression.getProgressionId())};
		contentResolver.update(TaskContentProvider.TASK_PROGRESSION_CONTENT_URI,getTaskProgressionContentValues(taskProgression),selection,selectionArgs);
	}

	/**
	 * Extension rows are keyed by task id plus data type; a null data type is bound as the text
	 * null.
	 */
	public void updateTaskExtention(TaskExtention taskExtention) {
		String selection = "TASK_ID = ? AND DATA_TYPE = ?";
		String[] selectionArgs = new String[] {String.valueOf(taskExtention.getTask_id()),String.valueOf(taskExtention.getDataType())};
		contentResolver.update(TaskContentProvider.TASK_EXTENTION_CONTENT_URI,getTaskExtentionContentValues(taskExtention),selection,selectionArgs);
	}

	public void deleteTaskExtention(TaskExtention taskExtention) {
		String selection = "TASK_ID = ? AND DATA_TYPE = ?";
		String[] selectionArgs = new String[] {String.valueOf(taskExtention.getTask_id()),String.valueOf(taskExtention.getDataType())};
		contentResolver.delete(TaskContentProvider.TASK_EXTENTION_CONTENT_URI,selection,selectionArgs);
	}

	/**
	 * Removes every progression of the task, synced or not.
	 */
	public void deleteTaskProgression(long task_Id) {
		String selection = "TASK_ID = ?";
		String[] selectionArgs = new String[] {String.valueOf(task_Id)};
		contentResolver.delete(TaskContentProvider.TASK_PROGRESSION_CONTENT_URI,selection,selectionArgs);
	}
	public void deleteTask(long task_Id) {
		String selection = "TASK_ID = ?";
		String[] selectionArgs = new String[] {String.valueOf(task_Id)};
		contentResolver.delete(TaskContentProvider.TASK_CONTENT_URI,selection,selectionArgs);
	}public void deleteTaskHistory(long task_Id) {
		String selection = "TASK_ID = ?";
		String[] selectionArgs = new String[] {String.valueOf(task_Id)};
		contentResolver.delete(TaskContentProvider.TASK_HISTORY_CONTENT_URI,selection,selectionArgs);
	}
	/**
	 * Reconciles local tasks with the server list. task acts only as a flag: null means a full
	 * sync, which marks tasks active 1 and removes local tasks missing from the server list;
	 * non-null marks every written task active 2 and skips the removal. Local rows are read once
	 * up front, so all matching uses that snapshot, not rows changed during the loop.
	 */
	public void syncAllTasks(ArrayList<Task> taskListFromServer,Task task)
	{ 		List<Task>taskList=null;
			taskList=getTaskList();
		  HashMap<String,String> templateMessages = new HashMap<String,String>();
		  ArrayList<Task>UnsyncedTaskList=new ArrayList<Task>();
	        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		  for(Task serverTask:taskListFromServer)
		   {
			  Log.d("TaskContentProviderHelper","Syncing Tasks: serverTask - "+serverTask);
		    
		    /* Update only existing tasks(Here the updated version of task with same taskId
		     * is  coming from server APIs)
		     */
		    if(taskList.contains(serverTask))
		    {
			    Task existingTask=null;
			    // Matching relies on Task equality through contains and indexOf; indexOf picks the
			    // first equal local task.
			    existingTask =taskList.get(taskList.indexOf(serverTask));
			    System.out.println("existingTask ====>>>>>>>>>>>> "+existingTask);
			    Log.d("TaskContentProviderHelper","Syncing Tasks: existingTask.getActive - "+existingTask.getActive());
			    
		    	// Only tasks at active 1 are merged. A task at active 0 with status RET is
		    	// dropped, and any other active value goes straight to the active and meta-info
		    	// handling below.
		    	if(existingTask.getActive() == 1)
		    	{
		    	// Set when local work is discarded; it decides below whether the server status or
		    	// the local status is kept.
		    	boolean isHoursDeleted = false;
		    	// For a locally incomplete task, local work is discarded when there is no
		    	// closeTaskIncomplete progression, or when the newest one is older than the
		    	// server's latest progression time.
		    	if(existingTask.getTaskStatus().equalsIgnoreCase("INC"))
		    	{
			      List<TaskProgression> incompleteTaskProgressionList =
			        getTaskProgression(existingTask.getTaskId(), "closeTaskIncomplete");
			      Log.d("TaskContentProviderHelper","Fetching Incomplete Task Progression: incompleteTaskProgressionList - "+incompleteTaskProgressionList);
			      Log.d("TaskContentProviderHelper","Fetching Incomplete Task Progression: existingTask.getTaskId() - "+getTaskProgression(existingTask.getTaskId()));
			      
		    		if(incompleteTaskProgressionList == null || incompleteTaskProgressionList.size() == 0){
		    			// A one-element array holding null makes getTaskContentValues write an
		    			// empty TASK_HOURS, which clears the stored hours on update.
		    			serverTask.setTaskHours(new TaskHours[]{null});
		    			DelegateFileUploadAPI.getInstance().deleteByReferenceId(serverTask.getTaskId());
		                DelegatePartsCatalogAPI.getInstance().deletePartTaskCatalogItemBy_Taskid(serverTask.getTaskId());
		                isHoursDeleted = true;
		    		}
			      
			      // Appending "000" multiplies the progression time by 1000 so it can be compared
			      // with milliseconds; for example 1234 becomes 1234000.
			      if(incompleteTaskProgressionList!= null && incompleteTaskProgressionList.size() > 0 &&
			          Long.parseLong(incompleteTaskProgressionList.get(0).getProgressionTime()+"000")
			          < serverTask.getLatestProgressionDateTime().getTime())
			      {
                    isHoursDeleted =true;
		    	  serverTask.setTaskHours(new TaskHours[]{null});
                  DelegateFileUploadAPI.getInstance().deleteByReferenceId(serverTask.getTaskId());
                  DelegatePartsCatalogAPI.getInstance().deletePartTaskCatalogItemBy_Taskid(serverTask.getTaskId());
		    	  DelegateTemplateAPI.getInstance().deleteTemplateDataByTask_id(serverTask.getTaskId()+"");
			      }
		    	}
		    	
		    	// Hour merging and template cleanup run only for tasks not yet closed locally,
		    	// that is, status neither INC nor COM.
		    	if(!existingTask.getTaskStatus().equalsIgnoreCase("INC") && !existingTask.getTaskStatus().equalsIgnoreCase("COM"))
		    	{
			    	System.out.println("existingTask >>>>> "+existingTask +"   task from server >>>> "+serverTask);
		    		if(existingTask.getTaskHours()!= null && existingTask.getTaskHours().length > 0){
		    			
		    			// Merge the local task hours into the server's task hours
			    		if(serverTask.getTaskHours() != null && serverTask.getTaskHours().length > 0)
			    		{
			    			List<TaskHours> thList = new ArrayList(Arrays.asList(serverTask.getTaskHours()));
			    			// If the local copy has fewer hours than the server and its hours are
			    			// unsent (sync status 0), the local hours replace the server's
			    			// outright.
			    			if(existingTask.getTaskHours().length < serverTask.getTaskHours().length && existingTask.getMetaInfo() != null && existingTask.getMetaInfo().getTaskHoursSyncStatus() == 0){
			    				serverTask.setTaskHours(existingTask.getTaskHours());
			    			}else{
				    			
				    			// Otherwise the lists are merged. A local entry with no equal
				    			// server entry is appended; an equal one replaces the server's
				    			// copy, taking the server's update time when its own is 0 or less
				    			// and the server's approval id when that is positive. Server [A,
				    			// B] with local [B', C] ends as [A, B', C].
				    			for(TaskHours th : existingTask.getTaskHours())
				    			{
				    				if(!thList.contains(th))
				    				{
				    					thList.add(th);
				    				}else{
				    					int idx = thList.indexOf(th);
				    					TaskHours taskHours = thList.get(idx);
				    					if(th.getUpdateTime() <= 0){
				    						th.setUpdateTime(taskHours.getUpdateTime());
				    					}
				    					if(taskHours.getWoApprovalId() > 0){
				    						th.setWoApprovalId(taskHours.getWoApprovalId());
				    					}
				    					thList.set(idx, th);
				    				}				    			
				    			}
				    			serverTask.setTaskHours(thList.toArray(new TaskHours[thList.size()]));
			    			}
			    		}else{
			    			// The server sent no hours, so the local ones are kept.
			    			serverTask.setTaskHours(existingTask.getTaskHours());
			    		}
			    	}else if(existingTask.getTaskHours()!= null && existingTask.getTaskHours().length<= 0
			    			&& existingTask.getMetaInfo() != null && existingTask.getMetaInfo().getTaskHoursSyncStatus() == 1){
			    		serverTask.setTaskHours(existingTask.getTaskHours());
			    	}
		    		
		    		// Local template data whose template id is not in the server's template id
		    		// list is deleted, and the labels of those records are gathered per external
		    		// task reference for a broadcast.
		    		if(serverTask.getMetaInfo()!= null && serverTask.getMetaInfo().getTemplateIdArray() != null
		    				&& serverTask.getMetaInfo().getTemplateIdArray().length > 0){
		    			List<TemplateDataInfo> templateDataList = DelegateTemplateAPI.getInstance().getTemplateDataListByTaskId(serverTask.getTaskId());
		    			List templateIds = Arrays.asList(serverTask.getMetaInfo().getTemplateIdArray());
		    			StringBuilder templateLabel = new StringBuilder();
		    			if(templateDataList != null && templateDataList.size() > 0){
		    				JSONObject jsonObject =null;
		    				for(TemplateDataInfo td : templateDataList){
		    					if(!templateIds.contains(td.getTemplateId())){
		    						String data = td.getTemplateData();		    						
		    						// The delete comes after getString, so a record whose data is
		    						// not JSON or lacks templateLabel is kept, and only its stack
		    						// trace is printed.
		    						try {
										 jsonObject = new JSONObject(data);
										 templateLabel.append(jsonObject.getString("templateLabel")+" ");
										DelegateTemplateAPI.getInstance().deleteTemplateDate(td.getUuid());
									} catch (JSONException e) {
										e.printStackTrace();
									}
		    						}
		    				
		    				}
		    				if(templateLabel.length() > 0)
		    				{
		    					// Keyed by external reference, so a later task with the same
		    					// reference replaces this entry.
		    					templateMessages.put(serverTask.getExternalTaskReference(), templateLabel.toString()+ "\n");
		    				}
		    			}
		    			
		    		}
		    		
		    	}
		    	
		    	// Keep the local outstanding flag and custom fields for tasks with status INC/COM
		    	if(existingTask.getTaskStatus().equalsIgnoreCase("INC") || existingTask.getTaskStatus().equalsIgnoreCase("COM"))
		    	{
		    		serverTask.setOutstandingTask(existingTask.getOutstandingTask());
		    		serverTask.setCustomField(existingTask.getCustomField());
		    	}
		    	
			    // Keep the local task status unless the task hours were reset above
				if(!isHoursDeleted){
					serverTask.setTaskStatus(existingTask.getTaskStatus());
				}

		    	}
		    	else if(existingTask.getActive() == 0 && existingTask.getTaskStatus().equalsIgnoreCase("RET"))
		    	{	
		    		/*Locally returned task: mark it inactive and drop its records*/	
		    		serverTask.setActive(0);
		    		 deleteTaskAndTaskProgressionRecords(serverTask);
		    	}
		    	
		    	if(task == null){
		    		// A full sync marks the task active; a sync for a single task marks it 2
			    	if(existingTask.getActive() == 0 && existingTask.getTaskStatus().equalsIgnoreCase("RET"))
			    	{	
			    		serverTask.setActive(0);
		    		    deleteTaskAndTaskProgressionRecords(serverTask);
			    	}
			    	else {
				    	serverTask.setActive(1);
				    }
		    	}
		    	else {
			    	serverTask.setActive(2);
			    }
		    	// Local sync bookkeeping in MetaInfo wins over the server copy. When serverTask
		    	// has no MetaInfo, the stored META_INFO is kept by the update.
		    	if( existingTask.getMetaInfo() != null && serverTask.getMetaInfo() != null){
		    		if(existingTask.getMetaInfo().getUuid() != null){
			    		serverTask.getMetaInfo().setUuid(existingTask.getMetaInfo().getUuid());
			    	}
		    		// A task-hours sync status of -1 is treated as unset, so the local status,
		    		// error message and date overwrite the server's only when the local status is
		    		// set.
		    		if(existingTask.getMetaInfo().getTaskHoursSyncStatus() != -1){
			    		serverTask.getMetaInfo().setTaskHoursSyncStatus(existingTask.getMetaInfo().getTaskHoursSyncStatus());
			    		serverTask.getMetaInfo().setTaskHoursSyncErrorMessage(existingTask.getMetaInfo().getTaskHoursSyncErrorMessage());
			    		serverTask.getMetaInfo().setTaskHourSyncDate(existingTask.getMetaInfo().getTaskHourSyncDate());
			    	}
		    		
		    	}
		    	// The whole row is rewritten from serverTask, so every merge above has to be
		    	// applied to serverTask before this call.
		    	updateTask(serverTask);
		    }
		    else
		    {
		    	// No matching tasks are there then we can mark it new task
		    	 if(task == null){
		    	        serverTask.setActive(1);
		    		}else{
				    	serverTask.setActive(2);
		    		}
		    	// New tasks follow the same active rule as updated ones: 1 for a full sync, 2 for
		    	// a single-task sync.
		    	insertTask(serverTask);
		    }
		  }
		  
		  // Sent once after the loop, holding the removed template labels of every task.
		  if(templateMessages.size() > 0){
			  sendBroadCastReceiver(templateMessages, "templates");
		  }
		 
		  
		  // Only a full sync can tell which local tasks the server dropped; taskList is the
		  // snapshot from before the loop, so tasks inserted above are not revisited.
		  if(task == null)
		  {
			  HashMap<String,String> taskHoursMessages = new HashMap<String,String>();
		   for(Task localTask:taskList)
		   {
			 // contains compares against the server list by Task equality, not against the merged
			 // objects.
			 if(!taskListFromServer.contains(localTask))
			 {
				 // If the localTask doesn't contain in server's response then it will be mark as deleted
			     localTask.setActive(0);
			     // The row is marked inactive, then deleted together with its progressions,
			     // uploaded files, parts and template data.
			     updateTask(localTask);
			     deleteTask(localTask.getTaskId());
			     deleteTaskProgression(localTask.getTaskId());
			     DelegateFileUploadAPI.getInstance().deleteByReferenceId(localTask.getTaskId());
			     DelegatePartsCatalogAPI.getInstance().deletePartTaskCatalogItemBy_Taskid(localTask.getTaskId());
	    	     DelegateTemplateAPI.getInstance().deleteTemplateDataByTask_id(localTask.getTaskId()+"");
			     
			     // The in-memory localTask still holds its hours after the row is gone, so hours
			     // not yet sent (task and entry sync status 0) can be listed for the user. Each
			     // line shows start date and time, end date and time, then the type name or
			     // nothing.
			     if(localTask.getMetaInfo() != null && localTask.getMetaInfo().getTaskHoursSyncStatus() == 0 ){
			    	 TaskHours[] unsyncedTaskHours = localTask.getTaskHours();
			    	 StringBuilder sb=new StringBuilder();
			    	 if(unsyncedTaskHours != null){
			    		 for(TaskHours taskhours: unsyncedTaskHours){
			    			 if(taskhours.getSyncStatus() == 0){
			    				 sb.append(getAndroidDateStringFromEpochMinutes(taskhours.getStartTime())+" "+getAndroidTimeStringFromEpochMinutes(taskhours.getStartTime())+"  -  "+getAndroidDateStringFromEpochMinutes(taskhours.getEndTime())+" "+getAndroidTimeStringFromEpochMinutes(taskhours.getEndTime())+"  "+((taskhours.getTypeName() != null) ? taskhours.getTypeName():"")+"\n");
			    			 }
			    		 }
			    		 if(sb.length() > 0){
			    			 taskHoursMessages.put(localTask.getExternalTaskReference(), sb.toString());
			    		 }
			    	 }
			    	

			     }
			 }
			
		   }
		   
		   // Broadcast only when at least one dropped task had unsent hours.
		   if(taskHoursMessages.size() >0){
			   sendBroadCastReceiver(taskHoursMessages, "taskhours");
		   }
		 }
	}
	
		/**
		 * Removes only the task row and its progressions; files, parts and template data stay,
		 * unlike the removal of tasks missing from a full sync.
		 */
		private void deleteTaskAndTaskProgressionRecords(Task serverTask) {
			deleteTask(serverTask.getTaskId());
			deleteTaskProgression(serverTask.getTaskId());
			
		}

		/**
		 * Both message kinds share one action. Receivers tell them apart by the extra key,
		 * "templates" or "taskhours", and get a map from external task reference to message text.
		 */
		private void sendBroadCastReceiver(HashMap<String, String> hashmapUnSynchedTaskHours,String type) {
			  Intent broadCastIntent=new Intent();
			  broadCastIntent.setAction("com.welvavex.task.taskhoursunsync");
			  broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			  broadCastIntent.putExtra(type, hashmapUnSynchedTaskHours);
			  ApplicationContextProvider.getContext().sendBroadcast(broadCastIntent);

		}

		/**
		 * Converts epoch minutes to milliseconds (for example 2 minutes gives 120000 ms) and
		 * formats only the date, in the device's medium date format.
		 */
		private String getAndroidDateStringFromEpochMinutes(long timeInMin) {
		    final DateFormat longDf = android.text.format.DateFormat.getMediumDateFormat(ApplicationContextProvider.getContext());
		    // To set Time to 24 hrs or 12 hrs format.
		    final DateFormat sdf = android.text.format.DateFormat.getTimeFormat(ApplicationContextProvider.getContext());
		    
			long timeInMilli = timeInMin*60000;
			
		    return ( longDf.format(new Date(timeInMilli)));
		}

		/**
		 * Same conversion as the date helper, but formatted with the device's time format, so the
		 * 12 or 24 hour setting is followed.
		 */
		private String getAndroidTimeStringFromEpochMinutes(long timeInMin) {
		    final DateFormat longDf = android.text.format.DateFormat.getMediumDateFormat(ApplicationContextProvider.getContext());
		    // To set Time to 24 hrs or 12 hrs format.
		    final DateFormat sdf = android.text.format.DateFormat.getTimeFormat(ApplicationContextProvider.getContext());
		    long timeInMilli = timeInMin*60000;
		    
		    return (sdf.format(new Date(timeInMilli)));
		}
		/**
		 * Clears all four tables, removing the dependent tables before the task table.
		 */
		public void deleteAll() {
			contentResolver.delete(TaskContentProvider.TASK_PROGRESSION_CONTENT_URI,null,null);
			contentResolver.delete(TaskContentProvider.TASK_HISTORY_CONTENT_URI,null,null);
			contentResolver.delete(TaskContentProvider.TASK_EXTENTION_CONTENT_URI,null,null);
			contentResolver.delete(TaskContentProvider.TASK_CONTENT_URI,null,null);
		}

	/**
	 * Inactive tasks scheduled more than seven days before now; the limit is in epoch
	 * milliseconds, the same unit SCHEDULED_DATE_TIME is stored in.
	 */
	public List<Task> getTaskArchiveList() {
		long timeLimit = System.currentTimeMillis() - ARCHIVE_MILLIS;
		return queryTask(null, "SCHEDULED_DATE_TIME < "+timeLimit+" AND ACTIVE == 0", null, null);
	}
	/**
	 * Updates only when exactly one row has this task id and data type; with no row, or with two
	 * or more, a new row is inserted.
	 */
	public void storeOrUpdateTaskExtention(TaskExtention taskExtention) {
		List<TaskExtention> taskExtentionList = queryTaskExtention(null, "TASK_ID = ? AND DATA_TYPE = ?",new String[] {String.valueOf(taskExtention.getTask_id()),String.valueOf(taskExtention.getDataType())}, null);
		if(taskExtentionList != null && taskExtentionList.size() == 1){
			updateTaskExtention(taskExtention);
		}else{
			insertTaskExtention(taskExtention);
		}

	}
	/**
	 * With several matches, the last row in provider order is returned, since no sort order is
	 * given.
	 */
	public TaskExtention getTaskExtention(TaskExtention taskExtention){
		List<TaskExtention> taskExtentionList = queryTaskExtention(null, "TASK_ID = ? AND DATA_TYPE = ? ",new String[] {String.valueOf(taskExtention.getTask_id()),String.valueOf(taskExtention.getDataType())}, null);
		if(taskExtentionList != null && taskExtentionList.size() > 0){
			return taskExtentionList.get(taskExtentionList.size()-1);
		}
		return null;
	}
	/**
	 * Returns null, not an empty list, when the task has no extension rows.
	 */
	public List<TaskExtention> getTaskExtentionList(long taskId){
		List<TaskExtention> taskExtentionList = queryTaskExtention(null, "TASK_ID = ? ",new String[] {String.valueOf(taskId)}, null);
		if(taskExtentionList != null && taskExtentionList.size() > 0){
			return taskExtentionList;
		}
		return null;
	}

	
	
}

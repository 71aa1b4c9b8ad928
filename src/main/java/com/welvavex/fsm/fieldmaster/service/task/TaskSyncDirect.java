/*
 * Pushes task changes stored on the device to the field service server, then removes archived
 * tasks from the device. performSync guards each run with the static
 * ServiceUtils.isTaskSyncRunning flag, refreshes task hours and calls syncToServer. syncToServer
 * sends task extensions, unsynced form data, task hours and then task progressions, in that order.
 * Close progressions go through handleClose, which uploads files and parts first and sends the
 * close only once uploads, parts and forms all report done. Intents carrying a task id are
 * broadcast as steps complete, and after a successful sync clearTask wipes each archived task's
 * rows, files, templates and upload records.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.fileupload.DelegateFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.FileUploadContentProviderHelper;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;
import com.welvavex.fsm.fieldmaster.service.parts.DelegatePartsCatalogAPI;
import com.welvavex.fsm.fieldmaster.service.parts.PartsCatalogContentProviderHelper;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsTaskCatalog;
import com.welvavex.fsm.fieldmaster.service.task.to.CustomField;
import com.welvavex.fsm.fieldmaster.service.task.to.Task;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskExtention;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskProgression;
import com.welvavex.templatelibrary.DelegateTemplateAPI;
import com.welvavex.templatelibrary.TemplateContentProviderHelper;
import com.welvavex.templatelibrary.to.TemplateDataInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public class TaskSyncDirect {


	TaskContentProviderHelper taskContentHelperProvider;
	ContentResolver mContentResolver;
	FileUploadContentProviderHelper fileUploadContentProviderHelper;
	PartsCatalogContentProviderHelper partsCatalogContentProviderHelper;
	TemplateContentProviderHelper templateContentProviderHelper;
	/**
	 * Shared formatter with no zone set at construction; getCurrentGMTDate switches it to GMT, so
	 * any later use of it also formats in GMT.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Context context;
	Long taskId = (long) -1;
	  int isLogout = 0;
	
	
	/**
	 * Every store helper is built on the same ContentResolver taken from the given context, and
	 * the context is kept so broadcasts can be sent from any method.
	 */
	public TaskSyncDirect(Context context)throws Exception
	 {
		    this.mContentResolver = context.getContentResolver();
			this.taskContentHelperProvider = new TaskContentProviderHelper(
					mContentResolver);
			this.fileUploadContentProviderHelper = new FileUploadContentProviderHelper(
					mContentResolver);
			this.partsCatalogContentProviderHelper = new PartsCatalogContentProviderHelper(
					mContentResolver);
			this.templateContentProviderHelper=new TemplateContentProviderHelper(
					mContentResolver);

		 this.context=context;
	}
	
	
	/**
	 * An id of -1 selects bulk mode over all stored tasks; any other id syncs that one task. The
	 * isLogout parameter hides the field of the same name, and only the parameter reaches
	 * syncToServer.
	 */
	public void  performSync(long id , int isLogout){
	    // A call made while the static flag is set does nothing. The finally below clears the
	    // flag on every way out, an exception included.
	    if(!ServiceUtils.isTaskSyncRunning) {
	    	ServiceUtils.isTaskSyncRunning = true;
	    	try {
			android.util.Log.d("library", "onPerformSync Task");

			List<TaskProgression> taskProgressionUnsyncedList;
			List<TaskExtention> taskExtentionList;

			Task task = null;
			// With a given id, the task is loaded and only its progressions with sync status 0 are
			// taken; in bulk mode every unsynced progression is taken and task stays null.
			if(id != -1){
				task = taskContentHelperProvider.getTask(id);
				taskProgressionUnsyncedList = taskContentHelperProvider.getTaskProgressionForTaskIdWithSync(id,0);
				taskExtentionList = taskContentHelperProvider.getTaskExtentionUnsynchedList();
			}else{
				taskProgressionUnsyncedList = taskContentHelperProvider.getTaskProgressionUnsyncedList();
				taskExtentionList = taskContentHelperProvider.getTaskExtentionUnsynchedListForTask(id);
			}
			//call SyncTaskHour Here
			callTaskHourSync();
			// Returns early only when there are no progressions and no extensions and the task's
			// hours status is -1. In bulk mode task is null, so this never returns early there.
			if ((taskProgressionUnsyncedList == null || taskProgressionUnsyncedList
					.size() == 0) && (task != null && task.getMetaInfo() != null && task.getMetaInfo().getTaskHoursSyncStatus() == -1) && (taskExtentionList == null || taskExtentionList.size() == 0)) {
					ServiceUtils.isTaskSyncRunning = false;
					return;
			}

			// Get the connection and send the status to the FSM server

			if (syncToServer(taskProgressionUnsyncedList, id,task,isLogout)) {

				// Archived tasks are cleared only after syncToServer returns true, so local data
				// is kept until a sync run has completed.
				List<Task> taskList = taskContentHelperProvider.getTaskArchiveList();
				if(taskList!=null&&taskList.size()>0) {
					for (Task task1 : taskList) {
						clearTask(task1.getTaskId());
					}
				}
			}else{
				ServiceUtils.isTaskSyncRunning = false;
				return;
			}
			 ServiceUtils.isTaskSyncRunning = false;
	    	} finally {
	    		ServiceUtils.isTaskSyncRunning = false;
	    	}
    	}
	}
	
	/**
	 * Reads the logged-in Employee from the obscured preferences as JSON and gets that resource's
	 * active tasks. Each task whose hours sync status is 0 is sent with "false" when it has task
	 * hours and "true" when it has none.
	 */
	private void callTaskHourSync() {
		List<Task> list;
		ServerTaskAPI serverapi = new ServerTaskAPI();
		SharedPreferences sharedPref1 = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), 
				PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
		Gson gson = new GsonBuilder().create();
		Employee emp=gson.fromJson(sharedPref1.getString("Employee",""), Employee.class);
		list		= taskContentHelperProvider.getActiveTaskList(emp.getResourceId());
		if(list.size()>0){
			Task task=null;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			   task = (Task) iterator.next();
			   if(task.getMetaInfo()!=null && task.getMetaInfo().getTaskHoursSyncStatus()==0){
				   if(task.getTaskHours()!=null && task.getTaskHours().length >0){
					   	serverapi.updateTaskMinimumDetails(task,"false");
				   }else if(task.getTaskHours()==null || task.getTaskHours().length==0){
					   	serverapi.updateTaskMinimumDetails(task,"true");
				   }
			   }
			}
			   // Runs once after the loop and so carries only the last task's id. For three active
			   // tasks, one broadcast goes out, for the third task.
			   sendBroadCastReceiver(task.getTaskId()); 
		 }
	}

	/**
	 * Database rows go first and upload records last, because deleteTaskPhotos looks up file names
	 * through those upload records and would find none if they were removed earlier.
	 */
	private void clearTask(long task_id) {
		System.out.println("clearTask list as follows ====>>>>>>>>>>>>> " + task_id);
		taskContentHelperProvider.deleteTask(task_id);
		taskContentHelperProvider.deleteTaskProgression(task_id);
		taskContentHelperProvider.deleteTaskHistory(task_id);
		deleteFilesStartsWithTaskID(task_id);
		deleteTaskSignature(task_id);
		deleteExternalTaskFiles(task_id);
		deleteTaskPhotos(task_id);
		DelegateTemplateAPI.getInstance().deleteTemplateDataByTask_id(String.valueOf(task_id));
		fileUploadContentProviderHelper.deleteByReferenceId(task_id);
	}

	/**
	 * Task files on external storage sit in two directories named by the task id, one for general
	 * files and one under attachment; each is removed only if it exists.
	 */
	private void deleteExternalTaskFiles(long task_id) {
		File directory = new File("/sdcard/Technician/" + String.valueOf(task_id));
		if (directory.exists()) {
			deleteDirectory(directory);
		}
		File directoryAttach = new File("/sdcard/Technician/attachment/" + String.valueOf(task_id));
		if (directoryAttach.exists()) {
			deleteDirectory(directoryAttach);
		}

	}
	/**
	 * Walks the tree depth first, deleting files and recursing into subdirectories, then deletes
	 * the path itself and returns that result. A null listing returns true at once.
	 */
	public boolean deleteDirectory(File path) {
		if( path.exists() ) {
			File[] files = path.listFiles();
			if (files == null) {
				return true;
			}
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	}
	/**
	 * Photo names come from the upload records whose reference id is the task id; each named file
	 * in the private Technician directory is deleted if present.
	 */
	public void deleteTaskPhotos(long task_id) {
		ContextWrapper cw = new ContextWrapper(ApplicationContextProvider.getContext());
		File directory = cw.getDir("Technician", Context.MODE_PRIVATE);
		FileUploadContentProviderHelper helper = new FileUploadContentProviderHelper();
		List<FileUpload> fileUploadList = helper.getFileUploadListByReferenceId(task_id);
		for (FileUpload fileUpload:fileUploadList) {
			File f=new File(directory, fileUpload.getFileName());
			if (f.exists())
				f.delete();

		}

	}

	/**
	 * Delete files which prefixed by taskId in Techician Directory
	 */

	public void deleteFilesStartsWithTaskID(long task_id)
	{
		// Scans the private Technician directory and deletes entries named with the task id
		// followed by "_wo_"; for task 42 that matches names starting with "42_wo_".
		ContextWrapper cw = new ContextWrapper(ApplicationContextProvider.getContext());
		File directory = cw.getDir("Technician", Context.MODE_PRIVATE);
		File[] fileList = directory.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].getName().startsWith(task_id + "_wo_", 0)) {
				File folderToDelete = new File(directory, fileList[i].getName());
				folderToDelete.delete();
			}
		}
    }

	public void deleteTaskSignature(long task_id) {
		ContextWrapper cw = new ContextWrapper(ApplicationContextProvider.getContext());
		File directory = cw.getDir("Technician", Context.MODE_PRIVATE);
		if (directory.exists()) {
			// The signature is stored as the task id plus "_Signature.png", for example
			// 42_Signature.png.
			String filenameSignature = task_id + "_Signature.png";
			File f1 = new File(directory, filenameSignature);
			if (f1.exists()) {
				f1.delete();
			}

		}
	}



	private boolean syncToServer(List<TaskProgression> taskProgressionList, Long task_id, Task task,int isLogout) {
		ServiceUtils.isTaskSyncRunning = true;
		// Collects ids of tasks whose progressions failed or already carry a stored error. In bulk
		// mode, later progressions for those tasks are skipped during this run.
		Set<Long> taskIdsSet = new HashSet<>();
		try {

			ServerTaskAPI serverapi = new ServerTaskAPI();
			DelegateTemplateAPI delegateTemplateAPI = DelegateTemplateAPI
					.getInstance();


			try {


				// Extensions are sent before forms and progressions. Any exception in this block
				// is caught just below, so a failure here stops the remaining extensions but not
				// the rest of the sync.
				List<TaskExtention> taskExtentionList = DelegateTaskAPI
						.getInstance().getTaskExtentionUnsynchedList();
				if (taskExtentionList != null && taskExtentionList.size() > 0) {
					for (final TaskExtention taskExtention : taskExtentionList) {

						// ETA and completion-time updates carry a time inside their "params" JSON,
						// parsed as UTC. The other extension kinds are sent without any check.
						if (taskExtention.getDataType().equalsIgnoreCase(
								"updateTaskETA")
								|| taskExtention.getDataType()
								.equalsIgnoreCase(
										"updateExecutingTaskECTAndPropagate")) {

							String dateTobeCompared;
							if (taskExtention.getDataType().equalsIgnoreCase(
									"updateTaskETA")) {
								dateTobeCompared = (String) (new JSONObject(taskExtention.getData())
										.getJSONObject("params").get("estimatedArrivalTime"));
							} else {
								dateTobeCompared = (String) (new JSONObject(taskExtention.getData())
										.getJSONObject("params")
										.get("expectedCompletionTime"));
							}

							Date dateTaskETA = getGmtDateFromString(dateTobeCompared);
							Date currentDate = getCurrentGMTDate();

							// A time already in the past is not sent; the extension is deleted
							// locally instead. An ETA one hour before now is dropped, one hour
							// after now is sent.
							if (dateTaskETA.before(currentDate)) {
								/* Not Sync to server */
									DelegateTaskAPI.getInstance().deleteTaskExtention(taskExtention);


							} else {
								serverapi.sendTaskExtention(taskExtention);
							}

						} else {
							serverapi.sendTaskExtention(taskExtention);
						}
					}

					// One broadcast for the whole batch, using the first extension's task id.
					sendBroadCastReceiver(taskExtentionList.get(0).getTask_id());

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			// Check and get all the form
			// status if not updated and update it to server
			if (task != null) {
				// The task is read again from the store so the template ids used below are current
				// rather than those loaded in performSync.
				Task task2=taskContentHelperProvider.getTask(task.getTaskId());
				if(task2.getMetaInfo()!=null&&task2.getMetaInfo()
						.getTemplateIdArray()!=null&&
						task2.getMetaInfo()
								.getTemplateIdArray().length>0) {

					// Each unsynced form record is sent on its own and the returned ids are
					// gathered. If one send throws, the ids gathered before it are still reported
					// to the server below.
					List<TemplateDataInfo> formJsonArrayList = templateContentProviderHelper.getUnSnchedTemplateDataByTemplateIdArrayAndTaskId(task2.getMetaInfo()
							.getTemplateIdArray(),task2.getTaskId());
					if (formJsonArrayList != null && formJsonArrayList.size() > 0) {
						List<String> templateDataIds = new ArrayList<>();
						try {
							for (final TemplateDataInfo formJsonArray : formJsonArrayList) {
								String templateDataId = delegateTemplateAPI.syncToserver(formJsonArray, task2.getTaskId());
								templateDataIds.add(templateDataId);
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
						if (templateDataIds.size() > 0)
							serverapi.sendFormIDSToServer(task2.getTaskId(), templateDataIds);
					}
					// A second query finds forms whose ids only need reporting through the
					// minimum-update call, and these are sent in a separate request.
					List<String> templateDataIds = templateContentProviderHelper.getUnSnchedUpdateTaskMinimumForFormIds(task2.getMetaInfo()
							.getTemplateIdArray(),task2.getTaskId());
					if (templateDataIds != null && templateDataIds.size() > 0) {
						serverapi.sendFormIDSToServer(task2.getTaskId(), templateDataIds);
					}
				}
			}else{
				// In bulk mode all unsynced form data is grouped by task id. LinkedHashMap keeps
				// first-seen order, so rows for tasks 7, 9, 7 give 7 with two rows, then 9 with
				// one.
				List<TemplateDataInfo> formJsonArrayList = templateContentProviderHelper.getUnSnchedTemplateData();
				if (formJsonArrayList != null && formJsonArrayList.size() > 0) {
					LinkedHashMap<Long, List<TemplateDataInfo>> formJsonArrayListMap=new LinkedHashMap<Long, List<TemplateDataInfo>>();
					for (final TemplateDataInfo formJsonArray : formJsonArrayList) {
						long taskId=formJsonArray.getTaskId();
						List<TemplateDataInfo> templateDataInfoList=formJsonArrayListMap.get(taskId);
						if(templateDataInfoList==null){
							templateDataInfoList=new ArrayList<>();
							formJsonArrayListMap.put(taskId,templateDataInfoList);
						}
						templateDataInfoList.add(formJsonArray);
					}

					if(formJsonArrayListMap.size()>0){
						for (Map.Entry<Long, List<TemplateDataInfo>> entry : formJsonArrayListMap.entrySet()) {
							System.out.println("Key : " + entry.getKey()
									+ " Value : " + entry.getValue());
							List<String> templateDataIds=new ArrayList<>();
							try {
								for (final TemplateDataInfo formJsonArray : entry.getValue()) {
									String templateDataId = delegateTemplateAPI.syncToserver(formJsonArray, entry.getKey());
									templateDataIds.add(templateDataId);
								}
							} catch (Exception e) {

								e.printStackTrace();
							}
							if (templateDataIds.size() > 0)
								serverapi.sendFormIDSToServer(entry.getKey(), templateDataIds);

							// Tasks no longer in the store return null and get no minimum-update
							// form report.
							Task task2=taskContentHelperProvider.getTask(entry.getKey());
							if(task2!=null && task2.getMetaInfo()!=null) {
								List<String> templateDataIds1 = templateContentProviderHelper.getUnSnchedUpdateTaskMinimumForFormIds(task2.getMetaInfo()
										.getTemplateIdArray(),entry.getKey());
								if (templateDataIds1 != null && templateDataIds1.size() > 0) {
									serverapi.sendFormIDSToServer(entry.getKey(), templateDataIds1);
								}
							}
						}
					}

				}
			}
      // On this path null or empty hours send "true".
      if(task != null && task.getMetaInfo()!=null && task.getMetaInfo().getTaskHoursSyncStatus()==0){
    	   if(task.getTaskHours()!=null && task.getTaskHours().length >0){
			   serverapi.updateTaskMinimumDetails(task,"false");
    	   }else if(task.getTaskHours()==null || task.getTaskHours().length==0){
			   serverapi.updateTaskMinimumDetails(task,"true");
    	   }
		  // In single-task mode the broadcast goes out whenever the task's hours status is 0, with
		  // or without hours.
		  sendBroadCastReceiver(task.getTaskId());
       } else {
		  SharedPreferences sharedPref1 = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
				   PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
		  Gson gson = new GsonBuilder().create();
		  Employee emp=gson.fromJson(sharedPref1.getString("Employee",null), Employee.class);
		 // Bulk path: the same hours pass as callTaskHourSync runs again over the employee's
		 // active tasks. A task that already sent its hours in that pass is sent again here if its
		 // stored status is still 0.
		 List<Task> list = taskContentHelperProvider.getActiveTaskList(emp.getResourceId());
		 if(list.size()>0){
		 Task task1=null;
		 for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
		   task1 = (Task) iterator1.next();
		   if(task1.getMetaInfo()!=null && task1.getMetaInfo().getTaskHoursSyncStatus()==0){
			   if(task1.getTaskHours()!=null && task1.getTaskHours().length >0){
				   serverapi.updateTaskMinimumDetails(task1,"false");
			   }else if(task1.getTaskHours()==null || task1.getTaskHours().length==0){
				   serverapi.updateTaskMinimumDetails(task1,"true");
			   }
		   }
		 }
		   // As in callTaskHourSync, only the last task in the list is broadcast.
		   sendBroadCastReceiver(task1.getTaskId()); 
        }
		}
			// Send the unsynched status to FSM Server
			android.util.Log.d("Tasksyncadapter sync to server",
					"taskProgressionList - " + taskProgressionList);
			ArrayList<TaskProgression> tempTaskProgressionList = new ArrayList<TaskProgression>();
			for (int i = 0; taskProgressionList != null && i < taskProgressionList.size(); i++) {
				TaskProgression taskProgression = taskProgressionList.get(i);
				boolean taskProgessionSyncSuccess = false;
				// Skipping happens only in bulk mode when not logging out. With a task id or on
				// logout, every progression is attempted even if its task has an error.
				if (task_id==(long)-1 && checkErrorStatusOnDB(taskIdsSet, taskProgression) && isLogout==0) {

				} else {
					android.util.Log.d("library", "taskProgression - "
							+ taskProgression);

					try {
						// Only progressions with sync status 0 are sent; a progression that is
						// already synced leaves the success flag false and is not rewritten.
						if (isCloseProgression(taskProgression)) {
							if (taskProgression.getSyncStatus()==0) {
								boolean taskSyncForPartsStatus = handleClose(serverapi, taskProgression,taskProgessionSyncSuccess);
								taskProgessionSyncSuccess = taskSyncForPartsStatus;
							}
						} else {
							if (taskProgression.getSyncStatus()==0) {
								boolean taskAcceptanceStatus = serverapi.sendTaskProgression(taskProgression);
								taskProgessionSyncSuccess = taskAcceptanceStatus;
							}
						}
					} catch (TaskProgressionStatusErrorCodeException e) {
						// A server error code is stored on the progression and broadcast. Its task
						// id joins the set, so in bulk mode the task's later progressions are
						// skipped during this run.
						taskProgression.setError(e.getMessage());
						android.util.Log.d("library", "taskProgression - TaskProgressionStatusErrorCodeException "
								+ e.getMessage());
						taskProgessionSyncSuccess = false;
						taskContentHelperProvider.updateTaskProgression(taskProgression);
						sendBroadCastReceiver(taskProgression.getTaskId());
						if (!taskIdsSet.contains(taskProgression.getTaskId())) {
							taskIdsSet.add(taskProgression.getTaskId());
						}

					}
				}

				// On success the status becomes 1 in the list and the store, so later runs no
				// longer select this progression.
				if (taskProgessionSyncSuccess) {
					taskProgression.setSyncStatus(Integer.valueOf(1));
					taskProgressionList.set(i, taskProgression);
					taskContentHelperProvider.updateTaskProgression(taskProgression);
					sendBroadCastReceiver(taskProgression.getTaskId());
				}

			}

			// Reaching here counts as success even when single progressions failed; only an
			// exception that escapes the blocks above makes this method return false.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Treated as a close when completion time details exist or the method is
	 * "closeTaskIncomplete". A "closeTaskComplete" progression with no completion details takes
	 * the plain send path.
	 */
	private boolean isCloseProgression(TaskProgression taskProgression) {
		return (taskProgression.getCompletionTimeDetailsList() != null || taskProgression
				.getMethod().equals("closeTaskIncomplete"));
	}

	/**
	 * Marks the task as failed when this progression carries a stored error, then reports whether
	 * the task is in the set. The set may already hold the id from an earlier progression.
	 */
	private boolean checkErrorStatusOnDB(Set<Long> taskIds, TaskProgression taskProgression) {
		if (taskProgression.getError() != null && !taskIds.contains(taskProgression.getTaskId())) {
			taskIds.add(taskProgression.getTaskId());
		}
		if (taskIds.contains(taskProgression.getTaskId())) {
			return true;
		}
		return false;
	}
	/**
	 * Listeners receive the task id under the "taskId" extra in an implicit broadcast with the
	 * default category.
	 */
	private void sendBroadCastReceiver(long taskId)
	{
		Intent intent = new Intent();
		intent.setAction("com.welvavex.task.taskprogressionstatus");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("taskId",taskId);
		context.sendBroadcast(intent);
	}
	private void sendTimeSheetBroadCastReceiver(TaskProgression taskProgression)
	{
		Intent intent = new Intent();
		intent.setAction("com.welvavex.task.taskprogressionstimesheet");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (taskProgression!=null)
			intent.putExtra("taskProgression", taskProgression);
		context.sendBroadcast(intent);
	}
	private boolean handleClose(ServerTaskAPI serverapi, TaskProgression taskProgression,boolean taskProgessionSyncSuccess)
			throws TaskProgressionStatusErrorCodeException {


		// Files whose names clash with labels of existing custom fields are renamed first, so new
		// uploads do not reuse a label the task already holds.
		Task task2 = taskContentHelperProvider.getTaskById(taskProgression.getTaskId());
		DelegateTemplateAPI delegateTemplateAPI = DelegateTemplateAPI.getInstance();
		checkUpdateAndRenameFormsIfAlreadyWithSameName(taskProgression,task2);
		List<FileUpload> fileUploadList = fileUploadContentProviderHelper.getFileUploadListByReferenceId(taskProgression.getTaskId());
		List<PartsTaskCatalog> partsTaskCatalogs = partsCatalogContentProviderHelper.getTaskPartsListByTaskId(taskProgression.getTaskId());
		List<TemplateDataInfo> templateDataList = null;
		Task task = taskContentHelperProvider.getTaskById(taskProgression.getTaskId());
		System.out.println("Tasksyncadapter sync to server templateDataList - " + templateDataList);
		System.out.println("Tasksyncadapter sync to server fileUploadList - " + fileUploadList);
		System.out.println("Tasksyncadapter sync to server task - " + task);
		CustomField customField = null;

		// Room for every existing custom field plus one per upload. With 2 fields and 3 uploads,
		// one already synced, slots 0–1 keep the old fields, 2–3 get new ones and 4 stays null.
		CustomField[] customFields = new CustomField[fileUploadList.size()
				+(task.getCustomField()!=null?task.getCustomField().length:0)];
		System.out.println("Tasksyncadapter sync to server customFields - " + customFields);
		int i=0;
		if (task.getCustomField()!=null){
			for(CustomField field: task.getCustomField()){
				customFields[i] = task.getCustomField()[i];
				i++;
			}
		}

		if (fileUploadList.size() > 0) {
			CustomField[] resizedCustomFields = new CustomField[(task.getCustomField()!=null?task.getCustomField().length:0)
					+ fileUploadList.size()];
			for (FileUpload fileUpload : fileUploadList) {
				customField = null;
				// Only uploads whose status is not 1 are sent. On a null or "error" result the
				// loop stops, and the uploads after it are not tried in this run.
				if (fileUpload.getSyncStatus() != 1) {
					String fileUrl = DelegateFileUploadAPI
							.getInstance().syncToServer(fileUpload);
					if (fileUrl==null ||fileUrl.equalsIgnoreCase("error")){
						sendBroadCastReceiver(task2.getTaskId());
						break;
					}else{
						customField = new CustomField();
						// Labels containing "Signature" become "Signature." plus the extension,
						// jpg files become label plus extension, and any other file uses its
						// stored file name.
						if (fileUpload.getLabel().contains("Signature")) {
							customField.setLabel("Signature."
									+ fileUpload.getExtension());
						} else {
							if (fileUpload.getExtension().contains("jpg")) {
								customField.setLabel(fileUpload.getLabel()
										+ "." + fileUpload.getExtension());
							} else {
								customField.setLabel(fileUpload.getFileName());
							}

						}
						customField.setValue(fileUrl);
						sendBroadCastReceiver(task2.getTaskId());
					}
				}


				System.out.println("taskSyncAdapter - customField - "
						+ customField);
				// Index i moves only when a field was made, so the new fields sit directly after
				// the existing ones without gaps.
				if (customField != null) {
					customFields[i] = customField;
					System.out.println("taskSyncAdapter - customFields[i] - "
							+ customFields[i] + ", i - " + i);
					i++;
				}
			}
			System.out.println("Fileupload not failed - ts -"
					+ taskProgression);
		}


		// Parts are sent only when no upload still has status 0; otherwise they wait for a later
		// run.
		if(isFileUploadDone(fileUploadList)){
			syncParts(partsTaskCatalogs);
		}

		System.out.println("TaskSyncAdapter updated customfields - "
				+ customFields);

			// The task and the outgoing progression get the merged field array even if uploads
			// were cut short, so fields for files already uploaded are kept.
			task.setCustomField(customFields);
			 taskContentHelperProvider.updateTask(task);
			taskProgression.setCustomField(customFields);

		// templateDataList stays null when the task has no template ids, and isTemplateDone treats
		// null as done.
		if(task.getMetaInfo()!=null && task.getMetaInfo()
				.getTemplateIdArray()!=null&& 
				task.getMetaInfo().getTemplateIdArray().length>0){
			templateDataList = templateContentProviderHelper.getUnSnchedTemplateDataByTemplateIdArrayAndTaskId(task.getMetaInfo()
					.getTemplateIdArray(),task.getTaskId());
			sendBroadCastReceiver(taskProgression.getTaskId());
		}


		// Lists are read again from the store so the done checks below see current statuses rather
		// than those loaded at the top.
		fileUploadList = fileUploadContentProviderHelper.getFileUploadListByReferenceId(taskProgression.getTaskId());
		partsTaskCatalogs = partsCatalogContentProviderHelper.getTaskPartsListByTaskId(taskProgression.getTaskId());


		// The close is sent only when all three checks pass; otherwise the caller's false comes
		// back and the progression stays unsynced, to be retried on a later run.
		if (isFileUploadDone(fileUploadList)
				&& isPartLogDone(partsTaskCatalogs)
				&& isTemplateDone(templateDataList)) {
			if (taskProgression.getMethod().equalsIgnoreCase(
					"closeTaskComplete")
					|| taskProgression.getMethod().equalsIgnoreCase(
					"closeTaskIncomplete")) {
				boolean taskAcceptanceStatus = serverapi
						.sendTaskProgression(taskProgression);
				taskProgessionSyncSuccess = taskAcceptanceStatus;

			}
		}

		return taskProgessionSyncSuccess;
	}


	/**
	 * An unsynced upload whose file name matches, ignoring case, a custom field label with a
	 * non-blank value is renamed on disk. The record is updated only if renameTo succeeds.
	 */
	private void checkUpdateAndRenameFormsIfAlreadyWithSameName(TaskProgression taskProgression, Task task)  {
		List<FileUpload> fileUploadList = fileUploadContentProviderHelper.getFileUploadListByReferenceId(taskProgression.getTaskId());
		List<CustomField> customFieldList = null;
			if (task.getCustomField() != null && task.getCustomField().length > 0) {
				customFieldList = Arrays.asList(task.getCustomField());
			}

			String dateformat = getDateFormat();

			if (fileUploadList != null && fileUploadList.size() > 0 && customFieldList != null && customFieldList.size() > 0) {
				for (FileUpload fileUpload :
						fileUploadList) {
					if (fileUpload.getSyncStatus() != 1) {
						File directory = new File(fileUpload.getFileLocation());


						for (CustomField customField :
								customFieldList) {
							if (customField != null && customField.getValue() != null && customField.getValue().trim().length() > 0 && customField.getLabel() != null && fileUpload.getFileName().equalsIgnoreCase(customField.getLabel())) {
								fileUpload.getFileName();
								String[] fileNameArray = fileUpload.getFileName().split("\\.");
								// Splits on dots and uses only the first two pieces. "photo.jpg"
								// becomes "photo" plus the time stamp plus ".jpg", and "a.b.c"
								// becomes "a" plus the stamp plus ".b".
								String fileNameNew = fileNameArray[0] + dateformat + "." + fileNameArray[1];
								if (new File(directory, fileUpload.getFileName()).renameTo(new File(directory, fileNameNew))) {
									fileUpload.setFileName(fileNameNew);
									fileUploadContentProviderHelper.update(fileUpload);
								}
							}
						}
					}
				}
			}
	}

	/**
	 * The text is read as "yyyy-MM-dd HH:mm:ss" in UTC. Text that does not parse gives null.
	 */
	private Date getGmtDateFromString(
			String expectedCompletionTimeForTaskExtention) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date2 = null;
		try {
			date2 = date.parse(expectedCompletionTimeForTaskExtention);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date2;
	}

	private Date getCurrentGMTDate() {
		Date currentDate = null;
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		try {
			// Formats now in GMT and parses it back, which drops the milliseconds; a time of
			// 12:00:00.750 becomes 12:00:00.000.
			currentDate = formatter.parse(formatter.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentDate;
	}

	private String getDateFormat()
	{
		// Renders the current local time with the "_ddMMMyyyy_HH:mm" pattern, used as the suffix
		// that checkUpdateAndRenameFormsIfAlreadyWithSameName adds to renamed files.
		CharSequence date  = DateFormat.format("_ddMMMyyyy_HH:mm", new Date().getTime());
		return new StringBuilder(date.length()).append(date).toString();
	}

	/**
	 * When any part is pending, the whole list is sent.
	 */
	private void syncParts(List<PartsTaskCatalog> partsTaskCatalogs)
	{
		// A null or empty list, or one with no pending part, sends nothing.
		if (partsTaskCatalogs != null && partsTaskCatalogs.size() > 0
				&& !isPartLogDone(partsTaskCatalogs)) {
			DelegatePartsCatalogAPI.getInstance().syncToServer(partsTaskCatalogs);
		}
	}


	private boolean isFileUploadDone(List<FileUpload> fileUploadList)
	{
		// A null or empty list counts as done. Only status 0 counts as pending here, while
		// handleClose uploads any file whose status is not 1.
		if (fileUploadList != null && fileUploadList.size() > 0) {
			for (FileUpload fileUpload:fileUploadList)
			{
				if (fileUpload.getSyncStatus() == 0)
					return false;
			}

		}
		return true;
	}

	private boolean isPartLogDone(List<PartsTaskCatalog> partsTaskCatalogs)
	{
		// Same rule as for uploads: null or empty is done, and only a part with sync status 0
		// holds the close back.
		if (partsTaskCatalogs != null && partsTaskCatalogs.size() > 0) {
			for (PartsTaskCatalog partLogCatalog:partsTaskCatalogs)
			{
				if (partLogCatalog.getSyncstatus() == 0)
					return false;
			}

		}
		return true;
	}
	private boolean isTemplateDone(List<TemplateDataInfo> templateDataList)
	{
		// The list holds unsynced form data, so any entry at all blocks the close; only null or
		// empty counts as done.
		if (templateDataList == null || templateDataList.size() <= 0)
			return true;
		return false;
	}



}

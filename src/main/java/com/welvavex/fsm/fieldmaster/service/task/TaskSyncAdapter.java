/*
 * Pushes field-task changes stored on the device to the server when Android runs a sync for this
 * adapter, then removes archived tasks from the device. onPerformSync works on one task (extra
 * "RETRY_TASK") or on every unsynced progression. It first sends hour details for the employee's
 * active tasks. syncToServer then sends, in order, task extensions, form data, hour details and
 * progressions; close progressions go through handleClose, which uploads files and parts and only
 * sends the close once those and the forms are done. ServiceUtils.isTaskSyncRunning is raised
 * inside syncToServer and lowered by onPerformSync afterwards, and broadcasts carrying the task id
 * tell listeners that a task changed.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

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

/**
 * Sync adapter whose provider helpers are all built in the constructor on the one ContentResolver
 * of the given context.
 */
public class TaskSyncAdapter extends AbstractThreadedSyncAdapter {

	/**
	 * Resolver from the constructing context; every helper field below wraps it.
	 */
	ContentResolver mContentResolver;

	/**
	 * Reads and writes tasks, progressions, extensions and history, and supplies the active and
	 * archive task lists.
	 */
	TaskContentProviderHelper taskContentHelperProvider;

	/**
	 * Upload records keyed by task id as reference id; used to build custom fields and to delete a
	 * task's uploads.
	 */
	FileUploadContentProviderHelper fileUploadContentProviderHelper;

	/**
	 * Parts entries per task id, checked for sync status and sent with the close.
	 */
	PartsCatalogContentProviderHelper partsCatalogContentProviderHelper;

	/**
	 * Finds form (template) data still unsynced, for a single task or for all tasks.
	 */
	TemplateContentProviderHelper templateContentProviderHelper;
	
	/**
	 * Used only by getCurrentGMTDate, which sets its zone to GMT before each use; until the first
	 * call it carries the device default zone.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Construct with automatic initialization flag
	 * 
	 * @param context
	 * @param init
	 * @throws Exception
	 */
	public TaskSyncAdapter(final Context context, final boolean init) throws Exception {
		// init is passed to AbstractThreadedSyncAdapter as its auto-initialize flag.
		super(context, init);
		mContentResolver = context.getContentResolver();
		taskContentHelperProvider = new TaskContentProviderHelper(mContentResolver);
		fileUploadContentProviderHelper = new FileUploadContentProviderHelper(mContentResolver);
		partsCatalogContentProviderHelper = new PartsCatalogContentProviderHelper(
				mContentResolver);
		templateContentProviderHelper = new TemplateContentProviderHelper(
				mContentResolver);
	}

	@Override
	public void onPerformSync(final Account account, final Bundle extras, final String authority,
			final ContentProviderClient provider, final SyncResult syncResult) {
		
		Log.d("library", "onPerformSync Task");
		List<TaskProgression> taskProgressionList = null;
		Task task = null;

		List<TaskExtention> taskExtentionList = null;

		// -1, which is also the default when the extra is absent, means a full pass over all
		// unsynced progressions; any other value retries that one task.
		Long TASK_ID = extras.getLong("RETRY_TASK", -1);
		// A non-zero value lets the full pass also send progressions of tasks that already carry
		// an error.
		int upgrading = extras.getInt("fromLogout", 0);
		

		// Getting task details with task ID
		if (TASK_ID != -1) {
			// The task is loaded only when retrying a single task, so in the full pass it stays
			// null.
			task = taskContentHelperProvider.getTask(TASK_ID);
		}

		// Getting task progressions from task ID
		if (TASK_ID != -1) {
			// For a retry, only that task's progressions are read, through the query taking 0 as
			// second argument, while the extension list is the general unsynced one. This
			// extension list only feeds the early-return test below; syncToServer reads extensions
			// again on its own.
			taskProgressionList = taskContentHelperProvider
					.getTaskProgressionForTaskIdWithSync(TASK_ID, 0);
			taskExtentionList = taskContentHelperProvider.getTaskExtentionUnsynchedList();
		} else {
			// Full pass: every unsynced progression, with extensions looked up for task id -1.
			taskProgressionList = taskContentHelperProvider.getTaskProgressionUnsyncedList();
			taskExtentionList = taskContentHelperProvider
					.getTaskExtentionUnsynchedListForTask(TASK_ID);
		}

		//Call TaskMinimumDetails update
		callTaskHourSync();

		// Check if there's any task schedule/progress unsynced
		if ((taskProgressionList == null || taskProgressionList.size() == 0)
				&& task != null && task.getMetaInfo() != null
				&& task.getMetaInfo().getTaskHoursSyncStatus() == -1
				&& (taskExtentionList == null || taskExtentionList.size() == 0)) {
			// Leaves without contacting the server only when there are no progressions and no
			// extensions and a loaded task has hours status -1. In the full pass task is null, so
			// this never returns and syncToServer always runs.
			return;
		}

		// Sync to the server
		boolean success = syncToServer(taskProgressionList, TASK_ID, task, upgrading);
		// On failure the archive cleanup is skipped so local data stays for the next run; the flag
		// raised inside syncToServer is still lowered.
		if (!success) {
			ServiceUtils.isTaskSyncRunning = false;
			return;
		}

		// After a successful pass each archived task is wiped from the providers and from storage
		// through clearTask.
		List<Task> taskList = taskContentHelperProvider.getTaskArchiveList();
		if (taskList != null && taskList.size() > 0) {
			for (Task taskToBeDeleted : taskList) {
				clearTask(taskToBeDeleted.getTaskId());
			}

		}
		ServiceUtils.isTaskSyncRunning = false;
		return;
	}

	/**
	 * This method is called to update the Task Minimum detailes to the server.
	 * 
	 */
	private void callTaskHourSync() {
		// Sends hour details for the signed-in employee's active tasks; the employee is read as
		// JSON under "Employee" from the obscured default preferences, and with no stored value
		// Gson yields null and nothing is sent.
		ServerTaskAPI serverTask = new ServerTaskAPI();
		ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider
								.getContext()));
		Gson gson = new GsonBuilder().create();
		Employee emp = gson.fromJson(
				prefs.getString("Employee", ""),
				Employee.class);
		if (emp == null) {
			return;
		}

		// Only tasks whose hours status is 0 are sent; the flag is "false" when the task has at
		// least one hour entry and "true" when it has none, so a task with two entries sends
		// "false".
		List<Task> activeTaskList = taskContentHelperProvider
				.getActiveTaskList(emp.getResourceId());
		if (activeTaskList.size() > 0) {
			Task ts = null;
			for (Iterator<Task> iterator = activeTaskList.iterator(); iterator
					.hasNext();) {
				ts = iterator.next();

				if (ts.getMetaInfo() != null
						&& ts.getMetaInfo().getTaskHoursSyncStatus() == 0) {
					if (ts.getTaskHours() != null
							&& ts.getTaskHours().length > 0) {
						serverTask.updateTaskMinimumDetails(ts, "false");
					} else if (ts.getTaskHours() == null || ts.getTaskHours().length == 0) {
						serverTask.updateTaskMinimumDetails(ts, "true");
					}
				}
			}

			// One broadcast after the loop, carrying the id of the last task iterated, whether or
			// not that task was sent.
			sendBroadCastReceiver(ts.getTaskId());

		}
	}

	/**
	 * Removes all local data of a task: task, progression and history rows, private files,
	 * external folders, photos, form data and upload records.
	 */
	private void clearTask(final long taskId) {
		System.out.println("clearTask list as follows ====>>>>>>>>>>>>> " + taskId);
		taskContentHelperProvider.deleteTask(taskId);
		taskContentHelperProvider.deleteTaskProgression(taskId);
		taskContentHelperProvider.deleteTaskHistory(taskId);
		deleteFilesStartsWithTaskID(taskId);
		deleteTaskSignature(taskId);
		deleteExternalTaskFiles(taskId);
		// Runs before deleteByReferenceId below because it finds the photo names through the
		// upload rows that call removes.
		deleteTaskPhotos(taskId);
		DelegateTemplateAPI.getInstance().deleteTemplateDataByTask_id(String.valueOf(taskId));
		fileUploadContentProviderHelper.deleteByReferenceId(taskId);
	}

	/**
	 * Deletes the task's folders on external storage.
	 * 
	 * @param taskId
	 */
	private void deleteExternalTaskFiles(final long taskId) {
		// Two fixed folders are removed, /sdcard/Technician/<taskId> and
		// /sdcard/Technician/attachment/<taskId>; a folder that does not exist is skipped.
		File file = new File("/sdcard/Technician/" + taskId);
		if (file.exists()) {
			deleteDirectory(file);
		}
		file = new File("/sdcard/Technician/attachment/" + taskId);
		if (file.exists()) {
			deleteDirectory(file);
		}
	}

	/**
	 * Depth-first delete: children are removed first because a non-empty folder cannot be deleted.
	 * The result is only that of deleting path itself, so a child that fails shows up as a false
	 * return; a path that does not exist also returns false.
	 */
	public boolean deleteDirectory(final File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			// listFiles gives null when path is not a readable directory; then true is returned
			// and path itself is left in place.
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	/**
	 * This method deletes the task photos
	 * 
	 * @param taskID
	 */
	public void deleteTaskPhotos(final long taskID) {
		// Photos sit in the app-private "Technician" directory, which getDir creates if absent;
		// each upload record of the task names one file there, and names without a file are
		// skipped.
		ContextWrapper cw = new ContextWrapper(
				ApplicationContextProvider.getContext());

		File file = cw.getDir("Technician", Context.MODE_PRIVATE);

		// A separate helper from the no-argument constructor, not the field of the same name.
		FileUploadContentProviderHelper fileUploadContentProviderHelper = new FileUploadContentProviderHelper();
		List<FileUpload> fileUploadList = fileUploadContentProviderHelper
				.getFileUploadListByReferenceId(taskID);

		for (FileUpload fileUpload : fileUploadList) {

			File f = new File(file, fileUpload.getFileName());
			if (f.exists()) {
				f.delete();
			}
		}
	}

	public void deleteFilesStartsWithTaskID(final long taskId) {
		ContextWrapper cw = new ContextWrapper(
				ApplicationContextProvider.getContext());
		File file = cw.getDir("Technician", Context.MODE_PRIVATE);

		// Names must start with "<taskId>_wo_": for task 42, "42_wo_report.pdf" is deleted, while
		// "420_wo_x" is not.
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {

			if (files[i].getName().startsWith(taskId + "_wo_", 0)) {

				File f = new File(file, files[i].getName());
				f.delete();
			}

		}

	}

	/**
	 * Deletes the task's signature image.
	 * 
	 * @param taskId
	 */
	public void deleteTaskSignature(final long taskId) {
		ContextWrapper cw = new ContextWrapper(
				ApplicationContextProvider.getContext());
		File file = cw.getDir("Technician", Context.MODE_PRIVATE);
		if (file.exists()) {
			// The signature image is named "<taskId>_Signature.png", e.g. "42_Signature.png".
			String name = taskId + "_Signature.png";
			File f = new File(file, name);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * This method is called to do the sync with the server.
	 * 
	 * @param taskProgressionList
	 */
	private boolean syncToServerBackup(final List<TaskProgression> taskProgressionList) {
		// Single-pass variant of the sync: close progressions first get their file uploads turned
		// into custom fields, then each progression is sent. Tasks put in tasksList after a
		// failure are skipped in the send phase, so that task sends nothing more in this call.
		List<Task> tasksList = new ArrayList<Task>();
		try {
			ServerTaskAPI serverTaskApi = new ServerTaskAPI();
			
			Log.d("Tasksyncadapter sync to server", "taskProgressionList - " + taskProgressionList);
			boolean success = true;
			List<TaskProgression> updatedTaskProgressionList = new ArrayList<TaskProgression>();
			for (TaskProgression taskProgression : taskProgressionList) {
				boolean uploadFailed = false;
				if (isCloseProgression(taskProgression)) {
					Task task = taskContentHelperProvider.getTaskById(taskProgression.getTaskId());
					List<FileUpload> fileUploadList = fileUploadContentProviderHelper
							.getFileUploadListByReferenceId(taskProgression.getTaskId());

					// Sync parts info.
					List<PartsTaskCatalog> partsLogList = partsCatalogContentProviderHelper
							.getTaskPartsListByTaskId(taskProgression.getTaskId());
					// Parts are sent when the first entry's status is not 1; the other entries'
					// statuses are not looked at here.
					if (partsLogList != null && partsLogList.size() > 0
							&& partsLogList.get(0).getSyncstatus() != 1) {
						DelegatePartsCatalogAPI.getInstance().syncToServer(partsLogList);
					}

					System.out.println("Tasksyncadapter sync to server fileUploadList - "
							+ fileUploadList);
					System.out.println("Tasksyncadapter sync to server task - " + task);

					int index = 0;

					// Slots for the task's existing custom fields followed by one per upload: 2
					// fields and 3 uploads give 5 slots. Slots after an upload failure stay null.
					CustomField[] customFields = new CustomField[(task.getCustomField() == null ? 0
							: task.getCustomField().length) + fileUploadList.size()];

					System.out.println("Tasksyncadapter sync to server customFields - "
							+ customFields);
					if (task.getCustomField() != null) {
						for (CustomField customField : task.getCustomField()) {
							customFields[index] = task.getCustomField()[index];
							index++;
						}
					}

					if (fileUploadList.size() > 0) {
						CustomField customFieldsTs[] = new CustomField[(task.getCustomField() == null
								? 0
								: task.getCustomField().length) + fileUploadList.size()];

						for (FileUpload fileUpload : fileUploadList) {
							CustomField customField = null;
							// Uploads not marked 1 are sent now, and the returned string becomes
							// the field value; marked ones reuse their stored URL.
							if (fileUpload.getSyncStatus() != 1) {
								String responseFrom = DelegateFileUploadAPI.getInstance()
										.syncToServer(fileUpload);
								
								// A null response is a failed attempt: the retry count rises, and
								// when it reaches 5 (e.g. 4 becomes 5) the whole task is cleared
								// locally; otherwise the count is saved. The task is marked failed
								// and the remaining uploads are not tried.
								if (responseFrom == null) {
									uploadFailed = true;
									int retryCount = taskProgression.getRetryCount();
									Log.d("library", "server call failed retry count increased");
									if (++retryCount >= 5) {
										clearTask(taskProgression.getTaskId());
									} else {
										taskProgression.setRetryCount(retryCount);
										taskContentHelperProvider
												.updateTaskProgression(taskProgression);
									}
									tasksList.add(task);

									break;
								}
								customField = new CustomField();
								// Labels: upload type containing "signature" gives
								// "Signature.<ext>", a jpg extension gives "<label>.<ext>",
								// anything else keeps the plain label.
								if (fileUpload.getType().contains("signature")) {
									customField.setLabel("Signature." + fileUpload.getExtension());
								} else if (fileUpload.getExtension().contains("jpg")
										&& !fileUpload.getType().contains("signature")) {
									customField.setLabel(fileUpload.getLabel() + "."
											+ fileUpload.getExtension());
								} else {
									customField.setLabel(fileUpload.getLabel());
								}

								customField.setValue(responseFrom);

							} else {
								customField = new CustomField();
								customField.setLabel(fileUpload.getLabel());
								customField.setValue(fileUpload.getFileURL());

							}

							System.out.println("taskSyncAdapter - customField - " + customField);
							customFields[index] = customField;

							System.out.println("taskSyncAdapter - customFields[i] - "
									+ customFields[index] + ", i - " + index);
							index++;

						}
						System.out.println("Fileupload not failed - ts -" + taskProgression);

					}

					System.out.println("TaskSyncAdapter updated customfields - " + customFields);
					task.setCustomField(customFields);

					taskContentHelperProvider.updateTask(task);

					taskProgression.setCustomField(customFields);
				}
				// Progressions whose upload failed are not sent and keep their current status.
				if (!uploadFailed) {
					updatedTaskProgressionList.add(taskProgression);
				}
			}
			System.out.println("updatedTaskProgressionList -- " + updatedTaskProgressionList);
			if (updatedTaskProgressionList.size() > 0) {
				for (TaskProgression taskProgression : updatedTaskProgressionList) {
					Task task = taskContentHelperProvider.getTaskById(taskProgression.getTaskId());

					// Skips tasks that failed earlier in this call; the match uses Task equality
					// against the freshly read task.
					if (!tasksList.contains(task)) {
						Log.d("library", "taskProgression - " + taskProgression);
						try {
							// A server error code stores its message on the progression; any other
							// failure goes through the same retry count as uploads, ending in
							// clearTask on the fifth.
							success = serverTaskApi.sendTaskProgression(taskProgression);
							
						} catch (TaskProgressionStatusErrorCodeException taskProgressionError) {
							success = false;
							taskProgression.setError(taskProgressionError.getMessage());
							Log.d("library", "taskProgression - " + "TaskProgressionStatusErrorCodeException "+taskProgressionError.getMessage());
							taskContentHelperProvider.updateTaskProgression(taskProgression);
						}
						if (success) {
							taskProgression.setSyncStatus(1);

							taskContentHelperProvider.updateTaskProgression(taskProgression);
						} else {
							int retryCount = taskProgression.getRetryCount();
							Log.d("library", "server call failed retry count increased");
							if (++retryCount >= 5) {
								clearTask(taskProgression.getTaskId());
							} else {
								taskProgression.setRetryCount(retryCount);
								taskContentHelperProvider.updateTaskProgression(taskProgression);
							}
							tasksList.add(task);
						}
						Log.d("library", "TaskProgression updated - " + taskProgression);
					}
				}

			}
			// True even when single sends fail; only an exception reaching the outer catch gives
			// false.
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Main pass, in fixed order: extensions, form data, hour details, then progressions. Returns
	 * false only when an exception reaches the outer catch; failures of single sends are recorded
	 * on the progression instead.
	 */
	private boolean syncToServer(final List<TaskProgression> taskProgressionList, final Long TASK_ID, final Task tas, final int upgrading) {

		// Lowered again by onPerformSync once this method returns.
		ServiceUtils.isTaskSyncRunning = true;
		
		// Task ids that hit an error during this pass; in the full pass their remaining
		// progressions are skipped.
		Set<Long> errorTaskset = new HashSet<Long>();
		try {
			ServerTaskAPI serverTaskApi = new ServerTaskAPI();

			// Template changes
			DelegateTemplateAPI delegateTemplateAPI = DelegateTemplateAPI.getInstance();
			
			try{
				/**************************** Task Extension ***********************************************************/
				List<TaskExtention> taskExtentionList = DelegateTaskAPI.getInstance().getTaskExtentionUnsynchedList();
				if(taskExtentionList!=null && taskExtentionList.size()>0){
					
					for (TaskExtention taskExtention : taskExtentionList) {
						// For ETA and completion-time updates, the time in "params" is parsed as
						// UTC "yyyy-MM-dd HH:mm:ss"; a time already past is deleted locally
						// instead of sent, so an ETA two hours ago is dropped and one two hours
						// ahead is sent.
						if(taskExtention.getDataType().equalsIgnoreCase("updateTaskETA") || taskExtention.getDataType().equalsIgnoreCase("updateExecutingTaskECTAndPropagate")){
							String estimatedArrivalTimeStr = "";
							if (taskExtention.getDataType().equalsIgnoreCase("updateTaskETA")) {
								estimatedArrivalTimeStr = (String) new JSONObject(
										taskExtention.getData()).getJSONObject("params").get(
										"estimatedArrivalTime");
							} else {
								estimatedArrivalTimeStr = (String) new JSONObject(
										taskExtention.getData()).getJSONObject("params").get(
										"expectedCompletionTime");
							}
							Date estimatedArrivalTime = getGmtDateFromString(estimatedArrivalTimeStr);
							Date currentDate = getCurrentGMTDate();
							
							// A time that fails to parse comes back null, so this throws and the
							// inner catch skips the remaining extensions.
							if (estimatedArrivalTime.before(currentDate)) {
								DelegateTaskAPI.getInstance().deleteTaskExtention(taskExtention);
							} else {
								serverTaskApi.sendTaskExtention(taskExtention);
							}	
						}else{
							serverTaskApi.sendTaskExtention(taskExtention);
						}
					}	
					// A single broadcast, with the task id of the first extension only.
					sendBroadCastReceiver(taskExtentionList.get(0).getTask_id());
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// With a task given, only its unsynced form data for its template ids is sent; without
			// one, all unsynced form data is grouped by task id below.
			if (tas != null) {
				Task task = taskContentHelperProvider.getTask(tas.getTaskId());
				if (task.getMetaInfo() != null && task.getMetaInfo().getTemplateIdArray() != null
						&& task.getMetaInfo().getTemplateIdArray().length > 0) {
					List<TemplateDataInfo> templateDataList = templateContentProviderHelper
							.getUnSnchedTemplateDataByTemplateIdArrayAndTaskId(task.getMetaInfo()
									.getTemplateIdArray(), task.getTaskId());
					if (templateDataList != null && templateDataList.size() > 0) {
						List<String> formIDstr = new ArrayList<String>();
						try {
							// Each form upload returns an id collected for sendFormIDSToServer; an
							// exception stops the loop, but ids already collected are still sent.
							for (TemplateDataInfo templateDataInfo : templateDataList) {
								String responseFrom = delegateTemplateAPI.syncToserver(
										templateDataInfo, task.getTaskId());
								formIDstr.add(responseFrom);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (formIDstr.size() > 0) {
							serverTaskApi.sendFormIDSToServer(task.getTaskId(), formIDstr);
						}
					}

					// Ids from this second lookup go to the server in their own call, apart from
					// the uploaded ones.
					List<String> formIDStringwithoutData = templateContentProviderHelper
							.getUnSnchedUpdateTaskMinimumForFormIds(task.getMetaInfo()
									.getTemplateIdArray(), task.getTaskId());

					if (formIDStringwithoutData != null && formIDStringwithoutData.size() > 0) {
						serverTaskApi.sendFormIDSToServer(task.getTaskId(), formIDStringwithoutData);
					}

				}
			} else {
				List<TemplateDataInfo> tdistrArrayList = templateContentProviderHelper
						.getUnSnchedTemplateData();
				if (tdistrArrayList != null && tdistrArrayList.size() > 0) {

					// LinkedHashMap keeps tasks in order of first appearance: rows for tasks 7, 3,
					// 7 give 7 with two rows, then 3 with one.
					Map<Long, List<TemplateDataInfo>> map = new LinkedHashMap<Long, List<TemplateDataInfo>>();

					for (TemplateDataInfo td : tdistrArrayList) {

						long dataKey = td.getTaskId();

						List<TemplateDataInfo> dataList = map.get(dataKey);

						if (dataList == null) {

							dataList = new ArrayList<TemplateDataInfo>();

							map.put(dataKey, dataList);

						}

						dataList.add(td);

					}
					if (map.size() > 0) {

						for (Map.Entry<Long, List<TemplateDataInfo>> entry : map.entrySet()) {

							System.out.println("Key : " + entry.getKey() + " Value : "

							+ entry.getValue());
							List<String> formIDstr = new ArrayList<String>();
							try {
								for (TemplateDataInfo templateDataInfo : entry.getValue()) {
									String responseFrom = delegateTemplateAPI.syncToserver(
											templateDataInfo, entry.getKey());
									formIDstr.add(responseFrom);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (formIDstr.size() > 0) {
								serverTaskApi.sendFormIDSToServer(entry.getKey(), formIDstr);
							}

							// The task may be gone locally; then only the uploaded form ids were
							// sent for it.
							Task task = taskContentHelperProvider.getTask(entry.getKey());
							if (task != null && task.getMetaInfo() != null) {
								List<String> formIDStringwithoutData = templateContentProviderHelper
										.getUnSnchedUpdateTaskMinimumForFormIds(task.getMetaInfo()
												.getTemplateIdArray(), entry.getKey());

								if (formIDStringwithoutData != null
										&& formIDStringwithoutData.size() > 0) {
									serverTaskApi.sendFormIDSToServer(entry.getKey(),
											formIDStringwithoutData);
								}
							}
						}

					}
				}
			}

			/************* Sending to server for Update Task Minimum Details. **********************/

			if (tas != null && tas.getMetaInfo() != null
					&& tas.getMetaInfo().getTaskHoursSyncStatus() == 0) {
				// For the given task with hours status 0, the same "false"/"true" rule as
				// callTaskHourSync applies; otherwise every active task of the stored employee is
				// checked again.
				if (tas.getTaskHours() != null
						&& tas.getTaskHours().length > 0) {
					serverTaskApi.updateTaskMinimumDetails(tas, "false");
				} else if (tas.getTaskHours() == null || tas.getTaskHours().length == 0) {
					serverTaskApi.updateTaskMinimumDetails(tas, "true");
				}
					sendBroadCastReceiver(tas.getTaskId());
			}else{
				ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(
						ApplicationContextProvider.getContext(),
						PreferenceManager
								.getDefaultSharedPreferences(ApplicationContextProvider
										.getContext()));
				Gson gson = new GsonBuilder().create();
				Employee emp = gson.fromJson(
						prefs.getString("Employee", null),
						Employee.class);
		
				List<Task> activeTaskList = taskContentHelperProvider
						.getActiveTaskList(emp.getResourceId());
				if(activeTaskList.size()>0){
					Task ts =null;
					for (Iterator<Task> iterator = activeTaskList.iterator(); iterator
							.hasNext();) {
						ts = iterator.next();
		
						if (ts.getMetaInfo() != null
								&& ts.getMetaInfo().getTaskHoursSyncStatus() == 0) {
							if (ts.getTaskHours() != null
									&& ts.getTaskHours().length > 0) {
								serverTaskApi.updateTaskMinimumDetails(ts,	"false");
							} else if (ts.getTaskHours() == null || ts.getTaskHours().length == 0) {
								serverTaskApi.updateTaskMinimumDetails(ts,	"true");
							}
						}
					}
		
					// Broadcast for the last active task iterated, whether or not it was sent.
					sendBroadCastReceiver(ts.getTaskId());
				}
			}

			boolean success = true;

			Log.d("Tasksyncadapter sync to server", "taskProgressionList - " + taskProgressionList);

			// Stays false, so handleClose reports success only when it actually sends the close.
			boolean isClearTaskOnCloseTaskProgression = false;
			// One progression at a time; a failure does not stop the loop, and the list entry is
			// replaced when the send succeeds.
			for (int i = 0; i < taskProgressionList.size(); i++) {
				TaskProgression tp = taskProgressionList.get(i);
				// Without a specific task, skip tasks already in error unless coming from logout
				if ((TASK_ID == -1) && checkErrorStatusOnDB(errorTaskset, tp) && upgrading == 0) {
					// checkErrorStatusOnDB also records this task's id when the progression holds
					// a stored error, so the task's later progressions are skipped as well.
					continue;
				}

				Log.d("library", "taskProgression - " + tp);

				try {

					// Only rows with status 0 are sent; any other status counts as not successful
					// and the row is left unchanged.
					if (isCloseProgression(tp)) {
						if (tp.getSyncStatus() == 0) {
							success = handleClose(serverTaskApi, tp, isClearTaskOnCloseTaskProgression);
						} else {
							success = false;
						}

					} else {
						if (tp.getSyncStatus() == 0) {
							success = serverTaskApi.sendTaskProgression(tp);
						} else {
							success = false;
						}
					}

				} catch (TaskProgressionStatusErrorCodeException taskProgressionError) {
					// A server error code saves its message on the progression, notifies listeners
					// and marks the task as failed for the rest of this pass.
					success = false;
					tp.setError(taskProgressionError.getMessage());
					Log.d("library", "taskProgression - " + "TaskProgressionStatusErrorCodeException "+taskProgressionError.getMessage());
					taskContentHelperProvider.updateTaskProgression(tp);
					sendBroadCastReceiver(tp.getTaskId());
					if(!errorTaskset.contains(tp.getTaskId())){
						errorTaskset.add(tp.getTaskId());
					}	
				}

				if (success) {

					// Status 1 is written to both the list and the provider, so the next run does
					// not resend it.
					tp.setSyncStatus(1);

					taskProgressionList.set(i, tp);
					taskContentHelperProvider.updateTaskProgression(tp);
					// Send boradcast to update task list
					sendBroadCastReceiver(tp.getTaskId());

				}
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * This method is to check the progression complete or incomplete.
	 * 
	 * @param taskProgression
	 * @return
	 */
	private boolean isCloseProgression(final TaskProgression taskProgression) {
		// A close is a progression with completion time details or the method
		// "closeTaskIncomplete"; without details the method is compared, so it must be non-null
		// then.
		return (taskProgression.getCompletionTimeDetailsList() != null) || taskProgression
				.getMethod().equals("closeTaskIncomplete");
	}

	/**
	 * Adds the task id when the progression has a stored error, then reports whether the id is in
	 * the set. For progressions A (error) then B (no error) of one task, both return true.
	 */
	private boolean checkErrorStatusOnDB(final Set<Long> errorTaskset,
			final TaskProgression taskProgression) {

		if ((taskProgression.getError() != null) && !errorTaskset.contains(taskProgression
				.getTaskId())) {
			errorTaskset.add(taskProgression.getTaskId());
		}

		if (errorTaskset.contains(taskProgression.getTaskId())) {
			return true;
		}
		return false;
	}

	/**
	 * This method fires a broadcast with the task id when its progression status changes
	 * 
	 * @param task_id
	 */
	private void sendBroadCastReceiver(final long task_id) {
		// Implicit broadcast with the default category; receivers read "taskId" as a long.
		Intent intent = new Intent();
		intent.setAction("com.welvavex.task.taskprogressionstatus");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("taskId", task_id);
		getContext().sendBroadcast(intent);
	}

	/**
	 * This method fires the timesheet broadcast, carrying the task progression if given
	 * 
	 * @param taskProgression
	 */
	private void sendTimeSheetBroadCastReceiver(final TaskProgression taskProgression) {
		Intent intent = new Intent();
		intent.setAction("com.welvavex.task.taskprogressionstimesheet");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Without a progression the broadcast goes out with no extra.
		if (taskProgression != null) {
			intent.putExtra("taskProgression", taskProgression);
		}
		getContext().sendBroadcast(intent);
	}

	/**
	 * This method is called to complete the sync.
	 * 
	 * @param serverTaskApi
	 * @param taskProgression
	 * @param flagclearTask
	 * @return
	 * @throws TaskProgressionStatusErrorCodeException
	 */
	private boolean handleClose(final ServerTaskAPI serverTaskApi,
			final TaskProgression taskProgression, boolean flagclearTask)
			throws TaskProgressionStatusErrorCodeException {
		// Uploads and parts are sent here before the close itself, which is sent only once files,
		// parts and forms are all done.
		Task task = taskContentHelperProvider.getTaskById(taskProgression.getTaskId());
		// Starts from the passed flag and changes only if the close is sent.
		boolean success = flagclearTask;

		// Template changes
		DelegateTemplateAPI delegateTemplateAPI = DelegateTemplateAPI.getInstance();

		// Renames clashing upload files first; the task is read again afterwards before its custom
		// fields are rebuilt.
		checkUpdateAndRenameFormsIfAlreadyWithSameName(taskProgression, task);

		List<FileUpload> fileUploadList = fileUploadContentProviderHelper
				.getFileUploadListByReferenceId(taskProgression.getTaskId());

		// Sync parts info.
		List<PartsTaskCatalog> partsLogList = partsCatalogContentProviderHelper
				.getTaskPartsListByTaskId(taskProgression.getTaskId());

		// Get task details.
		task = taskContentHelperProvider.getTaskById(taskProgression.getTaskId());

		List<TemplateDataInfo> templateDataList = null;

		System.out.println("Tasksyncadapter sync to server templateDataList - "+templateDataList);

		System.out.println("Tasksyncadapter sync to server fileUploadList - " + fileUploadList);
		System.out.println("Tasksyncadapter sync to server task - " + task);

		int index = 0;
		// Existing custom fields first, then one slot per upload; uploads already marked 1 add
		// nothing, so their slots at the end stay null.
		CustomField[] customFields = new CustomField[(task.getCustomField() == null ? 0 : task.getCustomField().length)
				+ fileUploadList.size()];

		System.out.println("Tasksyncadapter sync to server customFields - " + customFields);
		if (task.getCustomField() != null) {
			for (CustomField customField : task.getCustomField()) {
				customFields[index] = task.getCustomField()[index];
				index++;
			}
		}

		if (fileUploadList.size() > 0) {
			CustomField customFieldsTs[] = new CustomField[((task.getCustomField() == null ? 0 : task
					.getCustomField().length)) + fileUploadList.size()];

			for (FileUpload fileUpload : fileUploadList) {
				CustomField customField = null;
				if (fileUpload.getSyncStatus() != 1) {

					String responseFrom = DelegateFileUploadAPI.getInstance().syncToServer(
							fileUpload);
					// A null or "error" response notifies listeners and stops the remaining
					// uploads; the close then waits for a later run.
					if(responseFrom==null || responseFrom.equalsIgnoreCase("error"))
					{
						sendBroadCastReceiver(task.getTaskId());
						break;
					}
					customField = new CustomField();
					// Labels: an upload label containing "Signature" gives "Signature.<ext>", a
					// jpg extension gives "<label>.<ext>", anything else uses the file name.
					if(fileUpload.getLabel().contains("Signature")){
						customField.setLabel("Signature."+fileUpload.getExtension());	
					}else if(fileUpload.getExtension().contains("jpg")){
						 customField.setLabel(fileUpload.getLabel() + "."+fileUpload.getExtension());
					}else{
						customField.setLabel(fileUpload.getFileName());
					}
					customField.setValue(responseFrom);
					sendBroadCastReceiver(task.getTaskId());
				}
				
				
				System.out.println("taskSyncAdapter - customField - " + customField);

				if(customField !=null){
				customFields[index] = customField;
				System.out.println("taskSyncAdapter - customFields[i] - " + customFields[index]
						+ ", i - " + index);
				index++;
				}
			}

			System.out.println("Fileupload not failed - ts -" + taskProgression);
		}

		// Judged on the upload list read before uploading; parts go out only if none of those
		// uploads has status 0.
		if (isFileUploadDone(fileUploadList)) {
			syncParts(partsLogList);
		}

		System.out.println("TaskSyncAdapter updated customfields - " + customFields);
		// The rebuilt fields are saved on the task and put on the progression, so the close
		// carries the uploaded file values.
		task.setCustomField(customFields);

		taskContentHelperProvider.updateTask(task);

		taskProgression.setCustomField(customFields);

		// Form data is only looked up when the task has template ids; a non-empty result keeps the
		// close from being sent.
		if (task.getMetaInfo() != null && task.getMetaInfo().getTemplateIdArray() != null
				&& task.getMetaInfo().getTemplateIdArray().length > 0) {
			templateDataList = templateContentProviderHelper
					.getUnSnchedTemplateDataByTemplateIdArrayAndTaskId(task.getMetaInfo()
							.getTemplateIdArray(), task.getTaskId());

			sendBroadCastReceiver(taskProgression.getTaskId());
		}

		// Double checking, isFileUploadDone(), isPartLogDone(), isTemplateDone()
		List<FileUpload> finalFileUploadList = fileUploadContentProviderHelper
				.getFileUploadListByReferenceId(taskProgression.getTaskId());
		// Fresh reads after the uploads, so the check sees statuses written during this call.
		List<PartsTaskCatalog> finalpartsLogList = partsCatalogContentProviderHelper
				.getTaskPartsListByTaskId(taskProgression.getTaskId());

		// The close goes out only if no upload or part has status 0, no form data is unsynced, and
		// the method is "closeTaskIncomplete" or "closeTaskComplete"; otherwise success stays
		// false and the progression stays unsynced.
		if (isFileUploadDone(finalFileUploadList) && isPartLogDone(finalpartsLogList)
				&& isTemplateDone(templateDataList)) {

			if (taskProgression.getMethod().equalsIgnoreCase(
					"closeTaskIncomplete")
					|| taskProgression.getMethod()
							.equalsIgnoreCase("closeTaskComplete")) {
				success = serverTaskApi.sendTaskProgression(taskProgression);
			}

		}

		return success;
	}

	/**
	 * For each unsynced upload whose file name equals, ignoring case, the label of a custom field
	 * with a non-blank value, the file is renamed with a timestamp before its extension, so the
	 * upload does not reuse a name already on the task.
	 */
	private void checkUpdateAndRenameFormsIfAlreadyWithSameName(
			final TaskProgression taskProgression, final Task task) {
		List<FileUpload> fileUploadList = fileUploadContentProviderHelper
				.getFileUploadListByReferenceId(taskProgression.getTaskId());

		List<CustomField> customFields = null;
		if (task.getCustomField() != null && task.getCustomField().length > 0) {
			customFields = Arrays.asList(task.getCustomField());
		}

		String dateFormet = getDateFormat();
		if (fileUploadList != null && fileUploadList.size() > 0 && customFields != null
				&& customFields.size() > 0) {
			for (FileUpload fileUpload : fileUploadList) {
				if (fileUpload.getSyncStatus() == 1) {
					continue;
				}
				// The upload's location is treated as the folder holding the file named by
				// getFileName.
				File file = new File(fileUpload.getFileLocation());
				for (CustomField customField : customFields) {

					if (customField != null && customField.getValue() != null
							&& customField.getValue().trim().length() > 0
							&& customField.getLabel() != null
							&& fileUpload.getFileName().equalsIgnoreCase(customField.getLabel())) {
						fileUpload.getFileName();

						// Only the first two dot-separated parts are kept: "a.b.c" becomes "a"
						// plus the stamp plus ".b"; a name with no dot would have no second part.
						String[] tp = fileUpload.getFileName().split("\\.");
						String newName = tp[0] + dateFormet + "." + tp[1];

						File from = new File(file, fileUpload.getFileName());
						File to = new File(file, newName);
						// The record is updated only when the rename on disk succeeds, so record
						// and file keep the same name.
						if (from.renameTo(to)) {
							fileUpload.setFileName(newName);
							fileUploadContentProviderHelper.update(fileUpload);
						}
					}
				}
			}
		}
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" as UTC; on a parse error it logs and returns null.
	 */
	private Date getGmtDateFromString(final String StringdateToConvert) {
		// Create a date format, then a date object with our date string
		Date converted = null;
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			converted = utcFormat.parse(StringdateToConvert);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return converted;
	}
	
	/**
	 * Formats now in GMT and parses it back in GMT, which drops the milliseconds but keeps the
	 * same instant.
	 */
	private Date getCurrentGMTDate() {
        // Create a date format, then a date object with our date string
        Date converted = null;
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            converted = formatter.parse(formatter.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return converted;
    }

	/**
	 * This function is added to get the current date and time and form file name. This is to add
	 * the date and time to the file name
	 * 
	 * @return
	 */
	private String getDateFormat() {
		// Gives an underscore, day, three-letter month and year, another underscore, then
		// hours:minutes in the device zone.
		CharSequence date = DateFormat.format("_ddMMMyyyy_HH:mm", new Date());

		StringBuilder str = new StringBuilder(date.length());
		str.append(date);
		return str.toString();
	}

	/**
	 * This method is for sync the parts to server
	 * 
	 * @param partsLog
	 */
	private void syncParts(final List<PartsTaskCatalog> partsLog) {
		// When any entry is pending, the whole list is sent.
		if (partsLog != null && partsLog.size() > 0 && !isPartLogDone(partsLog)) {
			DelegatePartsCatalogAPI.getInstance().syncToServer(partsLog);
		}
	}

	/**
	 * This method is return the true, if all the external files are uploaded
	 * 
	 * @param fileUploadList
	 * @return
	 */
	private boolean isFileUploadDone(final List<FileUpload> fileUploadList) {
		// A null or empty list counts as done; only status 0 counts as pending, so any other value
		// counts as uploaded.
		boolean flag = true;
		if (fileUploadList != null && fileUploadList.size() > 0) {

			for (FileUpload fileUpload : fileUploadList) {
				if (fileUpload.getSyncStatus() == 0) {
					flag = false;
					break;
				}

			}
		}
		return flag;
	}

	/**
	 * This method is to return true, if all the parts log is saved on server
	 * 
	 * @param taskPartsLog
	 * @return
	 */
	private boolean isPartLogDone(final List<PartsTaskCatalog> taskPartsLog) {
		// Same rule as isFileUploadDone: null or empty is done, and only status 0 is pending.
		boolean flag = true;
		if (taskPartsLog != null && taskPartsLog.size() > 0) {

			for (PartsTaskCatalog partsTaskCatalog : taskPartsLog) {
				if (partsTaskCatalog.getSyncstatus() == 0) {
					flag = false;
					break;
				}

			}
		}
		return flag;
	}

	/**
	 * This method is to return true, if all the forms are saved on server
	 * 
	 * @param templateDataList
	 * @return
	 */
	private boolean isTemplateDone(final List<TemplateDataInfo> templateDataList) {
		// The list holds unsynced form data, so any non-empty list means not done; null or empty
		// means done.
		boolean flag = true;
		if (templateDataList != null && templateDataList.size() > 0) {
			flag = false;

		}
		return flag;
	}

}

/*
 * Runs numbered task operations for a background service: RunTask picks a handler by service id,
 * and each handler reads its inputs from the Bundle, calls ServerTaskAPI or the file-download API,
 * and writes results back into the same Bundle. Failures in most handlers are caught, turned into
 * a full stack-trace string, stored under EXCEPTION_RESULT_EXTRA and usually returned as well.
 * Some handlers also keep results locally: task lists are synced through
 * TaskContentProviderHelper, lookup data goes into ObscuredSharedPreferences, and downloaded files
 * get rows through DelegateFileUploadAPI. The master-file pass reconciles a server file list with
 * the files on disk and the database rows for them.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.fileupload.DelegateFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.ServerFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;
import com.welvavex.fsm.fieldmaster.service.task.to.CustomField;
import com.welvavex.fsm.fieldmaster.service.task.to.Task;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskExtention;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskHistoryDetails;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskProgression;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskTimeSubType;
import com.welvavex.fsm.fieldmaster.service.task.to.WOTimesheetApproval;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handlers run on the caller's thread and block it for the whole network call, so RunTask is meant
 * to be called from a background thread.
 */
public class TaskBGService implements IServiceProvider {

	private Thread downloadThread;
	
	/**
	 * Both collaborators are created once per service instance and shared by every handler.
	 */
	ServerTaskAPI serverTaskAPI = null;
	TaskContentProviderHelper taskContentHelperProvider = null;	
	
	/**
	 * If the content helper cannot be built, the error is printed and the field stays null;
	 * getTask and progressTask then fail when they use it.
	 */
	public TaskBGService() {
		try {
			taskContentHelperProvider = new TaskContentProviderHelper();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		serverTaskAPI = new ServerTaskAPI();
	}

	/**
	 * The service id picks the handler and the Bundle carries inputs in and results out. Ids 12,
	 * 13, 15, 16 and 22 ignore their handler's return value and reach the final return null, as
	 * does any id with no case, such as 4. For the other ids the handler's string is returned,
	 * which is the stack trace on failure and null in most success paths.
	 */
	@Override
	public String RunTask(int serviceID, Bundle params) {
		switch (serviceID) {
	
			case 1:
					return getTask(params);
	
			case 2:
					return progressTask(params);
				
			case 3:
					return getTaskIncompletReasons(params);				
				
			case 7:	
					return createTask(params);			
				
			case 5:
					return getTaskType(params);				
			
			case 6:
					return getTaskTimeZones(params);
					
			case 8:
					return getTaskHistory(params);	
					
			case 9:
					return downloadFile(params);
					
			case 10:
					return getTaskTimeSubType(params);	
					
			case 11:
					return getSLAReasons(params);	
				
			case 12:
					sendTaskExtention(params);
					break;
					
			case 13:
					getMasterFileList();
					break;

			case 14:
					return getCustomerConfiguration_v2(params);
					
			case 15:
					updateTaskMinimumDetails(params);
					break;
		
			
			case 16:
					getCurrent_UTC_time(params);
					break;
					
			case 17:
					return getTaskForWorkOrder(params);		
					
			case 18:
					return sendTaskForWorkOrder(params);					
					
			case 19:
					return getWOTimesheetApproval(params);		
					
			case 20:
					return sendFormIDSToServer(params);					
					
			case 21:
					return downloadFileForWOapprovals(params);					
					
			case 22:
					getWorkingHoursForADay(params);					
					break;
					
			// This is the last case, so control leaves the switch after syncTask and the method
			// returns null.
			case 23:
					syncTask(params);					
					
		}
		return null;
	}

	/**
	 * Passes the value stored under the work-order approval key straight to the server call;
	 * nothing is written back to the Bundle.
	 */
	private void getWorkingHoursForADay(Bundle params) {
		String workOrderReference = params.getString("WORKORDER_SEND_APPROVAL_PARAM");
	    serverTaskAPI.getWorkingHoursForADay(workOrderReference);		
	}

	/**
	 * FROMLOGOUT is passed through as an int flag to performSync. Any exception from the sync is
	 * only printed, so the caller gets no sign of failure.
	 */
	private void syncTask(Bundle params) {
		long taskID = params.getLong("TASKID");
		int fromLogout = params.getInt("FROMLOGOUT");
		
		try {
			new TaskSyncDirect(ApplicationContextProvider.getContext()).performSync(taskID, fromLogout);
		} catch (Exception e) {
				e.printStackTrace();
		}		
			
	}

	/**
	 * Downloads a work-order signature into the app-private "Technician" directory, which Android
	 * stores as "app_Technician". The signature value becomes the file name, so a name that
	 * resolves outside that directory makes the method return null without downloading. The path
	 * check and the download happen only when the download place starts with the server
	 * file-servlet prefix; any other place does nothing. The method always returns null, and the
	 * result is reported only through the Bundle.
	 */
	private String downloadFileForWOapprovals(Bundle params) {
		String downloadPlace = params.getString("DOWNLOAD_FILE_PARAM_DOWNLOAD_PLACE");
		String woSignatureValue = params.getString("DOWNLOAD_FILE_PARAM_WO_SIGNATURE");
		
		ContextWrapper cw = new ContextWrapper(ApplicationContextProvider.getContext());
		// app-private directory "app_Technician"
		File directory = cw.getDir("Technician", Context.MODE_PRIVATE);

		File destFile = new File(directory,woSignatureValue);
		
		ServerFileUploadAPI serverFileUploadAPI = new ServerFileUploadAPI();

		if (downloadPlace != null && downloadPlace.startsWith("apps/servlet/getFile/apimgr/image/dummy.do")) {
			if (!isInsideDirectory(directory, destFile)) {
				return null;
			}
			// A place without "id=" makes index [1] throw ArrayIndexOutOfBoundsException, which
			// nothing in this method catches.
			String attachmentId = downloadPlace.split("id=")[1].split("&name=")[0];
			System.out.println("attachmentId -- " + attachmentId);
			
			boolean status = serverFileUploadAPI.downloadFile(attachmentId, destFile);
			
			// The absolute path is written only when the download reports success, so a missing
			// key means nothing was saved.
			if (status) {			
				params.putString("DOWNLOAD_FILE_PARAM_WO_SIGNATURE_RESULT", destFile.getAbsolutePath());			
			}
		}

		return null;
	}

	/**
	 * Sends the task id with the list of form ids; the server call's result, if any, is not kept.
	 */
	private String sendFormIDSToServer(Bundle params) {
		long taskId = params.getLong("TASKID");
		ArrayList<String> formIDSList = params.getStringArrayList("FORMID_STRING_ARRAY");
		serverTaskAPI.sendFormIDSToServer(taskId, formIDSList);
		return null;
	}

	/**
	 * Returns null when the send completes, even if the server answered false. The boolean answer
	 * is read from WORKORDER_SEND_APPROVAL_RESULT.
	 */
	private String sendTaskForWorkOrder(Bundle params) {
		Log.d("library", "TaskBGService - sendTaskForWorkOrder extras - "	+ params);
		String exceptionString = null;
		boolean data = false;

		try {
			WOTimesheetApproval timesheetApproval = params.getParcelable("WORKORDER_SEND_APPROVAL_PARAM");
			
			data = 	getServerAPI().sendTaskForWorkOrder(timesheetApproval);
			Log.d("library", "TaskBGService - sendTaskForWorkOrder -  data - "+ data);
			// This key is written only on success; after an exception only EXCEPTION_RESULT_EXTRA
			// is set.
			params.putBoolean("WORKORDER_SEND_APPROVAL_RESULT", data);
			Log.d("library", "sendTaskForWorkOrder result - "+ data);
			exceptionString = null;
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// The pattern used across this class: the stack trace is printed into a StringWriter
			// so that the whole trace can travel as one Bundle string.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();
			
			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}
		
		return exceptionString;
	}

	/**
	 * Fetches a customer configuration list and saves it as Gson JSON in the obscured
	 * "taskRejectionReason" preferences file instead of returning it in the Bundle.
	 */
	private String getCustomerConfiguration_v2(Bundle params) {
		Log.d("library", "TaskBGService - getTaskTimeSubType extras - " + params);

		String exceptionString = null;

		try {
			ArrayList<TaskTimeSubType> taskSubTypeList = getServerAPI()
					.getCustomerConfiguration_v2();
			
			// A null list leaves the previously stored JSON in place, so earlier data survives a
			// server call that returns nothing.
			if (taskSubTypeList != null) {
				SharedPreferences sharedPreferences = new ObscuredSharedPreferences(
						ApplicationContextProvider.getContext(),
						ApplicationContextProvider.getContext().getSharedPreferences(
						"taskRejectionReason",
						Context.MODE_PRIVATE));
	
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// commit writes synchronously, so the stored value can be read as soon as this
				// returns.
				editor.putString("taskRejectionReasonList", new GsonBuilder().create().toJson(taskSubTypeList));
				editor.commit();
			}
			
			exceptionString = null;			
		} catch (Exception e) {
			e.printStackTrace();
			
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();
			
			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}
		return exceptionString;
	}

	/**
	 * Returns the server's time string and also stores it in the Bundle; on failure it returns
	 * null, writes no error key, and RunTask discards the return value.
	 */
	private String getCurrent_UTC_time(Bundle params) {
		Log.d("library", "TaskBGService - getCurrent_UTC_time extras - "+ params);
		String data = null;

		try {
			data = getServerAPI().getCurrent_UTC_time();
			params.putString("GET_CUTTENT_UTC_TIME_RESULT", data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * On success both the return value and TASK_EXTENTION_RESULT_PARAM hold the server's answer.
	 * On failure the return value is the stack trace, stored under EXCEPTION_RESULT_EXTRA instead.
	 * RunTask discards the return value in both cases.
	 */
	private String sendTaskExtention(Bundle params) {
		Log.d("library", "TaskBGService - sendTaskExtention extras - "+ params);
		String data = null;

		try {
			TaskExtention  taskExtention = 					params.getParcelable("TASK_EXTENTION_PARAM");
			
			data = 	getServerAPI().sendTaskExtention(taskExtention);
			
			params.putString("TASK_EXTENTION_RESULT_PARAM", data);
			
		} catch (Exception e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			
			data = sw.toString();
			params.putSerializable("EXCEPTION_RESULT_EXTRA", data);
		}

		return data;
	}	

	/**
	 * Recreates the server API when the field is null. A failed creation is printed and null is
	 * returned, so the caller's next call throws a NullPointerException inside its own catch
	 * block.
	 */
	public ServerTaskAPI getServerAPI() {
		if (serverTaskAPI == null) {
			try {
				serverTaskAPI = new ServerTaskAPI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serverTaskAPI;
	}

	/**
	 * Downloads a custom-field attachment to /sdcard/Technician/<taskId>/<downloadPlace>/<label>
	 * and records it as a FileUpload row. Fields whose value lacks the server file-servlet prefix
	 * are skipped. A null custom field throws a NullPointerException that is not caught here. The
	 * method always returns null; the new row, when there is one, comes back as
	 * DOWNLOAD_FILE_RESULT.
	 */
	public String downloadFile(Bundle params) {

		ServerFileUploadAPI serverFileUploadAPI = new ServerFileUploadAPI();
		
		Task task = params.getParcelable("DOWNLOAD_FILE_PARAM_TASK");
		CustomField customField = (CustomField) params.getParcelable("DOWNLOAD_FILE_PARAM_CUSTOM_FIELD");
		String downloadPlace = params.getString("DOWNLOAD_FILE_PARAM_DOWNLOAD_PLACE");

		/*
		 * Server file URLs carry the attachment id between "id=" and "&name=".
		 */
		
		if (customField.getValue() != null &&
				customField.getValue().startsWith("apps/servlet/getFile/apimgr/image/dummy.do")) {
			System.out.println("customField.getValue() - " + customField.getValue());
			System.out.println("customField.getValue().split(id=)[1] - " + customField.getValue().split("id=")[1]);
			System.out.println("customField.getValue().split(\"id=\")[1].split(\"&name\")[0]- " + customField.getValue().split("id=")[1].split("&name=")[0]);
			// The attachment id is the text between "id=" and "&name=". For example
			// "...dummy.do?id=42&name=a.png" splits on "id=" to "42&name=a.png", then on "&name="
			// to "42".
			String attachmentId = customField.getValue().split("id=")[1].split("&name=")[0];
		
			System.out.println("attachmentId -- " + attachmentId);

			String fileName = customField.getLabel();

			// With task id 7, place "photos" and label "a.jpg", the folder is
			// /sdcard/Technician/7/photos and the file is /sdcard/Technician/7/photos/a.jpg.
			File externalStorageDir = new File(EXTERNAL_PHOTO_DIRECTORY_NAME
					+ "/" + task.getTaskId() + "/" + downloadPlace);
			File destFile = new File(externalStorageDir.getPath()
					+ File.separator + fileName);
			// Two checks: the task folder must stay under the base directory and the file must
			// stay under the task folder. A place or label containing ".." that escapes either one
			// makes the method return null before anything is created.
			if (!isInsideDirectory(new File(EXTERNAL_PHOTO_DIRECTORY_NAME), externalStorageDir)
					|| !isInsideDirectory(externalStorageDir, destFile)) {
				return null;
			}
			// Missing folders are created together with their parents; if that fails, nothing is
			// downloaded.
			if (!externalStorageDir.exists()) {
				if (!externalStorageDir.mkdirs()) {
					System.out.println("Oops! Failed create "
							+ EXTERNAL_PHOTO_DIRECTORY_NAME + " directory");
					return null;
				}
			}

			destFile.setReadOnly();
			
			// The download goes to the exact path that passed the containment checks.
			boolean status = serverFileUploadAPI.downloadFile(attachmentId, destFile);
			
			// The row is added only after a successful download, so a failed download leaves no
			// database entry.
			if (status) {
				FileUpload fileUpload = new FileUpload();				
				fileUpload.setFileLocation(externalStorageDir.getPath());
				// The row starts with sync status 1 and no retries. The folder path is kept as the
				// location and the download place as the reference string.
				fileUpload.setSyncStatus(1);
				fileUpload.setRetryCount(0);
				fileUpload.setFileName(fileName);
				fileUpload.setReferenceId(task.getTaskId());
				fileUpload.setFileURL(customField.getValue());
				fileUpload.setLabel(fileName);
				
				String mimeType = getMimeType(fileName);
				String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
				fileUpload.setExtension(extension);
				fileUpload.setType(mimeType);
				fileUpload.setReferenceString(downloadPlace);
				
				DelegateFileUploadAPI.getInstance().insertFileIntoDB(fileUpload);

				System.out.println("fileUpload -- " + fileUpload);
				
				params.putParcelable("DOWNLOAD_FILE_RESULT", fileUpload);			
			}
		}

		return null;
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. A separator is
	 * appended to the base so that /a/b does not count as containing /a/bc. The directory itself
	 * does not match either: /a/b is not under the prefix /a/b/. If the canonical path cannot be
	 * resolved, the answer is false.
	 */
	private static boolean isInsideDirectory(File directory, File file) {
		try {
			String base = directory.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Looks up the MIME type from the extension in the name or URL; it returns null when
	 * MimeTypeMap has no mapping.
	 */
	public static String getMimeType(String url) {
	    String type = null;
	    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
	    if (extension != null) {
	        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    }
	    return type;
	}
	
	/**
	 * Fetches one page of site history for a task, from START_RANGE up to MAX_RANGE. The result is
	 * stored as JSON in the obscured "sitehistory" preferences file and is not put in the Bundle.
	 * The method returns null even after an exception; the error is read from
	 * EXCEPTION_RESULT_EXTRA.
	 */
	private String getTaskHistory(Bundle params) {
		Log.d("library", "TaskBGService - getTaskHistory extras - " + params);
		String exceptionString = null;
		SharedPreferences sitehHistorySharedPreferences;		
		Task task;
		int startRange, maxRange = 0;
		
		try {
			task = params.getParcelable("TASK_PARAM");
			startRange =params.getInt("START_RANGE"); 
			maxRange =params.getInt("MAX_RANGE"); 
			
			TaskHistoryDetails taskSiteHistory =  getServerAPI().getTaskSiteHistory(task, startRange, maxRange);		
			
			sitehHistorySharedPreferences = new ObscuredSharedPreferences(
					ApplicationContextProvider.getContext(),
					ApplicationContextProvider.getContext().getSharedPreferences(
					"sitehistory",
					Context.MODE_PRIVATE));
			
			
			// A null history still serializes, to the JSON text "null", and that text is stored.
			String jsonTaskSiteHistoryList = new Gson().toJson(taskSiteHistory);
			SharedPreferences.Editor editor =  sitehHistorySharedPreferences.edit();
			// The clear is committed before the put, so every older key in this preferences file
			// is removed and only the new page is left.
			editor.clear().commit();
			editor.putString("sitehistory", jsonTaskSiteHistoryList);
			editor.commit();
			
			// The flag is set only when the page has at least one entry; callers that find no flag
			// should treat the history as empty.
			if (taskSiteHistory != null  && taskSiteHistory.getTaskHistoryList() != null && taskSiteHistory.getTaskHistoryList().size() > 0)
				params.putBoolean("TASK_SITE_HISTORY", true);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();

			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}

		return null;
	}

	/**
	 * The server list is copied into the Bundle as is; a null list is stored as a null value under
	 * the key.
	 */
	private String getTaskTimeZones(Bundle params) {
		Log.d("library", "TaskBGService - getTaskTimeZones extras - " + params);
		String exceptionString = null;

		try {
			ArrayList taskTimeZoneList = getServerAPI()
					.getTaskTimeZones();
			params.putParcelableArrayList("TASK_TIMEZONE_LIST",
					taskTimeZoneList);
			exceptionString = null;

		} catch (Exception e) {
			e.printStackTrace();
			
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();
			
			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}

		return exceptionString;
	}
	
	/**
	 * Same flow as the time-zone lookup, with the sub-type list under TASK_TIMESUBTYPE_LIST.
	 */
	private String getTaskTimeSubType(Bundle params) {
		Log.d("library", "TaskBGService - getTaskTimeSubType extras - " + params);

		String exceptionString = null;

		try {
			ArrayList taskTimeSubTypeList = getServerAPI()
					.getTaskTimeSubTypes();
			params.putParcelableArrayList("TASK_TIMESUBTYPE_LIST",
					taskTimeSubTypeList);
			exceptionString = null;

		} catch (Exception e) {
			e.printStackTrace();
		
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();
			
			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}

		return exceptionString;
	}
	
	/**
	 * TASKHOURS_COMPLETE_DELETE_FLAG is passed to the server unchanged. RunTask discards the
	 * return value, so callers must read the result or error from the Bundle.
	 */
	private String updateTaskMinimumDetails(Bundle params) {
		Task  task = 	params.getParcelable("UPDATE_TASK_MINIMUMDETAILS_PARAM");
		String taskHoursModified = params.getString("TASKHOURS_COMPLETE_DELETE_FLAG");
		
		String data = null;

		Log.d("library", "TaskBGService - updateTaskMinimumDetails extras - "	+ params);
		try {
			data = getServerAPI().updateTaskMinimumDetails(task, taskHoursModified);
			params.putString("UPDATE_TASK_MINIMUMDETAILS_RESULT", data);
		} 
		catch (Exception e) {
			// Unlike the other handlers, this path does not print the trace to the log; it is only
			// captured into the Bundle.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			data = sw.toString();
			
			params.putSerializable("EXCEPTION_RESULT_EXTRA", data);
		}

		return data;
	}	

	/**
	 * Same flow as the other lookups, with the list under TASK_TYPE_LIST.
	 */
	private String getTaskType(Bundle params) {
		Log.d("library", "TaskBGService - getTaskType extras - " + params);
		String exceptionString = null;

		try {
			ArrayList taskTypeList = getServerAPI().getTaskTypes();
			params.putParcelableArrayList("TASK_TYPE_LIST", taskTypeList);
			exceptionString = null;

		} catch (Exception e) {
				e.printStackTrace();
						
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				exceptionString = sw.toString();
				
				params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}

		return exceptionString;
	}

	/**
	 * CREATE_TASK_INDICATION_PARAM is passed through to the server unchanged. The new task id
	 * string comes back in TASKID_RESULT.
	 */
	private String createTask(Bundle params) {
		Log.d("library", "TaskBGService - createTask extras - " + params);
		String exceptionString = null;
		String data = null;
		Task task;
		int indication;
		
		try {
			task = params.getParcelable("CREATE_TASK_PARAM");
			indication = params.getInt("CREATE_TASK_INDICATION_PARAM");
			
			data = getServerAPI().createTask(task, indication);
			params.putString("TASKID_RESULT", data);
		} catch (Exception e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();
			
			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}
		
		// Returns null on both success and failure; errors are reported only through
		// EXCEPTION_RESULT_EXTRA.
		return null ;
	}

	/**
	 * Same flow as the other lookups, with the list under TASK_INCOMPLETE_LIST.
	 */
	private String getTaskIncompletReasons(Bundle params) {
		Log.d("library", "TaskBGService - getTaskIncompletReasons extras - "+ params);
		String exceptionString = null;

		try {
			ArrayList taskIncompleteReasonsList = getServerAPI().getTaskIncompletReasons();
			params.putParcelableArrayList("TASK_INCOMPLETE_LIST",taskIncompleteReasonsList);
			   
			exceptionString = null;
			   
		} catch (Exception e) {
			e.printStackTrace();
					  
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();
					  
			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}

		return exceptionString;
	}	
	
	/**
	 * Same flow as the other lookups, with the list under TASK_SLAREASON_LIST.
	 */
	private String getSLAReasons(Bundle params) {
		Log.d("library", "TaskBGService - getSLAReasons extras - "	+ params);
		String exceptionString = null;
		
		try {
			ArrayList taskSLAReasonList = getServerAPI().getTaskSLAReasons();
			params.putParcelableArrayList("TASK_SLAREASON_LIST", taskSLAReasonList);
			exceptionString = null;

		} catch (Exception e) {
			e.printStackTrace();
			
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();
			
			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}

		return exceptionString;
	}	
	
	/**
	 * The cast assumes the server returns an ArrayList of Task. Any other list type throws
	 * ClassCastException, which the catch below turns into an error string.
	 */
	private String getTaskForWorkOrder(Bundle params) {
		Log.d("library", "TaskBGService - getTaskForWorkOrder extras - "+ params);
		String exceptionString = null;
		
		try {
			String workOrderNumber = params.getString("WORKORDER_REFERENCE");
			   
			ArrayList<Task> taskList = (ArrayList<Task>) getServerAPI()
			    .getTaskForWorkOrder(workOrderNumber);
			Log.d("library", "TaskBGService - getTask -  data - " + taskList);
			params.putParcelableArrayList("WORKORDER_REFERENCE_RESULT",	taskList);
			Log.d("library", "taskList - " + taskList);
			exceptionString = null;
				   
		} catch (Exception e) {
			e.printStackTrace();
		
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();
						
			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}

		return exceptionString;
	}	
	
	/**
	 * Same flow as getTaskForWorkOrder; the approvals go under WORK_ORDER_GET_APPROVAL_RESULT.
	 */
	private String getWOTimesheetApproval(Bundle params) {
		Log.d("library", "TaskBGService - getWOTimesheetApproval extras - "+ params);
		String exceptionString = null;
		
		try {
			String workOrderNumber = params.getString("WORKORDER_REFERENCE");
			   
			@SuppressWarnings("unchecked")
			ArrayList<WOTimesheetApproval> workTimesheetApprovalsList = (ArrayList<WOTimesheetApproval>) getServerAPI().getWOTimesheetApproval(workOrderNumber);
			Log.d("library", "TaskBGService - getWOTimesheetApproval -  data - " + workTimesheetApprovalsList);
			params.putParcelableArrayList("WORK_ORDER_GET_APPROVAL_RESULT",	workTimesheetApprovalsList);
			Log.d("library", "workTimesheetApprovalsList - " + workTimesheetApprovalsList);
			exceptionString = null;
				   
		} catch (Exception e) {
			e.printStackTrace();
		
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();
						
			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}

		return exceptionString;
	}	

	/**
	 * RESOURCE_ID selects the resource. The whole Bundle is also passed to the server call, so
	 * that call can read further keys from it.
	 */
	private String getTask(Bundle params) {
		Log.d("library", "TaskBGService - getTask extras - " + params);

		String exceptionString = null;
		long resourceId;

		try {
			resourceId = params.getLong("RESOURCE_ID");
			ArrayList taskDetailList = getServerAPI()
					.getTaskDetailList(resourceId, params);
			Log.d("library", "TaskBGService - getTask -  data - " + taskDetailList);
			
			// Fetched tasks are written to the local store; a null list skips the sync and leaves
			// the local tasks as they were.
			if (taskDetailList != null) {
				taskContentHelperProvider.syncAllTasks(taskDetailList, null);
			}
			// The list is never returned in the Bundle: this key is always set to null, and the
			// tasks reach callers only through the local store.
			params.putParcelableArrayList("TASK_DETAIL_LIST", null);
			
			Log.d("library", "taskList - " + taskDetailList);
			exceptionString = null;

		} catch (Exception e) {
			e.printStackTrace();

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionString = sw.toString();

			params.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionString);
		}

		return exceptionString;
	}	
	
	/**
	 * All three paths are absolute; the two directories sit on shared storage, and the last value
	 * is a server path with a query.
	 */
	@SuppressLint("SdCardPath")
	private static final String EXTERNAL_PHOTO_DIRECTORY_NAME = "/sdcard/Technician";
	private static final String EXTERNAL_ATTACHMENT_MASTER_DIRECTORY_NAME = "/sdcard/Technician/taskmasterfiles";
	private static final String URL_FILE_MASTER_DOWNLOAD_SERVICE = "/wsapi/v3/files/list?type=FORM";
	
	/**
	 * Syncs the master "FORM" files. It reads the server list, then downloads new or newer files
	 * into taskmasterfiles and keeps their database rows in step. Files the server no longer lists
	 * are deleted, both on disk and in the database. It returns the names left in the folder, or
	 * null if the folder cannot be created. RunTask discards this array.
	 */
	private String[] getMasterFileList() {
		
		System.out.println("getMasterFileList ");
		List<String> masterFileNameList = new ArrayList<String>();
		DelegateFileUploadAPI delegateFileUploadAPI = DelegateFileUploadAPI.getInstance();

		SharedPreferences sharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
		// The employee comes from JSON saved under "Employee" in the default preferences; its
		// client id scopes every database lookup below.
		String json = sharedPreferences.getString("Employee", "");
		Employee employee = new Gson().fromJson(json, Employee.class);

		File taskMasterFileDirectory = new File(
				EXTERNAL_ATTACHMENT_MASTER_DIRECTORY_NAME);
		if (!taskMasterFileDirectory.exists()) {
			if (!taskMasterFileDirectory.mkdirs()) {
				System.out.println("Oops! Failed create "
						+ taskMasterFileDirectory + " directory");
				return null;
			}
		}

		ServerFileUploadAPI serverFileUploadAPI = new ServerFileUploadAPI();
		
	
		// The server's JSON must contain a "files" array. If it cannot be parsed or the array is
		// missing, JSONException skips the download loop and the cleanup, and only the folder
		// listing is returned.
		String json_master_files = serverFileUploadAPI
				.getFilesJson(URL_FILE_MASTER_DOWNLOAD_SERVICE);

		try {
			JSONObject jsonObj = new JSONObject(json_master_files);
			JSONArray filesArry = jsonObj.getJSONArray("files");

			System.out.println("filesArray - " + filesArry);

			if (filesArry != null && filesArry.length() > 0) {
				JSONObject fileObject;
				String existingFileLocation, newFileLocation;
				FileUpload fileUpload, fileUploadExisting;

				for (int i = 0; i < filesArry.length(); i++) {
					fileObject = filesArry.getJSONObject(i);
					// Entries whose file name would resolve outside the master folder are skipped
					// and never added to the name list. Because of that, a same-named file already
					// on disk is later deleted.
					if (!isInsideDirectory(taskMasterFileDirectory,
							new File(taskMasterFileDirectory, fileObject.getString("filename")))) {
						continue;
					}
					// Only the first matching row is used when the lookup returns several.
					List<FileUpload> fileUploads = delegateFileUploadAPI
							.getFileUploadListByFileName(
									employee.getClientId(),
									fileObject.getString("filename"),
									"FORM");					

					// For existing rows, the file-location column holds the server's creation time
					// of the stored copy. The new time is compared against it to decide whether to
					// download again.
					if (fileUploads != null && fileUploads.size() > 0) {
						existingFileLocation = fileUploads.get(0).getFileLocation();
						fileUploadExisting = fileUploads.get(0);
						newFileLocation = fileObject.getString("createdDt");
						File taskMasterFile = new File(	taskMasterFileDirectory,fileObject.getString("filename"));

						fileUpload = getFileUploadWithData(employee, fileObject);

						// A row exists but the file is missing on disk, so the file is fetched and
						// the existing row is updated.
						if (taskMasterFile.exists() == false) {
							// The row is updated to the new creation time even if this download
							// fails.
							serverFileUploadAPI.downloadFile(
									fileObject.getString("tId"), taskMasterFile);
							fileUploadExisting.setFileLocation(newFileLocation);
							delegateFileUploadAPI.update(fileUploadExisting);							
						} else {
							// the file location column holds the creation date of the stored copy
							if (fileCreateDtComparision(existingFileLocation,
									newFileLocation)
									&& serverFileUploadAPI.downloadFile(fileObject.getString("tId"), taskMasterFile)) {
								// The && short-circuits: the download runs only when the server
								// copy is strictly newer, and the row is updated only when that
								// download succeeds.
								fileUploadExisting.setFileLocation(newFileLocation);
								delegateFileUploadAPI.updateMasterFileIntoDB(fileUploadExisting);
							}
						}
					} else {						
						// The row is inserted before the download, so it exists even if the
						// download then fails.
						FileUpload fileUploadInsert = getFileUploadWithData(employee, fileObject);
						delegateFileUploadAPI.insertFileIntoDB(fileUploadInsert);
						// file is not present in DB. download and change entry
						// into the DB
						File TaskMasterFile = new File(taskMasterFileDirectory,	fileObject.getString("filename"));
						serverFileUploadAPI.downloadFile(fileObject.getString("tId"),TaskMasterFile);
					}

					// Every listed file that passed the path check is recorded, whether its
					// download succeeded or not, so the cleanup keeps it.
					masterFileNameList.add(new File(taskMasterFileDirectory,
							fileObject.getString("filename")).getName());
				
				}
			}
			// Blocks this thread for three seconds before cleanup; an interruption is printed and
			// the wait ends early.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// If the server returned an empty array, the name list is empty and the cleanup
			// deletes every file in the folder.
			deleteNonExistingMasterFiles(taskMasterFileDirectory,		masterFileNameList, delegateFileUploadAPI, employee);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.out.println("taskMasterFileDirectory.list() - "	+ taskMasterFileDirectory.list());
		// list() returns null if the folder has vanished or cannot be read.
		return taskMasterFileDirectory.list();
	}

	/**
	 * Returns true only when both strings parse and the new time is strictly later. Null,
	 * unparseable or equal times give false, so no download happens.
	 */
	private boolean fileCreateDtComparision(String previousDt, String newDt) {
		if ((previousDt == null) || (newDt == null))
			return false;

		// The 'Z' is matched as literal text, so both values are parsed in the device's default
		// time zone; the comparison stays consistent because both use the same rule.
		DateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		try {
			Date date_1 = format.parse(previousDt);
			Date date_2 = format.parse(newDt);
			return date_2.after(date_1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Builds a "FORM" row from one server entry; a missing filename, description, name or
	 * createdDt key throws JSONException.
	 */
	private FileUpload getFileUploadWithData(Employee employee,
			JSONObject fileObject) throws JSONException {
		FileUpload fileUpload;	
		
		fileUpload = new FileUpload();			
		fileUpload.setFileName(fileObject.getString("filename"));
		fileUpload.setFileURL(fileObject.getString("description"));
		fileUpload.setLabel(fileObject.getString("name"));
		fileUpload.setReferenceId((long) employee.getClientId());
		// The location field stores createdDt, which fileCreateDtComparision later reads back.
		fileUpload.setFileLocation(fileObject.getString("createdDt"));	
		fileUpload.setType("FORM");		
		return fileUpload;
	}

	
   /**
    * Deletes each file in the folder whose name is not in filesNameList. The first matching
    * database row for the same client is removed as well, when one exists. A missing or unreadable
    * folder does nothing.
    */
   public void deleteNonExistingMasterFiles(File taskMasterFileDirectory,	List<String> filesNameList, DelegateFileUploadAPI delegateFileUploadAPI, Employee employee) {

      if (taskMasterFileDirectory.exists()) { 
         File[] files = taskMasterFileDirectory.listFiles(); 

         if (files == null) { 
            return; 
        } 
         
         for (int i = 0; i < files.length; i++) { 
            // Matching is by exact file name only, so the list must hold bare names, as
            // getMasterFileList adds them.
            if (filesNameList.contains(files[i].getName()) == false) { 
               List<FileUpload> fileUploads = delegateFileUploadAPI.getFileUploadListByFileName(employee.getClientId(), files[i].getName(), "FORM");               
               
               if (fileUploads != null && fileUploads.size() > 0) {
            	   FileUpload fileUpload = fileUploads.get(0);
                   
                   // The row is removed before the file; a file with no row is still deleted.
                   delegateFileUploadAPI.deleteFileIntoDB(fileUpload.getFileName(), employee.getClientId());
                    }
            	  
               // The result of delete is ignored, so a file that cannot be removed stays on disk
               // until the next pass.
               files[i].delete();                   
            } 
         } 
     }      
  } 
	
	/**
	 * Runs the master-file sync on its own thread and catches any exception so the thread does not
	 * end with an uncaught one.
	 */
	class MasterFileThread extends Thread {

		@Override
		public void run() {
			try {
				getMasterFileList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the stored progression by id, tries to fill in an address from its coordinates, saves
	 * it back, and then syncs task events when a connection is available.
	 */
	private String progressTask(Bundle params) {
		Log.d("library", "progress task");
		long taskProgressId = params.getLong("taskProgressionId");
		TaskProgression progression = taskContentHelperProvider.getTaskProgression(taskProgressId);
		// A failed address lookup does not stop the update: the message goes under
		// EXCEPTION_RESULT_EXTRA and the progression is saved without an address.
		try {
			progression.setAddress(serverTaskAPI.getLocationUpdate(progression.getLatitude(), progression.getLongitude()));
		}
		catch(Exception e) {
			Log.d("library", "Address fetch failed for task progression. Continuing without address details -- "+e.getMessage());
			params.putSerializable("EXCEPTION_RESULT_EXTRA", e.getMessage());
		}
		 
		// The save happens before the sync below, so the sync sees the updated progression.
		taskContentHelperProvider.updateTaskProgression(progression);
		
		// When there is no connection, the update stays local until a later event sync.
		if (ServiceHelper.isInternetConnectionAvailable()) {
			DelegateTaskAPI.getInstance().syncTaskEvents(-1L, 0);
		}
		return null;
	}

}

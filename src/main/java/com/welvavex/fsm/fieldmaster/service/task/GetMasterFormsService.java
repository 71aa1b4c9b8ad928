/*
 * Keeps a local directory of FORM files in step with the server's file list and with the device's
 * file records. When a network connection is available, the handler reads the stored employee from
 * preferences, makes sure the target directory exists, fetches the JSON listing, and for each
 * entry inserts or refreshes a record. It downloads the file when it is missing locally or when
 * the server's creation date is later than the stored one. The names it handled are collected, and
 * after a pause any local file not in that set is deleted together with its record. The creation
 * date is kept in each record's file location field.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.auth.ServerAuthAPI;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.fileupload.DelegateFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.ServerFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMasterFormsService extends IntentService {

	/**
	 * Path passed to the file API to fetch the listing; the response is read as an object whose
	 * files array holds entries carrying filename, tId, createdDt, description and name.
	 */
	private static final String URL_FILE_MASTER_DOWNLOAD_SERVICE = "/wsapi/v3/files/list?type=FORM";
	/**
	 * Fixed absolute directory holding the downloaded forms; every download target and the cleanup
	 * scan resolve against it.
	 */
	private static final String EXTERNAL_ATTACHMENT_MASTER_DIRECTORY_NAME = "/sdcard/Technician/taskmasterfiles";
	private static final String EXTERNAL_PHOTO_DIRECTORY_NAME = "/sdcard/Technician";

	public GetMasterFormsService() {
		super("GetMasterFormsService is called ....");
	}

	protected void onHandleIntent(Intent intent) {

		// Without a connection nothing runs; the name array that getMasterFileList returns is
		// discarded either way.
		if (ServiceHelper.isInternetConnectionAvailable())
			getMasterFileList();
	}

	private String[] getMasterFileList() {
		System.out.println("getMasterFileList ");
		List<String> fileNameList = new ArrayList<String>();
		DelegateFileUploadAPI fileUploadAPIObject = DelegateFileUploadAPI
				.getInstance();

		SharedPreferences prefs = null;
		Context mContext = ApplicationContextProvider.getContext();
		prefs = new ObscuredSharedPreferences(
				mContext,
				PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
		// The employee is stored as JSON; its client id scopes every record lookup, insert and
		// delete below.
		String empString = prefs.getString("Employee", "");
		Gson gson = new Gson();
		Employee employee = gson.fromJson(empString, Employee.class);

		// Construct (do not create) the File object on the specific
		// directory
		File taskMasterFileDirectory = new File(
				EXTERNAL_ATTACHMENT_MASTER_DIRECTORY_NAME);
		// create it if it does not exists
		if (!taskMasterFileDirectory.exists()) {
			// If the directory cannot be created, the method stops before any network call and
			// returns null.
			boolean result = taskMasterFileDirectory.mkdirs();
			if (!result) {
				System.out
						.println("Oops! Failed create " + taskMasterFileDirectory
								+ " directory");
				return null;
			}
		}
		ServerFileUploadAPI fileAPI = new ServerFileUploadAPI();
		String filesJson = fileAPI
				.getFilesJson(URL_FILE_MASTER_DOWNLOAD_SERVICE);
		// A null listing skips all syncing and cleanup, and the method still returns the current
		// directory contents.
		if (filesJson != null) {
			JSONObject jsonResp;
			try {
				jsonResp = new JSONObject(filesJson);
				JSONArray filesArray = jsonResp.getJSONArray("files");
				System.out.println("filesArray - " + filesArray);
				if (filesArray != null && filesArray.length() > 0) {
					for (int i = 0; i < filesArray.length(); i++) {
						JSONObject fileJSON = filesArray.getJSONObject(i);
						// Canonicalising the server-supplied name rejects an entry such as one
						// starting with ../ that would resolve outside the directory; such an
						// entry is skipped and never added to the handled-name list.
						if (!isInsideDirectory(taskMasterFileDirectory,
								new File(taskMasterFileDirectory, fileJSON
										.getString("filename"))))
							continue;
						List<FileUpload> filesList = fileUploadAPIObject
								.getFileUploadListByFileName(
										employee.getClientId(),
										fileJSON.getString("filename"),
										"FORM");
						if (filesList != null && filesList.size() > 0) {
							// The record's file location field holds the creation date stored for
							// this file, not a path, as getFileUploadWithData shows.
							String dbCreateDate = filesList.get(0)
									.getFileLocation();
							FileUpload fileuploadObject = filesList.get(0);
							String serverCreateDate = fileJSON
									.getString("createdDt");
							File taskmasterFile = new File(
									taskMasterFileDirectory, fileJSON
											.getString("filename"));
							FileUpload fileUploadObj = getFileUploadWithData(
									employee, fileJSON);
							// If a record exists but the file is gone, the file is fetched again
							// and the existing record is updated.
							if (!taskmasterFile.exists()) {
								// In this branch the record takes the server date whatever
								// downloadFile returns, unlike the branch below, which checks the
								// download result first.
								fileAPI.downloadFile(fileJSON.getString("tId"),
										taskmasterFile);
								fileuploadObject
										.setFileLocation(serverCreateDate);
								fileUploadAPIObject
										.update(fileuploadObject);

							} else {
								boolean fileCreateDateComparisionResult = fileCreateDtComparision(
										dbCreateDate, serverCreateDate);
								// Only a strictly later server date re-downloads, so equal dates
								// do nothing. The stored date is overwritten with the server's
								// after a successful download.
								if (fileCreateDateComparisionResult
										&& fileAPI.downloadFile(
											fileJSON.getString("tId"),
											taskmasterFile)) {
									fileuploadObject
											.setFileLocation(serverCreateDate);
									fileUploadAPIObject
											.updateMasterFileIntoDB(fileuploadObject);
								}
							}
						} else {
							// No record exists yet, so one is inserted before the download and
							// stays in place even if the download does not complete.
							FileUpload fileUploadObj = getFileUploadWithData(
									employee, fileJSON);
							fileUploadAPIObject.insertFileIntoDB(fileUploadObj);
							File taskMasterFileDirectorydb = new File(
									taskMasterFileDirectory,
									fileJSON.getString("filename"));
							fileAPI.downloadFile(fileJSON.getString("tId"),
									taskMasterFileDirectorydb);

						}
						// Only the last path segment is kept, which matches what File.getName
						// returns for each entry in the cleanup scan.
						fileNameList.add(new File(taskMasterFileDirectory,
								fileJSON.getString("filename")).getName());
					}
				}
				try {
					// The pause runs only after the listing parsed; a JSON failure jumps straight
					// to the catch.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Because this call sits inside the try, an exception anywhere earlier in the loop
				// skips cleanup and leaves every local file in place.
				deleteNonExistingMasterFiles(taskMasterFileDirectory,
						fileNameList, fileUploadAPIObject, employee);

			} catch (Exception e) {
				try {
					ServerAuthAPI authAPI = new ServerAuthAPI();						
					// The error report goes through the auth API; a failure while reporting is
					// only printed, so the original exception is still printed afterwards.
					authAPI.logMessage(GetPartsForTaskService.getErrorString("Exception occured while getting masterForms from server : ",e.getMessage()));
						} catch (Exception ex) {
					ex.printStackTrace();
				}
				e.printStackTrace();

			}

		}
		System.out.println("taskMasterFileDirectory.list() - "
				+ taskMasterFileDirectory.list());
		// File.list returns null if the directory cannot be read.
		return taskMasterFileDirectory.list();
	}

	/**
	 * Appending the separator to the base keeps a sibling such as taskmasterfiles2 from passing
	 * the prefix test; an IOException while resolving counts as outside.
	 */
	private boolean isInsideDirectory(File directory, File file) {
		try {
			String base = directory.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns true if the server creation date is later than the stored one.
	 */
	private boolean fileCreateDtComparision(String fileLocation,
			String createdDate) {

		if (fileLocation != null && createdDate != null) {
			final DateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss'Z'");

			try {
				// Both values use the same pattern with a literal Z and no time zone set on the
				// format, so both are read in the default zone and compare consistently; a null or
				// unparsable value yields false, which means no re-download.
				Date date1 = format.parse(fileLocation);
				Date date2 = format.parse(createdDate);
				if (date2.after(date1))
					return true;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Builds a FORM file record from the server file description.
	 */
	private FileUpload getFileUploadWithData(Employee employee,
			JSONObject fileJSON) throws JSONException {
		// Every value comes from the server entry except the reference id, which is the employee's
		// client id; getString throws JSONException for an absent key, and the caller's catch then
		// ends the whole sync.
		FileUpload fileuploadObject = new FileUpload();
		fileuploadObject.setFileName(fileJSON.getString("filename"));
		fileuploadObject.setFileURL(fileJSON.getString("description"));
		fileuploadObject.setLabel(fileJSON.getString("name"));
		fileuploadObject.setReferenceId((long) employee.getClientId());
		fileuploadObject.setFileLocation(fileJSON.getString("createdDt"));
		fileuploadObject.setType("FORM");
		return fileuploadObject;
	}

	/**
	 * Removes local files (and their DB records) that are no longer listed
	 * on the server.
	 */
	public void deleteNonExistingMasterFiles(
			File externalAttachmentMasterFileDirectory,
			List<String> uploadedFileNameList,
			DelegateFileUploadAPI fileUploadAPIObject, Employee employee) {

		// Any local file whose name was not handled in this pass is removed, including files the
		// server never listed; its record for this client is deleted first when one exists.
		if (externalAttachmentMasterFileDirectory.exists()) {
			File[] files = externalAttachmentMasterFileDirectory.listFiles();
			if (files == null)
				return;

			for (int i = 0; i < files.length; i++) {
				if (!(uploadedFileNameList.contains(files[i].getName()))) {
					List<FileUpload> fileUploadList = fileUploadAPIObject
							.getFileUploadListByFileName(employee.getClientId(),
									files[i].getName(),
									"FORM");
					if (fileUploadList != null && fileUploadList.size() > 0)
						fileUploadAPIObject.deleteFileIntoDB(fileUploadList
								.get(0).getFileName(), employee.getClientId());

					// The file is deleted even when no record matches, and the boolean result of
					// delete is ignored.
					files[i].delete();
				}
			}
		}
	}

}

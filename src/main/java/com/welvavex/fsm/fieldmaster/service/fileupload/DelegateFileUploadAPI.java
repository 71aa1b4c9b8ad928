/*
 * Front end for file upload records and transfers. Most methods pass straight through to a
 * FileUploadContentProviderHelper that stores FileUpload rows. syncToServer finds the local file,
 * sends it through ServerFileUploadAPI and writes the returned URL and sync status back to the
 * row. downloadFile packs its arguments into a Bundle and hands them to the background service
 * through RunMethod. invokeSyncAdapter asks the Android sync framework to sync the current user's
 * account. Each getInstance call builds a new instance with its own helpers.
 */
package com.welvavex.fsm.fieldmaster.service.fileupload;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.List;

/**
 * File Uploader / Downloader API
 * 
 */
public class DelegateFileUploadAPI extends ServiceHelperBase {

	/**
	 * The syncable settings and the requestSync call in invokeSyncAdapter target sync adapters
	 * registered for this authority together with ACCOUNT_TYPE.
	 */
	public static final String	AUTHORITY						= "com.welvavex.mrm.gm.mobile.fileuploadcontentprovider";
	// An account type, in the form of a domain name
	public static final String	ACCOUNT_TYPE					= "com.welvavex.mrm.gm.android";

	/**
	 * Constants for the file upload and download requests run on the BG
	 * Service
	 */
	public static class BackgroundMethods {
		/**
		 * These are request codes passed to RunMethod; downloadFile uses DOWNLOAD_FROM_SERVER. The
		 * *_PARAM names are the Bundle keys that downloadFile fills for that request.
		 */
		public static final int		UPLOAD_TO_SERVER			= 71;
		public static final int		DOWNLOAD_FROM_SERVER		= 72;

		public static final String	DOWNLOAD_DIRECTORY_PARAM	= "DOWNLOAD_DIRECTORY";
		public static final String	DOWNLOAD_URL_PARAM			= "DOWNLOAD_URL";
		public static final String	SERVER_FILENAME_PARAM		= "SERVER_FILENAME";
		public static final String	FILE_CREATED_DATE_PARAM		= "FILE_CREATED_DATE";
		public static final String	IS_PRIVATE_MODE_PARAM		= "IS_PRIVATE_MODE";
	}

	FileUploadContentProviderHelper			contentProviderHelper	= null;
	ServerFileUploadAPI						serverFileUploadAPI		= null;

	private DelegateFileUploadAPI(String guid) {
		// The background service's class name and the optional guid go to ServiceHelperBase; the
		// no-argument constructor passes null as the guid.
		super(ApplicationContextProvider.getContext(), FileUploadBGService.class.getName(), guid);
		try {

			serverFileUploadAPI = new ServerFileUploadAPI();
			contentProviderHelper = new FileUploadContentProviderHelper();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private DelegateFileUploadAPI() {
		this(null);
	}

	public static DelegateFileUploadAPI getInstance() {

		return new DelegateFileUploadAPI();
	}

	public static DelegateFileUploadAPI getInstance(String guid) {

		return new DelegateFileUploadAPI(guid);
	}

	public void deleteByFileName(String fileName) {
		contentProviderHelper.deleteByFileName(fileName);
	}

	public void deleteByReferenceId(long referenceId) {
		contentProviderHelper.deleteByReferenceId(referenceId);

	}

	public List<FileUpload> getFileUploadListByReferenceIdAndNotHistorical(long siteID, String templateCode) {
		return contentProviderHelper.getFileUploadListByReferenceIdAndNotHistorical(siteID, templateCode);
	}

	public void deleteByFileWithReferenceIDAndType(Long fileReferenceId, String template) {
		contentProviderHelper.deleteByFileWithReferenceIDAndType(fileReferenceId, template);

	}

	public List<FileUpload> getFileUploadListByReferenceIdAndType(long fileReferenceId, String template) {

		return contentProviderHelper.getFileUploadListByReferenceIdAndType(fileReferenceId, template);
	}

	public void delete(String safeFileName, Long fileReferenceId) {

		contentProviderHelper.delete(safeFileName, fileReferenceId);

	}

	/**
	 * FetchUnSynced FileUpload List
	 * 
	 * @return FileUpload List
	 */
	public List<FileUpload> getUnsyncedFileUploadList() {
		return contentProviderHelper.getUnsyncedFileUploadList();

	}

	public void insertFileIntoDB(FileUpload fileToUpload) {
		// A fileId of 0 means unset, and it is replaced with the current time in milliseconds
		// before the row is stored. Any other preset id is kept as given.
		if (fileToUpload.getFileId() == 0) {
			fileToUpload.setFileId(System.currentTimeMillis());
		}
		contentProviderHelper.insert(fileToUpload);

	}

	public void updateMasterFileIntoDB(FileUpload fileToUpload) {

		contentProviderHelper.updateMaterFileForCreateDt(fileToUpload);
	}

	public void updateByFileName(FileUpload fileToUpload) {

		contentProviderHelper.updateByFileName(fileToUpload);

	}

	public void update(FileUpload fileToUpload) {

		contentProviderHelper.update(fileToUpload);

	}

	public void deleteFileIntoDB(String safeFileName, long fileReferenceId) {
		contentProviderHelper.delete(safeFileName, fileReferenceId);

	}

	public boolean updateFileIntoDB(FileUpload fileToUpdate) {

		// Looks the file up by name, passing 0 as the reference id and null as the URL. When
		// several rows match, only the first is used.
		List<FileUpload> fileUploadList = contentProviderHelper.getFileUploadListByFileName(0, fileToUpdate.getFileName(), null);

		if (fileUploadList != null && fileUploadList.size() > 0) {
			System.out.println("DelegateFileUpload APIupdateFileIntoDB :: fileUploadList.get(0)  -  " + fileUploadList.get(0));
			// Copying the stored URL and sync status stops an upload that already finished from
			// losing its URL or status when the row is rewritten.
			fileToUpdate.setFileURL(fileUploadList.get(0).getFileURL());
			fileToUpdate.setSyncStatus(fileUploadList.get(0).getSyncStatus());

			contentProviderHelper.updateByFileName(fileToUpdate);
		}

		else {
			// When the lookup finds nothing, rows with this name are deleted and the object is
			// inserted as new. The method returns true on both paths.
			contentProviderHelper.deleteByFileName(fileToUpdate.getFileName());
			contentProviderHelper.insert(fileToUpdate);
		}

		return true;

	}

	/**
	 * The method is synchronized on the class, so concurrent callers apply the account and sync
	 * settings one at a time. The result is always null.
	 */
	public static synchronized String invokeSyncAdapter() {

		Log.d("DelegateFileUploadAPI", "syncToServer Task BG Service");

		// The account name is the stored "userName" preference, read through
		// ObscuredSharedPreferences, or "default_account" when none is saved.
		String accountName = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider
				.getContext())).getString("userName", "default_account");

		Bundle settingsBundle = new Bundle();
		// MANUAL makes the framework run the request regardless of the auto-sync setting and
		// backoff. EXPEDITED places it ahead of other pending syncs.
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

		Account account = new Account(accountName, ACCOUNT_TYPE);

		// Enable and request the sync of the account for the file upload content provider
		ContentResolver.setIsSyncable(account, AUTHORITY, 1);
		ContentResolver.setSyncAutomatically(account, DelegateFileUploadAPI.AUTHORITY, true);
		// requestSync only queues the sync and the adapter runs it later, so this method returns
		// before any upload happens.
		ContentResolver.requestSync(account, DelegateFileUploadAPI.AUTHORITY, settingsBundle);
		return null;

	}

	public void deleteAllFiles() {

		contentProviderHelper.deleteAll();

	}

	public List<FileUpload> getFileUploadList() {
		return contentProviderHelper.getFileUploadList();
	}

	public List<FileUpload> getFileUploadListByReferenceId(long fileReferenceId) {

		return contentProviderHelper.getFileUploadListByReferenceId(fileReferenceId);
	}

	public List<FileUpload> getMasterFileUploadListByReferenceId(long fileReferenceId, String templateCode) {

		return contentProviderHelper.getMasterFileUploadListByReferenceId(fileReferenceId, templateCode);
	}

	public List<FileUpload> getFileUploadListByFileName(long siteHistoryId, String fileName, String fileURL) {
		return contentProviderHelper.getFileUploadListByFileName(siteHistoryId, fileName, fileURL);
	}

	public List<FileUpload> getDownloadedFileForSiteHistoryAndHistorical(long fileReferenceId, String fileName, String type) {
		return contentProviderHelper.getDownloadedFileForSiteHistoryAndHistorical(fileReferenceId, fileName, type);
	}

	public List<FileUpload> getFileUploadList(long fileReferenceId, String fileName, String fileURL) {

		return contentProviderHelper.getFileUploadList(fileReferenceId, fileName, fileURL);
	}

	public List<FileUpload> getFileUploadListByType(long fileReferenceId, String type) {

		return contentProviderHelper.getFileUploadListByType(fileReferenceId, type);
	}

	/**
	 * This method is used to upload the file to the application server. If it is success, it will return the fileURL
	 * 
	 * @param fileUpload
	 *            - the file to upload
	 * @return the fileURL, or null if the file is missing or the upload failed
	 */
	public String syncToServer(FileUpload fileUpload) {
		String fileURL = null;
		File directory = null, fileDirectory = null;
		ServerFileUploadAPI serverFileUploadAPI = new ServerFileUploadAPI();
		System.out.println("fileUpload - " + fileUpload);
		File file = null;
		// Files of type "attachment", in any letter case, are read from their recorded
		// fileLocation. Every other type, including a null type, is read from the app-private
		// "Technician" directory, which getDir creates if needed.
		if (fileUpload.getType() != null && fileUpload.getType().equalsIgnoreCase("attachment")) {
			directory = new File(fileUpload.getFileLocation());
			file = new File(directory, fileUpload.getFileName());
		} else {

			ContextWrapper cWraper = new ContextWrapper(ApplicationContextProvider.getContext());
			fileDirectory = cWraper.getDir("Technician", Context.MODE_PRIVATE);
			file = new File(fileDirectory, fileUpload.getFileName());
		}

		if (!file.exists()) {
			System.out.println("Deleting - File doesnot exists - fileUpload - " + fileUpload);
			// A row whose local file is gone is deleted by file name, and the method returns null
			// without contacting the server.
			contentProviderHelper.deleteByFileName(fileUpload.getFileName());
			return null;
		}

		try {

			fileURL = serverFileUploadAPI.uploadFile(file, fileUpload.getExtension());

		} catch (Exception e) {
			// Send Broadcast receiver
			sendBroadCastReceiver(fileUpload.getReferenceId());
			// If Any Exception / request Timeout Exception
			e.printStackTrace();
			// On any upload exception the progress broadcast is sent with the reference id and the
			// message is saved on the row. The "error" marker then sends the method down the
			// failure return below.
			fileUpload.setError(e.getMessage());
			contentProviderHelper.update(fileUpload);
			fileURL = "error";
		}

		// A null URL from the server and the "error" marker, in any letter case, both end the
		// method with null and leave the sync status unchanged.
		if (fileURL == null || fileURL.equalsIgnoreCase("error")) {
			return null;
		}

		// Update the Database with Uploaded Status and FileURL
		fileUpload.setSyncStatus(1);
		fileUpload.setFileURL(fileURL);
		// Status 1 marks the row uploaded; this update saves it together with the server URL,
		// which is also the return value.
		contentProviderHelper.update(fileUpload);
		Log.d("library", "file uploaded - " + fileUpload);
		System.out.println("fileUrL---- " + fileURL);
		return fileURL;

	}

	/**
	 * Send / Dispatch Broadcast about the task progress
	 * 
	 * @param taskId
	 *            - to update the status on which task the progress should be informed
	 */
	private void sendBroadCastReceiver(long taskId) {
		// Sends an implicit broadcast with this action and the default category, carrying the
		// reference id as "taskId" so that receivers of the action learn which task changed.
		Intent intent = new Intent();
		intent.setAction("com.welvavex.task.taskprogressionstatus");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("taskId", taskId);
		ApplicationContextProvider.getContext().sendBroadcast(intent);
	}

	public String downloadFile(String downloadDirectory, String downloadURL, String defaultFilename, String fileDateTime, boolean isPrivateMode) {
		String fileURL = null;
		Log.d("library", "DelegateFileUploadAPI downloadFile - " + downloadDirectory + " ," + downloadURL);
		Bundle bundle = new Bundle();
		bundle.putString(BackgroundMethods.DOWNLOAD_DIRECTORY_PARAM, downloadDirectory);
		bundle.putString(BackgroundMethods.DOWNLOAD_URL_PARAM, downloadURL);
		bundle.putString(BackgroundMethods.SERVER_FILENAME_PARAM, defaultFilename);
		bundle.putString(BackgroundMethods.FILE_CREATED_DATE_PARAM, fileDateTime);
		bundle.putBoolean(BackgroundMethods.IS_PRIVATE_MODE_PARAM, isPrivateMode);
		// The request goes to the background service with code DOWNLOAD_FROM_SERVER. This method
		// returns null, and the outcome of the download does not come back through it.
		RunMethod(BackgroundMethods.DOWNLOAD_FROM_SERVER, bundle);
		return fileURL;
	}

	/**
	 * Read TEXT contents from files
	 * 
	 * @return the file contents, or null if the file does not exist
	 */
	public String getTextContentsFromFile(File folder, String fileName) {
		File file = new File(folder, fileName);
		if (!file.exists()) {
			return null;
		}

		FileInputStream stream = null;

		String fileContentText = null;
		try {
			stream = new FileInputStream(file);
			FileChannel fc = stream.getChannel();
			// Maps the whole file read-only and decodes it with the platform default charset. Any
			// exception is printed and leaves the result null.
			MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			fileContentText = Charset.defaultCharset().decode(bb).toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the stream in the finally block also closes its channel, on both the success
			// path and the failure path.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println(DelegateFileUploadAPI.class + "fileContentText:" + fileContentText);

		return fileContentText;
	}

}

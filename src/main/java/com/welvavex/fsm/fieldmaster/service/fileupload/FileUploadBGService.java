/*
 * Runs background file tasks chosen by a numeric task id. Id 71 triggers the upload sync adapter,
 * and id 72 lists files at a server URL and downloads the chosen ones into a local directory.
 * Inputs and results travel in the caller's Bundle: the download reads directory, URL, name and
 * date keys from it, and writes back either the last downloaded file's creation date or an error
 * message. Candidate files pass a name filter, then a creation-date filter, then a
 * directory-containment check before each one is downloaded.
 */
package com.welvavex.fsm.fieldmaster.service.fileupload;

import android.content.Context;
import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileInfo;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FileUploadBGService implements IServiceProvider{	
	
	ServerFileUploadAPI serverFileUploadAPI = null;
	FileUploadContentProviderHelper fileUploadContentProviderHelper = null;
	
	public FileUploadBGService() {
		
		try {
			fileUploadContentProviderHelper = new FileUploadContentProviderHelper();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The upload API is built outside the try, so a failure here propagates out of the
		// constructor. A failed helper construction only leaves that field null.
		serverFileUploadAPI = new ServerFileUploadAPI();
	}
	
	public ServerFileUploadAPI getServerFileUploadAPI() {
		if(serverFileUploadAPI == null) {
			try {
				serverFileUploadAPI = new ServerFileUploadAPI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serverFileUploadAPI;
	}
	
	

	@Override
	public String RunTask(int taskID, Bundle taskParameters) {

		// Every branch returns null, and unknown ids also return null; results reach the caller
		// only through keys written into taskParameters.
		switch(taskID)
		{
		case 71:
			return uploadToServer(taskParameters);
		case 72:
			return downloadFromServer(taskParameters);
		}
		
		return null;
	}

	private String downloadFromServer(Bundle taskParameters) {
		
		String directory = taskParameters.getString("DOWNLOAD_DIRECTORY");
		String downloadUrl = taskParameters.getString("DOWNLOAD_URL");
		String fileName = taskParameters.getString("SERVER_FILENAME");
		String createDate = taskParameters.getString("FILE_CREATED_DATE");
		
		File f = null;
		// In private mode the name is passed to getDir, which places it in app-private storage and
		// creates it if needed. Otherwise the value is used as a plain path.
		if(Boolean.valueOf(taskParameters.getBoolean("IS_PRIVATE_MODE"))) {
			f = ApplicationContextProvider.getContext().getDir(directory, Context.MODE_PRIVATE);
		}else {
			f = new File(directory);
		}
		
		// A missing directory that cannot be created ends the task, with an error message stored
		// in the Bundle.
		if(!f.exists()) {
			if(!f.mkdirs()) {
				System.out.println("Oops! Failed create " + f + " directory");
				taskParameters.putSerializable("EXCEPTION_RESULT_EXTRA", "Directory does not exist");
				return null;
			}
		}
		
		// A fresh API instance is used here instead of the field.
		ServerFileUploadAPI serverFileUploadAPI = new ServerFileUploadAPI();
		List<FileInfo> fileInfoList = serverFileUploadAPI.getFilesList(downloadUrl);
		
		if(fileInfoList != null && fileInfoList.size() > 0) {
			
			List<FileInfo> fileToBeDownloadedList = new ArrayList<FileInfo>();
			System.out.println("FileuploadBGservice :: initial file info list - " + fileInfoList);
			
			// When a server name is given, only entries matching it case-insensitively are kept.
			// If several match, the last one wins, because each later match overwrites slot 0; no
			// match leaves an empty list and nothing is downloaded.
			if(fileName != null) {
				for(FileInfo fileInfo : fileInfoList) {
					if(fileInfo.getFilename().equalsIgnoreCase(fileName)) {
						if(fileToBeDownloadedList.size() > 0) {
							fileToBeDownloadedList.set(0, fileInfo);
						}else {
							fileToBeDownloadedList.add(0, fileInfo);
						}
					}
				}
				fileInfoList = fileToBeDownloadedList;
			}
			System.out.println("FileuploadBGservice :: after server file name filter fileToBeDownloadedList - " + fileInfoList);
			System.out.println("FileuploadBGservice :: after server file name filter fileInfoList - " + fileInfoList);
			
			// Entries are kept only when their creation time is strictly later than createDate.
			// Passing back the date written by an earlier run therefore skips files created at or
			// before it.
			if(createDate != null && createDate.length() > 0) {
				Iterator<FileInfo> iterator = fileInfoList.iterator();
				while(iterator.hasNext()) {
					FileInfo fileInfo = iterator.next();
					if(!isDateAfter(fileInfo.getCreatedDt(), createDate)) {
						iterator.remove();
					}
				}
			}
			
			System.out.println("FileuploadBGservice :: after createddate filter - " + fileInfoList);
			
			for(FileInfo fileInfo : fileInfoList) {
				 // The check runs on the resolved path, so a server name containing .. segments
				 // that lands outside f is skipped instead of written.
				 File fileToBeDownloaded = new File(f, fileInfo.getFilename());
				 if(!isInsideDirectory(f, fileToBeDownloaded)) {
					 System.out.println("FileuploadBGservice :: skipping file outside download directory - " + fileInfo.getFilename());
					 continue;
				 }
				 serverFileUploadAPI.downloadFile(fileInfo.gettId(), fileToBeDownloaded);
				 // The key is overwritten on each download. After the loop it holds the date of
				 // the last file in list order, which need not be the newest.
				 taskParameters.putSerializable("FILE_CREATED_DATE", fileInfo.getCreatedDt());
			}
			
		}
		
		return null;
	}
	

	private boolean isInsideDirectory(File directory, File file)
	{
		try {
			String base = directory.getCanonicalPath();
			String path = file.getCanonicalPath();
			// Canonical paths resolve .. segments and symbolic links. The trailing separator stops
			// a sibling such as dl2 from matching base dl, and a resolution error counts as
			// outside.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean isDateAfter(String targetDate, String dateToBeChecked)
	{

		if(targetDate == null || dateToBeChecked == null)
			return false;

		// The Z is matched as literal text, so both values are read in the default time zone and
		// stay comparable. A null or unparseable value returns false, which drops that entry.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date date1;
		try {
			date1 = (Date)formatter.parse(dateToBeChecked);
			Date date2 = (Date)formatter.parse(targetDate);

			// Returns true only when targetDate is strictly after dateToBeChecked; equal times
			// give false.
			return  date2.after(date1);

		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		} 
	}

	
	private String uploadToServer(Bundle taskParameters) {
		// Upload work is handed to the sync adapter trigger, and no parameters are read.
		DelegateFileUploadAPI.invokeSyncAdapter();
		return null;
	}
}

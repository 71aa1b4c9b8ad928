/*
 * Runs as a sync adapter that uploads every row with SYNC_STATUS 0 to the server, one at a time. A
 * successful upload stores the returned URL and sets SYNC_STATUS to 1. A missing local file
 * removes all rows with that name, and a failed upload raises the retry count and removes the rows
 * on the second failure. All database access goes through the helper built on the context's
 * resolver.
 */
package com.welvavex.fsm.fieldmaster.service.fileupload;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;

import java.io.File;
import java.util.List;

/**
 * Define a sync adapter for the app.
 *
 */
public class FileUploadSyncAdapter extends AbstractThreadedSyncAdapter 
{

	// Global variables
	// Define a variable to contain a content resolver instance
	ContentResolver mContentResolver;

	FileUploadContentProviderHelper fileUploadContentProviderHelper;

	/**
	 * Set up the sync adapter
	 */
	public FileUploadSyncAdapter(	Context context, boolean autoInitialize) throws Exception 
	{
		super(context, autoInitialize);

		/*
		 * Get a content resolver for interacting with Application's content
		 * providers.
		 */
		mContentResolver = context.getContentResolver();
		fileUploadContentProviderHelper = new FileUploadContentProviderHelper(mContentResolver);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {

		Log.d("library","onPerformSync Task");

		// Only rows still marked 0 are picked up, so uploaded or deleted rows are never retried.
		List<FileUpload> fileList = fileUploadContentProviderHelper.getUnsyncedFileUploadList();
		System.out.println("onperformsync - fileList - " + fileList);

		if(fileList  == null || fileList.size() == 0) {
			return;
		}
		
		if(!syncToServer(fileList)) {/* 
			A failed sync is not handled any further.
			*/
		}
	}

	private boolean syncToServer(List<FileUpload> fileList) {

		try {
			ServerFileUploadAPI serverFileUploadAPI = new ServerFileUploadAPI();

			Log.d("library","syncToServer fileList - "  + fileList);

			if(fileList == null || fileList.size() <= 0) {
				return true;
			}

			for(FileUpload fileUpload : fileList) {
				// The local path is the stored location directory joined with the stored file
				// name.
				File file = new File(new File(fileUpload.getFileLocation()), fileUpload.getFileName());

				if(!file.exists()) {
					System.out.println("Deleting - File doesnot exists - fileUpload - " + fileUpload);
					fileUploadContentProviderHelper.deleteByFileName(fileUpload.getFileName());
					continue;
				}

				String fileUrl = null;
				// A thrown upload error is saved into the row's ERROR column. fileUrl stays null,
				// so the retry logic below still runs and carries the error along in its update.
				try {
					fileUrl = serverFileUploadAPI.uploadFile(file, fileUpload.getExtension());				
				} catch (Exception e) {
					e.printStackTrace();
					fileUpload.setError(e.getMessage());
					fileUploadContentProviderHelper.update(fileUpload);
				}



				if(fileUrl == null) // it is not uploaded
				{
					int retryCount = fileUpload.getRetryCount();
					retryCount++;

					// Example: a row at retry count 0 fails and is saved with 1. Its next failure
					// reaches 2 and all rows with that name are deleted, so each file gets two
					// attempts.
					if(retryCount >= 2)
					{
						//On max retry count is reached delete all rows with this file name
						fileUploadContentProviderHelper.deleteByFileName(fileUpload.getFileName());
					}
					else
					{
						fileUpload.setRetryCount(retryCount);
						fileUploadContentProviderHelper.update(fileUpload);
					}

					Log.d("library", "file not uploaded retry count updated - " + fileUpload);

				}
				else
				{

					// Status 1 takes the row out of the unsynced query used by the next sync.
					fileUpload.setSyncStatus(1);
					fileUpload.setFileURL(fileUrl);
					fileUploadContentProviderHelper.update(fileUpload);

					Log.d("library", "file uploaded - " + fileUpload);

				}
			}
			return true;
		} catch(Exception e) {
			// An exception escaping the loop skips the remaining files until the next sync and
			// returns false, which onPerformSync does not act on.
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Wraps ContentResolver calls against the file-upload provider's single table URI. Writes turn
 * FileUpload objects into ContentValues, and reads turn cursor rows back into FileUpload lists.
 * Each finder builds a WHERE clause from its arguments and goes through query, which maps columns
 * by position and closes the cursor. Single updates match on FILE_ID, while several deletes and
 * updates hit every row sharing a file name, reference id or location. The SYNC_STATUS column is 0
 * until upload and then 1, and it decides which rows the sync adapter picks up.
 */
package com.welvavex.fsm.fieldmaster.service.fileupload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;

import java.util.ArrayList;
import java.util.List;

public class FileUploadContentProviderHelper
{
	/**
	 * The no-argument constructor takes the resolver from the application context; the other
	 * constructor lets the sync adapter pass its own.
	 */
	ContentResolver contentResolver;
	
	public FileUploadContentProviderHelper()
	{
		contentResolver = ApplicationContextProvider.getContext().getContentResolver();
	}
	
	public FileUploadContentProviderHelper(ContentResolver resolver)
	{
		contentResolver = resolver;
	}
	
	/**
	 * Every caller in this class passes a null projection, which returns all columns in table
	 * order. getFileFromCursor depends on that order, so a narrower projection would misplace
	 * fields.
	 */
	public List<FileUpload> query(String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor = contentResolver.query(FileUploadContentProvider.FILE_UPLOAD_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		return getFileListFromCursor(cursor);
	}
	
	private List<FileUpload> getFileListFromCursor(Cursor cursor)
	{
		List<FileUpload> fileList = new ArrayList<FileUpload>();
		
		// An empty cursor yields an empty list, and the cursor is closed either way. A null cursor
		// is not expected here.
		if(cursor.moveToFirst())
		{
			do
			{
				FileUpload fileUpload = getFileFromCursor(cursor);
				fileList.add(fileUpload);
			}while(cursor.moveToNext());
			
		}
		
		if(!cursor.isClosed())
		{
			cursor.close();
		}
		
		return fileList;
	}
	
	public List<FileUpload> getFileUploadListByReferenceIdAndNotHistorical(long referenceId, String referenceString)
	{
		
		// SQLite's IS NOT treats NULL as an ordinary value, so rows whose REFERENCE_STRING is NULL
		// also count as different from referenceString and are returned.
		String mSelectionClause = "REFERENCE_ID = ? AND REFERENCE_STRING IS NOT ? ";
		String[] mSelectionArgs = {String.valueOf(referenceId), referenceString};

		Log.d("library","mSelectionClause:"+mSelectionClause);
		return query(null, mSelectionClause, mSelectionArgs, null);
	
	}

	private FileUpload getFileFromCursor(Cursor cursor)
	{
		FileUpload fileUpload = new FileUpload();
		
		// Positions 0 to 11 must match the file table's column order and the keys in
		// getContentValues. Nullable columns map to null rather than to 0 or empty text.
		fileUpload.setFileId((cursor.getLong(0)));
		fileUpload.setExtension((cursor.isNull(1))?null:cursor.getString(1));
		fileUpload.setFileName((cursor.isNull(2))?null:cursor.getString(2));
		fileUpload.setFileURL((cursor.isNull(3))?null:cursor.getString(3));
		fileUpload.setLabel((cursor.isNull(4))?null:cursor.getString(4));
		fileUpload.setReferenceId((cursor.isNull(5))?null:cursor.getLong(5));
		fileUpload.setReferenceString((cursor.isNull(6))?null:cursor.getString(6));
		fileUpload.setRetryCount((cursor.isNull(7))?null:cursor.getInt(7));
		fileUpload.setSyncStatus((cursor.isNull(8))?null:cursor.getInt(8));
		fileUpload.setType((cursor.isNull(9))?null:cursor.getString(9));
		fileUpload.setFileLocation((cursor.isNull(10))?null:cursor.getString(10));
		fileUpload.setError((cursor.isNull(11))?null:cursor.getString(11));
		
		return fileUpload;
	}

	public void insert(FileUpload file)
	{

		ContentValues contentValues = getContentValues(file);
		contentResolver.insert(FileUploadContentProvider.FILE_UPLOAD_CONTENT_URI, contentValues);
	}

	public void update(FileUpload file)
	{
		// Every column is rewritten from the object, nulls included, so a partly filled object
		// clears the stored fields it lacks.
		String mSelectionClause = "FILE_ID = ?";
		String[] mSelectionArgs = {String.valueOf(file.getFileId())};
		ContentValues contentValues = getContentValues(file);

		contentResolver.update(FileUploadContentProvider.FILE_UPLOAD_CONTENT_URI, contentValues, mSelectionClause, mSelectionArgs);
	}

	/*
	 * This updates all files with the same name*/
	public void updateByFileName(FileUpload file)
	{
		// Every row with this name receives the same full set of values from the one object.
		String mSelectionClause = "FILE_NAME = ?";
		String[] mSelectionArgs = {String.valueOf(file.getFileName())};
		ContentValues contentValues = getContentValues(file);

		contentResolver.update(FileUploadContentProvider.FILE_UPLOAD_CONTENT_URI, contentValues, mSelectionClause, mSelectionArgs);
	}
	
	public void updateMaterFileForCreateDt(FileUpload file)
	{
		// Matches on FILE_LOCATION rather than on the name, so every row stored at that location
		// is overwritten with this object's values.
		String mSelectionClause = "FILE_LOCATION = ?";
		String[] mSelectionArgs = {String.valueOf(file.getFileLocation())};
		ContentValues contentValues = getContentValues(file);
		
		contentResolver.update(FileUploadContentProvider.FILE_UPLOAD_CONTENT_URI, contentValues, mSelectionClause, mSelectionArgs);
	}

	/*
	 * This deletes all files with the same filename*/
	public void deleteByFileName(String fileName)
	{
		String mSelectionClause = "FILE_NAME = ?";
		// String.valueOf turns a null name into the text "null". That matches only a stored
		// literal of that text, never SQL NULL.
		String[] mSelectionArgs = {String.valueOf(fileName)};

		contentResolver.delete(FileUploadContentProvider.FILE_UPLOAD_CONTENT_URI, mSelectionClause, mSelectionArgs);

	}

	public void deleteByReferenceId(long referenceId)
	{
		String mSelectionClause = "REFERENCE_ID = " + referenceId;

		contentResolver.delete(FileUploadContentProvider.FILE_UPLOAD_CONTENT_URI, mSelectionClause, null);

	}

	public void delete(String fileName,Long referenceId)
	{
		// A null referenceId becomes REFERENCE_ID = null, which SQL never evaluates as true, so
		// nothing is deleted.
		String mSelectionClause = "FILE_NAME = ?" + " AND " + "REFERENCE_ID = " + referenceId;
		String[] mSelectionArgs = {String.valueOf(fileName)};

		contentResolver.delete(FileUploadContentProvider.FILE_UPLOAD_CONTENT_URI, mSelectionClause, mSelectionArgs);
	}

	public void deleteAll()
	{

		// A null selection deletes every row in the table.
		contentResolver.delete(FileUploadContentProvider.FILE_UPLOAD_CONTENT_URI, null, null);

	}

	private ContentValues getContentValues(FileUpload fileUpload)
	{
		ContentValues contentValues = new ContentValues();

		// The keys are column names and must stay in step with the positional reads in
		// getFileFromCursor.
		contentValues.put("FILE_ID", fileUpload.getFileId());
		contentValues.put("EXTENSION", fileUpload.getExtension());
		contentValues.put("FILE_NAME", fileUpload.getFileName());
		contentValues.put("FILE_URL", fileUpload.getFileURL());
		contentValues.put("LABEL", fileUpload.getLabel());
		contentValues.put("REFERENCE_ID", fileUpload.getReferenceId());
		contentValues.put("REFERENCE_STRING", fileUpload.getReferenceString());
		contentValues.put("RETRY_COUNT", fileUpload.getRetryCount());
		contentValues.put("SYNC_STATUS", fileUpload.getSyncStatus());
		contentValues.put("TYPE", fileUpload.getType());
		contentValues.put("FILE_LOCATION", fileUpload.getFileLocation());
		contentValues.put("ERROR", fileUpload.getError());
		
		System.out.println("Fileuploadcontent provider values - " + contentValues);
		return contentValues;
	}

	public List<FileUpload> getUnsyncedFileUploadList()
	{
		// A status of 0 marks rows not yet uploaded. The sync adapter sets 1 after a successful
		// upload and deletes rows that fail twice.
		String mSelectionClause = "SYNC_STATUS = 0";
		Log.d("library","mSelectionClause:"+mSelectionClause);
		return query(null, mSelectionClause, null, null);

	}

	public List<FileUpload> getUnsyncedFileUploadListByReferenceId(long referenceId)
	{

		String mSelectionClause = "SYNC_STATUS = 0" + " AND " + "REFERENCE_ID = " + referenceId;
		Log.d("library","mSelectionClause:"+mSelectionClause);
		return query(null, mSelectionClause, null, null);
	}

	public List<FileUpload> getFileUploadListByReferenceId(long referenceId)
	{

		String mSelectionClause = "REFERENCE_ID = " + referenceId;
		Log.d("library","mSelectionClause:"+mSelectionClause);
		return query(null, mSelectionClause, null, null);
	}
	
	public List<FileUpload> getMasterFileUploadListByReferenceId(long referenceId, String master)
	{
		
		String mSelectionClause = "REFERENCE_ID = " + referenceId+ " AND " + "TYPE = ?";
		String[] mSelectionArgs = {String.valueOf(master)};
		Log.d("library","mSelectionClause:"+mSelectionClause);
		return query(null, mSelectionClause, mSelectionArgs, null);
	}

	public List<FileUpload> getFileUploadList(long referenceId, String fileType, String createDt)
	{

		String mSelectionClause = "REFERENCE_ID = " + referenceId+ " AND " + "EXTENSION = ?"+ " AND " + "TYPE = ?";
		String[] mSelectionArgs = {String.valueOf(fileType), String.valueOf(createDt)};
		Log.d("library","mSelectionClause:"+mSelectionClause);
		return query(null, mSelectionClause, mSelectionArgs, null);
	}
	
	public List<FileUpload> getFileUploadList()
	{
		return query(null, null, null, null);
	}

	public List<FileUpload> getFileUploadListByFileName(long referenceId, String fileName,String type)
	{
		String selectionClause = "";
		String[] selectionArgs = null;
		
		// A zero referenceId means no id filter. Example: id 5, name a.pdf and type null give
		// REFERENCE_ID = ? AND FILE_NAME = ? with args 5 and a.pdf.
		if(referenceId != 0)
		{
			selectionClause += "REFERENCE_ID = ? AND ";
		}
		
		// A type is applied only together with a file name; a type with a null name is ignored.
		if(type != null && fileName != null)
		{
			selectionClause += "FILE_NAME = ? AND ";
			selectionClause += "TYPE = ? ";
			if(referenceId != 0)
			{
				selectionArgs = new String[]{String.valueOf(referenceId), fileName, type};
			}
			else
			{
				selectionArgs = new String[]{fileName, type};
			}
		}
		else if(fileName != null)
		{
			selectionClause += "FILE_NAME = ? ";
			if(referenceId != 0)
			{
				selectionArgs = new String[]{String.valueOf(referenceId), fileName};
			}
			else
			{
				selectionArgs = new String[]{fileName};
			}
		}
		else if(referenceId != 0)
		{
			// Reached only when fileName is null. The clause is replaced rather than appended to,
			// which drops the dangling AND left by the first step. With id 0 as well, the
			// selection stays empty and the args stay null.
			selectionClause = "REFERENCE_ID = ? ";
			selectionArgs = new String[]{String.valueOf(referenceId)};
		}
		
		Log.d("library","mSelectionClause:"+selectionClause);
		return query(null, selectionClause, selectionArgs, null);
	}
	
	/**
	 * query with selection on reference id and file type.
	 */
	public List<FileUpload> getFileUploadListByType(long referenceId, String fileType)
	{
		System.out.println("getFileUploadListByType - " + referenceId + ", " + fileType);
		String selectionClause = "";

		// A zero id skips the id filter, leaving only the type condition.
		if(referenceId != 0)
		{
			selectionClause += "REFERENCE_ID = " + referenceId + " AND ";
		}

		selectionClause += "TYPE = ?";
		String[] selectionArgs = {String.valueOf(fileType)};
		Log.d("library","mSelectionClause:"+selectionClause);
		
		return query(null, selectionClause, selectionArgs, null);
	}
	
	public void deleteByFileWithReferenceIDAndType(Long referenceId,String type) {
		String mSelectionClause =  "TYPE = ?" + " AND " + "REFERENCE_ID = " + referenceId;
		String[] mSelectionArgs = {String.valueOf(type)};

		contentResolver.delete(FileUploadContentProvider.FILE_UPLOAD_CONTENT_URI, mSelectionClause, mSelectionArgs);
		
	}
	
	public List<FileUpload> getFileUploadListByReferenceIdAndType(long referenceId, String type)
	{

		String mSelectionClause = "TYPE = ?" + " AND " + "REFERENCE_ID = " + referenceId;
		String[] mSelectionArgs = {String.valueOf(type)};
		return query(null, mSelectionClause, mSelectionArgs, null);
	}

	public List<FileUpload> getDownloadedFileForSiteHistoryAndHistorical(long referenceId,String fileName,String historicalRefID)
	{
		String selectionClause = "";
		String[] selectionArgs = null;

		if(referenceId != 0)
		{
			selectionClause += "REFERENCE_ID = " + referenceId + " AND ";
		}
		// The name and the historical reference string filter only when both are given. With id 5
		// the clause becomes REFERENCE_ID = 5 AND FILE_NAME = ? AND REFERENCE_STRING = ?.
		if(historicalRefID != null && fileName != null)
		{
			selectionClause += "FILE_NAME = ?" + " AND ";
			selectionClause += "REFERENCE_STRING = ?";
			selectionArgs = new String[]{fileName, historicalRefID};


		}
		else if(referenceId != 0)
		{
			// If either value is missing, the clause is reset to an id-only filter. With id 0 too,
			// the selection stays empty.
			selectionClause = "REFERENCE_ID = ?";
			selectionArgs = new String[]{String.valueOf(referenceId)};
		}
		
		Log.d("library","mSelectionClause:"+selectionClause);
		return query(null, selectionClause, selectionArgs, null);

	}

}

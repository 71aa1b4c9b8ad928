/*
 * Wraps a ContentResolver to read and write two provider tables: the parts catalog at
 * PartsCatalogTable.CONTENT_URI and the per-task parts at PartsCatalogTaskTable.CONTENT_URI.
 * Queries that return lists pass their cursor to one of two private mappers. Each mapper walks the
 * cursor from before its first row, copies every row into a PartsCatalog or PartsTaskCatalog, and
 * closes it, so callers never see the cursor. The two fetch methods instead return a live cursor
 * already moved to its first row, and the caller must close it. Inserts and updates build their
 * columns through the two public ContentValues builders, so a new column must be added both there
 * and in the matching mapper.
 */
package com.welvavex.fsm.fieldmaster.service.parts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.parts.db.PartsCatalogTable;
import com.welvavex.fsm.fieldmaster.service.parts.db.PartsCatalogTaskTable;
import com.welvavex.fsm.fieldmaster.service.parts.service.DownloadPartsCatalogFileService;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsCatalog;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsTaskCatalog;

import java.util.ArrayList;
import java.util.List;

public class PartsCatalogContentProviderHelper
{
	/**
	 * Set once by a constructor and shared by every provider call below.
	 */
	ContentResolver	contentResolver;

	public PartsCatalogContentProviderHelper()
	{
		// Falls back to the application-wide context, so ApplicationContextProvider must already
		// hold a context when this constructor runs.
		this(ApplicationContextProvider.getContext().getContentResolver());
	}

	/**
	 * Takes the resolver directly, so a caller can supply one other than the application's own.
	 */
	public PartsCatalogContentProviderHelper(ContentResolver contentResolver)
	{
		this.contentResolver = contentResolver;
	}

	/**
	 * Get All PartsCatalog
	 * 
	 * @return - list of all PartsCatalog from the Content Provider, empty if none found
	 */
	public List<PartsCatalog> getAllPartsCatalog(String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// The projection must be null or include all eight columns the mapper reads.
		// getColumnIndex returns -1 for an absent column, and the mapper reads every index without
		// checking.
		Cursor cursor = contentResolver.query(PartsCatalogTable.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		List<PartsCatalog> partsCatalogList = getPartsCatalogListFromCursor(cursor);
		return partsCatalogList;
	}
	
	/**
	 * Get All Parts From PartsCatalog
	 * 
	 * 
	 * @return - cursor
	 */
	public Cursor fetchAllPartsFromPartsCatalog() {
		
		// Returns a live cursor over the eight catalog columns, with no filter and no sort order;
		// the caller must close it.
		Cursor cursor = contentResolver.query(PartsCatalogTable.CONTENT_URI,
				new String[] { "_id", "guid",
						"description", "measurementtype", "catalognumber", "quickcode", "pricecode", "cost" },
                null, null,
				null);
		// Moving to the first row leaves the cursor ready for direct reads. On an empty result
		// moveToFirst returns false and the cursor stays before the first row.
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;		
	}
	
	/**
	 * Get Parts From PartsCatalog By Query Text
	 * 
	 * 
	 * @return - cursor
	 */
	public Cursor fetchPartsByQueryText(String queryText) {
		Cursor cursor;
		System.out.println("inside fetchPartsByQueryText ===>>>" + queryText);

		// Null or empty text means no filter, so the result is the whole catalog, the same as
		// fetchAllPartsFromPartsCatalog returns.
		if (queryText == null || queryText.length() == 0) {
			 cursor = contentResolver.query(PartsCatalogTable.CONTENT_URI,
						new String[] { "_id", "guid",
								"description", "measurementtype", "catalognumber", "quickcode", "pricecode", "cost" },
		                null, null,
						null);

		} else {
			 // Wraps the text for a substring match; for example "valve" becomes "%valve%". Any %
			 // or _ in the text is not escaped and acts as a LIKE wildcard.
			 String likeArg = "%" + queryText + "%";
			 // The same pattern is bound to each of the six ? placeholders. A row matches when any
			 // one of description, measurement type, catalog number, quick code, price code or
			 // cost contains the text.
			 cursor = contentResolver.query(PartsCatalogTable.CONTENT_URI,
						new String[] { "_id", "guid",
								"description", "measurementtype", "catalognumber", "quickcode", "pricecode", "cost" },
		                "description" + " like ?" + " OR "
		                		+ "measurementtype" + " like ?" + " OR "
		                		+ "catalognumber" + " like ?" + " OR "
		                		+ "quickcode" + " like ?" + " OR "
		                		+ "pricecode" + " like ?" + " OR "
		                		+ "cost" + " like ?",
		                new String[] { likeArg, likeArg, likeArg, likeArg, likeArg, likeArg },
								null, null);
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	
	/**
	 * Get All PartsCatalogTask
	 * 
	 * @return - list of all PartsCatalogTask from the Content Provider, empty if none found
	 */
	public List<PartsTaskCatalog> getAllPartsCatalogTask(String[] projection,String selection, String[] selectionArgs, String sortOrder)
	{
		// As in getAllPartsCatalog, a non-null projection must contain all fifteen columns the
		// task mapper reads.
		Cursor cursor = contentResolver.query(PartsCatalogTaskTable.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		List<PartsTaskCatalog> partsCatalogList = getPartsCatalogTaskListFromCursor(cursor);
		return partsCatalogList;
	}
	
	/**
	 * Copies every row of a task-parts cursor into PartsTaskCatalog objects and closes the cursor.
	 * The cursor must be non-null and still before its first row, because the loop begins with
	 * moveToNext. _id, syncstatus and retrycount are read as ints and every other column as a
	 * string.
	 */
	private List<PartsTaskCatalog> getPartsCatalogTaskListFromCursor(Cursor cursor)
	{
		List<PartsTaskCatalog> partsCatalogList = new ArrayList<PartsTaskCatalog>();
		// Column indexes are looked up once by name, not once per row, so they do not depend on
		// the order of the projection.
		int indexUniqueId = cursor.getColumnIndex("_id");
		int indexDescId = cursor.getColumnIndex("description");
		int indexPartsCatalogTaskGuidId = cursor.getColumnIndex("guid");
		int indexQtyPlannedId = cursor.getColumnIndex("quantityplanned");
		int indexSourceId = cursor.getColumnIndex("source");
		int indexCostId = cursor.getColumnIndex("cost");
		int indexTempId = cursor.getColumnIndex("temporary");
		int indexUnitPriceId = cursor.getColumnIndex("unitprice");
		int indexMeasurementTypeId = cursor.getColumnIndex("measurementtype");
		int indexQtyUsedId = cursor.getColumnIndex("quantityused");
		int indexTaskIdId = cursor.getColumnIndex("taskid");
		int indexSyncStatusId = cursor.getColumnIndex("syncstatus");
		int indexRetryCountId = cursor.getColumnIndex("retrycount");
		int indexUnplannedId = cursor.getColumnIndex("unplanned");
		int indexErrorId = cursor.getColumnIndex("error");
		
		while(cursor.moveToNext()){
                   PartsTaskCatalog partsTaskCatalog = new PartsTaskCatalog();
                   partsTaskCatalog.set_id(cursor.getInt(indexUniqueId));
                   partsTaskCatalog.setDescription(cursor.getString(indexDescId));
                   partsTaskCatalog.setGuid(cursor.getString(indexPartsCatalogTaskGuidId));
                   partsTaskCatalog.setQtyPlanned(cursor.getString(indexQtyPlannedId));
                   partsTaskCatalog.setCost(cursor.getString(indexCostId));
                   partsTaskCatalog.setSource(cursor.getString(indexSourceId));
                   partsTaskCatalog.setTemporary(cursor.getString(indexTempId));
                   partsTaskCatalog.setUnitPrice(cursor.getString(indexUnitPriceId));
                   partsTaskCatalog.setMeasurementType(cursor.getString(indexMeasurementTypeId));
                   partsTaskCatalog.setQtyUsed(cursor.getString(indexQtyUsedId));
                   partsTaskCatalog.setTaskid(cursor.getString(indexTaskIdId));
                   partsTaskCatalog.setSyncstatus(cursor.getInt(indexSyncStatusId));
                   partsTaskCatalog.setRetryCount(cursor.getInt(indexRetryCountId));
                   partsTaskCatalog.setUnplanned(cursor.getString(indexUnplannedId));
                   partsTaskCatalog.setError(cursor.getString(indexErrorId));
                   partsCatalogList.add(partsTaskCatalog);
		}
		// Closing here consumes the cursor passed in; every caller in this class gets a fresh
		// cursor from a query and does not use it again.
		if (!cursor.isClosed())
			cursor.close();
		return partsCatalogList;
	}

	/**
	 * Get Part Catalog Item by UUId
	 * 
	 */
	public List<PartsCatalog> getPartCatalogItemByUUId(String UUId)
	{
		// The id is appended as one extra path segment on the catalog URI, with no projection.
		// Which rows match depends on how the provider handles that URI, so the list may hold
		// zero, one or more items.
		Uri uri = Uri.withAppendedPath(PartsCatalogTable.CONTENT_URI, UUId);
		Cursor cursor = contentResolver.query(uri, null, null, null, null);
		List<PartsCatalog> PartsCatalogList = getPartsCatalogListFromCursor(cursor);
		return PartsCatalogList;
	}
	
	/**
	 * Get Part Catalog Task Item by UUId
	 * 
	 */
	public List<PartsTaskCatalog> getPartTaskCatalogItemByUUId(String UUId)
	{
		// Same lookup against the task-parts URI, mapped through the task mapper.
		Uri uri = Uri.withAppendedPath(PartsCatalogTaskTable.CONTENT_URI, UUId);
		Cursor cursor = contentResolver.query(uri, null, null, null, null);
		List<PartsTaskCatalog> PartsTaskCatalogList = getPartsCatalogTaskListFromCursor(cursor);
		return PartsTaskCatalogList;
	}
	
	public List<PartsTaskCatalog> getTaskPartsListByTaskId(long taskId) {
		// The numeric task id is written straight into the selection; for example 42 gives
		// "taskid= 42". A long cannot carry quote characters.
		String selection = "taskid" + "= " + taskId;
		Cursor cursor = contentResolver.query(PartsCatalogTaskTable.CONTENT_URI, null,
				selection, null, null);
		return getPartsCatalogTaskListFromCursor(cursor);
	}
	
	public List<PartsTaskCatalog> getTaskPartsListBySource(long taskId, String source) {
		String selection = "taskid" + " = " + taskId + " AND " + "source" + " = ?";
		// String.valueOf turns a null source into the text "null". A null argument therefore
		// matches rows whose source is that word, not rows that have no source.
		String[] selectionArgs = {String.valueOf(source)};
		Cursor cursor = contentResolver.query(PartsCatalogTaskTable.CONTENT_URI, null,
				selection, selectionArgs, null);
		return getPartsCatalogTaskListFromCursor(cursor);
	}
	
	/**
	 * Returns every task-parts row for every task, unfiltered.
	 */
	public List<PartsTaskCatalog> getAllDefinedTaskParts() {
		Cursor cursor = contentResolver.query(PartsCatalogTaskTable.CONTENT_URI, null,
				null, null, null);
		return getPartsCatalogTaskListFromCursor(cursor);
	}
	
	public List<PartsTaskCatalog> getTaskPartsListByTaskIdAndGuid(long taskId, String guid) {
		String selection = "taskid" + " = " + taskId + " AND " + "guid" + " = ?";
		// As in getTaskPartsListBySource, a null guid is bound as the text "null".
		String[] selectionArgs = {String.valueOf(guid)};
		Cursor cursor = contentResolver.query(PartsCatalogTaskTable.CONTENT_URI, null,
				selection, selectionArgs, null);
		return getPartsCatalogTaskListFromCursor(cursor);
	}
	
	public List<PartsTaskCatalog> getTaskPartsListByTaskIdAndDesc(long taskId, String desc) {
		String selection = "taskid" + " = " + taskId + " AND " + "description" + " = ?";
		String[] selectionArgs = {String.valueOf(desc)};
		Cursor cursor = contentResolver.query(PartsCatalogTaskTable.CONTENT_URI, null,
				selection, selectionArgs, null);
		return getPartsCatalogTaskListFromCursor(cursor);
	}
	
	/**
	 * Insert PartsCatalog Item
	 * 
	 */
	public void insertPartCatalogItem(PartsCatalog partsCatalog)
	{
		// The builder leaves out _id, so the provider assigns it.
		contentResolver.insert(PartsCatalogTable.CONTENT_URI, getPartsCatalogContentValues(partsCatalog));
	}
	
	/**
	 * Insert PartsTaskCatalog Item
	 * 
	 */
	public void insertPartTaskCatalogItem(PartsTaskCatalog partsTaskCatalog)
	{
		 contentResolver.insert(PartsCatalogTaskTable.CONTENT_URI, getPartsTaskCatalogContentValues(partsTaskCatalog));
	}


	/**
	 * Delete PartsCatalog
	 * 
	 */
	public void deletePartsCatalog() {
		// A null selection removes every row and clears the whole catalog; deletePartsTaskCatalog
		// does the same to the task-parts table.
		contentResolver.delete(PartsCatalogTable.CONTENT_URI, null, null);
	}
	
	/**
	 * Delete PartsTaskCatalog
	 * 
	 */
	public void deletePartsTaskCatalog() {
		contentResolver.delete(PartsCatalogTaskTable.CONTENT_URI, null, null);
	}

	/**
	 * ContentValues for a PartsCatalog item
	 * 
	 * @param partsCatalog
	 * @return
	 */
	public ContentValues getPartsCatalogContentValues(PartsCatalog partsCatalog)
	{
		// Puts seven columns. ContentValues keeps a null getter result as a null value; it does
		// not drop the key.
		ContentValues contentValues = new ContentValues();
		contentValues.put("description", partsCatalog.getDescription());
		contentValues.put("quickcode", partsCatalog.getQuickCode());
		contentValues.put("catalognumber", partsCatalog.getCatalogNumber());
		contentValues.put("measurementtype", partsCatalog.getMeasurementType());
		contentValues.put("guid", partsCatalog.getGuid());
		contentValues.put("pricecode", partsCatalog.getPriceCode());
		contentValues.put("cost", partsCatalog.getCost());
		return contentValues;
	}
	
	/**
	 * ContentValues for a PartsTaskCatalog item
	 * 
	 * @param partsCatalog
	 * @return
	 */
	public ContentValues getPartsTaskCatalogContentValues(PartsTaskCatalog partsCatalog)
	{
		// Holds every task-parts column except _id. An update through it overwrites all fourteen
		// columns, writing nulls for fields the object leaves unset, and never changes a row's id.
		ContentValues contentValues = new ContentValues();
		contentValues.put("description", partsCatalog.getDescription());
		contentValues.put("guid", partsCatalog.getGuid());
		contentValues.put("quantityplanned", partsCatalog.getQtyPlanned());
		contentValues.put("temporary", partsCatalog.getTemporary());
		contentValues.put("unitprice", partsCatalog.getUnitPrice());
		contentValues.put("measurementtype", partsCatalog.getMeasurementType());
		contentValues.put("quantityused", partsCatalog.getQtyUsed());
		contentValues.put("source", partsCatalog.getSource());
		contentValues.put("cost", partsCatalog.getCost());
		contentValues.put("taskid", partsCatalog.getTaskid());
		contentValues.put("syncstatus", partsCatalog.getSyncstatus());
		contentValues.put("retrycount", partsCatalog.getRetryCount());
		contentValues.put("unplanned", partsCatalog.getUnplanned());
		contentValues.put("error", partsCatalog.getError());
		return contentValues;
	}

	/**
	 * Catalog counterpart of getPartsCatalogTaskListFromCursor, with the same preconditions and
	 * the same closing; _id is read as an int and the other seven columns as strings.
	 */
	private List<PartsCatalog> getPartsCatalogListFromCursor(Cursor cursor)
	{
		List<PartsCatalog> partsCatalogList = new ArrayList<PartsCatalog>();

		int indexUniqueId = cursor.getColumnIndex("_id");
		int indexDescId = cursor.getColumnIndex("description");
		int indexPartsCatalogGuidId = cursor.getColumnIndex("guid");
		int indexMeasureTypeId = cursor.getColumnIndex("measurementtype");
		int indexCatalogNumId = cursor.getColumnIndex("catalognumber");
		int indexQuickCodeId = cursor.getColumnIndex("quickcode");
		int indexPriceCodeId = cursor.getColumnIndex("pricecode");
		int indexCostId = cursor.getColumnIndex("cost");
		
		while(cursor.moveToNext()){
                   PartsCatalog partsCatalog = new PartsCatalog();
                   partsCatalog.set_id(cursor.getInt(indexUniqueId));
                   partsCatalog.setDescription(cursor.getString(indexDescId));
                   partsCatalog.setGuid(cursor.getString(indexPartsCatalogGuidId));
                   partsCatalog.setMeasurementType(cursor.getString(indexMeasureTypeId));
                   partsCatalog.setQuickCode(cursor.getString(indexQuickCodeId));
                   partsCatalog.setCatalogNumber(cursor.getString(indexCatalogNumId));
                   partsCatalog.setPriceCode(cursor.getString(indexPriceCodeId));
                   partsCatalog.setCost(cursor.getString(indexCostId));
                   partsCatalogList.add(partsCatalog);
		}
		if (!cursor.isClosed())
			cursor.close();
		return partsCatalogList;
	}
	
	public void downloadPartcatalogAndStoreInDB(Context context) {
		// Only starts DownloadPartsCatalogFileService and returns at once; the download and any
		// storing happen in that service.
		Intent intent = new Intent(context, DownloadPartsCatalogFileService.class);
		context.startService(intent);
	
	}

	

	/**
	 * Delete PartsTaskCatalog Item
	 * 
	 */
	public void deletePartTaskCatalogItem(PartsTaskCatalog partsTaskCatalog) {
		// Deletes by _id alone, whatever task the row belongs to.
		String selection = "_id" + " = ? ";
		String[] selectionArgs = {String.valueOf(partsTaskCatalog.get_id())};
		contentResolver.delete(PartsCatalogTaskTable.CONTENT_URI, selection, selectionArgs);
	}
	
	/**
	 * Update PartsTaskCatalog Item
	 * 
	 */
	public void updatePartTaskCatalogItem(PartsTaskCatalog partsTaskCatalog) {
		String selection = "_id" + " = ? " + "AND " + "taskid" + " = ? ";
		// Both the row id and its task id must match, so an object whose task id differs from the
		// stored row updates nothing.
		String[] selectionArgs = {String.valueOf(partsTaskCatalog.get_id()),(String.valueOf(partsTaskCatalog.getTaskid())) };
		contentResolver.update(PartsCatalogTaskTable.CONTENT_URI, getPartsTaskCatalogContentValues(partsTaskCatalog), selection, selectionArgs);
	}
	/**
	 * Update PartsTaskCatalog Item
	 * 
	 */
	public void updatePartTaskCatalogItemByGUID(PartsTaskCatalog partsTaskCatalog) {
		// Matches by guid within the task, not by _id, so every row of that task with the same
		// guid receives the same values.
		String selection = "guid" + " = ? " + "AND " + "taskid" + " = ? ";
		String[] selectionArgs = {String.valueOf(partsTaskCatalog.getGuid()),(String.valueOf(partsTaskCatalog.getTaskid())) };
		contentResolver.update(PartsCatalogTaskTable.CONTENT_URI, getPartsTaskCatalogContentValues(partsTaskCatalog), selection, selectionArgs);
	}

	public void deletePartTaskCatalogItemByGuid_Taskid_desc(PartsTaskCatalog partsTaskCatalog) {
		// A row is deleted only when guid, task id and description all match; each value is bound
		// through String.valueOf.
		String selection = "guid" + " = ? " + "AND " + "taskid" + " = ? "+ "AND " + "description" + " = ? ";
		String[] selectionArgs = {String.valueOf(partsTaskCatalog.getGuid()), 
				(String.valueOf(partsTaskCatalog.getTaskid())),  (String.valueOf(partsTaskCatalog.getDescription())) };
		contentResolver.delete(PartsCatalogTaskTable.CONTENT_URI, selection, selectionArgs);
	}
	
	public void deletePartTaskCatalogItemBy_Taskid_desc_source(PartsTaskCatalog partsTaskCatalog) {
		// Removes every row of the task whose description and source both match, which may be more
		// than one row.
		String selection = "taskid" + " = ? " + "AND " + "description" + " = ? "+ "AND " + "source" + " =? ";
		String[] selectionArgs = {String.valueOf(partsTaskCatalog.getTaskid()), 
				(partsTaskCatalog.getDescription()),  (partsTaskCatalog.getSource())  };
		contentResolver.delete(PartsCatalogTaskTable.CONTENT_URI, selection, selectionArgs);
	}
	
	public List<PartsTaskCatalog> getTaskPartsListByTaskIdAndDescSource(long taskId, String desc, String source) {
		String[] selectionArgs = {String.valueOf(taskId),(String.valueOf(desc)),  (String.valueOf(source)) };
		// Query counterpart of deletePartTaskCatalogItemBy_Taskid_desc_source; for a non-null
		// description and source it returns the rows that method would remove.
		String selection = "taskid" + " = ? " + "AND " + "description" + " = ? "+ "AND " + "source" + " =? ";
		Cursor cursor = contentResolver.query(PartsCatalogTaskTable.CONTENT_URI, null,
				selection, selectionArgs, null);
		return getPartsCatalogTaskListFromCursor(cursor);
	}
	
	public void deletePartTaskCatalogItemBy_Taskid(long taskId) {
		// Removes all parts attached to the task in one call.
		String selection = "taskid" + " = ? ";
		String[] selectionArgs = {String.valueOf(taskId)};
		contentResolver.delete(PartsCatalogTaskTable.CONTENT_URI, selection, selectionArgs);
	}

	
	
}

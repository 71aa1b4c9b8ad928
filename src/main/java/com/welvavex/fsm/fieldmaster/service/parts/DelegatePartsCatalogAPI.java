/*
 * Gives callers one entry point for parts data. Background requests go through RunMethod from
 * ServiceHelperBase, with PartsCatalogBGService named as the handler in the constructor. Reads,
 * inserts, updates and deletes on the local catalog are passed straight to
 * PartsCatalogContentProviderHelper. syncToServer sends task parts to ServerPartsAPI and saves the
 * outcome on each item back in the local store. getInstance builds a new object on every call, so
 * instances share no state.
 */
package com.welvavex.fsm.fieldmaster.service.parts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsCatalog;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsTaskCatalog;

import java.util.List;

public class DelegatePartsCatalogAPI extends ServiceHelperBase{

	ServerPartsAPI serverPartsAPI = null;
	PartsCatalogContentProviderHelper localdbPartsCatalogAPI = null;

	/**
	 * Codes and bundle keys shared with PartsCatalogBGService, whose RunTask switch matches
	 * TASKPARTS_PICKUP.
	 */
	public static class BackgroundMethods {
		public static final String TASKID_PARAM = "TASK_ID";
		public static final int TASKPARTS_PICKUP = 50;
		public static final String TASK_PARTSLIST_PARAM="TASK_PARTS_LIST";
		
	}

	public static DelegatePartsCatalogAPI getInstance() {
		DelegatePartsCatalogAPI oDelegatePartsAPI = new DelegatePartsCatalogAPI();
		return oDelegatePartsAPI;
	}

	public static DelegatePartsCatalogAPI getInstance(String clientName) {
		DelegatePartsCatalogAPI oDelegatePartsAPI = new DelegatePartsCatalogAPI(clientName);
		return oDelegatePartsAPI;
	}

	private DelegatePartsCatalogAPI() {
		this(null);
	}

	/**
	 * If either helper constructor throws, the exception is only printed and that field stays
	 * null, so later calls that use the field fail with NullPointerException.
	 */
	private DelegatePartsCatalogAPI(String clientName) {
		super(ApplicationContextProvider.getContext(), PartsCatalogBGService.class.getName(), clientName);
		try {
			serverPartsAPI = new ServerPartsAPI();
			localdbPartsCatalogAPI = new PartsCatalogContentProviderHelper();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the task parts pickup in the background; always returns null.
	 * */
	public List<PartsTaskCatalog> getTaskPartsList(long taskId) {
		Bundle params = new Bundle();

		params.putLong(BackgroundMethods.TASKID_PARAM, taskId);

		// The task id travels in the bundle under TASK_ID; code 50 makes PartsCatalogBGService
		// pass the bundle to its taskParts method.
		RunMethod(BackgroundMethods.TASKPARTS_PICKUP, params);
		return null;
	}
	public List<PartsTaskCatalog> getTaskPartsListByTaskId(long taskid) {
		return localdbPartsCatalogAPI.getTaskPartsListByTaskId(taskid);
	}
	
	public List<PartsTaskCatalog> getTaskPartsListBySource(long taskid,String source) {
		return localdbPartsCatalogAPI.getTaskPartsListBySource(taskid,source);
	}
	
	
	public List<PartsTaskCatalog> getAllDefinedTaskParts() {
		return localdbPartsCatalogAPI.getAllDefinedTaskParts();
	}
	
	/**
	 * Get task parts list by task id and guid.
	 * */
	public List<PartsTaskCatalog> getTaskPartsListByTaskIdAndGuid(long taskid,String guid) {
		return localdbPartsCatalogAPI.getTaskPartsListByTaskIdAndGuid(taskid, guid);
	}
	
	public List<PartsTaskCatalog> getTaskPartsListByTaskIdAndDescSource(long taskid,String descsource,String source) {
		return localdbPartsCatalogAPI.getTaskPartsListByTaskIdAndDescSource(taskid, descsource, source);
	}
	
	/**
	 * Get the parts catalog list.
	 * */
	public List<PartsCatalog> getAllPartsCatalog() {
		return localdbPartsCatalogAPI.getAllPartsCatalog(null, null, null, null);
	}
	
	/**
	 * Get all parts catalog from the DB.
	 * */
	public Cursor fetchAllPartsFromPartsCatalog(){
		return localdbPartsCatalogAPI.fetchAllPartsFromPartsCatalog();
	}
	
	/**
	 * Search parts catalog from DB by search key.
	 * */
	public Cursor fetchPartsByQueryText(String searchKey) throws SQLException{
		return localdbPartsCatalogAPI.fetchPartsByQueryText(searchKey);
	}
	
	/**
	 *  Insert into the part catalog DB.
	 *  */
	public void insertPartsCatlogitem(PartsCatalog objPartsCatalog) {
		 localdbPartsCatalogAPI.insertPartCatalogItem(objPartsCatalog);
		
	}
	
	/**
	 *  Insert into the task parts catalog DB.
	 *  */
	public void insertPartTaskCatalogItem(PartsTaskCatalog objPartsTaskCatalog) {
		 localdbPartsCatalogAPI.insertPartTaskCatalogItem(objPartsTaskCatalog);
	}

	
	/**
	 *  Clear the parts catalog.
	 *  */
	public void deletePartsCatalog() {
		localdbPartsCatalogAPI.deletePartsCatalog();
	}
	
	/**
	 *  Delete the task parts catalog.
	 *  */
	public void deletePartsTaskCatalog() {
		localdbPartsCatalogAPI.deletePartsTaskCatalog();
	}

	/**
	 * Delete a task parts catalog item.
	 * */
	public void deletePartTaskCatalogItem(PartsTaskCatalog objpartCatalog) {
		localdbPartsCatalogAPI.deletePartTaskCatalogItem(objpartCatalog);	
	}
	
	public void deletePartTaskCatalogItemByGuid_Taskid_desc(
			PartsTaskCatalog objPartCatalog) {
		localdbPartsCatalogAPI.deletePartTaskCatalogItemByGuid_Taskid_desc(objPartCatalog);
		
	}
	
	public void deletePartTaskCatalogItemBy_Taskid_desc_source(
			PartsTaskCatalog objPartCatalog) {
		localdbPartsCatalogAPI.deletePartTaskCatalogItemBy_Taskid_desc_source(objPartCatalog);
		
	}

	public void deletePartTaskCatalogItemBy_Taskid(long taskId) {
		localdbPartsCatalogAPI.deletePartTaskCatalogItemBy_Taskid(taskId);
	}
	
	/**
	 * Download the parts catalog from the server and store it in the DB.
	 * */
	public void downloadPartcatalogAndStoreInDB(Context oContext){
		localdbPartsCatalogAPI.downloadPartcatalogAndStoreInDB(oContext);
	}
	
	/**
	 *  Update a task parts catalog item.
	 *  */
	public void updatePartTaskCatalogItem(PartsTaskCatalog objpartCatalog) {
		localdbPartsCatalogAPI.updatePartTaskCatalogItem(objpartCatalog);
	}
	
	/**
	 *  Update the parts task catalog by guid. 
	 *  */
	public void updatePartTaskCatalogItemByGUID(PartsTaskCatalog objpartCatalog) {
		localdbPartsCatalogAPI.updatePartTaskCatalogItemByGUID(objpartCatalog);
	}

	public void syncToServer(List<PartsTaskCatalog> partsTaskCatalogList){
		ServerPartsAPI serverPartsCatalogApi = new ServerPartsAPI();
		
		 Log.d("ServerPartsAPI", "partsTaskCatalogList - " + partsTaskCatalogList);
		 // -1 marks failure and changes only when sendPartsToTask returns normally; if it returns
		 // -1 itself, the items are neither marked as synced nor given an error.
		 int responseVal = -1;
		 try {
			 responseVal = serverPartsCatalogApi.sendPartsToTask(partsTaskCatalogList);
		 } catch (Exception ex) {
			 ex.printStackTrace();
			// broadcast the error for the task
			long taskId = Long.parseLong(partsTaskCatalogList.get(0).getTaskid());
			sendBroadCastReceiver(taskId);
			for(PartsTaskCatalog partTaskItem : partsTaskCatalogList)
			{
				
				// Each item keeps the exception message as its error and is saved; responseVal
				// stays -1, so the sync loop below is skipped.
				partTaskItem.setError(ex.getMessage());
				localdbPartsCatalogAPI.updatePartTaskCatalogItem(partTaskItem);
			}
		}
		// responseVal = -1 is the error scenario, the sync status is not updated
		if (responseVal != -1) {
			// For example, three items and a return value of 0 leave all three saved with sync
			// status 1.
			for (PartsTaskCatalog partTaskItem : partsTaskCatalogList) {
				partTaskItem.setSyncstatus(1);
				localdbPartsCatalogAPI.updatePartTaskCatalogItem(partTaskItem);
			}
		}
	}
	/**
	 * Sends an implicit broadcast through the application context with the fixed action, the
	 * default category and the task id as a long extra named taskId, so any receiver registered
	 * for that action hears of the failure.
	 */
	private void sendBroadCastReceiver(long taskid)
	{
		
		Intent intent = new Intent();
		intent.setAction("com.welvavex.task.taskprogressionstatus");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("taskId", taskid);
		 ApplicationContextProvider.getContext().sendBroadcast(intent);
	}
	
	
}

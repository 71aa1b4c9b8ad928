/*
 * Front end of the template library: most methods pass straight through to a
 * TemplateContentProviderHelper that reads and writes template and form data locally. Four methods
 * instead pack their arguments into a Bundle under the BackgroundMethods keys and hand an integer
 * command to RunMethod from ServiceHelperBase, along with the TemplateBGService class name the
 * constructor gives the base class; these always return null. syncToserver talks to
 * ServerTemplateAPI directly, creating or updating form data on the server and writing the new
 * sync state back locally when the server echoes the same id. invokeSyncAdapter asks Android's
 * ContentResolver to run an immediate sync for the stored user's account.
 */
package com.welvavex.templatelibrary;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.templatelibrary.to.TemplateDataInfo;
import com.welvavex.templatelibrary.to.TemplateInfo;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a part of template API which extends ServiceHelperBase. 
 */
public class DelegateTemplateAPI extends ServiceHelperBase {

    /**
     * Account type and content authority used together by invokeSyncAdapter to choose which sync
     * adapter runs.
     */
    public static final String ACCOUNT_TYPE = "com.welvavex.mrm.gm.android";
    public static final String AUTHORITY = "com.welvavex.templatelibrary.templatecontentprovider";

    /**
     * serverTemplateAPI is used only by syncToserver; templateContentProviderHelper backs every
     * local read and write. Both are set in the constructor and stay null if creation fails.
     */
    ServerTemplateAPI serverTemplateAPI  = null;
    TemplateContentProviderHelper templateContentProviderHelper = null;

    /**
     * commands exchanged between remote service via messages
     */
    public static class BackgroundMethods {
        
        /*INSERT_TEMPLATEDATA service name*/
        public static final int INSERT_TEMPLATEDATA = 70;
        /**
         * Bundle keys for INSERT_TEMPLATEDATA, filled by callInsertFormData with the record's uuid
         * and JSON text.
         */
        public static final String INSERT_TEMPLATEDATA_PARAM_UUID = "uuid";
        public static final String INSERT_TEMPLATEDATA_PARAM_JSON = "json";
        
        /*GET_TEMPLATE service name*/
        public static final int GET_TEMPLATE = 71;
         
        /*GET_ALL_TEMPLATE service name*/
        public static final int GET_ALL_TEMPLATES = 72;
        
        /*SEND_FORM_DATA service name*/
        public static final int SEND_FORM_DATA = 73;   
        /**
         * Bundle keys sent with SEND_FORM_DATA; sendFormDataToServer stores the task id as a long
         * and the form record as a Parcelable.
         */
        public static final String TASK_ID = "TASK_ID";
        public static final String TEMPLATE_DATA_INFO="TEMPLATE_DATA_INFO";
        
        public static final String TASK_EXTENTION_PARAM = "TASK_EXTENTION_PARAM";
        public static final String FORMID_RESULT = "FORMID_RESULT";
		/**
		 * Key for the String array of template ids sent with GET_TEMPLATE.
		 */
		public static final String TEMPLATE_IDS = "templateids";
    }

    /**
     * Constructor for DelegateTemplateAPI
     * 
     * @param serviceName
     */
    private DelegateTemplateAPI(String serviceName) {
        // The base class gets the application context, the background service's class name and the
        // given service name, which may be null.
        super(ApplicationContextProvider.getContext(),TemplateBGService.class.getName(),serviceName);
        // A failure building either helper is only printed; the field then stays null and the
        // methods that use it throw NullPointerException when called.
        try{
        	serverTemplateAPI = new ServerTemplateAPI();
        	templateContentProviderHelper = new TemplateContentProviderHelper();
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    private DelegateTemplateAPI(){
    	this(null);
    }
    
    /**
     * Each call builds a fresh instance with its own helpers; nothing is cached or shared between
     * instances here.
     */
    public static DelegateTemplateAPI getInstance(){
    	return new DelegateTemplateAPI();
    }
    
    public static DelegateTemplateAPI getInstance(String serviceName){
    	return new DelegateTemplateAPI(serviceName);
    }
    
    public void storeOrUpdateTemplateData(TemplateDataInfo templateDataInfo) {
    	templateContentProviderHelper.storeOrUpdateTemplateData(templateDataInfo);
    }
    
    public void deleteTemplateDataByTask_id(String task_id) {
    	templateContentProviderHelper.deleteTemplateDataByTask_id(task_id);
    }
    
	public TemplateDataInfo getTemplateDataInfo(String TemplateDataId) {
		return templateContentProviderHelper.getTemplateDataInfo(TemplateDataId);
	}
	
	public List<TemplateDataInfo> getUnSnchedTemplateDataByTemplateIdArrayAndTaskId(String []templateIds, long taskId) {
		return templateContentProviderHelper.getUnSnchedTemplateDataByTemplateIdArrayAndTaskId(templateIds, taskId);
	}
	
	public List<TemplateDataInfo> getTemplateDataListByTemplateIdArrayAndTaskId(String []templateIds, long taskId) {
		return templateContentProviderHelper.getTemplateDataListByTemplateIdArrayAndTaskId(templateIds, taskId);
	}
    
    public void updateTemplateDataInfo(TemplateDataInfo templateDataInfo) {
    	templateContentProviderHelper.updateTemplateData(templateDataInfo);
    }
    
    public List<String>  getUnSnchedUpdateTaskMinimumForFormIds(String []templateIds, long taskId){
    	return templateContentProviderHelper.getUnSnchedUpdateTaskMinimumForFormIds(templateIds,taskId);
    }
    
    public List<TemplateDataInfo>  getTemplatesDatasForTask(String []templateIds, long taskId){
    	return templateContentProviderHelper.getTemplatesDatasForTask(templateIds,taskId);
    }
    
    public List<TemplateDataInfo> getTemplateDataListByTaskId(long taskId){
    	return templateContentProviderHelper.getTemplateDataListByTaskId(taskId);
    }
    
    /**
     * true stores sync status 1 (synced) and false stores 5; the record is written back in both cases.
     */
    public void updateFormDataWithServerSyncStatus(TemplateDataInfo templateDataInfo,boolean isCompletedSnced){
    	if(isCompletedSnced){
        	templateDataInfo.setSyncStatus(1);
        }else{
        	templateDataInfo.setSyncStatus(5);
        }
    	templateContentProviderHelper.updateTemplateData(templateDataInfo);
    }
    
    public void updateFormIdsToServerSyncStatus(List<String> formIds){
    	templateContentProviderHelper.updateFormIdsToServerSyncStatus(formIds);
    }
    
    public List<TemplateDataInfo>  getFormDataListByFormIds(List<String> formIds){
    	return templateContentProviderHelper.getFormDataListByFormIds(formIds);
    }
    
    public List<TemplateDataInfo> getTemplateDataInfoList(String taskId)
    {
    	// taskId must be a decimal number; Long.parseLong throws NumberFormatException for null or
    	// non-numeric text before any query runs.
    	return templateContentProviderHelper.getTemplateDataListByTaskId(Long.parseLong(taskId));
    }
	
	public void insertTemplateDataInfo(TemplateDataInfo templateDataInfo) {
		templateContentProviderHelper.insertTemplateData(templateDataInfo);
	}
    
    /**
     * Method callInsertFormData
     * 
     * @param data
     * @return
     */
    public String callInsertFormData(TemplateDataInfo data) {
        // Only the uuid and JSON text are sent to the background service; the method returns null
        // whatever that service does.
        Bundle b = new Bundle();
        b.putString(BackgroundMethods.INSERT_TEMPLATEDATA_PARAM_UUID, data.getUuid());
        b.putString(BackgroundMethods.INSERT_TEMPLATEDATA_PARAM_JSON, data.getTemplateData());
        RunMethod(BackgroundMethods.INSERT_TEMPLATEDATA, b);
        return null;
    }
    /**
     * Method downloadTemplatesAndStoreInDB
     * 
     * @param templateIds
     * @return
     */
    public String downloadTemplatesAndStoreInDB(Set<String> templateIds) {
        // The array takes the set's iteration order; an empty set sends an empty array.
        String templateIdsArray[] = templateIds.toArray(new String[]{});
		Bundle b = new Bundle();
        b.putStringArray(BackgroundMethods.TEMPLATE_IDS, templateIdsArray);
        RunMethod(BackgroundMethods.GET_TEMPLATE, b);
        return null;
    }
    /**
     * Method syncAllTemplates
     * 
     * @return
     */
    public String syncAllTemplates() {
        // GET_ALL_TEMPLATES needs no arguments, so an empty Bundle is sent.
        RunMethod(BackgroundMethods.GET_ALL_TEMPLATES, new Bundle());
        return null;
    }
    
    public List<TemplateDataInfo> queryForUnsynchedFormDataForTask(String taskId){
    	return templateContentProviderHelper.queryForUnsynchedFormDataForTask(taskId);
    }
    
    public void deleteTemplateDate(String  templateDataId){
    	templateContentProviderHelper.deleteTemplateData(templateDataId);
    }
    
    public TemplateDataInfo getTemplateDataByTemplateIdAndTaskId(String templateId,long taskId){
    	return templateContentProviderHelper.getTemplateDataByTemplateIdAndTaskId(templateId,taskId);
    }
    
    public List<TemplateDataInfo> getTemplateDataByTemplateIdArrayAndTaskId(String []templateIds, long taskId){
    	return templateContentProviderHelper.getTemplateDataByTemplateIdArrayAndTaskId(templateIds, taskId);
    }
    
    
    /**
     * Method deleteAllTemplates
     */
	public void deleteAllTemplates() {
		templateContentProviderHelper.deleteAllTemplates();
	}
	
	 /**
     * Method getAllTemplates
     * @return List<TemplateInfo>
     */
	public List<TemplateInfo> getAllTemplates() {
		return templateContentProviderHelper.getTemplateInfoList();
	}
	
	 /**
     * Method insertTemplate
     */
	public void insertTemplate(TemplateInfo data) {
		templateContentProviderHelper.insertTemplate(data);
	}
	
	/**
     * Method getTemplate
     * @return TemplateInfo
     */
	public TemplateInfo getTemplate(String templateId) {
		return templateContentProviderHelper.getTemplateInfo(templateId);
	}
    
	
	 /**
     * Method sendFormDataToServer.
     * 
     * @param data
     * @param taskId
     * @return
     */
	public String sendFormDataToServer(TemplateDataInfo data, long taskId) {
        Bundle b = new Bundle();
        b.putLong(BackgroundMethods.TASK_ID, taskId);
        // The whole record goes in as a Parcelable alongside the task id; the method returns null.
        b.putParcelable(BackgroundMethods.TEMPLATE_DATA_INFO, data);
        RunMethod(BackgroundMethods.SEND_FORM_DATA, b);
        return null;
    }
    
    /**
     * syncToserver.
     * 
     * @param templateDataInfo
     * @param taskId
     * @return
     */
    public String syncToserver(
			TemplateDataInfo templateDataInfo, long taskId) {
    	
    	
		String response = null;
		// syncStatusForFormId picks the server call: 0 creates the record, 1 updates it, and any
		// other value makes no call, leaving response null so the method returns null.
		if (templateDataInfo.getSyncStatusForFormId() == 0) {
			response = serverTemplateAPI.createTemplateData(templateDataInfo.getUuid(), templateDataInfo.getTemplateData());
		} else if (templateDataInfo.getSyncStatusForFormId() == 1) {
			response = serverTemplateAPI.updateTemplateData(templateDataInfo.getUuid(), templateDataInfo.getTemplateData());
		}
		if (response != null) {
			try {
				// A response that is not JSON or lacks an "id" string raises JSONException, which
				// is printed; nothing is stored and null is returned.
				JSONObject json1 = new JSONObject(response);
				String id = json1.getString("id");
				// The server's id must equal the local uuid, ignoring case; otherwise the local
				// record is left untouched and null is returned.
				if(templateDataInfo.getUuid().equalsIgnoreCase(id)){
					// Moving 0 to 1 makes the next call for this record an update: a first sync
					// creates on the server and stores 1, later ones take the update branch.
					if (templateDataInfo.getSyncStatusForFormId() == 0) {
						templateDataInfo.setSyncStatusForFormId(1);
					}
					// The task id, sync status 1 and form status are all set before a single
					// updateTemplateData call writes them back.
					templateDataInfo.setTaskId(taskId);
					templateDataInfo.setSyncStatus(1);
					templateContentProviderHelper.updateTemplateData(templateDataInfo);
					return json1.getString("id");
				}
			} catch (JSONException e) {
				e
				.printStackTrace();
			}
		}
		return null;
	}

	public List<TemplateDataInfo> queryForUnsynchedFormData() {
		return templateContentProviderHelper.queryForUnsynchedFormData();
	}
	
	/**
	 * static synchronized serializes concurrent calls on the class; the method uses no instance
	 * state and always returns null.
	 */
	public static synchronized String invokeSyncAdapter(
			TemplateDataInfo data) {
		Log.d("library", "syncToServer Template BG Service");
		Account account = null;
		ObscuredSharedPreferences oshareref = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(),
				PreferenceManager
						.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
		// The account name comes from the obscured default preferences, falling back to
		// "default_account" when no userName is stored.
		String username = oshareref.getString("userName", "default_account");
		Bundle extras = new Bundle();
		// Without data the sync is requested with no template_data_id extra.
		if (null != data) {
			extras.putString("template_data_id", data.getUuid());
		}
		// Manual and expedited flags ask ContentResolver to start the sync right away rather than
		// wait for its usual scheduling.
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

		account = new Account(username, ACCOUNT_TYPE);
		// The account is marked syncable and set to sync automatically for the authority before
		// the one-off request is made.
		ContentResolver.setIsSyncable(account, AUTHORITY, 1);
		ContentResolver.setSyncAutomatically(account, AUTHORITY, true);

		ContentResolver.requestSync(account, AUTHORITY, extras);
		
		return null;
	}
	

}

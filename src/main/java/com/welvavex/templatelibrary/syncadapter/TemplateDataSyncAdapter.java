/*
 * Pushes locally stored template answers to the server and marks each one synced once the server
 * confirms it. onPerformSync either sends one record, named by uuid in the sync extras, or sends
 * every record the content provider helper reports as unsynced. Both syncToserver overloads send
 * the record's uuid and data through ServerTemplateAPI.createTemplateData and parse the reply as
 * JSON. Only when the reply's "id" equals the uuid, ignoring case, do they set syncStatus to 1 and
 * write the record back through the helper. A null reply, unparsable JSON or a mismatched id leave
 * the stored record as it was.
 */
package com.welvavex.templatelibrary.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.welvavex.templatelibrary.DelegateTemplateAPI;
import com.welvavex.templatelibrary.ServerTemplateAPI;
import com.welvavex.templatelibrary.TemplateContentProviderHelper;
import com.welvavex.templatelibrary.to.TemplateDataInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDataSyncAdapter extends AbstractThreadedSyncAdapter {
    ContentResolver mContentResolver;
    ServerTemplateAPI serverTemplateAPI;
    /**
     * Built on the app's ContentResolver; it supplies the unsynced list and stores the updated
     * status.
     */
    TemplateContentProviderHelper templateContentProviderHelper;

    public TemplateDataSyncAdapter(Context context, boolean autoInitialize) throws Exception {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();
        templateContentProviderHelper = new TemplateContentProviderHelper(mContentResolver);
        serverTemplateAPI = new ServerTemplateAPI();
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.d("library","onPerformSync FormData");
        // Extras carrying "template_data_id" limit this run to that one record; without it the
        // whole unsynced list is sent.
        String uuid = bundle.getString("template_data_id");
        if(uuid != null){
            syncToserver(uuid);
        }else {
            List<TemplateDataInfo> unSyncedList = templateContentProviderHelper.queryForUnsynchedFormData();
            // A null or empty list ends the run without contacting the server.
            if (unSyncedList == null || unSyncedList.size() == 0) {
                return;
            }
            for (TemplateDataInfo templateDataInfo : unSyncedList) {
                syncToserver(templateDataInfo);
            }
        }
    }

    public void syncToserver(TemplateDataInfo templateDataInfo){
        String response = serverTemplateAPI.createTemplateData(templateDataInfo.getUuid(), templateDataInfo.getTemplateData());
        if(response != null){
            try {
                JSONObject templateNewData = new JSONObject(response);
                // Example: uuid "ab12" and reply {"id":"AB12"} match, so the status becomes 1; a
                // reply without "id" makes getString throw JSONException, which is caught below.
                if(templateDataInfo.getUuid().equalsIgnoreCase(templateNewData.getString("id"))){
                    templateDataInfo.setSyncStatus(1);
                    templateContentProviderHelper.updateTemplateData(templateDataInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void syncToserver(String uuid){
        // Loads the record by uuid from DelegateTemplateAPI instead of taking it from the unsynced
        // query.
        TemplateDataInfo templateDataInfo = DelegateTemplateAPI.getInstance().getTemplateDataInfo(uuid);
        String response = serverTemplateAPI.createTemplateData(templateDataInfo.getUuid(), templateDataInfo.getTemplateData());
        if(response != null){
            try {
                JSONObject templateNewData = new JSONObject(response);
                if(templateDataInfo.getUuid().equalsIgnoreCase(templateNewData.getString("id"))){
                    templateDataInfo.setSyncStatus(1);
                    templateContentProviderHelper.updateTemplateData(templateDataInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

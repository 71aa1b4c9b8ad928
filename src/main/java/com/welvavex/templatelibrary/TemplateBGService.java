/*
 * Runs template work in the background, choosing a handler by integer task code and reading its
 * inputs from a Bundle of extras. Form data is sent to the server as a create or an update,
 * depending on its per-form sync status, and the local record is marked synced only when the
 * server returns the same id. Template definitions arrive from the server as a JSON array and are
 * stored one element at a time through DelegateTemplateAPI. The server client and the content
 * provider helper are built in the constructor and shared by all tasks. Every task returns null,
 * so results reach the caller through the database, a broadcast or keys written back into the
 * caller's extras.
 */
package com.welvavex.templatelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.templatelibrary.to.TemplateDataInfo;
import com.welvavex.templatelibrary.to.TemplateInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle template synchronization on background
 */
public class TemplateBGService implements IServiceProvider {

    /**
     * sendFormDataToServer reads this field directly. The other tasks go through
     * getServerTemplateAPI, which rebuilds it if it is null.
     */
    ServerTemplateAPI serverTemplateAPI = null;
    /**
     * Stays null if its construction throws, because the constructor only prints that failure.
     */
    TemplateContentProviderHelper templateContentProviderHelper = null;

    public TemplateBGService() {
        // A failure building the helper is swallowed, but a failure building the server client
        // below propagates out of the constructor.
        try {
            templateContentProviderHelper = new TemplateContentProviderHelper();
        }catch (Exception e){
            e.printStackTrace();
        }
        serverTemplateAPI = new ServerTemplateAPI();
    }

    public ServerTemplateAPI getServerTemplateAPI() {
        // Builds the client lazily. If that construction fails, the exception is printed and null
        // is returned.
        if (serverTemplateAPI == null) {
            try {
                serverTemplateAPI = new ServerTemplateAPI();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return serverTemplateAPI;
    }


    @Override
    public String RunTask(int taskname, Bundle extras) {
        String response = null;

        switch (taskname) {

            case 70:
                response = insertTemplateDataInfo(extras);
                break;

            case 71:
                response = getTemplatesAndInsertInDB(extras);
                break;

            case 72:
                response = syncAllTemplates(extras);
                break;

            case 73:
                response = sendFormDataToServer(extras);
                break;
        }

        return response;
    }

    private String sendFormDataToServer(Bundle extras) {
        // TASK_ID is stored on the record and broadcast once the server accepts the form.
        long taskId = extras.getLong("TASK_ID");
        TemplateDataInfo templateDataInfo = extras.getParcelable("TEMPLATE_DATA_INFO");
        String responce = null, formid = null;
        // Status 0 calls create and status 1 calls update. Any other status sends nothing, which
        // leaves responce null and makes the method a no-op.
        if (templateDataInfo.getSyncStatusForFormId() == 0) {
            responce = serverTemplateAPI.createTemplateData(templateDataInfo.getUuid(), templateDataInfo.getTemplateData());
        } else if (templateDataInfo.getSyncStatusForFormId() == 1) {
            responce = serverTemplateAPI.updateTemplateData(templateDataInfo.getUuid(), templateDataInfo.getTemplateData());
        }

        try {
            if (responce != null) {
                JSONObject resultSet = new JSONObject(responce);
                String uuid = templateDataInfo.getUuid();
                String id = resultSet.getString("id");
                // The returned id must match the local uuid, ignoring case. For example, uuid
                // "ab12" and returned id "AB12" match. Any other id leaves the record untouched
                // and sends no broadcast.
                if (uuid.equalsIgnoreCase(id)) {
                    if (templateDataInfo.getSyncStatusForFormId() == 0) {
                        // Moving status 0 to 1 makes the next send of the same form an update
                        // instead of a second create.
                        templateDataInfo.setSyncStatusForFormId(1);
                    }


                    templateDataInfo.setTaskId(taskId);
                    templateDataInfo.setSyncStatus(1);
                    templateContentProviderHelper.updateTemplateData(templateDataInfo);
                    formid = resultSet.getString("id");
                    // On success the server id goes back through the caller's extras; a non-null
                    // return would be reported as an error.
                    extras.putString("FORMID_RESULT", formid);
                    sendBroadCastReceiver(taskId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The stack trace is rendered to text so it can travel back to the caller inside the
            // Bundle.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            extras.putSerializable("EXCEPTION_RESULT_EXTRA", exceptionAsString);
        }

        return null;
    }

    private void sendBroadCastReceiver(long taskId) {
        // Receivers registered for this action in the default category get the task id so they can
        // refresh its progression.
        Intent intent = new Intent();
        intent.setAction("com.welvavex.task.taskprogressionstatus");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //Use it for update task progression
        intent.putExtra("taskId", taskId);
        ApplicationContextProvider.getContext().sendBroadcast(intent);
    }

    private String syncAllTemplates(Bundle extras) {
        String response = "";
        response = getServerTemplateAPI().syncTemplates();
        try {
            // A parse failure, on the whole reply or on one element, ends the loop. Templates
            // inserted before that element stay stored.
            JSONArray jsonarray = new JSONArray(response);
            if (jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    TemplateInfo templateInfo = new TemplateInfo();
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    // Each object's "id" becomes the template id, and the whole object, serialized
                    // again, becomes the stored template text.
                    templateInfo.setTemplateId(jsonObject.getString("id"));
                    templateInfo.setTemplate(jsonObject.toString());
                    insertTemplate(templateInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getTemplatesAndInsertInDB(Bundle extras) {
        DelegateTemplateAPI delegateTemplateAPI = DelegateTemplateAPI.getInstance();
        // "templateids" lists the templates the caller needs. They are compared with the ids
        // already stored, so the server is asked only when one is missing.
        List<String> templateid = Arrays.asList(extras.getStringArray("templateids"));
        List<TemplateInfo> templateInfoList = delegateTemplateAPI.getAllTemplates();

        if (templateid != null && templateid.size() > 0) {
            if (templateInfoList != null && templateInfoList.size() > 0) {
                List<String> templatetidInDB = new ArrayList<>();
                for (TemplateInfo templateInfo : templateInfoList) {
                    templatetidInDB.add(templateInfo.getTemplateId());
                }

                if (templatetidInDB.size() > 0) {
                    List<String> templatediffId = new ArrayList<>();
                    for (String id : templateid) {
                        if (!templatetidInDB.contains(id)) {
                            templatediffId.add(id);
                        }
                    }
                    if (templatediffId.size() > 0) {
                            // When at least one id is missing, the request names every requested
                            // id, not only the missing ones. For example, if t1 and t2 are
                            // requested and t1 is stored, the diff is [t2] and the request is
                            // "t1,t2". If every requested id is already stored, no request is
                            // made.
                            storeTemplate(getServerTemplateAPI().getTemplate(TextUtils.join(",", templateid)));
                    }
                }
            } else {
                    // With no templates stored locally, all requested ids are fetched in one
                    // comma-joined request.
                    storeTemplate(getServerTemplateAPI().getTemplate(TextUtils.join(",", templateid)));
            }
        }
        return null;
    }

    private void storeTemplate(String response) {
        try {
            // Parses the reply the same way as syncAllTemplates: one insert per array element,
            // stopping at the first malformed element.
            JSONArray jsonarray = new JSONArray(response);
            if (jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    TemplateInfo templateInfo = new TemplateInfo();
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    templateInfo.setTemplateId(jsonObject.getString("id"));
                    templateInfo.setTemplate(jsonObject.toString());
                    insertTemplate(templateInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void insertTemplate(TemplateInfo templateInfo) {
        DelegateTemplateAPI delegateTemplateAPI = DelegateTemplateAPI.getInstance();
        delegateTemplateAPI.insertTemplate(templateInfo);
    }

    private String insertTemplateDataInfo(Bundle extras) {
        Log.d("library", "TemplateBGService - createTemplateData extras - " + extras);

        DelegateTemplateAPI delegateTemplateAPI = DelegateTemplateAPI.getInstance();

        try {
            // "uuid" names the form data and "json" carries its content. Unlike
            // sendFormDataToServer, this path always sends a create.
            String uuid = extras.getString("uuid");
            String templatedata = extras.getString("json");

            String response = getServerTemplateAPI().createTemplateData(uuid, templatedata);
            Log.d("library", "TemplateBGService - createTemplateData -  response - " + response);

            if (response != null) {
                JSONObject responseJSON = new JSONObject(response);
                String id = responseJSON.getString("id");

                if (uuid.equalsIgnoreCase(id)) {
                    // The local record is loaded again by uuid, and only its sync status is
                    // changed before it is written back.
                    TemplateDataInfo info = delegateTemplateAPI.getTemplateDataInfo(uuid);
                    info.setSyncStatus(1); //sync status updated
                    delegateTemplateAPI.updateTemplateDataInfo(info);
                }
            }
        } catch (Exception e) {
            // Any failure is printed and ignored, leaving the record unsynced. This includes a
            // network or parse error, or a uuid with no local record.
            e.printStackTrace();
        }
        return null;
    }
}

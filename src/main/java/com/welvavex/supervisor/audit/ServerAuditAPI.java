package com.welvavex.supervisor.audit;

import android.preference.PreferenceManager;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The audit calls on the REST host: comments (send and history) and their files.
 */
public class ServerAuditAPI {
    private static final String COMMENTS_SERVICE = "/wsapi/v3/comments";
    private static final String FILES_SERVICE = "/wsapi/v3/files/";

    /** Posts the report as one comment about the application. */
    public void sendFeedback(GsonFeedback data) throws Exception {
        JSONObject commenter = new JSONObject().put("tId", "").put("metadata", new JSONObject()
                .put("name", data.getDisplayName()).put("contact", data.getPhoneNumber()).put("email", data.getEmailId()));
        JSONObject commentedOn = new JSONObject().put("about", "application").put("tId", "1000").put("metadata", new JSONObject()
                .put("appName", data.getAppName()).put("appversion", data.getAppVersion()).put("model", data.getDeviceModel())
                .put("osName", data.getOsName()).put("osVersion", data.getOsVersion()));
        String[] components = data.getComponents();
        JSONObject feedback = new JSONObject().put("fileId", new JSONArray()).put("description", data.getIssueDescription())
                .put("metadata", new JSONObject().put("type", data.getType())
                        .put("menuItems", components == null ? "" : android.text.TextUtils.join(",", components)));
        JSONObject comment = new JSONObject().put("commenter", commenter).put("commentedOn", commentedOn).put("feedback", feedback);
        String reply = ServiceHelper.makeServerCall(ServiceHelper.getHostName("rest") + COMMENTS_SERVICE,
                new JSONObject().put("comments", new JSONArray().put(comment)).toString(), 3);
        checkReply(reply);
    }

    /** The employee's audits: {id, empId, createdDate (ms), description, fileIds[]} each. */
    public JSONArray getAuditList(String employeeId) throws Exception {
        String reply = ServiceHelper.makeServerCall(ServiceHelper.getHostName("rest") + COMMENTS_SERVICE + "?empId="
                + ServiceHelper.convertURL(employeeId), null, 1);
        checkReply(reply);
        return new JSONObject(reply).getJSONArray("comments");
    }

    /** Downloads one file's bytes into target, with the session headers ServiceHelper sends. */
    public void downloadFile(String fileId, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServiceHelper.getHostName("rest") + FILES_SERVICE
                + ServiceHelper.convertURL(fileId)).openConnection();
        String cookie = ServiceHelper.getAuthCookie();
        if (!cookie.isEmpty()) {
            connection.setRequestProperty("Cookie", cookie);
        }
        String bearer = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
                PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext())).getString("bearer", null);
        if (bearer != null) {
            connection.setRequestProperty("Authorization", "Bearer " + bearer);
        }
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("ERR_SYSTEM_RETRY");
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /** A reply carrying an "error" is a failure, with that error as the message. */
    private static void checkReply(String reply) throws Exception {
        JSONObject obj = reply != null && reply.trim().startsWith("{") ? new JSONObject(reply) : null;
        if (obj == null || obj.has("error")) {
            throw new Exception(obj == null ? "ERR_SYSTEM_RETRY" : obj.optString("error"));
        }
    }
}

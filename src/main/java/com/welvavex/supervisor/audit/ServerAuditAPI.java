/*
 * Builds the audit and feedback requests for the REST host and checks their replies. Comments (a
 * feedback report, an audit about an employee, or an employee's audit history) go through
 * ServiceHelper.makeServerCall and are checked by checkReply. File bytes go over a raw
 * HttpURLConnection from open, which adds the same cookie and bearer headers. To file an audit
 * with attachments, a caller uploads each file first and passes the returned file ids to
 * createAudit.
 */
package com.welvavex.supervisor.audit;

import android.preference.PreferenceManager;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The audit calls on the REST host: comments (send and history) and their files.
 */
public class ServerAuditAPI {
    /**
     * The endpoint for sending, creating and listing comments, appended to the "rest" host name.
     */
    private static final String COMMENTS_SERVICE = "/wsapi/v3/comments";
    private static final String FILES_SERVICE = "/wsapi/v3/files";

    /** Posts the report as one comment about the application. */
    public void sendFeedback(GsonFeedback data) throws Exception {
        // The commenter's tId is sent as an empty string; only the metadata identifies the person.
        JSONObject commenter = new JSONObject().put("tId", "").put("metadata", new JSONObject()
                .put("name", data.getDisplayName()).put("contact", data.getPhoneNumber()).put("email", data.getEmailId()));
        JSONObject commentedOn = new JSONObject().put("about", "application").put("tId", "1000").put("metadata", new JSONObject()
                .put("appName", data.getAppName()).put("appversion", data.getAppVersion()).put("model", data.getDeviceModel())
                .put("osName", data.getOsName()).put("osVersion", data.getOsVersion()));
        String[] components = data.getComponents();
        // The feedback carries an empty fileId array because this path uploads no files, while
        // createAudit fills the array.
        JSONObject feedback = new JSONObject().put("fileId", new JSONArray()).put("description", data.getIssueDescription())
                .put("metadata", new JSONObject().put("type", data.getType())
                        .put("menuItems", components == null ? "" : android.text.TextUtils.join(",", components)));
        JSONObject comment = new JSONObject().put("commenter", commenter).put("commentedOn", commentedOn).put("feedback", feedback);
        // Each request wraps a single comment in a "comments" array, so the body has the shape
        // {"comments":[{...}]}.
        String reply = ServiceHelper.makeServerCall(ServiceHelper.getHostName("rest") + COMMENTS_SERVICE,
                new JSONObject().put("comments", new JSONArray().put(comment)).toString(), 3);
        checkReply(reply);
    }

    /** Files an audit as a comment on the employee, with the uploaded files. */
    public void createAudit(String employeeId, String description, JSONArray fileIds) throws Exception {
        // Unlike sendFeedback, this comment has no commenter part and no metadata; it names only
        // the employee by tId and attaches the file ids.
        JSONObject comment = new JSONObject().put("commentedOn", new JSONObject().put("about", "employee").put("tId", employeeId))
                .put("feedback", new JSONObject().put("fileId", fileIds).put("description", description));
        checkReply(ServiceHelper.makeServerCall(ServiceHelper.getHostName("rest") + COMMENTS_SERVICE,
                new JSONObject().put("comments", new JSONArray().put(comment)).toString(), 3));
    }

    /** Posts one file's bytes; returns the server's file id. */
    public String uploadFile(File file) throws Exception {
        HttpURLConnection connection = open(ServiceHelper.getHostName("rest") + FILES_SERVICE);
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // The try-with-resources closes the request body before getResponseCode is called, so
            // all the bytes have been written before the reply is read.
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                copy(in, out);
            }
            // Any 2xx reply is accepted; for example, 201 / 100 is 2, so it passes, while 404 /
            // 100 is 4, so it throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("ERR_SYSTEM_RETRY");
            }
            // The "\A" delimiter makes next() return the whole body as one token, which is then
            // parsed as a JSON object; getString throws a JSONException if "fileId" is missing.
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(scanner.next()).getString("fileId");
            }
        } finally {
            // Disconnect runs on success, on a non-2xx reply and on any exception.
            connection.disconnect();
        }
    }

    /** The employee's audits: {id, empId, createdDate (ms), description, fileIds[]} each. */
    public JSONArray getAuditList(String employeeId) throws Exception {
        // The employee id is passed through ServiceHelper.convertURL before being placed in the
        // query string, and no body is sent.
        String reply = ServiceHelper.makeServerCall(ServiceHelper.getHostName("rest") + COMMENTS_SERVICE + "?empId="
                + ServiceHelper.convertURL(employeeId), null, 1);
        checkReply(reply);
        // The reply has already passed checkReply, so it is a JSON object without "error";
        // getJSONArray still throws if "comments" is missing.
        return new JSONObject(reply).getJSONArray("comments");
    }

    /** Downloads one file's bytes into target. */
    public void downloadFile(String fileId, File target) throws IOException {
        HttpURLConnection connection = open(ServiceHelper.getHostName("rest") + FILES_SERVICE + "/" + ServiceHelper.convertURL(fileId));
        try {
            // Only 200 exactly is accepted here, whereas uploadFile accepts any 2xx code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("ERR_SYSTEM_RETRY");
            }
            // FileOutputStream creates the target or overwrites its existing contents.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which ends the loop, and only the n bytes just read
        // are written.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /** A connection with the session headers ServiceHelper sends. */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String cookie = ServiceHelper.getAuthCookie();
        // An empty cookie adds no Cookie header.
        if (!cookie.isEmpty()) {
            connection.setRequestProperty("Cookie", cookie);
        }
        // The bearer token is read from the default preferences through ObscuredSharedPreferences;
        // if the key is absent, no Authorization header is set.
        String bearer = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
                PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext())).getString("bearer", null);
        if (bearer != null) {
            connection.setRequestProperty("Authorization", "Bearer " + bearer);
        }
        return connection;
    }

    /** A reply carrying an "error" is a failure, with that error as the message. */
    private static void checkReply(String reply) throws Exception {
        // Only a reply whose trimmed text starts with "{" is parsed. A null reply, or one that is
        // an array or plain text, gives ERR_SYSTEM_RETRY; {"error":"X"} throws with the message
        // "X".
        JSONObject obj = reply != null && reply.trim().startsWith("{") ? new JSONObject(reply) : null;
        if (obj == null || obj.has("error")) {
            throw new Exception(obj == null ? "ERR_SYSTEM_RETRY" : obj.optString("error"));
        }
    }
}

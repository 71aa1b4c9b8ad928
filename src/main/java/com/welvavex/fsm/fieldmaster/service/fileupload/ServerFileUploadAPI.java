package com.welvavex.fsm.fieldmaster.service.fileupload;

import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * File calls of the rest host: upload (POST /wsapi/v3/files, the file's bytes), download
 * (GET /wsapi/v3/files/{tId}) and the file list (GET /wsapi/v3/files/list?type=...).
 */
public class ServerFileUploadAPI {
    private static final String FILES = "/wsapi/v3/files";

    /** Posts the file's bytes; returns the server's link to the stored file, or throws when it is not stored. */
    public String uploadFile(File f, String extension) throws Exception {
        HttpURLConnection connection = open(ServiceHelper.getHostName("rest") + FILES, "POST");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setDoOutput(true);
        try (InputStream in = new FileInputStream(f); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        String reply = read(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream());
        String fileId = new JSONObject(reply).optString("fileId", null);
        if (fileId == null) throw new Exception("Upload of " + f.getName() + " failed: " + reply);
        return "apps/servlet/getFile/apimgr/image/dummy.do?id=" + fileId + "&name=" + ServiceHelper.convertURL(f.getName());
    }

    /** Writes the server file tId to dest; false when it could not be fetched. */
    public boolean downloadFile(String tId, File dest) {
        try {
            HttpURLConnection connection = open(ServiceHelper.getHostName("rest") + FILES + "/" + ServiceHelper.convertURL(tId), "GET");
            if (connection.getResponseCode() != 200) return false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.e("ServerFileUploadAPI", "download of " + tId + " failed", e);
            return false;
        }
    }

    /** A call to our own server with the session cookies and the REST bearer. */
    private static HttpURLConnection open(String url, String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("Cookie", ServiceHelper.getAuthCookie());
        String bearer = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
                PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext())).getString("bearer", null);
        if (bearer != null) connection.setRequestProperty("Authorization", "Bearer " + bearer);
        return connection;
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) return "";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The list reply {"files":[...]} for a path of the rest host, or null. */
    public String getFilesJson(String relativePath) {
        try {
            return ServiceHelper.makeServerCall(ServiceHelper.getHostName("rest") + relativePath, null, 1);
        } catch (Exception e) {
            Log.e("ServerFileUploadAPI", "file list " + relativePath + " failed", e);
            return null;
        }
    }

    /** The files listed at url (a path of the rest host, or a full URL), or null. */
    public List<FileInfo> getFilesList(String url) {
        try {
            String reply = url.startsWith("/") ? getFilesJson(url) : ServiceHelper.makeServerCall(url, null, 1);
            return new Gson().fromJson(new JSONObject(reply).getJSONArray("files").toString(),
                    new TypeToken<List<FileInfo>>() { }.getType());
        } catch (Exception e) {
            Log.e("ServerFileUploadAPI", "file list " + url + " failed", e);
            return null;
        }
    }
}

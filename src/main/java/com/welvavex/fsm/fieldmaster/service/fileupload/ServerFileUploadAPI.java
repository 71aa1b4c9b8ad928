package com.welvavex.fsm.fieldmaster.service.fileupload;

import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/**
 * File calls of the rest host: upload (POST /wsapi/v3/files, the content base64 in JSON), download
 * (GET /wsapi/v3/files/{tId}) and the file list (GET /wsapi/v3/files/list?type=...).
 */
public class ServerFileUploadAPI {
    private static final String FILES = "/wsapi/v3/files";

    /** Returns the server's URL of the stored file; throws when the server does not store it. */
    public String uploadFile(File f, String extension) throws Exception {
        JSONObject request = new JSONObject().put("filename", f.getName()).put("extension", extension)
                .put("content", Base64.encodeToString(Files.readAllBytes(f.toPath()), Base64.NO_WRAP));
        String reply = ServiceHelper.makeServerCall(ServiceHelper.getHostName("rest") + FILES, request.toString(), 3);
        String url = new JSONObject(reply).optString("url", null);
        if (url == null) throw new Exception("Upload of " + f.getName() + " failed: " + reply);
        return url;
    }

    /** Writes the server file tId to dest; false when it could not be fetched. */
    public boolean downloadFile(String tId, File dest) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServiceHelper.getHostName("rest") + FILES + "/"
                    + ServiceHelper.convertURL(tId)).openConnection();
            connection.setRequestProperty("Cookie", ServiceHelper.getAuthCookie());
            String bearer = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
                    PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext())).getString("bearer", null);
            if (bearer != null) connection.setRequestProperty("Authorization", "Bearer " + bearer);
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

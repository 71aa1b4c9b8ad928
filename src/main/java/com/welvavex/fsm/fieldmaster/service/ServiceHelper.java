package com.welvavex.fsm.fieldmaster.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * Server access for every service: host lookup, HTTP calls by type code (1 GET, 2 PUT json, 3 POST
 * json, 4 DELETE, 5 JSON-RPC POST, 6 SOAP POST), login and the REST bearer token.
 */
public class ServiceHelper {
    private static final int TIMEOUT_MS = 60000;
    private static volatile boolean tidUser;

    private static Context context() {
        return ApplicationContextProvider.getContext();
    }

    private static SharedPreferences prefs() {
        return new ObscuredSharedPreferences(context(), PreferenceManager.getDefaultSharedPreferences(context()));
    }

    /**
     * SERVICE_CONFIG (res/raw/services) maps each key ("json", "rest") to the region_pref entry that
     * holds its host, as stored at login. Never null.
     */
    public static String getHostName(String key) {
        String hostKey = "HOSTNAME";
        String config = APIProperties.getInstance().getValue("SERVICE_CONFIG");
        if (config != null) {
            try {
                hostKey = new JSONObject(config).optString(key, hostKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String host = new ObscuredSharedPreferences(context(),
                context().getSharedPreferences("region_pref", Context.MODE_PRIVATE)).getString(hostKey, "");
        return host.trim();
    }

    public static String makeServerCall(String url, String body, int type) throws JSONException, IOException, ParseException {
        return makeServerCall(url, body, type, null);
    }

    /**
     * Returns the response body; the session cookies and, for types 1-4, the bearer go to our own host only. A 401
     * ERR_NOT_AUTHENTICATED from our own host while a user is logged in broadcasts the forced re-login.
     */
    public static String makeServerCall(String url, String body, int type, String soapAction) throws JSONException, IOException, ParseException {
        String method = type == 1 ? "GET" : type == 2 ? "PUT" : type == 4 ? "DELETE" : "POST";
        HttpURLConnection connection = open(url, method);
        String host = getHostName("json");
        String restHost = getHostName("rest");
        boolean ownHost = !host.isEmpty() && (url.startsWith(host) || (!restHost.isEmpty() && url.startsWith(restHost)));
        if (ownHost) {
            String cookie = getAuthCookie();
            if (!cookie.isEmpty()) connection.setRequestProperty("Cookie", cookie);
            String bearer = prefs().getString("bearer", null);
            if (type <= 4 && bearer != null) connection.setRequestProperty("Authorization", "Bearer " + bearer);
        }
        if (type == 6) {
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("Accept", "text/xml");
            connection.setRequestProperty("SOAPAction", soapAction);
        }
        if (body != null && (type == 2 || type == 3 || type == 5 || type == 6)) send(connection, body);
        int code = connection.getResponseCode();
        String reply = read(connection);
        // An expired session on our own host sends the logged-in user back to the login (METHOD_EXTRA 2).
        if (ownHost && code == 401 && reply.contains("ERR_NOT_AUTHENTICATED") && prefs().getBoolean("is_user_logged_in", false)) {
            broadcast(new Intent("service_action_result").putExtra("METHOD_EXTRA", 2));
        }
        return reply;
    }

    /** Logs in; stores the session cookies and returns null, or returns the server's error code. */
    public static String authenticateUser(String user, String pwd) throws IOException, JSONException {
        HttpURLConnection connection = open(getHostName("json") + "/apps/uiservice/login", "POST");
        send(connection, new JSONObject().put("username", user).put("password", pwd).toString());
        int code = connection.getResponseCode();
        String text = read(connection);
        JSONObject reply = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
        if (code != 200 || !"OK".equals(reply.optString("status"))) {
            return reply.optString("error", code == 401 ? "ERR_INVALID_USER_CREDENTIALS" : "ERR_SYSTEM_RETRY");
        }
        String tkt = null, timestamp = null;
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
            for (String cookie : header.getValue()) {
                String[] pair = cookie.split(";", 2)[0].split("=", 2);
                if (pair.length < 2) continue;
                if (pair[0].trim().equals("auth_tkt")) tkt = pair[1].trim();
                if (pair[0].trim().equals("LOGIN_TIMESTAMP")) timestamp = pair[1].trim();
            }
        }
        if (tkt == null || timestamp == null) return "ERR_SYSTEM_RETRY";
        tidUser = reply.optBoolean("tidUser");
        prefs().edit().putString("auth_tkt", tkt).putString("LOGIN_TIMESTAMP", timestamp).commit();
        broadcast(new Intent("service_action_result").putExtra("METHOD_EXTRA", 0)
                .putExtra("auth_cookies_param", tkt + ";" + timestamp));
        return null;
    }

    public static boolean isTID_USER() {
        return tidUser;
    }

    /** Fetches the REST bearer token with the session cookies, stores it as "bearer" and returns it. */
    public static String getAuthToken() throws IOException, JSONException {
        HttpURLConnection connection = open(getHostName("rest") + "/wsapi/v3/token", "GET");
        connection.setRequestProperty("Cookie", getAuthCookie());
        int code = connection.getResponseCode();
        if (code != 200) {
            read(connection);
            throw new IOException("HTTP " + code);
        }
        JSONObject reply = new JSONObject(read(connection));
        String token = reply.getString("access_token");
        prefs().edit().putString("bearer", token).commit();
        broadcast(new Intent("service_action_result").putExtra("METHOD_EXTRA", 1).putExtra("rest_cookies_param", token)
                .putExtra("rest_cookies_expiry_time", System.currentTimeMillis() + reply.optLong("expires_in") * 1000));
        return token;
    }

    /** The Cookie header value of the current session, or "" before login. */
    public static String getAuthCookie() {
        SharedPreferences prefs = prefs();
        String tkt = prefs.getString("auth_tkt", null);
        if (tkt == null) return "";
        return "auth_tkt=" + tkt + "; LOGIN_TIMESTAMP=" + prefs.getString("LOGIN_TIMESTAMP", "");
    }

    public static boolean isInternetConnectionAvailable() {
        try {
            NetworkInfo info = ((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Upper-cases the first letter of every space-separated word; the rest stays as given. */
    public static String capitalizeFirstLetters(String text) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i == 0 || chars[i - 1] == ' ') chars[i] = Character.toUpperCase(chars[i]);
        }
        return new String(chars);
    }

    /** URL-encodes a query value. */
    public static String convertURL(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    private static void send(HttpURLConnection connection, String body) throws IOException {
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The body of the reply, also for an error status ("" when there is none). */
    private static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) return "";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        } finally {
            in.close();
            connection.disconnect();
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void broadcast(Intent intent) {
        intent.setPackage(context().getPackageName());
        context().sendBroadcast(intent);
    }
}

package com.welvavex.fsm.fieldmaster.service.common;

import android.location.Location;
import android.util.AndroidRuntimeException;

import com.welvavex.fsm.fieldmaster.service.ServiceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class ServiceUtils {

    /** Set while a task sync runs, so that a second one is not started. */
    public static boolean isTaskSyncRunning = false;

    /** True when connected; otherwise throws AndroidRuntimeException("NO_NETWORK_CONNECTION"). */
    public static boolean isInternetConnection() {
        if (!ServiceHelper.isInternetConnectionAvailable()) {
            throw new AndroidRuntimeException("NO_NETWORK_CONNECTION");
        }
        return true;
    }

    /** Distance in metres between two points given as longitude, latitude pairs. */
    public static double calculateDistance(double lon1, double lat1, double lon2, double lat2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }

    public static String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        try (Reader reader = new InputStreamReader(is, "UTF-8")) {
            for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (IOException e) {
            throw new AndroidRuntimeException(e);
        }
        return text.toString();
    }
}

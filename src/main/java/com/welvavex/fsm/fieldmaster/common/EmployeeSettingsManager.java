/*
 * Caches lists of employee metrics in the obscured "driver_safety_data" preferences, one JSON
 * entry per end date. The key is endDate's epoch milliseconds written as a decimal string. A read
 * therefore finds a list only when given the same instant that was used to store it. Gson writes
 * the list on store and rebuilds it on read with a TypeToken. Clearing drops every entry.
 */
package com.welvavex.fsm.fieldmaster.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonEmployeeMetrics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class EmployeeSettingsManager {
    public static final String DRIVER_SAFETY_DATA = "driver_safety_data";

    public static ArrayList<GsonEmployeeMetrics> getDriverSafetyData(Date endDate) {
        ArrayList<GsonEmployeeMetrics> gsonEmployeeMetricsList = null;
        String key = Long.toString(endDate.getTime());
        Context context = ApplicationContextProvider.getContext();
        ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(DRIVER_SAFETY_DATA, Context.MODE_PRIVATE));
        String json = obscuredSharedPreferences.getString(key, null);
        System.out.println("getDriverSafetyData -- JSON - " + json + " , date - " + endDate);
        // Returns null when nothing is stored under the key, which is distinct from an empty
        // stored list.
        if (json != null) {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // GsonEmployeeMetrics objects rather than maps.
            Type listType = new TypeToken<ArrayList<GsonEmployeeMetrics>>() {}.getType();
            Gson gson = new Gson();
            gsonEmployeeMetricsList = gson.fromJson(json, listType);
        }
        return gsonEmployeeMetricsList;
    }

    public static void storeDriverSafetyData(Date endDate, ArrayList<GsonEmployeeMetrics> gsonEmployeeMetricsList) {
        Context context = ApplicationContextProvider.getContext();
        ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(DRIVER_SAFETY_DATA, Context.MODE_PRIVATE));
        SharedPreferences.Editor prefsEditor = obscuredSharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(gsonEmployeeMetricsList);
        String key = Long.toString(endDate.getTime());
        // Overwrites any list stored earlier for the same end date; commit writes synchronously.
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    public static void clearDriverSafetyData() {
        Context context = ApplicationContextProvider.getContext();
        ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(DRIVER_SAFETY_DATA, Context.MODE_PRIVATE));
        SharedPreferences.Editor prefsEditor = obscuredSharedPreferences.edit();
        // Removes every date's entry from this preferences file only; other preference files are
        // untouched.
        prefsEditor.clear();
        prefsEditor.commit();
    }
}

/*
 * Dispatches numbered background tasks to server and local timesheet stores. RunTask picks a
 * handler by key, and each handler reads its inputs from the Bundle. The address and location
 * lookups write their results back into that same Bundle rather than returning them.
 * syncFromServer rebuilds the local store from two server queries while keeping locally unposted
 * events. Posting pending events runs on a separate thread or through DelegateTimeSheetAPI. Both
 * fields are created once in the constructor and shared by the handlers.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.AddressForTask;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.TimeSheet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimesheetBGService implements IServiceProvider {
    /**
     * Shared by the lookup and sync handlers; syncToServer builds its own instance instead of
     * using this one.
     */
    ServerTimeSheetAPI serverTimeSheetAPI = null;
    /**
     * Stays null if creating the helper throws, since the constructor only prints that exception.
     */
    TimeSheetContentProviderHelper localTimeSheetAPI = null;

    public TimesheetBGService() {
        try {
            localTimeSheetAPI = new TimeSheetContentProviderHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }
        serverTimeSheetAPI = new ServerTimeSheetAPI();
    }

    @Override
    public String RunTask(int taskKey, Bundle b) {

        // Only syncFromServer returns text (its error message, or null on success). Every other
        // handler, and any unknown key, yields null, so callers read lookup results from the
        // Bundle they passed in.
        switch (taskKey) {

            case 1:
                return syncFromServer(b);
            case 126:
                return postTimesheetEvents();
            case 3:
                return locationUpdate(b);
            case 125:
                return geoAddress(b);
            case 4:
                return searchAddress(b);
            case 2:
                return getLocationUpdate(b);
            default:
                break;
        }
        return null;
    }

    private String postTimesheetEvents() {
        // The list is read and posted on a new thread, so this method returns null at once and the
        // caller learns nothing of the outcome.
        new Thread() {
            @Override
            public void run() {
                List<TimeSheet> timeSheetList = null;
                DelegateTimeSheetAPI delegateTimeSheetAPI = DelegateTimeSheetAPI.getInstance();
                timeSheetList = delegateTimeSheetAPI.getUnSyncedDataAsList();

                if (timeSheetList != null && timeSheetList.size() > 0) {
                    TimesheetBGService.this.syncToServer(timeSheetList);
                }
            }

        }.start();

        return null;
    }

    /**
     * Returns true as soon as postTimesheetEvents returns, so the boolean says nothing about what
     * the server accepted.
     */
    private boolean syncToServer(List<TimeSheet> timeSheetList) {
        Log.d("library", "syncToServer:" + timeSheetList);
        ServerTimeSheetAPI serverTimeSheetAPI = new ServerTimeSheetAPI();
        serverTimeSheetAPI.postTimesheetEvents(timeSheetList);
        return true;
    }

    private String geoAddress(Bundle b) {
        Log.d("library", "TimesheetBGService - geoAddress extras - " + b);
        // The result goes to GEO_ADDRESS_RESULT_PARAM in the same Bundle; if the lookup throws,
        // that key is left unset.
        AddressForTask address = (AddressForTask) b.getParcelable("GEO_ADDRESS_PARAM");
        try {
            b.putString("GEO_ADDRESS_RESULT_PARAM",
                    serverTimeSheetAPI.getGeoAddress(address));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String searchAddress(Bundle b) {

        String searchParam = b.getString("ADDRESS_SERACH_PARAM");
        String encodedAddr = "";
        try {
            // If encoding throws, encodedAddr stays empty and the search still runs with it.
            encodedAddr = URLEncoder.encode(searchParam, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike geoAddress, an exception from the search is not caught here and propagates out of
        // RunTask.
        b.putString("ADDRESS_SERACH_RESULT_PARAM",
                serverTimeSheetAPI.searchAddress(encodedAddr));
        return null;
    }

    public int getCurrentHour() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * Builds a noon-to-noon window around now. At 15:00, today is noon of the current day and
     * tomorrow is noon of the next day. At 09:00, today is noon of the previous day and tomorrow
     * is noon of the current day. Option 1 returns the start; any other value returns the end.
     */
    public Date getNightshiftDay(int option) {

        Calendar today = null;
        Calendar tomorrow = null;

        // Hour 12 counts as afternoon, so at 12:30 the window starts at the noon just passed.
        if (getCurrentHour() >= 12) {
            today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 12);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            tomorrow.set(Calendar.HOUR_OF_DAY, 12);
            tomorrow.set(Calendar.MINUTE, 0);
            tomorrow.set(Calendar.SECOND, 0);
            tomorrow.set(Calendar.MILLISECOND, 0);

        } else {
            tomorrow = Calendar.getInstance();
            tomorrow.set(Calendar.HOUR_OF_DAY, 12);
            tomorrow.set(Calendar.MINUTE, 0);
            tomorrow.set(Calendar.SECOND, 0);
            tomorrow.set(Calendar.MILLISECOND, 0);
            today = Calendar.getInstance();
            today.add(Calendar.DAY_OF_MONTH, -1);
            today.set(Calendar.HOUR_OF_DAY, 12);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
        }

        if (option == 1) {// return day only
            return today.getTime();

        }
        return tomorrow.getTime();

    }

    /**
     * Returns null on success, or else the message of the first exception. Nothing after the
     * failing step runs, so a failure before the first server list arrives leaves the local rows
     * untouched.
     */
    public String syncFromServer(Bundle b) {

        String errorText = null;

        try {
            int tenantId = b.getInt("TENANT_ID");
            long personId = b.getLong("PERSON_ID");

            // Called first, so a failure here ends the sync before any local row is touched.
            serverTimeSheetAPI.getTimeSheetDefinition(tenantId, 0L);

            Calendar cal_to = Calendar.getInstance();
            cal_to.set(Calendar.HOUR_OF_DAY, 23);
            cal_to.set(Calendar.MINUTE, 59);
            cal_to.set(Calendar.SECOND, 59);
            cal_to.set(Calendar.MILLISECOND, 0);

            /* Night Shift Feature */
            boolean nightshift = false;
            Date night_to = null;

            Context ctx = ApplicationContextProvider.getContext();
            SharedPreferences prefs = new ObscuredSharedPreferences(ctx,
                    PreferenceManager.getDefaultSharedPreferences(ctx));
            String prefsNightShiftCompanySupported = prefs.getString(
                    "support_for_working_over_midnight", "");
            // The per-user flag is read only when the company setting equals "Y" in any letter
            // case; otherwise night shift stays off.
            if (prefsNightShiftCompanySupported.equalsIgnoreCase("Y")) {
                nightshift = prefs.getBoolean("workingOverMidnight", false);
            }

            if (nightshift) {
                // Option 2 gives the noon that ends the current window, and that noon replaces
                // 23:59:59 today as the upper bound of the first query.
                night_to = getNightshiftDay(2);
            }
            /* End Night Shift */

            Calendar monday = Calendar.getInstance();
            monday.set(Calendar.HOUR_OF_DAY, 0);
            monday.set(Calendar.MINUTE, 0);
            monday.set(Calendar.SECOND, 0);
            monday.set(Calendar.MILLISECOND, 0);

            Calendar cal_from = null;
            long days_from = 7;

            // cal_from is the same Calendar object as monday: today's midnight moved back 7 days.
            // The first query therefore spans the last seven days plus today.
            cal_from = monday;
            cal_from.add(Calendar.DAY_OF_MONTH, -(int) days_from);

            /* get server list of timesheet details */
            List<TimeSheet> timeSheetList = serverTimeSheetAPI.getTimeSheetDetailsByDate(null,
                    cal_from.getTime(), nightshift ? night_to : cal_to.getTime(), personId);
            // Local rows are cleared only after the server call returns a list. Unposted events
            // are written back as they are, and the server's copies of them are skipped.
            List<TimeSheet> unsyncedList = DelegateTimeSheetAPI.getInstance().getUnSyncedDataAsList();
            // UUIDs of local events not yet posted. Both server passes skip these UUIDs, so the
            // unposted local copy wins over the server's copy.
            Set<String> unsyncedIds = new HashSet<String>();
            for (TimeSheet timeSheet : unsyncedList) {
                unsyncedIds.add(timeSheet.getEventUUID());
            }
            if (timeSheetList != null) {
                // Every local row is removed, unsynced ones included. That is why they were read
                // into unsyncedList beforehand and are inserted again below.
                localTimeSheetAPI.deleteAll();
                for (TimeSheet timeSheet : timeSheetList) {
                    // Rows with definition id 1014 are skipped here and are loaded by the wider
                    // second query instead.
                    if (timeSheet.getEventDefinitionId() == 1014 || unsyncedIds.contains(timeSheet.getEventUUID())) {
                        continue;
                    }
                    /* All events from server are set Sync Status to complete */
                    timeSheet.setSyncStatus(1);
                    localTimeSheetAPI.updateTimeSheetDetail(timeSheet);
                }
                // Reinserted after the server rows, so unposted local events come back exactly as
                // read.
                for (TimeSheet timeSheet : unsyncedList) {
                    localTimeSheetAPI.insert(timeSheet);
                }
            }

            /* Scheduled Tasks Start */
            Calendar cal_to_sched = Calendar.getInstance();
            cal_to_sched.set(Calendar.HOUR_OF_DAY, 0);
            cal_to_sched.set(Calendar.MINUTE, 0);
            cal_to_sched.set(Calendar.SECOND, 0);
            cal_to_sched.set(Calendar.MILLISECOND, 0);

            // Second window: from 90 days before today's midnight to 90 days after today's
            // 23:59:59. For example, run on day 100 it spans day 10 00:00 to day 190 23:59:59.
            // cal_to is reused and shifted here, so the first query must run before this add.
            cal_to_sched.add(Calendar.DAY_OF_MONTH, -90);
            cal_to.add(Calendar.DAY_OF_MONTH, 90);

            int[] definitionIds = {
                1014
            };

            timeSheetList = serverTimeSheetAPI.getTimeSheetDetailsByDate(definitionIds, cal_to_sched
                    .getTime(), cal_to.getTime(), personId);

            // If the first query returned null, no deleteAll ran, so these rows are written on top
            // of the existing local data.
            if (timeSheetList != null) {
                for (TimeSheet timeSheet : timeSheetList) {
                    if (unsyncedIds.contains(timeSheet.getEventUUID())) {
                        continue;
                    }
                    /* All events from server are set Sync Status to complete */
                    timeSheet.setSyncStatus(1);
                    localTimeSheetAPI.updateTimeSheetDetail(timeSheet);
                }
            }

            /* Scheduled Tasks End */

        } catch (Exception e) {
            e.printStackTrace();
            errorText = e.getMessage();
        }
        return errorText;

    }

    public String locationUpdate(Bundle b) {

        TimeSheet timeSheet = (TimeSheet)b.get("TIME_SHEET");

        // A latitude or longitude of -1 or 0 counts as no fix: the address is blanked and no
        // lookup is made. Only a looked-up address is saved locally; a blanked one is set on the
        // object alone.
        if (timeSheet.getStartLatitude() == -1 || timeSheet.getStartLongitude() == -1
                || (timeSheet.getStartLatitude() == 0 || timeSheet.getStartLongitude() == 0)) {
            timeSheet.setStartAddress("");
        } else {
            timeSheet.setStartAddress(serverTimeSheetAPI.getLocationUpdate(
                    timeSheet.getStartLatitude(), timeSheet.getStartLongitude(), false));
            localTimeSheetAPI.updateTimeSheetDetail(timeSheet);
        }
        /* Post pending events when online */
        if (ServiceHelper.isInternetConnectionAvailable()) {
            DelegateTimeSheetAPI delegateTimeSheetAPI = DelegateTimeSheetAPI.getInstance();
            delegateTimeSheetAPI.postTimesheetEvents();
        }

        return null;
    }

    private String getLocationUpdate(Bundle b) {
        Log.d("library", "TimesheetBGService - getLocationUpdate extras - " + b);
        // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates are looked up as
        // 0,0.
        Double latitude = b.getDouble("LATITUDE_PARAM");
        Double longitude = b.getDouble("LONGITUDE_PARAM");
        boolean createTask = b.getBoolean("CREATETASK_PARAM");
        try {
            // The result goes to LOCATION_UPDATE_RETURNPARAM; a failing lookup is printed and
            // leaves that key unset.
            b.putString("LOCATION_UPDATE_RETURNPARAM",
                    serverTimeSheetAPI.getLocationUpdate(latitude, longitude, createTask));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

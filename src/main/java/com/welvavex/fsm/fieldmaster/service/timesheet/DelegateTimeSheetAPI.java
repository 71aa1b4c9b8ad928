/*
 * Routes timesheet work between callers, a local content-provider-backed store and a background
 * service. Reads and plain saves call the local helper directly; server sync, location, geocoding,
 * address search and posting are packed into a Bundle and handed to RunMethod with a
 * BackgroundMethods code, so their results arrive asynchronously rather than as return values.
 * updateTimeSheetDetail is the main write path: it marks the row unsynced, keeps the stored event
 * UUID, fills missing observed dates, captures, keeps or clears start and end coordinates, saves
 * locally, then posts if a connection exists. invokeSyncAdapter separately asks the platform sync
 * framework for an immediate sync.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.GPSTracker;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.AddressForTask;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.TimeSheet;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Helper class that is exposed to different applications to perform actions
 * with Backend server directly
 */
public class DelegateTimeSheetAPI extends ServiceHelperBase {

    /**
     * Local store behind every read here and the place each edit is saved before it is posted.
     */
    TimeSheetContentProviderHelper localdbTimeSheetAPI = null;
    ServerTimeSheetAPI serverTimeSheetAPI = null;
    Activity act = null;
    // Window (in ms) around now in which an occurred date counts as current
    long delta = 300000L;
    /**
     * Content authority that invokeSyncAdapter pairs with ACCOUNT_TYPE to target the sync adapter.
     */
    public static final String AUTHORITY = "com.welvavex.mrm.gm.mobile.contentprovider";
    public static final String ACCOUNT_TYPE = "com.welvavex.mrm.gm.android";

    /**
     * Hands the application context, the TimesheetBGService class name and the package name to the
     * base helper; the no-argument constructor passes a null package name.
     */
    private DelegateTimeSheetAPI(String packageName) {
        super(ApplicationContextProvider.getContext(),
                TimesheetBGService.class.getName(), packageName);
        // The exception is caught and printed, so construction finishes and the server API below
        // is still created.
        try {
            localdbTimeSheetAPI = new TimeSheetContentProviderHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }

        serverTimeSheetAPI = new ServerTimeSheetAPI();
    }

    private DelegateTimeSheetAPI() {
        this(null);
    }

    /**
     * Sync from server
     * 
     * @param tenantID
     * @param personID
     */
    public void syncTimeSheetDefinition(int tenantID, long personID) {
        // Nothing is returned; the tenant and person IDs travel in the bundle under fixed keys,
        // and SYNC_FROM_SERVER tells the background side which operation to run.
        Bundle bundle = new Bundle();
        bundle.putInt(BackgroundMethods.TENANT_ID_PARAM, tenantID);
        bundle.putLong(BackgroundMethods.PERSON_ID_PARAM, personID);
        RunMethod(BackgroundMethods.SYNC_FROM_SERVER, bundle);
    }

    /**
     * Always returns null; coordinates and the create-task flag go to the background
     * LOCATION_UPDATE job, which produces any result.
     */
    public String getLocationUpdate(double latitude, double longitude, boolean createTask) {
        System.out.println("getLocationUpdate ========>>>>>>> " + latitude + " " + longitude);
        Bundle bundle = new Bundle();
        bundle.putDouble(BackgroundMethods.LATITUDE_PARAM, latitude);
        bundle.putDouble(BackgroundMethods.LONGITUDE_PARAM, longitude);
        bundle.putBoolean(BackgroundMethods.ISCREATETASK_PARAM, createTask);
        RunMethod(BackgroundMethods.LOCATION_UPDATE, bundle);
        return null;
    }

    public List<TimeSheet> getTimeSheetDetailByEventId(long eventId) {
        return localdbTimeSheetAPI.getTimeSheetDetailByEventId(eventId);
    }

    public String postTimesheetEvents() {
        // The archive cleanup runs on the caller's thread and finishes before the post is queued;
        // the post itself is dispatched without parameters.
        localdbTimeSheetAPI.deleteArchive();
        System.out.println("postTimesheetEvents called ");
        Bundle bundle = new Bundle();
        RunMethod(BackgroundMethods.POST_TIMESHEET_EVENTS);
        return null;
    }

    /**
     * The task goes into the bundle as a Parcelable; the call returns null and any geocoded result
     * comes from the background job.
     */
    public String getGeoAddress(AddressForTask task) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BackgroundMethods.GEO_ADDRESS_PARAM, task);
        RunMethod(BackgroundMethods.GEO_ADDRESS, bundle);
        return null;
    }

    public String getAddressSearchResults(String miniLiveAddressSearch) {
        Bundle bundle = new Bundle();
        bundle.putString(BackgroundMethods.ADDRESS_SERACH_PARAM,
                miniLiveAddressSearch);
        RunMethod(BackgroundMethods.ADDRESS_SEARCH, bundle);
        return null;
    }

    /**
     * Each call builds a new instance with its own helpers; nothing is cached between calls.
     */
    public static DelegateTimeSheetAPI getInstance() {
        return new DelegateTimeSheetAPI();
    }

    public static DelegateTimeSheetAPI getInstance(String packageName) {
        return new DelegateTimeSheetAPI(packageName);
    }

    /**
     * Integer codes choose the operation the background service runs, and the string constants are
     * the bundle keys for its inputs and results.
     */
    public static class BackgroundMethods {

        public static final int SYNC_FROM_SERVER = 1;
        public static final int LOCATION_UPDATE = 2;
        public static final int REV_GEO_ADDRESS = 3;
        public static final int ADDRESS_SEARCH = 4;
        public static final int GEO_ADDRESS = 125;
        public static final int POST_TIMESHEET_EVENTS = 126;
        public static final String TENANT_ID_PARAM = "TENANT_ID";
        public static final String PERSON_ID_PARAM = "PERSON_ID";
        public static final String TIME_SHEET_PARAM = "TIME_SHEET";
        public static final String LATITUDE_PARAM = "LATITUDE_PARAM";
        public static final String LONGITUDE_PARAM = "LONGITUDE_PARAM";
        public static final String ISCREATETASK_PARAM = "CREATETASK_PARAM";
        public static final String GEO_ADDRESS_PARAM = "GEO_ADDRESS_PARAM";
        public static final String LOCATION_UPDATE_RETURNPARAM = "LOCATION_UPDATE_RETURNPARAM";
        public static final String ADDRESS_SERACH_PARAM = "ADDRESS_SERACH_PARAM";
        public static final String GEO_ADDRESS_RESULT_PARAM = "GEO_ADDRESS_RESULT_PARAM";
        public static final String ADDRESS_SERACH_RESULT_PARAM = "ADDRESS_SERACH_RESULT_PARAM";
    }

    /**
     * fetch all the records from the sqlite
     * 
     * @return List<TimeSheet>
     */
    public List<TimeSheet> getAllTimeSheetDetails() {
        return localdbTimeSheetAPI
                .query(null, null, null, null);
    }

    public List<TimeSheet> getUnSyncedDataAsList() {
        return localdbTimeSheetAPI
                .getUnSyncedDataAsList(null);
    }

    /**
     * fetch ids of unsynced rows
     */
    public long[] getUnSyncedDataAsIds(long[] ownerIDs) {
        // The owner IDs are passed through unchanged to the local helper.
        return localdbTimeSheetAPI.getUnSyncedDataAsIds(ownerIDs);
    }

    /**
     * fetch rows specific to the given date range
     */
    public List<TimeSheet> getTimeSheetDetailsByDate(int[] eventDefFilter,
            Date startDate, Date endDate) {
        return localdbTimeSheetAPI.getTimeSheetDetailsByDate(
                eventDefFilter, startDate, endDate);
    }

    /**
     * fetch rows specific to the given date range
     */
    public List<TimeSheet> getTimeSheetDetailsByDate(int[] eventDefFilter,
            Date startDate, Date endDate, long ownerID) {

        // ownerID is not passed on, so this returns the same rows as the three-argument overload.
        return getTimeSheetDetailsByDate(
                eventDefFilter, startDate, endDate);
    }

    /**
     * fetch rows specific to the given date range - Complete Events
     */
    public List<TimeSheet> getTimeSheetDetailsByDateCompleteEvents(
            int[] eventDefFilter, Date startDate, Date endDate, long ownerID) {
        // ownerID is not passed on; only the filter and the date range reach the helper.
        return localdbTimeSheetAPI
                .getTimeSheetDetailsByDateCompleteEvent(
                        eventDefFilter, startDate, endDate);
    }

    /**
     * fetch rows specific to the current event
     */
    public List<TimeSheet> getCurrentTimeSheetDetailsByEventDefinition(
            int[] eventDefFilter) {
        return localdbTimeSheetAPI
                .getCurrentTimeSheetDetailsByEventDefinition(eventDefFilter);
    }

    /**
     * fetch rows specific to the event
     */
    public List<TimeSheet> getTimeSheetDetailsByEventDefinition(
            int[] eventDefFilter) {
        return localdbTimeSheetAPI
                .getTimeSheetDetailsByEventDefinition(eventDefFilter);
    }

    /**
     * Saves the detail exactly as given, without resetting sync status, touching location fields
     * or posting, unlike updateTimeSheetDetail.
     */
    public void updateTimeSheetDetailWithSyncStatus(TimeSheet detail) {
        localdbTimeSheetAPI.updateTimeSheetDetail(detail);
    }

    /**
     * Update
     */
    public void updateTimeSheetDetail(TimeSheet detail) {
        detail.setSyncStatus(0); // Set the mark for post update
        // The stored row for the same event supplies the UUID so an edit keeps the event's
        // identity; with no stored row the detail keeps its own UUID.
        List<TimeSheet> timesheetList = localdbTimeSheetAPI
                .getTimeSheetDetailByEventId(detail.getEventId());
        if (null != timesheetList && timesheetList.size() > 0) {
            detail.setEventUUID(timesheetList.get(0).getEventUUID());
        }
        // Missing observed start or end dates are filled with the current time before saving.
        if (detail.getEventObservedStartDt() == null) {
            detail.setEventObservedStartDt(Calendar.getInstance().getTime());
        }
        if (detail.getEventObservedEndDt() == null) {
            detail.setEventObservedEndDt(Calendar.getInstance().getTime());
        }

        // 1 means capture the current GPS fix, -1 means clear the start coordinates and address,
        // and 0 leaves them as they are.
        int returnStatus = isLocationUpdateNeeded(detail, true);
        Log.d("library", "updateTimeSheetDetail:isLocationUpdateNeeded:"
                + returnStatus);
        if (returnStatus == 1) {
            setLocation(detail, true);
        } else if (returnStatus == -1) {
            resetLocation(detail, true);
        }

        // Checking if the end location is present/synced
        if (detail.getEventDefinitionId() == 2015
                || detail.getEventDefinitionId() == 2014) {
            int endReturnStatus = isLocationUpdateNeeded(detail, false);
            Log.d("library", "stop:isLocationUpdateNeeded:" + endReturnStatus);
            if (endReturnStatus == 1) {
                setLocation(detail, false);
            } else if (endReturnStatus == -1) {
                resetLocation(detail, false);
            }
        }
        // Saved only after the location fields are settled, so the stored row carries them.
        localdbTimeSheetAPI.updateTimeSheetDetail(detail);

        // Without a connection the row stays saved with sync status 0 and waits for a later post.
        if (ServiceHelper.isInternetConnectionAvailable()) {
            postTimesheetEvents(); // Schedule Instant post for the event.
        }

    }

    /**
     * Soft delete: the row is flagged deleted and unsynced and kept in the local store so the
     * deletion can be posted.
     */
    public void deleteTimeSheetDetail(TimeSheet detail) {
        detail.setDeleteStatus(1);
        detail.setSyncStatus(0);
        localdbTimeSheetAPI.updateTimeSheetDetail(detail);
        Bundle bundle = new Bundle();
        long[] timesheetEvents = new long[1];
        timesheetEvents[0] = detail.getEventId();
        bundle.putLongArray(BackgroundMethods.TIME_SHEET_PARAM, timesheetEvents);
        // Unlike updateTimeSheetDetail, the post is requested whether or not a connection is
        // available.
        postTimesheetEvents(); // Schedule Instant post for the event.
    }

    /**
     * delete all the records from the sqlite
     */

    public void deleteAllTimeSheetDetails() {
        localdbTimeSheetAPI.deleteAll();
    }

    /**
     * Static and synchronized on the class, so concurrent requests run one at a time. The account
     * name comes from obscured preferences under "userName", falling back to "default_account".
     */
    public static synchronized String invokeSyncAdapter() {
        Log.d("library", "syncToServer Timesheet BG Service");
        String accountName = new ObscuredSharedPreferences(
                ApplicationContextProvider.getContext(),
                PreferenceManager
                        .getDefaultSharedPreferences(ApplicationContextProvider
                                .getContext())).getString("userName",
                "default_account");
        Bundle settingsBundle = new Bundle();
        String authority = AUTHORITY;
        // Manual and expedited extras ask the sync framework to run this sync now instead of
        // waiting for its normal schedule.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        String accountType = ACCOUNT_TYPE;
        Account account = new Account(accountName, accountType);
        // The account is made syncable and set to sync automatically before the request, so the
        // framework will accept it.
        ContentResolver.setIsSyncable(account, authority, 1);
        ContentResolver.setSyncAutomatically(account, authority, true);
        ContentResolver.requestSync(account, authority, settingsBundle);
        return null;
    }

    // Timesheet location Code
    private int isLocationUpdateNeeded(TimeSheet timeSheet, boolean start) {

        // The window is now plus or minus delta (300000 ms, five minutes). Example for start: an
        // occurred start two minutes ago lies inside the window and yields 1; one ten minutes ago
        // falls to the stored-row check, giving 0 if it equals the stored start and -1 if it
        // differs.
        Date date_plus = new Date(System.currentTimeMillis() + delta);
        Date date_minus = new Date(System.currentTimeMillis() - delta);
        // An end check with no occurred end date clears the end location.
        if (!start && timeSheet.getEventOccuredEndDt() == null) {
            return -1;
        } else if ((start && timeSheet.getEventOccuredStartDt() != null
                && timeSheet.getEventOccuredStartDt().after(date_minus) && timeSheet
                .getEventOccuredStartDt().before(date_plus))
                || (!start && timeSheet.getEventOccuredEndDt() != null
                        && timeSheet.getEventOccuredEndDt().after(date_minus) && timeSheet
                        .getEventOccuredEndDt().before(date_plus))) {
            return 1;
        }

        // Outside the window the stored row for the same event decides whether the existing
        // location can be kept.
        if (timeSheet != null && timeSheet.getEventId() > 0) {
            List<TimeSheet> list = localdbTimeSheetAPI
                    .getTimeSheetDetailByEventId(timeSheet.getEventId());
            TimeSheet savedTimeSheet = null;
            if (list != null && !list.isEmpty()) {
                savedTimeSheet = list.get(0);
            }
            if (savedTimeSheet != null) {
                // The start comparison accepts a null on either side: a null current date counts
                // as changed only when the stored date is non-null.
                if (start
                        && (timeSheet.getEventOccuredStartDt() == null
                                ? savedTimeSheet.getEventOccuredStartDt() != null
                                : !timeSheet.getEventOccuredStartDt().equals(
                                        savedTimeSheet.getEventOccuredStartDt()))) {
                    // A changed occurred date means the saved coordinates belong to a different
                    // moment, so they are cleared.
                    return -1;
                } else if (!start
                        && !timeSheet.getEventOccuredEndDt().equals(
                                savedTimeSheet.getEventOccuredEndDt())) {
                    return -1;
                }
                return 0;
            }
        }

        // With no event ID above 0 or no stored row, the location is cleared.
        return -1;
    }

    /**
     * Gives the permission status of a certain permission required with the
     * App.
     * 
     * @param permission
     * @return True if permission is granted. False otherwise
     */

    public static boolean checkPermission(String permission) {
        // Checked against the application context, so the result applies to the whole app.
        if (ContextCompat.checkSelfPermission(
                ApplicationContextProvider.getContext(),
                permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }
    
    public void setLocation(TimeSheet timeSheet, boolean start) {
        GPSTracker tracker = GPSTracker.getInstance();
        String locationStatus = "";
        // From API level M on, the status is read only when both coarse and fine location are
        // granted; below M it is always read. Otherwise the status stays empty.
        if (checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                && checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            locationStatus = tracker.getLocationStatus();
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            locationStatus = tracker.getLocationStatus();
        }
        Log.d("library", "locationStatus:" + locationStatus);
        // Only the exact "LOCATION_AVAILABLE" status writes coordinates; any other status leaves
        // the existing values unchanged.
        if (locationStatus.equals("LOCATION_AVAILABLE")) {
            if (start) {
                timeSheet.setStartLatitude(tracker.getLatitude());
                timeSheet.setStartLongitude(tracker.getLongitude());
            } else {
                timeSheet.setEndLatitude(tracker.getLatitude());
                timeSheet.setEndLongitude(tracker.getLongitude());
            }
            Log.d("library", "Lat:" + tracker.getLatitude() + ",Long:"
                    + tracker.getLongitude());
        }
    }

    /**
     * Clearing writes -1.0 to both coordinates and an empty address for the chosen end.
     */
    private void resetLocation(TimeSheet timeSheet, boolean start) {
        if (start) {
            timeSheet.setStartLatitude(-1.0);
            timeSheet.setStartLongitude(-1.0);
            timeSheet.setStartAddress("");
        } else {
            timeSheet.setEndLatitude(-1.0);
            timeSheet.setEndLongitude(-1.0);
            timeSheet.setEndAddress("");
        }
    }
}

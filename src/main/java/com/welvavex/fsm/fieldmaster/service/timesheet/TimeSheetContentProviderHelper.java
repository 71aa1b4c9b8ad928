/*
 * Converts TimeSheet objects to and from rows of the timesheet provider and builds the SQL
 * selections used to read, write and prune them. Every read goes through query, which asks the
 * ContentResolver for a cursor at the provider's URI and turns each row into a TimeSheet by fixed
 * column positions. Writes turn a TimeSheet into ContentValues and target one row through its
 * EVENT_ID. Selections are built as strings in which each condition ends in " AND ", so that a
 * final DELETE_STATUS or SYNC_STATUS test closes the clause. New records get their event id from
 * the shared static counter lastNewEventId.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.TimeSheet;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimeSheetContentProviderHelper {

    /**
     * Eight days, or 691,200,000 ms; deleteArchive removes records whose occurred start is older
     * than now minus this.
     */
    private static final long ARCHIVE_MILLIS = 8L * 24 * 60 * 60 * 1000;
    private static final long LEAVE_ARCHIVE_MILLIS = 90L * 24 * 60 * 60 *
            1000;
    /**
     * Last id handed out to a new record; it is static, so every helper instance in the process
     * shares it.
     */
    private static long lastNewEventId;
    ContentResolver contentResolver;

    /**
     * Uses the content resolver of the application-wide context.
     */
    public TimeSheetContentProviderHelper() {

        this(ApplicationContextProvider.getContext().getContentResolver());
    }

    public TimeSheetContentProviderHelper(ContentResolver contentResolver) {

        this.contentResolver = contentResolver;
    }

    /**
     * Keys are column names, so their order here does not matter. The four dates are stored as
     * epoch milliseconds and left out when null, so an insert gets the column default and an
     * update leaves the stored value unchanged. Attribute maps are stored as JSON text; Gson
     * writes a null map as the literal null, which reads back as null.
     */
    public static ContentValues getContentValues(TimeSheet timeSheet) {

        ContentValues values = new ContentValues();
        values.put("EVENT_UUID", timeSheet.getEventUUID());
        values.put("EVENT_ID", timeSheet.getEventId());

        if (timeSheet.getEventObservedStartDt() != null) {
            values.put("EVENT_OBSERVED_START_DT",
                    timeSheet.getEventObservedStartDt().getTime());
        }
        if (timeSheet.getEventObservedEndDt() != null) {
            values.put("EVENT_OBSERVED_END_DT",
                    timeSheet.getEventObservedEndDt().getTime());
        }
        if (timeSheet.getEventOccuredStartDt() != null) {
            values.put("EVENT_OCCURED_START_DT",
                    timeSheet.getEventOccuredStartDt().getTime());
        }
        if (timeSheet.getEventOccuredEndDt() != null) {
            values.put("EVENT_OCCURED_END_DT",
                    timeSheet.getEventOccuredEndDt().getTime());
        }

        values.put("EVENT_DEFINITION_ID", timeSheet.getEventDefinitionId());
        values.put("START_LATITUDE", timeSheet.getStartLatitude());
        values.put("START_LONGITUDE", timeSheet.getStartLongitude());
        values.put("END_LATITUDE", timeSheet.getEndLatitude());
        values.put("END_LONGITUDE", timeSheet.getEndLongitude());
        Gson gson = new GsonBuilder().create();
        String startAttributesJsonStr =
                gson.toJson(timeSheet.getStartAttributes());
        String endAttributesJsonStr =
                gson.toJson(timeSheet.getEndAttributes());
        values.put("START_ATTRIBUTES", startAttributesJsonStr);
        values.put("END_ATTRIBUTES", endAttributesJsonStr);
        values.put("TENANT_ID", timeSheet.getTenantId());
        values.put("SENSOR_ID", timeSheet.getSensorId());
        values.put("PERSON_ID", timeSheet.getPersonId());
        values.put("SYNC_STATUS", timeSheet.getSyncStatus());
        values.put("DELETE_STATUS", timeSheet.getDeleteStatus());
        values.put("START_ADDRESS", timeSheet.getStartAddress());
        values.put("END_ADDRESS", timeSheet.getEndAddress());
        return values;
    }

    /**
     * Reads columns by position, not by name, so indices 0 to 19 must match the cursor's column
     * order; this holds when query is called with a null projection, as every method in this class
     * does. Each nullable column is checked with isNull first, so an SQL NULL becomes a Java null
     * instead of 0.
     */
    private static TimeSheet getTimeSheetFromCursor(Cursor cursor) {

        TimeSheet sheet = new TimeSheet();
        sheet.setEventUUID(cursor.getString(0));
        sheet.setEventId(cursor.getLong(1));
        sheet.setEventObservedStartDt(cursor.isNull(2) ? null :
                new Date(cursor.getLong(2)));
        sheet.setEventObservedEndDt(cursor.isNull(3) ? null :
                new Date(cursor.getLong(3)));
        sheet.setEventOccuredStartDt(cursor.isNull(4) ? null :
                new Date(cursor.getLong(4)));
        sheet.setEventOccuredEndDt(cursor.isNull(5) ? null :
                new Date(cursor.getLong(5)));

        sheet.setEventDefinitionId(cursor.isNull(6) ? null :
                cursor.getInt(6));
        sheet.setStartLatitude(cursor.isNull(7) ? null :
                cursor.getDouble(7));
        sheet.setStartLongitude(cursor.isNull(8) ? null :
                cursor.getDouble(8));
        sheet.setEndLatitude(cursor.isNull(9) ? null :
                cursor.getDouble(9));
        sheet.setEndLongitude(cursor.isNull(10) ? null :
                cursor.getDouble(10));
        sheet.setStartAddress(cursor.isNull(11) ? null :
                cursor.getString(11));
        sheet.setEndAddress(cursor.isNull(12) ? null :
                cursor.getString(12));

        Gson gson = new GsonBuilder().create();
        // Attribute JSON is read back as HashMap<Integer, String>, so a JSON object key such as
        // "3" becomes the Integer key 3.
        Type type = new TypeToken<HashMap<Integer, String>>() {
        }.getType();
        // Gson returns null for a null string, so a NULL column yields a null map.
        String json = (cursor.isNull(13) ? null :
                cursor.getString(13));
        Map<Integer, String> startAttributesMap =
                gson.fromJson(json, type);
        System.out.println("getTimeSheetFromCursor :: "
                + "startAttributesMap - " +
                startAttributesMap);
        sheet.setStartAttributes(startAttributesMap);

        json = (cursor.isNull(14) ? null : cursor.getString(14));
        Map<Integer, String> endAttributesMap =
                gson.fromJson(json, type);
        System.out.println("getTimeSheetFromCursor :: "
                + "endAttributesMap - " +
                endAttributesMap);
        sheet.setEndAttributes(endAttributesMap);

        sheet.setTenantId(cursor.isNull(15) ? null :
                cursor.getInt(15));
        sheet.setSensorId(cursor.isNull(16) ? null :
                cursor.getLong(16));
        sheet.setPersonId(cursor.isNull(17) ? null :
                cursor.getLong(17));
        sheet.setSyncStatus(cursor.isNull(18) ? null :
                cursor.getInt(18));
        sheet.setDeleteStatus(cursor.isNull(19) ? null :
                cursor.getInt(19));
        return sheet;
    }

    public List<TimeSheet> query(String[] projection, String selection,
                                 String[] selectionArgs, String sortOrder) {

        List<TimeSheet> timeSheets = null;
        // The resolver may return null; getTimeSheetListFromCursor turns that into an empty list.
        Cursor cursor = contentResolver.query(TimeSheetContentProvider.CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);
        try {
            timeSheets = getTimeSheetListFromCursor(cursor);
        } finally {
            // getTimeSheetListFromCursor already closes the cursor, so the isClosed check keeps it
            // from being closed twice; the finally block covers an exception thrown while rows are
            // read.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return timeSheets;
    }

    public void insert(TimeSheet timeSheetData) {

        contentResolver.insert(TimeSheetContentProvider.CONTENT_URI,
                getContentValues(timeSheetData));
    }

    /**
     * Matches the stored row by EVENT_ID and overwrites every column present in getContentValues;
     * if no row has that id, nothing changes.
     */
    public void update(TimeSheet timeSheetData) {
        String[] selectionArgs
                = {String.valueOf(timeSheetData.getEventId())};
        contentResolver.update(TimeSheetContentProvider.CONTENT_URI,
                getContentValues(timeSheetData),
                "EVENT_ID = ?", selectionArgs);
    }

    /**
     * Only the event id is read from the argument, and every row with that EVENT_ID is removed.
     */
    public void delete(TimeSheet timeSheetData) {
        String[] selectionArgs
                = {String.valueOf(timeSheetData.getEventId())};
        contentResolver.delete(TimeSheetContentProvider.CONTENT_URI,
                "EVENT_ID = ?", selectionArgs);
    }

    public void deleteArchive() {

        // For example, with now at 1,000,000,000,000 ms the cutoff is 999,308,800,000. Rows with
        // EVENT_DEFINITION_ID 1014 are kept at any age. Rows whose start date or definition id is
        // NULL are kept too, because a comparison with NULL is not true in SQL.
        String deleteArchiveSelection =
                "EVENT_DEFINITION_ID <> 1014 AND " +
                        "EVENT_OCCURED_START_DT < " +
                        String.valueOf(System.currentTimeMillis() -
                                ARCHIVE_MILLIS);
        contentResolver.delete(TimeSheetContentProvider.CONTENT_URI,
                deleteArchiveSelection, null);
    }

    public void deleteAll() {

        // With a null selection the provider deletes every row of the table.
        contentResolver.delete(TimeSheetContentProvider.CONTENT_URI,
                null, null);
    }

    private static List<TimeSheet> getTimeSheetListFromCursor(Cursor cursor) {

        List<TimeSheet> timeSheets = new ArrayList<TimeSheet>();
        // moveToFirst is false on an empty cursor, so the do-while body runs only when at least
        // one row exists.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                timeSheets.add(getTimeSheetFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return timeSheets;
    }

    public List<TimeSheet> getAllTimeSheetDetails() {

        // Sorted oldest first by occurred start with no filter, so deleted and unsynced rows are
        // included too.
        String order = " EVENT_OCCURED_START_DT asc";
        List<TimeSheet> timeSheetDBList = null;
        timeSheetDBList = query(null, null, null, order);
        Log.d("LocalDbTimeSheetAPI", "getAllTimeSheetDetails - " +
                "timeSheetDBList - " + timeSheetDBList);
        return timeSheetDBList;
    }

    public List<TimeSheet> getTimeSheetDetailByEventId(long eventId) {

        // Returns a list that is empty when the id is unknown.
        String order = " EVENT_OCCURED_START_DT asc";
        String selection = "EVENT_ID = ?";
        String[] projection = null;
        String[] selectionArgs = {String.valueOf(eventId)};

        List<TimeSheet> timeSheetDBList = null;

        timeSheetDBList = query(projection, selection, selectionArgs, order);

        Log.d("LocalDbTimeSheetAPI", "getAllTimeSheetDetails - " +
                "timeSheetDBList - " + timeSheetDBList);
        return timeSheetDBList;
    }

    public List<TimeSheet> getTimeSheetDetailsByDate(int[] eventDefIds,
                                                     Date startTime,
                                                     Date endTime) {

        String order = " EVENT_OCCURED_START_DT asc";
        String selection = "";
        String[] projection = null;
        String[] selectionArgs = null;
        // With both bounds, a record must start at or after startTime and either end by endTime or
        // still be open. With only startTime, only the lower bound applies, and an endTime without
        // a startTime is ignored. For example, start 1000, end 2000 and ids {5} give "
        // EVENT_OCCURED_START_DT >= 1000 AND (EVENT_OCCURED_END_DT <= 2000 OR EVENT_OCCURED_END_DT
        // is null) AND  EVENT_DEFINITION_ID in  ( 5) AND  DELETE_STATUS = 0 ".
        if (startTime != null && endTime != null) {
            selection += " EVENT_OCCURED_START_DT >= " + String.valueOf(startTime.getTime());
            selection += " AND (EVENT_OCCURED_END_DT <= " + String.valueOf(endTime.getTime())
                    + " OR EVENT_OCCURED_END_DT  is null) AND ";
        } else if (startTime != null && endTime == null) {
            selection += " EVENT_OCCURED_START_DT  >= " + String.valueOf(startTime.getTime());
            selection += " AND ";
        }

        if (eventDefIds != null && eventDefIds.length > 0) {
            selection += " EVENT_DEFINITION_ID in ";
            selection += getArrInClauseInt(eventDefIds) + " AND ";
        }

        // Every earlier fragment ends in AND, so this final term always completes the clause, and
        // only rows with DELETE_STATUS 0 are returned.
        selection += " DELETE_STATUS = 0 ";

        return query(projection, selection, selectionArgs, order);
    }

    public List<TimeSheet> getTimeSheetDetailsByDateCompleteEvent(int[] eventDefIds,
                                                                  Date startTime,
                                                                  Date endTime) {

        String order = " EVENT_OCCURED_START_DT asc";
        String selection = "";
        String[] projection = null;
        String[] selectionArgs = null;
        // Same as getTimeSheetDetailsByDate except that, with both bounds, an open record with no
        // end date is excluded: its end must exist and be at or before endTime.
        if (startTime != null && endTime != null) {
            selection += " EVENT_OCCURED_START_DT >= " + String.valueOf(startTime.getTime());
            selection += " AND (EVENT_OCCURED_END_DT <= " + String.valueOf(endTime.getTime())
                    + " AND EVENT_OCCURED_END_DT  is not null) AND ";
        } else if (startTime != null && endTime == null) {
            selection += " EVENT_OCCURED_START_DT  >= " + String.valueOf(startTime.getTime());
            selection += " AND ";
        }

        if (eventDefIds != null && eventDefIds.length > 0) {
            selection += " EVENT_DEFINITION_ID in ";
            selection += getArrInClauseInt(eventDefIds) + " AND ";
        }

        selection += " DELETE_STATUS = 0 ";

        return query(projection, selection, selectionArgs, order);
    }

    /**
     * For example, {3, 7} gives " ( 3,7)". An empty array yields " ( " with no closing
     * parenthesis, so callers pass only non-empty arrays.
     */
    private String getArrInClauseInt(int[] argArray) {

        String arrInClause = " ( ";
        for (int index = 0; index < argArray.length; index++) {
            arrInClause = arrInClause + argArray[index];
            if (index != argArray.length - 1) {
                arrInClause = arrInClause + ",";
            } else {
                arrInClause = arrInClause + ")";
            }
        }
        return arrInClause;
    }

    /**
     * Same format for long ids but without the leading space; for example, {10, 11} gives "(
     * 10,11)". It is used only by getUnSyncedDataAsList, which rules out empty arrays first.
     */
    private String getArrInClauseLong(long[] argArray) {

        String arrInClause = "( ";
        for (int index = 0; index < argArray.length; index++) {
            arrInClause = arrInClause + argArray[index];
            if (index != argArray.length - 1) {
                arrInClause = arrInClause + ",";
            } else {
                arrInClause = arrInClause + ")";
            }
        }
        return arrInClause;
    }

    public List<TimeSheet> getCurrentTimeSheetDetailsByEventDefinition(
            int[] eventDefIds) {

        Date todaysDate = Calendar.getInstance().getTime();
        Calendar cal = Calendar.getInstance();
        // Midnight at the start of today in the default time zone; this is the lower bound when
        // not working over midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Noon-to-noon window used when working over midnight
        Calendar cal1;
        Calendar cal2;
        // Picks the noon-to-noon window that contains now. At 15:00 on day D it runs from D 12:00
        // to D+1 12:00, and at 09:00 on day D from D-1 12:00 to D 12:00. Both bounds are used only
        // when workingOverMidnight is true.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) {
            cal1 = Calendar.getInstance();
            cal1.set(Calendar.HOUR_OF_DAY, 12);
            cal1.set(Calendar.MINUTE, 0);
            cal1.set(Calendar.SECOND, 0);
            cal1.set(Calendar.MILLISECOND, 0);

            cal2 = Calendar.getInstance();
            cal2.add(Calendar.DATE, 1);
            cal2.set(Calendar.HOUR_OF_DAY, 12);
            cal2.set(Calendar.MINUTE, 0);
            cal2.set(Calendar.SECOND, 0);
            cal2.set(Calendar.MILLISECOND, 0);
        } else {
            cal2 = Calendar.getInstance();
            cal2.set(Calendar.HOUR_OF_DAY, 12);
            cal2.set(Calendar.MINUTE, 0);
            cal2.set(Calendar.SECOND, 0);
            cal2.set(Calendar.MILLISECOND, 0);

            cal1 = Calendar.getInstance();
            cal1.add(Calendar.DATE, -1);
            cal1.set(Calendar.HOUR_OF_DAY, 12);
            cal1.set(Calendar.MINUTE, 0);
            cal1.set(Calendar.SECOND, 0);
            cal1.set(Calendar.MILLISECOND, 0);
        }

        String order = " EVENT_OCCURED_START_DT asc";
        String selection = "";
        String[] projection = null;
        String[] selectionArgs = null;

        boolean workingOverMidnight = false;
        SharedPreferences obscuredPrefs =
                new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),
                        PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));

        // workingOverMidnight is read only when the support setting equals Y in any letter case;
        // otherwise it stays false whatever the stored flag says.
        if ((obscuredPrefs.getString("support_for_working_over_midnight", null) != null)
                && obscuredPrefs.getString("support_for_working_over_midnight", null).equalsIgnoreCase("Y")) {
            workingOverMidnight = obscuredPrefs.getBoolean("workingOverMidnight", false);
        }

        if (eventDefIds != null && eventDefIds.length > 0) {
            selection += " EVENT_DEFINITION_ID in ";
            selection += getArrInClauseInt(eventDefIds) + " AND ";
        }

        selection += " DELETE_STATUS = 0 AND ";

        // Uses strict greater-than, so a record starting exactly at midnight or exactly at the
        // window's opening noon is not matched.
        selection += " EVENT_OCCURED_START_DT > " + (workingOverMidnight ?
                cal1.getTime().getTime() :
                cal.getTimeInMillis()) + "  AND ";

        // Over midnight, this selects records that started in the window and either ended by its
        // closing noon or are still open. Otherwise it selects records started today that are
        // still open or end later than now.
        if (workingOverMidnight) {
            selection += " ( EVENT_OCCURED_END_DT <= " + cal2.getTime().getTime() +
                    "  OR " + " EVENT_OCCURED_END_DT IS NULL ) ";
        } else {
            selection += " ( EVENT_OCCURED_END_DT > " + todaysDate.getTime()
                    + "  OR " + " EVENT_OCCURED_END_DT IS NULL ) ";
        }

        Log.d("library", "mSelectionClause:" + selection);

        List<TimeSheet> timeSheetDBList = null;

        timeSheetDBList = query(projection, selection, selectionArgs, order);

        Log.d("LocalDbTimeSheetAPI", "getCurrentTimeSheetDetailsByEventDefinition - " +
                "timeSheetDBList - " + timeSheetDBList);
        return timeSheetDBList;
    }

    public List<TimeSheet> getTimeSheetDetailsByEventDefinition(int[] eventDefIds) {

        String order = " EVENT_OCCURED_START_DT asc";
        String selection = "";
        String[] projection = null;
        String[] selectionArgs = null;
        if (eventDefIds != null && eventDefIds.length > 0) {
            selection += " EVENT_DEFINITION_ID in ";
            selection += getArrInClauseInt(eventDefIds) + " AND ";
        }

        selection += " DELETE_STATUS = 0";

        List<TimeSheet> timeSheetDBList = null;

        timeSheetDBList = query(projection, selection, selectionArgs, order);

        Log.d("LocalDbTimeSheetAPI", "getTimeSheetDetailsByEventDefinition - " +
                "timeSheetDBList - " + timeSheetDBList);
        return timeSheetDBList;
    }

    public void updateTimeSheetDetail(TimeSheet timeSheetDetail) {

        Log.d("LocalDbTimeSheetAPI", "update " +
                "with timeSheetData - " + timeSheetDetail.toString());

        // An event id of zero or less marks a record not yet stored: it gets a new id and is
        // inserted, while any positive id is treated as an existing row and updated. For example,
        // two new records within millisecond 1000, with the counter at 0, get max(1000, 1) = 1000
        // and then max(1000, 1001) = 1001.
        if (timeSheetDetail != null && timeSheetDetail.getEventId() <= 0) {

            // Kept unique when several records arrive within one millisecond, as in a pull.
            timeSheetDetail.setEventId(lastNewEventId = Math.max(System.currentTimeMillis(), lastNewEventId + 1));
            insert(timeSheetDetail);
        } else {
            Log.d("LocalDbTimeSheetAPI", "updating " +
                    "the timesheet Record - " +
                    getTimeSheetDetailByEventId(timeSheetDetail.getEventId()));

            update(timeSheetDetail);
        }
    }

    public long[] getUnSyncedDataAsIds(long[] timeSheetIds) {

        // The ids come out in the list's order, oldest occurred start first.
        List<TimeSheet> timeSheetDBList = getUnSyncedDataAsList(timeSheetIds);
        int count = 0;
        long timeSheetIdArray[] = new long[timeSheetDBList.size()];
        Iterator<TimeSheet> iterator = timeSheetDBList.iterator();
        while (iterator.hasNext()) {
            TimeSheet timeSheetDBData = iterator.next();
            timeSheetIdArray[count++] = timeSheetDBData.getEventId();
        }
        Log.d("Localdbtimesheetapi:getUnSyncedDataAsIds", "timeSheetIdArray - " +
                timeSheetIdArray);
        return timeSheetIdArray;
    }

    public List<TimeSheet> getUnSyncedDataAsList(long[] timeSheetIds) {

        // An empty array means no ids, so nothing is queried and an empty list comes back. Null
        // means no id filter, which returns every row whose SYNC_STATUS is not 1.
        if (timeSheetIds != null && timeSheetIds.length == 0) {
            return new ArrayList<TimeSheet>();
        }
        String order = " EVENT_OCCURED_START_DT asc";
        String selection = "";
        String[] projection = null;
        String[] selectionArgs = null;
        if (timeSheetIds != null) {
            selection += "EVENT_ID in ";
            selection += getArrInClauseLong(timeSheetIds) + " AND ";
        }

        // Rows with a NULL SYNC_STATUS also fail this test in SQL and are not returned.
        selection += " SYNC_STATUS <> 1";

        List<TimeSheet> timeSheetDBList = null;

        timeSheetDBList = query(projection, selection, selectionArgs, order);

        Log.d("LocalDbTimeSheetAPI", "getAllTimeSheetDetails - " +
                "timeSheetDBList - " + timeSheetDBList);
        return timeSheetDBList;
    }

}

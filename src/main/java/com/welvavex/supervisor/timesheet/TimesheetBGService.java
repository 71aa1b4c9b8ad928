/*
 * Downloads the event definitions and replaces the stored ones, then downloads one person's events
 * for a window ending now and rebuilds the stored timesheets from them. Each event's eventData
 * entries are sorted into a start side (states 1 and 3) and an end side (state 2). Their times,
 * coordinates and location attribute fill one DBTimesheet, and each attribute of a kept entry is
 * stored as a DBEventAttribute. Failures come back as the returned string, not as exceptions.
 */
package com.welvavex.supervisor.timesheet;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.supervisor.timesheet.DelegateTimeSheetAPI.BackgroundMethods;
import com.welvavex.supervisor.timesheet.db.DBEventAttribute;
import com.welvavex.supervisor.timesheet.db.DBEventDefinition;
import com.welvavex.supervisor.timesheet.db.DBTimesheet;
import com.welvavex.supervisor.timesheet.db.TimesheetTranscationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the timesheet sync: stores the event definitions and one person's events of the last seven
 * days, with their attributes, from the REST events service. A non-null return is the error.
 */
public class TimesheetBGService implements IServiceProvider {
    private static final String URL_DEFINITION = "/wsapi/v3/events/definition";
    private static final String URL_EVENTS = "/wsapi/v3/events";
    private static final int ATTR_LOCATION = 3008;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the L suffix makes the product a long.
     */
    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    @Override
    public String RunTask(int methodId, Bundle params) {
        // Any other method id is not treated as an error: it returns null without doing anything.
        if (methodId != BackgroundMethods.SYNC_TIMESHEET) {
            return null;
        }
        try {
            sync(params.getInt(BackgroundMethods.TENANT_ID_PARAM), params.getLong(BackgroundMethods.PERSON_ID_PARAM));
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception without a message still yields a non-null result, so the caller can
            // tell that the sync failed.
            return e.getMessage() != null ? e.getMessage() : "ERR_SYSTEM_RETRY";
        }
    }

    private void sync(int tenantId, long personId) throws Exception {
        TimesheetTranscationManager db = TimesheetTranscationManager.getDBTransactionManagerInstance();
        String rest = ServiceHelper.getHostName("rest");
        JSONArray defs = new JSONObject(ServiceHelper.makeServerCall(rest + URL_DEFINITION, null, 1)).getJSONArray("eventDefinitions");
        // The delete runs only after the definitions response has been fetched and parsed, so a
        // failed call leaves the previous definitions in place.
        db.deleteEventDefinition();
        for (int i = 0; i < defs.length(); i++) {
            JSONObject d = defs.getJSONObject(i);
            db.insertEventDefinition(new DBEventDefinition(null, d.getInt("eventDefinitionId"), d.optString("name"), d.optInt("eventCategoryId")));
        }
        // Used both to write the query window and to parse the server's times. The quoted Z is a
        // literal, and the GMT zone makes both directions read as UTC.
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        out.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis();
        // Example: with now at N ms, the window runs from N − 604,800,000 to N.
        String url = rest + URL_EVENTS + "?personId=" + personId + "&eventStartTimeGMT=" + out.format(new Date(now - WEEK_MS))
                + "&eventEndTimeGMT=" + out.format(new Date(now));
        JSONArray events = new JSONObject(ServiceHelper.makeServerCall(url, null, 1)).getJSONArray("events");
        db.deleteTimeSheet();
        for (int i = 0; i < events.length(); i++) {
            JSONObject ev = events.getJSONObject(i);
            String uuid = ev.getString("eventId");
            // The event's own personId is used when present, falling back to the requested person;
            // a missing sensorId becomes 0 through optLong.
            DBTimesheet ts = new DBTimesheet(null, uuid, null, null, null, null, null, "", "", ev.optLong("personId", personId),
                    ev.optLong("sensorId"), ev.getInt("eventDefinitionId"), tenantId, 1, 0, null, null, null, null);
            JSONArray data = ev.getJSONArray("eventData");
            for (int j = 0; j < data.length(); j++) {
                JSONObject d = data.getJSONObject(j);
                int state = d.getInt("eventState");
                // States 1 and 3 fill the start fields and 2 fills the end fields. Any other
                // state, such as 4, is skipped together with its attributes.
                boolean start = state == 1 || state == 3;
                if (!start && state != 2) {
                    continue;
                }
                Date observed = parse(out, d.optString("eventObservedDtGMT", null));
                Date occured = parse(out, d.optString("eventOccuredDtGMT", null));
                String address = "";
                JSONArray attrs = d.optJSONArray("eventAttributes");
                // The null check lets entries without eventAttributes through. When several
                // attributes carry ATTR_LOCATION, the last value becomes the address; with none,
                // the address stays empty.
                for (int k = 0; attrs != null && k < attrs.length(); k++) {
                    JSONObject a = attrs.getJSONObject(k);
                    String value = a.optString("attrValue");
                    db.insertEventAttribute(new DBEventAttribute(null, uuid, String.valueOf(a.getInt("attrDefinitionId")), value));
                    if (a.getInt("attrDefinitionId") == ATTR_LOCATION) {
                        address = value;
                    }
                }
                Double lat = d.has("latitude") ? d.getDouble("latitude") : null;
                Double lon = d.has("longitude") ? d.getDouble("longitude") : null;
                // A later entry for the same side overwrites what an earlier one set.
                if (start) {
                    ts.setEventObservedStartDt(observed);
                    ts.setEventOccuredStartDt(occured);
                    ts.setStartAddress(address);
                    ts.setStartLatitude(lat);
                    ts.setStartLongitude(lon);
                } else {
                    ts.setEventObservedEndDt(observed);
                    ts.setEventOccuredEndDt(occured);
                    ts.setEndAddress(address);
                    ts.setEndLatitude(lat);
                    ts.setEndLongitude(lon);
                }
            }
            // Only events with an occurred start time are stored, meaning at least one start-state
            // entry had eventOccuredDtGMT. Their attributes were inserted above either way.
            if (ts.getEventOccuredStartDt() != null) {
                db.insertTimeSheet(ts);
            }
        }
    }

    private static Date parse(SimpleDateFormat format, String text) throws java.text.ParseException {
        // A missing key reaches here as null through optString's null default, which leaves the
        // date null instead of failing the parse.
        return text == null ? null : format.parse(text);
    }
}

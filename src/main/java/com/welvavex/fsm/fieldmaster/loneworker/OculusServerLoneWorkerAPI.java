/*
 * Sends lone-worker alarm events as JSON to a REST events endpoint. createAlarm posts an event
 * with code 22 that carries an eventwatcher entry holding a duration and a target event code of
 * 23. deleteAlarm posts an event with code 23 for the same object id, and the log lines label the
 * two calls as starting and stopping a watcher. Both build a single event inside an events array,
 * stamp it with the current UTC time, post it through ServiceHelper, and reduce the reply to the
 * string "200" or null.
 */
package com.welvavex.fsm.fieldmaster.loneworker;

import com.welvavex.fsm.fieldmaster.service.ServiceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class OculusServerLoneWorkerAPI implements ServerLoneWorkerAPI {

    /**
     * Path appended to the host that ServiceHelper.getHostName returns for "rest"; both posting
     * methods use it.
     */
    private static final String URL_EVENTS = "/api/oculusservices/v3/events";

    @Override
    public String createAlarm(double latitude, double longitude, long create_epoch_seconds, long startSec, String reason, String id){

        String url =ServiceHelper.getHostName("rest") + URL_EVENTS;
        JSONObject postData = new JSONObject();
        JSONArray eventArray = new JSONArray();
        JSONObject events = new JSONObject();
        JSONObject pvt = new JSONObject();
        JSONArray coordinates = new JSONArray();
        JSONArray eventData = new JSONArray();
        JSONObject eventData_values = new JSONObject();
        JSONObject eventWatcherData = new JSONObject();

        try {
            Date currentTime = new Date();
            // The pattern gives second precision with a literal Z suffix, so the UTC zone set on
            // the next line is what makes that Z accurate; otherwise the formatter would use the
            // device zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            events.put("eventCode",22);
            events.put("appName","BEP");
            events.put("type", "telematics");
            events.put("objTId", id);
            // ocrdDt and obsvdDt are formatted from the same Date, so both carry an identical
            // timestamp.
            events.put("ocrdDt", simpleDateFormat.format(currentTime));
            events.put("obsvdDt", simpleDateFormat.format(currentTime));
            // Order matters: latitude goes first, then longitude, in the loc array.
            coordinates.put(latitude);
            coordinates.put(longitude);
            pvt.put("loc",coordinates);
            events.put("pvt",pvt);

            // The watcher payload is wrapped as a key/value pair, {k: eventwatcher, v: {duration,
            // targetEventCode}}, inside a one-element eventData array; duration is startSec
            // exactly as passed in, with no unit conversion.
            eventData_values.put("duration",startSec);
            eventData_values.put("targetEventCode",23);
            eventWatcherData.put("k","eventwatcher");
            eventWatcherData.put("v",eventData_values);
            eventData.put(eventWatcherData);

            events.put("eventData",eventData);
            events.put("reason",reason);
            eventArray.put(events);
            // Resulting body: {events: [{eventCode, appName, type, objTId, ocrdDt, obsvdDt, pvt:
            // {loc: [lat, lon]}, eventData: [...], reason}]}.
            postData.put("events",eventArray);
            // A null reply skips parsing and falls through to the final return null.
            String result = ServiceHelper.makeServerCall(url,postData.toString(),3);
            if(result != null) {
                // The reply must be JSON with an integer statusCode; otherwise the JSONException
                // is caught below and the method returns null.
                JSONObject resultJson = new JSONObject(result);
                System.out.println("Event startwatcher status :"+resultJson.getInt("statusCode"));
                if(resultJson.getInt("statusCode")==200) {
                    System.out.println("Event startwatcher status 200");
                    // Success is reported as the text "200", which the caller stores under
                    // RESULT_ID.
                    return String.valueOf(resultJson.getInt("statusCode"));
                }else {
                    return null;
                }
            }
        }catch (Exception e){
            // Any failure while building, sending or parsing ends here, and the method returns
            // null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String updateAlarm(String jobName, String jobGroup, long create_epoch_seconds, long update_epoch_seconds, double latitude, double longitude, long startSecs){

        return null;
    }

    @Override
    public String deleteAlarm(String jobName, String jobGroup, double latitude, double longitude, String reason, String id){
        String url =ServiceHelper.getHostName("rest") + URL_EVENTS;

        try{
            Date currentTime = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            JSONObject events = new JSONObject();
            // Code 23 equals the targetEventCode that createAlarm places in its eventwatcher
            // entry.
            events.put("eventCode",23);
            events.put("appName","BEP");
            events.put("type", "telematics");
            events.put("objTId", id);
            events.put("ocrdDt", simpleDateFormat.format(currentTime));
            events.put("obsvdDt", simpleDateFormat.format(currentTime));

            JSONObject pvt = new JSONObject();
            JSONArray coordinates = new JSONArray();
            coordinates.put(latitude);
            coordinates.put(longitude);
            pvt.put("loc",coordinates);

            events.put("pvt",pvt);
            // Unlike createAlarm, no eventData is attached; the body carries only the event
            // header, the location and the reason.
            events.put("reason",reason);

            JSONObject postData = new JSONObject();
            JSONArray eventArray = new JSONArray();
            eventArray.put(events);
            postData.put("events",eventArray);

            // Reply handling matches createAlarm: "200" on a statusCode of 200, otherwise null,
            // including when the reply is null or cannot be parsed.
            String result = ServiceHelper.makeServerCall(url,postData.toString(),3);
            if(result != null) {
                JSONObject resultJson = new JSONObject(result);
                System.out.println("Event stopwatcher status :"+resultJson.getInt("statusCode"));
                if(resultJson.getInt("statusCode")==200) {
                    System.out.println("Event stopwatcher status 200");
                    return String.valueOf(resultJson.getInt("statusCode"));
                }else {
                    return null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String triggerAlarm(String jobName, String jobGroup,boolean alarmCreated){
        return null;

    }
}

/*
 * Contract for server-side lone-worker alarms: create, update, delete and trigger, each returning
 * a string that LoneWorkerBGService stores under RESULT_ID, possibly null.
 */
package com.welvavex.fsm.fieldmaster.loneworker;

public interface ServerLoneWorkerAPI {

    public String createAlarm(double latitude, double longitude, long create_epoch_minutes, long startSecs, String reason, String id);
    public String updateAlarm(String jobName, String jobGroup, long create_epoch_minutes, long update_epoch_minutes, double latitude, double longitude, long startSecs);
    public String deleteAlarm(String jobName, String jobGroup, double latitude, double longitude, String reason, String id);
    public String triggerAlarm(String jobName, String jobGroup,boolean alarmCreated);
}

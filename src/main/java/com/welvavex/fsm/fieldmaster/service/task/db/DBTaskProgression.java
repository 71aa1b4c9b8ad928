/*
 * Package-visible field holder for one task progression row, with values() giving all 24 fields as
 * an array in column order.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

import java.util.Date;

/**
 * Entity mapped to table "TaskProgression"; fields in column order (see DBTaskProgressionDao).
 */
public class DBTaskProgression {
    Long progressionId;
    Date occuredTime;
    String method;
    String notes;
    String reason;
    Integer reasonId;
    Long resourceId;
    Integer retryCount;
    Integer syncStatus;
    Integer status;
    Date taskEndTime;
    Date taskStartTime;
    String timezoneId;
    Long progressionTime;
    String completionTimeDetails;
    Double latitude;
    Double longitude;
    String address;
    long taskId;
    String error;
    Integer timeRemaining;
    Long serviceRestoreTime;
    String slaReason;
    String metaInfo;

    public DBTaskProgression() {
    }

    /**
     * Each call makes a new array; taskId, a primitive long, is boxed, while unset boxed fields
     * appear as null. The array order must match the table's column order, or values land in the
     * wrong columns.
     */
    Object[] values() {
        return new Object[]{progressionId, occuredTime, method, notes, reason, reasonId, resourceId, retryCount, syncStatus, status,
                taskEndTime, taskStartTime, timezoneId, progressionTime, completionTimeDetails, latitude, longitude, address, taskId,
                error, timeRemaining, serviceRestoreTime, slaReason, metaInfo};
    }

    public Long getProgressionId() {
        return progressionId;
    }
}

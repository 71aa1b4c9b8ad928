/*
 * Holds one TASK row: a nullable taskId key plus task text, numeric date-time ids,
 * organisation-unit and resource fields, and user and employee ids. Every field is a boxed or
 * String type, so any of them can be null, and TaskDao maps that to SQL NULL in both directions.
 * TaskDao creates instances through the full constructor and fills existing ones through the
 * setters, in TASK column order. It implements java.io.Serializable, and every field type is
 * serializable as well.
 */
package com.welvavex.supervisor.task.db;

/**
 * Entity mapped to table "TASK".
 */
public class Task implements java.io.Serializable {

    /**
     * Primary key bound to TASK_ID; left null on insert so SQLite assigns it, after which
     * TaskDao.updateKeyAfterInsert stores the new row id here.
     */
    private Long taskId;
    private String closureNotes;
    private String code;
    /**
     * Fields ending in DateTimeId hold numeric ids in INTEGER columns, not date values; this class
     * does no conversion on them.
     */
    private Long commitmentDateTimeId;
    private String commitmentType;
    private String customerReference;
    /**
     * Integer rather than int so an unknown duration stays null; TaskDao writes it with bindLong
     * and reads it back with getInt.
     */
    private Integer duration;
    private Long earliestArrivalDateTimeId;
    private String employeeId;
    /**
     * Stored as text in both the entity and the table, so no arithmetic or parsing is done on it
     * here.
     */
    private String estimatedTimeRemaining;
    /**
     * A string, unlike the DateTimeId fields, which are numeric ids.
     */
    private String lastUpdatedDateTime;
    private Long latestArrivalDateTimeId;
    private String notes;
    private Long orgUnitId;
    private String orgUnitName;
    private Long recordedStartDateTimeId;
    private String resourceDisplayName;
    private Long resourceId;
    private String taskStatus;
    private String taskType;
    private String title;
    private String externalTaskReference;
    private String userId;

    /**
     * Leaves every field null, for code that fills a Task through the setters.
     */
    public Task() {
    }

    /**
     * Takes all 23 fields in TASK column order. TaskDao.readEntity passes cursor values by
     * position, so reordering two parameters of the same type still compiles but puts values into
     * the wrong fields.
     */
    public Task(Long taskId, String closureNotes, String code, Long commitmentDateTimeId, String commitmentType, String customerReference, Integer duration, Long earliestArrivalDateTimeId, String employeeId, String estimatedTimeRemaining, String lastUpdatedDateTime, Long latestArrivalDateTimeId, String notes, Long orgUnitId, String orgUnitName, Long recordedStartDateTimeId, String resourceDisplayName, Long resourceId, String taskStatus, String taskType, String title, String externalTaskReference, String userId) {
        this.taskId = taskId;
        this.closureNotes = closureNotes;
        this.code = code;
        this.commitmentDateTimeId = commitmentDateTimeId;
        this.commitmentType = commitmentType;
        this.customerReference = customerReference;
        this.duration = duration;
        this.earliestArrivalDateTimeId = earliestArrivalDateTimeId;
        this.employeeId = employeeId;
        this.estimatedTimeRemaining = estimatedTimeRemaining;
        this.lastUpdatedDateTime = lastUpdatedDateTime;
        this.latestArrivalDateTimeId = latestArrivalDateTimeId;
        this.notes = notes;
        this.orgUnitId = orgUnitId;
        this.orgUnitName = orgUnitName;
        this.recordedStartDateTimeId = recordedStartDateTimeId;
        this.resourceDisplayName = resourceDisplayName;
        this.resourceId = resourceId;
        this.taskStatus = taskStatus;
        this.taskType = taskType;
        this.title = title;
        this.externalTaskReference = externalTaskReference;
        this.userId = userId;
    }

    public Long getTaskId() {
        return taskId;
    }

    /**
     * TaskDao calls this with the new row id after insert. greenDAO updates and deletes find rows
     * by this key, so changing it points them at another row.
     */
    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getClosureNotes() {
        return closureNotes;
    }

    public void setClosureNotes(String closureNotes) {
        this.closureNotes = closureNotes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getCommitmentDateTimeId() {
        return commitmentDateTimeId;
    }

    public void setCommitmentDateTimeId(Long commitmentDateTimeId) {
        this.commitmentDateTimeId = commitmentDateTimeId;
    }

    public String getCommitmentType() {
        return commitmentType;
    }

    public void setCommitmentType(String commitmentType) {
        this.commitmentType = commitmentType;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    public Integer getDuration() {
        return duration;
    }

    /**
     * Accepts null; TaskDao then leaves the parameter unbound, so DURATION is stored as NULL.
     */
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Long getEarliestArrivalDateTimeId() {
        return earliestArrivalDateTimeId;
    }

    public void setEarliestArrivalDateTimeId(Long earliestArrivalDateTimeId) {
        this.earliestArrivalDateTimeId = earliestArrivalDateTimeId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEstimatedTimeRemaining() {
        return estimatedTimeRemaining;
    }

    public void setEstimatedTimeRemaining(String estimatedTimeRemaining) {
        this.estimatedTimeRemaining = estimatedTimeRemaining;
    }

    public String getLastUpdatedDateTime() {
        return lastUpdatedDateTime;
    }

    public void setLastUpdatedDateTime(String lastUpdatedDateTime) {
        this.lastUpdatedDateTime = lastUpdatedDateTime;
    }

    public Long getLatestArrivalDateTimeId() {
        return latestArrivalDateTimeId;
    }

    public void setLatestArrivalDateTimeId(Long latestArrivalDateTimeId) {
        this.latestArrivalDateTimeId = latestArrivalDateTimeId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Long getOrgUnitId() {
        return orgUnitId;
    }

    public void setOrgUnitId(Long orgUnitId) {
        this.orgUnitId = orgUnitId;
    }

    public String getOrgUnitName() {
        return orgUnitName;
    }

    public void setOrgUnitName(String orgUnitName) {
        this.orgUnitName = orgUnitName;
    }

    public Long getRecordedStartDateTimeId() {
        return recordedStartDateTimeId;
    }

    public void setRecordedStartDateTimeId(Long recordedStartDateTimeId) {
        this.recordedStartDateTimeId = recordedStartDateTimeId;
    }

    public String getResourceDisplayName() {
        return resourceDisplayName;
    }

    public void setResourceDisplayName(String resourceDisplayName) {
        this.resourceDisplayName = resourceDisplayName;
    }

    public Long getResourceId() {
        return resourceId;
    }

    /**
     * Boxed Long, so null is allowed and is stored as NULL in RESOURCE_ID.
     */
    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExternalTaskReference() {
        return externalTaskReference;
    }

    public void setExternalTaskReference(String externalTaskReference) {
        this.externalTaskReference = externalTaskReference;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}

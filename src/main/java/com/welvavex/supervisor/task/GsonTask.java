/*
 * Holds one task's data (ids, status, titles, notes, addresses, contacts, custom fields, time and
 * time-zone values, and task time types) as a mutable bean with a getter and setter for each
 * field. Nothing is checked or derived: setters store what they are given, and getters return the
 * stored value, including the same array objects, so changing a returned array changes the task.
 * Unset fields stay at Java defaults: 0, false or null. DelegateTaskAPI declares
 * getSupervisorTaskDetails with a list of these as its return type.
 */
package com.welvavex.supervisor.task;

import com.welvavex.supervisor.common.Address;
import com.welvavex.supervisor.common.Contact;
import com.welvavex.supervisor.common.CustomField;
import com.welvavex.supervisor.common.DateTime;
import com.welvavex.supervisor.common.TaskTimeType;

import java.util.Arrays;

/**
 * equals and hashCode are not overridden, so two instances with the same taskId are still
 * different entries in collections, unlike LandmarkResult, which compares by id.
 */
public class GsonTask {

    /**
     * Arrays are kept by reference: setAddresses stores the caller's array and getAddresses hands
     * back that same array, so edits on either side show through.
     */
    private Address[] addresses;
    private int clientId;
    private String closureNotes;
    private DateTime commitmentDateTime;
    private String commitmentType;
    private Contact[] contacts;

    /**
     * Kept as a String, unlike the DateTime fields, so no date parsing happens in this class.
     */
    private String creationTimeGMT;
    private String customerReference;
    private CustomField[] customField;

    /**
     * duration, estimatedTimeRemaining and importance are plain ints that start at 0; no units or
     * ranges are enforced here.
     */
    private int duration;

    private String errorFlags;
    private int estimatedTimeRemaining;
    /**
     * extTaskRef and externalTaskReference are separate fields with their own accessors; setting
     * one leaves the other unchanged.
     */
    private String extTaskRef;
    private String externalTaskReference;

    /**
     * incompleteReason and incompleteReasonId are stored independently; nothing here keeps the
     * text matching the id.
     */
    private String incompleteReason;
    private int incompleteReasonId;
    private int importance;

    private String notes;
    private String orgUnitName;
    private int orgUnitId;

    private String resourceDisplayName;
    private long resourceId;

    /**
     * taskId and resourceId are long, matching the long task and resource ids that DelegateTaskAPI
     * takes for its lookups.
     */
    private long taskId;
    private String taskStatus;
    private int taskStatusId;

    private String taskType;
    private String title;
    /**
     * timezoneId, timezoneName and timezoneOffset are set independently; nothing ties the offset
     * to the named zone.
     */
    private int timezoneId;
    private String timezoneName;
    private int timezoneOffset;

    /**
     * These DateTime values are stored as given; no order between earliest and latest arrival is
     * checked.
     */
    private DateTime latestArrivalDateTime;
    private DateTime earliestArrivalDateTime;
    private DateTime recordedStartDateTime;

    private DateTime scheduledDateTime;

    /**
     * A String like creationTimeGMT rather than a DateTime, so its format is whatever the setter
     * received.
     */
    private String lastUpdatedDateTime;
    private String code;
    private String employeeId;


    public Address[] getAddresses() {
        return addresses;
    }

    public int getClientId() {
        return clientId;
    }

    public String getClosureNotes() {
        return closureNotes;
    }

    public DateTime getCommitmentDateTime() {
        return commitmentDateTime;
    }

    public String getCommitmentType() {
        return commitmentType;
    }

    public Contact[] getContacts() {
        return contacts;
    }

    public String getCreationTimeGMT() {
        return creationTimeGMT;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    public CustomField[] getCustomField() {
        return customField;
    }

    public int getDuration() {
        return duration;
    }

    public DateTime getEarliestArrivalDateTime() {
        return earliestArrivalDateTime;
    }

    public String getErrorFlags() {
        return errorFlags;
    }

    public int getEstimatedTimeRemaining() {
        return estimatedTimeRemaining;
    }

    public String getExternalTaskReference() {
        return externalTaskReference;
    }

    public String getExtTaskRef() {
        return extTaskRef;
    }

    public int getImportance() {
        return importance;
    }

    public String getIncompleteReason() {
        return incompleteReason;
    }

    public int getIncompleteReasonId() {
        return incompleteReasonId;
    }

    public DateTime getLatestArrivalDateTime() {
        return latestArrivalDateTime;
    }

    public String getNotes() {
        return notes;
    }

    public int getOrgUnitId() {
        return orgUnitId;
    }

    public String getOrgUnitName() {
        return orgUnitName;
    }

    public DateTime getRecordedStartDateTime() {
        return recordedStartDateTime;
    }

    public String getResourceDisplayName() {
        return resourceDisplayName;
    }

    public long getResourceId() {
        return resourceId;
    }

    public DateTime getScheduledDateTime() {
        return scheduledDateTime;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public int getTaskStatusId() {
        return taskStatusId;
    }

    public String getTaskType() {
        return taskType;
    }

    public int getTimezoneId() {
        return timezoneId;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads outstandingTask, which is declared at the end of the class; Java lets methods use a
     * field declared later. The get prefix, rather than is, means bean tools looking for
     * isOutstandingTask will not find it.
     */
    public  boolean getOutstandingTask() {
        return outstandingTask;
    }

    public void setAddresses(Address[] addresses) {
        this.addresses = addresses;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClosureNotes(String closureNotes) {
        this.closureNotes = closureNotes;
    }

    public void setCommitmentDateTime(DateTime commitmentDateTime) {
        this.commitmentDateTime = commitmentDateTime;
    }

    public void setCommitmentType(String commitmentType) {
        this.commitmentType = commitmentType;
    }

    public void setContacts(Contact[] contacts) {
        this.contacts = contacts;
    }

    public void setCreationTimeGMT(String creationTimeGMT) {
        this.creationTimeGMT = creationTimeGMT;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    /**
     * customField is the only array that toString expands element by element.
     */
    public void setCustomField(CustomField[] customField) {
        this.customField = customField;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEarliestArrivalDateTime(DateTime earliestArrivalDateTime) {
        this.earliestArrivalDateTime = earliestArrivalDateTime;
    }

    public void setErrorFlags(String errorFlags) {
        this.errorFlags = errorFlags;
    }

    public void setEstimatedTimeRemaining(int estimatedTimeRemaining) {
        this.estimatedTimeRemaining = estimatedTimeRemaining;
    }

    public void setExternalTaskReference(String externalTaskReference) {
        this.externalTaskReference = externalTaskReference;
    }

    public void setExtTaskRef(String extTaskRef) {
        this.extTaskRef = extTaskRef;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setIncompleteReason(String incompleteReason) {
        this.incompleteReason = incompleteReason;
    }

    public void setIncompleteReasonId(int incompleteReasonId) {
        this.incompleteReasonId = incompleteReasonId;
    }

    public void setLatestArrivalDateTime(DateTime latestArrivalDateTime) {
        this.latestArrivalDateTime = latestArrivalDateTime;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrgUnitId(int orgUnitId) {
        this.orgUnitId = orgUnitId;
    }

    public void setOrgUnitName(String orgUnitName) {
        this.orgUnitName = orgUnitName;
    }

    public  void  setOutstandingTask(boolean outstandingTask) {
        this.outstandingTask = outstandingTask;
    }

    public void setRecordedStartDateTime(DateTime recordedStartDateTime) {
        this.recordedStartDateTime = recordedStartDateTime;
    }

    public void setResourceDisplayName(String resourceDisplayName) {
        this.resourceDisplayName = resourceDisplayName;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setScheduledDateTime(DateTime scheduledDateTime) {
        this.scheduledDateTime = scheduledDateTime;
    }


    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTaskStatusId(int taskStatusId) {
        this.taskStatusId = taskStatusId;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setTimezoneId(int timezoneId) {
        this.timezoneId = timezoneId;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints only a subset of fields. addresses and contacts are concatenated directly, so
        // they appear as an array type and hash code, while customField goes through
        // Arrays.toString and lists each element's own toString.
        return "Task [taskId=" + taskId + ", resourceId=" + resourceId
                + ", title=" + title + ", importance=" + importance
                + ", taskStatusId=" + taskStatusId + ", addresses=" + addresses
                + ", contacts=" + contacts + ", taskStatus=" + taskStatus + 
                ", outstandingTask= "+getOutstandingTask()+
                ", customField="  + Arrays.toString(customField)+
                ", taskType -"+taskType+
                ",scheduledDateTime="+scheduledDateTime+ "]";
    }

    public String getLastUpdatedDateTime() {
        return lastUpdatedDateTime;
    }

    /**
     * @param lastUpdatedDateTime
     */
    public void setLastUpdatedDateTime(String lastUpdatedDateTime) {
        // Stores the String as given; no format is enforced.
        this.lastUpdatedDateTime = lastUpdatedDateTime;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the employeeId
     */
    public String getEmployeeId() {
        return employeeId;
    }

    /**
     * @param employeeId the employeeId to set
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public TaskTimeType[] getTaskTimeTypes() {
        return taskTimeTypes;
    }

    public void setTaskTimeTypes(TaskTimeType[] taskTimeTypes) {
        this.taskTimeTypes = taskTimeTypes;
    }

    /**
     * Declared after the methods that use them; they hold null and false until their setters run.
     */
    private TaskTimeType[] taskTimeTypes;
    private boolean outstandingTask;

}

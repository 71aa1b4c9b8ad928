/*
 * Holds one task record as a flat, mutable bean whose JSON shape is described by the class
 * comment: 54 private fields, each reached through a plain getter and setter, plus a toString that
 * prints them all. No method reads or changes more than one field, so there is no required call
 * order and no cross-field rule; setting one field never updates a related-looking one. Nested
 * values from the to package are held by reference, so the bean and whoever built those arrays,
 * lists or objects share them.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import com.welvavex.fsm.fieldmaster.service.task.to.AccessTimeRestriction;
import com.welvavex.fsm.fieldmaster.service.task.to.Address;
import com.welvavex.fsm.fieldmaster.service.task.to.Asset;
import com.welvavex.fsm.fieldmaster.service.task.to.Capabilities;
import com.welvavex.fsm.fieldmaster.service.task.to.Contact;
import com.welvavex.fsm.fieldmaster.service.task.to.CustomField;
import com.welvavex.fsm.fieldmaster.service.task.to.DateTime;
import com.welvavex.fsm.fieldmaster.service.task.to.HistoricalSiteInfo;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskHours;
import com.welvavex.fsm.fieldmaster.service.task.to.TaskTimeType;
import com.welvavex.fsm.fieldmaster.service.task.to.TemplateDefinition;
import com.welvavex.fsm.fieldmaster.service.task.to.TemplateFormData;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Represents the task object in FSM as JSON
 */
@SuppressWarnings("unused")
public class GsonTask implements Serializable {

    /**
     * No field is transient and no serialVersionUID is declared, so Java serialization writes all
     * 54 fields and derives the stream identifier from the class shape. Adding, removing or
     * retyping a field makes earlier serialized instances fail to deserialize. Any non-null nested
     * object that is not Serializable makes writeObject throw NotSerializableException. taskId and
     * resourceId are long while the other numeric ids are int.
     */
    private long taskId;
    private long resourceId;
    private String title;
    /**
     * The int, long and boolean fields start at 0 or false until a setter runs, so a task whose
     * value was never supplied reads the same as one whose value really is zero or false; these
     * getters give callers no way to tell the two apart.
     */
    private int importance;
    private int taskStatusId;
    /**
     * Object and array fields start as null, which differs from an empty array: toString prints
     * addresses=null for the first and addresses=[] for new Address[0], and code that loops over
     * the array must check for null itself.
     */
    private Address[] addresses;
    private Contact[] contacts;
    private String taskStatus;
    /**
     * extTaskRef and externalTaskReference are separate fields with separate accessors; setting
     * one leaves the other unchanged, so code that fills one and reads the other sees null.
     */
    private String extTaskRef;
    private String commitmentType;
    private String errorFlags;
    private boolean outstandingTask;
    private int estimatedTimeRemaining;
    private String orgUnitName;
    /**
     * timezoneOffset, timezoneId and timezoneName are stored independently; nothing here derives
     * one from another or keeps them consistent when only one is set.
     */
    private int timezoneOffset;
    /**
     * Kept as a String rather than a DateTime, so no parsing or validation happens here and any
     * format the source sends is stored as is.
     */
    private String creationTimeGMT;
    private String externalTaskReference;
    private String closureNotes;
    private int incompleteReasonId;
    private String incompleteReason;
    private int clientId;
    private int duration;
    private int orgUnitId;
    private String resourceDisplayName;
    private String notes;
    private int timezoneId;
    private String timezoneName;
    /**
     * Nothing here checks that earliestArrivalDateTime comes before latestArrivalDateTime, or that
     * any of the DateTime fields are set at all.
     */
    private DateTime earliestArrivalDateTime;
    private DateTime latestArrivalDateTime;
    private DateTime commitmentDateTime;
    private DateTime latestProgressionDateTime;
    private String customerReference;
    private String taskType;
    private DateTime recordedStartDateTime;
    private DateTime scheduledDateTime;

    /**
     * taskHours holds TaskHours elements, while liveTaskHours holds TaskTimeType elements in an
     * array and taskTimeTypes holds them in a List; these are three independent collections with
     * two element types, and none is filled from another.
     */
    private TaskHours[] taskHours;

    private CustomField[] customField;
    private Capabilities capabilities;
    private HistoricalSiteInfo[] historicalSiteInfo;
    private List<TaskTimeType> taskTimeTypes;

    private TaskTimeType[] liveTaskHours;
    private Asset asset;
    /**
     * formDataDetails, formDataWithoutTemplateInfo and liveFormDataDetails share the
     * TemplateFormData type but are three separate references; no code here copies, merges or
     * compares them.
     */
    private TemplateFormData formDataDetails;
    private DateTime secondaryCommitmentDateTime;
    private String workOrderReference;
    private DateTime estimatedArrivalTime;
    private TemplateDefinition templateDetails;
    /**
     * templateIdArray and templateDetails are set independently, so nothing ties the ids in this
     * array to the single TemplateDefinition held in templateDetails.
     */
    private String[] templateIdArray;
    private TemplateFormData formDataWithoutTemplateInfo;
    private AccessTimeRestriction[] accessTimeRestrictions;
    /**
     * Separate from duration: setting adjustedDuration leaves duration as it was, and no code here
     * computes one from the other.
     */
    private int adjustedDuration;
    private TemplateFormData liveFormDataDetails;
    private DateTime scheduledFinishDateTime;
    private DateTime serviceRestoreDateTime;

    public TemplateFormData getLiveFormDataDetails() {
        return liveFormDataDetails;
    }

    public void setLiveFormDataDetails(TemplateFormData liveFormDataDetails) {
        this.liveFormDataDetails = liveFormDataDetails;
    }

    public int getAdjustedDuration() {
        return adjustedDuration;
    }

    public void setAdjustedDuration(int adjustedDuration) {
        this.adjustedDuration = adjustedDuration;
    }


    public DateTime getScheduledFinishDateTime() {
        return scheduledFinishDateTime;
    }

    public void setScheduledFinishDateTime(DateTime scheduledFinishDateTime) {
        this.scheduledFinishDateTime = scheduledFinishDateTime;
    }

    /**
     * Array getters like this one return the stored array itself, and array setters keep the
     * caller's array, with no copy and no null check; writing to an element through either
     * reference changes what every holder of the bean sees.
     */
    public AccessTimeRestriction[] getAccessTimeRestrictions() {
        return accessTimeRestrictions;
    }

    public void setAccessTimeRestrictions(AccessTimeRestriction[] accessTimeRestrictions) {
        this.accessTimeRestrictions = accessTimeRestrictions;
    }

    public String[] getTemplateIdArray() {
        return templateIdArray;
    }

    public void setTemplateIdArray(String[] templateIdArray) {
        this.templateIdArray = templateIdArray;
    }

    public TemplateFormData getFormDataWithoutTemplateInfo() {
        return formDataWithoutTemplateInfo;
    }

    public void setFormDataWithoutTemplateInfo(TemplateFormData formDataWithoutTemplateInfo) {
        this.formDataWithoutTemplateInfo = formDataWithoutTemplateInfo;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public TaskTimeType[] getLiveTaskHours() {
        return liveTaskHours;
    }

    public void setLiveTaskHours(TaskTimeType[] liveTaskHours) {
        this.liveTaskHours = liveTaskHours;
    }

    public DateTime getServiceRestoreDateTime() {
        return this.serviceRestoreDateTime;
    }

    public void setServiceRestoreDateTime(DateTime serviceRestoreDateTime) {
        this.serviceRestoreDateTime = serviceRestoreDateTime;
    }

    /**
     * Returns the same List object given to setTaskTimeTypes, or null if none was set; whether it
     * can be modified depends on the List the caller passed in.
     */
    public List<TaskTimeType> getTaskTimeTypes() {
        return taskTimeTypes;
    }

    public void setTaskTimeTypes(List<TaskTimeType> taskTimeTypes) {
        this.taskTimeTypes = taskTimeTypes;
    }

    public TemplateFormData getFormDataDetails() {
        return formDataDetails;
    }

    public void setFormDataDetails(TemplateFormData formDataDetails) {
        this.formDataDetails = formDataDetails;
    }

    public HistoricalSiteInfo[] getHistoricalSiteInfo() {
        return historicalSiteInfo;
    }

    public void setHistoricalSiteInfo(HistoricalSiteInfo[] historicalSiteInfo) {
        this.historicalSiteInfo = historicalSiteInfo;
    }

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

    public Capabilities getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(Capabilities capabilities) {
        this.capabilities = capabilities;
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
     * Returns the primitive field, so it yields false both when the task was marked not
     * outstanding and when the value was never set.
     */
    public boolean getOutstandingTask() {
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

    /**
     * Takes a primitive boolean, so a null cannot be passed; a caller holding a Boolean that may
     * be null must handle that before calling.
     */
    public void setOutstandingTask(boolean outstandingTask) {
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

    public DateTime getLatestProgressionDateTime() {
        return latestProgressionDateTime;
    }

    public void setLatestProgressionDateTime(DateTime latestProgressionDateTime) {
        this.latestProgressionDateTime = latestProgressionDateTime;
    }

    /**
     * Only toString is overridden, so equals and hashCode stay the Object identity versions and
     * two beans with identical field values are still unequal.
     */
    @Override
    public String toString() {
        // Lists every one of the 54 fields, mostly in declaration order, except that
        // templateDetails is printed before formDataDetails. String fields are wrapped in single
        // quotes, so a null title prints as title='null'. Arrays go through Arrays.toString, which
        // prints null for a null array and otherwise each element's own toString between brackets.
        // The taskTimeTypes List and the single nested objects use their own toString. A new field
        // must be appended here by hand, or it will be left out of the output.
        return "GsonTask{" +
                "taskId=" + taskId +
                ", resourceId=" + resourceId +
                ", title='" + title + '\'' +
                ", importance=" + importance +
                ", taskStatusId=" + taskStatusId +
                ", addresses=" + Arrays.toString(addresses) +
                ", contacts=" + Arrays.toString(contacts) +
                ", taskStatus='" + taskStatus + '\'' +
                ", extTaskRef='" + extTaskRef + '\'' +
                ", commitmentType='" + commitmentType + '\'' +
                ", errorFlags='" + errorFlags + '\'' +
                ", outstandingTask=" + outstandingTask +
                ", estimatedTimeRemaining=" + estimatedTimeRemaining +
                ", orgUnitName='" + orgUnitName + '\'' +
                ", timezoneOffset=" + timezoneOffset +
                ", creationTimeGMT='" + creationTimeGMT + '\'' +
                ", externalTaskReference='" + externalTaskReference + '\'' +
                ", closureNotes='" + closureNotes + '\'' +
                ", incompleteReasonId=" + incompleteReasonId +
                ", incompleteReason='" + incompleteReason + '\'' +
                ", clientId=" + clientId +
                ", duration=" + duration +
                ", orgUnitId=" + orgUnitId +
                ", resourceDisplayName='" + resourceDisplayName + '\'' +
                ", notes='" + notes + '\'' +
                ", timezoneId=" + timezoneId +
                ", timezoneName='" + timezoneName + '\'' +
                ", earliestArrivalDateTime=" + earliestArrivalDateTime +
                ", latestArrivalDateTime=" + latestArrivalDateTime +
                ", commitmentDateTime=" + commitmentDateTime +
                ", latestProgressionDateTime=" + latestProgressionDateTime +
                ", customerReference='" + customerReference + '\'' +
                ", taskType='" + taskType + '\'' +
                ", recordedStartDateTime=" + recordedStartDateTime +
                ", scheduledDateTime=" + scheduledDateTime +
                ", taskHours=" + Arrays.toString(taskHours) +
                ", customField=" + Arrays.toString(customField) +
                ", capabilities=" + capabilities +
                ", historicalSiteInfo=" + Arrays.toString(historicalSiteInfo) +
                ", taskTimeTypes=" + taskTimeTypes +
                ", liveTaskHours=" + Arrays.toString(liveTaskHours) +
                ", asset=" + asset +
                ", templateDetails=" + templateDetails +
                ", formDataDetails=" + formDataDetails +
                ", secondaryCommitmentDateTime=" + secondaryCommitmentDateTime +
                ", workOrderReference='" + workOrderReference + '\'' +
                ", estimatedArrivalTime=" + estimatedArrivalTime +
                ", templateIdArray=" + Arrays.toString(templateIdArray) +
                ", formDataWithoutTemplateInfo=" + formDataWithoutTemplateInfo +
                ", accessTimeRestrictions=" + Arrays.toString(accessTimeRestrictions) +
                ", adjustedDuration=" + adjustedDuration +
                ", liveFormDataDetails=" + liveFormDataDetails +
                ", scheduledFinishDateTime=" + scheduledFinishDateTime +
                ", serviceRestoreDateTime=" + serviceRestoreDateTime +
                '}';
    }

    /**
     * Accessor pair for the taskHours field declared near the top; the getter returns the stored
     * array and the setter keeps the caller's array as given.
     */
    public TaskHours[] getTaskHours() {
        return taskHours;
    }

    public void setTaskHours(TaskHours[] taskHours) {
        this.taskHours = taskHours;
    }

    /**
     * Held apart from commitmentDateTime; neither value is derived from or checked against the
     * other.
     */
    public DateTime getSecondaryCommitmentDateTime() {
        return secondaryCommitmentDateTime;
    }

    public void setSecondaryCommitmentDateTime(DateTime secondaryCommitmentDateTime) {
        this.secondaryCommitmentDateTime = secondaryCommitmentDateTime;
    }

    /**
     * Free text stored as given, with no link to customerReference or the other reference fields.
     */
    public String getWorkOrderReference() {
        return workOrderReference;
    }

    public void setWorkOrderReference(String workOrderReference) {
        this.workOrderReference = workOrderReference;
    }

    /**
     * A separate DateTime from earliestArrivalDateTime and latestArrivalDateTime; nothing here
     * checks that it falls between them.
     */
    public DateTime getEstimatedArrivalTime() {
        return estimatedArrivalTime;
    }

    public void setEstimatedArrivalTime(DateTime estimatedArrivalTime) {
        this.estimatedArrivalTime = estimatedArrivalTime;
    }

    public TemplateDefinition getTemplateDetails() {
        return templateDetails;
    }

    /**
     * Stores the given TemplateDefinition reference as is, and null clears it; templateIdArray and
     * the form data fields are left unchanged.
     */
    public void setTemplateDetails(TemplateDefinition templateDetails) {
        this.templateDetails = templateDetails;
    }
}

/*
 * Records one past task closure at a site: task and status ids, the assigned resource and employee
 * with names, two progression timestamps, closure notes, an incomplete reason, the task's time
 * types, and the template with its form data. It passes between Android components as a Parcel.
 * Nested DateTime, TemplateDefinition and TemplateFormData values go through writeParcelable with
 * their own class loaders, and the TaskTimeType list is written as a typed list. The Parcel
 * constructor reads the fourteen values in exactly the order writeToParcel writes them, so any
 * field must be added or moved in both together.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HistoricalSiteInfo implements android.os.Parcelable{
    private static final String className = "SiteClosure";
    /**
     * Boxed, so it can be null in memory, but it is parceled as a primitive long, so it needs a
     * value before writeToParcel runs.
     */
    private Long taskId;
    private int taskStatusId;
    private String taskStatus;
    private String resourceId;
    private String employeeId;
    private String firstName;
    private String lastName;
    private DateTime progressionDateTime;
    private DateTime fieldProgressionDateTime;
    private String closureNotes;
    private String incompleteReason;
    private List<TaskTimeType> taskTimeTypes;
    private TemplateDefinition templateDetails;
    private TemplateFormData formDataDetails;

    /**
     * Leaves out templateDetails and formDataDetails. Nested DateTime values print through their
     * own toString as local, UTC, zone.
     */
    @Override
    public String toString() {
        return "HistoricalSiteInfo{" +
                "taskId=" + taskId +
                ", taskStatusId=" + taskStatusId +
                ", taskStatus='" + taskStatus + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", progressionDateTime=" + progressionDateTime +
                ", fieldProgressionDateTime=" + fieldProgressionDateTime +
                ", closureNotes='" + closureNotes + '\'' +
                ", incompleteReason='" + incompleteReason + '\'' +
                ", taskTimeTypes=" + taskTimeTypes +
                '}';
    }

    public DateTime getProgressionDateTime() {
        return progressionDateTime;
    }

    public void setProgressionDateTime(DateTime progressionDateTime) {
        this.progressionDateTime = progressionDateTime;
    }

    public int getTaskStatusId() {
        return taskStatusId;
    }

    public void setTaskStatusId(int taskStatusId) {
        this.taskStatusId = taskStatusId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public DateTime getFieldProgressionDateTime() {
        return fieldProgressionDateTime;
    }

    public void setFieldProgressionDateTime(DateTime fieldProgressionDateTime) {
        this.fieldProgressionDateTime = fieldProgressionDateTime;
    }

    public String getClosureNotes() {
        return closureNotes;
    }

    public void setClosureNotes(String closureNotes) {
        this.closureNotes = closureNotes;
    }

    public String getIncompleteReason() {
        return incompleteReason;
    }

    public void setIncompleteReason(String incompleteReason) {
        this.incompleteReason = incompleteReason;
    }

    public List<TaskTimeType> getTaskTimeTypes() {
        return taskTimeTypes;
    }

    public void setTaskTimeTypes(List<TaskTimeType> taskTimeTypes) {
        this.taskTimeTypes = taskTimeTypes;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public HistoricalSiteInfo(Parcel parcel){
        // readLong returns a primitive that is autoboxed, so after unparceling taskId is never
        // null.
        taskId = parcel.readLong();
        taskStatusId = parcel.readInt();
        taskStatus = parcel.readString();
        resourceId = parcel.readString();
        employeeId = parcel.readString();
        firstName = parcel.readString();
        lastName = parcel.readString();
        // readParcelable needs a class loader that can find DateTime, and it yields null when null
        // was written.
        progressionDateTime = parcel.readParcelable(DateTime.class.getClassLoader());
        fieldProgressionDateTime = parcel.readParcelable(DateTime.class.getClassLoader());
        closureNotes = parcel.readString();
        incompleteReason = parcel.readString();
        // Uses TaskTimeType.CREATOR directly to match writeTypedList, which stores no class name
        // for each element.
        taskTimeTypes = parcel.createTypedArrayList(TaskTimeType.CREATOR);
        templateDetails = parcel.readParcelable(TemplateDefinition.class.getClassLoader());
        formDataDetails = parcel.readParcelable(TemplateFormData.class.getClassLoader());
    }

    public TemplateFormData getFormDataDetails() {
        return formDataDetails;
    }

    public void setFormDataDetails(TemplateFormData formDataDetails) {
        this.formDataDetails = formDataDetails;
    }

    public TemplateDefinition getTemplateDetails() {
        return templateDetails;
    }

    public void setTemplateDetails(TemplateDefinition templateDetails) {
        this.templateDetails = templateDetails;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeInt(taskStatusId);
        dest.writeString(taskStatus);
        dest.writeString(resourceId);
        dest.writeString(employeeId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        // Passes flags on so the nested Parcelables see the same write context as this object.
        dest.writeParcelable(progressionDateTime,flags);
        dest.writeParcelable(fieldProgressionDateTime,flags);
        dest.writeString(closureNotes);
        dest.writeString(incompleteReason);
        // A null list is written as a -1 size marker, and createTypedArrayList reads that back as
        // null, not as an empty list.
        dest.writeTypedList(taskTimeTypes);
        dest.writeParcelable(templateDetails,flags);
        dest.writeParcelable(formDataDetails,flags);
    }

    /**
     * Creator required by the Parcelable contract. Android looks it up by the field name CREATOR,
     * so it must stay public static final.
     */
    public static final Parcelable.Creator<HistoricalSiteInfo> CREATOR = new Parcelable.Creator<HistoricalSiteInfo>() {
        @Override
        public HistoricalSiteInfo createFromParcel(Parcel source) {
            return new HistoricalSiteInfo(source);
        }

        @Override
        public HistoricalSiteInfo[] newArray(int size) {
            // Only allocates the array; its elements stay null until filled.
            return new HistoricalSiteInfo[size];
        }
    };
}

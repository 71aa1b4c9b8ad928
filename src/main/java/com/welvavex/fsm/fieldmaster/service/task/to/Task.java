/*
 * Holds one field-service task as a mutable data object that Android can pass between components
 * as a Parcelable. The Parcel constructor and writeToParcel are a pair that must read and write
 * the same fields in the same order. Each Date travels as epoch milliseconds, with 0 standing for
 * null, and nested arrays and objects use their own CREATORs. Equality and hashing depend only on
 * taskId. Static comparators sort by title, importance or distance, and distance is measured from
 * a location that setCurrentLocation stores in static fields shared by every Task, so that call
 * must come before a distance sort.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Setters store, and getters return, the same array and Date references they are given, with no
 * checks or copies, so a caller that changes a returned array or Date changes this task.
 */
public class Task implements Parcelable {

    /**
     * Parcelled as the very first int, so the read sequence in the Parcel constructor starts with
     * this field even though its accessors sit near the end of the class.
     */
    private int active;
    /**
     * The only field that equals and hashCode look at, so two tasks with the same taskId but
     * different contents count as the same element in sets and maps.
     */
    private long taskId;
    private long resourceId;
    private String title;
    private int importance;
    private int taskStatusId;
    /**
     * getDistance uses only the first element; a null array, an empty array or a null first
     * element gives a distance of 0.
     */
    private Address addresses[];
    private Contact contacts[];
    private String taskStatus;
    private String extTaskRef;
    private String commitmentType;
    private String errorFlags;
    private int estimatedTimeRemaining;
    private String orgUnitName;
    private int timezoneOffset;
    private String creationTimeGMT;
    private String externalTaskReference;

    private String closureNotes;
    private int incompleteReasonId;
    private String incompleteReason;
    private int clientId;
    private int duration;
    private int orgUnitId;
    private String resourceDisplayName;
    private int outstandingTask;

    private String notes;
    private int timezoneId;
    private String timezoneName;
    private String customerReference;
    // Below are the date fields for Task
    private Date earliestArrivalDateTime;
    private Date latestArrivalDateTime;
    private Date commitmentDateTime;
    private Date recordedStartDateTime;
    private Date latestProgressionDateTime;
    private Date scheduledDateTime;
    private Date serviceRestoreDateTime;
    private Date secondaryCommitmentDateTime;
    private Date updateTime;
    private String workOrderReference;
    private Date estimatedArrivalTime;
    private int adjustedDuration;
    private Date scheduledFinishDateTime;
    private String taskType;
    private TaskHours taskHours[];
    private CustomField customField[];
    private Capabilities capabilities;
    /**
     * Unlike the other fields this one is package-private, so classes in the same package can set
     * it without the setter; it travels through the Parcel as a float.
     */
    float geofenceRadius;
    private HistoricalSiteInfo[] historicalSiteInfo;
    private MetaInfo metaInfo;

    public int getAdjustedDuration() {
        return adjustedDuration;
    }

    public void setAdjustedDuration(int adjustedDuration) {
        this.adjustedDuration = adjustedDuration;
    }

    public Date getScheduledFinishDateTime() {
        return scheduledFinishDateTime;
    }

    public void setScheduledFinishDateTime(Date scheduledFinishDateTime) {
        this.scheduledFinishDateTime = scheduledFinishDateTime;
    }

    public MetaInfo getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(MetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }

    public HistoricalSiteInfo[] getHistoricalSiteInfo() {
        return historicalSiteInfo;
    }

    public void setHistoricalSiteInfo(HistoricalSiteInfo[] historicalSiteInfo) {
        this.historicalSiteInfo = historicalSiteInfo;
    }

    public float getGeofenceRadius() {
        return geofenceRadius;
    }

    public void setGeofenceRadius(float geofenceRadius) {
        this.geofenceRadius = geofenceRadius;
    }

    public CustomField[] getCustomField() {
        return customField;
    }

    public void setCustomField(CustomField[] customField) {
        this.customField = customField;
    }

    public int getOutstandingTask() {
        return outstandingTask;
    }

    public void setOutstandingTask(int outstandingTask) {
        this.outstandingTask = outstandingTask;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    /**
     * Leaves every field at its default (0 or null) for the setters to fill in; tasks rebuilt from
     * a Parcel go through the Parcel constructor instead.
     */
    public Task() {

    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    public Date getRecordedStartDateTime() {
        return recordedStartDateTime;
    }

    public void setRecordedStartDateTime(Date scheduledDateTime) {
        this.recordedStartDateTime = scheduledDateTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public Date getEarliestArrivalDateTime() {
        return earliestArrivalDateTime;
    }

    public void setEarliestArrivalDateTime(Date earliestArrivalDateTime) {
        this.earliestArrivalDateTime = earliestArrivalDateTime;
    }

    public Date getLatestArrivalDateTime() {
        return latestArrivalDateTime;
    }

    public void setLatestArrivalDateTime(Date latestArrivalDateTime) {
        this.latestArrivalDateTime = latestArrivalDateTime;
    }

    public Date getCommitmentDateTime() {
        return commitmentDateTime;
    }

    public void setCommitmentDateTime(Date commitmentDateTime) {
        this.commitmentDateTime = commitmentDateTime;
    }

    public String getErrorFlags() {
        return errorFlags;
    }

    public void setErrorFlags(String errorFlags) {
        this.errorFlags = errorFlags;
    }

    public int getEstimatedTimeRemaining() {
        return estimatedTimeRemaining;
    }

    public void setEstimatedTimeRemaining(int estimatedTimeRemaining) {
        this.estimatedTimeRemaining = estimatedTimeRemaining;
    }

    public String getOrgUnitName() {
        return orgUnitName;
    }

    public void setOrgUnitName(String orgUnitName) {
        this.orgUnitName = orgUnitName;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public String getCreationTimeGMT() {
        return creationTimeGMT;
    }

    public void setCreationTimeGMT(String creationTimeGMT) {
        this.creationTimeGMT = creationTimeGMT;
    }

    public String getExternalTaskReference() {
        return externalTaskReference;
    }

    public void setExternalTaskReference(String externalTaskReference) {
        this.externalTaskReference = externalTaskReference;
    }

    public String getClosureNotes() {
        return closureNotes;
    }

    public void setClosureNotes(String closureNotes) {
        this.closureNotes = closureNotes;
    }

    public int getIncompleteReasonId() {
        return incompleteReasonId;
    }

    public void setIncompleteReasonId(int incompleteReasonId) {
        this.incompleteReasonId = incompleteReasonId;
    }

    public String getIncompleteReason() {
        return incompleteReason;
    }

    public void setIncompleteReason(String incompleteReason) {
        this.incompleteReason = incompleteReason;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getOrgUnitId() {
        return orgUnitId;
    }

    public void setOrgUnitId(int orgUnitId) {
        this.orgUnitId = orgUnitId;
    }

    public String getResourceDisplayName() {
        return resourceDisplayName;
    }

    public void setResourceDisplayName(String resourceDisplayName) {
        this.resourceDisplayName = resourceDisplayName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(int timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public String getExtTaskRef() {
        return extTaskRef;
    }

    public void setExtTaskRef(String extTaskRef) {
        this.extTaskRef = extTaskRef;
    }

    public String getCommitmentType() {
        return commitmentType;
    }

    public void setCommitmentType(String commitmentType) {
        this.commitmentType = commitmentType;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public int getTaskStatusId() {
        return taskStatusId;
    }

    public void setTaskStatusId(int taskStatusId) {
        this.taskStatusId = taskStatusId;
    }

    public Address[] getAddresses() {
        return addresses;
    }

    public void setAddresses(Address[] addresses) {
        this.addresses = addresses;
    }

    public Contact[] getContacts() {
        return contacts;
    }

    public void setContacts(Contact[] contacts) {
        this.contacts = contacts;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * Orders by String.compareTo on the titles, which is case-sensitive and compares UTF-16 code
     * units, so "Zeta" sorts before "alpha"; both titles must be non-null or compareTo throws a
     * NullPointerException.
     */
    public static Comparator<Task> getTitleComparator() {
        return new Comparator<Task>() {
            @Override
            public int compare(Task o1, Task o2) {
                return o1.getTitle().compareTo(o2.getTitle());
            }
        };
    }

    /**
     * Accepts any Task, including subclasses, and compares only taskId; null fails the instanceof
     * test and returns false.
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof Task)) {
            return false;
        }

        Task obj1 = (Task) o;

        if (taskId == obj1.taskId) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, which keeps it
     * consistent with equals because both use only taskId; for example taskId 0x100000001 gives 1
     * ^ 1 = 0, the same hash as taskId 0.
     */
    @Override
    public int hashCode() {
        return (int) (taskId ^ (taskId >>> 32));
    }

    /**
     * Prints every field, with arrays going through Arrays.toString so their elements appear
     * rather than array identities; the field order here differs from the parcel order and has no
     * effect on it.
     */
    @Override
    public String toString() {
        return "Task{" +
            "active=" + active +
            ", taskId=" + taskId +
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
            ", outstandingTask=" + outstandingTask +
            ", notes='" + notes + '\'' +
            ", timezoneId=" + timezoneId +
            ", timezoneName='" + timezoneName + '\'' +
            ", customerReference='" + customerReference + '\'' +
            ", earliestArrivalDateTime=" + earliestArrivalDateTime +
            ", latestArrivalDateTime=" + latestArrivalDateTime +
            ", commitmentDateTime=" + commitmentDateTime +
            ", recordedStartDateTime=" + recordedStartDateTime +
            ", latestProgressionDateTime=" + latestProgressionDateTime +
            ", taskType='" + taskType + '\'' +
            ", scheduledDateTime=" + scheduledDateTime +
            ", updateTime=" + updateTime +
            ", taskHours=" + Arrays.toString(taskHours) +
            ", customField=" + Arrays.toString(customField) +
            ", geofenceRadius=" + geofenceRadius +
            ", capabilities=" + capabilities +
            ", historicalSiteInfo=" + Arrays.toString(historicalSiteInfo) +
            ", serviceRestoreDateTime=" + serviceRestoreDateTime +
            ", metaInfo=" + metaInfo +
            ", secondaryCommitmentDateTime=" + secondaryCommitmentDateTime +
            ", workOrderReference='" + workOrderReference + '\'' +
            ", estimatedArrivalTime=" + estimatedArrivalTime +
            ", adjustedDuration=" + adjustedDuration +
            ", scheduledFinishDateTime=" + scheduledFinishDateTime +
            '}';
    }
    // Parcelling part

    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {

        // Called by Android when it rebuilds a single Task, for example from createTypedArray or
        // readParcelable; it delegates to the Parcel constructor.
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        // Returns an array of nulls of the requested size for Parcel to fill.
        public Task[] newArray(int size) {
            return new Task[size];
        }

    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel data carries no
     * field names, so adding, removing or reordering a read here without the matching write shifts
     * every later value and corrupts the task.
     */
    public Task(Parcel in) {

        active = in.readInt();
        taskId = in.readLong();
        resourceId = in.readLong();
        title = in.readString();
        importance = in.readInt();
        taskStatusId = in.readInt();
        // createTypedArray rebuilds each element with Address.CREATOR and returns null when
        // writeTypedArray was given a null array, so addresses can still be null after
        // unparcelling.
        addresses = in.createTypedArray(Address.CREATOR);
        contacts = in.createTypedArray(Contact.CREATOR);
        taskStatus = in.readString();
        extTaskRef = in.readString();
        commitmentType = in.readString();
        errorFlags = in.readString();
        estimatedTimeRemaining = in.readInt();
        orgUnitName = in.readString();
        timezoneOffset = in.readInt();
        creationTimeGMT = in.readString();
        externalTaskReference = in.readString();
        closureNotes = in.readString();
        incompleteReasonId = in.readInt();
        incompleteReason = in.readString();
        clientId = in.readInt();
        duration = in.readInt();
        orgUnitId = in.readInt();
        resourceDisplayName = in.readString();
        outstandingTask = in.readInt();
        notes = in.readString();
        timezoneId = in.readInt();
        timezoneName = in.readString();
        customerReference = in.readString();

        // Reading Date values from Parcel
        Long tempLong = in.readLong();
        // A stored 0 means the Date was null when it was written, so the field stays null. A Date
        // exactly at the epoch (getTime() == 0) is also written as 0 and therefore also comes back
        // null.
        if (tempLong != 0)
            earliestArrivalDateTime = new Date(tempLong);

        tempLong = in.readLong();
        if (tempLong != 0)
            latestArrivalDateTime = new Date(tempLong);

        tempLong = in.readLong();
        if (tempLong != 0)
            commitmentDateTime = new Date(tempLong);

        tempLong = in.readLong();
        if (tempLong != 0)
            recordedStartDateTime = new Date(tempLong);

        tempLong = in.readLong();
        if (tempLong != 0)
            latestProgressionDateTime = new Date(tempLong);

        // taskType sits between the fifth and sixth date values because writeToParcel writes it
        // there, not alongside the other strings.
        taskType = in.readString();

        tempLong = in.readLong();
        if (tempLong != 0)
            scheduledDateTime = new Date(tempLong);

        // Both typed arrays and the float radius come right after scheduledDateTime in the stream;
        // a null array comes back null.
        taskHours = in.createTypedArray(TaskHours.CREATOR);
        customField = in.createTypedArray(CustomField.CREATOR);
        geofenceRadius = in.readFloat();

        // readParcelable needs a class loader that can find the concrete class named by
        // writeParcelable; a capabilities value that was null comes back null.
        capabilities = in.readParcelable(Capabilities.class.getClassLoader());
        historicalSiteInfo = in.createTypedArray(HistoricalSiteInfo.CREATOR);

        // Reading Date values from Parcel
        tempLong = in.readLong();
        if (tempLong != 0)
            serviceRestoreDateTime = new Date(tempLong);

        // Uses the same class-loader lookup as capabilities and must stay between the
        // serviceRestore and secondaryCommitment dates to match the write order.
        metaInfo = in.readParcelable(MetaInfo.class.getClassLoader());

        // Reading Date values from Parcel
        tempLong = in.readLong();
        if (tempLong != 0)
            secondaryCommitmentDateTime = new Date(tempLong);

        workOrderReference = in.readString();

        // estimatedArrivalTime is read before updateTime to match writeToParcel; toString lists
        // them the other way round, which does not matter.
        tempLong = in.readLong();
        if (tempLong != 0)
            estimatedArrivalTime = new Date(tempLong);

        tempLong = in.readLong();
        if (tempLong != 0)
            updateTime = new Date(tempLong);

        tempLong = in.readLong();
        if (tempLong != 0)
            scheduledFinishDateTime = new Date(tempLong);

        // adjustedDuration is the last value in the stream; a new field placed after it in both
        // methods leaves the position of every existing value unchanged.
        adjustedDuration = in.readInt();

    }

    /**
     * Reports no special contents such as file descriptors; the flags of nested Parcelables are
     * not combined into this value.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes primitives and strings directly, nested arrays through writeTypedArray and nested
     * objects through writeParcelable, and writes each Date as getTime() or as 0 when it is null;
     * flags are passed on unchanged to the nested writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(active);
        dest.writeLong(taskId);
        dest.writeLong(resourceId);
        dest.writeString(title);
        dest.writeInt(importance);
        dest.writeInt(taskStatusId);
        // writeTypedArray writes a length, or -1 for a null array, followed by each element's own
        // writeToParcel output, which createTypedArray in the constructor reverses.
        dest.writeTypedArray(addresses, flags);
        dest.writeTypedArray(contacts, flags);
        dest.writeString(taskStatus);
        dest.writeString(extTaskRef);
        dest.writeString(commitmentType);
        dest.writeString(errorFlags);
        dest.writeInt(estimatedTimeRemaining);
        dest.writeString(orgUnitName);
        dest.writeInt(timezoneOffset);
        dest.writeString(creationTimeGMT);
        dest.writeString(externalTaskReference);
        dest.writeString(closureNotes);
        dest.writeInt(incompleteReasonId);
        dest.writeString(incompleteReason);
        dest.writeInt(clientId);
        dest.writeInt(duration);
        dest.writeInt(orgUnitId);
        dest.writeString(resourceDisplayName);
        dest.writeInt(outstandingTask);
        dest.writeString(notes);
        dest.writeInt(timezoneId);
        dest.writeString(timezoneName);
        dest.writeString(customerReference);

        // Writing Date values to Parcel
        if (earliestArrivalDateTime != null)
            dest.writeLong(earliestArrivalDateTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.

        // Writing Date values to Parcel
        if (latestArrivalDateTime != null)
            dest.writeLong(latestArrivalDateTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.

        // Writing Date values to Parcel
        if (commitmentDateTime != null)
            dest.writeLong(commitmentDateTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.

        // Writing Date values to Parcel
        if (recordedStartDateTime != null)
            dest.writeLong(recordedStartDateTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.

        // Writing Date values to Parcel
        if (latestProgressionDateTime != null)
            dest.writeLong(latestProgressionDateTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.

        // Mirrors the constructor: this string comes after latestProgressionDateTime and before
        // scheduledDateTime.
        dest.writeString(taskType);
        // Writing Date values to Parcel
        if (scheduledDateTime != null)
            dest.writeLong(scheduledDateTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.
        dest.writeTypedArray(taskHours, flags);
        dest.writeTypedArray(customField, flags);
        dest.writeFloat(geofenceRadius);

        // Writes the concrete class name ahead of the object's data so that readParcelable can
        // choose the right CREATOR.
        dest.writeParcelable(capabilities, flags);

        dest.writeTypedArray(historicalSiteInfo, flags);
        // Writing Date values to Parcel
        if (serviceRestoreDateTime != null)
            dest.writeLong(serviceRestoreDateTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.
        dest.writeParcelable(metaInfo, flags);
        // Writing Date values to Parcel
        if (secondaryCommitmentDateTime != null)
            dest.writeLong(secondaryCommitmentDateTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.
        dest.writeString(workOrderReference);
        // Writing Date values to Parcel
        if (estimatedArrivalTime != null)
            dest.writeLong(estimatedArrivalTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.

        // Writing Date values to Parcel
        if (updateTime != null)
            dest.writeLong(updateTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.

        // Writing Date values to Parcel
        if (scheduledFinishDateTime != null)
            dest.writeLong(scheduledFinishDateTime.getTime());
        else
            dest.writeLong(0); // in case Date is not available.
        // Must remain the final write to pair with the final read in the Parcel constructor.
        dest.writeInt(adjustedDuration);


    }

    public Date getScheduledDateTime() {
        return scheduledDateTime;
    }

    public void setScheduledDateTime(Date scheduledDateTime) {
        this.scheduledDateTime = scheduledDateTime;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    /**
     * Returns the straight-line Euclidean distance between the first address's latitude/longitude
     * and the static current location, treating them as flat coordinates with no earth-curvature
     * correction. For an address at (3, 4) and a current location of (0, 0) it gives sqrt(9 + 16)
     * = 5. Without a usable first address it returns 0, so getDistanceComparator puts such tasks
     * ahead of every task with a positive distance.
     */
    public double getDistance() {
        double distance = 0;
        if (addresses != null && addresses.length > 0 && addresses[0] != null) {
            double t1 = (addresses[0].getLocationLat() - curLatitude) * (addresses[0].getLocationLat() - curLatitude);
            double t2 = (addresses[0].getLocationLong() - curLongitude) * (addresses[0].getLocationLong() - curLongitude);
            double ans = t1 + t2;
            distance = Math.sqrt(ans);
        }
        return distance;
    }

    /**
     * Shared by every Task instance and read by getDistance; until setCurrentLocation is called
     * both are 0.0.
     */
    static double curLatitude;
    static double curLongitude;

    /**
     * Call this before sorting with getDistanceComparator. Changing the location during a sort
     * changes the distances between comparisons.
     */
    public static void setCurrentLocation(double lat, double longi) {
        curLatitude = lat;
        curLongitude = longi;
    }

    /**
     * Sorts by ascending distance, nearest first. getDistance is recomputed up to four times per
     * comparison rather than cached. Equal distances return 0, so a stable sort such as
     * Collections.sort keeps their existing relative order.
     */
    public static Comparator<Task> getDistanceComparator() {
        return new Comparator<Task>() {
            @Override
            public int compare(Task o1, Task o2) {
                if (o1.getDistance() < o2.getDistance()) {
                    return -1;
                } else if (o1.getDistance() > o2.getDistance()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };
    }

    /**
     * Sorts by ascending importance, so the smallest value comes first; sorting highest-first
     * needs the reversed comparator. It compares instead of subtracting, so extreme values such as
     * Integer.MIN_VALUE cannot overflow the result.
     */
    public static Comparator<Task> getImportanceComparator() {
        return new Comparator<Task>() {
            @Override
            public int compare(Task o1, Task o2) {
                if (o1.getImportance() < o2.getImportance()) {
                    return -1;
                } else if (o1.getImportance() > o2.getImportance()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(Capabilities capabilities) {
        this.capabilities = capabilities;
    }

    public Date getLatestProgressionDateTime() {
        return latestProgressionDateTime;
    }

    public void setLatestProgressionDateTime(Date latestProgressionDateTime) {
        this.latestProgressionDateTime = latestProgressionDateTime;
    }

    public TaskHours[] getTaskHours() {
        return taskHours;
    }

    public void setTaskHours(TaskHours[] taskHours) {
        this.taskHours = taskHours;
    }

    public Date getServiceRestoreDateTime() {
        return serviceRestoreDateTime;
    }

    public void setServiceRestoreDateTime(Date serviceRestoreDateTime) {
        this.serviceRestoreDateTime = serviceRestoreDateTime;
    }

    public Date getSecondaryCommitmentDateTime() {
        return secondaryCommitmentDateTime;
    }

    public void setSecondaryCommitmentDateTime(Date secondaryCommitmentDateTime) {
        this.secondaryCommitmentDateTime = secondaryCommitmentDateTime;
    }

    public String getWorkOrderReference() {
        return workOrderReference;
    }

    public void setWorkOrderReference(String workOrderReference) {
        this.workOrderReference = workOrderReference;
    }

    public Date getEstimatedArrivalTime() {
        return estimatedArrivalTime;
    }

    public void setEstimatedArrivalTime(Date estimatedArrivalTime) {
        this.estimatedArrivalTime = estimatedArrivalTime;
    }
}

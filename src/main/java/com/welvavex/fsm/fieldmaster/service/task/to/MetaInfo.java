/*
 * Bundles extra state kept with a task: an Asset, a TemplateDefinition, three separate
 * TemplateFormData values, a uuid, an array of template ids, a reject reason,
 * AccessTimeRestriction entries, a task-hours sync status with its error message and date, and a
 * progression string. All thirteen fields are written to a Parcel in declaration order and read
 * back by the Parcel constructor in the same order, so a new field must go at the same spot in
 * both. Nested objects go through writeParcelable or writeTypedArray and rely on their own
 * CREATORs.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class MetaInfo implements Parcelable {
    /**
     * Package-private, so classes in this package can read and write it directly as well as
     * through getAsset and setAsset.
     */
    Asset asset;
    private TemplateDefinition templateDetails;
    private TemplateFormData formDataDetails;
    private String uuid;
    private String[] templateIdArray;
    private TemplateFormData formDataWithoutTemplateInfo;
    private String taskRejectReason;
    private AccessTimeRestriction[] accessTimeRestrictions;
    /**
     * Starts at -1 for instances built with the no-arg constructor. The Parcel constructor
     * replaces it with whatever int was written, so -1 survives a round trip only if it was still
     * set when the object was parceled.
     */
    private int taskHoursSyncStatus = -1;
    private String taskHoursSyncErrorMessage;
    private String taskHourSyncDate;
    private String taskProgressionString;
    private TemplateFormData liveFormDataDetails;

    public static final Creator<MetaInfo> CREATOR = new Creator<MetaInfo>() {
        @Override
        public MetaInfo createFromParcel(Parcel in) {
            return new MetaInfo(in);
        }

        @Override
        public MetaInfo[] newArray(int size) {
            return new MetaInfo[size];
        }
    };

    public MetaInfo() {

    }
    public MetaInfo(Parcel parcel){
       // Each readParcelable gets the class loader of the expected type so the nested CREATOR can
       // be found; a null written by writeParcelable comes back as null.
       asset = parcel.readParcelable(Asset.class.getClassLoader());
       templateDetails = parcel.readParcelable(TemplateDefinition.class.getClassLoader());
       formDataDetails = parcel.readParcelable(TemplateFormData.class.getClassLoader());
       uuid = parcel.readString();
       // A null templateIdArray is written as a -1 length and comes back here as null, not as an
       // empty array.
       templateIdArray = parcel.createStringArray();
       formDataWithoutTemplateInfo = parcel.readParcelable(TemplateFormData.class.getClassLoader());
       taskRejectReason = parcel.readString();
       // Pairs with writeTypedArray, which writes no class names, so the element CREATOR must be
       // supplied here; a null array round-trips as null.
       accessTimeRestrictions = parcel.createTypedArray(AccessTimeRestriction.CREATOR);
       taskHoursSyncStatus = parcel.readInt();
       taskHoursSyncErrorMessage = parcel.readString();
       taskHourSyncDate = parcel.readString();
       taskProgressionString = parcel.readString();
       liveFormDataDetails = parcel.readParcelable(TemplateFormData.class.getClassLoader());
    }

    public String[] getTemplateIdArray() {
        return templateIdArray;
    }

    public void setTemplateIdArray(String[] templateIdArray) {
        this.templateIdArray = templateIdArray;
    }

    public String getTaskProgressionString() {
        return taskProgressionString;
    }

    public void setTaskProgressionString(String taskProgressionString) {
        this.taskProgressionString = taskProgressionString;
    }

    @Override
    public String toString() {
        // Lists liveFormDataDetails before taskProgressionString, the reverse of the parcel order.
        // Arrays print through Arrays.toString so their elements show.
        return "MetaInfo{" +
                "asset=" + asset +
                ", templateDetails=" + templateDetails +
                ", formDataDetails=" + formDataDetails +
                ", uuid='" + uuid + '\'' +
                ", templateIdArray=" + Arrays.toString(templateIdArray) +
                ", formDataWithoutTemplateInfo=" + formDataWithoutTemplateInfo +
                ", taskRejectReason='" + taskRejectReason + '\'' +
                ", accessTimeRestrictions=" + Arrays.toString(accessTimeRestrictions) +
                ", taskHoursSyncStatus=" + taskHoursSyncStatus +
                ", taskHoursSyncErrorMessage='" + taskHoursSyncErrorMessage + '\'' +
                ", taskHourSyncDate='" + taskHourSyncDate + '\'' +
                ", liveFormDataDetails=" + liveFormDataDetails +
                ", taskProgressionString='" + taskProgressionString + '\'' +
                '}';
    }

    public TemplateFormData getLiveFormDataDetails() {
        return liveFormDataDetails;
    }

    public void setLiveFormDataDetails(TemplateFormData liveFormDataDetails) {
        this.liveFormDataDetails = liveFormDataDetails;
    }

    public String getTaskHourSyncDate() {
        return taskHourSyncDate;
    }

    public void setTaskHourSyncDate(String taskHourSyncDate) {
        this.taskHourSyncDate = taskHourSyncDate;
    }

    public String getTaskHoursSyncErrorMessage() {
        return taskHoursSyncErrorMessage;
    }

    public void setTaskHoursSyncErrorMessage(String taskHoursSyncErrorMessage) {
        this.taskHoursSyncErrorMessage = taskHoursSyncErrorMessage;
    }

    public int getTaskHoursSyncStatus() {
        return taskHoursSyncStatus;
    }

    public void setTaskHoursSyncStatus(int taskHoursSyncStatus) {
        this.taskHoursSyncStatus = taskHoursSyncStatus;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(asset,flags);
        dest.writeParcelable(templateDetails,flags);
        dest.writeParcelable(formDataDetails,flags);
        dest.writeString(uuid);
        dest.writeStringArray(templateIdArray);
        dest.writeParcelable(formDataWithoutTemplateInfo,flags);
        dest.writeString(taskRejectReason);
        // flags is handed to each element's writeToParcel.
        dest.writeTypedArray(accessTimeRestrictions,flags);
        dest.writeInt(taskHoursSyncStatus);
        dest.writeString(taskHoursSyncErrorMessage);
        dest.writeString(taskHourSyncDate);
        dest.writeString(taskProgressionString);
        // Must stay the last write to match the constructor's final readParcelable. Appending new
        // fields after it, on both sides, keeps the earlier fields aligned.
        dest.writeParcelable(liveFormDataDetails,flags);
    }

    public TemplateFormData getFormDataDetails() {
        return formDataDetails;
    }

    public void setFormDataDetails(TemplateFormData formDataDetails) {
        this.formDataDetails = formDataDetails;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public TemplateDefinition getTemplateDetails() {
        return templateDetails;
    }

    public void setTemplateDetails(TemplateDefinition templateDetails) {
        this.templateDetails = templateDetails;
    }

    public TemplateFormData getFormDataWithoutTemplateInfo() {
        return formDataWithoutTemplateInfo;
    }

    public void setFormDataWithoutTemplateInfo(TemplateFormData formDataWithoutTemplateInfo) {
        this.formDataWithoutTemplateInfo = formDataWithoutTemplateInfo;
    }

    public String getTaskRejectReason() {
        return taskRejectReason;
    }

    public void setTaskRejectReason(String taskRejectReason) {
        this.taskRejectReason = taskRejectReason;
    }

    /**
     * Returns the stored array itself, so changes to its elements are visible through this object.
     */
    public AccessTimeRestriction[] getAccessTimeRestrictions() {
        return accessTimeRestrictions;
    }

    public void setAccessTimeRestrictions(AccessTimeRestriction[] accessTimeRestrictions) {
        this.accessTimeRestrictions = accessTimeRestrictions;
    }
}

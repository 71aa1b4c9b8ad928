package com.welvavex.templatelibrary.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored set of template answers with its sync bookkeeping. The sync adapter sends it to the
 * server and updates syncStatus.
 */
public class TemplateDataInfo implements Parcelable {
    private String uuid;
    private String templateId;
    private String templateData;
    private Integer syncStatus;
    private Integer syncStatusForFormId;
    private Long taskId;
    private Integer formIdToServer;
    /**
     * A primitive, so it is 0 until set, unlike the boxed fields.
     */
    private long syncTime;

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public Integer getFormIdToServer() {
        return formIdToServer;
    }

    public void setFormIdToServer(Integer formIdToServer) {
        this.formIdToServer = formIdToServer;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Integer getSyncStatusForFormId() {
        return syncStatusForFormId;
    }

    public void setSyncStatusForFormId(Integer syncStatusForFormId) {
        this.syncStatusForFormId = syncStatusForFormId;
    }

    public TemplateDataInfo() {
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    /**
     * Read order must match writeToParcel: three strings, syncStatus, syncStatusForFormId, taskId,
     * formIdToServer, syncTime. Putting a long where an int is expected shifts every later read.
     */
    public TemplateDataInfo(Parcel in) {
        this.uuid = in.readString();
        this.templateId = in.readString();
        this.templateData = in.readString();
        // The boxed fields always come back non-null after a round trip, whatever they held
        // before.
        this.syncStatus = in.readInt();
        this.syncStatusForFormId = in.readInt();
        this.taskId = in.readLong();
        this.formIdToServer = in.readInt();
        this.syncTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.templateId);
        dest.writeString(this.templateData);
        dest.writeInt(this.syncStatus);
        dest.writeInt(this.syncStatusForFormId);
        dest.writeLong(this.taskId);
        dest.writeInt(this.formIdToServer);
        dest.writeLong(this.syncTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TemplateDataInfo> CREATOR
            = new Parcelable.Creator<TemplateDataInfo>() {
        public TemplateDataInfo createFromParcel(Parcel in) {
            return new TemplateDataInfo(in);
        }

        public TemplateDataInfo[] newArray(int size) {
            return new TemplateDataInfo[size];
        }
    };
}

/*
 * Holds one stored template answer set with its sync bookkeeping. It has the same uuid, template
 * id, answer string and sync status as TemplateData, plus syncStatusForFormId, taskId,
 * formIdToServer and syncTime. TemplateDataSyncAdapter sends uuid and templateData to the server
 * and sets syncStatus to 1 once the reply's id matches. As a Parcelable it writes the three
 * strings, then the four boxed numbers, then syncTime, and reads them back in that same order.
 */
package com.welvavex.templatelibrary.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateDataInfo implements Parcelable {
    private String uuid;
    private String templateId;
    private String templateData;
    /**
     * Set to 1 by the sync adapter after the server confirms this uuid.
     */
    private Integer syncStatus;
    private Integer syncStatusForFormId;
    private Long taskId;
    private Integer formIdToServer;
    /**
     * Primitive, so it is 0 until set and cannot be null; it is written with writeLong after the
     * boxed fields.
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

    /**
     * Leaves every boxed field null and syncTime at 0.
     */
    public TemplateDataInfo() {
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public TemplateDataInfo(Parcel in) {
        this.uuid = in.readString();
        this.templateId = in.readString();
        this.templateData = in.readString();
        // The boxed fields come back as they were written, null included.
        this.syncStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.syncStatusForFormId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.taskId = (Long) in.readValue(Long.class.getClassLoader());
        this.formIdToServer = (Integer) in.readValue(Integer.class.getClassLoader());
        // Read last, matching the writeLong at the end of writeToParcel.
        this.syncTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.templateId);
        dest.writeString(this.templateData);
        // writeValue carries the boxed numbers, since writeInt or writeLong would unbox a null and
        // throw.
        dest.writeValue(this.syncStatus);
        dest.writeValue(this.syncStatusForFormId);
        dest.writeValue(this.taskId);
        dest.writeValue(this.formIdToServer);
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

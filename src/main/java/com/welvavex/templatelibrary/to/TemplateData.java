/*
 * Holds one set of answers to a template: its own uuid, the id of the template answered, the
 * answers as one string, and a sync status. It is Parcelable, writing the three strings and then
 * the status, and reading them back in the same order.
 */
package com.welvavex.templatelibrary.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Template Data contains answers to the template fields
 */
public class TemplateData implements Parcelable {
    private String uuid;
    private String templateId;
    private String templateData;
    /**
     * Boxed, so an unset status stays null rather than reading as zero.
     */
    private Integer syncStatus;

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

    /**
     * Leaves every field null.
     */
    public TemplateData() {
    }

    public TemplateData(Parcel in) {
        this.uuid = in.readString();
        this.templateId = in.readString();
        this.templateData = in.readString();
        // After a round trip syncStatus keeps its value, including null.
        this.syncStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.templateId);
        dest.writeString(this.templateData);
        // Uses writeValue because writeInt would have to unbox the Integer and would throw on a
        // null status.
        dest.writeValue(this.syncStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel for readParcelable and for typed array reads.
     */
    public static final Parcelable.Creator<TemplateData> CREATOR
            = new Parcelable.Creator<TemplateData>() {
        public TemplateData createFromParcel(Parcel in) {
            return new TemplateData(in);
        }

        public TemplateData[] newArray(int size) {
            return new TemplateData[size];
        }
    };
}

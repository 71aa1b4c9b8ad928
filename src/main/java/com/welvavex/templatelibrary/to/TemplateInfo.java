/*
 * Holds one template as a string with its id and label, and moves it through a Parcel as three
 * strings in the order id, template, label.
 */
package com.welvavex.templatelibrary.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateInfo implements Parcelable {
    private String templateId;
    private String template;
    private String templateLabel;

    public String getTemplateLabel() {
        return templateLabel;
    }

    public void setTemplateLabel(String templateLabel) {
        this.templateLabel = templateLabel;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Leaves all three fields null.
     */
    public TemplateInfo() {
    }

    /**
     * Reads in the order writeToParcel writes, so a change to one side needs the same change to
     * the other.
     */
    public TemplateInfo(Parcel in) {
        this.templateId = in.readString();
        this.template = in.readString();
        this.templateLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateId);
        dest.writeString(this.template);
        dest.writeString(this.templateLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild TemplateInfo objects and arrays of them.
     */
    public static final Parcelable.Creator<TemplateInfo> CREATOR
            = new Parcelable.Creator<TemplateInfo>() {
        public TemplateInfo createFromParcel(Parcel in) {
            return new TemplateInfo(in);
        }

        public TemplateInfo[] newArray(int size) {
            return new TemplateInfo[size];
        }
    };
}

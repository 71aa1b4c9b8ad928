/*
 * Holds a template's id, name and definition text as three strings and passes them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order (id, name, definition), because a Parcel is read back by position, not by name. CREATOR is
 * what the framework calls to rebuild single instances and arrays from a Parcel.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateDefinition implements Parcelable {

    private String templateDefinition;
    private String templateName;
    private String templateId;

    @Override
    public String toString() {
        return "TemplateDefinition{" +
                "templateDefinition='" + templateDefinition + '\'' +
                ", templateName='" + templateName + '\'' +
                ", templateId='" + templateId + '\'' +
                '}';
    }

    public TemplateDefinition(){

    }

    /**
     * Reads in the order writeToParcel wrote: id, then name, then definition. Swapping two reads
     * would quietly put one string into the other field, since all three are plain strings.
     */
    public TemplateDefinition(Parcel in) {
        templateId = in.readString();
        templateName = in.readString();
        templateDefinition = in.readString();
    }

    public static final Creator<TemplateDefinition> CREATOR = new Creator<TemplateDefinition>() {
        @Override
        public TemplateDefinition createFromParcel(Parcel in) {
            return new TemplateDefinition(in);
        }

        @Override
        public TemplateDefinition[] newArray(int size) {
            return new TemplateDefinition[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeString(templateName);
        dest.writeString(templateDefinition);
    }

    public String getTemplateDefinition() {
        return templateDefinition;
    }

    public void setTemplateDefinition(String templateDefinition) {
        this.templateDefinition = templateDefinition;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

}

/*
 * Carries one form's id and raw data string, the TemplateDefinition it belongs to, and a nested
 * array of further TemplateFormData entries, all flattened into a Parcel. The nesting is
 * recursive: writing the array writes each child through this same writeToParcel, and reading
 * rebuilds each child through CREATOR. A tree of any depth therefore round-trips as long as write
 * and read orders stay matched.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateFormData implements Parcelable {

    private String formDataId;
    private String formData;
    private TemplateDefinition templateDetails;
    private TemplateFormData[] formDataInfo;

    public TemplateFormData(){

    }

    public TemplateFormData(Parcel in) {
        formDataId = in.readString();
        formData = in.readString();
        // The class loader lets the Parcel resolve the class name that writeParcelable stored
        // ahead of the TemplateDefinition data.
        templateDetails = in.readParcelable(TemplateDefinition.class.getClassLoader());
        formDataInfo = in.createTypedArray(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(formDataId);
        dest.writeString(formData);
        dest.writeParcelable(templateDetails, flags);
        // Written last, so the child array follows the parent's own fields. A null array is
        // recorded as a length of -1 and comes back as null.
        dest.writeTypedArray(formDataInfo, flags);
    }

    public static final Creator<TemplateFormData> CREATOR = new Creator<TemplateFormData>() {
        @Override
        public TemplateFormData createFromParcel(Parcel in) {
            return new TemplateFormData(in);
        }

        @Override
        public TemplateFormData[] newArray(int size) {
            return new TemplateFormData[size];
        }
    };

    public TemplateFormData[] getFormDataInfo() {
        return formDataInfo;
    }

    public void setFormDataInfo(TemplateFormData[] formDataInfo) {
        this.formDataInfo = formDataInfo;
    }

    public TemplateDefinition getTemplateDetails() {
        return templateDetails;
    }

    public void setTemplateDetails(TemplateDefinition templateDetails) {
        this.templateDetails = templateDetails;
    }

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(String formDataId) {
        this.formDataId = formDataId;
    }
}

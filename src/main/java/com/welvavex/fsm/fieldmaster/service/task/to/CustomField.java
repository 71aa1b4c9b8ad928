/*
 * Holds a custom field of a task: a numeric id, a label and a value. The label and value can be
 * changed after creation but the id cannot. Parcel support writes the int first and then the two
 * strings.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task's custom field; id 0 marks one the server has not numbered.
 */
public class CustomField implements Parcelable {
    /**
     * There is no setter for id, so only deserialization or a Parcel sets it. A plain new
     * CustomField() therefore keeps id 0.
     */
    private int id;
    private String label;
    private String value;

    public CustomField() {
    }

    /**
     * The read order is int id, then label, then value, matching writeToParcel.
     */
    private CustomField(Parcel in) {
        id = in.readInt();
        label = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomField> CREATOR = new Creator<CustomField>() {
        @Override
        public CustomField createFromParcel(Parcel in) {
            return new CustomField(in);
        }

        @Override
        public CustomField[] newArray(int size) {
            return new CustomField[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Changes this instance in place; any holder of the same object sees the new label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * A task custom field: a name and a value. The fields are private with no accessors, and the class
 * is parcelable by writing name then value.
 */
package com.welvavex.supervisor.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task's custom field, a name and its value.
 */
public class CustomField implements Parcelable {
    private String name;
    private String value;

    public CustomField() {
    }

    /**
     * Reads name then value, the same order writeToParcel uses; reversing one side would swap the
     * two silently.
     */
    protected CustomField(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomField> CREATOR = new Parcelable.Creator<CustomField>() {
        public CustomField createFromParcel(Parcel in) {
            return new CustomField(in);
        }

        public CustomField[] newArray(int size) {
            return new CustomField[size];
        }
    };
}

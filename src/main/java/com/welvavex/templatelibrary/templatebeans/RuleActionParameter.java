/*
 * Travels in a Parcel as three strings in a fixed order. The Parcel constructor reads label, value
 * and description in the same order that writeToParcel writes them, and CREATOR builds instances
 * through that constructor.
 */
package com.welvavex.templatelibrary.templatebeans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A labelled value of a rule action, e.g. label "max" value "100"; the description is its message.
 */
public class RuleActionParameter implements Parcelable {
    private String label;
    private String value;
    private String description;

    public RuleActionParameter() {
    }

    /**
     * Must mirror writeToParcel exactly, or the values come back under the wrong names.
     */
    public RuleActionParameter(Parcel in) {
        label = in.readString();
        value = in.readString();
        description = in.readString();
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Leaves out the description, so logs show only the label and value.
        return "RuleActionParameter{label='" + label + "', value='" + value + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RuleActionParameter> CREATOR = new Parcelable.Creator<RuleActionParameter>() {
        public RuleActionParameter createFromParcel(Parcel in) {
            return new RuleActionParameter(in);
        }

        public RuleActionParameter[] newArray(int size) {
            return new RuleActionParameter[size];
        }
    };
}

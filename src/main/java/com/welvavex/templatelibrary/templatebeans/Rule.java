/*
 * Holds one configurable rule: text fields for label, description, error message and error code,
 * one RuleAction kept as evaluation, and an ordered list of RuleActions kept as operations. It is
 * passed as a Parcelable, and its one constructor takes a Parcel written by writeToParcel. Both
 * sides must keep the same field order: configurable, the four strings, evaluation, then
 * operations.
 */
package com.welvavex.templatelibrary.templatebeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Rule implements Parcelable {
    /**
     * Defaults to false; in a Parcel it is an int, and any nonzero value reads back as true.
     */
    private Boolean configurable = false;
    private String label;
    private String description;
    private String errorMessage;
    private String errorCode;
    private RuleAction evaluation;
    private List<RuleAction> operations;

    public Rule(Parcel in) {
        configurable = in.readInt() != 0;
        this.label = in.readString();
        this.description = in.readString();
        this.errorMessage = in.readString();
        this.errorCode = in.readString();
        // The class loader lets Parcel resolve the RuleAction class named in the written data.
        this.evaluation = in.readParcelable(RuleAction.class.getClassLoader());
        // A fresh list that readList fills in place, so operations is never null after
        // unparceling.
        this.operations = new ArrayList<RuleAction>();
        in.readList(this.operations, RuleAction.class.getClassLoader());
    }

    public Boolean getConfigurable() {
        return configurable;
    }

    public void setConfigurable(Boolean configurable) {
        this.configurable = configurable;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public RuleAction getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(RuleAction evaluation) {
        this.evaluation = evaluation;
    }

    public List<RuleAction> getOperations() {
        return operations;
    }

    public void setOperations(List<RuleAction> operations) {
        this.operations = operations;
    }

    @Override
    public String toString() {
        return "Rule{" +
                "configurable=" + configurable +
                ", label='" + label + '\'' +
                ", description='" + description + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", evaluation=" + evaluation +
                ", operations=" + operations +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as 1 or 0, matching the nonzero test used when reading.
        dest.writeInt(configurable ? 1 : 0);
        dest.writeString(this.label);
        dest.writeString(this.description);
        dest.writeString(this.errorMessage);
        dest.writeString(this.errorCode);
        dest.writeParcelable(this.evaluation, flags);
        // Each RuleAction in the list writes itself through its own writeToParcel.
        dest.writeList(this.operations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Rule> CREATOR
            = new Parcelable.Creator<Rule>() {
        public Rule createFromParcel(Parcel in) {
            return new Rule(in);
        }

        public Rule[] newArray(int size) {
            return new Rule[size];
        }
    };

}

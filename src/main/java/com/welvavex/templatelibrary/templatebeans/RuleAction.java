/*
 * Describes one action held by a Rule as six strings (type, task, taskRef, source, target,
 * targetType), an async flag and a list of RuleActionParameter values. It is Parcelable and is
 * written inside Rule. writeToParcel and the Parcel constructor share one field order: type, task,
 * taskRef, async, source, target, targetType, parameters. This order is not the declaration order,
 * so a new field must go into both methods at the same position.
 */
package com.welvavex.templatelibrary.templatebeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RuleAction implements Parcelable {

    private String type, task, taskRef, source, target, targetType;
    /**
     * Travels in a Parcel as an int; any nonzero value reads back as true.
     */
    private Boolean async;
    private List<RuleActionParameter> parameters;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public List<RuleActionParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<RuleActionParameter> parameters) {
        this.parameters = parameters;
    }

    public Boolean getAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
        this.async = async;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTaskRef() {
        return taskRef;
    }

    public void setTaskRef(String taskRef) {
        this.taskRef = taskRef;
    }

    @Override
    public String toString() {
        return "RuleAction{" +
                "type='" + type + '\'' +
                ", task='" + task + '\'' +
                ", taskRef='" + taskRef + '\'' +
                ", async=" + async +
                ", source='" + source + '\'' +
                ", target='" + target + '\'' +
                ", targetType='" + targetType + '\'' +
                ", parameters=" + parameters +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.task);
        dest.writeString(this.taskRef);
        // Unboxes async into 1 or 0 so the reader's nonzero test restores it.
        dest.writeInt(this.async ? 1 : 0);
        dest.writeString(this.source);
        dest.writeString(this.target);
        dest.writeString(this.targetType);
        dest.writeList(this.parameters);
    }

    public RuleAction(Parcel in) {
        this.type = in.readString();
        this.task = in.readString();
        this.taskRef = in.readString();
        // Read at this fourth position because writeToParcel writes async right after taskRef and
        // before source.
        this.async = in.readInt() != 0;
        this.source = in.readString();
        this.target = in.readString();
        this.targetType = in.readString();
        // Created here and filled in place, so parameters is never null after unparceling.
        this.parameters = new ArrayList<RuleActionParameter>();
        in.readList(this.parameters, RuleActionParameter.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by Rule's readParcelable and readList calls through the RuleAction class loader, and
     * used to rebuild each action.
     */
    public static final Parcelable.Creator<RuleAction> CREATOR
            = new Parcelable.Creator<RuleAction>() {
        public RuleAction createFromParcel(Parcel in) {
            return new RuleAction(in);
        }

        public RuleAction[] newArray(int size) {
            return new RuleAction[size];
        }
    };

}

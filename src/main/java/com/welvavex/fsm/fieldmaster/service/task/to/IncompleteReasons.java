/*
 * Holds a selectable reason with its id, text, active flag and a default marker, and parcels them
 * in a fixed order. The setters let code build reasons locally before they are parcelled.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reason for closing a task incomplete (also used for missed-SLA reasons).
 */
public class IncompleteReasons implements Parcelable {
    private int id;
    private String reason;
    /**
     * active has a setter but no getter, so the only way it leaves this object is through the
     * Parcel.
     */
    private boolean active;
    /**
     * The default marker is kept as a String, not a boolean, and is passed through unchanged.
     */
    private String isDefault;

    public IncompleteReasons() {
    }

    private IncompleteReasons(Parcel in) {
        id = in.readInt();
        reason = in.readString();
        // The boolean travels as an int written as 1 or 0. Any nonzero value read back counts as
        // true.
        active = in.readInt() != 0;
        isDefault = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(reason);
        dest.writeInt(active ? 1 : 0);
        dest.writeString(isDefault);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IncompleteReasons> CREATOR = new Creator<IncompleteReasons>() {
        @Override
        public IncompleteReasons createFromParcel(Parcel in) {
            return new IncompleteReasons(in);
        }

        @Override
        public IncompleteReasons[] newArray(int size) {
            return new IncompleteReasons[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}

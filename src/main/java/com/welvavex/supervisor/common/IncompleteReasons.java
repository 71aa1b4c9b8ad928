/*
 * A reason the server offers for closing a task as incomplete: an int id, the reason text and an
 * active flag. It has setters only, and it is parcelable by writing the id, the reason, then the
 * flag as an int.
 */
package com.welvavex.supervisor.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reason the server offers for closing a task as incomplete.
 */
public class IncompleteReasons implements Parcelable {
    private int id;
    private String reason;
    private boolean active;

    public IncompleteReasons() {
    }

    protected IncompleteReasons(Parcel in) {
        id = in.readInt();
        reason = in.readString();
        // The flag travels as an int written as 1 or 0; any non-zero value reads back as true.
        active = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(reason);
        // Written as 1 or 0, after the id and reason, in the order the Parcel constructor reads.
        out.writeInt(active ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IncompleteReasons> CREATOR = new Parcelable.Creator<IncompleteReasons>() {
        public IncompleteReasons createFromParcel(Parcel in) {
            return new IncompleteReasons(in);
        }

        public IncompleteReasons[] newArray(int size) {
            return new IncompleteReasons[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

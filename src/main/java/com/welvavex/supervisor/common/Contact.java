/*
 * A task contact: a name and an array of Info entries. Only getters are provided, and getInfo
 * never returns null. In a Parcel, the name is written first, then the entry count, then three
 * strings per entry, and the Parcel constructor reads them back in that order.
 */
package com.welvavex.supervisor.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task contact: a name and its phone or e-mail entries.
 */
public class Contact implements Parcelable {
    private String name;
    /**
     * Defaults to an empty array, so a contact built without entries writes a count of 0.
     */
    private Info[] info = new Info[0];

    public Contact() {
    }

    protected Contact(Parcel in) {
        name = in.readString();
        // The count comes first, so n tells the loop how many string triples follow.
        int n = in.readInt();
        info = new Info[n];
        for (int i = 0; i < n; i++) {
            // Java evaluates arguments left to right, so the three strings are passed in the order
            // they were written: details, number, type.
            info[i] = new Info(in.readString(), in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        // Uses getInfo rather than the field, so a null array is written as count 0 and read back
        // as an empty array.
        Info[] list = getInfo();
        out.writeInt(list.length);
        for (Info i : list) {
            out.writeString(i.getDetails());
            out.writeString(i.getNumber());
            out.writeString(i.getType());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public String getName() {
        return name;
    }

    /** Never null: a contact sent without entries has none. */
    public Info[] getInfo() {
        return info == null ? new Info[0] : info;
    }
}

/*
 * Holds a contact name and an array of typed details. Each detail is a nested Info Parcelable, so
 * parcelling a Contact writes its name and then the whole Info array through Info's own
 * writeToParcel and CREATOR.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task's contact: a name and its details (phone, e-mail, ...), each typed.
 */
public class Contact implements Parcelable {
    private String name;
    private Info[] info;

    public Contact() {
    }

    private Contact(Parcel in) {
        name = in.readString();
        // createTypedArray reads the length that writeTypedArray wrote and then rebuilds each
        // element through Info.CREATOR. A null array comes back as null.
        info = in.createTypedArray(Info.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // This writes the array length followed by each Info, and must stay paired with the
        // createTypedArray call in the constructor.
        dest.writeTypedArray(info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public String getName() {
        return name;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show up in this
     * Contact.
     */
    public Info[] getInfo() {
        return info;
    }

    /** One contact detail, such as {"type":"phone","details":"..."}. */
    public static class Info implements Parcelable {
        private String type;
        private String details;

        public Info() {
        }

        /**
         * type is read before details, matching the order in writeToParcel.
         */
        private Info(Parcel in) {
            type = in.readString();
            details = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(details);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        public String getType() {
            return type;
        }

        public String getDetails() {
            return details;
        }
    }
}

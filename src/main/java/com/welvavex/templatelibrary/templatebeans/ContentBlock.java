package com.welvavex.templatelibrary.templatebeans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A node's static content; nothing in the library reads it, so it carries no data.
 */
public class ContentBlock implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ContentBlock> CREATOR = new Parcelable.Creator<ContentBlock>() {
        public ContentBlock createFromParcel(Parcel in) {
            return new ContentBlock();
        }

        public ContentBlock[] newArray(int size) {
            return new ContentBlock[size];
        }
    };
}

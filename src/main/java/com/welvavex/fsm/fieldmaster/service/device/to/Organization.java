/*
 * Carries an organisation id and a device-group id, both longs that default to 0, and lets Android
 * pass them between components as a Parcel. writeToParcel and the Parcel constructor must keep the
 * same order, orgId then deviceGroupId; swapping one side silently exchanges the two values.
 */
package com.welvavex.fsm.fieldmaster.service.device.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An organisation node and its vehicle group, used to filter the vehicle search.
 */
public class Organization implements Parcelable {
    private long orgId;
    private long deviceGroupId;

    public Organization() {
    }

    protected Organization(Parcel in) {
        orgId = in.readLong();
        deviceGroupId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(orgId);
        out.writeLong(deviceGroupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by its name, CREATOR, to rebuild instances; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(long deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }
}

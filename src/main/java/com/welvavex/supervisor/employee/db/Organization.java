/*
 * Value holder for one organization record with an id, name, parent id, node-id text, leaf flag,
 * level and device-group id, which can also pass between Android components as a Parcelable. The
 * Parcel constructor reads the seven fields back in exactly the order writeToParcel writes them,
 * and CREATOR is what Android calls to rebuild instances.
 */
package com.welvavex.supervisor.employee.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "ORGANIZATION".
 */
public class Organization implements Parcelable {

    private Long orgId;
    private String orgName;
    private Long parentId;
    private String nodeIds;
    private Boolean leaf;
    private Integer level;
    private Long deviceGroupId;

    public Organization() {
    }

    public Organization(Long orgId, String orgName, Long parentId, String nodeIds, Boolean leaf, Integer level, Long deviceGroupId) {
        this.orgId = orgId;
        this.orgName = orgName;
        this.parentId = parentId;
        this.nodeIds = nodeIds;
        this.leaf = leaf;
        this.level = level;
        this.deviceGroupId = deviceGroupId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(String nodeIds) {
        this.nodeIds = nodeIds;
    }

    public Boolean getLeaf() {
        return leaf;
    }

    public void setLeaf(Boolean leaf) {
        this.leaf = leaf;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(Long deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }

    /**
     * Reads in the same order writeToParcel writes; reordering either side shifts values into the
     * wrong fields, and the casts then throw ClassCastException, for example when a String lands
     * in the Long orgId.
     */
    protected Organization(Parcel in) {
        // readValue returns null for a value that writeValue wrote as null, so absent fields stay
        // null after the round trip.
        orgId = (Long) in.readValue(Organization.class.getClassLoader());
        orgName = (String) in.readValue(Organization.class.getClassLoader());
        parentId = (Long) in.readValue(Organization.class.getClassLoader());
        nodeIds = (String) in.readValue(Organization.class.getClassLoader());
        leaf = (Boolean) in.readValue(Organization.class.getClassLoader());
        level = (Integer) in.readValue(Organization.class.getClassLoader());
        deviceGroupId = (Long) in.readValue(Organization.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue records a type tag before each value, which lets boxed nulls be written
        // without a separate presence flag.
        out.writeValue(orgId);
        out.writeValue(orgName);
        out.writeValue(parentId);
        out.writeValue(nodeIds);
        out.writeValue(leaf);
        out.writeValue(level);
        out.writeValue(deviceGroupId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

}

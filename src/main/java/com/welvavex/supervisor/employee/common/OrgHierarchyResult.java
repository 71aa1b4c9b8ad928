/*
 * Immutable value for one organisation tree node: its id, parent id, level, leaf flag, node ids
 * and device group. EmployeeBGService copies each node into an Organization row.
 */
package com.welvavex.supervisor.employee.common;

/**
 * One node of the client's organisation tree.
 */
public class OrgHierarchyResult {
    private final String name;
    private final long id;
    private final long parentId;
    private final String nodeIds;
    private final boolean leaf;
    private final int level;
    private final long deviceGroupId;

    /**
     * Takes name before id, unlike the Organization constructor, so the argument order matters
     * when mapping between the two.
     */
    public OrgHierarchyResult(String name, long id, long parentId, String nodeIds, boolean leaf, int level, long deviceGroupId) {
        this.name = name;
        this.id = id;
        this.parentId = parentId;
        this.nodeIds = nodeIds;
        this.leaf = leaf;
        this.level = level;
        this.deviceGroupId = deviceGroupId;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public String getNodeIds() {
        return nodeIds;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public int getLevel() {
        return level;
    }

    public long getDeviceGroupId() {
        return deviceGroupId;
    }
}

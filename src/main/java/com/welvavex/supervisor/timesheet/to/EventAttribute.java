package com.welvavex.supervisor.timesheet.to;

/**
 * One attribute of an event definition: its definition id (e.g. 3008, the location) and name.
 */
public class EventAttribute {
    private int attrDefinitionId;
    private String attrName;

    public int getAttrDefinitionId() {
        return attrDefinitionId;
    }

    public String getAttrName() {
        return attrName;
    }

    @Override
    public String toString() {
        return "EventAttribute [attrDefinitionId=" + attrDefinitionId + ", attrName=" + attrName + "]";
    }
}

/*
 * Holds one attribute definition id and its name, with plain accessors and a readable toString.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet.to;

/**
 * One attribute of an event definition: its definition id and name.
 */
public class EventAttribute {
    private int attrDefinitionId;
    private String attrName;

    public int getAttrDefinitionId() {
        return attrDefinitionId;
    }

    public void setAttrDefinitionId(int attrDefinitionId) {
        this.attrDefinitionId = attrDefinitionId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    @Override
    public String toString() {
        // Prints both fields, for example EventAttribute [attrDefinitionId=7, attrName=Colour].
        return "EventAttribute [attrDefinitionId=" + attrDefinitionId + ", attrName=" + attrName + "]";
    }
}

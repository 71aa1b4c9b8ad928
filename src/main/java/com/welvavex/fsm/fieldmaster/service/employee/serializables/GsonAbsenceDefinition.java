package com.welvavex.fsm.fieldmaster.service.employee.serializables;

/**
 * One resource's absence, from and to in epoch minutes, as getAbsence returns it.
 */
public class GsonAbsenceDefinition {
    private long resourceId;
    private long from;
    private long to;

    public long getResourceId() {
        return resourceId;
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }
}

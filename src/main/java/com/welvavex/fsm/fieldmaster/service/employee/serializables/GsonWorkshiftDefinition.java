package com.welvavex.fsm.fieldmaster.service.employee.serializables;

/**
 * One resource's working hours for a day, as getWorkingHoursForADay returns them.
 */
public class GsonWorkshiftDefinition {
    private long resourceId;
    private String startDateTime;
    private String endDateTime;

    public long getResourceId() {
        return resourceId;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }
}

/*
 * Pairs one Device with the start and end of a period of association. It is a plain holder whose
 * setters store the given references as they are, so nothing ties the end date to the start date.
 */
package com.welvavex.fsm.fieldmaster.service.device.to;

import java.util.Date;

public class DeviceAssociation {
    Device device;
    Date associationStartDate;
    Date associationEndDate;
    public Device getDevice() {
        return device;
    }
    public void setDevice(Device device) {
        this.device = device;
    }
    public Date getAssociationStartDate() {
        return associationStartDate;
    }
    public void setAssociationStartDate(Date associationStartDate) {
        this.associationStartDate = associationStartDate;
    }
    public Date getAssociationEndDate() {
        return associationEndDate;
    }
    public void setAssociationEndDate(Date associationEndDate) {
        this.associationEndDate = associationEndDate;
    }

    
}

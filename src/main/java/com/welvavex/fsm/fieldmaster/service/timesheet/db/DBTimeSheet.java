/*
 * Holds one timesheet event as a mutable bean, with a getter and setter per field and no logic of
 * its own. Fields are set one by one through the setters or all at once through the full
 * constructor, and nothing checks or derives any value. Every field except eventId uses a wrapper
 * type, so an unset value reads as null, while eventId reads as 0 until assigned.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet.db;

import java.util.Date;

public class DBTimeSheet {
    
    /**
     * eventUUID and eventId are stored independently, and setting one never changes the other.
     */
    private String eventUUID;
    private long eventId;

    /**
     * There are two separate start/end date pairs, and nothing keeps them consistent or checks
     * that start precedes end. Dates are stored and returned by reference, so changing a Date
     * after passing it in also changes what this object holds.
     */
    private Date eventObservedStartDt;
    private Date eventObservedEndDt;
    private Date eventOccuredStartDt;
    private Date eventOccuredEndDt;

    /**
     * These are wrapper types, so unboxing a null result, such as comparing getSyncStatus() == 1
     * when no status was set, throws NullPointerException.
     */
    private Integer eventDefinitionId;
    /**
     * Coordinates are stored as given, with no range check.
     */
    private Double startLatitude;
    private Double startLongitude;
    private Double endLatitude;
    private Double endLongitude;
    private String startAddress;
    private String endAddress;
    /**
     * Attribute strings are kept as plain text; nothing here parses them.
     */
    private String startAttributes;
    private String endAttributes;
    private Integer tenantId;
    private Long sensorId;
    private Long personId;
    private Integer syncStatus;
    private Integer deleteStatus;

    /**
     * Leaves every field null and eventId at 0.
     */
    public DBTimeSheet() {

    }

    /**
     * Sets only eventId; every other field stays null.
     */
    public DBTimeSheet(long eventId) {
        super();
        this.eventId = eventId;
    }

    /**
     * Assigns each argument unchanged to the field of the same name. Many neighbouring parameters
     * share a type (four Dates, four Doubles), so swapping two of them still compiles.
     */
    public DBTimeSheet(String eventUUID, long eventId, Date eventObservedStartDt,
            Date eventObservedEndDt, Date eventOccuredStartDt, Date eventOccuredEndDt,
            Integer eventDefinitionId, Double startLatitude, Double startLongitude,
            Double endLatitude, Double endLongitude, String startAddress, String endAddress,
            String startAttributes, String endAttributes, Integer tenantId, Long sensorId,
            Long personId, Integer syncStatus, Integer deleteStatus) {
        super();
        this.eventUUID = eventUUID;
        this.eventId = eventId;
        this.eventObservedStartDt = eventObservedStartDt;
        this.eventObservedEndDt = eventObservedEndDt;
        this.eventOccuredStartDt = eventOccuredStartDt;
        this.eventOccuredEndDt = eventOccuredEndDt;
        this.eventDefinitionId = eventDefinitionId;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.startAttributes = startAttributes;
        this.endAttributes = endAttributes;
        this.tenantId = tenantId;
        this.sensorId = sensorId;
        this.personId = personId;
        this.syncStatus = syncStatus;
        this.deleteStatus = deleteStatus;
    }

    public String getEventUUID() {
        return eventUUID;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public Date getEventObservedStartDt() {
        return eventObservedStartDt;
    }

    public void setEventObservedStartDt(Date eventObservedStartDt) {
        this.eventObservedStartDt = eventObservedStartDt;
    }

    public Date getEventObservedEndDt() {
        return eventObservedEndDt;
    }

    public void setEventObservedEndDt(Date eventObservedEndDt) {
        this.eventObservedEndDt = eventObservedEndDt;
    }

    public Date getEventOccuredStartDt() {
        return eventOccuredStartDt;
    }

    public void setEventOccuredStartDt(Date eventOccuredStartDt) {
        this.eventOccuredStartDt = eventOccuredStartDt;
    }

    public Date getEventOccuredEndDt() {
        return eventOccuredEndDt;
    }

    public void setEventOccuredEndDt(Date eventOccuredEndDt) {
        this.eventOccuredEndDt = eventOccuredEndDt;
    }

    public Integer getEventDefinitionId() {
        return eventDefinitionId;
    }

    public void setEventDefinitionId(Integer eventDefinitionId) {
        this.eventDefinitionId = eventDefinitionId;
    }

    public Double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public Double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public Double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public Double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(Double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getStartAttributes() {
        return startAttributes;
    }

    public void setStartAttributes(String startAttributes) {
        this.startAttributes = startAttributes;
    }

    public String getEndAttributes() {
        return endAttributes;
    }

    public void setEndAttributes(String endAttributes) {
        this.endAttributes = endAttributes;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public Long getSensorId() {
        return sensorId;
    }

    public void setSensorId(Long sensorId) {
        this.sensorId = sensorId;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * deleteStatus is independent of syncStatus; setting one never changes the other.
     */
    public Integer getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(Integer deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

}

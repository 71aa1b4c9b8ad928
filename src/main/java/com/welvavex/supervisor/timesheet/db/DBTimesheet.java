/*
 * Holds one timesheet event as a row of the DBTIMESHEET table: its ids, observed and occurred
 * start and end times, start and end addresses and coordinates, the person, sensor, event
 * definition and tenant it belongs to, and two status codes. It has no logic, and each accessor
 * reads or writes its own field directly. Every field is a boxed type, so null can stand for a
 * missing column value. The full constructor takes its values in field declaration order, which
 * callers passing arguments by position must follow.
 */
package com.welvavex.supervisor.timesheet.db;

/**
 * Entity mapped to table "DBTIMESHEET".
 */
public class DBTimesheet {

    /**
     * Boxed Long, so a row can carry no id at all.
     */
    private Long id;
    private String eventUUID;
    private Long eventId;
    /**
     * Two start/end pairs are kept side by side, the observed times and the occurred times, and
     * nothing here ties one pair to the other.
     */
    private java.util.Date eventObservedStartDt;
    private java.util.Date eventObservedEndDt;
    private java.util.Date eventOccuredStartDt;
    private java.util.Date eventOccuredEndDt;
    private String startAddress;
    private String endAddress;
    private Long personId;
    private Long sensorId;
    private Integer eventDefinitionId;
    private Integer tenantId;
    /**
     * The status codes are plain Integers; their meanings are not defined in this class, and null
     * is distinct from every code.
     */
    private Integer syncStatus;
    private Integer deleteStatus;
    /**
     * The coordinates are grouped by axis, both latitudes then both longitudes, not as a start
     * pair then an end pair, and the full constructor follows the same order.
     */
    private Double startLatitude;
    private Double endLatitude;
    private Double startLongitude;
    private Double endLongitude;

    /**
     * Leaves every field null; values are then filled through the setters.
     */
    public DBTimesheet() {
    }

    /**
     * Argument order matches the fields: for the coordinates it is startLatitude, endLatitude,
     * startLongitude, endLongitude, so passing (lat1, lon1, lat2, lon2) would swap the end
     * latitude with the start longitude.
     */
    public DBTimesheet(Long id, String eventUUID, Long eventId, java.util.Date eventObservedStartDt, java.util.Date eventObservedEndDt, java.util.Date eventOccuredStartDt, java.util.Date eventOccuredEndDt, String startAddress, String endAddress, Long personId, Long sensorId, Integer eventDefinitionId, Integer tenantId, Integer syncStatus, Integer deleteStatus, Double startLatitude, Double endLatitude, Double startLongitude, Double endLongitude) {
        this.id = id;
        this.eventUUID = eventUUID;
        this.eventId = eventId;
        this.eventObservedStartDt = eventObservedStartDt;
        this.eventObservedEndDt = eventObservedEndDt;
        this.eventOccuredStartDt = eventOccuredStartDt;
        this.eventOccuredEndDt = eventOccuredEndDt;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.personId = personId;
        this.sensorId = sensorId;
        this.eventDefinitionId = eventDefinitionId;
        this.tenantId = tenantId;
        this.syncStatus = syncStatus;
        this.deleteStatus = deleteStatus;
        this.startLatitude = startLatitude;
        this.endLatitude = endLatitude;
        this.startLongitude = startLongitude;
        this.endLongitude = endLongitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventUUID() {
        return eventUUID;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    /**
     * The getters and setters for the dates hand over the same Date object, not a copy, so
     * mutating a returned Date changes this entity as well.
     */
    public java.util.Date getEventObservedStartDt() {
        return eventObservedStartDt;
    }

    public void setEventObservedStartDt(java.util.Date eventObservedStartDt) {
        this.eventObservedStartDt = eventObservedStartDt;
    }

    public java.util.Date getEventObservedEndDt() {
        return eventObservedEndDt;
    }

    public void setEventObservedEndDt(java.util.Date eventObservedEndDt) {
        this.eventObservedEndDt = eventObservedEndDt;
    }

    public java.util.Date getEventOccuredStartDt() {
        return eventOccuredStartDt;
    }

    public void setEventOccuredStartDt(java.util.Date eventOccuredStartDt) {
        this.eventOccuredStartDt = eventOccuredStartDt;
    }

    public java.util.Date getEventOccuredEndDt() {
        return eventOccuredEndDt;
    }

    public void setEventOccuredEndDt(java.util.Date eventOccuredEndDt) {
        this.eventOccuredEndDt = eventOccuredEndDt;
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

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getSensorId() {
        return sensorId;
    }

    public void setSensorId(Long sensorId) {
        this.sensorId = sensorId;
    }

    public Integer getEventDefinitionId() {
        return eventDefinitionId;
    }

    public void setEventDefinitionId(Integer eventDefinitionId) {
        this.eventDefinitionId = eventDefinitionId;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Integer getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(Integer deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    /**
     * Returns a Double that may be null; unboxing it into a primitive double throws
     * NullPointerException, so callers doing arithmetic must check it first.
     */
    public Double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public Double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public Double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public Double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(Double endLongitude) {
        this.endLongitude = endLongitude;
    }

}

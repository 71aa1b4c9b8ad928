/*
 * Holds one stored attribute of a timesheet event: a Long key, the event's id text, the attribute
 * definition id as text and the value text, all nullable. DBEventAttributeDao maps them to
 * DBEVENT_ATTRIBUTE in this order.
 */
package com.welvavex.supervisor.timesheet.db;

/**
 * Entity mapped to table "DBEVENT_ATTRIBUTE".
 */
public class DBEventAttribute {

    private Long id;
    /**
     * The sync puts the server's eventId here, the same string it gives the DBTimesheet, which is
     * how attributes are found per event.
     */
    private String eventId;
    /**
     * Kept as text: the sync stores String.valueOf of the server's integer id, and lookups convert
     * their int the same way.
     */
    private String attributeDefinitonId;
    private String attributeValue;

    public DBEventAttribute() {
    }

    public DBEventAttribute(Long id, String eventId, String attributeDefinitonId, String attributeValue) {
        this.id = id;
        this.eventId = eventId;
        this.attributeDefinitonId = attributeDefinitonId;
        this.attributeValue = attributeValue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getAttributeDefinitonId() {
        return attributeDefinitonId;
    }

    public void setAttributeDefinitonId(String attributeDefinitonId) {
        this.attributeDefinitonId = attributeDefinitonId;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

}

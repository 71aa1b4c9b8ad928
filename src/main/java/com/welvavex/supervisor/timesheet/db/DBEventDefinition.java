/*
 * Holds one event definition downloaded by the timesheet sync: a Long key, the server's
 * eventDefinitionId, a name and an eventCategoryId, all nullable. DBEventDefinitionDao maps them
 * to DBEVENT_DEFINITION in this order.
 */
package com.welvavex.supervisor.timesheet.db;

/**
 * Entity mapped to table "DBEVENT_DEFINITION".
 */
public class DBEventDefinition {

    private Long id;
    /**
     * The server's own definition id, kept apart from the local id key that SQLite assigns on
     * insert.
     */
    private Integer eventDefinitionId;
    private String name;
    /**
     * The sync reads this with optInt, so a definition sent without a category is stored as 0, not
     * null.
     */
    private Integer eventCategoryId;

    public DBEventDefinition() {
    }

    public DBEventDefinition(Long id, Integer eventDefinitionId, String name, Integer eventCategoryId) {
        this.id = id;
        this.eventDefinitionId = eventDefinitionId;
        this.name = name;
        this.eventCategoryId = eventCategoryId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getEventDefinitionId() {
        return eventDefinitionId;
    }

    public void setEventDefinitionId(Integer eventDefinitionId) {
        this.eventDefinitionId = eventDefinitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEventCategoryId() {
        return eventCategoryId;
    }

    public void setEventCategoryId(Integer eventCategoryId) {
        this.eventCategoryId = eventCategoryId;
    }

}

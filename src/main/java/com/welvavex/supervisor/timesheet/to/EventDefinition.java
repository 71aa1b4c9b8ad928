/*
 * Plain data holder for an event definition: a name, its definition and category ids, and the list
 * of EventAttribute entries attached to it, with getters, setters and a readable string form.
 */
package com.welvavex.supervisor.timesheet.to;

import java.util.List;

public class EventDefinition {

	private String name;
	private int eventDefinitionId;
	private int eventCategoryId;
	private List<EventAttribute> eventAttributes;
	
	public int getEventDefinitionId() {
		return eventDefinitionId;
	}

	public void setEventDefinitionId(int eventDefinitionId) {
		this.eventDefinitionId = eventDefinitionId;
	}

	/**
	 * getEventName/setEventName and getName/setName read and write the same name field, so either
	 * pair sees the other's changes.
	 */
	public String getEventName() {
		return name;
	}
	
	public void setEventName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getEventCategoryId() {
		return eventCategoryId;
	}
	public void setEventCategoryId(int eventCategoryId) {
		this.eventCategoryId = eventCategoryId;
	}
	public List<EventAttribute> getEventAttributes() {
		return eventAttributes;
	}
	public void setEventAttributes(List<EventAttribute> eventAttributes) {
		this.eventAttributes = eventAttributes;
	}
	
	@Override
	public String toString() {
		return "EventDefinition [name=" + name + ", eventDefinitionId="
				+ eventDefinitionId + ", eventCategoryId=" + eventCategoryId
				+ ", eventAttributes=" + eventAttributes + "]";
	}
}

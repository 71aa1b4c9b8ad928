package com.welvavex.fsm.fieldmaster.service.timesheet.to;

import java.util.List;

/**
 * Plain holder for one event definition, including its category and its attribute list.
 */
public class EventDefinition {

	private String name;

	private int eventDefinitionId;

	private int eventCategoryId;
	
	private List<EventAttribute> eventAttributes;

	/**
	 * @return the eventDefinitionId
	 */
	public int getEventDefinitionId() {
		return eventDefinitionId;
	}

	/**
	 * @param eventDefinitionId
	 *            the eventDefinitionId to set
	 */
	public void setEventDefinitionId(int eventDefinitionId) {
		this.eventDefinitionId = eventDefinitionId;
	}

	/**
	 * @return the eventName
	 */
	public String getEventName() {
		// getEventName and getName read the same name field, and their setters write it, so either
		// pair can be used.
		return name;
	}

	/**
	 * @param eventName
	 *            the eventName to set
	 */
	public void setEventName(String eventName) {
		this.name = eventName;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the eventCategoryId
	 */
	public int getEventCategoryId() {
		return eventCategoryId;
	}

	/**
	 * @param eventCategoryId
	 *            the eventCategoryId to set
	 */
	public void setEventCategoryId(int eventCategoryId) {
		this.eventCategoryId = eventCategoryId;
	}

	/**
	 * Returns the stored list itself, and null until setEventAttributes is called.
	 */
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

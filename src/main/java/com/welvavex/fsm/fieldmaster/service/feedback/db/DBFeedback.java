/*
 * Plain mutable holder for one feedback row: a nullable date and a nullable description.
 * DBFeedbackDao builds it from cursor columns through the two-argument constructor, and reads it
 * back through the getters when binding values.
 */
package com.welvavex.fsm.fieldmaster.service.feedback.db;

import java.util.Date;

public class DBFeedback {

	private Date eventOccuredDate;
	private String feedbackDescription;

	public DBFeedback() {
	}

	public DBFeedback(Date eventOccuredDate, String feedbackDescription) {
		this.eventOccuredDate = eventOccuredDate;
		this.feedbackDescription = feedbackDescription;
	}

	public Date getEventOccuredDate() {
		return eventOccuredDate;
	}

	public void setEventOccuredDate(Date eventOccuredDate) {
		this.eventOccuredDate = eventOccuredDate;
	}

	public String getFeedbackDescription() {
		return feedbackDescription;
	}

	public void setFeedbackDescription(String feedbackDescription) {
		this.feedbackDescription = feedbackDescription;
	}

}

/*
 * Checked exception that carries only a message string, adding no fields.
 */
package com.welvavex.fsm.fieldmaster.service.task;

public class TaskProgressionStatusErrorCodeException extends Exception {

	public TaskProgressionStatusErrorCodeException(String message) {
	    super(message);
	}
}

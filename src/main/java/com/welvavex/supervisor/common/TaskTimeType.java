package com.welvavex.supervisor.common;

/**
 * Plain holder for one time type entry of a task. The setters store values unchecked and the
 * getters return the same references, including the DateTime objects.
 */
public class TaskTimeType {
	private String timeType;
	private DateTime progressionDateTime;
	private int duration;
	private DateTime startDateTime;
	private int totalDuration;

	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public DateTime getStartDateTime() {
		return startDateTime;
	}
	public void setStartDateTime(DateTime startDateTime) {
		this.startDateTime = startDateTime;
	}
	public int getTotalDuration() {
		return totalDuration;
	}
	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
	}
	public DateTime getProgressionDateTime() {
		return progressionDateTime;
	}
	public void setProgressionDateTime(DateTime progressionDateTime) {
		this.progressionDateTime = progressionDateTime;
	}
	public String getTimeType() {
		return timeType;
	}
	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}
}

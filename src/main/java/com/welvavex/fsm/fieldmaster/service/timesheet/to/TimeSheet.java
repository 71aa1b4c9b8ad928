package com.welvavex.fsm.fieldmaster.service.timesheet.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * TimeSheets TO
 */
public class TimeSheet implements Parcelable {

	/**
	 * unique event id
	 */
	private long eventId;

	/**
	 * Event Name - Time Sheet Name
	 */
	private String eventName;

	/**
	 * Clock-in Time
	 */
	private Date eventOccuredStartDt;

	/**
	 * Clock-in time in recieved from java device
	 */
	private Date eventObservedStartDt = null;

	/**
	 * Clock-out Time
	 */
	private Date eventOccuredEndDt;

	/**
	 * Clock-out time in recieved from java device
	 */
	private Date eventObservedEndDt = null;

	/**
	 * Event definition id which represent startTime and endTime event
	 */
	private int eventDefinitionId;

	/**
	 * Group Id
	 */
	private int priority;

	/**
	 * Clock-in attributes name-value pair
	 */
	private Map<Integer, String> startAttributes = new HashMap<Integer, String>();

	/**
	 * Clock-out attributes name-value pair 
	 */
	private Map<Integer, String> endAttributes = new HashMap<Integer, String>();

	/**
	 * tenant id of the person
	 */
	private int tenantId;

	/**
	 * device mac which represents current device
	 */
	private long sensorId;

	/**
	 * user id who create the events
	 */
	private long personId;

	/**
	 * clock-in latitude of the device
	 */
	private double startLatitude = -1;

	/**
	 * clock-in longitude of the device
	 */
	private double startLongitude = -1;

	/**
	 * clock-out latitude of the device
	 */
	private double endLatitude = -1;

	/**
	 * clock-out longitude of the device
	 */
	private double endLongitude = -1;

	/**
	 * Clock-in address of the device
	 */
	private String startAddress = "";

	/**
	 * Clock-out address of the device
	 */
	private String endAddress = "";

	/**
	 * universally unique id of an event.
	 */
	private String eventUUID;

	/**
	 * Check whether a TimeSheet is synced with the server
	 */
	private int syncStatus;

	/**
	 * Check whether a TimeSheet can be change or deleted
	 */
	private int deleteStatus;

	/**
	 * Coordinates start at -1 and addresses empty until set, so -1 marks a position that was never
	 * recorded.
	 */
	public TimeSheet() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field on one side without the other shifts every later read onto the wrong value.
	 */
	public TimeSheet(Parcel parcelTimeSheet) {
		this.eventId = parcelTimeSheet.readLong();
		this.eventName = parcelTimeSheet.readString();

		// A stored 0 means the date was null when written, so a date exactly at the epoch also
		// comes back as null.
		Long eventOccuredStartDtInMilliSeceonds = parcelTimeSheet.readLong();
		if (eventOccuredStartDtInMilliSeceonds != 0) {
			this.eventOccuredStartDt = new Date(
					eventOccuredStartDtInMilliSeceonds);
		}

		Long eventOccuredEndDtInMilliSeceonds = parcelTimeSheet.readLong();
		if (eventOccuredEndDtInMilliSeceonds != 0) {
			this.eventOccuredEndDt = new Date(eventOccuredEndDtInMilliSeceonds);
		}

		this.eventDefinitionId = parcelTimeSheet.readInt();
		// Replaces the default empty map with the map read back from the parcel.
		this.startAttributes = parcelTimeSheet.readHashMap(String.class
				.getClassLoader());
		this.endAttributes = parcelTimeSheet.readHashMap(String.class
				.getClassLoader());
		this.tenantId = parcelTimeSheet.readInt();
		this.sensorId = parcelTimeSheet.readLong();
		this.personId = parcelTimeSheet.readLong();

		this.startLatitude = parcelTimeSheet.readDouble();
		this.startLongitude = parcelTimeSheet.readDouble();
		this.endLatitude = parcelTimeSheet.readDouble();
		this.endLongitude = parcelTimeSheet.readDouble();

		this.eventUUID = parcelTimeSheet.readString();

		this.syncStatus = parcelTimeSheet.readInt();
		this.deleteStatus = parcelTimeSheet.readInt();

		// Priority and the observed start and end dates are not parcelled, so a copy rebuilt here
		// has priority 0 and null observed dates.
		this.startAddress = parcelTimeSheet.readString();
		this.endAddress = parcelTimeSheet.readString();
	}

	/**
	 * @return the eventOccuredStartDt
	 */
	public Date getEventOccuredStartDt() {
		return eventOccuredStartDt;
	}

	/**
	 * @param eventOccuredStartDt
	 *            the eventOccuredStartDt to set
	 */
	public void setEventOccuredStartDt(Date eventOccuredStartDt) {
		this.eventOccuredStartDt = eventOccuredStartDt;
	}

	/**
	 * @return the eventOccuredEndDt
	 */
	public Date getEventOccuredEndDt() {
		return eventOccuredEndDt;
	}

	/**
	 * @param eventOccuredEndDt
	 *            the eventOccuredEndDt to set
	 */
	public void setEventOccuredEndDt(Date eventOccuredEndDt) {
		this.eventOccuredEndDt = eventOccuredEndDt;
	}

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
	 * @return the startAttributes
	 */
	public Map<Integer, String> getStartAttributes() {
		return startAttributes;
	}

	/**
	 * Returns null both when the map itself is null and when the key has no entry.
	 */
	public String getStartAttribute(Integer attributeName) {
		if (startAttributes != null) {
			return (String) startAttributes.get(attributeName);
		} else {
			return null;
		}
	}

	/**
	 * @param startAttributes
	 *            the startAttributes to set
	 */
	public void setStartAttributes(Map<Integer, String> startAttributes) {
		this.startAttributes = startAttributes;
	}

	public String getEndAttribute(Integer attributeName) {
		if (endAttributes != null) {
			return (String) endAttributes.get(attributeName);
		} else {
			return null;
		}
	}

	/**
	 * @return the endAttributes
	 */
	public Map<Integer, String> getEndAttributes() {
		return endAttributes;
	}

	/**
	 * @param endAttributes
	 *            the endAttributes to set
	 */
	public void setEndAttributes(Map<Integer, String> endAttributes) {
		this.endAttributes = endAttributes;
	}

	/**
	 * @return the eventId
	 */
	public long getEventId() {
		return eventId;
	}

	/**
	 * @param eventId
	 *            the eventId to set
	 */
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	/**
	 * @return the eventName
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * @param eventName
	 *            the eventName to set
	 */
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param priority
	 *            the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Orders by ascending priority and returns 0 for equal priorities. A stable sort such as
	 * Collections.sort keeps equal-priority sheets in their incoming order. A null element throws
	 * NullPointerException.
	 */
	public static Comparator<TimeSheet> getPriorityComparator() {
		return new Comparator<TimeSheet>() {

			@Override
			public int compare(TimeSheet timeSheet1, TimeSheet timeSheet2) {
				if (timeSheet1.getPriority() < timeSheet2.getPriority()) {
					return -1;
				} else if (timeSheet1.getPriority() > timeSheet2.getPriority()) {
					return 1;
				} else {
					return 0;
				}
			}
		};
	}

	/**
	 * @return the tenantId
	 */
	public int getTenantId() {
		return tenantId;
	}

	/**
	 * @param tenantId
	 *            the tenantId to set
	 */
	public void setTenantId(int tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * @return the sensorId
	 */
	public long getSensorId() {
		return sensorId;
	}

	/**
	 * @param sensorId
	 *            the sensorId to set
	 */
	public void setSensorId(long sensorId) {
		this.sensorId = sensorId;
	}

	/**
	 * @return the personId
	 */
	public long getPersonId() {
		return personId;
	}

	/**
	 * @param personId
	 *            the personId to set
	 */
	public void setPersonId(long personId) {
		this.personId = personId;
	}

	/**
	 * @return the startLatitude
	 */
	public double getStartLatitude() {
		return startLatitude;
	}

	/**
	 * @param startLatitude
	 *            the startLatitude to set
	 */
	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	/**
	 * @return the startLongitude
	 */
	public double getStartLongitude() {
		return startLongitude;
	}

	/**
	 * @param startLongitude
	 *            the startLongitude to set
	 */
	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	/**
	 * @return the eventObservedStartDt
	 */
	public Date getEventObservedStartDt() {
		return eventObservedStartDt;
	}

	/**
	 * @param eventObservedStartDt
	 *            the eventObservedStartDt to set
	 */
	public void setEventObservedStartDt(Date eventObservedStartDt) {
		this.eventObservedStartDt = eventObservedStartDt;
	}

	/**
	 * @return the eventObservedEndDt
	 */
	public Date getEventObservedEndDt() {
		return eventObservedEndDt;
	}

	/**
	 * @param eventObservedEndDt
	 *            the eventObservedEndDt to set
	 */
	public void setEventObservedEndDt(Date eventObservedEndDt) {
		this.eventObservedEndDt = eventObservedEndDt;
	}

	/**
	 * @return the eventUUID
	 */
	public String getEventUUID() {
		return eventUUID;
	}

	/**
	 * @param eventUUID
	 *            the eventUUID to set
	 */
	public void setEventUUID(String eventUUID) {
		this.eventUUID = eventUUID;
	}

	/**
	 * @return the syncStatus
	 */
	public int getSyncStatus() {
		return syncStatus;
	}

	/**
	 * @param syncStatus
	 *            the syncStatus to set
	 */
	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}

	/**
	 * @return the deleteStatus
	 */
	public int getDeleteStatus() {
		return deleteStatus;
	}

	/**
	 * @param deleteStatus
	 *            the deleteStatus to set
	 */
	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public double getEndLongitude() {
		return endLongitude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public double getEndLatitude() {
		return endLatitude;
	}

	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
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

	/**
	 * No file descriptors are written, so no content flags apply.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each write here must match the read at the same position in the Parcel constructor. A null
	 * date is written as 0, and the constructor turns 0 back into null.
	 */
	@Override
	public void writeToParcel(Parcel parcelTimeSheet, int flags) {
		parcelTimeSheet.writeLong(eventId);
		parcelTimeSheet.writeString(eventName);

		if (eventOccuredStartDt != null) {
			parcelTimeSheet.writeLong(eventOccuredStartDt.getTime());
		} else {
			parcelTimeSheet.writeLong(0);
		}

		if (eventOccuredEndDt != null) {
			parcelTimeSheet.writeLong(eventOccuredEndDt.getTime());
		} else {
			parcelTimeSheet.writeLong(0);
		}

		parcelTimeSheet.writeInt(eventDefinitionId);
		// Maps are written as whole maps. The Integer keys and String values are both types Parcel
		// can write directly.
		parcelTimeSheet.writeMap(startAttributes);
		parcelTimeSheet.writeMap(endAttributes);
		parcelTimeSheet.writeInt(tenantId);
		parcelTimeSheet.writeLong(sensorId);
		parcelTimeSheet.writeLong(personId);

		parcelTimeSheet.writeDouble(startLatitude);
		parcelTimeSheet.writeDouble(startLongitude);
		parcelTimeSheet.writeDouble(endLatitude);
		parcelTimeSheet.writeDouble(endLongitude);

		parcelTimeSheet.writeString(eventUUID);

		parcelTimeSheet.writeInt(syncStatus);
		parcelTimeSheet.writeInt(deleteStatus);

		parcelTimeSheet.writeString(startAddress);
		parcelTimeSheet.writeString(endAddress);
	}

	@Override
	public String toString() {
		return "TimeSheet [eventId=" + eventId + ", eventName=" + eventName
				+ ", eventOccuredStartDt=" + eventOccuredStartDt
				+ ", eventObservedStartDt=" + eventObservedStartDt
				+ ", eventOccuredEndDt=" + eventOccuredEndDt
				+ ", eventObservedEndDt=" + eventObservedEndDt
				+ ", eventDefinitionId=" + eventDefinitionId + ", priority="
				+ priority + ", startAttributes=" + startAttributes
				+ ", endAttributes=" + endAttributes + ", tenantId=" + tenantId
				+ ", sensorId=" + sensorId + ", personId=" + personId
				+ ", startLatitude=" + startLatitude + ", startLongitude="
				+ startLongitude + ", endLatitude=" + endLatitude
				+ ", endLongitude=" + endLongitude + ", startAddress="
				+ startAddress + ", endAddress=" + endAddress + ", eventUUID="
				+ eventUUID + ", syncStatus=" + syncStatus + ", deleteStatus="
				+ deleteStatus + "]";
	}

	/**
	 * Android finds this by reflection, so it must stay public, static, final and named CREATOR.
	 */
	public static final Parcelable.Creator<TimeSheet> CREATOR = new Parcelable.Creator<TimeSheet>() {

		@Override
		public TimeSheet createFromParcel(Parcel source) {
			return new TimeSheet(source);
		}

		@Override
		public TimeSheet[] newArray(int size) {
			return new TimeSheet[size];
		}

	};

}

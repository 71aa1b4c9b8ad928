/*
 * Holds one timesheet event (ids, occurred and observed start and end times, start and end
 * coordinates and addresses, a map of attribute values keyed by integer, and sync and delete
 * status) and lets Android pass it between components as a Parcelable. writeToParcel flattens the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The observed dates, priority and eventAttributes list are not written, so a
 * copy rebuilt from a parcel has them null or 0. getPriorityComparator gives an ascending order on
 * priority for sorting lists of sheets.
 */
package com.welvavex.supervisor.timesheet.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeSheet implements Parcelable{
	private long eventId;
	private String eventName;
	private Date eventOccuredStartDt = null;
	private Date eventObservedStartDt = null;
	private Date eventOccuredEndDt = null;
	private Date eventObservedEndDt = null;
	private int eventDefinitionId;
	private int priority;
	/**
	 * Starts as an empty map, but setAttributes can replace it with null, which is why
	 * getAttribute checks for null.
	 */
	private Map<Integer, String> attributes = new HashMap<Integer, String>();
	private int tenantId;
	private long sensorId;
	private long personId;
	/**
	 * Coordinates start at -1 and are parceled as raw doubles, so an unset -1 survives a round
	 * trip unchanged.
	 */
	private double startLatitude = -1;
	private double startLongitude = -1;
	private double endLatitude = -1;
	private double endLongitude = -1;
	private String startAddress = "";
	private String endAddress = "";
	private String eventUUID;
	private int syncStatus;
	private int deleteStatus;
	private List<EventAttribute> eventAttributes;
	
	public TimeSheet(){
		
	}
	
	/**
	 * Must read exactly the sequence writeToParcel writes: inserting, removing or reordering a
	 * field on one side only shifts every later read onto the wrong bytes.
	 */
	public TimeSheet(Parcel source){
		eventId = source.readLong();
		eventName = source.readString();
		// A date travels as its milliseconds, with 0 written for null; so a date at exactly the
		// epoch (0 ms) is read back as null, not as a Date.
		Long l = source.readLong();
		if(l != 0){
			eventOccuredStartDt = new Date(l);
		}
		l = source.readLong();
		if(l != 0){
			eventOccuredEndDt = new Date(l);
		}
		eventDefinitionId = source.readInt();
		// Rebuilds the attribute map written by writeMap; its Integer keys and String values are
		// resolved with the class loader of String.
		attributes = source.readHashMap(String.class.getClassLoader());				
		tenantId = source.readInt();
		sensorId = source.readLong();
		personId = source.readLong();
		startLatitude = source.readDouble();
		startLongitude = source.readDouble();
		endLatitude = source.readDouble();
		endLongitude = source.readDouble();
		eventUUID = source.readString();
		syncStatus = source.readInt();
		deleteStatus = source.readInt();
		startAddress = source.readString();
		endAddress = source.readString();
	}
		
	/**
	 * Android's Parcelable mechanism looks up this static field to rebuild TimeSheet objects and
	 * arrays from a Parcel.
	 */
	public static final Parcelable.Creator<TimeSheet> CREATOR = new Parcelable.Creator<TimeSheet>() {
		   public TimeSheet createFromParcel(Parcel source) {
		         return new TimeSheet(source);
		    }
		   public TimeSheet[] newArray(int size) {
		         return new TimeSheet[size];
		   }
		};
		
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(eventId);
		dest.writeString(eventName);
		// Null dates are written as 0 so each date slot always takes one long, keeping every later
		// field aligned with the reader.
		if(eventOccuredStartDt != null){
			dest.writeLong(eventOccuredStartDt.getTime());
		}else{
			dest.writeLong(0);
		}
		if(eventOccuredEndDt != null){
			dest.writeLong(eventOccuredEndDt.getTime());
		}else{
			dest.writeLong(0);
		}
		dest.writeInt(eventDefinitionId);
		dest.writeMap(attributes);
		dest.writeInt(tenantId);
		dest.writeLong(sensorId);
		dest.writeLong(personId);
		dest.writeDouble(startLatitude);
		dest.writeDouble(startLongitude);
		dest.writeDouble(endLatitude);
		dest.writeDouble(endLongitude);
		dest.writeString(eventUUID);
		dest.writeInt(syncStatus);
		// syncStatus and deleteStatus go before the two addresses here and in the constructor;
		// keep those positions matched if fields are added.
		dest.writeInt(deleteStatus);
		dest.writeString(startAddress);
		dest.writeString(endAddress);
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

	public int getEventDefinitionId() {
		return eventDefinitionId;
	}

	public void setEventDefinitionId(int eventDefinitionId) {
		this.eventDefinitionId = eventDefinitionId;
	}

	public Map<Integer, String> getAttributes() {
		return attributes;
	}
	
	/**
	 * Returns null both when the key is absent and when the whole map has been set to null.
	 */
	public String getAttribute(Integer key){
		String value = null;
		if(attributes != null){
			value = attributes.get(key);
		}
		return value;
	}
	
	public void setAttributes(Map<Integer, String> attributes) {
		this.attributes = attributes;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Builds a new comparator per call that orders by priority ascending; equal priorities compare
	 * as 0. For priorities 3, 1, 2 a sort yields 1, 2, 3. Priority is not parceled, so sheets
	 * rebuilt from a parcel all compare equal.
	 */
	public static Comparator<TimeSheet> getPriorityComparator() {
		Comparator<TimeSheet> c = new Comparator<TimeSheet>() {
			@Override
			public int compare(TimeSheet sheet1, TimeSheet sheet2) {
				if(sheet1.getPriority() < sheet2.getPriority()){
					return -1;
				}else if(sheet1.getPriority() > sheet2.getPriority()){
					return 1;
				}else{
					return 0;
				}
			}
		}; 
		return c;
	}

	public int getTenantId() {
		return tenantId;
	}

	public void setTenantId(int tenantId) {
		this.tenantId = tenantId;
	}

	public long getSensorId() {
		return sensorId;
	}

	public void setSensorId(long sensorId) {
		this.sensorId = sensorId;
	}

	public long getPersonId() {
		return personId;
	}

	public void setPersonId(long personId) {
		this.personId = personId;
	}

	public double getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public double getStartLongitude() {
		return startLongitude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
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

	public String getEventUUID() {
		return eventUUID;
	}
	
	public void setEventUUID(String eventUUID) {
		this.eventUUID = eventUUID;
	}

	public int getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}
	
	public List<EventAttribute> getEventAttributes() {
		return eventAttributes;
	}

	public void setEventAttributes(List<EventAttribute> eventAttributes) {
		this.eventAttributes = eventAttributes;
	}

	public int getDeleteStatus() {
		return deleteStatus;
	}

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

	@Override
	public String toString() {
		// Lists every field, including those writeToParcel leaves out, so it shows more than
		// survives a parcel round trip.
		return "TimeSheet [eventId=" + eventId + ", eventName=" + eventName
				+ ", eventOccuredStartDt=" + eventOccuredStartDt
				+ ", eventObservedStartDt=" + eventObservedStartDt
				+ ", eventOccuredEndDt=" + eventOccuredEndDt
				+ ", eventObservedEndDt=" + eventObservedEndDt
				+ ", eventDefinitionId=" + eventDefinitionId + ", priority="
				+ priority + ", attributes=" + attributes + ", tenantId="
				+ tenantId + ", sensorId=" + sensorId + ", personId="
				+ personId + ", startLatitude=" + startLatitude
				+ ", startLongitude=" + startLongitude + ", endLatitude="
				+ endLatitude + ", endLongitude=" + endLongitude
				+ ", startAddress=" + startAddress + ", endAddress="
				+ endAddress + ", eventUUID=" + eventUUID + ", syncStatus="
				+ syncStatus + ", deleteStatus=" + deleteStatus
				+ ", eventAttributes=" + eventAttributes + "]";
	}
}

/*
 * Holds one task's data as a mutable bean that Android can pass between components as a Parcel.
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order.
 * Each Date travels as epoch milliseconds, and 0 stands for a missing date. A static current
 * location is shared by every instance and is used by getDistance and the distance comparator.
 * Identity in equals and hashCode rests on taskId alone.
 */
package com.welvavex.supervisor.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class Task implements Parcelable {

	// private variables
	private int active;
	/**
	 * The only field used by equals and hashCode, so two tasks with the same id are equal however
	 * their other fields differ.
	 */
	private long taskId;

	private long resourceId;

	private String title;

	private int importance;

	private int taskStatusId;

	private Address[] addresses;

	private Contact[] contacts;

	private String taskStatus;

	private String extTaskRef;

	private String commitmentType;

	private String errorFlags;

	private int estimatedTimeRemaining;

	private String orgUnitName;
	
	private int timezoneOffset;
	
	private String creationTimeGMT;
	
	private String externalTaskReference;
	
	private String closureNotes;
	
	private int incompleteReasonId;
	
	private String incompleteReason;
	
	private int clientId;
	
	private int duration;
		
	private int orgUnitId;
	
	private String resourceDisplayName;

	private int outstandingTask;
	
	private String notes;
	
	private int timezoneId;
	
	private String timezoneName;
	
	private String customerReference;
	
	/**
	 * This and the other Date fields are parcelled as milliseconds, and a null Date comes back
	 * null. A Date set at exactly epoch 0 is written as 0 and also comes back null.
	 */
	private Date earliestArrivalDateTime;
	
	private Date latestArrivalDateTime;
	
	private Date commitmentDateTime;
	
	private Date recordedStartDateTime;
	
	private String taskType;
	
	private Date scheduledDateTime;

	private Date updateTime;
	
	/**
	 * Parcelled last, after updateTime, so it must also be read last.
	 */
	private TaskTimeType[] taskTimeTypes;
	
	private CustomField[] customField;
	
	public CustomField[] getCustomField() {
		return customField;
	}

	public void setCustomField(CustomField[] customField) {
		this.customField = customField;
	}

	public int getOutstandingTask() {
		return outstandingTask;
	}

	public void setOutstandingTask(int outstandingTask) {
		this.outstandingTask = outstandingTask;
	}

	// Constructors
	public Task() {

	}

	public String getCustomerReference() {
		return customerReference;
	}

	public void setCustomerReference(String customerReference) {
		this.customerReference = customerReference;
	}
	
	public Date getRecordedStartDateTime() {
		return recordedStartDateTime;
	}

	public void setRecordedStartDateTime(Date recordedStartDateTime) {
		this.recordedStartDateTime = recordedStartDateTime;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public Date getEarliestArrivalDateTime() {
		return earliestArrivalDateTime;
	}

	public void setEarliestArrivalDateTime(Date earliestArrivalDateTime) {
		this.earliestArrivalDateTime = earliestArrivalDateTime;
	}

	public Date getLatestArrivalDateTime() {
		return latestArrivalDateTime;
	}

	public void setLatestArrivalDateTime(Date latestArrivalDateTime) {
		this.latestArrivalDateTime = latestArrivalDateTime;
	}

	public Date getCommitmentDateTime() {
		return commitmentDateTime;
	}

	public void setCommitmentDateTime(Date commitmentDateTime) {
		this.commitmentDateTime = commitmentDateTime;
	}

	
	
	public String getErrorFlags() {
		return errorFlags;
	}

	public void setErrorFlags(String errorFlags) {
		this.errorFlags = errorFlags;
	}

	public int getEstimatedTimeRemaining() {
		return estimatedTimeRemaining;
	}

	public void setEstimatedTimeRemaining(int estimatedTimeRemaining) {
		this.estimatedTimeRemaining = estimatedTimeRemaining;
	}

	public String getOrgUnitName() {
		return orgUnitName;
	}

	public void setOrgUnitName(String orgUnitName) {
		this.orgUnitName = orgUnitName;
	}

	public int getTimezoneOffset() {
		return timezoneOffset;
	}

	public void setTimezoneOffset(int timezoneOffset) {
		this.timezoneOffset = timezoneOffset;
	}

	public String getCreationTimeGMT() {
		return creationTimeGMT;
	}

	public void setCreationTimeGMT(String creationTimeGMT) {
		this.creationTimeGMT = creationTimeGMT;
	}

	public String getExternalTaskReference() {
		return externalTaskReference;
	}

	public void setExternalTaskReference(String externalTaskReference) {
		this.externalTaskReference = externalTaskReference;
	}

	public String getClosureNotes() {
		return closureNotes;
	}

	public void setClosureNotes(String closureNotes) {
		this.closureNotes = closureNotes;
	}

	public int getIncompleteReasonId() {
		return incompleteReasonId;
	}

	public void setIncompleteReasonId(int incompleteReasonId) {
		this.incompleteReasonId = incompleteReasonId;
	}

	public String getIncompleteReason() {
		return incompleteReason;
	}

	public void setIncompleteReason(String incompleteReason) {
		this.incompleteReason = incompleteReason;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getOrgUnitId() {
		return orgUnitId;
	}

	public void setOrgUnitId(int orgUnitId) {
		this.orgUnitId = orgUnitId;
	}

	public String getResourceDisplayName() {
		return resourceDisplayName;
	}

	public void setResourceDisplayName(String resourceDisplayName) {
		this.resourceDisplayName = resourceDisplayName;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getTimezoneId() {
		return timezoneId;
	}

	public void setTimezoneId(int timezoneId) {
		this.timezoneId = timezoneId;
	}

	public String getTimezoneName() {
		return timezoneName;
	}

	public void setTimezoneName(String timezoneName) {
		this.timezoneName = timezoneName;
	}

	public String getExtTaskRef() {
		return extTaskRef;
	}

	public void setExtTaskRef(String extTaskRef) {
		this.extTaskRef = extTaskRef;
	}

	public String getCommitmentType() {
		return commitmentType;
	}

	public void setCommitmentType(String commitmentType) {
		this.commitmentType = commitmentType;
	}

	// getters & setters
	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public int getTaskStatusId() {
		return taskStatusId;
	}

	public void setTaskStatusId(int taskStatusId) {
		this.taskStatusId = taskStatusId;
	}

	public Address[] getAddresses() {
		return addresses;
	}

	public void setAddresses(Address[] addresses) {
		this.addresses = addresses;
	}

	public Contact[] getContacts() {
		return contacts;
	}

	public void setContacts(Contact[] contacts) {
		this.contacts = contacts;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	//comparator to sort task by title
	public static Comparator<Task> getTitleComparator() {
		return new Comparator<Task>() {			
			public int compare(Task lhs, Task rhs) {		
				return lhs.getTitle().compareTo(rhs.getTitle());
			}
		};
	}
	
	@Override
	public boolean equals(Object o) {
        // Only taskId is compared, and the argument is cast to Task without a type check.
        Task lhs =(Task) o;

        return this.taskId == lhs.taskId;
    }

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its upper and lower halves, so hashes match
		// whenever equals does. For example, taskId 0x100000005 gives 1 ^ 5 = 4.
		return (int) (taskId ^ (taskId >>> 32));
	}

	@Override
	public String toString() {
		// Arrays.toString prints the elements of addresses and contacts, or "null" for a null
		// array, and each Date prints through Date.toString.
		return "Task [taskId=" + taskId + ", resourceId=" + resourceId
				+ ", title=" + title + ", importance=" + importance
				+ ", taskStatusId=" + taskStatusId + ", addresses="
				+ Arrays.toString(addresses) + ", contacts="
				+ Arrays.toString(contacts) + ", taskStatus=" + taskStatus
				+ ", extTaskRef=" + extTaskRef + ", commitmentType="
				+ commitmentType + ", errorFlags=" + errorFlags
				+ ", estimatedTimeRemaining=" + estimatedTimeRemaining
				+ ", orgUnitName=" + orgUnitName + ", timezoneOffset="
				+ timezoneOffset + ", creationTimeGMT=" + creationTimeGMT
				+ ", externalTaskReference=" + externalTaskReference
				+ ", closureNotes=" + closureNotes + ", incompleteReasonId="
				+ incompleteReasonId + ", incompleteReason=" + incompleteReason
				+ ", clientId=" + clientId + ", duration=" + duration
				+ ", orgUnitId=" + orgUnitId + ", resourceDisplayName="
				+ resourceDisplayName + ", outstandingTask=" + outstandingTask
				+ ", notes=" + notes + ", timezoneId=" + timezoneId
				+ ", timezoneName=" + timezoneName + ", customerReference="
				+ customerReference + ", earliestArrivalDateTime="
				+ earliestArrivalDateTime + ", latestArrivalDateTime="
				+ latestArrivalDateTime + ", commitmentDateTime="
				+ commitmentDateTime + ", recordedStartDateTime="
				+ recordedStartDateTime + ", scheduledDateTime="
				+ scheduledDateTime + ", customField=" + customField
				+ ", taskType=" + taskType + "active=" + active 
				+ "]";
	}

	/**
	 * Must mirror writeToParcel field by field. A field added, removed or reordered on only one
	 * side shifts every later read onto the wrong bytes.
	 */
	public Task(Parcel p)
	{
		active = p.readInt();
		taskId = p.readLong();
		resourceId = p.readLong();
		title = p.readString();
		importance = p.readInt();
		taskStatusId = p.readInt();
		// Address.CREATOR rebuilds each element. A null array written by writeTypedArray comes
		// back as null rather than empty.
		addresses = p.createTypedArray(Address.CREATOR);
		contacts = p.createTypedArray(Contact.CREATOR);
		taskStatus = p.readString();
		extTaskRef = p.readString();
		commitmentType = p.readString();
		errorFlags = p.readString();
		estimatedTimeRemaining = p.readInt();
		orgUnitName = p.readString();
		timezoneOffset = p.readInt();
		creationTimeGMT = p.readString();
		externalTaskReference = p.readString();
		closureNotes = p.readString();
		incompleteReasonId = p.readInt();
		incompleteReason = p.readString();
		clientId = p.readInt();
		duration = p.readInt();
		orgUnitId = p.readInt();
		resourceDisplayName = p.readString();
		outstandingTask = p.readInt();
		notes = p.readString();
		timezoneId = p.readInt();
		timezoneName = p.readString();
		customerReference = p.readString();
		
		// Reads the millisecond value; 0 is the marker written for a null Date, so the field is
		// left null. The same pattern repeats for each later date.
		Long timeInMillis = p.readLong();
		if(timeInMillis != 0) {
			earliestArrivalDateTime = new Date(timeInMillis);
		}
		
		timeInMillis = p.readLong();
		if(timeInMillis != 0) {
			latestArrivalDateTime = new Date(timeInMillis);
		}

		timeInMillis = p.readLong();
		if(timeInMillis != 0) {
			commitmentDateTime = new Date(timeInMillis);
		}

		timeInMillis = p.readLong();
		if(timeInMillis != 0) {
			recordedStartDateTime = new Date(timeInMillis);
		}

		// taskType sits between recordedStartDateTime and scheduledDateTime in the stream,
		// matching the write order.
		taskType = p.readString();
		
		timeInMillis = p.readLong();
		if(timeInMillis != 0) {
			scheduledDateTime = new Date(timeInMillis);
		}
		// customField is read between scheduledDateTime and updateTime, where writeToParcel places
		// it.
		customField = p.createTypedArray(CustomField.CREATOR);

		timeInMillis = p.readLong();
		if(timeInMillis != 0) {
			updateTime = new Date(timeInMillis);
		}
		taskTimeTypes = p.createTypedArray(TaskTimeType.CREATOR);
	}

	@Override
	public int describeContents() {
		// 0 says the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order of writes here is the wire format the Parcel constructor reads back, so both
		// must change together.
		dest.writeInt(active);
		dest.writeLong(taskId);
		dest.writeLong(resourceId);
		dest.writeString(title);
		dest.writeInt(importance);
		dest.writeInt(taskStatusId);
		dest.writeTypedArray(addresses, flags);
		dest.writeTypedArray(contacts, flags);
		dest.writeString(taskStatus);
		dest.writeString(extTaskRef);
		dest.writeString(commitmentType);
		dest.writeString(errorFlags);
		dest.writeInt(estimatedTimeRemaining);
		dest.writeString(orgUnitName);
		dest.writeInt(timezoneOffset);
		dest.writeString(creationTimeGMT);
		dest.writeString(externalTaskReference);
		dest.writeString(closureNotes);
		dest.writeInt(incompleteReasonId);
		dest.writeString(incompleteReason);
		dest.writeInt(clientId);
		dest.writeInt(duration);
		dest.writeInt(orgUnitId);
		dest.writeString(resourceDisplayName);
		dest.writeInt(outstandingTask);
		dest.writeString(notes);
		dest.writeInt(timezoneId);
		dest.writeString(timezoneName);
		dest.writeString(customerReference);
		// A null Date is written as 0 so every date slot always takes one long. For example, a
		// null earliestArrivalDateTime writes 0, and the constructor then leaves that field null.
		if(earliestArrivalDateTime != null) {
			dest.writeLong(earliestArrivalDateTime.getTime());
		} else {
			dest.writeLong(0);
		}

		if(latestArrivalDateTime != null) {
			dest.writeLong(latestArrivalDateTime.getTime());
		} else {
			dest.writeLong(0);
		}

		if(commitmentDateTime != null) {
			dest.writeLong(commitmentDateTime.getTime());
		} else {
			dest.writeLong(0);
		}

		if(recordedStartDateTime != null) {
			dest.writeLong(recordedStartDateTime.getTime());
		} else {
			dest.writeLong(0);
		}
		
		dest.writeString(taskType);
		if(scheduledDateTime != null) {
			dest.writeLong(scheduledDateTime.getTime());
		} else {
			dest.writeLong(0);
		}
		// Written with the same flags as the other typed arrays; CustomField.CREATOR restores it
		// on read.
		dest.writeTypedArray(customField, flags);
		if(updateTime != null) {
			dest.writeLong(updateTime.getTime());
		} else {
			dest.writeLong(0);
		}
		dest.writeTypedArray(taskTimeTypes, flags);
	}

	// implement the Parcelable interface
	public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
		

		// Called when Android unparcels a Task, for example from Intent extras or via
		// createTypedArray; it delegates to the Parcel constructor.
		public Task createFromParcel(Parcel p) {
			return new Task(p);
		}
		
		
		// Lets the framework allocate a typed array for unparcelling Task arrays.
		public Task[] newArray(int size) {
			
			return new Task[size];
		}
	};

	public Date getScheduledDateTime() {
		return scheduledDateTime;
	}

	public void setScheduledDateTime(Date scheduledDateTime) {
		this.scheduledDateTime = scheduledDateTime;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}
	
	/**
	 * Shared by all Task instances and starting at 0,0. It must be set through setCurrentLocation
	 * before getDistance gives distances from the real position.
	 */
	static double curLatitude = 0;
	static double curLongitude = 0;
	
	// straight-line distance in degrees between the first address and the current location
	public double getDistance() {
				
        // Euclidean distance in raw degree space, not metres, treating latitude and longitude as
        // flat axes. For example, a first address at lat 3, long 4 with the current location at
        // 0,0 gives 5.0. It returns 0.0 when the first element is null, and it needs addresses to
        // be non-null with at least one element.
        return (addresses[0] != null) ? 
        		Math.sqrt(((addresses[0].getLocationLat() - curLatitude) * (addresses[0].getLocationLat() - curLatitude)) + 
        				((addresses[0].getLocationLong() - curLongitude) * (addresses[0].getLocationLong() - curLongitude))) : 
        					0.0;
			
	}
	
	/**
	 * Changes the reference point for every task at once, so changing it during a sort would make
	 * earlier and later comparisons disagree.
	 */
	public static void setCurrentLocation(double latitude, double longitude) {
		curLatitude = latitude;
		curLongitude = longitude;
	}

	/**
	 * Sorts nearest first from the shared current location, and equal distances compare as 0.
	 * getDistance is recomputed on each comparison rather than cached.
	 */
	public static Comparator<Task> getDistanceComparator() {
		return new Comparator<Task>() {			
			public int compare(Task lhs, Task rhs) {		
				if(lhs.getDistance() < rhs.getDistance()) {
					return -1;
				} else if(lhs.getDistance() > rhs.getDistance()) {
					return 1;
				}
				
				return 0;
			}
		};
	}
	
	/**
	 * Sorts ascending, so lower importance values come first. Comparing with < and > rather than
	 * subtracting cannot overflow, even for Integer.MIN_VALUE against 1.
	 */
	public static Comparator<Task> getImportanceComparator() {
		return new Comparator<Task>() {			
			public int compare(Task lhs, Task rhs) {		
				if(lhs.getImportance() < rhs.getImportance()) {
					return -1;
				} else if(lhs.getImportance() > rhs.getImportance()) {
					return 1;
				}
				
				return 0;
			}
		};
	}

	/**
	 * updateTime is parcelled after customField as milliseconds, with 0 standing for null.
	 */
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public TaskTimeType[] getTaskTimeTypes() {
		return taskTimeTypes;
	}

	public void setTaskTimeTypes(TaskTimeType[] taskTimeTypes) {
		this.taskTimeTypes = taskTimeTypes;
	}
}

/*
 * Describes one work-order timesheet approval. It holds a reference, start, finish and approval
 * times in seconds since the epoch, approver and requester names, signatures and signature
 * locations, a note, a list of Task entries, lists of TaskHours keyed by Long, and an integer id.
 * It travels as a Parcelable: writeToParcel and the Parcel constructor walk the fields in one
 * fixed order that differs from the declaration order. The map is written by hand as a count
 * followed by key/list pairs. compareTo sorts approvals by start time.
 */
package com.welvavex.fsm.fieldmaster.service.task.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WOTimesheetApproval implements Parcelable, Comparable<WOTimesheetApproval>  {

    private String woReference;
    /**
     * Seconds, not milliseconds, since the epoch; compareTo orders approvals by this value.
     */
    private long approvalStartInSecsSinceEpoch;
    private long approvalFinishInSecsSinceEpoch;
    private String approvarSignature;
    private String approvarName;
    private String requesterName;
    private String requesterSignature;
    private String note;
    private String approvarSignatureLocation;
    private String requesterSignatuteLocatioon;
    private List<Task> taskList;
    private long approvalTimeInSecsSinceEpoch;
    /**
     * Keys are boxed Long values. After a Parcel round trip the map is a new HashMap with the same
     * keys, so its iteration order may differ from the sender's map.
     */
    private Map<Long, List<TaskHours>> taskHoursMap;
    private int woApprovalId;

    public int getWoApprovalId() {
        return woApprovalId;
    }

    public void setWoApprovalId(int woApprovalId) {
        this.woApprovalId = woApprovalId;
    }

    public long getApprovalTimeInSecsSinceEpoch() {
        return approvalTimeInSecsSinceEpoch;
    }

    public void setApprovalTimeInSecsSinceEpoch(long approvalTimeInSecsSinceEpoch) {
        this.approvalTimeInSecsSinceEpoch = approvalTimeInSecsSinceEpoch;
    }

    public Map<Long, List<TaskHours>> getTaskHoursMap() {
        return taskHoursMap;
    }

    public void setTaskHoursMap(Map<Long, List<TaskHours>> taskHoursMap) {
        this.taskHoursMap = taskHoursMap;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    public String getRequesterSignatuteLocatioon() {
        return requesterSignatuteLocatioon;
    }

    public void setRequesterSignatuteLocatioon(String requesterSignatuteLocatioon) {
        this.requesterSignatuteLocatioon = requesterSignatuteLocatioon;
    }

    public String getApprovarSignatureLocation() {
        return approvarSignatureLocation;
    }

    public void setApprovarSignatureLocation(String approvarSignatureLocation) {
        this.approvarSignatureLocation = approvarSignatureLocation;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRequesterSignature() {
        return requesterSignature;
    }

    public void setRequesterSignature(String requesterSignature) {
        this.requesterSignature = requesterSignature;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    public String getApprovarName() {
        return approvarName;
    }

    public void setApprovarName(String approvarName) {
        this.approvarName = approvarName;
    }

    public String getApprovarSignature() {
        return approvarSignature;
    }

    public void setApprovarSignature(String approvarSignature) {
        this.approvarSignature = approvarSignature;
    }

    public long getApprovalFinishInSecsSinceEpoch() {
        return approvalFinishInSecsSinceEpoch;
    }

    public void setApprovalFinishInSecsSinceEpoch(long approvalFinishInSecsSinceEpoch) {
        this.approvalFinishInSecsSinceEpoch = approvalFinishInSecsSinceEpoch;
    }

    public long getApprovalStartInSecsSinceEpoch() {
        return approvalStartInSecsSinceEpoch;
    }

    public void setApprovalStartInSecsSinceEpoch(long approvalStartInSecsSinceEpoch) {
        this.approvalStartInSecsSinceEpoch = approvalStartInSecsSinceEpoch;
    }

    public String getWoReference() {
        return woReference;
    }

    public void setWoReference(String woReference) {
        this.woReference = woReference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(woReference);
        dest.writeLong(approvalStartInSecsSinceEpoch);
        dest.writeLong(approvalFinishInSecsSinceEpoch);
        dest.writeString(approvarSignature);
        dest.writeString(approvarName);
        dest.writeString(requesterName);
        dest.writeString(requesterSignature);
        dest.writeString(note);
        dest.writeString(approvarSignatureLocation);
        dest.writeString(requesterSignatuteLocatioon);
        // A null task list is written as a length of -1 and comes back as null. The reader must
        // use Task.CREATOR to match this typed list.
        dest.writeTypedList(taskList);
        // The approval time comes after the task list here, not after the finish time as in the
        // field declarations. The Parcel constructor reads it at this same position.
        dest.writeLong(approvalTimeInSecsSinceEpoch);
        // The entry count goes first so the reader knows how many key/list pairs to read. size()
        // is called on the map directly, so the map must be set before the object is parcelled.
        dest.writeInt(taskHoursMap.size());
        for(Map.Entry<Long, List<TaskHours>> entry  : taskHoursMap.entrySet()) {
            // writeValue tags the key with its type so that readValue can return a Long again.
            // Each key is followed at once by its list, and the reader depends on that
            // interleaving.
            dest.writeValue(entry.getKey());
            dest.writeTypedList(entry.getValue());
        }
        // The id is the final value in the stream; the constructor reads it only after every map
        // entry has been read.
        dest.writeInt(woApprovalId);
    }

    @Override
    public String toString() {
        return "WOTimesheetApproval{" +
                "woReference='" + woReference + '\'' +
                ", approvalStartInSecsSinceEpoch=" + approvalStartInSecsSinceEpoch +
                ", approvalFinishInSecsSinceEpoch=" + approvalFinishInSecsSinceEpoch +
                ", approvalTimeInSecsSinceEpoch=" + approvalTimeInSecsSinceEpoch +
                ", approvarSignature='" + approvarSignature + '\'' +
                ", approvarName='" + approvarName + '\'' +
                ", requesterName='" + requesterName + '\'' +
                ", requesterSignature='" + requesterSignature + '\'' +
                ", note='" + note + '\'' +
                ", approvarSignatureLocation='" + approvarSignatureLocation + '\'' +
                ", requesterSignatuteLocatioon='" + requesterSignatuteLocatioon + '\'' +
                ", taskList=" + taskList +
                ", taskHoursMap=" + taskHoursMap +
                ", woApprovalId=" + woApprovalId +
                '}';
    }

    public static final Creator<WOTimesheetApproval> CREATOR = new Creator<WOTimesheetApproval>() {
        @Override
        public WOTimesheetApproval createFromParcel(Parcel in) {
            return new WOTimesheetApproval(in);
        }

        @Override
        public WOTimesheetApproval[] newArray(int size) {
            return new WOTimesheetApproval[size];
        }
    };

    public WOTimesheetApproval(){

    }

    @Override
    public int compareTo(WOTimesheetApproval woTimesheetApproval) {
        // Orders by approval start only, ascending. For example, a start of 100 against 200 gives
        // a negative result, so the approval starting at 100 sorts first. Equal starts compare as
        // 0 whatever the other fields hold.
        return Long.valueOf(approvalStartInSecsSinceEpoch).compareTo(Long.valueOf(woTimesheetApproval.approvalStartInSecsSinceEpoch));
    }
    
    /**
     * The reads mirror writeToParcel one for one. Any read out of step shifts every later value
     * into the wrong field.
     */
    protected WOTimesheetApproval(Parcel in) {
        woReference = in.readString();
        approvalStartInSecsSinceEpoch = in.readLong();
        approvalFinishInSecsSinceEpoch = in.readLong();
        approvarSignature = in.readString();
        approvarName = in.readString();
        requesterName = in.readString();
        requesterSignature = in.readString();
        note = in.readString();
        approvarSignatureLocation = in.readString();
        requesterSignatuteLocatioon = in.readString();
        taskList = in.createTypedArrayList(Task.CREATOR);
        approvalTimeInSecsSinceEpoch = in.readLong(); 
        int mapSize = in.readInt();
        // The count read here bounds the loop below. With a count of 0, the map is created empty
        // rather than left null.
        taskHoursMap = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            // readValue returns Object, so the cast restores the Long key. The Long class loader
            // is passed for the Parcel's value lookup.
            Long key = (Long) in.readValue(Long.class.getClassLoader());
            List<TaskHours> value = in.createTypedArrayList(TaskHours.CREATOR);
            taskHoursMap.put(key, value);
        }
        woApprovalId = in.readInt();
    }
}

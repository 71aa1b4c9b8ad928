/*
 * Carries one upload record's metadata and moves it between Android components as a Parcelable:
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The two sides must stay in lockstep, because
 * adding, removing or reordering a field on only one side shifts every later value. The selected
 * flag is not written, so a copy rebuilt from a parcel starts unselected. A null numeric field
 * does not come back as null after a round trip.
 */
package com.welvavex.fsm.fieldmaster.service.fileupload.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object describing a file to upload.
 */
public class FileUpload implements Parcelable {

	/**
	 * Selection state kept only in memory; it is not parcelled, so an unmarshalled copy has it
	 * reset to false.
	 */
	boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	private long fileId;
	private String extension;
	private String fileName;
	private String fileURL;
	private String label;
	private Long referenceId;
	/**
	 * Boxed so these can be null in memory, but the parcel stores them as primitives (see
	 * writeToParcel).
	 */
	private Integer retryCount;

	private Integer syncStatus;
	private String type;
	private String fileLocation;
	private String referenceString;
	private String error;

	public FileUpload() {

	}

	/**
	 * Reads must mirror writeToParcel exactly: a long, four strings, a long, two ints, then four
	 * strings. A referenceId, retryCount or syncStatus that was null when written arrives here as
	 * 0.
	 */
	public FileUpload(Parcel in){
		System.out.println("FileUpload(Parcel in - parcel "+in);
		
		fileId = in.readLong();
		extension= in.readString();
		fileName= in.readString();
		fileURL= in.readString();
		label= in.readString();
		referenceId= in.readLong();
		retryCount= in.readInt();
		syncStatus= in.readInt();
		type= in.readString();
		fileLocation= in.readString();
		referenceString= in.readString();
		error= in.readString();
				

	}

	/**
	 * Android looks up this static field to rebuild instances from a parcel; newArray only
	 * allocates an empty typed array.
	 */
	public static final Parcelable.Creator<FileUpload> CREATOR = new Parcelable.Creator<FileUpload>() {
		public FileUpload createFromParcel(Parcel in) {
			return new FileUpload(in);
		}

		public FileUpload[] newArray(int size) {
			return new FileUpload[size];
		}
	};
	@Override
	public int describeContents() {
		// No file descriptors are stored in the parcel, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	
		
		System.out.println("writeToParcel - parcel "+parcel);
		System.out.println("fileId = " + fileId);
		System.out.println("extension = " + extension);
		System.out.println("fileName = " + fileName);
		System.out.println("fileURL = " + fileURL);
		System.out.println("label = " + label);
		System.out.println("referenceId = " + referenceId);
		System.out.println("retryCount= "+retryCount);
		System.out.println("syncStatus= "+syncStatus);
		System.out.println("type="+type);
		System.out.println("fileLocation= " + fileLocation);
		System.out.println("referenceString=" + referenceString);
		System.out.println("error=" + error);
		
		// The order of these writes defines the layout that the Parcel constructor reads.
		parcel.writeLong(fileId);
		parcel.writeString(extension);
		parcel.writeString(fileName);
		parcel.writeString(fileURL);
		parcel.writeString(label);
		// Unboxing null would throw, so null is written as 0. For example, a null retryCount is
		// read back as 0, and the receiver cannot tell it from a real 0.
		parcel.writeLong(referenceId!=null?referenceId:0);
		parcel.writeInt(retryCount!=null?retryCount:0);
		parcel.writeInt(syncStatus!=null?syncStatus:0);
		parcel.writeString(type);
		parcel.writeString(fileLocation);
		parcel.writeString(referenceString);
		parcel.writeString(error);
	}

	public String getReferenceString() {
		return referenceString;
	}

	public void setReferenceString(String referenceString) {
		this.referenceString = referenceString;
	}

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(Long referenceId) {
		this.referenceId = referenceId;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	public Integer getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Integer syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "FileUpload{" + "fileId=" + fileId + ", extension='"
				+ extension + '\'' + ", fileName='" + fileName + '\''
				+ ", fileURL='" + fileURL + '\'' + ", label='" + label + '\''
				+ ", referenceId=" + referenceId + ", retryCount="
				+ retryCount + ", syncStatus=" + syncStatus + ", type='" + type
				+ '\'' + ", fileLocation='" + fileLocation + '\''
				+ ", referenceString='" + referenceString + '\'' + ", error='"
				+ error + '\'' + '}';
	}
}

/*
 * Holds one feedback report: the sender's identity and contact, the app and its components, the
 * issue type, time and description, and the device and OS details. It implements Parcelable so
 * Android can pass it between components. writeToParcel writes the fields in a fixed order, and
 * the Parcel constructor reads them back in exactly that order, so a new field must go at the same
 * position in both. Every field has a plain getter and setter, and toString prints only the name,
 * type, description and date.
 */
package com.welvavex.fsm.fieldmaster.service.feedback.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Feedback about the app from its user: who sends it, about what, and from which device.
 */
public class Feedback implements Parcelable {
    private String displayName;
    private long personId;
    private long sensorId;
    private String sensorName;
    private String phoneNumber;
    private String emailId;
    private String appName;
    private String appVersion;
    /**
     * Starts as an empty array rather than null, so a new instance's getComponents returns a
     * zero-length array; setComponents can still store null.
     */
    private String[] components = new String[0];
    private String type;
    /**
     * This is the only field that needs special handling in the parcel: a Date has no direct
     * Parcel write, so it travels as epoch milliseconds.
     */
    private Date occuredDate;
    private String issueDescription;
    private String feedbackNotes;
    private String deviceType;
    private String deviceModel;
    private String osName;
    private String osVersion;
    private String deviceNotes;
    private String feedbackDescriptionJsonString;

    public Feedback() {
    }

    protected Feedback(Parcel in) {
        displayName = in.readString();
        personId = in.readLong();
        sensorId = in.readLong();
        sensorName = in.readString();
        phoneNumber = in.readString();
        emailId = in.readString();
        appName = in.readString();
        appVersion = in.readString();
        // createStringArray allocates a new array of the length that writeStringArray wrote at
        // this same position.
        components = in.createStringArray();
        type = in.readString();
        // Long.MIN_VALUE is the marker writeToParcel uses for a null date. Any other value is
        // epoch milliseconds, so 0 comes back as a Date at the epoch, not as null.
        long date = in.readLong();
        occuredDate = date == Long.MIN_VALUE ? null : new Date(date);
        issueDescription = in.readString();
        feedbackNotes = in.readString();
        deviceType = in.readString();
        deviceModel = in.readString();
        osName = in.readString();
        osVersion = in.readString();
        deviceNotes = in.readString();
        feedbackDescriptionJsonString = in.readString();
    }

    /**
     * The order of these writes is the format the Parcel constructor reads; personId and sensorId
     * go as longs between the strings.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayName);
        out.writeLong(personId);
        out.writeLong(sensorId);
        out.writeString(sensorName);
        out.writeString(phoneNumber);
        out.writeString(emailId);
        out.writeString(appName);
        out.writeString(appVersion);
        out.writeStringArray(components);
        out.writeString(type);
        // writeLong cannot carry null, so a null date is written as the Long.MIN_VALUE marker,
        // which the constructor turns back into null.
        out.writeLong(occuredDate == null ? Long.MIN_VALUE : occuredDate.getTime());
        out.writeString(issueDescription);
        out.writeString(feedbackNotes);
        out.writeString(deviceType);
        out.writeString(deviceModel);
        out.writeString(osName);
        out.writeString(osVersion);
        out.writeString(deviceNotes);
        out.writeString(feedbackDescriptionJsonString);
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Feedback objects from a
     * Parcel.
     */
    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public long getPersonId() { return personId; }
    public void setPersonId(long personId) { this.personId = personId; }
    public long getSensorId() { return sensorId; }
    public void setSensorId(long sensorId) { this.sensorId = sensorId; }
    public String getSensorName() { return sensorName; }
    public void setSensorName(String sensorName) { this.sensorName = sensorName; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getEmailId() { return emailId; }
    public void setEmailId(String emailId) { this.emailId = emailId; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String[] getComponents() { return components; }
    public void setComponents(String[] components) { this.components = components; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Date getOccuredDate() { return occuredDate; }
    public void setOccuredDate(Date occuredDate) { this.occuredDate = occuredDate; }
    public String getIssueDescription() { return issueDescription; }
    public void setIssueDescription(String issueDescription) { this.issueDescription = issueDescription; }
    public String getFeedbackNotes() { return feedbackNotes; }
    public void setFeedbackNotes(String feedbackNotes) { this.feedbackNotes = feedbackNotes; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getOsName() { return osName; }
    public void setOsName(String osName) { this.osName = osName; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getDeviceNotes() { return deviceNotes; }
    public void setDeviceNotes(String deviceNotes) { this.deviceNotes = deviceNotes; }
    public String getFeedbackDescriptionJsonString() { return feedbackDescriptionJsonString; }
    /**
     * The parameter is named json but sets feedbackDescriptionJsonString; the text is stored as
     * given, without parsing.
     */
    public void setFeedbackDescriptionJsonString(String json) { this.feedbackDescriptionJsonString = json; }

    @Override
    public String toString() {
        return "Feedback [displayName=" + displayName + ", type=" + type + ", issueDescription=" + issueDescription
                + ", occuredDate=" + occuredDate + "]";
    }
}

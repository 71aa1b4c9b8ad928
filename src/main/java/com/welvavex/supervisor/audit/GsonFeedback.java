/*
 * Holds one problem report as plain properties, with no checks or defaults of its own.
 * ServerAuditAPI.sendFeedback reads it in three groups: the name, phone number and e-mail become
 * the commenter metadata; the app name and version, device model and OS name and version become
 * the metadata of what is commented on; and the type, issue description and components become the
 * feedback part. Every getter returns exactly what the matching setter stored, so a field never
 * set stays null.
 */
package com.welvavex.supervisor.audit;

import java.util.Date;

/**
 * A problem report from the supervisor, sent as a comment by DelegateAuditAPI.sendFeedback.
 */
public class GsonFeedback {
    private String displayName;
    private String phoneNumber;
    private String emailId;
    private String appName;
    private String appVersion;
    private String appNotes;
    private String type;
    private Date occuredDate;
    private String issueDescription;
    private String feedbackNotes;
    /**
     * sendFeedback joins these with commas into the "menuItems" value, so {"Map","Tasks"} is sent
     * as "Map,Tasks"; a null array is sent as an empty string.
     */
    private String[] components;
    private String deviceType;
    private String deviceModel;
    private String osName;
    private String osVersion;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppNotes() {
        return appNotes;
    }

    public void setAppNotes(String appNotes) {
        this.appNotes = appNotes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getOccuredDate() {
        return occuredDate;
    }

    public void setOccuredDate(Date occuredDate) {
        this.occuredDate = occuredDate;
    }

    public String getIssueDescription() {
        return issueDescription;
    }

    public void setIssueDescription(String issueDescription) {
        this.issueDescription = issueDescription;
    }

    public String getFeedbackNotes() {
        return feedbackNotes;
    }

    public void setFeedbackNotes(String feedbackNotes) {
        this.feedbackNotes = feedbackNotes;
    }

    public String[] getComponents() {
        return components;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array also show up in
     * getComponents.
     */
    public void setComponents(String[] components) {
        this.components = components;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

}

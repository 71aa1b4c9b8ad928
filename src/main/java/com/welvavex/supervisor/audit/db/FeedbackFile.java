/*
 * A file record with a local row id, a string fileId (the type that ServerAuditAPI.uploadFile
 * returns and downloadFile takes), a local file path, and a Long feedbackId like the one in Audit.
 */
package com.welvavex.supervisor.audit.db;

/**
 * Entity mapped to table "FEEDBACK_FILE".
 */
public class FeedbackFile {

    private Long id;
    private String fileId;
    private String filePath;
    private Long feedbackId;

    public FeedbackFile() {
    }

    /**
     * The arguments are stored as given, and id may be null for a row that has not been inserted
     * yet.
     */
    public FeedbackFile(Long id, String fileId, String filePath, Long feedbackId) {
        this.id = id;
        this.fileId = fileId;
        this.filePath = filePath;
        this.feedbackId = feedbackId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(Long feedbackId) {
        this.feedbackId = feedbackId;
    }

}

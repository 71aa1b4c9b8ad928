package com.welvavex.fsm.fieldmaster.service.fileupload.db;

/**
 * Entity mapped to table "file": one file to upload or one downloaded file.
 */
public class DBFile {
    public long fileId;
    public String extension;
    public String fileName;
    public String fileUrl;
    public String label;
    public Long referenceId;
    public String referenceString;
    public Integer retryCount;
    public Integer syncStatus;
    public String type;
    public String fileLocation;
    public String error;
}

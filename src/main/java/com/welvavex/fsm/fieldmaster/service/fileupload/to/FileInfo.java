/*
 * Read-only holder for one entry of the server's file list: six private text fields with getters
 * and no setters, so values get in only by reflection, such as a JSON mapper filling fields by
 * name.
 */
package com.welvavex.fsm.fieldmaster.service.fileupload.to;

/**
 * One entry of the server's file list.
 */
public class FileInfo {
    private String tId;
    private String filename;
    private String name;
    private String description;
    private String type;
    private String createdDt;

    public String gettId() {
        return tId;
    }

    public String getFilename() {
        return filename;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getCreatedDt() {
        return createdDt;
    }

    @Override
    public String toString() {
        // Shows only tId, filename and createdDt; name, description and type are left out of the
        // string.
        return "FileInfo [tId=" + tId + ", filename=" + filename + ", createdDt=" + createdDt + "]";
    }
}

package com.welvavex.templatelibrary.db;

/**
 * Row of the TemplateData table. Every field is a boxed type, so an SQL NULL maps to a Java null
 * in both directions.
 */
public class DBTemplateData {
    
    private String uuid;
    private String templateId;
    private String templateData;
    private Integer syncStatus;
    private Integer syncStatusForFormId;
    private Long taskId;
    private Integer formIdToServer;
    private Long syncTime;
    
    
    /**
     * Leaves every field null, which is stored as NULL in every column.
     */
    public DBTemplateData() {
    }
    
    /**
     * Parameter order matches column ordinals 0 to 7, which readEntity relies on when it calls
     * this constructor.
     */
    public DBTemplateData(String uuid, String templateId, String templateData, Integer syncStatus, Integer syncStatusForFormId, Long taskId, Integer formIdToServer, Long syncTime) {
        this.uuid = uuid;
        this.templateId = templateId;
        this.templateData = templateData;
        this.syncStatus = syncStatus;
        this.syncStatusForFormId = syncStatusForFormId;
        this.taskId = taskId;
        this.formIdToServer = formIdToServer;
        this.syncTime = syncTime;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTemplateId() {
        return templateId;
    }
    
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateData() {
        return templateData;
    }
    
    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }
    
    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Integer getSyncStatusForFormId() {
        return syncStatusForFormId;
    }
    
    public void setSyncStatusForFormId(Integer syncStatusForFormId) {
        this.syncStatusForFormId = syncStatusForFormId;
    }

    public Long getTaskId() {
        return taskId;
    }
    
    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Integer getFormIdToServer() {
        return formIdToServer;
    }
    
    public void setFormIdToServer(Integer formIdToServer) {
        this.formIdToServer = formIdToServer;
    }

    public Long getSyncTime() {
        return syncTime;
    }
    
    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

}

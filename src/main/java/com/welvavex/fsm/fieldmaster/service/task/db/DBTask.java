/*
 * Holds one row of the Task table as a greenDAO entity: plain column fields with getters and
 * setters, plus four to-many lists (addresses, contacts, progressions, histories) loaded through
 * the DaoSession by taskId. The session and the task DAO arrive together through __setDaoSession.
 * Until then, or after it is called with null, the relation getters and delete, update and refresh
 * throw DaoException. Each relation list is queried on first access, cached, and only queried
 * again after its reset method clears it. Edits to a cached list are not written back; changes are
 * saved through the DAO calls on this entity or on the target entities.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "Task".
 */
public class DBTask {

    /**
     * Every column is held as a boxed number, String or Date rather than a primitive, so any of
     * them may be null. A new entity or a partly filled one can therefore carry absent values for
     * any column.
     */
    private Integer active;
    /**
     * Nullable key that all four relation queries pass to the related DAOs. It is read at the
     * moment a relation is first loaded, so changing it later does not change a list that is
     * already cached.
     */
    private Long taskId;
    private Long resourceId;
    private String title;
    private Integer importance;
    private Integer taskStatusId;
    private String taskStatus;
    private String extTaskRef;
    private String commitmentType;
    private String errorFlags;
    private Integer estimatedTimeRemaining;
    private String orgUnitName;
    private Integer timezoneOffset;
    private String creationTimeGMT;
    private String externalTaskReference;
    private String closureNotes;
    private Integer incompleteReasonId;
    private String incompleteReason;
    private Integer clientId;
    private Integer duration;
    private Integer orgUnitId;
    private String resourceDisplayName;
    private Integer outstandingTask;
    private String notes;
    private Integer timezoneId;
    private String timezoneName;
    private String customerReference;
    /**
     * Boxed Double so that a task without coordinates keeps null rather than 0.0. A value of 0.0
     * would be a real position, not a missing one.
     */
    private Double latitude;
    private Double longitude;
    private java.util.Date earliestArrivalDateTime;
    private java.util.Date latestArrivalDateTime;
    private java.util.Date commitmentDateTime;
    private java.util.Date recordedStartDateTime;
    private String taskType;
    private java.util.Date updateTime;
    private java.util.Date scheduledDateTime;
    private String taskHours;
    private String customField;
    /**
     * These JSON columns are stored and returned as raw text; nothing in this class parses or
     * checks them.
     */
    private String addressJson;
    private String contactsJson;
    private String capabilitiesJson;
    private String historicalSiteInfoJson;
    private Date serviceRestoreDateTime;
    private String metaInfo;
    private Date secondaryCommitmentDateTime;
    private String workOrderReference;
    private Date estimatedArrivalTime;
    private Date scheduledFinishDateTime;
    private Integer adjustedDuration;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DBTaskDao myDao;

    /**
     * Cached to-many results. Null means not loaded yet or cleared by a reset method; the getters
     * treat null as the signal to run the query again.
     */
    private List<DBAddress> addresses;
    private List<DBContact> contacts;
    private List<DBTaskProgression> taskProgressions;
    private List<DBTaskHistory> taskHistorys;

    /**
     * Leaves every field null, including daoSession and myDao. An entity built this way throws
     * from the relation getters and from delete, update and refresh until the DAO attaches it.
     */
    public DBTask() {
    }

    /**
     * Sets only the key, leaving the other columns null. Once attached, it is enough to load
     * relations, since those queries use only taskId.
     */
    public DBTask(Long taskId) {
        this.taskId = taskId;
    }

    /**
     * Assigns every column field from its matching argument. The relation lists, daoSession and
     * myDao are not touched, so they stay null until the entity is attached and a relation getter
     * runs.
     */
    public DBTask(Integer active, Long taskId, Long resourceId, String title, Integer importance, Integer taskStatusId, String taskStatus, String extTaskRef, String commitmentType, String errorFlags, Integer estimatedTimeRemaining, String orgUnitName, Integer timezoneOffset, String creationTimeGMT, String externalTaskReference, String closureNotes, Integer incompleteReasonId, String incompleteReason, Integer clientId, Integer duration, Integer orgUnitId, String resourceDisplayName, Integer outstandingTask, String notes, Integer timezoneId, String timezoneName, String customerReference, Double latitude, Double longitude, java.util.Date earliestArrivalDateTime, java.util.Date latestArrivalDateTime, java.util.Date commitmentDateTime, java.util.Date recordedStartDateTime, String taskType, java.util.Date updateTime, java.util.Date scheduledDateTime, String taskHours, String customField, String addressJson, String contactsJson, String capabilitiesJson, String historicalSiteInfoJson, Date serviceRestoreDateTime, String metaInfo, Date secondaryCommitmentDateTime, String workOrderReference, Date estimatedArrivalTime, Date scheduledFinishDateTime, Integer adjustedDuration) {
        this.active = active;
        this.taskId = taskId;
        this.resourceId = resourceId;
        this.title = title;
        this.importance = importance;
        this.taskStatusId = taskStatusId;
        this.taskStatus = taskStatus;
        this.extTaskRef = extTaskRef;
        this.commitmentType = commitmentType;
        this.errorFlags = errorFlags;
        this.estimatedTimeRemaining = estimatedTimeRemaining;
        this.orgUnitName = orgUnitName;
        this.timezoneOffset = timezoneOffset;
        this.creationTimeGMT = creationTimeGMT;
        this.externalTaskReference = externalTaskReference;
        this.closureNotes = closureNotes;
        this.incompleteReasonId = incompleteReasonId;
        this.incompleteReason = incompleteReason;
        this.clientId = clientId;
        this.duration = duration;
        this.orgUnitId = orgUnitId;
        this.resourceDisplayName = resourceDisplayName;
        this.outstandingTask = outstandingTask;
        this.notes = notes;
        this.timezoneId = timezoneId;
        this.timezoneName = timezoneName;
        this.customerReference = customerReference;
        this.latitude = latitude;
        this.longitude = longitude;
        this.earliestArrivalDateTime = earliestArrivalDateTime;
        this.latestArrivalDateTime = latestArrivalDateTime;
        this.commitmentDateTime = commitmentDateTime;
        this.recordedStartDateTime = recordedStartDateTime;
        this.taskType = taskType;
        this.updateTime = updateTime;
        this.scheduledDateTime = scheduledDateTime;
        this.taskHours = taskHours;
        this.customField = customField;
        this.addressJson = addressJson;
        this.contactsJson = contactsJson;
        this.capabilitiesJson = capabilitiesJson;
        this.historicalSiteInfoJson = historicalSiteInfoJson;
        this.serviceRestoreDateTime = serviceRestoreDateTime;
        this.metaInfo = metaInfo;
        this.secondaryCommitmentDateTime = secondaryCommitmentDateTime;
        this.workOrderReference = workOrderReference;
        this.estimatedArrivalTime = estimatedArrivalTime;
        this.scheduledFinishDateTime = scheduledFinishDateTime;
        this.adjustedDuration = adjustedDuration;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session, so passing null clears both fields at once. That
        // detaches the entity for relation loading and for delete, update and refresh alike.
        myDao = daoSession != null ? daoSession.getDBTaskDao() : null;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public Long getTaskId() {
        return taskId;
    }

    /**
     * Changing the key does not clear the cached relation lists. Call the reset methods afterwards
     * if the lists must follow the new id.
     */
    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getImportance() {
        return importance;
    }

    public void setImportance(Integer importance) {
        this.importance = importance;
    }

    public Integer getTaskStatusId() {
        return taskStatusId;
    }

    public void setTaskStatusId(Integer taskStatusId) {
        this.taskStatusId = taskStatusId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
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

    public String getErrorFlags() {
        return errorFlags;
    }

    public void setErrorFlags(String errorFlags) {
        this.errorFlags = errorFlags;
    }

    public Integer getEstimatedTimeRemaining() {
        return estimatedTimeRemaining;
    }

    public void setEstimatedTimeRemaining(Integer estimatedTimeRemaining) {
        this.estimatedTimeRemaining = estimatedTimeRemaining;
    }

    public String getOrgUnitName() {
        return orgUnitName;
    }

    public void setOrgUnitName(String orgUnitName) {
        this.orgUnitName = orgUnitName;
    }

    public Integer getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(Integer timezoneOffset) {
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

    public Integer getIncompleteReasonId() {
        return incompleteReasonId;
    }

    public void setIncompleteReasonId(Integer incompleteReasonId) {
        this.incompleteReasonId = incompleteReasonId;
    }

    public String getIncompleteReason() {
        return incompleteReason;
    }

    public void setIncompleteReason(String incompleteReason) {
        this.incompleteReason = incompleteReason;
    }

    public Integer getClientId() {
        return clientId;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getOrgUnitId() {
        return orgUnitId;
    }

    public void setOrgUnitId(Integer orgUnitId) {
        this.orgUnitId = orgUnitId;
    }

    public String getResourceDisplayName() {
        return resourceDisplayName;
    }

    public void setResourceDisplayName(String resourceDisplayName) {
        this.resourceDisplayName = resourceDisplayName;
    }

    public Integer getOutstandingTask() {
        return outstandingTask;
    }

    public void setOutstandingTask(Integer outstandingTask) {
        this.outstandingTask = outstandingTask;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(Integer timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public java.util.Date getEarliestArrivalDateTime() {
        return earliestArrivalDateTime;
    }

    public void setEarliestArrivalDateTime(java.util.Date earliestArrivalDateTime) {
        this.earliestArrivalDateTime = earliestArrivalDateTime;
    }

    public java.util.Date getLatestArrivalDateTime() {
        return latestArrivalDateTime;
    }

    public void setLatestArrivalDateTime(java.util.Date latestArrivalDateTime) {
        this.latestArrivalDateTime = latestArrivalDateTime;
    }

    public java.util.Date getCommitmentDateTime() {
        return commitmentDateTime;
    }

    public void setCommitmentDateTime(java.util.Date commitmentDateTime) {
        this.commitmentDateTime = commitmentDateTime;
    }

    public java.util.Date getRecordedStartDateTime() {
        return recordedStartDateTime;
    }

    public void setRecordedStartDateTime(java.util.Date recordedStartDateTime) {
        this.recordedStartDateTime = recordedStartDateTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    public java.util.Date getScheduledDateTime() {
        return scheduledDateTime;
    }

    public void setScheduledDateTime(java.util.Date scheduledDateTime) {
        this.scheduledDateTime = scheduledDateTime;
    }

    public String getTaskHours() {
        return taskHours;
    }

    public void setTaskHours(String taskHours) {
        this.taskHours = taskHours;
    }

    public String getCustomField() {
        return customField;
    }

    public void setCustomField(String customField) {
        this.customField = customField;
    }

    public String getAddressJson() {
        return addressJson;
    }

    public void setAddressJson(String addressJson) {
        this.addressJson = addressJson;
    }

    public String getContactsJson() {
        return contactsJson;
    }

    public void setContactsJson(String contactsJson) {
        this.contactsJson = contactsJson;
    }

    public String getCapabilitiesJson() {
        return capabilitiesJson;
    }

    public void setCapabilitiesJson(String capabilitiesJson) {
        this.capabilitiesJson = capabilitiesJson;
    }

    public String getHistoricalSiteInfoJson() {
        return historicalSiteInfoJson;
    }

    public void setHistoricalSiteInfoJson(String historicalSiteInfoJson) {
        this.historicalSiteInfoJson = historicalSiteInfoJson;
    }

    public Date getServiceRestoreDateTime() {
        return serviceRestoreDateTime;
    }

    public void setServiceRestoreDateTime(Date serviceRestoreDateTime) {
        this.serviceRestoreDateTime = serviceRestoreDateTime;
    }

    public String getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(String metaInfo) {
        this.metaInfo = metaInfo;
    }

    public Date getSecondaryCommitmentDateTime() {
        return secondaryCommitmentDateTime;
    }

    public void setSecondaryCommitmentDateTime(Date secondaryCommitmentDateTime) {
        this.secondaryCommitmentDateTime = secondaryCommitmentDateTime;
    }

    public String getWorkOrderReference() {
        return workOrderReference;
    }

    public void setWorkOrderReference(String workOrderReference) {
        this.workOrderReference = workOrderReference;
    }

    public Date getEstimatedArrivalTime() {
        return estimatedArrivalTime;
    }

    public void setEstimatedArrivalTime(Date estimatedArrivalTime) {
        this.estimatedArrivalTime = estimatedArrivalTime;
    }

    public Date getScheduledFinishDateTime() {
        return scheduledFinishDateTime;
    }

    public void setScheduledFinishDateTime(Date scheduledFinishDateTime) {
        this.scheduledFinishDateTime = scheduledFinishDateTime;
    }

    public Integer getAdjustedDuration() {
        return adjustedDuration;
    }

    public void setAdjustedDuration(Integer adjustedDuration) {
        this.adjustedDuration = adjustedDuration;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DBAddress> getAddresses() {
        // Only a null field triggers a query; an already loaded list, even an empty one, is
        // returned as is.
        if (addresses == null) {
            // Without a session the related DAO cannot be reached, so loading fails rather than
            // returning null or an empty list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. Two threads reaching this point together may both
            // query, but only one result is kept.
            List<DBAddress> addressesNew = daoSession.getDBAddressDao()._queryDBTask_Addresses(taskId);
            // Double-check under the lock: the first thread to store its list wins, and a later
            // thread drops its own result. All callers therefore see the same list instance until
            // a reset.
            synchronized (this) {
                if(addresses == null) {
                    addresses = addressesNew;
                }
            }
        }
        // Returns the shared cached list. Changes made to it stay in memory and affect later
        // callers of this getter on the same entity.
        return addresses;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAddresses() {
        // Synchronized with the store step in getAddresses, so a reset is not lost between that
        // getter's second null check and its assignment.
        addresses = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DBContact> getContacts() {
        // Same lazy, double-checked load as getAddresses, here keyed by taskId through the contact
        // DAO.
        if (contacts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DBContact> contactsNew = daoSession.getDBContactDao()._queryDBTask_Contacts(taskId);
            synchronized (this) {
                if(contacts == null) {
                    contacts = contactsNew;
                }
            }
        }
        return contacts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContacts() {
        // Clears the cached contacts so the next getContacts call queries again with the current
        // taskId.
        contacts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DBTaskProgression> getTaskProgressions() {
        // Same lazy, double-checked load as getAddresses, for the task progression relation.
        if (taskProgressions == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DBTaskProgression> taskProgressionsNew = daoSession.getDBTaskProgressionDao()._queryDBTask_TaskProgressions(taskId);
            synchronized (this) {
                if(taskProgressions == null) {
                    taskProgressions = taskProgressionsNew;
                }
            }
        }
        return taskProgressions;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTaskProgressions() {
        // Clears the cached progressions so the next getter call queries them again.
        taskProgressions = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DBTaskHistory> getTaskHistorys() {
        if (taskHistorys == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The history query shown takes a primitive long, so a null taskId fails on unboxing
            // with a NullPointerException rather than returning an empty list.
            List<DBTaskHistory> taskHistorysNew = daoSession.getDBTaskHistoryDao()._queryDBTask_TaskHistorys(taskId);
            synchronized (this) {
                if(taskHistorys == null) {
                    // Keeps the first stored list if another thread finished first. This mirrors
                    // the other three relation getters.
                    taskHistorys = taskHistorysNew;
                }
            }
        }
        return taskHistorys;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTaskHistorys() {
        // Clears the cached histories so the next getTaskHistorys call re-runs the query.
        taskHistorys = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession with a non-null session, so this check refuses
        // entities that were never attached or were detached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Deletion works on this entity's row through the task DAO. The cached relation lists are
        // not cleared by this call.
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Same attachment check as delete. It applies before the current field values are written
        // back.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Writes all current field values of this entity to its row through the DAO.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads the fields from the database into this same object. This needs an attached
        // entity, like update and delete.
        myDao.refresh(this);
    }

}

/*
 * Maps DBTask objects to and from the "Task" table of a SQLCipher database, through greenDAO's
 * AbstractDao, which calls the overridden hooks during inserts, updates, loads and refreshes. Each
 * of the 49 columns has one fixed position. That position is shared by the Properties ordinals,
 * the CREATE TABLE column order and the cursor offsets in both readEntity methods, and plus one it
 * is the statement bind index in bindValues. TASK_ID is the key: readKey and getKey expose it, and
 * updateKeyAfterInsert writes the database-assigned row id back into the entity. Date fields
 * travel as epoch milliseconds in INTEGER columns, and SQL NULL and Java null map to each other in
 * both directions.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * DAO for table "Task".
 */
public class DBTaskDao extends AbstractDao<DBTask, Long> {

    /**
     * createTable and dropTable spell the name as the literal 'Task' rather than using this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "Task";

    /**
     * Properties of entity DBTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which must equal the column's position in
         * createTable and its cursor offset in readEntity. The fourth marks the primary key, and
         * the last is the SQL column name used by queries. Active is ordinal 0, so it is read at
         * offset + 0 and bound at index 1.
         */
        public final static Property Active = new Property(0, Integer.class, "active", false, "ACTIVE");
        /**
         * TaskId is the only property flagged true as primary key; its ordinal 1 is why readKey
         * reads offset + 1 and bindValues binds it at index 2.
         */
        public final static Property TaskId = new Property(1, Long.class, "taskId", true, "TASK_ID");
        /**
         * ResourceId and TaskId are the only Long properties; both are bound with bindLong and
         * read with getLong, while Integer properties are read with getInt.
         */
        public final static Property ResourceId = new Property(2, Long.class, "resourceId", false, "RESOURCE_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Importance = new Property(4, Integer.class, "importance", false, "IMPORTANCE");
        public final static Property TaskStatusId = new Property(5, Integer.class, "taskStatusId", false, "TASK_STATUS_ID");
        public final static Property TaskStatus = new Property(6, String.class, "taskStatus", false, "TASK_STATUS");
        public final static Property ExtTaskRef = new Property(7, String.class, "extTaskRef", false, "EXT_TASK_REF");
        public final static Property CommitmentType = new Property(8, String.class, "commitmentType", false, "COMMITMENT_TYPE");
        public final static Property ErrorFlags = new Property(9, String.class, "errorFlags", false, "ERROR_FLAGS");
        public final static Property EstimatedTimeRemaining = new Property(10, Integer.class, "estimatedTimeRemaining", false, "ESTIMATED_TIME_REMAINING");
        public final static Property OrgUnitName = new Property(11, String.class, "orgUnitName", false, "ORG_UNIT_NAME");
        public final static Property TimezoneOffset = new Property(12, Integer.class, "timezoneOffset", false, "TIMEZONE_OFFSET");
        /**
         * Creation time is kept as a String in a TEXT column, unlike the Date-typed times stored
         * as INTEGER milliseconds, so queries on it compare strings rather than numbers.
         */
        public final static Property CreationTimeGMT = new Property(13, String.class, "creationTimeGMT", false,
                "CREATION_TIME_GMT");
        /**
         * ExternalTaskReference is a separate column from ExtTaskRef at ordinal 7; each is bound
         * and read on its own.
         */
        public final static Property ExternalTaskReference = new Property(14, String.class, "externalTaskReference", false, "EXTERNAL_TASK_REFERENCE");
        public final static Property ClosureNotes = new Property(15, String.class, "closureNotes", false, "CLOSURE_NOTES");
        public final static Property IncompleteReasonId = new Property(16, Integer.class, "incompleteReasonId", false, "INCOMPLETE_REASON_ID");
        public final static Property IncompleteReason = new Property(17, String.class, "incompleteReason", false, "INCOMPLETE_REASON");
        public final static Property ClientId = new Property(18, Integer.class, "clientId", false, "CLIENT_ID");
        public final static Property Duration = new Property(19, Integer.class, "duration", false, "DURATION");
        public final static Property OrgUnitId = new Property(20, Integer.class, "orgUnitId", false, "ORG_UNIT_ID");
        public final static Property ResourceDisplayName = new Property(21, String.class, "resourceDisplayName", false, "RESOURCE_DISPLAY_NAME");
        public final static Property OutstandingTask = new Property(22, Integer.class, "outstandingTask", false, "OUTSTANDING_TASK");
        public final static Property Notes = new Property(23, String.class, "notes", false, "NOTES");
        public final static Property TimezoneId = new Property(24, Integer.class, "timezoneId", false, "TIMEZONE_ID");
        public final static Property TimezoneName = new Property(25, String.class, "timezoneName", false, "TIMEZONE_NAME");
        public final static Property CustomerReference = new Property(26, String.class, "customerReference", false, "CUSTOMER_REFERENCE");
        /**
         * Latitude and Longitude are the only Double properties; they map to REAL columns, are
         * written with bindDouble and are read with getDouble.
         */
        public final static Property Latitude = new Property(27, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(28, Double.class, "longitude", false, "LONGITUDE");
        /**
         * Every Date property maps to an INTEGER column of epoch milliseconds, so sorting or
         * range-filtering on these columns is chronological.
         */
        public final static Property EarliestArrivalDateTime = new Property(29, Date.class, "earliestArrivalDateTime", false, "EARLIEST_ARRIVAL_DATE_TIME");
        public final static Property LatestArrivalDateTime = new Property(30, Date.class, "latestArrivalDateTime", false, "LATEST_ARRIVAL_DATE_TIME");
        public final static Property CommitmentDateTime = new Property(31, Date.class, "commitmentDateTime", false, "COMMITMENT_DATE_TIME");
        public final static Property RecordedStartDateTime = new Property(32, Date.class, "recordedStartDateTime", false, "RECORDED_START_DATE_TIME");
        public final static Property TaskType = new Property(33, String.class, "taskType", false, "TASK_TYPE");
        /**
         * UpdateTime follows the same millisecond storage, so it can be compared numerically with
         * any other Date column of this table.
         */
        public final static Property UpdateTime = new Property(34, Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property ScheduledDateTime = new Property(35, Date.class, "scheduledDateTime", false
                , "SCHEDULED_DATE_TIME");
        public final static Property TaskHours = new Property(36, String.class, "taskHours", false, "TASK_HOURS");
        public final static Property CustomField = new Property(37, String.class, "customField", false, "CUSTOM_FIELD");
        /**
         * The JSON-named columns hold whole documents as plain TEXT; this DAO stores and returns
         * the strings unchanged and does no parsing.
         */
        public final static Property AddressJson = new Property(38, String.class, "addressJson", false, "ADDRESS_JSON");
        public final static Property ContactsJson = new Property(39, String.class, "contactsJson", false, "CONTACTS_JSON");
        public final static Property CapabilitiesJson = new Property(40, String.class, "capabilitiesJson", false, "CAPABILITIES_JSON");
        public final static Property HistoricalSiteInfoJson = new Property(41, String.class, "historicalSiteInfoJson",
                false, "HISTORICAL_SITE_INFO_JSON");
        public final static Property ServiceRestoreDateTime = new Property(42, Date.class, "serviceRestoreDateTime", false, "SERVICE_RESTORE_DATE_TIME");
        public final static Property MetaInfo = new Property(43, String.class, "metaInfo", false, "META_INFO");
        public final static Property SecondaryCommitmentDateTime = new Property(44, Date.class, "secondaryCommitmentDateTime", false, "SECONDARY_COMMITMENT_DATE_TIME");
        public final static Property WorkOrderReference = new Property(45, String.class, "workOrderReference", false, "WORK_ORDER_REFERENCE");
        public final static Property EstimatedArrivalTime = new Property(46, Date.class, "estimatedArrivalTime", false, "ESTIMATED_ARRIVAL_TIME");
        public final static Property ScheduledFinishDateTime = new Property(47, Date.class, "scheduledFinishDateTime", false, "SCHEDULED_FINISH_DATE_TIME");
        /**
         * AdjustedDuration is the last property, ordinal 48, which gives 49 columns in all and
         * makes 49 the highest bind index used in bindValues.
         */
        public final static Property AdjustedDuration = new Property(48, Integer.class, "adjustedDuration", false, "ADJUSTED_DURATION");
    }

    /**
     * Handed to every entity in attachEntity. Only the two-argument constructor sets it, so with
     * the one-argument constructor entities receive null.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO from a configuration alone, leaving daoSession null.
     */
    public DBTaskDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session both in the base class and in this class's own field, because attachEntity
     * reads the field to hand it to each DBTask.
     */
    public DBTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix gives a plain CREATE TABLE, which fails if the table already exists;
        // passing true turns that case into a no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order is the storage order the whole class depends on, so a new column must
        // go in at the same position in Properties, this statement, bindValues and both readEntity
        // methods. TASK_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of
        // the row id, so inserting it as NULL lets the database assign the value.
        db.execSQL("CREATE TABLE " + constraint + "'Task' (" + //
                "'ACTIVE' INTEGER," + // 0: active
                "'TASK_ID' INTEGER PRIMARY KEY ," + // 1: taskId
                "'RESOURCE_ID' INTEGER," + // 2: resourceId
                "'TITLE' TEXT," + // 3: title
                "'IMPORTANCE' INTEGER," + // 4: importance
                "'TASK_STATUS_ID' INTEGER," + // 5: taskStatusId
                "'TASK_STATUS' TEXT," + // 6: taskStatus
                "'EXT_TASK_REF' TEXT," + // 7: extTaskRef
                "'COMMITMENT_TYPE' TEXT," + // 8: commitmentType
                "'ERROR_FLAGS' TEXT," + // 9: errorFlags
                "'ESTIMATED_TIME_REMAINING' INTEGER," + // 10: estimatedTimeRemaining
                "'ORG_UNIT_NAME' TEXT," + // 11: orgUnitName
                "'TIMEZONE_OFFSET' INTEGER," + // 12: timezoneOffset
                "'CREATION_TIME_GMT' TEXT," + // 13: creationTimeGMT
                "'EXTERNAL_TASK_REFERENCE' TEXT," + // 14: externalTaskReference
                "'CLOSURE_NOTES' TEXT," + // 15: closureNotes
                "'INCOMPLETE_REASON_ID' INTEGER," + // 16: incompleteReasonId
                "'INCOMPLETE_REASON' TEXT," + // 17: incompleteReason
                "'CLIENT_ID' INTEGER," + // 18: clientId
                "'DURATION' INTEGER," + // 19: duration
                "'ORG_UNIT_ID' INTEGER," + // 20: orgUnitId
                "'RESOURCE_DISPLAY_NAME' TEXT," + // 21: resourceDisplayName
                "'OUTSTANDING_TASK' INTEGER," + // 22: outstandingTask
                "'NOTES' TEXT," + // 23: notes
                "'TIMEZONE_ID' INTEGER," + // 24: timezoneId
                "'TIMEZONE_NAME' TEXT," + // 25: timezoneName
                "'CUSTOMER_REFERENCE' TEXT," + // 26: customerReference
                "'LATITUDE' REAL," + // 27: latitude
                "'LONGITUDE' REAL," + // 28: longitude
                "'EARLIEST_ARRIVAL_DATE_TIME' INTEGER," + // 29: earliestArrivalDateTime
                "'LATEST_ARRIVAL_DATE_TIME' INTEGER," + // 30: latestArrivalDateTime
                "'COMMITMENT_DATE_TIME' INTEGER," + // 31: commitmentDateTime
                "'RECORDED_START_DATE_TIME' INTEGER," + // 32: recordedStartDateTime
                "'TASK_TYPE' TEXT," + // 33: taskType
                "'UPDATE_TIME' INTEGER," + // 34: updateTime
                "'SCHEDULED_DATE_TIME' INTEGER," + // 35: scheduledDateTime
                "'TASK_HOURS' TEXT," + // 36: taskHours
                "'CUSTOM_FIELD' TEXT," + // 37: customField
                "'ADDRESS_JSON' TEXT," + // 38: addressJson
                "'CONTACTS_JSON' TEXT," + // 39: contactsJson
                "'CAPABILITIES_JSON' TEXT," + // 40: capabilitiesJson
                "'HISTORICAL_SITE_INFO_JSON' TEXT," + // 41: historicalSiteInfoJson
                "'SERVICE_RESTORE_DATE_TIME' INTEGER," + // 42: serviceRestoreDateTime
                "'META_INFO' TEXT," + // 43: metaInfo
                "'SECONDARY_COMMITMENT_DATE_TIME' INTEGER," + // 44: secondaryCommitmentDateTime
                "'WORK_ORDER_REFERENCE' TEXT," + // 45: workOrderReference
                "'ESTIMATED_ARRIVAL_TIME' INTEGER," + //46: estimatedArrivalTime
                "'SCHEDULED_FINISH_DATE_TIME' INTEGER," + //47: scheduledFinishDateTime
                "'ADJUSTED_DURATION' INTEGER);"); // 48: adjustedDuration
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement throws when the table is absent; with true it does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Task'";
        // Dropping discards every stored task row, and nothing here recreates the table, so
        // createTable must run again before the table can be used.
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBTask entity) {
        // Clearing first matters because greenDAO reuses one compiled statement across entities. A
        // null field is written by binding nothing, so without this reset a value left over from
        // the previous entity would be written in its place.
        stmt.clearBindings();

        // Bind indexes are 1-based and equal each property's ordinal plus one. A null field leaves
        // its parameter unbound, which SQLite treats as NULL.
        Integer active = entity.getActive();
        if (active != null) {
            stmt.bindLong(1, active);
        }

        // When taskId is null the key parameter stays NULL, so an insert lets SQLite pick the row
        // id, which updateKeyAfterInsert then copies back into the entity.
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(2, taskId);
        }

        Long resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindLong(3, resourceId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        Integer importance = entity.getImportance();
        if (importance != null) {
            stmt.bindLong(5, importance);
        }

        Integer taskStatusId = entity.getTaskStatusId();
        if (taskStatusId != null) {
            stmt.bindLong(6, taskStatusId);
        }

        String taskStatus = entity.getTaskStatus();
        if (taskStatus != null) {
            stmt.bindString(7, taskStatus);
        }

        String extTaskRef = entity.getExtTaskRef();
        if (extTaskRef != null) {
            stmt.bindString(8, extTaskRef);
        }

        String commitmentType = entity.getCommitmentType();
        if (commitmentType != null) {
            stmt.bindString(9, commitmentType);
        }

        String errorFlags = entity.getErrorFlags();
        if (errorFlags != null) {
            stmt.bindString(10, errorFlags);
        }

        // Integer wrappers are unboxed and widened to long for bindLong. Reading uses getInt, and
        // values written here always fit in an int because they come from Integer.
        Integer estimatedTimeRemaining = entity.getEstimatedTimeRemaining();
        if (estimatedTimeRemaining != null) {
            stmt.bindLong(11, estimatedTimeRemaining);
        }

        String orgUnitName = entity.getOrgUnitName();
        if (orgUnitName != null) {
            stmt.bindString(12, orgUnitName);
        }

        Integer timezoneOffset = entity.getTimezoneOffset();
        if (timezoneOffset != null) {
            stmt.bindLong(13, timezoneOffset);
        }

        String creationTimeGMT = entity.getCreationTimeGMT();
        if (creationTimeGMT != null) {
            stmt.bindString(14, creationTimeGMT);
        }

        String externalTaskReference = entity.getExternalTaskReference();
        if (externalTaskReference != null) {
            stmt.bindString(15, externalTaskReference);
        }

        String closureNotes = entity.getClosureNotes();
        if (closureNotes != null) {
            stmt.bindString(16, closureNotes);
        }

        Integer incompleteReasonId = entity.getIncompleteReasonId();
        if (incompleteReasonId != null) {
            stmt.bindLong(17, incompleteReasonId);
        }

        String incompleteReason = entity.getIncompleteReason();
        if (incompleteReason != null) {
            stmt.bindString(18, incompleteReason);
        }

        Integer clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindLong(19, clientId);
        }

        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(20, duration);
        }

        Integer orgUnitId = entity.getOrgUnitId();
        if (orgUnitId != null) {
            stmt.bindLong(21, orgUnitId);
        }

        String resourceDisplayName = entity.getResourceDisplayName();
        if (resourceDisplayName != null) {
            stmt.bindString(22, resourceDisplayName);
        }

        Integer outstandingTask = entity.getOutstandingTask();
        if (outstandingTask != null) {
            stmt.bindLong(23, outstandingTask);
        }

        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(24, notes);
        }

        Integer timezoneId = entity.getTimezoneId();
        if (timezoneId != null) {
            stmt.bindLong(25, timezoneId);
        }

        String timezoneName = entity.getTimezoneName();
        if (timezoneName != null) {
            stmt.bindString(26, timezoneName);
        }

        String customerReference = entity.getCustomerReference();
        if (customerReference != null) {
            stmt.bindString(27, customerReference);
        }

        // Latitude has ordinal 27, so it goes to bind index 28, keeping the plus-one rule.
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(28, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(29, longitude);
        }

        // Dates are stored as the millisecond count from getTime. For example, a Date 1000 ms
        // after the epoch is bound as 1000, and readEntity turns 1000 back into an equal Date. No
        // time zone is stored with the value.
        Date earliestArrivalDateTime = entity.getEarliestArrivalDateTime();
        if (earliestArrivalDateTime != null) {
            stmt.bindLong(30, earliestArrivalDateTime.getTime());
        }

        Date latestArrivalDateTime = entity.getLatestArrivalDateTime();
        if (latestArrivalDateTime != null) {
            stmt.bindLong(31, latestArrivalDateTime.getTime());
        }

        Date commitmentDateTime = entity.getCommitmentDateTime();
        if (commitmentDateTime != null) {
            stmt.bindLong(32, commitmentDateTime.getTime());
        }

        Date recordedStartDateTime = entity.getRecordedStartDateTime();
        if (recordedStartDateTime != null) {
            stmt.bindLong(33, recordedStartDateTime.getTime());
        }

        String taskType = entity.getTaskType();
        if (taskType != null) {
            stmt.bindString(34, taskType);
        }

        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(35, updateTime.getTime());
        }

        Date scheduleDateTime = entity.getScheduledDateTime();
        if (scheduleDateTime != null) {
            stmt.bindLong(36, scheduleDateTime.getTime());
        }

        String taskHours = entity.getTaskHours();
        if (taskHours != null) {
            stmt.bindString(37, taskHours);
        }

        String customField = entity.getCustomField();
        if (customField != null) {
            stmt.bindString(38, customField);
        }

        String addressJson = entity.getAddressJson();
        if (addressJson != null) {
            stmt.bindString(39, addressJson);
        }

        String contactsJson = entity.getContactsJson();
        if (contactsJson != null) {
            stmt.bindString(40, contactsJson);
        }

        String capabilitiesJson = entity.getCapabilitiesJson();
        if (capabilitiesJson != null) {
            stmt.bindString(41, capabilitiesJson);
        }

        // The historical site info JSON string goes to the HISTORICAL_SITE_INFO_JSON column at
        // index 42, which is ordinal 41.
        String siteInfoJson = entity.getHistoricalSiteInfoJson();
        if (siteInfoJson != null) {
            stmt.bindString(42, siteInfoJson);
        }

        Date serviceRestoreDateTime = entity.getServiceRestoreDateTime();
        if (serviceRestoreDateTime != null) {
            stmt.bindLong(43, serviceRestoreDateTime.getTime());
        }

        String metaInfo = entity.getMetaInfo();
        if (metaInfo != null) {
            stmt.bindString(44, metaInfo);
        }

        Date secondaryCommitmentDateTime = entity.getSecondaryCommitmentDateTime();
        if (secondaryCommitmentDateTime != null) {
            stmt.bindLong(45, secondaryCommitmentDateTime.getTime());
        }

        String workOrderReference = entity.getWorkOrderReference();
        if (workOrderReference != null) {
            stmt.bindString(46, workOrderReference);
        }

        Date estimatedArrivalTime = entity.getEstimatedArrivalTime();
        if (estimatedArrivalTime != null) {
            stmt.bindLong(47, estimatedArrivalTime.getTime());
        }

        Date scheduledFinishDateTime = entity.getScheduledFinishDateTime();
        if (scheduledFinishDateTime != null) {
            stmt.bindLong(48, scheduledFinishDateTime.getTime());
        }

        // This is the last binding, at index 49. Binding an index beyond the statement's parameter
        // count throws, so this index must stay in step with the column count in Properties.
        Integer adjustedDuration = entity.getAdjustedDuration();
        if (adjustedDuration != null) {
            stmt.bindLong(49, adjustedDuration);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void attachEntity(DBTask entity) {
        // greenDAO calls this when an entity becomes attached to this DAO. The base call runs
        // first, then the entity receives the session field, which is null if the one-argument
        // constructor was used.
        super.attachEntity(entity);
        // This class never reassigns daoSession after construction, so all entities attached
        // through one DAO instance get the same session.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in column 1 of the Task layout, so it is read at offset + 1. Offset is
        // where this table's columns begin in the cursor: 0 for a plain select, or later when
        // another table's columns come first, for example 5 means the key is read from column 6. A
        // NULL key yields null, not 0.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DBTask readEntity(Cursor cursor, int offset) {
        // Builds a new DBTask by passing all 49 columns to its constructor in ordinal order, so
        // the argument order must match the constructor's parameter order exactly. A swap between
        // two fields of the same type would still compile but put values in the wrong fields. Each
        // isNull check makes SQL NULL become Java null instead of a primitive default.
        DBTask entity = new DBTask( //
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // active
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // taskId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // resourceId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // importance
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // taskStatusId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // taskStatus
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extTaskRef
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // commitmentType
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // errorFlags
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // estimatedTimeRemaining
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // orgUnitName
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // timezoneOffset
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // creationTimeGMT
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // externalTaskReference
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // closureNotes
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // incompleteReasonId
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // incompleteReason
                cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // clientId
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // duration
                cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // orgUnitId
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // resourceDisplayName
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // outstandingTask
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // notes
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // timezoneId
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // timezoneName
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // customerReference
                cursor.isNull(offset + 27) ? null : cursor.getDouble(offset + 27), // latitude
                cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28), // longitude
                cursor.isNull(offset + 29) ? null : new Date(cursor.getLong(offset + 29)), // earliestArrivalDateTime
                cursor.isNull(offset + 30) ? null : new Date(cursor.getLong(offset + 30)), // latestArrivalDateTime
                cursor.isNull(offset + 31) ? null : new Date(cursor.getLong(offset + 31)), // commitmentDateTime
                cursor.isNull(offset + 32) ? null : new Date(cursor.getLong(offset + 32)), // recordedStartDateTime
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // taskType
                cursor.isNull(offset + 34) ? null : new Date(cursor.getLong(offset + 34)), // updateTime
                cursor.isNull(offset + 35) ? null : new Date(cursor.getLong(offset + 35)), // scheduledDateTime
                cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // taskHours
                cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // customField
                cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // addressJson
                cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // contactsJson
                cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // capabilitiesJson
                cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // historicalSiteInfoJson
                cursor.isNull(offset + 42) ? null : new Date(cursor.getLong(offset + 42)), // serviceRestoreDateTime
                cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // metaInfo
                cursor.isNull(offset + 44) ? null : new Date(cursor.getLong(offset + 44)), // secondaryCommitmentDateTime
                cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // workOrderReference
                cursor.isNull(offset + 46) ? null : new Date(cursor.getLong(offset + 46)), // estimatedArrivalTime
                cursor.isNull(offset + 47) ? null : new Date(cursor.getLong(offset + 47)), // scheduledFinishDateTime
                cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48) // adjustedDuration
        );
        // This method only builds the object; it does not call attachEntity, so the entity gets
        // its session only when the base class attaches it.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DBTask entity, int offset) {
        // On the refresh path, every field of an existing entity is overwritten in place from the
        // same column positions as the constructor path above. Nulls are written too, so a column
        // that is NULL in the row clears the value held in memory.
        entity.setActive(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        // The key is overwritten as well, from offset + 1, so after a refresh the entity's taskId
        // is whatever the row holds.
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setResourceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImportance(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTaskStatusId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTaskStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtTaskRef(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCommitmentType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setErrorFlags(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEstimatedTimeRemaining(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setOrgUnitName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTimezoneOffset(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCreationTimeGMT(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExternalTaskReference(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setClosureNotes(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIncompleteReasonId(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setIncompleteReason(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setClientId(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setDuration(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setOrgUnitId(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setResourceDisplayName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOutstandingTask(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setNotes(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTimezoneId(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setTimezoneName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCustomerReference(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLatitude(cursor.isNull(offset + 27) ? null : cursor.getDouble(offset + 27));
        entity.setLongitude(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
        // Uses the same millisecond conversion as bindValues. Each stored long becomes a new Date
        // object, so the entity never shares a Date instance with an earlier read.
        entity.setEarliestArrivalDateTime(cursor.isNull(offset + 29) ? null : new Date(cursor.getLong(offset + 29)));
        entity.setLatestArrivalDateTime(cursor.isNull(offset + 30) ? null : new Date(cursor.getLong(offset + 30)));
        entity.setCommitmentDateTime(cursor.isNull(offset + 31) ? null : new Date(cursor.getLong(offset + 31)));
        entity.setRecordedStartDateTime(cursor.isNull(offset + 32) ? null : new Date(cursor.getLong(offset + 32)));
        entity.setTaskType(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setUpdateTime(cursor.isNull(offset + 34) ? null : new Date(cursor.getLong(offset + 34)));
        entity.setScheduledDateTime(cursor.isNull(offset + 35) ? null : new Date(cursor.getLong(offset + 35)));
        entity.setTaskHours(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setCustomField(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setAddressJson(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setContactsJson(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setCapabilitiesJson(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setHistoricalSiteInfoJson(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setServiceRestoreDateTime(cursor.isNull(offset + 42) ? null : new Date(cursor.getLong(offset + 42)));
        entity.setMetaInfo(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setSecondaryCommitmentDateTime(cursor.isNull(offset + 44) ? null : new Date(cursor.getLong(offset + 44)));
        entity.setWorkOrderReference(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setEstimatedArrivalTime(cursor.isNull(offset + 46) ? null : new Date(cursor.getLong(offset + 46)));
        entity.setScheduledFinishDateTime(cursor.isNull(offset + 47) ? null : new Date(cursor.getLong(offset + 47)));
        // Each offset from 0 through 48 must be set here, as in the constructor path; a column
        // left out would keep its old in-memory value after a refresh.
        entity.setAdjustedDuration(cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(DBTask entity, long rowId) {
        // Called after an insert with the row id SQLite returned. Because TASK_ID is an INTEGER
        // PRIMARY KEY alias of the row id, that id is the task's key: an insert with a null taskId
        // that lands as row 17 leaves the entity with taskId 17.
        entity.setTaskId(rowId);
        // The base class uses the returned value as the key for this entity, so it must equal the
        // value just stored in taskId.
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DBTask entity) {
        // A null entity yields a null key instead of throwing, and an unsaved entity whose taskId
        // is still null also yields null.
        if (entity != null) {
            return entity.getTaskId();
        }
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that DBTask objects may be changed in place, which the
        // setter-based readEntity above supports.
        return true;
    }

}

/*
 * Stores Task objects in the TASK table of an SQLCipher database through greenDAO's AbstractDao,
 * which calls bindValues when writing and readKey or readEntity when reading. The 23 columns
 * appear in one order in five places: the Properties ordinals, createTable, the bind indexes and
 * both readEntity methods. That order is also the Task constructor's parameter order, so adding or
 * moving a column means changing all of them together. Every column is nullable, and each null
 * field is left unbound so it is stored as NULL.
 */
package com.welvavex.supervisor.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "TASK".
*/
public class TaskDao extends AbstractDao<Task, Long> {

    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the pk flag set: TASK_ID, not _id, is the key column, and its ordinal
         * matches offset 0 in readKey and readEntity.
         */
        public final static Property TaskId = new Property(0, Long.class, "taskId", true, "TASK_ID");
        public final static Property ClosureNotes = new Property(1, String.class, "closureNotes", false, "CLOSURE_NOTES");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property CommitmentDateTimeId = new Property(3, Long.class, "commitmentDateTimeId", false, "COMMITMENT_DATE_TIME_ID");
        public final static Property CommitmentType = new Property(4, String.class, "commitmentType", false, "COMMITMENT_TYPE");
        public final static Property CustomerReference = new Property(5, String.class, "customerReference", false, "CUSTOMER_REFERENCE");
        /**
         * Duration is the only Integer property; every other numeric property is Long.
         */
        public final static Property Duration = new Property(6, Integer.class, "duration", false, "DURATION");
        public final static Property EarliestArrivalDateTimeId = new Property(7, Long.class, "earliestArrivalDateTimeId", false, "EARLIEST_ARRIVAL_DATE_TIME_ID");
        public final static Property EmployeeId = new Property(8, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property EstimatedTimeRemaining = new Property(9, String.class, "estimatedTimeRemaining", false, "ESTIMATED_TIME_REMAINING");
        public final static Property LastUpdatedDateTime = new Property(10, String.class, "lastUpdatedDateTime", false, "LAST_UPDATED_DATE_TIME");
        public final static Property LatestArrivalDateTimeId = new Property(11, Long.class, "latestArrivalDateTimeId", false, "LATEST_ARRIVAL_DATE_TIME_ID");
        public final static Property Notes = new Property(12, String.class, "notes", false, "NOTES");
        public final static Property OrgUnitId = new Property(13, Long.class, "orgUnitId", false, "ORG_UNIT_ID");
        public final static Property OrgUnitName = new Property(14, String.class, "orgUnitName", false, "ORG_UNIT_NAME");
        public final static Property RecordedStartDateTimeId = new Property(15, Long.class, "recordedStartDateTimeId", false, "RECORDED_START_DATE_TIME_ID");
        public final static Property ResourceDisplayName = new Property(16, String.class, "resourceDisplayName", false, "RESOURCE_DISPLAY_NAME");
        public final static Property ResourceId = new Property(17, Long.class, "resourceId", false, "RESOURCE_ID");
        public final static Property TaskStatus = new Property(18, String.class, "taskStatus", false, "TASK_STATUS");
        public final static Property TaskType = new Property(19, String.class, "taskType", false, "TASK_TYPE");
        public final static Property Title = new Property(20, String.class, "title", false, "TITLE");
        public final static Property ExternalTaskReference = new Property(21, String.class, "externalTaskReference", false, "EXTERNAL_TASK_REFERENCE");
        /**
         * The last ordinal, 22, matches bind index 23 and cursor offset + 22.
         */
        public final static Property UserId = new Property(22, String.class, "userId", false, "USER_ID");
    };

    public TaskDao(DaoConfig config) {
        super(config);
    }

    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS 'TASK' (...), so
        // running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TASK_ID INTEGER PRIMARY KEY makes SQLite assign a key when the bound value is NULL. No
        // column is NOT NULL, matching the all-boxed fields of Task.
        db.execSQL("CREATE TABLE " + constraint + "'TASK' (" + //
                "'TASK_ID' INTEGER PRIMARY KEY," + // 0: taskId
                "'CLOSURE_NOTES' TEXT," + // 1: closureNotes
                "'CODE' TEXT," + // 2: code
                "'COMMITMENT_DATE_TIME_ID' INTEGER," + // 3: commitmentDateTimeId
                "'COMMITMENT_TYPE' TEXT," + // 4: commitmentType
                "'CUSTOMER_REFERENCE' TEXT," + // 5: customerReference
                "'DURATION' INTEGER," + // 6: duration
                "'EARLIEST_ARRIVAL_DATE_TIME_ID' INTEGER," + // 7: earliestArrivalDateTimeId
                "'EMPLOYEE_ID' TEXT," + // 8: employeeId
                "'ESTIMATED_TIME_REMAINING' TEXT," + // 9: estimatedTimeRemaining
                "'LAST_UPDATED_DATE_TIME' TEXT," + // 10: lastUpdatedDateTime
                "'LATEST_ARRIVAL_DATE_TIME_ID' INTEGER," + // 11: latestArrivalDateTimeId
                "'NOTES' TEXT," + // 12: notes
                "'ORG_UNIT_ID' INTEGER," + // 13: orgUnitId
                "'ORG_UNIT_NAME' TEXT," + // 14: orgUnitName
                "'RECORDED_START_DATE_TIME_ID' INTEGER," + // 15: recordedStartDateTimeId
                "'RESOURCE_DISPLAY_NAME' TEXT," + // 16: resourceDisplayName
                "'RESOURCE_ID' INTEGER," + // 17: resourceId
                "'TASK_STATUS' TEXT," + // 18: taskStatus
                "'TASK_TYPE' TEXT," + // 19: taskType
                "'TITLE' TEXT," + // 20: title
                "'EXTERNAL_TASK_REFERENCE' TEXT," + // 21: externalTaskReference
                "'USER_ID' TEXT);"); // 22: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; either way
        // any stored tasks are gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Task entity) {
        // The statement is reused for many entities; clearing first resets every parameter to
        // NULL, so a field skipped below for being null does not inherit the previous task's
        // value.
        stmt.clearBindings();
 
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            // Parameter indexes are 1-based, so each is one above the column ordinal: taskId,
            // ordinal 0, goes to index 1.
            stmt.bindLong(1, taskId);
        }
 
        String closureNotes = entity.getClosureNotes();
        if (closureNotes != null) {
            stmt.bindString(2, closureNotes);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        Long commitmentDateTimeId = entity.getCommitmentDateTimeId();
        if (commitmentDateTimeId != null) {
            stmt.bindLong(4, commitmentDateTimeId);
        }
 
        String commitmentType = entity.getCommitmentType();
        if (commitmentType != null) {
            stmt.bindString(5, commitmentType);
        }
 
        String customerReference = entity.getCustomerReference();
        if (customerReference != null) {
            stmt.bindString(6, customerReference);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            // The Integer duration is widened to long for binding; the DURATION column is INTEGER
            // either way.
            stmt.bindLong(7, duration);
        }
 
        Long earliestArrivalDateTimeId = entity.getEarliestArrivalDateTimeId();
        if (earliestArrivalDateTimeId != null) {
            stmt.bindLong(8, earliestArrivalDateTimeId);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(9, employeeId);
        }
 
        String estimatedTimeRemaining = entity.getEstimatedTimeRemaining();
        if (estimatedTimeRemaining != null) {
            stmt.bindString(10, estimatedTimeRemaining);
        }
 
        String lastUpdatedDateTime = entity.getLastUpdatedDateTime();
        if (lastUpdatedDateTime != null) {
            stmt.bindString(11, lastUpdatedDateTime);
        }
 
        Long latestArrivalDateTimeId = entity.getLatestArrivalDateTimeId();
        if (latestArrivalDateTimeId != null) {
            stmt.bindLong(12, latestArrivalDateTimeId);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(13, notes);
        }
 
        Long orgUnitId = entity.getOrgUnitId();
        if (orgUnitId != null) {
            stmt.bindLong(14, orgUnitId);
        }
 
        String orgUnitName = entity.getOrgUnitName();
        if (orgUnitName != null) {
            stmt.bindString(15, orgUnitName);
        }
 
        Long recordedStartDateTimeId = entity.getRecordedStartDateTimeId();
        if (recordedStartDateTimeId != null) {
            stmt.bindLong(16, recordedStartDateTimeId);
        }
 
        String resourceDisplayName = entity.getResourceDisplayName();
        if (resourceDisplayName != null) {
            stmt.bindString(17, resourceDisplayName);
        }
 
        Long resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindLong(18, resourceId);
        }
 
        String taskStatus = entity.getTaskStatus();
        if (taskStatus != null) {
            stmt.bindString(19, taskStatus);
        }
 
        String taskType = entity.getTaskType();
        if (taskType != null) {
            stmt.bindString(20, taskType);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(21, title);
        }
 
        String externalTaskReference = entity.getExternalTaskReference();
        if (externalTaskReference != null) {
            stmt.bindString(22, externalTaskReference);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            // userId, ordinal 22, is the last parameter at index 23; after all 23 checks, each
            // skipped parameter is still NULL from clearBindings.
            stmt.bindString(23, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key at ordinal 0 is
        // read at offset + 0; a NULL key comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal and passes it by position to the
        // 23-argument Task constructor. isNull is checked first because getLong and getInt return
        // primitives and cannot give null for SQL NULL. For example, with offset 0, RESOURCE_ID is
        // read at index 17 and lands in resourceId.
        Task entity = new Task( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // taskId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // closureNotes
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // commitmentDateTimeId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // commitmentType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // customerReference
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // duration
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // earliestArrivalDateTimeId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // employeeId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // estimatedTimeRemaining
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastUpdatedDateTime
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // latestArrivalDateTimeId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // notes
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // orgUnitId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // orgUnitName
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // recordedStartDateTimeId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // resourceDisplayName
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // resourceId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // taskStatus
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // taskType
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // title
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // externalTaskReference
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // userId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // Overwrites every field of an existing Task in place, using the same offsets and null
        // checks as the constructor-based readEntity, so the caller keeps the same object.
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClosureNotes(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommitmentDateTimeId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCommitmentType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCustomerReference(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // DURATION is read with getInt to match the Integer field, even though bindValues wrote it
        // with bindLong.
        entity.setDuration(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setEarliestArrivalDateTimeId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setEmployeeId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEstimatedTimeRemaining(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastUpdatedDateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLatestArrivalDateTimeId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setNotes(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOrgUnitId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setOrgUnitName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRecordedStartDateTimeId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setResourceDisplayName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setResourceId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setTaskStatus(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTaskType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTitle(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setExternalTaskReference(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // Every field is set, so values from the entity's previous state do not survive a reload.
        entity.setUserId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Task entity, long rowId) {
        // Worked case: inserting a Task whose taskId is null leaves TASK_ID unbound; if SQLite
        // gives row id 42, this sets taskId to 42 and returns 42 as the key.
        entity.setTaskId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Task entity) {
        // Returns null both for a null entity and for a task whose taskId is still null.
        if(entity != null) {
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

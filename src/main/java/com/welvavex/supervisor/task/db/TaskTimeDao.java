/*
 * Maps TaskTime to the TASK_TIME table for greenDAO over an SQLCipher database. Four places follow
 * one column order (id, taskId, taskName, timeType, taskTime, resourceId): the Properties
 * ordinals, the createTable columns, the bind indexes 1 to 6 in bindValues and the cursor offsets
 * 0 to 5 in readEntity. Changing one without the others misplaces values. SQLite assigns _id when
 * it is left unbound, and updateKeyAfterInsert copies that row id back into the entity so later
 * updates and deletes find the row.
 */
package com.welvavex.supervisor.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "TASK_TIME".
*/
public class TaskTimeDao extends AbstractDao<TaskTime, Long> {

    public static final String TABLENAME = "TASK_TIME";

    /**
     * Properties of entity TaskTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column; each ordinal equals its bind index minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, Long.class, "taskId", false, "TASK_ID");
        public final static Property TaskName = new Property(2, String.class, "taskName", false, "TASK_NAME");
        public final static Property TimeType = new Property(3, String.class, "timeType", false, "TIME_TYPE");
        public final static Property TaskTime = new Property(4, Long.class, "taskTime", false, "TASK_TIME");
        public final static Property ResourceId = new Property(5, Long.class, "resourceId", false, "RESOURCE_ID");
    };

    public TaskTimeDao(DaoConfig config) {
        super(config);
    }

    public TaskTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TASK_TIME' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'TASK_ID' INTEGER," + // 1: taskId
                "'TASK_NAME' TEXT," + // 2: taskName
                "'TIME_TYPE' TEXT," + // 3: timeType
                "'TASK_TIME' INTEGER," + // 4: taskTime
                "'RESOURCE_ID' INTEGER);"); // 5: resourceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK_TIME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaskTime entity) {
        // Clearing comes first because the statement is reused between entities. A null field
        // skips its bind and must reach SQLite as NULL, not as the value left from the last row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long taskId = entity.getTaskId();
        // taskId and resourceId are plain INTEGER columns; this table definition declares no
        // foreign key on them.
        if (taskId != null) {
            stmt.bindLong(2, taskId);
        }
 
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(3, taskName);
        }
 
        String timeType = entity.getTimeType();
        if (timeType != null) {
            stmt.bindString(4, timeType);
        }
 
        Long taskTime = entity.getTaskTime();
        if (taskTime != null) {
            stmt.bindLong(5, taskTime);
        }
 
        Long resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindLong(6, resourceId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this table's columns start in the cursor. For example, if a join places
        // them from index 4, the key is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskTime readEntity(Cursor cursor, int offset) {
        // Every column is tested with isNull first, so NULL becomes a null field rather than
        // whatever getLong or getString returns for NULL.
        TaskTime entity = new TaskTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timeType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // taskTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // resourceId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskTime entity, int offset) {
        // Overwrites all six fields, including with null, so the entity ends up matching the row
        // exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTaskName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimeType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setResourceId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TaskTime entity, long rowId) {
        // Example: a new row that gets id 7 leaves the entity with id 7, and 7 is returned as its
        // key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TaskTime entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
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

/*
 * Maps TaskService_Contact objects to the three-column TASK_SERVICE__CONTACT table for the
 * greenDAO AbstractDao base class, over an SQLCipher database. The schema methods create or drop
 * the table, and bindValues fills statements at indexes 1 to 3. The readEntity pair and readKey
 * decode cursor rows from a given offset, and updateKeyAfterInsert stores the row id SQLite
 * assigns. The column order id, contactName, taskId is repeated in Properties, the DDL, the bind
 * indexes and the cursor offsets, and must change in all of them at once.
 */
package com.welvavex.supervisor.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "TASK_SERVICE__CONTACT".
*/
public class TaskService_ContactDao extends AbstractDao<TaskService_Contact, Long> {

    public static final String TABLENAME = "TASK_SERVICE__CONTACT";

    /**
     * Properties of entity TaskService_Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 map to cursor column offset + ordinal and to bind index ordinal + 1;
         * only Id is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactName = new Property(1, String.class, "contactName", false, "CONTACT_NAME");
        public final static Property TaskId = new Property(2, Long.class, "taskId", false, "TASK_ID");
    };

    public TaskService_ContactDao(DaoConfig config) {
        super(config);
    }

    public TaskService_ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the SQLite row id; TASK_ID has no constraint linking it
        // to another table.
        db.execSQL("CREATE TABLE " + constraint + "'TASK_SERVICE__CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'CONTACT_NAME' TEXT," + // 1: contactName
                "'TASK_ID' INTEGER);"); // 2: taskId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK_SERVICE__CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaskService_Contact entity) {
        // Clears the reused statement's bindings first, so null fields end up NULL rather than
        // keeping the previous entity's values.
        stmt.clearBindings();
 
        // An unset id stays unbound, so an insert gets a new row id from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(2, contactName);
        }
 
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(3, taskId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskService_Contact readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0, 1 and 2 supply id, contactName and taskId; any NULL becomes
        // null.
        TaskService_Contact entity = new TaskService_Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // taskId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskService_Contact entity, int offset) {
        // Replaces all three fields of an existing object, id included, and NULL columns reset
        // fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TaskService_Contact entity, long rowId) {
        // Writes the inserted row id back, so the same object can later be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TaskService_Contact entity) {
        // null for a null entity or for one whose id is unset.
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

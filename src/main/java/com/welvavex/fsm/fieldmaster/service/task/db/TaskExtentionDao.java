/*
 * Maps TaskExtention objects to the TaskExtention table for greenDAO. createTable and dropTable
 * manage the table, bindValues writes an entity into an insert or update statement, and the two
 * readEntity methods rebuild one from a cursor. Column positions 0 to 4 are shared by Properties,
 * the CREATE statement, the bind indexes and the cursor offsets. The key type is Void: the table
 * declares no primary key, and every key method returns null.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table TaskExtention.
*/
public class TaskExtentionDao extends AbstractDao<TaskExtention, Void> {

    public static final String TABLENAME = "TaskExtention";

    /**
     * Properties of entity TaskExtention.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position and the last is the column name. A new column
         * must take the next position here and the same place in createTable, bindValues and both
         * readEntity methods.
         */
        public final static Property Task_id = new Property(0, Long.class, "task_id", false, "TASK_ID");
        public final static Property DataType = new Property(1, String.class, "dataType", false, "DATA_TYPE");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property SyncStatus = new Property(3, Integer.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property Error = new Property(4, String.class, "error", false, "ERROR");
    }


    public TaskExtentionDao(DaoConfig config) {
        super(config);
    }
    
    public TaskExtentionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS 'TaskExtention';
        // every column allows NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TaskExtention' (" + //
                "'TASK_ID' INTEGER," + // 0: task_id
                "'DATA_TYPE' TEXT," + // 1: dataType
                "'DATA' TEXT," + // 2: data
                "'SYNC_STATUS' INTEGER," + // 3: syncStatus
                "'ERROR' TEXT);"); // 4: error
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TaskExtention'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaskExtention entity) {
        // Clearing first matters because null fields are skipped below. Any index left unbound
        // after clearBindings goes in as NULL rather than keeping a value from the previous
        // entity.
        stmt.clearBindings();
 
        Long task_id = entity.getTask_id();
        if (task_id != null) {
            // Bind indexes are one-based, so each is the Properties position plus one; for
            // example, DATA at position 2 binds at index 3.
            stmt.bindLong(1, task_id);
        }
 
        String dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindString(2, dataType);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
 
        Integer syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindLong(4, syncStatus);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(5, error);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is never a key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public TaskExtention readEntity(Cursor cursor, int offset) {
        // offset is the cursor column that holds task_id. For a cursor whose entity columns start
        // at 3, error is read from column 7.
        TaskExtention entity = new TaskExtention( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // task_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dataType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // syncStatus
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // error
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskExtention entity, int offset) {
        entity.setTask_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDataType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSyncStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setError(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(TaskExtention entity, long rowId) {
        // Returning null means the rowid produced by the insert is not stored back on the entity.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(TaskExtention entity) {
        return null;
    }/** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

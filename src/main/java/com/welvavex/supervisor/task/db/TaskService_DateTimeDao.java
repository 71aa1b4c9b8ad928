/*
 * Maps TaskService_DateTime to the TASK_SERVICE__DATE_TIME table for greenDAO over an SQLCipher
 * database. Four places follow one column order (id, local, tzId, utc): the Properties ordinals,
 * the columns in createTable, the 1-based bind indexes in bindValues and the cursor offsets in
 * readEntity. Reordering any one of them without the others shifts values into the wrong columns.
 * Because _id is an INTEGER PRIMARY KEY, SQLite assigns it when the id is left unbound, and
 * updateKeyAfterInsert writes that number back into the entity.
 */
package com.welvavex.supervisor.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "TASK_SERVICE__DATE_TIME".
*/
public class TaskService_DateTimeDao extends AbstractDao<TaskService_DateTime, Long> {

    public static final String TABLENAME = "TASK_SERVICE__DATE_TIME";

    /**
     * Properties of entity TaskService_DateTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 marks the key column; each ordinal is one less than the matching parameter
         * index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Local = new Property(1, String.class, "local", false, "LOCAL");
        public final static Property TzId = new Property(2, String.class, "tzId", false, "TZ_ID");
        public final static Property Utc = new Property(3, Long.class, "utc", false, "UTC");
    };

    public TaskService_DateTimeDao(DaoConfig config) {
        super(config);
    }

    public TaskService_DateTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TASK_SERVICE__DATE_TIME' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'LOCAL' TEXT," + // 1: local
                "'TZ_ID' TEXT," + // 2: tzId
                "'UTC' INTEGER);"); // 3: utc
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK_SERVICE__DATE_TIME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaskService_DateTime entity) {
        // Clearing comes first because the statement is reused. A null field skips its bind below
        // and must come out as SQL NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String local = entity.getLocal();
        if (local != null) {
            stmt.bindString(2, local);
        }
 
        String tzId = entity.getTzId();
        if (tzId != null) {
            stmt.bindString(3, tzId);
        }
 
        Long utc = entity.getUtc();
        if (utc != null) {
            stmt.bindLong(4, utc);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is the index of this table's first column in the cursor, so the key sits at
        // offset + 0; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskService_DateTime readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL column becomes a null field instead
        // of whatever getLong or getString yields for NULL.
        TaskService_DateTime entity = new TaskService_DateTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // local
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tzId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // utc
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskService_DateTime entity, int offset) {
        // Overwrites every field, with null where the column is NULL, so nothing from the entity's
        // former state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocal(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTzId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUtc(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TaskService_DateTime entity, long rowId) {
        // Example: an insert that gets row id 42 leaves the entity with id 42 and returns 42 as
        // its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TaskService_DateTime entity) {
        // A null entity yields a null key instead of an exception.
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

/*
 * Maps TaskService_ContactInfo objects to the five-column TASK_SERVICE__CONTACT_INFO table for the
 * greenDAO AbstractDao base class, over an SQLCipher SQLiteDatabase. createTable and dropTable
 * handle the schema. bindValues fills insert and update statements, and readKey and the two
 * readEntity methods rebuild keys and objects from cursor rows starting at an offset.
 * updateKeyAfterInsert copies the new row id into the entity. The order id, tastServiceContactID,
 * details, number, type is shared by the Properties ordinals, the DDL, the bind indexes and the
 * cursor offsets, so each must change together.
 */
package com.welvavex.supervisor.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "TASK_SERVICE__CONTACT_INFO".
*/
public class TaskService_ContactInfoDao extends AbstractDao<TaskService_ContactInfo, Long> {

    public static final String TABLENAME = "TASK_SERVICE__CONTACT_INFO";

    /**
     * Properties of entity TaskService_ContactInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Any QueryBuilder condition on this property uses the column name
         * TAST_SERVICE_CONTACT_ID, so that string must match the DDL below exactly.
         */
        public final static Property TastServiceContactID = new Property(1, Long.class, "tastServiceContactID", false, "TAST_SERVICE_CONTACT_ID");
        public final static Property Details = new Property(2, String.class, "details", false, "DETAILS");
        public final static Property Number = new Property(3, String.class, "number", false, "NUMBER");
        /**
         * Ordinal 4 is the last, so a row spans five columns and binding uses indexes 1 to 5.
         */
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
    };

    public TaskService_ContactInfoDao(DaoConfig config) {
        super(config);
    }

    public TaskService_ContactInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so a second call on an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TASK_SERVICE__CONTACT_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'TAST_SERVICE_CONTACT_ID' INTEGER," + // 1: tastServiceContactID
                "'DETAILS' TEXT," + // 2: details
                "'NUMBER' TEXT," + // 3: number
                "'TYPE' TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, the DROP throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK_SERVICE__CONTACT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaskService_ContactInfo entity) {
        // Clears earlier bindings on the reused statement, so each null field below is stored as
        // NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite assigns the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Index 2 for ordinal 1; the same one-higher rule puts details, number and type at 3, 4
        // and 5.
        Long tastServiceContactID = entity.getTastServiceContactID();
        if (tastServiceContactID != null) {
            stmt.bindLong(2, tastServiceContactID);
        }
 
        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(3, details);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(4, number);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id at offset, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskService_ContactInfo readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, id is read from column 2 and type from column 6. String
        // columns use getString and the two Long columns use getLong, each after an isNull check.
        TaskService_ContactInfo entity = new TaskService_ContactInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tastServiceContactID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // details
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // number
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskService_ContactInfo entity, int offset) {
        // Works in place: every field, id included, is overwritten, and NULL columns reset fields
        // to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTastServiceContactID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDetails(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TaskService_ContactInfo entity, long rowId) {
        // Stores the insert's row id as id, since _id is INTEGER PRIMARY KEY and so equals that
        // row id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TaskService_ContactInfo entity) {
        // Null for a null entity or for an entity not yet given an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true marks these entities as updatable through the base class.
        return true;
    }
    
}

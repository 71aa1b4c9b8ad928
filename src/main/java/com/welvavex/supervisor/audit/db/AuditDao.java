/*
 * Maps Audit to the AUDIT table for greenDAO. The same column order is used in five places:
 * Properties ordinals 0–4, the columns in createTable, bind indexes 1–5 in bindValues, and cursor
 * offsets +0 to +4 in both readEntity methods. DaoMaster creates and drops the table through the
 * static methods, and DaoSession builds this DAO from a cloned config.
 */
package com.welvavex.supervisor.audit.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "AUDIT".
*/
public class AuditDao extends AbstractDao<Audit, Long> {

    public static final String TABLENAME = "AUDIT";

    /**
     * Properties of entity Audit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal must match the column position in createTable and the cursor offset in
         * readEntity; changing one without the others misreads columns. Id is marked as the
         * primary key, backed by "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property CreatedDate = new Property(2, Long.class, "createdDate", false, "CREATED_DATE");
        public final static Property FeedbackId = new Property(3, Long.class, "feedbackId", false, "FEEDBACK_ID");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
    };

    public AuditDao(DaoConfig config) {
        super(config);
    }

    public AuditDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines positions 0–4 and must match the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "'AUDIT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'EMPLOYEE_ID' TEXT," + // 1: employeeId
                "'CREATED_DATE' INTEGER," + // 2: createdDate
                "'FEEDBACK_ID' INTEGER," + // 3: feedbackId
                "'DESCRIPTION' TEXT);"); // 4: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUDIT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Audit entity) {
        // Clearing first matters because greenDAO reuses the statement; a null field then binds as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so it is inserted as NULL into the INTEGER PRIMARY KEY and
        // SQLite assigns the rowid, which updateKeyAfterInsert then copies into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        Long createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(3, createdDate);
        }
 
        Long feedbackId = entity.getFeedbackId();
        if (feedbackId != null) {
            stmt.bindLong(4, feedbackId);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Audit readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong would turn NULL into 0 and
        // lose the difference between 0 and no value.
        Audit entity = new Audit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createdDate
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // feedbackId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // description
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Audit entity, int offset) {
        // Same mapping as the other readEntity, but it fills an existing object instead of
        // creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreatedDate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFeedbackId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Audit entity, long rowId) {
        // Copies the rowid from the insert back into the entity, so an Audit inserted with a null
        // id ends up with its real key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Audit entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on existing AUDIT rows.
        return true;
    }
    
}

/*
 * Maps EmployeeStatus objects to the EMPLOYEE_STATUS table for greenDAO's AbstractDao over a
 * SQLCipher database. It has the same shape as the other DAOs here: DDL helpers, bindValues for
 * writes, and readKey and readEntity for reads, all keyed to the ordinals in Properties. Its key
 * is the Long _id column, an INTEGER PRIMARY KEY that SQLite treats as the row id. Inserting with
 * a null id therefore lets the database choose one, and updateKeyAfterInsert copies it back into
 * the entity.
 */
package com.welvavex.supervisor.employee.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "EMPLOYEE_STATUS".
*/
public class EmployeeStatusDao extends AbstractDao<EmployeeStatus, Long> {

    public static final String TABLENAME = "EMPLOYEE_STATUS";

    /**
     * Properties of entity EmployeeStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column _id is the primary key. Ordinals 0 to 3 are the cursor offsets and are one less
         * than the bind indexes.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property WorkingStatus = new Property(3, String.class, "workingStatus", false, "WORKING_STATUS");
    };

    public EmployeeStatusDao(DaoConfig config) {
        super(config);
    }

    public EmployeeStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY has no NOT NULL, so an unbound id lets SQLite assign the next
        // row id. EMPLOYEE_ID has no foreign-key constraint, so nothing at the database level ties
        // it to an EMPLOYEE row.
        db.execSQL("CREATE TABLE " + constraint + "'EMPLOYEE_STATUS' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'EMPLOYEE_ID' TEXT," + // 1: employeeId
                "'STATUS' TEXT," + // 2: status
                "'WORKING_STATUS' TEXT);"); // 3: workingStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EMPLOYEE_STATUS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EmployeeStatus entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, parameter 1 stays NULL after clearBindings, which is how a new row gets
        // its id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
 
        String workingStatus = entity.getWorkingStatus();
        if (workingStatus != null) {
            stmt.bindString(4, workingStatus);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EmployeeStatus readEntity(Cursor cursor, int offset) {
        EmployeeStatus entity = new EmployeeStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // workingStatus
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmployeeStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWorkingStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EmployeeStatus entity, long rowId) {
        // Stores the row id on the entity. After inserting a status with a null id that SQLite
        // places at row 7, getId() and getKey() both return 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EmployeeStatus entity) {
        // A null entity gives a null key rather than an exception.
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

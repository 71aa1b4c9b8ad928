/*
 * Maps EmployeeContact entities to rows of the EMPLOYEE_CONTACT table through greenDAO's
 * AbstractDao: createTable and dropTable manage the schema, and the generic DAO machinery uses
 * bindValues, readEntity and readKey to move fields between entities, statements and cursors. The
 * column order declared in Properties, in the CREATE TABLE text, in the bind indexes and in the
 * cursor offsets is the same everywhere and must stay aligned. The row id is the primary key, and
 * SQLite assigns it on insert when the entity has none.
 */
package com.welvavex.supervisor.employee.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "EMPLOYEE_CONTACT".
*/
public class EmployeeContactDao extends AbstractDao<EmployeeContact, Long> {

    public static final String TABLENAME = "EMPLOYEE_CONTACT";

    /**
     * Properties of entity EmployeeContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table, so it matches the cursor offset read
         * in readEntity and is one less than the bind index used in bindValues (Email is ordinal
         * 1, bind index 2).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property FaxNumber = new Property(2, String.class, "faxNumber", false, "FAX_NUMBER");
        public final static Property HomePhoneNumber = new Property(3, String.class, "homePhoneNumber", false, "HOME_PHONE_NUMBER");
        public final static Property MobilePhoneNumber = new Property(4, String.class, "mobilePhoneNumber", false, "MOBILE_PHONE_NUMBER");
        public final static Property WorkPhoneNumber = new Property(5, String.class, "workPhoneNumber", false, "WORK_PHONE_NUMBER");
        public final static Property EmployeeId = new Property(6, String.class, "employeeId", false, "EMPLOYEE_ID");
    };


    public EmployeeContactDao(DaoConfig config) {
        super(config);
    }
    
    public EmployeeContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS
        // 'EMPLOYEE_CONTACT' (...)", so it can run on a database that already has the table
        // without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'EMPLOYEE_CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EMAIL' TEXT," + // 1: email
                "'FAX_NUMBER' TEXT," + // 2: faxNumber
                "'HOME_PHONE_NUMBER' TEXT," + // 3: homePhoneNumber
                "'MOBILE_PHONE_NUMBER' TEXT," + // 4: mobilePhoneNumber
                "'WORK_PHONE_NUMBER' TEXT," + // 5: workPhoneNumber
                "'EMPLOYEE_ID' TEXT);"); // 6: employeeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the statement fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EMPLOYEE_CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EmployeeContact entity) {
        // greenDAO reuses compiled statements, so clearing first makes a field that is null on
        // this entity go in as NULL and not as a value left over from the previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based. A null id is left unbound, so the INTEGER PRIMARY KEY
            // column takes a row id that SQLite assigns.
            stmt.bindLong(1, id);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }
 
        String faxNumber = entity.getFaxNumber();
        if (faxNumber != null) {
            stmt.bindString(3, faxNumber);
        }
 
        String homePhoneNumber = entity.getHomePhoneNumber();
        if (homePhoneNumber != null) {
            stmt.bindString(4, homePhoneNumber);
        }
 
        String mobilePhoneNumber = entity.getMobilePhoneNumber();
        if (mobilePhoneNumber != null) {
            stmt.bindString(5, mobilePhoneNumber);
        }
 
        String workPhoneNumber = entity.getWorkPhoneNumber();
        if (workPhoneNumber != null) {
            stmt.bindString(6, workPhoneNumber);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(7, employeeId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the first column of this entity in the cursor, which lets the same reader
        // work when the entity's columns follow other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EmployeeContact readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as a Java null. Without it, getLong would give 0 for a
        // missing id.
        EmployeeContact entity = new EmployeeContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // faxNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // homePhoneNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobilePhoneNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // workPhoneNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // employeeId
        );
        return entity;
    }    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmployeeContact entity, int offset) {
        // Fills an existing instance in place, using the same column order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFaxNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHomePhoneNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobilePhoneNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWorkPhoneNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmployeeId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EmployeeContact entity, long rowId) {
        // Copies the row id that SQLite assigned back into the entity, so later updates and
        // deletes of this instance target the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EmployeeContact entity) {
        // A null entity yields a null key and does not throw.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets callers such as EmployeeDBTransactionMgr.insertEmployeeContact call
        // update on an existing row.
        return true;
    }
    
}

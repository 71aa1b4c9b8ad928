/*
 * Maps Employee objects to rows of the EMPLOYEE table for greenDAO's AbstractDao, over a SQLCipher
 * database. createTable and dropTable issue the DDL, and bindValues copies an entity into an
 * insert or update statement. readKey and the two readEntity methods copy a cursor row back. All
 * of these share one column layout: each Properties ordinal is the column's position in
 * createTable and its cursor offset from the row start, and it is one less than the statement
 * parameter index. The key is the caller-supplied employeeId string, not the SQLite row id.
 */
package com.welvavex.supervisor.employee.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "EMPLOYEE".
*/
public class EmployeeDao extends AbstractDao<Employee, String> {

    /**
     * Must match the table name that createTable and dropTable spell out literally.
     */
    public static final String TABLENAME = "EMPLOYEE";

    /**
     * Properties of entity Employee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, type, field name, primary-key flag and column name.
         * EmployeeId is the only entry with the primary-key flag set, and ordinals 0 to 12 must
         * stay aligned with createTable, bindValues and readEntity.
         */
        public final static Property EmployeeId = new Property(0, String.class, "employeeId", true, "EMPLOYEE_ID");
        public final static Property ResourceId = new Property(1, String.class, "resourceId", false, "RESOURCE_ID");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property DisplayName = new Property(4, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property ClientId = new Property(5, String.class, "clientId", false, "CLIENT_ID");
        public final static Property DeviceId = new Property(6, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property LocationId = new Property(7, Long.class, "locationId", false, "LOCATION_ID");
        public final static Property LocationAddress = new Property(8, String.class, "locationAddress", false, "LOCATION_ADDRESS");
        public final static Property OrganizationName = new Property(9, String.class, "organizationName", false, "ORGANIZATION_NAME");
        public final static Property RoadDistance = new Property(10, Double.class, "roadDistance", false, "ROAD_DISTANCE");
        public final static Property CalculatedDistance = new Property(11, Double.class, "calculatedDistance", false, "CALCULATED_DISTANCE");
        public final static Property Description = new Property(12, String.class, "description", false, "DESCRIPTION");
    };

    /**
     * Both constructors only pass their arguments to AbstractDao.
     */
    public EmployeeDao(DaoConfig config) {
        super(config);
    }

    public EmployeeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS 'EMPLOYEE'
        // (...), so calling it on an existing table does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EMPLOYEE_ID is TEXT PRIMARY KEY NOT NULL, so each row needs a distinct non-null
        // employeeId. Long fields become INTEGER columns and Double fields become REAL columns.
        db.execSQL("CREATE TABLE " + constraint + "'EMPLOYEE' (" + //
                "'EMPLOYEE_ID' TEXT PRIMARY KEY NOT NULL," + // 0: employeeId
                "'RESOURCE_ID' TEXT," + // 1: resourceId
                "'FIRST_NAME' TEXT," + // 2: firstName
                "'LAST_NAME' TEXT," + // 3: lastName
                "'DISPLAY_NAME' TEXT," + // 4: displayName
                "'CLIENT_ID' TEXT," + // 5: clientId
                "'DEVICE_ID' INTEGER," + // 6: deviceId
                "'LOCATION_ID' INTEGER," + // 7: locationId
                "'LOCATION_ADDRESS' TEXT," + // 8: locationAddress
                "'ORGANIZATION_NAME' TEXT," + // 9: organizationName
                "'ROAD_DISTANCE' REAL," + // 10: roadDistance
                "'CALCULATED_DISTANCE' REAL," + // 11: calculatedDistance
                "'DESCRIPTION' TEXT);"); // 12: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EMPLOYEE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Employee entity) {
        // Clearing first matters if the statement is reused. A null field is simply not bound
        // below, and without the clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        String employeeId = entity.getEmployeeId();
        // A null employeeId leaves parameter 1 as NULL, which the NOT NULL primary key rejects
        // when the row is written.
        if (employeeId != null) {
            stmt.bindString(1, employeeId);
        }
 
        String resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindString(2, resourceId);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(6, clientId);
        }
 
        // Boxed Long and Double values are unboxed into bindLong and bindDouble only after the
        // null check, which avoids a NullPointerException.
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(7, deviceId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(8, locationId);
        }
 
        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(9, locationAddress);
        }
 
        String organizationName = entity.getOrganizationName();
        if (organizationName != null) {
            stmt.bindString(10, organizationName);
        }
 
        Double roadDistance = entity.getRoadDistance();
        if (roadDistance != null) {
            stmt.bindDouble(11, roadDistance);
        }
 
        Double calculatedDistance = entity.getCalculatedDistance();
        if (calculatedDistance != null) {
            stmt.bindDouble(12, calculatedDistance);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(13, description);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the row slice, hence offset + 0. A NULL column
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Employee readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the full constructor, checking each column for NULL so that
        // empty columns become null fields. As a result roadDistance ends up null, not 0.0, when
        // ROAD_DISTANCE is NULL. With offset 3, for example, employeeId comes from cursor column 3
        // and description from column 15.
        Employee entity = new Employee( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // employeeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // resourceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // clientId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // deviceId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // locationId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // locationAddress
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // organizationName
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // roadDistance
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // calculatedDistance
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // description
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Employee entity, int offset) {
        // Overwrites every field of an existing instance from the row. Fields whose columns are
        // NULL are set to null, so no earlier value survives.
        entity.setEmployeeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setResourceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisplayName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClientId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLocationId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setLocationAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrganizationName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRoadDistance(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setCalculatedDistance(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setDescription(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Employee entity, long rowId) {
        // The key is the entity's own employeeId, so the rowId from SQLite is ignored and the
        // entity is not changed after insert.
        return entity.getEmployeeId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Employee entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getEmployeeId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares to AbstractDao that Employee rows may be updated.
        return true;
    }
    
}

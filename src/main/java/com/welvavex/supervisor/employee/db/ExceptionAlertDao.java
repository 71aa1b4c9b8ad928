/*
 * Maps ExceptionAlert objects to the EXCEPTION_ALERT table for greenDAO's AbstractDao over a
 * SQLCipher database. The Properties ordinals fix one column layout shared by createTable,
 * bindValues (ordinal + 1 as the parameter index) and the readEntity methods (offset + ordinal as
 * the cursor column). The key is the Long _id column, which SQLite fills when an entity is
 * inserted with a null id and updateKeyAfterInsert writes back. The only conversion beyond null
 * handling is datetime, which is stored as an INTEGER of milliseconds and rebuilt as a Date on
 * reading.
 */
package com.welvavex.supervisor.employee.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "EXCEPTION_ALERT".
*/
public class ExceptionAlertDao extends AbstractDao<ExceptionAlert, Long> {

    public static final String TABLENAME = "EXCEPTION_ALERT";

    /**
     * Properties of entity ExceptionAlert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary-key property; the others are plain columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlertId = new Property(1, Long.class, "alertId", false, "ALERT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        public final static Property Location = new Property(5, String.class, "location", false, "LOCATION");
        public final static Property Criteria = new Property(6, String.class, "criteria", false, "CRITERIA");
        /**
         * Declared with the java.util.Date type, but the column it names holds an INTEGER, so
         * queries on it compare millisecond numbers.
         */
        public final static Property Datetime = new Property(7, java.util.Date.class, "datetime", false, "DATETIME");
        public final static Property Timestamp = new Property(8, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property DeviceLabel = new Property(9, String.class, "deviceLabel", false, "DEVICE_LABEL");
        public final static Property ResourceId = new Property(10, Long.class, "resourceId", false, "RESOURCE_ID");
    };

    public ExceptionAlertDao(DaoConfig config) {
        super(config);
    }

    public ExceptionAlertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATETIME and TIMESTAMP are both INTEGER columns. The table declares no NOT NULL or
        // unique constraints apart from the _id primary key.
        db.execSQL("CREATE TABLE " + constraint + "'EXCEPTION_ALERT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'ALERT_ID' INTEGER," + // 1: alertId
                "'NAME' TEXT," + // 2: name
                "'TYPE' TEXT," + // 3: type
                "'VALUE' TEXT," + // 4: value
                "'LOCATION' TEXT," + // 5: location
                "'CRITERIA' TEXT," + // 6: criteria
                "'DATETIME' INTEGER," + // 7: datetime
                "'TIMESTAMP' INTEGER," + // 8: timestamp
                "'DEVICE_LABEL' TEXT," + // 9: deviceLabel
                "'RESOURCE_ID' INTEGER);"); // 10: resourceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXCEPTION_ALERT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExceptionAlert entity) {
        // Clears the previous values so that any null field below ends up NULL instead of
        // inheriting the last bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then picks the row id for the new row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long alertId = entity.getAlertId();
        if (alertId != null) {
            stmt.bindLong(2, alertId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(6, location);
        }
 
        String criteria = entity.getCriteria();
        if (criteria != null) {
            stmt.bindString(7, criteria);
        }
 
        java.util.Date datetime = entity.getDatetime();
        if (datetime != null) {
            // The Date is stored as its getTime() value in milliseconds since the epoch. A Date
            // 1500 ms after the epoch is bound as 1500, and readEntity turns 1500 back into an
            // equal Date.
            stmt.bindLong(8, datetime.getTime());
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // timestamp is bound unchanged, unlike datetime.
            stmt.bindLong(9, timestamp);
        }
 
        String deviceLabel = entity.getDeviceLabel();
        if (deviceLabel != null) {
            stmt.bindString(10, deviceLabel);
        }
 
        Long resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindLong(11, resourceId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key lives in the first column of the slice that starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExceptionAlert readEntity(Cursor cursor, int offset) {
        // Column 7 is read as a long and wrapped in a new Date. Because isNull is checked first, a
        // NULL column gives a null Date rather than a Date at 0 ms.
        ExceptionAlert entity = new ExceptionAlert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // alertId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // location
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // criteria
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // datetime
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // timestamp
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deviceLabel
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // resourceId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExceptionAlert entity, int offset) {
        // Refreshes an existing instance in place, replacing every field, with null wherever a
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlertId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCriteria(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDatetime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setTimestamp(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDeviceLabel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setResourceId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ExceptionAlert entity, long rowId) {
        // Copies the row id into the entity and returns it as the key. Since _id is an INTEGER
        // PRIMARY KEY, this is the same value as the inserted row's _id column.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ExceptionAlert entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that ExceptionAlert rows may be updated.
        return true;
    }
    
}

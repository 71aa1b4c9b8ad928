/*
 * Maps DBTimeSheet objects to rows of the TimeSheet table in an SQLCipher database, as the
 * greenDAO data access object for that entity. The column order is declared four times and must
 * agree everywhere: in the Properties ordinals, the CREATE TABLE column list, the bind indexes in
 * bindValues and the cursor offsets in both readEntity methods. Property ordinal n is read at
 * cursor position offset + n and bound at statement index n + 1. Dates are stored as INTEGER
 * milliseconds since the epoch, and eventId is the row key, which the base class reads through
 * readKey and getKey and sets through updateKeyAfterInsert.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * The Long type argument is the key type, which is eventId read or boxed by readKey, getKey and
 * updateKeyAfterInsert.
 */
public class DBTimeSheetDao extends AbstractDao<DBTimeSheet, Long> {

    /**
     * Must match the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "TimeSheet";

    /**
     * Properties of entity DBTimeSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the ordinal that sets this column's cursor offset and
         * bind index, and the fourth marks the primary key, which is true only for EventId.
         */
        public final static Property EventUUID = new Property(0, String.class, "eventUUID", false, "EVENT_UUID");
        /**
         * A primitive long, so the entity always has a key value and bindValues binds it with no
         * null check.
         */
        public final static Property EventId = new Property(1, long.class, "eventId", true, "EVENT_ID");
        /**
         * Each Date property is persisted as its getTime() value, not as text.
         */
        public final static Property EventObservedStartDt = new Property(2, java.util.Date.class, "eventObservedStartDt", false, "EVENT_OBSERVED_START_DT");
        public final static Property EventObservedEndDt = new Property(3, java.util.Date.class, "eventObservedEndDt", false, "EVENT_OBSERVED_END_DT");
        public final static Property EventOccuredStartDt = new Property(4, java.util.Date.class, "eventOccuredStartDt", false, "EVENT_OCCURED_START_DT");
        public final static Property EventOccuredEndDt = new Property(5, java.util.Date.class, "eventOccuredEndDt", false, "EVENT_OCCURED_END_DT");
        /**
         * Boxed numeric types such as Integer, Double and Long let these columns hold SQL NULL,
         * which is read back as Java null.
         */
        public final static Property EventDefinitionId = new Property(6, Integer.class, "eventDefinitionId", false, "EVENT_DEFINITION_ID");
        public final static Property StartLatitude = new Property(7, Double.class, "startLatitude", false, "START_LATITUDE");
        public final static Property StartLongitude = new Property(8, Double.class, "startLongitude", false, "START_LONGITUDE");
        public final static Property EndLatitude = new Property(9, Double.class, "endLatitude", false, "END_LATITUDE");
        public final static Property EndLongitude = new Property(10, Double.class, "endLongitude", false, "END_LONGITUDE");
        public final static Property StartAddress = new Property(11, String.class, "startAddress", false, "START_ADDRESS");
        public final static Property EndAddress = new Property(12, String.class, "endAddress", false, "END_ADDRESS");
        public final static Property StartAttributes = new Property(13, String.class, "startAttributes", false, "START_ATTRIBUTES");
        public final static Property EndAttributes = new Property(14, String.class, "endAttributes", false, "END_ATTRIBUTES");
        public final static Property TenantId = new Property(15, Integer.class, "tenantId", false, "TENANT_ID");
        public final static Property SensorId = new Property(16, Long.class, "sensorId", false, "SENSOR_ID");
        public final static Property PersonId = new Property(17, Long.class, "personId", false, "PERSON_ID");
        public final static Property SyncStatus = new Property(18, Integer.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property DeleteStatus = new Property(19, Integer.class, "deleteStatus", false, "DELETE_STATUS");
    }


    /**
     * Builds a DAO that is not tied to a session.
     */
    public DBTimeSheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Ties the DAO to a session, which DaoSession does after giving it its own cloned config.
     */
    public DBTimeSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table is a no-op rather than an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EVENT_ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid alias, which is
        // what lets updateKeyAfterInsert take the insert's row id as eventId.
        db.execSQL("CREATE TABLE " + constraint + "'TimeSheet' (" +
                "'EVENT_UUID' TEXT," + // 0: eventUUID
                "'EVENT_ID' INTEGER PRIMARY KEY NOT NULL ," + // 1: eventId
                "'EVENT_OBSERVED_START_DT' INTEGER," + // 2: eventObservedStartDt
                "'EVENT_OBSERVED_END_DT' INTEGER," + // 3: eventObservedEndDt
                "'EVENT_OCCURED_START_DT' INTEGER," + // 4: eventOccuredStartDt
                "'EVENT_OCCURED_END_DT' INTEGER," + // 5: eventOccuredEndDt
                "'EVENT_DEFINITION_ID' INTEGER," + // 6: eventDefinitionId
                "'START_LATITUDE' REAL," + // 7: startLatitude
                "'START_LONGITUDE' REAL," + // 8: startLongitude
                "'END_LATITUDE' REAL," + // 9: endLatitude
                "'END_LONGITUDE' REAL," + // 10: endLongitude
                "'START_ADDRESS' TEXT," + // 11: startAddress
                "'END_ADDRESS' TEXT," + // 12: endAddress
                "'START_ATTRIBUTES' TEXT," + // 13: startAttributes
                "'END_ATTRIBUTES' TEXT," + // 14: endAttributes
                "'TENANT_ID' INTEGER," + // 15: tenantId
                "'SENSOR_ID' INTEGER," + // 16: sensorId
                "'PERSON_ID' INTEGER," + // 17: personId
                "'SYNC_STATUS' INTEGER," + // 18: syncStatus
                "'DELETE_STATUS' INTEGER);"); // 19: deleteStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TimeSheet'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBTimeSheet entity) {
        // The compiled statement is reused across entities, and null fields below are skipped
        // rather than bound, so clearing first makes those parameters NULL instead of keeping the
        // previous entity's values.
        stmt.clearBindings();
 
        String eventUUID = entity.getEventUUID();
        if (eventUUID != null) {
            // Bind indexes are 1-based, one more than the Property ordinal, so eventUUID at
            // ordinal 0 is bound at index 1.
            stmt.bindString(1, eventUUID);
        }
        // Bound unconditionally, so an eventId of 0 is written as the key value 0, not as NULL.
        stmt.bindLong(2, entity.getEventId());
 
        java.util.Date eventObservedStartDt = entity.getEventObservedStartDt();
        if (eventObservedStartDt != null) {
            // Stored as epoch milliseconds; a Date one second after the epoch is bound as 1000,
            // and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(3, eventObservedStartDt.getTime());
        }
 
        java.util.Date eventObservedEndDt = entity.getEventObservedEndDt();
        if (eventObservedEndDt != null) {
            stmt.bindLong(4, eventObservedEndDt.getTime());
        }
 
        java.util.Date eventOccuredStartDt = entity.getEventOccuredStartDt();
        if (eventOccuredStartDt != null) {
            stmt.bindLong(5, eventOccuredStartDt.getTime());
        }
 
        java.util.Date eventOccuredEndDt = entity.getEventOccuredEndDt();
        if (eventOccuredEndDt != null) {
            stmt.bindLong(6, eventOccuredEndDt.getTime());
        }
 
        Integer eventDefinitionId = entity.getEventDefinitionId();
        if (eventDefinitionId != null) {
            // The Integer is unboxed and widened to long, because the statement has no separate
            // int binder.
            stmt.bindLong(7, eventDefinitionId);
        }
 
        Double startLatitude = entity.getStartLatitude();
        if (startLatitude != null) {
            // Coordinates are bound as REAL values and read back with getDouble.
            stmt.bindDouble(8, startLatitude);
        }
 
        Double startLongitude = entity.getStartLongitude();
        if (startLongitude != null) {
            stmt.bindDouble(9, startLongitude);
        }
 
        Double endLatitude = entity.getEndLatitude();
        if (endLatitude != null) {
            stmt.bindDouble(10, endLatitude);
        }
 
        Double endLongitude = entity.getEndLongitude();
        if (endLongitude != null) {
            stmt.bindDouble(11, endLongitude);
        }
 
        String startAddress = entity.getStartAddress();
        if (startAddress != null) {
            stmt.bindString(12, startAddress);
        }
 
        String endAddress = entity.getEndAddress();
        if (endAddress != null) {
            stmt.bindString(13, endAddress);
        }
 
        String startAttributes = entity.getStartAttributes();
        if (startAttributes != null) {
            stmt.bindString(14, startAttributes);
        }
 
        String endAttributes = entity.getEndAttributes();
        if (endAttributes != null) {
            stmt.bindString(15, endAttributes);
        }
 
        Integer tenantId = entity.getTenantId();
        if (tenantId != null) {
            // Tenant, sync and delete status are Integer fields stored through bindLong and read
            // back with getInt.
            stmt.bindLong(16, tenantId);
        }
 
        Long sensorId = entity.getSensorId();
        if (sensorId != null) {
            // The Long sensor and person ids are bound directly and read back with getLong.
            stmt.bindLong(17, sensorId);
        }
 
        Long personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindLong(18, personId);
        }
 
        Integer syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindLong(19, syncStatus);
        }
 
        Integer deleteStatus = entity.getDeleteStatus();
        if (deleteStatus != null) {
            stmt.bindLong(20, deleteStatus);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 1, not column 0, because eventUUID comes first; offset lets the same
        // code read an entity whose columns begin later in a wider result row.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public DBTimeSheet readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before it is read, so SQL NULL becomes Java
        // null instead of being read as a number such as 0; eventId is read unchecked because its
        // column is NOT NULL.
        DBTimeSheet entity = new DBTimeSheet(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // eventUUID
            cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // eventObservedStartDt
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // eventObservedEndDt
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // eventOccuredStartDt
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // eventOccuredEndDt
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // eventDefinitionId
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // startLatitude
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // startLongitude
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // endLatitude
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // endLongitude
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // startAddress
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // endAddress
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // startAttributes
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // endAttributes
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // tenantId
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // sensorId
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // personId
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // syncStatus
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19) // deleteStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBTimeSheet entity, int offset) {
        // Fills an existing entity in place from the same column layout as the constructor-based
        // readEntity, so both methods must change together when a column is added or reordered.
        entity.setEventUUID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEventId(cursor.getLong(offset + 1));
        entity.setEventObservedStartDt(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setEventObservedEndDt(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setEventOccuredStartDt(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setEventOccuredEndDt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setEventDefinitionId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStartLatitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setStartLongitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setEndLatitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setEndLongitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setStartAddress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEndAddress(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStartAttributes(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEndAttributes(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTenantId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSensorId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setPersonId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setSyncStatus(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setDeleteStatus(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBTimeSheet entity, long rowId) {
        // The row id returned by the insert is the EVENT_ID value because of the INTEGER PRIMARY
        // KEY alias, so the entity is kept in step with its stored key.
        entity.setEventId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBTimeSheet entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getEventId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run update statements for this entity type.
        return true;
    }
    
}

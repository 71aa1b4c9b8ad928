/*
 * Maps DBTimesheet objects to rows of the DBTIMESHEET table in a SQLCipher database through
 * greenDAO's AbstractDao, which calls these overrides when it inserts, loads and updates rows. One
 * fixed order of 19 columns runs through the whole class: the Properties ordinals, the column list
 * in createTable, the bind indexes in bindValues and the cursor offsets in both readEntity
 * methods. A column that is added or moved must therefore change in all of these places together.
 * Dates are stored as INTEGER milliseconds. A null field is left unbound, so it is stored as SQL
 * NULL and read back as null. After an insert, the row id SQLite assigns becomes the entity's key.
 */
package com.welvavex.supervisor.timesheet.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * DAO for table "DBTIMESHEET".
 */
public class DBTimesheetDao extends AbstractDao<DBTimesheet, Long> {

    /**
     * The same table name is also written as a literal inside the createTable and dropTable SQL,
     * so a rename has to change those strings as well.
     */
    public static final String TABLENAME = "DBTIMESHEET";

    /**
     * Properties of entity DBTimesheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key; its ordinal 0 is cursor offset 0 in
         * readEntity and bind index 1 in bindValues, and every later property follows the same
         * ordinal, offset and index-plus-one pattern.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventUUID = new Property(1, String.class, "eventUUID", false, "EVENT_UUID");
        public final static Property EventId = new Property(2, Long.class, "eventId", false, "EVENT_ID");
        /**
         * Date properties have INTEGER columns holding milliseconds since the epoch, converted
         * with getTime when writing and new Date when reading.
         */
        public final static Property EventObservedStartDt = new Property(3, java.util.Date.class, "eventObservedStartDt", false, "EVENT_OBSERVED_START_DT");
        public final static Property EventObservedEndDt = new Property(4, java.util.Date.class, "eventObservedEndDt", false, "EVENT_OBSERVED_END_DT");
        public final static Property EventOccuredStartDt = new Property(5, java.util.Date.class, "eventOccuredStartDt", false, "EVENT_OCCURED_START_DT");
        public final static Property EventOccuredEndDt = new Property(6, java.util.Date.class, "eventOccuredEndDt", false, "EVENT_OCCURED_END_DT");
        public final static Property StartAddress = new Property(7, String.class, "startAddress", false, "START_ADDRESS");
        public final static Property EndAddress = new Property(8, String.class, "endAddress", false, "END_ADDRESS");
        public final static Property PersonId = new Property(9, Long.class, "personId", false, "PERSON_ID");
        public final static Property SensorId = new Property(10, Long.class, "sensorId", false, "SENSOR_ID");
        /**
         * The Integer properties are written with bindLong and read back with getInt.
         */
        public final static Property EventDefinitionId = new Property(11, Integer.class, "eventDefinitionId", false, "EVENT_DEFINITION_ID");
        public final static Property TenantId = new Property(12, Integer.class, "tenantId", false, "TENANT_ID");
        public final static Property SyncStatus = new Property(13, Integer.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property DeleteStatus = new Property(14, Integer.class, "deleteStatus", false, "DELETE_STATUS");
        /**
         * The Double properties map to REAL columns and go through bindDouble and getDouble.
         */
        public final static Property StartLatitude = new Property(15, Double.class, "startLatitude", false, "START_LATITUDE");
        public final static Property EndLatitude = new Property(16, Double.class, "endLatitude", false, "END_LATITUDE");
        public final static Property StartLongitude = new Property(17, Double.class, "startLongitude", false, "START_LONGITUDE");
        public final static Property EndLongitude = new Property(18, Double.class, "endLongitude", false, "END_LONGITUDE");
    };


    /**
     * Builds the DAO from a config with no session; DaoSession uses the two-argument constructor
     * instead.
     */
    public DBTimesheetDao(DaoConfig config) {
        super(config);
    }
    
    public DBTimesheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, running this over an existing table does nothing.
        // DaoMaster.OpenHelper.onCreate passes false, so there an existing table makes the
        // statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring '_id' as INTEGER PRIMARY KEY makes it the SQLite rowid. An insert whose id is
        // unbound therefore gets a generated id, which updateKeyAfterInsert copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "'DBTIMESHEET' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EVENT_UUID' TEXT," + // 1: eventUUID
                "'EVENT_ID' INTEGER," + // 2: eventId
                "'EVENT_OBSERVED_START_DT' INTEGER," + // 3: eventObservedStartDt
                "'EVENT_OBSERVED_END_DT' INTEGER," + // 4: eventObservedEndDt
                "'EVENT_OCCURED_START_DT' INTEGER," + // 5: eventOccuredStartDt
                "'EVENT_OCCURED_END_DT' INTEGER," + // 6: eventOccuredEndDt
                "'START_ADDRESS' TEXT," + // 7: startAddress
                "'END_ADDRESS' TEXT," + // 8: endAddress
                "'PERSON_ID' INTEGER," + // 9: personId
                "'SENSOR_ID' INTEGER," + // 10: sensorId
                "'EVENT_DEFINITION_ID' INTEGER," + // 11: eventDefinitionId
                "'TENANT_ID' INTEGER," + // 12: tenantId
                "'SYNC_STATUS' INTEGER," + // 13: syncStatus
                "'DELETE_STATUS' INTEGER," + // 14: deleteStatus
                "'START_LATITUDE' REAL," + // 15: startLatitude
                "'END_LATITUDE' REAL," + // 16: endLatitude
                "'START_LONGITUDE' REAL," + // 17: startLongitude
                "'END_LONGITUDE' REAL);"); // 18: endLongitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS 'DBTIMESHEET', which does not
        // fail when the table is absent. DaoMaster.DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBTIMESHEET'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBTimesheet entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound.
        // Without clearing, a skipped index would still hold the previous entity's value instead
        // of NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so the id goes to index 1. A null id leaves the column
        // unbound, and SQLite then generates the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String eventUUID = entity.getEventUUID();
        if (eventUUID != null) {
            stmt.bindString(2, eventUUID);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(3, eventId);
        }
 
        java.util.Date eventObservedStartDt = entity.getEventObservedStartDt();
        if (eventObservedStartDt != null) {
            // The Date is stored as its epoch milliseconds; for example, a Date 1000 ms after the
            // epoch is stored as 1000.
            stmt.bindLong(4, eventObservedStartDt.getTime());
        }
 
        java.util.Date eventObservedEndDt = entity.getEventObservedEndDt();
        if (eventObservedEndDt != null) {
            stmt.bindLong(5, eventObservedEndDt.getTime());
        }
 
        java.util.Date eventOccuredStartDt = entity.getEventOccuredStartDt();
        if (eventOccuredStartDt != null) {
            stmt.bindLong(6, eventOccuredStartDt.getTime());
        }
 
        java.util.Date eventOccuredEndDt = entity.getEventOccuredEndDt();
        if (eventOccuredEndDt != null) {
            stmt.bindLong(7, eventOccuredEndDt.getTime());
        }
 
        String startAddress = entity.getStartAddress();
        if (startAddress != null) {
            stmt.bindString(8, startAddress);
        }
 
        String endAddress = entity.getEndAddress();
        if (endAddress != null) {
            stmt.bindString(9, endAddress);
        }
 
        Long personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindLong(10, personId);
        }
 
        Long sensorId = entity.getSensorId();
        if (sensorId != null) {
            stmt.bindLong(11, sensorId);
        }
 
        Integer eventDefinitionId = entity.getEventDefinitionId();
        if (eventDefinitionId != null) {
            // The Integer value is widened to long for bindLong; readEntity narrows it back with
            // getInt.
            stmt.bindLong(12, eventDefinitionId);
        }
 
        Integer tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(13, tenantId);
        }
 
        Integer syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindLong(14, syncStatus);
        }
 
        Integer deleteStatus = entity.getDeleteStatus();
        if (deleteStatus != null) {
            stmt.bindLong(15, deleteStatus);
        }
 
        Double startLatitude = entity.getStartLatitude();
        if (startLatitude != null) {
            // Latitude and longitude values are stored as REAL with no rounding applied here.
            stmt.bindDouble(16, startLatitude);
        }
 
        Double endLatitude = entity.getEndLatitude();
        if (endLatitude != null) {
            stmt.bindDouble(17, endLatitude);
        }
 
        Double startLongitude = entity.getStartLongitude();
        if (startLongitude != null) {
            stmt.bindDouble(18, startLongitude);
        }
 
        Double endLongitude = entity.getEndLongitude();
        if (endLongitude != null) {
            // Index 19 is the last column, EndLongitude at ordinal 18, so all 19 columns are
            // covered.
            stmt.bindDouble(19, endLongitude);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, so the key is at
        // offset + 0. A NULL key column yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBTimesheet readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order and must match the DBTimesheet constructor's parameter
        // order. Each column is checked with isNull first, so a NULL becomes null rather than
        // whatever getLong, getInt or getDouble would return for it; for the Date columns, that
        // could otherwise turn into a misleading timestamp.
        DBTimesheet entity = new DBTimesheet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // eventUUID
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // eventId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // eventObservedStartDt
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // eventObservedEndDt
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // eventOccuredStartDt
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // eventOccuredEndDt
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // startAddress
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // endAddress
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // personId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // sensorId
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // eventDefinitionId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // tenantId
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // syncStatus
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // deleteStatus
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // startLatitude
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // endLatitude
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // startLongitude
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18) // endLongitude
        );
        // The new entity is returned for greenDAO to place in the identity scope or the result
        // list.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBTimesheet entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor variant.
        // Every field is set, including nulls, so no value from the entity's earlier state
        // survives the reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setEventObservedStartDt(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setEventObservedEndDt(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setEventOccuredStartDt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setEventOccuredEndDt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setStartAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEndAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPersonId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setSensorId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setEventDefinitionId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTenantId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSyncStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setDeleteStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setStartLatitude(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setEndLatitude(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setStartLongitude(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setEndLongitude(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBTimesheet entity, long rowId) {
        // rowId is the id SQLite returned for the insert. For example, inserting an entity with a
        // null id that is stored as row 5 sets its id to 5 and returns 5 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBTimesheet entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this entity may be updated in place.
        return true;
    }
    
}

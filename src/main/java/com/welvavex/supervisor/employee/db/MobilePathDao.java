/*
 * Stores MobilePath objects in the ten-column MOBILE_PATH table through greenDAO over SQLCipher.
 * createTable and dropTable manage the schema, bindValues writes an entity into an insert or
 * update statement, and readKey plus both readEntity overloads read rows back. Every column
 * position appears in four places that must agree: the CREATE statement, the Properties ordinals,
 * the bind indexes (ordinal plus one) and the cursor offsets.
 */
package com.welvavex.supervisor.employee.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "MOBILE_PATH".
*/
public class MobilePathDao extends AbstractDao<MobilePath, Long> {

    public static final String TABLENAME = "MOBILE_PATH";

    /**
     * Properties of entity MobilePath.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Use these constants in QueryBuilder conditions instead of raw column names; each ordinal
         * equals the column's place in the CREATE statement and its cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        /**
         * GM_TIME is a TEXT column, so query comparisons on it are string comparisons, not time
         * comparisons.
         */
        public final static Property GmTime = new Property(4, String.class, "gmTime", false, "GM_TIME");
        public final static Property Speed = new Property(5, Double.class, "speed", false, "SPEED");
        public final static Property Street = new Property(6, String.class, "street", false, "STREET");
        public final static Property City = new Property(7, String.class, "city", false, "CITY");
        public final static Property Description = new Property(8, String.class, "description", false, "DESCRIPTION");
        public final static Property Sequence = new Property(9, Integer.class, "sequence", false, "SEQUENCE");
    };

    public MobilePathDao(DaoConfig config) {
        super(config);
    }

    public MobilePathDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes CREATE TABLE raise an error if MOBILE_PATH already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MOBILE_PATH' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'DEVICE_ID' INTEGER," + // 1: deviceId
                "'LATITUDE' REAL," + // 2: latitude
                "'LONGITUDE' REAL," + // 3: longitude
                "'GM_TIME' TEXT," + // 4: gmTime
                "'SPEED' REAL," + // 5: speed
                "'STREET' TEXT," + // 6: street
                "'CITY' TEXT," + // 7: city
                "'DESCRIPTION' TEXT," + // 8: description
                "'SEQUENCE' INTEGER);"); // 9: sequence
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored path point; without IF EXISTS, a missing table raises an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MOBILE_PATH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MobilePath entity) {
        // Statements are reused between entities, and clearing them makes a null field skipped
        // below end up as SQL NULL rather than the previous entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite pick a new row id for the INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(2, deviceId);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
 
        String gmTime = entity.getGmTime();
        if (gmTime != null) {
            stmt.bindString(5, gmTime);
        }
 
        Double speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindDouble(6, speed);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(7, street);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
 
        Integer sequence = entity.getSequence();
        if (sequence != null) {
            // The Integer widens to long for binding; bind index 10 matches column ordinal 9.
            stmt.bindLong(10, sequence);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset itself, so for entity columns starting at position 5 of a joined
        // cursor, the key is column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MobilePath readEntity(Cursor cursor, int offset) {
        // The typed getters return primitives, so each column is checked with isNull first;
        // without the check, a NULL speed could not come back as null.
        MobilePath entity = new MobilePath( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gmTime
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // speed
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // street
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // city
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // description
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // sequence
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MobilePath entity, int offset) {
        // Overwrites every field of the given object, including id, so reusing one object for
        // several rows leaves only the last row's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setGmTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSpeed(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setStreet(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSequence(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MobilePath entity, long rowId) {
        // Writes the assigned row id into the entity, so a later update or delete targets the same
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MobilePath entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write keys back after insert and run updates for this
        // entity type.
        return true;
    }
    
}

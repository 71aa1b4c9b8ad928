/*
 * Maps TaskServiceAdress objects to and from the TASK_SERVICE_ADRESS table for the greenDAO
 * AbstractDao base class, over an SQLCipher SQLiteDatabase. createTable and dropTable manage the
 * schema. The base class then calls bindValues to fill prepared insert and update statements, and
 * readEntity and readKey to turn cursor rows back into objects and keys. It calls
 * updateKeyAfterInsert to record the generated row id. All of these rely on one fixed column
 * order, 0 to 17, shared by the Properties ordinals, the CREATE TABLE statement, the bind indexes
 * (ordinal plus one) and the cursor offsets, so adding or moving a column means changing each of
 * them together.
 */
package com.welvavex.supervisor.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "TASK_SERVICE_ADRESS".
*/
public class TaskServiceAdressDao extends AbstractDao<TaskServiceAdress, Long> {

    /**
     * Exposes the table name to other code; the SQL strings in createTable and dropTable spell the
     * name out separately, so a rename must touch all three.
     */
    public static final String TABLENAME = "TASK_SERVICE_ADRESS";

    /**
     * Properties of entity TaskServiceAdress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the column ordinal, the Java type, the entity field name, whether it
         * is the primary key, and the column name. Only Id is marked as the key, and it maps to
         * _id rather than to an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, Long.class, "taskId", false, "TASK_ID");
        public final static Property AddressNumber = new Property(2, String.class, "addressNumber", false, "ADDRESS_NUMBER");
        public final static Property AddressType = new Property(3, String.class, "addressType", false, "ADDRESS_TYPE");
        public final static Property City = new Property(4, String.class, "city", false, "CITY");
        public final static Property Code = new Property(5, String.class, "code", false, "CODE");
        public final static Property Country = new Property(6, String.class, "country", false, "COUNTRY");
        public final static Property CountryCode = new Property(7, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property County = new Property(8, String.class, "county", false, "COUNTY");
        public final static Property CrossStreetName = new Property(9, String.class, "crossStreetName", false, "CROSS_STREET_NAME");
        public final static Property HouseNoOrName = new Property(10, String.class, "houseNoOrName", false, "HOUSE_NO_OR_NAME");
        public final static Property PostArea = new Property(11, String.class, "postArea", false, "POST_AREA");
        public final static Property State = new Property(12, String.class, "state", false, "STATE");
        public final static Property StreetAddress = new Property(13, String.class, "streetAddress", false, "STREET_ADDRESS");
        /**
         * Ordinal 14 means cursor column offset + 14 and statement bind index 15; every ordinal
         * here must stay in step with both.
         */
        public final static Property ExpectedArrivalDateTimeId = new Property(14, Long.class, "expectedArrivalDateTimeId", false, "EXPECTED_ARRIVAL_DATE_TIME_ID");
        public final static Property LocationLat = new Property(15, Double.class, "locationLat", false, "LOCATION_LAT");
        public final static Property LocationLong = new Property(16, Double.class, "locationLong", false, "LOCATION_LONG");
        /**
         * Last ordinal, 17, so a full row spans 18 columns.
         */
        public final static Property TravelDistance = new Property(17, Double.class, "travelDistance", false, "TRAVEL_DISTANCE");
    };

    /**
     * Builds the DAO without a session; the base class takes its table and statement setup from
     * config.
     */
    public TaskServiceAdressDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as above, but also hands the DaoSession to the base class.
     */
    public TaskServiceAdressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the order readEntity reads in. Because _id is INTEGER PRIMARY KEY,
        // in SQLite it aliases the row id, and an insert with no bound id gets a new one. No
        // column carries NOT NULL, so every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TASK_SERVICE_ADRESS' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'TASK_ID' INTEGER," + // 1: taskId
                "'ADDRESS_NUMBER' TEXT," + // 2: addressNumber
                "'ADDRESS_TYPE' TEXT," + // 3: addressType
                "'CITY' TEXT," + // 4: city
                "'CODE' TEXT," + // 5: code
                "'COUNTRY' TEXT," + // 6: country
                "'COUNTRY_CODE' TEXT," + // 7: countryCode
                "'COUNTY' TEXT," + // 8: county
                "'CROSS_STREET_NAME' TEXT," + // 9: crossStreetName
                "'HOUSE_NO_OR_NAME' TEXT," + // 10: houseNoOrName
                "'POST_AREA' TEXT," + // 11: postArea
                "'STATE' TEXT," + // 12: state
                "'STREET_ADDRESS' TEXT," + // 13: streetAddress
                "'EXPECTED_ARRIVAL_DATE_TIME_ID' INTEGER," + // 14: expectedArrivalDateTimeId
                "'LOCATION_LAT' REAL," + // 15: locationLat
                "'LOCATION_LONG' REAL," + // 16: locationLong
                "'TRAVEL_DISTANCE' REAL);"); // 17: travelDistance
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw; with it,
        // that case is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK_SERVICE_ADRESS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaskServiceAdress entity) {
        // Clears values left on this reused statement by the previous entity, so a field that is
        // null now ends up NULL rather than keeping the earlier entity's value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above each Property ordinal. A null id is left unbound, so
        // _id receives NULL and SQLite assigns the next row id: for example 8 if the largest
        // existing _id is 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each remaining field follows the same rule: bind it when non-null, otherwise skip it and
        // leave the NULL set by clearBindings.
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(2, taskId);
        }
 
        String addressNumber = entity.getAddressNumber();
        if (addressNumber != null) {
            stmt.bindString(3, addressNumber);
        }
 
        String addressType = entity.getAddressType();
        if (addressType != null) {
            stmt.bindString(4, addressType);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(6, code);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(7, country);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(8, countryCode);
        }
 
        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(9, county);
        }
 
        String crossStreetName = entity.getCrossStreetName();
        if (crossStreetName != null) {
            stmt.bindString(10, crossStreetName);
        }
 
        String houseNoOrName = entity.getHouseNoOrName();
        if (houseNoOrName != null) {
            stmt.bindString(11, houseNoOrName);
        }
 
        String postArea = entity.getPostArea();
        if (postArea != null) {
            stmt.bindString(12, postArea);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(13, state);
        }
 
        String streetAddress = entity.getStreetAddress();
        if (streetAddress != null) {
            stmt.bindString(14, streetAddress);
        }
 
        // Index 15 for ordinal 14, and so on; an index shifted by one here would write the value
        // into the neighbouring column without any error.
        Long expectedArrivalDateTimeId = entity.getExpectedArrivalDateTimeId();
        if (expectedArrivalDateTimeId != null) {
            stmt.bindLong(15, expectedArrivalDateTimeId);
        }
 
        Double locationLat = entity.getLocationLat();
        if (locationLat != null) {
            stmt.bindDouble(16, locationLat);
        }
 
        Double locationLong = entity.getLocationLong();
        if (locationLong != null) {
            stmt.bindDouble(17, locationLong);
        }
 
        Double travelDistance = entity.getTravelDistance();
        if (travelDistance != null) {
            // Index 18 is the last placeholder, matching the 18 columns of the table.
            stmt.bindDouble(18, travelDistance);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id is returned as null rather than read
        // with getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskServiceAdress readEntity(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor, so the row may sit after
        // other columns: with offset 3, id comes from column 3 and travelDistance from column 20.
        // Each value is checked with isNull first, so NULL columns become null fields, and the
        // values go in the constructor's parameter order.
        TaskServiceAdress entity = new TaskServiceAdress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // addressNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // addressType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // code
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // country
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // countryCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // county
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // crossStreetName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // houseNoOrName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // postArea
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // state
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // streetAddress
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // expectedArrivalDateTimeId
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // locationLat
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // locationLong
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17) // travelDistance
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskServiceAdress entity, int offset) {
        // Overwrites every field of an existing object in place, id included, using the same
        // offsets as the constructing readEntity; a NULL column sets the field to null rather than
        // leaving its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAddressNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddressType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountry(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCountryCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCounty(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCrossStreetName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHouseNoOrName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPostArea(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setState(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStreetAddress(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExpectedArrivalDateTimeId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setLocationLat(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setLocationLong(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setTravelDistance(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TaskServiceAdress entity, long rowId) {
        // Receives SQLite's row id after an insert. Because _id aliases the row id, this value is
        // the entity's primary key, and storing it lets later key-based updates and deletes find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TaskServiceAdress entity) {
        // Returns null both for a null entity and for an entity whose id has not been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated in place.
        return true;
    }
    
}

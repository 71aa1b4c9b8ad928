/*
 * Persists Landmark objects in the fifteen-column LANDMARK table through greenDAO over SQLCipher,
 * with an _id key separate from the LANDMARK_ID column. createTable and dropTable manage the
 * schema, bindValues writes an entity into insert and update statements, and readKey plus both
 * readEntity overloads rebuild objects from cursor rows. The CREATE statement, the Properties
 * ordinals, the bind indexes, the cursor offsets and Landmark's constructor must all use the same
 * column order.
 */
package com.welvavex.supervisor.landmark.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "LANDMARK".
*/
public class LandmarkDao extends AbstractDao<Landmark, Long> {

    public static final String TABLENAME = "LANDMARK";

    /**
     * Properties of entity Landmark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Key property mapped to the _id column; ordinal 0 is its cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * LANDMARK_ID is an ordinary INTEGER column with no unique constraint, so the same
         * landmarkId can be stored in several rows with different _id values.
         */
        public final static Property LandmarkId = new Property(1, Integer.class, "landmarkId", false, "LANDMARK_ID");
        public final static Property TypeId = new Property(2, Integer.class, "typeId", false, "TYPE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property LocalizedAddressStr = new Property(4, String.class, "localizedAddressStr", false, "LOCALIZED_ADDRESS_STR");
        public final static Property BeginTime = new Property(5, String.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        public final static Property Latitude = new Property(7, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(8, Double.class, "longitude", false, "LONGITUDE");
        public final static Property OrgName = new Property(9, String.class, "orgName", false, "ORG_NAME");
        public final static Property Radius = new Property(10, Double.class, "radius", false, "RADIUS");
        /**
         * The underscore stays in both the field and constant names, so the accessors are
         * getShape_type and setShape_type.
         */
        public final static Property Shape_type = new Property(11, Integer.class, "shape_type", false, "SHAPE_TYPE");
        public final static Property Width = new Property(12, Double.class, "width", false, "WIDTH");
        public final static Property Height = new Property(13, Double.class, "height", false, "HEIGHT");
        /**
         * CALCULATED_DISTANCE is an ordinary REAL column; this DAO writes whatever value the
         * entity holds and computes nothing.
         */
        public final static Property CalculatedDistance = new Property(14, Double.class, "calculatedDistance", false, "CALCULATED_DISTANCE");
    };

    public LandmarkDao(DaoConfig config) {
        super(config);
    }

    public LandmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without IF NOT EXISTS this fails when LANDMARK already exists; apart from the _id key,
        // the table has no NOT NULL or UNIQUE constraints.
        db.execSQL("CREATE TABLE " + constraint + "'LANDMARK' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'LANDMARK_ID' INTEGER," + // 1: landmarkId
                "'TYPE_ID' INTEGER," + // 2: typeId
                "'NAME' TEXT," + // 3: name
                "'LOCALIZED_ADDRESS_STR' TEXT," + // 4: localizedAddressStr
                "'BEGIN_TIME' TEXT," + // 5: beginTime
                "'END_TIME' TEXT," + // 6: endTime
                "'LATITUDE' REAL," + // 7: latitude
                "'LONGITUDE' REAL," + // 8: longitude
                "'ORG_NAME' TEXT," + // 9: orgName
                "'RADIUS' REAL," + // 10: radius
                "'SHAPE_TYPE' INTEGER," + // 11: shape_type
                "'WIDTH' REAL," + // 12: width
                "'HEIGHT' REAL," + // 13: height
                "'CALCULATED_DISTANCE' REAL);"); // 14: calculatedDistance
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops every stored landmark row; with ifExists false, a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LANDMARK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Landmark entity) {
        // The compiled statement is shared across entities, so bindings are cleared first; each
        // null field below is skipped and therefore binds as SQL NULL instead of a value left from
        // the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite assign a new _id on insert, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer landmarkId = entity.getLandmarkId();
        if (landmarkId != null) {
            // Integer values widen to long for bindLong; bind index 2 is ordinal 1 plus one.
            stmt.bindLong(2, landmarkId);
        }
 
        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(3, typeId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String localizedAddressStr = entity.getLocalizedAddressStr();
        if (localizedAddressStr != null) {
            stmt.bindString(5, localizedAddressStr);
        }
 
        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(6, beginTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(8, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(9, longitude);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(10, orgName);
        }
 
        Double radius = entity.getRadius();
        if (radius != null) {
            // Worked mapping: radius has ordinal 10, so it binds at index 11 and readEntity reads
            // it at cursor column offset + 10.
            stmt.bindDouble(11, radius);
        }
 
        Integer shape_type = entity.getShape_type();
        if (shape_type != null) {
            stmt.bindLong(12, shape_type);
        }
 
        Double width = entity.getWidth();
        if (width != null) {
            stmt.bindDouble(13, width);
        }
 
        Double height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(14, height);
        }
 
        Double calculatedDistance = entity.getCalculatedDistance();
        if (calculatedDistance != null) {
            // The last bind index, 15, matches the fifteenth column; a new column would take index
            // 16 here and offset 15 when reading.
            stmt.bindDouble(15, calculatedDistance);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, which is this entity's first column in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Landmark readEntity(Cursor cursor, int offset) {
        // Each typed getter returns a primitive, so isNull is checked first to keep NULL columns
        // as null fields; offset shifts every index when the Landmark columns follow other columns
        // in a joined cursor.
        Landmark entity = new Landmark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // landmarkId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // typeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localizedAddressStr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // beginTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endTime
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // latitude
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // longitude
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // orgName
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // radius
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // shape_type
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // width
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // height
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14) // calculatedDistance
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Landmark entity, int offset) {
        // Overwrites all fifteen fields of the passed object, including the key, from the row at
        // offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLandmarkId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTypeId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalizedAddressStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBeginTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLatitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setLongitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setOrgName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRadius(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setShape_type(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setWidth(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setHeight(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setCalculatedDistance(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Landmark entity, long rowId) {
        // Stores SQLite's new row id as the entity's id, so later update, delete or refresh calls
        // address that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Landmark entity) {
        if(entity != null) {
            // Returns null for a null entity and for an entity whose id was never set.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO set the key after insert and run updates on this entity
        // type.
        return true;
    }
    
}

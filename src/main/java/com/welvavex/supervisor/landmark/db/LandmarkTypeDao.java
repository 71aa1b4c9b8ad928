/*
 * Stores LandmarkType objects in the LANDMARK_TYPE table of an SQLCipher database through
 * greenDAO's AbstractDao, which calls bindValues to write and readEntity to read. The same four
 * columns appear in the same order in four places: the Properties ordinals, the createTable
 * columns, the bind indexes and the cursor offsets, so a change to one must be made in all. A null
 * id is left unbound on insert so SQLite picks the key, and updateKeyAfterInsert copies that key
 * back into the entity.
 */
package com.welvavex.supervisor.landmark.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "LANDMARK_TYPE".
*/
public class LandmarkTypeDao extends AbstractDao<LandmarkType, Long> {

    public static final String TABLENAME = "LANDMARK_TYPE";

    /**
     * Properties of entity LandmarkType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks _id as the primary key; each ordinal equals the cursor offset used
         * for that column in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeId = new Property(1, int.class, "typeId", false, "TYPE_ID");
        public final static Property TypeName = new Property(2, String.class, "typeName", false, "TYPE_NAME");
        public final static Property ResourceId = new Property(3, String.class, "resourceId", false, "RESOURCE_ID");
    };

    public LandmarkTypeDao(DaoConfig config) {
        super(config);
    }

    public LandmarkTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS 'LANDMARK_TYPE' (...),
        // which does nothing when the table already exists instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE_ID is NOT NULL because typeId is a primitive int that is always bound. _id as
        // INTEGER PRIMARY KEY lets SQLite assign the key when it is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'LANDMARK_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'TYPE_ID' INTEGER NOT NULL," + // 1: typeId
                "'TYPE_NAME' TEXT," + // 2: typeName
                "'RESOURCE_ID' TEXT);"); // 3: resourceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LANDMARK_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LandmarkType entity) {
        // The statement is reused across entities, so old bindings are cleared first; otherwise a
        // null typeName would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the column ordinal.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTypeId());
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(3, typeName);
        }
 
        String resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindString(4, resourceId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LandmarkType readEntity(Cursor cursor, int offset) {
        // getLong returns a primitive, so isNull is checked first to turn a NULL _id into null
        // rather than a number. TYPE_ID is read directly because the table forbids NULL there.
        LandmarkType entity = new LandmarkType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // typeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // typeName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // resourceId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LandmarkType entity, int offset) {
        // Uses the same offsets and null handling as the other readEntity, but overwrites the
        // fields of an existing entity instead of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeId(cursor.getInt(offset + 1));
        entity.setTypeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResourceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LandmarkType entity, long rowId) {
        // Keeps the in-memory entity in step with the new row, so a later update or delete on it
        // targets that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LandmarkType entity) {
        // A null entity gives a null key instead of throwing.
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

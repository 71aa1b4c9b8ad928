/*
 * Maps DBEventAttribute to the DBEVENT_ATTRIBUTE table for greenDAO over an SQLCipher database.
 * The Properties ordinals, the createTable columns, the bind indexes 1 to 4 and the cursor offsets
 * 0 to 3 all follow one order: id, eventId, attributeDefinitonId, attributeValue. Changing one of
 * them without the others misplaces values. SQLite assigns _id when it is left unbound, and
 * updateKeyAfterInsert stores that row id in the entity.
 */
package com.welvavex.supervisor.timesheet.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "DBEVENT_ATTRIBUTE".
*/
public class DBEventAttributeDao extends AbstractDao<DBEventAttribute, Long> {

    public static final String TABLENAME = "DBEVENT_ATTRIBUTE";

    /**
     * Properties of entity DBEventAttribute.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column; each ordinal is the bind index minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, String.class, "eventId", false, "EVENT_ID");
        public final static Property AttributeDefinitonId = new Property(2, String.class, "attributeDefinitonId", false, "ATTRIBUTE_DEFINITON_ID");
        public final static Property AttributeValue = new Property(3, String.class, "attributeValue", false, "ATTRIBUTE_VALUE");
    };

    public DBEventAttributeDao(DaoConfig config) {
        super(config);
    }

    public DBEventAttributeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ATTRIBUTE_DEFINITON_ID is a TEXT column, matching the String field that holds the
        // converted definition id.
        db.execSQL("CREATE TABLE " + constraint + "'DBEVENT_ATTRIBUTE' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'EVENT_ID' TEXT," + // 1: eventId
                "'ATTRIBUTE_DEFINITON_ID' TEXT," + // 2: attributeDefinitonId
                "'ATTRIBUTE_VALUE' TEXT);"); // 3: attributeValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBEVENT_ATTRIBUTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBEventAttribute entity) {
        // The statement is reused, so clearing makes a skipped null field reach SQLite as NULL
        // instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(2, eventId);
        }
 
        String attributeDefinitonId = entity.getAttributeDefinitonId();
        if (attributeDefinitonId != null) {
            stmt.bindString(3, attributeDefinitonId);
        }
 
        String attributeValue = entity.getAttributeValue();
        if (attributeValue != null) {
            stmt.bindString(4, attributeValue);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this table's columns start in the cursor; the key is its first column,
        // and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBEventAttribute readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so NULL becomes a null field instead of
        // whatever getLong or getString yields for it.
        DBEventAttribute entity = new DBEventAttribute( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // attributeDefinitonId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // attributeValue
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBEventAttribute entity, int offset) {
        // Overwrites all four fields, with null for NULL columns, so nothing of the entity's
        // former state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAttributeDefinitonId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttributeValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBEventAttribute entity, long rowId) {
        // Example: an attribute inserted as row 15 gets id 15, and 15 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DBEventAttribute entity) {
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

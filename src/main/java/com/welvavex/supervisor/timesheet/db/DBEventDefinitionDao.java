/*
 * Maps DBEventDefinition to the DBEVENT_DEFINITION table for greenDAO over an SQLCipher database.
 * The Properties ordinals, the createTable columns, the bind indexes 1 to 4 and the cursor offsets
 * 0 to 3 share one order: id, eventDefinitionId, name, eventCategoryId. A change in one place must
 * be made in all of them. The two Integer fields live in INTEGER columns, are bound with bindLong
 * and read back with getInt. SQLite assigns _id when it is left unbound, and updateKeyAfterInsert
 * copies it into the entity.
 */
package com.welvavex.supervisor.timesheet.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "DBEVENT_DEFINITION".
*/
public class DBEventDefinitionDao extends AbstractDao<DBEventDefinition, Long> {

    public static final String TABLENAME = "DBEVENT_DEFINITION";

    /**
     * Properties of entity DBEventDefinition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column; each ordinal is one below its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventDefinitionId = new Property(1, Integer.class, "eventDefinitionId", false, "EVENT_DEFINITION_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property EventCategoryId = new Property(3, Integer.class, "eventCategoryId", false, "EVENT_CATEGORY_ID");
    };

    public DBEventDefinitionDao(DaoConfig config) {
        super(config);
    }

    public DBEventDefinitionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DBEVENT_DEFINITION' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'EVENT_DEFINITION_ID' INTEGER," + // 1: eventDefinitionId
                "'NAME' TEXT," + // 2: name
                "'EVENT_CATEGORY_ID' INTEGER);"); // 3: eventCategoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBEVENT_DEFINITION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBEventDefinition entity) {
        // The statement is reused, so clearing makes every skipped null field go to SQLite as NULL
        // instead of a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer eventDefinitionId = entity.getEventDefinitionId();
        if (eventDefinitionId != null) {
            // The Integer unboxes and widens to long for bindLong; for example, 5 is bound as 5L.
            stmt.bindLong(2, eventDefinitionId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer eventCategoryId = entity.getEventCategoryId();
        if (eventCategoryId != null) {
            stmt.bindLong(4, eventCategoryId);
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
    public DBEventDefinition readEntity(Cursor cursor, int offset) {
        // Columns 1 and 3 are read with getInt because the fields are Integer; isNull first keeps
        // NULL as null instead of a number.
        DBEventDefinition entity = new DBEventDefinition( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // eventDefinitionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // eventCategoryId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBEventDefinition entity, int offset) {
        // Overwrites all four fields, with null for NULL columns, so the entity matches the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventDefinitionId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventCategoryId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBEventDefinition entity, long rowId) {
        // Example: a definition inserted as row 3 gets id 3, and 3 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DBEventDefinition entity) {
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

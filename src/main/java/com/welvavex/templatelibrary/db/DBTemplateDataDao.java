package com.welvavex.templatelibrary.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * DAO for the TemplateData table. The key type is Void, so rows have no primary key and insert row
 * ids are discarded.
 */
public class DBTemplateDataDao extends AbstractDao<DBTemplateData, Void> {

    public static final String TABLENAME = "TemplateData";

    /**
     * Properties of entity TemplateData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must stay in step with the column order in createTable, the bind indexes
         * (ordinal + 1) and the readEntity offsets. Inserting a column means renumbering all four.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", false, "UUID");
        public final static Property TemplateId = new Property(1, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property TemplateData = new Property(2, String.class, "templateData", false, "TEMPLATE_DATA");
        public final static Property SyncStatus = new Property(3, Integer.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property SyncStatusForFormId = new Property(4, Integer.class, "syncStatusForFormId", false, "SYNC_STATUS_FOR_FORM_ID");
        public final static Property TaskId = new Property(5, Long.class, "taskId", false, "TASK_ID");
        public final static Property FormIdToServer = new Property(6, Integer.class, "formIdToServer", false, "FORM_ID_TO_SERVER");
        public final static Property SyncTime = new Property(7, Long.class, "syncTime", false, "SYNC_TIME");
    };


    public DBTemplateDataDao(DaoConfig config) {
        super(config);
    }
    
    public DBTemplateDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Integer and Long fields both use INTEGER columns; SQLite INTEGER holds up to 64 bits, so
        // Long values such as taskId and syncTime fit.
        db.execSQL("CREATE TABLE " + constraint + "'TemplateData' (" + //
                "'UUID' TEXT," + // 0: uuid
                "'TEMPLATE_ID' TEXT," + // 1: templateId
                "'TEMPLATE_DATA' TEXT," + // 2: templateData
                "'SYNC_STATUS' INTEGER," + // 3: syncStatus
                "'SYNC_STATUS_FOR_FORM_ID' INTEGER," + // 4: syncStatusForFormId
                "'TASK_ID' INTEGER," + // 5: taskId
                "'FORM_ID_TO_SERVER' INTEGER," + // 6: formIdToServer
                "'SYNC_TIME' INTEGER);"); // 7: syncTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TemplateData'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBTemplateData entity) {
        // After clearing, a null field stays unbound and is written as NULL rather than a stale
        // value.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(2, templateId);
        }
 
        String templateData = entity.getTemplateData();
        if (templateData != null) {
            stmt.bindString(3, templateData);
        }
 
        Integer syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            // The Integer is widened to long for binding; the value itself does not change.
            stmt.bindLong(4, syncStatus);
        }
 
        Integer syncStatusForFormId = entity.getSyncStatusForFormId();
        if (syncStatusForFormId != null) {
            stmt.bindLong(5, syncStatusForFormId);
        }
 
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(6, taskId);
        }
 
        Integer formIdToServer = entity.getFormIdToServer();
        if (formIdToServer != null) {
            stmt.bindLong(7, formIdToServer);
        }
 
        Long syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindLong(8, syncTime);
        }
    }


    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is no key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DBTemplateData readEntity(Cursor cursor, int offset) {
        DBTemplateData entity = new DBTemplateData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // templateId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // templateData
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // syncStatus
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // syncStatusForFormId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // taskId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // formIdToServer
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // syncTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBTemplateData entity, int offset) {
        // Refreshes an existing entity in place, using the same offsets as the constructor form
        // above.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTemplateId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTemplateData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSyncStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSyncStatusForFormId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTaskId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setFormIdToServer(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSyncTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DBTemplateData entity, long rowId) {
        // The row id SQLite assigns is ignored because the entity has no key field to receive it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DBTemplateData entity) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

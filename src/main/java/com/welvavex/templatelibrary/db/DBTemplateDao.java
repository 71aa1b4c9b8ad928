package com.welvavex.templatelibrary.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * DAO for the Template table. The key type is Void, so the table has no primary key and rows
 * cannot be loaded by key.
 */
public class DBTemplateDao extends AbstractDao<DBTemplate, Void> {

    public static final String TABLENAME = "Template";

    /**
     * Properties of entity Template.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable, the bind indexes (ordinal + 1) and
         * the readEntity offsets.
         */
        public final static Property TemplateId = new Property(0, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property Template = new Property(1, String.class, "template", false, "TEMPLATE");
    };


    public DBTemplateDao(DaoConfig config) {
        super(config);
    }
    
    public DBTemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Template' (" + //
                "'TEMPLATE_ID' TEXT," + // 0: templateId
                "'TEMPLATE' TEXT);"); // 1: template
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Template'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBTemplate entity) {
        // Clearing first means a null field is left unbound and stored as NULL, instead of keeping
        // the previous entity's value.
        stmt.clearBindings();
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            // Bind indexes are 1-based, so the ordinal 0 column binds at 1.
            stmt.bindString(1, templateId);
        }
 
        String template = entity.getTemplate();
        if (template != null) {
            stmt.bindString(2, template);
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
    public DBTemplate readEntity(Cursor cursor, int offset) {
        // offset shifts every column, so the entity can be read from a row that starts later in
        // the cursor.
        DBTemplate entity = new DBTemplate( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // templateId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // template
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBTemplate entity, int offset) {
        entity.setTemplateId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTemplate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DBTemplate entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DBTemplate entity) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

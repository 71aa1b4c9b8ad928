/*
 * Maps FeedbackFile objects to rows of the FEEDBACK_FILE table in a SQLCipher database through
 * greenDAO's AbstractDao. The same column order, id, fileId, filePath and feedbackId, ties the
 * code together: createTable declares the columns in that order, bindValues fills statement slots
 * 1 to 4, and both readEntity methods read cursor columns offset+0 to offset+3. The _id column is
 * the key, and it is written back to the entity after an insert.
 */
package com.welvavex.supervisor.audit.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * DAO for table FEEDBACK_FILE.
 */
public class FeedbackFileDao extends AbstractDao<FeedbackFile, Long> {

    /**
     * Must stay equal to the table name written literally in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "FEEDBACK_FILE";

    /**
     * Properties of entity FeedbackFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used when reading, and is one less than the bind
         * index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property FeedbackId = new Property(3, Long.class, "feedbackId", false, "FEEDBACK_ID");
    };


    public FeedbackFileDao(DaoConfig config) {
        super(config);
    }
    
    public FeedbackFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS 'FEEDBACK_FILE'
        // (", so an existing table is left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FEEDBACK_FILE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FILE_ID' TEXT," + // 1: fileId
                "'FILE_PATH' TEXT," + // 2: filePath
                "'FEEDBACK_ID' INTEGER);"); // 3: feedbackId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FEEDBACK_FILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FeedbackFile entity) {
        // The statement can be reused, so old values are cleared first; any field skipped below
        // because it is null stays unbound, and SQLite stores NULL for it.
        stmt.clearBindings();
 
        // A null id leaves _id NULL, so SQLite assigns the next rowid because _id is INTEGER
        // PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
 
        Long feedbackId = entity.getFeedbackId();
        if (feedbackId != null) {
            stmt.bindLong(4, feedbackId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor column where this entity's columns start; with offset 4 the key
        // is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FeedbackFile readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first because getLong and getString on NULL would
        // not give null back, so NULL values survive the round trip.
        FeedbackFile entity = new FeedbackFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // feedbackId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FeedbackFile entity, int offset) {
        // Refills an existing instance in place, using the same column offsets as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFeedbackId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FeedbackFile entity, long rowId) {
        // The rowId returned by the insert becomes the entity's id, because _id is an alias of the
        // SQLite rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FeedbackFile entity) {
        // A null entity yields a null key instead of throwing.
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

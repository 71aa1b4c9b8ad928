/*
 * Maps DBFile objects to rows of the file table in a SQLCipher database through greenDAO.
 * Properties gives the twelve columns their ordinals, and createTable and dropTable manage the
 * table. bindValues writes an entity into an insert or update statement, and readEntity reads a
 * row back by column offset. The ordinals, the CREATE TABLE column order, the bind indexes and the
 * cursor offsets must all agree; adding a column in one place only shifts every later value.
 */
package com.welvavex.fsm.fieldmaster.service.fileupload.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * DAO for table "file". FileUploadContentProviderHelper reads its rows by column position, so the
 * column order here is fixed.
 */
public class DBFileDao extends AbstractDao<DBFile, Long> {

    public static final String TABLENAME = "file";

    public static class Properties {
        /**
         * FILE_ID is the primary key (the true flag); as a primitive long it is never null in the
         * entity.
         */
        public final static Property FileId = new Property(0, long.class, "fileId", true, "FILE_ID");
        public final static Property Extension = new Property(1, String.class, "extension", false, "EXTENSION");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileUrl = new Property(3, String.class, "fileUrl", false, "FILE_URL");
        public final static Property Label = new Property(4, String.class, "label", false, "LABEL");
        public final static Property ReferenceId = new Property(5, Long.class, "referenceId", false, "REFERENCE_ID");
        public final static Property ReferenceString = new Property(6, String.class, "referenceString", false, "REFERENCE_STRING");
        public final static Property RetryCount = new Property(7, Integer.class, "retryCount", false, "RETRY_COUNT");
        public final static Property SyncStatus = new Property(8, Integer.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property FileLocation = new Property(10, String.class, "fileLocation", false, "FILE_LOCATION");
        public final static Property Error = new Property(11, String.class, "error", false, "ERROR");
    }

    public DBFileDao(DaoConfig config) {
        super(config);
    }

    public DBFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails when the table already exists.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'file' ('FILE_ID' INTEGER PRIMARY KEY NOT NULL,"
                + "'EXTENSION' TEXT,'FILE_NAME' TEXT,'FILE_URL' TEXT,'LABEL' TEXT,'REFERENCE_ID' INTEGER,'REFERENCE_STRING' TEXT,"
                + "'RETRY_COUNT' INTEGER,'SYNC_STATUS' INTEGER,'TYPE' TEXT,'FILE_LOCATION' TEXT,'ERROR' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'file'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBFile entity) {
        // greenDAO reuses its statements, so bindings are cleared first; a null value is then left
        // unbound and is written as NULL instead of the previous row's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.fileId);
        // The array order must match columns 2 to 12; for example, values[4] is referenceId and
        // binds at index 4 + 2 = 6, REFERENCE_ID.
        Object[] values = {entity.extension, entity.fileName, entity.fileUrl, entity.label, entity.referenceId,
                entity.referenceString, entity.retryCount, entity.syncStatus, entity.type, entity.fileLocation, entity.error};
        for (int i = 0; i < values.length; i++) {
            // Numbers (referenceId, retryCount, syncStatus) are bound as longs and every other
            // non-null value as a string, so the array may hold only these two kinds.
            if (values[i] instanceof Number) stmt.bindLong(i + 2, ((Number) values[i]).longValue());
            else if (values[i] != null) stmt.bindString(i + 2, (String) values[i]);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the cursor, found at offset.
        return cursor.getLong(offset);
    }

    @Override
    public DBFile readEntity(Cursor cursor, int offset) {
        DBFile entity = new DBFile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBFile entity, int offset) {
        entity.fileId = cursor.getLong(offset);
        entity.extension = cursor.getString(offset + 1);
        entity.fileName = cursor.getString(offset + 2);
        entity.fileUrl = cursor.getString(offset + 3);
        entity.label = cursor.getString(offset + 4);
        // Nullable integer columns are checked with isNull first because getLong and getInt never
        // return null.
        entity.referenceId = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.referenceString = cursor.getString(offset + 6);
        entity.retryCount = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.syncStatus = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.type = cursor.getString(offset + 9);
        entity.fileLocation = cursor.getString(offset + 10);
        entity.error = cursor.getString(offset + 11);
    }

    @Override
    protected Long updateKeyAfterInsert(DBFile entity, long rowId) {
        // Copies the row id from the insert into fileId so the entity and its row share a key.
        entity.fileId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DBFile entity) {
        // A null entity gives a null key instead of throwing.
        return entity == null ? null : entity.fileId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * greenDAO mapping for the key-less Address table, which holds a street address per row and the id
 * of the owning task. Because there is no primary key, the key type is Void and every key hook
 * returns null; rows are found through _queryDBTask_Addresses, which selects by TASK_ID.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "Address".
*/
public class DBAddressDao extends AbstractDao<DBAddress, Void> {

    public static final String TABLENAME = "Address";

    public static class Properties {
        public final static Property StreetAddress = new Property(0, String.class, "streetAddress", false, "STREET_ADDRESS");
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "TASK_ID");
    }

    public DBAddressDao(DaoConfig config) {
        super(config);
    }

    public DBAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // TASK_ID is NOT NULL while STREET_ADDRESS may be NULL, matching the primitive long and
        // nullable String fields.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'Address' ('STREET_ADDRESS' TEXT,'TASK_ID' INTEGER NOT NULL);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Address'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBAddress entity) {
        // Clearing keeps a null street address from reusing the previous entity's slot 1 value.
        stmt.clearBindings();
        if (entity.streetAddress != null) {
            stmt.bindString(1, entity.streetAddress);
        }
        // taskId is a primitive and is always bound, so the NOT NULL column is always satisfied.
        stmt.bindLong(2, entity.taskId);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public DBAddress readEntity(Cursor cursor, int offset) {
        DBAddress entity = new DBAddress();
        // Delegates to the in-place reader so the column mapping lives in one method.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBAddress entity, int offset) {
        // Street address is column offset and task id offset+1, read without null checks.
        entity.streetAddress = cursor.getString(offset);
        entity.taskId = cursor.getLong(offset + 1);
    }

    @Override
    protected Void updateKeyAfterInsert(DBAddress entity, long rowId) {
        // No key column exists, so the SQLite row id from the insert is not kept on the entity.
        return null;
    }

    @Override
    public Void getKey(DBAddress entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "addresss" to-many relationship of DBTask. */
    public List<DBAddress> _queryDBTask_Addresses(long taskId) {
        return queryBuilder().where(Properties.TaskId.eq(taskId)).build().list();
    }
}

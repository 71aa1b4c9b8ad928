/*
 * greenDAO mapping for the Contact table, with a contact name and owning task id per row and no
 * primary key. The Void key type means readKey, getKey and updateKeyAfterInsert all return null,
 * so contacts are read through the task id with _queryDBTask_Contacts rather than by key.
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
 * DAO for table "Contact".
*/
public class DBContactDao extends AbstractDao<DBContact, Void> {

    public static final String TABLENAME = "Contact";

    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "TASK_ID");
    }

    public DBContactDao(DaoConfig config) {
        super(config);
    }

    public DBContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Only TASK_ID carries NOT NULL; a contact without a name is stored with a NULL NAME.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'Contact' ('NAME' TEXT,'TASK_ID' INTEGER NOT NULL);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Contact'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBContact entity) {
        // Clearing first matters because slot 1 is skipped for a null name.
        stmt.clearBindings();
        if (entity.name != null) {
            stmt.bindString(1, entity.name);
        }
        stmt.bindLong(2, entity.taskId);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public DBContact readEntity(Cursor cursor, int offset) {
        DBContact entity = new DBContact();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBContact entity, int offset) {
        // Reads NAME from column offset and TASK_ID from offset+1, the same order as Properties
        // and createTable.
        entity.name = cursor.getString(offset);
        entity.taskId = cursor.getLong(offset + 1);
    }

    @Override
    protected Void updateKeyAfterInsert(DBContact entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(DBContact entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "contacts" to-many relationship of DBTask. */
    public List<DBContact> _queryDBTask_Contacts(long taskId) {
        // Builds and runs a fresh query on every call and returns every Contact row whose TASK_ID
        // equals taskId, in whatever order SQLite returns them.
        return queryBuilder().where(Properties.TaskId.eq(taskId)).build().list();
    }
}

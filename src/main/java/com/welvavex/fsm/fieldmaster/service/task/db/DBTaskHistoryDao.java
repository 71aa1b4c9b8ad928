/*
 * Maps DBTaskHistory rows, which link a nullable history id to a required task id, to and from the
 * TaskHistory table. That table has no primary key, so the key methods return null. Columns bind
 * and read by position. _queryDBTask_TaskHistorys serves DBTask's history list through one cached
 * query reused per thread. The deep methods join each history row to its Task row and fill both
 * entities from one cursor; they need the DaoSession given to the two-argument constructor.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "TaskHistory".
*/
public class DBTaskHistoryDao extends AbstractDao<DBTaskHistory, Void> {

    public static final String TABLENAME = "TaskHistory";

    /**
     * Properties of entity DBTaskHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, a boxed Long, so the column may be null.
         */
        public final static Property HistoryTaskId = new Property(0, Long.class, "historyTaskId", false, "HISTORY_TASK_ID");
        /**
         * Ordinal 1, a primitive long matching the NOT NULL column. It is always bound and always
         * read.
         */
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "TASK_ID");
    }

    /**
     * Stays null with the one-argument constructor. Both attachEntity and the deep-load methods
     * depend on it.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use, then shared; each call takes a per-thread copy of it.
     */
    private Query<DBTaskHistory> dBTask_TaskHistorysQuery;
    /**
     * Join SQL cached after the first getSelectDeep call.
     */
    private String selectDeep;

    public DBTaskHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public DBTaskHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared as primary key, which is why readKey, getKey and
        // updateKeyAfterInsert return null.
        db.execSQL("CREATE TABLE " + constraint + "'TaskHistory' (" + //
                "'HISTORY_TASK_ID' INTEGER," + // 0: historyTaskId
                "'TASK_ID' INTEGER NOT NULL );"); // 1: taskId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TaskHistory'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBTaskHistory entity) {
        // Clearing first means a null historyTaskId leaves index 1 unbound, so NULL is stored
        // rather than the value bound on the previous use of this statement.
        stmt.clearBindings();
 
        Long historyTaskId = entity.getHistoryTaskId();
        if (historyTaskId != null) {
            stmt.bindLong(1, historyTaskId);
        }
        stmt.bindLong(2, entity.getTaskId());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(DBTaskHistory entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read from the cursor.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DBTaskHistory readEntity(Cursor cursor, int offset) {
        // Reads from offset so this same method also works on join rows, where these two columns
        // need not start at index 0.
        DBTaskHistory entity = new DBTaskHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // historyTaskId
            cursor.getLong(offset + 1) // taskId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBTaskHistory entity, int offset) {
        entity.setHistoryTaskId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DBTaskHistory entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DBTaskHistory entity) {
        // With no key, the entity cannot be looked up or removed by key.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "taskHistorys" to-many relationship of DBTask. */
    public List<DBTaskHistory> _queryDBTask_TaskHistorys(long taskId) {
        synchronized (this) {
            if (dBTask_TaskHistorysQuery == null) {
                QueryBuilder<DBTaskHistory> queryBuilder = queryBuilder();
                // Null is a placeholder; setParameter fills in the real task id on each call.
                queryBuilder.where(Properties.TaskId.eq(null));
                dBTask_TaskHistorysQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so concurrent callers setting the
        // parameter do not overwrite each other.
        Query<DBTaskHistory> query = dBTask_TaskHistorysQuery.forCurrentThread();
        query.setParameter(0, taskId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // History columns come first and Task columns after them. loadCurrentDeep relies on
            // this order to find where the Task columns begin.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDBTaskDao().getAllColumns());
            builder.append(" FROM TaskHistory T");
            // LEFT JOIN keeps history rows that have no matching task; their Task columns come
            // back null.
            builder.append(" LEFT JOIN Task T0 ON T.'TASK_ID'=T0.'TASK_ID'");
            // The trailing space lets callers append WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DBTaskHistory loadCurrentDeep(Cursor cursor, boolean lock) {
        DBTaskHistory entity = loadCurrent(cursor, 0, lock);
        // The Task columns start right after this entity's own columns. For example, with two
        // history columns the Task data is read from index 2.
        int offset = getAllColumns().length;

        DBTask DBTask = loadCurrentOther(daoSession.getDBTaskDao(), cursor, offset);
        if(DBTask != null) {
            entity.setDBTask(DBTask);
        }

        return entity;    
    }

    public DBTaskHistory loadDeep(Long key) {
        // Requires exactly one primary-key column before building the key lookup.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the generated key condition.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null; more than one row gives IllegalStateException.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DBTaskHistory objects. */
    public List<DBTaskHistory> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DBTaskHistory> list = new ArrayList<DBTaskHistory>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves room for count
            // entries, instead of locking per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<DBTaskHistory> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DBTaskHistory> queryDeep(String where, String... selectionArg) {
        // The where text is appended as written after the join. It must begin with WHERE or
        // another clause, and selectionArg values replace its placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

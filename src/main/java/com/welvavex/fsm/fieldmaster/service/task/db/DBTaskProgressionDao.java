/*
 * Maps DBTaskProgression entities to the TaskProgression table in a SQLCipher database for
 * greenDAO. The Properties list fixes each column's position, Java type and name. SQL_TYPES gives
 * the declared SQL type at the same index, and createTable joins the two. bindValues writes an
 * entity's values by that same index, and readEntity reads them back at the cursor offset plus the
 * position. A to-many query that loads one task's progressions is built once under a lock and then
 * copied for each thread.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * DAO for table "TaskProgression". TaskContentProviderHelper reads its rows by position, so the
 * column order below is fixed.
 */
public class DBTaskProgressionDao extends AbstractDao<DBTaskProgression, Long> {

    /**
     * createTable and dropTable spell the table name as a quoted literal instead of using this
     * constant, so all three must agree.
     */
    public static final String TABLENAME = "TaskProgression";

    /**
     * Each Property's ordinal is both its column index in the CREATE statement and its offset in
     * readEntity. Only ordinal 0 is flagged as the primary key. TaskId is the only primitive type,
     * matching its NOT NULL column.
     */
    public static class Properties {
        public final static Property ProgressionId = new Property(0, Long.class, "progressionId", true, "PROGRESSION_ID");
        public final static Property OccuredTime = new Property(1, Date.class, "occuredTime", false, "OCCURED_TIME");
        public final static Property Method = new Property(2, String.class, "method", false, "METHOD");
        public final static Property Notes = new Property(3, String.class, "notes", false, "NOTES");
        public final static Property Reason = new Property(4, String.class, "reason", false, "REASON");
        public final static Property ReasonId = new Property(5, Integer.class, "reasonId", false, "REASON_ID");
        public final static Property ResourceId = new Property(6, Long.class, "resourceId", false, "RESOURCE_ID");
        public final static Property RetryCount = new Property(7, Integer.class, "retryCount", false, "RETRY_COUNT");
        public final static Property SyncStatus = new Property(8, Integer.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        public final static Property TaskEndTime = new Property(10, Date.class, "taskEndTime", false, "TASK_END_TIME");
        public final static Property TaskStartTime = new Property(11, Date.class, "taskStartTime", false, "TASK_START_TIME");
        public final static Property TimezoneId = new Property(12, String.class, "timezoneId", false, "TIMEZONE_ID");
        public final static Property ProgressionTime = new Property(13, Long.class, "progressionTime", false, "PROGRESSION_TIME");
        public final static Property CompletionTimeDetails = new Property(14, String.class, "completionTimeDetails", false, "COMPLETION_TIME_DETAILS");
        public final static Property Latitude = new Property(15, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(16, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Address = new Property(17, String.class, "address", false, "ADDRESS");
        public final static Property TaskId = new Property(18, long.class, "taskId", false, "TASK_ID");
        public final static Property Error = new Property(19, String.class, "error", false, "ERROR");
        public final static Property TimeRemaining = new Property(20, Integer.class, "timeRemaining", false, "TIME_REMAINING");
        public final static Property ServiceRestoreTime = new Property(21, Long.class, "serviceRestoreTime", false, "SERVICE_RESTORE_TIME");
        public final static Property SlaReason = new Property(22, String.class, "slaReason", false, "SLA_REASON");
        public final static Property MetaInfo = new Property(23, String.class, "metaInfo", false, "META_INFO");
    }

    /**
     * Index i gives the SQL type of columns()[i], so both arrays hold 24 entries in the same
     * order. Dates are stored as INTEGER milliseconds and Doubles as REAL.
     */
    private static final String[] SQL_TYPES = {"INTEGER PRIMARY KEY", "INTEGER", "TEXT", "TEXT", "TEXT", "INTEGER", "INTEGER",
            "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "TEXT", "INTEGER", "TEXT", "REAL", "REAL", "TEXT",
            "INTEGER NOT NULL", "TEXT", "INTEGER", "INTEGER", "TEXT", "TEXT"};

    /**
     * Built lazily by _queryDBTask_TaskProgressions and then reused; it stays null until the first
     * call.
     */
    private Query<DBTaskProgression> dBTask_TaskProgressionsQuery;

    public DBTaskProgressionDao(DaoConfig config) {
        super(config);
    }

    public DBTaskProgressionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Produces, for example, CREATE TABLE IF NOT EXISTS 'TaskProgression' ('PROGRESSION_ID'
     * INTEGER PRIMARY KEY,'OCCURED_TIME' INTEGER,...); with every name quoted.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'TaskProgression' (");
        Property[] columns = columns();
        for (int i = 0; i < columns.length; i++) {
            // Only the first column has no leading comma. SQL_TYPES is indexed by i, so if it were
            // shorter than columns() this line would throw.
            sql.append(i == 0 ? "'" : ",'").append(columns[i].columnName).append("' ").append(SQL_TYPES[i]);
        }
        db.execSQL(sql.append(");").toString());
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TaskProgression'");
    }

    /**
     * Returns a new array on each call, listed in ordinal order.
     */
    private static Property[] columns() {
        return new Property[]{Properties.ProgressionId, Properties.OccuredTime, Properties.Method, Properties.Notes, Properties.Reason,
                Properties.ReasonId, Properties.ResourceId, Properties.RetryCount, Properties.SyncStatus, Properties.Status,
                Properties.TaskEndTime, Properties.TaskStartTime, Properties.TimezoneId, Properties.ProgressionTime,
                Properties.CompletionTimeDetails, Properties.Latitude, Properties.Longitude, Properties.Address, Properties.TaskId,
                Properties.Error, Properties.TimeRemaining, Properties.ServiceRestoreTime, Properties.SlaReason, Properties.MetaInfo};
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBTaskProgression entity) {
        // Clearing first matters because a null value is never bound, so that parameter must fall
        // back to NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        // Values are bound by position to parameter i + 1, since SQLite parameters start at 1. The
        // array must therefore list the fields in Properties order.
        Object[] values = entity.values();
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            // A Date is stored as epoch milliseconds, which readEntity turns back into a Date.
            if (v instanceof Date) {
                stmt.bindLong(i + 1, ((Date) v).getTime());
            } else if (v instanceof Double) {
                stmt.bindDouble(i + 1, (Double) v);
            } else if (v instanceof Number) {
                // Integer and Long values go into INTEGER columns through longValue.
                stmt.bindLong(i + 1, ((Number) v).longValue());
            } else if (v != null) {
                // Any other non-null value is cast to String, so a value of another type would
                // throw ClassCastException here.
                stmt.bindString(i + 1, (String) v);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset itself and is null when the column is NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DBTaskProgression readEntity(Cursor cursor, int offset) {
        DBTaskProgression entity = new DBTaskProgression();
        // Delegates to the three-argument overload, which fills every field of the fresh entity.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, DBTaskProgression e, int o) {
        // Reading starts at offset o, so one row can hold this entity after other columns; each
        // field is read at o plus its ordinal. getString already returns null for NULL, so only
        // the boxed numeric and Date fields need the isNull checks.
        e.progressionId = c.isNull(o) ? null : c.getLong(o);
        e.occuredTime = c.isNull(o + 1) ? null : new Date(c.getLong(o + 1));
        e.method = c.getString(o + 2);
        e.notes = c.getString(o + 3);
        e.reason = c.getString(o + 4);
        e.reasonId = c.isNull(o + 5) ? null : c.getInt(o + 5);
        e.resourceId = c.isNull(o + 6) ? null : c.getLong(o + 6);
        e.retryCount = c.isNull(o + 7) ? null : c.getInt(o + 7);
        e.syncStatus = c.isNull(o + 8) ? null : c.getInt(o + 8);
        e.status = c.isNull(o + 9) ? null : c.getInt(o + 9);
        e.taskEndTime = c.isNull(o + 10) ? null : new Date(c.getLong(o + 10));
        e.taskStartTime = c.isNull(o + 11) ? null : new Date(c.getLong(o + 11));
        e.timezoneId = c.getString(o + 12);
        e.progressionTime = c.isNull(o + 13) ? null : c.getLong(o + 13);
        e.completionTimeDetails = c.getString(o + 14);
        e.latitude = c.isNull(o + 15) ? null : c.getDouble(o + 15);
        e.longitude = c.isNull(o + 16) ? null : c.getDouble(o + 16);
        e.address = c.getString(o + 17);
        // No null check here, because TASK_ID is declared NOT NULL.
        e.taskId = c.getLong(o + 18);
        e.error = c.getString(o + 19);
        e.timeRemaining = c.isNull(o + 20) ? null : c.getInt(o + 20);
        e.serviceRestoreTime = c.isNull(o + 21) ? null : c.getLong(o + 21);
        e.slaReason = c.getString(o + 22);
        e.metaInfo = c.getString(o + 23);
    }

    @Override
    protected Long updateKeyAfterInsert(DBTaskProgression entity, long rowId) {
        // The row id SQLite returns becomes progressionId, because an INTEGER PRIMARY KEY column
        // holds the row id.
        entity.progressionId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DBTaskProgression entity) {
        // A null entity yields a null key instead of throwing.
        return entity == null ? null : entity.getProgressionId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows through this DAO.
        return true;
    }

    /** Internal query to resolve the "taskProgressions" to-many relationship of DBTask. */
    public List<DBTaskProgression> _queryDBTask_TaskProgressions(long taskId) {
        // The lock ensures that only one thread builds the shared query. The eq(null) is a
        // placeholder that setParameter fills in on each call.
        synchronized (this) {
            if (dBTask_TaskProgressionsQuery == null) {
                QueryBuilder<DBTaskProgression> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TaskId.eq(null));
                dBTask_TaskProgressionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands each thread its own copy, so concurrent calls cannot overwrite
        // each other's taskId.
        Query<DBTaskProgression> query = dBTask_TaskProgressionsQuery.forCurrentThread();
        query.setParameter(0, taskId);
        // Returns every row whose TASK_ID equals taskId, or an empty list when there is none.
        return query.list();
    }
}

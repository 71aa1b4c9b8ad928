// Stands for greenDAO's de.greenrobot.dao.AbstractDao: CRUD of one entity table through its generated subclass's bind and read methods.
package de.greenrobot.dao;

import android.database.Cursor;

import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public abstract class AbstractDao<T, K> {
    protected final DaoConfig config;
    protected final SQLiteDatabase db;
    protected final IdentityScope identityScope;
    private final String table;
    private final String selectAll;

    public AbstractDao(DaoConfig config) {
        this(config, null);
    }

    public AbstractDao(DaoConfig config, AbstractDaoSession session) {
        this.config = config;
        db = config.db;
        identityScope = config.getIdentityScope();
        table = '"' + config.tablename + '"';
        selectAll = SqlUtils.appendColumns(new StringBuilder("SELECT "), "T", config.allColumns).append(" FROM ").append(table).append(" T ").toString();
    }

    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    public abstract K readKey(Cursor cursor, int offset);

    public abstract T readEntity(Cursor cursor, int offset);

    public abstract void readEntity(Cursor cursor, T entity, int offset);

    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    public abstract K getKey(T entity);

    protected abstract boolean isEntityUpdateable();

    protected void attachEntity(T entity) {
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public String[] getAllColumns() {
        return config.allColumns;
    }

    public String[] getPkColumns() {
        return config.pkColumns;
    }

    public long insert(T entity) {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (");
        for (int i = 0; i < config.allColumns.length; i++) {
            sql.append(i == 0 ? "\"" : ",\"").append(config.allColumns[i]).append('"');
        }
        sql.append(") VALUES (");
        for (int i = 0; i < config.allColumns.length; i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        SQLiteStatement stmt = db.compileStatement(sql.append(')').toString());
        try {
            bindValues(stmt, entity);
            long rowId = stmt.executeInsert();
            // The key is set and the entity attached even when executeInsert returns -1, unlike
            // greenDAO, which skips both in that case and only logs a warning.
            updateKeyAfterInsert(entity, rowId);
            attachEntity(entity);
            return rowId;
        } finally {
            stmt.close();
        }
    }

    public void update(T entity) {
        K key = keyOf(entity);
        StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
        for (int i = 0; i < config.allColumns.length; i++) {
            sql.append(i == 0 ? "\"" : ",\"").append(config.allColumns[i]).append("\"=?");
        }
        sql.append(" WHERE \"").append(config.pkProperty.columnName).append("\"=?");
        SQLiteStatement stmt = db.compileStatement(sql.toString());
        try {
            bindValues(stmt, entity);
            int index = config.allColumns.length + 1;
            if (key instanceof Long) {
                stmt.bindLong(index, (Long) key);
            } else {
                stmt.bindString(index, key.toString());
            }
            stmt.execute();
            attachEntity(entity);
        } finally {
            stmt.close();
        }
    }

    public T load(K key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }
        Cursor cursor = selectByKey(key);
        try {
            return cursor.moveToFirst() ? loadCurrent(cursor, 0, true) : null;
        } finally {
            cursor.close();
        }
    }

    public void refresh(T entity) {
        Cursor cursor = selectByKey(keyOf(entity));
        try {
            if (!cursor.moveToFirst()) {
                throw new DaoException("Entity does not exist in the database anymore: " + entity);
            }
            readEntity(cursor, entity, 0);
            attachEntity(entity);
        } finally {
            cursor.close();
        }
    }

    public void deleteByKey(K key) {
        assertSinglePk();
        // A null key is bound as the string "null" and the delete still runs, unlike greenDAO,
        // which throws a DaoException for a null key.
        db.delete(table, '"' + config.pkProperty.columnName + "\"=?", new String[] {String.valueOf(key)});
    }

    public void delete(T entity) {
        deleteByKey(keyOf(entity));
    }

    public void deleteAll() {
        db.execSQL("DELETE FROM " + table);
    }

    public void deleteInTx(Iterable<T> entities) {
        db.beginTransaction();
        try {
            for (T entity : entities) {
                delete(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public QueryBuilder<T> queryBuilder() {
        return new QueryBuilder<>(this);
    }

    /** Rows of "SELECT all columns FROM table T " + where, as an ArrayList. */
    public ArrayList<T> queryRaw(String where, String... selectionArgs) {
        Cursor cursor = db.rawQuery(selectAll + where, selectionArgs);
        try {
            ArrayList<T> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(loadCurrent(cursor, 0, true));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    protected T loadCurrent(Cursor cursor, int offset, boolean lock) {
        T entity = readEntity(cursor, offset);
        attachEntity(entity);
        return entity;
    }

    /** The other DAO's entity at offset, or null when its key column is NULL (no row joined). */
    protected <O> O loadCurrentOther(AbstractDao<O, ?> dao, Cursor cursor, int offset) {
        Property pk = dao.config.pkProperty;
        return pk != null && cursor.isNull(offset + pk.ordinal) ? null : dao.loadCurrent(cursor, offset, true);
    }

    protected void assertSinglePk() {
        if (config.pkProperty == null) {
            throw new DaoException(getClass().getSimpleName() + " (" + config.tablename + ") does not have a single-column primary key");
        }
    }

    private K keyOf(T entity) {
        assertSinglePk();
        K key = getKey(entity);
        if (key == null) {
            throw new DaoException("Entity has no key: " + entity);
        }
        return key;
    }

    private Cursor selectByKey(K key) {
        return db.rawQuery(selectAll + "WHERE T.\"" + config.pkProperty.columnName + "\"=?", new String[] {key.toString()});
    }
}

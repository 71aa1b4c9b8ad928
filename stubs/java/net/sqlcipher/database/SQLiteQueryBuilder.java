// Stands for SQLCipher's net.sqlcipher.database.SQLiteQueryBuilder: hands on to android.database.sqlite.SQLiteQueryBuilder.
package net.sqlcipher.database;

import android.database.Cursor;

import java.util.Map;

/**
 * Each query runs on the android database held in the wrapper's db field.
 */
public class SQLiteQueryBuilder {
    private final android.database.sqlite.SQLiteQueryBuilder qb = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String tables) {
        qb.setTables(tables);
    }

    public void setProjectionMap(Map<String, String> map) {
        qb.setProjectionMap(map);
    }

    public void appendWhere(CharSequence inWhere) {
        qb.appendWhere(inWhere);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return qb.query(db.db, projectionIn, selection, selectionArgs, groupBy, having, sortOrder);
    }
}

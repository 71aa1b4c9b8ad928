// Stands for SQLCipher's net.sqlcipher.database.SQLiteException; SQLiteOpenHelper rethrows android's open failures as this.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stands for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook: called around keying, here right after opening.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}

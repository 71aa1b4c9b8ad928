// Stands for SQLCipher's net.sqlcipher.database.SQLiteStatement: hands on to android.database.sqlite.SQLiteStatement.
package net.sqlcipher.database;

/**
 * Wraps one android statement; every method passes straight through to it.
 */
public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement st;

    SQLiteStatement(android.database.sqlite.SQLiteStatement st) {
        this.st = st;
    }

    public void bindLong(int index, long value) {
        st.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        st.bindString(index, value);
    }

    public void bindDouble(int index, double value) {
        st.bindDouble(index, value);
    }

    public void clearBindings() {
        st.clearBindings();
    }

    public long executeInsert() {
        return st.executeInsert();
    }

    public void execute() {
        st.execute();
    }

    public void close() {
        st.close();
    }
}

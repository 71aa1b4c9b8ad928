// Stands for greenDAO's de.greenrobot.dao.Property: a column of an entity, making WHERE conditions.
package de.greenrobot.dao;

import de.greenrobot.dao.query.WhereCondition;

public class Property {
    public final int ordinal;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;
    public final String columnName;

    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }

    /**
     * Only eq and ge; greenDAO also offers gt, lt, like, between, isNull.
     */
    public WhereCondition eq(Object value) {
        return new WhereCondition(this, "=?", value);
    }

    public WhereCondition ge(Object value) {
        return new WhereCondition(this, ">=?", value);
    }
}

// Stands for greenDAO's de.greenrobot.dao.query.QueryBuilder: ANDs its conditions into a Query.
package de.greenrobot.dao.query;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryBuilder<T> {
    private final AbstractDao<T, ?> dao;
    private final List<WhereCondition> conditions = new ArrayList<>();

    public QueryBuilder(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }

    public QueryBuilder<T> where(WhereCondition cond, WhereCondition... more) {
        conditions.add(cond);
        Collections.addAll(conditions, more);
        return this;
    }

    public Query<T> build() {
        StringBuilder where = new StringBuilder();
        Object[] params = new Object[conditions.size()];
        for (int i = 0; i < params.length; i++) {
            WhereCondition c = conditions.get(i);
            where.append(i == 0 ? "WHERE " : " AND ").append("T.\"").append(c.property.columnName).append('"').append(c.op);
            // Values reach Query unconverted, so a Boolean becomes "true" or "false", unlike
            // greenDAO, which binds a Boolean of a boolean property as 1 or 0.
            params[i] = c.value;
        }
        return new Query<>(dao, where.toString(), params);
    }

    /** A java.util.ArrayList, as callers cast it. */
    public List<T> list() {
        return build().list();
    }
}

// Stands for greenDAO's de.greenrobot.dao.query.Query: a built query whose parameters can be reset.
package de.greenrobot.dao.query;

import de.greenrobot.dao.AbstractDao;

import java.util.Date;
import java.util.List;

public class Query<T> {
    private final AbstractDao<T, ?> dao;
    private final String where;
    private final Object[] params;

    Query(AbstractDao<T, ?> dao, String where, Object[] params) {
        this.dao = dao;
        this.where = where;
        this.params = params;
    }

    /** A copy of its own, so that setParameter on it touches no other thread's query. */
    public Query<T> forCurrentThread() {
        return new Query<>(dao, where, params.clone());
    }

    public void setParameter(int index, Object value) {
        params[index] = value;
    }

    public List<T> list() {
        String[] args = new String[params.length];
        for (int i = 0; i < args.length; i++) {
            Object p = params[i];
            args[i] = p == null ? null : p instanceof Date ? String.valueOf(((Date) p).getTime()) : p.toString();
        }
        return dao.queryRaw(where, args);
    }
}

// Stands for greenDAO's de.greenrobot.dao.internal.DaoConfig: a DAO's table and columns, read from its TABLENAME and Properties.
package de.greenrobot.dao.internal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class DaoConfig implements Cloneable {
    public final SQLiteDatabase db;
    public final String tablename;
    public final Property[] properties;
    public final String[] allColumns;
    public final String[] pkColumns;
    public final Property pkProperty;
    private IdentityScope identityScope = new IdentityScope();

    public DaoConfig(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this.db = db;
        try {
            tablename = (String) daoClass.getField("TABLENAME").get(null);
            Class<?> props = Class.forName(daoClass.getName() + "$Properties", true, daoClass.getClassLoader());
            List<Property> list = new ArrayList<>();
            for (Field f : props.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == Property.class) {
                    list.add((Property) f.get(null));
                }
            }
            properties = new Property[list.size()];
            for (Property p : list) {
                // Two properties with the same ordinal overwrite each other here and leave a null
                // slot that fails in the loop below, unlike greenDAO, which checks for this and
                // throws a DaoException about duplicate ordinals.
                properties[p.ordinal] = p;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DaoException("Could not read the table of " + daoClass + ": " + e);
        }
        allColumns = new String[properties.length];
        List<String> pks = new ArrayList<>();
        Property pk = null;
        for (Property p : properties) {
            allColumns[p.ordinal] = p.columnName;
            if (p.primaryKey) {
                pks.add(p.columnName);
                pk = p;
            }
        }
        pkColumns = pks.toArray(new String[0]);
        pkProperty = pkColumns.length == 1 ? pk : null;
    }

    @Override
    public DaoConfig clone() {
        try {
            DaoConfig c = (DaoConfig) super.clone();
            c.identityScope = new IdentityScope();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The scope caches nothing, so every type gets the same kind. */
    public void initIdentityScope(IdentityScopeType type) {
    }

    public IdentityScope getIdentityScope() {
        return identityScope;
    }
}

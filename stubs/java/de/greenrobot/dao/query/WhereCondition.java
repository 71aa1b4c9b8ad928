// Stands for greenDAO's de.greenrobot.dao.query.WhereCondition: one "column op ?" test with its value.
package de.greenrobot.dao.query;

import de.greenrobot.dao.Property;

public class WhereCondition {
    final Property property;
    final String op;
    final Object value;

    public WhereCondition(Property property, String op, Object value) {
        this.property = property;
        this.op = op;
        this.value = value;
    }
}

// Stands for greenDAO's de.greenrobot.dao.internal.SqlUtils: column lists for hand-built SQL.
package de.greenrobot.dao.internal;

public class SqlUtils {
    public static StringBuilder appendColumns(StringBuilder builder, String alias, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            builder.append(i == 0 ? "" : ",").append(alias).append(".\"").append(columns[i]).append('"');
        }
        return builder;
    }

    public static StringBuilder appendColumnsEqValue(StringBuilder builder, String alias, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            builder.append(i == 0 ? "" : " AND ").append(alias).append(".\"").append(columns[i]).append("\"=?");
        }
        return builder;
    }
}

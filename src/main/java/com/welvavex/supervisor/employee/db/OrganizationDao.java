/*
 * Stores Organization objects in the seven-column ORGANIZATION table through greenDAO over
 * SQLCipher, keyed by ORG_ID rather than an _id column. createTable and dropTable manage the
 * schema, bindValues fills insert and update statements, and readKey plus both readEntity
 * overloads rebuild objects from cursor rows. Column order must agree across the CREATE statement,
 * the Properties ordinals, the bind indexes (ordinal plus one) and the cursor offsets.
 */
package com.welvavex.supervisor.employee.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "ORGANIZATION".
*/
public class OrganizationDao extends AbstractDao<Organization, Long> {

    public static final String TABLENAME = "ORGANIZATION";

    /**
     * Properties of entity Organization.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key maps to orgId; the true flag marks it as the key property.
         */
        public final static Property OrgId = new Property(0, Long.class, "orgId", true, "ORG_ID");
        public final static Property OrgName = new Property(1, String.class, "orgName", false, "ORG_NAME");
        public final static Property ParentId = new Property(2, Long.class, "parentId", false, "PARENT_ID");
        public final static Property NodeIds = new Property(3, String.class, "nodeIds", false, "NODE_IDS");
        /**
         * Boolean property backed by an INTEGER column that holds 1 or 0.
         */
        public final static Property Leaf = new Property(4, Boolean.class, "leaf", false, "LEAF");
        public final static Property Level = new Property(5, Integer.class, "level", false, "LEVEL");
        public final static Property DeviceGroupId = new Property(6, Long.class, "deviceGroupId", false, "DEVICE_GROUP_ID");
    };

    public OrganizationDao(DaoConfig config) {
        super(config);
    }

    public OrganizationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORG_ID is an INTEGER PRIMARY KEY, so an insert with a null orgId gets a generated id,
        // while an insert that reuses an existing orgId fails on the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "'ORGANIZATION' (" + //
                "'ORG_ID' INTEGER PRIMARY KEY," + // 0: orgId
                "'ORG_NAME' TEXT," + // 1: orgName
                "'PARENT_ID' INTEGER," + // 2: parentId
                "'NODE_IDS' TEXT," + // 3: nodeIds
                "'LEAF' INTEGER," + // 4: leaf
                "'LEVEL' INTEGER," + // 5: level
                "'DEVICE_GROUP_ID' INTEGER);"); // 6: deviceGroupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORGANIZATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Organization entity) {
        // Clearing first matters because the statement is reused; any field skipped below for
        // being null must bind as SQL NULL, not as the last entity's value.
        stmt.clearBindings();
 
        Long orgId = entity.getOrgId();
        if (orgId != null) {
            // A null orgId is left unbound, so SQLite generates it and updateKeyAfterInsert copies
            // it back.
            stmt.bindLong(1, orgId);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(2, orgName);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }
 
        String nodeIds = entity.getNodeIds();
        if (nodeIds != null) {
            stmt.bindString(4, nodeIds);
        }
 
        Boolean leaf = entity.getLeaf();
        if (leaf != null) {
            // true is stored as 1 and false as 0; null leaves LEAF as SQL NULL, a third state that
            // readEntity keeps as null.
            stmt.bindLong(5, leaf ? 1L: 0L);
        }
 
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(6, level);
        }
 
        Long deviceGroupId = entity.getDeviceGroupId();
        if (deviceGroupId != null) {
            stmt.bindLong(7, deviceGroupId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads ORG_ID, the first column at offset; the result is null only if that column is NULL
        // in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Organization readEntity(Cursor cursor, int offset) {
        // Any nonzero LEAF reads as true, so a row with LEAF 2 written by other SQL still becomes
        // true, while NULL becomes null, not false.
        Organization entity = new Organization( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orgName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nodeIds
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // leaf
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // level
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // deviceGroupId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Organization entity, int offset) {
        entity.setOrgId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrgName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNodeIds(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Same mapping as in the constructor form: nonzero is true, zero is false and NULL is
        // null.
        entity.setLeaf(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setLevel(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDeviceGroupId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Organization entity, long rowId) {
        // The generated row id becomes orgId because ORG_ID is the INTEGER PRIMARY KEY and so
        // equals SQLite's row id.
        entity.setOrgId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Organization entity) {
        if(entity != null) {
            // Returns null both for a null entity and for one whose orgId was never set.
            return entity.getOrgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

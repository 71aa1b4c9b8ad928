/*
 * Maps DBFeedback objects to the keyless "Feedback" table for greenDAO. createTable and dropTable
 * manage the schema, bindValues turns an entity into statement parameters, and the two readEntity
 * methods turn a cursor row back into an entity. The Date is stored as epoch milliseconds in an
 * INTEGER column and rebuilt from that number when read. The key type is Void and every key method
 * returns null, so no row is identified by key.
 */
package com.welvavex.fsm.fieldmaster.service.feedback.db;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/** 
 * DAO for table "Feedback".
 */
public class DBFeedbackDao extends AbstractDao<DBFeedback, Void> {

    public static final String TABLENAME = "Feedback";

    /**
     * Properties of entity DBFeedback.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 must match the column order in createTable and the cursor offsets used
         * in readEntity.
         */
        public final static Property EventOccuredDate = new Property(0, Date.class, "eventOccuredDate", false, "EVENT_OCCURED_DATE");
        public final static Property FeedbackDescription = new Property(1, String.class, "feedbackDescription", false, "FEEDBACK_DESCRIPTION");
    };


    public DBFeedbackDao(DaoConfig config) {
        super(config);
    }
    
    public DBFeedbackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Feedback' (" + //
                "'EVENT_OCCURED_DATE' INTEGER," + // 0: eventOccuredDate
                "'FEEDBACK_DESCRIPTION' TEXT);"); // 1: feedbackDescription
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Feedback'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBFeedback entity) {
        // The statement is reused across entities, so it is cleared first; a null field is then
        // bound as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        java.util.Date eventOccuredDate = entity.getEventOccuredDate();
        if (eventOccuredDate != null) {
            stmt.bindLong(1, eventOccuredDate.getTime());
        }
 
        String feedbackDescription = entity.getFeedbackDescription();
        if (feedbackDescription != null) {
            stmt.bindString(2, feedbackDescription);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DBFeedback readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the first entity column, so with offset 2 the date comes
        // from column 2 and the description from column 3. A NULL column yields a null field.
        DBFeedback entity = new DBFeedback( //
            cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)), // eventOccuredDate
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // feedbackDescription
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBFeedback entity, int offset) {
        entity.setEventOccuredDate(cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)));
        entity.setFeedbackDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DBFeedback entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DBFeedback entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

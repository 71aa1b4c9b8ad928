package com.welvavex.supervisor.timesheet.db;

import android.content.Context;

import java.util.ArrayList;

/**
 * Operations on the timesheet database. TimesheetTranscationManager returns false or null from
 * every data operation until initialize has succeeded, instead of throwing. Null model arguments
 * are not written and give false.
 */
public interface DBTransaction {

    /**
     * <p>
     * This API is Used to check whether the database is initialized or not
     * </p>
     *
     * @return boolean true if the database is initialized either create new database or
     *                 found the existing one.
     *                 false if the database is not initialized
     */
    boolean isDBInitialized();

    /**
     * <p>
     * This API is Used to initialize the database and also creates the necessary
     * tables if not found if we create new database.
     * </p>
     *
     * @param aContext refers the application context
     *
     * @return boolean true if the initialization is completed
     *                 false if it is not completed.
     */
    boolean initialize(Context aContext);

    /**
     * <p>
     * This API is Used to insert the event definition to the database.
     * </p>
     *
     * @param aDbEventDefinition refers to the model object which stores the event definition.
     *
     * @return boolean true if the data is inserted
     *                 false if the data is not inserted
     */
    public boolean insertEventDefinition(DBEventDefinition aDbEventDefinition);

    /**
     * <p>
     * This API is Used to insert the time sheet record to the database.
     * </p>
     *
     * @param aDBTimesheet refers to the model object which stores the timesheet object.
     *
     * @return boolean true if the data is inserted
     *                 false if the data is not inserted
     */
    public boolean insertTimeSheet(DBTimesheet aDBTimesheet);

    /**
     * <p>
     * This API is Used to insert the event attribute record to the database.
     * </p>
     *
     * @param aDBEventAttribute refers to the model object which stores the event attribute object.
     *
     * @return boolean true if the data is inserted
     *                 false if the data is not inserted
     */
    public boolean insertEventAttribute(DBEventAttribute aDBEventAttribute);

    /**
     * <p>
     * This API is used to delete all records of the event definition table
     *
     * </p>
     *
     *
     * @return boolean true if the records are deleted
     *                 false if the database is not initialized
     */
    public boolean deleteEventDefinition();
    /**
     * <p>
     * This API is used to delete all time sheet and event attribute records
     *
     * </p>
     *
     *
     * @return boolean true if the records are deleted
     *                 false if the database is not initialized
     */
    public boolean deleteTimeSheet();
    /**
     * <p>
     * This API is uesd to get the list of all time sheet records from the database.
     *
     * </p>
     *
     *
     * @return ArrayList<DBTimesheet> which contains all time sheet records.
     */
    public ArrayList<DBTimesheet> getTimeSheetDetails();
    /**
     * <p>
     * This API is used to get the event attribute matching the given event id and
     * attribute definition id.
     *
     * </p>
     *
     * @param aEventId to get the event attribute specific to the aEventId passed.
     * @param aEventDefId the attribute definition id to match
     *
     * @return DBEventAttribute the first matching attribute, or null if none is found.
     */
    public DBEventAttribute getAttributeByEventIdAndDefID(String aEventId , String aEventDefId);

}

package com.welvavex.fsm.fieldmaster.service.landmark.db;

import android.content.Context;

import java.util.ArrayList;

/**
 * Declares methods to interact with local storage (db).
 */
public interface DBTransaction {

    /**
     * The function initialize() - is used to intialise the database, get and
     * set database instance.
     *
     * @return : boolean
     */
    boolean
    initialize (Context context);

    /**
     * @return returns whether DB is initialized or not.
     */
    boolean
    isDBInitialized();

    /**
     * Inserts a landmarktype into a database. if the type (typeId) does not exist it is
     * inserted else it will be updated.
     *
     * @param landmarkType
     *            : LandmarkType
     *
     * @return : boolean
     */
    boolean
    insertLandmarkType (LandmarkType landmarkType);

    /**
     * Gets all landmark types from the landmark type table.
     *
     * @return : ArrayList of LandmarkType
     */
    ArrayList<LandmarkType>
    getLandmarkTypes();

    /**
     * Deletes all landmark types from the database. 
     *
     * @return : boolean
     */
    boolean
    deletLandmarkTypes();

    /**
     * Deletes all landmarks from the database. 
     *
     *
     * @return : boolean
     */
    boolean
    deletLandmarks();
    
    /**
     * Inserts a landmark into a database. if the landmark (landmarkId) does not exist it is
     * inserted else it will be updated.
     *
     * @param landmark
     *            : Landmark
     *
     * @return : boolean
     */
    boolean
    insertLandmark (Landmark landmark);
    
    /**
     * Gets all landmarks from the landmark table. 
     *
     * @return : ArrayList of Landmark
     */
    ArrayList<Landmark>
    getLandmarks();

    /**
     * Gets landmarks with a particular name from the landmark table.
     *
     * @param name
     *            : String
     *
     * @return : ArrayList of Landmark
     */
    ArrayList<Landmark>
    getLandmarks(String name);

}

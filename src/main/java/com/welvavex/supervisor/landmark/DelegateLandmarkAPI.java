/*
 * Gives callers two ways to reach landmark data. Reads such as the type list, the landmark list
 * and a name search go straight to the shared LandmarkDBTransactionMgr instance. Server work is
 * packed into a Bundle under a BackgroundMethods code and handed to RunMethod, with
 * LandmarkBGService named as its provider. LandmarkBGService switches on the same codes, calls the
 * server and writes the results into that database. So callers trigger a fetch and then read the
 * stored rows through the database getters.
 */
package com.welvavex.supervisor.landmark;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.supervisor.landmark.db.Landmark;
import com.welvavex.supervisor.landmark.db.LandmarkDBTransactionMgr;
import com.welvavex.supervisor.landmark.db.LandmarkType;
import com.welvavex.supervisor.landmark.to.LandmarkResult;
import com.welvavex.supervisor.landmark.to.LandmarkTypeResult;

import java.util.ArrayList;
import java.util.List;

public class DelegateLandmarkAPI extends ServiceHelperBase {
	/**
	 * Method codes and Bundle keys shared with LandmarkBGService, which reads the same constants,
	 * so a code or key changed here changes both sides.
	 */
	public static class BackgroundMethods {
        /*
         * Landmark methods
         */
        public static final int LOAD_LANDMARK_TYPES = 1;
        public static final int GET_LANDMARKS = 2;
        public static final int ADD_LANDMARK = 3;
        public static final int GET_LANDMARK_DETAILS = 4;
        
        /*Parameters*/
        public static final String LANDMARK_TYPE_LIST_PARAM = "LANDMARK_TYPE_LIST";
        public static final String LATITUDE_PARAM = "LATITUDE";
        public static final String LONGITUDE_PARAM = "LONGITUDE";
        /**
         * Carries the radius that getLandmarkList passes as miles.
         */
        public static final String DISTANCE = "DISTANCE";
        public static final String LANDMARK_LIST_PARAM = "LANDMARK_LIST";
        public static final String ADD_LANDMARK_PARAMS = "LANDMARK_PARAMS";
        public static final String LANDMARK_NAME = "LANDMARK_NAME";
    }
	
	/**
	 * Set by the tagged constructor; no method shown here reads it.
	 */
	ServerLandmarkAPI serverLandmarkAPI = null;
	LandmarkDBTransactionMgr mDb;
	/**
	 * No method shown here reads or changes this value.
	 */
	long staleTime = -1;
    /**
     * Passes LandmarkBGService's class name to ServiceHelperBase, which names the provider that
     * runs each RunMethod request. An exception from either step is printed and swallowed, so the
     * object is still built.
     */
    private DelegateLandmarkAPI(String tag) {
        super(ApplicationContextProvider.getContext(), LandmarkBGService.class.getName(), tag);
        try {
            serverLandmarkAPI = new ServerLandmarkAPI();
           
            mDb=LandmarkDBTransactionMgr.getDBTransactionManagerInstance();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Prepares the shared landmark database with the application context.
     */
    public static void initializeLandmarkDb(){
    	LandmarkDBTransactionMgr dbMgr = LandmarkDBTransactionMgr.getDBTransactionManagerInstance();
    	dbMgr.initialize(ApplicationContextProvider.getContext());
    }
    public ArrayList<LandmarkType> getLandmarkTypeList(){
    	return mDb.getLandmarkTypes();
    }
    public String getLandmarkTypeName(int landmarkTypeId){
    	return mDb.getLandmarkTypeName(landmarkTypeId);
    }
    public ArrayList<Landmark> getLandmarksList(){
    	return mDb.getLandmarks();
    }
    public void deleteLandmarkTypes(){
    	mDb.deletLandmarkTypes();
    }
    public void deleteLandmarks(){
    	mDb.deletLandmarks();
    }
    /**
     * Assigns mDb again after this(null). If the ServerLandmarkAPI constructor threw, the tagged
     * constructor skipped its mDb assignment, and this line still sets it.
     */
    private DelegateLandmarkAPI() {
        this(null);
        mDb = LandmarkDBTransactionMgr.getDBTransactionManagerInstance();
    }

    /**
     * Returns a fresh helper on each call, while every instance shares the same database manager
     * instance.
     */
    public static DelegateLandmarkAPI getInstance() {
        return new DelegateLandmarkAPI();
    }

    public static DelegateLandmarkAPI getInstance(String tag) {
        return new DelegateLandmarkAPI(tag);
    }
    
    /**
     * Sends LOAD_LANDMARK_TYPES with an empty Bundle and always returns null. The fetched types
     * are read afterwards through getLandmarkTypeList.
     */
    public  ArrayList<LandmarkTypeResult> getLandmarkTypes(){
    		Bundle bundle = new Bundle();
    		RunMethod(BackgroundMethods.LOAD_LANDMARK_TYPES, bundle);
    	return null;
    }
    /**
     * Sends the name under LANDMARK_NAME and returns null. The matching landmarks are added to the
     * database rather than returned.
     */
    public String getLandmarkByName(String name){
    	Bundle bundle = new Bundle();
		bundle.putString(BackgroundMethods.LANDMARK_NAME, name);
		RunMethod(BackgroundMethods.GET_LANDMARK_DETAILS, bundle);
    	return null;
    	
    }
    /**
     * Sends the query string to the background service unchanged and returns null.
     */
    public  String addLandmark(String query){
    	Bundle bundle = new Bundle();
		bundle.putString(BackgroundMethods.ADD_LANDMARK_PARAMS, query);
		RunMethod(BackgroundMethods.ADD_LANDMARK, bundle);
    	return null;
    }
    /**
     * Sends the search centre, the radius and the type filter, then returns null. The background
     * side replaces the stored landmark rows with the result, which getLandmarksList then reads.
     */
    public List<LandmarkResult> getLandmarkList(final double latitude, final double longitude, final int radiusInMiles, final ArrayList<LandmarkType> landmarkTypeList){
    	
		Bundle bundle = new Bundle();
		bundle.putDouble(BackgroundMethods.LATITUDE_PARAM, latitude);
		bundle.putDouble(BackgroundMethods.LONGITUDE_PARAM, longitude);
		bundle.putInt(BackgroundMethods.DISTANCE, radiusInMiles);
		bundle.putParcelableArrayList(BackgroundMethods.LANDMARK_TYPE_LIST_PARAM, landmarkTypeList);
		RunMethod(BackgroundMethods.GET_LANDMARKS, bundle);
		return null;
		

    }
    /**
     * Unlike getLandmarkByName, this searches only the local database and makes no server request.
     */
    public ArrayList<Landmark> getLandmarksListByName(String name){
    	return mDb.getLandmarks(name);
    }
}

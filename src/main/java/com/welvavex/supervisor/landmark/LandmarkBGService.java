/*
 * Runs the server side of landmark requests made through DelegateLandmarkAPI. RunTask receives a
 * method code and a Bundle and dispatches to one handler per code. Each handler reads its inputs
 * with DelegateLandmarkAPI's key constants, calls the lazily created ServerLandmarkAPI, and writes
 * what comes back into the LandmarkDBTransactionMgr database. Nearby search replaces every stored
 * landmark, lookup by name adds to them, and type loading inserts the types tagged with the user's
 * resource id.
 */
package com.welvavex.supervisor.landmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.supervisor.landmark.db.Landmark;
import com.welvavex.supervisor.landmark.db.LandmarkDBTransactionMgr;
import com.welvavex.supervisor.landmark.db.LandmarkType;
import com.welvavex.supervisor.landmark.to.LandmarkResult;
import com.welvavex.supervisor.landmark.to.LandmarkTypeResult;
import com.welvavex.supervisor.landmarkservice.R;

import java.util.ArrayList;

public class LandmarkBGService implements IServiceProvider {
    @Override
    public String RunTask(int methodCode, Bundle params) {
    	System.out.println("RunTask insider LandmarkBGService"+methodCode);
        switch (methodCode) {
        /*
         * Landmark methods
         */
        	
            case DelegateLandmarkAPI.BackgroundMethods.LOAD_LANDMARK_TYPES:
                return loadLandmarkTypes(params);
            case DelegateLandmarkAPI.BackgroundMethods.GET_LANDMARKS:
                return getLandmarks(params);
            case DelegateLandmarkAPI.BackgroundMethods.ADD_LANDMARK:
                return addLandmark(params);
            case DelegateLandmarkAPI.BackgroundMethods.GET_LANDMARK_DETAILS:
                return getLandmarkDetails(params);
            
        }
        return null;

    }
    
    /**
     * Inserts each landmark the server returns for the name without deleting existing rows first.
     * A repeated lookup therefore inserts the same landmarks again, however the database treats
     * them.
     */
    private String getLandmarkDetails(Bundle params){
		 String landmarkName = params.getString(DelegateLandmarkAPI.BackgroundMethods.LANDMARK_NAME);
		 ArrayList<Landmark> landmarkList = getServerAPI().getLandmarkDetails(landmarkName);
		  LandmarkDBTransactionMgr landmarkDBTransactionMgr = LandmarkDBTransactionMgr
	                .getDBTransactionManagerInstance();
		 
		 for(Landmark landmark : landmarkList){
			 landmarkDBTransactionMgr.insertLandmark(landmark);
		 }
		return null;
    }

	/**
	 * Forwards the query to the server and returns null whatever the server call produces.
	 */
	private String addLandmark(Bundle params) {
		 String query = params.getString(DelegateLandmarkAPI.BackgroundMethods.ADD_LANDMARK_PARAMS);
		 getServerAPI().addLandmark(query);
		return null;
	}

	
	
	
	/**
	 * The distance value is passed to the server unconverted. Fetched landmarks get their distance
	 * from the request point before the stored list is replaced.
	 */
	private String getLandmarks(Bundle params) {
        double lat = params.getDouble(DelegateLandmarkAPI.BackgroundMethods.LATITUDE_PARAM);
        double lon = params.getDouble(DelegateLandmarkAPI.BackgroundMethods.LONGITUDE_PARAM);
        int distance = params.getInt(DelegateLandmarkAPI.BackgroundMethods.DISTANCE);
        ArrayList<LandmarkType> landmarkTypeList = params.getParcelableArrayList(DelegateLandmarkAPI.BackgroundMethods.LANDMARK_TYPE_LIST_PARAM);
    
    	ArrayList<LandmarkResult> landmarkList = getServerAPI().getLandmarkList(lat, lon, distance, landmarkTypeList);
    	System.out.println("In LandmarkBGService landmarkList: "+landmarkList.toString());
    	landmarkList = calculateRoadDistance(landmarkList, lat, lon);
    	pushLandmarksToDB(landmarkList);
    	return null;
	}
	
	/**
	 * Location.distanceTo gives the straight-line distance over the earth's surface, not a road
	 * distance. For example, 2500 m becomes 2.5. A single destination Location is reused across
	 * loop turns, which works because both coordinates are set before each measurement. The same
	 * list objects are changed in place and returned.
	 */
	private ArrayList<LandmarkResult> calculateRoadDistance(ArrayList<LandmarkResult> landmarkList, double referenceLat, double referenceLon) {	
		System.out.println("In LandmarkBGService reference loc: lat: "+referenceLat+"lon: "+referenceLon);
		Location referenceLoc = new Location("source");
		referenceLoc.setLatitude(referenceLat);
		referenceLoc.setLongitude(referenceLon);
		Location postionLoc = new Location("destination");
		for(LandmarkResult landmark : landmarkList){
			postionLoc.setLatitude(landmark.getLatitude());
			postionLoc.setLongitude(landmark.getLongitude());
			// distanceTo yields meters; stored value is in kilometers
			double distanceInMeters = referenceLoc.distanceTo(postionLoc);
			landmark.setCalculatedDistance(distanceInMeters/1000);
		}
		System.out.println("In LandmarkBGService updated landmarkList: "+landmarkList.toString());
		return  landmarkList;
	}
	
	

	/**
	 * Returns null on success and the exception's message on failure. Any rows inserted before the
	 * failure remain.
	 */
	public String loadLandmarkTypes(Bundle params) {
        String message = null;
        try {
        	System.out.println("loadLandmarkTypes-start");
            pushLandmarksTypesToDB(getServerAPI().getLandmarkTypes());
            System.out.println("loadLandmarkTypes-end");
        } catch (Exception e) {
            e.printStackTrace();
            message = e.getMessage();
        }   

        return message;
    }

    
    /**
     * Deletes all landmarks before inserting, so the table holds only the latest search. An empty
     * server list leaves the table empty.
     */
    private void pushLandmarksToDB(ArrayList<LandmarkResult> landmarkList) {
    	LandmarkDBTransactionMgr dbMgr = LandmarkDBTransactionMgr.getDBTransactionManagerInstance();
    	dbMgr.deletLandmarks();
    	
    	for(LandmarkResult landmarkResult : landmarkList){
    		Landmark landmark = new Landmark();
    		landmark.setLandmarkId(landmarkResult.getLandmarkId());
    		landmark.setBeginTime(landmarkResult.getBeginTime());
    		landmark.setLatitude(landmarkResult.getLatitude());
    		landmark.setLongitude(landmarkResult.getLongitude());
    		landmark.setEndTime(landmarkResult.getEndTime());
    		landmark.setTypeId(landmarkResult.getLandmarkTypeId());
    		landmark.setLocalizedAddressStr(landmarkResult.getLocalizedAddressStr());
    		landmark.setName(landmarkResult.getName());
    		landmark.setOrgName(landmarkResult.getOrgName());
    		landmark.setRadius(landmarkResult.getRadius());
    		landmark.setShape_type(landmarkResult.getShape_type());
    		landmark.setWidth(landmarkResult.getWidth());
    		landmark.setHeight(landmarkResult.getHeight());
    		landmark.setCalculatedDistance(landmarkResult.getCalculatedDistance());
    		
    		dbMgr.insertLandmark(landmark);
    	}
		
	}
    /**
     * Each type is stamped with the stored user_resource_id, saved as text. For example, an id of
     * 42 is stored as "42", and if no id is stored it becomes "0". Existing types are not deleted
     * first.
     */
    private void pushLandmarksTypesToDB(ArrayList<LandmarkTypeResult> landmarkList) {
    	SharedPreferences prefs = ApplicationContextProvider.getContext()
                .getSharedPreferences(ApplicationContextProvider.getContext().getString(R.string.app_name),
                        Context.MODE_PRIVATE);
        long resId = (long)prefs.getLong("user_resource_id", 0);

    	LandmarkDBTransactionMgr dbMgr = LandmarkDBTransactionMgr.getDBTransactionManagerInstance();
    	for(LandmarkTypeResult landmarkTypeResult : landmarkList){
    		LandmarkType landmarkType = new LandmarkType();
    		landmarkType.setTypeId(landmarkTypeResult.getTypeId());
    		landmarkType.setTypeName(landmarkTypeResult.getName());    		
    		landmarkType.setResourceId(Long.toString(resId));    		
    		dbMgr.insertLandmarkType(landmarkType);
    	}
		
	}
    /**
     * Cached server client shared by every handler on this service instance.
     */
    ServerLandmarkAPI serverLandmarkAPI = null;
	/**
	 * Builds the client on first use. If the constructor throws, the error is printed and null is
	 * returned, and a later call tries to build it again.
	 */
	public ServerLandmarkAPI getServerAPI(){
        try {
        	if(serverLandmarkAPI == null)
        		serverLandmarkAPI = new ServerLandmarkAPI();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return serverLandmarkAPI;
	}
        

   
}

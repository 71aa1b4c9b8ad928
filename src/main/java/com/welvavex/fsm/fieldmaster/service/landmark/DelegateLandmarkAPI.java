/*
 * Client-side entry point for landmark data. Reads go directly to the local landmark database
 * through LandmarkDBTransactionMgr. Server work is handed to the background service named in the
 * constructor: RunMethod sends a task id from BackgroundMethods together with a Bundle of
 * arguments. LandmarkBGService then writes the server results into the same database. Callers
 * therefore issue a request method and afterwards read the stored rows through the list getters.
 * initializeLandmarkDb sets up the shared database with the application context.
 */
package com.welvavex.fsm.fieldmaster.service.landmark;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.fsm.fieldmaster.service.landmark.db.Landmark;
import com.welvavex.fsm.fieldmaster.service.landmark.db.LandmarkDBTransactionMgr;
import com.welvavex.fsm.fieldmaster.service.landmark.db.LandmarkType;
import com.welvavex.fsm.fieldmaster.service.landmark.to.LandmarkResult;
import com.welvavex.fsm.fieldmaster.service.landmark.to.LandmarkTypeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Delegate class for Landmark service.
 **/

public class DelegateLandmarkAPI extends ServiceHelperBase {

	LandmarkDBTransactionMgr mDb = null;
	ServerLandmarkAPI serverLandmarkAPI = null;
	long staleTime=-1;

	/**
	 * Registers LandmarkBGService as the handler for tasks posted by RunMethod. An exception while
	 * creating the server API or fetching the database manager is printed and not rethrown, so the
	 * instance is still returned.
	 */
	private DelegateLandmarkAPI(final String param) {
		super(ApplicationContextProvider.getContext(),
				LandmarkBGService.class.getName(), param);
		mDb = null;
		try {
			serverLandmarkAPI = new ServerLandmarkAPI();
			mDb = LandmarkDBTransactionMgr.getDBTransactionManagerInstance();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	public static void initializeLandmarkDb(){
		LandmarkDBTransactionMgr.getDBTransactionManagerInstance().initialize(ApplicationContextProvider.getContext());
	}

	
	public ArrayList<LandmarkType> getLandmarkTypeList() {
		return mDb.getLandmarkTypes();
	}
	public String getLandmarkTypeName(int landmarkTypeId) {
		return mDb.getLandmarkTypeName(landmarkTypeId);
	}
	
	public ArrayList<Landmark> getLandmarksList() {
		return mDb.getLandmarks();
	}
	
	
	public void deleteLandmarkTypes()
	{
		mDb.deletLandmarkTypes();
	}
	
	public void deleteLandmarks()
	{
		mDb.deletLandmarks();
	}

	/**
	 * After delegating with a null param, it fetches the database manager a second time, outside
	 * any try block.
	 */
	private DelegateLandmarkAPI() {
		this(null);
		mDb = LandmarkDBTransactionMgr.getDBTransactionManagerInstance();
	}
		
	/**
	 * Each call builds a new delegate; nothing is cached between calls.
	 */
	public static DelegateLandmarkAPI getInstance() {
		DelegateLandmarkAPI mine = new DelegateLandmarkAPI();
		return mine;
	}
	
	public static DelegateLandmarkAPI getInstance(String UUID) {
		DelegateLandmarkAPI mine = new DelegateLandmarkAPI(UUID);
		return mine;
	}


	/**
	 * The integer ids must match the cases in LandmarkBGService.RunTask. The string constants are
	 * the Bundle keys that both sides use.
	 */
	public static class BackgroundMethods {
		public static final int LOAD_LANDMARK_TYPES = 1;
		public static final int GET_LANDMARKS = 2;
		public static final int ADD_LANDMARK = 3;
		public static final int GET_LANDMARK_DETAILS = 4;
		public static final String LANDMARK_LIST_PARAM = "LANDMARK_LIST";
		public static final String LANDMARK_TYPE_LIST_PARAM = "LANDMARK_TYPE_LIST";
		public static final String LATITUDE_PARAM = "LATITUDE";
		public static final String LONGITUDE_PARAM = "LONGITUDE";
		public static final String DISTANCE = "DISTANCE";
		public static final String LANDMARK_NAME="LANDMARK_NAME";
		public static final String ADD_LANDMARK_PARAMS="LANDMARK_PARAMS";
		public static final String UNITS_PARAM = "UNITS";
	}

	
	/**
	 * Only queues the task. The background side stores the result in the database, so this returns
	 * null and the types are read later with getLandmarkTypeList.
	 */
	public ArrayList<LandmarkTypeResult> getLandmarkTypes() {
		RunMethod(BackgroundMethods.LOAD_LANDMARK_TYPES, new Bundle());
		
		return null;
	}
	
	public String getLandmarkByName(String landmarkName) {
		Bundle data = new Bundle();
		data.putString(BackgroundMethods.LANDMARK_NAME,landmarkName); 
		RunMethod(
				BackgroundMethods.GET_LANDMARK_DETAILS, data);
		
		return null;
	}
	
	
	public String addLandmark(String landmarkParam) {
		Bundle data = new Bundle();
		data.putString(BackgroundMethods.ADD_LANDMARK_PARAMS, landmarkParam);
		RunMethod(
				BackgroundMethods.ADD_LANDMARK, data);
		return null;
	}
	
	
	/**
	 * Queues GET_LANDMARKS and returns null. units is parsed here, so "1" is sent as 1, while a
	 * non-numeric string throws NumberFormatException before anything is queued.
	 */
	public List<LandmarkResult> getLandmarkList(double srclatitude, double srclongitude,int distance,ArrayList<LandmarkType> landmarkTypeList,String units) {
		Bundle data = new Bundle();
		data.putDouble(BackgroundMethods.LATITUDE_PARAM, srclatitude);
		data.putDouble(BackgroundMethods.LONGITUDE_PARAM, srclongitude);
		data.putInt(BackgroundMethods.DISTANCE, distance);
		data.putInt(BackgroundMethods.UNITS_PARAM, Integer.parseInt(units));
		data.putParcelableArrayList(BackgroundMethods.LANDMARK_TYPE_LIST_PARAM,landmarkTypeList);
		RunMethod(
				BackgroundMethods.GET_LANDMARKS, data);
		return null;
	}
	
	/**
	 * Local lookup only; it sees whatever an earlier GET_LANDMARK_DETAILS or GET_LANDMARKS task
	 * stored.
	 */
	public ArrayList<Landmark> getLandmarksListByName(String landmarkName) {
		return mDb.getLandmarks(landmarkName);
	}
	
	


}

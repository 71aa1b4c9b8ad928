/*
 * Runs landmark tasks in the background. RunTask switches on a task id from
 * DelegateLandmarkAPI.BackgroundMethods and unpacks the arguments from the Bundle under the same
 * keys. It calls the server through a lazily created ServerLandmarkAPI and stores the results in
 * the shared LandmarkDBTransactionMgr database. The returned string is an error message or null.
 * Only loadLandmarkTypes turns exceptions into that message; the other tasks return null when they
 * finish and let exceptions propagate to the caller of RunTask.
 */
package com.welvavex.fsm.fieldmaster.service.landmark;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.landmark.db.Landmark;
import com.welvavex.fsm.fieldmaster.service.landmark.db.LandmarkDBTransactionMgr;
import com.welvavex.fsm.fieldmaster.service.landmark.db.LandmarkType;
import com.welvavex.fsm.fieldmaster.service.landmark.to.LandmarkResult;
import com.welvavex.fsm.fieldmaster.service.landmark.to.LandmarkTypeResult;

import java.util.ArrayList;

/**
 * Implementation of Service API in background service process. Hitting the
 * server is going to happen in background process.
 */
public class LandmarkBGService implements IServiceProvider {

	/**
	 * Created lazily by getServerAPI; go through that getter, because this field can still be
	 * null.
	 */
	ServerLandmarkAPI serverLandmarkAPI = null;

	@Override
	public String RunTask(int taskID, Bundle data) {
		String exceptionMessage = null;
		System.out.println("RunTask insider LandmarkBGService" + taskID);
		switch (taskID) {
		case DelegateLandmarkAPI.BackgroundMethods.LOAD_LANDMARK_TYPES:
			exceptionMessage = loadLandmarkTypes(data);
			break;
		case DelegateLandmarkAPI.BackgroundMethods.GET_LANDMARKS:
			exceptionMessage = getLandmarks(data);
			break;
		case DelegateLandmarkAPI.BackgroundMethods.ADD_LANDMARK:
			exceptionMessage = addLandmark(data);
			break;
		case DelegateLandmarkAPI.BackgroundMethods.GET_LANDMARK_DETAILS:
			exceptionMessage = getLandmarkDetails(data);
			break;

		default:
		}

		return exceptionMessage;
	}

	/**
	 * Get landmarks with the given exact name from server. Store them in DB.
	 * 
	 * @param data
	 */
	private String getLandmarkDetails(Bundle data) {
		// Each returned landmark is inserted without first clearing the stored landmarks, unlike
		// the GET_LANDMARKS path, which replaces them.
		String landmarkName = data
				.getString(DelegateLandmarkAPI.BackgroundMethods.LANDMARK_NAME);
		ArrayList<Landmark> landmarkList = getServerAPI()
				.getLandmarkDetails(landmarkName);

		LandmarkDBTransactionMgr mDB = LandmarkDBTransactionMgr
				.getDBTransactionManagerInstance();
		for (Landmark landmark : landmarkList) {
			mDB.insertLandmark(landmark);
		}
		return null;
	}

	private String addLandmark(Bundle data) {
		// Sends the parameter string to the server unchanged; nothing is written to the local
		// database.
		String landmark = data
				.getString(DelegateLandmarkAPI.BackgroundMethods.ADD_LANDMARK_PARAMS);
		getServerAPI().addLandmark(landmark);
		return null;
	}

	/**
	 * Get landmarks from server. Store them in DB.
	 * 
	 * @param data
	 */
	private String getLandmarks(Bundle data) {
		double srclatitude = data
				.getDouble(DelegateLandmarkAPI.BackgroundMethods.LATITUDE_PARAM);
		double srclongitude = data
				.getDouble(DelegateLandmarkAPI.BackgroundMethods.LONGITUDE_PARAM);
		int distance = data
				.getInt(DelegateLandmarkAPI.BackgroundMethods.DISTANCE);
		// getInt yields 0 when the key is absent; DelegateLandmarkAPI.getLandmarkList always sets
		// it.
		int units = data
				.getInt(DelegateLandmarkAPI.BackgroundMethods.UNITS_PARAM);
		ArrayList<LandmarkType> landmarkTypeList = data
				.getParcelableArrayList(DelegateLandmarkAPI.BackgroundMethods.LANDMARK_TYPE_LIST_PARAM);
		ArrayList<LandmarkResult> landmarkList = getServerAPI()
				.getLandmarkList(srclatitude, srclongitude, distance,
						landmarkTypeList,units);

		// Replaces the stored landmarks with this result rather than merging the two.
		pushLandmarksToDB(landmarkList);

		return null;
	}

	/**
	 * Download landmark types from server and store them in DB.
	 * 
	 * @param data
	 * @return the exception message, or null on success
	 */
	public String loadLandmarkTypes(Bundle data) {
		// Exceptions from the server call or from the inserts are caught here and reported as
		// their message. An exception whose message is null therefore also returns null.
		String exceptionMessage = null;
		try {
			System.out.println("loadLandmarkTypes-start");
			ArrayList<LandmarkTypeResult> landmarkTypeList = getServerAPI()
					.getLandmarkTypes();
			pushLandmarksTypesToDB(landmarkTypeList);
			System.out.println("landmarkTypeList =====>>>>>>>>>>"
					+ landmarkTypeList);
			System.out.println("loadLandmarkTypes-end");
		} catch (Exception e) {
			e.printStackTrace();
			exceptionMessage = e.getMessage();
		}
		return exceptionMessage;
	}

	/**
	 * Save landmarks to Db. Delete all landmarks and load server downloaded
	 * landmarks only.
	 * 
	 * @param landmarkList
	 */
	private void pushLandmarksToDB(ArrayList<LandmarkResult> landmarkList) {

		LandmarkDBTransactionMgr mDB = LandmarkDBTransactionMgr
				.getDBTransactionManagerInstance();
		// Clearing first makes the table hold only the latest server result. If an insert throws
		// midway, only the rows inserted before it remain.
		mDB.deletLandmarks();
		Landmark newLandmark;
		// Copies each field from the server result type to the database entity; a field added to
		// either type must also be copied here.
		for (LandmarkResult landmarkResult : landmarkList) {
			newLandmark = new Landmark();
			newLandmark.setLandmarkId(landmarkResult.getLandmarkId());
			newLandmark.setBeginTime(landmarkResult.getBeginTime());
			newLandmark.setLatitude(landmarkResult.getLatitude());
			newLandmark.setLongitude(landmarkResult.getLongitude());
			newLandmark.setEndTime(landmarkResult.getEndTime());
			newLandmark.setTypeId(landmarkResult.getLandmarkTypeId());
			newLandmark.setLocalizedAddressStr(landmarkResult
					.getLocalizedAddressStr());
			newLandmark.setName(landmarkResult.getName());
			newLandmark.setOrgName(landmarkResult.getOrgName());
			newLandmark.setRadius(landmarkResult.getRadius());
			newLandmark.setShape_type(landmarkResult.getShape_type());
			newLandmark.setWidth(landmarkResult.getWidth());
			newLandmark.setHeight(landmarkResult.getHeight());
			mDB.insertLandmark(newLandmark);
		}
	}

	/**
	 * Save landmark types in data base.
	 * 
	 * @param landmarkTypeList
	 */
	private void pushLandmarksTypesToDB(
			ArrayList<LandmarkTypeResult> landmarkTypeList) {
		LandmarkDBTransactionMgr mDB = LandmarkDBTransactionMgr
				.getDBTransactionManagerInstance();
		LandmarkType newLandmarkType;
		// Inserts each type without deleting earlier ones, so what repeated loads leave behind
		// depends on insertLandmarkType.
		for (LandmarkTypeResult landmarkTypeResult : landmarkTypeList) {
			newLandmarkType = new LandmarkType();
			newLandmarkType.setTypeId(landmarkTypeResult.getTypeId());
			newLandmarkType.setTypeName(landmarkTypeResult.getName());
			mDB.insertLandmarkType(newLandmarkType);
		}
	}
	
	/**
	 * Created on first use. If construction throws, the error is rethrown and the next call tries
	 * again.
	 */
	public ServerLandmarkAPI getServerAPI() {
		// The null check means one instance, once built, serves every later task run by this
		// service object.
		if (serverLandmarkAPI == null)
			try {
				serverLandmarkAPI = new ServerLandmarkAPI();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		return serverLandmarkAPI;
	}

}

/*
 * Fetches map landmarks (points with circular or rectangular fences) from a remote landmark
 * service, lists the landmark types a user may create, and adds new landmarks. Calls to the
 * service post a request envelope holding service, method, id and params to a "json" host URL;
 * getLandmarkDetails(String) instead builds a GET URL on the "rest" host. A nearby search in
 * getLandmarkList runs in two steps: it first asks for matching landmark ids, then passes them to
 * getLandmarkDetails(long[]), which requests a fixed property list, parses it with Gson into
 * GsonLandmark objects and maps them through deserialize into LandmarkResult. Errors thrown inside
 * each request block are logged and rethrown as AndroidRuntimeException with the message
 * "ERR_SYSTEM_RETRY".
 */
package com.welvavex.fsm.fieldmaster.service.landmark;

import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.fieldmaster.service.landmark.db.Landmark;
import com.welvavex.fsm.fieldmaster.service.landmark.db.LandmarkType;
import com.welvavex.fsm.fieldmaster.service.landmark.to.LandmarkResult;
import com.welvavex.fsm.fieldmaster.service.landmark.to.LandmarkTypeResult;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only constants, so one instance can serve any number of calls; each method builds its own
 * URL, request and result list.
 */
public class ServerLandmarkAPI {

	/**
	 * The %LANDMARK_NAME% token is replaced by the URL-converted landmark name before the request
	 * is sent.
	 */
	private static final String GET_LANDMARK_DETAILS = "/wsapi/v3/poiGeofences?name=%LANDMARK_NAME%";
	
	private static final String ADD_LANDMARK_METHOD = "addLandmark";
	
	private static final String LANDMARK_TYPE_METHOD = "getLandmarkType";

	/**
	 * Sent as the "service" value in every envelope built here.
	 */
	private static final String SERVICE_NAME = "/LandmarkService";
			
	/**
	 * These paths are appended to ServiceHelper.getHostName("json"), one per service method.
	 */
	private static final String URL_LANDMARK_SERVICE_GET_LANDMARK_TYPE = "/apps/uiservice/LandmarkService/getLandmarkType";
	private static final String URL_LANDMARK_SERVICE_GET_LANDMARK_IDENTITIES = "/apps/uiservice/LandmarkService/getLandmarkIdentities";
	private static final String URL_LANDMARK_SERVICE_GET_LANDMARKS_DETAIL = "/apps/uiservice/LandmarkService/getLandmarksDetail";
	private static final String URL_LANDMARK_SERVICE_ADD_LANDMARK = "/apps/uiservice/LandmarkService/addLandmark";

	/**
	 * Must match the token inside GET_LANDMARK_DETAILS exactly, or replace leaves the URL
	 * unchanged.
	 */
	private final String LANDMARK_NAME = "%LANDMARK_NAME%";

	/********************************* LANDMARK TYPES ********************************/

	public ArrayList<LandmarkTypeResult> getLandmarkTypes() {

		// Asks the service for all landmark types and returns only those the response marks as
		// creatable, as (typeId, name) pairs.
		JSONObject requestObj = null;
		JSONObject paramObj = null;
		JSONArray landmarkTypeIds = null;
		ArrayList<LandmarkTypeResult> landmarkTypeList = null;
		String url = null;

		url = ServiceHelper.getHostName("json") + 
				URL_LANDMARK_SERVICE_GET_LANDMARK_TYPE;

		try {

			requestObj = new JSONObject();
			paramObj = new JSONObject();
			landmarkTypeList = new ArrayList<LandmarkTypeResult>();

			requestObj.put("service", SERVICE_NAME);
			requestObj.put("method", LANDMARK_TYPE_METHOD);
			// The envelope id is always "1"; the response is not checked against it.
			requestObj.put("id", "1");
			// This method sends no parameters, so params is an empty object.
			requestObj.put("params", paramObj);

			Log.d("ServerLandmarkAPI", "getLandmarkTypes - requestObj - " + requestObj.toString());

			String responseData = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
			JSONObject responseObj = new JSONObject(responseData);


			Log.d("ServerLandmarkAPI", " getLandmarkTypes responseObj - " + responseObj.toString());

			// The response must hold a "result" array; if it is missing, getJSONArray throws and
			// the caller gets ERR_SYSTEM_RETRY.
			landmarkTypeIds = responseObj.getJSONArray("result");

			Log.d("ServerLandmarkAPI", "landmarkTypeIds - " + landmarkTypeIds);

			for (int i = 0; i < landmarkTypeIds.length(); i++) {
				JSONObject resultObj = landmarkTypeIds.getJSONObject(i);
				// Every entry needs a canCreate flag, or getBoolean throws and the whole call
				// fails; entries with false are skipped without reading typeId or name.
				boolean canCreate = resultObj.getBoolean("canCreate");
				if(canCreate) {
					int typeId  = resultObj.getInt("typeId");
					String name  = resultObj.getString("name");
					LandmarkTypeResult landmarkTypeResult = 
							new LandmarkTypeResult(typeId, name);
					landmarkTypeList.add(landmarkTypeResult);
				}
			}
			
			Log.d("ServerLandmarkAPI", "getLandmarkTypes - landmarkTypeList " + landmarkTypeList.toString());

		}
		catch (JSONException ex) {
			ex.printStackTrace();
			// Only the message reaches the caller; the cause shows only in the printed stack
			// trace.
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		return landmarkTypeList;

	}


	/********************************* LANDMARK *******************************************/

	public ArrayList<LandmarkResult> getLandmarkList(double latitude,
			double longitude, int maxDistance, ArrayList<LandmarkType> landmarkTypeList, int units) {

		// Searches for landmarks within maxDistance of the given point, optionally limited to some
		// types, and returns their full details, or an empty list when none match.
		JSONObject requestObj = null;
		JSONObject paramObj = null;
		JSONObject searchFields = null;
		JSONArray landmarkIds = null;
		ArrayList<LandmarkResult> landmarkList = null;
		String url = null;

		url = ServiceHelper.getHostName("json") + 
				URL_LANDMARK_SERVICE_GET_LANDMARK_IDENTITIES;

		try {

			requestObj = new JSONObject();
			paramObj = new JSONObject();


			/* Sort type */
			paramObj.put("sortType", "asc");

			/* Search Field */
			JSONObject latLonCentroid = new JSONObject();
			latLonCentroid.put("latitude", latitude);
			latLonCentroid.put("longitude", longitude);
			latLonCentroid.put("maxdistance", maxDistance);
			// units is sent as given; this method does not convert maxDistance.
			latLonCentroid.put("units", units);

			searchFields = new JSONObject();
			searchFields.put("latLonCentroid", latLonCentroid);
			
			SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	TimeZone localTimeZone = TimeZone.getTimeZone("GMT");
	    	Calendar cal=Calendar.getInstance();
			// The calendar is moved to the last second of the current local day, so notAfter
			// covers all of today.
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
	    	cal.set(Calendar.MILLISECOND, 0);
	    	// The end-of-day time is formatted in GMT, so in a UTC+2 zone local 23:59:59 is sent
	    	// as 21:59:59 of the same date.
	    	currentDate.setTimeZone(localTimeZone);
	    	String currentDateStr = currentDate.format(cal.getTime());
			System.out.println("serverLandmarkAPI::getLandmarkList :: currentDateStr - " + currentDateStr);
			searchFields.put("notAfter", currentDateStr);

			// A null list sends no typeIds filter at all, while an empty list sends an empty
			// typeIds array.
			if(landmarkTypeList != null) {	
				JSONArray typeIds = new JSONArray();
				for (LandmarkType landmarkType : landmarkTypeList) {
					typeIds.put(landmarkType.getTypeId());
				}
				searchFields.put("typeIds", typeIds);
			}

			paramObj.put("searchFields", searchFields);

			/* Sort field */
			JSONArray sortFields = new JSONArray();
			// An empty sortFields array is sent alongside sortType "asc".
			paramObj.put("sortFields", sortFields);

			// The search asks for rows starting at 1 and at most 400 of them, so matches past the
			// 400th are never fetched.
			paramObj.put("startRange", 1);

			paramObj.put("maxRows", 400);

			requestObj.put("service", SERVICE_NAME);
			requestObj.put("method", "getLandmarkIdentities");
			requestObj.put("id", "1");
			requestObj.put("params", paramObj);

			Log.d("ServerLandmarkAPI", "getLandmarkIdentities - requestObj - " + requestObj.toString());

			String responseData = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
			JSONObject responseObj = new JSONObject(responseData);


			Log.d("ServerLandmarkAPI", " getLandmarkIdentities responseObj - " + responseObj.toString());

			// Unlike the type call, "result" here is an object whose "landmarkList" array carries
			// the matches.
			JSONObject resultObj =  responseObj.getJSONObject("result");			

			landmarkIds = resultObj.getJSONArray("landmarkList");

			// With no matches an empty list is returned and no detail request is made.
			if(landmarkIds == null || landmarkIds.length() == 0) {		
				landmarkList = new ArrayList<LandmarkResult>();
			} 
			else {

				Log.d("ServerLandmarkAPI", "landmarkIds - " + landmarkIds);

				// Only each entry's "id" is kept; the details come from the second request.
				long resourceIdArray[] =  new long[landmarkIds.length()];

				for(int index = 0; index < landmarkIds.length(); index++) {		
					JSONObject landmarkJSONObj = landmarkIds.getJSONObject(index);
					// Ids are read as long into the long array.
					resourceIdArray[index] = landmarkJSONObj.getLong("id");
				}

				Log.d("ServerLandmarkAPI", "resourceIdArray - " + resourceIdArray);
				// The ids keep the order of the identity response.
				landmarkList = getLandmarkDetails(resourceIdArray);
			}

			Log.d("ServerLandmarkAPI", "getLandmarkList - landmarkList " + landmarkList.toString());

		}
		catch (JSONException ex) {
			ex.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		return landmarkList;

	}



	/******************* LANDMARK DETAILS *****************************************/

	public ArrayList<LandmarkResult> getLandmarkDetails(long[] resourceIdArray) {

		// Requests the listed properties for the given landmark ids and returns them as
		// LandmarkResult objects; it returns null when Gson yields no list.
		JSONObject requestObj = null;
		JSONObject paramObj = null;
		JSONArray landmarkList = null;
		JSONArray resourceIdArr = null;
		JSONArray paramArray = null;
		List<GsonLandmark> resultDeserializeObj = null;
		String url = null;
		ArrayList<LandmarkResult> result = null;

		url = ServiceHelper.getHostName("json") + 
				URL_LANDMARK_SERVICE_GET_LANDMARKS_DETAIL;

		requestObj = new JSONObject();
		paramObj = new JSONObject();
		resourceIdArr = new JSONArray();
		paramArray = new JSONArray();

		// An empty id array sends an empty landmarkIds list to the service.
		for (long resourceId: resourceIdArray) {
			resourceIdArr.put(resourceId);
		}

		// These property names are requested verbatim; several of them (type_id, begin_time,
		// end_time, shape_type) reappear as GsonLandmark getter names read in deserialize.
		paramArray.put("id");
		paramArray.put("name");
		paramArray.put("localizedAddressStr");
		paramArray.put("anchor");
		paramArray.put("type_id");
		paramArray.put("begin_time");
		paramArray.put("end_time");
		paramArray.put("orgName");
		paramArray.put("shape_type");
		paramArray.put("radius");
		paramArray.put("points");

		try {

			Log.d("ServerLandmarkAPI", "resourceIdArray - " + resourceIdArr + 
					", paramArray - " + paramArray);

			paramObj.put("landmarkIds", resourceIdArr);
			paramObj.put("properties", paramArray);

			requestObj.put("service", SERVICE_NAME);
			requestObj.put("method", "getLandmarksDetail");
			requestObj.put("id", "1");
			requestObj.put("params", paramObj);

			Log.d("ServerLandmarkAPI", "getLandmarkDetails - requestObj - " + requestObj.toString());

			String responseData = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
			JSONObject responseObj = new JSONObject(responseData);

			Log.d("ServerLandmarkAPI", " getLandmarkDetails responseObj - " + responseObj.toString());

			landmarkList = responseObj.getJSONArray("result");

			Gson gsonObj = new Gson();
			// The result array is turned back into text so Gson can read it through a lenient
			// JsonReader, which accepts some JSON that a strict reader rejects.
			JsonReader jsonReaderObj = new JsonReader(new StringReader(landmarkList.toString()));
			jsonReaderObj.setLenient(true);
			// The anonymous TypeToken subclass keeps the generic type List<GsonLandmark>, which a
			// plain class literal could not express.
			resultDeserializeObj =  gsonObj.fromJson(jsonReaderObj, new TypeToken<List<GsonLandmark>>(){}.getType());

			Log.d("ServerLandmarkAPI", "getLandmarkDetails - " + resultDeserializeObj.toString());

		}
		catch (JSONException ex) {
			ex.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}

		// deserialize runs outside the try, so errors raised while mapping are not turned into
		// ERR_SYSTEM_RETRY.
		if (resultDeserializeObj != null) {
			result = deserialize(resultDeserializeObj);
		}		

		return result;

	}

	/**
	 * Copies each GsonLandmark into a new LandmarkResult in input order, deriving width and height
	 * for rectangles.
	 */
	private ArrayList<LandmarkResult> deserialize(List<GsonLandmark> gsonLandmarkList) {

		LandmarkResult landmarkResult = null;		
		ArrayList<LandmarkResult> landmarkList = new ArrayList<LandmarkResult>();

		for (GsonLandmark gsonLandmark : gsonLandmarkList) {
			landmarkResult = new LandmarkResult();

			landmarkResult.setLandmarkId(gsonLandmark.getId());
			landmarkResult.setLandmarkTypeId(gsonLandmark.getType_id());
			landmarkResult.setName(gsonLandmark.getName());
			// The address text is passed through ServiceHelper.capitalizeFirstLetters before being
			// stored.
			landmarkResult.setLocalizedAddressStr(ServiceHelper.capitalizeFirstLetters(gsonLandmark.getLocalizedAddressStr()));
			landmarkResult.setBeginTime(gsonLandmark.getBegin_time());
			landmarkResult.setEndTime(gsonLandmark.getEnd_time());
			// Each landmark needs an anchor, since its coordinates are read without a null check.
			landmarkResult.setLatitude(gsonLandmark.getAnchor().getLatitude());
			landmarkResult.setLongitude(gsonLandmark.getAnchor().getLongitude());
			landmarkResult.setOrgName(gsonLandmark.getOrgName());
			landmarkResult.setRadius(gsonLandmark.getRadius());
			landmarkResult.setShape_type(gsonLandmark.getShape_type());
			// Width and height start at 0.0 and stay there for every shape other than a rectangle
			// with two or more points.
			landmarkResult.setWidth(0.0);
			landmarkResult.setHeight(0.0);

			// shape type 2 is a rectangle
			if(landmarkResult.getShape_type() == 2) {

				ArrayList<Anchor> anchorList = gsonLandmark.getPoints();
				// Only the first two points are used; a rectangle with fewer than two keeps width
				// and height of 0.0.
				if(anchorList.size() > 1) {

					Anchor oneEdge = anchorList.get(0);
					Anchor oppositeEdge = anchorList.get(1);

					// Width is the distance from the corner formed by the first point's longitude
					// and the second point's latitude to the second point; height is the distance
					// from that corner to the first point.
					double widthInMeters = (ServiceUtils.calculateDistance(
							oneEdge.getLongitude(), 
							oppositeEdge.getLatitude(), 
							oppositeEdge.getLongitude(), 
							oppositeEdge.getLatitude()));

					double heightInMeters = (ServiceUtils.calculateDistance(oneEdge.getLongitude(), 
							oppositeEdge.getLatitude(), 
							oneEdge.getLongitude(), 
							oneEdge.getLatitude()));

					landmarkResult.setWidth(widthInMeters);
					landmarkResult.setHeight(heightInMeters);
				}
				

			}

			landmarkList.add(landmarkResult);
		}	

		Log.d("ServerLandmarkAPI", "deserialize - landmarkList " + landmarkList.toString());

		return landmarkList;

	}


	/****************************** ADD LANDMARK *******************************************/

	public long addLandmark(String landmarkDetailsParam) {

		// Wraps a caller-supplied JSON object as params, posts it as addLandmark and returns the
		// new landmark id from the response.
		JSONObject requestObj = null;
		JSONObject paramObj = null;
		JSONObject responseObj = null;
		String url = null;
		// The -1 default is replaced on success; every failure inside the try throws instead of
		// returning it.
		long landmarkId = -1;

		url = ServiceHelper.getHostName("json") + 
				URL_LANDMARK_SERVICE_ADD_LANDMARK;

		try {

			requestObj = new JSONObject();
			// landmarkDetailsParam must be the text of a JSON object; anything else throws
			// JSONException and ends as ERR_SYSTEM_RETRY.
			paramObj = new JSONObject(landmarkDetailsParam);

			requestObj.put("service", SERVICE_NAME);
			requestObj.put("method", ADD_LANDMARK_METHOD);
			requestObj.put("id", "1");
			requestObj.put("params", paramObj);

			Log.d("ServerLandmarkAPI", "AddLandmark - requestObj - " + requestObj.toString());

			String responseData = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);
			responseObj = new JSONObject(responseData);

			Log.d("ServerLandmarkAPI", " AddLandmark responseObj - " + responseObj.toString());

			// The response's "result" must be readable as a long, or getLong throws.
			landmarkId =  responseObj.getLong("result");

			Log.d("ServerLandmarkAPI", "AddLandmark - landmarkId" + landmarkId);

		}
		catch (JSONException ex) {
			ex.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}

		return landmarkId;

	}
	
	/*************************************** GET LANDMARK DETAILS **********************************/
	
	public ArrayList<Landmark> getLandmarkDetails(String landmarkName){
		
		// Looks up geofenced points by name through the REST endpoint and maps each one to a
		// Landmark with location, fence shape and a joined address.
		try {
			String url = ServiceHelper.getHostName("rest") +
					GET_LANDMARK_DETAILS;
			
			// The name is passed through ServiceHelper.convertURL before replacing the placeholder
			// in the path.
			url = url.replace(LANDMARK_NAME, ServiceHelper.convertURL(landmarkName));
			
			// This GET-style call sends a null body.
			String responseData = ServiceHelper.makeServerCall(url, null, 1);
			JSONObject responseObject = new JSONObject(responseData);
			// A response without "poiGeofences" returns null, while an empty array returns an
			// empty list.
			if (responseObject.has("poiGeofences") == false){
				return null;
			}else{
				ArrayList<Landmark> landmarks = new ArrayList<Landmark>();
				JSONArray poiGeoFenceArray = responseObject.getJSONArray("poiGeofences");
				for (int i=0; i<poiGeoFenceArray.length();i++){
					JSONObject poiGeoFence = poiGeoFenceArray.getJSONObject(i);
					Landmark landmark = new Landmark();
					landmark.setName(poiGeoFence.getString("name"));
					JSONObject location = poiGeoFence.getJSONObject("loc");
					landmark.setLatitude(location.getDouble("lat"));
					landmark.setLongitude(location.getDouble("lon"));
					JSONObject fence = poiGeoFence.getJSONObject("fence");
					// shape type 1 is a circle, 2 a rectangle
					if (fence.has("circle")){
						JSONObject circle = fence.getJSONObject("circle");
						landmark.setShape_type(1);
						landmark.setRadius(circle.getDouble("radius"));
					}else if (fence.has("rectangle")){
						JSONObject rectangle = fence.getJSONObject("rectangle");
						landmark.setShape_type(2);
						landmark.setWidth(rectangle.getDouble("width"));
						landmark.setHeight(rectangle.getDouble("height"));
					}
					// Each address part defaults to an empty string so missing keys simply drop
					// out of the joined text.
					String address = "", city="", state="", postalCode ="";
					JSONObject adrs = poiGeoFence.getJSONObject("adrs");
					if (adrs.has("adrsLine")){
						address = adrs.getString("adrsLine");
					}
					if (adrs.has("city")){
						city = adrs.getString("city");
					}
					if (adrs.has("state")){
						state = adrs.getString("state");
					}
					if (adrs.has("postalCode")){
						postalCode = adrs.getString("postalCode");
					}
					// Parts are joined with commas and no space, e.g. line "12 Main St", city
					// "Springfield", no state, postal code "12345" gives "12 Main St,Springfield
					// 12345".
					String fullAddress = "";
					if (address.isEmpty() == false){
						fullAddress = address;
					}
					if (city.isEmpty() == false){
						if (fullAddress.isEmpty() == false)
							fullAddress += ",";
						fullAddress += city;
					}
					if (state.isEmpty() == false){
						if (fullAddress.isEmpty() == false)
							fullAddress += ",";
						fullAddress += state;
					}
					// The postal code is added only after some other part, so a postal code alone
					// leaves the address empty.
					if (postalCode.isEmpty() == false &&
							fullAddress.isEmpty() == false){
						fullAddress += " " + postalCode;
					}
					landmark.setLocalizedAddressStr(fullAddress);
					// The id comes from Math.random, not from the response, and lies in the range
					// 0 to 999.
					int randomId = (int) (Math.random() * 1000);
					landmark.setLandmarkId(randomId);
					landmarks.add(landmark);
				}
				return landmarks;
			}
		}catch(JSONException jsonEx){
			jsonEx.printStackTrace();			
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}catch (Exception ex) {
			ex.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
	}


}

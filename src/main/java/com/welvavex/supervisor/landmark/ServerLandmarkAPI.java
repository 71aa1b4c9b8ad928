/*
 * Wraps the landmark server calls. Most requests post a JSON body with service, method, id and
 * params to a uiservice path on the "json" host, while the name search sends a GET to the "rest"
 * host. getLandmarkList finds landmark ids around a centroid, then passes them to
 * getLandmarkDetails(long[]), which fetches selected properties, parses them with Gson and maps
 * them through deserialize into LandmarkResult objects. getLandmarkTypes and addLandmark each make
 * one call. Every public method prints the stack trace and rethrows any exception from its try
 * block as AndroidRuntimeException("ERR_SYSTEM_RETRY"). The class keeps no state beyond constants,
 * so its methods need no particular call order.
 */
package com.welvavex.supervisor.landmark;

import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.supervisor.landmark.db.Landmark;
import com.welvavex.supervisor.landmark.db.LandmarkType;
import com.welvavex.supervisor.landmark.to.LandmarkResult;
import com.welvavex.supervisor.landmark.to.LandmarkTypeResult;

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
 * Class containing all the server API related to landmark
 * 
 * 
 */
public class ServerLandmarkAPI {

	/**
	 * Placeholder token that getLandmarkDetails(String) replaces inside GET_LANDMARK_DETAILS. Its
	 * text must match the token in that constant exactly, or replace leaves the URL unchanged and
	 * the literal token is sent to the server.
	 */
	private final String LANDMARK_NAME = "%LANDMARK_NAME%";

	/**
	 * Sent as the "service" value in the body of every JSON request built by this class.
	 */
	private final static String SERVICE_NAME = "/LandmarkService";
	/**
	 * Paths appended to the "json" host name; each is paired with a matching "method" value in the
	 * request body.
	 */
	private final static String URL_LANDMARK_SERVICE_GET_LANDMARK_TYPE = "/apps/uiservice/LandmarkService/getLandmarkType";
	private final static String URL_LANDMARK_SERVICE_GET_LANDMARK_IDENTITIES = "/apps/uiservice/LandmarkService/getLandmarkIdentities";
	private final static String URL_LANDMARK_SERVICE_GET_LANDMARKS_DETAIL = "/apps/uiservice/LandmarkService/getLandmarksDetail";
	private final static String URL_LANDMARK_SERVICE_ADD_LANDMARK = "/apps/uiservice/LandmarkService/addLandmark";
	/**
	 * REST query path for the name search; the name placeholder is filled with the URL-converted
	 * search text.
	 */
	private final static String GET_LANDMARK_DETAILS = "/wsapi/v3/poiGeofences?name=%LANDMARK_NAME%";

	/**
	 * Method names used as "method" values; getLandmarkList and getLandmarkDetails(long[]) write
	 * their method names as literals instead.
	 */
	private final static String LANDMARK_TYPE_METHOD = "getLandmarkType";
	private final static String ADD_LANDMARK_METHOD = "addLandmark";

	/**
	 * Gets the List of Landmark types available on server
	 * 
	 * @return list of Landmark Type objects
	 */
	public ArrayList<LandmarkTypeResult> getLandmarkTypes() {

		ArrayList<LandmarkTypeResult> landmarkTypeList = null;
		String urlStr = ServiceHelper.getHostName("json") + URL_LANDMARK_SERVICE_GET_LANDMARK_TYPE;
		JSONArray landmarkTypeIds;
		JSONObject landmarkName;
		String name;
		JSONObject requestObj = new JSONObject();
		JSONObject paramObject = new JSONObject();

		// The list is created before the try block, so a server "result" array that is empty or
		// has no creatable types still returns an empty list, never null.
		landmarkTypeList = new ArrayList<LandmarkTypeResult>();

		try {
			requestObj.put("service", SERVICE_NAME);
			requestObj.put("method", LANDMARK_TYPE_METHOD);
			// Every request in this class sends the fixed id "1".
			requestObj.put("id", "1");
			requestObj.put("params", paramObject);

			Log.d("ServerLandmarkAPI", "getLandmarkTypes - requestObj - " + requestObj.toString());

			String responseStr = ServiceHelper.makeServerCall(urlStr, requestObj.toString(), 5);
			// A response that is not a JSON object text throws JSONException, which ends up as
			// ERR_SYSTEM_RETRY.
			JSONObject responseObj = new JSONObject(responseStr);

			Log.d("ServerLandmarkAPI", " getLandmarkTypes responseObj - " + responseObj.toString());

			landmarkTypeIds = responseObj.getJSONArray("result");

			Log.d("ServerLandmarkAPI", "landmarkTypeIds - " + landmarkTypeIds);

			for (int index = 0; index < landmarkTypeIds.length(); index++) {

				landmarkName = landmarkTypeIds.getJSONObject(index);

				// Only types flagged canCreate are kept; e.g. a result of
				// [{typeId:3,name:"A",canCreate:true},{typeId:4,name:"B",canCreate:false}] gives
				// one LandmarkTypeResult(3,"A"). A missing canCreate, typeId or name key throws
				// and aborts the whole call.
				if (landmarkName.getBoolean("canCreate")) {
					int landmarkTypeId = landmarkName.getInt("typeId");
					name = landmarkName.getString("name");
					landmarkTypeList.add(new LandmarkTypeResult(landmarkTypeId, name));
				}

			}

			Log.d("ServerLandmarkAPI", "getLandmarkTypes - landmarkTypeList " + landmarkTypeList.toString());

		}
		catch (JSONException e) {
			e.printStackTrace();
			// Both catch branches throw the same unchecked exception, so callers see one failure
			// type for parse and server-call errors alike.
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		return landmarkTypeList;
	}

	/**
	 * Get the List of Landmark available within the radius of latitude and longitude with Landmark type
	 * 
	 * @param latitude
	 *            the latitude to be searched
	 * @param longitude
	 *            the longitude to be searched
	 * @param radius
	 *            the maximum distance to be searched
	 * @param landmarkTypeIds
	 *            the landmark Types selected
	 * @return list of LandmarkResult objects
	 */
	public ArrayList<LandmarkResult> getLandmarkList(double latitude, double longitude, int radius,
			ArrayList<LandmarkType> landmarkTypeIds) {

		ArrayList<LandmarkResult> landmarkList = null;
		String urlStr = ServiceHelper.getHostName("json") + URL_LANDMARK_SERVICE_GET_LANDMARK_IDENTITIES;
		JSONObject paramsObject;
		JSONObject searchFields;
		JSONObject latLonCentroid;
		JSONObject requestObj = new JSONObject();

		try {
			// Creates parameter json object.
			paramsObject = new JSONObject();
			// The whole request is assembled as params -> searchFields -> latLonCentroid before a
			// single server call.
			paramsObject.put("sortType", "asc");

			// Creates latLonCentroid json object with the latitude, longitude, unit and radius range in which
			// Landmark is searched.
			latLonCentroid = new JSONObject();
			latLonCentroid.put("latitude", latitude);
			latLonCentroid.put("longitude", longitude);
			// The radius is sent unchanged as "maxdistance" next to the fixed "units" value.
			latLonCentroid.put("maxdistance", radius);

			latLonCentroid.put("units", 0);

			// Creates searchFields json object with a key set as latLonCentroid which contains all the details of
			// latitude, longitude, radius and units
			searchFields = new JSONObject();
			searchFields.put("latLonCentroid", latLonCentroid);

			// Builds 23:59:59.000 of the current day in the device's default time zone, then
			// formats that instant in GMT. For example, on a device at UTC+5:30 this gives
			// 18:29:59 of the same date, so "notAfter" is the end of the local day expressed in
			// GMT.
			Calendar utc = Calendar.getInstance();
			utc.set(Calendar.HOUR_OF_DAY, 23); // 23 hours
			utc.set(Calendar.MINUTE, 59); // 59 min
			utc.set(Calendar.SECOND, 59); // 59 sec
			utc.set(Calendar.MILLISECOND, 0); // 0 millisecond

			String dateStr = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(dateStr);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			String currentTOTime = sdf.format(utc.getTime());
			System.out.println("serverLandmarkAPI::getLandmarkList :: currentDateStr - " + currentTOTime);
			searchFields.put("notAfter", currentTOTime);

			// A null list leaves "typeIds" out of the search, while an empty list sends an empty
			// array.
			if (landmarkTypeIds != null) {
				JSONArray landmarkTypeIdArray = new JSONArray();

				for (LandmarkType landmarkType : landmarkTypeIds) {
					landmarkTypeIdArray.put(landmarkType.getTypeId());
				}
				searchFields.put("typeIds", landmarkTypeIdArray);

			}
			paramsObject.put("searchFields", searchFields);
			paramsObject.put("sortFields", new JSONArray());
			// The request asks for at most 400 rows, starting at row 1, so any landmarks beyond
			// 400 are not returned.
			paramsObject.put("startRange", 1);
			paramsObject.put("maxRows", 400);

			// Creates requestObj json object with keys like service, method, id and params.
			requestObj.put("service", SERVICE_NAME);
			requestObj.put("method", "getLandmarkIdentities");
			requestObj.put("id", "1");
			requestObj.put("params", paramsObject);

			Log.d("ServerLandmarkAPI", "getLandmarkIdentities - requestObj - " + requestObj.toString());

			// Invoke the Server Call method
			String responseStr = ServiceHelper.makeServerCall(urlStr, requestObj.toString(), 5);

			JSONObject responseObj = new JSONObject(responseStr);
			Log.d("ServerLandmarkAPI", " getLandmarkIdentities responseObj - " + responseObj.toString());

			// Parses the landmark list from the server response
			JSONObject result = responseObj.getJSONObject("result");

			// Throws JSONException if "result" has no "landmarkList" array; an empty array returns
			// an empty list without making the details request.
			JSONArray landmarkIds = result.getJSONArray("landmarkList");

			if (landmarkIds == null || landmarkIds.length() == 0) {
				landmarkList = new ArrayList<LandmarkResult>();
			}
			else {
				Log.d("ServerLandmarkAPI", "landmarkIds - " + landmarkIds);
				int len = landmarkIds.length();

				long[] dummy = new long[len];

				for (int index = 0; index < landmarkIds.length(); index++) {
					// Each entry's "id" is read as an int and stored in response order in the long
					// array that is passed to the details request.
					dummy[index] = landmarkIds.getJSONObject(index).getInt("id");
				}
				Log.d("ServerLandmarkAPI", "resourceIdArray - " + dummy);
				// A second server round trip fetches the details for the collected ids; its own
				// failures are already turned into AndroidRuntimeException.
				landmarkList = getLandmarkDetails(dummy);
			}

			Log.d("ServerLandmarkAPI", "getLandmarkList - landmarkList " + landmarkList.toString());

		}
		catch (JSONException e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}

		return landmarkList;
	}

	/**
	 * Get the Details of the given landmark IDs
	 * 
	 * @param resourceIds
	 *            landmark ids
	 * @return list of LandmarkResult objects
	 */
	public ArrayList<LandmarkResult> getLandmarkDetails(long[] resourceIds) {

		ArrayList<LandmarkResult> landmarkList = null;
		String urlStr = ServiceHelper.getHostName("json") + URL_LANDMARK_SERVICE_GET_LANDMARKS_DETAIL;
		JSONArray resourceIdArray;
		JSONObject requestObj = new JSONObject();
		JSONArray paramArray;
		JSONObject paramObject;

		resourceIdArray = new JSONArray();
		paramArray = new JSONArray();

		// Ids are copied into the JSON array in the order given; an empty array still sends a
		// request.
		for (long resourceId : resourceIds) {
			resourceIdArray.put(resourceId);
		}

		// Property names the server is asked to return. They correspond to the GsonLandmark
		// getters that deserialize reads, e.g. "type_id" through getType_id and "points" through
		// getPoints.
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

		List<GsonLandmark> landmarkDetailsList = null;

		try {
			Log.d("ServerLandmarkAPI", "resourceIdArray - " + resourceIdArray + ", paramArray - " + paramArray);

			// Creates parameter json object
			paramObject = new JSONObject();
			paramObject.put("landmarkIds", resourceIdArray);
			paramObject.put("properties", paramArray);

			// Creates request object
			requestObj.put("service", SERVICE_NAME);
			requestObj.put("method", "getLandmarksDetail");
			requestObj.put("id", "1");
			requestObj.put("params", paramObject);

			Log.d("ServerLandmarkAPI", "getLandmarkDetails - requestObj - " + requestObj.toString());

			// Invoke the Server Call method
			String responseStr = ServiceHelper.makeServerCall(urlStr, requestObj.toString(), 5);
			JSONObject responseObj = new JSONObject(responseStr);

			Log.d("ServerLandmarkAPI", " getLandmarkDetails responseObj - " + responseObj.toString());

			// Parses the landmark details array from the server response
			JSONArray result = responseObj.getJSONArray("result");

			Gson gson = new Gson();
			// The org.json "result" array is turned back into text so Gson can read it. A lenient
			// reader accepts slightly malformed JSON, and the TypeToken keeps the
			// List<GsonLandmark> element type at runtime.
			JsonReader reader = new JsonReader(new StringReader(result.toString()));
			reader.setLenient(true);

			landmarkDetailsList = gson.fromJson(reader, new TypeToken<List<GsonLandmark>>() {}.getType());

			Log.d("ServerLandmarkAPI", "getLandmarkDetails - " + landmarkDetailsList.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		// deserialize runs after the try block, so an exception thrown while mapping (for example
		// a landmark without an anchor) propagates as is instead of becoming ERR_SYSTEM_RETRY.
		return landmarkDetailsList != null ? deserialize(landmarkDetailsList) : null;

	}

	/**
	 * Converts the Gson landmarks into LandmarkResult objects
	 * 
	 * @param landmarkDetailsList
	 *            the Landmark details parsed from the server response
	 * @return list of LandmarkResult objects
	 */
	private ArrayList<LandmarkResult> deserialize(List<GsonLandmark> landmarkDetailsList) {
		LandmarkResult landmarkDetails;

		// Output order follows the order of the parsed Gson list, one LandmarkResult per entry.
		ArrayList<LandmarkResult> landmarkList = new ArrayList<LandmarkResult>();

		for (GsonLandmark gsonLandmark : landmarkDetailsList) {

			landmarkDetails = new LandmarkResult();

			landmarkDetails.setLandmarkId(gsonLandmark.getId());
			landmarkDetails.setLandmarkTypeId(gsonLandmark.getType_id());
			landmarkDetails.setName(gsonLandmark.getName());
			// The address text is passed through ServiceHelper.capitalizeFirstLetters before it is
			// stored.
			landmarkDetails.setLocalizedAddressStr(ServiceHelper.capitalizeFirstLetters(gsonLandmark
					.getLocalizedAddressStr()));
			landmarkDetails.setBeginTime(gsonLandmark.getBegin_time());
			landmarkDetails.setEndTime(gsonLandmark.getEnd_time());
			// Latitude and longitude come from the anchor object, which must be present in every
			// entry.
			landmarkDetails.setLatitude(gsonLandmark.getAnchor().getLatitude());
			landmarkDetails.setLongitude(gsonLandmark.getAnchor().getLongitude());
			landmarkDetails.setOrgName(gsonLandmark.getOrgName());
			landmarkDetails.setRadius(gsonLandmark.getRadius());
			landmarkDetails.setShape_type(gsonLandmark.getShape_type());
			// Width and height default to 0 and stay 0 for every shape except type 2.
			landmarkDetails.setWidth(0);
			landmarkDetails.setHeight(0);

			// Shape type 2 is the rectangle value, as the name search also shows. With fewer than
			// two points, width and height stay 0.
			if (landmarkDetails.getShape_type() == 2) {
				ArrayList<Anchor> points = gsonLandmark.getPoints();
				if ((points.size() > 1)) {
					Anchor point1 = points.get(0);
					Anchor point2 = points.get(1);

					// Width is measured between two positions that share point2's latitude and
					// differ only in longitude. Height is measured between two positions that
					// share point1's longitude and differ only in latitude. Both use
					// ServiceUtils.calculateDistance.
					double w = ServiceUtils.calculateDistance(point1.getLongitude(), point2.getLatitude(),
							point2.getLongitude(), point2.getLatitude());
					double h = ServiceUtils.calculateDistance(point1.getLongitude(), point2.getLatitude(),
							point1.getLongitude(), point1.getLatitude());
					landmarkDetails.setWidth(w);
					landmarkDetails.setHeight(h);

				}
			}
			landmarkList.add(landmarkDetails);
		}
		Log.d("ServerLandmarkAPI", "deserialize - landmarkList " + landmarkList.toString());

		return landmarkList;
	}

	/**
	 * Call server API to add the landmark details to server
	 * 
	 * @param landmarkJson
	 *            the landmark details to be added in JSON format
	 * @return The ID asigned to the newly added landmark
	 */
	public long addLandmark(String landmarkJson) {
		// Assigned only inside the try block; every catch branch throws, so the value is
		// definitely set at the return.
		long landmarkId;
		JSONObject paramObject;
		String urlStr = ServiceHelper.getHostName("json") + URL_LANDMARK_SERVICE_ADD_LANDMARK;
		JSONObject requestObj;

		requestObj = new JSONObject();

		try {
			// creates paramObject
			paramObject = new JSONObject(landmarkJson);

			requestObj.put("service", SERVICE_NAME);
			requestObj.put("method", ADD_LANDMARK_METHOD);
			requestObj.put("id", "1");
			requestObj.put("params", paramObject);

			Log.d("ServerLandmarkAPI", "AddLandmark - requestObj - " + requestObj.toString());

			String responseStr = ServiceHelper.makeServerCall(urlStr, requestObj.toString(), 5);
			JSONObject responseObj = new JSONObject(responseStr);

			Log.d("ServerLandmarkAPI", " AddLandmark responseObj - " + responseObj.toString());

			// The new id is read from "result" as a long; a missing or non-numeric value throws
			// and is reported the same way.
			landmarkId = responseObj.getLong("result");

			Log.d("ServerLandmarkAPI", "AddLandmark - landmarkId" + landmarkId);
		}
		catch (JSONException e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}

		return landmarkId;
	}

	/**
	 * Get the landmarks matching the given name
	 * 
	 * @param landmarkName
	 *            the landmark name to be searched
	 * @return list of Landmark objects, or null when the response has no landmarks
	 */
	public ArrayList<Landmark> getLandmarkDetails(String landmarkName) {
		ArrayList<Landmark> landmarkList = null;

		try {
			// This lookup uses the "rest" host and a GET-style call without a body, unlike the
			// JSON-RPC calls above.
			String urlStr = ServiceHelper.getHostName("rest") + GET_LANDMARK_DETAILS;
			// The name is passed through ServiceHelper.convertURL before it is put into the query
			// string.
			urlStr = urlStr.replace(LANDMARK_NAME, ServiceHelper.convertURL(landmarkName));

			// Invoke the Server Call method
			String responseStr = ServiceHelper.makeServerCall(urlStr, null, 1);
			JSONObject responseObj = new JSONObject(responseStr);

			// If the response has no "poiGeofences" key, the method returns null; if the array is
			// present but empty, it returns an empty list.
			if (responseObj.has("poiGeofences")) {

				landmarkList = new ArrayList<Landmark>();

				// Parses the landmark array from the server response
				JSONArray responseJsonArray = responseObj.getJSONArray("poiGeofences");

				for (int index = 0; index < responseJsonArray.length(); index++) {

					JSONObject landmarkObj = responseJsonArray.getJSONObject(index);

					String locationalAddress = "";
					String addressLine = "";
					String city = "";
					String state = "";
					String postalCode = "";

					Landmark landmarkInfo = new Landmark();

					landmarkInfo.setName(landmarkObj.getString("name"));
					// "name", "loc" with "lat"/"lon", "fence" and "adrs" are required; a missing
					// one throws and aborts the whole search.
					JSONObject locJsonObj = landmarkObj.getJSONObject("loc");
					landmarkInfo.setLatitude(locJsonObj.getDouble("lat"));
					landmarkInfo.setLongitude(locJsonObj.getDouble("lon"));

					JSONObject fenceJsonObj = landmarkObj.getJSONObject("fence");

					// A circle fence sets shape type 1 with a radius, and a rectangle fence sets
					// type 2 with width and height. A fence with neither key leaves the shape
					// unset.
					if (fenceJsonObj.has("circle")) {
						JSONObject circleJsonObj = fenceJsonObj.getJSONObject("circle");
						landmarkInfo.setShape_type(1);
						landmarkInfo.setRadius(circleJsonObj.getDouble("radius"));
					}
					else if (fenceJsonObj.has("rectangle")) {
						JSONObject rectangleJsonObj = fenceJsonObj.getJSONObject("rectangle");
						landmarkInfo.setShape_type(2);
						landmarkInfo.setWidth(rectangleJsonObj.getDouble("width"));
						landmarkInfo.setHeight(rectangleJsonObj.getDouble("height"));
					}

					JSONObject addressJsonObj = landmarkObj.getJSONObject("adrs");
					if (addressJsonObj.has("adrsLine")) {
						addressLine = addressJsonObj.getString("adrsLine");

					}
					if (addressJsonObj.has("city")) {
						city = addressJsonObj.getString("city");
					}
					if (addressJsonObj.has("state")) {
						state = addressJsonObj.getString("state");
					}
					if (addressJsonObj.has("postalCode")) {
						postalCode = addressJsonObj.getString("postalCode");
					}

					// Joins the non-empty parts with commas and adds the postal code after a
					// space. For example, adrsLine "A", city "B", no state and postalCode "P" give
					// "A,B P". A postal code alone gives "".
					locationalAddress = (addressLine.isEmpty()) ? "" : addressLine;
					locationalAddress = (city.isEmpty()) ? locationalAddress : (locationalAddress.isEmpty()) ? city
							: locationalAddress + "," + city;
					locationalAddress = (state.isEmpty()) ? locationalAddress : (locationalAddress.isEmpty()) ? state
							: locationalAddress + "," + state;
					// A postal code is only appended to an existing address
					locationalAddress = (postalCode.isEmpty() || locationalAddress.isEmpty()) ? locationalAddress
							: locationalAddress + " " + postalCode;
					landmarkInfo.setLocalizedAddressStr(locationalAddress);
					// The id is Math.random()*1000 truncated to an int, so it falls in 0..999. It
					// does not come from the server, and nothing keeps it distinct between
					// landmarks.
					landmarkInfo.setLandmarkId((int) (Math.random() * 1000));
					landmarkList.add(landmarkInfo);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		return landmarkList;

	}
}

/*
 * Implements DeviceAPI by building request URLs and JSON bodies, sending them through
 * ServiceHelper.makeServerCall to a host chosen by ServiceHelper.getHostName ("rest" or "json"),
 * and turning the replies into Device lists or status values. The lookup paths getNearbyDeviceIds,
 * getDevices and getSearchDeviceIds run in two steps: a getVehicleList call returns bare deviceId
 * strings, then getNearbyDeviceLabels fetches detail properties for those ids and parses each
 * entry into a Device with Gson. getDeviceDetail reads the REST vehicles list and maps it through
 * the private deserialize helper. associateDevice and setDeviceTimeZone send updates and report
 * the outcome. No state is kept between calls; each method builds its own request objects.
 */
package com.welvavex.fsm.fieldmaster.service.device;

import android.util.AndroidException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.device.serializables.GsonDevice;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.fsm.fieldmaster.service.device.to.Organization;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Util class to load devices from server
 */
public class ServerDeviceAPI implements DeviceAPI {

	/**
	 * associateDevice returns one of these two values, or "TIMEOUT_ERROR" or "SYSTEM_ERROR" when
	 * the call or parsing throws.
	 */
	public static final String ASSOCIATION_STATUS_SUCCESS = "success";
	public static final String ASSOCIATION_STATUS_FAIL = "failed";
	/**
	 * The nearby and search lookups use the same getVehicleList path and differ only in the params
	 * they send.
	 */
	private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_NEAREST_DEVICEIDS = "/apps/uiservice/VehicleService/getVehicleList";
	private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_SEARCH_DEVICEIDS = "/apps/uiservice/VehicleService/getVehicleList";
	private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_NEAREST_DEVICE_LABELS = "/apps/uiservice/VehicleService/getVehicleDetails";
	/**
	 * The caller's URL-encoded label is appended directly after "name=", so the label must be the
	 * complete query value.
	 */
	private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_VEHICLE_DETAILS = "/wsapi/v3/vehicles?name=";
	/**
	 * checkDeviceAvailabilityByBarcode appends the identifier type unencoded, then
	 * "&identifierCode=" and the URL-encoded code.
	 */
	private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_CHECK_DEVICE_AVAILABILITY = "/wsapi/v3/fieldmaster/vehicleFromIdentifier?identifierType=";
	private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_SET_VEHICLE_DETAILS = "/wsapi/v3/vehicles/";
	private static final String URL_RESOURCE_MANAGEMENT_JSON_SERVICE_VEHICLE_ASSOCIATION = "/wsapi/v3/fieldmaster/empvehassociate";
	
	private static final String DEVICE_MANAGEMENT_JSON_SERVICE = "/VehicleService";
	private static final String METHOD_GET_DEVICE_IDS = "getVehicleList";
	private static final String METHOD_GET_DEVICE_SEARCH_ID = "getVehicleList";
	private static final String METHOD_GET_DEVICE_LABELS = "getVehicleDetails";

	/**
	 * to get the device details based on the device label from the server.
	 * 
	 * @return List of devices , based on the search criteria defined.
	 * 
	 * @throws Exception
	 */
    @Override
    public ArrayList<Device> getDeviceDetail(String deviceLabel, long deviceId, long resourceId) throws Exception {
    	
		String encodedDeviceLabel = deviceLabel;

		// A null label or a resourceId of -1 returns null before any network call, so callers must
		// handle null as well as a list.
		if ((deviceLabel == null) || (resourceId == -1)) {
		    return null;
		}

		ArrayList<Device> devices = null;
		// Exceptions from the server call, JSON parsing or Gson are not handled here and reach the
		// caller.
		try {
		    try {
			// The encoded label is used in the request URL. If encoding throws, the raw label is
			// used instead.
			encodedDeviceLabel = URLEncoder.encode(deviceLabel, "UTF-8");
		    } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		    }

		    String url = ServiceHelper.getHostName("rest") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_VEHICLE_DETAILS
			    + encodedDeviceLabel;

		    // The request body is an empty JSON object, "{}"; the lookup key travels only in the
		    // URL.
		    JSONObject requestObj = new JSONObject();
		    JSONObject responseObj = new JSONObject();

		    Log.d("ServerDeviceAPI", "getDeviceDetails - requestObj - " + requestObj.toString());

		    
		    String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(), 1);
		    Log.d("INDUS", "ServerDeviceAPI.getDeviceDetail::responseStr = [" + responseStr + "]");
		    responseObj = new JSONObject(responseStr);
		    
		    Log.d("ServerDeviceAPI", " getDeviceDetails responseObj - " + responseObj.toString());

		    JSONArray deviceInfoResponse = responseObj.getJSONArray("vehicles");
		    // An empty "vehicles" array gives null, not an empty list; a missing "vehicles" key
		    // throws from getJSONArray.
		    if(deviceInfoResponse.length()<=0) {
		    	return null;
		    }
		    
		    Log.d("INDUS", "ServerDeviceAPI.getDeviceDetail::deviceInfoResponse = [" + deviceInfoResponse + "]"); 
			Gson gson= new Gson();
			
			String jsonOutput = deviceInfoResponse.toString();
			// Lenient mode lets Gson accept slightly malformed JSON in the array text instead of
			// failing on it.
			JsonReader reader = new JsonReader(new StringReader(jsonOutput));
			reader.setLenient(true);
			Type deviceType = new TypeToken<List<GsonDevice>>() {
			}.getType();
			
			ArrayList<GsonDevice> gsonDeviceList = gson.fromJson(reader, deviceType);

		    Log.d("ServerDeviceAPI", "getDeviceDetails - " + gsonDeviceList.toString());

		    if (gsonDeviceList != null) {

		    	// The caller's original label and deviceId are copied onto every Device built from
		    	// the response; they are not read from the server data.
		    	devices = deserialize(gsonDeviceList, deviceLabel, deviceId);
		    }

		} catch (Exception e) {
		    throw e;
		}

		return devices;

    }
    
    
    /**
     * to check whether a device exists for the given barcode identifier.
     * 
     * @return the server response, or null if the call failed.
     */
    @Override
    public String checkDeviceAvailabilityByBarcode(String barcodeType, String barCode) {

	
	String url = ServiceHelper.getHostName("rest") + 
		URL_RESOURCE_MANAGEMENT_JSON_SERVICE_CHECK_DEVICE_AVAILABILITY + barcodeType + "&identifierCode=";
  
	String responseStr = null;

	try {
	    // The code is URL-encoded but the type is not; for type "QR" and code "A B" the query ends
	    // "identifierType=QR&identifierCode=A+B". Any failure is printed and gives a null result.
	    responseStr = ServiceHelper.makeServerCall(url + URLEncoder.encode(barCode, "UTF-8"), null, 1);
	} catch (Exception e) {
	    e.printStackTrace();
	}
   

	return responseStr;

    }

    @Override
    public ArrayList<Device> getNearbyDeviceIds(double latitude, double longitude, int maxDistance, long[] ids) {

	String url = ServiceHelper.getHostName("json") + 
		URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_NEAREST_DEVICEIDS;
	ArrayList<String> deviceIds = null;
	JSONObject requestObj = new JSONObject();
	JSONObject params = new JSONObject();
	JSONObject searchfeild = new JSONObject();
	JSONObject latlong = new JSONObject();
	JSONArray type = new JSONArray();
	ArrayList<Device> devices = null;
	

	try {
	    latlong.put("latitude", latitude);
	    latlong.put("longitude", longitude);
	    latlong.put("maxdistance", maxDistance);

	    // The search area is sent as the positional array [latitude, longitude, maxDistance, 0]
	    // under latlonValue.
	    type.put(latitude);
	    type.put(longitude);
	    type.put(maxDistance);
	    type.put(0);
	    searchfeild.put("latlonType", "latlon_centroid");
	    searchfeild.put("latlonValue", type);
	    // At most 100 ids are requested, and only the deviceId property is asked for, since
	    // details come from the second call.
	    params.put("maxRows", 100);
	    params.put("properties", new JSONArray().put("deviceId"));
	    params.put("searchFields", searchfeild);
	    requestObj.put("service", "/VehicleService");
	    requestObj.put("method", METHOD_GET_DEVICE_IDS);
	    requestObj.put("params", params);

	    Log.d("ServerDeviceAPI", "getNearestIds TEST - requestObj - " + requestObj.toString());

	    String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);

	    JSONObject responseObj = new JSONObject(responseStr);
	    Log.d("ServerDeviceAPI", " getDeviceIdsList responseObj - " + responseObj.toString());
	    JSONObject result = null;
	    try {

		// A reply without a "result" object becomes an AndroidException, which the outer catch
		// prints; the method then returns null.
		result = (JSONObject) responseObj.getJSONObject("result");
	    } catch (Exception e) {
		throw new AndroidException("Something went wrong. Try again..");
	    }
	    Log.d("ServerDeviceAPI", "result - " + result);
	    JSONArray devicelist = (JSONArray) result.getJSONArray("deviceList");
	    deviceIds = new ArrayList<String>();
	    for (int i = 0; i < devicelist.length(); i++) {

		deviceIds.add(devicelist.getJSONObject(i).getString("deviceId"));
	    }

	    ArrayList<String> finalIds = new ArrayList<String>();
	    finalIds.addAll(deviceIds);
	    boolean exists;
	    // Each caller id is appended only if none of the server ids equals it. Server [5, 9] and
	    // ids [9, 12] give [5, 9, 12]. If the server list is empty, every caller id is added.
	    // A repeated caller id is appended once per occurrence.
	    for (int j = 0; j < ids.length; j++) {
		exists = true;
		for (int i = 0; i < deviceIds.size(); i++) {

		    // Each server id is parsed as a long for comparison, so a non-numeric id throws and
		    // the method returns null through the outer catch.
		    if (Long.parseLong(deviceIds.get(i)) == ids[j]) {
			exists = false;
			break;
		    } else {
			exists = true;

		    }

		}
		if (exists) {

		    finalIds.add(String.valueOf(ids[j]));

		}
	    }
	    
	    // The merged list of server ids plus missing caller ids goes to the detail call, so the
	    // result can include devices outside the search radius.
	    devices = getNearbyDeviceLabels(finalIds);
	    System.out.println("ServerDeviceAPI FSMTechnicianApp:devicelist:" + devices.toString());

	} catch (Exception e) {
	    e.printStackTrace();
	}

	return devices;
    }

    @Override
    public ArrayList<Device> getDevices(double latitude, double longitude, int maxDistance, ArrayList<Organization> organizations) {
        String url = ServiceHelper.getHostName("json") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_NEAREST_DEVICEIDS;
        ArrayList<String> deviceIds = null;
        JSONObject requestObj = new JSONObject();
        JSONObject params = new JSONObject();
        JSONObject searchfeild = new JSONObject();
        JSONObject latlong = new JSONObject();
        JSONArray type = new JSONArray();
        ArrayList<Device> devices = null;
        
        try {
            latlong.put("latitude", latitude);
            latlong.put("longitude", longitude);
            latlong.put("maxdistance", maxDistance);

            type.put(latitude);
            type.put(longitude);
            type.put(maxDistance);
            type.put(0);
            
            // A null organizations list omits the deviceGroupIds key; a non-null list whose groups
            // all have ids of zero or less sends an empty array.
            if(organizations != null) {
                //Add all the required organizations' device group ids
                JSONArray array = new JSONArray();
                for(Organization organization : organizations) {
                    if(organization.getDeviceGroupId() > 0) {
                        array.put(organization.getDeviceGroupId());
                    }
                }
                searchfeild.put("deviceGroupIds", array);
            }
            searchfeild.put("latlonType", "latlon_centroid");
            searchfeild.put("latlonValue", type);
            // This variant asks for up to 400 ids, more than getNearbyDeviceIds.
            params.put("maxRows", 400);
            params.put("properties", new JSONArray().put("deviceId"));
            params.put("searchFields", searchfeild);
            requestObj.put("service", "/VehicleService");
            requestObj.put("method", METHOD_GET_DEVICE_IDS);
            requestObj.put("params", params);

            Log.d("ServerDeviceAPI", "getNearestIds TEST - requestObj - " + requestObj.toString());

            String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(), 5);

            JSONObject responseObj = new JSONObject(responseStr);
            Log.d("ServerDeviceAPI", " getDeviceIdsList responseObj - " + responseObj.toString());
            JSONObject result = null;
            try {

                result = (JSONObject) responseObj.getJSONObject("result");
            } catch (Exception e) {
                throw new AndroidException("Something went wrong. Try again..");
            }
            Log.d("ServerDeviceAPI", "result - " + result);
            JSONArray devicelist = (JSONArray) result.getJSONArray("deviceList");
            deviceIds = new ArrayList<String>();
            for (int i = 0; i < devicelist.length(); i++) {
                deviceIds.add(devicelist.getJSONObject(i).getString("deviceId"));
            }

            // The detail call is skipped when no ids came back, so devices stays null and the
            // method returns null rather than an empty list.
            if(deviceIds.size() > 0) {
                devices = getNearbyDeviceLabels(deviceIds);
            }
            System.out.println("ServerDeviceAPI FSMTechnicianApp:devicelist:" + devices.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return devices;
    }

	@Override
	public ArrayList<Device> getSearchDeviceIds(String searchLabel) {

		String url = ServiceHelper.getHostName("json")
				+ URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_SEARCH_DEVICEIDS;
		ArrayList<String> deviceIds = null;
		JSONObject requestObj = new JSONObject();
		JSONObject params = new JSONObject();
		ArrayList<Device> devices = null;

		try {
			params.put("searchString", searchLabel);
			JSONArray feild = new JSONArray();
			feild.put("deviceLabel");

			params.put("sortFields", feild);
			params.put("sortType", "asc");
			// An empty searchFields object means the search is driven only by searchString, sorted
			// ascending by deviceLabel from row 1.
			params.put("searchFields", new JSONObject());
			params.put("startRange", 1);
			params.put("maxRows", 20);
			JSONArray property = new JSONArray();
			property.put("deviceId");
			params.put("properties", property);
			requestObj.put("service", "/VehicleService");
			requestObj.put("method", METHOD_GET_DEVICE_SEARCH_ID);
			requestObj.put("params", params);

			String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(),
					5);

			JSONObject responseObj = new JSONObject(responseStr);
			JSONObject result = responseObj.getJSONObject("result");
			JSONArray devicelist = (JSONArray) result.getJSONArray("deviceList");
			deviceIds = new ArrayList<String>();
			// At most 20 ids are taken, matching maxRows; for a list of 7 entries count becomes 7.
			int count = 20;
			if (devicelist.length() < 20) {
				count = devicelist.length();
			}

			for (int i = 0; i < count; i++) {

				deviceIds.add(devicelist.getJSONObject(i).getString("deviceId"));
			}

			devices = getNearbyDeviceLabels(deviceIds);

		} catch (Exception e) {
			// Any failure, including a missing "result" object, gives null.
			devices = null;
			System.out.println("FSMTechnicianApp:Exception:" + e.toString());
		}

		return devices;
	}

	@Override
	public ArrayList<Device> getNearbyDeviceLabels(ArrayList<String> deviceIds) {

		String url = ServiceHelper.getHostName("json")
				+ URL_RESOURCE_MANAGEMENT_JSON_SERVICE_GET_NEAREST_DEVICE_LABELS;

		JSONObject requestObj = new JSONObject();
		JSONObject params = new JSONObject();
		ArrayList<Device> devices = null;
		try {

			// These property names select which fields the server returns for each device; Gson in
			// the loop below maps the returned fields onto Device.
			ArrayList<String> properties = new ArrayList<String>();

			properties.add("latitude");
			properties.add("longitude");
			properties.add("location");
			properties.add("county");
			properties.add("date");
			properties.add("time");
			properties.add("landmarkId");

			properties.add("driverInfo");
			properties.add("employeeFirstName");
			properties.add("employeeLastName");
			properties.add("employeeId");

			properties.add("deviceLabel");
			properties.add("deviceId");
			properties.add("status");
			properties.add("deviceTypeId");

			// The ids are sent as JSON strings, in the order the caller supplied.
			params.put("deviceIds", new JSONArray(deviceIds));
			params.put("properties", new JSONArray(properties));

			requestObj.put("service", "/VehicleService");
			requestObj.put("method", METHOD_GET_DEVICE_LABELS);
			requestObj.put("id", "255");
			requestObj.put("params", params);

			String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(),
					5);

			JSONObject responseObj = new JSONObject(responseStr);
			Log.d("ServerDeviceAPI", " getDeviceLabelsList responseObj - " + responseObj.toString());
			JSONObject result = null;
			try {

				result = (JSONObject) responseObj.getJSONObject("result");
			} catch (Exception e) {
				throw new AndroidException("Something went wrong. Try again..");
			}
			Log.d("ServerDeviceAPI", "Device Labels result - " + result);
			JSONArray deviceList = (JSONArray) result.getJSONArray("deviceList");
			// The list is created before parsing, so an exception part-way through the loop
			// returns the devices parsed so far; a failure before this line returns null.
			devices = new ArrayList<Device>();
			ArrayList<String> deviceNames = new ArrayList<String>();
			for (int i = 0; i < deviceList.length(); i++) {
				deviceNames.add(deviceList.getString(i));
				// Each element is taken as a string and parsed into its own Device with a fresh
				// Gson instance.
				devices.add(new GsonBuilder().create().fromJson(deviceList.getString(i), Device.class));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return devices;
	}

	@Override
	public String associateDevice(String employeeId, String deviceTrackerID, boolean associated) {
		// This initial value is always replaced: either by the status check or by an error code in
		// the catch.
		String response = ASSOCIATION_STATUS_SUCCESS;
		String url = ServiceHelper.getHostName("rest") + URL_RESOURCE_MANAGEMENT_JSON_SERVICE_VEHICLE_ASSOCIATION;
		JSONObject requestObj = new JSONObject();
		try {
		    
		    // The tracker id is sent as the vehicle name, alongside the employee id and the
		    // association flag.
		    requestObj.put("vehName", deviceTrackerID);
		    requestObj.put("empId", employeeId);
		    requestObj.put("asctd", associated);

		    String responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(), 3);
		    JSONObject responseObj = new JSONObject(responseStr);
		    // Only the statusCode of the first element of the "urls" array decides the result; 200
		    // gives success and any other code gives failed. An empty or missing array throws and
		    // yields "SYSTEM_ERROR".
		    JSONObject responseObjJSONObject = responseObj.getJSONArray("urls").getJSONObject(0);
		    response = responseObjJSONObject.getInt("statusCode") == 200 ? ASSOCIATION_STATUS_SUCCESS
				    : ASSOCIATION_STATUS_FAIL;
		} catch (Exception e) {
		    // The error code is chosen by matching the exception's text, so a timeout wrapped in
		    // another exception still counts if its toString contains "TimeoutException".
		    response = e.toString().contains("TimeoutException") ? "TIMEOUT_ERROR" : "SYSTEM_ERROR";
		}

		return response;
	}
	
	
	@Override
	public boolean setDeviceTimeZone(String vehicleId,String deviceLabel, String timeZone) throws Exception {
	    	    
	    // when time zone offset is null or vehicle id is null we can ignore modifying it
	    if ((vehicleId == null) || 
	    	(timeZone == null) ) {
	    	return false;
	    } 
	    
	    boolean response = false;
    	// The vehicle id is appended as the last path segment, so it is not URL-encoded.
    	String url = ServiceHelper.getHostName("rest") + 
    		URL_RESOURCE_MANAGEMENT_JSON_SERVICE_SET_VEHICLE_DETAILS + vehicleId;
    	JSONObject requestObj = new JSONObject();
    	JSONArray appFamilyArray=new JSONArray();
    	JSONObject appFamilyJSONObject=new JSONObject();
    	JSONObject attributsJSONObject=new JSONObject();
    	// The body has the form {"appFamily":[{"attributes":{"timezone":timeZone}}]}.
    	attributsJSONObject.put("timezone", timeZone);
    	appFamilyJSONObject.put("attributes", attributsJSONObject);
    	appFamilyArray.put(appFamilyJSONObject);
    	requestObj.put("appFamily", appFamilyArray);
    	JSONObject responseObj = new JSONObject();
    	Log.d("INDUS", "ServerDeviceAPI.setDeviceTimeZone::requestObj.toString() = ["+requestObj.toString()+"]"); 
    	String responseStr="";
    	try {    		
    		responseStr = ServiceHelper.makeServerCall(url, requestObj.toString(), 2);
		} catch (Exception e) {
			//FIXME This should be removed once the Timezone service works fine. 
			Log.d("INDUS", "Ignoring for now as Server side Timezone service does not work with decimal timezones \nServerDeviceAPI.setDeviceTimeZone::e.getMessage() = ["+e.getMessage()+"]");
			// A failed server call returns false instead of throwing, so the caller cannot tell a
			// failed call from a rejected update.
			return response;
		} 
    	Log.d("INDUS", "ServerDeviceAPI.setDeviceTimeZone::responseStr = ["+responseStr+"]"); 
    	// A reply that is not a JSON object throws here and propagates, since only the call itself
    	// is guarded.
    	responseObj = new JSONObject(responseStr);
    	Log.d("INDUS", "ServerDeviceAPI.setDeviceTimeZone::responseObj.toString() = ["+responseObj.toString()+"]"); 
    	// Success is judged by a plain substring search of the raw reply for the vehicle id; a
    	// reply for id "12" that contains "120" also matches.
    	if(responseStr.contains(vehicleId)) {
    		response = true;
    	}
	    return response;
	}


	/**
	 * Builds one Device per server record, taking the tracker id from the record and the label and
	 * id from the caller.
	 */
	private ArrayList<Device> deserialize(ArrayList<GsonDevice> gsonDeviceList, String deviceLabel, long deviceId) {
	    
	    	ArrayList<Device> devices = new ArrayList<Device>();
	    	
	    	Device device = null;
	    	GsonDevice.AppFamily appFamily[];
	    	GsonDevice.AppFamily.Attributes attributes;
	    	
	    	for (GsonDevice gsonDevice : gsonDeviceList) {
	    		Log.d("INDUS", "ServerDeviceAPI.deserialize::gsonDevice1 = [" + gsonDevice+"]");
	    		device = new Device();
	    		device.setTrackerID(gsonDevice.gettId());
	    		device.setDeviceLabel(deviceLabel);
	    		device.setDeviceId(deviceId);
	    		appFamily = gsonDevice.getAppFamily();
	    		// When several app families carry attributes, later ones overwrite the timezone
	    		// and serial set by earlier ones, so the last non-null attributes entry wins.
	    		for(int i = 0; i < appFamily.length; i++) {
	    			attributes = appFamily[i].getAttributes();
	    			if(attributes != null) {
	    				
	    				device.setTimezone(attributes.getTimezone());
	    				device.setDeviceSerial(attributes.getSerialNumber());
	    			}
	    		}
	    		devices.add(device);
	    	}
		return devices;
	}



}

/*
 * Syncs timesheet events with a REST events service and wraps calls to a geocoding service.
 * postTimesheetEvents walks local TimeSheet records. Records marked deleted are removed on the
 * server and then locally. The others get a start address by reverse geocoding, are sent through
 * updateTimeSheetDetail, and are marked synced once they carry a server event id.
 * getTimeSheetDetailsByDate works the other way, reading a person's events back into TimeSheet
 * objects, and getTimeSheetDefinition downloads event definitions and stores them as JSON in
 * obscured shared preferences.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.i18n.address.Address;
import com.welvavex.fsm.fieldmaster.i18n.address.AddressFormatter;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.AddressForTask;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.EventAttribute;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.EventDefinition;
import com.welvavex.fsm.fieldmaster.service.timesheet.to.TimeSheet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerTimeSheetAPI {


	/**
	 * Event definition ids, compared with the eventDefinitionId the server sends;
	 * getTimeSheetDefinition tests TRAVEL, TASK_PROGRESSION and LUNCH.
	 */
	public static final int BREAK = 1012;
	public static final int LUNCH = 1013;
	public static final int LEAVE = 1014;
	public static final int BREAKDOWN = 1011;
	public static final int REFUEL = 2013;
	public static final int LOCATIONUPDATE = 2011;
	public static final int OVERTIME = 2012;
	public static final int WAREHOUSE = 2014;
	public static final int WORKSHIFT = 2015;
	public static final int CUSTOM = 2016;
	public static final int TASK_PROGRESSION = 2017;
	public static final int TRAVEL = 2018;
	
	/**
	 * Attribute definition ids, used as keys of a TimeSheet's start and end attribute maps and
	 * sent as attrDefinitionId; NOTES, TASKEXTREF and TASKMETHOD make up the default task
	 * definition built in getTimeSheetDefinition.
	 */
	public static final int NOTES = 3001;
	public static final int FUELUSED = 3002;
	public static final int FUELPRICE = 3003;
	public static final int FUELUNITS = 3004;
	public static final int TOTALFUELPRICE = 3005;
	public static final int PARTSTAKEN = 3006;
	public static final int REASON = 3007;
	public static final int LOCATION = 3008;
	public static final int TRAVEL_TYPE = 3011;
	public static final int TRAVEL_TYPE_NAME = 3012;
	public static final int ODOMETER = 3013;
	public static final int DISTANCE = 3015;
	public static final int LOCALTIME = 3016;
	public static final int TIMEZONE = 3017;
	public static final int TIMESHEETSUMMARY = 1009;
	public static final int TASKEXTREF = 3009;
	public static final int TASKMETHOD = 3010;

	/**
	 * Paths appended to ServiceHelper.getHostName; the events and definition paths use the "rest"
	 * host and the location path the "json" host.
	 */
	private static final String URL_DEFINTION_SERVICE = "/wsapi/v3/events/definition";
	private static final String URL_EVENTS_SERVICE = "/wsapi/v3/events";
	private static final String URL_LOCATION_SERVICE = "/apps/gismap/jws/GisWebService.jws";	
	private static final String ADDRESS_SEARCH_URL = "https://maps.googleapis.com/maps/api/geocode/json?address=";

	/**
	 * Writes dates with a literal Z suffix, so the formatter's zone must be GMT for the text to
	 * match the GMT field names; callers set the zone before each use because the instance is
	 * shared.
	 */
	SimpleDateFormat outFormatter = new SimpleDateFormat(
	"yyyy-MM-dd'T'HH:mm:ss'Z'");
	/**
	 * Expects a zone name after the literal Z; readers append " GMT" to the server text, so the
	 * parsed zone, not the formatter's default zone, decides the instant.
	 */
	SimpleDateFormat inFormatter = new SimpleDateFormat(
	"yyyy-MM-dd'T'HH:mm:ss'Z' z");

	public List<TimeSheet> getAllTimeSheetDetails() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Errors are caught per record, so one failing event leaves only that record unsynced and the
	 * loop goes on with the next.
	 */
	public String postTimesheetEvents(List<TimeSheet> timeSheetDataList) {

		String eventId;
		for (TimeSheet timeSheetData : timeSheetDataList) {
			try {
					// The server delete runs before the local delete; if deleteTimeSheetDetail
					// throws, the local row is kept and the outer catch moves on to the next
					// record.
					if(timeSheetData.getDeleteStatus() == 1) {
						timeSheetData.setSyncStatus(1);
						deleteTimeSheetDetail(timeSheetData);
						new TimeSheetContentProviderHelper().delete(timeSheetData);
						continue;
					}
					// A value of -1 or 0 on either axis counts as no position fix, and the start
					// address is then set to empty instead of being looked up.
					if (timeSheetData.getStartLatitude() != -1 && timeSheetData.getStartLongitude() != -1 && timeSheetData.getStartLatitude() != 0 && timeSheetData.getStartLongitude() != 0) {
						// A failed address lookup is only logged, so the event is still sent,
						// keeping whatever start address it already had.
						try {
							timeSheetData.setStartAddress(getLocationUpdate(timeSheetData.getStartLatitude(), timeSheetData.getStartLongitude(), false));
						} catch(Exception exception) {System.out.println("ServerTimeSheetAPI postTimesheetEvents "+exception.getMessage());}
					} else
						timeSheetData.setStartAddress("");
					// Throws AndroidRuntimeException when the call fails, which skips the
					// sync-status update below for this record.
					eventId = updateTimeSheetDetail(timeSheetData);
					if (eventId != null) {
						timeSheetData.setEventUUID(eventId);
					}
					// Covers both a newly returned id and an id the record already had, because
					// updates of existing events return null.
					if(timeSheetData.getEventUUID() != null){
						timeSheetData.setSyncStatus(1);
						DelegateTimeSheetAPI.getInstance().updateTimeSheetDetailWithSyncStatus(timeSheetData);
					}
					
			} catch(Exception exception) {exception.printStackTrace();}
		}
		return null;
	}


	/**
	 * Sends the event to the server; returns the new event id when the event had none yet.
	 */
	public String updateTimeSheetDetail(TimeSheet timeSheetData) {
		Log.d("ServerTimeSheetAPI : updateTimeSheetDetail", "timeSheetData - "+timeSheetData);

		// The request holds the event's ids, a fixed eventSource, and an eventData array with a
		// state 1 entry for the start and a state 2 entry for the end, each carrying its own time,
		// position and attributes.
		JSONObject mainObject = new JSONObject();
		JSONArray eventDataArray = new JSONArray();
		JSONArray eventAttributesArray = new JSONArray();
		JSONObject attributesObject = new JSONObject();
		try {
			mainObject.put("eventDefinitionId", timeSheetData.getEventDefinitionId());
			mainObject.put("sensorId", timeSheetData.getSensorId());
			mainObject.put("personId", timeSheetData.getPersonId());
			mainObject.put("eventSource", 1000);

			String startEventObservedDt = null;
			String endEventObservedDt = null;
			String startEventOccuredDt = null;
			String endEventOccuredDt = null;
			JSONArray endEventAttributesArray = null;
			JSONObject endEventDataObject = null;
			// Set on every call because the formatter is a shared field whose zone other methods
			// also change.
			outFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

			System.out.println("serverTimesheetAPI timesheet - "+timeSheetData);
			// An event with no occurred start date is sent without a start entry; its observed
			// start date must also be set whenever the occurred start date is.
			if (timeSheetData.getEventOccuredStartDt() != null) {
				startEventOccuredDt = outFormatter.format(timeSheetData.getEventOccuredStartDt());
				startEventObservedDt = outFormatter.format(timeSheetData.getEventObservedStartDt());
				JSONObject startEventData = new JSONObject();
				startEventData.put("eventState", 1);
				startEventData.put("eventObservedDtGMT", startEventObservedDt);
				startEventData.put("eventOccuredDtGMT", startEventOccuredDt);
				Map<Integer, String> startAttributes = timeSheetData.getStartAttributes();
				if(startAttributes != null) {
					Set<Entry<Integer, String>> attributeEntries = startAttributes.entrySet();
					Iterator<Entry<Integer, String>> i = attributeEntries.iterator();
					while(i.hasNext()) {
						Entry<Integer, String> entry = i.next();
						// Attributes whose value is null or empty are left out, so a blank
						// attribute is never sent.
						if(entry.getValue() != null && entry.getValue().length() > 0) {
							attributesObject = new JSONObject();
							attributesObject.put("attrDefinitionId", entry.getKey());
							attributesObject.put("attrValue", entry.getValue());
							eventAttributesArray.put(attributesObject);
						}
					}
				}

				startEventData.put("latitude", timeSheetData.getStartLatitude());
				startEventData.put("longitude", timeSheetData.getStartLongitude());
				startEventData.put("eventAttributes", eventAttributesArray);
				eventDataArray.put(startEventData);
				System.out.println("startEventData - "+startEventData);
			}

			// The end entry is added only once the event has an occurred end date, so an open
			// event sends only its start entry.
			if (timeSheetData.getEventOccuredEndDt() != null) {
				endEventOccuredDt = outFormatter.format(timeSheetData.getEventOccuredEndDt());
				endEventObservedDt = outFormatter.format(timeSheetData.getEventObservedEndDt());
				endEventAttributesArray = new JSONArray();
				endEventDataObject = new JSONObject();
				endEventDataObject.put("eventState", 2);
				endEventDataObject.put("eventObservedDtGMT", endEventObservedDt);
				endEventDataObject.put("eventOccuredDtGMT", endEventOccuredDt);

				Map<Integer, String> endAttributes = timeSheetData.getEndAttributes();
				if(endAttributes != null) {
					Set<Entry<Integer, String>> attributeEntries = endAttributes.entrySet();
					Iterator<Entry<Integer, String>> i = attributeEntries.iterator();
					while(i.hasNext()) {
						Entry<Integer, String> entry = i.next();
						if(entry.getValue() != null && entry.getValue().length() > 0) {
							attributesObject = new JSONObject();
							attributesObject.put("attrDefinitionId", entry.getKey());
							attributesObject.put("attrValue", entry.getValue());
							endEventAttributesArray.put(attributesObject);
						}
					}
				}

				endEventDataObject.put("latitude", timeSheetData.getEndLatitude());
				endEventDataObject.put("longitude", timeSheetData.getEndLongitude());
				endEventDataObject.put("eventAttributes", endEventAttributesArray);
				eventDataArray.put(endEventDataObject);
				System.out.println("endEventData - "+endEventDataObject);
			}

			mainObject.put("eventData", eventDataArray);
			System.out.println("eventDataArray - "+eventDataArray);
			String eventId = timeSheetData.getEventUUID();
			String timeSheetDefnServiceURL = ServiceHelper.getHostName("rest") + URL_EVENTS_SERVICE;
			String resonseStr = null;
			// An event whose id is null or empty is posted to the bare events URL; one with an id
			// goes to the URL ending in that id.
			int requestType = 3;				// new event
			if(eventId != null && eventId.length() > 0) {
				timeSheetDefnServiceURL = timeSheetDefnServiceURL + "/" + eventId;
				requestType = 2;				// existing event
			}

			resonseStr = ServiceHelper.makeServerCall(timeSheetDefnServiceURL, mainObject.toString(), requestType);

			Log.e("ServerTimeSheetAPI:updateTimeSheetDetail", " response for the event is " + resonseStr);
			// A new id is read from the response when the event had a null or empty id, since both
			// are sent as a new event.
			if(eventId == null || eventId.length() == 0) {
				// A reply without an eventId field makes getString throw, which the catch below
				// turns into an AndroidRuntimeException.
				JSONObject responseObject = new JSONObject(resonseStr);
				eventId = responseObject.getString("eventId");
				return eventId;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			Log.e("ServerTimeSheetAPI:updateTimeSheetDetail" , "Not able to sync with server "+exception.getMessage());
			// Every failure, from building the JSON to the server call, leaves as an unchecked
			// AndroidRuntimeException carrying the cause's message.
			throw new AndroidRuntimeException(exception.getMessage());
		}
		// Reached only for existing events, so the caller keeps the id it already holds.
		return null;
	}

	/**
	 * Returns null when the call fails or the reply cannot be read, but an empty list when the
	 * call returns a null reply.
	 */
	public List<TimeSheet> getTimeSheetDetailsByDate(int[] eventDefinitionIds, Date startDate, Date endDate, long personId) {

		String timeSheetDefnServiceURL = ServiceHelper.getHostName("rest") + URL_EVENTS_SERVICE;
		String resonseStr = null;
		List<TimeSheet> timeSheetList = new ArrayList<TimeSheet>();
		Log.d("ServerTimeSheetAPI - getTimeSheetDetailsByDate - ", " startDate - "+startDate+", endDate - "+endDate);
		
		outFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		inFormatter.setTimeZone(TimeZone.getDefault());
		timeSheetDefnServiceURL = timeSheetDefnServiceURL + "?" + "personId=" + personId;
		// The time window is added only when both bounds are given; otherwise all of the person's
		// events are requested.
		if(startDate != null && endDate != null) {
			timeSheetDefnServiceURL = timeSheetDefnServiceURL + "&" + "eventStartTimeGMT="+outFormatter.format(startDate)+"&eventEndTimeGMT="+outFormatter.format(endDate);
		}
		
		// Only the first event definition id is sent
		if(eventDefinitionIds != null && eventDefinitionIds.length > 0) {
			timeSheetDefnServiceURL = timeSheetDefnServiceURL + "&" + "eventDefinitionId="+eventDefinitionIds[0];
		}

		try {
			resonseStr = ServiceHelper.makeServerCall(timeSheetDefnServiceURL, null, 1);
			Log.d("ServerTimeSheetAPI - getTimesheetDetails - ", " responseStr : "+resonseStr);

		} catch(Exception exception) {
			exception.printStackTrace();
			// Null, not an empty list, so that the caller keeps its stored events.
			return null;
		}

		Date eventObservedStartDt = null;
		Date eventObservedEndDt = null;
		Date eventOccuredEndDt = null;
		Date eventOccuredStartDt = null;
		double startLatitude= 0;
		double startLongitude = 0;
		double endLatitude = 0;
		double endLongitude = 0;
		// Each event becomes one TimeSheet, built by merging its eventData entries: states 1 and 3
		// fill the start fields, and state 2 fills the end fields.
		if(resonseStr != null) {
			try {
				JSONObject responseObject = new JSONObject(resonseStr);
				JSONArray eventsArray = responseObject.getJSONArray("events");
				for(int eventIndex = 0; eventIndex < eventsArray.length(); eventIndex++) {
					TimeSheet timeSheetData = new TimeSheet();
					HashMap<Integer, String> startAttributes = new HashMap<Integer, String>();
					HashMap<Integer, String> endAttributes = new HashMap<Integer, String>();
					JSONObject eventObject = eventsArray.getJSONObject(eventIndex);
					String eventId = eventObject.getString("eventId");
					int eventDefinitionId = eventObject.getInt("eventDefinitionId");
					long eventSensorId = eventObject.getLong("sensorId"); 
					long eventPersonId = eventObject.getLong("personId");
					timeSheetData.setEventUUID(eventId);
					timeSheetData.setEventDefinitionId(eventDefinitionId);
					timeSheetData.setSensorId(eventSensorId);
					timeSheetData.setPersonId(eventPersonId);

					JSONArray eventDataArray = eventObject.getJSONArray("eventData");
					//To check null equivalent for date.
					eventObservedStartDt = null;
					eventObservedEndDt = null;
					eventOccuredStartDt = null;
					eventOccuredEndDt = null;
					startLatitude = 0;
					startLongitude = 0;
					endLatitude = 0;
					endLongitude = 0;
					
					for(int eventDataIndex = 0; eventDataIndex < eventDataArray.length(); eventDataIndex++) {
						JSONObject eventDataObject = eventDataArray.getJSONObject(eventDataIndex);
						int eventState = eventDataObject.getInt("eventState");
						// If several entries carry a start state, the last one wins for dates and
						// position, and its attributes overwrite earlier ones with the same id.
						if(eventState == 1 || eventState == 3) {
							try {
								// Appending " GMT" supplies the zone name the input pattern
								// expects; a ParseException leaves the date null, which later
								// drops the event.
								eventObservedStartDt = inFormatter.parse(eventDataObject.getString("eventObservedDtGMT") + " GMT");
								eventOccuredStartDt = inFormatter.parse(eventDataObject.getString("eventOccuredDtGMT") + " GMT");
							} catch (ParseException e) {
								e.printStackTrace();
							}
							try {
								// A missing attribute array or a bad attribute entry is only
								// logged, so the event keeps any attributes read before the
								// failure.
								JSONArray startEventAttributesArray = eventDataObject.getJSONArray("eventAttributes");
								if(startEventAttributesArray != null) {
									for(int startAttributesIndex = 0; startAttributesIndex < startEventAttributesArray.length(); startAttributesIndex++) {
										JSONObject startAttributesObject = startEventAttributesArray.getJSONObject(startAttributesIndex);
										int attrDefinitionId = startAttributesObject.getInt("attrDefinitionId");
										String attrValue = startAttributesObject.getString("attrValue");
										startAttributes.put(attrDefinitionId, attrValue);
									}
								}

							} catch(Exception exception) {
								exception.printStackTrace();
								Log.d("ServerTimeSheetAPI - getTimesheetDetails - ", " Attributes Data not available");
							}

							// Missing coordinates make getDouble throw a JSONException, which
							// fails the whole fetch through the outer catch rather than skipping
							// one event.
							startLatitude = eventDataObject.getDouble("latitude");
							startLongitude = eventDataObject.getDouble("longitude");
						}

						if(eventState == 2) {
							try {
								eventObservedEndDt = inFormatter.parse(eventDataObject.getString("eventObservedDtGMT") + " GMT");
							} catch (ParseException e) {
								e.printStackTrace();
							}
							try {
								eventOccuredEndDt = inFormatter.parse(eventDataObject.getString("eventOccuredDtGMT") + " GMT");
							} catch (ParseException e) {
								e.printStackTrace();
							}
							try {
								JSONArray endEventAttributesArray = eventDataObject.getJSONArray("eventAttributes");
								if(endEventAttributesArray != null) {

									for(int endAttributesIndex = 0; endAttributesIndex < endEventAttributesArray.length(); endAttributesIndex++) {
										JSONObject endAttributesObject = endEventAttributesArray.getJSONObject(endAttributesIndex);
										int attrDefinitionId = endAttributesObject.getInt("attrDefinitionId");
										String attrValue = endAttributesObject.getString("attrValue");
										endAttributes.put(attrDefinitionId, attrValue);
									}
								}


							} catch(Exception exception) {
								exception.printStackTrace();
								Log.d("ServerTimeSheetAPI - getTimesheetDetails - ", " Attributes Data not available");
							}
							endLatitude = eventDataObject.getDouble("latitude");
							endLongitude = eventDataObject.getDouble("longitude");
						}

					}
					timeSheetData.setStartAttributes(startAttributes);
					timeSheetData.setEndAttributes(endAttributes);
					timeSheetData.setEventObservedStartDt(eventObservedStartDt);
					timeSheetData.setEventObservedEndDt(eventObservedEndDt);
					timeSheetData.setEventOccuredStartDt(eventOccuredStartDt);
					timeSheetData.setEventOccuredEndDt(eventOccuredEndDt);
					timeSheetData.setStartLatitude(startLatitude);
					timeSheetData.setStartLongitude(startLongitude);
					timeSheetData.setEndLatitude(endLatitude);
					timeSheetData.setEndLongitude(endLongitude);
					
					// Only events with both start dates are returned, so events with only an end
					// entry, or with an unreadable start time, are dropped.
					if(eventObservedStartDt != null && eventOccuredStartDt != null)
						timeSheetList.add(timeSheetData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be read, such as a server error, fails like the call.
				return null;
			}
		}
		Log.d("ServerTimeSheetAPI - getTimeSheetDetails - ", " timeSheetList - "+timeSheetList);
		return timeSheetList;
	}

	public List<TimeSheet> getCurrentTimeSheetDetailsByEventDefinition(int[] eventDefinitionIds) {
		throw new UnsupportedOperationException();
	}

	/**
	 * An event that never received a server id is only local, so no call is made for it.
	 */
	public void deleteTimeSheetDetail(TimeSheet timeSheetData) throws Exception {

		String timeSheetDefnServiceURL = ServiceHelper.getHostName("rest") + URL_EVENTS_SERVICE;
		String eventId = timeSheetData.getEventUUID();
		if (eventId != null && eventId.length() > 0) {
			timeSheetDefnServiceURL = timeSheetDefnServiceURL + "/" + eventId;
			try {
				ServiceHelper.makeServerCall(timeSheetDefnServiceURL, null, 4);

			} catch(Exception exception) {
				exception.printStackTrace();
				// Rethrown so that postTimesheetEvents skips the local delete and the record is
				// handled again on a later sync.
				throw exception;
			}
		}
		return;
	}



	/**
	 * The text is appended to the geocoding URL as given; the raw response string is returned
	 * without being parsed.
	 */
	public String searchAddress(String addressString) {

		String url = ADDRESS_SEARCH_URL+addressString;

		String locationResponseString = null;
		try {
			locationResponseString = ServiceHelper.makeServerCall(url, null, 1);
		} catch (JSONException exception) {
			exception.printStackTrace();			
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AndroidRuntimeException(exception.getMessage());
		}
		return locationResponseString;

	}


	public void getTimeSheetDefinition(int customerId, long systemId) {
		String timeSheetDefnServiceURL = ServiceHelper.getHostName("rest") + URL_DEFINTION_SERVICE;
		String responseStr = null;

		try {
			responseStr = ServiceHelper.makeServerCall(timeSheetDefnServiceURL,
					null, 1);

			Log.d("library", "getTimeSheetDefinition :: responseStr = "+responseStr);

			JSONObject responseObject = new JSONObject(responseStr);
			// Definitions are rebuilt from the server list, then saved as one Gson JSON string
			// under the key "eventDefinition".
			JSONArray eventDefns = new JSONArray(responseObject.getString("eventDefinitions"));
			int taskExist = 0; // 0 for false, 1 for true
			JSONObject object;
			JSONArray eventAttributesJson;
			JSONObject eventAttributeJson;
			EventDefinition eventDef;
			List<EventAttribute> attList;
			EventAttribute eventAttribute;
			List<EventDefinition> eventDefinitions = new ArrayList<EventDefinition>();
			for (int index = 0; index < eventDefns.length(); index++) {
				object = eventDefns.getJSONObject(index);
				eventDef = new EventDefinition();
				eventDef.setEventCategoryId(object.getInt("eventCategoryId"));
				// Records whether a task progression definition came from the server and drops
				// lunch definitions; the check runs before any other field is read, so a skipped
				// lunch entry needs no attributes.
				if (object.getInt("eventDefinitionId") != TRAVEL) {
					if (object.getInt("eventDefinitionId") == TASK_PROGRESSION) {
						taskExist = 1;
					} else if (object.getInt("eventDefinitionId") == LUNCH) {
						// lunch definitions are not kept
						continue;
					}
				}
				eventDef.setEventDefinitionId(object.getInt("eventDefinitionId"));
				eventDef.setName(object.getString("name"));
				eventAttributesJson = object.getJSONArray("eventAttributes");
				attList = new ArrayList<EventAttribute>();
				for (int attIndex = 0; attIndex < eventAttributesJson.length(); attIndex++) {
					eventAttributeJson = eventAttributesJson.getJSONObject(attIndex);
					eventAttribute = new EventAttribute();
					eventAttribute.setAttrDefinitionId(eventAttributeJson.getInt("attrDefinitionId"));
					eventAttribute.setAttrName(eventAttributeJson.getString("attrName"));
					attList.add(eventAttribute);
				}
				eventDef.setEventAttributes(attList);
				eventDefinitions.add(eventDef);

			}
			// Without a server task progression definition, a default one is added, using the
			// values of TASK_PROGRESSION, NOTES, TASKEXTREF and TASKMETHOD, so the stored list
			// always holds a task definition.
			if (taskExist == 0) {
				EventDefinition eventDefinition = new EventDefinition();
				eventDefinition.setEventCategoryId(201);
				eventDefinition.setEventDefinitionId(2017);
				eventDefinition.setName("Task");
				List<EventAttribute> attributes = new ArrayList<EventAttribute>();
				EventAttribute attr = new EventAttribute();
				attr.setAttrDefinitionId(3001);
				attr.setAttrName("Notes");
				attributes.add(attr);
				
				attr = new EventAttribute();
				attr.setAttrDefinitionId(3009);
				attr.setAttrName("Task Reference");
				attributes.add(attr);
				
				attr = new EventAttribute();
				attr.setAttrDefinitionId(3010);
				attr.setAttrName("Task Status");
				attributes.add(attr);
				eventDefinition.setEventAttributes(attributes);
				eventDefinitions.add(eventDefinition);
			}
			SharedPreferences eventDefinitionPref = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), ApplicationContextProvider.getContext().getSharedPreferences("eventDefinitions", Context.MODE_PRIVATE));
			SharedPreferences.Editor eventDefinitionEditor = eventDefinitionPref.edit();
			Gson gson = new Gson();
			String json = gson.toJson(eventDefinitions);
			eventDefinitionEditor.putString("eventDefinition", json);
			// commit writes the preferences synchronously, so the definitions are stored before
			// this method returns.
			eventDefinitionEditor.commit();

		} catch (JSONException exception) {
			exception.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AndroidRuntimeException(exception.getMessage());
		}
	}


	/**
	 * Returns null without a call when there is no connection; otherwise it returns the formatted
	 * address, or the raw SOAP reply when noFormat is true.
	 */
	public  String getLocationUpdate(double latitude, double longitude, boolean noFormat) {

		if(ServiceHelper.isInternetConnectionAvailable() == false)
			return null;

		String locationServiceURL = ServiceHelper.getHostName("json") + URL_LOCATION_SERVICE;
		StringBuilder requestObj = new StringBuilder();
		requestObj.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> ");
		requestObj.append("<soap:Body> ");
		requestObj.append("<reverseGeocode xmlns=\"http://gis.example/apps/gismap/jws/GisWebService.jws\"> ");
		requestObj.append("<specification> ");
		// Coordinates go into a JSON specification inside the SOAP body; for example, 12.5 and
		// -3.25 give {"target":{"latitude":12.5,"longitude":-3.25}}.
		requestObj.append("{\"target\":{\"latitude\":");
		requestObj.append(latitude);
		requestObj.append(",\"longitude\":");
		requestObj.append(longitude);
		requestObj.append("}} ");
		requestObj.append("</specification> ");
		requestObj.append("</reverseGeocode> ");
		requestObj.append("</soap:Body> ");
		requestObj.append("</soap:Envelope>");

		String response = null;
		try {
			Log.d("ServerTimesheetApi", "getLocationUpdate - requestObj - " + requestObj.toString());
			// Passes the SOAP operation name along with the request type, here 6, as ServiceHelper
			// expects for these geocoding calls.
			response = ServiceHelper.makeServerCall(locationServiceURL, requestObj.toString(), 6, "reverseGeocode");
			Log.d("library", "responseStr=============>>>>>>>>>>" + response);
			
			if(!noFormat) {
				response = getAddressFromXML(response);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			
			// Any failure, including a reply that getAddressFromXML cannot read, is reported as
			// ERR_SYSTEM_RETRY.
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		return response;
	}

	/**
	 * The reply carries the address as escaped JSON inside a reverseGeocodeReturn element. Turning
	 * &quot; back into quotes, splitting on the opening tag and taking index 1, then splitting on
	 * the closing tag and taking index 0, leaves just the JSON text. A reply without that element
	 * makes the split index fail.
	 */
	public static String getAddressFromXML(String response) throws JSONException {
		String addressString = null;
		String responseStr = response;
		responseStr = responseStr.replace("&quot;", "\"");
		String[] addressXmlArray = responseStr.split("<reverseGeocodeReturn xsi:type=\"xsd:string\">");

		String[] addressJsonArray = addressXmlArray[1].split("</reverseGeocodeReturn>");
		JSONObject addressJson = new JSONObject(addressJsonArray[0]);
		addressJson = addressJson.getJSONObject("address");

		// Every listed field must exist, or getString throws JSONException; all fields except
		// countryCode are upper-cased.
		String city = addressJson.getString("city").toUpperCase();
		String street = addressJson.getString("street").toUpperCase();
		String region1 = addressJson.getString("region1").toUpperCase();
		String region2 = addressJson.getString("region2").toUpperCase();
		String postalCode = addressJson.getString("postalCode").toUpperCase();
		String countryCode = addressJson.getString("countryCode");
		ApplicationContextProvider.getContext();
		// The formatter is chosen by the country code, and region1 is mapped to the state and
		// region2 to the county before formatting.
		AddressFormatter addressFormatter = AddressFormatter.getInstance(countryCode);
		Address address = new Address();
		// The street is upper-cased above and then passed to capitalizeFirstLetters, while the
		// other parts stay upper case.
		address.setStreetAddress(ServiceHelper.capitalizeFirstLetters(street));
		address.setCity(city);
		address.setCounty(region2);
		address.setState(region1);
		address.setCountry(countryCode);
		address.setCode(postalCode);
		String formattedAddressString = addressFormatter.format(address);
		// A null from the formatter leaves the result null.
		if(formattedAddressString != null ) {
			addressString = formattedAddressString;
		}

		return addressString;
	}

	/**
	 * Forward geocoding: returns null when offline, and otherwise returns the raw SOAP reply
	 * without turning it into an address.
	 */
	public String getGeoAddress(AddressForTask addressTask) {

		if(ServiceHelper.isInternetConnectionAvailable() == false)
			return null;

		String locationServiceURL = ServiceHelper.getHostName("json") + URL_LOCATION_SERVICE;
		StringBuilder requestObj = new StringBuilder();
		// Null address parts are sent as empty strings, so every key appears in the specification.
		String street="",city="",postalCode="",region1="",region2="";
		street=addressTask.getStreet()==null?"":addressTask.getStreet();
		city=addressTask.getCity()==null?"":addressTask.getCity();
		postalCode=addressTask.getPostalCode()==null?"":addressTask.getPostalCode();
		region1=addressTask.getRegion1()==null?"":addressTask.getRegion1();
		region2=addressTask.getRegion2()==null?"":addressTask.getRegion2();
		
		requestObj.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> ");
		requestObj.append("<soap:Body> ");
		requestObj.append("<forwardGeocode xmlns=\"http://gis.example/apps/gismap/jws/GisWebService.jws\"> ");
		requestObj.append("<specification> ");
		requestObj.append("{\"target\":{\"street\":\"");
		// Each value is escaped because it sits inside a JSON string within the XML body, where a
		// quote or an angle bracket would break the request.
		requestObj.append(escapeRequestValue(street));
		requestObj.append("\",\"city\":\"");
		requestObj.append(escapeRequestValue(city));
		requestObj.append("\",\"region1\":\"");
		requestObj.append(escapeRequestValue(region1));
		requestObj.append("\",\"region2\":\"");
		requestObj.append(escapeRequestValue(region2));
		requestObj.append("\",\"postalCode\":\"");
		requestObj.append(escapeRequestValue(postalCode));
		requestObj.append("\",\"countryCode\":\"");
		requestObj.append(escapeRequestValue(addressTask.getCountryCode()));
		requestObj.append("\"}} ");
		requestObj.append("</specification> ");
		requestObj.append("</forwardGeocode> ");
		requestObj.append("</soap:Body> ");
		requestObj.append("</soap:Envelope>");

		String response = null;
		try {
			Log.d("ServerTimesheetApi", "getGeoAddress - requestObj - " + requestObj.toString());
			response = ServiceHelper.makeServerCall(locationServiceURL, requestObj.toString(), 6, "forwardGeocode");

		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AndroidRuntimeException("ERR_SYSTEM_RETRY");
		}
		return response;
	}

	// Escapes a value for a JSON string inside the SOAP body
	private static String escapeRequestValue(String value) {
		// A null value is returned unchanged.
		if(value == null)
			return null;
		// Backslashes are escaped first so the backslashes added before quotes are not doubled
		// again, and & is escaped before < and > so the new entities are not escaped twice. For
		// example, a"b becomes a\"b, and a&<b becomes a&amp;&lt;b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

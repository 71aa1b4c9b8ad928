/*
 * Carries out the background feedback task. RunTask dispatches on the method ID, sendFeedback
 * takes the Feedback out of the Bundle and tries the server first. Only when
 * ServerFeedbackAPI.sendFeedback returns false does it build a nested JSON description, store it
 * in the local database and query stored entries from the event date on. A fresh server or local
 * API object is created for each task through getServerAPI and getLocalAPI.
 */
package com.welvavex.fsm.fieldmaster.service.feedback;

import android.os.Bundle;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.fsm.fieldmaster.service.feedback.to.Feedback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackBGService implements IServiceProvider {
	
	ServerFeedbackAPI serverFeedbackAPI = null;
	LocalDbFeedbackAPI localFeedbackAPI = null;
	
	@Override
	public String RunTask(int methodID, Bundle data) {
		Log.d("library","RunTask insider TimesheetBGservice" + methodID );
		switch (methodID){
		case DelegateFeedbackAPI.BackgroundMethods.SEND_FEEDBACK:
				return sendFeedback(data);
		}
		// Any method ID other than SEND_FEEDBACK yields null.
		return null;
	}

	private String sendFeedback(Bundle data) {
		// Reads the Feedback under the same key DelegateFeedbackAPI stored it with.
		Feedback feedbackObj =(Feedback) data.getParcelable(DelegateFeedbackAPI.BackgroundMethods.SENDFEEDBACK_PARAM);
		ServerFeedbackAPI serverAPI = getServerAPI();
		if(!serverAPI.sendFeedback(feedbackObj)){
			// Server call failed: keep the feedback in the local database
			LocalDbFeedbackAPI localAPI = getLocalAPI();
			// The JSON string must be set before storing, because the local layer keeps only that
			// string and the occurred date.
			localAPI.sendFeedback(getFeedbackWithJsonString(feedbackObj));
			localAPI.getFeedbackFromDbbyDate(feedbackObj);
		}
			
		// Returns null on both the server path and the local fallback path.
		return null;
	}

	/**
	 * Fills the Feedback's description string with a JSON object that has four sections: userInfo,
	 * appInfo, feedbackInfo and deviceInfo. The contact array always lists the mobile entry before
	 * the email entry. The same object is changed and returned. If a JSONException occurs, the
	 * string is left as it was.
	 */
	private Feedback getFeedbackWithJsonString(Feedback feedbackObj) {
		JSONObject feedbackDescriptionObj = new JSONObject();
		JSONObject userInfoObj = new JSONObject();
		JSONObject appInfoObj = new JSONObject();
		JSONObject feedbackinfoObj = new JSONObject();
		JSONObject deviceInfoObj = new JSONObject();
		JSONArray contactDetailsArr = new JSONArray();
		JSONArray menuItemsArr = new JSONArray();
		
		try {
			userInfoObj.put("personName", feedbackObj.getDisplayName());
			userInfoObj.put("personId", feedbackObj.getPersonId());
			userInfoObj.put("sensorId", feedbackObj.getSensorId());
			userInfoObj.put("sensorName", feedbackObj.getSensorName());
			userInfoObj.put("notes", "");
			
			JSONObject contactDetailsObj1 = new JSONObject();
			contactDetailsObj1.put("type", "mobile");
			contactDetailsObj1.put("detail", feedbackObj.getPhoneNumber());
			
			JSONObject contactDetailsObj2 = new JSONObject();
			contactDetailsObj2.put("type", "email");
			contactDetailsObj2.put("detail", feedbackObj.getEmailId());
			
			contactDetailsArr.put(contactDetailsObj1);
			contactDetailsArr.put(contactDetailsObj2);
			
			userInfoObj.put("contact", contactDetailsArr);
			
			appInfoObj.put("appId", 1000);
			appInfoObj.put("appName", feedbackObj.getAppName());
			appInfoObj.put("appVersion", feedbackObj.getAppVersion());
			appInfoObj.put("notes", "");
			
			String[] menuItems = feedbackObj.getComponents();
			
			// A null components array makes this loop throw a NullPointerException, which the
			// JSONException handler below does not catch.
			for(String str: menuItems)
				menuItemsArr.put(str);
					
			feedbackinfoObj.put("type", feedbackObj.getType());
			feedbackinfoObj.put("eventTimeGMT", gmtDateString(feedbackObj.getOccuredDate()));
			feedbackinfoObj.put("description", feedbackObj.getIssueDescription());
			feedbackinfoObj.put("menuItems", menuItemsArr);
			feedbackinfoObj.put("notes", feedbackObj.getFeedbackNotes());
	
			deviceInfoObj.put("type", feedbackObj.getDeviceType());
			deviceInfoObj.put("model", feedbackObj.getDeviceModel());
			deviceInfoObj.put("osName",feedbackObj.getOsName());
			deviceInfoObj.put("osVersion",feedbackObj.getOsVersion());
			deviceInfoObj.put("notes",feedbackObj.getDeviceNotes());
			
			feedbackDescriptionObj.put("userInfo", userInfoObj);
			feedbackDescriptionObj.put("appInfo", appInfoObj);
			feedbackDescriptionObj.put("feedbackInfo", feedbackinfoObj);
			feedbackDescriptionObj.put("deviceInfo", deviceInfoObj);
			
			feedbackObj.setFeedbackDescriptionJsonString(feedbackDescriptionObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return feedbackObj;
	}

	/**
	 * Formats the instant in GMT as date, "T", time, "Z". For example, 01:30:00 local time in a
	 * UTC+2 zone becomes the previous day's date followed by "T23:30:00Z".
	 */
	private String gmtDateString(Date eventDate){
		SimpleDateFormat dateformater = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeformater = new SimpleDateFormat("HH:mm:ss");
		TimeZone time = TimeZone.getTimeZone("GMT");
		
		dateformater.setTimeZone(time);
		timeformater.setTimeZone(time);
		String currentDateTimeString = dateformater.format(eventDate)+"T"+timeformater.format(eventDate) +"Z";
		return currentDateTimeString;
	}
	
	/**
	 * A new instance per call. LocalDbFeedbackAPI still shares the single FeedbackDaoProvider, so
	 * the database is not reopened.
	 */
	public ServerFeedbackAPI getServerAPI(){
		return new ServerFeedbackAPI();
	}
	
	public LocalDbFeedbackAPI getLocalAPI(){
		return new LocalDbFeedbackAPI();
	}
	
	


	
}

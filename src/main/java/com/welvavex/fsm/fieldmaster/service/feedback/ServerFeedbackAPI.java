/*
 * Posts one feedback to the REST comments endpoint. sendFeedback maps the Feedback into a JSON
 * body whose "comments" array holds a single object with commenter, commentedOn and feedback
 * parts. It sends this through ServiceHelper.makeServerCall on the host returned for "rest".
 * FeedbackBGService uses the boolean result to decide whether to fall back to local storage.
 */
package com.welvavex.fsm.fieldmaster.service.feedback;

import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.feedback.to.Feedback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFeedbackAPI {
	
	private static final String FEEDBACK_SERVICE = "/wsapi/v3/comments";
	public ServerFeedbackAPI() {
	}

	public boolean sendFeedback(Feedback data) {
		Log.d("ServerFeedbackAPI : sendFeedback", "feedbackData - " + data);

		//Convert data into sever format here
		JSONObject comment = new JSONObject();
		JSONObject commenter = new JSONObject();
		JSONObject feedback = new JSONObject();
		JSONObject feedbackmetadata = new JSONObject();
		JSONObject commentedon = new JSONObject();	
		JSONObject commentedOnMetadata = new JSONObject();
		JSONObject metadata =new JSONObject();
		JSONObject comments = new JSONObject();
		JSONArray commentsarray = new JSONArray();
		JSONArray filearray = new JSONArray();
		try {
			comment.put("tId","");
			commenter.put("name", data.getDisplayName());
			commenter.put("contact",data.getPhoneNumber());
			commenter.put("email",data.getEmailId());
			// The commenter's name, phone and email sit under the "metadata" key of the object
			// that is later stored as "commenter".
			comment.put("metadata", commenter);
			
			commentedOnMetadata.put("appName", data.getAppName());
			commentedOnMetadata.put("appversion",data.getAppVersion());
			commentedOnMetadata.put("model",data.getDeviceModel());
			commentedOnMetadata.put("osName",data.getOsName());
			commentedOnMetadata.put("osVersion",data.getOsVersion());
			commentedon.put("about", "application");
			commentedon.put("tId", "1000");
		    // The app and device details go under commentedOn's own "metadata", separate from the
		    // commenter's.
		    commentedon.put("metadata", commentedOnMetadata);
						
			// The server takes menu items as one comma-joined string, unlike the JSON array used
			// for local storage.
			String menuItems = convertToCommaDelimited(data.getComponents());
			
			feedbackmetadata.put("type", data.getType());
			feedbackmetadata.put("menuItems", menuItems);
			// Always sent as an empty array; no file IDs are filled in.
			feedback.put("fileId", filearray);
			feedback.put("description", data.getIssueDescription());
			feedback.put("metadata", feedbackmetadata);
					
			comments.put("commenter",comment);
			comments.put("commentedOn",commentedon);
			comments.put("feedback",feedback);
			
			
			// Index 0 makes the array hold exactly this one comment.
			commentsarray.put(0, comments);
			metadata.put("comments",commentsarray);
			ServiceHelper.makeServerCall(
					    ServiceHelper.getHostName("rest")
						+ FEEDBACK_SERVICE,metadata.toString(), 3);
			// Returns true once makeServerCall returns without throwing. Any exception while
			// building the body or making the call is printed and leads to false.
			return true;
					
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	
	
	/**
	 * Joins the elements with commas and no padding. A null or empty array gives "", and {"x"}
	 * gives "x".
	 */
	public  String convertToCommaDelimited(String[] components)
	{
		
		//convert a String[] to a comma delimited String.
		//Example: String[] a = {1 ,2 ,3 }; ====> "1,2,3"
	    StringBuffer ans = new StringBuffer("");
	    int iterator=0;
	    	    
	    while(components != null && iterator < components.length)
	    { 
	        ans.append(components[iterator]); 
	        /*
	         * Check so that "," is not appended to the end
	         */
	        if(iterator < components.length-1)
	        {
	            ans.append(',');
	        }
	        iterator++;
	    }
	    return ans.toString();
	}
	
	private String gmtDateString(Date eventDate){
		SimpleDateFormat dateformater = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeformater = new SimpleDateFormat("HH:mm:ss");
		TimeZone time = TimeZone.getTimeZone("GMT");
		
		dateformater.setTimeZone(time);
		timeformater.setTimeZone(time);
		String currentDateTimeString = dateformater.format(eventDate)+"T"+timeformater.format(eventDate) +"Z";
		return currentDateTimeString;
	}

}

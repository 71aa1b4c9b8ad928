/*
 * Hands a feedback submission off for background processing. sendFeedback packs the Feedback into
 * a Bundle and passes it to the inherited RunMethod with method ID SEND_FEEDBACK. The base class
 * is given FeedbackBGService's class name, and that service's RunTask matches the same ID and key.
 */
package com.welvavex.fsm.fieldmaster.service.feedback;

import android.app.Activity;
import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.fsm.fieldmaster.service.feedback.to.Feedback;

public class DelegateFeedbackAPI extends ServiceHelperBase {


	/**
	 * Shared contract with FeedbackBGService, which reads this key and switches on this ID, so
	 * changing either value here breaks the dispatch there.
	 */
	public static class BackgroundMethods{
        public static final String SENDFEEDBACK_PARAM  ="FEEDBACK_ID";
		public static final int SEND_FEEDBACK = 1;
	}
	
    LocalDbFeedbackAPI localdbFeedbackAPI = null;
    ServerFeedbackAPI serverFeedbackAPI = null;
    Activity act = null;
    
    private DelegateFeedbackAPI() {
    	this(null);
    }

	private DelegateFeedbackAPI(String serviceName) {
		super(ApplicationContextProvider.getContext(), 
			  FeedbackBGService.class.getName(), serviceName);
		
		// If building either API throws, for example while the local one opens its database, the
		// error is only printed and the field stays null.
		try{
			 localdbFeedbackAPI = new LocalDbFeedbackAPI();
			 serverFeedbackAPI = new ServerFeedbackAPI();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a new delegate on every call; no instance is cached.
	 */
	public static DelegateFeedbackAPI getInstance() {
		return new DelegateFeedbackAPI();
	}

	public static DelegateFeedbackAPI getInstance(String serviceName) {
		return new DelegateFeedbackAPI(serviceName );
	}

	public boolean sendFeedback(Feedback feedbackObj) {
		
		Bundle data = new Bundle();
	    data.putParcelable(BackgroundMethods.SENDFEEDBACK_PARAM,feedbackObj);

		RunMethod(BackgroundMethods.SEND_FEEDBACK,data);
		// The result is false on every call, so it does not report whether the send succeeded.
		return false;
	}


}

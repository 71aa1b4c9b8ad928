/*
 * Stores and reads feedback in the local database through the FeedbackDaoProvider singleton. Each
 * entry keeps only two values: the occurred date and the prebuilt JSON description string.
 * serialize and deserialize copy just those two fields between Feedback and DBFeedback, so every
 * other Feedback field is dropped on storage and comes back unset.
 */
package com.welvavex.fsm.fieldmaster.service.feedback;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.feedback.dao.FeedbackDaoProvider;
import com.welvavex.fsm.fieldmaster.service.feedback.db.DBFeedback;
import com.welvavex.fsm.fieldmaster.service.feedback.to.Feedback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalDbFeedbackAPI {

	private FeedbackDaoProvider daoProvider = null;
	
	/**
	 * The first LocalDbFeedbackAPI in the process triggers opening the encrypted database; later
	 * ones reuse it.
	 */
	public LocalDbFeedbackAPI(){
		daoProvider = FeedbackDaoProvider.getInstance(ApplicationContextProvider.getContext());
	}
	
	/**
	 * serialize never returns null, so this returns true whenever the insert returns without
	 * throwing.
	 */
	public boolean sendFeedback(Feedback data) {

		DBFeedback feedbackData = serialize(data);
		if(feedbackData!=null){
			Log.d("library","while inserting database" + "=====>" + feedbackData.getFeedbackDescription() + " " + feedbackData.getEventOccuredDate());
			daoProvider.insertFeedbackDetail(feedbackData);
			return true;
		}

		return false;
	}

	private DBFeedback serialize(Feedback data) {
		DBFeedback feedbackVO =new DBFeedback();
		feedbackVO.setEventOccuredDate(data.getOccuredDate());
		feedbackVO.setFeedbackDescription(data.getFeedbackDescriptionJsonString());
		return feedbackVO;
		
	}

	private Feedback deserialize( DBFeedback data) {
		Feedback feedbackVO = new Feedback();
		feedbackVO.setOccuredDate(data.getEventOccuredDate());
		feedbackVO.setFeedbackDescriptionJsonString(data.getFeedbackDescription());
		return feedbackVO;
		
	}
	
	/**
	 * Copies the same two fields for each row. An empty input list gives an empty result.
	 */
	private List<Feedback> deserialize( List<DBFeedback> dataList) {
		List<Feedback> feedbackList = new ArrayList<Feedback>();

		for(DBFeedback data:dataList){
			Feedback feedbackVO = new Feedback();
			feedbackVO.setOccuredDate(data.getEventOccuredDate());
			feedbackVO.setFeedbackDescriptionJsonString(data.getFeedbackDescription());
			Gson feedbackDetailsJson = new GsonBuilder().create();		
			Type type = new TypeToken<HashMap<Integer, String>>() {
			}.getType();
			feedbackList.add(feedbackVO);
		}
		return feedbackList;

	}
	

	/**
	 * Uses the feedback's occurred date as the lower bound of the query; a null date makes the DAO
	 * return every stored entry.
	 */
	public List<Feedback> getFeedbackFromDbbyDate(Feedback feedbackObj) {
		
		DBFeedback feedbackData = serialize(feedbackObj);
		List<Feedback> feedbackList = null;
		if(feedbackData!=null){
			feedbackList = deserialize(daoProvider.getFeedbackDetailsByDate(feedbackData.getEventOccuredDate()));
		}
		return  feedbackList;
		
	}
	
}

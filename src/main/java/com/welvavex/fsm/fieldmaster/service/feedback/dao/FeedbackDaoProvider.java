/*
 * Owns the SQLCipher-encrypted "feedbackDB" database through greenDAO and offers insert and
 * date-filtered queries on DBFeedback rows. One instance per process is handed out by the
 * synchronized getInstance. The constructor loads the native libraries, opens the writable
 * database with the passphrase from Util, and then builds the DaoMaster, session and DAO in that
 * order, since each is created from the one before.
 */
package com.welvavex.fsm.fieldmaster.service.feedback.dao;

import android.content.Context;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.common.Util;
import com.welvavex.fsm.fieldmaster.service.feedback.db.DBFeedback;
import com.welvavex.fsm.fieldmaster.service.feedback.db.DBFeedbackDao;
import com.welvavex.fsm.fieldmaster.service.feedback.db.DaoMaster;
import com.welvavex.fsm.fieldmaster.service.feedback.db.DaoSession;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class FeedbackDaoProvider {
	
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private DBFeedbackDao dbFeedbackDao;
	/**
	 * Process-wide instance, created lazily on the first getInstance call.
	 */
	private static FeedbackDaoProvider daoProvider = null;
	
	/**
	 * Package-private, so code outside this package must go through getInstance.
	 */
	FeedbackDaoProvider(Context context) {
		
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "feedbackDB", null);
		
		 // You have to load native SQLCipher libraries once in your application
	    SQLiteDatabase.loadLibs(context);
		// Must run after loadLibs above, because opening the encrypted database needs the native
		// libraries.
		db = helper.getWritableDatabase(Util.generatePassPhrase());     
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();;
		dbFeedbackDao=daoSession.getDBFeedbackDao();
	}
	
	/**
	 * Only the first caller's context is used. Contexts passed on later calls are ignored once the
	 * instance exists.
	 */
	public synchronized static FeedbackDaoProvider getInstance(Context context) {
		if(daoProvider == null){
			daoProvider = new FeedbackDaoProvider(context);
		}
		return daoProvider;
	}

	public void insertFeedbackDetail(DBFeedback dbFeedback) {
		dbFeedbackDao.insert(dbFeedback);
	}

	/**
	 * Returns the feedback entries that occurred on or after the given date,
	 * or all entries if the date is null.
	 */
	public List<DBFeedback> getFeedbackDetailsByDate(Date eventOccuredDate) {
		QueryBuilder<DBFeedback> getExactTimeSheetQuery = dbFeedbackDao.queryBuilder();
		List<DBFeedback> dbFeedbackList=new ArrayList<DBFeedback>();
		
		// With a null date no where clause is added, so the query matches every row.
		if(eventOccuredDate!= null)
			getExactTimeSheetQuery.where(DBFeedbackDao.Properties.EventOccuredDate.ge(eventOccuredDate));
		
		// list() is called here and again on the return line, so each call runs the query twice.
		Log.d("Daoprovider","after getTimeSheetDetailsByDate - " + getExactTimeSheetQuery.list());
		return getExactTimeSheetQuery.list();
		
	}

}

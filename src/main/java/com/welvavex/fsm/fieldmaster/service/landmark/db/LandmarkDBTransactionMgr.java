/*
 * Implements DBTransaction as a process-wide singleton over the encrypted landmark database.
 * Callers get the instance and call initialize with a Context; until that succeeds, the insert,
 * query and delete methods touch no storage and return false or null. Inserts are upserts keyed on
 * typeId and landmarkId: a lookup finds the existing row key, which is copied onto the entity so
 * the DAO updates that row instead of adding a duplicate. All work goes through the one DaoSession
 * created at initialization.
 */
package com.welvavex.fsm.fieldmaster.service.landmark.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.common.Util;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Provides DB transaction support using greenDao software
 */
public class LandmarkDBTransactionMgr implements DBTransaction{

	private   SQLiteDatabase mDatabase = null;
	private   DaoMaster mDaoMaster = null;
	// Its own file: the supervisor landmark service keeps another schema in landmark_Supervisor_db.
	private   static final String DB_NAME = "landmark_fieldmaster_db";
	private String mDatabaseName = null;
	private DaoSession mDaoSession = null;
	/**
	 * Static while the other state belongs to the instance; with a single instance they stay in
	 * step.
	 */
	private static boolean mInitialized = false;
	
	private static LandmarkDBTransactionMgr mDBTransactionManager = null;
	
	private LandmarkDBTransactionMgr(){
		mDatabaseName = DB_NAME;
	}
	/**
	 * The function getDBTransactionManagerInstance() - is used to create
	 * and return the single instance of LandmarkDBTransactionMgr class.
	 * 
	 * @return : LandmarkDBTransactionMgr
	 */
	
	public static synchronized LandmarkDBTransactionMgr getDBTransactionManagerInstance () {
		Log.e(DB_NAME, "DBTransactionManager getDBTransactionManagerInstance called");
		// The method is synchronized, so concurrent first calls cannot create two instances.
		if(mDBTransactionManager == null) {
			// create instance 
			mDBTransactionManager = new LandmarkDBTransactionMgr();
			Log.e(DB_NAME, "DBTransactionManager getDBTransactionManagerInstance called instance created is "+mDBTransactionManager);
		} 
		return mDBTransactionManager;
	}
	

	@Override
	public boolean isDBInitialized() {
		return mInitialized;
	}


	@Override
	public boolean initialize(Context context) {
		
		// After a successful initialization, later calls skip all work and return true; after a
		// failure mInitialized stays false, so the next call tries again.
		if (context != null && mDatabaseName != null && mInitialized == false) {
	
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, mDatabaseName,
					null);
						
			// SQLCipher's native libraries must be loaded before any database is opened.
			SQLiteDatabase.loadLibs(context);
			try {
				SharedPreferences mSharedPrefs = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), 
						PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
				// Check if db exists or not
				if (helper
						.doesDatabaseExist()
						&& !mSharedPrefs
								.getBoolean(
										"landmarkdbmigratedone",
										false)) {
					// Migrate the existing encrypted database once.
					mDatabase = helper.open(Util.generatePassPhrase());
					// helper.open runs the cipher_migrate hook; the handle is closed because the
					// database is reopened below through the helper's version-checking path.
					mDatabase.close();
					// The flag is written only after the migration open succeeded, so an exception
					// leaves it unset and the migration runs again on the next attempt.
					SharedPreferences.Editor editor = mSharedPrefs.edit();
					editor.putBoolean(
							"landmarkdbmigratedone",
							true);
					editor.commit();
				}
				// getWritableDatabase applies SCHEMA_VERSION: a new file triggers onCreate, and an
				// older version triggers onUpgrade, which drops existing rows.
				mDatabase = helper.getWritableDatabase(Util.generatePassPhrase());
			} catch (SQLiteException e) {
				// Only SQLiteException is caught here; the manager stays uninitialized and reports
				// false.
				mInitialized = false ;
				Log.e(DB_NAME, "Exception when opening the database"+e.getMessage());
				return mInitialized;
			}

			mDaoMaster = new DaoMaster(mDatabase);
			mDaoSession = mDaoMaster.newSession();
			mInitialized = true;
		}
	
		return mInitialized;
	}
	
	/**
	 * The function isLandmarkTypeExists() - Check if a landmarkType with a particular typeId
	 * exists in the database.
	 *
	 * @param typeId : int.
	 * @return : primary key id of the landmarkType, or -1 if not found
	 */
	private long
	isLandmarkTypeExists (int typeId) {
	
		// -1 means not found; a typeId of -1 skips the query, so insertLandmarkType then always
		// inserts.
		long pkId = -1;
		QueryBuilder<LandmarkType> queryBuilder =null;
	
		LandmarkTypeDao landmarkTypeDao = mDaoSession.getLandmarkTypeDao();
	
		if (-1 != typeId) {
		
			queryBuilder = landmarkTypeDao.queryBuilder().where(LandmarkTypeDao.Properties.TypeId.eq(typeId));
			List<LandmarkType> result = queryBuilder.list();
			
			if ((null != result) && (!(result.isEmpty()))) {
				// If several rows share the typeId, the first row's key is the one used.
				LandmarkType landmarkType = result.get(0);
				pkId = landmarkType.getId();
			}
		}
		return pkId;
	}
	
	private long
	isLandmarkExists (int landmarkId) {
	
		long pkId = -1;
		QueryBuilder<Landmark> queryBuilder =null;
	
		LandmarkDao landmarkDao = mDaoSession.getLandmarkDao();
	
		if (-1 != landmarkId) {
		
			queryBuilder = landmarkDao.queryBuilder().where(LandmarkDao.Properties.LandmarkId.eq(landmarkId));
			List<Landmark> result = queryBuilder.list();
			
			if ((null != result) && (!(result.isEmpty()))) {
				Landmark landmark = result.get(0);
				pkId = landmark.getId();
			}
		}
		return pkId;
	}


	@Override
	public boolean insertLandmarkType(LandmarkType landmarkType) {

		boolean status = false;
		
		if ( mInitialized == true && landmarkType != null) {
	
			LandmarkTypeDao landmarkTypeDao = mDaoSession.getLandmarkTypeDao();
			// getTypeId is unboxed to int, so the type needs a typeId. Example: typeId 5 already
			// stored under row key 12 returns 12, the entity gets id 12, and update overwrites
			// that row.
			long primarykeyId = isLandmarkTypeExists( landmarkType.getTypeId());
			// If not exists (with typeId) means its brand new
			if (primarykeyId == -1) {
				landmarkTypeDao.insert(landmarkType);
			} else {
				landmarkType.setId(primarykeyId);
				landmarkTypeDao.update(landmarkType);
			}
			status = true;
		} 
		return status;
		
	}
	
	
	@Override
	public ArrayList<LandmarkType> getLandmarkTypes() {
	
		ArrayList<LandmarkType> history = null;
	
		if (mInitialized == true) {
			// Unfiltered query over every row; before initialization the result is null rather
			// than an empty list.
			history = (ArrayList<LandmarkType>) mDaoSession.getLandmarkTypeDao()
					.queryBuilder().list();
		}
		return history;

	}


	@Override
	public boolean deletLandmarkTypes() {
		boolean status = false;
		
		if ( mInitialized == true) {
			LandmarkTypeDao landmarkDao = mDaoSession.getLandmarkTypeDao();
			// Empties only the type table; landmarks are removed separately through
			// deletLandmarks.
			landmarkDao.deleteAll();
			status = true;
		} 
		return status;
	}


	@Override
	public boolean deletLandmarks() {
		boolean status = false;
		
		if ( mInitialized == true) {
			LandmarkDao landmarkDao = mDaoSession.getLandmarkDao();
			landmarkDao.deleteAll();
			status = true;
		} 
		return status;
	}
	

	@Override
	public boolean insertLandmark(Landmark landmark) {

		boolean status = false;
		
		if ( mInitialized == true && landmark != null) {
	
			LandmarkDao landmarkDao = mDaoSession.getLandmarkDao();

			// Same upsert as insertLandmarkType, keyed on landmarkId, which must be non-null to
			// unbox.
			long primarykeyId = isLandmarkExists( landmark.getLandmarkId());
			// If not exists (with landmarkId) means its brand new
			if (primarykeyId == -1) {
				landmarkDao.insert(landmark);
			} else {
				landmark.setId(primarykeyId);
				landmarkDao.update(landmark);
			}
			status = true;
		} 
		return status;
		
	}
	
	@Override
	public ArrayList<Landmark> getLandmarks() {
	
		ArrayList<Landmark> landmarks = null;
	
		if (mInitialized == true) {
			landmarks = (ArrayList<Landmark>) mDaoSession.getLandmarkDao()
					.queryBuilder().list();
		}
		return landmarks;

	}


	public String getLandmarkTypeName(int TypeId) {

		String typeNameStr = null;
		
		if (mInitialized == true) {
			
			LandmarkTypeDao landmarkTypeDao = mDaoSession.getLandmarkTypeDao();
		
			long pkId = isLandmarkTypeExists(TypeId);
		
			if ( pkId != -1) {
				// Loads by the row key found above; the method returns null when not initialized
				// or when no type has this typeId.
				LandmarkType landmarkType = landmarkTypeDao.load(pkId);
				typeNameStr = landmarkType.getTypeName();
			}	
		}
		return typeNameStr;
	}

	@Override
	public ArrayList<Landmark> getLandmarks(String typeNameStr) {
	
		ArrayList<Landmark> landmarks = null;
	
		if (mInitialized == true) {
		
			QueryBuilder<Landmark> runQueryBuilder = mDaoSession.getLandmarkDao().queryBuilder();
			// Filters on the landmark Name column with an exact equality match; the result is null
			// before initialization.
			runQueryBuilder.where(LandmarkDao.Properties.Name.eq(typeNameStr));
			landmarks = (ArrayList<Landmark>) runQueryBuilder
					.list();
		}
		return landmarks;

	}
}

/*
 * Holds one session's LandmarkTypeDao and LandmarkDao, each built from a private clone of the
 * master's DaoConfig so that identity scopes belong to the session alone. The constructor needs
 * the map to hold both DAO classes, as DaoMaster registers them. clear() empties both identity
 * caches, so later loads build fresh objects from the database.
 */
package com.welvavex.fsm.fieldmaster.service.landmark.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * DAO Session
 */
public class DaoSession extends AbstractDaoSession {

	// allow directly access to landmarktypeDao object
	private final DaoConfig landmarkTypeDaoConfig;
	private final LandmarkTypeDao landmarkTypeDao;

	// allow directly access to landmarkDao object
	private final DaoConfig landmarkDaoConfig;
	private final LandmarkDao landmarkDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Cloning keeps the identity scope set up on the next line out of the shared master
		// configuration.
		landmarkTypeDaoConfig = daoConfigMap.get(LandmarkTypeDao.class).clone();
		landmarkTypeDaoConfig.initIdentityScope(type);

		landmarkDaoConfig = daoConfigMap.get(LandmarkDao.class).clone();
		landmarkDaoConfig.initIdentityScope(type);
		
		landmarkTypeDao = new LandmarkTypeDao(landmarkTypeDaoConfig, this);
		landmarkDao = new LandmarkDao(landmarkDaoConfig, this);
		

		registerDao(LandmarkType.class, landmarkTypeDao);
		registerDao(Landmark.class, landmarkDao);

	}

	public void clear() {
		landmarkTypeDaoConfig.getIdentityScope().clear();
		landmarkDaoConfig.getIdentityScope().clear();
	}

	public LandmarkTypeDao getLandmarkTypeDao() {
		return landmarkTypeDao;
	}

	public LandmarkDao getLandmarkDao() {
		return landmarkDao;
	}
}

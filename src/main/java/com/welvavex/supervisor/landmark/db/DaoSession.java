/*
 * Wraps one database handle with a DAO for each entity type. The constructor clones each
 * registered DaoConfig and gives the clone an identity scope of the requested type, so entity
 * caches belong to this session alone. The DAOs are registered by entity class so generic session
 * calls can find them. clear() empties both caches, after which loads read rows again.
 */
package com.welvavex.supervisor.landmark.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * {@link AbstractDaoSession} for accessing currently available data.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig landmarkTypeDaoConfig;
    private final DaoConfig landmarkDaoConfig;

    private final LandmarkTypeDao landmarkTypeDao;
    private final LandmarkDao landmarkDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning is needed because initIdentityScope changes the config it is called on; the
        // master's map entry stays untouched for later sessions.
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

/*
 * Gives one working set of DAOs over the database. The constructor copies DBFeedbackDao's
 * configuration from the map DaoMaster built and gives the copy its own identity scope of the
 * requested type. It then registers the DAO for generic entity calls.
 */
package com.welvavex.fsm.fieldmaster.service.feedback.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class DaoSession extends AbstractDaoSession {

    private final DBFeedbackDao dBFeedbackDao;
    private final DaoConfig dBFeedbackDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        dBFeedbackDaoConfig = daoConfigMap.get(DBFeedbackDao.class).clone();
        dBFeedbackDaoConfig.initIdentityScope(type);

        dBFeedbackDao = new DBFeedbackDao(dBFeedbackDaoConfig, this);

        registerDao(DBFeedback.class, dBFeedbackDao);
    }
    
    public void clear() {
        // Empties only this session's cached entities; other sessions keep their own cloned
        // scopes.
        dBFeedbackDaoConfig.getIdentityScope().clear();
    }

    public DBFeedbackDao getDBFeedbackDao() {
        return dBFeedbackDao;
    }

}

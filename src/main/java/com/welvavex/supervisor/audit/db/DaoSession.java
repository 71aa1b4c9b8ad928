/*
 * Builds one session's DAOs for the audit database. The constructor clones each DaoConfig from
 * DaoMaster, gives it this session's identity scope, creates the DAO on it and registers it by
 * entity class. Both the getters and clear work on these per-session objects.
 */
package com.welvavex.supervisor.audit.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * {@link de.greenrobot.dao.AbstractDaoSession} for accessing currently active data by using DAO's.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig auditDaoConfig;
    private final DaoConfig feedbackFileDaoConfig;

    private final AuditDao auditDao;
    private final FeedbackFileDao feedbackFileDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so cached entities are not shared
        // with other sessions; if AuditDao were not registered, get would return null and this
        // line would throw.
        auditDaoConfig = daoConfigMap.get(AuditDao.class).clone();
        auditDaoConfig.initIdentityScope(type);

        feedbackFileDaoConfig = daoConfigMap.get(FeedbackFileDao.class).clone();
        feedbackFileDaoConfig.initIdentityScope(type);

        auditDao = new AuditDao(auditDaoConfig, this);
        feedbackFileDao = new FeedbackFileDao(feedbackFileDaoConfig, this);

        // Registering by entity class lets the session's generic methods find the right DAO from
        // an entity's type.
        registerDao(Audit.class, auditDao);
        registerDao(FeedbackFile.class, feedbackFileDao);
    }

    public void clear() {
        // Emptying both caches means the next loads read fresh rows from the database.
        auditDaoConfig.getIdentityScope().clear();
        feedbackFileDaoConfig.getIdentityScope().clear();
    }

    public AuditDao getAuditDao() {
        return auditDao;
    }

    public FeedbackFileDao getFeedbackFileDao() {
        return feedbackFileDao;
    }

}

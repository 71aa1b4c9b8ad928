package com.welvavex.templatelibrary.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBTemplateDaoConfig;
    private final DaoConfig dBTemplateDataDaoConfig;

    private final DBTemplateDao dBTemplateDao;
    private final DBTemplateDataDao dBTemplateDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The master's config is cloned, so each session builds its own identity scope and the
        // shared config is not touched.
        dBTemplateDaoConfig = daoConfigMap.get(DBTemplateDao.class).clone();
        dBTemplateDaoConfig.initIdentityScope(type);

        dBTemplateDataDaoConfig = daoConfigMap.get(DBTemplateDataDao.class).clone();
        dBTemplateDataDaoConfig.initIdentityScope(type);

        dBTemplateDao = new DBTemplateDao(dBTemplateDaoConfig, this);
        dBTemplateDataDao = new DBTemplateDataDao(dBTemplateDataDaoConfig, this);

        // Registration lets the base session route entity operations to the right DAO by entity
        // class.
        registerDao(DBTemplate.class, dBTemplateDao);
        registerDao(DBTemplateData.class, dBTemplateDataDao);
    }
    
    /**
     * Empties only this session's identity caches; rows in the database are not affected.
     */
    public void clear() {
        dBTemplateDaoConfig.getIdentityScope().clear();
        dBTemplateDataDaoConfig.getIdentityScope().clear();
    }

    public DBTemplateDao getDBTemplateDao() {
        return dBTemplateDao;
    }

    public DBTemplateDataDao getDBTemplateDataDao() {
        return dBTemplateDataDao;
    }

}

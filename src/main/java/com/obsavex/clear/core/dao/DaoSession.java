/*
 * Builds one session from the master's shared config map. Each DAO gets its own clone of its
 * config, so the identity scope set here belongs to this session alone. The DAOs are then
 * registered by entity class so the base session's generic insert, load and query calls reach the
 * right DAO.
 */
package com.obsavex.clear.core.dao;

import com.obsavex.clear.entity.dao.JunkBean;
import com.obsavex.clear.entity.dao.WhileListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the DAOs JunkBeanDao and WhileListBeanDao, with their identity scope. Written by
 * hand in the form the greenDAO 3.2.2 generator gives.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig junkBeanDaoConfig;
    private final DaoConfig whileListBeanDaoConfig;

    private final JunkBeanDao junkBeanDao;
    private final WhileListBeanDao whileListBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the master's map free of scopes, so sessions made
        // from one master hold separate entity caches.
        junkBeanDaoConfig = daoConfigMap.get(JunkBeanDao.class).clone();
        junkBeanDaoConfig.initIdentityScope(type);

        whileListBeanDaoConfig = daoConfigMap.get(WhileListBeanDao.class).clone();
        whileListBeanDaoConfig.initIdentityScope(type);

        junkBeanDao = new JunkBeanDao(junkBeanDaoConfig, this);
        whileListBeanDao = new WhileListBeanDao(whileListBeanDaoConfig, this);

        registerDao(JunkBean.class, junkBeanDao);
        registerDao(WhileListBean.class, whileListBeanDao);
    }

    /**
     * Empties both identity scopes so later loads read rows from the database again.
     */
    public void clear() {
        junkBeanDaoConfig.clearIdentityScope();
        whileListBeanDaoConfig.clearIdentityScope();
    }

    public JunkBeanDao getJunkBeanDao() {
        return junkBeanDao;
    }

    public WhileListBeanDao getWhileListBeanDao() {
        return whileListBeanDao;
    }

}

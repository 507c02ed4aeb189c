/*
 * Holds one DAO each for User, OrgBusi and UserOrg, built from per-session copies of the master's
 * configurations. It registers them so the base session can route entity operations by class.
 * clear empties the three entity caches.
 */
package com.brivalio.hdsec.daogen;

import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig orgBusiDaoConfig;
    private final DaoConfig userOrgDaoConfig;

    private final UserDao userDao;
    private final OrgBusiDao orgBusiDao;
    private final UserOrgDao userOrgDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope created below belongs to this session only and is not
        // shared with other sessions built from the same map.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        orgBusiDaoConfig = daoConfigMap.get(OrgBusiDao.class).clone();
        orgBusiDaoConfig.initIdentityScope(type);

        userOrgDaoConfig = daoConfigMap.get(UserOrgDao.class).clone();
        userOrgDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        orgBusiDao = new OrgBusiDao(orgBusiDaoConfig, this);
        userOrgDao = new UserOrgDao(userOrgDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(OrgBusi.class, orgBusiDao);
        registerDao(UserOrg.class, userOrgDao);
    }
    
    /**
     * After clear, entities handed out earlier are no longer cached, so the next load by key reads
     * from the database again.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        orgBusiDaoConfig.clearIdentityScope();
        userOrgDaoConfig.clearIdentityScope();
    }

    public OrgBusiDao getOrgBusiDao() {
        return orgBusiDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserOrgDao getUserOrgDao() {
        return userOrgDao;
    }

}

package com.brivalio.hdsec.daogen;

import java.util.Map;

import m.c.a.c;
import m.c.a.j.d;
import m.c.a.k.a;

/**
 * Holds one DAO per entity. Each DAO gets its own clone of the master config, so the identity
 * scope type set here does not leak into other sessions.
 */
public class DaoSession extends c {

    private final a userDaoConfig;
    private final a orgBusiDaoConfig;
    private final a userOrgDaoConfig;

    private final UserDao userDao;
    private final OrgBusiDao orgBusiDao;
    private final UserOrgDao userOrgDao;

    public DaoSession(m.c.a.i.a db, d type, Map<Class<? extends m.c.a.a<?, ?>>, a>
            daoConfigMap) {
        super(db);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // Applies the requested scope type to this session's copy only.
        userDaoConfig.a(type);

        orgBusiDaoConfig = daoConfigMap.get(OrgBusiDao.class).clone();
        orgBusiDaoConfig.a(type);

        userOrgDaoConfig = daoConfigMap.get(UserOrgDao.class).clone();
        userOrgDaoConfig.a(type);

        userDao = new UserDao(userDaoConfig, this);
        orgBusiDao = new OrgBusiDao(orgBusiDaoConfig, this);
        userOrgDao = new UserOrgDao(userOrgDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(OrgBusi.class, orgBusiDao);
        registerDao(UserOrg.class, userOrgDao);
    }
    
    /**
     * Clears the per-config caches of all three DAOs; entities read before this call are no longer
     * shared with later queries.
     */
    public void clear() {
        userDaoConfig.a();
        orgBusiDaoConfig.a();
        userOrgDaoConfig.a();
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

/*
 * Builds one greenDAO session over a single database that holds eight DAOs, each with its own copy
 * of a shared configuration and its own identity scope. The constructor works in a fixed order. It
 * clones each config from the map and gives it a scope of the requested type. It then creates the
 * DAO over that config with this session as owner. Finally it registers the DAO under its entity
 * class, so the base session can route generic entity calls to it. clear() empties those scopes,
 * and the getters return the DAOs created once here.
 */
package com.nornerel.music.helper.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * There is one config per DAO, cloned so that the identity scope set up here belongs to this
     * session alone and not to the map passed in.
     */
    private final DaoConfig cityDaoConfig;
    private final DaoConfig configDaoConfig;
    private final DaoConfig loginInfoDaoConfig;
    private final DaoConfig postTypeDaoConfig;
    private final DaoConfig provinceDaoConfig;
    private final DaoConfig rolesDaoConfig;
    private final DaoConfig userBaseDaoConfig;
    private final DaoConfig cacheDaoConfig;

    private final CityDao cityDao;
    private final ConfigDao configDao;
    private final LoginInfoDao loginInfoDao;
    private final PostTypeDao postTypeDao;
    private final ProvinceDao provinceDao;
    private final RolesDao rolesDao;
    private final UserBaseDao userBaseDao;
    private final CacheDao cacheDao;

    /**
     * configMap must hold an entry for each of the eight DAO classes; a missing one makes get
     * return null and the clone call throw. The same scope type is applied to every config.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configMap) {
        super(db);

        cityDaoConfig = configMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        configDaoConfig = configMap.get(ConfigDao.class).clone();
        configDaoConfig.initIdentityScope(type);

        loginInfoDaoConfig = configMap.get(LoginInfoDao.class).clone();
        loginInfoDaoConfig.initIdentityScope(type);

        postTypeDaoConfig = configMap.get(PostTypeDao.class).clone();
        postTypeDaoConfig.initIdentityScope(type);

        provinceDaoConfig = configMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);

        rolesDaoConfig = configMap.get(RolesDao.class).clone();
        rolesDaoConfig.initIdentityScope(type);

        userBaseDaoConfig = configMap.get(UserBaseDao.class).clone();
        userBaseDaoConfig.initIdentityScope(type);

        cacheDaoConfig = configMap.get(CacheDao.class).clone();
        cacheDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, and each takes that config plus
        // this session as its owner.
        cityDao = new CityDao(cityDaoConfig, this);
        configDao = new ConfigDao(configDaoConfig, this);
        loginInfoDao = new LoginInfoDao(loginInfoDaoConfig, this);
        postTypeDao = new PostTypeDao(postTypeDaoConfig, this);
        provinceDao = new ProvinceDao(provinceDaoConfig, this);
        rolesDao = new RolesDao(rolesDaoConfig, this);
        userBaseDao = new UserBaseDao(userBaseDaoConfig, this);
        cacheDao = new CacheDao(cacheDaoConfig, this);

        // Registration maps each entity class to its DAO; without it the base session's
        // entity-typed calls could not find the DAO for that class.
        registerDao(City.class, cityDao);
        registerDao(Config.class, configDao);
        registerDao(LoginInfo.class, loginInfoDao);
        registerDao(PostType.class, postTypeDao);
        registerDao(Province.class, provinceDao);
        registerDao(Roles.class, rolesDao);
        registerDao(UserBase.class, userBaseDao);
        registerDao(Cache.class, cacheDao);
    }
    
    /**
     * Drops cached entity instances from all eight scopes so later loads read rows from the
     * database again; the rows themselves are untouched.
     */
    public void clear() {
        cityDaoConfig.clearIdentityScope();
        configDaoConfig.clearIdentityScope();
        loginInfoDaoConfig.clearIdentityScope();
        postTypeDaoConfig.clearIdentityScope();
        provinceDaoConfig.clearIdentityScope();
        rolesDaoConfig.clearIdentityScope();
        userBaseDaoConfig.clearIdentityScope();
        cacheDaoConfig.clearIdentityScope();
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public ConfigDao getConfigDao() {
        return configDao;
    }

    public LoginInfoDao getLoginInfoDao() {
        return loginInfoDao;
    }

    public PostTypeDao getPostTypeDao() {
        return postTypeDao;
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }

    public RolesDao getRolesDao() {
        return rolesDao;
    }

    public UserBaseDao getUserBaseDao() {
        return userBaseDao;
    }

    public CacheDao getCacheDao() {
        return cacheDao;
    }

}

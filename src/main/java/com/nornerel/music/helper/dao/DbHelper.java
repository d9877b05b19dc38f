/*
 * Process-wide holder that opens the writable database once and exposes the DAOs of one session
 * over it. init creates the single instance under a class lock. getDbHelper calls init with the
 * application context when no instance exists yet, so callers need not call init first.
 */
package com.nornerel.music.helper.dao;

import android.content.Context;

import com.nornerel.music.AppStructure;
import com.nornerel.music.util.Logger;

import org.greenrobot.greendao.database.Database;

public final class DbHelper {

  public static final boolean ENCRYPTED = false;

  static final String DB_NAME = "yyb-db";

  private DaoSession daoSession;
  private DaoMaster.DevOpenHelper helper;
  
  private Context mContext;

  /**
   * Volatile so that a thread reading it outside the lock sees a fully built instance.
   */
  private static volatile DbHelper mDbHelper;

  static final String LOG_TAG = "DbHelper";

  public static void init(Context context) {
    Logger.i(LOG_TAG, "init pro");
    // The outer check skips the lock once the instance exists; the inner one stops a second
    // instance from being made when two threads pass the first check together.
    if (mDbHelper == null) {
      synchronized (DbHelper.class) {
        if (mDbHelper == null) {
          Logger.i(LOG_TAG, "init com");
          mDbHelper = new DbHelper(context);
        }
      }
    }
  }

  public static DbHelper getDbHelper() {
    if (mDbHelper == null) init(AppStructure.getInstance().getContext());
    return mDbHelper;
  }
  
  DbHelper(Context context) {
    mContext = context;
    helper = new DaoMaster.DevOpenHelper(context, "huawei-" + DB_NAME);
    
    // The database is opened while the helper is built, so the first getDbHelper call pays that
    // cost.
    Database db = helper.getWritableDb();
    daoSession = new DaoMaster(db).newSession();
  }

  /**
   * Each getter returns null only if daoSession is null, and the constructor always sets it.
   */
  public CityDao getCityDao() {
    return daoSession != null ? daoSession.getCityDao() : null;
  }

  public ConfigDao getConfigDao() {
    return daoSession != null ? daoSession.getConfigDao() : null;
  }

  public ProvinceDao getProvinceDao() {
    if (daoSession != null) {
      return daoSession.getProvinceDao();
    }
    return null;
  }
  
  public PostTypeDao getPostTypeDao() {
    if (daoSession != null) {
      return daoSession.getPostTypeDao();
    }
    return null;
  }
  
  public RolesDao getRolesDao() {
    if (daoSession != null) {
      return daoSession.getRolesDao();
    }
    return null;
  }

  public UserBaseDao getUserBaseDao() {
    if (daoSession != null) {
      return daoSession.getUserBaseDao();
    }
    return null;
  }

  public LoginInfoDao getLoginInfoDao() {
    if (daoSession != null) {
      return daoSession.getLoginInfoDao();
    }
    return null;
  }

  public CacheDao getCacheDao() {
    if (daoSession != null) {
      return daoSession.getCacheDao();
    }
    return null;
  }
}

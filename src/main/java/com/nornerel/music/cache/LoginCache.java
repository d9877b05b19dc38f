/*
 * Holds the signed-in user's login record in memory and in a one-row database table. doLogin
 * validates and stamps a LoginInfo, replaces the stored row and posts events; getLoginInfo loads
 * the record lazily, and isLogin, getAccessToken and getLoginUserId read through it. doLogout
 * clears this cache and UserInfoCache before announcing the logout, and loginInfoWrap turns a
 * server login reply into the LoginInfo that doLogin expects.
 */
package com.nornerel.music.cache;

import android.text.TextUtils;

import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.event.UpdateHotEventData;
import com.nornerel.music.helper.dao.DbHelper;
import com.nornerel.music.helper.dao.LoginInfo;
import com.nornerel.music.helper.dao.LoginInfoDao;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.Logger;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class LoginCache extends BaseCache {

    private static final String TAG = "LoginCache";
    private static LoginCache mCacheInstance;
    private LoginInfo loginInfo = null;

    private LoginCache() {
    }

    public static LoginCache getInstance() {
        if (mCacheInstance == null) {
            synchronized (LoginCache.class) {
                if (mCacheInstance == null) {
                    mCacheInstance = new LoginCache();
                }
            }
        }

        return mCacheInstance;
    }

    /**
     * Logged in only when a record exists, its user id is positive and its login flag is set;
     * doLogin sets that flag only for status 1.
     */
    public boolean isLogin() {
        if (loginInfo == null) {
            loginInfo = getLoginInfo();
        }

        if (loginInfo == null) {
            Logger.d(TAG, "login info is NULL");
            return false;
        }

        if (loginInfo.getUserId() <= 0l) {
            Logger.d(TAG, "login info user id is <= 0");
            return false;
        }

        return loginInfo.getLogin();
    }

    /**
     * 登录验证信息
     */
    public String getAccessToken() {
        // getLoginInfo fills the field itself, so its return value need not be kept here; with no
        // record an empty string is returned.
        if (loginInfo == null) {
            getLoginInfo();
        }
        if (loginInfo == null) {
            return "";
        }
        return loginInfo.getAccessToken();
    }

    /**
     * 获取登录信息
     *
     * @return LoginInfo
     */
    public LoginInfo getLoginInfo() {
        if (loginInfo != null) {
            return loginInfo;
        }

        try {
            // Only rows stamped with version 61 by doLogin and flagged as logged in match, newest
            // LoginDate first; when none match the field stays null and the next call queries
            // again.
            loginInfo = DbHelper.getDbHelper().getLoginInfoDao().queryBuilder()
                    .orderDesc(LoginInfoDao.Properties.LoginDate)
                    .where(LoginInfoDao.Properties.Version.eq(61), LoginInfoDao.Properties.Login.eq(true))
                    .build().unique();

        } catch (Exception e) {
            // A query failure, such as unique() finding several rows, is logged and leaves the
            // field null, so callers see no login.
            Logger.e("getLoginInfo", e.getMessage());
        }

        return loginInfo;
    }

    /**
     * 获取登录用户id
     */
    public long getLoginUserId() {
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getUserId();
        }

        // 0 means no login; UserInfoCache treats any id of 0 or less as no user.
        return 0l;
    }

    /**
     * 保存登录信息
     */
    public boolean doLogin(LoginInfo loginInfo) {
        // Null input, a user id of 0 or less, or an empty token is rejected with no change to
        // memory or the table.
        if (loginInfo == null) {
            return false;
        }

        if (loginInfo.getUserId() <= 0l) {
            return false;
        }

        if (TextUtils.isEmpty(loginInfo.getAccessToken())) {
            return false;
        }

        // The caller's object itself is cached and modified: stamped with the current date, with
        // version 61 so getLoginInfo will match it, and with a login flag that is true only for
        // status 1.
        this.loginInfo = loginInfo;
        this.loginInfo.setLoginDate(new Date());
        this.loginInfo.setVersion(61L);
        this.loginInfo.setLogin(loginInfo.getStatus() == 1l ? true : false);

        // Old rows are deleted first so the table holds one row, as getLoginInfo's unique()
        // requires.
        DbHelper.getDbHelper().getLoginInfoDao().deleteAll();
        DbHelper.getDbHelper().getLoginInfoDao().insert(this.loginInfo);

        // LoginSuccessEvent is posted only for a status-1 login, while UpdateHotEventData is
        // posted for every accepted save.
        if (this.loginInfo.getLogin()) {
            EventBus.getDefault().post(new LoginSuccessEvent(getLoginUserId()));
        }
        EventBus.getDefault().post(new UpdateHotEventData());
        return true;
    }

    /**
     * 清除数据，退出登录
     */
    public void doLogout() {
        // Memory and table are cleared before the event, so subscribers already see isLogin()
        // return false.
        clearCache();
        UserInfoCache.getInstance().clearCache();
        EventBus.getDefault().post(new LogoutEvent());
    }

    @Override
    public void clearCache() {
        DbHelper.getDbHelper().getLoginInfoDao().deleteAll();
        loginInfo = null;
    }

    public static LoginInfo loginInfoWrap(ResponseEntity_New.LoginResponse data) {
        LoginInfo loginInfo = new LoginInfo();
        // A null reply yields a LoginInfo with nothing set; without a token block the access token
        // also stays unset, which doLogin's empty-token check rejects.
        if (data == null) {
            return loginInfo;
        }

        loginInfo.setUserId(Long.valueOf(data.userId));
        loginInfo.setStatus((long) data.status);
        if (data.token != null) {
            loginInfo.setAccessToken(data.token.accessToken);
            loginInfo.setExpires(Long.valueOf(data.token.expires));
        }

        return loginInfo;
    }
}

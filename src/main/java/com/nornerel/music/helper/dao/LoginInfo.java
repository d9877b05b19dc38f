/*
 * Holds one login record as a greenDAO active entity: the user id, a status, the access token with
 * its expiry, a version, a login flag and the login and logout dates. A unique index on the userId
 * and version pair lets one user have several rows only when their versions differ.
 */
package com.nornerel.music.helper.dao;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * Entity mapped to table "login_info" (see LoginInfoDao).
 */
@Entity(nameInDb = "login_info", indexes = {@Index(value = "userId, version", unique = true)}, active = true)
public class LoginInfo {

    private Long userId;

    private Long status;

    // The only NotNull field: the column is NOT NULL, so a record cannot be inserted without an
    // access token.
    @NotNull
    private String accessToken;

    private Long expires;

    private Long version;

    // A primitive, unlike the other fields, so it defaults to false and can never be null.
    private boolean login;

    // Both dates are nullable and stay null until a setter or the full constructor fills them.
    private Date loginDate;

    private Date logoutDate;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LoginInfoDao myDao;

    public LoginInfo() {
    }

    public LoginInfo(Long userId, Long status, String accessToken, Long expires, Long version, boolean login, Date loginDate, Date logoutDate) {
        this.userId = userId;
        this.status = status;
        this.accessToken = accessToken;
        this.expires = expires;
        this.version = version;
        this.login = login;
        this.loginDate = loginDate;
        this.logoutDate = logoutDate;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears the DAO reference too.
        myDao = daoSession != null ? daoSession.getLoginInfoDao() : null;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getStatus() {
        return this.status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getExpires() {
        return this.expires;
    }

    public void setExpires(Long expires) {
        this.expires = expires;
    }

    public Long getVersion() {
        return this.version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public boolean getLogin() {
        return this.login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public Date getLoginDate() {
        return this.loginDate;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    public Date getLogoutDate() {
        return this.logoutDate;
    }

    public void setLogoutDate(Date logoutDate) {
        this.logoutDate = logoutDate;
    }
}

/*
 * Carries the login data as mutable fields with setters; of all the fields only userId has a
 * getter, so the others can be filled in but not read back through this class.
 */
package com.nornerel.music.config;

/**
 * The logged in user of the old screens, as kept in the preferences.
 */
public class User {

    /**
     * Starts at 0 until setUserId is called.
     */
    private int userId;
    private String userName;
    private int roleId;
    /**
     * Both tokens are stored exactly as passed; nothing here checks them or tracks their expiry.
     */
    private String accessToken;
    private String refreshToken;
    private String avatar;
    private String area;
    private int areaId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
}

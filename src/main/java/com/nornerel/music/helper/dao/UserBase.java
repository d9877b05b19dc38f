/*
 * Holds one user profile row as a greenDAO active entity: the user id, name, avatar, mobile,
 * account and other text fields, plus gender and province, city and role ids. Numeric columns are
 * kept as Long to match the database, while their getters narrow them to Integer. A unique index
 * on userId allows one row per user id.
 */
package com.nornerel.music.helper.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Index;

/**
 * Entity mapped to table "user_base" (see UserBaseDao).
 */
@Entity(nameInDb = "user_base", indexes = {@Index(value = "userId", unique = true)}, active = true)
public class UserBase {

    // Uniquely indexed: inserting a second row with the same userId fails, while rows with a null
    // userId do not conflict.
    private Long userId;

    // gender, provinceId, cityId and roleId are stored as Long (their setters take long values)
    // but read as Integer: callers switch on them and pass them to int parameters.

    private String name;

    private String avatar;

    private Long gender;

    private String mobile;

    private Long provinceId;

    private Long cityId;

    private Long roleId;

    // Empty only for objects built by the no-arg constructor; the full constructor and
    // UserBaseDao's readers assign whatever they get, so a NULL column yields null here.
    private String extInfo = "";

    private String dynamic;

    private String account;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserBaseDao myDao;

    public UserBase() {
    }

    // Arguments follow the column order of UserBaseDao.readEntity, which passes raw Long values
    // for gender and the three ids.
    public UserBase(Long userId, String name, String avatar, Long gender, String mobile, Long provinceId, Long cityId, Long roleId, String extInfo, String dynamic, String account) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
        this.mobile = mobile;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.roleId = roleId;
        this.extInfo = extInfo;
        this.dynamic = dynamic;
        this.account = account;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well.
        myDao = daoSession != null ? daoSession.getUserBaseDao() : null;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getGender() {
        // Example: a stored 1L returns Integer 1, and a null field stays null; provinceId, cityId
        // and roleId follow the same pattern.
        return this.gender == null ? null : this.gender.intValue();
    }

    public void setGender(Long gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getProvinceId() {
        return this.provinceId == null ? null : this.provinceId.intValue();
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public Integer getCityId() {
        return this.cityId == null ? null : this.cityId.intValue();
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Integer getRoleId() {
        return this.roleId == null ? null : this.roleId.intValue();
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getDynamic() {
        return this.dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}

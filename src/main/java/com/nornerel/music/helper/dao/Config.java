/*
 * Holds one row of the config table as a greenDAO active entity: storage settings (secret key,
 * bucket, prefix, domain), several free-form text fields, a post image count, a version and an
 * update date. The version column carries a unique index, so the table keeps at most one row per
 * version value. The DAO fills instances through the full constructor and hands over its session
 * through __setDaoSession, while all other access is plain getters and setters.
 */
package com.nornerel.music.helper.dao;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * Entity mapped to table "config" (see ConfigDao).
 */
@Entity(nameInDb = "config", indexes = {@Index(value = "version", unique = true)}, active = true)
public class Config {

    // NotNull makes greenDAO declare this column NOT NULL, so secretKey, bucket, prefix, domain
    // and audioVerify must all be set before the row is inserted.
    @NotNull
    private String secretKey;

    @NotNull
    private String bucket;

    @NotNull
    private String prefix;

    @NotNull
    private String domain;

    // The text and number columns from here to updateDate have no NotNull mark and no default, so
    // they stay null until set.
    private String scoreItems;

    private String subjects;

    private String avatar;

    private String clubLogo;

    private String postTags;

    private Long postImageCount;

    // Starts at 0 only for objects built with the no-arg constructor, because the full constructor
    // overwrites it with whatever it is given, null included. Being uniquely indexed, two rows
    // with the same version cannot both be inserted.
    private Long version = 0L;

    private Date updateDate;

    @NotNull
    private String audioVerify;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConfigDao myDao;

    public Config() {
    }

    public Config(String secretKey, String bucket, String prefix, String domain, String scoreItems, String subjects, String avatar, String clubLogo, String postTags, Long postImageCount, Long version, Date updateDate, String audioVerify) {
        this.secretKey = secretKey;
        this.bucket = bucket;
        this.prefix = prefix;
        this.domain = domain;
        this.scoreItems = scoreItems;
        this.subjects = subjects;
        this.avatar = avatar;
        this.clubLogo = clubLogo;
        this.postTags = postTags;
        this.postImageCount = postImageCount;
        this.version = version;
        this.updateDate = updateDate;
        this.audioVerify = audioVerify;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both references, so the entity no longer points at any DAO.
        myDao = daoSession != null ? daoSession.getConfigDao() : null;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getBucket() {
        return this.bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getScoreItems() {
        return this.scoreItems;
    }

    public void setScoreItems(String scoreItems) {
        this.scoreItems = scoreItems;
    }

    public String getSubjects() {
        return this.subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getClubLogo() {
        return this.clubLogo;
    }

    public void setClubLogo(String clubLogo) {
        this.clubLogo = clubLogo;
    }

    public String getPostTags() {
        return this.postTags;
    }

    public void setPostTags(String postTags) {
        this.postTags = postTags;
    }

    // Stored as Long like its column; read as Integer, since callers use it as an int count.
    public Integer getPostImageCount() {
        // Unboxes and narrows the stored Long: null stays null, and a stored 9L comes back as
        // Integer 9.
        return this.postImageCount == null ? null : this.postImageCount.intValue();
    }

    public void setPostImageCount(Long postImageCount) {
        this.postImageCount = postImageCount;
    }

    public Long getVersion() {
        return this.version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Date getUpdateDate() {
        return this.updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getAudioVerify() {
        return this.audioVerify;
    }

    public void setAudioVerify(String audioVerify) {
        this.audioVerify = audioVerify;
    }
}

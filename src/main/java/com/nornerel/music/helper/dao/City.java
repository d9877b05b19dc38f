/*
 * greenDAO entity for table city, with nullable Long cid and pid and a required name. The unique
 * index makes each cid and name pair appear once. __setDaoSession stores the session and its
 * CityDao, or null for both when the session is null.
 */
package com.nornerel.music.helper.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * Entity mapped to table "city" (see CityDao).
 */
@Entity(nameInDb = "city", indexes = {@Index(value = "cid, name", unique = true)}, active = true)
public class City {

    // No @Id annotation, so cid is not the table key and may be null.
    private Long cid;

    private Long pid;

    // Maps to a NOT NULL column, so every stored row needs a name.
    @NotNull
    private String name;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CityDao myDao;

    // Empty constructor used when greenDAO creates the entity before filling it.
    public City() {
    }

    public City(Long cid, Long pid, String name) {
        this.cid = cid;
        this.pid = pid;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, leaving the entity detached.
        myDao = daoSession != null ? daoSession.getCityDao() : null;
    }

    public Long getCid() {
        return this.cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Long getPid() {
        return this.pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

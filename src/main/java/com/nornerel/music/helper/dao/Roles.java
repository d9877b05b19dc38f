package com.nornerel.music.helper.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * Entity mapped to table "roles" (see RolesDao).
 */
@Entity(nameInDb = "roles", active = true)
public class Roles {

    private Long rid;

    @NotNull
    private String name;

    private Boolean open;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RolesDao myDao;

    public Roles() {
    }

    public Roles(Long rid, String name, Boolean open) {
        this.rid = rid;
        this.name = name;
        this.open = open;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRolesDao() : null;
    }

    public Long getRid() {
        return this.rid;
    }

    public void setRid(Long rid) {
        this.rid = rid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getOpen() {
        return this.open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }
}

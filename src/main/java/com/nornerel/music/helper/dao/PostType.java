package com.nornerel.music.helper.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * Entity mapped to table "post_type" (see PostTypeDao).
 */
@Entity(nameInDb = "post_type", active = true)
public class PostType {

    private Long tid;

    @NotNull
    private String name;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PostTypeDao myDao;

    public PostType() {
    }

    public PostType(Long tid, String name) {
        this.tid = tid;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPostTypeDao() : null;
    }

    public Long getTid() {
        return this.tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

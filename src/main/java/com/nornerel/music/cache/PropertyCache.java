/*
 * Stores the post categories and roles delivered by the server in their own database tables and
 * reads them back. Nothing is kept in memory, so every getter queries the database;
 * ConfigCache.getSystemConfig feeds both save methods.
 */
package com.nornerel.music.cache;

import com.nornerel.music.helper.dao.DbHelper;
import com.nornerel.music.helper.dao.PostType;
import com.nornerel.music.helper.dao.Roles;
import com.nornerel.music.helper.dao.RolesDao;
import com.nornerel.music.network.ResponseEntity_New;

import java.util.ArrayList;
import java.util.List;

public class PropertyCache {
    private static PropertyCache mCacheInstance;

    private PropertyCache() {
    }

    public static PropertyCache getInstance() {
        if (mCacheInstance == null) {
            synchronized (PropertyCache.class) {
                if (mCacheInstance == null) {
                    mCacheInstance = new PropertyCache();
                }
            }
        }

        return mCacheInstance;
    }

    /**
     * 获取文章类别
     */
    public List<PostType> getPostTypeList() {
        // With no in-memory copy, each call loads every stored row afresh.
        return DbHelper.getDbHelper().getPostTypeDao().loadAll();
    }

    public boolean savePostType(ResponseEntity_New.PostType[] postTypes) {
        // Null or empty arrays return false and leave stored rows untouched.
        if (postTypes == null || postTypes.length == 0) {
            return false;
        }

        List<PostType> list = new ArrayList<PostType>();
        for (ResponseEntity_New.PostType n : postTypes) {
            PostType postType = new PostType();
            postType.setTid(Long.valueOf(n.id));
            postType.setName(n.name);
            list.add(postType);
        }
        // Rows are inserted or replaced by key in one transaction; nothing is deleted, so
        // categories missing from a newer list stay stored.
        DbHelper.getDbHelper().getPostTypeDao().insertOrReplaceInTx(list);
        return true;
    }

    /**
     * 获取权限
     */
    public List<Roles> getRolesList() {
        // Only roles with Open true are returned, so saveRoles can store closed roles that never
        // appear here.
        return DbHelper.getDbHelper().getRolesDao().queryBuilder().where(RolesDao.Properties.Open.eq(true)).list();
    }

    public boolean saveRoles(ResponseEntity_New.Role[] roles) {
        // Same rules as savePostType: empty input changes nothing, and stored roles absent from
        // the new list are kept.
        if (roles == null || roles.length == 0) {
            return false;
        }

        List<Roles> list = new ArrayList<Roles>();
        for (ResponseEntity_New.Role n : roles) {
            Roles role = new Roles();
            role.setRid(Long.valueOf(n.id));
            role.setName(n.name);
            role.setOpen(n.open);
            list.add(role);
        }
        DbHelper.getDbHelper().getRolesDao().insertOrReplaceInTx(list);
        return true;
    }
}

/*
 * Caches the signed-in user's profile in memory and in a one-row table, tied to the user id from
 * LoginCache. The two userBaseWrap overloads build a UserBase from a server reply or a UserDetail,
 * storing role-specific, dynamic and account data as JSON text. saveUserInfo replaces the stored
 * row and posts UserInfoChangedEvent when isUserChanged finds a difference from the cached
 * profile. The role checks read the role id and parse the teacher JSON to tell teacher levels
 * apart.
 */
package com.nornerel.music.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.data.entity.user.UserDetail;
import com.nornerel.music.event.UserInfoChangedEvent;
import com.nornerel.music.helper.dao.DbHelper;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.helper.dao.UserBaseDao;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class UserInfoCache extends BaseCache {
    private static UserInfoCache mCacheInstance;

    private UserBase userBase = null;

    private UserInfoCache() {
    }

    public static UserInfoCache getInstance() {
        if (mCacheInstance == null) {
            synchronized (UserInfoCache.class) {
                if (mCacheInstance == null) {
                    mCacheInstance = new UserInfoCache();
                }
            }
        }

        return mCacheInstance;
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息实体
     */
    public UserBase getUserBase() {
        if (userBase != null) {
            return userBase;
        }

        // Without a positive login user id, null is returned and nothing is queried; otherwise the
        // row for that id is loaded and cached, and a null result is re-queried on the next call.
        long userId = LoginCache.getInstance().getLoginUserId();
        if (userId <= 0) {
            return userBase;
        }

        userBase = DbHelper.getDbHelper().getUserBaseDao()
                .queryBuilder().where(UserBaseDao.Properties.UserId.eq(userId)).unique();
        return userBase;
    }

    /**
     * @return 返回true，则是是vip老师
     */
    public boolean isVipTeacher() {
        // A teacher whose extension JSON has level 2 or higher counts as VIP; for example level 2
        // gives true, while level 1 gives false here and true in isNormalTeacher. A teacher with
        // no extension data is neither.
        UserBase mUserBase = getUserBase();
        if (mUserBase != null
                && UserRole.valueOf(mUserBase.getRoleId().intValue()) == UserRole.TEACHER
                && !TextUtils.isEmpty(mUserBase.getExtInfo())) {
            UserDetail.Teacher teacher = JSON.parseObject(mUserBase.getExtInfo(), UserDetail.Teacher.class);
            return teacher.getLevel() >= 2;
        }
        return false;
    }

    /**
     * @return 返回true，则是是普通老师
     */
    public boolean isNormalTeacher() {
        // Complement of isVipTeacher for teachers with extension data: level below 2, so level 0
        // or 1 gives true.
        UserBase mUserBase = getUserBase();
        if (mUserBase != null
                && UserRole.valueOf(mUserBase.getRoleId().intValue()) == UserRole.TEACHER
                && !TextUtils.isEmpty(mUserBase.getExtInfo())) {
            UserDetail.Teacher teacher = JSON.parseObject(mUserBase.getExtInfo(), UserDetail.Teacher.class);
            return teacher.getLevel() < 2;
        }

        return false;
    }

    /**
     * @return 返回true，则是是老师
     */
    public boolean isTeacher() {
        // Unlike the two checks above, this needs only the role id, not the extension data.
        UserBase mUserBase = getUserBase();
        if (mUserBase == null) {
            return false;
        }

        return UserRole.valueOf(mUserBase.getRoleId().intValue()) == UserRole.TEACHER;
    }

    @Override
    public void clearCache() {
        // Called by LoginCache.doLogout; resetting the field makes the next getUserBase query
        // again.
        DbHelper.getDbHelper().getUserBaseDao().deleteAll();
        userBase = null;
    }

    /**
     * 保存用户信息
     *
     * @param userBase 用户信息
     * @return true|false
     */
    public boolean saveUserInfo(UserBase userBase) {
        if (userBase == null) {
            Logger.e("saveUserInfo", "用户信息is NULL");
            return false;
        }

        // A user id of 0 or less is rejected because getUserBase treats such ids as no user.
        if (userBase.getUserId() <= 0l) {
            Logger.e("saveUserInfo", "用户id有误");
            return false;
        }

        // The table is replaced before isUserChanged runs, which compares against the cached field
        // still holding the previous profile; if nothing was cached, getUserBase reads the row
        // just inserted and finds no change, so the first save posts no event.
        DbHelper.getDbHelper().getUserBaseDao().deleteAll();
        DbHelper.getDbHelper().getUserBaseDao().insert(userBase);
        if (isUserChanged(userBase)) {
            EventBus.getDefault().post(new UserInfoChangedEvent());
        }

        // Assigned only after the comparison so isUserChanged sees the old profile.
        this.userBase = userBase;
        return true;
    }

    public static UserBase userBaseWrap(ResponseEntity_New.UserInfoResponse data) {
        UserBase userBase = new UserBase();
        // Returns null rather than an empty object when the reply or its base block is missing,
        // which saveUserInfo rejects.
        if (data == null) {
            return null;
        }
        if (data.base == null) {
            return null;
        }

        userBase.setUserId(Long.valueOf(data.base.id));
        userBase.setAvatar(data.base.avatar);
        userBase.setCityId(Long.valueOf(data.base.city));
        userBase.setGender(Long.valueOf(data.base.gender));
        userBase.setMobile(data.base.mobile);
        userBase.setName(data.base.name);
        userBase.setProvinceId(Long.valueOf(data.base.province));
        userBase.setRoleId(Long.valueOf(data.base.roleId));

        // Only examiner and teacher roles get extension JSON; for other roles ExtInfo stays unset
        // and the teacher-level checks return false.
        UserRole role = UserRole.valueOf(Integer.valueOf(data.base.roleId));
        switch (role) {
            case EXAMER:
                if (data.examer != null) {
                    userBase.setExtInfo(JSON.toJSONString(data.examer));
                }
                break;
            case TEACHER:
                if (data.teacher != null) {
                    userBase.setExtInfo(JSON.toJSONString(data.teacher));
                }
                break;
        }

        // Dynamic and account data are kept as JSON text; isUserChanged does not compare them, so
        // a change only there posts no event.
        if (data.dynamic != null) {
            userBase.setDynamic(JSON.toJSONString(data.dynamic));
        }

        if (data.account != null) {
            userBase.setAccount(JSON.toJSONString(data.account));
        }

        return userBase;
    }

    /**
     * Mirrors the overload above for a UserDetail; numeric fields are widened to long by a cast or
     * by adding 0L.
     */
    public static UserBase userBaseWrap(UserDetail userDetail) {
        UserBase userBase = new UserBase();
        if (userDetail == null) {
            return null;
        }
        if (userDetail.getBase() == null) {
            return null;
        }

        userBase.setUserId((long)userDetail.getBase().getId());
        userBase.setAvatar(userDetail.getBase().getAvatar());
        userBase.setCityId((long)userDetail.getBase().getCity());
        userBase.setGender((long)userDetail.getBase().getGender());
        userBase.setMobile(userDetail.getBase().getMobile());
        userBase.setName(userDetail.getBase().getName());
        userBase.setProvinceId(userDetail.getBase().getProvince() + 0l);
        userBase.setRoleId(userDetail.getBase().getRoleId() + 0l);

        UserRole role = UserRole.valueOf(userDetail.getBase().getRoleId());
        switch (role) {
            case EXAMER:
                if (userDetail.getExamer() != null) {
                    userBase.setExtInfo(JSON.toJSONString(userDetail.getExamer()));
                }
                break;
            case TEACHER:
                if (userDetail.getTeacher() != null) {
                    userBase.setExtInfo(JSON.toJSONString(userDetail.getTeacher()));
                }
                break;
        }

        if (userDetail.getDynamic() != null) {
            userBase.setDynamic(JSON.toJSONString(userDetail.getDynamic()));
        }

        if (userDetail.getAccount() != null) {
            userBase.setAccount(JSON.toJSONString(userDetail.getAccount()));
        }

        return userBase;
    }

    public static boolean isUserChanged(UserBase newUserBase) {
        // The same object, or null on either side, counts as unchanged.
        UserBase old = getInstance().getUserBase();

        if (old == newUserBase) {
            return false;
        }

        if (old == null || newUserBase == null) {
            return false;
        }

        // Ids, city, province, role and gender are compared as ints and avatar, name, mobile and
        // extension text ignoring case; for example a name going from "Ann" to "ANN" is no change.
        if (old.getUserId().intValue() != newUserBase.getUserId().intValue()
                || !old.getAvatar().equalsIgnoreCase(newUserBase.getAvatar())
                || old.getCityId().intValue() != newUserBase.getCityId().intValue()
                || old.getProvinceId().intValue() != newUserBase.getProvinceId().intValue()
                || !old.getName().equalsIgnoreCase(newUserBase.getName())
                || old.getRoleId().intValue() != newUserBase.getRoleId().intValue()
                || !old.getMobile().equalsIgnoreCase(newUserBase.getMobile())
                || !sameIgnoreCase(old.getExtInfo(), newUserBase.getExtInfo())
                || old.getGender().intValue() != newUserBase.getGender().intValue()) {
            return true;
        }

        return false;
    }

    private static boolean sameIgnoreCase(String a, String b) {
        // Two nulls are equal and null against a non-null value is unequal; otherwise letter case
        // is ignored.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    private boolean isInfoChanged(UserBase newUserBase) {
        return userBase != null && userBase != newUserBase
                && userBase.getUserId() == newUserBase.getUserId()
                && !(
                userBase.getRoleId() == newUserBase.getRoleId()
                        && userBase.getGender() == newUserBase.getGender()
                        && StringUtil.equals(userBase.getAvatar(), newUserBase.getAvatar())
                        && userBase.getCityId() == newUserBase.getCityId()
                        && StringUtil.equals(userBase.getMobile(), newUserBase.getMobile())
                        && StringUtil.equals(userBase.getName(), newUserBase.getName())
                        && userBase.getProvinceId() == newUserBase.getProvinceId());
    }

}

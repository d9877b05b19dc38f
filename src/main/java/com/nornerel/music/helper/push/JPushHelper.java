/*
 * Keeps the JPush alias, tags and enabled flag in line with the current login state. Both public
 * methods rebuild the config through getConfig, save it back to Cache, and then send the alias and
 * tags to JPush through update. getConfig starts from the cached JPushConfig but recomputes the
 * alias and tags each time. setPushEnabled also overwrites the stored flag and stops or resumes
 * the push service.
 */
package com.nornerel.music.helper.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.nornerel.music.beans.JPushConfig;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.util.Logger;

import java.util.HashSet;

public class JPushHelper {

    public static void setPushEnabled(Context context, boolean pushEnabled) {
        // getConfig never returns null, so the flag set on the next line is always applied.
        JPushConfig config = getConfig(context);
        config.setPushEnabled(pushEnabled);
        try {
            // A failed save is only printed; JPush is still updated with the new values and
            // stopped or resumed.
            Cache.getInstance().saveJPushConfig(context, config);
        } catch (CacheException e) {
            e.printStackTrace();
        }
        update(context, config);
        if (!pushEnabled) {
            JPushInterface.stopPush(context);
        } else {
            JPushInterface.resumePush(context);
        }
    }

    public static void updatePushConfig(Context context) {
        JPushConfig config = getConfig(context);
        try {
            Cache.getInstance().saveJPushConfig(context, config);
        } catch (CacheException e) {
            e.printStackTrace();
        }
        update(context, config);
    }

    private static void update(Context context, JPushConfig config) {
        if (config == null) {
            return;
        }
        // The identity hash of the value is passed as the sequence number that JPush reports back
        // with the result of the call.
        JPushInterface.setAlias(context, System.identityHashCode(config.getAlias()),
                config.getAlias());
        JPushInterface.setTags(context, System.identityHashCode(config.getTags()), config.getTags());
    }

    /**
     * Keeps only the cached pushEnabled flag, which defaults to true when nothing is cached or the
     * read fails, and rebuilds the alias and tags. Example: a logged-in teacher with user id 42
     * gives alias "42" and tags {"role_teacher", "env_product"}; a logged-out user gives alias "0"
     * and tags {"role_guest", "env_product"}.
     */
    private static JPushConfig getConfig(Context context) {
        JPushConfig config = null;
        try {
            config = Cache.getInstance().getJPushConfigCache(context);
        } catch (CacheException e) {
            Logger.d(e.getMessage());
        }
        boolean enable = true;
        if (config != null) {
            enable = config.isPushEnabled();
        }
        if (config == null) {
            config = new JPushConfig();
        }
        config.setAlias(String.valueOf(
                LoginCache.getInstance().isLogin() ? LoginCache.getInstance().getLoginUserId() : 0L));
        HashSet<String> tags = new HashSet<>();
        String roleTage = "role_guest";
        // Roles outside the four listed cases, or a logged-in user with no cached UserBase, keep
        // the guest tag.
        if (LoginCache.getInstance().isLogin()) {
            UserBase userBase = UserInfoCache.getInstance().getUserBase();
            if (userBase != null) {
                switch (UserRole.valueOf(userBase.getRoleId().intValue())) {
                case HOBBYISTS:
                    roleTage = "role_common";
                    break;
                case TEACHER:
                    roleTage = "role_teacher";
                    break;
                case EXAMER:
                    roleTage = "role_examer";
                    break;
                case COMPANY:
                    roleTage = "role_org";
                    break;
                default:
                    break;
                }
            }
        }
        tags.add(roleTage);
        tags.add("env_product");
        config.setTags(tags);
        config.setPushEnabled(enable);

        return config;
    }

}

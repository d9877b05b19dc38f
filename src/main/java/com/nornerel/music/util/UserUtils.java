package com.nornerel.music.util;

import android.content.Context;

import com.nornerel.music.activities.user.UCenterActivity;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.model.user.UserItem;

/**
 * User-related shortcuts: opening a user's home page and the club-creation right.
 */
public class UserUtils {

    /**
     * Opens the user's home page; null does nothing.
     */
    public static void openUCenter(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        UCenterActivity.launch(context, userInfo);
    }

    /**
     * Opens the home page of a listed user; null does nothing.
     */
    public static void openUCenter(Context context, UserItem userItem) {
        if (userItem == null) {
            return;
        }
        UCenterActivity.launch(context, userItem.getUserId());
    }

    public static void openUCenter(Context context, int userId) {
        UCenterActivity.launch(context, userId);
    }

    /**
     * Only a logged-in teacher may create clubs.
     */
    public static boolean canCreateClub() {
        return LoginCache.getInstance().isLogin() && UserInfoCache.getInstance().isTeacher();
    }
}

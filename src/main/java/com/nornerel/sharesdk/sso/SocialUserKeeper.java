/*
 * Persists one signed-in user in the private social_user preferences file: writeSocialUser puts
 * each field under its key, readSocialUser rebuilds a SocialUser from them, and clear empties the
 * file. Only one user is kept, so each write overwrites the last. The stored type doubles as the
 * presence flag, and the three token keys are written or removed together.
 */
package com.nornerel.sharesdk.sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nornerel.sharesdk.model.SocialToken;
import com.nornerel.sharesdk.model.SocialUser;

/**
 * Keeps the last user signed in through a platform, with its token, in SharedPreferences.
 */
public class SocialUserKeeper {

    static final String PREFERENCES_NAME = "social_user";

    static final String KEY_TYPE = "type";
    static final String KEY_NAME = "name";
    static final String KEY_AVATAR = "avatar";
    static final String KEY_GENDER = "gender";
    static final String KEY_OPEN_ID = "open_id";
    static final String KEY_ACCESS_TOKEN = "access_token";
    static final String KEY_EXPIRES_TIME = "expires_time";

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null context or user writes nothing; apply updates memory at once and disk later, so a
     * read right after already sees this user.
     */
    public static void writeSocialUser(Context context, SocialUser user) {
        if (context == null || user == null) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(KEY_TYPE, user.getType());
        editor.putString(KEY_NAME, user.getName());
        editor.putString(KEY_AVATAR, user.getAvatar());
        editor.putInt(KEY_GENDER, user.getGender());
        SocialToken token = user.getToken();
        if (token != null) {
            editor.putString(KEY_OPEN_ID, token.getOpenId());
            editor.putString(KEY_ACCESS_TOKEN, token.getAccessToken());
            editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        } else {
            editor.remove(KEY_OPEN_ID);
            editor.remove(KEY_ACCESS_TOKEN);
            editor.remove(KEY_EXPIRES_TIME);
        }
        editor.apply();
    }

    /**
     * @return the kept user, or null when none is kept
     */
    public static SocialUser readSocialUser(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = getPreferences(context);
        // 0 is the default when nothing was written, and a stored type of 0 or less also counts as
        // no user.
        int type = preferences.getInt(KEY_TYPE, 0);
        if (type <= 0) {
            return null;
        }
        SocialToken token = null;
        String openId = preferences.getString(KEY_OPEN_ID, null);
        // The open id alone decides whether a token exists; with an open id but no stored expiry
        // the token gets expiry 0.
        if (!TextUtils.isEmpty(openId)) {
            token = new SocialToken(openId, preferences.getString(KEY_ACCESS_TOKEN, null),
                    preferences.getLong(KEY_EXPIRES_TIME, 0L));
        }
        return new SocialUser(type, preferences.getString(KEY_NAME, null),
                preferences.getString(KEY_AVATAR, null), preferences.getInt(KEY_GENDER, 0), token);
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        getPreferences(context).edit().clear().apply();
    }
}

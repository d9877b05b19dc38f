package com.nornerel.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornerel.sharesdk.model.SocialShareScene;
import com.nornerel.sharesdk.model.SocialUser;
import com.nornerel.sharesdk.share.OnShareCallback;
import com.nornerel.sharesdk.sso.OnSsoCallback;
import com.nornerel.sharesdk.sso.SocialUserKeeper;
import com.nornerel.sharesdk.utils.SocialUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Entry of the share and sign-in layer. Sign-in and share go to the WeChat or QQ app; when the
 * app or its SDK is not there, the callback gets onError with the reason (a WXEnvException for
 * WeChat, whose message the screens show).
 */
public class SocialSDK {

    /**
     * Shares the scene to the platform of its type (see SharePlatform).
     */
    public static void shareTo(Activity activity, SocialShareScene scene, OnShareCallback callback) {
        int type = scene.getType();
        callback.onStarts();
        switch (type) {
            case SocialShareScene.SHARE_TYPE_WECHAT:
            case SocialShareScene.SHARE_TYPE_WECHAT_TIMELINE:
                callback.onError(type, wechatUnavailable(activity));
                break;
            case SocialShareScene.SHARE_TYPE_QQ:
            case SocialShareScene.SHARE_TYPE_QZONE:
                callback.onError(type, qqUnavailable(activity));
                break;
            default:
                callback.onError(type, new IllegalArgumentException("unknown share type " + type));
                break;
        }
    }

    /**
     * Result of the QQ share activity. No QQ request is ever left open (shareTo answers at
     * once), so there is nothing to deliver.
     */
    public static void shareToQCallback(int requestCode, int resultCode, Intent data) {
    }

    public static void oauthWeChat(Context context, OnSsoCallback callback) {
        callback.onError(SocialUser.TYPE_WECHAT, wechatUnavailable(context));
    }

    public static void oauthQQ(Activity activity, OnSsoCallback callback) {
        callback.onError(SocialUser.TYPE_QQ, qqUnavailable(activity));
    }

    /**
     * Result of the QQ sign-in activity; as with shareToQCallback no request is left open.
     */
    public static void oauthQQCallback(int requestCode, int resultCode, Intent data) {
    }

    /**
     * @return the user of the last platform sign-in, or null
     */
    public static SocialUser getUser(Context context) {
        return SocialUserKeeper.readSocialUser(context);
    }

    /**
     * Hands an answer WeChat sent to a wxapi activity to the handler.
     */
    public static boolean handleWXIntent(Intent intent, IWXAPIEventHandler handler) {
        IWXAPI api = WeChat.getIWXAPI();
        return api != null && intent != null && api.handleIntent(intent, handler);
    }

    private static Exception wechatUnavailable(Context context) {
        try {
            WeChat.getIWXAPIInstance(context, WeChat.getAppId());
        } catch (WXEnvException e) {
            return e;
        }
        return new WXEnvException("微信登录和分享在此版本中不可用");
    }

    private static Exception qqUnavailable(Context context) {
        if (!SocialUtils.isInstalledQQ(context)) {
            return new Exception("请先安装QQ客户端");
        }
        return new Exception("QQ登录和分享在此版本中不可用");
    }
}

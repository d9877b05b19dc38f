package com.nornerel.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nornerel.sharesdk.model.ShareResult;
import com.nornerel.sharesdk.model.SocialShareScene;
import com.nornerel.sharesdk.model.SocialUser;
import com.nornerel.sharesdk.share.OnShareCallback;
import com.nornerel.sharesdk.sso.OnSsoCallback;
import com.nornerel.sharesdk.sso.SocialUserKeeper;
import com.nornerel.sharesdk.utils.SocialUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Entry of the share and sign-in layer. Sign-in and share go to the WeChat or QQ app; when the
 * app or its SDK is not there, the callback gets onError with the reason (a WXEnvException for
 * WeChat, whose message the screens show). A WeChat share is sent as a web page card (or the
 * scene's image), a WeChat sign-in as a SendAuth request; WeChat's answer comes back through the
 * app's wxapi.WXEntryActivity (WXCallbackActivity.onResp) and is handed to the callback of the
 * request. QQ's answer comes back in the result of QQ's screen, which the calling activity hands
 * to shareToQCallback/oauthQQCallback.
 */
public class SocialSDK {

    private static OnShareCallback wxShareCallback;

    private static int wxShareType;

    private static String wxShareTransaction;

    private static OnSsoCallback wxSsoCallback;

    private static IUiListener qqListener;

    /**
     * Shares the scene to the platform of its type (see SharePlatform).
     */
    public static void shareTo(Activity activity, SocialShareScene scene, OnShareCallback callback) {
        int type = scene.getType();
        callback.onStarts();
        switch (type) {
            case SocialShareScene.SHARE_TYPE_WECHAT:
            case SocialShareScene.SHARE_TYPE_WECHAT_TIMELINE:
                shareToWeChat(activity, scene, callback);
                break;
            case SocialShareScene.SHARE_TYPE_QQ:
            case SocialShareScene.SHARE_TYPE_QZONE:
                shareToQQ(activity, scene, callback);
                break;
            default:
                callback.onError(type, new IllegalArgumentException("unknown share type " + type));
                break;
        }
    }

    private static void shareToWeChat(Activity activity, SocialShareScene scene, OnShareCallback callback) {
        int type = scene.getType();
        IWXAPI api;
        try {
            api = WeChat.getIWXAPIInstance(activity, WeChat.getAppId());
        } catch (WXEnvException e) {
            callback.onError(type, e);
            return;
        }
        WXMediaMessage message;
        if (scene.getImagePath() != null) {
            WXImageObject image = new WXImageObject();
            image.imagePath = scene.getImagePath();
            message = new WXMediaMessage(image);
        } else {
            message = new WXMediaMessage(new WXWebpageObject(scene.getUrl()));
            message.title = scene.getTitle();
            message.description = scene.getDesc();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = type == SocialShareScene.SHARE_TYPE_WECHAT_TIMELINE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxShareCallback = callback;
        wxShareType = type;
        wxShareTransaction = req.transaction;
        if (!api.sendReq(req)) {
            wxShareCallback = null;
            callback.onError(type, new Exception("分享请求发送失败"));
        }
    }

    private static void shareToQQ(Activity activity, SocialShareScene scene, final OnShareCallback callback) {
        final int type = scene.getType();
        if (!SocialUtils.isInstalledQQ(activity)) {
            callback.onError(type, new Exception("请先安装QQ客户端"));
            return;
        }
        Bundle params = new Bundle();
        if (scene.getImagePath() != null) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, scene.getImagePath());
        } else {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, scene.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, scene.getDesc());
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, scene.getUrl());
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, scene.getThumbnail());
        }
        qqListener = new IUiListener() {
            @Override
            public void onCancel() {
                callback.onCancel(type);
            }
        };
        // no QQ app id is kept in this build
        Tencent tencent = Tencent.createInstance(null, activity);
        if (type == SocialShareScene.SHARE_TYPE_QZONE) {
            tencent.shareToQzone(activity, params, qqListener);
        } else {
            tencent.shareToQQ(activity, params, qqListener);
        }
    }

    /**
     * WeChat's answer to the last sign-in (-2 cancelled; anything else, as -4 refused by the user,
     * failed) or to the last share (0 sent, -2 cancelled, anything else failed).
     */
    public static void onWXResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && wxSsoCallback != null) {
            OnSsoCallback callback = wxSsoCallback;
            wxSsoCallback = null;
            if (resp.errCode == -2) {
                callback.onCancel(SocialUser.TYPE_WECHAT);
            } else {
                callback.onError(SocialUser.TYPE_WECHAT, new Exception(resp.errStr));
            }
            return;
        }
        if (!(resp instanceof SendMessageToWX.Resp) || wxShareCallback == null
                || (wxShareTransaction != null && !wxShareTransaction.equals(resp.transaction))) {
            return;
        }
        OnShareCallback callback = wxShareCallback;
        wxShareCallback = null;
        switch (resp.errCode) {
            case 0:
                callback.onSuccess(wxShareType, new ShareResult(wxShareType));
                break;
            case -2:
                callback.onCancel(wxShareType);
                break;
            default:
                callback.onError(wxShareType, new Exception(resp.errStr));
                break;
        }
    }

    /**
     * Result of QQ's share screen, handed to the callback of the last QQ share.
     */
    public static void shareToQCallback(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    public static void oauthWeChat(Context context, OnSsoCallback callback) {
        IWXAPI api;
        try {
            api = WeChat.getIWXAPIInstance(context, WeChat.getAppId());
        } catch (WXEnvException e) {
            callback.onError(SocialUser.TYPE_WECHAT, e);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxSsoCallback = callback;
        if (!api.sendReq(req)) {
            wxSsoCallback = null;
            callback.onError(SocialUser.TYPE_WECHAT, new Exception("登录请求发送失败"));
        }
    }

    public static void oauthQQ(Activity activity, final OnSsoCallback callback) {
        if (!SocialUtils.isInstalledQQ(activity)) {
            callback.onError(SocialUser.TYPE_QQ, new Exception("请先安装QQ客户端"));
            return;
        }
        qqListener = new IUiListener() {
            @Override
            public void onCancel() {
                callback.onCancel(SocialUser.TYPE_QQ);
            }
        };
        Tencent.createInstance(null, activity).login(activity, "all", qqListener);
    }

    /**
     * Result of QQ's sign-in screen, handed to the callback of the last QQ sign-in.
     */
    public static void oauthQQCallback(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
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
}

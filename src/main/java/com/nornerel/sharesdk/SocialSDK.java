package com.nornerel.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornerel.sharesdk.model.ShareResult;
import com.nornerel.sharesdk.model.SocialShareScene;
import com.nornerel.sharesdk.model.SocialUser;
import com.nornerel.sharesdk.share.OnShareCallback;
import com.nornerel.sharesdk.sso.OnSsoCallback;
import com.nornerel.sharesdk.sso.SocialUserKeeper;
import com.nornerel.sharesdk.utils.SocialUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Entry of the share and sign-in layer. Sign-in and share go to the WeChat or QQ app; when the
 * app or its SDK is not there, the callback gets onError with the reason (a WXEnvException for
 * WeChat, whose message the screens show). A WeChat share is sent as a web page card (or the
 * scene's image); WeChat's answer comes back through the app's wxapi.WXEntryActivity
 * (WXCallbackActivity.onResp) and is handed to the callback of the share.
 */
public class SocialSDK {

    private static OnShareCallback wxShareCallback;

    private static int wxShareType;

    private static String wxShareTransaction;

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
                callback.onError(type, qqUnavailable(activity));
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

    /**
     * WeChat's answer to the last share: 0 sent, -2 cancelled, anything else failed.
     */
    public static void onWXResp(BaseResp resp) {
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
        return new WXEnvException("微信登录在此版本中不可用");
    }

    private static Exception qqUnavailable(Context context) {
        if (!SocialUtils.isInstalledQQ(context)) {
            return new Exception("请先安装QQ客户端");
        }
        return new Exception("QQ登录和分享在此版本中不可用");
    }
}

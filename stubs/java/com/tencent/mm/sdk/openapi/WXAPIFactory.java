// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here). WeChat counts as installed
// when the package com.tencent.mm is on the device (it is not, unless the host installs one). A
// message (SendMessageToWX) is handed to WeChat as the SDK does, in an intent carrying the request;
// this stand-in WeChat then answers at once that the message was sent, by starting the app's
// <package>.wxapi.WXEntryActivity with the answer, which handleIntent reads back. A sign-in request
// (SendAuth) goes the same way and is answered as refused by the user (errCode -4): WeChat's
// sign-in service is not rebuilt, so no code or token is ever given. Other requests
// (payments) are not sent: sendReq answers false and no payment is ever reported.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The WeChat activity that takes requests from other apps. */
    public static final String WECHAT_ENTRY = WECHAT_PACKAGE + ".plugin.base.stub.WXEntryActivity";

    private static final String COMMAND_TYPE = "_wxapi_command_type";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                boolean signIn = req instanceof SendAuth.Req;
                if (!(signIn || req instanceof SendMessageToWX.Req) || !isWXAppInstalled()) {
                    return false;
                }
                Bundle request = new Bundle();
                req.toBundle(request);
                Intent toWeChat = new Intent().setClassName(WECHAT_PACKAGE, WECHAT_ENTRY)
                        .putExtras(request)
                        .putExtra("_mmessage_appPackage", app.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(toWeChat);

                BaseResp resp = signIn ? new SendAuth.Resp() : new SendMessageToWX.Resp();
                resp.errCode = signIn ? -4 : 0;
                resp.transaction = req.transaction;
                Bundle answer = new Bundle();
                resp.toBundle(answer);
                app.startActivity(new Intent()
                        .setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtras(answer)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(COMMAND_TYPE)) {
                    return false;
                }
                BaseResp resp;
                switch (intent.getIntExtra(COMMAND_TYPE, 0)) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        resp = new SendAuth.Resp();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        resp = new SendMessageToWX.Resp();
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        resp = new PayResp();
                        break;
                    default:
                        return false;
                }
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }
        };
    }
}

package com.nornerel.sharesdk;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat API of the app id last asked for (pay requests bring theirs from the server).
 */
public class WeChat {

    private static IWXAPI api;

    private static String appId;

    /**
     * @throws WXEnvException when WeChat is not installed on the device
     */
    public static IWXAPI getIWXAPIInstance(Context context, String appId) throws WXEnvException {
        synchronized (WeChat.class) {
            if (api == null || appId == null || !appId.equals(WeChat.appId)) {
                api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
                WeChat.appId = appId;
            }
            if (!api.isWXAppInstalled()) {
                throw new WXEnvException("请先安装微信客户端");
            }
            api.registerApp(appId);
            return api;
        }
    }

    /**
     * @return the API made last, or null before any
     */
    static IWXAPI getIWXAPI() {
        return api;
    }

    static String getAppId() {
        return appId;
    }
}

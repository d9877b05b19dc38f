// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here): only what this app uses.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request to the WeChat app; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Reads a WeChat answer from the intent; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

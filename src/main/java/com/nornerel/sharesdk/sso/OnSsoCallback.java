package com.nornerel.sharesdk.sso;

import com.nornerel.sharesdk.model.SsoResult;

/**
 * Progress of a sign-in through SocialSDK.oauthWeChat/oauthQQ; type is the platform
 * (SocialUser.TYPE_QQ or TYPE_WECHAT).
 */
public interface OnSsoCallback {

    void onSuccess(int type, SsoResult result);

    void onError(int type, Exception e);

    void onCancel(int type);
}

package com.nornerel.sharesdk.share;

import com.nornerel.sharesdk.model.ShareResult;

/**
 * Progress of SocialSDK.shareTo; type is the share type of the scene.
 */
public interface OnShareCallback {

    void onStarts();

    void onSuccess(int type, ShareResult result);

    void onError(int type, Exception e);

    void onCancel(int type);
}

/*
 * Opens ShareActivity with the ready-made scene, which may be null, plus the resource type and id.
 * ShareActivity uses the type and id to fetch content when the scene is missing and to report a
 * finished share.
 */
package com.nornerel.music.helper.share;

import android.app.Activity;
import android.content.Intent;

import com.nornerel.music.util.Logger;
import com.nornerel.sharesdk.model.SocialShareScene;

public class ShareHelper {

    public static void share(Activity act, SocialShareScene scene, FetchShareDataUtil.ShareType shareType, int shareId) {
        Intent intent = new Intent(act, ShareActivity.class);
        Logger.d("ShareHelper:SocialShareScene:",
                scene != null ? scene.toString() : "分享内容为空");
        // shareType must not be null, because its number is written as the extra.
        intent.putExtra(ShareActivity.SHARE_TYPE, shareType.getType());
        intent.putExtra(ShareActivity.SHARE_ID, shareId);
        intent.putExtra(ShareActivity.SHARE_CONTENT, scene);
        act.startActivity(intent);
    }
}

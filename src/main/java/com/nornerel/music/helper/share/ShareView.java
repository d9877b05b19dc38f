/*
 * Shows a four-column grid of share targets and shares server-supplied content to the one tapped.
 * initData stores the activity, content type and id and starts a FetchShareDataUtil with this view
 * as its listener; the bean passed to setShare becomes the scene. onItemClick tags that scene with
 * the tapped platform's code and hands it to SocialSDK.shareTo. The SDK answers through the
 * OnShareCallback methods, and a successful share is reported to the server with the same content
 * type and id.
 */
package com.nornerel.music.helper.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.ShareBean;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.Logger;
import com.nornerel.sharesdk.SocialSDK;
import com.nornerel.sharesdk.WXEnvException;
import com.nornerel.sharesdk.adapter.SharePlatformAdapter;
import com.nornerel.sharesdk.model.SharePlatform;
import com.nornerel.sharesdk.model.ShareResult;
import com.nornerel.sharesdk.model.SocialShareScene;
import com.nornerel.sharesdk.share.OnShareCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends LinearLayout implements OnShareCallback, AdapterView.OnItemClickListener, FetchShareDataListener {
    static final String TAG = "ShareView";
    /**
     * Column count of the grid, matching the four platforms added in addSharePlatform.
     */
    static final int DEFAULT_NUM_COLUMNS = 4;
    private Context context;
    private SharePlatformAdapter mSharePlatformAdapter;
    private GridView mSharePlatforms;
    /**
     * Null until setShare runs; onItemClick refuses to share while it is null.
     */
    private SocialShareScene shareScene;
    /**
     * Content type and id come from initData and are reused when building the scene and when
     * reporting a successful share.
     */
    private FetchShareDataUtil.ShareType shareType;
    private int id;
    /**
     * Passed to SocialSDK.shareTo; it stays null until initData has been called.
     */
    private Activity activity;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_share_view, null);
        // Clears any existing children so the inflated layout is the only child of this view.
        removeAllViews();
        setOrientation(VERTICAL);
        addView(view);
        mSharePlatforms = (GridView) view.findViewById(R.id.share_grid);
        mSharePlatforms.setNumColumns(DEFAULT_NUM_COLUMNS);
        mSharePlatformAdapter = new SharePlatformAdapter(context);
        mSharePlatforms.setAdapter(mSharePlatformAdapter);
        mSharePlatforms.setOnItemClickListener(this);
        addSharePlatform();
    }

    public void initData(Activity activity, FetchShareDataUtil.ShareType shareType, int id) {
        this.activity = activity;
        this.id = id;
        this.shareType = shareType;
        // This view is passed as the FetchShareDataListener, so its setShare and onFetchShareError
        // are the methods implemented to receive the fetched data.
        new FetchShareDataUtil(shareType, id, this);
    }

    private void addSharePlatform() {
        List<SharePlatform> platforms = new ArrayList<>();
        // The third argument is the platform code that onItemClick copies into the scene with
        // setType; list order sets each platform's grid position.
        platforms.add(new SharePlatform(R.mipmap.qq, "QQ", 3));
        platforms.add(new SharePlatform(R.mipmap.space, "QQ空间", 4));
        platforms.add(new SharePlatform(R.mipmap.weixin, "微信", 1));
        platforms.add(new SharePlatform(R.mipmap.friend, "朋友圈", 2));
        mSharePlatformAdapter.addAll(platforms);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The analytics event fires on every tap, even when no scene has been set yet.
        MobclickAgent.onEvent(getContext(), "post_success_share");
        if (shareScene == null) {
            Log.e(TAG, "请先设置分享内容");
            return;
        }
        SharePlatform sharePlatform = mSharePlatformAdapter.getItem(position);
        // Overwrites the type on the one shared scene, so each tap retargets the same object.
        shareScene.setType(sharePlatform.shareType);
        SocialSDK.shareTo(activity, shareScene, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialSDK.shareToQCallback(requestCode, resultCode, data);
    }

    private void shareUpdate(int shareType) {
        // this.shareType is the content type from initData, while the parameter shareType is the
        // platform code from the success callback; both go to the server together with the content
        // id.
        Request_ykb.updateShareResult(this.shareType, id, shareType, new RequestHandler() {
            @Override
            public void onSuccess(BaseResponse response) {
                Logger.d(TAG, response.getData());
            }

            @Override
            public void onFailure(int statusCode, int errorMsgResId, String errorMsg) {
                Logger.d(TAG, errorMsg);
            }
        });
    }

    @Override
    public void setShare(ShareBean bean) {
        // Replaces any earlier scene and uses the id stored by initData, which sets its fields
        // before starting the fetch.
        shareScene = new SocialShareScene(id, "http://203.0.113.1", bean.getTitle(), bean.getText(), bean.getImage(), bean.getUri());
    }

    @Override
    public void onFetchShareError(Exception e) {
        Logger.e(TAG, e.getMessage());
    }

    @Override
    public void onStarts() {
        Logger.d(TAG, "分享开始!");
    }

    @Override
    public void onSuccess(int shareType, ShareResult shareResult) {
        Logger.d(TAG, "分享成功!");
        // Only successful shares are reported to the server; errors and cancels are only logged.
        shareUpdate(shareType);
    }

    @Override
    public void onError(int shareType, Exception e) {
        Logger.d(TAG, "分享失败!");
        // Only WXEnvException messages are shown to the user; other errors are just logged.
        if (e instanceof WXEnvException) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(int shareType) {
        Logger.d(TAG, "分享取消!");
    }
}

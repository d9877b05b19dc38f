/*
 * Shows a sheet of share platforms and shares content through SocialSDK. The content either comes
 * ready-made as a SocialShareScene extra or, when that extra is absent, is fetched by type and id
 * through FetchShareDataUtil. During the fetch the loading overlay stays visible until setShare or
 * onFetchShareError is called. Tapping a platform sets its code on the scene and starts the share.
 * The OnShareCallback methods then report a success to the server, or close the screen on error or
 * cancel. Every exit goes through dismiss, which hides the overlay and plays the slide-out
 * animation.
 */
package com.nornerel.music.helper.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.ShareBean;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.sharesdk.SocialSDK;
import com.nornerel.sharesdk.WXEnvException;
import com.nornerel.sharesdk.adapter.SharePlatformAdapter;
import com.nornerel.sharesdk.model.SharePlatform;
import com.nornerel.sharesdk.model.ShareResult;
import com.nornerel.sharesdk.model.SocialShareScene;
import com.nornerel.sharesdk.share.OnShareCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareActivity extends Activity implements OnShareCallback, View.OnTouchListener,
        AdapterView.OnItemClickListener, FetchShareDataListener {
    static final String TAG = "ShareActivity";

    private GridView mSharePlatforms;
    private SharePlatformAdapter mSharePlatformAdapter;
    private SocialShareScene shareScene;
    /**
     * Intent extra keys; ShareHelper writes all three.
     */
    public static final String SHARE_CONTENT = "share.content";
    public static final String SHARE_TYPE = "share.type";
    public static final String SHARE_ID = "share.id";
    private int id;
    private FetchShareDataUtil.ShareType shareType;
    static final int DEFAULT_NUM_COLUMNS = 4;
    FrameLayout loadingFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.transparent), 1.0F);
        setContentView(R.layout.activity_share);

        mSharePlatforms = (GridView) findViewById(R.id.share_grid);
        loadingFrame = (FrameLayout) findViewById(R.id.share_loading);
        loadingFrame.setVisibility(View.GONE);
        findViewById(R.id.empty_overlay).setOnTouchListener(this);
        // A missing type defaults to 0, which typeValueOf maps to UNKNOWN, and a missing id
        // defaults to 0.
        Serializable scene = getIntent().getSerializableExtra(SHARE_CONTENT);
        id = getIntent().getIntExtra(SHARE_ID, 0);
        shareType = FetchShareDataUtil.ShareType.typeValueOf(getIntent().getIntExtra(SHARE_TYPE, 0));
        if (scene == null || !(scene instanceof SocialShareScene)) {
            Logger.e(TAG, "分享内容为空!");
            // Without ready content, a known type and a positive id are needed to fetch it;
            // otherwise the screen closes at once.
            if(shareType == FetchShareDataUtil.ShareType.UNKNOWN || id <= 0){
                finish();
                return;
            }
            //获取分享内容
            showLoading();
            // The result arrives through setShare or onFetchShareError on this activity; the util
            // instance itself is not kept.
            new FetchShareDataUtil(shareType, id, this);
        }
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.dismiss();
            }
        });
        // When no scene was passed, this stores null, and onItemClick ignores taps until setShare
        // fills it in.
        shareScene = (SocialShareScene) scene;

        mSharePlatforms.setNumColumns(DEFAULT_NUM_COLUMNS);
        mSharePlatformAdapter = new SharePlatformAdapter(this);
        mSharePlatforms.setAdapter(mSharePlatformAdapter);
        mSharePlatforms.setOnItemClickListener(this);
        addSharePlatform();
    }

    private void addSharePlatform() {
        ArrayList<SharePlatform> mSharePlatformList = new ArrayList<>();
        // The third argument is the platform code that onItemClick copies into the scene's type
        // before sharing.
        mSharePlatformList.add(new SharePlatform(R.mipmap.qq, "QQ", 3));
        mSharePlatformList.add(new SharePlatform(R.mipmap.space, "QQ空间", 4));
        mSharePlatformList.add(new SharePlatform(R.mipmap.weixin, "微信", 1));
        mSharePlatformList.add(new SharePlatform(R.mipmap.friend, "朋友圈", 2));
        mSharePlatformAdapter.addAll(mSharePlatformList);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("share_channel_select");
        // Hides the overlay that onStarts showed once the user comes back from the share app.
        // While the content is still being fetched the overlay stays.
        if (shareScene != null) {
            loadingFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("share_channel_select");
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        dismiss();
        return true;
    }

    /**
     * The single exit path for the cancel button, outside touches, the back key, share results and
     * fetch failures; the transition override comes right after finish so that the closing
     * animation uses the slide resources.
     */
    private void dismiss() {
        if(loadingFrame != null) {
            loadingFrame.setVisibility(View.GONE);
        }
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    private void showLoading(){
        if(loadingFrame != null) {
            loadingFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(this, "post_detail_share_channel");
        if (shareScene == null) {
            Logger.e(TAG, "请先设置分享内容");
            return;
        }
        SharePlatform sharePlatform = mSharePlatformAdapter.getItem(position);
        // The platform code chosen here decides which platform SocialSDK sends the scene to.
        shareScene.setType(sharePlatform.shareType);
        SocialSDK.shareTo(this, shareScene, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to SocialSDK for its QQ share callback; super is not called.
        SocialSDK.shareToQCallback(requestCode, resultCode, data);
    }

    @Override
    public void onStarts() {
        if(loadingFrame != null) {
            loadingFrame.setVisibility(View.VISIBLE);
        }
        Logger.d(TAG, "分享开始!");
    }

    @Override
    public void onSuccess(int type, ShareResult result) {
        Logger.d(TAG, "分享成功!");
        // After a success the screen stays open until the server report in shareUpdate finishes.
        shareUpdate(type);
    }

    @Override
    public void onError(int type, Exception e) {
        Logger.d(TAG, "分享失败!");
        dismiss();
        // Only the message of a WXEnvException is shown to the user; other errors close the screen
        // without a message.
        if (e instanceof WXEnvException) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(int type) {
        Logger.d(TAG, "分享取消!");
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the slide animation, and the key is then still passed to the
        // base implementation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    //分享完成后调用接口
    private void shareUpdate(int type) {
        // Sends the resource type, id and platform type to the server, and closes the screen
        // whether the report succeeds or fails. When the scene came as an extra without a type or
        // id, UNKNOWN and 0 are sent.
        Request_ykb.updateShareResult(shareType, id, type, new RequestHandler() {
            @Override
            public void onSuccess(BaseResponse response) {
                Logger.d(TAG,response.getData());
                ShareActivity.this.dismiss();
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg) {
                Logger.d(TAG,msg);
                ShareActivity.this.dismiss();
            }
        });
    }

    @Override
    public void setShare(ShareBean shareData) {
        // Builds the scene from the fetched title, text, image and link, using this screen's id;
        // from then on, platform taps start a share.
        shareScene = new SocialShareScene(id, "http://www.app.example", shareData
                .getTitle(), shareData.getText(), shareData.getImage(), shareData.getUri());
        if(loadingFrame != null) {
            loadingFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFetchShareError(Exception e) {
        // A failed fetch leaves nothing to share, so the screen closes.
        dismiss();
    }
}

/*
 * Shows a bottom sheet that shares a training result as a captured image to one of the platforms
 * listed in addSharePlatform. launch serializes a TrainingShare to JSON in an intent extra, and
 * onCreate parses it back and binds it to the ShareView that produces the image. Tapping a
 * platform captures that view to a file path and hands it to SocialSDK, with this activity as the
 * OnShareCallback. Success, error and cancel all end in dismiss, as do the cancel button, the back
 * key and touches on the empty overlay.
 */
package com.nornerel.music.activities.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.widget.train.ShareView;
import com.nornerel.sharesdk.SocialSDK;
import com.nornerel.sharesdk.WXEnvException;
import com.nornerel.sharesdk.adapter.SharePlatformAdapter;
import com.nornerel.sharesdk.model.SharePlatform;
import com.nornerel.sharesdk.model.ShareResult;
import com.nornerel.sharesdk.model.SocialShareScene;
import com.nornerel.sharesdk.share.OnShareCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TrainingShareActivity extends Activity implements OnShareCallback, View.OnTouchListener, AdapterView.OnItemClickListener {

    public static final String SHARE_DATA = "share.data";
    static final String TAG = "TrainingShareActivity";

    /**
     * The payload travels as a JSON string, so TrainingShare keeps a no-argument constructor plus
     * getters and setters for fastjson to rebuild it on the receiving side.
     */
    public static void launch(Context context, TrainingShare trainingShare) {
        Intent intent = new Intent(context, TrainingShareActivity.class);
        intent.putExtra(SHARE_DATA, JSON.toJSONString(trainingShare));
        context.startActivity(intent);
    }

    private TrainingShare share;

    private GridView mSharePlatforms;
    ShareView shareView;
    FrameLayout loadingFrame;
    private SharePlatformAdapter mSharePlatformAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.transparent), 1.0F);
        setContentView(R.layout.activity_training_share);

        mSharePlatforms = (GridView) findViewById(R.id.share_grid);
        loadingFrame = (FrameLayout) findViewById(R.id.share_loading);
        // Hidden at start; it appears only once a platform is tapped or the SDK reports that the
        // share has started.
        loadingFrame.setVisibility(View.GONE);
        findViewById(R.id.empty_overlay).setOnTouchListener(this);

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 解析传递的数据
        share = JSON.parseObject(getIntent().getStringExtra(SHARE_DATA), TrainingShare.class);

        // The capture view must be bound before any item click, because onItemClick reads its
        // image path.
        shareView = (ShareView) findViewById(R.id.yi_share_capture);
        shareView.bindData(share);

        // Four columns fit the four platforms added in addSharePlatform into one row.
        mSharePlatforms.setNumColumns(DEFAULT_NUM_COLUMNS);
        mSharePlatformAdapter = new SharePlatformAdapter(this);
        mSharePlatforms.setAdapter(mSharePlatformAdapter);
        mSharePlatforms.setOnItemClickListener(this);

        // 添加平台
        addSharePlatform();
    }

    static final int DEFAULT_NUM_COLUMNS = 4;

    /**
     * List order is grid order: onItemClick maps a tapped position back to the SharePlatform at
     * that index, and its shareType picks the SocialShareScene.
     */
    private void addSharePlatform() {
        ArrayList<SharePlatform> sharePlatformList = new ArrayList<>();
        sharePlatformList.add(new SharePlatform(R.mipmap.qq, "QQ", SocialShareScene.SHARE_TYPE_QQ));
        sharePlatformList.add(new SharePlatform(R.mipmap.space, "QQ空间", SocialShareScene.SHARE_TYPE_QZONE));
        sharePlatformList.add(new SharePlatform(R.mipmap.weixin, "微信", SocialShareScene.SHARE_TYPE_WECHAT));
        sharePlatformList.add(new SharePlatform(R.mipmap.friend, "朋友圈", SocialShareScene.SHARE_TYPE_WECHAT_TIMELINE));
        mSharePlatformAdapter.addAll(sharePlatformList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The analytics event is recorded on every tap, even when the capture then fails.
        MobclickAgent.onEvent(this, "post_detail_share_channel");

        // Shown before the capture so the user sees progress; the empty-path branch below hides it
        // again.
        loadingFrame.setVisibility(View.VISIBLE);
        SharePlatform sharePlatform = mSharePlatformAdapter.getItem(position);
        String path = shareView.getCaptureImage();
        // An empty capture path skips sharing, hides the overlay and shows a toast.
        if (!TextUtils.isEmpty(path)) {
            SocialSDK.shareTo(TrainingShareActivity.this, new SocialShareScene(sharePlatform.shareType, path), this);
        } else {
            loadingFrame.setVisibility(View.GONE);
            Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the SDK without checking requestCode, so a share that returns
        // through an activity result can still reach this OnShareCallback.
        SocialSDK.shareToQCallback(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen, for example from the chosen app, hides the loading frame
        // even if no share callback has arrived yet.
        loadingFrame.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onStarts() {
        if (loadingFrame != null) {
            loadingFrame.setVisibility(View.VISIBLE);
        }
        Logger.d(TAG, "分享开始!");
    }

    @Override
    public void onSuccess(int platform, ShareResult response) {
        Logger.d(TAG, "分享成功!");
        dismiss();
    }

    @Override
    public void onError(int platform, Exception e) {
        Logger.d(TAG, "分享失败!");
        dismiss();

        // Only a WXEnvException message is shown to the user; other errors close the sheet after
        // logging, with no toast.
        if (e instanceof WXEnvException) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCancel(int platform) {
        Logger.d(TAG, "分享取消!");
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the sheet with the slide-out animation, and the key still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismiss();
        // Returning true consumes the touch, so the first event on the empty area closes the
        // sheet.
        return true;
    }

    /**
     * Every exit path runs through here, so the loading frame is hidden and the same bottom slide
     * animation replaces the default transition.
     */
    private void dismiss() {
        if (loadingFrame != null) {
            loadingFrame.setVisibility(View.GONE);
        }
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * Share payload: title, exceed, correct, total and type are only carried to ShareView.bindData
     * here, and this file does not interpret them.
     */
    public static class TrainingShare {
        public TrainingShare() {
        }

        public TrainingShare(int type, String title, float exceed, int correct, int total) {
            this.type = type;
            this.title = title;
            this.exceed = exceed;
            this.correct = correct;
            this.total = total;
        }

        private String title;
        private float exceed;
        private int correct;
        private int total;
        private int type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public float getExceed() {
            return exceed;
        }

        public void setExceed(float exceed) {
            this.exceed = exceed;
        }

        public int getCorrect() {
            return correct;
        }

        public void setCorrect(int correct) {
            this.correct = correct;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "TrainingShare{" +
                "title='" + title + '\'' +
                ", exceed=" + exceed +
                ", correct=" + correct +
                ", total=" + total +
                ", type=" + type +
                '}';
        }
    }

}

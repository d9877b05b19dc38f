/*
 * Runs the splash screen. It sizes and shows a cached launch image, or a default one, and then
 * asks for phone-state and storage permissions through PermissionsDispatcher. Once those are
 * granted, it requests the base config and the main tab config side by side. The base-info
 * response, or its failure, is stored by saveConfig, and redirectMainActivity then posts a message
 * to mHandler so that MainActivity opens no earlier than SPLASH_TIME after this activity was
 * created. finish removes pending messages and cancels the base-info request, so no redirect fires
 * after the screen has closed.
 */
package com.nornerel.music.activities.common;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.BuildConfig;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.lifecycle.app.Activity;
import com.nornerel.music.beans.LaunchImage;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.PropertyCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.common.MainTabConfig;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Common;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.DeviceUtils;
import com.nornerel.music.util.FileUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class WelcomeActivity extends Activity {
    // 首页LOGO展示的时间
    private static final int SPLASH_TIME = 3000;
    private static final int MSG_REDIRECT_DELAY = 1;
    private static final int MSG_INFO_RETRY_DELAY = MSG_REDIRECT_DELAY + 1;

    /**
     * Set when the instance is created, so the splash time counts from construction, including any
     * time spent in the permission dialog.
     */
    private long requestTime = System.currentTimeMillis();
    private static final String TAG = "WelcomeActivity";

    private int retryTimes = 0;
    /**
     * Both outcomes save a config and then redirect, so a server failure still leads to
     * MainActivity; a null response is treated as a failure with status 200 and business code -1.
     */
    private RequestHandler baseInfoHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            Logger.i(TAG, "baseInfoHandler::onSuccess");

            if (baseResponse == null) {
                onFailure(200, -1, "数据为空!");
                return;
            }
            saveConfig(baseResponse.getData());
            redirectMainActivity();
        }

        @Override
        public void onFailure(int statusCode, int businessCode, String message) {
            Logger.i(TAG, String.format("baseInfoHandler::onFailure::statusCode=%d,businessCode=%d,message=%s", statusCode, businessCode, message));
            // Saving null makes non-dev builds fall back to the bundled raw config.
            saveConfig(null);
            redirectMainActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        loadLaunchImage();
        requestPermission();
    }

    private void loadLaunchImage() {
        View mContainer = findViewById(R.id.yi_container);
        ImageView mLaunch = (ImageView) findViewById(R.id.yi_launch);
        // Height of the bottom strip: a 1920 px screen gives (int)(1920 / 5.2924) = 362 px,
        // leaving 1558 px for the container; setDefaultLaunch uses the same formula for the
        // footer.
        int bottomHeight = (int) (AppStructure.getInstance().getScreenHeight() / 5.2924);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        params.width = AppStructure.getInstance().getScreenWidth();
        params.height = AppStructure.getInstance().getScreenHeight() - bottomHeight;
        mContainer.setLayoutParams(params);

        // A cache read error is only printed and is handled like an empty list, which falls back
        // to the default image.
        List<LaunchImage> launchImages = null;
        try {
            launchImages = Cache.getInstance().getLaunchImage(this);
        } catch (CacheException e) {
            e.printStackTrace();
        }
        if (launchImages == null || launchImages.isEmpty()) {
            setDefaultLaunch(mLaunch);
            return;
        }

        //随机取一个背景图
        Random random = new Random();
        // XHDPI devices use the launch image's small variant and other devices the big one, both
        // for the file lookup and for the size query parameters.
        boolean isXHDPI = DeviceUtils.isXHDPI();
        int position = random.nextInt(launchImages.size()) % (launchImages.size() + 1);

        Logger.i("WelcomeActivity::random position::", position + "");
        if (position < launchImages.size()) {
            LaunchImage launchImage = launchImages.get(position);

            try {
                // The file must already be on disk and non-empty; nothing is downloaded here, so a
                // missing or empty file shows the default launch.
                File image = StorageUtils.getLaunchImageFile(ConfigCache.getInstance().getConfig().getPrefix() + (isXHDPI ? launchImage.getSmall() : launchImage.getBig()));
                if (image != null && image.exists() && image.length() > 0) {
                    Uri uri = Uri.parse(ConfigCache.getInstance().getConfig().getPrefix() + (isXHDPI ? launchImage.getSmall() : launchImage.getBig()));
                    // Width and height come from query parameters of the prefixed image URL; a
                    // missing one stays 0, and a zero width leaves the image view's layout size
                    // unchanged.
                    String widthStr = uri.getQueryParameter("width");
                    int width = 0;
                    if (!TextUtils.isEmpty(widthStr)) {
                        width = Integer.valueOf(widthStr);
                    }

                    String heightStr = uri.getQueryParameter("height");
                    int height = 0;
                    if (!TextUtils.isEmpty(heightStr)) {
                        height = Integer.valueOf(heightStr);
                    }

                    ViewGroup.LayoutParams layoutParams = mLaunch.getLayoutParams();
                    if (width > 0) {
                        // Scales by screen width, capped to the container: on a 1080 px wide XHDPI
                        // screen with width=750 and height=1334, the width is min(1080,
                        // 1080*750/750) = 1080 and the height is min(1558, 1334*1080/750) =
                        // min(1558, 1920) = 1558.
                        layoutParams.width = Math.min(params.width, AppStructure.getInstance().getScreenWidth() * width / (isXHDPI ? 750 : 1242));
                        if (layoutParams.width > 0) {
                            layoutParams.height = Math.min(params.height, height * layoutParams.width / width);
                        }
                    }
                    Logger.i("Launch Image:", String.format("height:%d,width:%d", layoutParams.height, layoutParams.width));
                    mLaunch.setLayoutParams(layoutParams);

                    mLaunch.setImageURI(Uri.fromFile(image));
                    String backgroundColor = launchImage.getBackground();
                    // The same background colour goes on both the container and the decor view, so
                    // the area around the image matches it.
                    mContainer.setBackgroundColor(StringUtils.parseColor(backgroundColor));
                    getWindow().getDecorView().setBackgroundColor(StringUtils.parseColor(backgroundColor));
                } else {
                    setDefaultLaunch(mLaunch);
                }
            } catch (IOException e) {
                setDefaultLaunch(mLaunch);
            }

        } else {
            setDefaultLaunch(mLaunch);
        }
    }

    private void setDefaultLaunch(ImageView launch) {
        if (launch != null) {
            // Default launch uses a fixed semi-transparent background colour (alpha 178 of 255)
            // behind the bundled image.
            launch.setBackgroundColor(Color.argb(178, 255, 221, 232));
            launch.setImageResource(R.mipmap.default_launch);
        }
        // The footer spans the full screen width and takes the same bottom height that was
        // subtracted from the container.
        ImageView footer = (ImageView) findViewById(R.id.launch_footer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footer.getLayoutParams();
        layoutParams.width = AppStructure.getInstance().getScreenWidth();
        layoutParams.height = (int) (AppStructure.getInstance().getScreenHeight() / 5.2924);
        footer.setLayoutParams(layoutParams);
    }

    private void requestPermission() {
        // If all three permissions are already granted, onPermissionGranted runs at once;
        // otherwise the system request starts and its result returns through
        // onRequestPermissionsResult.
        WelcomeActivityPermissionsDispatcher.onPermissionGrantedWithCheck(this);
    }

    /**
     * Base info drives the redirect; the tab config request runs beside it, and nothing waits for
     * its result.
     */
    private void updateConfig() {
        getBaseInfo();
        getMainTabConfig();
    }

    private void saveConfig(String baseInfo) {
        String configStr = baseInfo;

        // Outside dev builds an empty server response is replaced by the raw config, while dev
        // builds parse whatever they received.
        if (!BuildConfig.isDev && TextUtils.isEmpty(baseInfo)) {
            configStr = FileUtils.getFromRaw(this, R.raw.config);
        }

        // Any exception is logged, and outside dev builds server config that fails falls back to
        // the bundled raw config. The steps run in order, so a failure part way keeps the ones
        // already saved.
        try {
            ResponseEntity_New.BaseInfo config = JSON.parseObject(configStr, ResponseEntity_New.BaseInfo.class);
            // 保存配置
            ConfigCache.getInstance().saveConfig(ConfigCache.configWrap(config));
            // 保存地址信息
            AreaCache.getInstance().updateArea(config.area);
            //保存发帖类型信息
            PropertyCache.getInstance().savePostType(config.postType);
            //保存角色信息
            PropertyCache.getInstance().saveRoles(config.roles);

        } catch (Exception e) {
            Logger.e(TAG, "saveConfig failed: " + e.getMessage());
            // The retry passes null, so inside it baseInfo is empty and this guard stops after one
            // fallback attempt.
            if (!BuildConfig.isDev && !TextUtils.isEmpty(baseInfo)) {
                saveConfig(null);
            }
        }
    }

    private void getBaseInfo() {
        Logger.i(TAG, "getBaseInfo");
        Request_ykb.getSystemBaseInfo(ConfigCache.getInstance().getConfigVersion(), baseInfoHandler);
    }

    private void redirectMainActivity() {
        // Reads the prefix from the config just stored, so saveConfig must run before this call.
        UPanHelper.getInstance().initPrefix(ConfigCache.getInstance().getConfig().getPrefix());
        Logger.i(TAG, "redirectMainActivity");
        long waiting = 0;
        // If the response arrives 1200 ms after creation the redirect waits 1800 ms; at or after
        // 3000 ms the message is sent with no delay.
        if (requestTime + SPLASH_TIME > System.currentTimeMillis()) {
            waiting = (requestTime + SPLASH_TIME) - System.currentTimeMillis();
        }
        Logger.i(TAG, String.valueOf(waiting));
        mHandler.sendEmptyMessageDelayed(MSG_REDIRECT_DELAY, waiting);
    }

    private void getMainTabConfig() {
        Common.getMainTabConfig(new RequestSubscriber<MainTabConfig>() {

            @Override
            public void onComplete(MainTabConfig mainTabConfig) {
                // Tab config is cached only when the code is 0 and data is present; error
                // responses and other codes are not saved.
                if (mainTabConfig.getCode() == 0 && mainTabConfig.getData() != null) {
                    try {
                        Cache.getInstance().saveMainTabConfig(mainTabConfig);
                    } catch (CacheException e) {
                        e.printStackTrace();
                        Logger.e("WelcomeActivity::getMainTabConfig", e.getMessage());
                    } catch (Exception e) {

                    }
                }

            }

            @Override
            public void onError(ApiException apiException) {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onBefore() {
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REDIRECT_DELAY: {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);

                    // 推送的动态打开
                    if (getIntent().getBundleExtra("push.extras") != null) {
                        intent.putExtra("push.extras", getIntent().getBundleExtra("push.extras"));
                    }

                    if (getIntent().getData() != null) {
                        intent.setData(getIntent().getData());
                    }

                    startActivity(intent);
                    // This calls the overridden finish, which also clears any other pending
                    // messages and cancels the base-info request.
                    WelcomeActivity.this.finish();
                    break;
                }
                case MSG_INFO_RETRY_DELAY: {
                    getBaseInfo();
                    break;
                }
            }
        }
    };

    @Override
    public void finish() {
        // Dropping pending messages stops a delayed redirect from starting MainActivity after this
        // screen closes, and baseInfoHandler is told to cancel its request.
        mHandler.removeCallbacksAndMessages(null);
        baseInfoHandler.sendCancelMessage();
        super.finish();
    }

    /**
     * 权限回调
     */
    @NeedsPermission({
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void onPermissionGranted() {
        updateConfig();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which then calls onPermissionGranted,
        // onPermissionDenied or onPermissionNeverAsk.
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void onShowPermissionRationale(PermissionRequest request) {
        // Proceeds at once without showing an explanation, so the system dialog appears directly.
        request.proceed();
    }

    /**
     * A denial asks again, so the dialog keeps returning until the user grants the permissions or
     * picks never ask again.
     */
    @OnPermissionDenied({
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void onPermissionDenied() {
        // 重新请求权限
        requestPermission();
    }

    /**
     * Does nothing, so updateConfig is not called and no redirect is scheduled from this path.
     */
    @OnNeverAskAgain({
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void onPermissionNeverAsk() {
    }

    @Override public String getDescription() {
        return "start_page";
    }
}

/*
 * Hosts the app's bottom-tab home screen: it builds one tab per MainTab entry in a
 * FragmentTabHost, highlights the selected tab's icon and title, and shows a badge on tabs that
 * have pending hot events. On creation it tints the status bar, binds views, and opens any push
 * payload in the launching intent. It also requests the logged-in user's details, refreshes push
 * settings, downloads launch images, checks for updates and fetches hot events. Fetched hot events
 * are cached per user and announced with an UpdateHotEvent that this activity itself subscribes
 * to; badge refreshes that arrive while paused are held in hotEventChanged until onResume. Other
 * EventBus events switch tabs, update push settings on login or logout, and report video preview
 * time to the server.
 */
package com.nornerel.music.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.lzy.imagepicker.view.SystemBarTintManager;
import com.nornerel.music.AppManager;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseFragmentActivity;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.LaunchImage;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Common;
import com.nornerel.music.domain.Course;
import com.nornerel.music.domain.Live;
import com.nornerel.music.event.ChangeTabEvent;
import com.nornerel.music.event.HotEventConfirmEvent;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.event.UpdateHotEvent;
import com.nornerel.music.event.UpdateHotEventData;
import com.nornerel.music.event.VideoTimePreviewUpdateEvent;
import com.nornerel.music.fragment.user.RegisterFragment;
import com.nornerel.music.helper.push.JPushHelper;
import com.nornerel.music.helper.update.UpdateManager;
import com.nornerel.music.internal.DoubleClickExitHelper;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.ComponentUriBrowseUtil;
import com.nornerel.music.util.DeviceUtils;
import com.nornerel.music.util.FileUtils;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.PushUtils;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.view.badge.BadgeImageView;
import com.nornerel.music.widget.FragmentTabHost;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity implements TabHost.OnTabChangeListener {

    /**
     * Tab fragments implement this so that tapping the tab that is already selected refreshes them
     * instead of switching tabs.
     */
    public interface IMainTabFragment {
        void onRefreshFragment();
    }

    /**
     * Bound by ButterKnife in onCreate, so it is null until bind(this) has run and initView must
     * come after it.
     */
    @BindView(android.R.id.tabhost) public FragmentTabHost   mTabHost;

    int size;

    /**
     * Index of the tab that should be showing. onTabChanged and ChangeTabEvent update it, and
     * onResume reapplies it if the host shows another tab.
     */
    private int                        currentTabPosition  = 0;

    protected SystemBarTintManager     tintManager;

    private DoubleClickExitHelper      mDoubleClickExit;

    /**
     * True between onPause and onResume; the hot-event handlers check it to defer badge redraws
     * while the screen is hidden.
     */
    private boolean isPaused = false;

    /**
     * Bundle carried by the last ChangeTabEvent that actually switched tabs, exposed to fragments
     * through getFragmentBundle; nothing here clears it after it is read.
     */
    private Bundle fragmentBundle;

    /**
     * Shared by all preview-time tick requests and recreated lazily by getRequestTickSubscriber
     * once it has unsubscribed.
     */
    private RequestSubscriber<RequestResult<Boolean>> requestTickSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the status bar is made translucent, and the tint manager below then
        // paints it with the title-bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.yc_title_bar_bg);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        checkPush(getIntent());

        initData();
        initView();

        // Runs after initView, because the tab widget only has its indicators once setup and
        // initTabs have run.
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        AppManager.getAppManager().addActivity(this);
        // Registration comes before updateHotEvent, so the UpdateHotEvent posted when that request
        // completes reaches this activity.
        EventBus.getDefault().register(this);
        JPushHelper.updatePushConfig(getApplicationContext());
        getLaunchImages();
        new UpdateManager(this, false).checkUpdate();
        updateHotEvent();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Push payloads arrive under the "push.extras" extra; PushUtils opens the matching screen, and
     * the bundle is then cleared.
     */
    private void checkPush(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("push.extras");
        if (bundle != null) {
            PushUtils.openNotification(this, bundle);
            bundle.clear();
        }
    }

    public void initView() {
        mDoubleClickExit = new DoubleClickExitHelper(this);
        // R.id.realtabcontent is the container in which the tab host places each tab's fragment.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        initTabs();
        // The listener is attached last, once every tab exists, because changeTabStyle walks all
        // tab indicators.
        mTabHost.setOnTabChangedListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to DoubleClickExitHelper, and its return value decides whether the event
        // counts as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mDoubleClickExit.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * For each MainTab, inflates an indicator with a BadgeImageView and a title, applies the badge
     * state, and registers the tab's fragment class with no arguments. Only the first entry in the
     * list can start highlighted, and only if its getIndex() is 0; every later entry starts
     * unhighlighted.
     */
    private void initTabs() {
        boolean hasSetTab = false;
        for (MainTab mainTab : MainTab.arrays()) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(mainTab.getResName()));
            View tabIndicator = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.tab_indicator, null);
            BadgeImageView iconView = (BadgeImageView) tabIndicator.findViewById(R.id.tab_icon);
            setBadge(mainTab, iconView);
            TextView titleView = (TextView) tabIndicator.findViewById(R.id.tab_title);
            iconView.setImageResource(mainTab.getResIcon());
            titleView.setText(getString(mainTab.getResName()));
            tabSpec.setIndicator(tabIndicator);
            if (!hasSetTab) {
                titleView.setEnabled(mainTab.getIndex() == 0);
                iconView.setSelected(mainTab.getIndex() == 0);
                hasSetTab = true;
            } else {
                titleView.setEnabled(false);
                iconView.setSelected(false);
            }
            // Placeholder content only; the tab's real content is the fragment class passed to
            // addTab.
            tabSpec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            });
            mTabHost.addTab(tabSpec, mainTab.getClz(), null);
            // Replacing the indicator's click listener routes every tap through
            // getTabClickListener. The child is looked up by getIndex(), so each tab's index must
            // equal its position in MainTab.arrays().
            mTabHost.getTabWidget().getChildTabViewAt(mainTab.getIndex())
                .setOnClickListener(getTabClickListener(mainTab.getIndex()));
        }
    }

    /**
     * MAIN and TRAIN never show a badge, and any tab not named in the switch keeps hasEvent false.
     * For ME, a logged-in VIP teacher is checked against the merged VERSION and ASK types;
     * everyone else is checked against VERSION alone. For example, a pending ASK event badges ME
     * only for a logged-in VIP teacher.
     */
    private void setBadge(MainTab mainTab, BadgeImageView iconView) {
        boolean hasEvent = false;
        switch (mainTab) {
            case MAIN:
                break;
            case GROUP:
                hasEvent = HotEventUtil.hasHotEventByType(this, HotEventUtil.GROUP);
                break;
            case LIVE:
                hasEvent = HotEventUtil.hasHotEventByType(this, HotEventUtil.LIVE);
                break;
            case ME:
                if (LoginCache.getInstance().isLogin() && UserInfoCache.getInstance().isVipTeacher()) {
                    hasEvent = HotEventUtil.hasHotEventByType(this, ArrayUtils.merge(HotEventUtil.VERSION, HotEventUtil.ASK));
                }else{
                    hasEvent = HotEventUtil.hasHotEventByType(this, HotEventUtil.VERSION);
                }
                break;
            case TRAIN:
                break;
        }
        if (hasEvent) {
            iconView.showBadge();
        } else {
            iconView.hideBadge();
        }
    }

    /**
     * The position is captured per tab, and the MainTab is looked up by list position on each tap.
     * Each tap logs an analytics event named after the tab. If the tab is already current, every
     * IMainTabFragment whose class name exactly equals the tab's class is refreshed; otherwise the
     * host switches tabs, which then calls onTabChanged. For example, on tab 1, tapping tab 1
     * refreshes its fragment, while tapping tab 3 switches to it.
     */
    private View.OnClickListener getTabClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MainTab mainTab = MainTab.arrays().get(position);
                switch (mainTab) {
                    case MAIN:
                        MobclickAgent.onEvent(MainActivity.this, "home_view");
                        break;
                    case GROUP:
                        MobclickAgent.onEvent(MainActivity.this, "home_footer_group");
                        break;
                    case TRAIN:
                        MobclickAgent.onEvent(MainActivity.this, "home_footer_training");
                        break;
                    case LIVE:
                        MobclickAgent.onEvent(MainActivity.this, "home_footer_live");
                        break;
                    case ME:
                        MobclickAgent.onEvent(MainActivity.this, "home_footer_mine");
                        break;
                    case FIND:
                        MobclickAgent.onEvent(MainActivity.this, "home_discovery_live");
                        break;
                    case SCHOOL:
                        MobclickAgent.onEvent(MainActivity.this, "home_school_live");
                        break;
                }
                // tapping the current tab again refreshes its fragment
                if (mTabHost.getCurrentTab() == position) {
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        Class<?> clz = mainTab.getClz();
                        // The name comparison is exact, so a fragment of a subclass of the tab's
                        // class is not refreshed; a null entry fails the instanceof test and is
                        // skipped.
                        if (fragment instanceof IMainTabFragment
                            && fragment.getClass().getName().equals(clz.getName())) {
                            ((IMainTabFragment) fragment).onRefreshFragment();
                        }
                    }

                } else {
                    mTabHost.setCurrentTab(position);
                }
            }
        };
    }

    /**
     * Fetches the user's details only when logged in; requestUserInfoHandler caches the result or
     * handles the failure.
     */
    public void initData() {
        if (LoginCache.getInstance().isLogin()) {
            Request_ykb.getUserDetail(String.valueOf(LoginCache.getInstance().getLoginUserId()), requestUserInfoHandler);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        Logger.e("onTabChanged", "son call onTabChanged()" + tabId);
        // The new index is recorded before restyling, so onResume can restore this tab later.
        currentTabPosition = mTabHost.getCurrentTab();
        changeTabStyle();
    }

    /**
     * The current tab is shown as a selected icon and an enabled title; every other tab gets
     * neither. For example, with five tabs and tab 2 current, only child 2 is highlighted. List
     * positions are paired with widget children by index.
     */
    private void changeTabStyle() {
        List<MainTab> mainTabs = MainTab.arrays();
        for (int i = 0; i < mainTabs.size(); i++) {
            View tabIndicatorView = mTabHost.getTabWidget().getChildAt(
                i);
            TextView titleView = (TextView) tabIndicatorView.findViewById(R.id.tab_title);
            ImageView iconView = (ImageView) tabIndicatorView.findViewById(R.id.tab_icon);
            iconView.setSelected(i == mTabHost.getCurrentTab());
            titleView.setEnabled(i == mTabHost.getCurrentTab());
        }
    }

    /**
     * Recomputes every tab's badge from the cached hot events through setBadge.
     */
    private void refreshTabEvent() {
        List<MainTab> mainTabs = MainTab.arrays();
        for (int i = 0; i < mainTabs.size(); i++) {
            View tabIndicatorView = mTabHost.getTabWidget().getChildAt(
                i);
            BadgeImageView iconView = (BadgeImageView) tabIndicatorView.findViewById(R.id.tab_icon);
            setBadge(mainTabs.get(i), iconView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        MobclickAgent.onResume(this);
        // Reapplies the remembered tab if the host is showing a different one when the screen
        // returns.
        if (mTabHost.getCurrentTab() != currentTabPosition) {
            mTabHost.setCurrentTab(currentTabPosition);
        }

        // Applies a badge refresh that was deferred while paused, then resets the flag so it runs
        // only once.
        if (hotEventChanged) {
            refreshTabEvent();
            hotEventChanged = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Set after analytics is paused; events from here until onResume only mark
        // hotEventChanged.
        isPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop arriving once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        if (intent.getBundleExtra("push.extras") != null) {
            checkPush(intent);
        }
        if (intent.getData() != null && intent.getScheme() != null
            && intent.getScheme().equalsIgnoreCase("YYB")) {
            ComponentUriBrowseUtil.openUrl(this, intent.getDataString());
        }
    }

    protected void toastShort(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    private void getLaunchImages() {
        Request_ykb.getLaunchImages(requestLaunchImages);
    }

    /**
     * On a result with code 0, a non-empty list replaces the cached hot events for the current
     * user id (cast to int), and an empty or null list deletes that user's events. Either way an
     * UpdateHotEvent is then posted so the badges are redrawn. A non-zero code, a request error,
     * or a CacheException leaves the badges as they are.
     */
    private void updateHotEvent() {
        Common.getHotEvent(new RequestSubscriber<RequestResult<List<HotEvent>>>() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onComplete(RequestResult<List<HotEvent>> result) {
                if (null != result && result.getCode() == 0) {
                    try {
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            Cache.getInstance().saveHotEvents(MainActivity.this, result.getData(), (int) LoginCache.getInstance().getLoginUserId());
                        } else {
                            Cache.getInstance().deleteHotEvents(MainActivity.this, (int) LoginCache.getInstance().getLoginUserId());
                        }
                        EventBus.getDefault().post(new UpdateHotEvent());
                    } catch (CacheException e) {
                    }
                }
            }
        });
    }

    /**
     * Parses the response into LaunchImage entries. The cached launch-image list is deleted first,
     * so an empty or null result leaves none cached.
     */
    private RequestHandler requestLaunchImages = new RequestHandler() {

        @Override
        public void onSuccess(BaseResponse response) {
            List<LaunchImage> list = JSON.parseArray(response.getData(), LaunchImage.class);
            try {
                Cache.getInstance().deleteLaunchImage(MainActivity.this);
                if (list != null && !list.isEmpty()) {
                    // One client serves every download in this batch: up to 5 retries with a
                    // 60-second timeout, and a 5-minute response timeout.
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.setMaxRetriesAndTimeout(5, 60 * 1000);
                    client.setResponseTimeout(5 * 60 * 1000);
                    for (LaunchImage image : list) {
                        try {
                            // The URL is the configured prefix plus the small image name on XHDPI
                            // devices, or the big one otherwise; with prefix P and small name S it
                            // is P+S.
                            String url = ConfigCache.getInstance().getConfig().getPrefix()
                                + (DeviceUtils.isXHDPI() ? image.getSmall() : image.getBig());
                            File f = StorageUtils.getLaunchImageFile(url);
                            // Downloads only when no file exists yet for this URL or the existing
                            // one is empty, so images already on disk are not fetched again.
                            if (f == null || !f.exists() || f.length() == 0) {
                                client.get(
                                    MainActivity.this,
                                    ConfigCache.getInstance().getConfig().getPrefix()
                                        + (DeviceUtils.isXHDPI() ? image.getSmall() : image.getBig()),
                                    getDownloadImageHandler(url));
                            }
                        } catch (IOException e) {
                            // An IOException skips only this image; the rest of the list is still
                            // processed.
                            e.printStackTrace();
                        }
                    }
                    // Saved as soon as the downloads are queued; because the client runs them
                    // asynchronously, the files may not exist yet when the list is stored.
                    Cache.getInstance().saveLaunchImage(MainActivity.this, list);
                }
            } catch (CacheException e) {

            }
        }

        @Override
        public void onFailure(int what, int code, String errorMsg) {

        }
    };

    /**
     * Each download goes to its own temp file. On success the temp file is copied to the
     * launch-image file for the URL and then deleted; a failed copy is ignored, and on a failed
     * download the temp file is left as is.
     */
    private FileAsyncHttpResponseHandler getDownloadImageHandler(final String url) {
        File destImageFile = StorageUtils.getTempFile(this);
        return new FileAsyncHttpResponseHandler(destImageFile) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // download success. copy temp file to dest file
                try {
                    String srcPath = file.getPath();
                    String destPath = StorageUtils.getLaunchImageFile(url).getPath();
                    FileUtils.copyFile(srcPath, destPath);
                    file.delete();
                } catch (IOException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            }
        };
    }

    /**
     * On success, the user data is parsed, wrapped with userBaseWrap and stored in UserInfoCache.
     * A failure with code -5 opens RegisterFragment for the logged-in user id with 0 as the last
     * argument; any other failure is only logged.
     */
    private RequestHandler requestUserInfoHandler = new RequestHandler() {

        @Override
        public void onSuccess(BaseResponse response) {
            if (response == null) {
                return;
            }
            ResponseEntity_New.UserInfoResponse userInfoResponse = JSON.parseObject(response.getData(), ResponseEntity_New.UserInfoResponse.class);
            if (userInfoResponse != null) {
                UserInfoCache.getInstance().saveUserInfo(UserInfoCache.userBaseWrap(userInfoResponse));
            }
        }

        @Override
        public void onFailure(int what, int code, String errorMsg) {
            if (code == -5) {
                RegisterFragment.launch(MainActivity.this, (int) LoginCache.getInstance().getLoginUserId(), 0);
            } else {
                Logger.e("MainActivity::更新用户资料是失败!", errorMsg);
            }
        }
    };

    /**
     * Push settings are refreshed only for a login event that carries a positive user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null && event.getUserId() > 0) {
            JPushHelper.updatePushConfig(getApplicationContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (event != null) {
            JPushHelper.updatePushConfig(getApplicationContext());
        }
    }

    /**
     * Set when a badge-affecting event arrives while paused, and consumed by onResume.
     */
    private boolean hotEventChanged = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotEventConfirmEvent event) {
        if (event != null) {
            if (isPaused) {
                hotEventChanged = true;
            } else {
                refreshTabEvent();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateHotEventData event) {
        if (event != null) {
            if (isPaused) {
                hotEventChanged = true;
            } else {
                refreshTabEvent();
            }
            updateHotEvent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateHotEvent event) {
        if (event != null) {
            if (isPaused) {
                hotEventChanged = true;
            } else {
                refreshTabEvent();
            }
        }
    }

    public Bundle getFragmentBundle() {
        return fragmentBundle;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTabEvent event) {
        if (event != null && event.getPosition() >= 0 && event.getPosition() < MainTab.arrays().size()) {
            currentTabPosition = event.getPosition();
            if (mTabHost.getCurrentTab() != currentTabPosition) {
                mTabHost.setCurrentTab(currentTabPosition);
                fragmentBundle = event.getBundle();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoTimePreviewUpdateEvent event) {
        if (event == null || event.getId() <= 0) {
            return;
        }

        // type 1: live, type 2: course lesson
        switch (event.getType()) {
            case 1: {
                Live.liveTick(event.getId(), event.getPreviewTime(), getRequestTickSubscriber());
            }
            break;
            case 2: {
                Course.lessonTick(event.getId(), event.getPreviewTime(), getRequestTickSubscriber());
            }
            break;
        }
    }

    /**
     * One subscriber is reused while still subscribed, and a new one is built once it has
     * unsubscribed. Its callbacks are empty, so tick results and errors are discarded.
     */
    private RequestSubscriber<RequestResult<Boolean>> getRequestTickSubscriber() {
        if (requestTickSubscriber == null || requestTickSubscriber.isUnsubscribed()) {
            requestTickSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<Boolean> result) {

                }
            };
        }
        return requestTickSubscriber;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && !fragment.isDetached()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}

/*
 * Shows one live broadcast: a live ID read from the arguments drives a detail request, and a
 * successful response fills a player header and a three-page info pager with the parsed bean. Tab
 * views and pager pages keep each other's selection in step. The header switches between a
 * portrait box sized from the screen width and a full-window landscape size when the requested
 * orientation changes. EventBus registration runs from layoutInit to onDestroy, so a reload event
 * can swap the live ID and request again. setPause(false) lets the player keep running through the
 * next onPause only, because onResume restores the default.
 */
package com.nornerel.music.fragment.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.LiveDetailBean;
import com.nornerel.music.event.KeepFragmentResumeEvent;
import com.nornerel.music.fragment.live.adapter.LiveDetailContentViewPagerAdapter;
import com.nornerel.music.fragment.live.event.LiveDetailReloadEvent;
import com.nornerel.music.fragment.live.info.CommentListFragment;
import com.nornerel.music.fragment.live.info.IntroduceFragment;
import com.nornerel.music.fragment.live.info.RelateLiveListFragment;
import com.nornerel.music.helper.share.FetchShareDataUtil;
import com.nornerel.music.helper.share.ShareHelper;
import com.nornerel.music.helper.video.AliPlayerUtils;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.TabView;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.SingleDirectionViewpager;
import com.nornerel.music.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class LiveDetailFragment extends AbsFragment {

    /**
     * 直播ID
     */
    public static final String ARGS_LIVEID = "live.id";

    public static final String TAG = "LiveDetailFragment";
    /**
     * 宽高比例
     */
    public static final float WH_RATE = 0.5625f;

    @BindView(R.id.yi_tab_container)
    LinearLayout tabGroup;
    @BindView(R.id.yi_live_detail_info_pager)
    SingleDirectionViewpager infoPager;
    @BindView(R.id.yi_live_header)
    FrameLayout headerContainer;
    @BindView(R.id.yi_tab_2)
    TabView dynamicTabView;

    /**
     * Replaced in parserParams when arguments exist (a bundle without the key yields 0 and fails
     * the check there), and again by each LiveDetailReloadEvent.
     */
    private int liveId = 1;
    /**
     * Sent unchanged with every detail request, together with resolution; nothing in this class
     * reassigns either of them.
     */
    private String protocol = "flv";
    private String resolution = "sd";
    /**
     * Created lazily in initLiveHeader on the first successful response, so it is null until then;
     * the orientation and landscape back-key handlers call it directly and so expect data to have
     * loaded.
     */
    private PlayerView livePlayerView;
    private LiveDetailContentViewPagerAdapter viewPagerAdapter;

    private LiveDetailBean detailBean;
    /**
     * True by default and reset to true on every onResume, so clearing it through setPause(false)
     * skips pausing the player for one onPause only.
     */
    private boolean needPause = true;

    /**
     * Created hidden in onCreateTitleBarMenu and made visible in onSuccess, so sharing is offered
     * only after details load; onSuccess expects the menu to exist by then.
     */
    private MenuItem shareMenu;

    /**
     * Starts this screen for the given ID as a single-instance fragment with the action bar shown;
     * getLaunchIntent builds the same parameters but returns an Intent instead.
     */
    public static void launch(Context context, int liveId) {
        FragmentParameter params = new FragmentParameter(LiveDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_LIVEID, liveId);
        params.setParams(bundle);
        params.setSingleInstance(true);
        params.setActionBarVisible(true);
        UIHelper.jumpFragment(context, params);
    }

    public static Intent getLaunchIntent(Context context, int liveId) {
        FragmentParameter params = new FragmentParameter(LiveDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_LIVEID, liveId);
        params.setParams(bundle);
        params.setSingleInstance(true);
        params.setActionBarVisible(true);
        Intent intent = ReuseActivityHelper.builder(context)
                .setFragmentParameter(params)
                .build();
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_live_detail;
    }

    @Override
    public String getDescription() {
        return "live_detail";
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Paired with the unregister in onDestroy; without it the reload and keep-resume events
        // below never arrive.
        EventBus.getDefault().register(this);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Player setup runs before the layout is filled and before any PlayerView exists.
        AliPlayerUtils.initPlayer(this.getContext());
        initContent();
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        // A null bundle leaves the default ID of 1 in place.
        if (params != null)
            liveId = params.getInt(ARGS_LIVEID);
        // Non-positive IDs, including the 0 returned for a missing key, are reported through
        // paramtersError with the deleted-live message.
        if (liveId <= 0)
            paramtersError("该直播已删除");

    }

    private void initContent() {
        //设置初始高度
        int width = AppStructure.getInstance().getScreenWidth();
        // The header gets its portrait size up front, before any player is attached to it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        int height = (int) (width * LiveDetailFragment.WH_RATE);
        params.height = height;
        params.width = width;
        headerContainer.setLayoutParams(params);

        infoPager.setScrollMode(SingleDirectionViewpager.ScrollDirection.NONE);
        // With three pages, a limit of 2 keeps both neighbours of any page alive, so all three
        // info fragments stay created.
        infoPager.setOffscreenPageLimit(2);
        // Adapter order fixes the page indexes (0 introduce, 1 comments, 2 related);
        // onActivityResult and the tab analytics switch rely on these indexes.
        viewPagerAdapter = new LiveDetailContentViewPagerAdapter(getChildFragmentManager(), IntroduceFragment.getInstance(), CommentListFragment.getInstance(), RelateLiveListFragment.getInstance());
        infoPager.setAdapter(viewPagerAdapter);
        addClickListener();
        infoPager.setCurrentItem(0, false);
    }

    private void initLiveHeader() {
        // Only the first response builds and attaches the player; later responses, such as after a
        // reload event, rebind the same view to the new detail and pull info.
        if (livePlayerView == null) {
            livePlayerView = new PlayerView();
            headerContainer.removeAllViews();
            livePlayerView.instantiate(this);
            livePlayerView.attachToParent(headerContainer);
        }
        // Assumes detailBean is non-null; onSuccess checks that before calling here.
        livePlayerView.bindingData(detailBean.getDetail(),detailBean.getPullInfo());
    }

    private void addClickListener() {
        //标签点击事件
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            View view = tabGroup.getChildAt(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = tabGroup.indexOfChild(v);
                    infoPager.setCurrentItem(index, false);

                    // Clearing every selected tab first and then selecting the clicked one leaves
                    // exactly one tab highlighted.
                    for (int i = 0; i < tabGroup.getChildCount(); i++) {
                        TabView view = (TabView) ((FrameLayout) tabGroup.getChildAt(i)).getChildAt(0);
                        if (view.isTabSelected())
                            view.setTabSelected(false);
                    }
                    TabView checkView = (TabView) ((FrameLayout) tabGroup.getChildAt(index)).getChildAt(0);
                    checkView.setTabSelected(true);
                    // Only tabs 1 and 2 send analytics events; index 0 and any other index fall to
                    // default and send nothing.
                    switch (index) {
                        case 0:
                        default:
                            break;
                        case 1:
                            MobclickAgent.onEvent(getContext(), "live_comment_view");
                            break;
                        case 2:
                            // The tab 2 label is set in onSuccess, so its text decides which event
                            // is counted; before data arrives it still holds its layout text.
                            if (dynamicTabView != null && dynamicTabView.getText().toString().contains("回看")) {
                                MobclickAgent.onEvent(getContext(), "live_replay_view");
                            } else {
                                MobclickAgent.onEvent(getContext(), "live_related_view");
                            }
                            break;
                    }
                }
            });
        }

        //viewPager 切换时同步标签
        infoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabGroup.getChildCount(); i++) {
                    TabView view = (TabView) ((FrameLayout) tabGroup.getChildAt(i)).getChildAt(0);
                    if (view.isTabSelected())
                        view.setTabSelected(false);
                }
                TabView checkView = (TabView) ((FrameLayout) tabGroup.getChildAt(position)).getChildAt(0);
                checkView.setTabSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // Also called by the reload event after liveId changes; the result arrives in
        // requestDetailHandler.
        Request_ykb.getLiveDetail(liveId, protocol, resolution, requestDetailHandler);
    }

    private RequestHandler requestDetailHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            // Null or empty data is dropped without a message, leaving the screen as it was.
            if (baseResponse == null || TextUtils.isEmpty(baseResponse.getData()))
                return;
            detailBean = JSON.parseObject(baseResponse.getData(),LiveDetailBean.class);
            if (detailBean == null)
                return;
            // getDetail() is used without a null check, so a bean without a detail object throws
            // here.
            setTitle(detailBean.getDetail().getTitle());
            initLiveHeader();
            //更新动态标签文字
            if (detailBean.getRelatedList() != null && !detailBean.getRelatedList().isEmpty())
                dynamicTabView.setText("  相关  ");
            else if (detailBean.getReplayList() != null && !detailBean.getReplayList().isEmpty())
                dynamicTabView.setText("  回看  ");
            //显示分享按钮
            shareMenu.setVisibility(View.VISIBLE);
            //更新数据
            viewPagerAdapter.notifyDataSetChanged(detailBean);
            // Each response resets the pager to the first page after the adapter has taken the new
            // bean.
            infoPager.setCurrentItem(0, false);
        }

        @Override
        public void onFailure(int errorCode, int statusCode, String errorMessage) {
            toastMessage(errorMessage);
        }
    };

    @Override
    public void onCreateTitleBarMenu(TitleBar bar, ViewGroup container) {
        super.onCreateTitleBarMenu(bar, container);
        shareMenu = new MenuItem(getContext());
        shareMenu.setIcon(R.mipmap.icon_share);
        // The fixed ID is what onMenuClicked matches to recognise the share item.
        shareMenu.setId(android.R.id.button1);
        shareMenu.setVisibility(View.GONE);
        bar.add(shareMenu);
    }

    @Override
    public void onMenuClicked(TitleBar bar, MenuItem item) {
        super.onMenuClicked(bar, item);
        if (item != null && item.getId() == android.R.id.button1) {
            // Sharing is keyed by liveId alone, not by the loaded bean.
            ShareHelper.share(getActivity(), null, FetchShareDataUtil.ShareType.LIVE, liveId);
        }
    }

    /**
     * Undoes the landscape mode: shows the title bar and status bar, clears the fullscreen flag
     * and gives the header width × WH_RATE again.
     */
    private void setSurfaceViewPortraitContainer() {
        getReuseActivity().getTitleBar().setVisibility(View.VISIBLE);
        StatusBarUtils.setStatusBar(getActivity());
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        FrameLayout fl = (FrameLayout) findViewById(R.id.yi_live_header);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl.getLayoutParams();
        params.height = (int) (AppStructure.getInstance().getScreenWidth() * WH_RATE);
        params.width = AppStructure.getInstance().getScreenWidth();
        fl.setLayoutParams(params);
        livePlayerView.onViewChanged();
    }

    /**
     * Hides the title bar and status bar, sets the fullscreen flag and sizes the header to the
     * whole display; a 1920 × 1080 display gives a 1920 × 1080 header.
     */
    private void setSurfaceViewLandscapeContainer() {
        getReuseActivity().getTitleBar().setVisibility(View.GONE);
        StatusBarUtils.hideStatusBar(getActivity());
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        FrameLayout fl = (FrameLayout) findViewById(R.id.yi_live_header);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl.getLayoutParams();
        params.height = height;
        params.width = width;
        fl.setLayoutParams(params);
        livePlayerView.onViewChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the activity's requested orientation, not newConfig, so only an explicit LANDSCAPE
        // or PORTRAIT request changes the layout and any other value leaves it alone.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setSurfaceViewLandscapeContainer();
        } else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setSurfaceViewPortraitContainer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.e(TAG, event.toString());
        // Repeats from a held key are consumed, so only the first press of a held key is acted on.
        if (event.getRepeatCount() > 0)
            return true;
        // In landscape, back leaves full screen through the player instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            livePlayerView.exitFullScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveDetailReloadEvent event) {
        if (event != null) {
            liveId = event.getLiveId();
            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeepFragmentResumeEvent event) {
        Logger.i(TAG, "保持播放");
        if (event != null) {
            // The next onPause will skip pausing the player; onResume then turns pausing back on.
            setPause(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to page 1, the comment list; any exception there is swallowed so the
        // keyboard is still hidden afterwards.
        try {
            viewPagerAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
        //键盘回收
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onResume() {
        super.onResume();
        needPause = true;
        if (livePlayerView != null)
            livePlayerView.onResume();
    }

    @Override
    public void onPause() {
        // Skipped once after setPause(false), which keeps playback going through that pause.
        if (livePlayerView != null && needPause)
            livePlayerView.onPause();
        super.onPause();
    }

    public void setPause(boolean pause) {
        needPause = pause;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no reload or resume event is handled while the player and
        // request are being torn down.
        EventBus.getDefault().unregister(this);
        if (livePlayerView != null)
            livePlayerView.onDestroy();
        // Asks the handler to cancel the outstanding detail request before the fragment goes away.
        if (requestDetailHandler != null)
            requestDetailHandler.sendCancelMessage();
        super.onDestroy();
    }

}

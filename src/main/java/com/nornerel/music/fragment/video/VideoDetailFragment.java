/*
 * Shows one video: a player at the top, sized to the screen width at a 9:16 ratio, and a tabbed
 * pager with introduction, comment and related-video pages. launch or getLaunchIntent puts the
 * video id in the arguments, parserParams reads it, and initWidgets sizes the header, adds the
 * player and wires the tabs to the pager. requestData fetches the detail, and its subscriber
 * stores it, builds the quality list for the player, fills the bottom bar and hands the data to
 * the pager adapter. EventBus is registered in layoutInit and unregistered in onDestroy; a reload
 * event swaps the video id and fetches again. needPause decides whether onPause stops playback,
 * and it is re-armed on each onResume.
 */
package com.nornerel.music.fragment.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.LiveDetail;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.VideoDetail;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.event.KeepFragmentResumeEvent;
import com.nornerel.music.fragment.video.adapter.VideoDetailContentViewPagerAdapter;
import com.nornerel.music.fragment.video.event.VideoDetailReloadEvent;
import com.nornerel.music.fragment.video.info.CommentListFragment;
import com.nornerel.music.fragment.video.info.IntroduceFragment;
import com.nornerel.music.fragment.video.info.RelatedListFragment;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.helper.video.JCVideoPlayer;
import com.nornerel.music.helper.video.JCVideoPlayerStandard;
import com.nornerel.music.helper.video.OnVideoActionListener;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.TabView;
import com.nornerel.music.widget.SingleDirectionViewpager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailFragment extends AbsFragment {

    /**
     * Key under which launch and getLaunchIntent store the video id, read back in parserParams.
     */
    public static final String ARGS_VIDEOID = "video.id";
    public static final String TAG = "VideoDetailFragment";
    /**
     * 宽高比例
     */
    public static final float WH_RATE = 9f / 16f;

    @BindView(R.id.yi_tab_container)
    LinearLayout tabGroup;

    @BindView(R.id.yi_live_detail_info_pager)
    SingleDirectionViewpager infoPager;

    @BindView(R.id.yi_live_header)
    FrameLayout headerContainer;

    @BindView(R.id.yi_bottom_bar)
    View bottomBar;

    @BindView(R.id.yi_video_time)
    TextView videoTimeView;

    @BindView(R.id.yi_video_num)
    TextView videoNumView;

    /**
     * parserParams overwrites this; Bundle.getInt gives 0, not 1, when the key is missing.
     */
    private int videoId = 1;

    /**
     * Created once in initVodHeader, given a source when the detail loads, and released in
     * onDestroy.
     */
    private JCVideoPlayerStandard vodPlayer;

    private VideoDetailContentViewPagerAdapter viewPagerAdapter;

    /**
     * 是否需要暂停
     */
    private boolean needPause = true;

    /**
     * Both subscribers are cached and reused until they are unsubscribed; onDestroy unsubscribes
     * both.
     */
    private RequestSubscriber<RequestResult<VideoDetail>> requestResultRequestSubscriber;
    private RequestSubscriber<RequestResult> notifyVideoPlaySubcriber;

    /**
     * Null until the first successful response; getResolutionList reads from it.
     */
    private VideoDetail videoDetail;


    /**
     * 启动视频详情
     */
    public static void launch(Context context, int videoId) {
        // Builds the same parameter as getLaunchIntent, so the two must be changed together; this
        // one navigates at once.
        FragmentParameter parameter = new FragmentParameter(VideoDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_VIDEOID, videoId);
        parameter.setParams(bundle);
        parameter.setSingleInstance(true);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Returns the Intent instead of navigating, for callers that start the screen themselves.
     */
    public static Intent getLaunchIntent(Context context, int videoId) {
        FragmentParameter parameter = new FragmentParameter(VideoDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_VIDEOID, videoId);
        parameter.setParams(bundle);
        parameter.setSingleInstance(true);
        parameter.setActionBarVisible(true);
        return ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two event handlers below run only
        // while the fragment lives.
        EventBus.getDefault().register(this);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(false);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initContent();
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        videoId = params.getInt(ARGS_VIDEOID);
    }

    private void initContent() {
        int width = AppStructure.getInstance().getScreenWidth();
        // The cast requires the header's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams headlp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        headlp.height = (int) (width * WH_RATE);
        headlp.width = width;
        headerContainer.setLayoutParams(headlp);
        // The player goes in at index 0, so other children of the FrameLayout are drawn on top of
        // it.
        initVodHeader();
        infoPager.setScrollMode(SingleDirectionViewpager.ScrollDirection.NONE);
        // With three pages, a limit of 2 keeps all three fragments alive from any page.
        infoPager.setOffscreenPageLimit(2);
        // Fragment order sets the index of each page: 0 introduction, 1 comments, 2 related;
        // onActivityResult relies on index 1.
        viewPagerAdapter = new VideoDetailContentViewPagerAdapter(getChildFragmentManager(),
                IntroduceFragment.getInstance(), CommentListFragment.getInstance(),
                RelatedListFragment.getInstance());
        infoPager.setAdapter(viewPagerAdapter);
        // Each tab's position in tabGroup is its page index, and each child must be a FrameLayout
        // whose first child is a TabView, or the casts below throw.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            tabGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = tabGroup.indexOfChild(v);
                    // Changing the page also fires onPageSelected, which sets the same tab state
                    // again.
                    infoPager.setCurrentItem(index, false);
                    // Clearing every tab before selecting one leaves exactly one tab selected.
                    for (int j = 0; j < tabGroup.getChildCount(); j++) {
                        FrameLayout child = (FrameLayout) tabGroup.getChildAt(j);
                        TabView tabView = (TabView) child.getChildAt(0);
                        if (tabView.isTabSelected()) {
                            tabView.setTabSelected(false);
                        }
                    }
                    FrameLayout child = (FrameLayout) tabGroup.getChildAt(index);
                    TabView tabView = (TabView) child.getChildAt(0);
                    tabView.setTabSelected(true);
                    // Analytics events go out only for taps on the comment and related tabs; the
                    // first tab and page changes made in code send none.
                    switch (index) {
                        case 1:
                            MobclickAgent.onEvent(getContext(), "video_comment_view");
                            break;
                        case 2:
                            MobclickAgent.onEvent(getContext(), "video_related_view");
                            break;
                    }
                }
            });
        }

        infoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int j = 0; j < tabGroup.getChildCount(); j++) {
                    FrameLayout child = (FrameLayout) tabGroup.getChildAt(j);
                    TabView tabView = (TabView) child.getChildAt(0);
                    if (tabView.isTabSelected()) {
                        tabView.setTabSelected(false);
                    }
                }
                FrameLayout child = (FrameLayout) tabGroup.getChildAt(position);
                TabView tabView = (TabView) child.getChildAt(0);
                tabView.setTabSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        infoPager.setCurrentItem(0, false);
    }

    private void initVodHeader() {
        // The player is created only once; without a header container it is created but never
        // shown.
        if (vodPlayer == null) {
            vodPlayer = new JCVideoPlayerStandard(getContext());
            if (headerContainer != null) {
                headerContainer.addView(vodPlayer, 0);
            }
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // The result arrives in the cached subscriber's onComplete.
        Live.getVideoDetail(videoId, requestResultRequestSubscriber());
    }


    /**
     * Returns null when the detail, its info or its URL set is missing; otherwise one entry per
     * non-empty quality in the order sd, hd, uhd, origin. If only hd and origin have URLs, the
     * list is [高清 hd, 原画 origin]; if none has one, it is empty.
     */
    private List<LiveDetail.ResolutionsBean> getResolutionList() {
        if (videoDetail != null && videoDetail.getInfo() != null && videoDetail.getInfo().getVideoUrl() != null) {
            List<LiveDetail.ResolutionsBean> resolutions = new ArrayList<>();
            if (!TextUtils.isEmpty(videoDetail.getInfo().getVideoUrl().getSd())) {
                LiveDetail.ResolutionsBean bean = new LiveDetail.ResolutionsBean();
                bean.setName("标清");
                bean.setValue("sd");
                bean.setUrl(videoDetail.getInfo().getVideoUrl().getSd());
                resolutions.add(bean);
            }
            if (!TextUtils.isEmpty(videoDetail.getInfo().getVideoUrl().getHd())) {
                LiveDetail.ResolutionsBean bean = new LiveDetail.ResolutionsBean();
                bean.setName("高清");
                bean.setValue("hd");
                bean.setUrl(videoDetail.getInfo().getVideoUrl().getHd());
                resolutions.add(bean);
            }
            if (!TextUtils.isEmpty(videoDetail.getInfo().getVideoUrl().getUhd())) {
                LiveDetail.ResolutionsBean bean = new LiveDetail.ResolutionsBean();
                bean.setName("超清");
                bean.setValue("uhd");
                bean.setUrl(videoDetail.getInfo().getVideoUrl().getUhd());
                resolutions.add(bean);
            }
            if (!TextUtils.isEmpty(videoDetail.getInfo().getVideoUrl().getOrigin())) {
                LiveDetail.ResolutionsBean bean = new LiveDetail.ResolutionsBean();
                bean.setName("原画");
                bean.setValue("origin");
                bean.setUrl(videoDetail.getInfo().getVideoUrl().getOrigin());
                resolutions.add(bean);
            }
            return resolutions;
        }
        return null;
    }

    private RequestSubscriber<RequestResult<VideoDetail>> requestResultRequestSubscriber() {
        // A new subscriber is made only when none exists or the previous one has been
        // unsubscribed.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<VideoDetail>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<VideoDetail> result) {
                    // A non-null result with code 0 counts as success; anything else goes to
                    // onError below.
                    if (result != null && result.getCode() == 0) {
                        if (result.getData() == null || result.getData().getInfo() == null) {
                            // Nothing else is updated here, so the screen keeps whatever it showed
                            // before.
                            toastMessage("视频异常");
                        } else {
                            videoDetail = result.getData();
                            setTitle(videoDetail.getInfo().getTitle());
                            List<LiveDetail.ResolutionsBean> resolutions = getResolutionList();
                            // An empty list takes the first branch and a non-empty one the second;
                            // a null list leaves the player's source unchanged.
                            if (resolutions != null && resolutions.isEmpty()) {
                                vodPlayer.setUp(UPanHelper.getInstance().getVideoUrl(videoDetail.getInfo().getVideoUrl().getOrigin()), 0, "");
                            } else if (resolutions != null) {
                                vodPlayer.setUp(resolutions, 0, "");
                            }
                            vodPlayer.thumbImageView.setImageURI(Uri.parse(UPanHelper.getInstance().getLargeImageUrl(videoDetail.getInfo().getCover())));
                            // The bar with duration and play count stays visible until playback
                            // starts, when onActionStart hides it.
                            bottomBar.setVisibility(View.VISIBLE);
                            videoTimeView.setText(DateUtils.convertShortTime(videoDetail.getInfo().getDuration()));
                            // A count of 1200 shows as "1200 次播放".
                            videoNumView.setText(String.format("%d 次播放", videoDetail.getInfo().getCount()));
                            // The listener is replaced on each load; each start reports a play for
                            // the videoId current at that moment.
                            vodPlayer.setOnVideoActionListener(new OnVideoActionListener() {
                                @Override
                                public void onActionStart() {
                                    bottomBar.setVisibility(View.GONE);
                                    Live.notifyVideoPlay(videoId, notifyVideoPlaySubcriber());
                                }

                                @Override
                                public void onActionPause() {

                                }
                            });
                            // Returns to the first page before the adapter gets the new data, so a
                            // reload always opens on the introduction.
                            infoPager.setCurrentItem(0, false);
                            viewPagerAdapter.notifyDataSetChanged(result.getData());
                        }

                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException ex) {
                    // Failures are only logged; the user sees nothing.
                    Logger.e(TAG, ex.getMessage());
                }

                @Override
                public void onAfter() {

                }
            };
        }

        return requestResultRequestSubscriber;
    }

    private RequestSubscriber<RequestResult> notifyVideoPlaySubcriber() {
        // Same caching as the detail subscriber; the play notice's response is ignored in every
        // callback.
        if (notifyVideoPlaySubcriber == null || notifyVideoPlaySubcriber.isUnsubscribed()) {
            notifyVideoPlaySubcriber = new RequestSubscriber<RequestResult>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult result) {
                }

                @Override
                public void onError(ApiException ex) {
                }

                @Override
                public void onAfter() {
                }
            };
        }

        return notifyVideoPlaySubcriber;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen when the player reports it was fullscreen, and the key is
        // consumed; otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JCVideoPlayer.exitFullscreen(getContext())) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDetailReloadEvent event) {
        // Reloads inside the same fragment: the player, pager and tabs are reused and only the id
        // and data change.
        if (event != null) {
            videoId = event.getVideoId();
            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeepFragmentResumeEvent event) {
        Logger.i("LiveDetailFragment", "保持播放");
        if (event != null) {
            // The flag stays false only until the next onResume sets it back.
            setPause(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards the result to the comment page at index 1.
            viewPagerAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            // 可能没有加载出来，不需要处理跳转后逻辑
        }
        // 返回时隐藏键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root view's window token, so the keyboard is hidden whichever view had focus.
        imm.hideSoftInputFromWindow(getRootView()
                .getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-arms pausing, so one setPause(false) covers only a single pause.
        needPause = true;
    }

    @Override
    public void onPause() {
        // Playback is paused only when the player exists and the flag is still set.
        if (vodPlayer != null && needPause) {
            vodPlayer.pauseVideo();
        }
        super.onPause();
    }

    /**
     * 设置离开页面时是否需要暂停
     */
    public void setPause(boolean needPause) {
        // Has the same effect as a KeepFragmentResumeEvent when called with false.
        this.needPause = needPause;
    }

    @Override
    public void onDestroy() {
        // Unregistering and unsubscribing first keeps late events and responses from reaching a
        // fragment being destroyed; the player is then released.
        EventBus.getDefault().unregister(this);
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber, notifyVideoPlaySubcriber);
        if (vodPlayer != null) {
            vodPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return "video_detail";
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_video_detail;
    }

}

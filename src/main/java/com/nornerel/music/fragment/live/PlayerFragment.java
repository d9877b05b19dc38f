/*
 * Shows a live broadcast header with three states: a thumbnail and text for a future or stopped
 * broadcast, and for a live one a video surface played through the AliVc player, a resolution
 * picker and an info bar that slides in and out. The current detail and pull info drive initView,
 * which branches on the broadcast state. The SurfaceView is created once; its surfaceCreated
 * callback prepares the player, and stop() destroys the player so preparePlayer can build a fresh
 * one. mHandler runs both the toolbar auto-hide and a status poll that rebuilds the views through
 * resetViews when the state changes.
 */
package com.nornerel.music.fragment.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.LiveDetail;
import com.nornerel.music.beans.LiveDetailBean;
import com.nornerel.music.beans.LivePullInfo;
import com.nornerel.music.beans.LiveStatus;
import com.nornerel.music.beans.ResolutionUtils;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.fragment.live.internal.LiveState;
import com.nornerel.music.helper.video.ResolutionPopupWindow;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.AnimationUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.ResourceUtils;
import com.nornerel.music.view.LiveTagView;
import com.victor.loading.rotate.RotateLoading;

public class PlayerFragment extends AbsFragment {

    public static final String TAG = "PlayerFragment";
    public static final String ARGS_LIVE_DETAIL = "args.detail";
    public static final String ARGS_LIVE_PULLINFO = "args.pullinfo";
    /**
     * 8000 ms, used both as the player's network timeout and as the delay before the toolbar hides
     * itself.
     */
    public static final int IO_TIMEOUT = 8 * 1000;
    /**
     * Message codes for mHandler; they must stay distinct from THREAD_CHECK_WHAT (1) because
     * handleMessage switches on all three.
     */
    public static final int DELAY_SHOW_TOOLBAR = 20;
    public static final int DELAY_HIDE_TOOLBAR = 21;

    /**
     * Overwritten by every getInstance call, so it refers to the most recently created fragment.
     */
    private static PlayerFragment instance = null;

    @InjectView(R.id.yi_live_thumbnail)
    SimpleDraweeView liveThumbnailView;

    @InjectView(R.id.yi_live_surface_container)
    FrameLayout mSurfaceContainer;

    @InjectView(R.id.yi_live_full)
    ImageButton liveFullView;

    @InjectView(R.id.yi_live_resolution)
    TextView liveResolutionView;

    @InjectView(R.id.yi_live_info_bar)
    View liveInfoBar;

    @InjectView(R.id.yi_live_state)
    LiveTagView liveStateView;

    @InjectView(R.id.yi_live_join_num)
    TextView liveInfoView;

    @InjectView(R.id.yi_live_buffering_progress)
    RotateLoading mBufferringLoading;

    /**
     * Null whenever no stream is set up; stop() destroys and nulls it, and preparePlayer creates a
     * new one.
     */
    private AliVcMediaPlayer mPlayer = null;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Starts true, so the first tap on the surface hides the bar.
     */
    private boolean isShowToolbar = true;
    /**
     * True while an info bar animation runs; surface taps are ignored meanwhile so a show and a
     * hide cannot overlap.
     */
    private boolean animationLocked = false;
    private PowerManager.WakeLock mWakeLock = null;
    private boolean isFullScreen = false;
    /**
     * Set by onPause when it drops a queued status poll, so onResume can queue it again.
     */
    private boolean pendingStatusCheck = false;
    /**
     * Holds the handler of the most recent status request so onDestroy can cancel it.
     */
    private RequestHandler liveStatusHandler;

    private LiveDetail detail;

    private LivePullInfo pullInfo;

    private static final int THREAD_CHECK_WHAT = 0x1;

    /**
     * 10000 ms between status polls.
     */
    private static final int THREAD_CHECK_INTELVAL = 10 * 1000;

    /**
     * Built on the first resolution click and reused afterwards.
     */
    private ResolutionPopupWindow resolutionWindow = null;

    private View.OnClickListener onResolutionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is only built when the detail lists at least one resolution; with none,
            // clicks do nothing. The initial selection is the pull info's resolution, or SD when
            // there is no pull info.
            if (resolutionWindow == null && detail.getResolutions() != null && detail.getResolutions().size() > 0) {
                resolutionWindow = new ResolutionPopupWindow(getContext(),
                        detail.getResolutions(),
                        pullInfo == null ? ResolutionUtils.Resolution.SD.getValue() : pullInfo.getResolution(),
                        v);
                resolutionWindow.setOnItemClickListener(new ResolutionPopupWindow.OnResolutionClickListener() {
                    @Override
                    public void OnClick(LiveDetail.ResolutionsBean resolution) {
                        // Choosing a resolution keeps the bar visible, blocks input with the lock
                        // loading and requests pull info for that resolution; getPullInfoHandler
                        // then restarts playback.
                        showToolBarAutoHide();
                        showLockLoading();
                        Request_ykb.getLivePullInfo(
                                detail.getId(),
                                resolution.getResolution().getValue(),
                                getPullInfoHandler);
                    }
                });
            }
            // Each click toggles the popup between shown and dismissed.
            if (resolutionWindow != null) {
                if (resolutionWindow.isShowing()) {
                    resolutionWindow.dismiss();
                } else {
                    resolutionWindow.show();
                }
            }

        }
    };

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animationLocked = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animationLocked = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    // 切换视频源
    private RequestHandler getPullInfoHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            // Hidden first so the lock loading is cleared on every outcome, including an empty
            // response.
            hideLockLoading();
            if (response == null) {
                return;
            }

            LivePullInfo info = JSON.parseObject(response.getData(), LivePullInfo.class);
            if (info == null) {
                toastMessage("视频源切换失败!");
                return;
            }

            // pullInfo is replaced before preparePlayer, which reads the new URL, destroys the
            // running player and plays the new stream; with no player the new info waits for the
            // next prepare.
            pullInfo = info;
            if (mPlayer != null && pullInfo != null) {

                preparePlayer();

            }
            resolutionWindow.setSelectedResolution();
            // The label shows the name of the resolution the popup now has selected.
            liveResolutionView.setText(resolutionWindow.getSelectedResolution().getName());
        }

        @Override
        public void onFailure(int statusCode, int businessCode, String message) {
            hideLockLoading();
            toastMessage(message);
        }
    };

    /**
     * handler to handle check live thread
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg == null) {
                Logger.d("mHandler is null");
                return;
            }

            // THREAD_CHECK_WHAT polls the broadcast status; the two toolbar codes only act when
            // the bar is in the opposite state.
            switch (msg.what) {
                case THREAD_CHECK_WHAT:
                    // Each poll assigns a new handler to liveStatusHandler, so onDestroy cancels
                    // only the latest request.
                    Request_ykb.getLiveStaus(detail.getId(), liveStatusHandler = new RequestHandler() {
                        @Override
                        public void onSuccess(BaseResponse response) {

                            if (response == null) {
                                return;
                            }
                            LiveStatus liveStatus = JSON.parseObject(response.getData(), LiveStatus.class);

                            // The stored detail's status is compared with the polled one, both
                            // mapped through LiveState.valueOf.
                            LiveState preState = LiveState.valueOf(detail.getStatus());
                            LiveState currentState = LiveState.valueOf(liveStatus.getStatus());
                            if (preState == currentState) {
                                Logger.d("直播状态未改变:%s", getResources().getString(currentState.getInfo()));
                                // FUTURE keeps polling. LIVING with the push stream enabled
                                // rebinds the surface to the existing player, or rebuilds the
                                // views when there is none; LIVING with the stream interrupted
                                // keeps polling. Any other unchanged state ends the polling.
                                switch (currentState) {
                                    case FUTURE:
                                        requestLiveStatusDelay();
                                        break;
                                    case LIVING:
                                        if (liveStatus.isPushStreamEnable()) {
                                            Logger.d("播流正常");

                                            // 播流恢复正常
                                            if (mPlayer != null) {
                                                // Releasing before setting makes the player attach
                                                // to the current surface afresh.
                                                mPlayer.releaseVideoSurface();
                                                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                                            } else {
                                                resetViews();
                                            }

                                        } else {
                                            Logger.d("播流中断");
                                            requestLiveStatusDelay();
                                        }
                                        break;
                                    default:
                                        break;
                                }

                            } else {
                                // Any state change fetches a new detail; its handler replaces
                                // detail and pullInfo and calls resetViews.
                                refreshLiveDetail();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, int businessCode, String message) {
                            // A failed request is retried after the interval, so polling survives
                            // network errors.
                            requestLiveStatusDelay();
                        }
                    });
                    break;
                case DELAY_HIDE_TOOLBAR:
                    if (isShowToolbar) {
                        hideToolbar();
                    }
                    break;
                case DELAY_SHOW_TOOLBAR:
                    if (!isShowToolbar) {
                        showToolbar();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 刷新直播信息
    private RequestHandler getLiveDetailInfoHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            if (response == null) {
                return;
            }
            // Both detail and pullInfo come from the bean, then resetViews destroys the player and
            // runs initView again for the new state.
            LiveDetailBean detailBean = JSON.parseObject(response.getData(), LiveDetailBean.class);
            detail = detailBean.getDetail();
            pullInfo = detailBean.getPullInfo();
            resetViews();
        }

        @Override
        public void onFailure(int statusCode, int businessCode, String message) {
            toastMessage(message);
            // After a failed refresh the status poll resumes, which may trigger another refresh on
            // the next state difference.
            requestLiveStatusDelay();
        }
    };

    /**
     * 生成直播详情的fragment
     *
     * @param detail 直播详情信息，包含了视频源等信息
     */
    public static PlayerFragment getInstance(LiveDetail detail, LivePullInfo pullInfo) {
        // Arguments are set only when both values are non-null; otherwise the fragment is created
        // with no arguments.
        instance = new PlayerFragment();
        if (detail != null && pullInfo != null) {
            Bundle bundle = new Bundle();
            // Both objects are stored as fastjson strings under the ARGS_ keys.
            bundle.putString(ARGS_LIVE_DETAIL, JSONObject.toJSONString(detail));
            bundle.putString(ARGS_LIVE_PULLINFO, JSONObject.toJSONString(pullInfo));
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_live_header;
    }

    /**
     * Does nothing until both detail and pullInfo are present; callers set them first, as
     * onDataChanged does.
     */
    private void initView() {
        // 填充具体的直播内容
        if (detail == null || pullInfo == null) {
            return;
        }

        hideLockLoading();

        liveInfoBar.setVisibility(View.VISIBLE);

        LiveState state = LiveState.valueOf(detail.getStatus());

        liveStateView.setLiveState(state, LiveTagView.Style.SQUARE);

        // The thumbnail spans the screen width with a height of 0.5625 of it, a 16:9 box: 1080 px
        // wide gives 607 px high. The cast requires the thumbnail's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveThumbnailView.getLayoutParams();
        layoutParams.width = AppStructure.getInstance().getScreenWidth();
        layoutParams.height = (int) (AppStructure.getInstance().getScreenWidth() * 0.5625f);
        liveThumbnailView.setLayoutParams(layoutParams);
        // Only FUTURE starts polling from here, so the view changes when the broadcast begins; a
        // LIVING stream starts polling through checkAndRetry on player errors or completion, and
        // STOPPED does not poll.
        switch (state) {
            case FUTURE:
                showFutureView();
                requestLiveStatusDelay();
                break;
            case LIVING:
                showLivingView();
                break;
            case STOPPED:
                showStoppedView();
                break;
            default:
                break;
        }
    }

    private void showFutureView() {

        liveThumbnailView.setVisibility(View.VISIBLE);
        liveFullView.setVisibility(View.GONE);
        mSurfaceContainer.setVisibility(View.GONE);

        if (detail != null) {
            // A future broadcast shows its start time in the info text.
            liveInfoView.setText(detail.getStartTime());
        }

        // An empty thumbnail path uses the bundled future background; otherwise the configured
        // prefix is joined to the relative path.
        if (TextUtils.isEmpty(detail.getThumbnail())) {
            liveThumbnailView.setImageURI(
                    ResourceUtils.getResourceUri(R.mipmap.default_live_future_bg, getContext().getPackageName()));
        } else {
            liveThumbnailView.setImageURI(
                    Uri.parse(ConfigCache.getInstance().getConfig().getPrefix() + detail.getThumbnail()));
        }

        // The wake lock is released before stop().
        releaseWakeLock();
        stop();
    }

    private void showLivingView() {

        // The spinner runs until VideoPreparedListener.onPrepared stops it.
        showLoading();

        liveThumbnailView.setVisibility(View.GONE);
        liveFullView.setVisibility(View.VISIBLE);
        mSurfaceContainer.setVisibility(View.VISIBLE);

        liveResolutionView.setVisibility(View.VISIBLE);
        // The label shows the name of the pull info's resolution, or the SD value when pullInfo is
        // null.
        liveResolutionView.setText(pullInfo == null ?
                ResolutionUtils.Resolution.SD.getValue()
                : ResolutionUtils.Resolution.getResolution(pullInfo.getResolution()).getName());
        liveResolutionView.setOnClickListener(onResolutionClick);

        if (detail != null) {
            // Shows the current viewer count formatted into the label text.
            liveInfoView.setText(String.format("%d人参加", detail.getViewCount()));
        }

        // This creates the surface on first use, and playback starts later from surfaceCreated.
        // On an existing surface a missing player is prepared here.
        initPlayerView();
        acquireWakeLock();
    }

    private void showStoppedView() {

        liveThumbnailView.setVisibility(View.VISIBLE);
        liveFullView.setVisibility(View.GONE);
        mSurfaceContainer.setVisibility(View.GONE);

        // Unlike the future view, the stopped view also hides the resolution label.
        liveResolutionView.setVisibility(View.GONE);

        if (detail != null) {
            liveInfoView.setText(String.format("%d人已收看", detail.getViewCount()));
        }

        if (TextUtils.isEmpty(detail.getThumbnail())) {
            liveThumbnailView.setImageURI(
                    ResourceUtils.getResourceUri(R.mipmap.default_live_end_bg, getContext().getPackageName()));
        } else {
            liveThumbnailView.setImageURI(
                    Uri.parse(ConfigCache.getInstance().getConfig().getPrefix() + detail.getThumbnail()));
        }

        // Same order as in showFutureView: release the wake lock, then stop.
        releaseWakeLock();
        stop();
    }

    private void initPlayerView() {
        if (mSurfaceView == null) {
            Logger.d("initPlayerView");
            mSurfaceView = new SurfaceView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(lp);
            // Cleared so the container holds only this surface view.
            mSurfaceContainer.removeAllViews();
            mSurfaceContainer.addView(mSurfaceView);
            mSurfaceView.setZOrderOnTop(false);
            // Ensures mPlayer is null, so surfaceCreated takes the preparePlayer branch instead of
            // reusing a player bound to another surface.
            stop();
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(mSurfaceHolderCB);
            // A tap toggles the info bar unless an animation is still running.
            mSurfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!animationLocked) {
                        if (isShowToolbar) {
                            hideToolbar();
                        } else {
                            showToolbar();
                        }
                    }
                }
            });

            if (detail != null && LiveState.valueOf(detail.getStatus()) == LiveState.LIVING) {
                showToolBarAutoHide();
            }

        } else if (mPlayer == null && mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid()) {
            // A surface that already exists gets no surfaceCreated, so a missing player is
            // prepared here.
            preparePlayer();
        }
    }

    /**
     * 数据更新，需要更新界面数据而不需要新建一个fragment
     */
    public void onDataChanged(LiveDetail detail, LivePullInfo pullInfo) {
        this.detail = detail;
        this.pullInfo = pullInfo;
        stop();
        initView();
    }

    /**
     * Plays only when detail and pullInfo are present, the state is LIVING and the pull URL is
     * non-empty; in any other case nothing happens.
     */
    private void preparePlayer() {

        if (detail == null || pullInfo == null) {
            return;
        }

        LiveState state = LiveState.valueOf(detail.getStatus());

        if (state != LiveState.LIVING) {
            return;
        }

        String liveStreamUrl = "";

        // check liveRsource url
        if (pullInfo != null) {
            liveStreamUrl = TextUtils.isEmpty(pullInfo.getUrl()) ?
                    liveStreamUrl : pullInfo.getUrl();
        }


        if (!TextUtils.isEmpty(liveStreamUrl)) {
            // A running player is destroyed, so every call builds a fresh player with new
            // listeners.
            if (mPlayer != null) {
                stop();
            }

            if (mPlayer == null) {
                // The player is bound to mSurfaceView, so this must run after initPlayerView has
                // created it.
                mPlayer = new AliVcMediaPlayer(getContext(), mSurfaceView);

                // listen playing event
                mPlayer.setPreparedListener(new VideoPreparedListener());
                mPlayer.setErrorListener(new VideoErrorListener());
                mPlayer.setInfoListener(new VideoInfolistener());
                mPlayer.setCompletedListener(new VideoCompletelistener());
                mPlayer.setVideoSizeChangeListener(new VideoSizeChangelistener());
                mPlayer.setBufferingUpdateListener(new VideoBufferUpdatelistener());
                mPlayer.setStopedListener(new VideoStoppedListener());

                // set config
                mPlayer.setDefaultDecoder(0);
                mPlayer.setTimeout(IO_TIMEOUT);
                mPlayer.setMediaType(MediaPlayer.MediaType.Live);
            }

            if (mPlayer != null) {
                mPlayer.prepareAndPlay(liveStreamUrl);
            }

        }

    }

    /**
     * The lock is created once and is not reference counted, so repeated acquires from each
     * showLivingView call are undone by a single release.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK),
                    "SmsSyncService.sync() wakelock.");
            mWakeLock.setReferenceCounted(false);
        }
        mWakeLock.acquire();
    }

    /**
     * Same sequence as onDataChanged, but keeps the current detail and pull info.
     */
    private void resetViews() {
        stop();
        initView();
    }

    /**
     * Only requests the orientation and flips the flag; the icon and views are updated in
     * onViewChanged.
     */
    public void exitFullScreen() {
        if (isFullScreen) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullScreen = false;
        }
    }

    public void fullScreen() {
        if (!isFullScreen) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isFullScreen = true;
        }
    }

    /**
     * Bound through the injector's click listener on the full-screen button.
     */
    @OnClick(R.id.yi_live_full)
    void onClickFull() {
        if (isFullScreen) {
            exitFullScreen();
        } else {
            fullScreen();
        }
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    private void start() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    /**
     * The surface is released before stop and destroy, and the field is nulled last so later calls
     * do nothing and preparePlayer builds a new player.
     */
    private void stop() {
        if (mPlayer != null) {
            Logger.d("播放器stop");
            mPlayer.releaseVideoSurface();
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
    }

    /**
     * Reads the requested orientation; both branches run showLivingView again, which restarts the
     * spinner and reacquires the wake lock. Portrait also hides the title bar. Any other
     * orientation changes nothing.
     */
    public void onViewChanged() {
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            liveFullView.setImageResource(R.mipmap.normal_screen);
            showLivingView();
        } else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getReuseActivity().getTitleBar().setVisibility(View.GONE);
            liveFullView.setImageResource(R.mipmap.full);

            showLivingView();
        }
    }

    /**
     * Shows the bar and queues a hide 8 seconds later; only a LIVING broadcast has the bar.
     */
    private void showToolBarAutoHide() {
        if (LiveState.valueOf(detail.getStatus()) == LiveState.LIVING) {
            showToolbar();
            if (mHandler != null) {
                mHandler.sendMessageDelayed(
                        mHandler.obtainMessage(DELAY_HIDE_TOOLBAR),
                        IO_TIMEOUT);
            }
        }
    }

    private void showToolbar() {

        // Animates only when living and hidden, so repeated calls do not restart the animation.
        if (LiveState.valueOf(detail.getStatus()) == LiveState.LIVING && !isShowToolbar) {
            Animation animation = AnimationUtil.moveViewFromBottomToLocation();
            animation.setAnimationListener(animationListener);
            liveInfoBar.startAnimation(animation);
            liveFullView.setClickable(true);
            liveResolutionView.setClickable(true);
            isShowToolbar = true;
        }
    }

    /**
     * The bar stays up while the resolution popup is showing, so the popup keeps its anchor.
     */
    private void hideToolbar() {
        if (LiveState.valueOf(detail.getStatus()) == LiveState.LIVING) {
            if (resolutionWindow != null && resolutionWindow.isShowing()) {
                return;
            }
            if (isShowToolbar) {
                Animation animation = AnimationUtil.moveViewToBottom();
                animation.setAnimationListener(animationListener);
                liveInfoBar.startAnimation(animation);
                // The buttons stop taking taps while the bar is slid away.
                liveFullView.setClickable(false);
                liveResolutionView.setClickable(false);
                isShowToolbar = false;
            }
        }
    }

    /**
     * Needs detail because the queued poll reads its id.
     */
    private void requestLiveStatusDelay() {
        if (detail != null && mHandler != null) {
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(THREAD_CHECK_WHAT),
                    THREAD_CHECK_INTELVAL);
        }
    }

    /**
     * The spinner is stopped before the detail is requested as flv at the current resolution, or
     * SD when there is no pull info.
     */
    private void refreshLiveDetail() {
        if (detail != null) {
            stopLoading();
            Request_ykb.getLiveDetail(
                    detail.getId(),
                    "flv",
                    pullInfo == null ?
                            ResolutionUtils.Resolution.SD.getValue() :
                            pullInfo.getResolution(),
                    getLiveDetailInfoHandler);
        }
    }

    /**
     * The player is destroyed, then the status is polled 10 seconds later; the poll's result
     * decides whether to rebind, rebuild or refresh.
     */
    private void checkAndRetry() {
        Logger.d("检查直播状态:先关闭播放器");
        stop();
        Logger.d("检查直播状态:检查直播状态和播流状态");
        requestLiveStatusDelay();
    }

    /**
     * Both checks on isStart make showLoading and stopLoading safe to call repeatedly.
     */
    private void showLoading() {
        if (mBufferringLoading != null && !mBufferringLoading.isStart()) {
            mBufferringLoading.start();
        }
    }

    private void stopLoading() {
        if (mBufferringLoading != null && mBufferringLoading.isStart()) {
            mBufferringLoading.stop();
        }
    }

    @Override
    public void onDestroy() {
        Logger.d("%s::onDestroy", TAG);
        // This runs before stop(), in the same order as the other views.
        releaseWakeLock();

        // Pending requests are cancelled so their callbacks do not reach this fragment after it is
        // destroyed.
        if (getPullInfoHandler != null) {
            getPullInfoHandler.sendCancelMessage();
        }
        if (getLiveDetailInfoHandler != null) {
            getLiveDetailInfoHandler.sendCancelMessage();
        }
        if (liveStatusHandler != null) {
            liveStatusHandler.sendCancelMessage();
        }

        if (mPlayer != null) {
            stop();
        }
        if (liveInfoBar != null && liveInfoBar.getAnimation() != null) {
            liveInfoBar.getAnimation().cancel();
        }
        // Removing every message stops both the status poll and queued toolbar changes.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (resolutionWindow != null) {
            resolutionWindow.dismiss();
            resolutionWindow = null;
        }

        if (mBufferringLoading != null) {
            mBufferringLoading.stop();
        }

        super.onDestroy();
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onResume() {
        Logger.d("%s::onResume", TAG);
        // Resumes a paused player, queues the toolbar auto-hide and requeues any poll that onPause
        // dropped.
        super.onResume();
        if (mPlayer != null) {
            start();
        }
        if (mHandler != null) {
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(DELAY_HIDE_TOOLBAR),
                    IO_TIMEOUT);
        }
        if (pendingStatusCheck) {
            pendingStatusCheck = false;
            requestLiveStatusDelay();
        }
    }

    @Override
    public void onPause() {
        Logger.d("%s::onPause", TAG);
        if (mPlayer != null) {
            pause();
        }
        if (mHandler != null) {
            // This also drops any pending status poll. onResume requeues the toolbar hide and any
            // status poll dropped here.
            pendingStatusCheck = pendingStatusCheck || mHandler.hasMessages(THREAD_CHECK_WHAT);
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    protected void onGoBack() {
        // Back in full screen returns to portrait instead of leaving the screen.
        if (isFullScreen) {
            exitFullScreen();
        } else {
            super.onGoBack();
        }
    }

    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            Logger.d("surfaceCreated");
            // An existing player gets the new surface; otherwise a new player is prepared for it.
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                Logger.d("surface reviewed");
            } else {
                preparePlayer();
                Logger.d("preparePlayer");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Logger.d("%s::SurfaceHolder.Callback::%s", TAG, String.format("onSurfaceChanged w:%d,h:%d", w, h));
            // The player is told the surface changed and the holder is fixed to the reported size.
            if (mPlayer != null) {
                mPlayer.setSurfaceChanged();
                if (holder != null) {
                    holder.setFixedSize(w, h);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.d("%s::SurfaceHolder.Callback::%s", TAG, "surfaceDestroyed");
            // Only the surface is released; the player is kept so surfaceCreated can attach it
            // again.
            if (mPlayer != null) {
                mPlayer.releaseVideoSurface();
            }
        }
    };

    private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            Logger.d("%s::VideoPreparedListener::%s", TAG, "onPrepared");
            // Playback has started, so the buffering spinner stops.
            stopLoading();
        }
    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int what, int extra) {
            // The spinner is shown and the player's own error code is used, not what or extra.
            // Code 503 resets the player without retrying, 400 and unlisted codes only log or do
            // nothing, and every other listed code destroys the player and polls the status.
            if (mPlayer != null) {
                showLoading();
                int errCode = mPlayer.getErrorCode();
                switch (errCode) {
                    case 401:
                        Logger.e("onError:%s", "视频资源或者网络不可用");
                        checkAndRetry();
                        break;
                    case 402:
                        Logger.e("onError:%s", "被禁止");
                        checkAndRetry();
                        break;
                    case 510:
                        Logger.e("onError:%s", "资源访问失败,请重试");
                        checkAndRetry();
                        break;
                    case 511:
                        Logger.e("onError:%s", "加载超时,请确认网络连接正常后重试");
                        checkAndRetry();
                        break;
                    case 503:
                        Logger.e("onError:%s", "渲染错误");
                        mPlayer.reset();
                        break;
                    case 501:
                        Logger.e("onError:%s", "发生故障");
                        checkAndRetry();
                        break;
                    case 509:
                        Logger.e("onError:%s", "授权失败");
                        checkAndRetry();
                        break;
                    case 504:
                        Logger.e("onError:%s", "无效音频数据");
                        checkAndRetry();
                        break;
                    case 502:
                        Logger.e("onError:%s", "无音频数据");
                        checkAndRetry();
                        break;
                    case 505:
                        Logger.e("onError:%s", "编码不支持");
                        checkAndRetry();
                        break;
                    case 400:
                        Logger.e("onError:%s", "非法操作");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {

            // Info events are only logged.
            switch (what) {
                case 101:

                    Logger.e("onInfo:%s", "缓冲开始");
                    break;
                case 102:
                    Logger.e("onInfo:%s", "缓冲结束");
                    break;
                case 104:
                    Logger.e("onInfo:%s", "网络连接失败");
                    break;
                default:
                    break;
            }
        }

    }

    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            Logger.d("%s::VideoCompletelistener::%s", TAG, "onCompleted");
            // The stream ending is treated like an error: destroy the player and poll the status.
            checkAndRetry();
        }
    }

    private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {

        @Override
        public void onVideoSizeChange(int width, int height) {
            Logger.d("%s::VideoSizeChangelistener::%s", TAG, "onVideoSizeChange width = "
                    + width + " height = " + height);
        }
    }

    private class VideoBufferUpdatelistener implements MediaPlayer.MediaPlayerBufferingUpdateListener {

        @Override
        public void onBufferingUpdateListener(int percent) {
            Logger.d("%s::缓冲(%d%%)", TAG, percent);
            // Each buffering update shows the spinner; it is stopped again by onPrepared or
            // refreshLiveDetail.
            showLoading();
        }
    }

    private class VideoStoppedListener implements MediaPlayer.MediaPlayerStopedListener {

        @Override
        public void onStopped() {
            // Logs only; the stopped event changes no state.
            Logger.d("%s::VideoSizeChangelistener::%s", TAG, "onStopped");
        }
    }

}

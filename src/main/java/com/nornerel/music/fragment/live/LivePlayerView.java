/*
 * Shows a live event's header area and plays its stream while the event is live. bindingData picks
 * one of three layouts from the event state. The live layout builds a SurfaceView and a player,
 * then asks the server for the stream state and an encrypted pull URL, which preparePlayer
 * decrypts and plays. One Handler carries every timed task: the 10-second status poll, the
 * per-second preview countdown for unpaid events, the periodic preview report and toolbar
 * auto-hide. Player errors, completion and server replies loop back into that poll, and a changed
 * state refetches the detail and rebinds; onPause clears the handler, onResume re-arms it, and
 * onDestroy releases player, timers and subscriptions.
 */
package com.nornerel.music.fragment.live;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.LivePullInfo;
import com.nornerel.music.beans.LiveStatus;
import com.nornerel.music.beans.ResolutionUtils;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.LiveDetailInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.event.VideoTimePreviewUpdateEvent;
import com.nornerel.music.fragment.live.internal.LiveState;
import com.nornerel.music.helper.encryp.AesEncryptUtil;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.AnimationUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.ResourceUtils;
import com.nornerel.music.view.LiveTagView;
import com.victor.loading.rotate.RotateLoading;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class LivePlayerView extends AbsBaseHeader<LiveDetailInfo> implements LivePlayer {
    public static final String TAG = "LivePlayerView";
    /**
     * Passed to setTimeout on each newly built player in initPlayer.
     */
    public static final int IO_TIMEOUT = 8000;

    /**
     * Message codes handled by mHandler.handleMessage; together with THREAD_CHECK_WHAT all five
     * are distinct, which the switch and onPause's hasMessages(THREAD_CHECK_WHAT) rely on.
     */
    public static final int DELAY_SHOW_TOOLBAR = 0x14;
    public static final int DELAY_HIDE_TOOLBAR = 0x15;
    public static final int TIMER_TICKER = 0x02;
    public static final int CHECK_PLAY_TIME = 0x0a;

    /**
     * 10 * 1000 = 10000 ms, the delay of each status poll (requestLiveStatusDelay) and of each
     * delayed preview report (ticker(true)).
     */
    private static final int THREAD_CHECK_INTELVAL = 10 * 1000;

    private static final int THREAD_CHECK_WHAT = 0x01;

    /**
     * The view fields below are injected by ButterKnife by id; liveInfoBar is the bar that
     * showToolbar and hideToolbar slide in and out, and liveFullView and liveResolutionView are
     * clickable only while it shows.
     */
    @BindView(R.id.yi_live_info_bar)
    View liveInfoBar;
    @BindView(R.id.yi_live_join_num)
    TextView liveInfoView;
    @BindView(R.id.yi_live_resolution)
    TextView liveResolutionView;
    @BindView(R.id.yi_live_surface_container)
    FrameLayout mSurfaceContainer;
    @BindView(R.id.yi_live_full)
    ImageButton liveFullView;
    @BindView(R.id.yi_live_thumbnail)
    SimpleDraweeView liveThumbnailView;
    @BindView(R.id.yi_live_state)
    LiveTagView liveStateView;
    @BindView(R.id.yi_live_buffering_progress)
    RotateLoading mBufferringLoading;
    @BindView(R.id.yi_preview_time)
    TextView previewTimeView;

    /**
     * Null whenever no player exists: stop() and surfaceDestroyed destroy and null it, and
     * initPlayer builds a new one only when it is null, so every use checks for null first.
     */
    private AliVcMediaPlayer mPlayer = null;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Starts true, so showToolbar does nothing until hideToolbar has run once; both methods flip
     * it as their animation starts, not when it ends.
     */
    private boolean isShowToolbar = true;
    /**
     * True from the start to the end of a toolbar slide; the surface click listener ignores taps
     * meanwhile so a second slide cannot start on top of the first.
     */
    private boolean animationLocked = false;
    private boolean isFullScreen = false;
    /**
     * Remembers across onPause and onResume that a status poll was queued when the handler was
     * cleared; onResume consumes it and schedules a fresh one.
     */
    private boolean statusCheckPending = false;
    private LiveResolutionPopupWindow resolutionWindow = null;

    private LiveDetailInfo detail;
    private LivePullInfo pullInfo;

    /**
     * Cached subscribers; each getter reuses its instance until it is unsubscribed, then builds a
     * new one.
     */
    private RequestSubscriber<RequestResult<Boolean>> requestTickSubscriber;
    private RequestSubscriber<RequestResult<LiveDetailInfo>> requestDetailInfoSubscriber;
    private RequestSubscriber<RequestResult<LivePullInfo>> requestLivePullInfoSubscriber;
    private RequestSubscriber<RequestResult<LiveStatus>> requestLiveStateSubscriber;

    /**
     * Preview seconds still left: onPrepared sets it to the full preview time, each TIMER_TICKER
     * lowers it by one, CHECK_PLAY_TIME sends it to the server and onDestroy posts it on the
     * EventBus.
     */
    private int leftTime = 0;
    /**
     * Gates only the decrement in TIMER_TICKER; while false the ticks keep being posted each
     * second, so buffering, pause or stop freeze the count rather than end the tick chain.
     */
    private boolean timeCounterEnabled = false;

    /**
     * 分辨率切换点击事件
     */
    private View.OnClickListener onResolutionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * The no-argument constructor binds it to the looper of the thread that creates this view;
     * because every timer shares it, onPause and onDestroy can cancel them all with one
     * removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Logger.d("mHandler is null");
                return;
            }

            Logger.d(String.format("handler message what = %d", msg.what));
            switch (msg.what) {
                // 状态检查
                case THREAD_CHECK_WHAT:
                    // Each poll fetches the pull state; getRequestLiveStateSubscriber then decides
                    // whether to queue another poll, re-request the pull URL or refresh the whole
                    // event.
                    Live.getLivePullState(detail.getEventId(), getRequestLiveStateSubscriber());
                    break;
                // 试看倒计时
                case TIMER_TICKER:
                    // Example with a preview time of 3: onPrepared sends the first tick at once
                    // and leftTime becomes 2 with the label showing 2 seconds; one second later 1;
                    // then 0, the label switches to the price and the else branch runs.
                    if (timeCounterEnabled) {
                        --leftTime;
                        previewTimeView.setText(leftTime > 0 ? String.format("试看%d秒", leftTime)
                                : detail.getPayInfo().getPrice());
                    }
                    if (leftTime > 0) {
                        sendMessageDelayed(this.obtainMessage(TIMER_TICKER, leftTime), 1000);
                    } else {
                        // With no seconds left the player is stopped and the layout rebound, and a
                        // tick with 0 seconds is reported; the tick subscriber's onAfter then
                        // calls ticker(true), which queues nothing because leftTime is 0.
                        resetViews();
                        Live.liveTick(detail.getEventId(), 0, getRequestTickSubscriber());
                    }
                    break;
                // 试看校验
                case CHECK_PLAY_TIME:
                    // Reports the remaining seconds only while some remain; the report's onAfter
                    // calls ticker(true), so during a preview a report follows every 10 seconds.
                    if (leftTime > 0) {
                        Live.liveTick(detail.getEventId(), leftTime, getRequestTickSubscriber());
                    }
                    break;
                // 显示底部工具条
                case DELAY_SHOW_TOOLBAR:
                    // Both cases skip a bar already in the wanted state, so a delayed show or hide
                    // queued earlier cannot start a needless animation.
                    if (!isShowToolbar) {
                        showToolbar();
                    }
                    break;
                // 隐藏底部工具条
                case DELAY_HIDE_TOOLBAR:
                    if (isShowToolbar) {
                        hideToolbar();
                    }
                    break;
            }
        }
    };

    /**
     * Shared by both toolbar slides; it holds animationLocked true for exactly the span of each
     * animation.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animationLocked = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animationLocked = false;
        }
    };

    @Override
    public void bindingData(LiveDetailInfo data) {
        // Null is ignored so the previous binding stays; resetViews also calls this to re-run the
        // whole layout choice for the current detail.
        if (data == null) {
            return;
        }

        // The countdown is frozen first; a later onPrepared, buffering end or start() turns it
        // back on.
        timeCounterEnabled = false;
        detail = data;
        liveInfoBar.setVisibility(View.VISIBLE);
        LiveState state = LiveState.valueOf(data.getStatus());
        liveStateView.setLiveState(state, LiveTagView.Style.SQUARE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) liveThumbnailView.getLayoutParams();
        params.width = AppStructure.getInstance().getScreenWidth();
        // 0.5625 is 9/16, so the thumbnail is a 16:9 box spanning the screen width; a
        // 1080-pixel-wide screen gives 1080 * 0.5625 = 607.5, cast down to 607.
        params.height = ((int) (AppStructure.getInstance().getScreenWidth() * 0.5625f));
        liveThumbnailView.setLayoutParams(params);

        // States other than these three leave the views as they were; only FUTURE starts the
        // status poll here, so the page notices when the event begins.
        switch (state) {
            // 正在直播
            case LIVING:
                showLivingView();
                break;
            // 直播结束
            case STOPPED:
                showStoppedView();
                break;
            // 直播未开始
            case FUTURE:
                showFutureView();
                requestLiveStatusDelay();
                break;
            default:
                break;
        }
    }

    /**
     * 显示未开始视图
     */
    private void showFutureView() {
        // Hides every playback control and shows the start time over a poster; the closing stop()
        // destroys any player so nothing plays before the event begins.
        liveThumbnailView.setVisibility(View.VISIBLE);
        liveFullView.setVisibility(View.GONE);
        mSurfaceContainer.setVisibility(View.GONE);
        liveResolutionView.setVisibility(View.GONE);
        previewTimeView.setVisibility(View.GONE);
        if (detail != null) {
            liveInfoView.setText(detail.getStartTime());
        }
        // An empty thumbnail falls back to the bundled upcoming-event image; otherwise the
        // screen-sized URL from UPanHelper is used, unlike the ended layout, which joins the
        // config prefix instead.
        if (TextUtils.isEmpty(detail.getThumbnail())) {
            liveThumbnailView.setImageURI(ResourceUtils.getResourceUri(R.mipmap.default_live_future_bg,
                    getContext().getPackageName()));
        } else {
            liveThumbnailView.setImageURI(UPanHelper.getInstance().getScreenSizeUrl(detail.getThumbnail()));
        }
        //绑定完成后停止播放器
        stop();
    }

    /**
     * 显示正在直播试图
     */
    private void showLivingView() {
        // Also re-run by onViewChanged after each rotation; initPlayerView and initPlayer return
        // early when their objects exist, so repeated calls reuse the surface and the player.
        liveThumbnailView.setVisibility(View.GONE);
        liveFullView.setVisibility(View.VISIBLE);
        mSurfaceContainer.setVisibility(View.VISIBLE);
        previewTimeView.setVisibility(View.GONE);
        liveResolutionView.setVisibility(View.VISIBLE);
        // Until pull info has arrived the label shows SD, the resolution the first pull request
        // asks for.
        liveResolutionView.setText(pullInfo == null ? ResolutionUtils.Resolution.SD.getName()
                : ResolutionUtils.Resolution.getResolution(pullInfo.getResolution()).getName());
        liveResolutionView.setOnClickListener(onResolutionClick);
        if (detail != null) {
            liveInfoView.setText(String.format("%d人观看", detail.getViewCount()));
        }

        initPlayerView();
        initPlayer();
        // For an unpaid event the label shows the preview seconds, or the price when the preview
        // time is 0 or less; paid or free events keep it hidden.
        if (detail.getPayInfo() != null && !detail.getPayInfo().isPaid()) {
            previewTimeView.setText(detail.getPayInfo().getPreviewTime() > 0 ? String.format("试看%d秒", detail
                    .getPayInfo().getPreviewTime()) : detail.getPayInfo().getPrice());
            previewTimeView.setVisibility(View.VISIBLE);
        }

        // Without play rights only a toast appears and no stream is requested. With rights but no
        // pull info, a state request starts a chain whose reply can lead to a pull-URL request and
        // then preparePlayer; when pull info exists nothing is requested here.
        if (!hasPlayAuth()) {
            // 停止请求视频拉流地址
            getFragment().toastMessage("试看已结束，请购买");
        } else if (hasPlayAuth() && pullInfo == null) {
            Live.getLivePullState(detail.getEventId(), getRequestLiveStateSubscriber());
        }
    }

    /**
     * 显示直播结束视图
     */
    private void showStoppedView() {
        // Same as the upcoming layout but with the viewer total and the ended poster; stop()
        // releases any player still running from the live phase.
        liveThumbnailView.setVisibility(View.VISIBLE);
        liveFullView.setVisibility(View.GONE);
        mSurfaceContainer.setVisibility(View.GONE);
        liveResolutionView.setVisibility(View.GONE);
        previewTimeView.setVisibility(View.GONE);
        if (detail != null) {
            liveInfoView.setText(String.format("%d人已收看", detail.getViewCount()));
        }
        // An empty thumbnail uses the bundled ended image; otherwise the config prefix is joined
        // directly to the stored path.
        if (TextUtils.isEmpty(detail.getThumbnail())) {
            liveThumbnailView.setImageURI(ResourceUtils.getResourceUri(R.mipmap.default_live_end_bg,
                    getContext().getPackageName()));
        } else {
            liveThumbnailView.setImageURI(Uri.parse(ConfigCache.getInstance().getConfig().getPrefix()
                    + detail.getThumbnail()));
        }
        //绑定完成后停止播放器
        stop();
    }

    private void initPlayerView() {
        // Builds the SurfaceView only once per view; later calls return here. removeAllViews
        // leaves this surface as the container's only child, and the holder callback, not this
        // method, decides when the player gets a surface.
        if (mSurfaceView != null) {
            return;
        }
        Logger.d("initPlayerView");
        mSurfaceView = new SurfaceView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.setBackgroundColor(Color.BLACK);
        mSurfaceContainer.removeAllViews();
        mSurfaceContainer.addView(mSurfaceView);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
        // A tap on the video toggles the toolbar, unless a slide is still running.
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animationLocked) {
                    return;
                }
                if (isShowToolbar) {
                    hideToolbar();
                } else {
                    showToolbar();
                }
            }
        });
        // Only a live event gets the auto-hiding toolbar: the bar is shown and a hide is queued 8
        // seconds later.
        if (detail != null
                && LiveState.valueOf(detail.getStatus()) == LiveState.LIVING) {
            showToolBarAutoHide();
        }
    }

    /**
     * Ties the player to the surface: a new surface reuses or builds a player, and a destroyed
     * surface releases it.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            Logger.d("surfaceCreated");
            // A player that outlived the old surface is only given the new one instead of being
            // rebuilt and prepared again.
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                Logger.d("surface reviewed");
            } else {
                initPlayer();
                // A counted preview is not prepared again: onPrepared would restart its seconds.
                if (detail != null && (detail.getPayInfo() == null || detail.getPayInfo().isPaid())) {
                    preparePlayer();
                }
                Logger.d("preparePlayer");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.d("%s::SurfaceHolder.Callback::%s", TAG,
                    String.format("onSurfaceChanged w:%d,h:%d", width, height));
            if (mPlayer != null) {
                mPlayer.setSurfaceChanged();
                if (holder != null) {
                    // 设置Surface绘画面的实际宽度和高度
                    holder.setFixedSize(width, height);
                }
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releasing and nulling the player here sends the next surfaceCreated through the
            // initPlayer branch.
            Logger.d("%s::SurfaceHolder.Callback::%s", TAG, "surfaceDestroyed");
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.destroy();
                mPlayer = null;
            }
        }

    };

    private void initPlayer() {
        // Builds a player only when none exists, wiring all five listeners, the IO timeout and the
        // live media type before any prepare; playback itself is started only by preparePlayer.
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(getContext(), mSurfaceView);
            mPlayer.setPreparedListener(new VideoPreparedListener());
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setInfoListener(new VideoInfolistener());
            mPlayer.setCompletedListener(new VideoCompletelistener());
            mPlayer.setVideoSizeChangeListener(new VideoSizeChangelistener());
            mPlayer.setDefaultDecoder(0);
            mPlayer.setTimeout(IO_TIMEOUT);
            mPlayer.setMediaType(MediaPlayer.MediaType.Live);
            mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
                @Override
                public void onFrameInfoListener() {
                    // 隐藏黑边
                    mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
                }
            });
        }
    }

    private void preparePlayer() {
        // Starts playback only when detail and pull info exist, the event is LIVING, the decrypted
        // URL is not empty and a player exists; any failed check returns silently with no toast or
        // retry.
        if (detail == null || pullInfo == null) {
            return;
        }

        if (LiveState.valueOf(detail.getStatus()) != LiveState.LIVING) {
            return;
        }

        // 播流地址为加密内容，需先解密
        String path = "";
        if (pullInfo != null && !TextUtils.isEmpty(pullInfo.getUrl())) {
            path = AesEncryptUtil.decrypt(pullInfo.getUrl());
        }

        // TextUtils.isEmpty is true for null as well as empty text, so a decrypt that yields
        // nothing stops here.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (mPlayer != null) {
            // The spinner runs until onPrepared or a 102 info event calls stopLoading.
            showLoading();
            mPlayer.prepareAndPlay(path);
        }
    }

    private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            // Every prepare turns the countdown on; for an unpaid event with preview time,
            // leftTime is reset to the full preview, the first tick goes out at once and
            // ticker(false) sends the first server report immediately.
            timeCounterEnabled = true;
            Logger.d("%s::VideoPreparedListener::%s", TAG, "onPrepared");
            stopLoading();
            if (detail != null && detail.getPayInfo() != null && !detail.getPayInfo().isPaid()
                    && detail.getPayInfo().getPreviewTime() > 0) {
                leftTime = detail.getPayInfo().getPreviewTime();
                mHandler.sendMessage(mHandler.obtainMessage(TIMER_TICKER, leftTime));
                ticker(false);

            }
        }
    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int what, String extra) {
            // Errors freeze the countdown; with no player left the error is ignored, otherwise
            // checkAndRetry destroys the player and schedules a status poll that decides whether
            // to play again.
            timeCounterEnabled = false;
            if (mPlayer == null)
                return;
            Logger.e("onError", extra);
            checkAndRetry();
        }
    }

    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {

            // Three info codes are acted on: 101 freezes the countdown and shows the spinner, 102
            // resumes the countdown and hides the spinner, 100 only freezes the countdown; other
            // codes are ignored.
            switch (what) {
                case 101:
                    Logger.e("onInfo:%s", "缓冲开始");
                    timeCounterEnabled = false;
                    showLoading();
                    break;
                case 102:
                    Logger.e("onInfo:%s", "缓冲结束");
                    timeCounterEnabled = true;
                    stopLoading();
                    break;
                case 100:
                    timeCounterEnabled = false;
                    break;
            }
        }

    }

    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            // Completion takes the same recovery path as an error: stop, then poll the state.
            timeCounterEnabled = false;
            Logger.d("%s::VideoCompletelistener::%s", TAG, "onCompleted");
            checkAndRetry();
        }
    }

    private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {

        @Override
        public void onVideoSizeChange(int width, int height) {
            Logger.d("%s::VideoSizeChangelistener::%s", TAG,
                    "onVideoSizeChange width = " + width + " height = " + height);
        }
    }

    private boolean hasPlayAuth() {
        //无详情或者无付费信息视为能正常播放
        if (detail == null) {
            return true;
        }

        if (detail.getPayInfo() == null) {
            return true;
        }
        // 存在支付信息且已支付的
        if (detail.getPayInfo().isPaid()) {
            return true;
        }

        // 存在支付信息且未支付，还有试看时间的
        //noinspection SimplifiableIfStatement
        if (!detail.getPayInfo().isPaid() && detail.getPayInfo().getPreviewTime() > 0) {
            return true;
        }

        return false;
    }

    @OnClick(R.id.yi_live_full)
    void onClickFull() {
        // Toggles by the flag this view keeps; the icon and layout are updated in onViewChanged,
        // not here.
        if (isFullScreen) {
            exitFullScreen();
        } else {
            fullScreen();
        }
    }


    /**
     * 全屏
     */
    public void fullScreen() {
        // Only requests landscape and records the flag; calls while already full screen do
        // nothing.
        if (isFullScreen) {
            return;
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isFullScreen = true;
    }

    /**
     * 退出全屏
     */
    @Override
    public void exitFullScreen() {
        // Mirror of fullScreen for portrait; a no-op while the flag is false.
        if (!isFullScreen)
            return;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isFullScreen = false;
    }

    @Override
    public void onViewChanged() {
        // Reads the activity's requested orientation, not the actual one: landscape hides the
        // title bar and shows the shrink icon, portrait restores both, and either re-runs
        // showLivingView; any other requested orientation changes nothing.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getFragment().getReuseActivity().hideTitleBar();
            liveFullView.setImageResource(R.mipmap.normal_screen);
            showLivingView();
        } else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getFragment().getReuseActivity().showTitleBar();
            liveFullView.setImageResource(R.mipmap.full);
            showLivingView();
        }
    }

    private void showToolBarAutoHide() {
        // Does nothing unless the event is LIVING; otherwise shows the bar and queues a hide 8 *
        // 1000 = 8000 ms later, which handleMessage skips if the bar is already hidden.
        if (LiveState.valueOf(detail.getStatus()) != LiveState.LIVING) {
            return;
        }
        showToolbar();
        if (mHandler != null) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(DELAY_HIDE_TOOLBAR), 8 * 1000);
        }
    }

    /**
     * 显示底部工具条
     */
    private void showToolbar() {
        // Only a LIVING event with a hidden bar gets the slide-up, after which the bar's buttons
        // take clicks again.
        if (LiveState.valueOf(detail.getStatus()) != LiveState.LIVING) {
            return;
        }

        if (isShowToolbar) {
            return;
        }

        Animation anim = AnimationUtil.moveViewFromBottomToLocation();
        anim.setAnimationListener(animationListener);

        liveInfoBar.startAnimation(anim);
        liveFullView.setClickable(true);
        liveResolutionView.setClickable(true);
        isShowToolbar = true;
    }

    /**
     * 隐藏底部工具条
     */
    private void hideToolbar() {
        if (LiveState.valueOf(detail.getStatus()) != LiveState.LIVING) {
            return;
        }
        // The bar stays while the resolution window is open; otherwise it slides down and its
        // buttons stop taking clicks so taps on the hidden area do nothing.
        if (resolutionWindow != null) {
            if (resolutionWindow.isShowing()) {
                return;
            }
        }

        if (!isShowToolbar) {
            return;
        }

        Animation anim = AnimationUtil.moveViewToBottom();
        anim.setAnimationListener(animationListener);
        liveInfoBar.startAnimation(anim);
        liveFullView.setClickable(false);
        liveResolutionView.setClickable(false);
        isShowToolbar = false;
    }

    @Override
    public void onResume() {
        // Resumes an existing player, queues a toolbar hide 8 seconds out and restores a status
        // poll lost in onPause; a destroyed player is not rebuilt here.
        Logger.d("%s::onResume", TAG);
        super.onResume();
        if (mPlayer != null) {
            start();
        }
        if (mHandler != null) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(DELAY_HIDE_TOOLBAR), 8 * 1000);
        }
        if (statusCheckPending) {
            statusCheckPending = false;
            requestLiveStatusDelay();
        }
    }

    @Override
    public void onPause() {
        Logger.d("%s::onPause", TAG);
        // pause() also clears timeCounterEnabled before the handler is emptied.
        if (mPlayer != null) {
            pause();
        }
        if (mHandler != null) {
            // Clearing every message also ends the countdown, the preview checks and the status
            // polling. onResume posts the toolbar hide again and re-arms a status poll cleared here.
            statusCheckPending = statusCheckPending || mHandler.hasMessages(THREAD_CHECK_WHAT);
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    private void requestLiveStatusDelay() {
        // Without detail nothing is queued, since handleMessage reads detail.getEventId() when the
        // poll fires 10 seconds later.
        if (detail == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }

        // 延时检查直播状态和播流状态
        mHandler.sendMessageDelayed(
                mHandler.obtainMessage(THREAD_CHECK_WHAT), THREAD_CHECK_INTELVAL);
    }

    /**
     * 页面整个刷新数据
     */
    private void refreshLiveDetail() {
        // Refetches the whole event; the detail subscriber then replaces detail, rebinds the
        // layout and, for status 1, requests a new pull URL. Used when a poll finds the state
        // changed.
        if (detail == null) {
            return;
        }
        stopLoading();
        Live.getLiveEventDetail(detail.getId(), getRequestDetailInfoSubscriber());
    }

    private void ticker(boolean delay) {
        // Queues one preview report for unpaid events while seconds remain: delay true waits 10
        // seconds, false sends it at once. With the tick subscriber's onAfter calling
        // ticker(true), this forms the repeating report loop, which ends once leftTime reaches 0
        // or the event is paid.
        if (detail == null) {
            return;
        }

        if (detail.getPayInfo() == null) {
            return;
        }

        if (detail.getPayInfo().isPaid()) {
            return;
        }
        //noinspection SimplifiableIfStatement
        if (!detail.getPayInfo().isPaid() && leftTime > 0) {
            Message msg = mHandler.obtainMessage(CHECK_PLAY_TIME);
            if (delay) {
                mHandler.sendMessageDelayed(msg, THREAD_CHECK_INTELVAL);
            } else {
                msg.sendToTarget();
            }
        }
    }

    /**
     * 状态检查
     */
    private void checkAndRetry() {
        // Recovery path for player errors and completion: the player is destroyed first, then a
        // poll 10 seconds later lets the state subscriber rebuild playback or refresh the event.
        Logger.d("检查直播状态:先关闭播放器");
        stop();

        Logger.d("检查直播状态:检查直播状态和播流状态");
        requestLiveStatusDelay();
    }

    private void showLoading() {
        // Starts the spinner only if it is not already running, so repeated calls do not restart
        // it.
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
    public int inflateViewId() {
        return R.layout.live_player;
    }

    /*********** 重置视图和状态，统一提供的方法 **********/
    /**
     * 重置状态
     */
    private void resetViews() {
        // Stops the player and re-runs bindingData on the current detail, so the layout is chosen
        // again from its status; a null detail leaves the views unchanged.
        timeCounterEnabled = false;
        stop();
        bindingData(detail);
    }

    /**
     * 暂停
     */
    private void pause() {
        // Unlike stop(), pause() and start() keep the player object and only change its playback
        // and the countdown flag.
        timeCounterEnabled = false;
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * 启动
     */
    private void start() {
        timeCounterEnabled = true;
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    /**
     * 停止
     */
    private void stop() {
        // Destroys and nulls the player, so any later playback needs initPlayer and then
        // preparePlayer again.
        timeCounterEnabled = false;
        if (mPlayer != null) {
            Logger.d("播放器stop");
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timeCounterEnabled = false;
        // The remaining seconds are posted only for an unpaid event with preview time whose tick
        // subscriber exists, which happens only after at least one liveTick call; the event
        // carries the event id and leftTime.
        if (detail != null
                && detail.getPayInfo() != null
                && !detail.getPayInfo().isPaid()
                && detail.getPayInfo().getPreviewTime() > 0
                && requestTickSubscriber != null) {
            EventBus.getDefault().post(new VideoTimePreviewUpdateEvent(1, detail.getEventId(), leftTime));
        }

        Logger.d("%s::onDestroy", TAG);
        if (mPlayer != null) {
            stop();
        }

        if (liveInfoBar != null && liveInfoBar.getAnimation() != null) {
            liveInfoBar.getAnimation().cancel();
        }

        // Removes every pending tick, report, poll and toolbar message so none fires after
        // destruction.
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

        SubscriberUtils.unSubscriber(requestDetailInfoSubscriber, requestLivePullInfoSubscriber,
                requestLiveStateSubscriber, requestTickSubscriber);
    }

    private RequestSubscriber<RequestResult<Boolean>> getRequestTickSubscriber() {
        // Only onAfter does work: after each report it calls ticker(true) to queue the next one 10
        // seconds later; onError and onComplete are empty.
        if (requestTickSubscriber == null || requestTickSubscriber.isUnsubscribed()) {
            requestTickSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {

                @Override
                public void onError(ApiException t) {

                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {
                    // 继续定时校验试看时间
                    ticker(true);
                }

                @Override
                public void onComplete(RequestResult<Boolean> result) {

                }
            };
        }
        return requestTickSubscriber;
    }

    private RequestSubscriber<RequestResult<LiveDetailInfo>> getRequestDetailInfoSubscriber() {
        if (requestDetailInfoSubscriber == null || requestDetailInfoSubscriber.isUnsubscribed()) {
            requestDetailInfoSubscriber = new RequestSubscriber<RequestResult<LiveDetailInfo>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<LiveDetailInfo> result) {
                    // Code 0 is success. Any other code, or a null result, goes to onError, which
                    // shows a toast and polls the state again.
                    if (result != null && result.getCode() == 0) {
                        // The fresh detail replaces the old one before resetViews, so the rebound
                        // layout follows the new status.
                        detail = result.getData();
                        resetViews();
                        // 正在直播时重新请求拉流地址
                        switch (detail.getStatus()) {
                            // Only status code 1 requests a new pull URL, keeping the current
                            // resolution if pull info is known, else SD.
                            case 1:
                            Live.getLivePullInfo(detail.getEventId(), "rtmp", (null == pullInfo) ?
                                    ResolutionUtils.Resolution.SD.getValue() : pullInfo.getResolution(),
                                    getRequestLivePullInfoSubscriber());
                                break;
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException t) {
                    // A failed detail fetch shows a toast and falls back to the status poll, which
                    // may trigger another refresh.
                    getFragment().toastMessage(t.getMessage());
                    requestLiveStatusDelay();
                }
            };
        }
        return requestDetailInfoSubscriber;
    }

    /**
     * 拉流订阅
     */
    private RequestSubscriber<RequestResult<LivePullInfo>> getRequestLivePullInfoSubscriber() {
        if (requestLivePullInfoSubscriber == null || requestLivePullInfoSubscriber.isUnsubscribed()) {
            requestLivePullInfoSubscriber = new RequestSubscriber<RequestResult<LivePullInfo>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<LivePullInfo> result) {
                    // A successful reply stores the pull info and starts playback through
                    // preparePlayer, which still requires a LIVING state and a player; the
                    // resolution popup and label are then updated.
                    if (result != null && result.getCode() == 0) {
                        pullInfo = result.getData();
                        //保存数据严格控制，必须有播流地址
                        if (pullInfo != null) {
                            preparePlayer();
                        }
                        if (resolutionWindow != null) {
                            resolutionWindow.setSelectedResolution();
                        }
                        if (pullInfo != null) {
                            liveResolutionView.setText(ResolutionUtils.Resolution.getResolution(pullInfo.getResolution()).getName());
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException t) {
                    // Errors release the fragment's lock loading and show a toast; no retry is
                    // queued here.
                    getFragment().hideLockLoading();
                    getFragment().toastMessage(t.getMessage());
                }
            };
        }
        return requestLivePullInfoSubscriber;
    }

    private RequestSubscriber<RequestResult<LiveStatus>> getRequestLiveStateSubscriber() {
        if (requestLiveStateSubscriber == null || requestLiveStateSubscriber.isUnsubscribed()) {
            requestLiveStateSubscriber = new RequestSubscriber<RequestResult<LiveStatus>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<LiveStatus> result) {
                    // A null result or non-zero code schedules nothing; only a successful reply or
                    // onError decides the next step.
                    if (result != null && result.getCode() == 0) {
                        LiveState currentState = LiveState.valueOf(detail.getStatus());
                        LiveState newState = LiveState.valueOf(result.getData().getStatus());

                        // Same state: FUTURE and LIVING without a push stream keep polling, LIVING
                        // with a push stream gets a pull URL or playback, and STOPPED has no case,
                        // so polling ends there.
                        if (currentState == newState) {
                            Logger.d("直播状态未改变:%s",
                                    getFragment().getResources().getString(newState.getInfo()));
                            switch (newState) {
                                case FUTURE:
                                    requestLiveStatusDelay();
                                    break;
                                case LIVING:
                                    if (result.getData().isPushStreamEnable()) {
                                        Logger.d("播流正常");
                                        // With no pull info yet the resolution expression always
                                        // yields SD.
                                        if (pullInfo == null) {
                                            Live.getLivePullInfo(detail.getEventId(), "rtmp",
                                                    (null == pullInfo) ? ResolutionUtils.Resolution.SD.getValue() : pullInfo.getResolution(),
                                                    getRequestLivePullInfoSubscriber());
                                        } else {
                                            // With pull info and a player, the player is only
                                            // pointed at the current surface; with no player,
                                            // resetViews rebuilds the layout and player before the
                                            // guarded prepare.
                                            if (mPlayer != null) {
                                                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                                            } else {
                                                resetViews();
                                                // Not for a counted preview, whose seconds
                                                // onPrepared would restart.
                                                if (detail.getPayInfo() == null || detail.getPayInfo().isPaid()) {
                                                    preparePlayer();
                                                }
                                            }
                                        }
                                    } else {
                                        Logger.d("播流中断");
                                        requestLiveStatusDelay();
                                    }
                                    break;
                            }
                        } else {
                            // A different state refreshes the whole detail, which rebinds the
                            // layout for the new state.
                            refreshLiveDetail();
                        }
                    }
                }


                @Override
                public void onError(ApiException t) {
                    // Failed requests keep the poll alive by queuing another check in 10 seconds.
                    requestLiveStatusDelay();
                }
            };
        }
        return requestLiveStateSubscriber;
    }
}

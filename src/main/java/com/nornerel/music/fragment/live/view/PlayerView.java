/*
 * Shows one live stream or replay (VOD) for a LiveDetailInfo inside a ButterKnife-bound layout,
 * using a single AliVcMediaPlayer plus cover, pay wall, trial countdown, toolbar and seek
 * controls. The host calls update(), which lays out views by LiveState in setViews and then, in
 * initPlayer, destroys any old player, builds a new one and asks the PlayerEventListener for
 * stream data. The host answers through updatePullInfo (live, prepared at once) or
 * updateReplayPullInfo and changeResolution (replay, prepared on a play tap or a resolution
 * change). A main-looper Handler drives a 4000 ms toolbar auto-hide and a 1000 ms progress tick,
 * while player callbacks update preparedState, enableAction and isSeeking, which gate the toolbar
 * and buttons. isAttached guards most entry points and is cleared in onDestroyView, after which
 * the bound views are gone.
 */
package com.nornerel.music.fragment.live.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.beans.LivePullInfo;
import com.nornerel.music.beans.ResolutionUtils;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.entity.live.LiveDetailInfo;
import com.nornerel.music.fragment.live.internal.LiveState;
import com.nornerel.music.fragment.pay.PayFragment;
import com.nornerel.music.helper.encryp.AesEncryptUtil;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.helper.video.AliPlayerUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.view.LiveTagView;
import com.nornerel.music.view.VideoSeekBar;
import com.umeng.analytics.MobclickAgent;

/**
 * Not a View itself: it drives views bound from a root view passed in by the host, and all of its
 * work runs on the main thread through the view callbacks, the Handler and the player listeners.
 */
public class PlayerView {

    private static final String TAG = "PlayerView";

    /**
     * Passed to player.setTimeout each time setPlayer builds a new player.
     */
    public static final int IO_TIMEOUT = 60000;// 超时时间
    /**
     * Handler message codes: show and hide reschedule the toolbar, and progress refreshes the time
     * label and seek bar, then reposts itself every 1000 ms.
     */
    private static final int MSG_SHOW_TOOLBAR = 0x01;
    private static final int MSG_HIDE_TOOLBAR = 0x02;
    private static final int MSG_PROGRESS_UPDATE = 0x0a;

    /**
     * Values of preparedState: DEFAULT is set by stop(), BUFFERRING by preparePlayer just before
     * prepareAndPlay, and PREPARED by onPrepared; they pick the play-button icon and decide what a
     * play tap does.
     */
    static final int PREPARE_STATE_DEFAULT = 0x00;
    static final int PREPARE_STATE_BUFFERRING = 0x01;
    static final int PREPARE_STATE_PREPARED = 0x02;

    @BindView(R.id.yi_live_thumbnail)
    SimpleDraweeView thumbnail;

    @BindView(R.id.yi_live_surface_container)
    FrameLayout surfaceContainer;
    @BindView(R.id.yi_surface_view)
    SurfaceView surfaceView;

    @BindView(R.id.yi_live_info_txt)
    TextView infoLabel;
    @BindView(R.id.yi_live_state)
    LiveTagView tagView;
    @BindView(R.id.yi_pay_tips)
    TextView payTips;
    @BindView(R.id.yi_pay_txt)
    TextView payTextView;
    @BindView(R.id.yi_pay_holder)
    View payHolder;

    @BindView(R.id.yi_live_info_bar)
    View toolBar;
    @BindView(R.id.yi_controller_bar)
    View controllerBar;
    @BindView(R.id.yi_normal_bar)
    View normalBar;
    @BindView(R.id.yi_controller_current_time)
    TextView currentLabel;
    @BindView(R.id.yi_controller_seek_bar)
    VideoSeekBar videoSeekBar;
    @BindView(R.id.yi_controller_total_time)
    TextView totalLabel;

    @BindView(R.id.yi_player_btn)
    ImageView playerBtn;

    @BindView(R.id.yi_tips_view)
    TextView tipsView;


    @BindView(R.id.yi_resolution)
    TextView resolutionView;

    @BindView(R.id.yi_live_full)
    ImageView fullBtn;

    @BindView(R.id.yi_top_tips_container)
    View topTipsContainer;

    @BindView(R.id.yi_top_tips_view)
    TextView tipsLabel;

    /**
     * Released in onDestroyView; ButterKnife's unbind nulls the bound view fields, which is why
     * stop, pause and start null-check playerBtn.
     */
    Unbinder unbinder;

    private Context context;
    /**
     * Whether showToolbar has laid out the toolbar; showToolbar returns early while this is true,
     * so hideToolbar must clear it before a new layout can be built.
     */
    private boolean isShowToolbar = false;
    private boolean isFullScreen = false;
    private boolean isAttached = false;
    /**
     * False until the first rendered frame and set false again by stop() and by player errors;
     * while false, the toolbar, fullscreen, resolution and play/pause taps do nothing.
     */
    private boolean enableAction = false;
    /**
     * Set while the user drags the seek bar so the progress tick stops overwriting the bar;
     * cleared only by the player's seek-complete callback.
     */
    private boolean isSeeking = false;
    /**
     * Remembers in onPause whether playback was running, so onResume restarts only a player that
     * was playing.
     */
    private boolean beforePausePlaying = false;
    private int preparedState = PREPARE_STATE_DEFAULT;

    private Handler handler;
    private LiveDetailInfo baseInfo;
    /**
     * Recreated on every initPlayer; null after stop(), after a completed replay, or if
     * construction failed.
     */
    private AliVcMediaPlayer player;
    /**
     * Holds the encrypted stream URL; preparePlayer decrypts it each time it prepares.
     */
    private LivePullInfo pullInfo;

    /**
     * May be null; every call through it is null-checked.
     */
    private PlayerEventListener playerEventListener;
    /**
     * Null until setViews or a pull-info update sets it from a resolution value.
     */
    private ResolutionUtils.Resolution currentResolution;

    /**
     * Callbacks to the host: the request methods ask it to fetch stream data, which it returns
     * through updatePullInfo, updateReplayPullInfo or changeResolution; the rest report UI and
     * playback changes.
     */
    public interface PlayerEventListener {

        void onRequestPullInfo(String definition);

        void onRequestReplayPullInfo(String definition);

        void onRequestPullState();

        void showPlaceHolder();

        void hidePlaceHolder();

        void onLandScreen();

        void onPortraitScreen();

        void onShowResolution(String resolution);

        void showLoading(String message);

        void stopLoading();

        void onStartPlay();

        void onStartBuffer();

        void onEndBuffer();

        void onVideoFrame();

        void onPlayerPause();

        void onPlayerStart();

        void onPlayerStop();

        void onPlayComplete();

        void onError(String errorMsg);

        void onPlayerError(String errorMsg);

    }


    /**
     * Binds the views, initialises the player library and moves the top tips container below the
     * status bar by using the status bar height as its top margin.
     */
    public PlayerView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        context = rootView.getContext();
        isAttached = true;
        AliPlayerUtils.initPlayer(rootView.getContext());
        RelativeLayout.LayoutParams tipsLayoutParams =
                (RelativeLayout.LayoutParams) topTipsContainer.getLayoutParams();
        tipsLayoutParams.topMargin = StatusBarUtils.getStatusBarHeight(context);
        topTipsContainer.setLayoutParams(tipsLayoutParams);
        if (handler == null) {
            // Bound to the main looper so delayed toolbar and progress messages run on the UI
            // thread, where the views may be touched.
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Messages still queued after onDestroyView are dropped, because the bound
                    // views are null by then.
                    if (!isAttached) {
                        return;
                    }
                    switch (msg.what) {
                        case MSG_SHOW_TOOLBAR:
                            toolBarShowAutoHide();
                            break;
                        case MSG_HIDE_TOOLBAR:
                            hideToolbar();
                            break;
                        case MSG_PROGRESS_UPDATE:
                            // The tick stops rescheduling while seeking or once the player is
                            // gone; showToolbar and the buffering-end callback restart it.
                            // Example: a position of 65000 ms gives the label convertVideoTime(65)
                            // and sets the bar's progress to 65000, since its max is in
                            // milliseconds.
                            if (player != null && !PlayerView.this.isSeeking) {
                                Logger.d(String.format("play currentPosition:%d",
                                        player.getCurrentPosition()));
                                currentLabel.setText(DateUtils
                                        .convertVideoTime(player.getCurrentPosition() / 1000));
                                videoSeekBar.setProgress(player.getCurrentPosition());

                                handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * Entry point for new or refreshed detail info; null is ignored. Because initPlayer destroys
     * any existing player first, each call starts playback setup from scratch.
     */
    public void update(LiveDetailInfo baseInfo) {
        if (!isAttached) {
            return;
        }
        if (baseInfo == null) {
            return;
        }
        this.baseInfo = baseInfo;
        setViews();
        initPlayer();
    }

    /**
     * Picks the visible views for the event's LiveState: FUTURE and STOPPED show the cover and a
     * time, while LIVING and VOD show the video surface unless the pay wall applies. The cover is
     * requested at screen width by width / 1.778, so a width of 1080 asks for 1080 × 607.
     */
    private void setViews() {
        if (!isAttached) {
            return;
        }
        if (baseInfo == null) {
            return;
        }
        // 图片
        thumbnail.setImageURI(
                UPanHelper.getInstance().getExactSizeUrl(baseInfo.getThumbnail(),
                        AppStructure.getInstance().getScreenWidth(), (int) (AppStructure
                                .getInstance().getScreenWidth() / 1.778)));
        // 支付
        boolean isPay = baseInfo.getPayInfo() != null && ((baseInfo.getPayInfo() == null
                || !baseInfo.getPayInfo().isPaid()) &&
                (baseInfo.getPayInfo().isPaid() || baseInfo.getPayInfo().getPreviewTime() <= 0));
        // The pay holder is hidden first. isPay above reduces to: pay info present, not paid, and
        // preview time at most zero. In that case the LIVING and VOD branches call showPayHolder
        // to reveal it again, so events with trial time still play.
        payHolder.setVisibility(View.GONE);
        // Any state without a case below keeps the current visibility of every view except the pay
        // holder.
        LiveState state = LiveState.valueOf(baseInfo.getStatus());
        tagView.setLiveState(state);
        switch (state) {
            case FUTURE:
            case STOPPED:
                toolBar.setVisibility(View.GONE);
                surfaceContainer.setVisibility(View.GONE);
                thumbnail.setVisibility(View.VISIBLE);
                playerBtn.setVisibility(View.GONE);
                controllerBar.setVisibility(View.GONE);
                infoLabel.setBackgroundResource(R.drawable.round_white_solid_pd);
                infoLabel.setCompoundDrawables(null, null, null, null);
                // FUTURE shows the start time and STOPPED the end time, reformatted from the full
                // timestamp pattern to month-day hour:minute.
                infoLabel.setText(DateUtils.formatTimeString(
                        state == LiveState.FUTURE ? baseInfo.getStartTime() :
                                baseInfo.getEndTime(), "yyyy-MM-dd HH:mm:ss",
                        "MM-dd HH:mm", ""));
                infoLabel.setVisibility(View.VISIBLE);
                tagView.setVisibility(View.VISIBLE);
                fullBtn.setVisibility(View.GONE);
                normalBar.setVisibility(View.VISIBLE);
                topTipsContainer.setVisibility(View.GONE);
                // Only the last call for a view counts, so in these states the toolbar ends up
                // visible and the controller bar hidden.
                controllerBar.setVisibility(View.GONE);
                toolBar.setVisibility(View.VISIBLE);

                // No player exists in these states, so the host placeholder is removed.
                if (playerEventListener != null) {
                    playerEventListener.hidePlaceHolder();
                }
                break;
            case LIVING:
                if (isPay) {
                    showPayHolder();
                } else {
                    toolBar.setVisibility(View.GONE);
                    surfaceContainer.setVisibility(View.VISIBLE);
                    thumbnail.setVisibility(View.GONE);
                    playerBtn.setVisibility(View.GONE);
                    controllerBar.setVisibility(View.GONE);
                    infoLabel.setBackgroundColor(Color.TRANSPARENT);
                    infoLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_live, 0, 0, 0);
                    infoLabel.setText(String.format("%d人参与", baseInfo.getViewCount()));
                    normalBar.setVisibility(View.VISIBLE);
                    tagView.setVisibility(View.VISIBLE);
                    fullBtn.setVisibility(View.VISIBLE);
                    topTipsContainer.setVisibility(View.GONE);
                    controllerBar.setVisibility(View.GONE);

                    // The first listed live resolution is taken as current until updatePullInfo
                    // reports the one actually served.
                    currentResolution = ResolutionUtils.Resolution.getResolution(
                            baseInfo.getPullInfo().getResolutions().get(0).getValue());
                    resolutionView.setText(currentResolution.getName());
                }
                break;
            case VOD:
                if (isPay) {
                    showPayHolder();
                } else {
                    topTipsContainer.setVisibility(View.GONE);
                    toolBar.setVisibility(View.VISIBLE);
                    surfaceContainer.setVisibility(View.VISIBLE);
                    thumbnail.setVisibility(View.VISIBLE);
                    infoLabel.setBackgroundColor(Color.TRANSPARENT);
                    infoLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_video, 0, 0, 0);
                    infoLabel.setText(String.format("%d次播放",
                            baseInfo.getViewCount()));
                    normalBar.setVisibility(View.VISIBLE);
                    fullBtn.setVisibility(View.GONE);
                    playerBtn.setVisibility(View.VISIBLE);
                    controllerBar.setVisibility(View.GONE);

                    // The seek bar works in milliseconds: a 90 second replay gets a max of 90000.
                    // It accepts drags only once enableAction is true.
                    videoSeekBar.setSeekable(enableAction);
                    videoSeekBar.setMax(baseInfo.getReplayInfo().getDuration() * 1000);
                    // A drag updates the time label live and marks isSeeking to pause the progress
                    // tick. On release it seeks to the dragged millisecond position and schedules
                    // the toolbar to hide after 4000 ms.
                    videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            // 正在拖动中
                            currentLabel.setText(DateUtils.convertVideoTime(progress / 1000));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // 开始拖动
                            isSeeking = true;
                            showToolbar();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (player != null) {
                                player.seekTo(seekBar.getProgress());
                                isSeeking = true;
                            }
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBAR, 4000);
                            }
                        }
                    });

                    // The total label takes the duration in seconds directly, while the seek bar
                    // max above uses milliseconds.
                    if (baseInfo.getReplayInfo() != null) {
                        currentResolution = ResolutionUtils.Resolution.getResolution(
                                baseInfo.getReplayInfo().getResolutions().get(0).getValue());
                        resolutionView.setText(currentResolution.getName());
                        currentLabel.setText("00:00");
                        totalLabel.setText(DateUtils
                                .convertVideoTime(baseInfo.getReplayInfo().getDuration()));
                    }
                    controllerBar.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 播放器初始化 直播请求拉流后prepare 点播显示封面 点击播放再prepare
     */
    private void initPlayer() {
        if (!isAttached) {
            return;
        }
        if (baseInfo == null) {
            return;
        }

        // Destroys any existing player and clears queued messages; setPlayer builds a player only
        // when none exists, so this guarantees a fresh one.
        stop();

        // 支付
        boolean isPay = baseInfo.getPayInfo() != null && ((baseInfo.getPayInfo() == null
                || !baseInfo.getPayInfo().isPaid()) &&
                (baseInfo.getPayInfo().isPaid() || baseInfo.getPayInfo().getPreviewTime() <= 0));

        LiveState state = LiveState.valueOf(baseInfo.getStatus());
        switch (state) {
            // The host is only asked for the live state here; playback starts once updatePullInfo
            // supplies a URL and prepares the player.
            case LIVING:
                if (isPay) {
                    showPayHolder();
                } else {
                    setPlayerHolder();

                    setPlayer(MediaPlayer.MediaType.Live);
                    // 直播流
                    if (playerEventListener != null) {
                        playerEventListener.onRequestPullState();
                    }
                }
                break;
            // The replay URL is requested for the first listed resolution. updateReplayPullInfo
            // only stores it, so the replay stays in the DEFAULT state until the play button is
            // tapped.
            case VOD:
                if (isPay) {
                    showPayHolder();
                } else {
                    setPlayerHolder();
                    setPlayer(MediaPlayer.MediaType.Vod);
                    if (playerEventListener != null) {
                        playerEventListener.onRequestReplayPullInfo(
                                baseInfo.getReplayInfo().getResolutions().get(0).getValue());
                    }
                }
                break;
        }
    }

    /**
     * Live path: stores the stream, shows its resolution and prepares right away.
     */
    public void updatePullInfo(LivePullInfo pullInfo) {
        if (!isAttached || pullInfo == null) {
            return;
        }
        this.pullInfo = pullInfo;
        currentResolution = ResolutionUtils.Resolution.getResolution(pullInfo.getResolution());
        resolutionView.setText(ResolutionUtils.Resolution.getResolution(
                pullInfo.getResolution()).getName());
        preparePlayer();
    }

    /**
     * Replay path: stores the stream and shows its resolution without preparing, so playback waits
     * for a play tap.
     */
    public void updateReplayPullInfo(LivePullInfo pullInfo) {
        if (!isAttached || pullInfo == null) {
            return;
        }
        this.pullInfo = pullInfo;
        currentResolution = ResolutionUtils.Resolution.getResolution(pullInfo.getResolution());
        resolutionView.setText(ResolutionUtils.Resolution.getResolution(
                pullInfo.getResolution()).getName());
    }

    /**
     * Stores the new stream and re-prepares; preparePlayer stops the current stream on the same
     * player before playing the new URL.
     */
    public void changeResolution(LivePullInfo pullInfo) {
        updateReplayPullInfo(pullInfo);
        preparePlayer();
    }

    /**
     * Without pull info, asks the host for the first live resolution. Otherwise it hands the
     * surface to the existing player again.
     */
    public void attachPlayerLive() {
        if (baseInfo == null) {
            return;
        }

        if (pullInfo == null) {
            if (playerEventListener != null) {
                playerEventListener.onRequestPullInfo(
                        baseInfo.getPullInfo().getResolutions().get(0).getValue());
            }
        } else if (player != null) {
            player.setVideoSurface(surfaceView.getHolder().getSurface());
        }
    }

    /**
     * Stops and destroys the player first so nothing plays behind the overlay, then shows the
     * cover and the pay prompt. The prompt text depends on the login state and shows the price
     * from the pay info.
     */
    public void showPayHolder() {
        stop();
        surfaceContainer.setVisibility(View.GONE);
        if (playerEventListener != null) {
            playerEventListener.hidePlaceHolder();
        }
        playerBtn.setVisibility(View.GONE);
        thumbnail.setVisibility(View.VISIBLE);
        toolBar.setVisibility(View.GONE);
        topTipsContainer.setVisibility(View.GONE);

        payTextView.setText(LoginCache.getInstance().isLogin() ? "试看结束，请付费继续观看" : "请付费继续观看");
        payTips.setText(baseInfo.getPayInfo().getPrice());
        payHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the trial countdown in the top tips bar, with the price appended when it is present.
     * Examples: 125 seconds gives "2 minutes" by integer division, 45 gives "45 seconds", and zero
     * or less opens the pay wall. Status values 2 and 0 skip all of this.
     */
    public void updateLeftTime(int timeInSeconds) {
        if (!isAttached) {
            return;
        }
        if (baseInfo == null) {
            return;
        }
        if (baseInfo.getStatus() == 2 || baseInfo.getStatus() == 0) {
            return;
        }
        if (timeInSeconds > 0) {
            String tips;
            if (timeInSeconds >= 60) {
                tips = String.format("还可试看%d分钟", timeInSeconds / 60);
            } else {
                tips = String.format("还可试看%d秒", timeInSeconds);
            }
            if (baseInfo != null && baseInfo.getPayInfo() != null && !TextUtils.isEmpty(
                    baseInfo.getPayInfo().getPrice())) {
                tips = tips + "，" + baseInfo.getPayInfo().getPrice();
            }
            if (!TextUtils.isEmpty(tips)) {
                tipsLabel.setText(tips);
                topTipsContainer.setVisibility(View.VISIBLE);
            } else {
                topTipsContainer.setVisibility(View.GONE);
            }
        } else {
            showPayHolder();
        }
    }

    /**
     * Shows a message over the player; this class never hides tipsView again.
     */
    public void playerTips(String message) {
        if (!isAttached) {
            return;
        }
        tipsView.setText(message);
        tipsView.setVisibility(View.VISIBLE);
    }

    public ResolutionUtils.Resolution getCurrentResolution() {
        return currentResolution;
    }

    /**
     * Hands the surface to the player whenever it is created, for example after the view comes
     * back, and tells the player when the size changes. Destruction is only logged.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // Keeps the display awake while this surface exists.
            holder.setKeepScreenOn(true);
            Logger.d(TAG, "surfaceCreated");
            if (player != null) {
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                Logger.d(TAG, "surface reviewed");
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.d(TAG, "onSurfaceChanged w:%d,h:%d", width, height);
            if (player != null) {
                player.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.d(TAG, "surfaceDestroyed");
        }
    };

    /**
     * The black background covers the surface until the first frame arrives, when the frame
     * listener makes it transparent. A tap on the video toggles the toolbar.
     */
    private void setPlayerHolder() {
        surfaceView.setVisibility(View.GONE);
        surfaceView.setBackgroundColor(Color.BLACK);
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.getHolder().addCallback(mSurfaceHolderCB);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "surfaceView click");
                if (isShowToolbar) {
                    hideToolbar();
                } else {
                    toolBarShowAutoHide();
                }
            }
        });
    }

    /**
     * Builds and wires a player only when none exists. If construction throws, the host gets an
     * error message and player stays null, so later calls skip their player work.
     */
    private void setPlayer(MediaPlayer.MediaType mediaType) {
        if (player == null) {
            try {
                player = new AliVcMediaPlayer(context, surfaceView);
                player.setPreparedListener(new VideoPreparedListener());
                player.setErrorListener(new VideoErrorListener());
                player.setInfoListener(new VideoInfolistener());
                player.setCompletedListener(new VideoCompletelistener());
                player.setVideoSizeChangeListener(new VideoSizeChangelistener());
                player.setStoppedListener(new VideoStoppedListener());
                player.setDefaultDecoder(0);
                player.setTimeout(IO_TIMEOUT);
                player.setMediaType(mediaType);
                // Fills the surface and crops the video edges instead of letterboxing.
                player.setVideoScalingMode(
                        MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // Runs on the first rendered frame: it reveals the video, enables actions and
                // seeking, and briefly shows the toolbar.
                player.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
                    @Override
                    public void onFrameInfoListener() {
                        surfaceView.setBackgroundColor(Color.TRANSPARENT);
                        enableAction(true);
                        toolBarShowAutoHide();
                        if (playerEventListener != null) {
                            playerEventListener.onVideoFrame();
                        }
                    }
                });
                // Clearing the flag lets later progress ticks update the label and seek bar again.
                player.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
                    @Override
                    public void onSeekCompleted() {
                        isSeeking = false;
                        Logger.d("onSeekCompleted");
                    }
                });
            } catch (Exception e) {
                if (playerEventListener != null) {
                    playerEventListener.onPlayerError("播放器暂时不可用");
                }
            }
        }
    }

    /**
     * Decrypts the stored URL and does nothing when it is missing or decrypts to empty. The state
     * stays BUFFERRING, with loading shown, until onPrepared or an error ends it.
     */
    private void preparePlayer() {
        if (baseInfo == null || baseInfo == null) {
            return;
        }
        String url = "";
        if (pullInfo != null && !TextUtils.isEmpty(pullInfo.getUrl())) {
            url = AesEncryptUtil.decrypt(pullInfo.getUrl());
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (player != null) {
            showLoading();
            player.stop();
            preparedState = PREPARE_STATE_BUFFERRING;
            player.prepareAndPlay(url);
        }
    }

    /**
     * Lays out the toolbar for each combination of fullscreen mode and state, and does nothing
     * while already shown, without info, or before the first frame. The resolution picker appears
     * only in fullscreen. VOD adds the controller bar, a play-button icon chosen by preparedState
     * and a restart of the progress tick.
     */
    private void showToolbar() {
        if (!isAttached) {
            return;
        }

        if (isShowToolbar) {
            return;
        }
        if (baseInfo == null) {
            return;
        }
        if (!enableAction) {
            return;
        }
        LiveState state = LiveState.valueOf(baseInfo.getStatus());
        if (isFullScreen) {
            switch (state) {
                case LIVING:
                    fullBtn.setVisibility(View.VISIBLE);
                    resolutionView.setVisibility(View.VISIBLE);
                    normalBar.setVisibility(View.GONE);
                    controllerBar.setVisibility(View.GONE);
                    playerBtn.setVisibility(View.GONE);
                    break;
                case VOD:
                    fullBtn.setVisibility(View.VISIBLE);
                    resolutionView.setVisibility(View.VISIBLE);
                    normalBar.setVisibility(View.GONE);
                    controllerBar.setVisibility(View.VISIBLE);
                    switch (preparedState) {
                        case PREPARE_STATE_DEFAULT:
                            playerBtn.setImageResource(R.mipmap.icon_large_player_start);
                            playerBtn.setVisibility(View.VISIBLE);
                            break;
                        case PREPARE_STATE_BUFFERRING:
                            playerBtn.setVisibility(View.GONE);
                            break;
                        case PREPARE_STATE_PREPARED:
                            // Safe to dereference: PREPARED is set only by a live player's
                            // onPrepared, and stop() resets the state to DEFAULT before it nulls
                            // the player.
                            playerBtn.setImageResource(player.isPlaying() ? R.mipmap
                                    .icon_large_player_pause : R.mipmap
                                    .icon_large_player_start);
                            playerBtn.setVisibility(View.VISIBLE);
                            break;
                    }
                    handler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
                    break;
            }
            fullBtn.setImageResource(R.mipmap.icon_player_normal);
        } else {
            switch (state) {
                case LIVING:
                    fullBtn.setVisibility(View.VISIBLE);
                    resolutionView.setVisibility(View.GONE);
                    tagView.setVisibility(View.VISIBLE);
                    normalBar.setVisibility(View.VISIBLE);
                    controllerBar.setVisibility(View.GONE);
                    playerBtn.setVisibility(View.GONE);
                    break;
                case VOD:
                    fullBtn.setVisibility(View.VISIBLE);
                    resolutionView.setVisibility(View.GONE);
                    normalBar.setVisibility(View.GONE);
                    tagView.setVisibility(View.GONE);
                    controllerBar.setVisibility(View.VISIBLE);
                    switch (preparedState) {
                        case PREPARE_STATE_DEFAULT:
                            playerBtn.setImageResource(R.mipmap.icon_large_player_start);
                            playerBtn.setVisibility(View.VISIBLE);
                            break;
                        case PREPARE_STATE_BUFFERRING:
                            playerBtn.setVisibility(View.GONE);
                            break;
                        case PREPARE_STATE_PREPARED:
                            playerBtn.setImageResource(player.isPlaying() ? R.mipmap
                                    .icon_large_player_pause : R.mipmap
                                    .icon_large_player_start);
                            playerBtn.setVisibility(View.VISIBLE);
                            break;
                    }
                    handler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
                    break;
            }
            fullBtn.setImageResource(R.mipmap.icon_player_full);
        }
        toolBar.setVisibility(View.VISIBLE);
        isShowToolbar = true;
    }

    /**
     * Restarts the 4000 ms hide timer on every call, so repeated taps keep the toolbar up; it
     * builds the layout only if the toolbar is hidden.
     */
    private void toolBarShowAutoHide() {
        if (!isAttached) {
            return;
        }

        if (!enableAction) {
            return;
        }
        handler.removeMessages(MSG_HIDE_TOOLBAR);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBAR, 4000);
        if (isShowToolbar) {
            return;
        }
        showToolbar();
    }

    /**
     * Leaves the progress tick running; only onPause, stop and onDestroyView clear it.
     */
    private void hideToolbar() {
        if (!isAttached) {
            return;
        }

        toolBar.setVisibility(View.GONE);
        playerBtn.setVisibility(View.GONE);
        isShowToolbar = false;
    }

    /**
     * Called by the host after the orientation changes; it records the mode and re-shows the
     * toolbar. A new layout is built because fullScreen and exitFullScreen hid the toolbar first.
     */
    public void onScreenSizeChanged(boolean isFullScreen) {
        if (baseInfo == null) {
            return;
        }
        toolBar.setVisibility(View.VISIBLE);
        this.isFullScreen = isFullScreen;
        toolBarShowAutoHide();
    }

    /**
     * Keeps the seek bar's seekability in step with the action gate; the null check covers calls
     * after unbind.
     */
    private void enableAction(boolean enable) {
        enableAction = enable;
        if (videoSeekBar != null) {
            videoSeekBar.setSeekable(enable);
        }
    }

    private void showLoading() {
        if (playerEventListener != null) {
            playerEventListener.showLoading(null);
        }
    }

    private void stopLoading() {
        if (playerEventListener != null) {
            playerEventListener.stopLoading();
        }
    }

    /**
     * Fullscreen and resolution taps need enableAction. Pay-holder and tips taps open PayFragment
     * and log an analytics event, but only when the product id is positive.
     */
    @OnClick({R.id.yi_live_full, R.id.yi_pay_holder, R.id.yi_player_btn, R.id.yi_resolution,
            R.id.yi_top_tips_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_live_full:
                if (enableAction) {
                    if (isFullScreen) {
                        // 缩小
                        exitFullScreen();
                    } else {
                        // 横屏
                        fullScreen();
                    }
                }
                break;
            case R.id.yi_pay_holder:
            case R.id.yi_top_tips_container: {
                if (baseInfo != null && baseInfo.getPayInfo() != null
                        && baseInfo.getPayInfo().getProductId() > 0) {
                    MobclickAgent.onEvent(context, "live_event_pay");
                    PayFragment
                            .launch(context, baseInfo.getPayInfo().getProductId(),
                                    baseInfo.getEventId());
                }
            }
            break;
            case R.id.yi_player_btn: {
                // 播放
                if (baseInfo == null) {
                    return;
                }
                // After a completed replay or a teardown there is no player: a new VOD player is
                // built and the replay URL requested, so a further tap is needed to prepare it.
                if (player == null) {
                    setPlayer(MediaPlayer.MediaType.Vod);
                    if (playerEventListener != null) {
                        playerEventListener.onRequestReplayPullInfo(
                                baseInfo.getReplayInfo().getResolutions().get(0).getValue());
                    }
                    return;
                }

                switch (preparedState) {
                    // First play: shows the pause icon, hides the button after 400 ms if still
                    // attached, removes the cover and starts preparing. No case handles
                    // BUFFERRING, so taps are ignored while preparing.
                    case PREPARE_STATE_DEFAULT:
                        playerBtn.setImageResource(R.mipmap.icon_large_player_pause);
                        playerBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PlayerView.this.isAttached) {
                                    playerBtn.setVisibility(View.GONE);
                                }
                            }
                        }, 400);
                        thumbnail.setVisibility(View.GONE);
                        normalBar.setVisibility(View.GONE);
                        preparePlayer();
                        break;
                    // Play and pause toggle only after the first frame; either way the toolbar is
                    // scheduled to hide after 4000 ms.
                    case PREPARE_STATE_PREPARED:
                        if (enableAction) {
                            if (player.isPlaying()) {
                                pause();
                            } else {
                                start();
                            }
                        }
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBAR, 4000);
                        }
                        break;
                }
            }
            break;
            case R.id.yi_resolution: {
                if (enableAction) {
                    if (playerEventListener != null) {
                        playerEventListener.onShowResolution(currentResolution.getValue());
                    }
                }
            }
            break;
        }
    }

    public void exitFullScreen() {
        if (!isAttached) {
            return;
        }
        if (!isFullScreen) {
            return;
        }
        if (!enableAction) {
            return;
        }
        // Hiding first clears isShowToolbar, so the toolbar shown by onScreenSizeChanged is laid
        // out for portrait.
        hideToolbar();
        if (playerEventListener != null) {
            playerEventListener.onPortraitScreen();
        }
        isFullScreen = false;
    }

    public void fullScreen() {
        if (!isAttached) {
            return;
        }

        if (isFullScreen) {
            return;
        }
        if (!enableAction) {
            return;
        }
        // Hiding first clears isShowToolbar, so the toolbar shown by onScreenSizeChanged is laid
        // out for landscape.
        hideToolbar();
        if (playerEventListener != null) {
            playerEventListener.onLandScreen();
        }
        isFullScreen = true;
    }

    /**
     * Resumes only a player that was playing before onPause, then clears the flag and restarts the
     * toolbar hide timer.
     */
    public void onResume() {
        if (!isAttached) {
            return;
        }
        Logger.d(TAG, "onResume");
        if (player != null && beforePausePlaying) {
            start();
        }
        beforePausePlaying = false;
        toolBarShowAutoHide();
    }

    /**
     * Records whether the player was playing before pausing it, then drops every queued message,
     * stopping the progress tick and the auto-hide.
     */
    public void onPause() {
        if (!isAttached) {
            return;
        }
        Logger.d(TAG, "onPause");
        if (player != null) {
            beforePausePlaying = player.isPlaying();
            pause();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pauses only a playing player, but always shows the start icon and always notifies the host.
     */
    private void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (playerBtn != null) {
            playerBtn.setImageResource(R.mipmap.icon_large_player_start);
        }

        if (playerEventListener != null) {
            playerEventListener.onPlayerPause();
        }
    }

    private void start() {
        if (player != null) {
            player.play();
        }
        if (playerBtn != null) {
            playerBtn.setImageResource(R.mipmap.icon_large_player_pause);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayerStart();
        }
    }

    /**
     * Full teardown: it disables actions, ends loading, resets preparedState and clears messages
     * before destroying the player and nulling it. The null player lets setPlayer build a new one.
     * Used by initPlayer, showPayHolder, reset and onDestroyView.
     */
    private void stop() {
        enableAction(false);
        stopLoading();
        preparedState = PREPARE_STATE_DEFAULT;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            Logger.d(TAG, "播放器stop");
            player.reset();
            player.stop();
            player.destroy();
            player = null;
        }

        if (playerBtn != null) {
            playerBtn.setImageResource(R.mipmap.icon_large_player_start);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayerStop();
        }
    }

    /**
     * Destroys the player and redraws the views for the current info without requesting new stream
     * data; pullInfo is kept.
     */
    public void reset() {
        stop();
        setViews();
    }

    /**
     * Runs once, guarded by isAttached. Unbinding before stop() is why stop null-checks the bound
     * views it touches.
     */
    public void onDestroyView() {
        if (!isAttached) {
            return;
        }

        unbinder.unbind();
        isAttached = false;
        enableAction(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stop();
    }

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        this.playerEventListener = playerEventListener;
    }

    /**
     * Forwards the player's own stop event; the host may also get onPlayerStop from stop().
     */
    @SuppressWarnings("unused")
    private class VideoStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {

        @Override
        public void onStopped() {
            Logger.d(TAG, "onStopped");
            if (playerEventListener != null) {
                playerEventListener.onPlayerStop();
            }
        }
    }

    @SuppressWarnings("unused")
    private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {
        @Override
        public void onVideoSizeChange(int weight, int height) {
            Logger.d(TAG, "onVideoSizeChange::width=%d,height=%d", weight, height);
        }
    }

    /**
     * After a finished replay, destroys the player and restores the cover layout before telling
     * the host.
     */
    @SuppressWarnings("unused")
    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            Logger.d(TAG, "onCompleted");
            reset();
            if (playerEventListener != null) {
                playerEventListener.onPlayComplete();
            }
        }
    }

    /**
     * Buffering start pauses the progress tick and shows loading; buffering end restarts the tick
     * and ends loading. Other info codes are ignored.
     */
    @SuppressWarnings("unused")
    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {
        @Override
        public void onInfo(int info, int extra) {
            switch (info) {
                // 缓冲开始
                case 101:
                    if (handler != null) {
                        handler.removeMessages(MSG_PROGRESS_UPDATE);
                    }
                    Logger.e(TAG, "onInfo:%s", "缓冲开始");
                    showLoading();
                    if (playerEventListener != null) {
                        playerEventListener.onStartBuffer();
                    }
                    break;
                // 缓冲结束
                case 102:
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
                    }
                    Logger.e(TAG, "onInfo:%s", "缓冲结束");
                    stopLoading();
                    if (playerEventListener != null) {
                        playerEventListener.onEndBuffer();
                    }
                    break;
            }
        }
    }

    /**
     * Ignored once the player has been torn down. Otherwise actions are disabled and the host gets
     * the code and message joined by a dash, so code 3 with message "x" becomes "3-x".
     */
    @SuppressWarnings("unused")
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int what, String msg) {
            if (player == null) {
                return;
            }
            enableAction(false);
            Logger.e(TAG, "onError::%d, %s", what, msg);

            if (playerEventListener != null) {
                playerEventListener.onPlayerError(String.format("%d-%s", what, msg));
            }
            stopLoading();
        }
    }

    /**
     * Marks the stream PREPARED so play taps toggle pause and play, and replaces the seek bar max
     * with the duration reported by the player.
     */
    @SuppressWarnings("unused")
    private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            Logger.d(TAG, "onPrepared");
            stopLoading();

            preparedState = PREPARE_STATE_PREPARED;
            // 开始播放
            videoSeekBar.setMax((int) player.getDuration());
            if (playerEventListener != null) {
                playerEventListener.onStartPlay();
            }
        }
    }
}

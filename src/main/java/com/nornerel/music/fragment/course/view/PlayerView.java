/*
 * Plays a lesson's video inside a fragment view, switching between a pay prompt, a cover image and
 * an AliVcMediaPlayer drawn on a SurfaceView. update stops any old player, then either shows the
 * pay holder or rebuilds the surface and player and asks the listener for pull info.
 * updatePlayPullInfo stores that info, and a tap on the play button runs preparePlayer, which
 * decrypts the URL and starts playback. A main-looper Handler runs a once-per-second progress
 * refresh and a 4-second toolbar auto-hide, reading the shared flags preparedState, enableAction,
 * isSeeking, isShowToolbar and isFullScreen. The host must forward onResume, onPause and
 * onDestroyView; after the last, isAttached is false and the methods that check it do nothing.
 */
package com.nornerel.music.fragment.course.view;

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
import com.nornerel.music.data.entity.live.LessonDetail;
import com.nornerel.music.fragment.pay.PayFragment;
import com.nornerel.music.helper.encryp.AesEncryptUtil;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.helper.video.AliPlayerUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.view.VideoSeekBar;
import com.umeng.analytics.MobclickAgent;

public class PlayerView {
    private static final String TAG = "PlayerView";
    private Context context;
    Unbinder unbinder;
    private Handler handler;
    /**
     * Pull timeout handed to player.setTimeout when the player is built in setPlayer.
     */
    public static final int IO_TIMEOUT = 60000;
    /**
     * Handler message codes: the show and hide codes drive the toolbar, and the progress code is a
     * self-rescheduling tick.
     */
    private static final int MSG_SHOW_TOOLBAR = 1;
    private static final int MSG_HIDE_TOOLBAR = 2;
    private static final int MSG_PROGRESS_UPDATE = 10;
    /**
     * preparedState values: DEFAULT before preparing or after stop, BUFFERRING once preparePlayer
     * starts a stream, and PREPARED once onPrepared fires; showToolbar and the play button read
     * it.
     */
    static final int PREPARE_STATE_DEFAULT = 0;
    static final int PREPARE_STATE_BUFFERRING = 1;
    static final int PREPARE_STATE_PREPARED = 2;

    @BindView(R.id.yi_surface_view)
    SurfaceView surfaceView;

    @BindView(R.id.yi_course_surface_container)
    FrameLayout surfaceContainer;

    @BindView(R.id.yi_course_info_bar)
    View toolBar;

    @BindView(R.id.yi_player_btn)
    ImageView playerBtn;

    @BindView(R.id.yi_course_full)
    ImageView fullBtn;

    @BindView(R.id.yi_resolution)
    TextView resolutionView;

    @BindView(R.id.yi_top_tips_container)
    View topTipsContainer;

    @BindView(R.id.yi_top_tips_view)
    TextView tipsLabel;

    @BindView(R.id.yi_pay_holder)
    View payHolder;

    @BindView(R.id.yi_pay_tips)
    TextView payTips;

    @BindView(R.id.yi_controller_bar)
    View controllerBar;

    @BindView(R.id.yi_controller_seek_bar)
    VideoSeekBar videoSeekBar;

    @BindView(R.id.yi_controller_current_time)
    TextView currentLabel;

    @BindView(R.id.yi_controller_total_time)
    TextView totalLabel;

    @BindView(R.id.yi_course_thumbnail)
    SimpleDraweeView thumbnail;
    /**
     * Tracks whether the toolbar is visible, so a surface tap can toggle it and showToolbar can
     * skip a second show.
     */
    private boolean isShowToolbar = false;
    private boolean isFullScreen = false;
    private boolean isAttached = false;
    /**
     * Stays false until the first video frame arrives; while false, seeking, full screen,
     * resolution choice and the toolbar are all blocked.
     */
    private boolean enableAction = false;
    /**
     * Set when a drag starts and cleared only by onSeekCompleted; while set, the progress tick
     * neither updates the bar nor reschedules itself.
     */
    private boolean isSeeking = false;
    /**
     * Records whether video was playing at onPause, so onResume restarts only what the user left
     * playing.
     */
    private boolean beforePausePlaying = false;
    private int preparedState = PREPARE_STATE_DEFAULT;

    //video player
    private AliVcMediaPlayer player;
    /**
     * Current lesson; update replaces it, and reset reloads it.
     */
    private LessonDetail lessonInfo;
    /**
     * Pull info from the host; its encrypted URL is decrypted in preparePlayer.
     */
    private LivePullInfo pullInfo;
    private ResolutionUtils.Resolution currentResolution;
    private PlayerEventListener playerEventListener;

    /**
     * Binds the ButterKnife views, pushes the tips bar below the status bar and creates the
     * Handler on the main looper, so handler callbacks can touch views.
     */
    public PlayerView(View view) {
        unbinder = ButterKnife.bind(this, view);
        context = view.getContext();
        isAttached = true;
        AliPlayerUtils.initPlayer(view.getContext());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topTipsContainer.getLayoutParams();
        // A top margin equal to the status bar height keeps the tips bar from being drawn under
        // the status bar.
        params.topMargin = StatusBarUtils.getStatusBarHeight(context);
        topTipsContainer.setLayoutParams(params);
        if (null == handler) {
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Delayed messages can outlive the view; after onDestroyView the unbound views
                    // must not be touched.
                    if (!isAttached) {
                        return;
                    }
                    switch (msg.what) {
                        case MSG_PROGRESS_UPDATE: //进度
                            // Positions are milliseconds. For example, 65000 shows as
                            // convertVideoTime(65) and sets the bar to 65000, then the tick posts
                            // itself again after 1000 ms. It stops once player is null, a seek is
                            // in progress, or the queue is cleared.
                            if (null != player && !isSeeking) {
                                Logger.d(String.format("play currentPosition:%d,%s", player.getCurrentPosition(), DateUtils.convertVideoTime(player.getCurrentPosition() / 1000)));
                                currentLabel.setText(DateUtils.convertVideoTime(player.getCurrentPosition() / 1000));
                                videoSeekBar.setProgress(player.getCurrentPosition());
                                handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);
                            }
                            break;
                        case MSG_SHOW_TOOLBAR:
                            toolBarShowAutoHide();
                            break;
                        case MSG_HIDE_TOOLBAR:
                            hideToolbar();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Loads a lesson. Returns early if the view is detached or the lesson is null.
     */
    public void update(LessonDetail lessonInfo) {
        if (!isAttached) {
            return;
        }
        if (lessonInfo == null) {
            return;
        }
        // stop destroys and nulls the old player, so each new lesson is played by a freshly built
        // one.
        this.lessonInfo = lessonInfo;
        //停止
        stop();
        //设置封面
        thumbnail.setImageURI(UPanHelper.getInstance().getExactSizeUrl(
                lessonInfo.getThumbnail(), AppStructure.getInstance().getScreenWidth(),
                (int) (AppStructure.getInstance().getScreenWidth() / 1.778)));
        //是否需要支付
        if (lessonInfo.getPayInfo() != null && !lessonInfo.getPayInfo().isPaid() && lessonInfo.getPayInfo().getPreviewTime() <= 0) {
            showPayHolder();
        } else {
            topTipsContainer.setVisibility(View.GONE);
            toolBar.setVisibility(View.GONE);
            surfaceContainer.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.VISIBLE);
            playerBtn.setVisibility(View.VISIBLE);
            // stop has just cleared enableAction, so seeking stays off until the first frame
            // arrives.
            videoSeekBar.setSeekable(enableAction);
            if (lessonInfo.getPlayInfo() != null) {
                // The lesson duration is in seconds and the bar works in milliseconds, so 300 s
                // gives a max of 300000; onPrepared later replaces it with the player's own
                // duration.
                videoSeekBar.setMax(lessonInfo.getPlayInfo().getDuration() * 1000);
            }
            videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Shows the drag position as the user moves; for example, progress 125000 is
                    // labelled as 125 seconds.
                    PlayerView.this.currentLabel.setText(DateUtils.convertVideoTime(progress / 1000));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Setting the flag first stops the progress tick from overwriting the thumb
                    // while the user drags.
                    isSeeking = true;
                    showToolbar();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (null != player) {
                        // The bar's progress is in milliseconds, matching seekTo. isSeeking stays
                        // true until onSeekCompleted clears it. The progress loop, which ended
                        // while the flag was set, resumes only when something posts
                        // MSG_PROGRESS_UPDATE again, such as showToolbar or the end of buffering.
                        player.seekTo(seekBar.getProgress());
                        isSeeking = true;
                    }
                    if (null != handler) {
                        // Hides the toolbar 4 seconds after the drag ends.
                        handler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBAR, 4000);
                    }
                }
            });
            //设置SurfaceView
            setPlayerHolder();
            //播放器
            setPlayer();
            //设置视频信息
            if (lessonInfo.getPlayInfo() != null) {
                // The first listed resolution is the default, so getResolutions must not be empty
                // when play info is present.
                this.currentResolution = ResolutionUtils.Resolution.getResolution(lessonInfo.getPlayInfo().getResolutions().get(0).getValue());
                resolutionView.setText(currentResolution.getName());
                currentLabel.setText("00:00");
                // The lesson duration is already in seconds, so it is not divided by 1000, unlike
                // the player positions.
                totalLabel.setText(DateUtils.convertVideoTime(lessonInfo.getPlayInfo().getDuration()));
            }
            //请求视频的播放拉流
            if (playerEventListener != null && currentResolution != null) {
                playerEventListener.onRequestPlayPullInfo(currentResolution.getValue());
            }
            // The controller bar stays hidden until showToolbar reveals it.
            controllerBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stores pull info and ends the loading indicator, but does not start playback; the play
     * button's preparePlayer uses it later. The resolution in the pull info replaces the lesson's
     * default.
     */
    public void updatePlayPullInfo(LivePullInfo pullInfo) {
        if (!isAttached || pullInfo == null) {
            return;
        }
        stopLoading();
        this.pullInfo = pullInfo;
        this.currentResolution = ResolutionUtils.Resolution.getResolution(pullInfo.getResolution());
        resolutionView.setText(currentResolution.getName());
    }

    /**
     * Unlike updatePlayPullInfo, this also restarts the stream at once through preparePlayer,
     * which does nothing while player is null.
     */
    public void changeResolution(LivePullInfo pullInfo) {
        updatePlayPullInfo(pullInfo);
        preparePlayer();
    }

    /**
     * Tears down the player and leaves only the cover and the price prompt.
     */
    public void showPayHolder() {
        stop();
        surfaceContainer.setVisibility(View.GONE);
        playerBtn.setVisibility(View.GONE);
        if (playerEventListener != null) {
            playerEventListener.hidePlaceHolder();
        }
        thumbnail.setVisibility(View.VISIBLE);
        toolBar.setVisibility(View.GONE);
        topTipsContainer.setVisibility(View.GONE);
        // Needs lessonInfo and its pay info to be non-null when this is called.
        payTips.setText(lessonInfo.getPayInfo().getPrice());
        payHolder.setVisibility(View.VISIBLE);
    }

    /**
     * leftTime is the preview time left, in seconds. For example, 150 becomes "还可试看2分钟" because
     * 150 / 60 is 2 in integer division, and 45 becomes "还可试看45秒". A non-empty price is appended
     * after a full-width comma. Zero or less switches to the pay holder.
     */
    public void updateLeftTime(int leftTime) {
        if (!isAttached) {
            return;
        }
        if (lessonInfo == null) {
            return;
        }
        if (leftTime > 0) { //支付
            String buyTips = "";
            String pay = "";
            if (leftTime >= 60) {
                buyTips = "还可试看" + (leftTime / 60) + "分钟";
            } else {
                buyTips = "还可试看" + leftTime + "秒";
            }
            if (lessonInfo != null && lessonInfo.getPayInfo() != null && !TextUtils.isEmpty(lessonInfo.getPayInfo().getPrice())) {
                pay = lessonInfo.getPayInfo().getPrice();
                buyTips = buyTips + "，" + pay;
            }
            if (!TextUtils.isEmpty(buyTips)) {
                tipsLabel.setText(buyTips);
                topTipsContainer.setVisibility(View.VISIBLE);
            } else {
                topTipsContainer.setVisibility(View.GONE);
            }
        } else {
            showPayHolder();
        }
    }

    public ResolutionUtils.Resolution getCurrentResolution() {
        return currentResolution;
    }

    /**
     * Prepares the surface with a black background, which the first-frame callback turns
     * transparent, and makes a tap toggle the toolbar.
     */
    private void setPlayerHolder() {
        surfaceView.setVisibility(View.GONE);
        surfaceView.setBackgroundColor(Color.BLACK);
        surfaceView.setVisibility(View.VISIBLE);
        // addCallback runs on every update, so each call registers mSurfaceHolderCB with the
        // holder again.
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
     * Keeps the player tied to the current Surface. On creation it reattaches the Surface to an
     * existing player and keeps the screen awake; on a size change it tells the player.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            Logger.d(TAG, "surfaceCreated");
            if (null != player) {
                // A Surface can be recreated while the player lives, for example when the view
                // comes back, so the new Surface must be handed to the player again.
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                Logger.d(TAG, "surface reviewed");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.d(TAG, "onSurfaceChanged w:%d,h:%d", width, height);
            if (null != player) {
                player.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.d(TAG, "surfaceDestroyed");
        }
    };

    /**
     * Builds the player only when none exists and wires every listener before any stream is
     * prepared. If building throws, the host gets onPlayerError and player stays null, which sends
     * the next play-button tap down its rebuild branch.
     */
    private void setPlayer() {
        if (null == player) {
            try {
                player = new AliVcMediaPlayer(context, surfaceView);
                //准备成功监听
                player.setPreparedListener(new VideoPreparedListener());
                //错误状态监听
                player.setErrorListener(new VideoErrorListener());
                //状态信息监听
                player.setInfoListener(new VideoInfolistener());
                //播放完成监听
                player.setCompletedListener(new VideoCompletelistener());
                //视频大小变化监听
                player.setVideoSizeChangeListener(new VideoSizeChangelistener());
                //视频停止监听
                player.setStoppedListener(new VideoStoppedListener());
                //设置解码器
                player.setDefaultDecoder(0);
                //设置拉流超时时间
                player.setTimeout(IO_TIMEOUT);
                //设置点播模式
                player.setMediaType(MediaPlayer.MediaType.Vod);
                //设置缩放方式
                player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // Called when the player reports frame info. It clears the black background, turns
                // on seeking and the controls, and shows the toolbar, which is blocked until
                // enableAction is true.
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
                player.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
                    @Override
                    public void onSeekCompleted() {
                        // Ends the seek started in onStopTrackingTouch, so later progress ticks
                        // are no longer skipped.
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
     * Starts the stream from the stored pull info. It returns without changing state when there is
     * no lesson or no decryptable URL.
     */
    private void preparePlayer() {
        if (null == lessonInfo || null == this.lessonInfo) {
            return;
        }
        String url = "";
        if (pullInfo != null && !TextUtils.isEmpty(pullInfo.getUrl())) {
            // The pull URL is stored encrypted and is decrypted only at the moment of use.
            url = AesEncryptUtil.decrypt(pullInfo.getUrl());
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (null != player) {
            // Loading shows until onPrepared or the end of buffering hides it. The stop before
            // prepareAndPlay lets a resolution switch replace a running stream. BUFFERRING hides
            // the play button until onPrepared sets PREPARED.
            showLoading();
            player.stop();
            preparedState = PREPARE_STATE_BUFFERRING;
            player.prepareAndPlay(url);
        }
    }

    /**
     * 显示业务组件
     */
    private void showToolbar() {
        // Each guard makes showing the toolbar a no-op: when detached, already shown, without a
        // lesson, or before the first frame.
        if (!isAttached) {
            return;
        }
        if (isShowToolbar) {
            return;
        }
        if (lessonInfo == null) {
            return;
        }
        if (!enableAction) {
            return;
        }
        // Full screen shows the resolution picker and the exit-full icon, while portrait hides the
        // picker. In the default state, portrait also asks the host to show its placeholder.
        if (isFullScreen) {
            fullBtn.setVisibility(View.VISIBLE);
            resolutionView.setVisibility(View.VISIBLE);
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
                    // PREPARED is set only in onPrepared, and stop resets the state to DEFAULT
                    // before nulling the player, so player is non-null here.
                    playerBtn.setImageResource(player.isPlaying() ? R.mipmap.icon_large_player_pause : R.mipmap.icon_large_player_start);
                    playerBtn.setVisibility(View.VISIBLE);
                    break;
            }
            fullBtn.setImageResource(R.mipmap.icon_player_normal);
        } else {
            fullBtn.setVisibility(View.VISIBLE);
            resolutionView.setVisibility(View.GONE);
            controllerBar.setVisibility(View.VISIBLE);
            switch (preparedState) {
                case PREPARE_STATE_DEFAULT:
                    playerBtn.setImageResource(R.mipmap.icon_large_player_start);
                    playerBtn.setVisibility(View.VISIBLE);
                    if (playerEventListener != null) {
                        playerEventListener.showPlaceHolder();
                    }
                    break;
                case PREPARE_STATE_BUFFERRING:
                    playerBtn.setVisibility(View.GONE);
                    break;
                case PREPARE_STATE_PREPARED:
                    playerBtn.setImageResource(player.isPlaying() ? R.mipmap.icon_large_player_pause : R.mipmap.icon_large_player_start);
                    playerBtn.setVisibility(View.VISIBLE);
                    break;
            }
            fullBtn.setImageResource(R.mipmap.icon_player_full);
        }
        // Restarts the progress loop every time the toolbar appears.
        handler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
        toolBar.setVisibility(View.VISIBLE);
        isShowToolbar = true;
    }

    /**
     * 显示工具栏，自动隐藏
     */
    private void toolBarShowAutoHide() {
        // Shows the toolbar and restarts its 4-second hide timer.
        if (!isAttached) {
            return;
        }
        if (!enableAction) {
            return;
        }
        // Clearing every message also drops a pending progress tick. When the toolbar is already
        // shown, the early return below leaves progress stopped until showToolbar runs again.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBAR, 4000);
        if (isShowToolbar) {
            return;
        }
        showToolbar();
    }

    /**
     * Hides the toolbar and play button only. The progress tick keeps running while they are
     * hidden.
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
     * Records the orientation reported by the host and shows the toolbar with the matching layout.
     * fullScreen and exitFullScreen hide it first, so showToolbar is not skipped as already shown.
     */
    public void onScreenSizeChanged(boolean isFullScreen) {
        if (lessonInfo == null) {
            return;
        }
        this.isFullScreen = isFullScreen;
        toolBarShowAutoHide();
    }

    /**
     * Keeps the seek bar's seekable flag in step with enableAction; the null check covers calls
     * after ButterKnife unbinding has cleared the views.
     */
    private void enableAction(boolean enableAction) {
        this.enableAction = enableAction;
        if (videoSeekBar != null) {
            videoSeekBar.setSeekable(enableAction);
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

    @OnClick({R.id.yi_course_full, R.id.yi_player_btn, R.id.yi_top_tips_container, R.id.yi_resolution, R.id.yi_pay_holder})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Full-screen toggling is ignored until the first frame has arrived.
            case R.id.yi_course_full:
                if (!enableAction) {
                    return;
                }
                if (isFullScreen) {
                    exitFullScreen();
                } else {
                    fullScreen();
                }
                break;
            case R.id.yi_pay_holder:
            case R.id.yi_top_tips_container:
                //支付
                MobclickAgent.onEvent(context, "lesson_detail_pay");
                if (null != lessonInfo && null != lessonInfo.getPayInfo() && lessonInfo.getPayInfo().getProductId() > 0) {
                    PayFragment.launch(context, lessonInfo.getPayInfo().getProductId(), lessonInfo.getId());
                }
                break;
            case R.id.yi_player_btn:
                if (lessonInfo == null) {
                    return;
                }
                // A null player means it was torn down or failed to build. This branch rebuilds it
                // and asks for the first resolution's stream again, which needs play info with at
                // least one resolution.
                if (player == null) {
                    //重新加载
                    //重新设置
                    setPlayer();
                    if (playerEventListener != null) {
                        playerEventListener.onRequestPlayPullInfo(lessonInfo.getPlayInfo().getResolutions().get(0).getValue());
                    }
                    return;
                }
                switch (preparedState) {
                    // On the first play, the pause icon is shown briefly and the button is hidden
                    // after 400 ms. The cover is hidden and the stream is prepared. The return
                    // skips the auto-hide below.
                    case PREPARE_STATE_DEFAULT:
                        playerBtn.setImageResource(R.mipmap.icon_large_player_pause);
                        playerBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAttached) {
                                    playerBtn.setVisibility(View.GONE);
                                }
                            }
                        }, 400);
                        thumbnail.setVisibility(View.GONE);
                        preparePlayer();
                        return;
                    // Once prepared, the tap toggles pause and play, but only after the first
                    // frame.
                    case PREPARE_STATE_PREPARED:
                        if (enableAction) {
                            if (player.isPlaying()) {
                                pause();
                            } else {
                                start();
                            }
                        }
                        break;
                    // During buffering the tap is ignored.
                    default:
                        return;
                }
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBAR, 4000);
                }
                break;
            case R.id.yi_resolution:
                if (!enableAction) {
                    return;
                }
                //切换分辨率
                if (playerEventListener != null) {
                    // Passes the current resolution so the host's picker knows which one is
                    // active; the chosen stream comes back through changeResolution.
                    playerEventListener.onShowResolution(currentResolution.getValue());
                }
                break;
        }
    }

    /**
     * Leaves full screen only when attached, in full screen, with actions enabled. The toolbar is
     * hidden first so the host's orientation change can redraw it.
     */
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
        hideToolbar();
        if (playerEventListener != null) {
            playerEventListener.onPortraitScreen();
        }
        isFullScreen = false;
    }

    /**
     * Mirrors exitFullScreen. The host is told to go landscape before the flag flips.
     */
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
        hideToolbar();
        if (playerEventListener != null) {
            playerEventListener.onLandScreen();
        }
        isFullScreen = true;
    }

    public void onResume() {
        if (!isAttached) {
            return;
        }
        Logger.d(TAG, "onResume");
        // Resumes only if playback was running at onPause. The flag is then cleared so a later
        // resume does not replay stale state.
        if (player != null && beforePausePlaying) {
            start();
        }
        beforePausePlaying = false;
        toolBarShowAutoHide();
    }

    public void onPause() {
        if (!isAttached) {
            return;
        }
        Logger.d(TAG, "onPause");
        if (player != null) {
            // The playing state must be read before pause, because pausing makes isPlaying false.
            beforePausePlaying = player.isPlaying();
            pause();
        }
        if (null != handler) {
            // Drops pending progress and hide messages so nothing updates the views while the host
            // is paused.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Updates the icon and notifies the host even when nothing was playing. The null check covers
     * views cleared by ButterKnife unbinding.
     */
    private void pause() {
        if (null != player && player.isPlaying()) {
            player.pause();
        }
        if (null != playerBtn) {
            playerBtn.setImageResource(R.mipmap.icon_large_player_start);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayerPause();
        }
    }

    /**
     * Plays whatever the player has loaded, then sets the pause icon and tells the host.
     */
    private void start() {
        if (null != player) {
            player.play();
        }
        if (null != playerBtn) {
            playerBtn.setImageResource(R.mipmap.icon_large_player_pause);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayerStart();
        }
    }

    /**
     * Full teardown in a fixed order. Actions, loading and preparedState are reset and pending
     * messages are dropped before the player is reset, stopped, destroyed and nulled, so the next
     * setPlayer builds a new one.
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
        if (null != playerBtn) {
            playerBtn.setImageResource(R.mipmap.icon_large_player_start);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayerStop();
        }
    }

    /**
     * Rebuilds playback for the same lesson. update calls stop again, which finds no player the
     * second time.
     */
    public void reset() {
        stop();
        update(lessonInfo);
    }

    /**
     * Unbinding clears the view fields, which is why later calls such as stop null-check
     * playerBtn. Setting isAttached to false makes late handler messages and guarded calls return
     * early. stop then releases the player.
     */
    public void onDestroyView() {
        if (!isAttached) {
            return;
        }
        unbinder.unbind();
        isAttached = false;
        enableAction(false);
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        stop();
    }

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        this.playerEventListener = playerEventListener;
    }

    /**
     * Callbacks through which the host shows placeholders and loading, supplies pull info, rotates
     * the screen and reacts to playback events.
     */
    public interface PlayerEventListener {

        void hidePlaceHolder();

        void showPlaceHolder();

        /**
         * resolution is a resolution value string. updatePlayPullInfo or changeResolution stores
         * the pull info for it.
         */
        void onRequestPlayPullInfo(String resolution);

        void onShowResolution(String resolution);

        void showLoading(String msg);

        void stopLoading();

        void onPlayerStart();

        void onPlayerPause();

        void onPlayerStop();

        void onPlayerError(String msg);

        void onPortraitScreen();

        void onLandScreen();

        /**
         * 开始缓冲
         */
        void onStartBuffer();

        /**
         * 结束缓冲
         */
        void onEndBuffer();


        /**
         * 视频错误回调
         */
        void onError(String msg);

        /**
         * 播放完成
         */
        void onPlayComplete();

        /**
         * 视频帧回来
         */
        void onVideoFrame();

        /**
         * 视频开始播放
         */
        void onStartPlay();

    }

    //////////////////////////////////////视频监听事件////////////////////////////////////////////////////

    private class VideoStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        @Override
        public void onStopped() {
            // Forwards the player's own stop event. stop also calls onPlayerStop directly, so the
            // host can hear it more than once.
            Logger.d(TAG, "onStopped");
            if (playerEventListener != null) {
                playerEventListener.onPlayerStop();
            }
        }
    }

    private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {
        @Override
        public void onVideoSizeChange(int width, int height) {
            Logger.d(TAG, "onVideoSizeChange::width=%d,height=%d", width, height);
        }
    }

    private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            // Once prepared, the player's duration in milliseconds replaces the lesson's estimate
            // on the seek bar and in the total-time label.
            Logger.d(TAG, "onPrepared");
            stopLoading();
            preparedState = PREPARE_STATE_PREPARED;
            videoSeekBar.setMax(player.getDuration());
            totalLabel.setText(DateUtils.convertVideoTime(player.getDuration() / 1000));
            if (playerEventListener != null) {
                playerEventListener.onStartPlay();
            }
        }
    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int what, String msg) {
            // Ignores errors that arrive after stop has nulled the player.
            if (player == null) {
                return;
            }
            enableAction(false);
            Logger.e(TAG, "onError::%d, %s", what, msg);
            if (playerEventListener != null) {
                // The host gets the code and message joined by a dash; for example, 1 and
                // "timeout" become "1-timeout".
                playerEventListener.onPlayerError(String.format("%d-%s", what, msg));
            }
        }
    }

    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 101: //缓冲开始
                    // While buffering, the progress tick is removed and loading is shown; when
                    // buffering ends, a tick is posted again and loading is hidden.
                    if (null != handler) {
                        handler.removeMessages(MSG_PROGRESS_UPDATE);
                    }
                    Logger.e(TAG, "onInfo:%s", "缓冲开始");
                    showLoading();
                    if (playerEventListener != null) {
                        playerEventListener.onStartBuffer();
                    }
                    break;
                case 102: //缓冲结束
                    if (null != handler) {
                        handler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
                    }
                    Logger.e(TAG, "onInfo:%s", "缓冲结束");
                    stopLoading();
                    if (playerEventListener != null) {
                        playerEventListener.onEndBuffer();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            // After telling the host, reset rebuilds the same lesson, returning the view to the
            // cover and play button with a fresh player.
            Logger.d(TAG, "onCompleted");
            if (playerEventListener != null) {
                playerEventListener.onPlayComplete();
            }
            reset();
        }
    }
}

/*
 * Every control view is built in code on top of the base class's video container, and taps are
 * mapped to the base class's start, pause, resume, seek and full-screen methods. Each state change
 * reaches onStateChanged, which sets the visibility of every control from the state alone. While
 * the state is playing or buffering, onStateChanged also starts progressTask on the main thread to
 * refresh the seek bar and times. Given a resolution list, the resolution label opens a
 * ResolutionPopupWindow, and a pick restarts playback from the saved position through
 * seekOnPrepared. An optional OnVideoActionListener hears start and pause clicks.
 */
package com.nornerel.music.helper.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.beans.LiveDetail;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.DateUtils;

import java.util.List;

/**
 * The player with its controls: a cover image with a start button before playing; while playing a
 * bar with time, a seek bar, the resolution (when several are given) and a full-screen switch,
 * shown and hidden by a tap on the picture.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Milliseconds between progress refreshes.
     */
    private static final int PROGRESS_INTERVAL = 500;

    public SimpleDraweeView thumbImageView;
    protected ImageView startButton;
    protected ProgressBar loadingProgressBar;
    protected LinearLayout bottomContainer;
    protected TextView currentTimeTextView;
    protected SeekBar progressBar;
    protected TextView totalTimeTextView;
    protected TextView resolutionTextView;
    protected TextView fullscreenButton;
    protected TextView errorTextView;

    private OnVideoActionListener onVideoActionListener;
    private List<LiveDetail.ResolutionsBean> resolutions;
    private LiveDetail.ResolutionsBean currentResolution;
    private ResolutionPopupWindow resolutionPopupWindow;
    private boolean seeking;

    /**
     * Tied to the main looper, because progressTask touches views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself only while playing or buffering. onStateChanged removes any pending post
     * before starting a new one, so only one loop runs and a pause ends it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JCVideoPlayerStandard(Context context) {
        super(context);
        initControls(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControls(context);
    }

    private void initControls(Context context) {
        // Taps on the picture itself show or hide the bottom bar.
        textureViewContainer.setOnClickListener(this);

        // Added after the base container, so the cover hides the video whenever it is visible.
        thumbImageView = new SimpleDraweeView(context);
        thumbImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        thumbImageView.setOnClickListener(this);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 48 dp in pixels, for example 96 at density 2.0.
        int size = dp(48);
        startButton = new ImageView(context);
        startButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));

        loadingProgressBar = new ProgressBar(context);
        addView(loadingProgressBar, new LayoutParams(size, size, Gravity.CENTER));

        errorTextView = new TextView(context);
        errorTextView.setTextColor(Color.WHITE);
        errorTextView.setText("视频加载失败，点击重试");
        // A tap goes to onClick's ERROR case, which starts the video again.
        errorTextView.setOnClickListener(this);
        LayoutParams errorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        errorParams.bottomMargin = dp(16);
        addView(errorTextView, errorParams);

        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Alpha 0x66 is 102 of 255, about 40 percent black.
        bottomContainer.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        bottomContainer.setPadding(dp(8), 0, dp(8), 0);
        currentTimeTextView = newLabel(context);
        currentTimeTextView.setText(DateUtils.convertVideoTime(0));
        bottomContainer.addView(currentTimeTextView);
        progressBar = new SeekBar(context);
        // The bar works in percent; updateProgress and onStopTrackingTouch convert between percent
        // and milliseconds.
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(this);
        // Zero width with weight 1 gives the seek bar all the room the labels leave.
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        totalTimeTextView = newLabel(context);
        totalTimeTextView.setText(DateUtils.convertVideoTime(0));
        bottomContainer.addView(totalTimeTextView);
        resolutionTextView = newLabel(context);
        resolutionTextView.setPadding(dp(12), 0, 0, 0);
        resolutionTextView.setOnClickListener(this);
        bottomContainer.addView(resolutionTextView);
        fullscreenButton = newLabel(context);
        fullscreenButton.setPadding(dp(12), 0, 0, 0);
        fullscreenButton.setOnClickListener(this);
        bottomContainer.addView(fullscreenButton);
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

        // Applies the initial NORMAL state, so only the cover and the play button show.
        onStateChanged(currentState);
    }

    /**
     * Plays one of several resolutions, starting with the first; the others can be picked from
     * the resolution label.
     */
    public void setUp(List<LiveDetail.ResolutionsBean> resolutions, int screen, Object... objects) {
        this.resolutions = resolutions;
        // Dropped so the next open builds a popup for the new list.
        this.resolutionPopupWindow = null;
        this.currentResolution = resolutions == null || resolutions.isEmpty() ? null : resolutions.get(0);
        // With no entries the address is empty, and onClick then refuses to start.
        setUp(currentResolution == null ? "" : UPanHelper.getInstance().getVideoUrl(currentResolution.getUrl()),
                screen, objects);
    }

    public void setOnVideoActionListener(OnVideoActionListener onVideoActionListener) {
        this.onVideoActionListener = onVideoActionListener;
    }

    @Override
    public void onClick(View v) {
        // All three views act alike, with the action chosen by state. Taps in PREPARING or while
        // buffering fall to default and do nothing.
        if (v == startButton || v == thumbImageView || v == errorTextView) {
            switch (currentState) {
                case CURRENT_STATE_PLAYING:
                    pauseVideo();
                    if (onVideoActionListener != null) {
                        onVideoActionListener.onActionPause();
                    }
                    break;
                case CURRENT_STATE_PAUSE:
                    resumeVideo();
                    notifyStart();
                    break;
                case CURRENT_STATE_NORMAL:
                case CURRENT_STATE_AUTO_COMPLETE:
                case CURRENT_STATE_ERROR:
                    if (url == null || url.length() == 0) {
                        return;
                    }
                    // In ERROR this is the retry. From NORMAL or AUTO_COMPLETE it starts from the
                    // beginning with a new MediaPlayer.
                    startVideo();
                    notifyStart();
                    break;
                default:
                    break;
            }
        } else if (v == textureViewContainer) {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                    || currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                // The start button follows the bar, so the pause icon hides with it. The next
                // state change resets both from the state.
                boolean show = bottomContainer.getVisibility() != View.VISIBLE;
                bottomContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                startButton.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        } else if (v == fullscreenButton) {
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                quitFullscreen();
            } else {
                startFullscreen();
            }
        } else if (v == resolutionTextView) {
            showResolutionWindow();
        }
    }

    private void notifyStart() {
        if (onVideoActionListener != null) {
            onVideoActionListener.onActionStart();
        }
    }

    private void showResolutionWindow() {
        // Needs at least two resolutions and a current one, which matches the label's own
        // visibility rule.
        if (resolutions == null || resolutions.size() < 2 || currentResolution == null) {
            return;
        }
        // The popup and its listener are built once per list.
        if (resolutionPopupWindow == null) {
            resolutionPopupWindow = new ResolutionPopupWindow(getContext(), resolutions,
                    currentResolution.getValue(), resolutionTextView);
            resolutionPopupWindow.setOnItemClickListener(new ResolutionPopupWindow.OnResolutionClickListener() {
                @Override
                public void OnClick(LiveDetail.ResolutionsBean resolutionsBean) {
                    switchResolution(resolutionsBean);
                }
            });
        } else {
            // takes the pick of the last click out of the list and puts the former one back
            resolutionPopupWindow.setSelectedResolution();
        }
        // Matches the popup's width to the label.
        resolutionPopupWindow.setWidth(resolutionTextView.getWidth());
        resolutionPopupWindow.show();
    }

    /**
     * Continues at the same place in the picked resolution.
     */
    private void switchResolution(LiveDetail.ResolutionsBean resolutionsBean) {
        // The pick is looked up by value in this list, so the identity check below catches a
        // repeat of the current choice.
        LiveDetail.ResolutionsBean picked = findResolution(resolutionsBean.getValue());
        if (picked == null || picked == currentResolution) {
            return;
        }
        // Paused counts as playing, so a paused video resumes playback in the new resolution,
        // because onPrepared always starts.
        boolean playing = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                || currentState == CURRENT_STATE_PLAYING_BUFFERING_START;
        // Read before startVideo releases the old MediaPlayer; afterwards it would be 0.
        int position = getCurrentPositionWhenPlaying();
        currentResolution = picked;
        String newUrl = UPanHelper.getInstance().getVideoUrl(picked.getUrl());
        if (playing) {
            // Assigned directly because setUp on the current player would release it and reset to
            // NORMAL without starting.
            url = newUrl;
            // A position of 0 makes onPrepared skip the seek.
            seekOnPrepared = position;
            startVideo();
        } else {
            // Only records the new address and shows NORMAL. On a current player, for example in
            // AUTO_COMPLETE, it also frees the old MediaPlayer.
            setUp(newUrl, currentScreen, objects);
        }
    }

    private LiveDetail.ResolutionsBean findResolution(String value) {
        // Only reached after showResolutionWindow's check, so the list is non-null here. Returns
        // null when no value matches.
        for (LiveDetail.ResolutionsBean bean : resolutions) {
            if (bean.getValue() != null && bean.getValue().equalsIgnoreCase(value)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    protected void onStateChanged(int state) {
        // Skips calls made before initControls has created the views.
        if (startButton == null) {
            return;
        }
        // Cancels any pending refresh, so at most one loop runs after this call.
        handler.removeCallbacks(progressTask);
        boolean playingOrPaused = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE
                || state == CURRENT_STATE_PLAYING_BUFFERING_START;
        // The cover shows in NORMAL, PREPARING, AUTO_COMPLETE and ERROR, and hides while playing,
        // buffering or paused.
        thumbImageView.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR ? View.VISIBLE : View.GONE);
        loadingProgressBar.setVisibility(state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_PLAYING_BUFFERING_START ? View.VISIBLE : View.GONE);
        // The button is hidden only while the loading spinner is shown.
        startButton.setVisibility(state == CURRENT_STATE_PREPARING || state == CURRENT_STATE_PLAYING_BUFFERING_START
                ? View.GONE : View.VISIBLE);
        // The pause icon appears only in PLAYING; PAUSE shows the play icon.
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        errorTextView.setVisibility(state == CURRENT_STATE_ERROR ? View.VISIBLE : View.GONE);
        bottomContainer.setVisibility(playingOrPaused ? View.VISIBLE : View.GONE);
        fullscreenButton.setText(currentScreen == SCREEN_WINDOW_FULLSCREEN ? "退出全屏" : "全屏");
        // Shown only with more than one resolution.
        resolutionTextView.setVisibility(resolutions != null && resolutions.size() > 1 ? View.VISIBLE : View.GONE);
        if (currentResolution != null) {
            resolutionTextView.setText(currentResolution.getResolution().getName());
        }
        // Resets the bar and elapsed time in NORMAL and AUTO_COMPLETE; the total time keeps its
        // last value.
        if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE) {
            progressBar.setProgress(0);
            currentTimeTextView.setText(DateUtils.convertVideoTime(0));
        }
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            // post rather than postDelayed, so the first refresh happens at once.
            handler.post(progressTask);
        }
    }

    private void updateProgress() {
        int duration = getDuration();
        int position = getCurrentPositionWhenPlaying();
        // Skipped while the user drags, so the thumb is not pulled back under the finger.
        if (!seeking && duration > 0) {
            // Long arithmetic prevents overflow. For example, 30000 ms of 120000 ms gives 25, and
            // int math would overflow past about 21474836 ms.
            progressBar.setProgress((int) (position * 100L / duration));
        }
        // Times are passed in whole seconds.
        currentTimeTextView.setText(DateUtils.convertVideoTime(position / 1000));
        totalTimeTextView.setText(DateUtils.convertVideoTime(duration / 1000));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        int duration = getDuration();
        if (duration > 0) {
            // For example, progress 40 with a duration of 90000 ms seeks to 36000 ms. In NORMAL or
            // PREPARING the duration is 0, so nothing happens.
            seekTo((int) ((long) seekBar.getProgress() * duration / 100));
        }
    }

    @Override
    public void release() {
        // Stops the refresh loop before the MediaPlayer goes away.
        handler.removeCallbacks(progressTask);
        super.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending refresh, so the main looper no longer holds this view.
        handler.removeCallbacks(progressTask);
        super.onDetachedFromWindow();
    }

    private TextView newLabel(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return textView;
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel; for example, 12 dp at density 2.625 is 31.5,
        // which becomes 32.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

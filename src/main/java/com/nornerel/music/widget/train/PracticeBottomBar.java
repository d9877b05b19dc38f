/*
 * Drives the bottom bar shown under a question page. bindData picks a layout for the page and
 * action mode, wires the action button to the ActionCallbackListener, and shows a play button only
 * when the bound string, used as an audio path, is non-empty. Playback state is kept in the play
 * button's tag, which moves between null, "buffering", "playing", "pause" and "stop", and each
 * click reads the tag to choose the next step. An AliVcMediaPlayer is created on the first play
 * request and then reused. Its callbacks update the tag and the frame animations, and the player
 * is destroyed when the view leaves the window.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.widget.listitem.BaseListItem;

/**
 * 专项练习、模考、查看试卷、查看试卷解析底部栏
 */
public class PracticeBottomBar extends BaseListItem<String> {

    /**
     * Receives action-button clicks; the bar holds at most one listener, set through
     * setActionCallbackListener, and checks it for null before each call.
     */
    public interface ActionCallbackListener {

        /**
         * Called from the "交卷" button, which is shown only when pageMode is 2 and actionMode is 1.
         */
        void onSubmitPaper();

        /**
         * Called from the action button in pageMode 1 with actionMode 2 or 3, with the questionId
         * passed to the most recent bindData.
         */
        void onRemovePage(int questionId);

    }

    /**
     * Play button whose tag is the playback state read by the click handler; the running frame
     * animation is set as its background.
     */
    private ImageView playMusic;
    /**
     * Moved by setViewMode between a centred position and a left-aligned, vertically centred one.
     */
    private View indicatorContainer;
    /**
     * Null until the first playback request and again after detach; between tracks it is reset
     * rather than rebuilt.
     */
    private AliVcMediaPlayer mediaPlayer;
    /**
     * Built on first use and reused afterwards; playAnimation works the same way.
     */
    private AnimationDrawable loadingAnimation;
    private AnimationDrawable playAnimation;
    private ActionCallbackListener actionCallbackListener;

    public PracticeBottomBar(Context context) {
        super(context);
    }

    public PracticeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_practice_bottom;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // viewFinder can be null, in which case these fields stay null; bindData and the count
        // setters check viewFinder before touching views.
        if (viewFinder != null) {
            playMusic = viewFinder.getView(R.id.widget_play_btn);
            indicatorContainer = viewFinder.getView(R.id.widget_indicator_container);
        }
    }

    /**
     * The handled pairs are pageMode 1 with actionMode 1, 2 or 3, and pageMode 2 with actionMode 1
     * or 4; any other pair leaves the layout and the button as they were. The click listeners
     * capture questionId, so a click reports the question bound when this method ran.
     */
    private void setViewMode(int pageMode, int actionMode, final int questionId) {
        RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicatorContainer.getLayoutParams();
        switch (pageMode) {
            case 1:
                // 专项练习、收藏、错题集
                switch (actionMode) {

                    case 1:
                        // 专项练习，答题状态
                        viewFinder.setVisibility(R.id.widget_count_container, View.VISIBLE);
                        // Passing 0 as the subject removes the left-alignment rule, so
                        // CENTER_IN_PARENT alone places the indicator.
                        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        // Reassigning the params makes the changed rules take effect in the next
                        // layout pass.
                        indicatorContainer.setLayoutParams(indicatorParams);
                        viewFinder.setVisibility(R.id.widget_action_btn, View.GONE);
                        // Clearing the listener stops a handler set by an earlier bindData from
                        // staying attached to the hidden button.
                        viewFinder.setOnClickListener(R.id.widget_action_btn, null);
                        break;

                    case 3:
                        // 我的收藏，只查看
                        viewFinder.setVisibility(R.id.widget_count_container, View.GONE);
                        // Removes centring and pins the indicator to the left, vertically centred,
                        // leaving the right side for the action button.
                        indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        indicatorContainer.setLayoutParams(indicatorParams);
                        viewFinder.setText(R.id.widget_action_btn, "取消收藏")
                                .setVisibility(R.id.widget_action_btn, View.VISIBLE);
                        viewFinder.setOnClickListener(R.id.widget_action_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionCallbackListener != null) {
                                    actionCallbackListener.onRemovePage(questionId);
                                }
                            }
                        });
                        break;

                    case 2:
                        // 我的错题集，只查看
                        viewFinder.setVisibility(R.id.widget_count_container, View.GONE);
                        indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        indicatorContainer.setLayoutParams(indicatorParams);
                        viewFinder.setText(R.id.widget_action_btn, "移出错题集")
                                .setVisibility(R.id.widget_action_btn, View.VISIBLE);
                        viewFinder.setOnClickListener(R.id.widget_action_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionCallbackListener != null) {
                                    actionCallbackListener.onRemovePage(questionId);
                                }
                            }
                        });
                        break;

                }
                break;

            case 2:
                // 模拟考试
                if (actionMode == 4) {
                    // 只查看
                    viewFinder.setVisibility(R.id.widget_count_container, View.GONE);
                    indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    indicatorContainer.setLayoutParams(indicatorParams);
                    // Only hides the button; a gone view receives no clicks, so the listener is
                    // not cleared here.
                    viewFinder.setVisibility(R.id.widget_action_btn, View.GONE);
                } else if (actionMode == 1) {
                    // 答题状态，可交卷
                    viewFinder.setVisibility(R.id.widget_count_container, View.GONE);
                    indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    indicatorContainer.setLayoutParams(indicatorParams);
                    viewFinder.setText(R.id.widget_action_btn, "交卷")
                            .setVisibility(R.id.widget_action_btn, View.VISIBLE);
                    viewFinder.setOnClickListener(R.id.widget_action_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionCallbackListener != null) {
                                actionCallbackListener.onSubmitPaper();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Only stores the data; it applies no mode and leaves the play button untouched.
     */
    @Override
    public void bindData(String data) {
        super.bindData(data);
    }

    /**
     * The steps run in a fixed order. The data is stored first so that getData, here and in the
     * click handler, returns the new path. Then the mode is applied, and finally onStop clears any
     * animation, tag and player state left from the previous binding. With a non-empty path, a
     * click with tag null or "stop" starts loading, "playing" pauses, "pause" resumes, and
     * "buffering" is ignored.
     */
    public void bindData(String data, int pageMode, int actionMode, final int questionId) {
        super.bindData(data);
        // Without the inflated views nothing below can run, so the bar stays unconfigured.
        if (viewFinder == null) {
            return;
        }
        // 设置不同的模式
        setViewMode(pageMode, actionMode, questionId);
        if (TextUtils.isEmpty(getData())) {
            playMusic.setVisibility(GONE);
        } else {
            playMusic.setVisibility(VISIBLE);
            playMusic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playMusic.getTag() == null) {
                        onBuffering();
                    } else {
                        String status = playMusic.getTag().toString();
                        if (status.equalsIgnoreCase("playing")) {
                            onPause();
                        } else if (status.equalsIgnoreCase("pause")) {
                            onPlay();
                        } else if (status.equalsIgnoreCase("stop")) {
                            onBuffering();
                        }
                    }
                }
            });
        }
        // Puts the bar in the "stop" state, so the first click loads the audio through
        // onBuffering.
        onStop();
    }

    public void setTotal(int total) {
        if (viewFinder != null) {
            // Shows the total after a slash, so a total of 20 is shown as "/20" next to the
            // current number.
            viewFinder.setText(R.id.widget_total, String.format("/%d", total));
        }
    }

    public void setCurrent(int current) {
        if (viewFinder != null) {
            viewFinder.setText(R.id.widget_current, String.valueOf(current));
        }
    }

    public void setRightCount(int count) {
        if (viewFinder != null) {
            viewFinder.setText(R.id.widget_right, String.valueOf(count));
        }
    }

    public void setWrongCount(int count) {
        if (viewFinder != null) {
            viewFinder.setText(R.id.widget_wrong, String.valueOf(count));
        }
    }

    /**
     * The first call creates the player and registers its callbacks; later calls reset the
     * existing player, which keeps those callbacks. The played URL is the configured prefix joined
     * with path and then passed through the app's proxy: prefix "p" and path "a.mp3" give
     * getProxyUrl("pa.mp3").
     */
    public void setAudioUrl(String path) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        } else {
            mediaPlayer = new AliVcMediaPlayer(getContext());
            mediaPlayer.setMediaType(MediaPlayer.MediaType.Vod);
            mediaPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
                // Playback has started, so the loading frames give way to the playing frames.
                @Override
                public void onPrepared() {
                    stopLoadingAnimation();
                    playMusicAnimation();
                    playMusic.setTag("playing");
                }
            });
            // Both completion and errors end in onStop, which resets the player, so the next click
            // reloads the audio from the start.
            mediaPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
                @Override
                public void onCompleted() {
                    onStop();
                }
            });
            mediaPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
                @Override
                public void onError(int code, String msg) {
                    onStop();
                }
            });
            mediaPlayer.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
                @Override
                public void onInfo(int what, int extra) {
                    // Only codes 101 and 102 switch between the loading and playing animations;
                    // every other code is ignored.
                    switch (what) {
                        case 101:
                            // 开始缓冲
                            stopMusicAnimation();
                            playLoadingAnimation();
                            playMusic.setTag("buffering");
                            break;
                        case 102:
                            // 缓冲结束
                            stopLoadingAnimation();
                            playMusicAnimation();
                            playMusic.setTag("playing");
                            break;
                    }
                }
            });
        }
        mediaPlayer.prepareAndPlay(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().
                getConfig().getPrefix() + path));
    }

    /**
     * Builds a looping animation from mipmaps loading_1 to loading_4 at 200 ms each, so one cycle
     * takes 800 ms. It runs as the button's background with the image cleared so the frames are
     * visible.
     */
    private void playLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = new AnimationDrawable();
            for (int i = 1; i <= 4; i++) {
                int resId = getContext().getResources().getIdentifier("loading_" + i, "mipmap",
                        getContext().getPackageName());
                Drawable drawable = getContext().getResources().getDrawable(resId);
                loadingAnimation.addFrame(drawable, 200);
            }
            loadingAnimation.setOneShot(false);
        }
        if (playMusic != null) {
            playMusic.setImageDrawable(null);
            playMusic.setBackgroundDrawable(loadingAnimation);
            loadingAnimation.start();
        }
    }

    /**
     * Works like the loading animation but uses play_1 to play_3 at 300 ms each, so one cycle
     * takes 900 ms.
     */
    private void playMusicAnimation() {
        if (playAnimation == null) {
            playAnimation = new AnimationDrawable();
            for (int i = 1; i <= 3; i++) {
                int resId = getContext().getResources().getIdentifier("play_" + i, "mipmap",
                        getContext().getPackageName());
                Drawable drawable = getContext().getResources().getDrawable(resId);
                playAnimation.addFrame(drawable, 300);
            }
            playAnimation.setOneShot(false);
        }
        if (playMusic != null) {
            playMusic.setImageDrawable(null);
            playMusic.setBackgroundDrawable(playAnimation);
            playAnimation.start();
        }
    }

    /**
     * Stops the frames and restores the static play icon with no background; stopLoadingAnimation
     * does the same for the loading frames.
     */
    private void stopMusicAnimation() {
        if (playAnimation != null) {
            playAnimation.stop();
        }
        if (playMusic != null) {
            playMusic.setImageResource(R.drawable.training_play_btn);
            playMusic.setBackgroundDrawable(null);
        }
    }

    /**
     * Freezes the playing frames on the current frame without restoring the icon, so the paused
     * look stays on screen.
     */
    private void pauseMusicAnimation() {
        if (playAnimation != null) {
            playAnimation.stop();
        }
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (playMusic != null) {
            playMusic.setImageResource(R.drawable.training_play_btn);
            playMusic.setBackgroundDrawable(null);
        }
    }

    /**
     * Does nothing for an empty path. Otherwise it shows the loading frames and sets the tag to
     * "buffering", so clicks are ignored until the player reports progress. It then starts
     * playback through setAudioUrl.
     */
    private void onBuffering() {
        if (!TextUtils.isEmpty(getData())) {
            stopMusicAnimation();
            playLoadingAnimation();
            playMusic.setTag("buffering");
            setAudioUrl(getData());
        }
    }

    /**
     * Resumes the existing player in place instead of reloading the source.
     */
    private void onPlay() {
        stopLoadingAnimation();
        playMusicAnimation();
        playMusic.setTag("playing");
        if (mediaPlayer != null) {
            mediaPlayer.play();
        }
    }

    /**
     * reset keeps the player object for reuse, and the "stop" tag makes the next click load the
     * audio again.
     */
    public void onStop() {
        stopLoadingAnimation();
        stopMusicAnimation();
        playMusic.setTag("stop");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * The tag becomes "pause" even when the player is not playing, so the next click always goes
     * to onPlay.
     */
    public void onPause() {
        pauseMusicAnimation();
        playMusic.setTag("pause");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Releases the player and nulls the field, so a later setAudioUrl builds a new one and
     * registers its callbacks again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
    }

    public void setActionCallbackListener(ActionCallbackListener actionCallbackListener) {
        this.actionCallbackListener = actionCallbackListener;
    }

}

/*
 * Item bar for a Track that plays its reference audio and forwards action and count-info taps to
 * an ActionCallbackListener. The play button's tag holds the playback state: a tap with a null tag
 * or "stop" starts buffering, "playing" pauses, "pause" plays, and a tap while "buffering" does
 * nothing. Buffering shows a loading animation and prepares the URL asynchronously, and the
 * prepared callback starts playback only if the URL still matches the bound track. Completion or a
 * player error returns to "stop", which resets the player. One SafeMediaPlayer is created on first
 * use, reused, and released when the view is detached.
 */
package com.nornerel.music.fragment.solfege;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.beans.Track;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.widget.listitem.BaseListItem;

import java.io.IOException;

public class TrackPracticeBottomBar extends BaseListItem<Track> {
    /**
     * Created on the first setAudioUrl and reset, not recreated, for later URLs.
     */
    private SafeMediaPlayer mediaPlayer;
    private ImageView playMusic;
    private AnimationDrawable loadingAnimation;
    private AnimationDrawable playAnimation;
    /**
     * URL last handed to prepareAsync, compared with the bound track's audio when preparation
     * finishes.
     */
    private String currentPrepareUrl;
    private ActionCallbackListener actionCallbackListener;

    public TrackPracticeBottomBar(Context context) {
        super(context);
    }

    public TrackPracticeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackPracticeBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_track_practice_bottom;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Without a viewFinder playMusic stays null, and bindData returns early in that case.
        if (viewFinder != null) {
            playMusic = (ImageView) viewFinder.getView(R.id.widget_play_btn);
        }
    }

    @Override
    public void bindData(Track data) {
        super.bindData(data);
        if (viewFinder == null) {
            return;
        }

        viewFinder.setOnClickListener(R.id.yi_audio, new SingleClickListener(new OnClickListener() {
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
        }));
        // Every bind resets the bar to "stop" and resets the player, so a rebound item does not
        // keep the previous track's playback.
        onStop();

        viewFinder.setOnClickListener(R.id.widget_action_btn, new SingleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallbackListener != null) {
                    actionCallbackListener.onAction();
                }
            }
        }));

        viewFinder.setOnClickListener(R.id.widget_count_info, new SingleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallbackListener != null) {
                    actionCallbackListener.onShowMenu();
                }
            }
        }));
        viewFinder.setText(R.id.widget_audio_label,getAudioLabel());
    }

    /**
     * The standard audio wins over the startup audio; with neither, the empty result makes
     * onBuffering do nothing.
     */
    private String getAudio() {
        String audio = "";
        if (getData() == null) {
            return audio;
        }
        if (!TextUtils.isEmpty(getData().getStandard())) {
            return getData().getStandard();
        } else if (!TextUtils.isEmpty(getData().getStartup())) {
            return getData().getStartup();
        } else {
            return audio;
        }
    }

    /**
     * Returns the label for whichever field getAudio picks, or an empty string when neither is
     * set.
     */
    private String getAudioLabel() {
        String audio = "";
        if (getData() == null) {
            return audio;
        }
        if (!TextUtils.isEmpty(getData().getStandard())) {
            return "标准音";
        } else if (!TextUtils.isEmpty(getData().getStartup())) {
            return "起始音";
        } else {
            return audio;
        }
    }

    public void setPracticeInfo(int grade, int total) {
        // Grade 12 of 20 gives "12/20"; the span covers the grade's digits, positions 0 to 2,
        // coloured blue.
        final String text = String.format("%d/%d", grade, total);
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.rgb(69, 152, 255)), 0, String.valueOf(grade).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (viewFinder != null) {
            viewFinder.setText(R.id.widget_count_info, spannable);
        }
    }

    public void setAudioUrl(String url) {
        if (mediaPlayer != null) {
            // A reused player must be reset before it can take a new data source.
            mediaPlayer.reset();
        } else {
            mediaPlayer = new SafeMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Listeners are attached once, when the player is created.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Plays only if the prepared URL is still the bound track's audio, so a rebind
                    // during preparation does not start the old track.
                    if (!TextUtils.isEmpty(currentPrepareUrl) && !TextUtils.isEmpty(getAudio())) {
                        if (currentPrepareUrl.equalsIgnoreCase(getAudio())) {
                            onPlay();
                        }
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onStop();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onStop();
                    // Returning false lets the player also call the completion listener, so onStop
                    // may run twice, which repeats the same reset.
                    return false;
                }
            });
        }
        try {
            // The stored path is prefixed from the config and routed through the app's proxy URL.
            mediaPlayer.setDataSource(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + url));
            mediaPlayer.prepareAsync();
            // Recorded only after prepareAsync is accepted; on IOException the bar falls back to
            // "stop".
            currentPrepareUrl = url;
        } catch (IOException e) {
            e.printStackTrace();
            onStop();
        }
    }

    private void playLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = new AnimationDrawable();
            // Frames loading_1 to loading_4, 200ms each, looping; built once and reused.
            for (int i = 1; i <= 4; i++) {
                int resId = getContext().getResources().getIdentifier("loading_" + i, "mipmap", getContext().getPackageName());
                Drawable drawable = getContext().getResources().getDrawable(resId);
                loadingAnimation.addFrame(drawable, 200);
            }
            loadingAnimation.setOneShot(false);
        }
        if (playMusic != null) {
            // The image is cleared so the animated background is visible.
            playMusic.setImageDrawable(null);
            playMusic.setBackgroundDrawable(loadingAnimation);
            loadingAnimation.start();
        }
    }

    private void playMusicAnimation() {
        if (playAnimation == null) {
            playAnimation = new AnimationDrawable();
            // Frames play_1 to play_3, 300ms each, looping; built once and reused.
            for (int i = 1; i <= 3; i++) {
                int resId = getContext().getResources().getIdentifier("play_" + i, "mipmap", getContext().getPackageName());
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

    private void stopMusicAnimation() {
        if (playAnimation != null) {
            playAnimation.stop();
        }
        if (playMusic != null) {
            // Stopping restores the static play icon; pausing does not, leaving the current frame
            // shown.
            playMusic.setImageResource(R.drawable.training_play_btn);
            playMusic.setBackgroundDrawable(null);
        }
    }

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

    private void onBuffering() {
        if (!TextUtils.isEmpty(getAudio())) {
            stopMusicAnimation();
            playLoadingAnimation();
            // The tag is set before preparing; if preparation fails, onStop replaces it with
            // "stop".
            playMusic.setTag("buffering");
            setAudioUrl(getAudio());
        }
    }

    private void onPlay() {
        stopLoadingAnimation();
        playMusicAnimation();
        playMusic.setTag("playing");
        // When resuming from pause the player is already prepared; from buffering this runs in the
        // prepared callback.
        if (mediaPlayer != null && mediaPlayer.isPrepared()) {
            mediaPlayer.start();
        }
    }

    /**
     * Public so a holder can stop playback; it needs playMusic to be set.
     */
    public void onStop() {
        stopLoadingAnimation();
        stopMusicAnimation();
        playMusic.setTag("stop");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void onPause() {
        pauseMusicAnimation();
        playMusic.setTag("pause");
        // pause is called only while playing, so pausing during buffering changes the tag and
        // animation only.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            // The player is released once the view leaves the window.
            mediaPlayer.release();
        }
    }

    public void setActionCallbackListener(ActionCallbackListener actionCallbackListener) {
        this.actionCallbackListener = actionCallbackListener;
    }

    /**
     * Receives taps on the action button and on the count info.
     */
    public interface ActionCallbackListener {
        void onAction();

        void onShowMenu();
    }

}

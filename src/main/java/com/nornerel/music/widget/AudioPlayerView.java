/*
 * Builds a small audio player from the widget_audio_player layout: a PlayerButton, an
 * AudioProgressBar and an mm:ss label of elapsed time. A first tap on the button sets buffering
 * and asks the listener to prepare. Further taps are ignored until the host calls
 * setPrepared(true), and after that taps alternate between start and pause. setDuration sets the
 * bar's maximum, restores the chosen seekability and then registers this view as the bar's
 * listener, so drag callbacks reach AudioPlayListener and redraw the button and label.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.view.PlayerButton;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 音频播放控制按钮
 */
public class AudioPlayerView extends RelativeLayout implements
        AudioProgressBar.OnProgressListener {

    public interface AudioPlayListener {
        public void onAudioStart();

        public void onAudioPause();

        public void onAudioPrepare();

        /**
         * 拖动变化的时候回调(在拖动状态回调)
         *
         * @param progress
         */
        public void onProgressChanging(long progress);

        /**
         * 拖动变化的最终值(非拖动状态的回调)
         *
         * @param progress
         */
        void onProgressChanged(long progress);
    }

    private Context mContext;
    private AudioProgressBar progressBar;
    private PlayerButton playBtn;
    private TextView progressTxt;
    /**
     * Formats a millisecond count. It is set to UTC in the constructor so 75000 reads 01:15
     * instead of being shifted by the local offset. Minutes wrap at 60, so 61 minutes reads 01:00.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");

    private boolean isPlaying = false;
    /**
     * Kept so setDuration can apply it; the bar stays unseekable until then.
     */
    private boolean seekable = true;
    private float progressWidth;
    private boolean isPrepared = false;
    /**
     * True from a prepare request until setPrepared, which blocks repeat prepare taps.
     */
    private boolean isBuffering = false;

    private AudioPlayListener audioPlayListener;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayerView);
        // 0 when unset, which keeps the bar's own width.
        progressWidth = array.getDimension(R.styleable.AudioPlayerView_audioPlayerView_progressWidth, 0);
        array.recycle();
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        initWidget();
    }

    private void initWidget() {

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_audio_player, null);
        // Clears any children first, so the inflated layout, wrap-content and horizontally
        // centred, is the only child.
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(convertView, params);

        playBtn = (PlayerButton) convertView.findViewById(R.id.yi_audio_play_btn);
        playBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AudioPlayerView.this.isEnabled()) {
                    return;
                }
                // Prepared and paused starts, prepared and playing pauses, and unprepared and idle
                // prepares. Unprepared and buffering falls through and does nothing. The view
                // state changes before the listener is told.
                if (isPrepared && !isPlaying) {
                    setAudioViewStart();
                    onAudioStart();
                } else if (isPrepared && isPlaying) {
                    setAudioViewPause();
                    onAudioPause();
                } else if (!isPrepared && !isBuffering) {
                    setAudioViewPrepare();
                    onAudioPrepare();
                }
            }
        });

        progressBar = (AudioProgressBar) convertView.findViewById(R.id.yi_audio_play_progress);
        // Seeking stays off until setDuration supplies a maximum.
        progressBar.setSeekable(false);
        if (progressWidth > 0) {
            progressBar.setProgressWidth(progressWidth);
        }


        progressTxt = (TextView) convertView.findViewById(R.id.yi_audio_play_text);
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
        progressBar.setSeekable(seekable);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * Clears buffering whatever value is passed, so setPrepared(false) after a failed load lets
     * the next tap prepare again.
     */
    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
        isBuffering = false;
    }

    public void setAudioViewPrepare() {
        isBuffering = true;
        isPlaying = false;
        isPrepared = false;
        playBtn.setState(PlayerButton.PlayerState.STATE_BUFFERING);
        Logger.d("Buffering");
    }

    public void setAudioViewStart() {
        isPlaying = true;
        playBtn.setState(PlayerButton.PlayerState.STATE_PLAYING);
    }

    public void setAudioViewPause() {
        isPlaying = false;
        playBtn.setState(PlayerButton.PlayerState.STATE_STOP);
    }

    /**
     * Leaves isBuffering alone, so a reset during buffering keeps taps ignored until setPrepared
     * runs.
     */
    public void setAudioViewReset() {
        isPrepared = false;
        isPlaying = false;
        playBtn.setState(PlayerButton.PlayerState.STATE_STOP);
        progressBar.setProgress(0);
    }

    public void setDuration(long duration) {
        progressBar.setMaxProgress(duration);
        updateProgress(0);
        progressBar.setSeekable(seekable);
        progressBar.setOnProgressListener(this);
    }

    public void setPlayText(String value) {
        progressTxt.setText(value);
    }

    /**
     * 设置初始化的时长显示
     *
     * @param duration
     */
    public void setInitDuration(long duration) {
        // Takes seconds, unlike setDuration: 90 becomes a 90000 ms maximum and the label shows the
        // full 01:30. Seeking stays off and no bar listener is registered.
        progressBar.setMaxProgress(duration * 1000);
        progressBar.setProgress(0);
        progressBar.setSeekable(false);
        progressTxt.setText(formatter.format(duration * 1000));
    }

    public void updateProgress(long progress) {
        progressBar.setProgress(progress);
        // 5000 ms shows 00:05; the bar and label move together here.
        progressTxt.setText(formatter.format(progress));
    }

    public PlayerButton.PlayerState getState() {
        if (playBtn != null) {
            return playBtn.getState();
        }
        return PlayerButton.PlayerState.STATE_UNKNOWN;
    }

    public void onCompletion() {
        // Moving to the maximum first makes setPlayBtn pick the stopped state.
        updateProgress(progressBar.getMaxProgress());
        setPlayBtn();
    }

    /**
     * Derives the button from the bar position. Strictly between 0 and the maximum shows playing,
     * and either end shows stopped; for a 60000 ms track, 30000 plays while 0 and 60000 stop. It
     * changes isPlaying without notifying the listener.
     */
    private void setPlayBtn() {
        long progress = progressBar.getProgress();
        if (progress != 0 && progress != progressBar.getMaxProgress()) {
            setAudioViewStart();
        } else {
            setAudioViewPause();
        }
    }

    @Override
    public void onProgressChanging(long progress) {
        if (audioPlayListener != null) {
            audioPlayListener.onProgressChanging(progress);
        }
        // The listener hears the value first. The button then follows setPlayBtn's rule, and the
        // label shows the dragged value.
        setPlayBtn();
        progressTxt.setText(formatter.format(progress));
    }

    @Override
    public void onProgressChanged(long progress) {
        if (audioPlayListener != null) {
            audioPlayListener.onProgressChanged(progress);
        }
        // Same order for the final value, reported once the drag is over.
        setPlayBtn();
        progressTxt.setText(formatter.format(progress));
    }

    public void setAudioPlayListener(AudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
    }

    /**
     * With no listener set, each of these three helpers does nothing.
     */
    private void onAudioStart() {
        if (audioPlayListener != null) {
            audioPlayListener.onAudioStart();
        }
    }

    private void onAudioPause() {
        if (audioPlayListener != null) {
            audioPlayListener.onAudioPause();
        }
    }

    private void onAudioPrepare() {
        if (audioPlayListener != null) {
            audioPlayListener.onAudioPrepare();
        }
    }
}

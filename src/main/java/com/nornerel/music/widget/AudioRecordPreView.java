/*
 * Previews a recorded take from the widget_audio_preview layout. It has a play button, a read-only
 * progress bar with a seconds label, and cancel and save buttons that only notify
 * AudioRecordPlayListener. The play button is disabled until setDuration gives the length; after
 * that each tap flips isPlaying, redraws the button and then calls the listener. Two progress
 * listeners turn in-drag bar values into the two volume callbacks.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.view.PlayerButton;
import com.nornerel.music.util.DateUtils;


/**
 * 试唱预览，播放、控件显示
 */
public class AudioRecordPreView extends RelativeLayout {

    public interface AudioRecordPlayListener {
        public void onAudioRecordStart();

        public void onAudioRecordPause();

        public void onAudioVolumeChanging(int volume);

        public void onAudioRecordVolumeChanging(int volume);

        public void onCancel();

        public void onSave();
    }

    private Context mContext;
    private AudioProgressBar audioProgressBar;
    private PlayerButton playBtn;
    private TextView progressTxt;

    /**
     * The only playback state kept; the host can bring it in line with the player through
     * setAudioViewStart and setAudioViewPause.
     */
    private boolean isPlaying = false;

    private TextView cancelBtn;
    private TextView saveBtn;
    private AudioRecordPlayListener audioRecordPlayListener;
    private View actionView;

    public AudioRecordPreView(Context context) {
        this(context, null);
    }

    public AudioRecordPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initWidget();
    }

    private void initWidget() {

        // Inflated without a parent, then added at full width and wrap-content height,
        // horizontally centred, after clearing any children.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_audio_preview, null);
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(convertView, params);

        playBtn = (PlayerButton) convertView.findViewById(R.id.yi_audio_play_btn);
        // Stays disabled until setDuration, so no start can be requested before a length is known.
        playBtn.setEnabled(false);
        playBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No prepare step here: the first tap on an enabled button already starts.
                if (isPlaying) {
                    setAudioViewPause();
                    onAudioPause();
                } else {
                    setAudioViewStart();
                    onAudioStart();
                }
            }
        });

        audioProgressBar = (AudioProgressBar) convertView.findViewById(R.id.yi_audio_play_progress);
        // The preview bar is never made seekable, and setDuration repeats this.
        audioProgressBar.setSeekable(false);

        progressTxt = (TextView) convertView.findViewById(R.id.yi_audio_play_text);

        actionView = convertView.findViewById(R.id.yi_record_action);
        cancelBtn = (TextView) convertView.findViewById(R.id.yi_record_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioRecordPlayListener != null) {
                    audioRecordPlayListener.onCancel();
                }
            }
        });
        saveBtn = (TextView) convertView.findViewById(R.id.yi_record_save);
        saveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioRecordPlayListener != null) {
                    audioRecordPlayListener.onSave();
                }
            }
        });
    }

    public boolean isPlaying() {
        return isPlaying;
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
     * Zeroes the bar but not the label, which keeps its text until the next updateProgress.
     */
    public void setAudioViewReset() {
        isPlaying = false;
        playBtn.setState(PlayerButton.PlayerState.STATE_STOP);
        audioProgressBar.setProgress(0);
    }

    /**
     * Length in milliseconds, matching updateProgress; enabling the button here is what makes the
     * first tap possible.
     */
    public void setDuration(long duration) {
        audioProgressBar.setMaxProgress(duration);
        updateProgress(0);
        audioProgressBar.setSeekable(false);
        playBtn.setEnabled(true);
    }


    public void updateProgress(long progress) {
        audioProgressBar.setProgress(progress);
        // Whole seconds via integer division: 65400 ms passes 65 to DateUtils, and the 400 is
        // dropped.
        progressTxt.setText(DateUtils.convertVideoTime((int) (progress / 1000)));
    }

    /**
     * Passes the value to setPreProgress and prints the bare number, so 42 shows as 42 until
     * updateProgress writes a time again.
     */
    public void updateBufferingProgress(int progress) {
        audioProgressBar.setPreProgress(progress);
        progressTxt.setText(String.format("%d", progress));
    }

    /**
     * Moves the bar and label to the end but leaves isPlaying and the button as they are; the host
     * switches those itself.
     */
    public void onCompletion() {
        updateProgress(audioProgressBar.getMaxProgress());
    }

    /**
     * Strictly between 0 and the maximum shows playing; for a 10000 ms take, both 0 and 10000 show
     * stopped.
     */
    private void setPlayBtn() {
        long progress = audioProgressBar.getProgress();
        if (progress > 0 && progress < audioProgressBar.getMaxProgress()) {
            setAudioViewStart();
        } else {
            setAudioViewPause();
        }
    }

    public void setAudioRecordPlayListener(AudioRecordPlayListener audioRecordPlayListener) {
        this.audioRecordPlayListener = audioRecordPlayListener;
    }

    private void onAudioStart() {
        if (audioRecordPlayListener != null) {
            audioRecordPlayListener.onAudioRecordStart();
        }
    }

    private void onAudioPause() {
        if (audioRecordPlayListener != null) {
            audioRecordPlayListener.onAudioRecordPause();
        }
    }

    /**
     * Both volume helpers do nothing without a listener, and their values arrive already cut to
     * int.
     */
    private void onAudioVolumeChanging(int volume) {
        if (audioRecordPlayListener != null) {
            audioRecordPlayListener.onAudioVolumeChanging(volume);
        }
    }

    private void onAudioRecordVolumeChanging(int volume) {
        if (audioRecordPlayListener != null) {
            audioRecordPlayListener.onAudioRecordVolumeChanging(volume);
        }
    }


    /**
     * Only in-drag values reach the volume callback, with the long cast to int; the final value
     * after a drag is dropped.
     */
    private AudioProgressBar.OnProgressListener audioVolumeProgressListener = new AudioProgressBar.OnProgressListener() {
        @Override
        public void onProgressChanging(long progress) {
            onAudioVolumeChanging((int) progress);
        }

        @Override
        public void onProgressChanged(long progress) {
        }
    };
    /**
     * Same mapping for the recording's own volume, feeding onAudioRecordVolumeChanging.
     */
    private AudioProgressBar.OnProgressListener audioRecordVolumeProgressListener = new AudioProgressBar.OnProgressListener() {
        @Override
        public void onProgressChanging(long progress) {
            onAudioRecordVolumeChanging((int) progress);
        }

        @Override
        public void onProgressChanged(long progress) {
        }
    };
}

/*
 * Implements a hold-to-record voice comment panel: holding the record button for 600 ms starts an
 * MP3 recording, and releasing it (or the enclosing MyScrollView reporting the touch finished)
 * ends the take. A take between 1 and 60 seconds is shown in a player row where it can be
 * replayed, deleted or submitted. Recording and replay share one file, the
 * `isRecording`/`isPrepared` flags and the `duration` value, and all timing runs through messages
 * on `mHandler`. A screen wake lock is held while recording or playing and released 10 seconds
 * after either stops.
 */
package com.nornerel.music.widget.cmt;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.nornerel.music.R;
import com.nornerel.music.event.CommentRecordStartEvent;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.permissions.OnPermissionGrantedCallback;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.util.AudioUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.view.ListPlayerButton;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.widget.ListPlayerView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * AudioCommentView
 *
 * 语音组件
 */
public class AudioCommentView extends RelativeLayout implements MyScrollView.TouchActionListener, OnPermissionGrantedCallback {
    /**
     * 录音开始后控制宽睡眠的handle
     */
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 0x02;

    /**
     * These codes are only sent to `mHandler`; `MESSAGE_WHAT_WAKE_UNLOCK` also equals 0x02 but
     * goes to `mWakeHandler`, so the two never collide.
     */
    private static final int MSG_RECORD_TOUCH_CHECK = 0x01;
    private static final int MSG_RECORD_TOUCH_CANCEL = 0x02;
    private static final int MSG_RECORD_TIMEOUT = 0x03;

    /**
     * 按住多长时间后开始录音
     */
    private static final int TOUCH_FOCUS_TIME = 600;
    /**
     * Both limits are in milliseconds and are checked against the time since `startRecordTime`
     * when the finger lifts; the 60000 ms limit is also enforced by a delayed
     * `MSG_RECORD_TIMEOUT`.
     */
    private static final int RECORD_MAX_TIME = 60 * 1000;
    private static final int RECORD_MIN_TIME = 1000;

    private Context mContext;

    private View audioContainer;
    private ImageButton recordBtn;
    private TextView tipsView;

    private ListPlayerView playerView;
    private ImageView delBtn;

    private TextView cancelBtn, submitBtn;

    /**
     * Set to true as soon as the finger goes down, before the recorder actually starts, so a
     * second ACTION_DOWN is ignored; cleared by `stopRecord` and `reset`.
     */
    private boolean isRecording = false;

    private File recordingFile;
    private MP3Recorder mp3Recorder;

    private SafeMediaPlayer mediaPlayer;
    /**
     * `startRecordTime` is 0 whenever no recorder is running, and the release handler relies on
     * that to tell a short press from a finished take.
     */
    private long duration, startRecordTime, touchStartTime;
    /**
     * True only after the player has prepared the current file; a new recording or a reset clears
     * it so the next replay prepares again.
     */
    private boolean isPrepared = false;

    private OnCommentActionListener onCommentActionListener;

    private PowerManager.WakeLock mWakeLock = null;

    private MyScrollView parentView;
    private OnRequestPermissionCallback requestPermissionCallback;
    /**
     * Becomes true only through `onGranted`; until then every touch on the record button asks for
     * permission instead.
     */
    private boolean hasPermission = false;
    /**
     * Created with the no-argument constructor, so its messages run on the thread that constructs
     * the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECORD_TOUCH_CHECK:
                    // A release before 600 ms has already run `stopRecord`, which clears this
                    // flag, so the delayed check does nothing in that case.
                    if (!isRecording) {
                        return;
                    }

                    startRecord();
                    break;
                case MSG_RECORD_TOUCH_CANCEL:
                    //按住时间不足600ms时提示用户长按按钮才能录音
                    if (System.currentTimeMillis() - touchStartTime - TOUCH_FOCUS_TIME < 0) {
                        showTips("请长按按钮，看到提示开始录音");
                    }

                    // Only a take that really started has a nonzero start time; a short press
                    // skips the duration checks and just falls through to `stopRecord`.
                    if (startRecordTime > 0) {
                        long duration = System.currentTimeMillis() - startRecordTime;
                        if (duration >= RECORD_MIN_TIME && duration <= RECORD_MAX_TIME && startRecordTime > 0) {
                            // `showAudioView` reads `startRecordTime`, so it must run before
                            // `stopRecord` zeroes it.
                            showAudioView();
                        } else if (duration < RECORD_MIN_TIME) {
                            showTips(String.format("录音时间太短，至少%d秒", RECORD_MIN_TIME / 1000));
                            hideAudioView();
                        } else if (duration > RECORD_MAX_TIME) {
                            showTips(String.format("录音时间太长，最多%d秒", RECORD_MAX_TIME / 1000));
                            hideAudioView();
                        }
                    }

                    // Besides stopping the recorder, this removes every pending `mHandler`
                    // message, including an unfired touch check and the 60-second timeout.
                    stopRecord();
                    break;
                case MSG_RECORD_TIMEOUT:
                    // Reached when the finger is still down after 60 seconds; the same order as on
                    // release is kept so the duration is measured before the start time is
                    // cleared.
                    showAudioView();
                    stopRecord();
                    showTips("录音达到最长时长");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Kept separate from `mHandler` so that the delayed unlock survives the
     * `removeCallbacksAndMessages` calls that clear the recording messages.
     */
    private Handler mWakeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_WAKE_UNLOCK:
                    Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");
                    releaseWakeLock();
                    break;
                default:
                    break;
            }
        }
    };

    private OnAudioCallback onAudioCallback;

    public AudioCommentView(Context context) {
        this(context, null);
    }

    public AudioCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        initWidget();
    }

    private void initWidget() {
        // The view is inflated without a parent and added by hand so that it can be given explicit
        // size rules.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.widget_audio_comment_view, null);
        removeAllViews();

        // Full screen width by 124 dp; on a 3.0-density screen the height works out to 372 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels, (int) (124 * getResources().getDisplayMetrics().density));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mView, params);

        recordBtn = (ImageButton) mView.findViewById(R.id.widget_cmt_audio_record);
        audioContainer = mView.findViewById(R.id.widget_cmt_audio_container);
        playerView = (ListPlayerView) mView.findViewById(R.id.widget_cmt_audio_player);
        delBtn = (ImageView) mView.findViewById(R.id.widget_cmt_audio_del);
        tipsView = (TextView) mView.findViewById(R.id.widget_cmt_tips);

        cancelBtn = (TextView) mView.findViewById(R.id.widget_cmt_audio_cancel);
        submitBtn = (TextView) mView.findViewById(R.id.widget_cmt_audio_submit);

        recordBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(hasPermission){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (isRecording) {
                                return true;
                            }

                            isRecording = true;
                            touchStartTime = System.currentTimeMillis();
                            // The recording itself starts only if the finger is still down when
                            // this message fires 600 ms later.
                            mHandler.sendEmptyMessageDelayed(MSG_RECORD_TOUCH_CHECK, TOUCH_FOCUS_TIME);
                            return true;
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger always posts the cancel message, whether or not
                            // recording has started.
                            mHandler.sendEmptyMessage(MSG_RECORD_TOUCH_CANCEL);
                            return true;
                        default:
                            break;
                    }
                }else {
                    // `requestPermissionCallback` must be set before the first touch while
                    // permission is not yet granted.
                    requestPermissionCallback.requestPermission();
                    return true;
                }

                return false;
            }
        });

        playerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });

        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "comment_record_delete");
                reset();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();

                if (onCommentActionListener != null) {
                    onCommentActionListener.onCancel();
                }
            }
        });

        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "comment_submit");
                // A submit needs an existing file and a positive duration; otherwise only a tip is
                // sent to the listener.
                if (recordingFile == null || !recordingFile.exists() || duration <= 0) {
                    if (onCommentActionListener != null) {
                        onCommentActionListener.onTips("录音不存在!");
                    }
                    return;
                }

                if (onCommentActionListener != null) {
                    // Without a replay, `duration` is still the wall-clock estimate from
                    // `showAudioView`, so it is replaced with the length read from the file.
                    if (!isPrepared) {
                        // 未试听，校准录音时长
                        duration = AudioUtils.getAudioDuration(mContext, recordingFile);
                    }

                    // The long division runs first, so 2500 ms is submitted as 2 seconds.
                    onCommentActionListener.onAudioSubmit(recordingFile.getPath(),
                            Math.round(duration / 1000L));
                }
            }
        });
    }

    public void setTouchParentView(MyScrollView parentView) {
        this.parentView = parentView;
    }

    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            // Not reference counted, so a single `release` frees it no matter how many times
            // `acquire` was called.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
            mWakeLock.setReferenceCounted(false);
        }

        // Cancels an unlock that is still pending from an earlier stop, so it cannot drop the lock
        // in the middle of this new session.
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        mWakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // Dropping the reference makes the next acquire create a fresh lock.
            mWakeLock = null;
        }
    }

    private void showTips(String tips) {
        if (onCommentActionListener != null) {
            onCommentActionListener.onTips(tips);
        }
    }

    private void startRecord() {
        MobclickAgent.onEvent(getContext(), "comment_record_start");
        // Pauses any replay that is in progress before the microphone is used.
        pauseRecord();

        if (onAudioCallback != null) {
            onAudioCallback.onRecordStart();
        }
        EventBus.getDefault().post(new CommentRecordStartEvent());
        // While recording, the scroll view reports to this view, and its `onFinish` ends the take
        // in the same way as lifting the finger.
        if (parentView != null) {
            parentView.setTouchActionListener(this);
            parentView.setTouchFixed(true);
        }

        startRecordTime = System.currentTimeMillis();
        // Enforces the maximum length even if no ACTION_UP ever arrives.
        mHandler.sendEmptyMessageDelayed(MSG_RECORD_TIMEOUT, RECORD_MAX_TIME);
        hideAudioView();

        // The previous take is discarded; a player prepared for replay is reset so the new file
        // can become its data source.
        if (isPrepared && mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();

            isPrepared = false;
        }
        if (recordingFile != null && recordingFile.exists()) {
            recordingFile.delete();
        }

        recordingFile = StorageUtils.getTempFile(mContext, "mp3");
        // `stopRecord` and `reset` both null the recorder, so in practice each take gets a new
        // recorder bound to the new temp file.
        if (mp3Recorder == null) {
            mp3Recorder = new MP3Recorder(recordingFile);
        }

        boolean startState;
        try {
            mp3Recorder.start();
            startState = true;
            tipsView.setText("正在录音，松开结束录音");
        } catch (IOException e) {
            startState = false;
            tipsView.setText("录音失败，请稍后再试!");
            // Clears the pending timeout and resets the flags; the wake lock is then not taken,
            // because `startState` is false.
            stopRecord();
        }

        if (startState){
            acquireWakeLock();
        }
    }

    private void stopRecord() {
        // Clearing `startRecordTime` marks that no take is running for the next release check.
        isRecording = false;
        startRecordTime = 0;
        if (mp3Recorder != null) {
            mp3Recorder.stop();
            isRecording = false;
            mp3Recorder = null;
        }

        // The screen stays lit for another 10 seconds after recording stops, and then
        // `mWakeHandler` releases the lock.
        mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Discards the recorder, the player and the temp file and cancels any pending record messages;
     * `duration` and the wake lock are left untouched.
     */
    public void reset() {
        isPrepared = false;
        isRecording = false;

        hideAudioView();
        if (mp3Recorder != null) {
            mp3Recorder.stop();
            mp3Recorder = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (recordingFile != null && recordingFile.exists()) {
            recordingFile.delete();
        }

        recordingFile = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showAudioView() {
        tipsView.setText("请按住录音按钮后开始说话");
        tipsView.setVisibility(GONE);
        audioContainer.setVisibility(VISIBLE);

        // Wall-clock length of the take, e.g. released 4200 ms after start gives 4200; replay
        // later replaces it with the player's own value.
        duration = System.currentTimeMillis() - startRecordTime;
        playerView.setDuration(duration);
    }

    private void hideAudioView() {
        tipsView.setText("请按住录音按钮后开始说话");
        tipsView.setVisibility(VISIBLE);
        audioContainer.setVisibility(GONE);
        playerView.setDuration(0);
    }

    private void playAudio() {
        MobclickAgent.onEvent(getContext(), "comment_record_replay");
        if (mediaPlayer == null) {
            mediaPlayer = new SafeMediaPlayer();
            // `onPrepared` sets `isPrepared` before calling `playRecord`, so that call takes the
            // start branch instead of preparing again.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    playRecord();

                    duration = mp.getDuration();
                    playerView.setDuration(duration);
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Both the completion and error paths reset the button and schedule the same
                    // delayed wake-lock release as a stop.
                    playerView.stop();
                    mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    playerView.buffering();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    playerView.stop();
                    mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
                    return false;
                }
            });
        }

        if (onAudioCallback != null) {
            onAudioCallback.onRecordPlay();
        }
        EventBus.getDefault().post(new CommentRecordStartEvent());

        ListPlayerButton.PlayerState state = playerView.getState();
        // Clicks are ignored while the file is still being prepared.
        if (state == ListPlayerButton.PlayerState.STATE_BUFFERING) {
            return;
        }

        // A stopped button starts playback and a playing one pauses it; any other state leaves the
        // player as it is.
        switch (playerView.getState()) {
            case STATE_STOP:
                playRecord();
                break;
            case STATE_PLAYING:
                pauseRecord();
                break;
            default:
                break;
        }
    }

    public void playRecord() {
        if (mediaPlayer == null || playerView == null) {
            return;
        }

        // Once prepared, the player is restarted directly; otherwise the file is loaded
        // asynchronously and playback begins in `onPrepared`.
        if (isPrepared) {
            playerView.play();
            mediaPlayer.start();
        } else {
            try {
                playerView.buffering();
                mediaPlayer.setDataSource(recordingFile.getPath());
                // Failures from setting the source or preparing end here with a tip, and no wake
                // lock is taken.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                playerView.stop();
                if (onCommentActionListener != null) {
                    onCommentActionListener.onTips("音频文件出错!");
                }
                return;
            }
        }
        // On the prepare path the lock is taken now and taken again from `onPrepared`; since it is
        // not reference counted, this has no extra effect.
        acquireWakeLock();
    }

    public void pauseRecord() {
        // Any exception from the player is ignored, so callers such as `startRecord` continue
        // regardless of the player's state.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (playerView != null) {
                playerView.pause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // `reset` does not touch the wake lock, so pending unlocks are removed and the lock is
        // released directly before the view leaves the window.
        reset();

        if (mWakeHandler != null) {
            mWakeHandler.removeCallbacksAndMessages(null);
        }
        releaseWakeLock();

        super.onDetachedFromWindow();
    }

    public void setOnCommentActionListener(OnCommentActionListener onCommentActionListener) {
        this.onCommentActionListener = onCommentActionListener;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Posts the same message as ACTION_UP, so the scroll view finishing a touch ends the take in
     * the same way.
     */
    @Override
    public void onFinish() {
        mHandler.sendEmptyMessage(MSG_RECORD_TOUCH_CANCEL);
    }

    public void setCancelText(String text) {
        if (cancelBtn != null) {
            cancelBtn.setText(text);
        }
    }

    public void setOnAudioCallback(OnAudioCallback onAudioCallback) {
        this.onAudioCallback = onAudioCallback;
    }

    @Override
    public void onGranted() {
        // Only ever set to true; a later loss of permission is not reflected here.
        hasPermission = true;
    }

    public void setRequestPermissionCallback(OnRequestPermissionCallback requestPermissionCallback) {
        this.requestPermissionCallback = requestPermissionCallback;
    }

    /**
     * Lets the host react when a recording starts or a replay is requested, alongside the
     * `CommentRecordStartEvent` posted on the EventBus in both cases.
     */
    public interface OnAudioCallback {
        void onRecordStart();

        void onRecordPlay();
    }
}

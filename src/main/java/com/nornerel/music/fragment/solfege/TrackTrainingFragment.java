/*
 * Runs one sight-singing practice screen: it shows a track's stave image, score and bar tip,
 * records the user's voice, plays the recording back, and uploads it either to save into a record
 * list or to submit as a practice. Control goes from the record button through the microphone
 * permission check into onPermissionGranted, which starts the recorder. When the user finishes,
 * the encoded file is loaded into the media player, and the player's prepared callback swaps the
 * recording panel for the preview panel. The preview listener drives playback, progress ticks and
 * the save or submit uploads, whose results open further screens. The recorder, player, wake lock,
 * loading dialog and cached upload URL are fields shared by these callbacks, and onPause and
 * onDestroy stop or free them.
 */
package com.nornerel.music.fragment.solfege;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Track;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.event.FragmentResetEvent;
import com.nornerel.music.event.RecordCountChangedEvent;
import com.nornerel.music.fragment.audition.event.FinishActivityEvent;
import com.nornerel.music.fragment.audition.internal.DataEncodeThread;
import com.nornerel.music.fragment.audition.internal.PCMRecorder;
import com.nornerel.music.fragment.audition.internal.RecordStreamListener;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.AudioUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.AudioRecordPreViewR;
import com.nornerel.music.widget.AudioRecordView;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The fragment registers itself on the event bus in layoutInit and unregisters in onDestroy, and
 * the permission annotations route RECORD_AUDIO checks through requestPermission.
 */
@RuntimePermissions
public class TrackTrainingFragment extends AbsFragment implements OnRequestPermissionCallback {

    @Override
    protected int getContentView() {
        return R.layout.fragment_track_training;
    }

    @Override
    public String getDescription() {
        return "solfege_record";
    }

    /**
     * Bundle keys under which launch stores the track set and track as JSON strings and
     * parserParams reads them back.
     */
    private static final String ARGS_TRACK = "args.track";
    private static final String ARGS_TRACKSET = "args.track_set";

    /**
     * These codes are handled by separate handlers, mTickHandler and mWakeHandler respectively.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 1;
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;

    public static final int REQUEST_CODE = 12100;

    /**
     * Serializes both beans to JSON so they travel in a plain Bundle; a null argument is simply
     * left out, which parserParams then reports as a parameter error.
     */
    public static void launch(Context context, TrackSet trackSet, Track track) {
        FragmentParameter args = new FragmentParameter(TrackTrainingFragment.class);
        args.setActionBarVisible(true);
        Bundle bundle = new Bundle();
        if (trackSet != null) {
            bundle.putString(ARGS_TRACKSET, JSON.toJSONString(trackSet));
        }
        if (track != null) {
            bundle.putString(ARGS_TRACK, JSON.toJSONString(track));
        }
        args.setParams(bundle);
        UIHelper.jumpFragment(context, args);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        // This registration pairs with the unregister in onDestroy; the three onEventMainThread
        // subscribers depend on it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);
        // Each check reports through paramtersError; the track set and the track must both be
        // present and have ids greater than zero.
        if (args == null) {
            paramtersError("缺少参数");
        }
        String json = args.getString(ARGS_TRACKSET);
        if (TextUtils.isEmpty(json)) {
            paramtersError("参数错误");
        }
        trackSet = JSON.parseObject(json, TrackSet.class);
        if (trackSet == null || trackSet.getId() <= 0) {
            paramtersError("参数异常");
        }
        json = args.getString(ARGS_TRACK);
        if (TextUtils.isEmpty(json)) {
            paramtersError("参数错误");
        }
        track = JSON.parseObject(json, Track.class);
        if (track == null || track.getId() <= 0) {
            paramtersError("参数异常");
        }

        // Starts the local counter from the track's value; RecordCountChangedEvent later
        // overwrites it.
        recordCount = track.getRecordCount();
    }

    @BindView(R.id.yi_stave)
    SimpleDraweeView staveImage;//五线谱
    @BindView(R.id.yi_info_container)
    View infoView;//信息区
    @BindView(R.id.yi_frame_tips_view)
    TextView tipsView;//小节提示
    @BindView(R.id.yi_record_container)
    View recordPanel;//录音面板
    @BindView(R.id.yi_score_container)
    LinearLayout scoreContainer;//得分行布局
    @BindView(R.id.yi_score)
    TextView score;//得分
    @BindView(R.id.yi_audio_record)
    AudioRecordView recordView;//录音控制
    @BindView(R.id.yi_audio_record_preview)
    AudioRecordPreViewR recordPreview;//录音播放控制

    private MenuItem menuItem;
    private TrackSet trackSet;//曲谱集
    private Track track;//练习曲

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle(String.format("%d.%s", track.getNumber(), trackSet.getName()));
        String staveUrl = UPanHelper.getInstance().getLargeImageUrl(track.getStave());
        // The stave is sized to the screen width minus 15 density units on each side; for example,
        // a 1080 px screen at density 3 gives 1080 - 3*15*2 = 990 px.
        FrescoUtils.setControllerListener(staveImage, staveUrl, (int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance().getScreenDensity() * 15 * 2));
        // A negative score hides the score row, while zero or more is shown as the number.
        if (track.getScore() < 0) {
            scoreContainer.setVisibility(View.GONE);
        } else {
            score.setText(String.valueOf(track.getScore()));
            scoreContainer.setVisibility(View.VISIBLE);
        }
        showTips();
        // The screen starts in recording mode, with the preview hidden and the recording panel
        // shown.
        recordPreview.setVisibility(View.GONE);
        recordPreview.setAudioRecordPlayListener(audioPlayListener);
        recordPanel.setVisibility(View.VISIBLE);
        recordView.setRecordViewListener(recordViewListener);
        // One player instance is reused for every take: onPermissionGranted resets it before
        // loading each new file, and these listeners move the UI to preview and reset the preview
        // when playback ends.
        mediaPlayer = new SafeMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
    }

    /**
     * 显示小节提示
     */
    private void showTips() {
        // Returns early when the view is not bound; the tip row is shown only when the track has a
        // non-empty frame text.
        if (tipsView == null) {
            return;
        }
        if (track != null) {
            tipsView.setVisibility(TextUtils.isEmpty(track.getFrame()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 隐藏小节提示
     */
    private void hideTips() {
        if (tipsView == null) {
            return;
        }
        tipsView.setVisibility(View.GONE);
    }

    /**
     * 显示录音面板
     */
    private void showRecordView() {
        // Returns the screen to recording mode: tips and info are visible again, the preview is
        // hidden, and the record control is put in its stopped state.
        showTips();
        showMenu();
        recordPreview.setVisibility(View.GONE);
        recordPanel.setVisibility(View.VISIBLE);
        recordView.showStopRecording();
        infoView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示录音Preview
     */
    private void showPreView() {
        // Entered from onPrepared once the recorded file is ready; it hides the recording panel
        // and resets the preview control before playback starts.
        hideTips();
        hideMenu();
        recordPanel.setVisibility(View.GONE);
        recordPreview.setVisibility(View.VISIBLE);
        recordPreview.setAudioViewReset();
    }

    /**
     * 录音播放器准备成功
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            // The duration is set before the preview becomes visible so its progress range matches
            // the file; the loading dialog shown by startRecordPlayer is closed here.
            recordPreview.setDuration(player.getDuration());
            showPreView();
            if (lockLoading != null && lockLoading.isShowing()) {
                lockLoading.hide();
            }
        }
    };

    /**
     * 录音播放器播放完成
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Playback end returns the preview control to its reset state; progress ticks only
            // update while the preview reports that it is playing.
            recordPreview.setAudioViewReset();
        }
    };

    /**
     * 录音播放器监听
     */
    private AudioRecordPreViewR.AudioRecordPlayListener audioPlayListener = new AudioRecordPreViewR.AudioRecordPlayListener() {
        // The volume callbacks are left empty; only start, pause, cancel, save and submit act.
        @Override
        public void onAudioVolumeChanging(int volume) {
        }

        @Override
        public void onAudioRecordVolumeChanging(int volume) {
        }

        @Override
        public void onAudioRecordStart() {
            MobclickAgent.onEvent(getContext(), "solfege_replay_start");
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            // Starts the self-rescheduling progress tick loop in mTickHandler alongside playback.
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onAudioRecordPause() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Clearing the tick handler's queue is what stops the progress loop.
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onCancel() {
            MobclickAgent.onEvent(getContext(), "solfege_replay_cancel");
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            // Cancel stops playback and returns to recording mode so a new take can be recorded.
            showRecordView();
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onSave() {
            MobclickAgent.onEvent(getContext(), "solfege_record_save");
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (recordPreview != null && recordPreview.isPlaying()) {
                recordPreview.setAudioViewPause();
            }
            mTickHandler.removeCallbacksAndMessages(null);
            // Playback and ticks are halted before the upload so progress updates do not run
            // during it.
            save();
        }

        @Override
        public void onSubmit() {
            MobclickAgent.onEvent(getContext(), "solfege_record_submit");
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (recordPreview != null && recordPreview.isPlaying()) {
                recordPreview.setAudioViewPause();
            }
            mTickHandler.removeCallbacksAndMessages(null);
            // Submit takes the same stop steps as save, but it uploads and then posts the practice
            // to the server.
            submit();
        }
    };

    /**
     * 录音视图交互监听
     */
    private AudioRecordView.RecordViewListener recordViewListener = new AudioRecordView.RecordViewListener() {
        @Override
        public void onRecordStart() {
            // The info area is made invisible rather than gone, so the layout keeps its space;
            // recording itself only starts once the microphone permission is granted.
            infoView.setVisibility(View.INVISIBLE);
            MobclickAgent.onEvent(getContext(), "solfege_record_start");
            requestPermission();
        }

        @Override
        public void onRecordCancel() {
            MobclickAgent.onEvent(getContext(), "solfege_record_cancel");
            if (mp3Recorder != null) {
                // Cancel discards the current take; the wake lock is released ten seconds later
                // through mWakeHandler unless acquireWakeLock runs first and removes that pending
                // message.
                mp3Recorder.cancel();
            }
            showRecordView();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }

        @Override
        public void onRecordSubmit() {
            MobclickAgent.onEvent(getContext(), "solfege_record_done");
            if (mp3Recorder != null) {
                mp3Recorder.stopRecord();
            }
            // startRecordPlayer shows a loading dialog that stays up until onPrepared, the Back
            // key, or an error path in the encode-complete callback hides it.
            startRecordPlayer();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }
    };

    /**
     * Drives preview progress: each MESSAGE_WHAT_UPGRADE updates the preview from the player
     * position and schedules the next tick, and only removeCallbacksAndMessages(null) ends the
     * loop.
     */
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_UPGRADE:
                    if (mediaPlayer != null && recordPreview != null && recordPreview.isPlaying()) {
                        recordPreview.updateProgress(mediaPlayer.getCurrentPosition());
                    }
                    // For example, at uptime 12345 ms, 12345 % 100 = 45, so the next tick is at
                    // 12345 + 55 = 12400; at exactly 12300 the remainder is 0 and the tick comes a
                    // full 100 ms later.
                    if (mTickHandler != null) {
                        // 对齐到下一个100ms整点刷新进度
                        mTickHandler.sendEmptyMessageAtTime(
                                MESSAGE_WHAT_UPGRADE,
                                SystemClock.uptimeMillis() + (100 - (SystemClock.uptimeMillis() % 100)));
                    }
                    break;
            }
        }
    };

    /**
     * Handles the delayed release of the screen wake lock, posted ten seconds after a recording
     * ends or is cancelled.
     */
    private Handler mWakeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MESSAGE_WHAT_WAKE_UNLOCK:
                    Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");
                    releaseWakeLock();
                    break;
            }
        }
    };

    /**
     * 录音播放器实例
     */
    private SafeMediaPlayer mediaPlayer;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Creates the lock lazily and keeps it non-reference-counted, so repeated acquire calls need
     * only one release; any pending delayed unlock is removed first so it cannot cut off the
     * recording that is starting.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
            mWakeLock.setReferenceCounted(false);
        }
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        mWakeLock.acquire();
    }

    private MaterialLoadingDialog lockLoading;

    /**
     * Pressing Back while the loading dialog is up stops waiting for the recording and returns to
     * recording mode; otherwise the key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && lockLoading != null && lockLoading.isShowing()) {
            lockLoading.hide();
            showRecordView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only shows the dialog, since the player is loaded by the encode-complete callback; the
     * dialog is built once and forwards its key events to onKeyDown so Back works while it is
     * showing.
     */
    private void startRecordPlayer() {
        if (lockLoading == null) {
            lockLoading = new MaterialLoadingDialog(getContext());
            lockLoading.setText("正在完成录音");
            lockLoading.setKeyDownListener(new MaterialLoadingDialog.onKeyDownListener() {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
                    return TrackTrainingFragment.this.onKeyDown(keyCode, keyEvent);
                }
            });
        }
        lockLoading.show();
    }

    /**
     * Holds the upload URL and whole-second duration of the current take, cached by save so a
     * second save skips the upload; resetViews clears both.
     */
    private String recordUrl = null;
    private int _duration = 0;

    /**
     * With no cached URL, uploads the recorded file and, on success, stores the returned url and
     * opens the record list with both the remote URL and the local file path; with a cached URL,
     * it opens the list directly.
     */
    private void save() {
        if (TextUtils.isEmpty(recordUrl)) {
            showLockLoading("正在上传录音");
            Map<String, Object> params = new HashMap<>();
            // Sets the upload path template and bucket from the config cache, which also supplies
            // the key passed to blockUpload.
            params.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");
            params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
            UpCompleteListener upCompleteListener = new UpCompleteListener() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    hideLockLoading();
                    Log.e("upload result", isSuccess + ":" + result);
                    if (isSuccess) {
                        JSONObject object = JSONObject.parseObject(result);
                        // A successful upload whose response has no url field is treated as a
                        // failure.
                        if (object == null || TextUtils.isEmpty(object.getString("url"))) {
                            hideLockLoading();
                            toastMessage("录音上传失败, 请稍后重试");
                            return;
                        }
                        recordUrl = object.getString("url");
                        if (mp3Recorder != null && !TextUtils.isEmpty(mp3Recorder.getMp3File())) {
                            long duration = AudioUtils.getAudioDuration(getContext(), new File(mp3Recorder.getMp3File()));
                            // The duration is divided by 1000 with truncation, so 12800 becomes
                            // 12.
                            _duration = (int) (duration / 1000L);
                            SolfegeRecordListFragment.launch(getContext(), trackSet, track, recordUrl, "file://" + mp3Recorder.getMp3File(), _duration);
                        }
                    } else {
                        hideLockLoading();
                        toastMessage("录音上传失败, 请稍后重试");
                    }
                }
            };
            if (mp3Recorder != null && !TextUtils.isEmpty(mp3Recorder.getMp3File())) {
                UploadManager.getInstance().blockUpload(new File(mp3Recorder.getMp3File()), params, ConfigCache.getInstance().getConfig().getSecretKey(), upCompleteListener, null);
            }
        } else {
            SolfegeRecordListFragment.launch(getContext(), trackSet, track, recordUrl, "file://" + mp3Recorder.getMp3File(), _duration);
        }
    }

    /**
     * Unlike save, always uploads anew and then sends the track id, the uploaded URL and the
     * duration in whole seconds to the server, with the reply going to uploadRecordHandler.
     */
    private void submit() {
        showLockLoading("正在上传录音");
        Map<String, Object> params = new HashMap<>();
        params.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");
        params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
        UpCompleteListener upCompleteListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                // Posted on every completion, success or failure, asking screens of the
                // TrackListFragment class to close.
                EventBus.getDefault().post(new FinishActivityEvent(TrackListFragment.class));
                hideLockLoading();
                Log.e("upload result", isSuccess + ":" + result);
                if (isSuccess) {
                    JSONObject object = JSONObject.parseObject(result);
                    if (object == null || TextUtils.isEmpty(object.getString("url"))) {
                        hideLockLoading();
                        toastMessage("录音上传失败, 请稍后重试");
                        return;
                    }
                    if (mp3Recorder != null && !TextUtils.isEmpty(mp3Recorder.getMp3File())) {
                        long duration = AudioUtils.getAudioDuration(getContext(), new File(mp3Recorder.getMp3File()));
                        Request_ykb.submitSolfegePractice(track.getId(), object.getString("url"), (int) (duration / 1000L), uploadRecordHandler);
                    }
                } else {
                    hideLockLoading();
                    toastMessage("录音上传失败, 请稍后重试");
                }
            }
        };
        if (mp3Recorder != null && !TextUtils.isEmpty(mp3Recorder.getMp3File())) {
            UploadManager.getInstance().blockUpload(new File(mp3Recorder.getMp3File()), params, ConfigCache.getInstance().getConfig().getSecretKey(), upCompleteListener, null);
        }
    }

    /**
     * Recorder for the current take; it is created on first grant, reused afterwards, and released
     * in onDestroy.
     */
    private PCMRecorder mp3Recorder = null;

    /**
     * Count shown on the title bar menu, updated by RecordCountChangedEvent and zeroed by
     * resetViews.
     */
    private int recordCount = 0;


    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    /**
     * Leaving the screen pauses playback and the preview, stops an active recording and returns to
     * recording mode, releases the wake lock at once, and stops progress ticks.
     */
    private void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        recordPreview.setAudioViewPause();
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stopRecord();
            showRecordView();
        }
        releaseWakeLock();
        mTickHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the field after releasing so acquireWakeLock builds a new lock next time.
     */
    private void releaseWakeLock() {
        if (null != mWakeLock) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    private RequestHandler uploadRecordHandler = new UploadRecordHandler();

    private class UploadRecordHandler extends RequestHandler {

        @Override
        public void onSuccess(BaseResponse response) {
            Logger.d("poster id:%s", response.getData());
            if (response == null) {
                return;
            }
            // The response data is parsed as an integer poster id; a positive id opens the
            // publish-success screen with the local file and resets this screen for a new take.
            int posterId = Integer.valueOf(response.getData());
            if (posterId > 0) {
                PublishSuccessFragment.launch(getContext(), trackSet, track, posterId, "file://" + mp3Recorder.getMp3File());
                resetViews();
            }
            hideLockLoading();
        }

        @Override
        public void onFailure(int what, int code, String msg) {
            toastMessage(msg);
            hideLockLoading();
        }
    }

    /**
     * Clears the counter and the cached upload so the next save uploads again, then goes through
     * onRecordCancel, which cancels the recorder, shows the recording panel and schedules the
     * wake-lock release.
     */
    private void resetViews() {
        recordCount = 0;
        recordUrl = null;
        _duration = 0;
        if (recordViewListener != null) {
            recordViewListener.onRecordCancel();
        }
    }

    /**
     * The menu hide and show hooks have empty bodies, though the mode switches still call them.
     */
    private void hideMenu() {
    }

    private void showMenu() {
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup container) {
        super.onCreateTitleBarMenu(titleBar, container);
        menuItem = new MenuItem(getContext());
        menuItem.setId(android.R.id.button1);
        // The initial label uses the track's count as is; later updates from
        // RecordCountChangedEvent cap it at 99+.
        menuItem.setTextWithDrawable(String.valueOf(track.getRecordCount()), Color.WHITE, R.mipmap.icon_record_lib);
        titleBar.add(menuItem);
        showMenu();
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
        // button1 is the id given to the record-library item in onCreateTitleBarMenu.
        if (menuItem.getId() == android.R.id.button1) {
            SolfegeRecordListFragment.launch(getContext(), trackSet, track);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordCountChangedEvent event) {
        Logger.d("TrackTrainingFragment", "收到录音库数量变化通知");
        if (event == null) {
            return;
        }
        // Events for other tracks are ignored; counts over 99 show as 99+, so 120 shows 99+ and 42
        // shows 42.
        if (event.getAttachId() != track.getId()) {
            return;
        }
        recordCount = event.getCount();
        menuItem.setText(String.valueOf(recordCount > 99 ? "99+" : recordCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FragmentResetEvent event) {
        Logger.d("TrackTrainingFragment", "收到重置界面通知");
        if (event == null || event.getClss() == null) {
            return;
        }
        // Only a reset aimed at this exact class resets the views.
        if (getClass().equals(event.getClss())) {
            resetViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent event) {
        Logger.d("TrackTrainingFragment", "收到关闭界面通知");
        if (event == null) {
            return;
        }
        List classes = event.getClss();
        if (classes == null || classes.size() <= 0) {
            return;
        }
        // Closes this screen only when its class appears in the event's class list.
        if (classes.contains(getClass())) {
            finishBackground();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown unregisters events and stops ticks, then frees the player and recorder and
        // nulls them, so a late encode-complete callback finds them null and only hides the
        // dialog; it then cancels any pending request and upload and drops the wake lock.
        EventBus.getDefault().unregister(this);
        mTickHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        mediaPlayer = null;
        if (mp3Recorder != null) {
            mp3Recorder.release();
        }
        mp3Recorder = null;
        if (lockLoading != null) {
            lockLoading.dismiss();
        }
        if (uploadRecordHandler != null) {
            uploadRecordHandler.sendCancelMessage();
            uploadRecordHandler = null;
        }
        mWakeHandler.removeCallbacksAndMessages(null);
        releaseWakeLock();
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
    }

    /**
     * 录音权限已授予，开始录音
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void onPermissionGranted() {
        // Runs once RECORD_AUDIO is granted: it switches the UI to recording, starts the recorder
        // with an error listener and an encode-complete listener, and keeps the screen awake.
        hideTips();
        hideMenu();
        recordView.showStartRecording();
        if (mp3Recorder == null) {
            mp3Recorder = new PCMRecorder();
        }
        mp3Recorder.startRecord(new RecordStreamListener() {
            @Override
            public void recordOfByte(short[] data, int begin, int end) {

            }

            @Override
            public void onError(int error) {
                // A recorder error is handled like a user cancel.
                toastMessage("录音设备出错，请检查设备!");
                if (recordViewListener != null) {
                    recordViewListener.onRecordCancel();
                }
            }
        }, new DataEncodeThread.EncodeCompleteListener() {
            @Override
            public void onEncodeComplete() {
                // The player work is posted to the UI thread because the encode-complete callback
                // hands it off through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If onDestroy has already freed the player or the recorder, only the
                        // loading dialog is closed.
                        if (mediaPlayer == null) {
                            if (lockLoading != null) {
                                lockLoading.hide();
                            }
                            return;
                        }
                        if (mp3Recorder == null) {
                            if (lockLoading != null) {
                                lockLoading.hide();
                            }
                            return;
                        }
                        if (mp3Recorder != null && !TextUtils.isEmpty(mp3Recorder.getMp3File())) {
                            try {
                                // reset is needed before setDataSource because the same player may
                                // still hold the previous take; prepareAsync ends in onPrepared,
                                // which switches to the preview.
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(mp3Recorder.getMp3File());
                                mediaPlayer.prepareAsync();
                            } catch (IOException e) {
                                toastMessage("录音文件出错");
                                if (lockLoading != null) {
                                    lockLoading.hide();
                                }
                            }
                        }
                    }
                });
            }
        });
        acquireWakeLock();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to the permissions dispatcher, which then calls
        // onPermissionGranted or one of the denied handlers.
        TrackTrainingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The denial handlers do nothing, so no recording starts.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onPermissionDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onPermissionNeverAsk() {
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void onShowRationale(PermissionRequest request) {
        // Proceeds with the request straight away without showing a rationale.
        request.proceed();
    }

    @Override
    public void requestPermission() {
        // Checks the permission and calls onPermissionGranted if it is already granted, otherwise
        // requests it, with the result coming back through onRequestPermissionsResult.
        TrackTrainingFragmentPermissionsDispatcher.onPermissionGrantedWithCheck(this);
    }
}

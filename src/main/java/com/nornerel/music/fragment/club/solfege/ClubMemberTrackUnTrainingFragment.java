/*
 * Lets a club member record a sung take of a track, replay it and submit it. Starting a take goes
 * through the audio permission check; only then do PCMRecorder and a screen wake lock start.
 * Finishing a take shows a blocking loading dialog until encoding completes and the shared
 * MediaPlayer has prepared the file, and then the record view is swapped for the preview. Saving
 * from the preview uploads the file, sends its URL and its length in seconds through
 * Club.submitPractice, and posts PublishClubTrackTrainingSuccess on success. Two handlers on the
 * UI thread share the state: one refreshes playback progress, the other releases the wake lock
 * later.
 */
package com.nornerel.music.fragment.club.solfege;

import android.Manifest;
import android.content.Context;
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
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.data.entity.club.ClubTaskPractice;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.PublishClubTrackTrainingSuccess;
import com.nornerel.music.fragment.audition.internal.DataEncodeThread;
import com.nornerel.music.fragment.audition.internal.PCMRecorder;
import com.nornerel.music.fragment.audition.internal.RecordStreamListener;
import com.nornerel.music.fragment.club.ClubMemberTrainingFragmentInterface;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.AudioUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.widget.AudioRecordPreView;
import com.nornerel.music.widget.AudioRecordView;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Permission checks for RECORD_AUDIO go through
 * ClubMemberTrackUnTrainingFragmentPermissionsDispatcher, which calls the annotated methods at the
 * end of this class.
 */
@RuntimePermissions
public class ClubMemberTrackUnTrainingFragment extends ClubMemberTrainingFragmentInterface implements OnRequestPermissionCallback {
    @BindView(R.id.yi_audio_record)
    AudioRecordView recordView;
    @BindView(R.id.yi_audio_record_preview)
    AudioRecordPreView recordPreview;
    @BindView(R.id.yi_stave)
    SimpleDraweeView staveImage;
    @BindView(R.id.yi_track_flag)
    TextView flagView;

    /**
     * Read from the arguments, with 0 when the key is absent, and sent with every practice
     * submission.
     */
    private int taskId;
    /**
     * Parsed from the JSON arguments; its track supplies the stave image, the frame flag and the
     * track id used on submit.
     */
    private ClubTaskDetaiItem taskDetaiItem;
    /**
     * Progress tick message, handled only by mTickHandler.
     */
    public final static int MESSAGE_WHAT_UPGRADE = 1;
    /**
     * Delayed wake-lock release message, handled only by mWakeHandler.
     */
    public final static int MESSAGE_WHAT_WAKE_UNLOCK = 2;

    /**
     * Created lazily in acquireWakeLock and set back to null by releaseWakeLock, so each new take
     * after a release gets a fresh lock.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Created on the first granted recording and reused for later takes; onDestroy releases it and
     * sets it to null.
     */
    private PCMRecorder mp3Recorder = null;
    /**
     * One player per fragment, created in initWidgets and reset for each new take when encoding
     * completes.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Cached so that a new subscriber is built only when none exists or the previous one has
     * unsubscribed.
     */
    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;

    /**
     * Runs after prepareAsync in the encode-complete callback; gives the preview the length in
     * milliseconds, switches to the preview and closes the dialog opened by startRecordPlayer.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            recordPreview.setDuration(mp.getDuration());
            showPreView();
            hideLockLoading();
        }
    };
    /**
     * Also runs after a playback error, because the error listener returns false.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            recordPreview.setAudioViewReset();
        }
    };
    private AudioRecordPreView.AudioRecordPlayListener audioPlayListener = new AudioRecordPreView.AudioRecordPlayListener() {
        @Override
        public void onAudioRecordStart() {
            if (mediaPlayer != null)
                mediaPlayer.start();
            // Starts the progress loop, which reschedules itself until the handler's messages are
            // removed.
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onAudioRecordPause() {
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                mediaPlayer.pause();
            // Removing all messages is what ends the self-rescheduling progress loop.
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onAudioRecordVolumeChanging(int volume) {

        }

        @Override
        public void onAudioVolumeChanging(int progress) {

        }

        @Override
        public void onCancel() {
            if (mediaPlayer != null) {
                // The player is stopped rather than paused here; the next take calls reset before
                // loading its file.
                mediaPlayer.stop();
            }
            showRecordView();

            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onSave() {
            // Playback and the preview animation are halted first so neither keeps running while
            // the upload dialog is shown.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                mediaPlayer.pause();

            if (recordPreview != null && recordPreview.isPlaying())
                recordPreview.setAudioViewPause();
            mTickHandler.removeCallbacksAndMessages(null);

            // 提交录音
            submit();
        }
    };
    private AudioRecordView.RecordViewListener recordViewListener = new AudioRecordView.RecordViewListener() {
        @Override
        public void onRecordStart() {

            // Recording does not start here; it starts in onPermissionGranted, either at once or
            // after the user grants the permission.
            requestPermission();
        }

        @Override
        public void onRecordCancel() {

            if (mp3Recorder != null)
                mp3Recorder.cancel();
            showRecordView();
            // The wake lock is kept for another 10 seconds; if a new take starts within that time,
            // acquireWakeLock removes this pending release.
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }

        @Override
        public void onRecordSubmit() {
            // Stopping the recorder leads to onEncodeComplete, which loads the file into the
            // player; the dialog from startRecordPlayer covers the wait.
            if (mp3Recorder != null)
                mp3Recorder.stopRecord();
            startRecordPlayer();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }
    };
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_UPGRADE:
                    // The bar is updated only while the preview reports that it is playing, but
                    // the loop keeps ticking either way.
                    if (mediaPlayer != null && recordPreview != null && recordPreview.isPlaying())
                        recordPreview.updateProgress(mediaPlayer.getCurrentPosition());
                    if (mTickHandler != null)
                        mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE, SystemClock.uptimeMillis() + 100 - SystemClock.uptimeMillis() % 100);
                    break;
            }
        }
    };
    private Handler mWakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_WAKE_UNLOCK:
                    Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");
                    releaseWakeLock();
                    break;
            }
        }
    };


    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);

        taskId = bundle.getInt("args.task_id", 0);
        taskDetaiItem = JSON.parseObject(bundle.getString("args.item_model"), ClubTaskDetaiItem.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // The image is sized to the screen width less 15 dp on each side, so a 1080 px screen at
        // density 3 gives 1080 - 90 = 990 px.
        FrescoUtils.setControllerListener(staveImage, UPanHelper.getInstance().getLargeImageUrl(taskDetaiItem.getTrack().getStave()), (int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance().getScreenDensity() * 15 * 2));

        flagView.setVisibility(TextUtils.isEmpty(taskDetaiItem.getTrack().getFrame()) ? View.GONE : View.VISIBLE);

        recordPreview.setVisibility(View.GONE);
        recordPreview.setAudioRecordPlayListener(audioPlayListener);
        recordView.setVisibility(View.VISIBLE);
        recordView.setRecordViewListener(recordViewListener);

        // The record and preview listeners above assume this player exists; onDestroy releases it
        // and sets it to null.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                hideLockLoading();
                // Returning false makes the player call the completion listener too, which resets
                // the preview controls.
                return false;
            }
        });
    }

    /**
     * The lock is not reference counted, so one release frees it however many acquires came
     * before.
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

    /**
     * The grandparent fragment must be a ClubMemberTrackTrainingFragment, or the cast that
     * restores its bottom bar throws.
     */
    private void showRecordView() {
        recordPreview.setVisibility(View.GONE);
        recordView.setVisibility(View.VISIBLE);
        recordView.showStopRecording();

        ((ClubMemberTrackTrainingFragment) getParentFragment().getParentFragment()).showBottomBar();
    }

    private void showPreView() {
        recordView.setVisibility(View.GONE);
        recordPreview.setVisibility(View.VISIBLE);
        recordPreview.setAudioViewReset();

    }

    /**
     * Only opens the dialog: the player is loaded later from onEncodeComplete. The key listener
     * sends back presses made while the dialog has focus to onKeyDown, where they cancel the take.
     */
    private void startRecordPlayer() {
        getLockLoading().setKeyDownListener(new MaterialLoadingDialog.onKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return ClubMemberTrackUnTrainingFragment.this.onKeyDown(keyCode, event);
            }
        });
        showLockLoading("正在完成录音");
    }

    /**
     * Uploads the recorder's MP3 file with a save-key template and the configured bucket, passing
     * the configured secret key to the upload manager; the dialog stays up until the upload fails
     * or the submit request ends.
     */
    private void submit() {
        showLockLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");
        params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());

        UpCompleteListener upCompleteListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean complete, String response) {
                Log.e("upload result", complete + ":" + response);
                // Success needs both a completed upload and a response with a non-empty url field;
                // every other case shows the same failure toast.
                if (complete) {
                    JSONObject result = JSONObject.parseObject(response);
                    long duration = AudioUtils.getAudioDuration(getContext(), new File(mp3Recorder.getMp3File()));
                    if (result == null || TextUtils.isEmpty(result.getString("url"))) {
                        hideLockLoading();
                        toastMessage("录音上传失败, 请稍后重试");
                    } else {
                        // The length in milliseconds is cut to whole seconds by integer division,
                        // so 65400 ms is sent as 65.
                        Club.submitPractice(taskId, taskDetaiItem.getTrack().getId(), result.getString("url"), (int) (duration / 1000), submitRequestResultRequestSubscriber(result.getString("url"), (int) (duration / 1000)));
                    }
                } else {
                    hideLockLoading();
                    toastMessage("录音上传失败, 请稍后重试");
                }
            }
        };

        UploadManager.getInstance().blockUpload(new File(mp3Recorder.getMp3File()), params, ConfigCache.getInstance().getConfig().getSecretKey(), upCompleteListener, null);
    }

    /**
     * Returns the cached subscriber while it is still subscribed; a new one, holding this record
     * URL and duration, is built only when none exists or the old one has unsubscribed.
     */
    private RequestSubscriber<RequestResult<Integer>> submitRequestResultRequestSubscriber(final String record, final long duration) {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {

                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<Integer> result) {
                    // Success needs code 0 and a positive practice id; a null result or any other
                    // code is sent to onError.
                    if (result != null && result.getCode() == 0 && result.getData() > 0) {
                        ClubTaskPractice practice = new ClubTaskPractice();
                        practice.setId(result.getData());
                        practice.setDuration(duration);
                        practice.setRecord(record);
                        // The event carries the track id and a practice with the new id, the
                        // uploaded URL and the duration in seconds.
                        EventBus.getDefault().post(new PublishClubTrackTrainingSuccess(taskDetaiItem.getTrack().getId(), practice));
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    Logger.e(e.getMessage());
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {
                    // Closes the loading dialog that submit opened.
                    hideLockLoading();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    @Override
    public void pause() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        recordPreview.setAudioViewPause();
        if (mp3Recorder != null && mp3Recorder.isRecording())
            mp3Recorder.stopRecord();
        showRecordView();

        releaseWakeLock();
        mTickHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Setting the field to null makes the next acquireWakeLock create a new lock.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld())
                mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Pressing back while the loading dialog is showing closes it and cancels the current take
     * through the record listener, so the recorder stops and the record view returns.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getLockLoading().isShowing()) {
            hideLockLoading();
            if (recordViewListener != null)
                recordViewListener.onRecordCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDetach() {
        // Unsubscribing stops the submit callbacks from reaching the fragment after it is
        // detached.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Both fields are then set to null, so an encode that completes after this point only
        // hides the dialog in onEncodeComplete.
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (mp3Recorder != null)
            mp3Recorder.release();
        mediaPlayer = null;
        mp3Recorder = null;
        // Cancels an upload that may still be running.
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_training_pager_item;
    }

    /**================================================= 运行时权限 ========================================================**/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which calls onPermissionGranted, onPermissionDenied
        // or onPermissionNeverAsk.
        ClubMemberTrackUnTrainingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void requestPermission() {
        ClubMemberTrackUnTrainingFragmentPermissionsDispatcher.onPermissionGrantedWithCheck(this);
    }

    /**
     * Runs only once RECORD_AUDIO is held, either directly from the dispatcher check or after the
     * user grants the permission.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void onPermissionGranted() {
        ((ClubMemberTrackTrainingFragment) getParentFragment().getParentFragment()).hideBottomBar();
        recordView.showStartRecording();

        if (mp3Recorder == null)
            mp3Recorder = new PCMRecorder();

        // The error callback cancels the take and closes any dialog; encode completion loads the
        // finished MP3 into the player for the preview.
        mp3Recorder.startRecord(new RecordStreamListener() {
            @Override
            public void recordOfByte(short[] data, int begin, int end) {
            }

            @Override
            public void onError(int error) {
                Logger.e("录音设备出错，请检查设备!");
                toastMessage("录音设备出错，请检查设备!");
                if (recordViewListener != null)
                    recordViewListener.onRecordCancel();
                hideLockLoading();
            }
        }, new DataEncodeThread.EncodeCompleteListener() {
            @Override
            public void onEncodeComplete() {
                Logger.d("EncodeCompleteListener", "end");
                // These checks cover an encode that completes after onDestroy has set both fields
                // to null.
                if (mediaPlayer == null) {
                    hideLockLoading();
                    return;
                }
                if (mp3Recorder == null) {
                    hideLockLoading();
                    return;
                }

                try {
                    // Reset is needed before a reused player can take a new data source;
                    // prepareAsync later leads to onPreparedListener, which swaps in the preview.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mp3Recorder.getMp3File());
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    Logger.d("EncodeCompleteListener", e.getMessage());
                    toastMessage("录音文件出错");
                    hideLockLoading();
                }
            }
        });
        // Keeps the screen bright while recording; a 10 second delayed release is scheduled when
        // the take is cancelled or submitted.
        acquireWakeLock();
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void onShowRationale(final PermissionRequest request) {
        // Proceeds at once with the system request, without showing any rationale first.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onPermissionDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onPermissionNeverAsk() {
    }

    /**================================================= 运行时权限 ========================================================**/
}

/*
 * Records a member's take of one club track, lets them hear it back, and submits it. Starting in
 * the record view asks for RECORD_AUDIO and starts a PCM recorder. When mp3 encoding ends, the
 * file is loaded into a MediaPlayer, and once it is prepared the preview view replaces the record
 * view. Saving from the preview uploads the file with UploadManager, then reports its path and its
 * length in seconds through Club.submitPractice, posting PublishClubTrackTrainingSuccess when that
 * succeeds. A screen wake lock covers recording, and a handler ticks on 100 ms boundaries to move
 * the playback progress.
 */
package com.nornerel.music.fragment.club;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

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
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.permissions.PermissionsHepler;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.AudioUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.widget.AudioRecordPreView;
import com.nornerel.music.widget.AudioRecordView;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The arguments must carry args.task_id and args.item_model before parserParams runs. The
 * grandparent fragment must be a ClubMemberTrackTrainingFragment, because recording casts to it to
 * hide and show its bottom bar.
 */
public class ClubMemberTrackUnTrainingFragment extends ClubMemberTrainingFragmentInterface {

    @InjectView(R.id.yi_stave)
    SimpleDraweeView staveImage;
    @InjectView(R.id.yi_track_flag)
    TextView flagView;
    @InjectView(R.id.yi_audio_record)
    AudioRecordView recordView;
    @InjectView(R.id.yi_audio_record_preview)
    AudioRecordPreView recordPreview;

    // 对应不同操作
    public static final int MESSAGE_WHAT_UPGRADE = 0x01;
    /**
     * UPGRADE drives the progress loop on mTickHandler, and WAKE_UNLOCK drives the delayed release
     * on mWakeHandler; each handler acts only on its own code.
     */
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 0x02;

    // 电源锁
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Created on the first recording and reused for later takes; its mp3 file is what the preview
     * plays and what submit uploads; released in onDestroy.
     */
    private PCMRecorder mp3Recorder = null;

    // 上传参数
    private int taskId;
    /**
     * Its track supplies the stave image, the frame flag and the track id sent with the
     * submission.
     */
    private ClubTaskDetaiItem taskDetaiItem;

    /**
     * Cached so a still-subscribed subscriber is reused; unsubscribed in onDetach.
     */
    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;

    @Override
    protected void parserParams(final Bundle args) {
        super.parserParams(args);
        // A missing task id falls back to 0; item_model holds the item as a JSON string.
        taskId = args.getInt("args.task_id", 0);
        taskDetaiItem = JSON.parseObject(args.getString("args.item_model"), ClubTaskDetaiItem.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_training_pager_item;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // 五线谱
        FrescoUtils.setControllerListener(staveImage, UPanHelper.getInstance()
                .getLargeImageUrl(taskDetaiItem.getTrack().getStave()), (int) (AppStructure.getInstance()
                .getScreenWidth() - AppStructure.getInstance().getScreenDensity() * 15 * 2));
        // 表情标识
        flagView.setVisibility(!TextUtils.isEmpty(taskDetaiItem.getTrack().getFrame()) ? View.VISIBLE : View.GONE);

        // 播放试图
        recordPreview.setVisibility(View.GONE);
        recordPreview.setAudioRecordPlayListener(audioPlayListener);

        // 录音视图
        recordView.setVisibility(View.VISIBLE);
        // 录音监听器；
        recordView.setRecordViewListener(recordViewListener);

        // 音频播放
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        // An error only dismisses the loading dialog; returning false makes MediaPlayer also call
        // the completion listener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                hideLockLoading();
                return false;
            }
        });
    }

    private MediaPlayer mediaPlayer;

    /**
     * Fires after prepareAsync on the encoded file: the preview gets the length in ms, replaces
     * the record view, and the loading shown by startRecordPlayer is hidden.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            recordPreview.setDuration(mediaPlayer.getDuration());
            showPreView();
            hideLockLoading();
        }
    };

    /**
     * At the end of playback the preview goes back to its start state.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            recordPreview.setAudioViewReset();
        }
    };

    /**
     * 播放回调
     */
    private AudioRecordPreView.AudioRecordPlayListener audioPlayListener = new AudioRecordPreView
            .AudioRecordPlayListener() {
        // Starts playback and the progress loop, which reschedules itself until
        // removeCallbacksAndMessages clears it on pause, cancel or save.
        @Override
        public void onAudioRecordStart() {
            if (mediaPlayer != null)
                mediaPlayer.start();
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onAudioRecordPause() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onAudioVolumeChanging(int volume) {

        }

        @Override
        public void onAudioRecordVolumeChanging(int volume) {

        }

        // Discarding the take stops the player, returns to the record view and stops the progress
        // loop.
        @Override
        public void onCancel() {
            if (mediaPlayer != null)
                mediaPlayer.stop();
            showRecordView();
            mTickHandler.removeCallbacksAndMessages(null);
        }

        // Playback and the preview are frozen and the progress loop stopped before the upload
        // begins.
        @Override
        public void onSave() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (recordPreview != null && recordPreview.isPlaying()) {
                recordPreview.setAudioViewPause();
            }
            mTickHandler.removeCallbacksAndMessages(null);
            submit();
        }
    };

    /**
     * 录音回调
     */
    private AudioRecordView.RecordViewListener recordViewListener = new AudioRecordView
            .RecordViewListener() {
        @Override
        public void onRecordStart() {
            // Recording starts only once RECORD_AUDIO is granted; the label names the permission
            // in the prompt.
            PermissionsHepler.getInstance(getActivity()).performCodeWithPermission("录音", new PermissionsHepler
                    .PermissionCallback() {
                @Override
                public void hasPermission() {
                    ((ClubMemberTrackTrainingFragment) getParentFragment().getParentFragment()).hideBottomBar();
                    recordView.showStartRecording();
                    // 先采样，后编码，必须是mp3文件
                    if (mp3Recorder == null) {
                        mp3Recorder = new PCMRecorder();
                    }
                    // The first listener gets raw samples, which are ignored here, and device
                    // errors; the second runs once mp3 encoding has finished after stopRecord.
                    mp3Recorder.startRecord(new RecordStreamListener() {
                        @Override
                        public void recordOfByte(short[] data, int begin, int end) {

                        }

                        @Override
                        public void onError(int error) {
                            // A device error is handled like a user cancel: back to the record
                            // view, with the wake lock release scheduled.
                            Logger.e("录音设备出错，请检查设备!");
                            toastMessage("录音设备出错，请检查设备!");
                            onRecordCancel();
                            hideLockLoading();
                        }
                    }, new DataEncodeThread.EncodeCompleteListener() {
                        @Override
                        public void onEncodeComplete() {
                            Logger.d("EncodeCompleteListener", "end");
                            // The player or recorder is null after onDestroy; then only the
                            // loading is dismissed.
                            if (mediaPlayer == null) {
                                hideLockLoading();
                                return;
                            }
                            if (mp3Recorder == null) {
                                hideLockLoading();
                                return;
                            }
                            try {
                                // reset is needed before giving an already used player a new
                                // source; prepareAsync then leads to onPreparedListener.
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
                    // The wake lock is held from the start of recording; acquireWakeLock also
                    // cancels any pending delayed release.
                    acquireWakeLock();
                }

                @Override
                public void noPermission(String deniedPermission) {
                    Logger.e("no permission");
                    toastMessage("录音权限被禁止，请前往手机设置允许录音");
                }
            }, Manifest.permission.RECORD_AUDIO);
        }

        @Override
        public void onRecordSubmit() {
            // Stopping sampling lets encoding finish, and its listener loads the player;
            // startRecordPlayer shows the loading dialog that onPrepared later hides.
            if (mp3Recorder != null)
                mp3Recorder.stopRecord();
            startRecordPlayer();
            // 十秒后释放锁
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }

        @Override
        public void onRecordCancel() {
            // cancel drops the current take, and the record view returns with the same ten-second
            // delayed unlock as submit.
            if (mp3Recorder != null)
                mp3Recorder.cancel();
            showRecordView();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }
    };

    private void acquireWakeLock() {
        // The lock is built once and is not reference counted, so a single release frees it
        // however often it was acquired; releaseWakeLock nulls it, so the next recording builds a
        // new one.
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
            mWakeLock.setReferenceCounted(false);
        }
        // Dropping a pending unlock stops a delayed release from an earlier take from ending the
        // lock during this one.
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        mWakeLock.acquire();
    }

    /**
     * 录音视图
     */
    private void showRecordView() {
        // The record view is put back in its stopped state and the grandparent's bottom bar is
        // restored.
        recordPreview.setVisibility(View.GONE);
        recordView.setVisibility(View.VISIBLE);
        recordView.showStopRecording();
        ((ClubMemberTrackTrainingFragment) getParentFragment().getParentFragment()).showBottomBar();
    }

    /**
     * The preview opens reset to its start.
     */
    private void showPreView() {
        recordView.setVisibility(View.GONE);
        recordPreview.setVisibility(View.VISIBLE);
        recordPreview.setAudioViewReset();
    }

    private void startRecordPlayer() {
        // show loading
        getLockLoading().setKeyDownListener(new MaterialLoadingDialog.onKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return ClubMemberTrackUnTrainingFragment.this.onKeyDown(keyCode, event);
            }
        });
        showLockLoading("正在完成录音");
    }

    private void submit() {
        showLockLoading();
        // The placeholders in the save-key are left for the upload service to fill in with date,
        // random name and suffix.
        final String save_key = "/record/{year}/{mon}/{day}/{random}{.suffix}";    // 自定义保存路径
        Map<String, Object> params = new HashMap<>();
        params.put("save-key", save_key);
        params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
        // 上传完成结果
        UpCompleteListener completeListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                // On success the result is JSON whose "path" field is the stored file's path.
                Log.e("upload result", isSuccess + ":" + result);
                if (isSuccess) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // The length in ms is cut to whole seconds, e.g. 12,750 ms becomes 12.
                    long duration = AudioUtils.getAudioDuration(getContext(), new File(mp3Recorder.getMp3File()));
                    // The loading dialog stays up until the subscriber completes or errors.
                    Club.submitPractice(taskId, taskDetaiItem.getTrack().getId(), jsonObject.getString
                                    ("path"), (int) (duration / 1000),
                            submitRequestResultRequestSubscriber(jsonObject.getString("path"), (int) (duration /
                                    1000)));
                } else {
                    hideLockLoading();
                    toastMessage("上传失败");
                }
            }
        };
        // 上传进度
        UpProgressListener progressListener = null;
        // The upload reads the mp3 file of the last recording, signed with the configured secret
        // key; no progress is reported.
        UploadManager.getInstance().blockUpload(new File(mp3Recorder.getMp3File()), params, ConfigCache.getInstance
                ().getConfig().getSecretKey(), completeListener, progressListener);
    }

    /**
     * 作品上传
     */
    private RequestSubscriber<RequestResult<Integer>> submitRequestResultRequestSubscriber(final String record, final
    long duration) {
        // A new subscriber is built only when there is none or the last one has unsubscribed;
        // otherwise the cached one is returned.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Integer> integerRequestResult) {
                    hideLockLoading();
                    // Success needs code 0 and positive data, which is the new practice id.
                    if (integerRequestResult != null && integerRequestResult.getCode() == 0 && integerRequestResult
                            .getData() > 0) {
                        ClubTaskPractice practice = new ClubTaskPractice();
                        practice.setId(integerRequestResult.getData());
                        practice.setDuration(duration);
                        practice.setRecord(record);
                        // The event carries the track id and the new practice, so subscribers can
                        // show the submitted take.
                        EventBus.getDefault().post(new PublishClubTrackTrainingSuccess(taskDetaiItem.getTrack()
                                .getId(), practice));
                    } else {
                        // Any other result goes through onError, which hides the loading and shows
                        // the message.
                        this.onError(new ApiException(integerRequestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    hideLockLoading();
                    Logger.e(e.getMessage());
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    public void onPause() {
        // Playback and recording are stopped before the base pause runs.
        pause();
        super.onPause();
    }

    @Override
    public void pause() {
        // Stops playback and any running recording, goes back to the record view, releases the
        // wake lock at once and ends the progress loop.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        recordPreview.setAudioViewPause();
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stopRecord();
        }
        showRecordView();
        releaseWakeLock();
        mTickHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void releaseWakeLock() {
        // Can be called repeatedly: it releases only a held lock and then nulls the field.
        if (null != mWakeLock) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the creating thread's looper.
     */
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_WHAT_UPGRADE) {
                if (mediaPlayer != null && recordPreview != null && recordPreview.isPlaying()) {
                    recordPreview.updateProgress(mediaPlayer.getCurrentPosition());
                }
                if (mTickHandler != null) {
                    // The next tick falls on the next multiple of 100 ms of uptime, e.g. at uptime
                    // 12,345 it is 55 ms later, at 12,400.
                    mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE, SystemClock.uptimeMillis() + (100 -
                            SystemClock.uptimeMillis() % 100));
                }
            }
        }
    };

    private Handler mWakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MESSAGE_WHAT_WAKE_UNLOCK) {
                Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");


                releaseWakeLock();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the loading dialog is showing hides it, cancels the recording and consumes
        // the key; any other key goes to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截loading返回
            if (getLockLoading().isShowing()) {
                hideLockLoading();
                if (recordViewListener != null)
                    recordViewListener.onRecordCancel();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDetach() {
        // Unsubscribing keeps a late submit result from reaching a detached fragment.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Releasing frees the player's and recorder's resources; the null fields make a late
        // encode callback only hide the loading.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mp3Recorder != null) {
            mp3Recorder.release();
            mp3Recorder = null;
        }
        super.onDestroy();
    }

}

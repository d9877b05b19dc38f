/*
 * Lets a club member play a song's accompaniment with synced lyrics, sing over it while a recorder
 * captures the voice, preview the take against the accompaniment, and then upload and submit it
 * for a club task. initWidgets starts the lyric and accompaniment loads; the accompaniment is
 * downloaded or read from storage, decoded on a DecodeFileThread, and handed back through
 * mHandler, which builds the control panel and prepares auditionPlayer. Recording goes through a
 * RECORD_AUDIO permission check into onPermissionGranted; when encoding ends, recordPlayer is
 * prepared for preview, and saving uploads the file before calling Club.submitAuditionPractice.
 * The fragment switches between listening, recording and preview modes, and mTickHandler refreshes
 * the on-screen positions every 100 ms.
 */
package com.nornerel.music.fragment.club.audition;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubTaskPractice;
import com.nornerel.music.data.entity.club.ClubTaskSongDetailItem;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.PublishClubSongTrainingSuccess;
import com.nornerel.music.fragment.audition.internal.DataEncodeThread;
import com.nornerel.music.fragment.audition.internal.DecodeFileCallback;
import com.nornerel.music.fragment.audition.internal.DecodeFileThread;
import com.nornerel.music.fragment.audition.internal.PCMRecorder;
import com.nornerel.music.fragment.audition.internal.RecordStreamListener;
import com.nornerel.music.fragment.club.ClubMemberTrainingFragmentInterface;
import com.nornerel.music.helper.encryp.SongAsyncHttpResponseHandler;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.okhttp.DownloadUtil;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.util.AudioUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.MyLyricView;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.AudioRecordPreView;
import com.nornerel.music.widget.AudioRecordView;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.music.widget.ProgressLoadingTextView;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the permissions library generate
 * ClubMemberSongUnTrainingFragmentPermissionsDispatcher, which requestPermission and
 * onRequestPermissionsResult call so that onPermissionGranted runs only once RECORD_AUDIO is held.
 */
@RuntimePermissions
public class ClubMemberSongUnTrainingFragment extends ClubMemberTrainingFragmentInterface implements OnRequestPermissionCallback {
    /**
     * 歌词下载完成
     */
    private static final int MSG_LYRIC_SUCCESS = 2;
    /**
     * 歌词下载失败
     */
    private static final int MSG_LYRIC_ERROR = 3;
    /**
     * 伴奏下载中
     **/
    private static final int MSG_SONG_PROGRESS = 4;
    /**
     * 下载完成
     */
    private static final int MSG_SONG_SUCCESS = 5;
    /**
     * Posted when the accompaniment download fails; mHandler turns the loading text into its error
     * state, whose reload callback calls prepareSong again.
     */
    private static final int MSG_SONG_ERROR = 6;
    /**
     * 下载进度
     */
    private static final int MSG_LYRIC_PROGRESS = 1;

    /**
     * ButterKnife fills these view fields from the ids in the layout returned by getContentView.
     */
    @BindView(R.id.yi_song_name)
    TextView songName;

    /**
     * Shows the accompaniment download percentage and, on failure, an error state that retries the
     * download.
     */
    @BindView(R.id.yi_song_loading_view)
    ProgressLoadingTextView progressLoadingTextView;

    @BindView(R.id.yi_song_lyric)
    MyLyricView lyricView;

    @BindView(R.id.yi_song_remark)
    TextView songRemark;

    /**
     * Covers the lyric area until a lyric file arrives; its error state retries through
     * prepareLyric(false), which always downloads again.
     */
    @BindView(R.id.yi_lyric_loading)
    BarLoadingView lyricLoading;

    /**
     * Holds the player, record and preview controls, only one or two of which are visible at a
     * time; its size is computed in initActionPanel.
     */
    @BindView(R.id.yi_action_panel)
    FrameLayout panelContainer;

    @BindView(R.id.yi_song_play_view)
    AudioPlayerView audioPlayerView;

    /**
     * Visible only in recording mode, where the tick loop feeds it the accompaniment position.
     */
    @BindView(R.id.yi_audio_progress)
    AudioProgressBar audioProgressBar;

    @BindView(R.id.yi_song_record_view)
    AudioRecordView audioRecordView;

    /**
     * Preview controls that play the recorded voice together with the accompaniment, then save or
     * discard the take.
     */
    @BindView(R.id.yi_audio_record_preview)
    AudioRecordPreView audioRecordPreView;

    /**
     * Sized to 56.4% of the screen height in initActionPanel once the accompaniment is ready.
     */
    @BindView(R.id.yi_song_container)
    RelativeLayout songContainer;

    /**
     * 任务ID
     */
    private int taskId;
    /**
     * Parsed from JSON arguments; its song supplies the name, remark, lyric and accompaniment
     * paths, duration in seconds, and the id sent on submit.
     */
    private ClubTaskSongDetailItem songDetailItem;
    /**
     * Created lazily by prepareSong and has all its requests cancelled in onDestroy.
     */
    private AsyncHttpClient httpClient;
    /**
     * Replaced with a new handler on every accompaniment download.
     */
    private SongAsyncHttpResponseHandler songDownloadHandler;

    /**
     * Becomes true only in recordPlayer's onPrepared, and is set back to false before each new
     * preparation, so resetPlayProgress seeks recordPlayer only once it has a ready source.
     */
    private boolean recordAudioPrepared = false;

    /**
     * Created in acquireWakeLock and set back to null by releaseWakeLock, so each recording
     * session builds a fresh lock.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Receives results from the lyric download, the accompaniment download and the decode thread,
     * and applies them to the views from the thread that owns this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the fragment is detached, not added, or being removed, so
            // that late download callbacks do not touch views that are gone.
            if (isDetached() || !isAdded() || isRemoving()) {
                return;
            }

            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LYRIC_PROGRESS:
                    break;
                case MSG_LYRIC_SUCCESS:
                    // The lyric file comes either from storage or from a finished download,
                    // depending on which path prepareLyric took.
                    File file = (File) msg.obj;
                    if (file != null) {
                        lyricLoading.setVisibility(View.GONE);
                        lyricLoading.stopLoading();
                        lyricView.setLyricFile(file);
                    }
                    break;
                case MSG_LYRIC_ERROR:
                    lyricLoading.showError("歌词下载失败，点击重试");
                    break;
                case MSG_SONG_PROGRESS:
                    // msg.obj is a boxed percentage computed in the download handler's onProgress.
                    progressLoadingTextView.setProgress((int) msg.obj);
                    break;
                // msg.obj is the decoded file path from DecodeFileThread. Durations are first set
                // from the song's seconds, so 215 s becomes 215000 ms; onPrepared later overwrites
                // them with the player's own duration.
                case MSG_SONG_SUCCESS:
                    progressLoadingTextView.stopLoading();
                    progressLoadingTextView.setVisibility(View.GONE);
                    audioPlayerView.setVisibility(View.VISIBLE);
                    initActionPanel();
                    audioPlayerView.setDuration(songDetailItem.getSong().getDuration() * 1000);
                    audioProgressBar.setMaxProgress(songDetailItem.getSong().getDuration() * 1000);

                    // Builds both players only the first time, because initAudioPlayer returns at
                    // once when auditionPlayer already exists.
                    initAudioPlayer();
                    try {
                        // Preparation is asynchronous; the listener set in initAudioPlayer enables
                        // the player view once the source is ready.
                        auditionPlayer.setDataSource((String) msg.obj);
                        auditionPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SONG_ERROR:
                    progressLoadingTextView.showError();
                    break;
            }
        }
    };

    /**
     * Message codes for mWakeHandler; MESSAGE_WHAT_UPGRADE is accepted there but does nothing.
     */
    public final static int MESSAGE_WHAT_UPGRADE = 1;
    public final static int MESSAGE_WHAT_WAKE_UNLOCK = 2;

    /**
     * Reused while it is alive; getDecodeFileThread builds a new one only when it is null or
     * terminated, and onDestroy sends PROCESS_STOP to its handler.
     */
    private DecodeFileThread decodeFileThread = null;
    /**
     * Listening-mode controls, attached in initActionPanel after the accompaniment has been
     * decoded.
     */
    private AudioPlayerView.AudioPlayListener audioPlayListener = new AudioPlayerView.AudioPlayListener() {
        @Override
        public void onAudioPrepare() {
        }

        @Override
        public void onAudioStart() {
            // 开启播放
            if (auditionPlayer != null && !auditionPlayer.isPlaying()) {
                auditionPlayer.start();
            }
            audioPlayerView.setAudioViewStart();

            // Starts the self-rescheduling tick loop in mTickHandler; onAudioPause and other stop
            // paths end it by removing all of its messages.
            mTickHandler.sendEmptyMessage(1);
        }

        @Override
        public void onAudioPause() {
            // 停止播放
            if (auditionPlayer != null && auditionPlayer.isPlaying()) {
                auditionPlayer.pause();
            }
            audioPlayerView.setAudioViewPause();

            mTickHandler.removeCallbacksAndMessages(null);
        }

        // Called when a drag on the progress bar ends: the player seeks to the dropped position
        // and then resumes through onAudioStart, so a finished drag always leaves playback
        // running.
        @Override
        public void onProgressChanged(long progress) {
            // 触摸改变播放进度
            if (auditionPlayer != null) {
                auditionPlayer.seekTo((int) progress);
            }

            onAudioStart();
        }

        // Called repeatedly while dragging; the lyrics follow the finger while the accompaniment
        // stays paused until the drag ends.
        @Override
        public void onProgressChanging(long progress) {
            // 触摸显示歌词
            lyricView.setCurrentTimeMillis(progress);

            onAudioPause();
        }
    };
    /**
     * Record controls; both cancel and submit release the wake lock after a 10 s delay through
     * mWakeHandler, unless acquireWakeLock removes that pending message first.
     */
    private AudioRecordView.RecordViewListener recordViewListener = new AudioRecordView.RecordViewListener() {
        @Override
        public void onRecordStart() {
            // Does not record directly; the permission check leads to onPermissionGranted, which
            // starts the recorder.
            requestPermission();
        }

        // Rewinds and pauses both players, cancels the recorder, stops the tick loop and returns
        // to listening mode.
        @Override
        public void onRecordCancel() {
            // 停止录音
            resetPlayProgress();
            if (mp3Recorder != null) {
                mp3Recorder.cancel();
            }
            mTickHandler.removeCallbacksAndMessages(null);
            showAuditionView();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }

        // Also triggered by the accompaniment's completion listener while recording. The recorder
        // stops here, but the MP3 is ready only after onEncodeComplete, so startRecordPlayer shows
        // a blocking dialog until recordPlayer prepares.
        @Override
        public void onRecordSubmit() {
            // 提交录音
            resetPlayProgress();
            if (mp3Recorder != null) {
                mp3Recorder.stopRecord();
            }
            startRecordPlayer();
            mTickHandler.removeCallbacksAndMessages(null);
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }
    };
    /**
     * Preview controls, which play the recorded voice and the accompaniment side by side.
     */
    private AudioRecordPreView.AudioRecordPlayListener recordPlayListener = new AudioRecordPreView.AudioRecordPlayListener() {
        @Override
        public void onAudioRecordStart() {
            // 预览伴奏、录音开始
            showPreView();
            // Both players are rewound to 0 before starting, so the voice and the accompaniment
            // begin together.
            resetPlayProgress();

            audioRecordPreView.setAudioViewStart();
            if (auditionPlayer != null) {
                auditionPlayer.start();
            }
            recordPlayer.start();

            mTickHandler.sendEmptyMessage(1);
        }

        @Override
        public void onAudioRecordVolumeChanging(int progress) {
        }

        @Override
        public void onAudioVolumeChanging(int progress) {
        }

        @Override
        public void onAudioRecordPause() {
            // 预览伴奏、录音暂停
            if (auditionPlayer != null && auditionPlayer.isPlaying()) {
                auditionPlayer.pause();
            }
            if (recordPlayer.isPlaying()) {
                recordPlayer.pause();
            }
            audioRecordPreView.setAudioViewPause();
            mTickHandler.removeCallbacksAndMessages(null);
        }

        // Discards the preview and returns to listening mode, where another take can be recorded.
        @Override
        public void onCancel() {
            // 取消保存，返回录音界面
            showAuditionView();
            mTickHandler.removeCallbacksAndMessages(null);
        }

        // Rewinds everything and stops ticking before submit shows its dialog and starts the
        // upload.
        @Override
        public void onSave() {
            // 保存音频文件
            resetPlayProgress();
            mTickHandler.removeCallbacksAndMessages(null);
            // 提交录音
            submit();
        }
    };

    /**
     * Runs one loop through message 1: each pass pushes the current positions to whichever views
     * are active, then schedules the next pass, until someone calls
     * removeCallbacksAndMessages(null).
     */
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // The lyrics follow the accompaniment whenever it plays, in every mode.
                    if (auditionPlayer != null && auditionPlayer.isPlaying()) {
                        lyricView.setCurrentTimeMillis(auditionPlayer.getCurrentPosition());
                    }

                    if (auditionPlayer != null && audioPlayerView.isPlaying()) {
                        audioPlayerView.updateProgress(auditionPlayer.getCurrentPosition());
                    }

                    // Only while recording does the thin progress bar track the accompaniment.
                    if (auditionPlayer != null && audioRecordView.isRecording()) {
                        audioProgressBar.setProgress(auditionPlayer.getCurrentPosition());
                    }

                    // Preview progress follows the voice track, not the accompaniment.
                    if (audioRecordPreView.isPlaying()) {
                        audioRecordPreView.updateProgress(recordPlayer.getCurrentPosition());
                    }

                    // 对齐到下一个100毫秒整点再刷新
                    if (mTickHandler != null) {
                        // Aligns ticks to whole 100 ms of uptime. At 12345 the remainder is 45, so
                        // the next tick is at 12345 + 55 = 12400; at exactly 12300 it adds a full
                        // 100.
                        mTickHandler.sendEmptyMessageAtTime(1, SystemClock.uptimeMillis() + (100 - SystemClock.uptimeMillis() % 100));
                    }
                    break;
            }
        }
    };

    /**
     * Reads the task id and the serialized song item from the arguments bundle; initWidgets does
     * nothing when the item is null.
     */
    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);

        this.taskId = bundle.getInt("args.task_id");
        this.songDetailItem = JSON.parseObject(bundle.getString("args.item_model"), ClubTaskSongDetailItem.class);
    }

    /**
     * Fills in the song text, then starts the lyric and accompaniment loads side by side; both
     * URLs are the config prefix plus the song's relative path.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();

        if (songDetailItem == null)
            return;

        if (songDetailItem.getSong() != null) {
            songName.setText(songDetailItem.getSong().getName());
            if (!TextUtils.isEmpty(songDetailItem.getSong().getRemark())) {
                songRemark.setText(songDetailItem.getSong().getRemark());
                songRemark.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the remark's space, so the layout does not
                // shift between songs with and without a remark.
                songRemark.setVisibility(View.INVISIBLE);
            }

            lyricLoading.setLoadingErrorCallback(new BarLoadingView.OnLoadingErrorCallback() {
                @Override
                public void onReload() {
                    prepareLyric(false);
                }
            });

            lyricView.setHighLightTextColor(Color.rgb(69, 152, 255));

            // Passing true allows a stored lyric file to be used; the reload callback passes false
            // to force a fresh download.
            prepareLyric(true);

            progressLoadingTextView.setOnLoadingErrorCallback(new ProgressLoadingTextView.OnLoadingErrorCallback() {
                @Override
                public void onReload() {
                    prepareSong(ConfigCache.getInstance().getConfig().getPrefix() + songDetailItem.getSong().getAccompany());
                }
            });

            prepareSong(ConfigCache.getInstance().getConfig().getPrefix() + songDetailItem.getSong().getAccompany());
        }
    }

    /**
     * The file from StorageUtils.getLrcFile is used directly only when complete is true and its
     * name matches the URL's last path segment, ignoring case (URL .../x.lrc gives "x.lrc").
     * Otherwise the lyric is downloaded into the lyric directory. Every outcome, including a
     * storage IOException, reaches the views through mHandler.
     */
    private void prepareLyric(boolean complete) {
        lyricLoading.startLoading();

        String url = ConfigCache.getInstance().getConfig().getPrefix() + songDetailItem.getSong().getLyric();
        Logger.i("prepareLyric", url);
        String filename = Uri.parse(url).getLastPathSegment();
        Logger.i("prepareLyric", filename);
        try {
            File lyricFile = StorageUtils.getLrcFile(filename);
            Logger.i("prepareLyric", lyricFile.getPath());
            if (complete && lyricFile.getName().equalsIgnoreCase(filename)) {
                mHandler.obtainMessage(MSG_LYRIC_SUCCESS, lyricFile).sendToTarget();
            } else {
                DownloadUtil.get().download(url, StorageUtils.getLrcDir().getPath(),
                        new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                mHandler.obtainMessage(MSG_LYRIC_SUCCESS, file).sendToTarget();
                            }

                            @Override
                            public void onDownloading(int progress) {
                                Logger.d("" + progress);
                                // mHandler ignores progress messages, so the lyric loader shows no
                                // percentage.
                                mHandler.obtainMessage(MSG_LYRIC_PROGRESS, progress).sendToTarget();
                            }

                            @Override
                            public void onDownloadFailed() {
                                mHandler.sendEmptyMessage(MSG_LYRIC_ERROR);
                            }
                        });
            }
        } catch (IOException e) {
            mHandler.sendEmptyMessage(MSG_LYRIC_ERROR);
        }
    }

    /**
     * Callers call start on the result; while an earlier decode is still running the same thread
     * is returned. Decode errors are only logged.
     */
    private DecodeFileThread getDecodeFileThread(File file) {
        if (decodeFileThread == null || decodeFileThread.getState() == Thread.State.TERMINATED) {
            decodeFileThread = new DecodeFileThread(getContext(), file, new DecodeFileCallback() {
                @Override
                public void onDecodeComplete(String out) {
                    mHandler.obtainMessage(MSG_SONG_SUCCESS, out).sendToTarget();
                }

                @Override
                public void onError(String msg) {
                    Logger.e(msg);
                }
            });
        }
        return decodeFileThread;
    }

    /**
     * Downloads into the given file; on success StorageUtils.saveSong stores it under the URL's
     * basename, and the stored copy is then decoded.
     */
    private SongAsyncHttpResponseHandler getDownloadSongHandler(String filename, File file) {
        songDownloadHandler = new SongAsyncHttpResponseHandler(file) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                mHandler.sendEmptyMessage(MSG_SONG_ERROR);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                File out = StorageUtils.saveSong(file, filename);

                getDecodeFileThread(out).start();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // The multiplication is done in long before the cast, so large files do not
                // overflow: 1,500,000 of 4,000,000 bytes gives 150,000,000 / 4,000,000 = 37.
                int count = (int) ((bytesWritten * 100) / totalSize);
                Logger.d("" + count);
                mHandler.obtainMessage(MSG_SONG_PROGRESS, count).sendToTarget();
            }
        };

        return songDownloadHandler;
    }

    /**
     * Up to 5 retries with 60 s between them, and a response timeout of 5 × 60 × 1000 = 300000 ms.
     */
    private void initDownloader() {
        httpClient = new AsyncHttpClient();
        httpClient.setMaxRetriesAndTimeout(5, 60 * 1000);
        httpClient.setResponseTimeout(5 * 60 * 1000);

    }

    /**
     * If a matching encoded file already exists and StorageUtils.isCacheSong rejects it, the file
     * is decoded directly; otherwise the accompaniment is downloaded first. A storage IOException
     * shows its message and the page error state.
     */
    private void prepareSong(String curl) {
        progressLoadingTextView.startLoading();

        if (httpClient == null) {
            initDownloader();
        }

        try {
            String basename = Uri.parse(curl).getLastPathSegment();
            File file = StorageUtils.getEncodeFile(basename);
            if (file != null && file.exists() && !StorageUtils.isCacheSong(file)) {
                getDecodeFileThread(file).start();
            } else {
                httpClient.get(getContext(), curl, getDownloadSongHandler(basename, file));
            }
        } catch (IOException e) {
            e.printStackTrace();
            toastMessage(e.getMessage());
            pageLoadingError();
        }
    }

    /**
     * The casts require both views to sit in a LinearLayout. With a 1920 px screen, density 3 and
     * a 72 px status bar, the container is (int)(1920 × 0.564) = 1082 and the panel is 1920 − 1082
     * − 150 − 72 = 616. The listeners are attached only here, so the controls do nothing before
     * the accompaniment is ready.
     */
    private void initActionPanel() {
        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) songContainer.getLayoutParams();
        containerLayoutParams.width = AppStructure.getInstance().getScreenWidth();
        containerLayoutParams.height = (int) (AppStructure.getInstance().getScreenHeight() * 0.564);
        songContainer.setLayoutParams(containerLayoutParams);
        songContainer.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) panelContainer.getLayoutParams();
        layoutParams.width = AppStructure.getInstance().getScreenWidth();
        layoutParams.height = (int) (AppStructure.getInstance().getScreenHeight() - containerLayoutParams.height - AppStructure.getInstance().getScreenDensity() * 50 - StatusBarUtils.getStatusBarHeight(getActivity()));
        panelContainer.setLayoutParams(layoutParams);
        panelContainer.setVisibility(View.VISIBLE);

        showAuditionView();

        audioPlayerView.setAudioPlayListener(audioPlayListener);
        audioRecordView.setRecordViewListener(recordViewListener);

        audioRecordPreView.setAudioRecordPlayListener(recordPlayListener);
    }

    /**
     * Builds both players once; the accompaniment gets its listeners here, while recordPlayer gets
     * fresh ones from setRecordPlayListener before each preview.
     */
    private void initAudioPlayer() {
        if (auditionPlayer != null)
            return;
        auditionPlayer = new SafeMediaPlayer();
        auditionPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        auditionPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressLoadingTextView.stopLoading();
                progressLoadingTextView.setVisibility(View.GONE);
                audioProgressBar.setPreProgress(100);
                audioPlayerView.setPrepared(true);

                // Falls back to the song's own seconds × 1000 when the player refuses to report a
                // duration.
                try {
                    audioProgressBar.setMaxProgress(mp.getDuration());
                    audioPlayerView.setDuration(mp.getDuration());
                } catch (IllegalStateException e) {
                    audioProgressBar.setMaxProgress(songDetailItem.getSong().getDuration() * 1000);
                    audioPlayerView.setDuration(songDetailItem.getSong().getDuration() * 1000);
                }
            }
        });
        auditionPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                toastMessage("伴奏读取失败!");
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        // When the accompaniment ends during recording, the take is submitted automatically, as if
        // the user had pressed submit.
        auditionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                audioPlayerView.onCompletion();
                if (audioRecordView.isRecording() && recordViewListener != null) {
                    recordViewListener.onRecordSubmit();
                }
                mTickHandler.removeCallbacksAndMessages(null);
            }
        });

        recordPlayer = new SafeMediaPlayer();
        recordPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Called before every preparation of a new recording; the prepared and error callbacks both
     * hide the blocking dialog that startRecordPlayer opened.
     */
    private void setRecordPlayListener() {
        if (recordPlayer == null)
            return;

        recordAudioPrepared = false;
        recordPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                recordAudioPrepared = true;
                if (lockLoading != null) {
                    lockLoading.hide();
                }
                try {
                    audioRecordPreView.setDuration(mp.getDuration());
                } catch (IllegalStateException e) {
                    // When the player cannot report a duration, it is read from the recorded file
                    // that recordPlayer points at.
                    audioRecordPreView.setDuration(AudioUtils.getAudioDuration(getContext(), new File(recordPlayer.getResource())));
                }

                if (auditionPlayer != null) {
                    lyricView.setCurrentTimeMillis(-1);
                }
            }
        });
        recordPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (lockLoading != null) {
                    lockLoading.hide();
                }
                // Returning false lets MediaPlayer call the completion listener after the error.
                return false;
            }
        });
        // When the voice ends, the lyrics jump to the end and the accompaniment is rewound and
        // paused, so neither track keeps playing past the take; the preview bar is filled and
        // ticking stops.
        recordPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    if (mp.getDuration() > 0) {
                        lyricView.setCurrentTimeMillis(mp.getDuration());
                        if (auditionPlayer != null) {
                            auditionPlayer.seekTo(0);
                            auditionPlayer.pause();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                audioRecordPreView.updateProgress(mp.getDuration());
                audioRecordPreView.setAudioViewPause();

                mTickHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * Shows the blocking dialog and uploads the MP3 with a save-key path template and the
     * configured bucket. On success, the returned JSON url and the file's length in whole seconds
     * (183450 ms sends 183) go to Club.submitAuditionPractice. Any upload failure hides the dialog
     * here; on the submit path, the subscriber's onAfter hides it.
     */
    private void submit() {
        showLockLoading();
        Map<String, Object> object = new HashMap<>();
        object.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");
        object.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
        UpCompleteListener listener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                Log.e("upload result", isSuccess + ":" + result);
                if (isSuccess) {
                    JSONObject resultObject = JSONObject.parseObject(result);
                    long duration = AudioUtils.getAudioDuration(getContext(), new File(mp3Recorder.getMp3File()));
                    if (resultObject != null && !TextUtils.isEmpty(resultObject.getString("url"))) {
                        Club.submitAuditionPractice(taskId, songDetailItem.getSong().getId(),
                                resultObject.getString("url"), (int) (duration / 1000),
                                submitRequestResultRequestSubscriber(resultObject.getString("url"), duration / 1000));
                    } else {
                        hideLockLoading();
                        toastMessage("录音上传失败, 请稍后重试");
                    }
                } else {
                    hideLockLoading();
                    toastMessage("录音上传失败, 请稍后重试");
                }
            }
        };

        UploadManager manager = UploadManager.getInstance();
        manager.blockUpload(new File(mp3Recorder.getMp3File()), object, ConfigCache.getInstance().getConfig().getSecretKey(),
                listener, null);
    }

    /**
     * Cached and reused until it unsubscribes; the url and duration it reports are the ones
     * captured by the call that created it.
     */
    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;
    private RequestSubscriber<RequestResult<Integer>> submitRequestResultRequestSubscriber(final String url, final long duration) {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<Integer> integerRequestResult) {
                    // Code 0 counts as success; the returned data is the new practice id, which is
                    // posted with the duration on the EventBus. Any other code goes to onError as
                    // an ApiException.
                    if (integerRequestResult != null && integerRequestResult.getCode() == 0) {
                        ClubTaskPractice practice = new ClubTaskPractice();
                        practice.setId(integerRequestResult.getData());
                        practice.setDuration(duration);
                        EventBus.getDefault().post(new PublishClubSongTrainingSuccess(songDetailItem.getSong().getId(), practice));
                    } else {
                        onError(new ApiException(integerRequestResult));
                    }

                }

                @Override
                public void onError(ApiException exception) {
                    toastMessage(exception.getMessage());
                }

                @Override
                public void onAfter() {
                    hideLockLoading();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * auditionPlayer plays the decoded accompaniment and recordPlayer plays the recorded MP3; both
     * are released and set to null in onDestroy.
     */
    private SafeMediaPlayer auditionPlayer;
    private SafeMediaPlayer recordPlayer;
    private MaterialLoadingDialog lockLoading;

    /**
     * The dialog is built once; its back key goes to onKeyDown, which hides it and returns to
     * listening mode. It stays up until recordPlayer prepares or fails.
     */
    private void startRecordPlayer() {
        if (lockLoading == null) {
            lockLoading = new MaterialLoadingDialog(getContext());
            lockLoading.setText("正在完成录音");
            lockLoading.setKeyDownListener(new MaterialLoadingDialog.onKeyDownListener() {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    return ClubMemberSongUnTrainingFragment.this.onKeyDown(keyCode, event);
                }
            });
        }

        lockLoading.show();

        showPreView();
    }

    /**
     * Called at the start of every mode switch. It seeks before it pauses, and seeks only a player
     * whose duration is positive, plus for recordPlayer only after it has prepared.
     */
    private void resetPlayProgress() {
        if (lyricView != null) {
            lyricView.setCurrentTimeMillis(0);
        }

        if (auditionPlayer != null && auditionPlayer.getDuration() > 0) {
            auditionPlayer.seekTo(0);
        }
        if (auditionPlayer != null && auditionPlayer.isPlaying()) {
            auditionPlayer.pause();
        }

        if (recordPlayer != null && recordAudioPrepared && recordPlayer.getDuration() > 0) {
            recordPlayer.seekTo(0);
        }
        if (recordPlayer != null && recordPlayer.isPlaying()) {
            recordPlayer.pause();
        }

        if (audioRecordPreView != null) {
            audioRecordPreView.setAudioViewPause();
        }
    }

    /**
     * Helpers for the thin progress bar that appears only in recording mode.
     */
    private void _showLrcProgress() {
        audioProgressBar.setVisibility(View.VISIBLE);
    }

    private void _hideLrcProgress() {
        audioProgressBar.setVisibility(View.GONE);
    }

    /**
     * Listening mode. The cast assumes this fragment sits two levels below a
     * ClubMemberTrainingFragment, whose bottom bar is shown again here.
     */
    private void showAuditionView() {
        // 重置、关闭录音
        resetPlayProgress();
        _hideLrcProgress();
        _showPlayerView();
        _showRecordView();
        _hidePreview();

        ((ClubMemberTrainingFragment) getParentFragment().getParentFragment()).showBottomBar();
    }

    /**
     * Recording mode; onPermissionGranted hides the parent's bottom bar after calling this.
     */
    private void showRecordingView() {
        resetPlayProgress();
        _showLrcProgress();
        _hidePlayerView();
        _hidePreview();
        _showRecordView();
    }

    /**
     * Preview mode, where only the preview controls stay visible.
     */
    private void showPreView() {
        resetPlayProgress();
        _hideLrcProgress();
        _hidePlayerView();
        _hideRecordView();
        _showPreview();
    }

    /**
     * Resets the view only when its visibility actually changes, so repeated calls keep the
     * current state.
     */
    private void _showPlayerView() {
        if (audioPlayerView.getVisibility() != View.VISIBLE) {
            audioPlayerView.setAudioViewReset();
            audioPlayerView.setVisibility(View.VISIBLE);
        }
    }

    private void _hidePlayerView() {
        if (audioPlayerView.getVisibility() != View.GONE) {
            audioPlayerView.setAudioViewReset();
            audioPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other helpers, this always sets the stopped-recording look, even when the view is
     * already visible.
     */
    private void _showRecordView() {
        audioRecordView.setVisibility(View.VISIBLE);
        audioRecordView.showStopRecording();
    }

    private void _hideRecordView() {
        if (audioRecordView.getVisibility() != View.GONE) {
            audioRecordView.setVisibility(View.GONE);
            audioRecordView.showStopRecording();
        }
    }

    private void _showPreview() {
        if (audioRecordPreView.getVisibility() != View.VISIBLE) {
            audioRecordPreView.setVisibility(View.VISIBLE);
            audioRecordPreView.setAudioViewReset();
        }
    }

    private void _hidePreview() {
        if (audioRecordPreView.getVisibility() != View.GONE) {
            audioRecordPreView.setVisibility(View.GONE);
            audioRecordPreView.setAudioViewReset();
        }
    }

    /**
     * Keeps the screen on while recording. Removing the pending unlock message first stops an
     * earlier cancel's delayed release from ending the new session.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
        }
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * Called from onPause: pauses whichever player is running, stops an active recording and
     * returns to listening mode, then releases the wake lock at once and ends the tick loop.
     */
    @Override
    public void pause() {
        if (auditionPlayer != null && auditionPlayer.isPlaying()) {
            auditionPlayer.pause();
            audioPlayerView.setAudioViewPause();
        }

        if (recordPlayer != null && recordPlayer.isPlaying()) {
            recordPlayer.pause();
            audioRecordPreView.setAudioViewPause();
        }

        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stopRecord();
            showAuditionView();
        }

        releaseWakeLock();
        mTickHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_untraining_song;
    }

    /**
     * Setting the field to null makes the next acquireWakeLock create a new lock.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    /**
     * Forwards the result to the generated dispatcher, which calls onPermissionGranted or the
     * denial hooks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ClubMemberSongUnTrainingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Back while the "finishing recording" dialog is showing abandons the preview and returns to
     * listening mode, consuming the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && lockLoading != null && lockLoading.isShowing()) {
            lockLoading.hide();
            showAuditionView();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The handlers are cleared first, so no pending tick or unlock runs against players that are
     * about to be released; then the downloads, decode thread and recorder are stopped.
     */
    @Override
    public void onDestroy() {
        mTickHandler.removeCallbacksAndMessages(null);
        mWakeHandler.removeCallbacksAndMessages(null);
        releaseWakeLock();

        if (auditionPlayer != null) {
            auditionPlayer.release();
        }
        auditionPlayer = null;
        if (httpClient != null) {
            httpClient.cancelAllRequests(true);
        }
        if (decodeFileThread != null && decodeFileThread.getHandler() != null) {
            decodeFileThread.getHandler().sendEmptyMessage(DecodeFileThread.PROCESS_STOP);
        }

        if (recordPlayer != null) {
            recordPlayer.release();
        }
        recordPlayer = null;

        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stopRecord();
        }
        if (mp3Recorder != null) {
            mp3Recorder.release();
        }

        super.onDestroy();
    }

    /**
     * Created on the first granted recording and reused for every later take.
     */
    private PCMRecorder mp3Recorder;
    /**
     * Delays the wake-lock release after a take ends; acquireWakeLock clears it when a new take
     * starts.
     */
    private Handler mWakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_UPGRADE:
                    break;
                case MESSAGE_WHAT_WAKE_UNLOCK:
                    Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");
                    releaseWakeLock();
                    break;
            }
        }
    };

    /**
     * Starts a take: switches to recording mode, starts the recorder and the accompaniment
     * (already rewound by showRecordingView), starts ticking and keeps the screen on. The encode
     * listener runs after stopRecord and loads the MP3 into recordPlayer for preview.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void onPermissionGranted() {
        showRecordingView();

        ((ClubMemberTrainingFragment) getParentFragment().getParentFragment()).hideBottomBar();

        audioRecordView.showStartRecording();
        if (mp3Recorder == null) {
            mp3Recorder = new PCMRecorder();
        }
        mp3Recorder.startRecord(new RecordStreamListener() {
            @Override
            public void recordOfByte(short[] buffer, int offset, int length) {

            }

            @Override
            public void onError(int errorCode) {
                // A recorder error runs the same path as a user cancel, returning to listening
                // mode.
                toastMessage("录音设备出错，请检查设备!");
                if (recordViewListener != null) {
                    recordViewListener.onRecordCancel();
                }
            }
        }, new DataEncodeThread.EncodeCompleteListener() {
            @Override
            public void onEncodeComplete() {
                // If onDestroy has already cleared the player, only the dialog is hidden.
                if (recordPlayer == null) {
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

                try {
                    setRecordPlayListener();
                    try {
                        // The reset is attempted whatever state the player is in, and its failure
                        // is ignored, so the new source can be set after an earlier preview.
                        recordPlayer.reset();
                    } catch (Exception e) {
                    }
                    recordPlayer.setDataSource(mp3Recorder.getMp3File());
                    recordPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (lockLoading != null) {
                        lockLoading.hide();
                    }
                }
            }
        });

        if (auditionPlayer != null && !auditionPlayer.isPlaying()) {
            auditionPlayer.start();
        }

        mTickHandler.sendEmptyMessage(1);
        acquireWakeLock();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onPermissionDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onPermissionNeverAsk() {
    }

    /**
     * Proceeds straight to the system prompt without showing a rationale.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void onShowRationale(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Runs onPermissionGranted at once if RECORD_AUDIO is already held; otherwise it asks for it
     * first.
     */
    @Override
    public void requestPermission() {
        ClubMemberSongUnTrainingFragmentPermissionsDispatcher.onPermissionGrantedWithCheck(this);
    }
}

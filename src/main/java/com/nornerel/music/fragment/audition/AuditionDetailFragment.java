/*
 * Lets the user listen to a song's accompaniment with scrolling lyrics, sing over it while a
 * recorder captures audio, replay the take together with the accompaniment, and then save or
 * submit it by uploading. The song arrives as JSON in the fragment arguments. initWidgets
 * downloads or reuses the lyric and accompaniment files, decodes the accompaniment on a
 * DecodeFileThread and feeds the result to mediaPlayer, and then the ViewSwitcher flips from the
 * loading page to the content. Recording starts only after the RECORD_AUDIO permission check.
 * Finishing a take stops the recorder, and when encoding completes the MP3 is loaded into
 * recordPlayer for preview. One mediaPlayer backs listening, recording and preview, and a single
 * mTickHandler loop refreshes every progress view about every 100 ms.
 */
package com.nornerel.music.fragment.audition;

import android.Manifest;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Song;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.event.FragmentResetEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.RecordCountChangedEvent;
import com.nornerel.music.fragment.audition.event.FinishActivityEvent;
import com.nornerel.music.fragment.audition.internal.DataEncodeThread;
import com.nornerel.music.fragment.audition.internal.DecodeFileCallback;
import com.nornerel.music.fragment.audition.internal.DecodeFileThread;
import com.nornerel.music.fragment.audition.internal.PCMRecorder;
import com.nornerel.music.fragment.audition.internal.RecordStreamListener;
import com.nornerel.music.helper.encryp.SongAsyncHttpResponseHandler;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.AudioUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.AudioRecordPreViewR;
import com.nornerel.music.widget.AudioRecordView;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.music.widget.PreparePage;
import com.nornerel.music.widget.lyric.LyricView;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AuditionDetailFragment extends AbsFragment implements
        PreparePage.PageResourceReloadListener, OnRequestPermissionCallback {

    /**
     * Bundle key under which launch stores the Song as a JSON string and from which parserParams
     * reads it back.
     */
    public static final String ARGS_SONG = "args.song";

    @BindView(R.id.yi_title)
    TextView mTitle;

    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;

    @BindView(R.id.yi_prepare_page)
    PreparePage preparePage;

    @BindView(R.id.yi_lrc_view)
    LyricView lyricView;

    @BindView(R.id.yi_record_count)
    TextView recordCountView;

    @BindView(R.id.yi_audio_player)
    AudioPlayerView audioPlayerView;
    @BindView(R.id.yi_audio_progress)
    AudioProgressBar audioProgressBar;
    @BindView(R.id.yi_audio_record_preview)
    AudioRecordPreViewR audioRecordPreView;
    @BindView(R.id.yi_audio_record)
    AudioRecordView audioRecordView;

    /**
     * Blocking dialog built lazily in startRecordPlayer. It is hidden when the recording has been
     * prepared, when back is pressed, in onPause, and by the early exits of the encode callback.
     */
    private MaterialLoadingDialog lockLoading;

    /**
     * Shared by the lyric and accompaniment downloads. initDownloader creates it on the first
     * download, and onDestroy cancels all of its requests.
     */
    private AsyncHttpClient httpClient;
    private Song song;
    /**
     * Starts from the song's own count and is then replaced by values from
     * RecordCountChangedEvent.
     */
    private int recordCount;
    private File songFile;
    private String decodeFilePath;
    /**
     * recordUrl and _duration cache the result of a successful save upload. While recordUrl is
     * non-empty, save reuses both values instead of uploading again, and resetViews clears them.
     */
    private String recordUrl;
    private int _duration;
    /**
     * mediaPlayer plays the decoded accompaniment in every mode: listening, backing a recording,
     * and under the preview. recordPlayer plays only the user's encoded take during preview.
     */
    private SafeMediaPlayer mediaPlayer, recordPlayer;

    /**
     * Created on the first granted recording and reused afterwards. Its getMp3File path is what
     * the preview, save and submit read.
     */
    private PCMRecorder mp3Recorder = null;

    /**
     * True only after recordPlayer has finished preparing the current take. resetPlayProgress
     * checks it so that seekTo is not called while the player is still preparing.
     */
    private boolean recordAudioPrepared = false;

    /**
     * Screen-bright lock held while recording. acquireWakeLock creates it lazily and
     * releaseWakeLock sets it back to null, so each session builds a fresh lock.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * UPGRADE drives the progress tick on mTickHandler; WAKE_UNLOCK is posted to mWakeHandler
     * 10000 ms after a take is submitted or cancelled.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 1;
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;

    /**
     * Set by the first successful load. isPageLoadingAvailable returns its negation, so a
     * network-regained event reloads only while the content has not loaded yet.
     */
    private boolean hasLoaded = false;

    /**
     * Serialises the song to JSON in the argument bundle and hands the fragment class plus
     * arguments to UIHelper.jumpFragment.
     */
    public static void launch(Context context, Song song) {
        FragmentParameter parameter = new FragmentParameter(AuditionDetailFragment.class);
        Bundle args = new Bundle();
        args.putString(ARGS_SONG, JSON.toJSONString(song));
        parameter.setParams(args);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registration pairs with the unregister in onDestroy; between the two calls, the
        // @Subscribe methods below receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        if (params != null) {
            song = JSON.parseObject(params.getString(ARGS_SONG), Song.class);
            // Without a lyric path or an accompaniment path nothing can be prepared, so the error
            // page is shown at once; recordCount is copied only for a usable song.
            if (song == null || TextUtils.isEmpty(song.getLyric()) || TextUtils.isEmpty(song.getAccompany())) {
                pageLoadingError();
            } else {
                recordCount = song.getRecordCount();
            }
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Shows the name alone, or the name and remark joined by a hyphen when the remark is
        // non-empty; for example, name "A" and remark "live" give "A-live".
        mTitle.setText(song.getName() + (TextUtils.isEmpty(song.getRemark()) ? "" : ("-" + song.getRemark())));
        // Order matters here. initActionPanel runs before the players exist, so the
        // resetPlayProgress inside showAuditionView skips them and only resets views.
        // initAudioPlayer must come before prepareAudioResouce, because the decode callback hands
        // its file to mediaPlayer only when that player is non-null.
        initHeadAction();
        initActionPanel();
        initAudioPlayer();
        prepareAudioResouce();
        preparePage.setPageResourceReloadListener(this);
    }

    private void initHeadAction() {
        // The initial text is the raw count; only the RecordCountChangedEvent handler caps the
        // display at "99+".
        recordCountView.setText(String.valueOf(song.getRecordCount()));
        recordCountView.setVisibility(View.VISIBLE);
        recordCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuditionRecordListFragment.launch(getContext(), song);
            }
        });

    }

    private void initActionPanel() {
        // Starts in audition mode: the player and record button are visible and the preview is
        // hidden.
        showAuditionView();
        audioPlayerView.setAudioPlayListener(audioPlayListener);
        audioRecordView.setRecordViewListener(recordViewListener);
        audioRecordPreView.setAudioRecordPlayListener(recordPlayListener);
    }

    private void initAudioPlayer() {
        mediaPlayer = new SafeMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar's maximum is the accompaniment duration in milliseconds, so the
                // positions that tick writes map directly onto it. The player view gets the same
                // duration and becomes usable only now.
                audioProgressBar.setMaxProgress(mp.getDuration());
                audioProgressBar.setPreProgress(100);

                audioPlayerView.setDuration(mp.getDuration());
                audioPlayerView.setPrepared(true);
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                audioPlayerView.onCompletion();
                audioProgressBar.setProgress(mp.getDuration());
                // If the accompaniment ends while a take is still recording, the take is finished
                // exactly as if the user had submitted it, so a recording never outlasts its
                // backing track.
                if (audioRecordView.isRecording() && recordViewListener != null) {
                    recordViewListener.onRecordSubmit();
                }
                mTickHandler.removeCallbacksAndMessages(null);
            }
        });

        // recordPlayer gets its listeners later, from setRecordPlayListener, each time a new take
        // is loaded.
        recordPlayer = new SafeMediaPlayer();
        recordPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Reacts only when the network becomes available and the content has not loaded yet.
        if (event != null && event.isAvailable()) {
            if (isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent event) {
        if (event != null) {
            List classes = event.getClss();
            if (classes != null && classes.size() > 0) {
                // Finishes only when this fragment's class is one of the classes named by the
                // event.
                if (classes.contains(getClass())) {
                    finishBackground();
                }
            }
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (preparePage == null) return;
        preparePage.loadingSuccess();
        // The switcher holds the loading page and the content. It flips forward only while the
        // loading page is showing, so repeated success calls do not toggle back, and the error
        // methods below flip back only while the content is showing.
        if (viewSwitcher.getCurrentView() == preparePage) {
            viewSwitcher.showNext();
        }
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (preparePage == null) return;
        preparePage.loadingError();
        if (viewSwitcher.getCurrentView() != preparePage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (preparePage == null) return;
        preparePage.loadingNetworkError();
        if (viewSwitcher.getCurrentView() != preparePage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void reload() {
        // Waits 1500 ms before re-running both downloads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareAudioResouce();
            }
        }, 1500);
    }

    /**
     * Clears recordAudioPrepared before the new data source is set, so resetPlayProgress will not
     * seek this player until onPrepared sets the flag again.
     */
    private void setRecordPlayListener() {
        if (recordPlayer == null) return;
        recordAudioPrepared = false;
        recordPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                recordAudioPrepared = true;
                if (lockLoading != null) {
                    lockLoading.hide();
                }
                audioRecordPreView.setDuration(mp.getDuration());
                // Puts the lyrics back at their start, using the accompaniment length, so the
                // preview begins in step with the take.
                if (mediaPlayer != null)
                    lyricView.updateLyrics(1, mediaPlayer.getDuration());
            }
        });

        recordPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer call the completion listener after an error,
                // so a failed take still runs the UI reset below.
                return false;
            }
        });

        recordPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the take, the lyrics jump to the last line and the accompaniment
                // is rewound and paused so both tracks stop together. Exceptions here are printed
                // so the preview controls below still reset.
                try {
                    if (mp.getDuration() > 0) {
                        lyricView.updateCurrentLyricIndex(mp.getDuration());
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(0);
                            mediaPlayer.pause();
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

    private FileAsyncHttpResponseHandler lrcDownloadHandler;
    private SongAsyncHttpResponseHandler songDownloadHandler;

    private void initDownloader() {
        httpClient = new AsyncHttpClient();
        // Configures up to 5 retries with a 60000 ms retry timeout; a response may take up to 5 *
        // 60 * 1000 = 300000 ms, which is five minutes.
        httpClient.setMaxRetriesAndTimeout(5, 60000);
        httpClient.setResponseTimeout(5 * 60 * 1000);
    }

    private void prepareAudioResouce() {
        try {
            // Each URL is the configured prefix followed by the song's relative path, and the last
            // path segment of the result names the local file. A NullPointerException from missing
            // config or song data becomes the error page. A lyric failure only shows a toast,
            // while an accompaniment failure blocks the page.
            downloadLyric(ConfigCache.getInstance().getConfig().getPrefix() + song.getLyric());
            downloadSong(ConfigCache.getInstance().getConfig().getPrefix() + song.getAccompany());
        } catch (NullPointerException e) {
            e.printStackTrace();
            pageLoadingError();
        }
    }

    private void downloadSong(String songUrl) {
        if (httpClient == null)
            initDownloader();
        try {
            Uri uri = Uri.parse(songUrl);
            String fileName = uri.getLastPathSegment();
            songFile = StorageUtils.getEncodeFile(fileName);

            // An existing local file is decoded directly unless StorageUtils.isCacheSong flags it.
            // Otherwise it is downloaded into songFile, and the download handler starts the same
            // decode step on success.
            if (songFile != null && songFile.exists() && !StorageUtils.isCacheSong(songFile)) {// 已经存在伴奏文件,直接解码
                startDecodeFileThread(songFile);
            } else {
                httpClient.get(getContext(), songUrl, getDownloadSongHandler(fileName, songFile));
            }
        } catch (IOException e) {
            e.printStackTrace();
            toastMessage(e.getMessage());
            pageLoadingError();
        }
    }

    private void downloadLyric(String lrcUrl) {
        if (httpClient == null)
            initDownloader();
        try {
            Uri uri = Uri.parse(lrcUrl);
            String fileName = uri.getLastPathSegment();
            File lrcFile = StorageUtils.getLrcFile(fileName);
            // Downloads only when the file from getLrcFile does not carry the requested name,
            // compared without regard to case. A matching name means a cached lyric file, which is
            // loaded straight away.
            if (!lrcFile.getName().equalsIgnoreCase(fileName)) {
                httpClient.get(getContext(), lrcUrl, getDownloadLyricHandler(fileName, lrcFile));
            } else {
                lyricView.initLyricFile(lrcFile);
            }
        } catch (IOException e) {
            toastMessage(e.getMessage());
        }
    }

    private SongAsyncHttpResponseHandler getDownloadSongHandler(final String fileName, File saveFile) {
        // Kept in a field so onDestroy can cancel it. The failure path shows the error page on the
        // UI thread and is skipped once the fragment has no activity.
        songDownloadHandler = new SongAsyncHttpResponseHandler(saveFile) {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File savedFile) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            pageLoadingError();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File savedFile) {
                // The downloaded file is stored under the URL's file name, and the resulting file
                // is what gets decoded.
                File file = StorageUtils.saveSong(savedFile, fileName);
                startDecodeFileThread(file);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Shows the percentage as bytesWritten * 100 / totalSize in long arithmetic,
                // multiplying before dividing so integer division keeps precision; for example,
                // 512 of 2048 bytes gives 25.
                if (preparePage != null)
                    preparePage.updateProgress((int) ((bytesWritten * 100) / totalSize));
            }
        };
        return songDownloadHandler;
    }

    private FileAsyncHttpResponseHandler getDownloadLyricHandler(final String fileName, File lrcFile) {

        lrcDownloadHandler = new FileAsyncHttpResponseHandler(lrcFile) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                toastMessage("歌词下载失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (file != null && file.exists()) {
                    // The download lands in lrcFile and is then renamed to the requested name in
                    // the lyric directory. The lyric view loads it only if the rename succeeds.
                    File lrc = new File(StorageUtils.getLrcDir(), fileName);
                    if (file.renameTo(lrc)) {
                        lyricView.initLyricFile(lrc);
                    }
                }
            }
        };
        return lrcDownloadHandler;
    }

    /**
     * Controls listening mode. Start and pause drive the accompaniment and the tick loop together.
     * While the user drags the seek thumb, the lyrics follow the thumb and playback and ticks
     * stop; on release the player seeks, resumes, and ticks restart.
     */
    private AudioPlayerView.AudioPlayListener audioPlayListener = new AudioPlayerView.AudioPlayListener() {
        @Override
        public void onAudioStart() {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            audioPlayerView.setAudioViewStart();
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onAudioPause() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            audioPlayerView.setAudioViewPause();
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onProgressChanging(long progress) {
            lyricView.updateLyrics((int) progress);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onProgressChanged(long progress) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo((int) progress);
                mediaPlayer.start();
            }
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onAudioPrepare() {

        }
    };

    /**
     * Start only asks for the permission; recording really begins in onPermissionGranted. Submit
     * rewinds the tracks, stops the recorder, and shows the blocking dialog and preview until the
     * encoded take is prepared. Cancel discards the take and returns to audition mode. Both
     * schedule the wake-lock release for 10000 ms later.
     */
    private AudioRecordView.RecordViewListener recordViewListener = new AudioRecordView.RecordViewListener() {

        @Override
        public void onRecordStart() {
            MobclickAgent.onEvent(getContext(), "accompany_record_start");

            requestPermission();
        }

        @Override
        public void onRecordSubmit() {
            MobclickAgent.onEvent(getContext(), "accompany_record_done");

            resetPlayProgress();
            if (mp3Recorder != null) {
                mp3Recorder.stopRecord();
            }
            startRecordPlayer();
            mTickHandler.removeCallbacksAndMessages(null);
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }

        @Override
        public void onRecordCancel() {
            MobclickAgent.onEvent(getContext(), "accompany_record_cancel");

            resetPlayProgress();
            if (mp3Recorder != null) {
                mp3Recorder.cancel();
            }
            mTickHandler.removeCallbacksAndMessages(null);
            showAuditionView();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }
    };

    /**
     * Each tick pushes current positions into whichever views are active, then schedules the next
     * tick. Every stop path calls removeCallbacksAndMessages(null) on this handler.
     */
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_UPGRADE:

                    // Lyrics follow the accompaniment only while it plays. The player view updates
                    // only in listening mode, the lyric progress bar only while recording, and the
                    // preview bar only while the take is playing.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        lyricView.updateLyrics(mediaPlayer.getCurrentPosition());
                    }

                    if (mediaPlayer != null && audioPlayerView.isPlaying()) {
                        audioPlayerView.updateProgress(mediaPlayer.getCurrentPosition());
                    }

                    if (mediaPlayer != null && audioRecordView.isRecording()) {
                        audioProgressBar.setProgress(mediaPlayer.getCurrentPosition());
                    }

                    if (audioRecordPreView.isPlaying()) {
                        audioRecordPreView.updateProgress(recordPlayer.getCurrentPosition());
                    }

                    if (mTickHandler != null) {
                        long time = 100;
                        // Aligns the next tick to the next 100 ms boundary of uptime. For example,
                        // at uptime 12345, 12345 % 100 = 45, so the next tick fires at 12345 + 55
                        // = 12400, and delays do not accumulate drift.
                        mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE,
                                SystemClock.uptimeMillis() + (time - SystemClock.uptimeMillis() % time));
                    }
                    break;
            }
        }
    };
    /**
     * Kept separate from mTickHandler so that clearing the ticks never drops a pending unlock;
     * acquireWakeLock removes that pending message when a new take starts.
     */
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


    /**
     * Holds at most one decode thread. The decode-complete callback sets this field back to null
     * after handing the file to mediaPlayer.
     */
    private DecodeFileThread decodeFileThread = null;

    private void startDecodeFileThread(File file) {
        DecodeFileThread thread = getDecodeFileThread(file);
        // A thread still running from an earlier request is not started a second time.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }

    private DecodeFileThread getDecodeFileThread(final File saveFile) {
        // Builds a new thread only when none exists or the old one has terminated; otherwise the
        // existing thread is returned and the saveFile argument is not used.
        if (decodeFileThread == null || decodeFileThread.getState() == Thread.State.TERMINATED) {
            decodeFileThread = new DecodeFileThread(getContext(), saveFile, new DecodeFileCallback() {

                @Override
                public void onDecodeComplete(final String filePath) {
                    // Runs on the decode thread. The player itself is fed on the UI thread below,
                    // and only while the fragment still has an activity.
                    AuditionDetailFragment.this.decodeFilePath = filePath;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mediaPlayer != null) {
                                        mediaPlayer.setDataSource(filePath);
                                        mediaPlayer.prepareAsync();
                                    }
                                } catch (IOException e) {
                                    // An IOException from setDataSource is passed to onError,
                                    // which logs the message and posts the error page. The finally
                                    // block clears the thread field so the next request builds a
                                    // fresh thread.
                                    String msg = e.getMessage();
                                    onError(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    decodeFileThread = null;
                                }
                                if (preparePage != null)
                                    pageLoadingSuccess();
                            }
                        });
                    }
                }

                @Override
                public void onError(String message) {
                    Logger.e(message);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (preparePage != null)
                                    pageLoadingError();
                            }
                        });
                    }
                }
            });
        }
        return decodeFileThread;
    }

    private void startRecordPlayer() {
        // The dialog is built once. Its back key is forwarded to this fragment's onKeyDown, so
        // pressing back while it shows abandons the preview and returns to audition mode.
        if (lockLoading == null) {
            lockLoading = new MaterialLoadingDialog(getContext());
            lockLoading.setText("正在完成录音");
            lockLoading.setKeyDownListener(new MaterialLoadingDialog.onKeyDownListener() {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    return AuditionDetailFragment.this.onKeyDown(keyCode, event);
                }
            });
        }
        lockLoading.show();
        showPreView();
    }

    /**
     * Controls preview mode. Start rewinds both players and then starts them together, so the take
     * plays over the accompaniment in step. Pause stops both. Save and submit stop playback and
     * upload the take, and cancel returns to audition mode.
     */
    private AudioRecordPreViewR.AudioRecordPlayListener recordPlayListener = new AudioRecordPreViewR.AudioRecordPlayListener() {
        @Override
        public void onAudioRecordStart() {
            MobclickAgent.onEvent(getContext(), "accompany_replay_start");

            showPreView();
            resetPlayProgress();
            audioRecordPreView.setAudioViewStart();
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            recordPlayer.start();
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onAudioRecordPause() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (recordPlayer.isPlaying())
                recordPlayer.pause();
            audioRecordPreView.setAudioViewPause();
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onAudioRecordVolumeChanging(int progress) {
            // unused
        }

        @Override
        public void onAudioVolumeChanging(int volume) {
            // unused
        }

        @Override
        public void onSave() {
            MobclickAgent.onEvent(getContext(), "accompany_record_save");
            resetPlayProgress();
            mTickHandler.removeCallbacksAndMessages(null);
            save();
        }

        @Override
        public void onSubmit() {
            MobclickAgent.onEvent(getContext(), "accompany_record_submit");
            resetPlayProgress();

            mTickHandler.removeCallbacksAndMessages(null);
            submit();
        }

        @Override
        public void onCancel() {
            MobclickAgent.onEvent(getContext(), "accompany_replay_cancel");

            showAuditionView();
            mTickHandler.removeCallbacksAndMessages(null);
        }
    };

    /**
     * Removes any pending delayed release first, so a new take that starts within 10000 ms of the
     * last one keeps its lock; the lock is acquired only if it is not already held.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(android.content.Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
        }
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    private void save() {
        if (TextUtils.isEmpty(recordUrl)) {
            showLockLoading("正在上传录音");
            Map<String, Object> params = new HashMap<>();
            params.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");
            params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
            UpCompleteListener completeListener = new UpCompleteListener() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    Log.e("upload result", isSuccess + ":" + result);
                    if (isSuccess) {
                        JSONObject object = JSONObject.parseObject(result);
                        recordUrl = object.getString("url");
                        _duration = (int) (AudioUtils.getAudioDuration(getContext(), new File(mp3Recorder.getMp3File())) / 1000);
                        AuditionRecordListFragment.launch(getContext(), song, recordUrl, "file://" + mp3Recorder.getMp3File(), _duration);
                    } else {
                        toastMessage("上传失败!");
                    }
                    hideLockLoading();
                }
            };
            UploadManager.getInstance().blockUpload(new File(mp3Recorder.getMp3File()),
                    params, ConfigCache.getInstance().getConfig().getSecretKey(), completeListener, null);
        } else {
            // Later saves reuse the cached url and duration without uploading again, until
            // resetViews clears them.
            AuditionRecordListFragment.launch(getContext(), song, recordUrl, "file://" + mp3Recorder.getMp3File(), _duration);
        }
    }

    /**
     * Always uploads. A successful upload that returns a non-empty url is then registered with
     * Request_ykb.uploadRecord, passing the song id, the url and the duration in seconds, and
     * uploadRecordHandler handles the answer. The blocking dialog stays up across both steps.
     */
    private void submit() {
        showLockLoading("正在上传录音");
        Map<String, Object> params = new HashMap<>();
        params.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");
        params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
        UpCompleteListener completeListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                Log.e("upload result", isSuccess + ":" + result);
                if (isSuccess) {
                    JSONObject object = JSONObject.parseObject(result);
                    // A successful upload whose reply has no url is treated the same as a failed
                    // upload.
                    if (object == null || TextUtils.isEmpty(object.getString("url"))) {
                        hideLockLoading();
                        toastMessage("录音上传失败, 请稍后重试");
                        return;
                    }
                    long duration = AudioUtils.getAudioDuration(getContext(), new File(mp3Recorder.getMp3File()));
                    Request_ykb.uploadRecord(song.getId(), object.getString("url"), (int) (duration / 1000), uploadRecordHandler);
                } else {
                    hideLockLoading();
                    toastMessage("录音上传失败, 请稍后重试");
                }
            }
        };
        UploadManager.getInstance().blockUpload(new File(mp3Recorder.getMp3File()),
                params, ConfigCache.getInstance().getConfig().getSecretKey(), completeListener, null);
    }

    /**
     * Returns both players to the start and pauses them, moves the lyrics to their first line, and
     * shows the preview as paused. seekTo runs only on an accompaniment that reports a positive
     * duration, and only on a take whose prepare has finished.
     */
    private void resetPlayProgress() {
        if (lyricView != null)
            lyricView.updateCurrentLyricIndex(0);
        if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
            mediaPlayer.seekTo(0);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (recordPlayer != null && recordAudioPrepared && recordPlayer.getDuration() > 0) {
            recordPlayer.seekTo(0);
        }
        if (recordPlayer != null && recordPlayer.isPlaying()) {
            recordPlayer.pause();
        }
        if (audioRecordPreView != null)
            audioRecordPreView.setAudioViewPause();
    }

    /**
     * Audition mode shows the player and record button. Each of the three mode methods begins with
     * resetPlayProgress, so switching modes starts again from time zero.
     */
    private void showAuditionView() {
        resetPlayProgress();
        _hideLrcProgress();
        _showPlayerView();
        _showRecordView();
        _hidePreview();
    }

    /**
     * Recording mode shows the lyric progress bar with the record button; the player and preview
     * are hidden.
     */
    private void showRecordingView() {
        resetPlayProgress();
        _showLrcProgress();
        _hidePlayerView();
        _hidePreview();
        _showRecordView();
    }

    /**
     * Preview mode shows only the take's playback controls.
     */
    private void showPreView() {
        resetPlayProgress();
        _hideLrcProgress();
        _hidePlayerView();
        _hideRecordView();
        _showPreview();
    }

    /**
     * Acts only when visibility actually changes, resetting the view and leaving it marked as
     * prepared.
     */
    private void _showPlayerView() {
        if (audioPlayerView.getVisibility() != View.VISIBLE) {
            audioPlayerView.setAudioViewReset();
            audioPlayerView.setVisibility(View.VISIBLE);
            audioPlayerView.setPrepared(true);
        }
    }

    private void _hidePlayerView() {
        if (audioPlayerView.getVisibility() != View.GONE) {
            audioPlayerView.setAudioViewReset();
            audioPlayerView.setVisibility(View.GONE);
            audioPlayerView.setPrepared(true);
        }
    }

    /**
     * Unlike the other helpers, this one resets the record button to its stopped state even when
     * the view is already visible.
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

    private void _showLrcProgress() {
        audioProgressBar.setVisibility(View.VISIBLE);
    }

    private void _hideLrcProgress() {
        audioProgressBar.setVisibility(View.GONE);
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

    @Override
    public void onPause() {
        // Pauses both players and stops an in-progress take. The view then drops back to audition
        // mode, the wake lock is released, ticks stop and the dialog is hidden, so nothing keeps
        // playing or recording in the background.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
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

        if (lockLoading != null) {
            lockLoading.hide();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The field is set back to null after release, so the next acquireWakeLock creates a new lock.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        // The players and recorder are released and set to null, so late decode or encode
        // callbacks that check for null do nothing. The decode thread is told PROCESS_STOP through
        // its handler, and pending downloads, record registration and uploads are cancelled.
        if (httpClient != null) {
            httpClient.cancelAllRequests(true);
        }
        mTickHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        recordPlayer.release();
        recordPlayer = null;
        if (mp3Recorder != null) {
            mp3Recorder.release();
        }
        mp3Recorder = null;

        if (lockLoading != null) {
            lockLoading.dismiss();
        }
        if (decodeFileThread != null && decodeFileThread.getHandler() != null) {
            decodeFileThread.getHandler().sendEmptyMessage(DecodeFileThread.PROCESS_STOP);
        }
        mWakeHandler.removeCallbacksAndMessages(null);
        releaseWakeLock();

        EventBus.getDefault().unregister(this);

        if (songDownloadHandler != null) {
            songDownloadHandler.sendCancelMessage();
            songDownloadHandler = null;
        }
        if (lrcDownloadHandler != null) {
            lrcDownloadHandler.sendCancelMessage();
            lrcDownloadHandler = null;
        }
        if (uploadRecordHandler != null) {
            uploadRecordHandler.sendCancelMessage();
        }
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
    }

    @OnClick(R.id.image_titlebar_left)
    void onClickBack() {
        onGoBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // While the blocking dialog shows, back hides it and returns to audition mode,
            // consuming the key; any other case goes to the base class.
            case KeyEvent.KEYCODE_BACK:
                if (lockLoading != null && lockLoading.isShowing()) {
                    lockLoading.hide();
                    showAuditionView();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards the result to the generated dispatcher, which then calls onPermissionGranted or the
     * denial hooks below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AuditionDetailFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_audition_train_detail;
    }

    @Override
    public String getDescription() {
        return "accompany_record";
    }

    /**
     * Switches to recording mode and then starts the recorder. After that it starts the
     * accompaniment as backing, begins the tick loop and takes the wake lock.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void onPermissionGranted() {
        showRecordingView();
        audioRecordView.showStartRecording();
        if (mp3Recorder == null) {
            mp3Recorder = new PCMRecorder();
        }
        mp3Recorder.startRecord(new RecordStreamListener() {
            @Override
            public void recordOfByte(short[] data, int begin, int end) {
            }

            @Override
            public void onError(int code) {
                toastMessage("录音设备出错，请检查设备!");
                if (recordViewListener != null)
                    recordViewListener.onRecordCancel();
            }
        }, new DataEncodeThread.EncodeCompleteListener() {

            @Override
            public void onEncodeComplete() {
                // When encoding finishes, the take is loaded into recordPlayer on the UI thread.
                // If the fragment has been destroyed, the players or recorder are null, so the
                // code only hides the dialog and returns.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                                // Listeners are attached again, which clears recordAudioPrepared.
                                // Errors from reset are ignored; the new MP3 is then prepared
                                // asynchronously, and its onPrepared hides the dialog.
                                setRecordPlayListener();
                                try {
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
                }
            }
        });
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        acquireWakeLock();
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void onShowRationale(PermissionRequest request) {
        // Proceeds straight to the system permission prompt without showing an explanation.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onPermissionDenied() {

    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onPermissionNeverAsk() {

    }

    @Override
    public void requestPermission() {
        // The generated check calls onPermissionGranted at once when RECORD_AUDIO is already
        // granted; otherwise it requests the permission.
        AuditionDetailFragmentPermissionsDispatcher.onPermissionGrantedWithCheck(this);
    }

    private RequestHandler uploadRecordHandler = new RequestHandler() {

        @Override
        public void onSuccess(BaseResponse response) {
            Logger.d("poster id:%s", response.getData());
            if (response != null) {
                // The response data is read as an integer. A positive value means the record was
                // accepted: the success page opens with the local MP3, and resetViews returns to
                // audition mode. The dialog is hidden in either case.
                if (Integer.valueOf(response.getData()) > 0) {
                    // success
                    PublishSuccessFragment.launch(getContext(), song, mp3Recorder.getMp3File());
                    resetViews();
                }
                hideLockLoading();
            }
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String errorMsg) {
            toastMessage(errorMsg);
            hideLockLoading();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordCountChangedEvent event) {
        Logger.d("AuditionDetailFragment", "收到录音库数量变化通知");
        if (event != null) {
            // Applies only to events for this song's id; counts above 99 show as "99+", so 150
            // shows "99+" and 42 shows "42".
            if (event.getAttachId() == song.getId()) {
                recordCount = event.getCount();
                recordCountView.setText(String.valueOf(recordCount > 99 ? "99+" : recordCount));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FragmentResetEvent event) {
        Logger.d("TrackTrainingFragment", "收到重置界面通知");
        if (event != null && event.getClss() != null) {
            // Matches only this exact fragment class.
            if (getClass().equals(event.getClss())) {
                resetViews();
            }
        }
    }

    /**
     * Clears the cached upload so the next save uploads again, then runs the cancel path, which
     * rewinds the tracks, cancels the recorder, shows audition mode and schedules the wake-lock
     * release.
     */
    private void resetViews() {
        recordUrl = null;
        _duration = 0;
        if (recordViewListener != null) {
            recordViewListener.onRecordCancel();
        }
    }
}

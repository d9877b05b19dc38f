/*
 * Shows a submitted practice that has not been scored yet: the song name, its remark and a
 * downloaded lyric, plus a player for the practice recording when one exists. parserParams reads
 * the task id and JSON model from the arguments, and initWidgets then sizes the layout, starts the
 * lyric load and wires up the player. Lyric download results come back through mHandler. Playback
 * is driven by AudioPlayerView callbacks, and mTickHandler polls the player every 100 ms to move
 * the lyric and the progress bar. A bright-screen wake lock is held while playing; mWakeHandler
 * releases it 10 s after a pause or completion, and pause() and onDestroy release it at once.
 */
package com.nornerel.music.fragment.club.audition;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.club.ClubTaskSongDetailItem;
import com.nornerel.music.fragment.club.ClubMemberTrainingFragmentInterface;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.okhttp.DownloadUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.MyLyricView;
import com.nornerel.music.widget.AudioPlayerView;

import java.io.File;
import java.io.IOException;

/**
 * 未评分引用
 */
public class ClubMemberPracticeNotScoredFragment extends ClubMemberTrainingFragmentInterface {
    /**
     * 唤醒屏幕
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * 消息的处理中心
     */
    private Handler mHandler = new Handler() {
        // This handler was built with no looper argument, so it runs on the looper of the thread
        // that constructed the fragment, and results posted from the download listener reach the
        // views there.
        public void handleMessage(Message msg) {
            //判断fragment是否卸载或者活着被销毁
            if (isDetached() || !isAdded() || isRemoving()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LYRIC_SUCCESS:
                    //下载成功
                    File location = (File) msg.obj;
                    // A success message that carries no file is dropped, and the loading view
                    // stays as it was.
                    if (location != null) {
                        lyricLoading.setVisibility(View.GONE);
                        lyricLoading.stopLoading();
                        lyricView.setLyricFile(location);
                    }
                    break;
                case MSG_LYRIC_ERROR:
                    //下载失败
                    lyricLoading.showError("歌词下载失败，点击重试");
                    break;
                default:
                    break;
            }
        }
    };

    private static final int MSG_LYRIC_PROGRESS = 1;
    private static final int MSG_LYRIC_SUCCESS = 2;
    private static final int MSG_LYRIC_ERROR = 3;
    @BindView(R.id.yi_song_container)
    RelativeLayout songContainer;
    @BindView(R.id.yi_song_name)
    TextView songName;
    @BindView(R.id.yi_song_remark)
    TextView songRemark;
    @BindView(R.id.yi_lyric_loading)
    BarLoadingView lyricLoading;
    @BindView(R.id.yi_song_lyric)
    MyLyricView lyricView;
    @BindView(R.id.yi_song_play_view)
    AudioPlayerView audioPlayerView;
    @BindView(R.id.yi_empty_view)
    TextView emptyView;
    //数据模型
    private int taskId;
    private ClubTaskSongDetailItem songDetailItem;
    //播放器句柄
    private SafeMediaPlayer auditionPlayer;

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        // These keys match ARGS_ID and ARGS_MODEL in the pager fragment that builds this bundle;
        // taskId falls back to 0.
        taskId = bundle.getInt("args.task_id", 0);
        // If this yields null, initWidgets returns before it touches any view.
        songDetailItem = JSON.parseObject(bundle.getString("args.item_model"), ClubTaskSongDetailItem.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        if (songDetailItem == null) {
            return;
        }
        //初始化播放器容器
        LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) songContainer.getLayoutParams();
        lp0.width = AppStructure.getInstance().getScreenWidth();
        lp0.height = (int) (AppStructure.getInstance().getScreenHeight() * 0.564);
        songContainer.setLayoutParams(lp0);
        songContainer.setVisibility(View.VISIBLE);
        //初始化缺省容器
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        lp1.width = AppStructure.getInstance().getScreenWidth();
        // The empty view fills the space below: screen height minus container height minus 110 dp
        // minus the status bar, e.g. 2000 − 1128 − 3.0 × 110 − 72 = 470 px.
        lp1.height = (int) (AppStructure.getInstance().getScreenHeight()
                - lp0.height
                - AppStructure.getInstance().getScreenDensity()
                * 110.0F
                - StatusBarUtils.getStatusBarHeight(getActivity()));
        emptyView.setLayoutParams(lp1);
        emptyView.setVisibility(View.VISIBLE);
        // Without a song, the name, remark and lyric stay unset and no lyric is requested.
        if (songDetailItem.getSong() != null) {
            //初始化问题描述
            songName.setText(songDetailItem.getSong().getName());
            if (!TextUtils.isEmpty(songDetailItem.getSong().getRemark())) {
                songRemark.setText(songDetailItem.getSong().getRemark());
                songRemark.setVisibility(View.VISIBLE);
            } else {
                songRemark.setVisibility(View.INVISIBLE);
            }
            //初始化请求歌词
            lyricLoading.setLoadingErrorCallback(new BarLoadingView.OnLoadingErrorCallback() {
                @Override
                public void onReload() {
                    prepareLyric();
                }
            });
            lyricView.setHighLightTextColor(Color.rgb(69, 152, 255));
            prepareLyric();
        }
        // The player is built only when the practice has a non-empty record path; otherwise
        // auditionPlayer stays null and the player view is not made visible here.
        if (songDetailItem.getPractice() != null && !TextUtils.isEmpty(songDetailItem.getPractice().getRecord())) {
            //初始化播放器
            initAudioPlayer();
            //初始化请求试听
            audioPlayerView.setVisibility(View.VISIBLE);
            // The model duration is in seconds and the view takes milliseconds, e.g. 95 becomes
            // 95000; onPrepared later replaces it with the player's own duration.
            audioPlayerView.setDuration(songDetailItem.getPractice().getDuration() * 1000L);
            audioPlayerView.setAudioPlayListener(audioPlayListener);
            emptyView.setText("练习完成，等待评价");
        } else {
            emptyView.setText("练习完成，等待混音");
        }
    }

    /**
     * 初始化播放器
     */
    private void initAudioPlayer() {
        // The guard keeps one player per fragment until onDestroy releases it.
        if (null != auditionPlayer) {
            return;
        }
        auditionPlayer = new SafeMediaPlayer();
        auditionPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        auditionPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The decoded duration replaces the model value only when SafeMediaPlayer reports
                // it is prepared; playback then starts through onAudioStart.
                if (auditionPlayer.isPrepared()) {
                    audioPlayerView.setDuration(mediaPlayer.getDuration());
                }
                audioPlayerView.setPrepared(true);
                audioPlayerView.setSeekable(true);
                if (audioPlayListener != null) {
                    audioPlayListener.onAudioStart();
                }
            }
        });
        auditionPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                //这里返回true，不走onCompletion()，否则会走onCompletion()
                toastMessage("歌曲读取失败!");
                // With prepareAsync a source that fails to load ends here, not in an IOException.
                audioPlayerView.setAudioViewReset();
                return true;
            }
        });
        auditionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                audioPlayerView.onCompletion();
                // Ticks stop at the end, but the wake lock is kept for 10 s; onAudioStart cancels
                // that pending unlock if playback starts again in time.
                mTickHandler.removeCallbacksAndMessages(null);
                mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
            }
        });
    }

    /**
     * 播放回调
     */
    private AudioPlayerView.AudioPlayListener audioPlayListener = new AudioPlayerView.AudioPlayListener() {

        @Override
        public void onAudioPrepare() {
            if (auditionPlayer == null) return;
            // reset returns the player to the idle state that setDataSource needs, so the same
            // player can load again after an earlier play or error.
            auditionPlayer.reset();
            try {
                // The source is the config prefix plus the record path, passed through the app
                // proxy's getProxyUrl.
                auditionPlayer.setDataSource(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + songDetailItem.getPractice().getRecord()));
                auditionPlayer.prepareAsync();
                // The lock is taken before preparation finishes, so the screen stays on while
                // buffering; a failure above skips it.
                acquireWakeLock();
            } catch (IOException e) {
                e.printStackTrace();
                audioPlayerView.setAudioViewReset();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                audioPlayerView.setAudioViewReset();
            } catch (Exception e) {
                audioPlayerView.setAudioViewReset();
            }
        }

        @Override
        public void onAudioStart() {
            // Cancels any delayed unlock left by a pause or completion, so it cannot release the
            // lock during playback.
            mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
            acquireWakeLock();
            if (auditionPlayer != null && !auditionPlayer.isPlaying()) {
                auditionPlayer.start();
            }
            audioPlayerView.setAudioViewStart();
            // Starts the tick loop, which posts itself again until its callbacks are removed.
            mTickHandler.sendEmptyMessage(1);
        }

        @Override
        public void onAudioPause() {
            if (auditionPlayer != null && auditionPlayer.isPlaying()) {
                auditionPlayer.pause();
            }
            audioPlayerView.setAudioViewPause();
            mTickHandler.removeCallbacksAndMessages(null);
            // The wake lock is kept for 10 s after a pause, then released by mWakeHandler.
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
        }

        @Override
        public void onProgressChanged(long progress) {
            if (auditionPlayer != null) {
                // The seek position is in milliseconds; playback then resumes through
                // onAudioStart.
                auditionPlayer.seekTo((int) progress);
            }
            onAudioStart();
        }

        @Override
        public void onProgressChanging(long progress) {
            // While the user drags, the lyric follows the thumb and playback is paused;
            // onProgressChanged resumes it.
            lyricView.setCurrentTimeMillis(progress);
            onAudioPause();
        }
    };

    /**
     * 播放进度改变处理中心
     */
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1)
                return;
            if (auditionPlayer != null && auditionPlayer.isPlaying()) {
                lyricView.setCurrentTimeMillis(auditionPlayer.getCurrentPosition());
            }
            // The progress bar moves only while the view itself is in its playing state.
            if (auditionPlayer != null && audioPlayerView.isPlaying()) {
                audioPlayerView.updateProgress(auditionPlayer.getCurrentPosition());
            }
            if (null != mTickHandler) {
                // The next tick is aligned to the next multiple of 100 ms of uptime: at 12345 the
                // delay is 100 − 45 = 55 (tick at 12400); at 12400 it is 100, so the delay is
                // never zero.
                mTickHandler.sendEmptyMessageAtTime(1, SystemClock.uptimeMillis() + (100 - SystemClock.uptimeMillis() % 100));
            }
        }
    };
    /**
     * 唤醒锁开关
     */
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;
    /**
     * 升级处理
     */
    public static final int MESSAGE_WHAT_UPGRADE = 1;
    @SuppressLint("HandlerLeak")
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

    private void prepareLyric() {
        //显示加载progress
        lyricLoading.startLoading();
        // This needs a non-null song, which initWidgets checks before its first call.
        final String url = ConfigCache.getInstance().getConfig().getPrefix() + songDetailItem.getSong().getLyric();
        //判断是否重复下载
        String fileName = Uri.parse(url).getLastPathSegment();       //根据url获取文件名
        try {
            File file = StorageUtils.getLrcFile(fileName);  //创建file对象，用于存储下载的歌词文件
            // A download into the lyric directory starts only when the file from getLrcFile has a
            // different name from that segment (ignoring case); a matching name is posted straight
            // to mHandler as a success.
            if (!file.getName().equalsIgnoreCase(fileName)) {
                DownloadUtil.get().download(url, StorageUtils.getLrcDir().getPath(), new DownloadUtil.OnDownloadListener() {

                    @Override
                    public void onDownloadSuccess(File file) {
                        mHandler.obtainMessage(MSG_LYRIC_SUCCESS, file).sendToTarget();
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Logger.d(progress + "");
                        mHandler.obtainMessage(MSG_LYRIC_PROGRESS, progress).sendToTarget();
                    }

                    @Override
                    public void onDownloadFailed() {
                        mHandler.sendEmptyMessage(MSG_LYRIC_ERROR);
                    }
                });
            } else {
                mHandler.obtainMessage(MSG_LYRIC_SUCCESS, file).sendToTarget();
            }
        } catch (IOException e) {
            // A failure to get the local file shows the same error state as a failed download.
            mHandler.sendEmptyMessage(MSG_LYRIC_ERROR);
        }
    }

    /**
     * 申请唤醒锁
     */
    @SuppressLint("Wakelock")
    private void acquireWakeLock() {
        // The lock is created lazily; releaseWakeLock nulls it, so the next acquire builds a new
        // one.
        if (mWakeLock == null) {
            PowerManager mgr = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright during playback.
            mWakeLock = mgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
            // 多次申请只需一次释放
            mWakeLock.setReferenceCounted(false);
        }
        mWakeLock.acquire();
    }

    /**
     * 放弃唤醒锁
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            //防止多次调用releaseWakelock，而只调用一次acquireWavelock导致抛出异常
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_song_training_unscored;
    }

    @Override
    public void pause() {
        // Also called by the pager's onPause through currentFragment. A playing player is paused;
        // one not yet prepared is reset; a prepared but paused player is left as it is.
        if (auditionPlayer != null && auditionPlayer.isPlaying()) {
            auditionPlayer.pause();
            audioPlayerView.setAudioViewPause();
        } else if (auditionPlayer != null && !auditionPlayer.isPrepared()) {
            // reset also cancels a prepareAsync that has not yet finished.
            auditionPlayer.reset();
            audioPlayerView.setAudioViewReset();
        }
        // Unlike onAudioPause, the wake lock and ticks are dropped at once rather than after 10 s.
        releaseWakeLock();
        mTickHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        pause();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // The handlers are cleared before the player is released, so no tick or delayed unlock
        // runs against a released player.
        mTickHandler.removeCallbacksAndMessages(null);
        mWakeHandler.removeCallbacksAndMessages(null);
        releaseWakeLock();
        //释放播放器
        if (auditionPlayer != null) auditionPlayer.release();
        // Once it is null, the null checks in the callbacks and in mTickHandler skip the player.
        auditionPlayer = null;
        super.onDestroy();
    }
}

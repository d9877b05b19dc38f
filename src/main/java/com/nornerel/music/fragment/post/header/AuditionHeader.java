/*
 * Header for an audition post: an author row with follow and avatar actions, a title, a
 * like/comment foot bar, and playback of the post's recording with synced lyrics. onPrepare builds
 * the media player. bindingData stores the data and starts the lyric download. The
 * AudioPlayListener callback onAudioPrepare calls prepareRecord, which sets the proxied source and
 * prepares it asynchronously. onPrepared then marks the player ready and calls onAudioStart, which
 * starts playback, a 100 ms tick loop that moves lyrics and progress, and a screen wake lock.
 * Pause and completion stop the ticks and release the lock 10 s later. onDestroy tears everything
 * down.
 */
package com.nornerel.music.fragment.post.header;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.AuditionDetail;
import com.nornerel.music.beans.Follow;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.listitem.PostFootView;
import com.nornerel.music.widget.listitem.UserListItemView;
import com.nornerel.music.widget.lyric.LyricView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class AuditionHeader extends AbsPostHeader<AuditionDetail> implements AudioPlayerView.AudioPlayListener {

    /**
     * Tick message that redraws lyrics and progress.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 1;
    /**
     * Delayed message that drops the wake lock.
     */
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;

    @BindView(R.id.yi_user_view)
    UserListItemView userView;

    @BindView(R.id.yi_audition_title)
    TextView auditionTitle;

    @BindView(R.id.yi_audio_player)
    AudioPlayerView playerView;

    @BindView(R.id.yi_lrc_view)
    LyricView lyricView;

    @BindView(R.id.yi_post_foot)
    PostFootView footView;

    private SafeMediaPlayer mediaPlayer;
    private AsyncHttpClient httpClient;
    private FileAsyncHttpResponseHandler lrcDownloadHandler;
    /**
     * Set once async preparation finishes; seek callbacks do nothing until then.
     */
    private boolean isPrepared = false;
    /**
     * Created lazily in acquireWakeLock and reset to null on the delayed release, so the next
     * start builds a fresh lock.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Self-rescheduling loop: each message updates the views and posts the next one, until
     * removeCallbacksAndMessages stops it.
     */
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Lyrics follow the real player, while the progress bar follows the view's own playing
            // flag.
            if (mediaPlayer.isPlaying()) {
                lyricView.updateLyrics(mediaPlayer.getCurrentPosition());
            }
            if (playerView.isPlaying()) {
                playerView.updateProgress(mediaPlayer.getCurrentPosition());
            }
            if (mTickHandler != null) {
                // Aligns to the next 100 ms boundary of uptime: at 12345 ms, 12345 % 100 = 45, so
                // the next tick lands at 12345 + 55 = 12400.
                mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE,
                        SystemClock.uptimeMillis() + (100 - SystemClock.uptimeMillis() % 100));// 注意这个100是100ms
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

                default:
                    break;
            }
        }
    };

    @Override
    public int inflateViewId() {
        return R.layout.head_audition_post;
    }

    @Override
    public void onPrepare() {
        initAudioPlayer();
    }

    @Override
    public void bindingData(final AuditionDetail data) {
        if (data == null) return;

        mHeadInfoResponse = data;
        prepareAudioResource();

        // Follow is offered only when follow info exists, a user is logged in, and the post's
        // creator is not that user.
        userView.setEnableFollow(mHeadInfoResponse.getFollow() != null &&
                LoginCache.getInstance().isLogin() &&
                mHeadInfoResponse.getPost().getCreator().getId() != LoginCache.getInstance().getLoginUserId());
        userView.bindData(UserItem.parseBeans(data));
        userView.setOnFollowClickListener(new UserListItemView.OnFollowClickListener() {
            @Override
            public void onFollowClick(int pos, boolean isFollowClicked) {
                // Toggles follow on the server; the clicked state passed in is not used.
                updateFollowState();
            }
        });
        userView.setOnUserAvatarClickListener(new UserListItemView.OnUserAvatarClickListener() {
            @Override
            public void onUserClick() {
                UserUtils.openUCenter(getContext(), data.getPost().getCreator());
            }
        });
        auditionTitle.setText(mHeadInfoResponse.getPost().getContent().getText());
        footView.setOnZanCallback(new PostFootView.OnZanCallback() {
            @Override
            public void onZaned() {
                MobclickAgent.onEvent(getContext(), "post_detail_like");
            }
        });
        footView.bindData(mHeadInfoResponse.getPost());
    }

    private void initAudioPlayer() {
        mediaPlayer = new SafeMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Seeking is unlocked only from here.
                isPrepared = true;
                lyricView.updateLyrics(0, mediaPlayer.getDuration());
                playerView.setDuration(mediaPlayer.getDuration());
                playerView.setPrepared(true);
                playerView.setAudioViewStart();
                // Starts playback right after preparation, with no second tap.
                onAudioStart();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                lyricView.updateLyrics(mediaPlayer.getDuration());
                playerView.onCompletion();
                // Stops the tick loop so the views stay at the end position.
                mTickHandler.removeCallbacksAndMessages(null);
                if (mWakeHandler != null) {
                    // Keeps the screen on 10 s more after playback ends.
                    mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
                }
            }
        });
        playerView.setSeekable(true);
        playerView.setAudioPlayListener(this);
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "SmsSyncService.sync() wakelock.");
            // Not reference-counted, so one release undoes any number of acquire calls from
            // repeated starts.
            wakeLock.setReferenceCounted(false);
        }
        // Cancels a pending delayed release, so a pause followed by a start within 10 s keeps the
        // same lock.
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Dropped so the next acquire creates a new lock.
            wakeLock = null;
        }
    }

    @Override
    public void onAudioPrepare() {
        prepareRecord();
    }

    @Override
    public void onAudioStart() {
        // Pauses audio in the host fragment's list first, so only one source plays.
        if (getFragment() != null && getFragment() instanceof AuditionPostDetailFragment) {
            ((AuditionPostDetailFragment) getFragment()).pauseListAudio();
        }
        if (getFragment() != null && getFragment() instanceof CommentDetailFragment) {
            ((CommentDetailFragment) getFragment()).pauseListAudio();
        }

        // An empty record means the song is not ready yet: a toast is shown on the post detail
        // screen and nothing starts.
        if (TextUtils.isEmpty(mHeadInfoResponse.getPost().getContent().getRecord())) {
            if (getFragment() instanceof AuditionPostDetailFragment) {
                ((AuditionPostDetailFragment) getFragment()).toastMessage("歌曲正在处理中，请稍后再查看");
            }
            return;
        }

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }

        mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        acquireWakeLock();
    }

    @Override
    public void onAudioPause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        mTickHandler.removeCallbacksAndMessages(null);
        // Delays the release by 10 s, letting a quick resume cancel it in acquireWakeLock.
        mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
    }

    @Override
    public void onProgressChanged(long progress) {
        // Called when dragging ends: seek, move the lyric index, resume, and restart ticks.
        if (isPrepared && mediaPlayer != null) {
            mediaPlayer.seekTo((int) progress);
            lyricView.updateCurrentLyricIndex((int) progress);
            mediaPlayer.start();
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }
    }

    @Override
    public void onProgressChanging(long progress) {
        // While the bar is dragged, playback and ticks pause so the views don't fight the drag.
        if (isPrepared && mediaPlayer != null) {
            mediaPlayer.pause();
            playerView.setAudioViewPause();
            mTickHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        // Pauses only if sound is actually playing, keeping the view's state in step.
        if (isPrepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            onAudioPause();
            playerView.setAudioViewPause();
        }
    }

    private void updateFollowState() {
        if (mHeadInfoResponse.getFollow() == null)
            return;
        // Sends the opposite of the current following flag.
        Request_ykb.addOrCancelFocus(String.valueOf(mHeadInfoResponse.getPost().getCreator().getId()),
                String.valueOf(!mHeadInfoResponse.getFollow().isFollowing()),
                new RequestHandler<String>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        if (response == null) return;
                        // Boolean.valueOf is true only for "true" in any case; any other text, or
                        // null, means not following.
                        boolean isFollowing = Boolean.valueOf(response.getData()).booleanValue();
                        if (mHeadInfoResponse.getFollow() != null) {
                            mHeadInfoResponse.getFollow().setFollowing(isFollowing);
                        } else {
                            mHeadInfoResponse.setFollow(new Follow(isFollowing, false));
                        }
                        // Tells other screens that follow data changed.
                        EventBus.getDefault().post(new UserFollowDataChangedEvent());
                    }

                    @Override
                    public void onFailure(int requestCode, int responeCode, String msg) {
                    }
                });
    }

    protected void prepareAudioResource() {
        // Lyric URL is the config prefix plus the post's lyric path.
        downloadLyric(ConfigCache.getInstance().getConfig().getPrefix() + mHeadInfoResponse.getPost().getContent().getLyric());
    }

    private void initDownloader() {
        httpClient = new AsyncHttpClient();
        httpClient.setMaxRetriesAndTimeout(5, 60000);                           //retry times for failed request and timeout
        httpClient.setResponseTimeout(5 * 60 * 1000);                           //download timeout 5 minuts
    }

    private void downloadLyric(String lyricUrl) {
        if (httpClient == null) {
            initDownloader();
        }

        try {
            // The local file name is the URL's last path segment.
            String fileName = Uri.parse(lyricUrl).getLastPathSegment();
            File lyricFile = StorageUtils.getLrcFile(fileName);
            // Downloads only when the storage file's name differs from that segment; otherwise the
            // returned file is loaded directly.
            if (!lyricFile.getName().equalsIgnoreCase(fileName)) {
                httpClient.get(getContext(), lyricUrl, getDownloadLyricHandler(fileName, lyricFile));
            } else {
                if (lyricFile != null) {
                    lyricView.initLyricFile(lyricFile);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private FileAsyncHttpResponseHandler getDownloadLyricHandler(final String fileName, File file) {
        // Downloads into the given file, then moves it to fileName in the lyric directory.
        lrcDownloadHandler = new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                if (file != null && file.exists()) {
                    File fixName = new File(StorageUtils.getLrcDir(), fileName);
                    // Lyrics load only if the rename succeeds; a failed download is ignored.
                    if (file.renameTo(fixName)) {
                        if (lyricView != null) {
                            lyricView.initLyricFile(fixName);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {

            }

        };
        return lrcDownloadHandler;
    }

    private void prepareRecord() {
        try {
            if (TextUtils.isEmpty(mHeadInfoResponse.getPost().getContent().getRecord())) {
                if (getFragment() instanceof AuditionPostDetailFragment) {
                    ((AuditionPostDetailFragment) getFragment()).toastMessage("歌曲正在处理中，请稍后查看");
                }
                return;
            }
            if (mediaPlayer != null) {
                // reset returns the player to idle, as MediaPlayer requires before setDataSource,
                // so the recording can be prepared again.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(AppStructure.getInstance().getProxy()
                        .getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + mHeadInfoResponse.getPost().getContent().getRecord()));
                // Completion arrives later in onPrepared, which starts playback.
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Timers are cleared before the player is released, so no tick calls into a released
        // player.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        if (mWakeHandler != null) {
            mWakeHandler.removeCallbacksAndMessages(null);
        }
        mTickHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (httpClient != null) {
            httpClient.cancelAllRequests(true);
        }
        if (lrcDownloadHandler != null) {
            lrcDownloadHandler.sendCancelMessage();
        }
        super.onDestroy();
    }

    @Override
    public void onNewComment() {
        if (footView != null && getHeaderData() != null) {
            // Adds one to the stored comment count and shows the new total in the foot bar.
            getHeaderData().getPost().setCommentCount(getHeaderData().getPost().getCommentCount() + 1);
            footView.updateCommentCount(getHeaderData().getPost().getCommentCount());
        }
    }
}

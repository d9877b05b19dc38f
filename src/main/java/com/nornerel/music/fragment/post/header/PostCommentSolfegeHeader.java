/*
 * Shows the header for a solfege reply: a stave image, the creator's avatar and an audio player
 * that streams the post's recording. onPrepare creates the SafeMediaPlayer and makes this header
 * the player view's listener. The recording is loaded only when the view calls onAudioPrepare, and
 * the prepared callback then starts playback. While audio plays, mTickHandler re-posts itself to
 * push the current position to the view. Pause, seek dragging, completion and destroy clear the
 * handler's queue, and isPrepared holds back seeks and lifecycle pauses until the recording has
 * loaded.
 */
package com.nornerel.music.fragment.post.header;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.event.AudioServiceStop;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.widget.AudioPlayerView;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 回复视唱
 */
public class PostCommentSolfegeHeader extends
        AbsBaseHeader<ResponseEntity_New.ReportDetail> implements AudioPlayerView.AudioPlayListener {

    @BindView(R.id.yi_audio_player)
    AudioPlayerView playerView;
    @BindView(R.id.yi_avatar)
    SimpleDraweeView avatarView;
    @BindView(R.id.yi_image)
    SimpleDraweeView imageView;

    private SafeMediaPlayer mediaPlayer;
    /**
     * Set to true in the prepared callback and never set back to false, so any seek or lifecycle
     * pause before the first prepare finishes is ignored.
     */
    private boolean isPrepared = false;

    @Override
    public int inflateViewId() {
        return R.layout.layout_solfege_head;
    }

    @Override
    public void onPrepare() {
        initAudioPlayer();
    }

    @Override
    public void bindingData(ResponseEntity_New.ReportDetail data) {
        // Unlike prepareRecord, this reads post.content and post.creator without null checks, so
        // the data must carry both.
        mHeadInfoResponse = data;

        //谱子
        if (!TextUtils.isEmpty(mHeadInfoResponse.post.content.stave)) {
            // The target width is the screen width less 30 density-scaled units: on a 1080 px
            // screen at density 3 that is 1080 − 90 = 990 px.
            FrescoUtils.setControllerListener(imageView, UPanHelper.getInstance()
                            .getOriginUrl(mHeadInfoResponse.post.content.stave)
                    , AppStructure.getInstance().getScreenWidth() - (int) (AppStructure.getInstance().getScreenDensity() * 30));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        //头像
        if (!TextUtils.isEmpty(mHeadInfoResponse.post.creator.avatar)) {
            // The stored avatar key becomes a full URL through UPanHelper and is parsed into a Uri
            // for the drawee.
            avatarView.setImageURI(Uri.parse(UPanHelper.getInstance()
                    .getUserAvatarUrl(mHeadInfoResponse.post.creator.avatar)));
            avatarView.setVisibility(View.VISIBLE);
        } else {
            avatarView.setVisibility(View.GONE);
        }
    }

    public static final int MESSAGE_WHAT_UPGRADE = 1;
    // Refreshes the playback progress on every 100 ms boundary
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress is pushed only while the view reports playing, but the handler keeps
            // scheduling itself until its queue is cleared.
            if (playerView.isPlaying()) {
                playerView.updateProgress(mediaPlayer.getCurrentPosition());
            }
            if (mTickHandler != null) {
                // The delay runs to the next multiple of 100 ms of uptime: at 12345 ms it adds 100
                // − 45 = 55, so the tick lands at 12400. At exactly 12300 it adds a full 100.
                mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE, SystemClock.uptimeMillis()
                        + (100 - SystemClock.uptimeMillis() % 100));
            }
        }
    };

    private void initAudioPlayer() {
        mediaPlayer = new SafeMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Preparing also starts playback, because this callback marks the player ready, passes the
        // duration to the view, switches the view to its started state and calls onAudioStart.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                playerView.setDuration(mp.getDuration());
                playerView.setPrepared(true);
                playerView.setAudioViewStart();
                onAudioStart();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playerView.onCompletion();
                // Completion stops the tick loop so it does not keep rescheduling after playback
                // ends.
                mTickHandler.removeCallbacksAndMessages(null);
            }
        });
        playerView.setSeekable(true);
        // Routes the view's prepare, start, pause and seek events to the listener methods below.
        playerView.setAudioPlayListener(this);
    }

    @Override
    public void onAudioPrepare() {
        // Only begins the asynchronous load; playback starts later from the prepared callback.
        prepareRecord();
    }

    @Override
    public void onAudioStart() {
        // Runs both from the view and from the prepared callback. Each call posts AudioServiceStop
        // on the default EventBus before this player starts.
        EventBus.getDefault().post(new AudioServiceStop());
        mediaPlayer.start();

        //time
        mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
    }

    @Override
    public void onAudioPause() {
        mediaPlayer.pause();
        mTickHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(long progress) {
        // On release of the seek bar, jumps to the chosen position, resumes playback and restarts
        // the ticks. Before preparation the call is ignored.
        if (isPrepared && mediaPlayer != null) {
            mediaPlayer.seekTo((int) progress);
            mediaPlayer.start();
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }
    }

    @Override
    public void onProgressChanging(long progress) {
        // While the user drags, the player and view are paused and the ticks stop, so the timer
        // does not overwrite the dragged position.
        if (isPrepared && mediaPlayer != null) {
            mediaPlayer.pause();
            playerView.setAudioViewPause();
            mTickHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        // Acts only while audio is actually playing. It pauses the player through onAudioPause and
        // then sets the view to its paused state.
        if (isPrepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            onAudioPause();
            playerView.setAudioViewPause();
        }
    }

    private void prepareRecord() {
        // Returns silently if any link from the header data down to the record path is missing,
        // which leaves isPrepared false and the player inert.
        if (mHeadInfoResponse == null || mHeadInfoResponse.post == null
                || mHeadInfoResponse.post.content == null || mHeadInfoResponse.post.content.record == null) {
            return;
        }

        try {
            if (mediaPlayer != null) {
                // The source URL is the configured prefix plus the record path, passed through the
                // app's proxy.
                mediaPlayer.setDataSource(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + mHeadInfoResponse.post.content.record));
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            // An IOException from setDataSource is only printed, and the player stays unprepared.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the queue before release stops a pending tick from calling getCurrentPosition
        // on a released player.
        mTickHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}

/*
 * Shows the screen after a sung take has been published and lets the user play the take back over
 * the song's accompaniment with scrolling lyrics. The song arrives as JSON and the recording as a
 * file path. initWidgets loads the lyric file, starts a background decode of the accompaniment and
 * prepares the recording player. Two SafeMediaPlayer instances, one for the accompaniment and one
 * for the recording, are started, paused and seeked together from the AudioPlayerView callbacks. A
 * main-thread Handler drives lyric and progress updates about every 100 ms while playback runs.
 * The buttons post EventBus events that close or switch other screens before this one finishes.
 */
package com.nornerel.music.fragment.audition;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Song;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.event.ChangeTabEvent;
import com.nornerel.music.event.FragmentResetEvent;
import com.nornerel.music.fragment.audition.event.FinishActivityEvent;
import com.nornerel.music.fragment.audition.internal.DecodeFileCallback;
import com.nornerel.music.fragment.audition.internal.DecodeFileThread;
import com.nornerel.music.fragment.user.MyPostListFragment;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.lyric.LyricView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * @Title: 发表成功
 *
 */
public class PublishSuccessFragment extends AbsFragment implements AudioPlayerView.AudioPlayListener{

    /**
     * Bundle key for the Song, stored as a fastjson string by launch and parsed back in
     * parserParams.
     */
    public static final String ARGS_SONG = "args.song";

    /**
     * Bundle key for the recording's file path; parserParams reads it through the literal
     * "args.record", so the two must stay equal.
     */
    public static final String ARGS_RECORD = "args.record";

    /**
     * The only message code the tick handler sends to itself.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 1;

    @BindView(R.id.yi_song_title)
    TextView songTitleView;

    @BindView(R.id.yi_audio_player)
    AudioPlayerView playerView;

    @BindView(R.id.yi_lrc_view)
    LyricView lyricView;

    /**
     * Parsed from the launch arguments; prepareAudioResource dereferences it without a null check,
     * so it must hold a song with lyric and accompaniment paths.
     */
    private Song song;

    /**
     * Plays the decoded accompaniment; its data source is set only once decoding finishes, on the
     * decode callback.
     */
    private SafeMediaPlayer mediaPlayer;
    /**
     * Plays the user's recording from recordName; its prepared callback is what enables the player
     * view and sets the duration.
     */
    private SafeMediaPlayer recordPlayer;

    /**
     * Local path of the recording; prepareAudioResource only starts playback setup when it
     * contains "mp3".
     */
    private String recordName;

    /**
     * Serializes the song to JSON so it fits in a Bundle string, then opens this fragment through
     * UIHelper with the action bar shown.
     */
    public static void launch(Context context, Song song, String record) {
        FragmentParameter parameter = new FragmentParameter(PublishSuccessFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_SONG, JSON.toJSONString(song));
        bundle.putString(ARGS_RECORD, record);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(false);

        setTitleColor(R.color.yc_white);
        setTitle("发表成功");

        int color = getColor(R.color.yc_title_bar_bg);
        setTitleBarBackground(color);
    }

    /**
     * Runs before initWidgets; a missing song, lyric or accompaniment is reported through
     * paramtersError, and recordName is still read afterwards.
     */
    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        if (params != null) {
            song = JSON.parseObject(params.getString(ARGS_SONG), Song.class);
            if (song == null || TextUtils.isEmpty(song.getLyric()) || TextUtils
                    .isEmpty(song.getAccompany())) {
                paramtersError("试唱歌曲数据有误!");
            }
            recordName = params.getString("args.record");
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        if (song != null) {
            songTitleView.setText(song.getName());
        }

        // Players must exist before prepareAudioResource, which hands them data sources.
        initAudioPlayer();

        prepareAudioResource();
    }

    private void initAudioPlayer() {
        mediaPlayer = new SafeMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // When the accompaniment ends first, the view resets and the tick loop stops, but the
        // recording is left as it is.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playerView.onCompletion();
                mTickHandler.removeCallbacksAndMessages(null);
            }
        });

        recordPlayer = new SafeMediaPlayer();
        recordPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Duration comes from the recording rather than the accompaniment, so the seek bar and
        // lyric timeline follow the user's take.
        recordPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (playerView != null) {
                    playerView.setPrepared(true);
                    playerView.setDuration(mp.getDuration());
                    lyricView.updateLyrics(1, mp.getDuration());
                }
            }
        });
        // Returning false lets MediaPlayer go on to call the completion listener after an error.
        recordPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // When the recording ends, lyrics and progress jump to the end and the accompaniment
        // rewinds and pauses so both line up for the next play; a duration of 0 or less, as after
        // a failed prepare, skips all of this.
        recordPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    if (mp.getDuration() > 0) {
                        lyricView.updateCurrentLyricIndex(mp.getDuration());
                        playerView.updateProgress(mp.getDuration());
                        mediaPlayer.seekTo(0);
                        mediaPlayer.pause();
                        playerView.onCompletion();
                        mTickHandler.removeCallbacksAndMessages(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        playerView.setAudioPlayListener(this);
    }

    @Override
    public void onAudioPrepare() {

    }

    /**
     * Remote URLs are the configured prefix plus the song's relative paths; only their last path
     * segment is used, as the local file name under StorageUtils. For example, a lyric path ending
     * in /lrc/a1.lrc is looked up locally as a1.lrc.
     */
    private void prepareAudioResource() {
        String lyricUrl = ConfigCache.getInstance().getConfig().getPrefix() + song.getLyric();
        String accompanyUrl = ConfigCache.getInstance().getConfig().getPrefix() + song.getAccompany();
        String lyricName = Uri.parse(lyricUrl).getLastPathSegment();
        String accompanyName = Uri.parse(accompanyUrl).getLastPathSegment();
        try {
            File lrcFile = StorageUtils.getLrcFile(lyricName);
            lyricView.initLyricFile(lrcFile);

            // A recording without "mp3" in its path, or with no path, leaves the player disabled
            // with a waiting label and never prepares either player.
            if(!TextUtils.isEmpty(recordName) && recordName.contains("mp3")){
                File accompanyFile = StorageUtils.getEncodeFile(accompanyName);
                // Decoding runs on its own thread; the accompaniment is only prepared once
                // onDecodeComplete delivers the decoded file's path, and any setup exception is
                // shown as a toast.
                decodeFileThread = new DecodeFileThread(getContext(), accompanyFile, new DecodeFileCallback() {
                    @Override
                    public void onDecodeComplete(String path) {
                        try {
                            mediaPlayer.setDataSource(path);
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        toastMessage(errorMsg);
                    }
                });
                decodeFileThread.start();
                // The recording is prepared right away, in parallel with the decode, so it may be
                // ready before the accompaniment is.
                recordPlayer.setDataSource(recordName);
                recordPlayer.prepareAsync();
            } else {
                if (playerView != null) {
                    playerView.setPlayText("等待混音");
                    playerView.setEnabled(false);
                }
            }
        } catch (IOException e) {
            // An IOException from locating the lyric or accompaniment file skips all player setup,
            // leaving both players without a source.
            e.printStackTrace();
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so ticks run
     * on the UI thread and may touch views.
     */
    private Handler mTickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mediaPlayer.isPlaying()) {
                lyricView.updateLyrics(mediaPlayer.getCurrentPosition());
            }
            // Progress is driven by the accompaniment's position, while the recording is assumed
            // to run in step with it.
            if (playerView.isPlaying()) {
                playerView.updateProgress(mediaPlayer.getCurrentPosition());
            }
            if(mTickHandler != null){
                // Schedules the next tick at the next multiple of 100 ms of uptime rather than 100
                // ms from now. For example, at uptime 12345 ms, 12345 % 100 = 45, so the delay is
                // 55 ms and the tick lands at 12400, keeping ticks aligned even when handling is
                // slow.
                mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE, SystemClock.uptimeMillis() + (100 - SystemClock.uptimeMillis() % 100));
            }
        }

    };

    /**
     * Starts both players back to back so they stay roughly in sync, then kicks off the tick loop
     * at once.
     */
    @Override
    public void onAudioStart() {
        mediaPlayer.start();
        recordPlayer.start();
        mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
    }

    @Override
    public void onAudioPause() {
        mediaPlayer.pause();
        recordPlayer.pause();
        mTickHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called when a seek finishes: both players move to the same millisecond and resume, and the
     * lyric index is set directly because the tick only updates lyrics while the accompaniment
     * reports playing.
     */
    @Override
    public void onProgressChanged(long progress) {
        mediaPlayer.seekTo((int) progress);
        recordPlayer.seekTo((int) progress);
        lyricView.updateCurrentLyricIndex((int) progress);
        mediaPlayer.start();
        recordPlayer.start();
        mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
    }

    /**
     * Called while the user drags: playback and ticks stop so the position does not fight the
     * drag.
     */
    @Override
    public void onProgressChanging(long progress) {
        mediaPlayer.pause();
        recordPlayer.pause();
        playerView.setAudioViewPause();
        mTickHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onPause() {
        // Checks only the accompaniment; if it has already ended while the recording goes on, the
        // recording is not paused here.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            onAudioPause();
            playerView.setAudioViewPause();
        }
        super.onPause();
    }

    /**
     * Returns to MainActivity, clearing activities above it, and then asks the main screen to show
     * its home tab.
     */
    @OnClick(R.id.yi_back)
    void clickback() {
        MobclickAgent.onEvent(getContext(), "post_success_home");
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
        finish();
        EventBus.getDefault().post(new ChangeTabEvent(MainTab.MAIN.getIndex()));
    }

    /**
     * Closes the audition training and detail screens, switches the main screen to the "me" tab
     * and opens the user's post list before finishing.
     */
    @OnClick(R.id.yi_my_topic)
    void clickTopic() {
        MobclickAgent.onEvent(getContext(), "post_success_my_post");
        EventBus.getDefault().post(new FinishActivityEvent(AuditionTrainingMainFragment.class, AuditionDetailFragment.class));
        EventBus.getDefault().post(new ChangeTabEvent(MainTab.ME.getIndex()));
        MyPostListFragment.launch(getContext());
        finish();
    }

    /**
     * Closes only the audition detail screen, then this one, so the user lands back on the list.
     */
    @OnClick(R.id.yi_list)
    void clickList() {
        MobclickAgent.onEvent(getContext(), "post_success_retry");
        EventBus.getDefault().post(new FinishActivityEvent(AuditionDetailFragment.class));
        finish();
    }

    @Override
    public void onDestroy() {
        // Pending ticks are removed before the players are released, so no tick can query a
        // released player.
        mTickHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        recordPlayer.release();

        // The stop message can only be sent once the decode thread has created its handler; before
        // that the thread is left to finish on its own.
        if (decodeFileThread != null && decodeFileThread.getHandler() != null) {
            // ask the decode thread to quit
            decodeFileThread.getHandler().sendEmptyMessage(DecodeFileThread.PROCESS_STOP);
        }
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_publish_audition_success;
    }

    @Override
    public String getDescription() {
        return "accompany_post_success";
    }

    /**
     * Set in prepareAudioResource; onDestroy uses it to stop an unfinished decode.
     */
    private DecodeFileThread decodeFileThread = null;

    private DecodeFileThread getDecodeFileThread(File file) {
        if (decodeFileThread == null || !decodeFileThread.isAlive()) {
            decodeFileThread = new DecodeFileThread(getContext(), file, new DecodeFileCallback() {
                @Override
                public void onDecodeComplete(String path) {
                    try {
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        onError(e.getMessage());
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    toastMessage(errorMsg);
                }
            });
        }

        return decodeFileThread;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tells the audition detail screen to reset before the default back handling closes this one.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new FragmentResetEvent(AuditionDetailFragment.class));
        super.onBackPressed();
    }
}

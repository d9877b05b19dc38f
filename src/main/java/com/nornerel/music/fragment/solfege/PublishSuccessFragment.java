/*
 * Shows the page that follows a successful solfège post, with the track's title, its stave image,
 * a player for the user's own recording and share controls for the post. launch packs a track set,
 * a track, a post id and a recording path into a bundle, and parserParams reads them back before
 * initWidgets fills the views. The audio player view drives playback through audioPlayListener.
 * The lazily built recordPlayer and the self-rescheduling mTickHandler share the playback state:
 * ticks run only while playback is active. The three buttons close this page and move the user
 * elsewhere by posting EventBus events.
 */
package com.nornerel.music.fragment.solfege;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Track;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.event.ChangeTabEvent;
import com.nornerel.music.event.FragmentResetEvent;
import com.nornerel.music.event.SolfegePracticeRefreshEvent;
import com.nornerel.music.fragment.audition.event.FinishActivityEvent;
import com.nornerel.music.fragment.user.MyPostListFragment;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.share.FetchShareDataUtil;
import com.nornerel.music.helper.share.ShareView;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.AudioPlayerView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 发表成功页面
 * 
 */
public class PublishSuccessFragment extends AbsFragment {

    /**
     * Bundle keys shared by launch and parserParams; the track set and track travel as fastjson
     * strings, the post id as an int, and the record as a plain string that later becomes the
     * media player's data source.
     */
    public static final String ARGS_TRACKSET = "args.track_set";

    public static final String ARGS_TRACK = "args.track";

    public static final String ARGS_ID = "args.post_id";

    public static final String ARGS_RECORD = "args.record";

    @BindView(R.id.yi_song_title)
    TextView songTitleView;

    @BindView(R.id.yi_stave)
    SimpleDraweeView staveView;

    @BindView(R.id.yi_audio_player)
    AudioPlayerView playerView;

    @BindView(R.id.yi_share_view)
    ShareView shareView;

    /**
     * Built on the first prepare request by prepareMediaPlayer and released in onDestroy.
     */
    private SafeMediaPlayer recordPlayer;

    private TrackSet trackSet;

    private Track track;

    private String record;

    private int postId;

    /**
     * Message code that mTickHandler sends to itself to refresh the progress bar.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 1;


    /**
     * 页面启动跳转特殊方法
     */
    public static void launch(Context context, TrackSet trackSet, Track track, int postId, String record) {
        // Null beans and an empty record are left out of the bundle, but parserParams calls
        // paramtersError when any of the four values is missing, so callers are expected to pass
        // all of them with positive ids.
        FragmentParameter fragmentParameter = new FragmentParameter(PublishSuccessFragment.class);

        Bundle bundle = new Bundle();
        if (trackSet != null)
            bundle.putString(PublishSuccessFragment.ARGS_TRACKSET, JSON.toJSONString(trackSet));
        if (track != null)
            bundle.putString(PublishSuccessFragment.ARGS_TRACK, JSON.toJSONString(track));
        bundle.putInt(ARGS_ID, postId);
        if (!TextUtils.isEmpty(record)) {
            bundle.putString(ARGS_RECORD, record);
        }

        fragmentParameter.setParams(bundle);
        fragmentParameter.setActionBarVisible(true);
        UIHelper.jumpFragment(context, fragmentParameter);
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_publish_track_training_success;
    }


    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(false);
        setTitle("发表成功");
    }

    /**
     * 获取启动跳转参数
     */
    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        // Each check below calls paramtersError when it fails: the track set and track must parse
        // with ids above zero, the record must be non-empty and the post id must be above zero.
        if (params == null) {
            paramtersError("缺少参数");
        }

        String json = params.getString(PublishSuccessFragment.ARGS_TRACKSET);
        if (TextUtils.isEmpty(json)) {
            paramtersError("参数错误");
        }

        trackSet = JSON.parseObject(json, TrackSet.class);
        if (trackSet == null || trackSet.getId() <= 0) {
            paramtersError("参数异常");
        }

        json = params.getString(PublishSuccessFragment.ARGS_TRACK);
        if (TextUtils.isEmpty(json)) {
            paramtersError("参数错误");
        }
        track = JSON.parseObject(json, Track.class);
        if (track == null || track.getId() <= 0) {
            paramtersError("参数异常");
        }

        record = params.getString(ARGS_RECORD);
        if (TextUtils.isEmpty(record)) {
            paramtersError("参数异常");
        }

        postId = params.getInt(ARGS_ID);
        if (postId <= 0) {
            paramtersError("参数异常");
        }
    }


    /**
     * 初始化界面控件
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Title is the track number, a dot and the set name; for example, track 3 in a set named
        // "Scale" gives "3.Scale".
        songTitleView.setText(String.format("%d.%s", track.getNumber(), trackSet.getName()));
        // Target width is the screen width minus 10 density units on each side; on a 1080px screen
        // with density 3 that is 1080 - 3*10*2 = 1020px.
        FrescoUtils.setControllerListener(staveView, UPanHelper.getInstance().getLargeImageUrl(track.getStave()),
                        (int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance()
                                        .getScreenDensity() * 10 * 2));

        playerView.setAudioPlayListener(audioPlayListener);

        shareView.initData(getActivity(), FetchShareDataUtil.ShareType.POST, postId);

    }


    /**
     * 准备播放器并播放
     */
    private void prepareMediaPlayer() {

        // Runs only once; later prepare requests reuse this player, so setDataSource is never
        // called twice on it.
        if (recordPlayer == null) {
            recordPlayer = new SafeMediaPlayer();
            recordPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            recordPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Fills the view's duration and marks it started before onAudioStart, which
                    // calls start() and begins the tick loop, so playback follows directly after
                    // preparation.
                    playerView.setDuration(mp.getDuration());
                    playerView.setAudioViewStart();
                    playerView.setPrepared(true);
                    if (audioPlayListener != null) {
                        audioPlayListener.onAudioStart();
                    }
                }
            });

            recordPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false from the error callback makes MediaPlayer go on to call the
                    // completion listener below.
                    return false;
                }
            });

            // 播放结束事件监听
            recordPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // At the end of playback, the bar is filled to the full duration, then the
                        // player rewinds to 0 and pauses instead of stopping, so a later start()
                        // can replay without a new prepare.
                        if (mp.getDuration() > 0) {
                            playerView.updateProgress(mp.getDuration());
                            recordPlayer.seekTo(0);
                            recordPlayer.pause();
                            playerView.onCompletion();
                            mTickHandler.removeCallbacksAndMessages(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {
                // prepareAsync returns at once; playback begins from the onPrepared callback
                // above.
                recordPlayer.setDataSource(record);
                recordPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                toastMessage("录音文件出错!");
            }
        }
    }


    private AudioPlayerView.AudioPlayListener audioPlayListener = new AudioPlayerView.AudioPlayListener() {

        @Override
        public void onAudioPrepare() {
            // 准备播放
            prepareMediaPlayer();
        }

        // Assumes recordPlayer exists; it is reached from onPrepared or from the view after
        // preparation.
        @Override
        public void onAudioStart() {
            // 开始播放
            recordPlayer.start();
            // 通知进度条
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onAudioPause() {
            // 暂停播放
            recordPlayer.pause();
            // 暂停通知进度条
            mTickHandler.removeCallbacksAndMessages(null);
        }

        // Called when a drag on the bar ends: the player seeks to the chosen millisecond position,
        // resumes playback and restarts the tick loop.
        @Override
        public void onProgressChanged(long progress) {
            // 进度改变
            recordPlayer.seekTo((int) progress);
            // 开始播放
            recordPlayer.start();
            // 通知进度
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onProgressChanging(long progress) {
            // While the user drags, playback and ticks stop so the timer does not move the thumb
            // under the finger.
            recordPlayer.pause();
            playerView.setAudioViewPause();
            mTickHandler.removeCallbacksAndMessages(null);
        }
    };

    /**
     * 用于通知进度条的刷新
     */
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress is pushed only while the view reports playing; otherwise the loop keeps
            // ticking without changing the bar.
            if (playerView.isPlaying()) {
                playerView.updateProgress(recordPlayer.getCurrentPosition());
            }
            // Next tick is aligned to the next 100 ms boundary of uptime; at uptime 12345 it is
            // 12345 + (100 - 45) = 12400.
            if (mTickHandler != null)
                mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE,
                                SystemClock.uptimeMillis() + (100 - SystemClock.uptimeMillis() % 100));
        }
    };

    @Override
    public void onPause() {
        // 暂停播放
        if (recordPlayer != null && recordPlayer.isPlaying()) {
            // Pauses without releasing, so returning to the page can resume from the same
            // position.
            recordPlayer.pause();
            playerView.setAudioViewPause();
        }
        super.onPause();
    }

    @OnClick(R.id.yi_back)
    void clickback() {
        // Returns to MainActivity with CLEAR_TOP, closes this page and then asks the main screen
        // to switch to its home tab.
        MobclickAgent.onEvent(getContext(), "post_success_home");
        // 回到首页
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
        finish();
        EventBus.getDefault().post(new ChangeTabEvent(MainTab.MAIN.getIndex()));
    }

    @OnClick(R.id.yi_my_topic)
    void clickTopic() {
        // Closes the four practice pages listed in the event, switches the main screen to the "me"
        // tab, then opens the user's post list.
        MobclickAgent.onEvent(getContext(), "post_success_my_post");
        // 跳转到我的帖子列表
        EventBus.getDefault().post(
                        new FinishActivityEvent(TrackSetListFragment.class, TrackListFragment.class,
                                        TrackTrainingFragment.class, TrackPracticeDetailFragment.class));
        EventBus.getDefault().post(new ChangeTabEvent(MainTab.ME.getIndex()));
        MyPostListFragment.launch(getContext());
        finish();
    }

    @OnClick(R.id.yi_list)
    void clickList() {
        MobclickAgent.onEvent(getContext(), "post_success_retry");
        // Closes the training page and asks the practice screen to refresh for this set id and
        // track id, which lets the user practise again.
        EventBus.getDefault().post(new FinishActivityEvent(TrackTrainingFragment.class));
        EventBus.getDefault().post(new SolfegePracticeRefreshEvent(trackSet.getId(), track.getId()));
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share view can finish a share flow that it started.
        shareView.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Reset event for the training page is posted before the default back handling closes this
        // page.
        EventBus.getDefault().post(new FragmentResetEvent(TrackTrainingFragment.class));
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Pending ticks are removed before the player is released, so no tick calls
        // getCurrentPosition on a released player.
        if (mTickHandler != null) {
            mTickHandler.removeCallbacksAndMessages(null);
        }
        if (recordPlayer != null)
            recordPlayer.release();
        super.onDestroy();
    }


    @Override
    public String getDescription() {
        // Name used to identify this page, here "solfege_post_success".
        return "solfege_post_success";
    }
}

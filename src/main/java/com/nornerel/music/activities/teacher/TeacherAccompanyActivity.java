/*
 * Shows a teacher one student's practice and lets the teacher comment on it. The screen shows the
 * avatar, name, track title and position, plays the accompaniment and the student's recording
 * together over a scrolling lyric view, and sends a text comment. onCreate requests the practice
 * data. getDataHandler parses it and starts up to three FileCache downloads, and success() stores
 * each local path, loads the lyric and schedules the one-second progress timer. The play button
 * then builds both MediaPlayers from the cached files. Every stop path releases and nulls both
 * players, so the next play press rebuilds them, and a successful comment requests the practice
 * data again.
 */
package com.nornerel.music.activities.teacher;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.common.FileCache;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.MultiMediaPlayer;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;
import com.nornerel.music.view.LyricView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 教师评论学生伴奏库
 */
public class TeacherAccompanyActivity extends BaseActivity implements View.OnClickListener, FileCache.CacheCallback {

    /**
     * Added to the lyric view's word size to give the per-line step used to place the lyric when
     * playback starts.
     */
    private int INTERVAL = 45;// 歌词每行的间隔
    private ImageView iv_home;
    private LyricView lv_lyric;// 歌词
    private TextView tv_curr_sec;
    private TextView tv_index;
    private Button btn_play;
    private SeekBar sb_volume, sb_voice;
    private EditText et_comment_content;
    private Button btn_commit;
    /**
     * Read from the music stream in onCreate before initUI runs, because initUI uses them as the
     * range and starting value of sb_volume.
     */
    int currentVolume, maxVolume;
    MultiMediaPlayer multiMediaPlayer;
    AudioManager audioManager;
    /**
     * Both stay null until the first play press after the downloads arrive. Home, completion, end
     * of track, commit, back and onDestroy all release and null them, and a null player means the
     * next play press creates it again.
     */
    MediaPlayer accompanyPlayer, recorderPlayer;
    String mixedPath;
    /**
     * Remote file addresses from the latest data response; accompanyFile, recorderFile and lrc are
     * handed to FileCache for local copies.
     */
    String accompanyFile;
    String recorderFile;
    String lrc;
    /**
     * Shown as the numerator in tv_index, against the practiceCount from the server.
     */
    int index = 1;
    String practiceId;
    /**
     * Loop condition of the LrcRunable thread; each play press that builds new players starts
     * another such thread.
     */
    boolean syncLyric = false;
    /**
     * The local paths are set by success(). The play button builds players from localAcconmany and
     * localRecorder, so it relies on both downloads having reported back. durationString holds the
     * recording length as mm:ss for the time label.
     */
    String localLrc, localAcconmany, localRecorder, durationString;
    private SimpleDraweeView sd_head;
    private TextView userName;
    private TextView tv_track_info;
    String playStatus = "";
    private Timer mTimer = new Timer();
    /**
     * Set once per file in success(). lyricDownloaded also keeps timerTask from being scheduled a
     * second time, which Timer rejects with IllegalStateException.
     */
    boolean accompanyDownloaded = false,
            recorderDownloaded = false, lyricDownloaded = false;
    /**
     * Written by the sb_voice touch callbacks and read by timerTask on the timer thread.
     */
    boolean seekBarDraging = false;

    /**
     * Runs on the timer thread, so it only posts a message and the handler checks the players and
     * does the view work on the main thread. It skips ticks while the user drags the seek bar, so the thumb is not
     * pulled away under the finger. It is scheduled once the lyric file has been cached.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (!seekBarDraging) {
                handler.sendEmptyMessage(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_accompany);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the normal status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        sb_voice = (SeekBar) findViewById(R.id.sb_voice);
        // sb_voice shows the playback position of both players: the timer handler moves it while
        // playing, and a drag seeks both.
        sb_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarDraging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarDraging = false;
                if (recorderPlayer != null && accompanyPlayer != null) {
                    // Maps the thumb onto the recording's length in milliseconds. For example, a
                    // duration of 180000 with progress 50 of max 100 gives 90000, and both players
                    // seek to that same point so they stay aligned.
                    int position = recorderPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax();
                    // While playing, both players pause, seek and start again so they restart
                    // together. When paused they only seek, and the next play press resumes from
                    // the new point.
                    if (recorderPlayer.isPlaying()) {
                        recorderPlayer.pause();
                        accompanyPlayer.pause();
                        recorderPlayer.seekTo(position);
                        accompanyPlayer.seekTo(position);
                        recorderPlayer.start();
                        accompanyPlayer.start();
                    } else {
                        recorderPlayer.seekTo(position);
                        accompanyPlayer.seekTo(position);
                    }
                }
            }
        });

        // The dialog is closed when all three files have arrived, at the first failed download, or
        // by either outcome of a failed data request.
        showProgressDialog("加载数据", "正在加载中...");
        Request_ykb.getAccompanyData(getDataHandler);
        // Response callbacks come back through the main thread's message queue, so they cannot run
        // before onCreate returns and initUI has bound the views they fill.
        initUI();
    }

    private void initUI() {
        iv_home = (ImageView) findViewById(R.id.iv_home);
        lv_lyric = (LyricView) findViewById(R.id.lv_lyric);
        lv_lyric.init();
        tv_index = (TextView) findViewById(R.id.tv_index);
        sd_head = (SimpleDraweeView) findViewById(R.id.sd_head);
        userName = (TextView) findViewById(R.id.userName);
        tv_track_info = (TextView) findViewById(R.id.tv_track_info);
        tv_curr_sec = (TextView) findViewById(R.id.tv_curr_sec);
        btn_play = (Button) findViewById(R.id.btn_play);
        sb_volume = (SeekBar) findViewById(R.id.sb_volume);
        et_comment_content = (EditText) findViewById(R.id.et_comment_content);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        // The bar's steps match the system music volume steps one to one.
        sb_volume.setMax(maxVolume);
        // Set before the listener is attached, so the starting value is not written back to the
        // system.
        sb_volume.setProgress(currentVolume);
        sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                        0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        iv_home.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        btn_play.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home: {
                // Clearing the flag ends the lyric thread before the players are released and the
                // activity finishes.
                syncLyric = false;
                if (accompanyPlayer != null) {
                    accompanyPlayer.stop();
                    accompanyPlayer.release();
                    accompanyPlayer = null;
                }
                if (recorderPlayer != null) {
                    recorderPlayer.stop();
                    recorderPlayer.release();
                    recorderPlayer = null;
                }
                finish();
            }
            break;
            case R.id.btn_play: {
                // With both players present, each one is toggled by its own isPlaying state. The
                // recorder branch sets the button image last, so its choice is the one shown.
                if (accompanyPlayer != null && recorderPlayer != null) {
                    //当前或者暂停，或者播放
                    if (accompanyPlayer.isPlaying()) {
                        syncLyric = true;
                        accompanyPlayer.pause();
                        btn_play.setBackgroundResource(R.mipmap.btn_pause);
                    } else {
                        btn_play.setBackgroundResource(R.mipmap.btn_play);
                        accompanyPlayer.start();
                        syncLyric = true;
                    }
                    if (recorderPlayer.isPlaying()) {
                        btn_play.setBackgroundResource(R.mipmap.btn_pause);
                        syncLyric = true;
                        recorderPlayer.pause();
                    } else {
                        btn_play.setBackgroundResource(R.mipmap.btn_play);
                        syncLyric = true;
                        recorderPlayer.start();
                    }
                } else {
                    // Without players, both are built from the cached files, and a file that does
                    // not exist leaves its player null.
                    syncLyric = true;
                    File accompanyFile = new File(localAcconmany);
                    if (accompanyFile.exists()) {
                        accompanyPlayer = MediaPlayer.create(TeacherAccompanyActivity.this,
                                Uri.parse(localAcconmany));
                        // The lyric thread starts as soon as the accompaniment player exists; its
                        // updates wait until that player is actually playing.
                        new Thread(new LrcRunable()).start();
                        // When either track ends, both players are released and the label and bar
                        // reset, so the next press starts a fresh pair from the start.
                        accompanyPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                tv_curr_sec.setText("00:00/" + durationString);
                                btn_play.setBackgroundResource(R.mipmap.btn_pause);
                                sb_voice.setProgress(0);
                                syncLyric = false;
                                if (accompanyPlayer != null) {
                                    accompanyPlayer.stop();
                                    accompanyPlayer.release();
                                    accompanyPlayer = null;
                                }
                                if (recorderPlayer != null) {
                                    recorderPlayer.stop();
                                    recorderPlayer.release();
                                    recorderPlayer = null;
                                }
                            }
                        });
                    }
                    File recorderFile = new File(localRecorder);
                    if (recorderFile.exists()) {
                        recorderPlayer = MediaPlayer.create(TeacherAccompanyActivity.this, Uri.parse(localRecorder));
                    }
                    // create() gives null for an empty or unreadable recording.
                    if (recorderPlayer != null) {
                        // Example: a duration of 125000 ms gives sec 125, minutes "02" and seconds
                        // "05", so the label shows "00:00/02:05". Minutes above 99 print in full.
                        int sec = recorderPlayer.getDuration() / 1000;
                        int secTemp = sec;
                        String minutes;
                        String seconds;
                        minutes = (secTemp / 60) > 9 ? (secTemp / 60) + "" : "0" + (secTemp / 60) + "";
                        seconds = (secTemp % 60) > 9 ? (secTemp % 60) + "" : "0" + (secTemp % 60) + "";
                        durationString = minutes + ":" + seconds;
                        tv_curr_sec.setText("00:00/" + durationString);
                        recorderPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                tv_curr_sec.setText("00:00/" + durationString);
                                btn_play.setBackgroundResource(R.mipmap.btn_pause);
                                sb_voice.setProgress(0);
                                syncLyric = false;
                                if (accompanyPlayer != null) {
                                    accompanyPlayer.stop();
                                    accompanyPlayer.release();
                                    accompanyPlayer = null;
                                }
                                if (recorderPlayer != null) {
                                    recorderPlayer.stop();
                                    recorderPlayer.release();
                                    recorderPlayer = null;
                                }
                            }
                        });
                    }
                    if (accompanyPlayer != null) {
                        syncLyric = true;
                        accompanyPlayer.start();
                        btn_play.setBackgroundResource(R.mipmap.btn_play);
                        // Places the lyric for the starting position: 220 minus SelectIndex's
                        // result times the line step. With a result of 3 and a word size of 30,
                        // that is 220 - 3 * (30 + 45 - 1) = -2.
                        lv_lyric.setOffsetY(220 - lv_lyric.SelectIndex(accompanyPlayer.getCurrentPosition())
                                * (lv_lyric.getSIZEWORD() + INTERVAL - 1));
                    }
                    if (recorderPlayer != null) {
                        recorderPlayer.start();
                    }
                }
            }
            break;
            case R.id.btn_commit: {
                // Playback is stopped and released before the comment is sent. The trimmed text is
                // sent even when it is empty.
                if (accompanyPlayer != null) {
                    accompanyPlayer.stop();
                    accompanyPlayer.release();
                    accompanyPlayer = null;
                }
                if (recorderPlayer != null) {
                    recorderPlayer.stop();
                    recorderPlayer.release();
                    recorderPlayer = null;
                }
                String comment = et_comment_content.getText().toString().trim();
                Request_ykb.commitAccompanyComment(practiceId, "1", comment, commentAccompanyHandler);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Created on the main thread during construction, so timer ticks are handled there. Ticks do
     * nothing while the recording is absent or paused.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recorderPlayer == null || !recorderPlayer.isPlaying()) {
                return;
            }
            int position = recorderPlayer.getCurrentPosition();
            int duration = recorderPlayer.getDuration();

            // Guards the division while the player reports no duration yet.
            if (duration > 0) {
                // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
                long pos = sb_voice.getMax() * position / duration;
                // Example: max 100, position 90000 and duration 180000 give progress 50. The
                // product is computed in int before it is widened to long.
                sb_voice.setProgress((int) pos);
                //获取当前播放时间
                int curr = position / 1000;
                int totalSec = duration / 1000;
                String minutes;
                String seconds;
                minutes = (curr / 60) > 9 ? (curr / 60) + "" : "0" + (curr / 60) + "";
                seconds = (curr % 60) > 9 ? (curr % 60) + "" : "0" + (curr % 60) + "";
                String total_minutes = totalSec / 60 > 9 ?
                        totalSec / 60 + "" : "0" + (totalSec / 60) + "";
                String total_seconds = totalSec % 60 > 9 ?
                        totalSec % 60 + "" : "0" + (totalSec % 60) + "";
                tv_curr_sec.setText(minutes + ":" + seconds + "/" + total_minutes + ":" + total_seconds);

                // Reaching the exact duration is treated as the end: both players are released and
                // the bar is reset, the same as in the completion listeners.
                if (position == duration) {
                    if (accompanyPlayer != null) {
                        accompanyPlayer.stop();
                        accompanyPlayer.release();
                        accompanyPlayer = null;
                    }
                    if (recorderPlayer != null) {
                        recorderPlayer.stop();
                        recorderPlayer.release();
                        recorderPlayer = null;
                    }
                    sb_voice.setProgress(0);
                }
            }
        }
    };

    /**
     * Reached for a failed download of any of the three files; the user is told to retry later.
     */
    @Override
    public void error(String errorMessage) {
        LogUtil.e("OnCacheListener:error", "" + errorMessage);
        hideProgressDialog();
        alert("文件下载失败, 请稍后重试");
    }

    @Override
    public void success(String localPaths) {
        LogUtil.e("OnCacheListener:success", "" + localPaths);
        // Each cached path is told apart by the tag passed to FileCache.getCacheFile ("accompany",
        // "recorder", "lyric"). The loading dialog closes once all three have arrived, at the
        // first failed file, which error() reports to the user, or at a failed data request.
        if (localPaths.contains("accompany")) {
            this.localAcconmany = localPaths;
            accompanyDownloaded = true;
        }
        if (localPaths.contains("recorder")) {
            this.localRecorder = localPaths;
            recorderDownloaded = true;
        }
        if (localPaths.contains("lyric")) {
            this.localLrc = localPaths;
            searchLrc();
            // A second data load after a comment brings the lyric again, and this guard keeps the
            // already scheduled task from being scheduled twice.
            if (!lyricDownloaded) {
                try {
                    mTimer.schedule(timerTask, 0, 1000);
                } catch (IllegalStateException e) {
                    // onDestroy has cancelled the timer before the lyric arrived
                    e.printStackTrace();
                }
            }
            lyricDownloaded = true;
        }
        if (accompanyDownloaded && recorderDownloaded && lyricDownloaded) {
            hideProgressDialog();
        }
    }

    //获取歌词
    public void searchLrc() {
        // Loads the cached lyric, sizes its text from the screen width and scrolls back to the
        // top.
        lv_lyric.read(localLrc);
        lv_lyric.SetTextSize(metrics.widthPixels);
        lv_lyric.setOffsetY(0);
    }

    /**
     * Background poll every 100 ms while syncLyric is true. Each tick posts mUpdateResults to
     * mHandler, which on the main thread, while the accompaniment plays, advances the lyric offset
     * by SpeedLrc, re-selects the line for its position and redraws. Clearing syncLyric ends the
     * loop.
     */
    class LrcRunable implements Runnable {
        @Override
        public void run() {

            while (syncLyric) {
                try {
                    // Sleeps before each post, so the first update comes 100 ms after the thread
                    // starts. An interrupt is logged and the loop keeps going.
                    Thread.sleep(100);
                    mHandler.post(mUpdateResults);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Built on the main thread, so mUpdateResults runs where the lyric view may be touched.
     */
    Handler mHandler = new Handler();
    Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            if (accompanyPlayer != null && accompanyPlayer.isPlaying()) {
                int current = accompanyPlayer.getCurrentPosition();
                // Each 100 ms tick moves the lyric up by SpeedLrc, then SelectIndex highlights the
                // line for the current time before the redraw.
                lv_lyric.setOffsetY(lv_lyric.getOffsetY() - lv_lyric
                        .SpeedLrc());
                lv_lyric.SelectIndex(current);
                lv_lyric.invalidate();
            }
        }
    };

    /**
     * 获取伴奏练习数据
     */
    private final TextHttpResponseHandler getDataHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int arg0, Header[] headers, String arg1, Throwable arg2) {
            LogUtil.i("Login.Fail:", "statusCode==" + arg0);
            hideProgressDialog();
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int arg0, Header[] headers, String arg1) {
            // Appending "" turns a null body into the text "null" before it is tokenized.
            String response = ShowHttpApi.jsonTokener(arg1 + "");
            JSONObject obj = new JSONObject();

            try {
                obj = JSONObject.parseObject(response);
                // Code 0 means success, and any other code shows the server's message. A missing
                // code or unparsable text throws, which the catch turns into the
                // data_explain_error toast.
                if (obj.getInteger("code").intValue() == 0) {
                    String data = obj.getString("data");
                    LogUtil.e("Accompany response", data + "");
                    ResponseEntity.AccompanyData entity = JSON.parseObject(data, ResponseEntity.AccompanyData.class);
                    // Kept as text because it is passed as-is to the comment request.
                    practiceId = entity.practiceId + "";
                    mixedPath = entity.mixFile;
                    accompanyFile = entity.accompanyFile;
                    recorderFile = entity.recordFile;
                    lrc = entity.lyric;
                    //显示UI变量
                    if (!StringUtils.isEmpty(entity.avatar)) {
                        sd_head.setImageURI(Uri.parse(entity.avatar));
                    }
                    userName.setText(entity.name + "");
                    tv_track_info.setText(entity.title + "");

                    // Each download is only started when its address is non-empty. The tag passed
                    // with it is what success() matches to tell the files apart.
                    if (!StringUtils.isEmpty(accompanyFile)) {
                        FileCache.getCacheFile(accompanyFile, "accompany",
                                TeacherAccompanyActivity.this);
                    }
                    if (!StringUtils.isEmpty(recorderFile)) {
                        FileCache.getCacheFile(recorderFile, "recorder",
                                TeacherAccompanyActivity.this);
                    }
                    // Example: practiceCount 5 shows "1/5".
                    tv_index.setText(index + "/" + entity.practiceCount);
                    if (!StringUtils.isEmpty(lrc)) {
                        FileCache.getCacheFile(lrc, "lyric",
                                TeacherAccompanyActivity.this);
                    }
                } else {
                    hideProgressDialog();
                    toastShort(obj.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideProgressDialog();
                toastShort(R.string.data_explain_error);
            }
        }
    };

    /**
     * 提交点评
     */
    private final TextHttpResponseHandler commentAccompanyHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int arg0, Header[] headers, String arg1, Throwable arg2) {
            LogUtil.i("comment commit Fail:", "statusCode==" + arg0);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int arg0, Header[] headers, String arg1) {
            String response = ShowHttpApi.jsonTokener(arg1 + "");
            JSONObject obj = new JSONObject();

            try {
                obj = JSONObject.parseObject(response);
                if (obj.getInteger("code").intValue() == 0) {
                    LogUtil.e("comment commit response", obj.getString("data") + "");
                    toastShort(R.string.comment_success);
                    // A successful comment clears the input and requests the practice data again,
                    // and the response starts new downloads through getDataHandler.
                    Request_ykb.getAccompanyData(getDataHandler);
                    et_comment_content.setText("");
                } else {
                    toastShort(obj.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the lyric loop and cancels the timer before releasing the players. A lyric that
        // arrives later then meets a cancelled timer, which success() catches.
        syncLyric = false;
        mTimer.cancel();
        if (accompanyPlayer != null) {
            accompanyPlayer.stop();
            accompanyPlayer.release();
            accompanyPlayer = null;
        }
        if (recorderPlayer != null) {
            recorderPlayer.stop();
            recorderPlayer.release();
            recorderPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (accompanyPlayer != null) {
            accompanyPlayer.stop();
            accompanyPlayer.release();
            accompanyPlayer = null;
        }
        if (recorderPlayer != null) {
            recorderPlayer.stop();
            recorderPlayer.release();
            recorderPlayer = null;
        }
        // Closes a loading dialog that may still be up while downloads are pending, before super
        // finishes the activity.
        hideProgressDialog();
        super.onBackPressed();
        LogUtil.i("keycode_back", "pressed");
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        // Back key-down events reach onBackPressed and are consumed; all other keys and actions
        // return false and pass through.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            b = true;
        }
        return b;
    }

}

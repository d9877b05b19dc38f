/*
 * Runs a screen where a user rates one recording at a time on six rating bars, writes a text
 * comment, and submits both, after which the next item is fetched. getDataHandler fills the views
 * from the server reply and asks FileCache to download the recording, and the path comes back
 * through success(). The play button builds a MediaPlayer from that local file. A one-second Timer
 * posts to the UI handler, which moves the seek bar and time label. The mediaPlayer field is
 * shared by every path, and each path that releases it also sets it to null, so a null field
 * always means no player.
 */
package com.nornerel.music.activities.teacher;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Handles its own clicks and receives the recording download result through the FileCache success
 * and error callbacks.
 */
public class SolfegeCommentActivity extends BaseActivity implements View.OnClickListener, FileCache.CacheCallback {

    /**
     * Taken from the launching intent and only shown as text after the slash in tv_index; it is
     * never parsed as a number.
     */
    private String solfegeNumber;
    private RatingBar rb_affluent_complete, rb_high_voice_accurate, rb_jiezougan, rb_breathe, rb_strength_speed, rb_speed;
    private TextView tv_affluent_complete, tv_high_voice_accurate, tv_jiezougan, tv_breathe, tv_strength_speed, tv_speed;
    /**
     * type is always sent as "1"; content and score are built at commit time; practiceId comes
     * from the latest loaded item and is sent back with the comment.
     */
    private String type = "1", content, score, practiceId;
    private EditText et_comment_content;
    private Button btn_commit;
    private String voiceUrl, imageUrl;
    private SimpleDraweeView stave;

    /**
     * One-based position shown in tv_index; it only grows, by one after each accepted commit.
     */
    private int count;

    private TextView tv_index, userName, trackNumber;

    private SeekBar sb_voice;
    private Button btn_play;

    /**
     * Set by success() once the recording is on disk and cleared when a new item loads; while it
     * is null, pressing play only changes the button icon.
     */
    private String localMusicPath;

    private TextView tv_curr_sec;
    private ImageView iv_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_solfege_comment);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent = getIntent();
        solfegeNumber = intent.getStringExtra("solfegeNumber");
        count = 1;
        initUI();
    }

    @Override
    public void onResume() {
        // Coming back to this screen keeps the displayed index.
        super.onResume();
    }

    private void initUI() {
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_home.setOnClickListener(this);
        tv_index = (TextView) findViewById(R.id.tv_index);
        userName = (TextView) findViewById(R.id.userName);
        trackNumber = (TextView) findViewById(R.id.trackNumber);
        stave = (SimpleDraweeView) findViewById(R.id.stave);

        tv_affluent_complete = (TextView) findViewById(R.id.tv_affluent_complete);
        tv_high_voice_accurate = (TextView) findViewById(R.id.tv_high_voice_accurate);
        tv_jiezougan = (TextView) findViewById(R.id.tv_jiezougan);
        tv_breathe = (TextView) findViewById(R.id.tv_breathe);
        tv_strength_speed = (TextView) findViewById(R.id.tv_strength_speed);
        tv_speed = (TextView) findViewById(R.id.tv_speed);

        sb_voice = (SeekBar) findViewById(R.id.sb_voice);

        btn_play = (Button) findViewById(R.id.btn_play);
        tv_curr_sec = (TextView) findViewById(R.id.tv_curr_sec);

        rb_affluent_complete = (RatingBar) findViewById(R.id.rb_affluent_complete);
        rb_high_voice_accurate = (RatingBar) findViewById(R.id.rb_high_voice_accurate);

        rb_jiezougan = (RatingBar) findViewById(R.id.rb_jiezougan);
        rb_breathe = (RatingBar) findViewById(R.id.rb_breathe);

        rb_strength_speed = (RatingBar) findViewById(R.id.rb_strength_speed);
        rb_speed = (RatingBar) findViewById(R.id.rb_speed);

        et_comment_content = (EditText) findViewById(R.id.et_comment_content);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);


        btn_play.setOnClickListener(this);
        sb_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer != null) {
                    // Converts bar units to milliseconds: with max 100, progress 25 and duration
                    // 200000 ms this stores 50000; the player is only moved on release, so
                    // dragging does not seek repeatedly.
                    this.progress = progress * mediaPlayer.getDuration() / seekBar.getMax();
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    int uiCurrentPosition = currentPosition / 1000;
                    int uiDuration = duration / 1000;
                    // Shows the player's real position, not the dragged one, and without zero
                    // padding, so 65 s reads "1:5"; during playback the handler overwrites it at
                    // once with the padded form.
                    tv_curr_sec.setText(uiCurrentPosition / 60 + ":" + uiCurrentPosition % 60 + "/" + uiDuration / 60 + ":" + uiDuration % 60);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the last value computed while dragging; with no player the drag has no
                // effect.
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(this.progress);
            }
        });
        // First load; the reply is handled later by getDataHandler, which also starts the timer.
        Request_ykb.getSolfegeData(getDataHandler);
    }

    /**
     * One Timer for the whole activity, cancelled in onDestroy.
     */
    private Timer mTimer = new Timer();
    // a TimerTask may only be scheduled once
    private boolean timerScheduled;

    /**
     * 获取数据响应
     */
    private final TextHttpResponseHandler getDataHandler = new TextHttpResponseHandler() {

        // Logs the status and shows a network error; the views keep the previous item and nothing
        // retries.
        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
            LogUtil.i("Login.Fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] header, String content) {
            // Prefixing guarantees a non-null String, so a null body becomes the text "null".
            content = "" + content;
            content = ShowHttpApi.jsonTokener(content);
            JSONObject resultObject = new JSONObject();
            try {
                // A body that is not JSON, or a missing "code" (getInteger gives null and unboxing
                // throws), ends in the catch below with the db_error toast.
                resultObject = JSONObject.parseObject(content);
                int code = resultObject.getInteger("code");
                if (code == 0) {
                    content = resultObject.getString("data");
                    LogUtil.e("solfege response", content + "");
                    // The "data" member is parsed a second time into the typed item.
                    ResponseEntity.SolfegeCommentData solfegeCommentData = JSON.parseObject(content, ResponseEntity.SolfegeCommentData.class);
                    practiceId = solfegeCommentData.practiceId + "";
                    imageUrl = solfegeCommentData.stave;
                    voiceUrl = solfegeCommentData.recordFile;
                    // Updated here rather than after commit, so it shows the count already raised
                    // by commentCommitHandler.
                    tv_index.setText(count + "/" + solfegeNumber);
                    userName.setText(solfegeCommentData.name + "");
                    trackNumber.setText(String.valueOf(solfegeCommentData.trackNumber));
                    stave.setImageURI(Uri.parse(solfegeCommentData.stave));
                    // Needs at least six standards in this order, matching the six rating bars and
                    // the order of the score string; fewer throws inside the try, leaving the
                    // views partly updated.
                    tv_affluent_complete.setText(solfegeCommentData.evaluateStandard[0].name);
                    tv_high_voice_accurate.setText(solfegeCommentData.evaluateStandard[1].name);
                    tv_jiezougan.setText(solfegeCommentData.evaluateStandard[2].name);
                    tv_breathe.setText(solfegeCommentData.evaluateStandard[3].name);
                    tv_strength_speed.setText(solfegeCommentData.evaluateStandard[4].name);
                    tv_speed.setText(solfegeCommentData.evaluateStandard[5].name);

                    // Cleared before the download starts so play cannot open the previous item's
                    // recording.
                    localMusicPath = null;
                    if (!StringUtils.isEmpty(voiceUrl)) {
                        // The result arrives later through success() or error() on this activity.
                        FileCache.getCacheFile(voiceUrl, "recorder", SolfegeCommentActivity.this);
                    }
                    // Each new item starts with every rating at zero.
                    rb_affluent_complete.setRating(0);
                    rb_high_voice_accurate.setRating(0);
                    rb_jiezougan.setRating(0);
                    rb_breathe.setRating(0);
                    rb_strength_speed.setRating(0);
                    rb_speed.setRating(0);
                    tv_curr_sec.setText("00:00/00:00");

                    if (!timerScheduled) {
                        // First tick at once, then every 1000 ms for the activity's life; ticks
                        // with no playing player are ignored by the handler.
                        mTimer.schedule(timerTask, 0, 1000);
                        timerScheduled = true;
                    }
                } else {
                    // A non-zero code shows the server's message and leaves the current item on
                    // screen.
                    toastShort(resultObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    @Override
    public void success(String localMusicPath) {
        LogUtil.e("SolfegeCommentActivity", localMusicPath);
        // From here on the play button can create a player for this file.
        this.localMusicPath = localMusicPath;
    }

    @Override
    public void error(String message) {
        // Only logs, so localMusicPath stays null and play keeps doing nothing for this item.
        LogUtil.e("SolfegeCommentActivity", message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks; messages already queued find a null player in the handler and
        // return.
        mTimer.cancel();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Releases the player before the default back handling closes the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final String INIT = "INIT";
    private static final String STOP = "STOP";
    private static final String PLAYING = "PLAYING";
    private static final String PAUSE = "PAUSE";
    String playStatus = "";

    /**
     * Created on the first play press and released on completion, at the end check in the handler,
     * and on home, commit, back and destroy.
     */
    MediaPlayer mediaPlayer;

    /**
     * "mm:ss" length of the current recording, kept for the completion listener.
     */
    String durationString;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // Three states: no player creates and starts one, playing pauses, and paused
                // resumes.
                if (null == mediaPlayer) {
                    // Only when the download finished and the file is still there.
                    if (localMusicPath != null && new File(localMusicPath).exists()) {
                        mediaPlayer = MediaPlayer.create(this, Uri.parse(localMusicPath));
                    }
                    // create() gives null for an empty or unreadable file.
                    if (mediaPlayer != null) {
                        // Example: 125000 ms gives minute 2 and second 5, padded to "02:05".
                        int duration = mediaPlayer.getDuration();
                        //分钟
                        int minute = duration / 1000 / 60;
                        //秒
                        int second = duration / 1000 % 60;
                        String uiMinute = (minute > 9 ? minute : "0" + minute) + "";
                        String uiSecond = (second > 9 ? second : "0" + second) + "";
                        durationString = uiMinute + ":" + uiSecond;
                        tv_curr_sec.setText("00:00/" + durationString);
                        // On completion the label and bar reset and the player is released, so the
                        // next press builds a new one from localMusicPath.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                tv_curr_sec.setText("00:00/" + durationString);
                                btn_play.setBackgroundResource(R.mipmap.btn_pause);
                                sb_voice.setProgress(0);
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        });
                        mediaPlayer.start();
                    }
                    // The btn_play image marks the playing state and btn_pause the stopped or
                    // paused one; it is set here even when no player could be created.
                    btn_play.setBackgroundResource(R.mipmap.btn_play);
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btn_play.setBackgroundResource(R.mipmap.btn_pause);
                } else {
                    btn_play.setBackgroundResource(R.mipmap.btn_play);
                    mediaPlayer.start();
                }
                break;
            case R.id.iv_home:
                // Playback is stopped before leaving so the player is not left running.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                finish();
                break;
            case R.id.btn_commit:
                // Playback ends at commit so the next item starts with no player.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                content = et_comment_content.getText().toString().trim();
                type = "1";
                // Each rating is cut to an int, so ratings 4.5, 3, 5, 0, 2, 1 give "4,3,5,0,2,1",
                // in the same order as the evaluation standards.
                score = (int) (rb_affluent_complete.getRating()) + "," +
                        (int) rb_high_voice_accurate.getRating() + "," +
                        (int) rb_jiezougan.getRating() + "," +
                        (int) rb_breathe.getRating() + "," +
                        (int) rb_strength_speed.getRating() + "," +
                        (int) rb_speed.getRating();
                LogUtil.e("comment resquest", "content :　" + content + ", type : " + type + ", score : " + score);
                // No check is made for zero ratings or an empty comment before sending.
                Request_ykb.commitSolfegeComment(practiceId, type, content, score, commentCommitHandler);
                break;
            default:
        }
    }

    /**
     * A single task instance, which is why getDataHandler schedules it only once.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message; the handler checks the player
            // and updates the views. It skips ticks while the seek bar is pressed so the thumb
            // stays under the finger.
            if (!sb_voice.isPressed()) {
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread and may touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nothing moves while paused or with no player, so the bar stays where it stopped.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            // Guards the division against a zero or negative duration.
            if (duration > 0) {
                // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
                long pos = sb_voice.getMax() * position / duration;
                // Example: max 100, position 30000 ms and duration 120000 ms give progress 25.
                sb_voice.setProgress((int) pos);
                int uiCurrentPosition = position / 1000;
                int uiDuration = duration / 1000;

                // Each part is zero-padded, so 65 s of 130 s reads "01:05/02:10".
                String minute = "" + (uiCurrentPosition / 60 > 9 ? uiCurrentPosition / 60 : "0" + uiCurrentPosition / 60) + "";
                String second = "" + (uiCurrentPosition % 60 > 9 ? uiCurrentPosition % 60 : "0" + uiCurrentPosition % 60) + "";
                String durationMinute = "" + (uiDuration / 60 > 9 ? uiDuration / 60 : "0" + uiDuration / 60) + "";
                String durationSecond = "" + (uiDuration % 60 > 9 ? uiDuration % 60 : "0" + uiDuration % 60) + "";
                tv_curr_sec.setText(minute + ":" + second + "/" + durationMinute + ":" + durationSecond);
                // A second end check beside the completion listener; it releases the player and
                // rewinds the bar.
                if (position == duration) {
                    if (null != mediaPlayer) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    sb_voice.setProgress(0);
                }
            }
        }
    };

    private final TextHttpResponseHandler commentCommitHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
            LogUtil.i("comment commit Fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] header, String content) {
            content = "" + content;
            content = ShowHttpApi.jsonTokener(content);
            JSONObject resultObject = new JSONObject();
            try {
                resultObject = JSONObject.parseObject(content);
                int code = resultObject.getInteger("code");
                if (code == 0) {
                    String data = resultObject.getString("data");
                    LogUtil.e("comment commit response", data + "");
                    toastShort(R.string.comment_success);
                    //清除数据
                    et_comment_content.setText("");
                    // The form is cleared as soon as the server accepts the comment, before the
                    // next item arrives.
                    rb_affluent_complete.setRating(0);
                    rb_high_voice_accurate.setRating(0);
                    rb_jiezougan.setRating(0);
                    rb_breathe.setRating(0);
                    rb_strength_speed.setRating(0);
                    rb_speed.setRating(0);

                    //重新获取一次音视体教师旋律数
                    Request_ykb.getSolfegeData(getDataHandler);
                    // Raised after the request is sent; the reply is handled later on the UI
                    // thread, so tv_index shows the new count, and the count stays raised if that
                    // load fails.
                    count++;
                } else {
                    // On a rejected commit the ratings and comment stay, so the user can send
                    // again.
                    toastShort(resultObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };
}

/*
 * Runs one solfège track screen: it loads the track or an evaluation from the server, shows the
 * score image and the evaluation, and lets the student listen, record, replay and upload a take.
 * The intent's "from" extra chooses the first tab and which detail request fires, and one shared
 * requestHandler fills the screen from either response. Remote audio (the standard sound and the
 * saved recording) plays through one lazily built Player. A new take is written by MP3Recorder to
 * one fixed file, replayed with a separate local MediaPlayer, then form-uploaded, and the returned
 * URL is submitted with the track id. Timer threads never touch views themselves; they post to
 * Handlers, and the recorder's isRecording/isStopRecord flags decide whether a stop is still
 * needed.
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.czt.mp3recorder.MP3Recorder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.CollectionUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.PreferenceUtil;
import com.nornerel.music.util.StringUtils;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Serves as the click listener for every view it registers, so one onClick switch dispatches the
 * buttons, the tab headers and the popup menu rows by view id.
 */
public class SolfegeSecondActivity extends BaseActivity implements View.OnClickListener {

    private Button btnToViewRecord, btnToViewEvaluate, recordAction, recordCancel;
    private LinearLayout viewRecord, viewEvaluate;
    private View colorRecord, colorEvaluate;
    private Chronometer chronometer;
    private TextView recordStatu;
    private ImageView recordMenu, recordDo;
    private RelativeLayout rl_play_standrd_music, rl_audio_listening;
    /**
     * Fixed recording file created by initAudioRecord; it stays null when external storage is not
     * mounted, and it is the recorder's target, the local replay source and the upload payload.
     */
    private File myRecAudioFile;
    /**
     * Toggle state of the record button: flipped at the top of each recordAction click and cleared
     * by the reset message.
     */
    private boolean isRecording = false;
    private MP3Recorder recorder;
    /**
     * Streaming player built on the first play click and shared by the standard audio and the
     * saved recording; onStop and onDestroy stop it and drop the reference, so the next click
     * builds a fresh one.
     */
    private Player player;
    private String standrdVoiceUrl;
    /**
     * Size text of the finished take, for example 512.000K, filled when a take ends.
     */
    private String length1 = null;
    private final String SUFFIX = ".mp3";
    private Button btn_cancle_upload, btn_upload;
    private PopupWindow record_menu_pop;

    private ImageView iv_back;
    private TextView tv_count, tv_track_number, tv_play_hint;
    private SimpleDraweeView sd_yuepu;
    private LinearLayout ll_replay, ll_comment_content;
    private TextView tv_timer, tv_timer_play;
    Button btn_play;
    private Button btn_voice_play;
    private RelativeLayout rl_comment_title;
    /**
     * Track to load and to attach an upload to; it starts as the intent extra or -1 and is
     * overwritten by the trackId of each successful detail response.
     */
    int trackID;
    int commentId;
    String userID;

    /**
     * 评价内容
     **/
    TextView tv_affluent_complete;
    TextView tv_high_voice_accurate;// 高声准
    TextView tv_strength_speed;// 强弱分明
    TextView tv_breathe;// 呼吸
    TextView tv_jiezougan;// 节奏感
    TextView  tv_speed;// 速度


    RatingBar rb_affluent_complete;
    RatingBar rb_jiezougan;
    RatingBar rb_breathe;
    RatingBar rb_high_voice_accurate;// 高声
    RatingBar rb_strength_speed;
    RatingBar rb_speed;
    SeekBar sb_voice;// 进度


    SimpleDraweeView sd_head_img;// 头像
    TextView tv_name;// 姓名
    TextView tv_date;// 日期
    TextView tv_remark;// 评语


    private List<ResponseEntity.ScoreDetail> scoreList;

    /**
     * Message codes for handler; PLAYER_PLAYING and PLAYER_STOP switch the standard-audio hint
     * text and colour, and UPLOAD_SUCCESS brings back the recording panel after an upload.
     */
    public static final int CHRONOMETER_STOP = 3;
    public static final int CHRONOMETER_PAUSE = 0;
    public static final int CHRONOMETER_START = 1;
    public static final int CHRONOMETER_RESET = 6;
    public static final int PLAYER_PLAYING = 4;
    public static final int PLAYER_STOP = 5;
    public static final int UPLOAD_SUCCESS = 7;


    private Timer mLocalTimer;
    /**
     * True once the recorder has been stopped for the current take and checked before each
     * recorder.stop(), so a take is not stopped twice; it is set false only by a successful
     * start(), and because it defaults to false, onStop and the reset case treat a recorder that
     * has never started as running.
     */
    private boolean isStopRecord;
    /**
     * Local replay player for the recorded file; btn_voice_play tests it for null to choose
     * between creating a player and toggling pause.
     */
    MediaPlayer mediaPlayer;
    MyTimerTask timerLocalTask;
    private SeekBar sb_voice_play;
    /**
     * Formatted length of the local replay, written by handler_time and reused by the completion
     * listener to reset the timer label.
     */
    String durationString;

    private String audio_url;

    /**
     * Turns the chronometer's shown text into a base time so counting resumes from that value:
     * "01:30" gives 90000 ms and a base of now minus 90000, so the display keeps reading 01:30.
     * "1:02:03" uses the three-part branch; any other shape leaves 0 and the count restarts from
     * zero, and a non-numeric part throws NumberFormatException.
     */
    protected long convertStrTimeToLong(String strTime) {
        long longTime = 0;
        String[] timeArry = strTime.split(":");

        if (timeArry.length == 2) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 + Integer.parseInt(timeArry[1]) * 1000;
        } else if (timeArry.length == 3) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60 + Integer.parseInt(timeArry[1]) * 1000 * 60 + Integer.parseInt(timeArry[2]) * 1000;
        }
        return SystemClock.elapsedRealtime() - longTime;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_solfegesecond);
        init();
    }

    /**
     * Created on the main thread, so MyTimerTask's once-a-second messages update the replay bar
     * and label there; the message code is ignored.
     */
    Handler handler_time = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null)
                return;
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            if (duration > 0) {
                // Maps playback time onto the bar's range: with max 100, position 30000 ms and
                // duration 120000 ms the progress is 25.
                long pos = sb_voice_play.getMax() * position / duration;
                sb_voice_play.setProgress((int) pos);
                int playSecond = position / 1000;
                int durationSecond = duration / 1000;
                // Minutes and seconds are zero-padded to two digits, so 75 seconds reads "01:15".
                String playMinute = playSecond / 60 > 9 ? (playSecond / 60) + "" : "0" + (playSecond / 60) + "";
                String playSecondText = playSecond % 60 > 9 ? (playSecond % 60) + "" : "0" + (playSecond % 60);
                String durationMinute = durationSecond / 60 > 9 ? (durationSecond / 60) + "" : "0" + (durationSecond / 60) + "";
                String durationSecondText = durationSecond % 60 > 9 ? (durationSecond % 60) + "" : "0" + (durationSecond % 60);

                durationString = durationMinute + ":" + durationSecondText;
                tv_timer_play.setText(playMinute + ":" + playSecondText + "/" + durationString);
                // A position equal to the duration means the end was reached, so the player is
                // stopped, released and cleared and the bar goes back to zero.
                if (position == duration) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    sb_voice_play.setProgress(0);
                }

            }
        }
    };
    int second = 0;
    int minute = 0;
    /**
     * Main-thread dispatcher for recording and panel state; the click code and the upload callback
     * post here instead of touching the chronometer and panels themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHRONOMETER_START:
                    // Starts from the text the chronometer already shows rather than from zero;
                    // after a reset that text reads zero, so a new take counts from 00:00.
                    chronometer.setBase(convertStrTimeToLong(chronometer.getText().toString()));
                    chronometer.start();
                    break;
                case CHRONOMETER_PAUSE:
                    chronometer.stop();
                    break;
                case CHRONOMETER_STOP:
                    chronometer.stop();
                    break;
                case PLAYER_PLAYING:
                    tv_play_hint.setText("播放中...");
                    tv_play_hint.setTextColor(getResources().getColor(R.color.blue_light_1));
                    break;
                case PLAYER_STOP:
                    tv_play_hint.setText("播放标准音");
                    tv_play_hint.setTextColor(getResources().getColor(R.color.white));
                    break;
                // Resets the flags and the display, and stops the recorder if a take is still running.
                case CHRONOMETER_RESET:
                    isRecording = false;
                    if (recorder != null && !isStopRecord)
                        recorder.stop();
                    isStopRecord = true;
                    chronometer.stop();
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    recordAction.setText("开始录制");
                    setViewGoneBySynchronization(recordMenu, recordDo);
                    break;
                // Swaps back from the replay panel to the recording panel once the file has been
                // uploaded.
                case UPLOAD_SUCCESS:
                    viewRecord.setVisibility(View.VISIBLE);
                    ll_replay.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds every view and registers this as click listener before any request is sent, so
     * requestHandler finds its views when the response comes; it then reads the extras, picks the
     * opening tab and prepares the recorder.
     */
    public void init() {
        tv_affluent_complete = (TextView) findViewById(R.id.tv_affluent_complete);
        tv_high_voice_accurate = (TextView) findViewById(R.id.tv_high_voice_accurate);
        tv_jiezougan = (TextView) findViewById(R.id.tv_jiezougan);
        tv_breathe = (TextView) findViewById(R.id.tv_breathe);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_strength_speed = (TextView) findViewById(R.id.tv_strength_speed);
        rb_affluent_complete = (RatingBar) findViewById(R.id.rb_affluent_complete);
        rb_high_voice_accurate = (RatingBar) findViewById(R.id.rb_high_voice_accurate);
        rb_jiezougan = (RatingBar) findViewById(R.id.rb_jiezougan);
        rb_breathe = (RatingBar) findViewById(R.id.rb_breathe);
        rl_audio_listening = (RelativeLayout) findViewById(R.id.rl_audio_listening);
        rb_speed = (RatingBar) findViewById(R.id.rb_speed);
        rb_strength_speed = (RatingBar) findViewById(R.id.rb_strength_speed);
        sb_voice = (SeekBar) findViewById(R.id.sb_voice);
        btn_play = (Button) findViewById(R.id.btn_play);
        sd_head_img = (SimpleDraweeView) findViewById(R.id.sd_head_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        ll_replay = (LinearLayout) findViewById(R.id.ll_replay);
        tv_timer_play = (TextView) findViewById(R.id.tv_timer_play);
        sb_voice_play = (SeekBar) findViewById(R.id.sb_voice_play);
        btn_voice_play = (Button) findViewById(R.id.btn_voice_play);
        btn_cancle_upload = (Button) findViewById(R.id.btn_cancle_upload);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_voice_play.setOnClickListener(this);
        btn_cancle_upload.setOnClickListener(this);
        btn_upload.setOnClickListener(this);

        btn_play.setOnClickListener(this);
        btnToViewRecord = (Button) findViewById(R.id.btnToViewRecord);
        btnToViewEvaluate = (Button) findViewById(R.id.btnToViewEvaluate);
        recordAction = (Button) findViewById(R.id.recordAction);
        recordCancel = (Button) findViewById(R.id.recordCancel);
        viewRecord = (LinearLayout) findViewById(R.id.viewRecord);
        viewEvaluate = (LinearLayout) findViewById(R.id.viewEvaluate);
        colorRecord = findViewById(R.id.colorRecord);
        colorEvaluate = findViewById(R.id.colorEvaluate);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        recordStatu = (TextView) findViewById(R.id.recordStatu);
        recordMenu = (ImageView) findViewById(R.id.recordMenu);
        recordDo = (ImageView) findViewById(R.id.recordDo);
        recordDo.setVisibility(View.GONE);
        viewRecord.setVisibility(View.VISIBLE);
        ll_replay.setVisibility(View.GONE);
        rl_play_standrd_music = (RelativeLayout) findViewById(R.id.rl_play_standrd_music);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_track_number = (TextView) findViewById(R.id.tv_track_number);
        sd_yuepu = (SimpleDraweeView) findViewById(R.id.sd_yuepu);
        tv_play_hint = (TextView) findViewById(R.id.tv_play_hint);
        tv_count = (TextView) findViewById(R.id.tv_count);
        rl_comment_title = (RelativeLayout) findViewById(R.id.rl_comment_title);
        ll_comment_content = (LinearLayout) findViewById(R.id.ll_comment_content);


        iv_back.setOnClickListener(this);
        btnToViewRecord.setOnClickListener(this);
        btnToViewEvaluate.setOnClickListener(this);
        rl_play_standrd_music.setOnClickListener(this);
        recordDo.setOnClickListener(this);
        recordCancel.setOnClickListener(this);
        recordAction.setOnClickListener(this);
        recordMenu.setOnClickListener(this);

        // -1 marks a missing extra and suppresses the matching request below.
        trackID = getIntent().getIntExtra("trackID", -1);
        commentId = getIntent().getIntExtra("commentId", -1);
        // The stored student's id becomes the userID string sent with every request and
        // submission.
        userID = PreferenceUtil.getStuUserInfo().userId + "";

        String fromType = getIntent().getStringExtra("from");

        // The intent must carry a "from" extra, since switching on a null String throws
        // NullPointerException. "recommend" opens the recording tab and loads the track; "latest"
        // opens the evaluation tab and loads the comment; any other value sends no request.
        switch (fromType) {
            case "recommend":
                setViewGoneBySynchronization(viewEvaluate);
                setViewVisiableBySynchronization(viewRecord);
                btnToViewRecord.setTextColor(getResources().getColor(R.color.blue_light_1));
                btnToViewEvaluate.setTextColor(Color.WHITE);
                colorRecord.setBackgroundColor(getResources().getColor(R.color.blue_light_1));
                colorEvaluate.setBackgroundColor(getResources().getColor(R.color.dividerColor));
                setViewGoneBySynchronization(recordMenu, recordDo);
                if (trackID != -1)
                    Request_ykb.getStudentSolfegeDetailData(userID, trackID + "", requestHandler);
                break;
            case "latest":
                setViewGoneBySynchronization(viewRecord);
                setViewVisiableBySynchronization(viewEvaluate);
                btnToViewEvaluate.setTextColor(getResources().getColor(R.color.blue_light_1));
                btnToViewRecord.setTextColor(Color.WHITE);
                colorEvaluate.setBackgroundColor(getResources().getColor(R.color.blue_light_1));
                colorRecord.setBackgroundColor(getResources().getColor(R.color.dividerColor));
                if (commentId != -1) {
                    Request_ykb.getStudentSolfegeCommentDetailData(userID, commentId + "", requestHandler);
                }
                break;
            default:
                break;
        }

        scoreList = CollectionUtils.newArrayList();
        // Done last so the recorder exists before the first record click.
        initAudioRecord();
    }

    /**
     * Handles both detail requests, track and comment, so either response fills the same views;
     * code 0 means success and any other code shows data as a toast.
     */
    private final TextHttpResponseHandler requestHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            String r = ShowHttpApi.jsonTokener(responseBody + "");
            JSONObject object = new JSONObject();
            try {
                object = JSONObject.parseObject(r);
                int code = object.getInteger("code");
                String data = object.getString("data");
                LogUtil.e("getStudentSolfegeDetailData response", data + "");
                if (code == 0) {
                    if (!StringUtils.isEmpty(data)) {
                        ResponseEntity.TrackDetail trackDetail = JSON.parseObject(data, ResponseEntity.TrackDetail.class);

                        // An empty recordFile means the student has no saved take for this track
                        // yet.
                        if (StringUtils.isEmpty(trackDetail.recordFile))
                            recordStatu.setText("未录音");
                        // Taken from the response so a screen opened by commentId still knows
                        // which track an upload belongs to.
                        trackID = trackDetail.trackId;
                        // The saved take's URL, which btn_play streams.
                        audio_url = trackDetail.recordFile;
                        tv_track_number.setText("编号：" + trackDetail.trackNumber);
                        sd_yuepu.setImageURI(Uri.parse(trackDetail.stave));
                        standrdVoiceUrl = trackDetail.standard;
                        tv_count.setText(trackDetail.userCount + "");

                        // Evaluation rows are shown only when the response includes an evaluation;
                        // otherwise the comment title, content and listening area are hidden.
                        if (!StringUtils.isEmpty(trackDetail.evaluate)) {
                            rl_comment_title.setVisibility(View.VISIBLE);
                            ll_comment_content.setVisibility(View.VISIBLE);
                            rl_audio_listening.setVisibility(View.VISIBLE);
                            ResponseEntity.TrackEvaluate evaluate = JSON.parseObject(trackDetail.evaluate, ResponseEntity.TrackEvaluate.class);
                            // The six score entries fill six fixed rows by position, so the
                            // evaluation needs at least six; a shorter array throws and ends in
                            // the catch below with the db_error toast.
                            tv_affluent_complete.setText(evaluate.scoreDetail[0].name);
                            rb_affluent_complete.setRating(evaluate.scoreDetail[0].score);

                            tv_high_voice_accurate.setText(evaluate.scoreDetail[1].name);
                            rb_high_voice_accurate.setRating(evaluate.scoreDetail[1].score);

                            tv_jiezougan.setText(evaluate.scoreDetail[2].name);
                            rb_jiezougan.setRating(evaluate.scoreDetail[2].score);

                            tv_breathe.setText(evaluate.scoreDetail[3].name);
                            rb_breathe.setRating(evaluate.scoreDetail[3].score);

                            tv_strength_speed.setText(evaluate.scoreDetail[4].name);
                            rb_strength_speed.setRating(evaluate.scoreDetail[4].score);

                            tv_speed.setText(evaluate.scoreDetail[5].name);
                            rb_speed.setRating(evaluate.scoreDetail[5].score);

                            if (!StringUtils.isEmpty(evaluate.avatar))
                                sd_head_img.setImageURI(Uri.parse(evaluate.avatar));
                            if (!StringUtils.isEmpty(evaluate.name))
                                tv_name.setText(evaluate.name);
                            if (!StringUtils.isEmpty(evaluate.time)) {
                                // Reformats the full timestamp into month-day form for the date
                                // label.
                                String timeFormat = DateUtils.dateFormat(evaluate.time, "yyyy-MM-dd HH:mm:ss", "MM-dd");
                                tv_date.setText(timeFormat);
                            }
                            if (!StringUtils.isEmpty(evaluate.comment.content))
                                tv_remark.setText(evaluate.comment.content);

                        } else {
                            rl_comment_title.setVisibility(View.GONE);
                            ll_comment_content.setVisibility(View.GONE);
                            rl_audio_listening.setVisibility(View.GONE);
                        }
                        // The play-standard row appears only when the track has a standard audio
                        // URL.
                        if (!StringUtils.isEmpty(trackDetail.standard)) {
                            rl_play_standrd_music.setVisibility(View.VISIBLE);
                        } else {
                            rl_play_standrd_music.setVisibility(View.GONE);
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.db_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.i("getStudentSolfegeDetailData", "statusCode==" + i);
            Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Handles the reply to submitting an uploaded recording's URL; both callbacks close the
     * progress dialog opened by btn_upload.
     */
    private final TextHttpResponseHandler submitHandler  = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            hideProgressDialog();
            String r = ShowHttpApi.jsonTokener(responseBody + "");
            JSONObject object = new JSONObject();
            try {
                object = JSONObject.parseObject(r);
                int code = object.getInteger("code");
                String data = object.getString("data");
                LogUtil.e("solfege response", data + "");
                // Success only logs; the panel swap was already posted as UPLOAD_SUCCESS when the
                // upload finished.
                if (code == 0) {
                    LogUtil.e("commit audio success", "commit audio success");

                } else {
                    Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.db_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.i("Login.Fail:", "statusCode==" + i);
            hideProgressDialog();
            alert("上传失败,请稍后重试");
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both popup rows act alike: close the menu and reset the take through the
            // CHRONOMETER_RESET message.
            case R.id.ll_reset_record:
                record_menu_pop.dismiss();
                handler.sendEmptyMessage(CHRONOMETER_RESET);
                recordStatu.setText("开始录制");
                break;
            case R.id.ll_cancel_record:
                record_menu_pop.dismiss();
                handler.sendEmptyMessage(CHRONOMETER_RESET);
                recordStatu.setText("开始录制");
                break;
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.recordMenu:
                showRecordMenu(recordMenu);
                break;



            case R.id.recordAction:
                // Each click flips the state; true starts a take, false finishes the current one.
                isRecording = !isRecording;
                if (isRecording) {
                    setViewVisiableBySynchronization(recordMenu);
                    recordStatu.setText("录制中...");
                    recordAction.setText("完成录制");
                    // second and minute go back to zero for each new take.
                    second = 0;
                    minute = 0;
                    start();
                } else if (recorder == null) {
                    handler.sendEmptyMessage(CHRONOMETER_RESET);
                    recordStatu.setText("开始录制");
                } else {
                    // Finishing a take hides the recording panel and shows the replay panel with
                    // the upload and cancel buttons.
                    viewRecord.setVisibility(View.GONE);
                    ll_replay.setVisibility(View.VISIBLE);
                    // The reset message runs after this click handler returns, when isStopRecord
                    // is already true, so the recorder is stopped once, by the direct call on the
                    // next line.
                    handler.sendEmptyMessage(CHRONOMETER_RESET);
                    recorder.stop();
                    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1);
                    adapter.add(myRecAudioFile.getName());
                    // The file size picks a unit at 1 MiB: 524288 bytes gives "512.000K" and
                    // 2621440 bytes gives "2.500M"; "#.000" drops the leading zero, so half a
                    // kilobyte shows as ".500K".
                    DecimalFormat df = new DecimalFormat("#.000");
                    if (myRecAudioFile.length() <= 1 * 1024 * 1024) {
                        length1 = df.format(myRecAudioFile.length() / 1024.0) + "K";
                    } else {
                        length1 = df.format(myRecAudioFile.length() / 1024.0 / 1024.0) + "M";
                    }

                    isStopRecord = true;
                    setViewGoneBySynchronization(recordMenu, recordDo);
                    recordStatu.setText("完成录制");
                    recordAction.setText("开始录制");

                }
                break;
            case R.id.recordCancel:
                handler.sendEmptyMessage(CHRONOMETER_RESET);
                setViewGoneBySynchronization(recordMenu, recordDo);
                recordAction.setText("开始录制");
                break;

            case R.id.btn_play:
                // Built on first use and kept for later clicks until onStop or onDestroy drops it.
                if (player == null)
                    player = new Player(sb_voice);
                if (StringUtils.isNotEmpty(audio_url)) {
                    // Same URL as the one loaded toggles pause and play; a different URL, or none
                    // loaded yet, reloads the player with this one.
                    if (player.currentUrl() != null && player.currentUrl().equals(audio_url)) {
                        if (player.isPlaying()){
                            player.pause();
                            // Across both players the btn_pause image marks the paused or stopped
                            // look and btn_play the playing look.
                            btn_play.setBackgroundResource(R.mipmap.btn_pause);
                        }else {
                            player.play();
                            btn_play.setBackgroundResource(R.mipmap.btn_play);
                        }
                    } else {
                        // playUrl() prepares in the background; onPrepared() shows the length.
                        player.playUrl(audio_url);
                        btn_play.setBackgroundResource(R.mipmap.btn_play);
                    }
                }
                break;
            case R.id.rl_play_standrd_music:
                if (player == null)
                    player = new Player(sb_voice);
                // Shares the same Player as btn_play, so choosing the standard audio while the
                // recording plays swaps the source and restarts from the start.
                if (StringUtils.isNotEmpty(standrdVoiceUrl)) {
                    if (player.currentUrl() != null && player.currentUrl().equals(standrdVoiceUrl)) {
                        if (player.isPlaying())
                            player.pause();
                        else
                            player.play();
                    } else
                        player.playUrl(standrdVoiceUrl);
                }
                break;
            case R.id.btnToViewRecord:
                setViewGoneBySynchronization(viewEvaluate);
                setViewVisiableBySynchronization(viewRecord);
                btnToViewRecord.setTextColor(getResources().getColor(R.color.blue_light_1));
                btnToViewEvaluate.setTextColor(Color.WHITE);
                colorRecord.setBackgroundColor(getResources().getColor(R.color.blue_light_1));
                colorEvaluate.setBackgroundColor(getResources().getColor(R.color.dividerColor));
                break;
            case R.id.btnToViewEvaluate:
                setViewGoneBySynchronization(viewRecord);
                setViewVisiableBySynchronization(viewEvaluate);
                btnToViewEvaluate.setTextColor(getResources().getColor(R.color.blue_light_1));
                btnToViewRecord.setTextColor(Color.WHITE);
                colorEvaluate.setBackgroundColor(getResources().getColor(R.color.blue_light_1));
                colorRecord.setBackgroundColor(getResources().getColor(R.color.dividerColor));
                break;
            case R.id.btn_voice_play:
                // A null mediaPlayer means nothing is loaded, so the local file is opened afresh;
                // MediaPlayer.create returns null when the file cannot be played, which puts the
                // icon back and stops here.
                if (mediaPlayer == null) {
                    btn_voice_play.setBackgroundResource(R.mipmap.btn_play);
                    mediaPlayer = MediaPlayer.create(this, Uri.parse(myRecAudioFile.getAbsolutePath()));
                    if (mediaPlayer == null) {
                        btn_voice_play.setBackgroundResource(R.mipmap.btn_pause);
                        break;
                    }
                    // A new Timer per playback drives handler_time once a second; the completion
                    // listener and releaseLocalPlayer cancel it.
                    mLocalTimer = new Timer();
                    timerLocalTask = new MyTimerTask();
                    mLocalTimer.schedule(timerLocalTask, 0, 1000);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            sb_voice_play.setProgress(0);
                            tv_timer_play.setText("00:00/"+ durationString);
                            btn_voice_play.setBackgroundResource(R.mipmap.btn_pause);
                            if (mLocalTimer != null) {
                                timerLocalTask.cancel();
                                mLocalTimer.cancel();
                                mLocalTimer.purge();
                                mLocalTimer = null;
                            }
                            mp.stop();
                            mp.release();
                            // the released player must not be reused by the next click
                            mediaPlayer = null;
                        }
                    });
                    mediaPlayer.start();

                } else {
                    // An existing player is just paused or resumed, keeping its position.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        btn_voice_play.setBackgroundResource(R.mipmap.btn_pause);
                    } else {
                        mediaPlayer.start();
                        btn_voice_play.setBackgroundResource(R.mipmap.btn_play);
                    }
                }
                break;
            // Throws away the finished take: back to the recording panel, reset the chronometer
            // and release any local replay.
            case R.id.btn_cancle_upload:
                viewRecord.setVisibility(View.VISIBLE);
                ll_replay.setVisibility(View.GONE);
                handler.sendEmptyMessage(CHRONOMETER_RESET);
                releaseLocalPlayer();

                break;
            case R.id.btn_upload:
                // The progress dialog stays up until submitHandler, or the upload failure branch,
                // hides it.
                showProgressDialog("上传录音", "正在上传中...");
                // Local replay is released first so the file is not being played while it uploads.
                releaseLocalPlayer();
                Map<String, Object> paramsMap = new HashMap<>();
                // savePath first holds the save-key pattern, whose {year}, {mon}, {day} and
                // {random} parts the upload service expands into the stored path; on success it is
                // replaced by the returned URL.
                savePath = "/audio/{year}/{mon}/{day}/{random}.mp3";
                paramsMap.put("bucket", "ykb-test");
                paramsMap.put("save-key", savePath);
                UpCompleteListener completeListener = new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean success, String s) {
                        Log.e("upload success",success+":"+s);
                        if (success){
                            // The upload reply is JSON, and its url field is what gets submitted
                            // to the server.
                            JSONObject m = JSONObject.parseObject(s);
                            savePath = m.getString("url");
                            Request_ykb.submitSolfegeRecordData(userID,savePath,trackID+"",submitHandler);
                            // Posted through handler so the panel swap runs on the main thread
                            // whatever thread calls onComplete.
                            handler.sendEmptyMessage(UPLOAD_SUCCESS);

                        }else {
                            hideProgressDialog();
                            alert("上传失败,请稍后重试");
                        }


                    }
                };
                UploadManager uploadManager = UploadManager.getInstance();
                // Uploads the recorded file with the bucket and save-key params; the result comes
                // back through completeListener.
                uploadManager.formUpload(myRecAudioFile,
                        paramsMap, "YOUR_UPYUN_FORM_API_KEY", completeListener, null);

                break;
            default:
                break;
        }

    }

    /**
     * Inflates a fresh menu each time and shows it over the anchor view; the popup is focusable,
     * and its two rows send clicks to onClick, which dismisses record_menu_pop, so this must have
     * run before those cases can fire.
     */
    private void showRecordMenu(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.record_menu,
                null);
        // 声明一个弹出框对象
        record_menu_pop = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 配置弹出层
        record_menu_pop.setBackgroundDrawable(new BitmapDrawable());

        // Passing 0 for both specs measures with UNSPECIFIED, letting the menu take its natural
        // size.
        contentView.measure(0, 0);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        LogUtil.e("location[0]", location[0] + "");
        LogUtil.e("location[1]", location[1] + "");
        LogUtil.e("view.getHeight()", contentView.getHeight() + "");
        // Places the menu at the anchor's screen x and lifts it by the content view's height so it
        // sits above the anchor.
        record_menu_pop.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - contentView.getHeight());
        LinearLayout ll_reset_record = (LinearLayout) contentView.findViewById(R.id.ll_reset_record);
        LinearLayout ll_cancel_record = (LinearLayout) contentView.findViewById(R.id.ll_cancel_record);

        ll_reset_record.setOnClickListener(this);
        ll_cancel_record.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the recorder and the streaming player if they still exist, then frees the local
        // replay player and its timer.
        super.onDestroy();
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        if (player != null) {
            player.stop();
            player = null;
        }
        releaseLocalPlayer();
    }

    /**
     * Releases the local replay player and stops its progress timer.
     */
    private void releaseLocalPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mLocalTimer != null) {
            timerLocalTask.cancel();
            mLocalTimer.cancel();
            mLocalTimer.purge();
            mLocalTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stops streaming before the default handling finishes the screen;
        // Player.stop() tolerates the second call from onStop.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (player != null)
                player.stop();
        }
        return super.onKeyDown(keyCode, event);
    }

    // ===========================录音==================================================================================================================

    private ArrayAdapter adapter;

    /**
     * Needs mounted external storage; if it is missing only a toast appears and recorder stays
     * null, and if the file cannot be created the method returns early with recorder null, so
     * record clicks then just reset.
     */
    public void initAudioRecord() {
        sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (!sdcardExist) {
            toastShort("请插入SD卡");
        } else {
            // One fixed path, YKB/solfege-rec.mp3 under external storage, is used for every take
            // and every upload.
            myRecAudioFile = new File(new File(Environment.getExternalStorageDirectory(), "YKB"), "solfege-rec" + SUFFIX);
            if (!myRecAudioFile.exists()) {
                try {
                    myRecAudioFile.getParentFile().mkdirs();
                    myRecAudioFile.createNewFile();
                } catch (Exception e) {
                    toastShort("录音文件初始化失败");
                    return;
                }
            }
            recorder = new MP3Recorder(myRecAudioFile);
        }
    }

    private boolean sdcardExist;
    public String savePath;

    /**
     * Stops the recorder only if the current take is still running, then stops the chronometer
     * through the handler.
     */
    protected void recodeStop() {
        if (recorder != null) {
            if (!isStopRecord)
                recorder.stop();
        }
        handler.sendEmptyMessage(CHRONOMETER_STOP);
    }


    @Override
    protected void onStop() {
        // Stops a running take and drops the recorder; initAudioRecord runs only from init, so a
        // finish click after returning takes the recorder == null branch. The streaming player is
        // also released so playback does not continue in the background.
        if (recorder != null && !isStopRecord) {
            recorder.stop();
            recorder = null;
        }
        if (player != null) {
            player.stop();
            player = null;
        }
        super.onStop();
    }


    private void openFile(File f) {

        // Opens the file in another app with ACTION_VIEW; NEW_TASK lets it start as its own task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        String type = getMIMEType(f);

        intent.setDataAndType(Uri.fromFile(f), type);
        startActivity(intent);
    }

    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

        if (end.equals("mp3") || end.equals("aac") || end.equals("amr") || end.equals("mpeg") || end.equals("mp4")) {
            type = "audio";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")) {
            type = "image";
        } else {
            type = "*";
        }
        type += "/";
        return type;
    }


    /**
     * 开始录制
     */
    private void start() {
        // The chronometer starts before the recorder; if start throws IOException the take is
        // marked stopped and the reset message undoes the chronometer, and with no recorder the
        // chronometer runs and the flags stay as they were.
        handler.sendEmptyMessage(CHRONOMETER_START);
        try {
            if (recorder != null) {
                recorder.start();
                isRecording = true;
                isStopRecord = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            isStopRecord = true;
            recordStatu.setText("开始录制");
            handler.sendEmptyMessage(CHRONOMETER_RESET);
        }
    }

    /**
     * 获取当前时间
     */
    private String getTime() {
        // Formats the current time with underscores between fields, giving a string fit for a file
        // name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = format.format(curDate);
        System.out.println("当前时间");
        return str;
    }


    /**
     * Runs on a Timer thread and never touches views; it only asks handler_time to refresh while
     * the local replay plays and the user is not dragging its seek bar.
     */
    class MyTimerTask extends TimerTask {
        public MyTimerTask() {
            super();
        }

        @Override
        public void run() {
            // Read once into a local so the null test and isPlaying() act on the same object even
            // if the main thread clears the field in between.
            MediaPlayer mp = mediaPlayer;
            try {
                if (mp != null && mp.isPlaying() && !sb_voice_play.isPressed()) {
                    handler_time.sendEmptyMessage(0);
                }
            } catch (IllegalStateException e) {
                // the player was released on the main thread in the meantime
            }
        }
    }

    /**
     * Wraps one MediaPlayer for streamed URLs and drives sb_voice and tv_timer; a Timer polls once
     * a second and its own Handler moves the readings to the main thread.
     */
    class Player implements MediaPlayer.OnBufferingUpdateListener, // 网络刷新消息接口
            MediaPlayer.OnCompletionListener, // 媒体播放完毕消息监听接口
            MediaPlayer.OnPreparedListener {  // 媒体准备消息监听接口
        public MediaPlayer mediaPlayer; // 媒体播放器
        /**
         * Cancelled and set to null by stop(), so after stop() this Player no longer updates its
         * bar.
         */
        private Timer mTimer = new Timer();
        private String url;

        public Player(SeekBar seekBar) {
            super();
            // Assigned before the Timer is scheduled, because the task may run at once and reads
            // seekBar; the field initializers for mTimer, timerTask and handler have already run
            // before this body.
            this.seekBar = seekBar;
            try {
                // The player starts idle; playUrl() gives it a source and prepares it.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mTimer.schedule(timerTask, 0, 1000);
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                MediaPlayer mp = mediaPlayer;
                try {
                    if (mp != null && mp.isPlaying() && !seekBar.isPressed()) {
                        // Inside Player, handler means this class's own field, which shadows the
                        // activity's handler, so message 0 reaches the progress code below and not
                        // the CHRONOMETER_PAUSE case.
                        handler.sendEmptyMessage(0);
                    }
                } catch (IllegalStateException e) {
                    // the player was released on the main thread in the meantime
                }
            }
        };

        /**
         * Same progress and time formatting as handler_time, but for the streaming player, writing
         * to the seek bar passed in and to tv_timer.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mediaPlayer == null)
                    return;
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();

                if (duration > 0) {
                    // With max 100, position 45000 ms and duration 90000 ms the bar is set to 50.
                    long pos = seekBar.getMax() * position / duration;
                    seekBar.setProgress((int) pos);
                    int playSecond = position / 1000;
                    int durationSecond = duration / 1000;
                    String playMinute = playSecond / 60 > 9 ? (playSecond / 60) + "" : "0" + (playSecond / 60) + "";
                    String playSecondText = playSecond % 60 > 9 ? (playSecond % 60) + "" : "0" + (playSecond % 60);
                    String durationMinute = durationSecond / 60 > 9 ? (durationSecond / 60) + "" : "0" + (durationSecond / 60) + "";
                    String durationSecondText = durationSecond % 60 > 9 ? (durationSecond % 60) + "" : "0" + (durationSecond % 60);
                    tv_timer.setText(playMinute + ":" + playSecondText + "/" + durationMinute + ":" + durationSecondText);
                    // At the exact end stop() releases the MediaPlayer and cancels the timer, then
                    // the bar returns to zero.
                    if (position == duration) {
                        stop();
                        seekBar.setProgress(0);
                    }
                }
            }
        };
        private SeekBar seekBar;


        /**
         * Resumes a paused stream from where it stopped; a new source goes through playUrl().
         */
        public void play() {
            mediaPlayer.start();
        }

        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }

        public void playUrl(String videoUrl) {
            // Stored before anything can fail, so currentUrl() reports this URL even if
            // setDataSource throws.
            url = videoUrl;
            try {
                // stop and reset bring the player back to idle so a new data source can be set;
                // each failure below is only printed.
                mediaPlayer.stop();
                mediaPlayer.reset(); // 重置为初始状态
                mediaPlayer.setDataSource(videoUrl);
                // prepareAsync() returns at once; onPrepared() starts playback when the source is ready.
                mediaPlayer.prepareAsync(); // 缓冲
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Compared by the click code to choose between toggling the current source and loading a
         * new one.
         */
        public String currentUrl() {
            return url;
        }

        public void pause() {
            mediaPlayer.pause();
        }

        /**
         * Stops and releases the MediaPlayer and sets it to null, then cancels the polling task
         * and the Timer.
         */
        public void stop() {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
               mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            timerTask.cancel();
            // stop() may be called more than once, e.g. on back key and again in onStop
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
        }

        /**
         * 通过onPrepared播放
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback begins as soon as preparation finishes, so playUrl() alone starts the
            // sound. The length is known only now: for example, 125000 ms shows "00:00/02:05".
            mp.start();
            int durationSecond = mp.getDuration()/1000;
            String durationMinute = durationSecond / 60 > 9 ? (durationSecond / 60) + "" : "0" + (durationSecond / 60) + "";
            String durationSecondText = durationSecond % 60 > 9 ? (durationSecond % 60) + "" : "0" + (durationSecond % 60);
            tv_timer.setText("00:00/"+ durationMinute+":"+durationSecondText);
            LogUtil.e("mediaPlayer", "onPrepared");
        }

        /**
         * 播放完毕时重置进度和时长显示
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Shows the stopped icon, zeroes the bar and resets the label to 00:00 over the full
            // length.
            if (mp != null) {
                btn_play.setBackgroundResource(R.mipmap.btn_pause);
                seekBar.setProgress(0);
                int durationSecond = mediaPlayer.getDuration()/1000;
                String durationMinute = durationSecond / 60 > 9 ? (durationSecond / 60) + "" : "0" + (durationSecond / 60) + "";
                String durationSecondText = durationSecond % 60 > 9 ? (durationSecond % 60) + "" : "0" + (durationSecond % 60);
                tv_timer.setText("00:00/"+ durationMinute+":"+durationSecondText);
            }
            LogUtil.e("mediaPlayer", "onCompletion");
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The buffering percent, 0 to 100, is used as secondary progress as-is, so it lines up
            // with the primary progress when the bar's max is 100.
            seekBar.setSecondaryProgress(percent);
            int duration = mediaPlayer.getDuration();
            // Computed for the log line only; a zero or unknown duration yields 0 rather than
            // dividing by zero.
            int currentProgress = duration > 0 ? seekBar.getMax() * mediaPlayer.getCurrentPosition() / duration : 0;
            LogUtil.e(currentProgress + "% play", percent + " buffer");
        }
    }
}

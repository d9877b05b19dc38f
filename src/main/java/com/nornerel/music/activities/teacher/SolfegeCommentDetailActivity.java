/*
 * Shows a teacher's comment on one solfege practice and plays its recording. onCreate reads the
 * comment id from the intent, and initUI asks Request_ykb for the detail. getDataHandler fills in
 * the name, stave image, six rated categories and comment text, and starts DownLoadMusicThread to
 * copy the recording to external storage. Tapping play creates a Player, which streams voiceUrl
 * rather than the local copy, prepares it asynchronously, and drives the seek bar and time label
 * from a one-second Timer through a main-thread Handler. The activity fields player and isPlaying
 * are shared with Player, which clears them when playback ends or fails, so the next tap builds a
 * new Player.
 */
package com.nornerel.music.activities.teacher;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * A single onClick handles both the home icon and the play button.
 */
public class SolfegeCommentDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_home;
    private SeekBar sb_voice;
    private Button btn_play;
    private TextView tv_curr_sec;
    /**
     * Null until the first tap on play with a recording URL. Player sets it back to null when
     * playback completes or fails to load, and onDestroy also clears it.
     */
    private Player player;
    private RatingBar rb_affluent_complete, rb_high_voice_accurate, rb_jiezougan, rb_breathe, rb_strength_speed, rb_speed;
    private TextView userName;
    private TextView trackNumber;
    private TextView tv_comment_content;
    private SimpleDraweeView stave;
    private TextView tv_affluent_complete, tv_high_voice_accurate, tv_jiezougan, tv_breathe, tv_strength_speed, tv_speed;
    private String practiceId, type = "1";
    /**
     * True from playUrl until completion or failure, including while paused. onDestroy and the
     * home button use it to decide whether the player must be stopped.
     */
    private boolean isPlaying = false;
    /**
     * voiceUrl is filled in by the detail response and read by both the download thread and the
     * play button. localMusicPath is written only on the download thread.
     */
    private String voiceUrl, localMusicPath, content, score, imageUrl,commentId;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_solfege_comment_detail);
        // The translucent status bar flag exists from KitKat on, so older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // May be null if the extra is missing; it is passed on unchanged to the detail request.
        commentId=getIntent().getStringExtra("commentId");
        count=1;
        initUI();
    }

    @Override
    public void onResume(){
        count=1;
        super.onResume();
    }

    private void initUI() {
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_home.setOnClickListener(this);
        userName=(TextView)findViewById(R.id.userName);
        trackNumber=(TextView)findViewById(R.id.trackNumber);
        stave=(SimpleDraweeView)findViewById(R.id.stave);
        tv_affluent_complete=(TextView)findViewById(R.id.tv_affluent_complete);
        tv_high_voice_accurate=(TextView)findViewById(R.id.tv_high_voice_accurate);
        tv_jiezougan=(TextView)findViewById(R.id.tv_jiezougan);
        tv_breathe=(TextView)findViewById(R.id.tv_breathe);
        tv_strength_speed=(TextView)findViewById(R.id.tv_strength_speed);
        tv_speed=(TextView)findViewById(R.id.tv_speed);
        sb_voice = (SeekBar) findViewById(R.id.sb_voice);
        btn_play = (Button) findViewById(R.id.btn_play);
        tv_curr_sec = (TextView) findViewById(R.id.tv_curr_sec);
        rb_affluent_complete = (RatingBar) findViewById(R.id.rb_affluent_complete);
        rb_high_voice_accurate = (RatingBar) findViewById(R.id.rb_high_voice_accurate);
        rb_jiezougan = (RatingBar) findViewById(R.id.rb_jiezougan);
        rb_breathe = (RatingBar) findViewById(R.id.rb_breathe);
        rb_strength_speed = (RatingBar) findViewById(R.id.rb_strength_speed);
        rb_speed = (RatingBar) findViewById(R.id.rb_speed);
        tv_comment_content=(TextView)findViewById(R.id.tv_comment_content);
        btn_play.setOnClickListener(this);
        // progress keeps the last seek target in milliseconds between onProgressChanged and
        // onStopTrackingTouch.
        sb_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            // Called for user drags and for the Handler's own setProgress alike. With a duration
            // of 120000 ms, i = 50 and a max of 100, the target becomes 60000 ms.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The target is updated while playing or paused, and onStopTrackingTouch seeks
                // to it.
                if (player != null && player.mediaPlayer != null && player.prepared) {
                    // map the bar position onto the track duration
                    progress = player.mediaPlayer.getDuration() * i / seekBar.getMax();
                }
                // This label is unpadded: 75 s of 200 s shows "1:15/3:20", unlike the zero-padded
                // text the Handler writes each second.
                if (player != null && player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
                    int curr_time = player.mediaPlayer.getCurrentPosition();
                    int total_time = player.mediaPlayer.getDuration();
                    int curr_sec = curr_time / 1000;
                    int total_sec = total_time / 1000;
                    tv_curr_sec.setText((curr_sec / 60) + ":" + (curr_sec % 60) + "/" + total_sec / 60 + ":" + total_sec % 60);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Nothing is seeked until the player is prepared, so a drag before then only moves
                // the bar.
                if (player != null && player.mediaPlayer != null && player.prepared) {
                    player.mediaPlayer.seekTo(progress);
                }
            }
        });
        // The request is sent once per creation, and the handler's callbacks fill in the views.
        Request_ykb.solfegeCommentDetailHistory(commentId, getDataHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paused playback still counts, because isPlaying is cleared only on completion or
        // failure. Stopping here also cancels the Player's Timer.
        if (isPlaying) {
            player.stop();
            player = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back stops and releases the player before the default handling runs; the player field
        // itself stays set.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && player != null) {
            player.stop();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                if (isPlaying) {
                    player.stop();
                }
                finish();
                break;
            case R.id.btn_play:
                // An existing Player toggles between pause and resume. The button shows btn_pause
                // while stopped or paused and btn_play while sound is playing.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        btn_play.setBackgroundResource(R.mipmap.btn_pause);
                    } else {
                        player.play();
                        btn_play.setBackgroundResource(R.mipmap.btn_play);
                    }
                } else {
                    // With no recording URL from the response, the tap does nothing until the
                    // detail has loaded with a recording.
                    if (!StringUtils.isEmpty(voiceUrl)) {
                        player = new Player(sb_voice);
                        btn_play.setBackgroundResource(R.mipmap.btn_play);
                        // Preparing runs in the background. Playback and the duration label start
                        // in onPrepared.
                        player.playUrl(voiceUrl);
                    }
                }
                break;
        }
    }

    /**
     * Fills the screen from the detail response. Any parse error or missing entry lands in the
     * catch and shows the db_error toast, for example fewer than six scoreDetail items or a
     * response without a code.
     */
    private final TextHttpResponseHandler getDataHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody,
                              Throwable error) {
            // Network failures only log the status and show a toast; the views keep their layout
            // defaults.
            LogUtil.i("Login.Fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            // Concatenating with "" turns a null body into the text "null" before it reaches
            // ShowHttpApi.jsonTokener.
            String response = ShowHttpApi.jsonTokener("" + responseBody);
            JSONObject json = new JSONObject();

            try {
                json = JSONObject.parseObject(response);
                // Only code 0 fills the views; any other code toasts the message field.
                if (json.getInteger("code") == 0) {
                    response = json.getString("data");
                    LogUtil.e("solfege response", "" + response);
                    ResponseEntity.SolfegeCommentDetailData practiceCommentDetail = JSON.parseObject(response, ResponseEntity.SolfegeCommentDetailData.class);
                    practiceId = practiceCommentDetail.practiceId + "";
                    imageUrl=practiceCommentDetail.stave;
                    voiceUrl = practiceCommentDetail.recordFile;
                    // The download starts before the views below are filled, so it proceeds even
                    // if a later line throws.
                    if (!StringUtils.isEmpty(voiceUrl)) {
                        new DownLoadMusicThread().start();
                    }
                    userName.setText(""+practiceCommentDetail.name);
                    trackNumber.setText("编号："+practiceCommentDetail.trackNumber);
                    stave.setImageURI(Uri.parse(practiceCommentDetail.stave));
                    // Each of the six fixed label and rating bar pairs takes one scoreDetail entry
                    // by position: index 0 goes to the affluent_complete pair and index 5 to the
                    // speed pair.
                    tv_affluent_complete.setText(practiceCommentDetail.evaluate.scoreDetail[0].name);
                    tv_high_voice_accurate.setText(practiceCommentDetail.evaluate.scoreDetail[1].name);
                    tv_jiezougan.setText(practiceCommentDetail.evaluate.scoreDetail[2].name);
                    tv_breathe.setText(practiceCommentDetail.evaluate.scoreDetail[3].name);
                    tv_strength_speed.setText(practiceCommentDetail.evaluate.scoreDetail[4].name);
                    tv_speed.setText(practiceCommentDetail.evaluate.scoreDetail[5].name);
                    rb_affluent_complete.setRating(practiceCommentDetail.evaluate.scoreDetail[0].score);
                    rb_high_voice_accurate.setRating(practiceCommentDetail.evaluate.scoreDetail[1].score);
                    rb_jiezougan.setRating(practiceCommentDetail.evaluate.scoreDetail[2].score);
                    rb_breathe.setRating(practiceCommentDetail.evaluate.scoreDetail[3].score);
                    rb_strength_speed.setRating(practiceCommentDetail.evaluate.scoreDetail[4].score);

                    rb_speed.setRating(practiceCommentDetail.evaluate.scoreDetail[5].score);

                    tv_comment_content.setText(""+practiceCommentDetail.evaluate.comment.content);
                    // Resets the time label until a Player reports the real duration.
                    tv_curr_sec.setText("00:00/00:00");
                } else {
                    toastShort(json.getString("message"));

                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    /**
     * Copies voiceUrl to a file under external storage named after the URL's last path segment. If
     * a file of that name already exists, it is kept and nothing is written.
     */
    class DownLoadMusicThread extends Thread {

        public void run() {
            super.run();
            OutputStream out = null;
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            int finish = 0;
            // For a URL ending in "/records/take1.mp3" the name is "take1.mp3". A URL without "/"
            // keeps its whole text, since lastIndexOf returns -1 and the substring starts at 0.
            String fileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1);
            URL url;
            try {
                url = new URL(voiceUrl);
                conn = (HttpURLConnection) url.openConnection();
                String rootPath="" + Environment.getExternalStorageDirectory();
                localMusicPath = rootPath + "/com.nornerel.music/teacher_udio/" + fileName;
                File file = new File(localMusicPath);
                // The input stream is opened before the existence check, so a request is made even
                // when the file is already on disk.
                inputStream = conn.getInputStream();
                if (file.exists()) {
                    LogUtil.e("exits", "exits");
                } else {
                    String filePath=rootPath+"/com.nornerel.music/teacher_udio";
                    File teacher_udio=new File(filePath);
                    // mkdir creates only the last directory, so "com.nornerel.music" must already
                    // exist for it to succeed.
                    teacher_udio.mkdir();
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    byte b[] = new byte[4096];
                    // Copies in 4096-byte chunks. read returns the number of bytes filled, and -1
                    // at end of stream stops the loop.
                    while (true) {
                        finish = inputStream.read(b);
                        if (finish == -1) {
                            break;
                        }
                        out.write(b, 0, finish);
                    }
                    out.flush();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // out is non-null only once the file was opened for writing, so the delete applies
                // only after writing began.
                if (out != null) {
                    new File(localMusicPath).delete();
                }
            } finally {
                // The streams are closed on every path, and the connection is disconnected after
                // them.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    LogUtil.e("download success", "music download success");
                } catch (IOException e) {
                    LogUtil.e("download fail", "music download fail");
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }


    /**
     * Wraps one MediaPlayer and one Timer for a single playback. After stop() the Timer is
     * cancelled and cannot be scheduled again, so a new Player is needed each time.
     */
    class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
        public MediaPlayer mediaPlayer; // 媒体播放器
        private SeekBar seekBar; // 拖动条
        private String url;
        /**
         * Set only in onPrepared. play, the seek listener and stop check it because the
         * MediaPlayer cannot start or stop before then.
         */
        private boolean prepared = false;
        private Timer mTimer = new Timer(); // 计时器

        /**
         * Runs on the Timer thread and only posts a message. The player is checked and the UI is
         * touched in the handler. Ticks are skipped while the bar is pressed, so a drag is not
         * overwritten.
         */
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!seekBar.isPressed()) {
                    handler.sendEmptyMessage(0); // 发送消息
                }
            }
        };
        /**
         * Created while the Player is constructed from onClick on the UI thread, so messages are
         * handled on that thread and may touch views.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message input) {
                // A tick queued before stop() can arrive after the player is gone.
                if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                    return;
                }

                int position = mediaPlayer.getCurrentPosition();

                int total = mediaPlayer.getDuration();
                if (total > 0) {
                    // With a max of 100, position 30000 and total 120000, the bar goes to 25.
                    long pos = seekBar.getMax() * position / total;
                    seekBar.setProgress((int) pos);

                    int curr_sec = position / 1000;
                    int total_sec = total / 1000;
                    // hour holds whole minutes and minute the leftover seconds, each zero-padded
                    // to two digits; 75500 ms shows as "01:15".
                    String hour = curr_sec / 60 > 9 ? curr_sec / 60 + "" : "0" + curr_sec / 60 + "";
                    String minute = curr_sec % 60 > 9 ? curr_sec % 60 + "" : "0" + curr_sec % 60 + "";
                    String hour_1 = total_sec / 60 > 9 ? total_sec / 60 + "" : "0" + total_sec / 60 + "";
                    String minute_1 = total_sec % 60 > 9 ? total_sec % 60 + "" : "0" + total_sec % 60 + "";
                    tv_curr_sec.setText(hour + ":" + minute + "/" +hour_1 +":" +minute_1);
                    if (position == total) {
                        stop();
                        seekBar.setProgress(0);
                    }
                }
            }
        };

        /**
         * Media Player
         */
        public Player(SeekBar seekBar) {

            // The Timer starts at once and ticks every 1000 ms. Ticks before preparation do
            // nothing because the MediaPlayer is not yet playing.
            this.seekBar = seekBar;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTimer.schedule(timerTask, 0, 1000);
        }

        /**
         * 播放
         */
        public void play() {
            // Before onPrepared, a tap to resume is ignored.
            if (prepared) {
                mediaPlayer.start();
            }
        }

        public boolean isPlaying() {
            // After stop() released the MediaPlayer, a fresh unprepared one is created, so the
            // check returns false instead of failing on null.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            return mediaPlayer.isPlaying();
        }

        /**
         * @param url url地址
         */
        public void playUrl(String url) {
            this.url = url;
            try {
                // Set before setDataSource, so onDestroy and the home button stop the player. A
                // failure below clears it again.
                isPlaying = true;
                mediaPlayer.setDataSource(url);
                // prepareAsync() returns at once, and onPrepared runs when the source is ready.
                mediaPlayer.prepareAsync();// 缓冲
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
                fail();
            }
        }

        /**
         * Releases a player that could not be loaded, so the next tap starts afresh.
         */
        private void fail() {
            stop();
            isPlaying = false;
            player = null;
            // btn_pause is the image shown when nothing plays, as in onCompletion.
            btn_play.setBackgroundResource(R.mipmap.btn_pause);
        }

        /**
         * 暂停
         */
        public void pause() {
            // Keeps the MediaPlayer and Timer alive, so play() can resume from the same position.
            mediaPlayer.pause();
        }

        /**
         * 停止
         */
        public void stop() {
            // An unprepared MediaPlayer is released without stop(). Nulling it lets the Handler's
            // null check skip ticks that arrive late.
            if (mediaPlayer != null) {
                if (prepared) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Cancelling the Timer ends the ticks for good, so this Player never updates the bar
            // again.
            timerTask.cancel();
            mTimer.cancel();
        }


        /**
         * 开始播放
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Marks the player ready before starting, so play() and the seek listener accept it
            // from now on. For 125 s of audio the label reads "00:00/02:05".
            prepared = true;
            mp.start(); // 开始播放
            int msecond = mp.getDuration() / 1000;
            String hour = msecond / 60 > 9 ? msecond / 60 + "" : "0" + msecond / 60 + "";
            String minute = msecond % 60 > 9 ? msecond % 60 + "" : "0" + msecond % 60 + "";
            tv_curr_sec.setText("00:00/"+hour + ":" + minute);
            LogUtil.e("mediaPlayer", "onPrepared");
        }

        /**
         * 播放结束
         */
        @Override
        public void onCompletion(MediaPlayer arg0) {
            // 停止计时器
            timerTask.cancel();
            // MediaPlayer calls onCompletion after an error when no error listener handles it. If
            // prepared is still false, the source never loaded, so the player is discarded through
            // fail().
            mTimer.cancel();
            if (!prepared) {
                fail();
                return;
            }
            if (arg0 != null) {
                btn_play.setBackgroundResource(R.mipmap.btn_pause);
                seekBar.setProgress(0);
                // The duration is read before release, so the label resets to zero over the full
                // length.
                int msecond = mediaPlayer.getDuration() / 1000;
                String hour = msecond / 60 > 9 ? msecond / 60 + "" : "0" + msecond / 60 + "";
                String minute = msecond % 60 > 9 ? msecond % 60 + "" : "0" + msecond % 60 + "";
                tv_curr_sec.setText("00:00/" + hour + ":" + minute);
                arg0.stop();
                arg0.release();
                // Clearing player and isPlaying makes the next tap build a new Player, since this
                // one's Timer is cancelled.
                mediaPlayer = null;
                player = null;
                isPlaying = false;
            }

            LogUtil.e("mediaPlayer", "onCompletion");
        }

        @Override
        public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
            // bufferingProgress is a percentage and is shown as the bar's secondary progress.
            seekBar.setSecondaryProgress(bufferingProgress);
            if (!prepared) {
                return;
            }
            // currentProgress is computed only for the log line, and only after preparation, once
            // the duration is known.
            int currentProgress = seekBar.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
            LogUtil.e(currentProgress + "% play", bufferingProgress + " buffer");
        }
    }

}

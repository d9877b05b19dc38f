/*
 * Shows a teacher's comment on one accompaniment practice and plays back two audio tracks with a
 * scrolling lyric. onCreate sends the detail request for the commentId from the Intent, and
 * getDataHandler fills the header views and asks FileCache for the accompaniment, recording and
 * lyric files. success() stores each cached path it gets back. The play button then builds a
 * MediaPlayer for each cached track and starts them together. While playback runs, a one-second
 * Timer drives the progress bar and time label from the recording player, and a background loop
 * posts lyric scroll updates every 100 ms for as long as syncLyric is true.
 */
package com.nornerel.music.activities.teacher;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.nornerel.music.view.LyricView;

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
 * Serves as its own click listener for the home and play buttons and as the FileCache callback
 * that collects the local paths of the three downloaded files.
 */
public class TeacherAccompanyDetailActivity extends BaseActivity implements View.OnClickListener, FileCache.CacheCallback {
    private SimpleDraweeView sd_head;

    private LyricView lv_lyric;
    /**
     * Added to the lyric view's word size to get the line spacing used when the lyric is
     * positioned at playback start.
     */
    private int INTERVAL = 45;
    /**
     * The four status strings below are written to playStatus only inside Player.
     */
    private static final String PLAYING = "PLAYING";
    private static final String STOP = "STOP";
    private static final String PAUSE = "PAUSE";
    private static final String INIT = "INIT";
    /**
     * Both players are created together from the play button and released together on completion,
     * home, back and destroy; a null field means not created yet or already released, so every use
     * checks for null first.
     */
    MediaPlayer recorderPlayer;
    MediaPlayer accompanyPlayer;
    /**
     * Keeps the LrcRunable loop alive; once it turns false that thread ends, and a new one starts
     * only when the players are created again.
     */
    boolean syncLyric = false;
    AudioManager audioManager;
    int currentVolume;
    int maxVolume;
    private String commentId;
    private TextView userName;
    private TextView tv_track_info;
    private TextView tv_curr_sec;
    private Button btn_play;
    private SeekBar sb_voice;
    private SeekBar sb_volume;
    private ImageView iv_home;

    /**
     * Local paths filled in by success() from FileCache; localLrc is also set directly in
     * getDataHandler to a path under external storage.
     */
    String localAcconmany;
    String localRecorder;
    String localLrc;

    private TextView tv_comment_content;

    String practiceId;
    String musicPath;

    String lrc;
    String accompanyFile;
    String recorderFile;
    String playStatus = "";

    /**
     * One timer for the whole activity, scheduled from success() and cancelled in onDestroy.
     */
    private Timer mTimer = new Timer();
    /**
     * The progress dialog is hidden in success() only after all three flags are true; a failed
     * file leaves its flag false.
     */
    boolean accompanyDownloaded = false;
    boolean recorderDownloaded = false;
    boolean lyricDownloaded = false;
    String durationString;
    /**
     * True while the user holds the progress bar, so the timer does not overwrite the thumb
     * position during a drag.
     */
    boolean seekBarDraging=false;
    /**
     * Posts to the main thread once per second while the user is not dragging the progress bar;
     * the handler goes on only while the recording plays.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (!seekBarDraging) {
                handler.sendEmptyMessage(0);
            }
        }
    };
    /**
     * Created on the main thread, so it may update views. It maps the recording's position onto
     * the bar: with max 100, position 30000 ms and duration 120000 ms the progress is 25 and the
     * label reads "00:30/02:00".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recorderPlayer == null || !recorderPlayer.isPlaying()) {
                return;
            }
            int position = recorderPlayer.getCurrentPosition();
            int duration = recorderPlayer.getDuration();
            if (duration > 0) {
                long pos = sb_voice.getMax() * position / duration;
                sb_voice.setProgress((int) pos);

                int timePlayingSeconds = position / 1000;
                int durationSeconds = duration / 1000;

                // Values under ten get a leading zero: 65 seconds gives minutes "01" and seconds
                // "05".
                String currentMinutes = timePlayingSeconds / 60 > 9 ? (timePlayingSeconds / 60) + "" : "0" + (timePlayingSeconds / 60) + "";
                String currentSeconds = timePlayingSeconds % 60 > 9 ? (timePlayingSeconds % 60) + "" : "0" + (timePlayingSeconds % 60) + "";

                String durationMinutes = durationSeconds / 60 > 9 ? (durationSeconds / 60) + "" : "0" + (durationSeconds / 60) + "";
                String durationSecond = durationSeconds % 60 > 9 ? (durationSeconds % 60) + "" : "0" + (durationSeconds % 60) + "";
                tv_curr_sec.setText(currentMinutes + ":" + currentSeconds + "/" + durationMinutes + ":" + durationSecond);
                // Reaching the end releases both players and rewinds the bar, the same cleanup the
                // completion listeners do, so whichever runs first leaves both fields null.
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
     * Handles the detail response. A code of 0 fills the fields and views and starts the file
     * downloads. Any other code shows the server's message. Any exception while parsing or filling
     * the views shows the data error toast.
     */
    private final TextHttpResponseHandler getDataHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            // Appending "" turns a null response into the string "null" before it is parsed.
            String body = ShowHttpApi.jsonTokener(response + "");
            JSONObject data = new JSONObject();
            try {
                JSONObject obj = JSONObject.parseObject(body);
                int result = obj.getInteger("code");
                if (result == 0) {
                    String response2 = obj.getString("data");
                    LogUtil.e("Accompany response", response2 + "");
                    ResponseEntity.AccompanyDetailData accompanyData = JSON.parseObject(response2, ResponseEntity.AccompanyDetailData.class);
                    practiceId = accompanyData.practiceId + "";
                    musicPath = accompanyData.accompanyFile;
                    lrc = accompanyData.lyric;
                    accompanyFile = accompanyData.accompanyFile;
                    recorderFile = accompanyData.recordFile;

                    if (!StringUtils.isEmpty(accompanyData.avatar)) {
                        Uri uri_head = Uri.parse(accompanyData.avatar);
                        sd_head.setImageURI(uri_head);
                    }


                    userName.setText(accompanyData.name + "");
                    tv_track_info.setText(accompanyData.title + "");
                    // If evaluate or its comment is missing, this line throws and the catch below
                    // shows the data error toast.
                    tv_comment_content.setText(accompanyData.evaluate.comment.content + "");


                    // The lyric's local name is the text after the last slash of its URL, so
                    // ".../b.lrc" becomes "b.lrc" in the app folder on external storage. It is
                    // downloaded only if that file is absent; otherwise it is read at once.
                    if (lrc != null) {
                        String fileName = lrc.substring(lrc.lastIndexOf("/") + 1);
                        localLrc = Environment.getExternalStorageDirectory() + "/com.nornerel.music/" + fileName;
                        LogUtil.e("lrc path", "" + localLrc);
                        boolean lrcExits = new File(localLrc).exists();
                        if (!lrcExits) {
                            new DownLoadLrcThread().start();
                        } else {
                            LogUtil.e("exits", "exits");
                            searchLrc();
                        }
                    }
                    // The tags matter because success() tells the three files apart by whether the
                    // returned path contains "accompany", "recorder" or "lyric".
                    if (!StringUtils.isEmpty(accompanyFile)) {
                        FileCache.getCacheFile(accompanyFile, "accompany", TeacherAccompanyDetailActivity.this);
                    }
                    if (!StringUtils.isEmpty(recorderFile)) {
                        FileCache.getCacheFile(recorderFile, "recorder", TeacherAccompanyDetailActivity.this);
                    }
                    if (!StringUtils.isEmpty(lrc)) {
                        FileCache.getCacheFile(lrc, "lyric", TeacherAccompanyDetailActivity.this);
                    }

                    // The dialog is hidden here once the text is shown, before the cached files
                    // arrive.
                    hideProgressDialog();
                } else {
                    String errorMsg = obj.getString("message");
                    toastShort(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.data_explain_error);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
            LogUtil.i("Login.Fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail_accompany);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
//      对于4.4版本的透明状态栏
        }

        Intent intent = getIntent();
        commentId = intent.getStringExtra("commentId");

        LogUtil.e("commentId", commentId);

        // The volume values are read before initUI so that the volume bar's range and start
        // position match the music stream.
        audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        sb_voice = (SeekBar) findViewById(R.id.sb_voice);

        sb_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarDraging=true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarDraging=false;
                if (recorderPlayer!=null&&accompanyPlayer!=null){
                    int currentTime = recorderPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax();

                    if (recorderPlayer.isPlaying()){
                        recorderPlayer.pause();
                        accompanyPlayer.pause();
                        recorderPlayer.seekTo(currentTime);
                        accompanyPlayer.seekTo(currentTime);
                        recorderPlayer.start();
                        accompanyPlayer.start();
                    }else {
                        recorderPlayer.seekTo(currentTime);
                        accompanyPlayer.seekTo(currentTime);
                    }

                }
            }
        });

        // Shown before the request; it is hidden either by getDataHandler's success path or by
        // success() once all three files are cached.
        showProgressDialog("加载数据", "正在加载中...");
        Request_ykb.accompanyCommentDetailHistory(commentId, getDataHandler);

        initUI();
    }

    private void initUI() {
        iv_home = (ImageView) findViewById(R.id.iv_home);

        lv_lyric = (LyricView) findViewById(R.id.lv_lyric);

        lv_lyric.init();


        sd_head = (SimpleDraweeView) findViewById(R.id.sd_head);

        userName = (TextView) findViewById(R.id.userName);
        tv_track_info = (TextView) findViewById(R.id.tv_track_info);
        tv_curr_sec = (TextView) findViewById(R.id.tv_curr_sec);
        btn_play = (Button) findViewById(R.id.btn_play);

        sb_volume = (SeekBar) findViewById(R.id.sb_volume);
        tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);

        sb_volume = (SeekBar) findViewById(R.id.sb_volume);
        sb_volume.setMax(maxVolume);
        sb_volume.setProgress(currentVolume);

        // Every bar change is written straight to the music stream; flag 0 asks for no volume UI
        // or sound.
        sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        iv_home.setOnClickListener(this);
        btn_play.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaving stops the lyric loop before releasing the players, so mUpdateResults finds
            // null players and does nothing.
            case R.id.iv_home:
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
                break;
            case R.id.btn_play:

                // Each player is toggled by its own isPlaying state, so a pair that is playing
                // together pauses together. The button image from the recording branch is set last
                // and is the one that stays.
                if (accompanyPlayer != null && recorderPlayer != null) {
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
                    // Creation path. Each player is built only if its cached file exists, so if
                    // nothing is cached, nothing plays. The lyric thread starts only when the
                    // accompaniment exists.
                    syncLyric = true;

                    boolean accompany = localAcconmany != null && new File(localAcconmany).exists();
                    if (accompany) {
                        accompanyPlayer = MediaPlayer.create(this, Uri.parse(localAcconmany));
                        new Thread(new LrcRunable()).start();


                        // The end of the accompaniment resets the label, bar and lyric loop and
                        // releases both players, not only this one.
                        accompanyPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                tv_curr_sec.setText("00:00" + "/" + durationString);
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
                    boolean recorder = localRecorder != null && new File(localRecorder).exists();
                    if (recorder) {
                        recorderPlayer = MediaPlayer.create(this, Uri.parse(localRecorder));
                    }
                    // create() gives null for an empty or unreadable recording.
                    if (recorderPlayer != null) {

                        // The total time label comes from the recording: 185000 ms is 185 s, shown
                        // as "03:05".
                        int durationSeconds = recorderPlayer.getDuration() / 1000;
                        String durationMinutes = durationSeconds / 60 > 9 ? (durationSeconds / 60) + "" : "0" + (durationSeconds / 60) + "";
                        String durationSecond = durationSeconds % 60 > 9 ? (durationSeconds % 60) + "" : "0" + (durationSeconds % 60) + "";
                        durationString = durationMinutes + ":" + durationSecond;
                        tv_curr_sec.setText("00:00" + "/" + durationString);

                        recorderPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                tv_curr_sec.setText("00:00" + "/" + durationString);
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

                    // After starting, the lyric is placed by the line index SelectIndex returns
                    // for the current position: offset Y = 220 - index * (word size + INTERVAL -
                    // 1). At index 0 this gives 220.
                    if (accompanyPlayer != null) {
                        syncLyric = true;
                        accompanyPlayer.start();
                        btn_play.setBackgroundResource(R.mipmap.btn_play);
                        int offset = lv_lyric.SelectIndex(accompanyPlayer.getCurrentPosition());
                        lv_lyric.setOffsetY(220 - offset * (lv_lyric.getSIZEWORD() + INTERVAL - 1));
                    }
                    if (recorderPlayer != null) {
                        recorderPlayer.start();
                    }


                }
                break;
        }

    }

    @Override
    public void error(String file) {
        LogUtil.e("OnCacheListener:error", "" + file);
    }

    @Override
    public void success(String file) {
        LogUtil.e("OnCacheListener:success", "" + file);

        if (file.contains("accompany")) {
            localAcconmany = file;
            accompanyDownloaded = true;
        }
        if (file.contains("recorder")) {
            localRecorder = file;
            recorderDownloaded = true;
        }
        if (file.contains("lyric")) {
            localLrc = file;
            searchLrc();
            // Progress updates start only here, once the lyric file is cached. A TimerTask can be
            // scheduled only once, and not after onDestroy cancels the timer; the resulting
            // IllegalStateException is caught.
            try {
                mTimer.schedule(timerTask, 0, 1000);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            lyricDownloaded = true;
        }
        if (accompanyDownloaded && recorderDownloaded && lyricDownloaded) {
            hideProgressDialog();
        }
    }

    /**
     * Downloads the lyric URL into localLrc, creating the app folder if needed. It writes only
     * while the file is absent. An IOException after the output stream has opened deletes the
     * partial file. The finally block always closes the streams, disconnects and calls searchLrc,
     * whether or not the download worked.
     */
    class DownLoadLrcThread extends Thread {
        public void run() {
            super.run();
            OutputStream outStream = null;
            HttpURLConnection connection = null;
            InputStream inStream = null;
            File lrcFile = null;
            try {
                //获取指定URL的连接对象
                connection = (HttpURLConnection) new URL(lrc).openConnection();
                lrcFile = new File(localLrc);

                inStream = connection.getInputStream();
                if (!lrcFile.exists()) {
                    File file = new File(Environment.getExternalStorageDirectory() + "/com.nornerel.music");
                    file.mkdir();
                    lrcFile.createNewFile();
                    outStream = new FileOutputStream(lrcFile);
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    byte[] bytes = new byte[4096];
                    int len = -1;
                    while ((len = inStream.read(bytes)) != -1) {
                        outStream.write(bytes, 0, len);
                    }
                    outStream.flush();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                if (outStream != null)
                    lrcFile.delete();
            } finally {
                try {
                    if (outStream != null)
                        outStream.close();
                    if (inStream != null)
                        inStream.close();
                    LogUtil.e("download success", "download success");
                } catch (IOException e) {
                    LogUtil.e("download fail", "download fail");
                    e.printStackTrace();
                }
                if (connection != null)
                    connection.disconnect();
                searchLrc();
            }
        }
    }

    /**
     * Loads the lyric file at localLrc into the view, sizes its text from the screen width and
     * scrolls it back to the top. It is called when the file already exists, after the thread
     * download, and after a cache success.
     */
    public void searchLrc() {
        lv_lyric.read(localLrc);
        lv_lyric.SetTextSize(metrics.widthPixels);
        lv_lyric.setOffsetY(0);
    }

    /**
     * Bound to the main thread, so mUpdateResults runs where it may touch the lyric view.
     */
    Handler mHandler = new Handler();

    //线程
    Runnable mUpdateResults = new Runnable() {
        public void run() {
            // Each tick scrolls the lyric up by SpeedLrc and highlights the line for the current
            // accompaniment position. While paused or released it does nothing, so the loop can
            // keep posting without effect.
            if (accompanyPlayer != null && accompanyPlayer.isPlaying()) {
                int curPosition = accompanyPlayer.getCurrentPosition();
                lv_lyric.setOffsetY(lv_lyric.getOffsetY() - lv_lyric.SpeedLrc());
                lv_lyric.SelectIndex(curPosition);    //高亮显示当前歌词
                lv_lyric.invalidate();    //更新视图
            }
        }
    };

    class LrcRunable implements Runnable {
        public void run() {
            // Posts about ten updates a second from a background thread and exits on the first
            // check after syncLyric turns false.
            while (syncLyric) {
                try {
                    Thread.sleep(100);  //暂停100毫秒更新
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.post(mUpdateResults);    //更新歌词
            }
        }
    }

    /**
     * Wraps a single MediaPlayer with its own timer and handler that move the given bar and the
     * time label, and records its state in playStatus.
     */
    class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
        public MediaPlayer mediaPlayer;        // 媒体播放器
        private SeekBar seekBar;               // 拖动条
        private Timer mTimer = new Timer();    // 计时器


        /**
         * Field initializers run before this body, so timerTask is already built when it is
         * scheduled here; the timer starts ticking as soon as the Player is constructed.
         */
        public Player(SeekBar seekBar) {
            super();
            this.seekBar = seekBar;
            try {
                playStatus = INIT;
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

        public void play() {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                playStatus = PLAYING;
            }
        }

        /**
         * Sets the status to PLAYING before the source is prepared. Bad URLs, permission and state
         * errors are only printed.
         */
        public void playUrl(String url) {
            try {
                syncLyric = true;

                playStatus = PLAYING;
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();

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

        public void pause() {
            playStatus = PAUSE;
            mediaPlayer.pause();
        }

        public void stop() {
            if (mediaPlayer != null) {
                playStatus = STOP;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        //初始化
        public void onPrepared(MediaPlayer arg0) {
            arg0.start();
            LogUtil.e("mediaPlayer", "onPrepared");
        }

        //播放完成
        public void onCompletion(MediaPlayer arg0) {
            if (arg0 != null) {
                playStatus = STOP;
                btn_play.setBackgroundResource(R.mipmap.btn_pause);
                seekBar.setProgress(0);

                int durationSeconds = mediaPlayer.getDuration() / 1000;
                String durationMinutes = durationSeconds / 60 > 9 ? (durationSeconds / 60) + "" : "0" + (durationSeconds / 60) + "";
                String durationSecond = durationSeconds % 60 > 9 ? (durationSeconds % 60) + "" : "0" + (durationSeconds % 60) + "";
                tv_curr_sec.setText("00:00" + "/" + durationMinutes + ":" + durationSecond);

                stop();
                LogUtil.e("mediaPlayer", "onCompletion");
            }
        }

        //跟踪缓冲进度
        public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
            seekBar.setSecondaryProgress(bufferingProgress);
            if (mediaPlayer.getDuration() != 0) {
                int currentProgress = seekBar.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                LogUtil.e(currentProgress + "% play", bufferingProgress + " buffer");
            }
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    return;
                }
                // Updates are sent only while playing and while the bar is not pressed, so a drag
                // is not overwritten.
                if (mediaPlayer.isPlaying() && seekBar.isPressed() == false) {
                    handler.sendEmptyMessage(0);    // 发送消息
                }
            }
        };
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Same mapping as the activity's handler: bar position from position over
                // duration, zero-padded minutes and seconds, and a stop with a rewind when the
                // position reaches the duration.
                int position = mediaPlayer.getCurrentPosition();        // 得到当前播放位置
                int duration = mediaPlayer.getDuration();            // 得到当前音频总时长
                if (duration > 0) {
                    long pos = seekBar.getMax() * position / duration;
                    seekBar.setProgress((int) pos);                        // 设置当前播放位置
                    int position_sec = position / 1000;
                    int duration_sec = duration / 1000;
                    String curr_sec = position_sec / 60 > 9 ? (position_sec / 60) + "" : "0" + (position_sec / 60) + "";
                    curr_sec = curr_sec + ":" + (position_sec % 60 > 9 ? (position_sec % 60) : "0" + (position_sec % 60));

                    String dura_sec = duration_sec / 60 > 9 ? (duration_sec / 60) + "" : "0" + (duration_sec / 60) + "";
                    dura_sec = dura_sec + ":" + (duration_sec % 60 > 9 ? (duration_sec % 60) : "0" + (duration_sec % 60));

                    tv_curr_sec.setText(curr_sec + "/" + dura_sec);
                    if(position==duration){
                        stop();
                        seekBar.setProgress(0);
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        syncLyric = false;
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
        hideProgressDialog();
        super.onBackPressed();
        LogUtil.i("keycode_back", "pressed");
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.onBackPressed();
            return true;
        } else {
            return false;
        }
    }
}

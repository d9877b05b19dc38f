/*
 * Shows one accompaniment track. onCreate binds the views and requests the track detail by the
 * songId extra. The response handler fills in the title and user count, switches between the
 * recorded and unrecorded panels, and then starts DownLoadLrcThread. That thread stores the lyric
 * file in external storage, reusing a copy that already exists, and finally gives its path to the
 * LyricView through searchLrc. Player wraps a MediaPlayer and updates a SeekBar and time label
 * each second through a Timer and a Handler, while LrcRunable scrolls and highlights the lyrics
 * against the player position every 100 ms.
 */
package com.nornerel.music.activities.student;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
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

public class AccompanyActivity extends BaseActivity {

    private RelativeLayout btnToInfo;
    private RelativeLayout viewNotOne;
    private RelativeLayout viewNotTwo;
    private RelativeLayout viewNotThree;
    private RelativeLayout btnToNext;
    private LinearLayout viewUnRecord;
    private LinearLayout viewRecorded;
    private TextView trackTile;
    private TextView txtCount;
    private TextView recordStatu;
    private TextView tv_curr_sec;
    private String musicPath;
    private String lrc;
    private String localLrc;
    private LyricView lv_lyric;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_saccompany);
        trackTile = (TextView) this.findViewById(R.id.trackTile);
        txtCount = (TextView) this.findViewById(R.id.txtCount);
        recordStatu = (TextView) this.findViewById(R.id.recordStatu);
        tv_curr_sec = (TextView) this.findViewById(R.id.tv_curr_sec);
        btnToInfo = (RelativeLayout) this.findViewById(R.id.btnToInfo);
        viewNotOne = (RelativeLayout) this.findViewById(R.id.viewNotOne);
        viewNotTwo = (RelativeLayout) this.findViewById(R.id.viewNotTwo);
        viewNotThree = (RelativeLayout) this.findViewById(R.id.viewNotThree);
        btnToNext = (RelativeLayout) this.findViewById(R.id.btnToNext);
        viewUnRecord = (LinearLayout) this.findViewById(R.id.viewUnRecord);
        viewRecorded = (LinearLayout) this.findViewById(R.id.viewRecorded);
        lv_lyric = (LyricView) findViewById(R.id.lv_lyric);
        // Set up before the request starts, so it is ready when the download thread later reaches
        // searchLrc.
        lv_lyric.init();
        requestData();
    }

    public void requestData() {
        // A missing songId extra defaults to 0 and is sent as the text "0"; the empty-string
        // prefix turns the int into a string.
        Request_ykb.studentAccompanyDetail("" + getIntent().getIntExtra("songId", 0), requestHandler);
    }

    private final TextHttpResponseHandler requestHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            LogUtil.i("Login.Fail:", "statusCode==" + statusCode);
            Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // Prefixing an empty string turns a null body into the text "null" before it passes
            // through ShowHttpApi.jsonTokener.
            String json = "" + content;
            json = ShowHttpApi.jsonTokener(json);
            JSONObject parObj = new JSONObject();
            try {
                parObj = JSONObject.parseObject(json);
                // A missing code unboxes null and throws, which lands in the catch below with the
                // db_error toast. The data field is read as text because it is either parsed again
                // into StudentAccompanyData or shown as the error toast.
                int code = parObj.getInteger("code");
                String msg = parObj.getString("data");
                LogUtil.e("solfege response", "" + msg);
                if (code == 0) {
                    ResponseEntity.StudentAccompanyData data = JSON.parseObject(msg,
                            ResponseEntity.StudentAccompanyData.class);
                    // lrc must be assigned before the download thread starts below, because that
                    // thread reads it as the lyric URL.
                    musicPath = data.accompanyFile;
                    lrc = data.lyric;
                    trackTile.setText(data.title.toString());
                    txtCount.setText("" + data.userCount);
                    // An empty accompanyFile selects the unrecorded panel and its status label;
                    // otherwise the recorded panel and the next button are shown. A null
                    // accompanyFile or title throws here and reaches the catch.
                    if (StringUtils.isEmpty(data.accompanyFile.toString())) {
                        recordStatu.setText("未录制");
                        setViewVisiableBySynchronization(viewUnRecord);
                        setViewGoneBySynchronization(viewRecorded, btnToNext);
                    } else {
                        setViewVisiableBySynchronization(viewRecorded, btnToNext);
                        setViewGoneBySynchronization(viewUnRecord);
                    }
                    // Started only after lrc is set, and run off the main thread because it does
                    // network and file I/O.
                    DownLoadLrcThread downLoadLrcThread = new DownLoadLrcThread();
                    downLoadLrcThread.start();
                } else {
                    // For a nonzero code, the data field is used as the message text.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.db_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void searchLrc() {
        lv_lyric.read(localLrc);
        // The text size is derived from the screen width in pixels, and the lyrics start at offset
        // 350 before scrolling.
        lv_lyric.SetTextSize(metrics.widthPixels);
        lv_lyric.setOffsetY(350);
    }

    // 音频播放
    private Player player;

    class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnPreparedListener {

        /**
         * Each Player has its own timer, which ticks every second from construction even before
         * any URL is set.
         */
        private Timer mTimer = new Timer();
        public MediaPlayer mediaPlayer;
        private SeekBar seekBar;

        public Player(SeekBar seekBar) {
            super();
            this.seekBar = seekBar;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // timerTask is a field initializer, so it already exists when the constructor body
            // schedules it.
            mTimer.schedule(timerTask, 0, 1000);
        }

        public void play() {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }

        public void playUrl(String url) {
            try {
                // reset lets one MediaPlayer be reused for a new URL, and prepare blocks until the
                // source is loaded. Exceptions are only printed, which leaves the player
                // unprepared.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();// 缓冲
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
            mediaPlayer.pause();
        }

        /**
         * After a stop, the player is released and the field becomes null, so the timer task,
         * LrcRunable and play skip it. pause and playUrl need a Player that has not been stopped.
         */
        public void stop() {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
            LogUtil.e("mediaPlayer", "onPrepared");
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            this.stop();
            LogUtil.e("mediaPlayer", "onCompletion");
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            seekBar.setSecondaryProgress(percent);
            // Integer math maps position onto the bar range: max 100, position 30000 and duration
            // 120000 give 25. The value is only logged.
            int currentProgress = seekBar.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
            LogUtil.e(currentProgress + "% play", percent + " buffer");
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (mediaPlayer == null)
                    return;
                // This runs on the timer thread, so it only posts a message and leaves UI work to
                // handler. Ticks are skipped while the user is pressing the seek bar, so the thumb
                // is not moved under their finger.
                if (mediaPlayer.isPlaying() && seekBar.isPressed() == false) {
                    handler.sendEmptyMessage(0);
                }
            }
        };

        /**
         * Created while the Player is being constructed, so handleMessage runs on the looper of
         * the thread that built the Player.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // Example: max 100, position 45000 and duration 180000 give progress 25 and
                    // the label 0:45/3:0, because seconds are not zero-padded.
                    long pos = seekBar.getMax() * position / duration;
                    seekBar.setProgress((int) pos);
                    int currentSec = position / 1000;
                    int tolSec = duration / 1000;
                    tv_curr_sec.setText(currentSec / 60 + ":" + currentSec % 60 + "/" + tolSec / 60 + ":" + tolSec % 60);
                    // Stops and rewinds the bar only when a tick lands exactly on the duration.
                    if (position == duration) {
                        Player.this.stop();
                        seekBar.setProgress(0);
                    }
                }
            }
        };
    };

    /**
     * Needs player to be assigned before it runs. Each 100 ms it moves the lyric offset up by
     * SpeedLrc and selects the line for the current position. It then posts mUpdateResults, since
     * invalidate has to run on the UI thread.
     */
    class LrcRunable implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(100);
                    if (player.mediaPlayer != null) {
                        int position = player.mediaPlayer.getCurrentPosition();
                        lv_lyric.setOffsetY(lv_lyric.getOffsetY() - lv_lyric.SpeedLrc());
                        lv_lyric.SelectIndex(position);
                        mHandler.post(mUpdateResults);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created along with the activity on the main thread, so runnables posted from the lyric
     * thread run there.
     */
    Handler mHandler = new Handler();

    Runnable mUpdateResults = new Runnable() {

        @Override
        public void run() {
            lv_lyric.invalidate();
        }
    };

    /**
     * Saves the lyric URL's last path segment as a file name in a fixed folder under external
     * storage, so a URL ending in /lrc/123.lrc becomes a file named 123.lrc there.
     */
    class DownLoadLrcThread extends Thread {
        @Override
        public void run() {
            super.run();
            // With no lyric URL there is no file and no searchLrc call.
            if (lrc == null) {
                return;
            }
            String lrcFileName = lrc.substring(lrc.lastIndexOf("/") + 1);
            HttpURLConnection connection = null;
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(lrc);
                connection = (HttpURLConnection) url.openConnection();
                String rootPath = Environment.getExternalStorageDirectory() + "";
                String path = rootPath + "/com.nornerel.music/" + lrcFileName;
                LogUtil.e("lrc path", "" + path);
                // Set before any I/O, so searchLrc reads this path even if the download later
                // fails.
                localLrc = path;
                File file = new File(path);
                // The connection is opened even when the file exists, and an existing file is
                // never refreshed, so a changed lyric with the same name keeps the old copy.
                inputStream = connection.getInputStream();
                if (file.exists()) {
                    LogUtil.e("exits", "exits");
                } else {
                    String dir = rootPath + "/com.nornerel.music";
                    File dirFile = new File(dir);
                    // mkdir creates only the last level and its result is ignored; createNewFile
                    // throws IOException if the folder is still missing.
                    dirFile.mkdir();
                    file.createNewFile();
                    outputStream = new FileOutputStream(file);
                    byte[] bs = new byte[1024 * 4];
                    int len;
                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    while ((len = inputStream.read(bs)) != -1) {
                        outputStream.write(bs, 0, len);
                    }
                    outputStream.flush();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A non-null stream means the file was created, so the partial file is deleted and
                // is not mistaken for an existing copy next time.
                if (outputStream != null) {
                    new File(localLrc).delete();
                }
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Logged after the streams close, whatever happened above.
                    LogUtil.e("download success", "download success");
                } catch (IOException e) {
                    LogUtil.e("download fail", "download fail");
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                // Runs in finally, so searchLrc is called on this background thread after success,
                // failure or an existing file alike.
                searchLrc();
            }
        }
    }
}

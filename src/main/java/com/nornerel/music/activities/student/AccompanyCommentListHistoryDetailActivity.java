/*
 * Plays back one past accompaniment comment, showing the reviewer's details together with the
 * student's recording, the accompaniment and scrolling lyrics. Each onResume requests the detail
 * for commentId. The success handler fills the header views, then downloads the lyric, recording
 * and accompaniment through FileCache strictly one after another. Only after all three succeed
 * does initPlayer build a MultiMediaPlayer over the recording and accompaniment and start a
 * LrcRunable thread. The player, lrcRunable and finish fields are shared between the main thread
 * and that worker. Setting player and lrcRunable to null, and finish to true, is what stops the
 * worker.
 */
package com.nornerel.music.activities.student;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.common.FileCache;
import com.nornerel.music.common.FileCache.CacheCallback;
import com.nornerel.music.network.ResponseEntity.AccompanyHistoryTrackEvaluateDetail;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.MultiMediaPlayer;
import com.nornerel.music.util.MultiMediaPlayer.OnProgressListener;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;
import com.nornerel.music.view.LyricView;

import java.util.Date;

import org.apache.http.Header;

public class AccompanyCommentListHistoryDetailActivity extends
		BaseActivity implements OnClickListener {

	boolean download_finish = false;
	/**
	 * Cleared in onResume and set in onDestroy and onBackPressed. LrcRunable reads it to decide
	 * whether to stop while no player exists.
	 */
	boolean finish = false;
	// 间隔
	int INTERVAL = 45;
	/**
	 * Refreshed from each detail response and used by the tv_next click to load the following
	 * comment.
	 */
	String nextCommentId;

	private ImageView iv_home;
	private TextView inputpsw_name;
	private TextView tv_next;
	// 歌词
	private LyricView ly_lyric;
	private TextView tv_recorder_timer;
	private TextView tv_recoder_replay;
	private SeekBar sb_recoder;
	private ImageView iv_play_recoder;
	private TextView tv_play_recoder_volume ;
	private SeekBar sb_recoder_volume;

	private SimpleDraweeView sd_user_face;
	private TextView tv_name;
	private TextView tv_date;
	private TextView tv_content;
	private Button btn_rerecorder;
	
	// 播放器
	private MultiMediaPlayer player;
	AudioManager audioManager;// 音量控制
	/**
	 * Read once in onCreate to set the range and starting position of the volume seek bar.
	 */
	int maxVolume, currentVolume;
	// 歌词控制
	volatile LrcRunable lrcRunable;
	
	String commentId;
	int songId;
	String lyricUrl;
	String localLyricUrl;
	String accompanyFile;
	String localAccompanyUrl;
	String recorderFile;
	String localRecorderUrl;

	@Override
	public void onResume() {
		super.onResume();
		// Reset so a worker started after this resume is not stopped by a finish flag left from
		// earlier.
		finish = false;
		// Reloads on every resume, including a return from AccompanyActivity, which reruns the
		// whole download chain and rebuilds the player. commentId is already set because onCreate
		// runs before onResume.
		Request_ykb.accompanyCommentDetailHistory("" + commentId,
				getTrackCommentListHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accompany_comment_history_detail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Volumes are read before initUI because initUI uses them to configure sb_recoder_volume.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Extra supplied by the list screen's row click.
		commentId = getIntent().getStringExtra("commentId");
		initUI();
	}

	private void initUI() {
		iv_home = (ImageView) findViewById(R.id.iv_home);
		inputpsw_name = (TextView) findViewById(R.id.inputpsw_name);
		
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setVisibility(View.GONE);
		ly_lyric = (LyricView) findViewById(R.id.ly_lyric);
		tv_recorder_timer = (TextView) findViewById(R.id.tv_recorder_timer);
		tv_recoder_replay = (TextView) findViewById(R.id.tv_recoder_replay);
		sb_recoder = (SeekBar) findViewById(R.id.sb_recoder);
		iv_play_recoder = (ImageView) findViewById(R.id.iv_play_recoder);
		tv_play_recoder_volume = (TextView) findViewById(R.id.tv_play_recoder_volume);
		sb_recoder_volume = (SeekBar) findViewById(R.id.sb_recoder_volume);
		sd_user_face = (SimpleDraweeView) findViewById(R.id.sd_user_face);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_rerecorder = (Button) findViewById(R.id.btn_rerecorder);

		// Prepares the lyric view before searchLyric reads a file into it.
		ly_lyric.init();

		iv_home.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		iv_play_recoder.setOnClickListener(this);
		btn_rerecorder.setOnClickListener(this);

		// 初始化音量控制
		sb_recoder_volume.setMax(maxVolume);
		sb_recoder_volume.setProgress(currentVolume);
		sb_recoder_volume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Seek bar progress maps one-to-one to the music stream's volume index; for
				// example, progress 7 on a maximum of 15 sets index 7. Flags 0 means no system
				// volume UI is shown.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home:
			// The player is released before finishing so audio stops along with the screen.
			if (player != null) {
				player.release();
				player = null;
			}
			finish();
			break;
		case R.id.tv_next:
			if (!StringUtils.isEmpty(nextCommentId)) {
				Request_ykb.accompanyCommentDetailHistory("" + nextCommentId,
						getTrackCommentListHandler);
			} else {
				toastShort("没有下一首");
			}
			break;
		case R.id.iv_play_recoder:
			// A null player means downloads are not finished or setup failed, so the click does
			// nothing.
			if(player!=null){
				if(player.isPlaying()){
					player.pause();
					iv_play_recoder.setBackgroundResource(R.mipmap.btn_pause);
				}
				else{
					player.play();
					iv_play_recoder.setBackgroundResource(R.mipmap.btn_play);
				}
			}
			break;
		case R.id.btn_rerecorder:
			// Playback is released before opening AccompanyActivity with songId. This screen stays
			// underneath, and its onResume reloads when the user comes back.
			if (player != null) {
				player.release();
				player = null;
			}
			Intent intent = new Intent(this,
					AccompanyActivity.class);
			intent.putExtra("songId", songId);
			startActivity(intent);
			break;

		}
	}

	private final TextHttpResponseHandler getTrackCommentListHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			LogUtil.i("getTrackCommentList fail:", "statusCode=="+statusCode);
			hideProgressDialog();
			alert("网络错误, 请稍后重试");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			responseString = ShowHttpApi.jsonTokener(""+responseString);
			JSONObject response = new JSONObject();
			try {  
				response = JSONObject.parseObject(responseString);
				int code = response.getInteger("code");
				if (code == 0) {
					String data = response.getString("data");
					// If evaluate or comment is missing from the parsed data, the field reads
					// below throw, and the catch shows the network alert.
					AccompanyHistoryTrackEvaluateDetail result = JSON.parseObject(
							data, AccompanyHistoryTrackEvaluateDetail.class);

					inputpsw_name.setText("" + result.title);
					sd_user_face.setImageURI(result.evaluate.avatar == null ? null : Uri.parse(result.evaluate.avatar));
					tv_name.setText("" + result.evaluate.name);
					String historyDate = "";
					if(!StringUtils.isEmpty(result.evaluate.time)){
						Date date = DateUtils.stringToDate(result.evaluate.time, "yyyy-MM-dd HH:mm:ss");
						historyDate = DateUtils.dateToString(date, "MM-dd");
					}
					tv_date.setText(historyDate);
					tv_content.setText(""+result.evaluate.comment.content);
					
					// A non-numeric id throws NumberFormatException, which the catch below reports
					// with the same network alert.
					songId = Integer.parseInt(result.id);
					nextCommentId = result.evaluate.nextCommentId;
					accompanyFile = result.accompanyFile;
					recorderFile = result.recordFile;
					lyricUrl = result.lyric;

					// Starts the lyric, recording, accompaniment chain. Each step starts the next
					// only from its success callback, so any single failure stops the chain and no
					// player is built.
					downloadLyric();
				} else {
					hideProgressDialog();
					alert("网络错误, 请稍后重试");
				}
		    } catch (Exception ex) {
		    	ex.printStackTrace();
		    	hideProgressDialog();
				alert("网络错误, 请稍后重试");
		    }
		}
	};

	private void downloadLyric() {
		FileCache.getCacheFile(lyricUrl, "lyric", new CacheCallback() {

			@Override
			public void success(String path) {
				localLyricUrl = path;
				searchLyric();
				downloadRecord();
			}

			@Override
			public void error(String message) {
				hideProgressDialog();
				alert("歌词下载失败, 请稍后重试");
			}
		});
	}
	
	/**
	 * Loads the cached lyric file, sizes the text by screen width and places it at a starting
	 * offset of 350.
	 */
	private void searchLyric() {
		ly_lyric.read(localLyricUrl);
		ly_lyric.SetTextSize(metrics.widthPixels);
		ly_lyric.setOffsetY(350);
	}


	private void downloadRecord(){
		FileCache.getCacheFile(recorderFile, "record", new CacheCallback() {

			@Override
			public void success(String path) {
				localRecorderUrl = path;
				downloadAccompany();
			}

			@Override
			public void error(String message) {
				hideProgressDialog();
				alert("录音下载失败, 请稍后重试");
			}
		});
	}
	
	private void downloadAccompany() {

		FileCache.getCacheFile(accompanyFile, "accompany", new CacheCallback() {

			@Override
			public void success(String path) {
				localAccompanyUrl = path;
				hideProgressDialog();
				download_finish = true;
				initPlayer();
			}

			@Override
			public void error(String message) {
				hideProgressDialog();
				alert("伴奏下载失败, 请稍后重试");
			}
		});
	}

	private void initPlayer() {
		// A reload through onResume or tv_next reaches here again, so the previous player is
		// released before the new one replaces it.
		if (player != null) {
			player.release();
			player = null;
		}
		// The recording comes first and the accompaniment second in the paths passed to
		// MultiMediaPlayer.
		String path[] = { localRecorderUrl, localAccompanyUrl };
		try {
			player = new MultiMediaPlayer(this, path, true, sb_recoder, new OnProgressListener() {

				@Override
				public void onReset() {
					// On reset, the play button icon and the lyric position return to their
					// starting state.
					iv_play_recoder.setBackgroundResource(R.mipmap.btn_pause);
					// 歌词
					ly_lyric.SetTextSize(metrics.widthPixels);
					ly_lyric.setOffsetY(350);
				}
			});
			// Starting offset is 220 - l * (word size + 44). For example, with l = 2 and a word
			// size of 30, the offset is 220 - 2 * 74 = 72.
			int l = ly_lyric.SelectIndex(0);
			ly_lyric.setOffsetY(220 - l
					* (ly_lyric.getSIZEWORD() + (INTERVAL - 1)));

			// Assigning the new worker first makes any older worker see that lrcRunable is no
			// longer itself and exit on its next tick.
			lrcRunable = new LrcRunable();
			lrcRunable.start();
		} catch (Exception e) {
			// A failure while building the player is only printed. No worker is started, and the
			// play button does nothing.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Nulling player and lrcRunable and setting finish ends the worker's loop, so it does not
		// keep posting to a destroyed screen.
		if (player != null) {
			player.release();
			player = null;
		}
		lrcRunable = null;
		finish = true;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (player != null) {
			player.release();
			player = null;
		}
		// Same shutdown as onDestroy, done here so the worker and audio stop as soon as the user
		// backs out.
		lrcRunable = null;
		finish = true;
		hideProgressDialog();
		super.onBackPressed();
		LogUtil.i("keycode_back", "pressed");
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is routed to onBackPressed and consumed; every other key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackPressed();
			return true;
		}
		return false;
	}
	
	/**
	 * Created on the thread that constructs the activity, so posted runnables run there and may
	 * touch views.
	 */
	Handler mHandler = new Handler();  
	  
    Runnable mUpdateResults = new Runnable() {  
        @Override  
        public void run() {  
        	ly_lyric.invalidate();  
            // Each tick moves the lyrics up by SpeedLrc and highlights the line for the current
            // position in milliseconds.
            if (player != null && player.isReady()) {  
				ly_lyric.setOffsetY(ly_lyric.getOffsetY()
						- ly_lyric.SpeedLrc());
				ly_lyric.SelectIndex(player.getCurrentPosition());
                // Position and duration are shown as zero-padded minutes:seconds. For example,
                // 125000 ms gives 125 s, shown as "02:05".
                int currentPosSec = player.getCurrentPosition() / 1000;  
                int totalSec = player.getDuration() / 1000;
                String posMin = (currentPosSec/60>9?""+currentPosSec/60:"0"+currentPosSec/60)+"";  
                String posSec = (currentPosSec%60>9?""+currentPosSec%60:"0"+currentPosSec%60)+"";  
                String totalMin = (totalSec/60>9?""+totalSec/60:"0"+totalSec/60)+"";  
                String totalSec2 = (totalSec%60>9?""+totalSec%60:"0"+totalSec%60)+"";  
                tv_recorder_timer.setText(posMin + ":" + posSec
						+ "/" + totalMin + ":" + totalSec2);
            }  
        }  
    }; 
	/**
	 * Polls every 200 ms off the main thread, posting the lyric scroll by SpeedLrc and the timer
	 * text through mHandler each tick. It exits through the finish flag, or once lrcRunable no
	 * longer refers to it.
	 */
	class LrcRunable extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					// Each 200 ms tick first checks whether this worker has been replaced or
					// released.
					Thread.sleep(200);
					if (lrcRunable != this) {
						break;
					}
					if (player == null) {
						// only stops once the player is gone and the screen is finishing
						if (finish) {
							break;
						}
						// While downloads run, the player is still null, so the worker keeps
						// waiting instead of stopping.
						continue;
					}
					if (player.isReady()) {
						 mHandler.post(mUpdateResults);
					}
				} catch (InterruptedException e) {
					// An interrupt is only printed, and the loop carries on with the next tick.
					e.printStackTrace();
				}
			}
		}
	}

}

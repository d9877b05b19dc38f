/*
 * Shows a club member's scored practice entry: the song name and remark, a lyric view that follows
 * the member's recording, and the evaluator's comment as text or as a playable voice clip. The
 * item arrives as JSON in the arguments and is parsed in parserParams. initWidgets then builds
 * only the parts whose data is present. Two SafeMediaPlayer instances, one for the recording and
 * one for the comment, stream through the app proxy. They share one screen wake lock and three
 * handlers: mHandler for lyric download results, mTickHandler for a 100 ms progress tick, and
 * mWakeHandler for a delayed wake lock release.
 */
package com.nornerel.music.fragment.club.audition;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.club.ClubTaskSongDetailItem;
import com.nornerel.music.fragment.club.ClubMemberTrainingFragmentInterface;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.okhttp.DownloadUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.ListPlayerButton;
import com.nornerel.music.view.MyLyricView;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.PopCommentView;

import java.io.File;
import java.io.IOException;

/**
 * 曲目练习-参加考核
 */

public class ClubMemberPracticeScoredFragment extends ClubMemberTrainingFragmentInterface {

	/**
	 * Message codes posted to mWakeHandler, whose handleMessage acts only on
	 * MESSAGE_WHAT_WAKE_UNLOCK.
	 */
	public static final int MESSAGE_WHAT_UPGRADE = 1;
	public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;

	@BindView(R.id.yi_song_container)
	RelativeLayout songContainer;

	@BindView(R.id.yi_song_name)
	TextView songName;
	@BindView(R.id.yi_song_remark)
	TextView songRemark;
	@BindView(R.id.yi_lyric_loading)
	BarLoadingView lyricLoading;
	@BindView(R.id.yi_song_lyric)
	MyLyricView lyricView;
	@BindView(R.id.yi_song_play_view)
	AudioPlayerView audioPlayerView;
	@BindView(R.id.yi_comment)
	PopCommentView commentView;

	/**
	 * Parsed from the arguments in parserParams; when it is null, initWidgets returns early and no
	 * player or view setup happens.
	 */
	private ClubTaskSongDetailItem songDetailItem;
	/**
	 * Plays the member's recording; initAudioPlayer creates it at most once and onDestroy releases
	 * it.
	 */
	private SafeMediaPlayer auditionPlayer;
	/**
	 * Plays the voice comment; it is created only when the evaluation has a record and no text, so
	 * it stays null otherwise and every use checks for null.
	 */
	private SafeMediaPlayer commentPlayer;
	/**
	 * Created lazily by acquireWakeLock and set back to null by releaseWakeLock, so each release
	 * means the next acquire builds a fresh lock.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * These codes overlap the public wake codes in value, but each set is sent to its own Handler,
	 * so the two sets never meet in one switch.
	 */
	private static final int MSG_LYRIC_PROGRESS = 1;
	private static final int MSG_LYRIC_SUCCESS = 2;
	private static final int MSG_LYRIC_ERROR = 3;


	@Override
	protected int getContentView() {
		return R.layout.fragment_song_training_scored;
	}

	@Override
	protected void parserParams(Bundle args) {
		super.parserParams(args);
		// The caller must store the item as a JSON string under the key args.item_model.
		songDetailItem = JSON.parseObject(args.getString("args.item_model"), ClubTaskSongDetailItem.class);
	}

	@Override
	protected void initWidgets() {
		super.initWidgets();
		if (songDetailItem == null) {
			return;
		}
		// The cast requires the container's parent in the layout to be a LinearLayout. The
		// container is sized to the full screen width and 56.4% of the screen height; for example,
		// 1920 px tall gives (int) 1082.88 = 1082 px.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) songContainer.getLayoutParams();
		params.width = AppStructure.getInstance().getScreenWidth();
		params.height = (int) (AppStructure.getInstance().getScreenHeight() * 0.564);
		songContainer.setLayoutParams(params);
		songContainer.setVisibility(View.VISIBLE);

		//歌词
		if (songDetailItem.getSong() != null) {
			//歌曲名
			songName.setText(songDetailItem.getSong().getName());
			//备注信息
			if (!TextUtils.isEmpty(songDetailItem.getSong().getRemark())) {
				songRemark.setText(songDetailItem.getSong().getRemark());
				songRemark.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the remark's space in the layout, unlike GONE.
				songRemark.setVisibility(View.INVISIBLE);
			}
			// Tapping retry on the loading bar after a failed lyric fetch runs prepareLyric again.
			lyricLoading.setLoadingErrorCallback(new BarLoadingView.OnLoadingErrorCallback() {
				@Override
				public void onReload() {
					prepareLyric();
				}
			});
			lyricView.setHighLightTextColor(Color.rgb(0x45, 0x98, 0xff));
			prepareLyric();
		}

		//演唱录音
		if (songDetailItem.getPractice() != null && !TextUtils.isEmpty(songDetailItem.getPractice().getRecord())) {
			//播放器
			initAudioPlayer();
			audioPlayerView.setVisibility(View.VISIBLE);
			// The item stores seconds, so the value is scaled to milliseconds (95 s becomes 95000
			// ms) until the prepared player supplies its own duration.
			audioPlayerView.setDuration(songDetailItem.getPractice().getDuration() * 1000L);
			// The player view drives playback through this listener: prepare, start, pause and
			// seeks all come back as the callbacks defined below.
			audioPlayerView.setAudioPlayListener(audioPlayListener);
		}
		//评语
		if (!TextUtils.isEmpty(songDetailItem.getEvaluate().getText())) {
			// A text comment takes precedence; the voice branch runs only when the text is empty.
			commentView.setTextView(songDetailItem.getEvaluate().getText());
			commentView.setTime(songDetailItem.getEvaluate().getTime());
			commentView.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(songDetailItem.getEvaluate().getRecord())) {
			commentPlayer = new SafeMediaPlayer();
			commentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			commentPlayer.setOnCompletionListener(onCommentCompletionListener);
			commentPlayer.setOnPreparedListener(onCommentPreparedListener);
			commentView.setOnAudioClickListener(new PopCommentView.OnAudioClickListener() {
				@Override
				public void onClick() {
					// commentPlayer is null after onDestroy, so a late tap does nothing.
					if (commentPlayer == null) {
						return;
					}
					// Any state other than these two falls through the switch without action.
					switch (commentView.getState()) {
						case STATE_PLAYING:
							commentView.pause();
							commentPlayer.pause();
							break;
						case STATE_STOP:
							// The recording and the comment never play together. Starting the
							// comment pauses the recording, and starting the recording pauses the
							// comment.
							if (auditionPlayer != null && auditionPlayer.isPlaying()) {
								auditionPlayer.pause();
								audioPlayerView.setAudioViewPause();
							}
							try {
								commentView.buffering();
								// reset returns the player to idle so setDataSource is allowed
								// again after an earlier play. The source is the config prefix
								// plus the record path, passed through the app proxy.
								commentPlayer.reset();
								commentPlayer.setDataSource(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + songDetailItem.getEvaluate().getRecord()));
								commentPlayer.prepareAsync();
								// The lock is taken before preparation finishes, so the screen
								// stays on while the stream buffers.
								acquireWakeLock();
							} catch (IOException e) {
								e.printStackTrace();
								toastMessage("音频异常");
								commentView.stop();
							}
							break;
					}
				}
			});
			// Seconds are scaled to milliseconds here; onCommentPreparedListener replaces the
			// value with the player's own duration once prepared.
			commentView.setDuration(songDetailItem.getEvaluate().getDuration() * 1000);
			// Starting in STATE_STOP makes the first tap take the prepare branch.
			commentView.setState(ListPlayerButton.PlayerState.STATE_STOP);
			commentView.setTime(songDetailItem.getEvaluate().getTime());
			commentView.setVisibility(View.VISIBLE);
		} else {
			commentView.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the recording player at most once; the early return stops a repeated call from
	 * creating a second player.
	 */
	private void initAudioPlayer() {
		if (auditionPlayer != null) {
			return;
		}
		auditionPlayer = new SafeMediaPlayer();
		auditionPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		auditionPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The player's duration replaces the item's value only when the wrapper reports it
				// prepared.
				if (auditionPlayer.isPrepared()) {
					audioPlayerView.setDuration(mp.getDuration());
				}
				audioPlayerView.setPrepared(true);
				audioPlayerView.setSeekable(true);
				// Playback starts through onAudioStart, the same path a user start takes, so
				// pausing the comment and starting the tick happen here too.
				if (audioPlayListener != null) {
					audioPlayListener.onAudioStart();
				}
			}
		});

		auditionPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				toastMessage("歌曲读取失败!");
				// With prepareAsync a source that fails to load ends here, not in an IOException.
				audioPlayerView.setAudioViewReset();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});

		auditionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				audioPlayerView.onCompletion();
				// The tick stops and the lock is released 10 s later rather than at once; any
				// acquireWakeLock call inside that window cancels the pending release.
				mTickHandler.removeCallbacksAndMessages(null);
				mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
			}
		});
	}

	/**
	 * Callbacks from AudioPlayerView that map its controls onto auditionPlayer and run the lyric
	 * tick only while playing.
	 */
	private AudioPlayerView.AudioPlayListener audioPlayListener = new AudioPlayerView.AudioPlayListener() {

		@Override
		public void onAudioStart() {
			acquireWakeLock();
			//如果在播放评语，停止
			if (commentPlayer != null && commentPlayer.isPlaying()) {
				commentPlayer.pause();
				commentView.pause();
			}

			// The isPlaying guard skips start on a player that is already running, because this
			// method is also reached after every seek and from the prepared listener.
			if (auditionPlayer != null && !auditionPlayer.isPlaying()) {
				auditionPlayer.start();
			}
			audioPlayerView.setAudioViewStart();
			// A drag first passes through onProgressChanging, whose onAudioPause clears pending
			// ticks, so the tick posted after a seek does not stack on an old one.
			mTickHandler.sendEmptyMessage(MSG_LYRIC_PROGRESS);
		}

		@Override
		public void onAudioPrepare() {
			//如果在播放评语，停止
			if (commentPlayer != null && commentPlayer.isPlaying()) {
				commentPlayer.pause();
				commentView.pause();
			}
			if (auditionPlayer != null) {
				// reset is needed before setDataSource on a player that already had a source;
				// every failure below puts the view back into its reset state.
				auditionPlayer.reset();
				try {
					auditionPlayer.setDataSource(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + songDetailItem.getPractice().getRecord()));
					// prepareAsync() returns at once and prepares the stream in the background.
					// The prepared listener then starts playback through onAudioStart.
					auditionPlayer.prepareAsync();
					acquireWakeLock();
				} catch (IOException e) {
					e.printStackTrace();
					audioPlayerView.setAudioViewReset();
				} catch (IllegalArgumentException
						| SecurityException
						| IllegalStateException e) {
					audioPlayerView.setAudioViewReset();
				} catch (Exception e) {
					audioPlayerView.setAudioViewReset();
				}
			}
		}

		@Override
		public void onProgressChanged(long progress) {
			if (auditionPlayer != null) {
				// The view reports milliseconds as a long, which is narrowed to int for seekTo
				// before playback resumes.
				auditionPlayer.seekTo((int) progress);
			}
			onAudioStart();
		}

		@Override
		public void onProgressChanging(long progress) {
			// While the thumb is dragged, only the lyrics follow it and playback pauses; the real
			// seek happens in onProgressChanged.
			lyricView.setCurrentTimeMillis(progress);
			onAudioPause();
		}

		@Override
		public void onAudioPause() {
			if (auditionPlayer != null && auditionPlayer.isPlaying()) {
				auditionPlayer.pause();
			}
			audioPlayerView.setAudioViewPause();
			mTickHandler.removeCallbacksAndMessages(null);
			mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
		}

	};
	/**
	 * Runs once the comment stream is ready: the view switches to playing with the real duration,
	 * then the player starts.
	 */
	private MediaPlayer.OnPreparedListener onCommentPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			commentView.play();
			commentView.setDuration(mp.getDuration());
			if (commentPlayer != null) {
				commentPlayer.start();
			}
			mTickHandler.sendEmptyMessage(MSG_LYRIC_PROGRESS);
		}
	};

	private MediaPlayer.OnCompletionListener onCommentCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			commentView.stop();
			//播放结束10s后释放
			mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
		}
	};


	/**
	 * Starts the loading bar and resolves the lyric file. The URL is the config prefix plus the
	 * song's lyric path, and its last path segment is the expected file name; for example, a path
	 * ending in a.lrc gives a.lrc. If the file from StorageUtils.getLrcFile has a different name,
	 * the lyric is downloaded into the lyric directory; otherwise the local file is used. Either
	 * way the result reaches the views through mHandler.
	 */
	private void prepareLyric() {
		lyricLoading.startLoading();
		String url = ConfigCache.getInstance().getConfig().getPrefix() + songDetailItem.getSong().getLyric();
		Uri uri = Uri.parse(url);
		String filename = uri.getLastPathSegment();
		try {
			File destFile = StorageUtils.getLrcFile(filename);
			if (!destFile.getName().equalsIgnoreCase(filename)) {
				DownloadUtil.get().download(url, StorageUtils.getLrcDir().getPath(), new DownloadUtil.OnDownloadListener() {

					@Override
					public void onDownloadSuccess(File file) {
						// Each callback posts to mHandler instead of touching views directly, so
						// view work runs on that handler's thread.
						mHandler.obtainMessage(MSG_LYRIC_SUCCESS, file).sendToTarget();
					}

					@Override
					public void onDownloading(int progress) {
						Logger.d(progress + "");
						mHandler.obtainMessage(MSG_LYRIC_PROGRESS, progress).sendToTarget();
					}

					@Override
					public void onDownloadFailed() {
						mHandler.sendEmptyMessage(MSG_LYRIC_ERROR);
					}

				});
			} else {
				mHandler.obtainMessage(MSG_LYRIC_SUCCESS, destFile).sendToTarget();
			}
		} catch (IOException e) {
			// A storage lookup failure shows the same retryable error as a failed download.
			mHandler.sendEmptyMessage(MSG_LYRIC_ERROR);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the fragment has left its activity are dropped, so
			// detached views are never updated.
			if (isDetached() || !isAdded() || isRemoving()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
				//歌词下载成功
				case MSG_LYRIC_SUCCESS:
					File file = (File) msg.obj;
					// A null file leaves the loading bar running.
					if (file != null) {
						lyricLoading.setVisibility(View.GONE);
						lyricLoading.stopLoading();
						lyricView.setLyricFile(file);
					}
					break;
				//歌词下载失败
				case MSG_LYRIC_ERROR:
					lyricLoading.showError("歌词下载失败，点击重试");
					break;
			}
		}

	};

	/**
	 * While playing, the tick moves the lyrics and the progress bar to the player's position, then
	 * posts itself again.
	 */
	private Handler mTickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_LYRIC_PROGRESS:
					if (auditionPlayer != null && auditionPlayer.isPlaying()) {
						lyricView.setCurrentTimeMillis(auditionPlayer.getCurrentPosition());
					}
					// The progress bar update depends on the view's own playing flag, while the
					// lyric update depends on the player's.
					if (auditionPlayer != null && audioPlayerView.isPlaying()) {
						audioPlayerView.updateProgress(auditionPlayer.getCurrentPosition());
					}
					// The next tick is aligned to the next multiple of 100 ms of uptime: at 12345
					// ms it is posted for 12400, and at 12400 for 12500.
					if (mTickHandler != null) {
						//每隔100毫秒发送一次消息
						mTickHandler.sendEmptyMessageAtTime(MSG_LYRIC_PROGRESS, SystemClock.uptimeMillis() + (100 - SystemClock.uptimeMillis() % 100));
					}
					break;
			}
		}
	};

	/**
	 * The lock is not reference counted, so repeated acquires need one release. A pending delayed
	 * unlock is removed first so it cannot end a new playback's lock.
	 */
	private void acquireWakeLock() {
		if (mWakeLock == null) {
			// getContext() must be non-null here, so this may only run while the fragment is
			// attached.
			PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
			mWakeLock.setReferenceCounted(false);
		}
		mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
		mWakeLock.acquire();
	}

	/**
	 * Releases the lock only if it is held, then drops the reference, so a second call does
	 * nothing.
	 */
	private void releaseWakeLock() {
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			mWakeLock = null;
		}
	}

	/**
	 * Performs the delayed release scheduled after playback ends or pauses.
	 */
	private Handler mWakeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MESSAGE_WHAT_WAKE_UNLOCK:
					Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");
					releaseWakeLock();
					break;
			}
		}
	};
	/**
	 * Stops both players without releasing them: a playing player is paused, and one still
	 * preparing is reset with its view cleared. The lock is released at once and the tick stopped.
	 */
	@Override
	public void pause() {
		if (auditionPlayer != null && auditionPlayer.isPlaying()) {
			auditionPlayer.pause();
			audioPlayerView.setAudioViewPause();
		} else if (auditionPlayer != null && !auditionPlayer.isPrepared()) {
			// reset also cancels a prepareAsync that has not yet finished.
			auditionPlayer.reset();
			audioPlayerView.setAudioViewReset();
		}
		if (commentPlayer != null && commentPlayer.isPlaying()) {
			commentPlayer.pause();
			commentView.pause();
		} else if (commentPlayer != null && !commentPlayer.isPrepared()) {
			commentPlayer.reset();
			commentView.stop();
		}
		releaseWakeLock();
		mTickHandler.removeCallbacksAndMessages(null);
		mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_UPGRADE, 10000);
	}

	/**
	 * Leaving the screen pauses playback before the base class runs its own onPause.
	 */
	@Override
	public void onPause() {
		pause();
		super.onPause();
	}

	/**
	 * Both handlers are cleared first, so no queued tick or unlock runs after the players are
	 * released.
	 */
	@Override
	public void onDestroy() {
		mTickHandler.removeCallbacksAndMessages(null);
		mWakeHandler.removeCallbacksAndMessages(null);
		releaseWakeLock();
		if (auditionPlayer != null) {
			auditionPlayer.release();
		}
		auditionPlayer = null;
		if (commentPlayer != null) {
			commentPlayer.release();
			commentPlayer = null;
		}
		super.onDestroy();
	}
}

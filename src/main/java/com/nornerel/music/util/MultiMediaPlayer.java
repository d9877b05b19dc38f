/*
 * Plays several audio sources in step as one track, with one MediaPlayer per URL. play, pause and
 * reset act on all players, but only once ready is true. onPrepared picks the overall duration
 * and, after the last player is prepared, starts a one-second timer. Each tick copies the furthest
 * player position to the shared SeekBar. release is synchronized with the timer task so the array
 * is not cleared mid-tick.
 */
package com.nornerel.music.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 音频播放器
 * </p>
 */
public class MultiMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	/**
	 * 同时播放
	 */
	private MediaPlayer[] players;
	/**
	 * Counts onPrepared calls; ready turns true when it reaches players.length.
	 */
	private int prepareCount = 0;
	private int duration = 0;
	private int position = 0;
	private boolean syncMax;

	// overall progress seek bar
	private SeekBar seekBar;
	private Timer mTimer = new Timer();
	private OnProgressListener listener;

	private boolean ready = false;
	private boolean playing = false;

	/**
	 * With null or no URLs the constructor returns early and leaves players, seekBar and listener
	 * unset. ready then never becomes true, so play, pause and reset do nothing.
	 */
	public MultiMediaPlayer(Context context, String[] urls, boolean syncMax, SeekBar seekBar, OnProgressListener listener) throws Exception {
		if (urls == null || urls.length <= 0) {
			return;
		}
		this.syncMax = syncMax;
		this.seekBar = seekBar;
		this.listener = listener;
		this.players = new MediaPlayer[urls.length];
		for (int i = 0; i < urls.length; i++) {
			MediaPlayer player = MediaPlayer.create(context, Uri.parse(urls[i]));
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(MultiMediaPlayer.this);
			player.setOnCompletionListener(MultiMediaPlayer.this);
			this.players[i] = player;
		}
	}

	public interface OnProgressListener {
		public void onReset();
	}

	public boolean isPlaying() {
		return playing;
	}
	
	public boolean isReady() {
		return ready;
	}

	public void play() {
		if (ready) {
			for (MediaPlayer player : players) {
				player.start();
			}
			playing = true;
		}
	}

	public void pause() {
		if (ready) {
			for (MediaPlayer player : players) {
				player.pause();
			}
			playing = false;
		}
	}
	
	public void reset() {
		if(ready) {
			for(MediaPlayer player : players) {
				player.pause();
				player.seekTo(0);
				seekBar.setProgress(0);
			}
			playing = false;
			if(listener != null) {
				listener.onReset();
			}
		}
	}

	public synchronized void release() {
		// A cancelled Timer cannot be scheduled again, so an instance cannot be restarted after
		// release.
		mTimer.cancel();
		if (!ready && players != null) {
			for (MediaPlayer player : players) {
				player.release();
			}
			players = null;
		}
		if (ready) {
			for (MediaPlayer player : players) {
				player.stop();
				player.reset();
				player.release();
			}
			position = 0;
			playing = false;
			ready = false;
			players = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		prepareCount += 1;
		// With durations of 3000 and 5000 ms, syncMax keeps 5000 and otherwise 3000. In the min
		// branch, 0 means no duration yet, so the first prepared player sets it.
		if (syncMax) {
			duration = Math.max(duration, player.getDuration()); // 最大时间为最晚完成的一个播放器
		} else {
			duration = Math.min(duration > 0 ? duration : Integer.MAX_VALUE, player.getDuration()); // 最小时间为最先完成的一个播放器
		}
		if (prepareCount == players.length) {
			ready = true;
			mTimer.schedule(timerTask, 0, 1000);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		if (player.getDuration() == duration) { // 时长等于总时长的播放器完成播放
			reset(); // 此时停止播放器，并回滚
		}
	}

	public int getCurrentPosition() {
		return this.position;
	}

	public int getDuration() {
		return this.duration;
	}

	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			synchronized (MultiMediaPlayer.this) {
			if (ready && playing) {
				int position = 0;
				for (MediaPlayer player : players) {
					position = Math.max(position, player.getCurrentPosition());
				}
				MultiMediaPlayer.this.position = position;
				if (duration > 0 && !seekBar.isPressed()) {
					// Scales position into the bar's range: max 100, position 1500 and duration
					// 3000 give progress 50. The pressed check leaves the bar alone while the user
					// drags it.
					long pos = seekBar.getMax() * position / (duration);
					seekBar.setProgress((int) pos);
				}
			}
			}
		}
	};
}

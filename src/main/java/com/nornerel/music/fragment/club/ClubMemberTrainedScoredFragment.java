/*
 * Shows a scored practice task: it decodes a task item from the arguments bundle, loads the stave
 * image, fills the score panel and comment text, and sets up one MediaPlayer for the member's
 * recording and one for the comment recording. Starting either stream pauses or stops the other,
 * prepares asynchronously from a URL built from the configured prefix plus the record path, and
 * acquires a screen wake lock. While playing, a tick handler refreshes the recording's progress on
 * 100 ms boundaries. Completion schedules the wake-lock release 10 seconds later through a second
 * handler, while pause stops both players, cancels pending messages and releases the lock at once.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.ListPlayerButton;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.score.ScoreItem;
import com.nornerel.music.widget.score.ScorePanelBannerView;

import java.io.IOException;
import java.util.List;

public class ClubMemberTrainedScoredFragment extends ClubMemberTrainingFragmentInterface {

	/**
	 * Decoded in parserParams from a JSON string; initWidgets and the playback callbacks read its
	 * track, evaluate and practice parts, so parserParams must run before them.
	 */
	private ClubTaskDetaiItem taskDetaiItem;

	@InjectView(R.id.yi_stave)
	SimpleDraweeView staveImage;

	@InjectView(R.id.yi_record_play)
	AudioPlayerView recordPlayerView;

	@InjectView(R.id.yi_score)
	ScorePanelBannerView scorePanelBannerView;

	@InjectView(R.id.widget_comment_content)
	TextView commentView;

	@InjectView(R.id.widget_comment_player)
	ListPlayerView commentAudioPlayerView;

	/**
	 * recordPlayer is created on every initWidgets call, while commentPlayer exists only when the
	 * evaluation has a non-empty record path and stays null otherwise.
	 */
	private MediaPlayer recordPlayer;
	private MediaPlayer commentPlayer;
	/**
	 * Created lazily and not reference-counted, so one release frees it however many acquire calls
	 * came before.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	public static final int MESSAGE_WHAT_UPGRADE = 1;
	public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;

	@Override
	protected int getContentView() {
		return R.layout.fragment_club_member_training_scored;
	}

	@Override
	protected void parserParams(Bundle bundle) {
		super.parserParams(bundle);
		taskDetaiItem = JSON.parseObject(bundle.getString("args.item_model"),
				ClubTaskDetaiItem.class);
	}

	@Override
	protected void initWidgets() {

		super.initWidgets();

		// The width passed is the screen width minus 15 density-scaled units on each side; for
		// example, 1080 px at density 3.0 gives 1080 - 90 = 990.
		FrescoUtils
				.setControllerListener(
						staveImage,
						UPanHelper.getInstance().getLargeImageUrl(taskDetaiItem.getTrack().getStave()),
						(int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance()
								.getScreenDensity() * 15.0f * 2));

		// score
		if (taskDetaiItem.getEvaluate() == null) {
			this.scorePanelBannerView.setVisibility(View.GONE);
		} else {
			// Comma-separated scores map by position onto the panel's initial items; extra values
			// are ignored and missing ones leave an item's initial score. For example, "80,90"
			// with three items sets only the first two.
			String[] scores = ArrayUtils.getArray(taskDetaiItem.getEvaluate().getScoreDetail(), ",");
			List<ScoreItem> scoreItems = this.scorePanelBannerView.getInitScoreItems();
			for (int i = 0; i < scoreItems.size(); i++) {
				if (i >= scores.length)
					break;
				scoreItems.get(i).setScore(Integer.valueOf(scores[i]));
			}
			this.scorePanelBannerView.setData(scoreItems, taskDetaiItem.getEvaluate().getTotalScore(),
					taskDetaiItem.getEvaluate().getLevel());
			this.scorePanelBannerView.setVisibility(View.VISIBLE);
		}

		// comment
		if (taskDetaiItem.getEvaluate() != null && !TextUtils.isEmpty(taskDetaiItem.getEvaluate().getText())) {
			this.commentView.setText(taskDetaiItem.getEvaluate().getText());
			this.commentView.setVisibility(View.VISIBLE);
		} else {
			this.commentView.setVisibility(View.GONE);
		}

		// comment record
		if (taskDetaiItem.getEvaluate() != null && !TextUtils.isEmpty(taskDetaiItem.getEvaluate().getRecord())) {
			commentPlayer = new MediaPlayer();
			commentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			commentPlayer.setOnCompletionListener(onCommentCompletionListener);
			commentPlayer.setOnPreparedListener(onCommentPreparedListener);

			this.commentAudioPlayerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (commentPlayer == null)
						return;
					switch (commentAudioPlayerView.getState()) {
					// Starting the comment stops a playing recording and resets its view so the
					// two never overlap; reset clears the data source, so it is set again before
					// prepareAsync.
					case STATE_STOP:
						if (recordPlayer != null && recordPlayer.isPlaying()) {
							recordPlayer.stop();
							recordPlayerView.setAudioViewReset();
						}
						try {
							commentAudioPlayerView.buffering();
							commentPlayer.reset();
							commentPlayer.setDataSource(ConfigCache.getInstance().getConfig().getPrefix()
									+ taskDetaiItem.getEvaluate().getRecord());
							commentPlayer.prepareAsync();
							acquireWakeLock();
						} catch (IOException e) {
							e.printStackTrace();
							toastMessage("音频异常");
							commentAudioPlayerView.stop();
						}
						break;
					// Pausing also cancels all tick messages; the switch handles no other view
					// state, so a click in any other state does nothing.
					case STATE_PLAYING:
						commentAudioPlayerView.pause();
						commentPlayer.pause();
						mTickHandler.removeCallbacksAndMessages(null);
						break;
					}
				}
			});
			// The evaluation's duration is treated as seconds and converted to milliseconds;
			// onCommentPreparedListener later overwrites it with the player's reported duration.
			this.commentAudioPlayerView.setDuration(taskDetaiItem.getEvaluate().getDuration() * 1000);
			this.commentAudioPlayerView.setState(ListPlayerButton.PlayerState.STATE_STOP);
			this.commentAudioPlayerView.setVisibility(View.VISIBLE);
		} else {
			this.commentAudioPlayerView.setVisibility(View.GONE);
		}

		// record
		recordPlayer = new MediaPlayer();
		recordPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		recordPlayer.setOnCompletionListener(onCompletionListener);
		recordPlayer.setOnPreparedListener(onPreparedListener);

		this.recordPlayerView.setInitDuration(taskDetaiItem.getPractice().getDuration());
		this.recordPlayerView.setAudioPlayListener(audioPlayListener);

	}

	private void acquireWakeLock() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
			mWakeLock.setReferenceCounted(false);
		}
		// Cancelling a pending delayed release keeps the lock held for new playback after an
		// earlier completion scheduled its release.
		mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
		mWakeLock.acquire();
	}

	private void releaseWakeLock() {

		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			// Nulling the field makes the next acquireWakeLock create a fresh lock.
			mWakeLock = null;
		}
	}

	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			recordPlayerView.setAudioViewStart();
			recordPlayerView.setPrepared(true);
			recordPlayerView.setDuration(mp.getDuration());
			recordPlayer.start();
			// Ticks start only once playback begins; the handler keeps rescheduling itself until
			// removeCallbacksAndMessages clears it.
			mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
		}
	};

	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			recordPlayerView.setAudioViewPause();
			recordPlayerView.onCompletion();
			mTickHandler.removeCallbacksAndMessages(null);
			// The lock is released 10 seconds after completion, unless acquireWakeLock cancels
			// this because playback restarts first.
			mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
		}
	};

	private MediaPlayer.OnPreparedListener onCommentPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			commentAudioPlayerView.play();
			commentAudioPlayerView.setDuration(mp.getDuration());
			if (commentPlayer != null) {
				commentPlayer.start();
			}
			// The shared tick handler updates only the recording view, so for the comment it only
			// keeps rescheduling itself.
			mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
		}
	};

	private MediaPlayer.OnCompletionListener onCommentCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			commentAudioPlayerView.stop();
			mTickHandler.removeCallbacksAndMessages(null);
			mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
		}
	};

	private AudioPlayerView.AudioPlayListener audioPlayListener = new AudioPlayerView.AudioPlayListener() {
		@Override
		public void onAudioPrepare() {
			// Preparing the recording pauses a playing comment and its view so only one stream is
			// audible.
			if (commentPlayer != null && commentPlayer.isPlaying()) {
				commentPlayer.pause();
				commentAudioPlayerView.pause();
			}
			try {
				recordPlayer.reset();
				recordPlayer.setDataSource(ConfigCache.getInstance().getConfig().getPrefix()
						+ taskDetaiItem.getPractice().getRecord());
				recordPlayer.prepareAsync();
				recordPlayerView.setAudioViewPrepare();
				acquireWakeLock();
			} catch (IOException e) {
				toastMessage("音频文件出错！");
			}
		}

		@Override
		public void onAudioStart() {
			if (commentPlayer != null && commentPlayer.isPlaying()) {
				commentPlayer.pause();
				commentAudioPlayerView.pause();
			}
			recordPlayer.start();
			mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
		}

		@Override
		public void onAudioPause() {
			if (recordPlayer != null && recordPlayer.isPlaying()) {
				recordPlayer.pause();
			}
			mTickHandler.removeCallbacksAndMessages(null);
		}

		@Override
		public void onProgressChanged(long progress) {
			if (recordPlayer != null) {
				// Progress is a position in milliseconds; onProgressChanging paused playback and
				// stopped ticks during the drag, and this resumes both from the new position.
				recordPlayer.seekTo((int) progress);
				recordPlayer.start();
			}
			mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
		}

		@Override
		public void onProgressChanging(long progress) {
			if (recordPlayer != null && recordPlayer.isPlaying()) {
				recordPlayer.pause();
			}
			mTickHandler.removeCallbacksAndMessages(null);
		}
	};

	private Handler mTickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.what == MESSAGE_WHAT_UPGRADE) {
				if (recordPlayer != null && recordPlayerView != null && recordPlayerView.isPlaying()) {
					recordPlayerView.updateProgress(recordPlayer.getCurrentPosition());
				}
				if (mTickHandler != null) {
					// The next tick aligns to the next multiple of 100 ms of uptime; for example,
					// at uptime 12345 it fires at 12345 + (100 - 45) = 12400, and at an exact
					// multiple it waits a full 100 ms.
					mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE, SystemClock.uptimeMillis()
							+ (100 - SystemClock.uptimeMillis() % 100));
				}
			}
		}
	};

	private Handler mWakeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == MESSAGE_WHAT_WAKE_UNLOCK) {
				Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");
				releaseWakeLock();
			}
		}
	};

	@Override
	public void pause() {
		// Stopping or resetting drops any preparation, so the next playback always goes through
		// reset, setDataSource and prepareAsync again.
		if (recordPlayer != null && recordPlayer.isPlaying()) {
			recordPlayer.stop();
		} else if (recordPlayer != null) {
			// reset also cancels a prepareAsync that has not yet finished.
			recordPlayer.reset();
		}
		if (recordPlayerView != null) {
			recordPlayerView.setAudioViewReset();
		}

		if (commentPlayer != null && commentPlayer.isPlaying()) {
			commentPlayer.stop();
		} else if (commentPlayer != null) {
			commentPlayer.reset();
		}
		if (commentAudioPlayerView != null) {
			commentAudioPlayerView.stop();
		}

		// Clearing the wake handler drops any delayed release, and releaseWakeLock then releases
		// the lock immediately.
		mTickHandler.removeCallbacksAndMessages(null);
		mWakeHandler.removeCallbacksAndMessages(null);
		releaseWakeLock();
	}

	@Override
	public void onPause() {
		// Playback and the wake lock are stopped every time the fragment is paused.
		pause();
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// release frees the native players, but the fields keep their references, so they must not
		// be used after this point.
		if (recordPlayer != null) {
			recordPlayer.release();
		}
		if (commentPlayer != null) {
			commentPlayer.release();
		}
		super.onDestroy();
	}
}

/*
 * Plays the recorded replay of a live event inside a header view bound to LiveDetailInfo, using an
 * AliVcMediaPlayer drawn on a SurfaceView that is built on demand. bindingData sizes the cover and
 * calls playerPreview, which builds the surface and player and, while no pull info is loaded,
 * requests it for the first listed resolution; the response decrypts the stream URL and prepares
 * playback. One Handler carries the preview countdown, periodic server reports, seek-bar polling
 * and toolbar hiding. timeCounterEnabled is switched by player callbacks and by start, pause and
 * stop, and decides whether preview seconds are consumed.
 */
package com.nornerel.music.fragment.live;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.LivePullInfo;
import com.nornerel.music.beans.ResolutionUtils;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.LiveDetailInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.event.VideoTimePreviewUpdateEvent;
import com.nornerel.music.helper.encryp.AesEncryptUtil;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.AnimationUtil;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.VideoSeekBar;
import com.victor.loading.rotate.RotateLoading;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:直播回放点播播放
 */
@Deprecated
public class LiveVodPlayerView extends AbsBaseHeader<LiveDetailInfo>
		implements LivePlayer {
	public static final String TAG = "LiveVodPlayerView";
	/**
	 * Message codes for mHandler; each selects one branch in handleMessage.
	 */
	public static final int TIMER_TICKER = 1;
	public static final int PROGRESS_CHECK = 2;
	public static final int CHECK_PLAY_TIME = 10;
	public static final int DELAY_SHOW_TOOLBAR = 20;
	public static final int DELAY_HIDE_TOOLBAR = 21;
	/**
	 * Milliseconds between server reports of the remaining preview time, used when ticker is
	 * called with true.
	 */
	private static final int THREAD_CHECK_INTELVAL = 10000;
	/**
	 * Network timeout handed to the player in initPlayer.
	 */
	public static final int IO_TIMEOUT = 8000;
	@BindView(R.id.start)
	ImageView startBtn;
	@BindView(R.id.placeholder)
	View placeholder;
	@BindView(R.id.yi_view_count) // 播放前在线观看
	TextView viewCount;
	@BindView(R.id.yi_live_resolution)
	TextView resolutionBtn;
	@BindView(R.id.yi_live_full)
	ImageButton fullBtn; // 全屏点击
	@BindView(R.id.yi_preview_time)
	TextView previewTimeView; // 试看剩余时间
	@BindView(R.id.yi_live_thumbnail)
	SimpleDraweeView thumbnail;
	@BindView(R.id.yi_live_surface_container)
	FrameLayout surfaceContainer;
	@BindView(R.id.yi_live_buffering_progress)
	RotateLoading bufferingProgress;
	@BindView(R.id.yi_live_info_bar)
	RelativeLayout infoBar;
	@BindView(R.id.bottom_seek_progress)
	VideoSeekBar seekProgress; // 播放条
	@BindView(R.id.yi_vod_duration)
	TextView duration; // 播放时长
	@BindView(R.id.yi_vod_current_time)
	TextView currentTime; // 当前时间

	/**
	 * Created once in initPlayerView; while it is non-null, later calls there return at once.
	 */
	private SurfaceView mSurfaceView;
	/**
	 * Built in initPlayer and set back to null by stop() after destroy, so playing again needs
	 * initPlayer, which playerPreview or surfaceCreated calls.
	 */
	private AliVcMediaPlayer mPlayer = null;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Stays null until the replay pull-info request succeeds; preparePlayer returns early while it
	 * is null.
	 */
	private LivePullInfo pullInfo;
	private LiveDetailInfo detail;
	private boolean isShowToolbar = true;
	private boolean animationLocked = false; // 动画时锁定
	private boolean isFullScreen = false;
	private boolean isBuffering = false;
	private LiveResolutionPopupWindow resolutionWindow = null;
	/**
	 * Preview seconds left: set in onPrepared, lowered by TIMER_TICKER, and sent to the server by
	 * CHECK_PLAY_TIME and onDestroy.
	 */
	private int leftTime = 0;
	/**
	 * Only while true does a TIMER_TICKER message subtract a second.
	 */
	private boolean timeCounterEnabled = false;

	@Override
	public int inflateViewId() {
		return R.layout.vod_player;
	}

	@Override
	public void bindingData(LiveDetailInfo data) {
		if (data == null) {
			return;
		}
		// Counting stays off until onPrepared or start() turns it back on.
		timeCounterEnabled = false;
		this.detail = data;
		infoBar.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) thumbnail
				.getLayoutParams();
		para.width = AppStructure.getInstance().getScreenWidth();
		// The factor 0.5625 gives a 16:9 cover; a 1080-pixel-wide screen yields 607.5, truncated
		// to 607.
		para.height = (int) (AppStructure.getInstance().getScreenWidth() * .5625f);
		thumbnail.setLayoutParams(para);
		thumbnail.setImageURI(UPanHelper.getInstance().getScreenSizeUrl(
				data.getThumbnail()));
		// 如果未绑定分辨率，尝试用第一个分辨率
		resolutionBtn.setVisibility(View.VISIBLE);
		// Before pull info arrives, the label shows the first replay resolution's name; after
		// that, the name mapped from pullInfo; otherwise it is empty.
		resolutionBtn
				.setText(pullInfo == null
						&& detail.getReplayInfo() != null
						&& detail.getReplayInfo().getResolutions() != null
						&& !detail.getReplayInfo().getResolutions().isEmpty() ? detail
						.getReplayInfo().getResolutions().get(0).getName()
						: pullInfo != null ? ResolutionUtils.Resolution.getResolution(
						pullInfo.getResolution()).getName() : "");
		resolutionBtn.setOnClickListener(onResolutionClick);
		if (detail.getReplayInfo() != null) {
			duration.setText(DateUtils
					.convertShortTime(detail.getReplayInfo().getDuration()));
			duration.setVisibility(View.VISIBLE);
		} else {
			duration.setVisibility(View.GONE);
		}
		// Must run after detail is assigned, because playerPreview reads detail without a null
		// check.
		this.playerPreview();
	}

	private void initPlayerView() {
		if (mSurfaceView != null) {
			return;
		}
		Logger.d("initPlayerView");
		mSurfaceView = new SurfaceView(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(params);
		mSurfaceView.setBackgroundColor(Color.BLACK);
		// Clears the container so that only this surface is shown in it.
		surfaceContainer.removeAllViews();
		surfaceContainer.addView(mSurfaceView);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.setKeepScreenOn(true);
		// The callback attaches the surface to an existing player, or builds one once the surface
		// exists.
		mSurfaceHolder.addCallback(mSurfaceHolderCB);
		mSurfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the info bar animates; animationListener sets and clears
				// this lock.
				if (animationLocked) {
					return;
				}
				if (isShowToolbar) {
					hideToolbar();
				} else {
					showToolbar();
				}
			}
		});
		if (detail != null) {
			showToolBarAutoHide();
		}
	}

	private void initPlayer() {
		// Builds the player only when none exists; every listener below is an inner class that
		// changes this view's fields.
		if (mPlayer == null) {
			mPlayer = new AliVcMediaPlayer(getContext(), mSurfaceView);
			mPlayer.setPreparedListener(new VideoPreparedListener());
			mPlayer.setErrorListener(new VideoErrorListener());
			mPlayer.setInfoListener(new VideoInfolistener());
			mPlayer.setCompletedListener(new VideoCompletelistener());
			mPlayer.setVideoSizeChangeListener(new VideoSizeChangelistener());
			mPlayer.setSeekCompleteListener(new VideoSeekCompleteListener());
			mPlayer.setDefaultDecoder(0); // 硬解
			mPlayer.setTimeout(IO_TIMEOUT);
			mPlayer.setMediaType(MediaPlayer.MediaType.Vod);
			mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
				@Override
				public void onFrameInfoListener() {
					// The black background set in initPlayerView covers the surface until the
					// first frame is reported.
					mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
				}
			});
		}
	}

	private void preparePlayer() { // 准备播放
		if (detail == null || pullInfo == null) {
			return;
		}
		// The stored URL is encrypted and is decrypted before use; an empty URL or an empty
		// decrypt result ends preparation.
		String link = "";
		if (pullInfo != null && !TextUtils.isEmpty(pullInfo.getUrl())) {
			link = AesEncryptUtil.decrypt(pullInfo.getUrl());
		}
		if (TextUtils.isEmpty(link)) {
			return;
		}
		// With no player, nothing is prepared, but the seek listener below is still installed for
		// paid content.
		if (mPlayer != null) {
			showLoading();
			mPlayer.prepareAndPlay(link);
		}
		// Only paid content gets seeking; preview and free playback leave the seek bar without
		// this listener.
		if (detail != null && detail.getPayInfo() != null && detail.getPayInfo().isPaid()) {
			seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// A non-null tag marks a drag; PROGRESS_CHECK skips updating and stops
					// re-posting while it is set, so polling is restarted when the drag ends.
					seekBar.setTag(1);
					showLoading();
					if (mPlayer != null) {
						mPlayer.pause();
					}
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					seekBar.setTag(null);
					if (mPlayer != null) {
						// Maps bar position to milliseconds: a 600000 ms video at progress 25 of
						// max 100 seeks to 150000.
						mPlayer.seekTo(mPlayer.getDuration()
								* seekBar.getProgress() / seekBar.getMax());
						mPlayer.play();
						mHandler.removeMessages(PROGRESS_CHECK);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(PROGRESS_CHECK), 800);
					}
				}
			});
		}
	}

	/**
	 * Returns false only for unpaid content with no preview seconds; a missing detail, free
	 * content, purchased content or a positive preview time all allow playback.
	 */
	private boolean hasPlayAuth() {
		if (detail == null) {
			return true;
		}
		if (detail.getPayInfo() == null) { // 免费
			return true;
		}
		if (detail.getPayInfo().isPaid()) { // 已经购买
			return true;
		}
		// 可以试看
		return !detail.getPayInfo().isPaid() && detail.getPayInfo().getPreviewTime() > 0;
	}

	/**
	 * Puts the view into its pre-play state: cover, play button and counters shown, progress and
	 * spinner hidden.
	 */
	private void playerPreview() {
		thumbnail.setVisibility(View.VISIBLE);
		startBtn.setImageResource(R.drawable.jc_click_play_selector);
		startBtn.setVisibility(View.VISIBLE);
		startBtn.setTag("stop");
		placeholder.setVisibility(View.VISIBLE);
		duration.setVisibility(View.VISIBLE);
		viewCount.setVisibility(View.VISIBLE);
		currentTime.setVisibility(View.GONE);
		seekProgress.setVisibility(View.GONE);
		bufferingProgress.setVisibility(View.GONE);
		initPlayerView();
		initPlayer();
		// Unpaid content shows its preview length, for example 30 seconds, or its price when there
		// is no preview.
		if (detail.getPayInfo() != null && !detail.getPayInfo().isPaid()) {
			previewTimeView.setText(detail.getPayInfo().getPreviewTime() > 0 ? String.format("试看%d秒", detail.getPayInfo().getPreviewTime()) :
					detail.getPayInfo().getPrice());
			previewTimeView.setVisibility(View.VISIBLE);
		}
		// Shows a message and stops before any pull-info request is made.
		if (!hasPlayAuth()) { // 没有播放权限
			getFragment().toastMessage("试看已结束，请购买");
			return;
		}
		// Pull info is fetched only once; if it is already loaded, preparing is left to
		// surfaceCreated.
		if (hasPlayAuth() && pullInfo == null && detail.getReplayInfo() != null
				&& detail.getReplayInfo().getResolutions() != null
				&& !detail.getReplayInfo().getResolutions().isEmpty()) {
			Live.getReplayPullInfo(
					detail.getEventId(),
					detail.getReplayInfo().getResolutions().get(0).getValue(),
					getRequestLivePullInfoSubscriber());
		}
	}

	/**
	 * Swaps the cover for the surface and tags the button "play", so the next tap pauses.
	 */
	private void playerStart() {
		surfaceContainer.setVisibility(View.VISIBLE);
		thumbnail.setVisibility(View.GONE);
		startBtn.setImageResource(R.drawable.jc_click_pause_selector);
		startBtn.setTag("play");
		startBtn.setVisibility(View.VISIBLE);
		placeholder.setVisibility(View.GONE);
		duration.setVisibility(View.GONE);
		viewCount.setVisibility(View.GONE);
		start();
	}

	/**
	 * Returns the button to its "stop" state; stop() then destroys the player, so the next start
	 * needs a new one.
	 */
	private void playerStop() {
		startBtn.setImageResource(R.drawable.jc_click_play_selector);
		startBtn.setVisibility(View.VISIBLE);
		startBtn.setTag("stop");
		placeholder.setVisibility(View.VISIBLE);
		duration.setVisibility(View.VISIBLE);
		viewCount.setVisibility(View.VISIBLE);
		stop();
	}

	/**
	 * Keeps the surface visible so the paused frame stays on screen, and tags the button "pause".
	 */
	private void playerPause() {
		surfaceContainer.setVisibility(View.VISIBLE);
		startBtn.setImageResource(R.drawable.jc_click_play_selector);
		startBtn.setVisibility(View.VISIBLE);
		startBtn.setTag("pause");
		placeholder.setVisibility(View.VISIBLE);
		duration.setVisibility(View.GONE);
		viewCount.setVisibility(View.GONE);
		pause();
	}

	@Override
	public void exitFullScreen() {
		if (!isFullScreen) {
			return;
		}
		// Only requests portrait; onViewChanged then restores the title bar and the icon.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		isFullScreen = false;
		seekProgress.setVisibility(View.GONE);
		currentTime.setVisibility(View.GONE);
	}

	public void fullScreen() {
		if (isFullScreen) {
			return;
		}
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		isFullScreen = true;
		seekProgress.setVisibility(View.VISIBLE);
		currentTime.setVisibility(View.VISIBLE);
		// The seek bar is shown and made seekable only in full screen.
		seekProgress.setSeekable(true);
	}

	@Override
	public void onViewChanged() {
		// Compares the requested orientation, not the current one; any other value leaves the
		// title bar and icon unchanged.
		if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			getFragment().getReuseActivity().hideTitleBar();
			fullBtn.setImageResource(R.mipmap.normal_screen);
		} else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			getFragment().getReuseActivity().showTitleBar();
			fullBtn.setImageResource(R.mipmap.full);
		}
	}

	// 8秒后自动隐藏工具条
	private void showToolBarAutoHide() {
		// Schedules the hide after 8000 ms even when the toolbar was already visible.
		showToolbar();
		if (mHandler != null) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(DELAY_HIDE_TOOLBAR), 1000 * 8);
		}
	}

	private void showToolbar() {
		if (isShowToolbar) {
			return;
		}
		Animation animation = AnimationUtil.moveViewFromBottomToLocation();
		animation.setAnimationListener(animationListener);
		infoBar.startAnimation(animation);
		fullBtn.setClickable(true);
		resolutionBtn.setClickable(true);
		// While buffering, the start button stays hidden so it does not cover the spinner.
		if (!isBuffering) {
			startBtn.setVisibility(View.VISIBLE);
		}
		isShowToolbar = true;
	}

	private void hideToolbar() {
		// The toolbar stays visible while the resolution popup is open.
		if (resolutionWindow != null && resolutionWindow.isShowing()) {
			return;
		}
		if (!isShowToolbar) {
			return;
		}
		Animation animation = AnimationUtil.moveViewToBottom();
		animation.setAnimationListener(animationListener);
		infoBar.startAnimation(animation);
		fullBtn.setClickable(false);
		resolutionBtn.setClickable(false);
		startBtn.setVisibility(View.GONE);
		isShowToolbar = false;
	}

	@OnClick({R.id.start, R.id.yi_live_full})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.start:
				if (mPlayer == null) {
					return;
				}
				// A missing tag counts as "stop"; both "stop" and "pause" start playback, and only
				// "play" pauses.
				String flag = startBtn.getTag() != null ? startBtn.getTag().toString() : "stop";
				if (flag.equalsIgnoreCase("play")) {
					playerPause();
				} else {
					playerStart();
				}
				break;
			case R.id.yi_live_full:
				if (isFullScreen) {
					exitFullScreen();
				} else {
					fullScreen();
				}
				break;
		}
	}

	private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {

		@Override
		public void onVideoSizeChange(int width, int height) {
			Logger.d("%s::VideoSizeChangelistener::%s", TAG,
					"onVideoSizeChange width = " + width + " height = " + height);
		}

	}

	private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {

		@Override
		public void onCompleted() {
			// The preview countdown stops consuming seconds once the media ends.
			timeCounterEnabled = false;
			Logger.d("%s::VideoCompletelistener::%s", TAG, "onCompleted");
		}

	}

	private class VideoSeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {

		@Override
		public void onSeekCompleted() {
			stopLoading();
		}

	}

	private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

		@Override
		public void onInfo(int what, int extra) {
			// Code 101 marks the start of buffering and 102 its end; code 100 only turns counting
			// off.
			switch (what) {
				case 100:
					timeCounterEnabled = false;
					break;
				case 101: // 开始缓冲
					Logger.e("onInfo:%s", "缓冲开始");
					timeCounterEnabled = false;
					isBuffering = true;
					showLoading();
					break;
				case 102:
					Logger.e("onInfo:%s", "缓冲结束");
					// Ending a buffer turns counting back on, whatever the button state is.
					timeCounterEnabled = true;
					isBuffering = false;
					stopLoading();
					break;
				default:
					break;
			}
		}
	}

	private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

		@Override
		public void onError(int errorCount, String s) {
			// An error turns counting off and is logged; no retry or UI change follows.
			timeCounterEnabled = false;
			if (mPlayer == null) {
				return;
			}
			Logger.e("onError", s);
		}

	}

	private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

		@Override
		public void onPrepared() {
			timeCounterEnabled = true; // 允许计时
			Logger.d("%s::VideoPreparedListener::%s", TAG, "onPrepared");
			stopLoading();
			// Removing first keeps a single progress-polling chain when prepare fires again.
			mHandler.removeMessages(PROGRESS_CHECK);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(PROGRESS_CHECK), 1000);
			if (detail != null
					&& detail.getPayInfo() != null
					&& !detail.getPayInfo().isPaid()
					&& detail.getPayInfo().getPreviewTime() > 0) {
				leftTime = detail.getPayInfo().getPreviewTime();
				// Two chains start at once: the per-second countdown and an immediate
				// preview-time report. The first countdown message runs
				// without delay, so a 30-second preview shows 29 almost at once.
				mHandler.sendMessage(mHandler.obtainMessage(TIMER_TICKER, leftTime));
				ticker(false);
			}
		}
	}

	private View.OnClickListener onResolutionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {
			Logger.d("%s::SurfaceHolder.Callback::%s", TAG,
					String.format("onSurfaceChanged w:%d,h:%d", w, h));
			if (mPlayer != null) {
				// Tells the player about the change, then fixes the buffer size to the new surface
				// size.
				mPlayer.setSurfaceChanged();
				if (sh != null) {
					sh.setFixedSize(w, h);
				}
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder sh) {
			sh.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			sh.setKeepScreenOn(true);
			Logger.d("surfaceCreated");
			if (mPlayer != null) {
				// Gives the existing player the new surface after the old one was recreated.
				mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
				Logger.d("surface reviewed");
			} else {
				// With a player already built, the new surface is attached to it. Otherwise
				// a player is built and preparation is attempted, which needs pullInfo; not for
				// a counted preview, whose seconds onPrepared would restart.
				initPlayer();
				if (detail != null && (detail.getPayInfo() == null || detail.getPayInfo().isPaid())) {
					preparePlayer();
				}
				Logger.d("preparePlayer");
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Logger.d("%s::SurfaceHolder.Callback::%s", TAG, "surfaceDestroyed");
			// stop() destroys the player and sets it to null, so the next surfaceCreated builds a
			// new one and, for free or paid content, prepares again.
			if (mPlayer != null) {
				stop();
			}
		}
	};

	/**
	 * Shares animationLocked with the surface tap handler, so a tap cannot start a second
	 * animation mid-way.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			animationLocked = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animationLocked = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	@Override
	public void onResume() {
		Logger.d("%s::onResume", TAG);
		super.onResume();
		if (mPlayer != null) {
			// Plays only if a player exists, and turns counting back on.
			start();
		}
		if (mHandler != null) {
			// onPause removes every message, and only the toolbar hide is posted again here; the
			// countdown and progress chains resume only through onPrepared or a seek.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(DELAY_HIDE_TOOLBAR), 1000 * 8);
		}
	}

	@Override
	public void onPause() {
		Logger.d("%s::onPause", TAG);
		if (mPlayer != null) {
			pause();
		}
		if (mHandler != null) {
			// Clears every pending countdown, report, polling and toolbar message.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onPause();
	}

	/**
	 * Destroys the player and then rebinds detail, which rebuilds the preview state and a new
	 * player; pullInfo is kept, so no new request is made.
	 */
	private void resetViews() {
		timeCounterEnabled = false;
		stop();
		bindingData(detail);
	}

	private void pause() {
		timeCounterEnabled = false;
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	private void start() {
		timeCounterEnabled = true;
		if (mPlayer != null) {
			mPlayer.play();
		}
	}

	private void stop() {
		timeCounterEnabled = false;
		if (mPlayer != null) {
			Logger.d("播放器stop");
			// Stops, then destroys, then clears the reference, so later null checks treat the
			// player as gone.
			mPlayer.stop();
			mPlayer.destroy();
			mPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timeCounterEnabled = false;
		// For counted previews that have sent at least one report, the remaining seconds are
		// posted on the EventBus before teardown.
		if (detail != null
				&& detail.getPayInfo() != null
				&& !detail.getPayInfo().isPaid()
				&& detail.getPayInfo().getPreviewTime() > 0
				&& requestTickSubscriber != null) {
			EventBus.getDefault().post(new VideoTimePreviewUpdateEvent(1, detail.getEventId(), leftTime));
		}
		Logger.d("%s::onDestroy", TAG);
		if (mPlayer != null) {
			stop();
		}
		if (infoBar != null && infoBar.getAnimation() != null) {
			infoBar.getAnimation().cancel();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (resolutionWindow != null) {
			resolutionWindow.dismiss();
			resolutionWindow = null;
		}
		if (bufferingProgress != null) {
			bufferingProgress.stop();
		}
		// Unsubscribes both request subscribers so their callbacks cannot run after the view is
		// destroyed.
		SubscriberUtils.unSubscriber(requestLivePullInfoSubscriber, requestTickSubscriber);
	}

	/**
	 * 每隔10秒做一次时间次数扣减
	 *
	 * @param isDelay 是否延迟10秒，通常如果是刚打开播放需要消耗一次试看时间
	 */
	private void ticker(boolean isDelay) {
		if (detail == null) {
			return;
		}
		if (detail.getPayInfo() == null) {
			return;
		}
		if (detail.getPayInfo().isPaid()) {
			return;
		}
		// With true, the report is posted after 10 seconds; with false, at once. Each report's
		// onAfter calls ticker(true), so reports repeat about every 10 seconds plus request time
		// while seconds remain.
		if (!detail.getPayInfo().isPaid() && leftTime > 0) {
			Message msg = mHandler.obtainMessage(CHECK_PLAY_TIME);
			if (isDelay) {
				mHandler.sendMessageDelayed(msg, THREAD_CHECK_INTELVAL);
			} else {
				msg.sendToTarget();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				Logger.d("mHandler is null");
				return;
			}
			Logger.d(String.format("handler message what = %d", msg.what));
			switch (msg.what) {
				case TIMER_TICKER: // 试看倒计时
					// While counting is off, the second is not consumed, but the message is still
					// re-posted every second.
					if (timeCounterEnabled) {
						leftTime--;
						// At zero, the label switches from remaining seconds to the price.
						previewTimeView.setText(leftTime > 0 ? String.format("试看%d秒", leftTime) : detail.getPayInfo().getPrice());
					}
					// With counting on, a 30-second preview reaches zero after about 30 messages;
					// the chain then ends with a reset and a final report of 0.
					if (leftTime > 0) {
						sendMessageDelayed(obtainMessage(TIMER_TICKER,
								leftTime), 1000);
					} else {
						// 试看结束，复位
						resetViews();
						Live.liveTick(detail.getEventId(), 0, getRequestTickSubscriber());
					}
					break;
				case CHECK_PLAY_TIME:
					// Only positive remaining times are reported here; zero is sent by the
					// TIMER_TICKER branch.
					if (leftTime > 0) {
						Live.liveTick(detail.getEventId(), leftTime, getRequestTickSubscriber());
					}
					break;
				case PROGRESS_CHECK: // 播放进度检查
					if (seekProgress.getTag() == null && mPlayer != null) {
						int total = mPlayer.getDuration();
						if (total > 0) {
							// Writes the position as a percentage: 150000 ms of 600000 ms sets
							// progress 25.
							seekProgress.setProgress(100 * mPlayer.getCurrentPosition() / total);
						}
						// Re-posts every 800 ms only while not dragging and a player exists;
						// otherwise the chain ends.
						sendMessageDelayed(obtainMessage(PROGRESS_CHECK), 800);
					}
					break;
				case DELAY_SHOW_TOOLBAR:
					if (!isShowToolbar) {
						showToolbar();
					}
					break;
				case DELAY_HIDE_TOOLBAR:
					if (isShowToolbar) {
						hideToolbar();
					}
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Starts the spinner only if it is not already running, so repeated calls are harmless.
	 */
	private void showLoading() {
		if (bufferingProgress != null) {
			if (!bufferingProgress.isStart()) {
				bufferingProgress.start();
			}
		}
	}

	/**
	 * Stops the spinner only when it is running.
	 */
	private void stopLoading() {
		if (bufferingProgress != null) {
			if (bufferingProgress.isStart()) {
				bufferingProgress.stop();
			}
		}
	}

	private RequestSubscriber<RequestResult<Boolean>> getRequestTickSubscriber() {
		// Reuses the current subscriber until it is unsubscribed, then builds a new one.
		if (requestTickSubscriber == null || requestTickSubscriber.isUnsubscribed()) {
			requestTickSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
				@Override
				public void onBefore() {

				}

				@Override
				public void onComplete(RequestResult<Boolean> body) {
				}

				@Override
				public void onError(ApiException e) {
				}

				@Override
				public void onAfter() {
					// Schedules the next delayed report, which keeps the CHECK_PLAY_TIME chain
					// going.
					ticker(true);
				}
			};
		}
		return requestTickSubscriber;
	}

	private RequestSubscriber<RequestResult<LivePullInfo>> getRequestLivePullInfoSubscriber() {
		if (requestLivePullInfoSubscriber == null || requestLivePullInfoSubscriber.isUnsubscribed()) {
			requestLivePullInfoSubscriber = new RequestSubscriber<RequestResult<LivePullInfo>>() {
				@Override
				public void onBefore() {
				}

				@Override
				public void onComplete(RequestResult<LivePullInfo> result) {
					// A null result or a non-zero code goes to the error path instead of storing
					// pull info.
					if (result == null || result.getCode() != 0) {
						onError(new ApiException(result));
						return;
					}
					// Playback is prepared first; then the popup selection and the label follow
					// the returned resolution.
					pullInfo = result.getData();
					if (pullInfo != null) {
						preparePlayer();
					}
					if (resolutionWindow != null) {
						resolutionWindow.setSelectedResolution();
					}
					if (pullInfo != null) {
						resolutionBtn.setText(ResolutionUtils.Resolution.getResolution(pullInfo.getResolution()).getName());
					}
				}

				@Override
				public void onError(ApiException e) {
					// Hides the blocking loader and shows the error message as a toast.
					getFragment().hideLockLoading();
					getFragment().toastMessage(e.getMessage());
				}

				@Override
				public void onAfter() {
				}
			};
		}
		return requestLivePullInfoSubscriber;
	}

	/**
	 * Created on demand by the getters above; onDestroy reads requestTickSubscriber to tell
	 * whether any preview report was made.
	 */
	private RequestSubscriber<RequestResult<LivePullInfo>> requestLivePullInfoSubscriber;
	private RequestSubscriber<RequestResult<Boolean>> requestTickSubscriber;
}

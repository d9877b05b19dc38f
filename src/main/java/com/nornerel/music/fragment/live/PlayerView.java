/*
 * Drives a live-broadcast header that shows a thumbnail for scheduled or ended broadcasts and,
 * while live, plays the pull URL through an AliVcMediaPlayer on a SurfaceView. bindingData chooses
 * the view from the detail's LiveState; showLivingView installs the surface once, and the surface
 * callbacks create, re-target or destroy the player. When playback completes or fails, the player
 * is destroyed and mHandler schedules a status request 10 seconds later; the response restarts
 * playback, schedules another check, or refetches detail and pull info and binds again. The same
 * handler runs the delayed toolbar hide and show, and the lifecycle methods pause, resume and tear
 * all of this down.
 */
package com.nornerel.music.fragment.live;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.LiveDetail;
import com.nornerel.music.beans.LiveDetailBean;
import com.nornerel.music.beans.LivePullInfo;
import com.nornerel.music.beans.LiveStatus;
import com.nornerel.music.beans.ResolutionUtils;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.fragment.live.internal.LiveState;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.AnimationUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.ResourceUtils;
import com.nornerel.music.view.LiveTagView;
import com.victor.loading.rotate.RotateLoading;

/**
 * Keeps the player, the surface, the binding data and the toolbar flags in fields shared by every
 * method; mPlayer is null whenever no player exists, and stop() is the only place that sets it
 * back to null.
 */
@Deprecated
public class PlayerView extends AbsBaseHeader<LiveDetail> {

  public static final String TAG = "PlayerView";

  /**
   * 延迟显示工具栏的消息what
   */
  public static final int DELAY_SHOW_TOOLBAR = 20;
  /**
   * 延迟隐藏工具栏的消息what
   */
  public static final int DELAY_HIDE_TOOLBAR = 21;
  /**
   * 阿里云播放器native code io timeout
   */
  public static final int IO_TIMEOUT = 8000;
  /**
   * 向server检查直播状态的线程刷新间隔时间,单位毫秒
   */
  private static final int THREAD_CHECK_INTELVAL = 10000;
  /**
   * 向server检查直播状态的线程消息what
   */
  private static final int THREAD_CHECK_WHAT = 1;
  /**
   * 播放器
   */
  private AliVcMediaPlayer mPlayer = null;
  /**
   * 播放器视图
   */
  @BindView(R.id.yi_live_surface_container)
  FrameLayout mSurfaceContainer;
  /**
   * Created once by initPlayerView; when non-null, the surface and its holder callback are already
   * installed and are reused.
   */
  private SurfaceView mSurfaceView;
  /**
   * 缓冲动画
   */
  @BindView(R.id.yi_live_buffering_progress)
  RotateLoading mBufferringLoading;
  /**
   * 画面holder
   */
  private SurfaceHolder mSurfaceHolder = null;

  /**
   * 工具栏
   */
  @BindView(R.id.yi_live_info_bar)
  View liveInfoBar;

  /**
   * 画面截图
   */
  @BindView(R.id.yi_live_thumbnail)
  SimpleDraweeView liveThumbnailView;

  /**
   * 直播观众人数
   */
  @BindView(R.id.yi_live_join_num)
  TextView liveInfoView;

  /**
   * 直播状态
   */
  @BindView(R.id.yi_live_state)
  LiveTagView liveStateView;

  /**
   * 直播全屏
   */
  @BindView(R.id.yi_live_full)
  ImageButton liveFullView;

  /**
   * 直播分辨率
   */
  @BindView(R.id.yi_live_resolution)
  TextView liveResolutionView;

  /**
   * Replaced by bindingData, onDataChanged and the detail refresh callback; preparePlayer reads
   * its status, and the status check uses its id and status.
   */
  private LiveDetail detail;
  /**
   * Supplies the stream URL and the current resolution; it is replaced when the resolution is
   * switched or the detail is refreshed.
   */
  private LivePullInfo pullInfo;

  /**
   * Starts true because binding makes the bar visible; showToolbar and hideToolbar return early
   * when the flag already matches.
   */
  private boolean isShowToolbar = true;
  /**
   * Set by animationListener for the length of a toolbar animation; taps on the surface are
   * ignored while it is true.
   */
  private boolean animationLocked = false;

  /**
   * Mirrors the orientation last requested by fullScreen or exitFullScreen, so a repeated request
   * does nothing.
   */
  private boolean isFullScreen = false;

  /**
   * Set by onPause when a status check was queued, and consumed by onResume to queue it again.
   */
  private boolean statusCheckPending = false;

  private LiveResolutionPopupWindow resolutionWindow = null;

  private View.OnClickListener onResolutionClick = new View.OnClickListener() {

    @Override public void onClick(View v) {
    }
  };

  /**
   * 工具栏动画的监听器,用于锁定和释放动画完成后的对控件的触屏事件
   */
  private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

    @Override public void onAnimationStart(Animation animation) {
      animationLocked = true;
    }

    @Override public void onAnimationEnd(Animation animation) {
      animationLocked = false;
    }

    @Override public void onAnimationRepeat(Animation animation) {

    }
  };

  /**
   * 切换直播清晰度
   */
  private RequestHandler getPullInfoHandler = new RequestHandler() {

    // Hides the lock loading first, so it is hidden on every outcome, including a null response.
    @Override public void onSuccess(BaseResponse response) {
      getFragment().hideLockLoading();
      if (response == null) {
        return;
      }
      // On a parsed result, pullInfo is replaced and playback restarts on the new URL only if a
      // player already exists; preparePlayer destroys the old player before creating a new one.
      LivePullInfo info = JSON.parseObject(response.getData(), LivePullInfo.class);
      if (info == null) {
        getFragment().toastMessage("视频源切换失败!");
        return;
      }
      pullInfo = info;
      if (mPlayer != null && pullInfo != null) {
        preparePlayer();
      }
      resolutionWindow.setSelectedResolution();
      liveResolutionView.setText(resolutionWindow.getSelectedResolution().getName());
    }

    // Leaves pullInfo and the current playback untouched and only shows the server message.
    @Override public void onFailure(int errorCode, int statusCode, String errorMessage) {
      getFragment().hideLockLoading();
      getFragment().toastMessage(errorMessage);
    }

  };

  /**
   * Holds the callback of the latest status request so onDestroy can cancel it; each check
   * replaces it.
   */
  private RequestHandler liveStatusHandler;

  /**
   * 延迟动画和状态监测的handler
   */
  private Handler mHandler = new Handler() {

    // Every message reaching here was posted with a delay, so removeCallbacksAndMessages in
    // onPause or onDestroy drops any that have not run yet.
    @Override public void handleMessage(Message msg) {
      if (msg == null) {
        Logger.d("mHandler is null");
        return;
      }
      switch (msg.what) {
        case DELAY_HIDE_TOOLBAR:
          // The flag check makes a stale hide message a no-op when the bar is already hidden.
          if (isShowToolbar) {
            hideToolbar();
          }
          break;
        case DELAY_SHOW_TOOLBAR:
          if (!isShowToolbar) {
            showToolbar();
          }
          break;
        // Each message sends one status request; checks continue only because the waiting and
        // failure branches call requestLiveStatusDelay again, so an unchanged STOPPED state or a
        // healthy LIVING push ends the cycle.
        case THREAD_CHECK_WHAT:
          // 检查直播是否已播完或暂停推流
          Request_ykb.getLiveStaus(detail.getId(), liveStatusHandler = new RequestHandler() {

            @Override public void onSuccess(BaseResponse response) {
              if (response == null) {
                return;
              }
              LiveStatus status = JSON.parseObject(response.getData(), LiveStatus.class);
              LiveState oldState = LiveState.valueOf(detail.getStatus());
              LiveState newState = LiveState.valueOf(status.getStatus());
              // Example: stored LIVING and server LIVING with push enabled leads to the player
              // being reset and pointed at the surface again, or to a full rebind when there is no
              // player; stored FUTURE and server LIVING leads to refreshLiveDetail fetching new
              // pull info.
              if (oldState == newState) {
                Logger.d("直播状态未改变:%s",
                    getFragment().getResources().getString(newState.getInfo()));
                switch (newState) {
                  case LIVING:
                    // An interrupted push keeps the state LIVING, so it is checked again every 10
                    // seconds until the push resumes or the state changes.
                    if (status.isPushStreamEnable()) {
                      Logger.d("播流正常");
                      //判断播放器是否存在
                      if (mPlayer != null) {
                        mPlayer.reset();
                        mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                      }
                      else {
                        resetViews();
                      }
                    }
                    else {
                      Logger.d("播流中断");
                      requestLiveStatusDelay();
                    }
                    break;
                  // A broadcast that has not started is checked again until the server reports
                  // another state.
                  case FUTURE:
                    requestLiveStatusDelay();
                    break;
                  default:
                    break;
                }
              }
              else {
                // Any state change goes through a full detail refresh, because the pull URL can
                // differ for the new state.
                refreshLiveDetail();
              }
            }

            // Network failures do not stop the checks; the same request is tried again after the
            // delay.
            @Override public void onFailure(int errorCode, int statusCode, String errorMessage) {
              requestLiveStatusDelay();
            }

          });
          break;
        default:
          break;
      }
    }
  };

  /**
   * 刷新直播详情后重置视图
   */
  private RequestHandler getLiveDetailInfoHandler = new RequestHandler() {

    // Replaces detail and pullInfo together, then resetViews destroys any player and binds again,
    // which selects the view for the new state.
    @Override public void onSuccess(BaseResponse response) {
      if (response == null) {
        return;
      }
      LiveDetailBean bean = JSON.parseObject(response.getData(), LiveDetailBean.class);
      detail = bean.getDetail();
      pullInfo = bean.getPullInfo();
      resetViews();
    }

    // Schedules another status check after the error, so a later attempt can still refresh the
    // detail.
    @Override public void onFailure(int errorCode, int statusCode, String errorMessage) {
      getFragment().toastMessage(errorMessage);
      requestLiveStatusDelay();
    }

  };

  @Override public int inflateViewId() {
    return R.layout.layout_live_header;
  }

  /**
   * Ignores the call when either argument is null, leaving the previous binding and views
   * unchanged.
   */
  public void bindingData(LiveDetail detail, LivePullInfo pullInfo) {
    if (detail == null || pullInfo == null) {
      return;
    }
    this.detail = detail;
    this.pullInfo = pullInfo;
    liveInfoBar.setVisibility(View.VISIBLE);

    LiveState state = LiveState.valueOf(detail.getStatus());

    liveStateView.setLiveState(state, LiveTagView.Style.SQUARE);

    //缩略图按屏幕宽度16:9显示
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) liveThumbnailView.getLayoutParams();
    // Example: a screen 1080 px wide gives a thumbnail of 1080 × 607, since 1080 × 9 / 16 = 607.5
    // is truncated by the int cast.
    params.width = AppStructure.getInstance().getScreenWidth();
    params.height = (int) (AppStructure.getInstance().getScreenWidth() * 9.0f / 16.0f);
    liveThumbnailView.setLayoutParams(params);

    // Only LIVING sets up the surface and player; FUTURE also starts the status checks, while
    // STOPPED starts none.
    switch (state) {
      case LIVING://已开播,未开始播放
        showLivingView();
        break;
      case STOPPED://已结束
        showStoppedView();
        break;
      case FUTURE:
        showFutureView();
        requestLiveStatusDelay();
        break;
      default:
        break;
    }

  }

  @Override public void bindingData(LiveDetail data) {

  }

  /**
   * 显示直播未开始
   */
  private void showFutureView() {
    // A server thumbnail is loaded from the configured prefix plus the detail's path, otherwise a
    // bundled image; stop() destroys any player left from an earlier live binding.
    liveThumbnailView.setVisibility(View.VISIBLE);
    liveFullView.setVisibility(View.GONE);
    mSurfaceContainer.setVisibility(View.GONE);
    if (detail != null) {
      liveInfoView.setText(detail.getStartTime());
    }
    if (TextUtils.isEmpty(detail.getThumbnail())) {
      liveThumbnailView.setImageURI(ResourceUtils.getResourceUri(R.mipmap.default_live_future_bg,
          getContext().getPackageName()));
    }
    else {
      liveThumbnailView.setImageURI(
          Uri.parse(ConfigCache.getInstance().getConfig().getPrefix() + detail.getThumbnail()));
    }
    releaseWakeLock();
    stop();
  }

  /**
   * 显示直播中并初始化播放器
   */
  private void showLivingView() {
    // The resolution label falls back to the SD value when there is no pull info; the player is
    // prepared later, from initPlayerView's reuse path or from surfaceCreated.
    liveThumbnailView.setVisibility(View.GONE);
    liveFullView.setVisibility(View.VISIBLE);
    mSurfaceContainer.setVisibility(View.VISIBLE);
    liveResolutionView.setVisibility(View.VISIBLE);
    liveResolutionView.setText(pullInfo == null ? ResolutionUtils.Resolution.SD.getValue()
        : ResolutionUtils.Resolution.getResolution(pullInfo.getResolution()).getName());
    liveResolutionView.setOnClickListener(onResolutionClick);
    if (detail != null) {
      liveInfoView.setText(String.format("%d人观看", detail.getViewCount()));
    }
    initPlayerView();
    acquireWakeLock();
  }

  /**
   * 显示直播结束
   */
  private void showStoppedView() {
    // Matches showFutureView but also hides the resolution label and shows the total viewer count
    // instead of the start time.
    liveThumbnailView.setVisibility(View.VISIBLE);
    liveFullView.setVisibility(View.GONE);
    mSurfaceContainer.setVisibility(View.GONE);
    liveResolutionView.setVisibility(View.GONE);
    if (detail != null) {
      liveInfoView.setText(String.format("%d人已收看", detail.getViewCount()));
    }
    if (TextUtils.isEmpty(detail.getThumbnail())) {
      liveThumbnailView.setImageURI(ResourceUtils.getResourceUri(R.mipmap.default_live_end_bg,
          getContext().getPackageName()));
    }
    else {
      liveThumbnailView.setImageURI(
          Uri.parse(ConfigCache.getInstance().getConfig().getPrefix() + detail.getThumbnail()));
    }
    releaseWakeLock();
    stop();
  }

  /**
   * 画面SurfaceView，点击显示/隐藏播放控件
   */
  @SuppressWarnings("deprecation") private void initPlayerView() {
    // The surface is created only once. Later calls from showLivingView, such as after an
    // orientation change, keep the existing surface and player; a missing player is prepared on a
    // surface that already exists.
    if (mSurfaceView != null) {
      // The validity check keeps the player from being prepared before the surface exists; if the
      // surface is not ready yet, surfaceCreated prepares the player later.
      if (mPlayer == null && mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid()) {
        preparePlayer();
      }
      return;
    }
    Logger.d("initPlayerView");
    mSurfaceView = new SurfaceView(getContext());
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    lp.gravity = Gravity.CENTER;
    mSurfaceView.setLayoutParams(lp);
    mSurfaceView.setBackgroundColor(Color.BLACK);
    mSurfaceContainer.removeAllViews();//防止重复添加
    mSurfaceContainer.addView(mSurfaceView);
    mSurfaceView.setZOrderOnTop(false);//防止在部分机器上出现挡住除surfaceview以外的控件
    // Destroys any player tied to an earlier surface, so the callback registered below creates the
    // player on this new surface.
    stop();
    mSurfaceHolder = mSurfaceView.getHolder();
    mSurfaceHolder.setKeepScreenOn(true);
    // From here on, surfaceCreated and surfaceDestroyed drive player creation and teardown.
    mSurfaceHolder.addCallback(mSurfaceHolderCB);

    mSurfaceView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (animationLocked) {
          return;
        }
        if (isShowToolbar) {
          hideToolbar();
        }
        else {
          showToolbar();
        }
      }
    });
    // Only a live broadcast shows the toolbar and then schedules it to hide on its own.
    if (detail != null) {
      LiveState state = LiveState.valueOf(detail.getStatus());
      if (state == LiveState.LIVING) {
        showToolBarAutoHide();//默认让Toolbar自动隐藏
      }
    }
  }

  /**
   * 直播状态、直播地址变化时重置SurfaceView
   *
   * @param detail 详情
   * @param pullInfo 拉流信息
   */
  public void onDataChanged(LiveDetail detail, LivePullInfo pullInfo) {
    // The fields and the stop happen before bindingData's null check, so null arguments still
    // clear the player and the stored data while the views stay as they were.
    this.detail = detail;
    this.pullInfo = pullInfo;
    stop();
    bindingData(detail, pullInfo);
  }

  /**
   * 开始或切换视频源
   */
  private void preparePlayer() {
    showLoading();//显示缓冲动画
    if (detail == null || pullInfo == null) {
      return;
    }
    // Only a LIVING detail with a non-empty URL gets a player; each guard returns without touching
    // an existing player.
    if (LiveState.valueOf(detail.getStatus()) != LiveState.LIVING) {
      return;
    }
    String url = "";
    if (pullInfo != null && !TextUtils.isEmpty(pullInfo.getUrl())) {
      url = pullInfo.getUrl();
    }
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // Each source switch destroys the old player and builds a new AliVcMediaPlayer with fresh
    // listeners.
    if (mPlayer != null) {
      stop();
    }
    if (mPlayer == null) {
      mPlayer = new AliVcMediaPlayer(getContext(), mSurfaceView);
      mPlayer.setPreparedListener(new VideoPreparedListener());//设置准备成功监听对象
      mPlayer.setErrorListener(new VideoErrorListener());//设置错误监听对象
      mPlayer.setInfoListener(new VideoInfolistener());//设置播放器中的信息监听对象
      mPlayer.setCompletedListener(new VideoCompletelistener());  //设置播放完成事件监听对象
      mPlayer.setVideoSizeChangeListener(new VideoSizeChangelistener());
      mPlayer.setDefaultDecoder(0);  //默认解码方式
      // IO_TIMEOUT is 8000 ms.
      mPlayer.setTimeout(IO_TIMEOUT); //设置超时时间
      //直播模式
      mPlayer.setMediaType(MediaPlayer.MediaType.Live);

      // 首帧显示后去掉黑色背景
      mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
        @Override public void onFrameInfoListener() {
          mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        }
      });
    }
    if (mPlayer != null) {
      mPlayer.prepareAndPlay(url);
    }
  }

  /**
   * 更新视图
   */
  private void resetViews() {
    // Destroys the player before binding, so bindingData and the surface callbacks start from a
    // state with no player.
    stop();
    bindingData(detail, pullInfo);
  }

  public void exitFullScreen() {
    if (!isFullScreen) {
      return;
    }
    // Only the requested orientation changes here; onViewChanged reads it back to switch the title
    // bar and the full-screen icon.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    isFullScreen = false;
  }

  public void fullScreen() {
    if (isFullScreen) {
      return;
    }
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    isFullScreen = true;
  }

  @OnClick(R.id.yi_live_full)
  void onClickFull() {
    if (isFullScreen) {
      exitFullScreen();
    }
    else {
      fullScreen();
    }
  }

  /**
   * pause and start keep the same player instance, so resuming does not prepare the URL again.
   */
  private void pause() {
    if (mPlayer != null) {
      //暂停
      mPlayer.pause();
    }
  }

  private void start() {
    if (mPlayer != null) {
      //播放
      mPlayer.play();
    }
  }

  /**
   * Stops, destroys and clears the player in that order; when there is no player, a call does
   * nothing.
   */
  private void stop() {
    if (mPlayer != null) {
      Logger.d("播放器stop");
      mPlayer.stop();
      //释放播放器
      mPlayer.destroy();
      mPlayer = null;
    }
  }

  /**
   * 根据屏幕方向切换标题栏和全屏按钮图标,并重新显示直播视图
   */
  public void onViewChanged() {
    // Requested orientations other than landscape or portrait change nothing; both branches call
    // showLivingView, which reuses the existing surface.
    if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      getFragment().getReuseActivity().hideTitleBar();
      liveFullView.setImageResource(R.mipmap.normal_screen);
      showLivingView();
    }
    else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      getFragment().getReuseActivity().showTitleBar();
      liveFullView.setImageResource(R.mipmap.full);
      showLivingView();
    }
  }

  private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

    @SuppressWarnings("deprecation")
    @Override public void surfaceCreated(SurfaceHolder holder) {
      // Marks the holder as GPU type and keeps the screen on for each newly created surface.
      holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
      holder.setKeepScreenOn(true);
      Logger.d("surfaceCreated");
      if (mPlayer != null) {
        //如果播放器已经在播放，只把画面渲染到新的Surface上，停止原来的Surface上画面的渲染
        mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
        Logger.d("surface reviewed");
      }
      else {
        //新建播放
        preparePlayer();
        Logger.d("preparePlayer");
      }
    }

    // Without a player, size changes are only logged; with one, the holder is fixed to the
    // reported width and height after notifying the player.
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      Logger.d("%s::SurfaceHolder.Callback::%s", TAG,
          String.format("onSurfaceChanged w:%d,h:%d", width, height));
      //如果播放器在播放,通知播放器changed
      if (mPlayer != null) {
        mPlayer.setSurfaceChanged();
        if (holder != null) {
          holder.setFixedSize(width, height);
        }
      }
    }

    // Destroys the player, so the next surfaceCreated prepares a fresh one on the new surface.
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
      Logger.d("%s::SurfaceHolder.Callback::%s", TAG, "surfaceDestroyed");
      if (mPlayer != null) {
        stop();
      }
    }
  };

  private class VideoPreparedListener
      implements com.alivc.player.MediaPlayer.MediaPlayerPreparedListener {
    /**
     * Hides the buffering spinner started by preparePlayer once the stream is ready.
     */
    @Override public void onPrepared() {
      Logger.d("%s::VideoPreparedListener::%s", TAG, "onPrepared");
      stopLoading();
    }
  }

  private class VideoCompletelistener
      implements com.alivc.player.MediaPlayer.MediaPlayerCompletedListener {
    /**
     * A live stream that completes is handled like an error: the player is destroyed and the
     * status is checked again.
     */
    @Override public void onCompleted() {
      Logger.d("%s::VideoCompletelistener::%s", TAG, "onCompleted");
      checkAndRetry();
    }
  }

  private class VideoErrorListener
      implements com.alivc.player.MediaPlayer.MediaPlayerErrorListener {
    /**
     * Errors arriving after stop() has cleared mPlayer are ignored, so no extra status check is
     * queued.
     */
    @Override public void onError(int what, String extra) {
      if (mPlayer == null) {
        return;
      }
      Logger.e("onError", extra);
      checkAndRetry();
    }
  }

  private class VideoSizeChangelistener
      implements com.alivc.player.MediaPlayer.MediaPlayerVideoSizeChangeListener {
    @Override public void onVideoSizeChange(int width, int height) {
      Logger.d("%s::VideoSizeChangelistener::%s", TAG,
          "onVideoSizeChange width = " + width + " height = " + height);
    }
  }

  private class VideoInfolistener
      implements com.alivc.player.MediaPlayer.MediaPlayerInfoListener {
    @Override public void onInfo(int type, int extra) {
      // Type 101 shows the spinner and 102 hides it, matching the log labels; every other type is
      // logged or ignored.
      switch (type) {
        case 101:
          Logger.e("onInfo:%s", "缓冲开始");
          showLoading();
          break;
        case 102:
          Logger.e("onInfo:%s", "缓冲结束");
          stopLoading();
          break;
        case 104:
          Logger.e("onInfo:%s", "网络连接失败");

          break;
        default:
          break;
      }
    }
  }

  /**
   * Reuses IO_TIMEOUT, so the bar hides 8000 ms after it is shown unless the messages are cleared
   * first.
   */
  private void showToolBarAutoHide() {
    if (LiveState.valueOf(detail.getStatus()) != LiveState.LIVING) {
      return;
    }
    showToolbar();
    if (mHandler != null) {
      mHandler.sendMessageDelayed(mHandler.obtainMessage(DELAY_HIDE_TOOLBAR), IO_TIMEOUT);
    }
  }

  /**
   * Works only while LIVING; it animates the bar back in and makes its buttons clickable again.
   */
  private void showToolbar() {
    if (LiveState.valueOf(detail.getStatus()) != LiveState.LIVING) {
      return;
    }
    if (isShowToolbar) {
      return;
    }
    Animation curAnimation = AnimationUtil.moveViewFromBottomToLocation();
    curAnimation.setAnimationListener(animationListener);
    liveInfoBar.startAnimation(curAnimation);
    liveFullView.setClickable(true);
    liveResolutionView.setClickable(true);
    isShowToolbar = true;
  }

  private void hideToolbar() {
    if (LiveState.valueOf(detail.getStatus()) != LiveState.LIVING) {
      return;
    }
    // The bar stays visible while the resolution popup is open.
    if (resolutionWindow != null && resolutionWindow.isShowing()) {
      return;
    }
    if (!isShowToolbar) {
      return;
    }
    Animation toBottomAnimation = AnimationUtil.moveViewToBottom();
    toBottomAnimation.setAnimationListener(animationListener);
    liveInfoBar.startAnimation(toBottomAnimation);
    // The bar only animates off screen, so its buttons are made unclickable to stop taps on them
    // while hidden.
    liveFullView.setClickable(false);
    liveResolutionView.setClickable(false);
    isShowToolbar = false;
  }

  /**
   * 向server发消息请求直播状态并延迟10秒
   */
  private void requestLiveStatusDelay() {
    // Does not check for a check already queued, so two calls within 10 seconds produce two
    // requests; onResume does its own hasMessages check.
    if (detail == null) {
      return;
    }
    if (mHandler == null) {
      return;
    }
    mHandler.sendMessageDelayed(mHandler.obtainMessage(THREAD_CHECK_WHAT), THREAD_CHECK_INTELVAL);
  }

  private void refreshLiveDetail() {
    if (detail == null) {
      return;
    }
    stopLoading();
    // Asks for the flv format at the current resolution, or SD when there is no pull info, so the
    // refreshed URL keeps the chosen quality.
    Request_ykb.getLiveDetail(detail.getId(), "flv",
        pullInfo == null ? ResolutionUtils.Resolution.SD.getValue()
            : pullInfo.getResolution(), getLiveDetailInfoHandler);
  }

  /**
   * 先关闭播放器,再延迟检查直播状态
   */
  private void checkAndRetry() {
    // Shared by the completion and error listeners; the player is destroyed before the check, so
    // the status response either rebinds or waits with no player running.
    Logger.d("检查直播状态:先关闭播放器");
    stop();
    Logger.d("检查直播状态:检查直播状态和播流状态");
    requestLiveStatusDelay();
  }

  private void acquireWakeLock() {

  }

  private void releaseWakeLock() {

  }

  private void showLoading() {
    // The isStart checks make repeated show and stop calls harmless no-ops.
    if (mBufferringLoading != null && !mBufferringLoading.isStart()) {
      mBufferringLoading.start();
    }
  }

  private void stopLoading() {
    if (mBufferringLoading != null && mBufferringLoading.isStart()) {
      mBufferringLoading.stop();
    }
  }

  @Override public void onDestroy() {
    Logger.d("%s::onDestroy", TAG);
    releaseWakeLock();
    // Cancels all three pending requests so their callbacks do not run against destroyed views.
    if (getPullInfoHandler != null) {
      getPullInfoHandler.sendCancelMessage();
    }
    if (getLiveDetailInfoHandler != null) {
      getLiveDetailInfoHandler.sendCancelMessage();
    }
    if (liveStatusHandler != null) {
      liveStatusHandler.sendCancelMessage();
    }
    if (mPlayer != null) {
      stop();
    }
    if (liveInfoBar != null && liveInfoBar.getAnimation() != null) {
      liveInfoBar.getAnimation().cancel();
    }
    if (mHandler != null) {
      // Clears toolbar and status-check messages so nothing runs after destruction.
      mHandler.removeCallbacksAndMessages(null);
    }
    if (resolutionWindow != null) {
      resolutionWindow.dismiss();
      resolutionWindow = null;
    }
    if (mBufferringLoading != null) {
      mBufferringLoading.stop();
    }
    super.onDestroy();
  }

  @Override public void onResume() {
    Logger.d("%s::onResume", TAG);
    super.onResume();
    // Resumes the paused player, schedules the toolbar hide again and re-arms a status poll that
    // onPause cleared.
    if (mPlayer != null) {
      start();
    }
    if (mHandler != null) {
      mHandler.sendMessageDelayed(mHandler.obtainMessage(DELAY_HIDE_TOOLBAR), IO_TIMEOUT);
      if (statusCheckPending && !mHandler.hasMessages(THREAD_CHECK_WHAT)) {
        requestLiveStatusDelay();
      }
      statusCheckPending = false;
    }
  }

  @Override public void onPause() {
    Logger.d("%s::onPause", TAG);
    if (mPlayer != null) {
      pause();
    }
    if (mHandler != null) {
      // Clears every pending message, including a scheduled status poll, which is noted so
      // onResume can re-arm it.
      statusCheckPending = mHandler.hasMessages(THREAD_CHECK_WHAT);
      mHandler.removeCallbacksAndMessages(null);
    }
    super.onPause();
  }
}

/*
 * Shows one lesson: a video player, a content area with the description, comments and lesson list,
 * and a meter for preview time on paid lessons. `launch` and `getLaunchIntent` open the lesson
 * screen when the user is logged in, and otherwise open the login screen carrying the same
 * lesson-id bundle. `requestData` fetches the `LessonDetail`. Its subscriber inflates the player
 * and content stubs on first success and starts a comment refresh every 30 seconds. Player
 * callbacks drive `mHandler`, which counts `leftTime` down once a second for unpaid previews,
 * gated by `timeCounterEnabled`, and sends a heartbeat tick every 10 seconds. A matching payment
 * event sets `needRefresh`, which `onResume` uses up to reset the screen and reload it.
 */
package com.nornerel.music.fragment.course;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.LivePullInfo;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.LessonComment;
import com.nornerel.music.data.entity.live.LessonDetail;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Course;
import com.nornerel.music.event.ProductPaySuccessEvent;
import com.nornerel.music.event.VideoTimePreviewUpdateEvent;
import com.nornerel.music.fragment.audition.event.FinishActivityEvent;
import com.nornerel.music.fragment.course.view.LessonCommentDialog;
import com.nornerel.music.fragment.course.view.LessonContentView;
import com.nornerel.music.fragment.course.view.LessonDescDialog;
import com.nornerel.music.fragment.course.view.LessonListDialog;
import com.nornerel.music.fragment.course.view.PlayerView;
import com.nornerel.music.fragment.live.ResolutionChangedListener;
import com.nornerel.music.fragment.live.view.ResolutionDialog;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.widget.AlertDialog;
import com.nornerel.music.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the player, content-view, comment-dialog and resolution listener interfaces, so each
 * of those views calls back into this one object, which owns the network requests, the timers and
 * the dialogs.
 */
public class LessonDetailFragment extends AbsFragment implements PlayerView.PlayerEventListener, LessonContentView.ContentActionListener, LessonCommentDialog.OnActionCallback, ResolutionChangedListener {

    /**
     * Covers the player area until the first video frame arrives, and again after an error, a
     * completed play or a reset.
     */
    @BindView(R.id.yi_placeholder)
    View placeHolder;

    @BindView(R.id.yi_player_container)
    RelativeLayout playerContainer;

    @BindView(R.id.yi_content_container)
    View contentContainer;

    /**
     * Inflated at most once, on the first successful detail load. After that it is only hidden and
     * shown again, because a `ViewStub` cannot be inflated a second time.
     */
    @BindView(R.id.yi_player_stub)
    ViewStub playerStub;

    /**
     * Inflated once, the first time a detail load succeeds, to create `contentView`.
     */
    @BindView(R.id.yi_content_stub)
    ViewStub contentStub;

    @BindView(R.id.yi_status_view)
    View statusView;

    @BindView(R.id.yi_share)
    ImageView shareBtn;

    @BindView(R.id.yi_loading_player_container)
    LinearLayout loadingPlayerContainer;

    @BindView(R.id.yi_loading_player)
    BarLoadingView playerLoading;

    @BindView(R.id.yi_loading_tips)
    TextView playerLoadingTips;

    @BindView(R.id.yi_content_loading_container)
    View contentLoadingContainer;

    @BindView(R.id.yi_loading_content)
    BarLoadingView contentLoading;

    @BindView(R.id.yi_loading_content_txt)
    TextView contentLoadingTxt;

    @BindView(R.id.yi_loading_content_err)
    ImageView contentLoadingErrorImage;

    /**
     * Stays null until the player stub is inflated, which is why almost every player call below
     * checks it for null first.
     */
    private PlayerView playerView;
    private LessonContentView contentView;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. All three timer chains, countdown, heartbeat and comment refresh, live in its
     * queue, so clearing its messages stops all of them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Logger.d("mHandler is null");
                return;
            }
            Logger.d(String.format("handler message what = %d", msg.what));
            switch (msg.what) {
                // Each tick takes one second off `leftTime` and posts the next tick 1000 ms later.
                // When `leftTime` reaches zero, it reports 0 once and stops scheduling. For
                // example, 3 becomes 2, then 1, then 0, and at 0 `lessonTick(id, 0)` is sent with
                // no further ticks.
                case TIMER_TICKER:
                    // If the counter is disabled, the tick is dropped and the chain ends there.
                    // Only `setTimeCounterEnabled(true)` starts it again, so pausing and buffering
                    // simply break the chain.
                    if (isTimeCounterEnabled()) {
                        if (leftTime > 0) {
                            leftTime -= 1;
                            if (playerView != null) {
                                playerView.updateLeftTime(leftTime);
                            }
                            if (leftTime <= 0) {
                                Course.lessonTick(lessonDetail.getId(), 0, getRequestLessonTickRequestSubscriber());
                            } else {
                                sendMessageDelayed(obtainMessage(TIMER_TICKER), 1000);
                            }
                        }
                    }
                    break;
                // Reports the current `leftTime` every 10 seconds while `isNeedTicker` holds. For
                // an unpaid lesson whose preview has run out, `isNeedTicker` turns false and the
                // heartbeat chain ends by itself.
                case HEART_BEAT:
                    if (isNeedTicker()) {
                        Course.lessonTick(lessonDetail.getId(), leftTime, getRequestLessonTickRequestSubscriber());
                        sendMessageDelayed(obtainMessage(HEART_BEAT), HEART_BEAT_INTELVAL);
                    }
                    break;
                // Reloads comments and reposts itself 30 seconds later (three times 10,000 ms)
                // with no condition. It stops only when the handler's messages are cleared in
                // `onPause`, `reset` or `onDestroy`.
                case REFRESH_COMMENT:
                    onRefreshComment();
                    mHandler.sendEmptyMessageDelayed(REFRESH_COMMENT, THREAD_CHECK_INTELVAL * 3);
                    break;
            }
        }
    };

    /**
     * Bundle key for the lesson id. `launch`, `getLaunchIntent` and `parserParams` all use it, so
     * the id reaches the fragment whether it opens directly or after login.
     */
    public static final String ARGS_LESSON_ID = "args.lesson_id";

    /**
     * When logged out, the lesson bundle goes to the login screen with `TYPE_LOGIN_LESSON` instead
     * of opening the lesson. The fragment is set to full-bleed, with no status-bar fitting, no
     * pre-loading and no action bar.
     */
    public static void launch(Context context, int lessonId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_LESSON_ID, lessonId);
        if (LoginCache.getInstance().isLogin()) {
            FragmentParameter params = new FragmentParameter(LessonDetailFragment.class);
            params.setParams(bundle);
            params.setFitStatusBar(false);
            params.setPrepareLoading(false);
            params.setActionBarVisible(false);
            UIHelper.jumpFragment(context, params);
        } else {
            UIHelper.openLoginActivity(context, RegActivity.TYPE_LOGIN_LESSON, bundle);
        }
    }

    /**
     * Same routing as `launch`, but it returns the `Intent` instead of starting it. The logged-out
     * intent carries the login type under "login.type" and the lesson bundle under "args.data".
     */
    public static Intent getLaunchIntent(Context context, int lessonId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_LESSON_ID, lessonId);
        if (LoginCache.getInstance().isLogin()) {
            FragmentParameter params = new FragmentParameter(LessonDetailFragment.class);
            params.setParams(bundle);
            params.setFitStatusBar(false);
            params.setPrepareLoading(false);
            params.setActionBarVisible(false);
            return ReuseActivityHelper.builder(context).setFragmentParameter(params).build();
        } else {
            Intent intent = new Intent(context, RegActivity.class);
            intent.putExtra("login.type", RegActivity.TYPE_LOGIN_LESSON);
            intent.putExtra("args.data", bundle);
            return intent;
        }
    }

    /**
     * Null until the first successful detail response, and replaced on every later one. The pay
     * checks, the preview time and the dialogs all read from it.
     */
    private LessonDetail lessonDetail;
    private LessonDescDialog lessonDescDialog;
    private ResolutionDialog resolutionDialog;
    private LessonCommentDialog lessonCommentDialog;
    private LessonListDialog lessonListDialog;

    /**
     * Each subscriber is cached and rebuilt by its getter only when it is null or already
     * unsubscribed. `onDestroy` unsubscribes all seven together.
     */
    private RequestSubscriber<RequestResult<LessonDetail>> requestLessonDetailRequestSubscriber;
    private RequestSubscriber<RequestResult<List<LessonComment>>> requestCommentResultRequestSubscriber;
    private RequestSubscriber<RequestResult<LessonComment>> submitCommentRequestSubscriber;
    private RequestSubscriber<RequestResult<LivePullInfo>> requestPullInfoRequestSubscriber;
    private RequestSubscriber<RequestResult<LivePullInfo>> requestChangePullInfoRequestSubscriber;
    private RequestSubscriber<RequestResult<List<LessonComment>>> refreshCommentResultRequestSubscriber;
    private RequestSubscriber<RequestResult<Boolean>> requestLessonTickRequestSubscriber;

    private int lessonId;

    /**
     * Message codes for `mHandler`. The three codes must stay distinct, because `removeMessages`
     * clears by code.
     */
    public static final int HEART_BEAT = 3;
    public static final int TIMER_TICKER = 2;
    private static final int REFRESH_COMMENT = 20;

    /**
     * Base interval in milliseconds. The comment refresh uses three times this value, which is 30
     * seconds.
     */
    private static final int THREAD_CHECK_INTELVAL = 10 * 1000;
    private static final int HEART_BEAT_INTELVAL = 10 * 1000;

    /**
     * Gate for the preview countdown, read by `mHandler` on every tick. It is only touched through
     * the two synchronized accessors below.
     */
    private boolean timeCounterEnabled;

    /**
     * Enabling posts a tick at once, so the first second comes off immediately instead of one
     * second later. Disabling removes any queued tick, so the running chain ends.
     */
    private synchronized void setTimeCounterEnabled(boolean enabled) {
        timeCounterEnabled = enabled;
        if (enabled) {
            mHandler.sendEmptyMessage(TIMER_TICKER);
        } else {
            mHandler.removeMessages(TIMER_TICKER);
        }
    }

    private synchronized boolean isTimeCounterEnabled() {
        return timeCounterEnabled;
    }

    private ConfirmDialog confirmDialog;
    private AlertDialog alertDialog;

    /**
     * Seconds of preview left for an unpaid lesson. It is 0 for paid lessons or when there is no
     * pay info, and it is sent to the server by heartbeats and in `onDestroy`.
     */
    private int leftTime;

    @Override
    protected int getContentView() {
        return R.layout.fragment_course;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registers for the payment-success event. `onDestroy` unregisters, and that is the only
        // unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window comes up.
        getActivity().getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        // A missing key gives 0, the `Bundle.getInt` default, and 0 is then used as the lesson id
        // for the request.
        lessonId = bundle.getInt(ARGS_LESSON_ID);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // `launch` turns off status-bar fitting, so this view is sized to the status bar's height
        // to hold the content below it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getActivity());
        layoutParams.width = AppStructure.getInstance().getScreenWidth();
        statusView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        playerLayoutParams.width = AppStructure.getInstance().getScreenWidth();
        // Gives a 16:9 player. A width of 1080 gives 1080 / 1.7778 ≈ 607.49, which the cast
        // truncates to 607 pixels.
        playerLayoutParams.height = (int) (playerLayoutParams.width / 1.7778);
        playerContainer.setLayoutParams(playerLayoutParams);

        // The retry inside the loading bar reissues the whole detail request.
        contentLoading.setLoadingErrorCallback(new BarLoadingView.OnLoadingErrorCallback() {
            @Override
            public void onReload() {
                requestData();
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // The response is handled in the detail subscriber, which builds or refreshes both the
        // player and the content views.
        Course.getLessonDetail(lessonId, getRequestLessonDetailRequestSubscriber());
    }

    @Override
    public void onStartPlay() {

    }

    @OnClick({R.id.yi_back, R.id.yi_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_back:
                onGoBack();
                break;
        }
    }

    /**
     * True for non-free lessons that are either paid, or unpaid with preview time left. A free
     * lesson gives false. A paid lesson gives true whatever `leftTime` is. An unpaid lesson with
     * `leftTime` 0 gives false. Heartbeats depend on this check.
     */
    private boolean isNeedTicker() {
        return lessonDetail != null && lessonDetail.getPayInfo() != null && !lessonDetail.getPayInfo().isFree() &&
                (lessonDetail.getPayInfo().isPaid() || (!lessonDetail.getPayInfo().isPaid() && leftTime > 0));
    }

    /**
     * The narrower case where the countdown itself should run: a non-free, unpaid lesson with
     * preview seconds left. Paid lessons get heartbeats without a countdown.
     */
    private boolean isNeedTimeTicker() {
        return lessonDetail != null && lessonDetail.getPayInfo() != null && !lessonDetail.getPayInfo().isFree() && !lessonDetail.getPayInfo().isPaid() && leftTime > 0;
    }

    /**
     * Restarts the timer chains from a clean state. `isDelay` chooses between sending the first
     * message now or after its interval, 10 s for the heartbeat and 1 s for the countdown. Every
     * caller here passes false.
     */
    private void ticker(boolean isDelay) {
        if (!isNeedTicker()) {
            return;
        }

        if (lessonDetail == null) {
            return;
        }

        if (lessonDetail.getPayInfo() == null) {
            return;
        }

        // Clears any queued heartbeat and tick first, so each chain has exactly one pending
        // message after this call.
        mHandler.removeMessages(HEART_BEAT);
        mHandler.removeMessages(TIMER_TICKER);

        if (!lessonDetail.getPayInfo().isFree() &&
                (lessonDetail.getPayInfo().isPaid() || (!lessonDetail.getPayInfo().isPaid() && leftTime > 0))) {

            Message heartBeat = mHandler.obtainMessage(HEART_BEAT);
            if (isDelay) {
                mHandler.sendMessageDelayed(heartBeat, HEART_BEAT_INTELVAL);
            } else {
                heartBeat.sendToTarget();
            }

            // Only unpaid previews with time left get a countdown tick. Paid lessons get just the
            // heartbeat.
            if (!lessonDetail.getPayInfo().isPaid() && leftTime > 0) {
                // The tick is posted even when the counter is disabled. `handleMessage` then drops
                // it, so only an enabled counter actually uses up preview time.
                Message timerTicker = mHandler.obtainMessage(TIMER_TICKER);
                if (isDelay) {
                    mHandler.sendMessageDelayed(timerTicker, 1000);
                } else {
                    timerTicker.sendToTarget();
                }
            }
        }
    }

    @Override
    public void onVideoFrame() {
        // The first real frame removes the cover. The countdown is enabled before `ticker(false)`,
        // which then removes the tick queued by enabling and posts a single one, so only one
        // countdown chain runs.
        hidePlaceHolder();
        if (isNeedTicker()) {
            // 视频正式开始播放
            if (isNeedTimeTicker()) {
                setTimeCounterEnabled(true);
            }
            ticker(false);
        }
    }

    @Override
    public void onError(String message) {
        toastMessage(message);
    }

    @Override
    public void onLandScreen() {
        // Only requests landscape here. The layout change happens in `onConfigurationChanged` once
        // the activity reconfigures.
        MobclickAgent.onEvent(getContext(), "lesson_detail_fullscreen");
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onPortraitScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Branches on the orientation this fragment requested, not on `newConfig`. Landscape sets
     * fullscreen, hides the status view and stretches the player over the display. Portrait undoes
     * that and restores 16:9. Any other requested orientation writes back the existing layout
     * params unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            statusView.setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            layoutParams.height = dm.heightPixels;
            layoutParams.width = dm.widthPixels;
        } else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            statusView.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Uses the display width measured after rotating back. A 1080-wide display gives a
            // height of 607.
            layoutParams.height = (int) (dm.widthPixels / 1.7778);
            layoutParams.width = dm.widthPixels;
        }
        playerContainer.setLayoutParams(layoutParams);

        if (playerView != null) {
            // Tells the player which mode it is in, so it can adapt its controls to the new size.
            playerView.onScreenSizeChanged(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // 视频播放信息请求
    @Override
    public void onRequestPlayPullInfo(String resolution) {
        // Asks for the stream address at the given resolution. The result goes to
        // `getRequestPullInfoRequestSubscriber`, which hands it to the player or shows an error.
        Course.getLessonPlayPullInfo(lessonId, resolution, getRequestPullInfoRequestSubscriber());
    }

    @Override
    public void onEndBuffer() {
        if (isNeedTicker()) {
            Logger.d("LiveNewDetailFragment::onEndBuffer::set");
            if (isNeedTimeTicker()) {
                setTimeCounterEnabled(true);
            }
            Logger.d("LiveNewDetailFragment::onEndBuffer::" + String.valueOf(isTimeCounterEnabled()));
        }
    }

    @Override
    public void onStartBuffer() {
        // Stops the countdown while the player buffers, so a stall does not use up preview
        // seconds.
        setTimeCounterEnabled(false);
    }

    @Override
    public void onPlayerError(String errorMsg) {
        showPlaceHolder();
        loadingError(errorMsg);
        setTimeCounterEnabled(false);
        if (mHandler != null) {
            mHandler.removeMessages(TIMER_TICKER);
            mHandler.removeMessages(HEART_BEAT);
        }
    }

    @Override
    public void onPlayComplete() {
        setTimeCounterEnabled(false);
        if (mHandler != null) {
            mHandler.removeMessages(TIMER_TICKER);
            mHandler.removeMessages(HEART_BEAT);
        }
        showPlaceHolder();
    }

    @Override
    public void showLoading(String message) {
        playerLoading.startLoading();
        if (TextUtils.isEmpty(message)) {
            message = "正在缓冲";
        }
        playerLoadingTips.setText(message);
        loadingPlayerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoading() {
        // Hides the container only while the bar reports that it is loading.
        if (playerLoading != null && playerLoading.isLoading()) {
            playerLoading.stopLoading();
            loadingPlayerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built once, but the message and listener are replaced on every call. Action
     * index 1 re-requests the stream at the player's current resolution; any other index only
     * dismisses. If there is no player or no resolution, retry just closes.
     */
    public void loadingError(String errMessage) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.setMessageTitle("提示");
            confirmDialog.setActionButton1("取消");
            confirmDialog.setActionButton2("重试");
        }
        confirmDialog.setMessageContent(errMessage);
        confirmDialog.setOnMessageActionClickListener(new ConfirmDialog.OnMessageActionClickListener() {
            @Override
            public void onMessageActionClicked(ConfirmDialog dialog, TextView view, int actionIndex) {
                switch (actionIndex) {
                    case 1:
                        if (playerView != null && playerView.getCurrentResolution() != null) {
                            onRequestPlayPullInfo(playerView.getCurrentResolution().getValue());
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * A single-button dialog reused across calls. Its only action dismisses it.
     */
    public void alert(String message) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog(getContext());
            alertDialog.setTitle("提示");
            alertDialog.setActionText("确定");
        }
        alertDialog.setContent(message);
        alertDialog.setOnAlertActionClickListener(new AlertDialog.OnAlertActionClickListener() {
            @Override
            public void onAlertActionClicked(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Clears any retry listener left over from an earlier error, so a tap while loading does not
     * start a second request.
     */
    public void showContentLoading() {
        if (contentLoading != null) {
            contentLoadingContainer.setVisibility(View.VISIBLE);
            contentLoading.setVisibility(View.VISIBLE);
            contentLoading.startLoading();
            contentLoadingTxt.setText("正在加载...");
            contentLoadingErrorImage.setVisibility(View.GONE);
            contentLoadingContainer.setOnClickListener(null);
        }
    }

    /**
     * The container is hidden even when the bar is null. The listener is cleared so the hidden
     * area cannot trigger a retry.
     */
    public void stopContentLoading() {
        contentLoadingContainer.setVisibility(View.GONE);
        if (contentLoading != null) {
            contentLoading.stopLoading();
            contentLoadingContainer.setOnClickListener(null);
        }
    }

    /**
     * Error state: the spinner is swapped for an error image, and a tap anywhere on the container
     * reissues `requestData`.
     */
    public void contentLoadingError() {
        if (contentLoading != null) {
            contentLoadingContainer.setVisibility(View.VISIBLE);
            contentLoading.stopLoading();
            contentLoading.setVisibility(View.GONE);
            contentLoadingTxt.setText("加载失败，请点击重试");
            contentLoadingErrorImage.setVisibility(View.VISIBLE);
            contentLoadingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData();
                }
            });
        }
    }

    @Override
    public void onPlayerStart() {
        if (isNeedTicker()) {
            setTimeCounterEnabled(true);
            ticker(false);
        }
    }

    @Override
    public void onPlayerPause() {
        if (isNeedTicker()) {
            setTimeCounterEnabled(false);
            if (mHandler != null) {
                mHandler.removeMessages(TIMER_TICKER);
            }
        }
    }

    @Override
    public void onPlayerStop() {
        if (isNeedTicker()) {
            setTimeCounterEnabled(false);
            if (mHandler != null) {
                mHandler.removeMessages(TIMER_TICKER);
                mHandler.removeMessages(HEART_BEAT);
            }
        }
    }

    @Override
    public void onShowResolution(String resolution) {
        MobclickAgent.onEvent(getContext(), "lesson_detail_change_resolution");
        if (resolutionDialog == null) {
            resolutionDialog = new ResolutionDialog();
            resolutionDialog.setResolutionChangedListener(this);
        }
        resolutionDialog.setCurrentResolution(resolution);
        resolutionDialog.bindData(lessonDetail.getPlayInfo().getResolutions());
        resolutionDialog.show(getChildFragmentManager(), "resolution");
    }

    @Override
    public void showPlaceHolder() {
        if (placeHolder != null) {
            placeHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePlaceHolder() {
        if (placeHolder != null) {
            placeHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChangeResolution(String resolution) {
        showLoading(null);
        Course.getLessonPlayPullInfo(lessonId, resolution, getRequestChangePullInfoRequestSubscriber());
    }

    @Override
    public void onShowCommentWindow() {
        if (lessonCommentDialog == null) {
            lessonCommentDialog = new LessonCommentDialog();
            lessonCommentDialog.bindData(lessonId);
            lessonCommentDialog.setOnActionCallback(this);
        }
        lessonCommentDialog.setAtUser(0, null);
        if (!lessonCommentDialog.isVisible()) {
            lessonCommentDialog.show(getChildFragmentManager(), "comment");
        }
    }

    @Override
    public void onRequestMoreComment(int offset, int limit) {
        // Loads one more page of comments at the given offset and limit. The results are appended
        // by the comment subscriber.
        Course.getMoreLessonComment(lessonId, offset, limit, getRequestCommentResultRequestSubscriber());
    }

    @Override
    public void onRefreshComment() {
        // Reloads the latest comments. It runs both when asked by the content view and on every
        // 30-second `REFRESH_COMMENT` tick.
        Course.refreshLessonComment(lessonId, getRefreshCommentResultRequestSubscriber());
    }

    @Override
    public void onShowDesc() {
        if (lessonDescDialog == null) {
            lessonDescDialog = new LessonDescDialog();
        }
        lessonDescDialog.bindData(lessonDetail.getIntroduction());
        if (!lessonDescDialog.isVisible()) {
            lessonDescDialog.show(getFragmentManager(), "desc");
        }
    }

    @Override
    public void onShowMoreLesson() {
        if (lessonListDialog == null) {
            lessonListDialog = new LessonListDialog();
            lessonListDialog.setVideoChangeListener(this);
        }
        lessonListDialog.bindData(lessonDetail.getLessonList(), lessonId);
        if (!lessonListDialog.isVisible()) {
            lessonListDialog.show(getChildFragmentManager(), "replay");
        }
    }

    @Override
    public void onChangeCourse(int courseId) {
        EventBus.getDefault().post(new FinishActivityEvent(CourseHomeFragment.class));
        CourseHomeFragment.launch(getContext(), courseId);
        finish();
    }

    @Override
    public void onLessonChange(int lessonId) {
        if (this.lessonId != lessonId) {
            this.lessonId = lessonId;
            reset();
            requestData();
        }
    }

    @Override
    public void showReplayDialog(int replyId, int commentId, String userName) {
        if (lessonCommentDialog == null) {
            lessonCommentDialog = new LessonCommentDialog();
            lessonCommentDialog.bindData(lessonId);
            lessonCommentDialog.setOnActionCallback(this);
        }
        lessonCommentDialog.setAtUser(replyId, userName);
        if (!lessonCommentDialog.isVisible()) {
            lessonCommentDialog.show(getChildFragmentManager(), "comment");
        }
    }

    @Override
    public void onCommentSubmit(String content, int atUserId) {
        MobclickAgent.onEvent(getContext(), "lesson_detail_comment_submit");
        Course.submitLessonComment(lessonId, content, atUserId, getSubmitCommentRequestSubscriber());
    }

    /**
     * Detail-load subscriber. This is where the player and content views are created and filled.
     */
    private RequestSubscriber<RequestResult<LessonDetail>> getRequestLessonDetailRequestSubscriber() {
        if (requestLessonDetailRequestSubscriber == null || requestLessonDetailRequestSubscriber.isUnsubscribed()) {
            requestLessonDetailRequestSubscriber = new RequestSubscriber<RequestResult<LessonDetail>>() {
                @Override
                public void onBefore() {
                    // Before the request: cover the player, hide an already inflated player and
                    // show the content spinner.
                    showPlaceHolder();
                    if (playerView != null) {
                        playerStub.setVisibility(View.GONE);
                    }
                    showContentLoading();
                }

                @Override
                public void onComplete(RequestResult<LessonDetail> result) {
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        lessonDetail = result.getData();
                        // An unpaid lesson takes its preview time as the starting countdown, and
                        // anything else starts at 0. For example, unpaid with `previewTime` 300
                        // gives 300 seconds, shown on the player, while paid gives 0.
                        leftTime = lessonDetail.getPayInfo() != null && !lessonDetail.getPayInfo().isPaid() && !lessonDetail.getPayInfo().isPaid() ? lessonDetail.getPayInfo().getPreviewTime() : 0;
                        if (playerView != null) {
                            // Shows the player stub again after `onBefore` hid it on a reload.
                            playerStub.setVisibility(View.VISIBLE);
                        }
                        // The null check makes sure the stub is inflated only on the first load.
                        if (playerView == null) {
                            try {
                                View view = playerStub.inflate();
                                playerView = new PlayerView(view);
                                playerView.setPlayerEventListener(LessonDetailFragment.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hidePlaceHolder();
                        playerView.update(result.getData());
                        // Remaining preview time is shown only when there is some.
                        if (leftTime > 0) {
                            playerView.updateLeftTime(leftTime);
                        }

                        if (contentView == null) {
                            try {
                                View view = contentStub.inflate();
                                contentView = new LessonContentView(view);
                                contentView.setContentActionListener(LessonDetailFragment.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        contentView.update(result.getData());

                        stopContentLoading();
                        // Removes before posting, so only one refresh chain exists after any
                        // number of reloads. The first refresh comes 30 seconds later.
                        mHandler.removeMessages(REFRESH_COMMENT);
                        mHandler.sendEmptyMessageDelayed(REFRESH_COMMENT, THREAD_CHECK_INTELVAL * 3);
                    } else {
                        // A non-zero code or missing data takes the same path as a network error:
                        // the content area shows a tappable retry.
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException exception) {
                    contentLoadingError();
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestLessonDetailRequestSubscriber;
    }

    /**
     * Tick responses are ignored completely, so heartbeats and the final zero report are
     * fire-and-forget.
     */
    private RequestSubscriber<RequestResult<Boolean>> getRequestLessonTickRequestSubscriber() {
        if (requestLessonTickRequestSubscriber == null || requestLessonTickRequestSubscriber.isUnsubscribed()) {
            requestLessonTickRequestSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Boolean> result) {

                }

                @Override
                public void onError(ApiException exception) {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestLessonTickRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<LivePullInfo>> getRequestPullInfoRequestSubscriber() {
        if (requestPullInfoRequestSubscriber == null || requestPullInfoRequestSubscriber.isUnsubscribed()) {
            requestPullInfoRequestSubscriber = new RequestSubscriber<RequestResult<LivePullInfo>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<LivePullInfo> result) {
                    // Code 0 with data feeds the stream to the player. Code -112 shows the
                    // server's message and resets playback and timers. Anything else goes to
                    // `onError`.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        if (playerView != null) {
                            playerView.updatePlayPullInfo(result.getData());
                        }
                    } else if (result != null && result.getCode() == -112) {
                        alert(result.getMessage());
                        reset();
                    } else {
                        onError(new ApiException(result));
                    }
                }


                @Override
                public void onError(ApiException exception) {
                    // Builds the retry message from the exception code, using 10001 when there is
                    // no exception. A code of 500 gives "500-视频流异常".
                    loadingError(String.format("%d-%s", exception != null ? exception.getCode() : 10001, "视频流异常"));
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestPullInfoRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<LivePullInfo>> getRequestChangePullInfoRequestSubscriber() {
        if (requestChangePullInfoRequestSubscriber == null || requestChangePullInfoRequestSubscriber.isUnsubscribed()) {
            requestChangePullInfoRequestSubscriber = new RequestSubscriber<RequestResult<LivePullInfo>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<LivePullInfo> result) {
                    // Only the code is checked here, not the data, before the new stream is handed
                    // to the player.
                    if (result != null && result.getCode() == 0) {
                        if (playerView != null) {
                            playerView.changeResolution(result.getData());
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException exception) {
                    // Stops the spinner started in `onChangeResolution` and keeps the current
                    // stream.
                    stopLoading();
                    toastMessage("视频清晰度切换失败，请稍后再试!");
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestChangePullInfoRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<List<LessonComment>>> getRefreshCommentResultRequestSubscriber() {
        if (refreshCommentResultRequestSubscriber == null || refreshCommentResultRequestSubscriber.isUnsubscribed()) {
            refreshCommentResultRequestSubscriber = new RequestSubscriber<RequestResult<List<LessonComment>>>() {
                @Override
                public void onBefore() {
                    // The refresh indicator is shown before the request and hidden in `onAfter`
                    // whatever the result. Failures are ignored silently.
                    if (contentView != null) {
                        contentView.showRefreshView();
                    }
                }

                @Override
                public void onComplete(RequestResult<List<LessonComment>> result) {
                    if (result != null && result.getCode() == 0) {
                        if (contentView != null) {
                            contentView.updateComment(result.getData());
                        }
                    }
                }

                @Override
                public void onError(ApiException exception) {

                }

                @Override
                public void onAfter() {
                    if (contentView != null) {
                        contentView.hideRefreshView();
                    }
                }
            };
        }
        return refreshCommentResultRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<List<LessonComment>>> getRequestCommentResultRequestSubscriber() {
        if (requestCommentResultRequestSubscriber == null || requestCommentResultRequestSubscriber.isUnsubscribed()) {
            requestCommentResultRequestSubscriber = new RequestSubscriber<RequestResult<List<LessonComment>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<LessonComment>> result) {
                    // Appends a page of comments. Any failure shows a tappable load error at the
                    // list instead.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        if (contentView != null) {
                            contentView.addComments(result.getData());
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException exception) {
                    if (contentView != null) {
                        contentView.commentLoadError("加载失败，点击重试");
                    }
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestCommentResultRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<LessonComment>> getSubmitCommentRequestSubscriber() {
        if (submitCommentRequestSubscriber == null || submitCommentRequestSubscriber.isUnsubscribed()) {
            submitCommentRequestSubscriber = new RequestSubscriber<RequestResult<LessonComment>>() {
                @Override
                public void onBefore() {
                    // Locks the screen while the comment is sent. Both `onComplete` and `onError`
                    // unlock it.
                    showLockLoading("正在提交评论");
                }

                @Override
                public void onComplete(RequestResult<LessonComment> result) {
                    hideLockLoading();
                    // On success the new comment is inserted and the dialog closed. On a non-zero
                    // code only the lock is lifted, and the dialog stays open with no message.
                    if (result != null && result.getCode() == 0) {
                        if (contentView != null) {
                            contentView.newComment(result.getData());
                        }
                        if (lessonCommentDialog != null) {
                            lessonCommentDialog.dismissAllowingStateLoss();
                        }
                    }
                }

                @Override
                public void onError(ApiException exception) {
                    hideLockLoading();
                    if (exception != null) {
                        toastMessage("提交失败，请稍后再试！");
                    }
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return submitCommentRequestSubscriber;
    }

    @Override
    public String getDescription() {
        // The fixed tag this screen reports as its description.
        return "lesson_detail";
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
        setTimeCounterEnabled(false);
        if (playerView != null) {
            playerView.onPause();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        if (needRefresh) {
            needRefresh = false;
            reset();
            requestData();
        } else {
            if (isNeedTicker()) {
                if (isNeedTimeTicker()) {
                    setTimeCounterEnabled(true);
                }
                ticker(false);
            }
            if (playerView != null) {
                playerView.onResume();
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(REFRESH_COMMENT, THREAD_CHECK_INTELVAL * 3);
            }
        }
    }

    @Override
    protected void onGoBack() {
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            onPortraitScreen();
        } else {
            super.onGoBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.e("LiveDetailFragment", event.toString());
        // Auto-repeat key events are consumed, so holding back performs only one action.
        if (event.getRepeatCount() > 0) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            onPortraitScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by the payment event and used up by `onResume`, which then reloads the lesson.
     */
    private boolean needRefresh = false;

    /**
     * Stops everything queued and the player, then shows the cover. `lessonDetail` and `leftTime`
     * are left alone, because the next successful detail load overwrites them.
     */
    private void reset() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (playerView != null) {
            playerView.reset();
        }
        setTimeCounterEnabled(false);
        showPlaceHolder();
        stopLoading();

    }
    @Override
    public void onDestroyView() {
        // Lets the player and content views release their resources along with the fragment's
        // view.
        super.onDestroyView();
        if (playerView != null) {
            playerView.onDestroyView();
        }
        if (contentView != null) {
            contentView.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the counter, then posts a `VideoTimePreviewUpdateEvent` carrying the lesson id and
        // the remaining `leftTime`. This happens only when the lesson is timed.
        if (lessonDetail != null && isNeedTicker()) {
            setTimeCounterEnabled(false);
            EventBus.getDefault().post(new VideoTimePreviewUpdateEvent(2, lessonDetail.getId(), leftTime));
        }
        // Unsubscribes every request and then clears the handler, so no response or queued tick
        // touches views after destruction.
        SubscriberUtils.unSubscriber(requestLessonDetailRequestSubscriber, requestLessonTickRequestSubscriber,
                requestCommentResultRequestSubscriber, requestPullInfoRequestSubscriber, refreshCommentResultRequestSubscriber, submitCommentRequestSubscriber, requestChangePullInfoRequestSubscriber);
        mHandler.removeCallbacksAndMessages(null);
        if (lessonDescDialog != null) {
            lessonDescDialog.dismissAllowingStateLoss();
        }
        if (lessonCommentDialog != null) {
            lessonCommentDialog.dismissAllowingStateLoss();
        }
        if (resolutionDialog != null) {
            resolutionDialog.dismissAllowingStateLoss();
        }
        if (lessonListDialog != null) {
            lessonListDialog.dismissAllowingStateLoss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Pairs with the registration in `layoutInit`.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductPaySuccessEvent event) {
        if (event != null) {
            Logger.i("LiveNewDetailFragment", "收到支付成功通知");
            if (lessonDetail != null && lessonDetail.getPayInfo() != null &&
                    event.getProductId() == lessonDetail.getPayInfo().getProductId() && event.getEntityId() == lessonDetail.getCourseId()) {
                needRefresh = true;
            }
        }
    }
}

/*
 * Shows one live or replay event: it fetches the event detail, builds the player and content views
 * from stubs on the first successful load, and sends player callbacks, content actions and
 * comment-dialog actions to static Live requests. Each request reports back through a
 * RequestSubscriber held in a field, created on first use and again once unsubscribed, and
 * onDestroy unsubscribes all of them. A Handler runs four timed jobs: status polling, a one-second
 * preview countdown, a heartbeat that reports leftTime, and a comment refresh. Pause and reset
 * clear these jobs, and resume or a new detail load starts them again. Most handlers read the
 * detail field set by the detail request, so they assume it has loaded. A payment-success event
 * only sets a flag, and the full reload happens on the next resume.
 */
package com.nornerel.music.fragment.live;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.LivePullInfo;
import com.nornerel.music.beans.LiveStatus;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.LiveComment;
import com.nornerel.music.data.entity.live.LiveDetailInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.event.ProductPaySuccessEvent;
import com.nornerel.music.event.VideoTimePreviewUpdateEvent;
import com.nornerel.music.fragment.live.event.LiveNotifyChangedEvent;
import com.nornerel.music.fragment.live.internal.LiveState;
import com.nornerel.music.fragment.live.view.LiveCommentDialog;
import com.nornerel.music.fragment.live.view.LiveContentView;
import com.nornerel.music.fragment.live.view.LiveVideoDescDialog;
import com.nornerel.music.fragment.live.view.PlayerView;
import com.nornerel.music.fragment.live.view.ReplayListDialog;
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
 * Acts as its own listener for the player view, the content view, the comment dialog, the
 * resolution dialog and the replay list, so every user and player action comes back to the
 * handlers below.
 */
public class LiveNewDetailFragment extends AbsFragment implements PlayerView.PlayerEventListener, LiveContentView.ContentActionListener, LiveCommentDialog.OnActionCallback, ResolutionChangedListener {

    /**
     * Bundle key for the event id; launch and getLaunchIntent write it and parserParams reads it,
     * so all three must use this same constant.
     */
    static final String ARGS_LIVE_EVENT_ID = "args.event_id";
    /**
     * Message codes 1, 2, 3 and 20 must stay distinct, because handleMessage switches on them and
     * removeMessages clears jobs by code.
     */
    public static final int HEART_BEAT = 3;
    /**
     * Delay in milliseconds between heartbeat reports: 10 000 ms, so one liveTick call every 10
     * seconds while the heartbeat chain runs.
     */
    private static final int HEART_BEAT_INTELVAL = 10 * 1000;
    public static final int TIMER_TICKER = 2;
    /**
     * Code for the status poll job, which requestLiveStatusDelay posts and handleMessage turns
     * into a getLivePullState call.
     */
    private static final int THREAD_CHECK_WHAT = 1;
    /**
     * Delay before each status poll; the chain only continues when the state subscriber calls
     * requestLiveStatusDelay again.
     */
    private static final int THREAD_CHECK_INTELVAL = 10 * 1000;
    /**
     * Code for the comment refresh job; its 30 * 1000 ms period is written inline at each place
     * that posts it, so a change to the period must be made in every one of them.
     */
    private static final int REFRESH_COMMENT = 20;
    @BindView(R.id.yi_status_view)
    View statusView;
    @BindView(R.id.yi_share)
    ImageView shareBtn;
    @BindView(R.id.yi_player_container)
    FrameLayout playerContainer;
    @BindView(R.id.yi_placeholder)
    View placeholder;
    @BindView(R.id.yi_player_stub)
    ViewStub playerStub;

    @BindView(R.id.yi_loading_player_container)
    LinearLayout loadingPlayerContainer;

    @BindView(R.id.yi_loading_tips)
    TextView playerLoadingTips;
    @BindView(R.id.yi_loading_player)
    BarLoadingView playerLoading;

    @BindView(R.id.yi_content_container)
    View contentContainer;
    @BindView(R.id.yi_content_stub)
    ViewStub contentStub;
    /**
     * The content loading bar, its container, text and error image form one state widget driven by
     * showContentLoading, stopContentLoading and contentLoadingError.
     */
    @BindView(R.id.yi_loading_content)
    BarLoadingView contentLoading;
    @BindView(R.id.yi_content_loading_container)
    View contentLoadingContainer;
    @BindView(R.id.yi_loading_content_txt)
    TextView contentLoadingTxt;
    @BindView(R.id.yi_loading_content_err)
    ImageView contentLoadingErrorImage;


    /**
     * Stays null until the first successful detail load inflates the player stub, which is why
     * most player calls are guarded by a null check.
     */
    private PlayerView playerView;
    /**
     * Like playerView, this is inflated once from contentStub and then only updated with new
     * detail data on later loads.
     */
    private LiveContentView contentView;
    private ConfirmDialog confirmDialog;
    private AlertDialog alertDialog;
    private LiveCommentDialog commentDialog;
    private ReplayListDialog replayListDialog;
    private LiveVideoDescDialog videoDescDialog;
    private ResolutionDialog resolutionDialog;
    /**
     * Set from the arguments and replaced by onChangeVideo; all request calls except the handler
     * jobs use this value, while the handler jobs read detail.getEventId().
     */
    private int eventId;

    /**
     * Every subscriber field follows one pattern: its getter returns the stored instance and
     * builds a new one only when the field is null or already unsubscribed.
     */
    private RequestSubscriber<RequestResult<LiveDetailInfo>> requestDetailInfoSubscriber;
    private RequestSubscriber<RequestResult<LivePullInfo>> requestLivePullInfoSubscriber;
    private RequestSubscriber<RequestResult<LivePullInfo>> requestReplayPullInfoSubscriber;
    private RequestSubscriber<RequestResult<LiveStatus>> requestLiveStateSubscriber;
    private RequestSubscriber<RequestResult<Boolean>> requestTickSubscriber;
    private RequestSubscriber<RequestResult<List<LiveComment>>> requestCommentResultRequestSubscriber;
    private RequestSubscriber<RequestResult<LiveComment>> submitCommentRequestSubscriber;
    private RequestSubscriber<RequestResult<Boolean>> requestNotifySubscriber;
    private RequestSubscriber<RequestResult<List<LiveComment>>> refreshCommentResultRequestSubscriber;
    private RequestSubscriber<RequestResult<LivePullInfo>> requestChangeReplayPullInfoSubscriber;

    /**
     * The last successfully loaded event detail; it is null until the first load, and
     * isNeedTicker, isNeedTimeTicker and requestLiveStatusDelay all return early on null.
     */
    private LiveDetailInfo detail;

    /**
     * Gates the countdown; a TIMER_TICKER message that arrives while this is false is dropped and
     * does not post the next one.
     */
    private boolean timeCounterEnabled;
    /**
     * Remaining preview seconds, decremented once per TIMER_TICKER; it is 0 whenever preview does
     * not apply, and it is sent in heartbeats and in the destroy event.
     */
    private int leftTime;

    // Live status polling, preview countdown, heartbeat and periodic comment refresh
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null message is logged and ignored rather than dispatched.
            if (msg == null) {
                Logger.d("mHandler is null");
                return;
            }
            Logger.d(String.format("handler message what = %d", msg.what));
            switch (msg.what) {
                case THREAD_CHECK_WHAT:
                    // Reads detail without a check; requestLiveStatusDelay only posts this message
                    // after detail is set, and reset or pause clear it.
                    Live.getLivePullState(detail.getEventId(), getRequestLiveStateSubscriber());
                    break;
                case TIMER_TICKER:
                    Logger.d("LiveNewDetailFragment", String.format("leftTime:%d,timeCounterEnabled:%s",
                            leftTime, String.valueOf(isTimeCounterEnabled())));
                    // Example: with leftTime 2 and the counter enabled, one tick gives 1 and posts
                    // the next tick after 1000 ms; the next tick gives 0 and sends a final
                    // liveTick with 0 instead of posting again.
                    if (isTimeCounterEnabled() && leftTime > 0) {
                        leftTime--;
                        if (playerView != null) {
                            playerView.updateLeftTime(leftTime);
                        }
                        if (leftTime > 0) {
                            sendMessageDelayed(obtainMessage(TIMER_TICKER), 1000);
                        } else {
                            Live.liveTick(detail.getEventId(), 0, getRequestTickSubscriber());
                        }
                    }
                    break;
                case HEART_BEAT:
                    // The heartbeat posts itself again every 10 s while isNeedTicker holds, so an
                    // unpaid event whose preview has reached 0 ends the chain.
                    if (isNeedTicker()) {
                        Logger.d("LiveNewDetailFragment", String.format("leftTime:%d", leftTime));
                        Live.liveTick(detail.getEventId(), leftTime, getRequestTickSubscriber());
                        sendMessageDelayed(obtainMessage(HEART_BEAT), HEART_BEAT_INTELVAL);
                    }
                    break;
                case REFRESH_COMMENT:
                    // Refreshes the comments and then schedules the next refresh, so the chain
                    // runs until something removes all handler messages.
                    onRefreshComment();
                    mHandler.sendEmptyMessageDelayed(REFRESH_COMMENT, 30 * 1000);
                    break;
            }
        }
    };

    /**
     * Enabling posts a tick at once, so the countdown drops one second right away; disabling
     * removes queued ticks, so none is left waiting.
     */
    private synchronized void setTimeCounterEnabled(boolean timCounterEnabled) {
        this.timeCounterEnabled = timCounterEnabled;
        if (timCounterEnabled) {
            mHandler.sendEmptyMessage(TIMER_TICKER);
        } else {
            mHandler.removeMessages(TIMER_TICKER);
        }
    }

    /**
     * Reads under the same lock as the setter that posts or removes ticks.
     */
    private synchronized boolean isTimeCounterEnabled() {
        return timeCounterEnabled;
    }

    /**
     * Opens this fragment through UIHelper with edge-to-edge content, no action bar and no
     * prepare-loading view; the parameters match getLaunchIntent.
     */
    public static void launch(Context context, int eventId) {
        FragmentParameter parameter = new FragmentParameter(LiveNewDetailFragment.class);
        Bundle params = new Bundle();
        params.putInt(ARGS_LIVE_EVENT_ID, eventId);
        parameter.setParams(params);
        parameter.setFitStatusBar(false);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(false);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Builds the same FragmentParameter as launch but returns an Intent from ReuseActivityHelper,
     * so the two parameter sets must be kept in step.
     */
    public static Intent getLaunchIntent(Context context, int eventId) {
        FragmentParameter parameter = new FragmentParameter(LiveNewDetailFragment.class);
        Bundle params = new Bundle();
        params.putInt(ARGS_LIVE_EVENT_ID, eventId);
        parameter.setParams(params);
        parameter.setFitStatusBar(false);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(false);
        return ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        // EventBus registration here is paired with the unregister at the end of onDestroy.
        super.layoutInit(inflater, savedInstanceState);

        // 注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the comment dialog has
        // text input.
        getActivity().getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        // Bundle.getInt returns 0 when the key is missing, so a launch without the argument
        // requests event 0.
        eventId = params.getInt(ARGS_LIVE_EVENT_ID);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // Status bar placeholder
        RelativeLayout.LayoutParams statusLP = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        // The status bar placeholder gets the real status bar height, because the launch
        // parameters disable fitting to the status bar.
        statusLP.height = StatusBarUtils.getStatusBarHeight(getActivity());
        statusLP.width = AppStructure.getInstance().getScreenWidth();
        statusView.setLayoutParams(statusLP);

        // 16:9 player container
        RelativeLayout.LayoutParams containerLP = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        containerLP.width = AppStructure.getInstance().getScreenWidth();
        // Example: a screen width of 1080 gives 1080 / 1.7778 = 607.49, truncated by the cast to
        // 607 pixels.
        containerLP.height = (int) (containerLP.width / 1.7778);
        playerContainer.setLayoutParams(containerLP);
    }

    @Override
    public void requestData() {
        super.requestData();
        Live.getLiveEventDetail(eventId, getRequestDetailInfoSubscriber());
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
     * Subscriber for the detail load; its success path builds or refreshes both views and restarts
     * the comment refresh and, for upcoming events, the status polling.
     */
    private RequestSubscriber<RequestResult<LiveDetailInfo>> getRequestDetailInfoSubscriber() {
        if (requestDetailInfoSubscriber == null || requestDetailInfoSubscriber.isUnsubscribed()) {
            requestDetailInfoSubscriber = new RequestSubscriber<RequestResult<LiveDetailInfo>>() {

                @Override
                public void onBefore() {
                    // On a reload the placeholder covers the player, and setting the stub's
                    // visibility hides the view it inflated earlier.
                    showPlaceHolder();
                    if (playerView != null) {
                        playerStub.setVisibility(View.GONE);
                    }
                    showContentLoading();
                }

                @Override
                public void onComplete(RequestResult<LiveDetailInfo> result) {
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        detail = result.getData();
                        // Preview only applies to a logged-in user with pay info that is neither
                        // free nor paid. Example: pay info not free, not paid, preview time 60
                        // gives leftTime 60; a free event gives 0.
                        leftTime = !LoginCache.getInstance().isLogin() || detail.getPayInfo() == null
                                || detail.getPayInfo().isFree() || detail.getPayInfo().isPaid() ? 0 : detail.getPayInfo().getPreviewTime();
                        if (playerView != null) {
                            // Shows the player view again after onBefore hid it during a reload.
                            playerStub.setVisibility(View.VISIBLE);
                        }
                        if (playerView == null) {
                            // A ViewStub can be inflated only once, so this runs only while
                            // playerView is still null; an exception is only printed.
                            try {
                                View v = playerStub.inflate();
                                playerView = new PlayerView(v);
                                playerView.setPlayerEventListener(LiveNewDetailFragment.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        playerView.update(result.getData());
                        // The remaining preview time is shown only when preview applies; with 0
                        // the player keeps its own display.
                        if (leftTime > 0) {
                            playerView.updateLeftTime(leftTime);
                        }
                        if (contentView == null) {
                            try {
                                View v = contentStub.inflate();
                                contentView = new LiveContentView(v);
                                contentView.setContentActionListener(LiveNewDetailFragment.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        contentView.update(result.getData());

                        stopContentLoading();

                        // Removing first keeps a single refresh chain, even though onResume also
                        // posts REFRESH_COMMENT.
                        mHandler.removeMessages(REFRESH_COMMENT);
                        mHandler.sendEmptyMessageDelayed(REFRESH_COMMENT, 30 * 1000);
                        // An event that has not started polls its status until it changes.
                        if (LiveState.valueOf(detail.getStatus()) == LiveState.FUTURE) {
                            // Removes any queued poll before scheduling one, so a reload does not
                            // start a second polling chain.
                            mHandler.removeMessages(THREAD_CHECK_WHAT);
                            requestLiveStatusDelay();
                        }
                    } else {
                        // A null result, a non-zero code or null data all take the error path,
                        // which turns the content area into a tap-to-retry state.
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    stopLoading();
                    contentLoadingError();
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestDetailInfoSubscriber;
    }

    /**
     * Subscriber for live stream addresses; onBefore shows the buffering overlay with its default
     * text.
     */
    private RequestSubscriber<RequestResult<LivePullInfo>> getRequestLivePullInfoSubscriber() {
        if (requestLivePullInfoSubscriber == null || requestLivePullInfoSubscriber.isUnsubscribed()) {
            requestLivePullInfoSubscriber = new RequestSubscriber<RequestResult<LivePullInfo>>() {

                @Override
                public void onBefore() {
                    showLoading(null);
                }

                @Override
                public void onComplete(RequestResult<LivePullInfo> result) {
                    if (result != null && result.getCode() == 0) {
                        if (playerView != null) {
                            playerView.updatePullInfo(result.getData());
                        }
                    } else if (result != null && result.getCode() == -99) {
                        alert(result.getMessage());
                        reset();
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Other failures hide the buffering overlay and show the message as a toast.
                    stopLoading();
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {
                }
            };
        }
        return requestLivePullInfoSubscriber;
    }

    /**
     * Subscriber for replay addresses; it shows no overlay before the request, and a failure opens
     * the retry dialog.
     */
    private RequestSubscriber<RequestResult<LivePullInfo>> getRequestReplayPullInfoSubscriber() {
        if (requestReplayPullInfoSubscriber == null || requestReplayPullInfoSubscriber.isUnsubscribed()) {
            requestReplayPullInfoSubscriber = new RequestSubscriber<RequestResult<LivePullInfo>>() {


                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<LivePullInfo> result) {
                    if (result != null && result.getCode() == 0) {
                        if (playerView != null) {
                            playerView.updateReplayPullInfo(result.getData());
                        }
                    } else if (result != null && result.getCode() == -99) {
                        alert(result.getMessage());
                        reset();
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    loadingError("暂时无法播放");
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestReplayPullInfoSubscriber;
    }

    /**
     * Used only by onChangeResolution for replays: success goes to changeResolution instead of
     * updateReplayPullInfo, and there is no -99 branch.
     */
    private RequestSubscriber<RequestResult<LivePullInfo>> getRequestChangeReplayPullInfoSubscriber() {
        if (requestChangeReplayPullInfoSubscriber == null || requestChangeReplayPullInfoSubscriber.isUnsubscribed()) {
            requestChangeReplayPullInfoSubscriber = new RequestSubscriber<RequestResult<LivePullInfo>>() {


                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<LivePullInfo> result) {
                    if (result != null && result.getCode() == 0) {
                        if (playerView != null) {
                            playerView.changeResolution(result.getData());
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Hides the overlay that onChangeResolution showed before this request, then
                    // offers a retry.
                    stopLoading();
                    loadingError("暂时无法播放");
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestChangeReplayPullInfoSubscriber;
    }

    /**
     * Heartbeat and final-tick responses are ignored; no result or error changes any state here.
     */
    private RequestSubscriber<RequestResult<Boolean>> getRequestTickSubscriber() {
        if (requestTickSubscriber == null || requestTickSubscriber.isUnsubscribed()) {
            requestTickSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Boolean> result) {
                }

                @Override
                public void onError(ApiException e) {
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestTickSubscriber;
    }

    /**
     * Compares the polled status with the status in detail: if it is unchanged, the poll acts on
     * it here; if it has changed, the whole detail is reloaded so both views are rebuilt for the
     * new state.
     */
    private RequestSubscriber<RequestResult<LiveStatus>> getRequestLiveStateSubscriber() {
        if (requestLiveStateSubscriber == null || requestLiveStateSubscriber.isUnsubscribed()) {
            requestLiveStateSubscriber = new RequestSubscriber<RequestResult<LiveStatus>>() {

                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<LiveStatus> result) {
                    if (result != null && result.getCode() == 0) {
                        // Requires detail; the poll is posted only once detail is set, and
                        // onRequestPullState comes from the player, which exists only after detail
                        // has loaded.
                        LiveState oldState = LiveState.valueOf(detail.getStatus());
                        LiveState newState = LiveState.valueOf(result.getData().getStatus());
                        if (oldState == newState) {
                            Logger.d("RequestSubscriber", "直播状态未改变:%s", getFragment().getResources().getString(newState.getInfo()));
                            // States other than LIVING, FUTURE and STOPPED, such as VOD, match no
                            // case and leave the chain stopped.
                            switch (newState) {
                                case LIVING:
                                    if (result.getData().isPushStreamEnable()) {
                                        Logger.d("RequestSubscriber", "播流正常");
                                        if (playerView != null) {
                                            // A live event whose push stream is running attaches
                                            // the player and does not schedule another poll.
                                            playerView.attachPlayerLive();
                                        }
                                    } else {
                                        // A broken push stream pauses the countdown, shows a
                                        // reconnect overlay and polls again in 10 s, so preview
                                        // time is not used up while the stream is down.
                                        setTimeCounterEnabled(false);
                                        Logger.d("RequestSubscriber", "播流中断");
                                        showLoading("直播信号中断，正在重连");
                                        requestLiveStatusDelay();
                                    }
                                    break;
                                case FUTURE:
                                    setTimeCounterEnabled(false);
                                    requestLiveStatusDelay();
                                    break;
                                case STOPPED:
                                    setTimeCounterEnabled(false);
                                    break;
                            }
                        } else {
                            // Stops the countdown before the reload, because the new detail
                            // recomputes leftTime and the views.
                            setTimeCounterEnabled(false);
                            Live.getLiveEventDetail(eventId, getRequestDetailInfoSubscriber());
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // A failed poll is retried after 10 s, so network errors do not end the
                    // polling chain.
                    setTimeCounterEnabled(false);
                    requestLiveStatusDelay();
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestLiveStateSubscriber;
    }

    /**
     * Schedules one status poll after 10 s; it does nothing before the first detail has loaded.
     */
    private void requestLiveStatusDelay() {
        if (detail == null) return;
        if (mHandler == null) return;
        mHandler.sendMessageDelayed(mHandler.obtainMessage(THREAD_CHECK_WHAT), THREAD_CHECK_INTELVAL);
    }

    /**
     * Restarts the heartbeat chain and, if the counter is enabled, the countdown chain; it removes
     * both codes first so repeated calls leave only one of each. With delay false both are sent at
     * once; with true they wait 10 s and 1 s.
     */
    private void ticker(boolean delay) {
        if (!isNeedTicker()) return;
        if (detail == null) return;
        if (detail.getPayInfo() == null) return;
        mHandler.removeMessages(HEART_BEAT);
        mHandler.removeMessages(TIMER_TICKER);
        if (!detail.getPayInfo().isFree() && (detail.getPayInfo().isPaid() || (!detail.getPayInfo().isPaid() && leftTime > 0))) {
            Message heartBeatMessage = mHandler.obtainMessage(HEART_BEAT);
            if (delay) {
                mHandler.sendMessageDelayed(heartBeatMessage, HEART_BEAT_INTELVAL);
            } else {
                heartBeatMessage.sendToTarget();
            }

            // The countdown is re-armed only when it is already enabled, so callers enable it
            // before calling ticker.
            if (isTimeCounterEnabled()) {
                Message timerMessage = mHandler.obtainMessage(TIMER_TICKER);
                if (delay) {
                    mHandler.sendMessageDelayed(timerMessage, 1000);
                } else {
                    timerMessage.sendToTarget();
                }
            }
        }
    }

    @Override
    public void onVideoFrame() {
        hidePlaceHolder();
        if (isNeedTicker()) {
            if (isNeedTimeTicker()) {
                setTimeCounterEnabled(true);
            }
            ticker(false);
        }
    }

    @Override
    public void onError(String msg) {
        // Unlike onPlayerError, this only shows the placeholder and a toast and leaves the handler
        // jobs running.
        showPlaceHolder();
        toastMessage(msg);
    }

    @Override
    public void onLandScreen() {
        MobclickAgent.onEvent(getContext(), "live_event_fullscreen");
        // Only requests landscape; the resizing happens in onConfigurationChanged, which Android
        // calls only when the activity handles orientation changes itself.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onPortraitScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams containerLP = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // The branch follows the requested orientation rather than newConfig, so the layout
        // matches the last call to onLandScreen or onPortraitScreen; any other value keeps the
        // current size.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            statusView.setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // In landscape the container fills the display as measured after rotation, for example
            // 2340 by 1080.
            containerLP.height = dm.heightPixels;
            containerLP.width = dm.widthPixels;
        } else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            statusView.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Back in portrait the 16:9 rule is applied again, for example width 1080 gives height
            // 607.
            containerLP.height = (int) (dm.widthPixels / 1.7778);
            containerLP.width = dm.widthPixels;
        }
        playerContainer.setLayoutParams(containerLP);

        if (playerView != null) {
            playerView.onScreenSizeChanged(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onRequestPullState() {
        // Lets the player ask for a status check; the result goes through the same state
        // subscriber as the timed polls.
        Live.getLivePullState(eventId, getRequestLiveStateSubscriber());
    }

    @Override
    public void onRequestPullInfo(String resolution) {
        // Live pull requests always ask for the flv format with the chosen resolution.
        Live.getLivePullInfo(eventId, "flv", resolution, getRequestLivePullInfoSubscriber());
    }

    @Override
    public void onRequestReplayPullInfo(String resolution) {
        Live.getReplayPullInfo(eventId, resolution, getRequestReplayPullInfoSubscriber());
    }

    @Override
    public void onEndBuffer() {
        Logger.d("LiveNewDetailFragment::onEndBuffer");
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
        // Buffering stops the countdown, so preview seconds are not counted while playback stalls.
        setTimeCounterEnabled(false);
    }

    @Override
    public void onPlayerError(String msg) {
        showPlaceHolder();
        loadingError(msg);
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
        // A null or empty message falls back to the default buffering text.
        message = TextUtils.isEmpty(message) ? "正在缓冲" : message;
        playerLoadingTips.setText(message);
        loadingPlayerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoading() {
        // The overlay is hidden only when the bar reports it is loading; otherwise the container
        // keeps its current visibility.
        if (playerLoading != null && playerLoading.isLoading()) {
            playerLoading.stopLoading();
            loadingPlayerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built once; its text and click listener are replaced on each call, so the
     * retry uses the latest detail and resolution.
     */
    public void loadingError(String message) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.setMessageTitle("提示");
            confirmDialog.setActionButton1("取消");
            confirmDialog.setActionButton2("重试");
        }
        confirmDialog.setMessageContent(message);
        confirmDialog.setOnMessageActionClickListener(new ConfirmDialog.OnMessageActionClickListener() {
            @Override
            public void onMessageActionClicked(ConfirmDialog dialog, TextView button, int which) {
                switch (which) {
                    // A which value of 1 retries; any other value only dismisses. The retry does
                    // nothing without a current resolution or for another status.
                    case 1:
                        // Retry with the current resolution: 1 = live, 3 = replay
                        switch (detail.getStatus()) {
                            case 1:
                                if (playerView != null
                                        && playerView.getCurrentResolution() != null)
                                    onRequestPullInfo(playerView.getCurrentResolution().getValue());
                                break;
                            case 3:
                                if (playerView != null
                                        && playerView.getCurrentResolution() != null)
                                    onRequestReplayPullInfo(playerView.getCurrentResolution().getValue());
                                break;
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Reuses one alert dialog; each call sets new content and shows it again.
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

    public void showContentLoading() {
        // Skipped when the view fields are not bound. Clearing the click listener stops taps from
        // starting a second load while one is running.
        if (contentLoading != null) {
            contentLoadingContainer.setVisibility(View.VISIBLE);
            contentLoading.setVisibility(View.VISIBLE);
            contentLoading.startLoading();
            contentLoadingTxt.setText("正在加载...");
            contentLoadingErrorImage.setVisibility(View.GONE);
            contentLoadingContainer.setOnClickListener(null);
        }
    }

    public void stopContentLoading() {
        if (contentLoading != null) {
            contentLoading.stopLoading();
            contentLoadingContainer.setOnClickListener(null);
            contentLoadingContainer.setVisibility(View.GONE);
        }
    }

    public void contentLoadingError() {
        if (contentLoading != null) {
            contentLoadingContainer.setVisibility(View.VISIBLE);
            contentLoading.stopLoading();
            contentLoading.setVisibility(View.GONE);
            contentLoadingTxt.setText("加载失败，请点击重试");
            contentLoadingErrorImage.setVisibility(View.VISIBLE);
            // Only in the error state is the container clickable, and a tap starts the full detail
            // load again.
            contentLoadingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData();
                }
            });
        }
    }

    /**
     * Heartbeat rule: null detail or pay info gives false, free gives false, paid gives true, and
     * unpaid gives true only while leftTime > 0 (for example 30 gives true, 0 gives false).
     */
    private boolean isNeedTicker() {
        return detail != null && detail.getPayInfo() != null && !detail.getPayInfo().isFree() && (detail.getPayInfo().isPaid() || (!detail.getPayInfo().isPaid() && leftTime > 0));
    }

    /**
     * Countdown rule: the same as isNeedTicker but paid events are excluded, so paid playback
     * sends heartbeats without counting down.
     */
    private boolean isNeedTimeTicker() {
        return detail != null && detail.getPayInfo() != null && !detail.getPayInfo().isFree() && !detail.getPayInfo().isPaid() && leftTime > 0;
    }

    @Override
    public void onStartPlay() {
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
    public void onShowResolution(String currentResolution) {
        MobclickAgent.onEvent(getContext(), "live_event_change_resolution");
        if (resolutionDialog == null) {
            resolutionDialog = new ResolutionDialog();
            resolutionDialog.setResolutionChangedListener(this);
        }
        resolutionDialog.setCurrentResolution(currentResolution);
        switch (LiveState.valueOf(detail.getStatus())) {
            case LIVING:
                resolutionDialog.bindData(detail.getPullInfo().getResolutions());
                break;
            case VOD:
                resolutionDialog.bindData(detail.getReplayInfo().getResolutions());
                break;
        }
        resolutionDialog.show(getChildFragmentManager(), "resolution");
    }

    @Override
    public void showPlaceHolder() {
        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePlaceHolder() {
        if (placeholder != null) {
            placeholder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowCommentWindow() {
        if (commentDialog == null) {
            commentDialog = new LiveCommentDialog();
            commentDialog.bindData(detail.getEventId());
            commentDialog.setOnActionCallback(this);
        }
        if (!commentDialog.isVisible()) {
            commentDialog.show(getChildFragmentManager(), "comment");
        }
    }

    @Override
    public void onCommentSubmit(String comment) {
        MobclickAgent.onEvent(getContext(), "live_event_comment_submit");
        Live.submitLiveComment(eventId, comment, getSubmitCommentRequestSubscriber());
    }

    @Override
    public void onRequestMoreComment(int page, int pageSize) {
        Live.getMoreCommentList(eventId, page, pageSize, getRequestCommentResultRequestSubscriber());
    }

    @Override
    public void onRefreshComment() {
        Live.refreshCommentList(eventId, getRefreshCommentResultRequestSubscriber());
    }

    @Override
    public void onShowDesc() {
        if (videoDescDialog == null) {
            videoDescDialog = new LiveVideoDescDialog();
        }
        videoDescDialog.bindData(detail.getIntroduction());
        if (!videoDescDialog.isVisible()) {
            videoDescDialog.show(getFragmentManager(), "desc");
        }
    }

    @Override
    public void onSubscriberNotify(boolean isRemind) {
        Live.remindLive(eventId, isRemind, getRequestNotifySubscriber());
    }

    @Override
    public void onShowMoreReplay() {
        if (replayListDialog == null) {
            replayListDialog = new ReplayListDialog();
            replayListDialog.setVideoChangeListener(this);
        }
        replayListDialog.setCurrentEventId(eventId);
        if (!replayListDialog.isVisible()) {
            replayListDialog.show(getChildFragmentManager(), "replay");
        }
    }

    @Override
    public void onChangeVideo(int eventId) {
        if (this.eventId != eventId) {
            this.eventId = eventId;
            reset();
            requestData();
        }
    }

    /**
     * The refresh indicator is shown before the request and hidden on both success and error, so
     * it cannot stay visible after either outcome.
     */
    private RequestSubscriber<RequestResult<List<LiveComment>>> getRefreshCommentResultRequestSubscriber() {
        if (refreshCommentResultRequestSubscriber == null || refreshCommentResultRequestSubscriber.isUnsubscribed()) {
            refreshCommentResultRequestSubscriber = new RequestSubscriber<RequestResult<List<LiveComment>>>() {
                @Override
                public void onBefore() {
                    if (contentView != null) {
                        contentView.showRefreshView();
                    }
                }

                @Override
                public void onComplete(RequestResult<List<LiveComment>> result) {
                    if (result != null && result.getCode() == 0) {
                        if (contentView != null)
                            contentView.updateComment(result.getData());
                        if (contentView != null) {
                            contentView.hideRefreshView();
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (contentView != null) {
                        contentView.hideRefreshView();
                    }
                }

                @Override
                public void onAfter() {
                }
            };
        }
        return refreshCommentResultRequestSubscriber;
    }

    /**
     * Appends a page of older comments; null data counts as an error and shows a tap-to-retry
     * message in the list.
     */
    private RequestSubscriber<RequestResult<List<LiveComment>>> getRequestCommentResultRequestSubscriber() {
        if (requestCommentResultRequestSubscriber == null || requestCommentResultRequestSubscriber
.isUnsubscribed()) {
            requestCommentResultRequestSubscriber = new RequestSubscriber<RequestResult<List<LiveComment>>>() {


                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<List<LiveComment>> result) {
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        if (contentView != null)
                            contentView.addComments(result.getData());
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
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

    /**
     * A blocking overlay covers the screen during submission. On success the new comment is
     * inserted and the dialog closed, allowing state loss because the response can arrive after
     * the state is saved.
     */
    private RequestSubscriber<RequestResult<LiveComment>> getSubmitCommentRequestSubscriber() {
        if (submitCommentRequestSubscriber == null || submitCommentRequestSubscriber.isUnsubscribed()) {
            submitCommentRequestSubscriber = new RequestSubscriber<RequestResult<LiveComment>>() {

                @Override
                public void onBefore() {
                    showLockLoading("正在提交评论");
                }

                @Override
                public void onComplete(RequestResult<LiveComment> result) {
                    hideLockLoading();
                    // A non-zero code only removes the overlay; a toast appears only when onError
                    // is called.
                    if (result != null && result.getCode() == 0) {
                        if (contentView != null) {
                            contentView.newComment(result.getData());
                        }

                        if (commentDialog != null) {
                            commentDialog.dismissAllowingStateLoss();
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    hideLockLoading();
                    if (e != null) {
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

    /**
     * On success the remind change is posted on the EventBus with the event id and the returned
     * flag; failures are ignored.
     */
    private RequestSubscriber<RequestResult<Boolean>> getRequestNotifySubscriber() {
        if (requestNotifySubscriber == null || requestNotifySubscriber.isUnsubscribed()) {
            requestNotifySubscriber = new RequestSubscriber<RequestResult<Boolean>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Boolean> result) {
                    if (result != null && result.getCode() == 0) {
                        EventBus.getDefault().post(new LiveNotifyChangedEvent(eventId, result.getData()));
                    }
                }

                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestNotifySubscriber;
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
            // Removes all four message kinds while the fragment is not shown, including status
            // polling; a cleared status poll is queued again in onResume.
            statusCheckPending = statusCheckPending || mHandler.hasMessages(THREAD_CHECK_WHAT);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        if (needRefresh) {
            needRefresh = false;
            statusCheckPending = false;
            reset();
            requestData();
        } else {
            // Otherwise the heartbeat and countdown are restarted, the player is resumed and
            // comment refresh is queued again; on the first resume detail is still null, so only
            // the refresh is posted.
            if (isNeedTicker()) {
                if (isNeedTimeTicker()) setTimeCounterEnabled(true);
                ticker(false);
            }
            if (playerView != null) {
                playerView.onResume();
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(REFRESH_COMMENT, 30 * 1000);
            }
            if (statusCheckPending) {
                statusCheckPending = false;
                requestLiveStatusDelay();
            }
        }
    }

    private void reset() {
        // Clears all four handler jobs, resets the player, turns the countdown off and shows the
        // placeholder with no overlay; detail and the inflated views are kept.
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
    public void onDestroy() {
        if (detail != null) {
            if (isNeedTicker()) {
                setTimeCounterEnabled(false);
                EventBus.getDefault().post(new VideoTimePreviewUpdateEvent(1, detail.getEventId(), leftTime));
            }
        }
        // Unsubscribes all ten request subscribers, so responses that arrive late do not reach the
        // destroyed fragment.
        SubscriberUtils.unSubscriber(
                requestDetailInfoSubscriber,
                requestLivePullInfoSubscriber,
                requestLiveStateSubscriber,
                requestTickSubscriber,
                requestCommentResultRequestSubscriber,
                refreshCommentResultRequestSubscriber,
                submitCommentRequestSubscriber,
                requestReplayPullInfoSubscriber,
                requestNotifySubscriber,
                requestChangeReplayPullInfoSubscriber
        );
        mHandler.removeCallbacksAndMessages(null);
        // Fragment dialogs are dismissed allowing state loss because destruction can follow
        // onSaveInstanceState; the confirm and alert dialogs are closed with plain dismiss.
        if (commentDialog != null) {
            commentDialog.dismissAllowingStateLoss();
        }
        if (videoDescDialog != null) {
            videoDescDialog.dismissAllowingStateLoss();
        }
        if (resolutionDialog != null) {
            resolutionDialog.dismissAllowingStateLoss();
        }
        if (replayListDialog != null) {
            replayListDialog.dismissAllowingStateLoss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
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
        if (event.getRepeatCount() > 0) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            onPortraitScreen();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_live_detail_new;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerView != null) {
            playerView.onDestroyView();
        }
        if (contentView != null) {
            contentView.onDestroyView();
        }
    }

    @Override
    public void onChangeResolution(String resolution) {
        switch (LiveState.valueOf(detail.getStatus())) {
            case LIVING:
                onRequestPullInfo(resolution);
                break;
            case VOD:
                showLoading(null);
                Live.getReplayPullInfo(eventId, resolution, getRequestChangeReplayPullInfoSubscriber());
                break;
        }
    }

    /**
     * Set by a matching payment event and consumed by onResume, which clears it before reloading.
     */
    private boolean needRefresh = false;
    /**
     * Records across pauses that a status poll was cleared, so onResume can queue it again unless
     * a reload happens instead.
     */
    private boolean statusCheckPending = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductPaySuccessEvent productPaySuccessEvent) {
        if (productPaySuccessEvent != null) {
            Logger.i("LiveNewDetailFragment", "收到支付成功通知");
            if (detail != null && detail.getPayInfo() != null
                    && productPaySuccessEvent.getProductId() == detail.getPayInfo().getProductId()
                    && productPaySuccessEvent.getEntityId() == detail.getEventId()) {
                needRefresh = true;
            }
        }
    }

    @Override
    public String getDescription() {
        return "live_event";
    }
}

/*
 * Fills a live-event header from a LiveDetailInfo and forwards the user's actions. bindingData
 * shows a reminder toggle only for FUTURE events, sets the title, and fills a related-replay list
 * through a LiveReplayAdapter that it creates once and reuses. Every action goes out through one
 * LiveHeaderListener, which bindingData also passes to the adapter, so setLiveHeaderListener
 * should be called before bindingData. The comment loading bar and the empty view are switched
 * from outside through showCommentRefresh, hideCommentRefresh and setEmpty, which, like
 * setRemindView, do nothing while isAttached() is false.
 */
package com.nornerel.music.fragment.live.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.entity.live.LiveDetailInfo;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.fragment.live.VideoChangeListener;
import com.nornerel.music.fragment.live.adapter.LiveReplayAdapter;
import com.nornerel.music.fragment.live.internal.LiveState;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.widget.LinearLayoutListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveHeadView extends AbsBaseHeader<LiveDetailInfo> {

    @BindView(R.id.yi_notify)
    View notifyView;
    @BindView(R.id.yi_notify_label)
    TextView notifyLabel;
    @BindView(R.id.yi_replay)
    View replay;
    @BindView(R.id.yi_video_title)
    TextView videoTitle;
    @BindView(R.id.yi_more_video)
    FrameLayout moreVideo;
    @BindView(R.id.yi_comment_loading)
    View commentRefreshView;
    @BindView(R.id.yi_comment_loading_bar)
    BarLoadingView commentLoadingBar;
    @BindView(R.id.yi_live_replay_list)
    LinearLayoutListView replayListView;
    @BindView(R.id.yi_comment_empty)
    View emptyView;

    /**
     * Created on the first bind that has related events and reused by every later bind.
     */
    private LiveReplayAdapter replayAdapter;
    /**
     * One list instance, cleared and refilled on each bind; it is the list given to the adapter
     * when the adapter is created.
     */
    private List<LiveEvent> replayList = new ArrayList<>();
    private LiveHeaderListener liveHeaderListener;

    @Override
    public void bindingData(final LiveDetailInfo data) {
        // With null info nothing changes, not even the comment loading bar that the end of this
        // method would otherwise hide.
        if (data == null) {
            return;
        }
        // Only FUTURE events get the reminder control; any other state hides it and sets no click
        // listener here.
        if (LiveState.valueOf(data.getStatus()) == LiveState.FUTURE) {
            notifyView.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind and closes over this data object, so a click
            // toggles the remind flag of the most recently bound info.
            notifyView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean logined = LoginCache.getInstance().isLogin();
                    if (logined) {
                        // EventId 提醒
                        MobclickAgent.onEvent(getContext(), data.isRemind() ? "live_event_remind_cancel" : "live_event_remind");
                        // 更改状态
                        data.setRemind(!data.isRemind());
                        if (liveHeaderListener != null) {
                            liveHeaderListener.onSubscriberNotify(data.isRemind());
                        }
                        setRemindView(data.isRemind());
                    } else {
                        // Without login the remind flag and the label stay as they are.
                        UIHelper.openLoginActivity(getContext(), 0);
                    }
                }
            }));
            setRemindView(data.isRemind());
        } else {
            notifyView.setVisibility(View.GONE);
        }
        videoTitle.setText(data.getTitle());
        if (data.getRelatedList() == null || data.getRelatedList().isEmpty()) {
            replay.setVisibility(View.GONE);
        } else {
            replayList.clear();
            replayList.addAll(data.getRelatedList());
            if (!replayList.isEmpty()) {
                if (replayAdapter == null) {
                    replayAdapter = new LiveReplayAdapter(getContext(), replayList, R.layout.layout_live_replay_item);
                }
                // Set on every bind, so a listener supplied after the last bind reaches the
                // adapter only at the next bind.
                replayAdapter.setVideoChangeListener(liveHeaderListener);
                replayAdapter.setCurrentEventId(data.getEventId());
                replayListView.setAdapter(replayAdapter);
                this.replay.setVisibility(View.VISIBLE);

                // Example: two related events hide the more button, while three or more show it.
                if (replayList.size() >= 3) {
                    moreVideo.setVisibility(View.VISIBLE);
                } else {
                    moreVideo.setVisibility(View.GONE);
                }
            } else {
                replay.setVisibility(View.GONE);
            }
        }
        // 确保还原隐藏状态
        hideCommentRefresh();
    }

    /**
     * Returns early when isAttached() is false, so a toggle at that time changes only the data
     * flag and leaves the label as it was.
     */
    private void setRemindView(boolean isRemind) {
        if (!isAttached()) {
            return;
        }
        if (isRemind) {
            notifyLabel.setText("已提醒");
            notifyLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_smaller_blue_g, 0, 0, 0);
        } else {
            notifyLabel.setText("提醒我");
            notifyLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_smaller_blue_notify, 0, 0, 0);
        }
    }

    @OnClick({R.id.yi_video_desc, R.id.yi_more_video})
    public void onViewClicked(View view) {
        // With a null listener the description click does nothing, and the more-video click only
        // sends its analytics event.
        switch (view.getId()) {
            case R.id.yi_video_desc:
                if (liveHeaderListener != null) {
                    liveHeaderListener.onShowDesc();
                }
                break;
            case R.id.yi_more_video:
                // 处理 Popup
                MobclickAgent.onEvent(getContext(), "live_event_related_popup");
                if (liveHeaderListener != null) {
                    liveHeaderListener.onShowMoreReplay();
                }
                break;
            default:
                break;
        }
    }

    public void setEmpty(boolean empty) {
        if (!isAttached()) {
            return;
        }
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示评论加载动画
     */
    public void showCommentRefresh() {
        if (!isAttached()) {
            return;
        }
        commentRefreshView.setVisibility(View.VISIBLE);
        commentLoadingBar.startLoading();
    }

    /**
     * 隐藏评论加载动画
     */
    public void hideCommentRefresh() {
        if (!isAttached()) {
            return;
        }
        commentLoadingBar.stopLoading();
        commentRefreshView.setVisibility(View.GONE);
    }

    public void setLiveHeaderListener(LiveHeaderListener liveHeaderListener) {
        this.liveHeaderListener = liveHeaderListener;
    }

    @Override
    public int inflateViewId() {
        return R.layout.head_video_content;
    }

    /**
     * Extends VideoChangeListener so the same object can be handed to the replay adapter as its
     * video-change listener.
     */
    public interface LiveHeaderListener extends VideoChangeListener {

        void onShowDesc();

        void onShowMoreReplay();

        void onSubscriberNotify(boolean notify);

    }
}

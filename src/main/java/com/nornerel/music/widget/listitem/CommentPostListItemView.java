/*
 * Renders a list row for a comment together with the post it belongs to, and coordinates two audio
 * players inside it: one for the comment's own recording and one inside the nested post view.
 * bindData fills the comment body, the score display, the post view and the footer, in that order.
 * updateView later only pushes the stored player states into those views. The childSelected flag
 * records which of the two players the user last chose. resetPlayerState uses that flag to give a
 * requested state to that player while forcing the other one to STOP. Playback events go to an
 * external OnAudioActionListener, and selection changes go to an OnListViewItemCheckedListener
 * along with the row position.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.model.Player;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.ZanButton;
import com.nornerel.music.widget.score.ScoreBannerView;
import com.nornerel.music.widget.score.ScoreItem;
import com.nornerel.music.widget.score.ScorePanel;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 评论及其所属帖子的列表项
 */
public class CommentPostListItemView extends BaseListItem<CommentCreator>
        implements IPlayController {

    /**
     * Assigned in setCommentContentView only when the comment has a Player with a non-empty URL;
     * while it is null, setPlayerViewState and updateView skip the comment player.
     */
    private ListPlayerView playerView;
    private CommentListItemPostView postView;
    private OnAudioActionListener onAudioActionListener;
    private OnListViewItemCheckedListener onListViewItemCheckedListener;
    /**
     * Set to true when the post's audio is prepared and to false when the comment player is
     * clicked; resetPlayerState reads it to decide which player receives a new state.
     */
    private boolean childSelected = false;
    private UserListItemView.OnMenuClickListener onMenuClickListener;

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_my_comment_list_item;
    }

    public CommentPostListItemView(Context context) {
        super(context);
    }

    public CommentPostListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentPostListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both guards return before any child view is touched; setCommentPostView is where postView is
     * first assigned, which updateView depends on.
     */
    @Override
    public void bindData(CommentCreator data) {
        super.bindData(data);
        if (data == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        setCommentContentView();
        setCommentPostView();
        setFootView();
    }

    /**
     * Refreshes only the playback visuals from the stored Player states, without re-reading text,
     * scores or the footer; the comment is read from getData() but the post from the argument.
     */
    @Override
    public void updateView(CommentCreator data) {
        super.updateView(data);
        if (data == null) {
            return;
        }
        if (playerView == null && postView == null) {
            return;
        }
        // The comment player's state is pushed only under the same playable-URL condition that
        // made it visible.
        if (playerView != null && getData().getComment() != null
                && getData().getComment().getPlayer() != null
                && !TextUtils.isEmpty(getData().getComment().getPlayer().getUrl())) {
            setPlayerViewState(getData().getComment().getPlayer().getState());
        }

        // The post view is refreshed only when the post has a Player.
        if (postView != null && data.getPost() != null
                && data.getPost().getPlayer() != null) {
            postView.updateView(getData().getPost());
        }

    }

    private void setCommentContentView() {
        if (getData() == null) {
            return;
        }
        if (!TextUtils.isEmpty(getData().getComment().getText())) {
            viewFinder.setText(R.id.widget_comment_content, getData().getComment().getText())
                    .setVisibility(R.id.widget_comment_content, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.widget_comment_content, View.GONE);
        }

        // The comment player is shown only when a Player exists and its URL is non-empty;
        // otherwise the view is hidden.
        if (getData().getComment().getPlayer() != null
                && !TextUtils.isEmpty(getData().getComment().getPlayer().getUrl())) {
            playerView = (ListPlayerView) viewFinder.getView(R.id.widget_comment_player);
            if (getData().getComment() == null || getData().getComment().getPlayer() == null) {
                return;
            }
            setPlayerViewState(getData().getComment().getPlayer().getState());
            playerView.setOnClickListener(playerViewClickListener);
            // The duration is multiplied by 1000 before it is passed to the player view, so 45
            // becomes 45000.
            playerView.setDuration(getData().getComment().getDuration() * 1000);
            viewFinder.setVisibility(R.id.widget_comment_player, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.widget_comment_player, View.GONE);
        }

        if (getData().getScore() != null) {
            ScorePanel view = (ScorePanel) viewFinder.getView(R.id.widget_comment_score);
            ScoreBannerView bannerView = (ScoreBannerView) viewFinder.getView(R.id.widget_auto_score);
            // Scores fill the panel's items by index until either the values or the items run out.
            // For example, "3,4,5" with two items sets the items to 3 and 4 and gives a sum of 7.
            String[] array = ArrayUtils.getArray(getData().getScore().getScores(), ",");
            List<ScoreItem> scoreItems = view.getScoreItems();
            if (scoreItems != null) {
                int sum = 0;
                for (int i = 0; i < scoreItems.size(); i++) {
                    if (i < array.length) {
                        sum += Integer.valueOf(array[i]);
                        scoreItems.get(i).setScore(Integer.valueOf(array[i]));
                    } else {
                        break;
                    }
                }
                // A positive sum shows the per-item panel with the total. A zero sum, as from
                // "0,0" or an empty list, falls back to the banner showing the level and total
                // score.
                if (sum > 0) {
                    view.setData(scoreItems, getData().getScore().getTotalScore());
                    view.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.GONE);
                } else {
                    bannerView.setLevel(getData().getScore().getLevel());
                    bannerView.setScore(getData().getScore().getTotalScore());
                    view.setVisibility(View.GONE);
                    bannerView.setVisibility(View.VISIBLE);
                }
            } else {
                bannerView.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        } else {
            viewFinder.setVisibility(R.id.widget_auto_score, View.GONE);
            viewFinder.setVisibility(R.id.widget_comment_score, View.GONE);
        }

    }

    /**
     * Maps the model state onto the matching ListPlayerView call; it does nothing until playerView
     * has been assigned.
     */
    private void setPlayerViewState(Player.PlayerState playerState) {
        if (playerView == null) {
            return;
        }
        switch (playerState) {
            case STOP:
                playerView.stop();
                break;
            case PAUSE:
                playerView.pause();
                break;
            case PLAY:
                playerView.play();
                break;
            case BUFFERING:
                playerView.buffering();
                break;
        }
    }

    private void setCommentPostView() {
        if (getData() == null) {
            return;
        }
        postView = (CommentListItemPostView) viewFinder.getView(R.id.widget_comment_post);
        // Every post audio event marks this row as checked. Only prepare also stops the comment
        // player and sets childSelected, so that later control commands target the post's player.
        postView.setOnAudioActionListener(new OnAudioActionListener() {
            @Override
            public void prepare(String url, String poetId) {
                if (playerView != null) {
                    playerView.stop();
                }
                childSelected = true;
                setItemChecked(true);
                if (onAudioActionListener != null) {
                    onAudioActionListener.prepare(url, poetId);
                }
            }

            @Override
            public void onPlay() {
                setItemChecked(true);
                if (onAudioActionListener != null) {
                    onAudioActionListener.onPlay();
                }
            }

            @Override
            public void onPause() {
                setItemChecked(true);
                if (onAudioActionListener != null) {
                    onAudioActionListener.onPause();
                }
            }

            @Override
            public void onStop() {
                setItemChecked(true);
                if (onAudioActionListener != null) {
                    onAudioActionListener.onStop();
                }
            }

        });
        postView.bindData(getData().getPost());
        postView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post detail opens only when the post status equals 1; taps on posts with any
                // other status do nothing.
                if (getData().getPost().getStatus() == 1) {
                    PostUtils.showPostDetail(getContext(),
                            getData().getPost().getId(), getData().getPost().getType());
                }
            }
        });
    }

    /**
     * A click stops the post's audio and hands the row to the comment player, then toggles on the
     * current state. PAUSE resumes, PLAY pauses, and STOP enters BUFFERING and asks the listener
     * to prepare the URL and key. A click while BUFFERING performs only the stop and check steps.
     */
    private OnClickListener playerViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getContext(), "comment_play");
            //停止帖子里的播放
            if (postView != null) {
                postView.stop();
            }
            childSelected = false;
            Logger.i("playerView::after pause", String.format("childSelected:%s", childSelected ? "true" : "false"));
            setItemChecked(false);
            switch (getData().getComment().getPlayer().getState()) {
                case PAUSE:
                    start();
                    if (onAudioActionListener != null) {
                        onAudioActionListener.onPlay();
                    }
                    break;
                case PLAY:
                    pause();
                    if (onAudioActionListener != null) {
                        onAudioActionListener.onPause();
                    }
                    break;
                case STOP:
                    buffering();
                    if (onAudioActionListener != null) {
                        onAudioActionListener.prepare(getData().getComment().getPlayer().getUrl(),
                                getData().getComment().getPlayer().getKey());
                    }
                    break;
            }
        }
    };

    private void setFootView() {
        if (getData() == null) {
            return;
        }
        viewFinder.setText(R.id.yi_news_cmt_time,
                DateUtils.friendlyTime(getData().getComment().getTime()));

        final ZanButton zanButton = (ZanButton) viewFinder.getView(R.id.yi_zan_count);
        zanButton.setZaned(getData().getComment().isHasZan());
        zanButton.setCount(getData().getComment().getLikeCount());
        zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
            @Override
            public void onClick() {
                // Counts a like only once. The count and flag are updated locally before the
                // request is sent. On failure a toast shows the returned content, and the local
                // count and flag are restored.
                if (!getData().getComment().isHasZan()) {
                    // The bound object is captured so that a late failure reverts the comment that
                    // was actually liked, even if this view has since been rebound to another
                    // item.
                    final CommentCreator data = getData();
                    getData().getComment().setLikeCount(getData().getComment().getLikeCount()
                            + 1);
                    getData().getComment().setHasZan(true);
                    zanButton.setCount(getData().getComment().getLikeCount());

                    // The comment id is sent as a string; onSuccess leaves the locally incremented
                    // count and flag as they are.
                    Request_ykb.zanPost(String.valueOf(getData().getComment().getId()),
                            new RequestHandler() {
                                @Override
                                public void onFailure(int actionIndex, int statusCode, String content) {
                                    data.getComment().setLikeCount(data.getComment().getLikeCount() - 1);
                                    data.getComment().setHasZan(false);
                                    // The footer is redrawn only if the view still shows the same
                                    // object; otherwise the reverted values would be drawn over an
                                    // unrelated item.
                                    if (getData() == data) {
                                        setFootView();
                                    }
                                    Toast.makeText(getContext(), content, Toast.LENGTH_SHORT)
                                            .show();
                                }

                                @Override
                                public void onSuccess(BaseResponse response) {

                                }
                            });


                }
            }
        });

    }

    /**
     * Reports this row's position with a flag that is true when the post player is involved and
     * false for the comment player.
     */
    private void setItemChecked(boolean childSelected) {
        if (onListViewItemCheckedListener != null) {
            onListViewItemCheckedListener.onItemChecked(getData().getPosition(), childSelected);
        }
    }

    public void setOnAudioActionListener(OnAudioActionListener onAudioActionListener) {
        this.onAudioActionListener = onAudioActionListener;
    }

    public void setOnListViewItemCheckedListener(
            OnListViewItemCheckedListener onListViewItemCheckedListener) {
        this.onListViewItemCheckedListener = onListViewItemCheckedListener;
    }

    /**
     * Applies the state to the player chosen by childSelected and sets the other player to STOP,
     * so at most one of the two appears active. For example, with childSelected true, pause() sets
     * the post player to PAUSE and the comment player to STOP.
     */
    private void resetPlayerState(Player.PlayerState state) {
        if (getData() == null) {
            return;
        }

        if (!childSelected) {
            if (getData().getComment() != null && getData().getComment().getPlayer() != null) {
                getData().getComment().getPlayer().setState(state);
            }
            if (getData().getPost() != null && getData().getPost().getPlayer() != null) {
                getData().getPost().getPlayer().setState(
                        Player.PlayerState.STOP);
            }
        } else {
            if (getData().getPost() != null && getData().getPost().getPlayer() != null) {
                getData().getPost().getPlayer().setState(state);
            }
            if (getData().getComment() != null && getData().getComment().getPlayer() != null) {
                getData().getComment().getPlayer().setState(
                        Player.PlayerState.STOP);
            }
        }
    }

    /**
     * Each control method works the same way: it writes the state into the model through
     * resetPlayerState, then calls updateView so the views reflect it.
     */
    @Override
    public void buffering() {
        Logger.i("IPlayerController", "buffering");
        if (getData() != null) {
            resetPlayerState(Player.PlayerState.BUFFERING);
            updateView(getData());
        }
    }

    @Override
    public void pause() {
        Logger.i("IPlayerController", "pause");
        if (getData() != null) {
            resetPlayerState(Player.PlayerState.PAUSE);
            updateView(getData());
        }
    }

    @Override
    public void stop() {
        Logger.i("IPlayerController", "stop");
        if (getData() != null) {
            resetPlayerState(Player.PlayerState.STOP);
            updateView(getData());
        }
    }

    @Override
    public void start() {
        Logger.i("IPlayerController", "start");
        if (getData() != null) {
            resetPlayerState(Player.PlayerState.PLAY);
            updateView(getData());
        }
    }

    /**
     * Stores the listener and passes it straight to the nested user info view found through
     * viewFinder.
     */
    public void setOnMenuClickListener(UserListItemView.OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
        UserListItemView userListItemView = (UserListItemView) viewFinder.getView(R.id.widget_user_info);
        userListItemView.setOnMenuClickListener(this.onMenuClickListener);
    }

}

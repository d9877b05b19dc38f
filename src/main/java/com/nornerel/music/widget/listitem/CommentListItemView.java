/*
 * Renders one reply in a comment list: a user header, the comment text (prefixed with the
 * replied-to name when there is one), an optional audio player, an optional score display, the
 * time and a like button. bindData fills these in three steps: header, content, then footer. Taps
 * go to listeners set by the host for avatar, follow, reply, audio actions and item checks. Audio
 * control here changes only the player widget; the Player state stored in the comment is left to
 * the caller, and the tap handler picks its action from that stored state. A like updates the
 * count locally at once, sends the request and undoes the change if the request fails.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.beans.PostComment;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.model.Player;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.ZanButton;
import com.nornerel.music.widget.score.ScoreBannerView;
import com.nornerel.music.widget.score.ScoreItem;
import com.nornerel.music.widget.score.ScorePanel;

import java.util.List;

public class CommentListItemView extends BaseListItem<PostComment> implements IPlayController {
    private ListPlayerView playerView;
    /**
     * Any tap on the player first reports the row as unchecked, then acts on the stored state.
     * PLAY pauses and reports onPause, and PAUSE resumes and reports onPlay. STOP shows buffering
     * and asks the listener to prepare by URL and key. BUFFERING does nothing.
     */
    private View.OnClickListener playerViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setItemChecked(false);
            switch (getData().getComment().getPlayer().getState()) {
                case PLAY:
                    pause();
                    if (onAudioActionListener != null) {
                        onAudioActionListener.onPause();
                    }
                    break;
                case PAUSE:
                    start();
                    if (onAudioActionListener != null) {
                        onAudioActionListener.onPlay();
                    }
                    break;
                case STOP:
                    buffering();
                    if (onAudioActionListener != null) {
                        onAudioActionListener.prepare(getData().getComment().getPlayer().getUrl(), getData().getComment().getPlayer().getKey());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private OnUserAvatarClickListener onUserAvatarClickListener;
    private OnListViewItemCheckedListener onListViewItemCheckedListener;
    private OnAtUserReplyClickListener atUserReplyClickListener;
    private OnAudioActionListener onAudioActionListener;
    private UserListItemView.OnFollowClickListener onFollowClickListener;

    public CommentListItemView(Context context) {
        super(context);
    }

    public CommentListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(PostComment data) {
        super.bindData(data);
        if (data == null)
            return;
        if (viewFinder == null)
            return;

        // Each step reads getData(), which super.bindData has just set; the order only decides the
        // drawing sequence.
        setHeadView();
        setCommentContentView();
        setFootView();
    }

    @Override
    public void updateView(PostComment data) {
        super.updateView(data);
    }


    private void setHeadView() {
        if (getData() == null)
            return;
        // Following is turned off in the header. The header's avatar tap is passed to this row's
        // listener together with the comment's creator, and follow events are passed on unchanged.
        UserListItemView headUserInfoView = viewFinder.getView(R.id.widget_user_info);
        headUserInfoView.setEnableFollow(false);
        headUserInfoView.bindData(UserItem.parseBeans(getData()));
        headUserInfoView.setOnUserAvatarClickListener(new UserListItemView.OnUserAvatarClickListener() {
            @Override
            public void onUserClick() {
                if (onUserAvatarClickListener != null) {
                    onUserAvatarClickListener.onUserClick(getData().getComment().getCreator());
                }
            }
        });
        headUserInfoView.setOnFollowClickListener(new UserListItemView.OnFollowClickListener() {
            @Override
            public void onFollowClick(int from, boolean isFollow) {
                if (onFollowClickListener != null) {
                    onFollowClickListener.onFollowClick(from, isFollow);
                }
            }
        });
    }

    private void setCommentContentView() {
        if (getData() == null)
            return;
        // With no text the content view is hidden and no reply click handler is attached.
        if (!TextUtils.isEmpty(getData().getComment().getText())) {
            TextView tvContent = viewFinder.getView(R.id.widget_comment_content);
            // The reply form is used only when a replied-to user exists and has a positive id.
            if (getData().getComment().getReplyTo() != null && getData().getComment().getReplyTo().getId() > 0) {
                String str = String.format("回复 %s：%s", getData().getComment().getReplyTo().getName(), getData().getComment().getText());
                Spannable span = new SpannableString(str);
                // highlight the replied-to user's name after the 3-char prefix
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(69, 152, 255));
                // With the name "Ann" and the text "ok", the string is "回复 Ann：ok" and the span
                // runs from index 3 to 6. The end index is exclusive, so the span covers exactly
                // the name.
                span.setSpan(colorSpan, 3, 3 + getData().getComment().getReplyTo().getName().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(span);
            } else {
                tvContent.setText(getData().getComment().getText());
            }
            // Taps on the text go through SingleClickListener and report the post id, the comment
            // id and the creator, so the host can start a reply to this comment.
            tvContent.setOnClickListener(new SingleClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (atUserReplyClickListener != null) {
                        atUserReplyClickListener.atUserClick(getData().getComment().getPostId(),
                                getData().getComment().getId(), getData().getComment().getCreator());
                    }
                }
            }));
            tvContent.setVisibility(VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.widget_comment_content, GONE);
        }
        // The player is shown only when the comment has a player with a non-empty URL; playerView
        // keeps the widget looked up here for the control methods.
        if (getData().getComment().getPlayer() != null && !TextUtils.isEmpty(getData().getComment().getPlayer().getUrl())) {
            playerView = viewFinder.getView(R.id.widget_comment_player);
            if (getData().getComment() == null || getData().getComment().getPlayer() == null
                    || TextUtils.isEmpty(getData().getComment().getPlayer().getUrl()))
                return;
            setPlayerViewState(getData().getComment().getPlayer().getState());
            playerView.setOnClickListener(playerViewClickListener);
            // Unlike the other rows, the duration comes from the comment itself rather than its
            // Player, again scaled by 1000.
            playerView.setDuration(getData().getComment().getDuration() * 1000);
            viewFinder.setVisibility(R.id.widget_comment_player, VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.widget_comment_player, GONE);
        }
        if (getData().getScore() != null) {
            ScorePanel scorePanel = viewFinder.getView(R.id.widget_comment_score);
            ScoreBannerView scoreBannerView = viewFinder.getView(R.id.widget_auto_score);
            // The score string is split on commas and each part must parse as an integer. Only as
            // many parts as both arrays allow are applied: "3,4,5" with two panel items sets 3 and
            // 4, giving a sum of 7.
            String[] values = ArrayUtils.getArray(getData().getScore().getScores(), ",");
            List<ScoreItem> scoreItems = scorePanel.getScoreItems();
            if (scoreItems != null) {
                int sum = 0;
                for (int i = 0; i < scoreItems.size() && i < values.length; i++) {
                    sum += Integer.valueOf(values[i]);
                    scoreItems.get(i).setScore(Integer.valueOf(values[i]));
                }
                // A positive sum shows the per-item panel with the total. All-zero scores, such as
                // "0,0", show the banner with the level and total instead.
                if (sum > 0) {
                    scorePanel.setData(scoreItems, getData().getScore().getTotalScore());
                    scorePanel.setVisibility(VISIBLE);
                    scoreBannerView.setVisibility(GONE);
                } else {
                    scoreBannerView.setLevel(getData().getScore().getLevel());
                    scoreBannerView.setScore(getData().getScore().getTotalScore());
                    scorePanel.setVisibility(GONE);
                    scoreBannerView.setVisibility(VISIBLE);
                }
            } else {
                // With no panel items both score views are hidden.
                scoreBannerView.setVisibility(GONE);
                scorePanel.setVisibility(GONE);
            }
        } else {
            viewFinder.setVisibility(R.id.widget_auto_score, GONE);
            viewFinder.setVisibility(R.id.widget_comment_score, GONE);
        }
    }

    private void setPlayerViewState(Player.PlayerState state) {
        if (playerView == null)
            return;
        switch (state) {
            case STOP:
                playerView.stop();
                break;
            case PAUSE:
                playerView.pause();
                break;
            case BUFFERING:
                playerView.buffering();
                break;
            case PLAY:
                playerView.play();
                break;
            default:
                break;
        }
    }

    private void setFootView() {
        if (getData() == null)
            return;
        // The footer reads the time, the like flag and the like count from the comment, so it can
        // be redrawn after the like is undone.
        viewFinder.setText(R.id.yi_news_cmt_time, DateUtils.friendlyTime(getData().getComment().getTime()));
        final ZanButton zanButton = viewFinder.getView(R.id.yi_zan_count);
        zanButton.setZaned(getData().getComment().isHasZan());
        zanButton.setCount(getData().getComment().getLikeCount());
        zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
            @Override
            public void onClick() {
                // Only an unliked comment reacts: the count rises by one, the flag is set and the
                // button is updated before the request is sent, so the change shows without
                // waiting. There is no unlike path here.
                if (!getData().getComment().isHasZan()) {
                    getData().getComment().setLikeCount(getData().getComment().getLikeCount() + 1);
                    getData().getComment().setHasZan(true);
                    zanButton.setCount(getData().getComment().getLikeCount());
                    postZan();
                }
            }
        });
    }

    private void postZan() {
        // Captures the bound item so the failure handler undoes the change on that item even if
        // the row has since been rebound to another one.
        final PostComment data = getData();
        Request_ykb.zanComment(String.valueOf(getData().getComment().getId()), new RequestHandler() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onFailure(int httpCode, int code, String message) {
                // A failure shows the server message and restores the local count and flag.
                data.getComment().setLikeCount(data.getComment().getLikeCount() - 1);
                data.getComment().setHasZan(false);
                // The footer is redrawn only while the row still shows the same item and has a
                // view finder; otherwise the corrected values appear at the next bind.
                if (getData() == data && viewFinder != null) {
                    setFootView();
                }
                Toast.makeText(CommentListItemView.this.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_comment_list_item;
    }

    /**
     * Reports the bound item's position together with the checked flag.
     */
    private void setItemChecked(boolean isChecked) {
        if (onListViewItemCheckedListener != null) {
            onListViewItemCheckedListener.onItemChecked(getData().getPosition(), isChecked);
        }
    }

    public void setOnAudioActionListener(OnAudioActionListener onAudioActionListener) {
        this.onAudioActionListener = onAudioActionListener;
    }

    public void setOnListViewItemCheckedListener(OnListViewItemCheckedListener onListViewItemCheckedListener) {
        this.onListViewItemCheckedListener = onListViewItemCheckedListener;
    }

    public void setOnFollowClickListener(UserListItemView.OnFollowClickListener onFollowClickListener) {
        this.onFollowClickListener = onFollowClickListener;
    }

    /**
     * These control methods change only the widget and do nothing until setCommentContentView has
     * looked up a player.
     */
    @Override
    public void buffering() {
        if (playerView != null) {
            playerView.buffering();
        }
    }

    @Override
    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public void stop() {
        if (playerView != null) {
            playerView.stop();
        }
    }

    @Override
    public void start() {
        if (playerView != null) {
            playerView.play();
        }
    }

    public interface OnUserAvatarClickListener {
        void onUserClick(UserInfo userInfo);
    }


    public void setOnUserAvatarClickListener(OnUserAvatarClickListener onUserAvatarClickListener) {
        this.onUserAvatarClickListener = onUserAvatarClickListener;
    }

    public interface OnAtUserReplyClickListener {
        void atUserClick(int postId, int commentID, UserInfo creator);
    }

    public void setAtUserReplyClickListener(OnAtUserReplyClickListener atUserReplyClickListener) {
        this.atUserReplyClickListener = atUserReplyClickListener;
    }
}

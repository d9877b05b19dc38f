/*
 * Binds each Record to a row that holds an inline player, an optional score badge, a relative
 * time, a comment count and a share button, and keeps only one row playing at a time. Each row
 * reports state changes through its listener. The adapter pauses the header player when it and a
 * row are both playing, and tracks the active row in currentPlayerView, pausing the previous row
 * when another one starts. pause, reset and getPlayerState all act on that tracked row. reset also
 * rewinds every record's Player and rebinds the rows.
 */
package com.nornerel.music.fragment.solfege.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.solfege.Player;
import com.nornerel.music.data.entity.solfege.Record;
import com.nornerel.music.fragment.solfege.RecordHeader;
import com.nornerel.music.fragment.solfege.SolfegeRecordListFragment;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.view.PlayerButton;
import com.nornerel.music.widget.RecordListPlayerView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RecordListAdapter extends QuickAdapter<Record> {

    public RecordListAdapter(Context context, List<Record> datas,
                             int layoutId, RecordHeader recordHeader,
                             SolfegeRecordListFragment fragment) {
        super(context, datas, layoutId);
        this.recordHeader = recordHeader;
        this.fragment = fragment;
    }

    private RecordHeader recordHeader;

    private SolfegeRecordListFragment fragment;

    /**
     * Row whose player last reported a new state. It stays null until the first state change, and
     * the methods below treat null as nothing playing.
     */
    private RecordListPlayerView currentPlayerView = null;

    /**
     * When false, convert installs no click listeners on share or comment count. Rows bound
     * earlier keep their listeners until they are bound again.
     */
    private boolean enableAction = true;

    @Override
    public void convert(IViewHolder holder, final Record item, final int position) {
        final RecordListPlayerView playerView = (RecordListPlayerView) holder.getView(R.id.yi_record_play_item);
        playerView.setPlayerInfo(item.getPlayer());
        playerView.setOnPlayStateChangedListener(new RecordListPlayerView.OnPlayStateChangedListener() {
            @Override
            public void onStateChanged(Player player) {
                // The header and the row are each checked for PLAY or BUFFERING; only when both
                // are active is the header paused, so two sources never sound together.
                if (recordHeader != null &&
                        (recordHeader.getPlayerState() == Player.PlayerState.PLAY
                                || recordHeader.getPlayerState() == Player.PlayerState.BUFFERING)
                        && (player.getState() == Player.PlayerState.PLAY
                        || player.getState() == Player.PlayerState.BUFFERING)) {

                    recordHeader.onPause();
                }
                // The first state change only records the row. A change from the already tracked
                // Player, compared by reference, is ignored. Any other row pauses the old one,
                // takes its place and logs an analytics event, so no event is sent for the very
                // first play.
                if (currentPlayerView == null) {
                    currentPlayerView = playerView;
                } else if (currentPlayerView.getPlayer() == player) {
                    return;
                } else {
                    currentPlayerView.pause();
                    currentPlayerView = playerView;
                    MobclickAgent.onEvent(getContext(), "solfege_history_play");
                }

            }

            @Override
            public void onError(String error) {
                fragment.toastMessage(error);
            }
        });
        // A score of -1 or lower means the record has no score, so the whole badge is hidden.
        holder.setVisibility(R.id.yi_record_score_container, item.getScore() > -1);
        if (item.getScore() > -1) {
            // A posted record (postId > 0) gets the best-score label on a blue badge, and an
            // unposted one (postId 0) gets the machine-score label on a yellow badge. A negative
            // postId matches neither branch, so neither text is set here.
            if (item.getScore() > -1 && item.getPostId() > 0) {
                holder.setText(R.id.yi_record_score_label, "最高得分");
                holder.setText(R.id.yi_max_score, String.valueOf(item.getScore()));
                holder.setBackgroundResource(R.id.yi_max_score, R.drawable.blue_high_score_bg);
            } else if (item.getScore() > -1 && item.getPostId() == 0) {
                holder.setText(R.id.yi_record_score_label, "机评得分");
                holder.setText(R.id.yi_max_score, String.valueOf(item.getScore()));
                holder.setBackgroundResource(R.id.yi_max_score, R.drawable.yellow_high_score_bg);
            }
        }
        holder.setText(R.id.yi_record_time, DateUtils.friendlyTime(item.getTime()));

        // The count is shown only for posted records with a count of 0 or more.
        holder.setVisibility(R.id.yi_record_comment_count, item.getPostId() > 0
                && item.getCommentCount() >= 0);
        if (item.getPostId() > 0
                && item.getCommentCount() >= 0) {
            holder.setText(R.id.yi_record_comment_count, String.valueOf(item.getCommentCount()));
        }
        // Share is offered only while the record is unposted.
        holder.setVisibility(R.id.yi_record_share, item.getPostId() == 0);
        if (enableAction) {
            holder.setOnClickListener(R.id.yi_record_share, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment != null) {
                        fragment.showShareWindow(item);
                    }
                }
            });
            // Only posted records have a post detail to open.
            if (item.getPostId() > 0) {
                holder.setOnClickListener(R.id.yi_record_comment_count, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(getContext(), "solfege_history_post_view");
                        // The cast requires the adapter to be built with an Activity as its
                        // context.
                        PostUtils.showPostDetail((Activity) getContext(), item.getPostId(), PostUtils.POST_TYPE_TRACK);
                    }
                });
            }
        }
    }

    @Override
    protected boolean reUseable() {
        return false;
    }

    /**
     * Stops the tracked row and keeps the reference, so getPlayerState then reports that row's
     * stopped state.
     */
    public void pause() {
        if (currentPlayerView != null) {
            currentPlayerView.stop();
        }
    }

    /**
     * Stops playback, then sets every record's Player to progress 0 and STOP. notifyDataSetChanged
     * rebinds the rows so the views show that state.
     */
    public void reset() {
        pause();
        for (Record record : getData()) {
            record.getPlayer().setProgress(0);
            record.getPlayer().setState(Player.PlayerState.STOP);
        }
        notifyDataSetChanged();
    }

    /**
     * Before any row has played, this gives STATE_UNKNOWN.
     */
    public PlayerButton.PlayerState getPlayerState() {
        if (currentPlayerView != null) {
            return currentPlayerView.getState();
        }
        return PlayerButton.PlayerState.STATE_UNKNOWN;
    }

    public void setEnableAction(boolean b) {
        this.enableAction = b;
    }
}

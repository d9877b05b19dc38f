/*
 * Binds each audition Record to a list row that holds a RecordListPlayerView for playback, a score
 * badge, a relative time, a comment count and a share button. The adapter keeps the row player
 * view that last reported a change in currentPlayerView, so when another row's player changes, the
 * earlier one is paused. A header player that is playing or buffering is also paused when a row
 * starts. pause, reset and getPlayerState all act on that tracked view, and setEnableAction
 * decides whether share and comment clicks are wired on later binds.
 */
package com.nornerel.music.fragment.audition.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.audition.Record;
import com.nornerel.music.data.entity.solfege.Player;
import com.nornerel.music.fragment.audition.AuditionRecordListFragment;
import com.nornerel.music.fragment.audition.RecordHeader;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.view.PlayerButton;
import com.nornerel.music.widget.RecordListPlayerView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RecordListAdapter extends QuickAdapter<Record> {

    /**
     * The row player view last seen changing state; null until the first change, then replaced
     * each time a different player reports a change.
     */
    private RecordListPlayerView currentPlayerView = null;
    private AuditionRecordListFragment fragment;
    private RecordHeader recordHeader;
    /**
     * Read only inside convert, so a change applies to rows bound afterwards; rows already bound
     * keep the listeners they got.
     */
    private boolean enableAction = true;

    public RecordListAdapter(Context context, List<Record> list, int layoutId,
                             RecordHeader recordHeader, AuditionRecordListFragment fragment) {
        super(context, list, layoutId);
        this.recordHeader = recordHeader;
        this.fragment = fragment;
    }

    @Override
    protected boolean reUseable() {
        return false;
    }

    @Override
    public void convert(IViewHolder holder, final Record item, int position) {
        final RecordListPlayerView playerView = (RecordListPlayerView) holder
                .getView(R.id.yi_record_play_item);
        playerView.setPlayerInfo(item.getPlayer());
        // The listener is set again on every bind, so it always refers to this row's item and
        // playerView.
        playerView
                .setOnPlayStateChangedListener(new RecordListPlayerView.OnPlayStateChangedListener() {
                    @Override
                    public void onStateChanged(Player player) {
                        // The header is paused only when both it and the changed row player are
                        // PLAY or BUFFERING. For example, header PLAY with row BUFFERING pauses
                        // the header, while header PLAY with row STOP leaves it alone.
                        if (recordHeader != null
                                && (recordHeader.getPlayerState() == Player.PlayerState.PLAY || recordHeader
                                        .getPlayerState() == Player.PlayerState.BUFFERING)
                                && (player.getState() == Player.PlayerState.PLAY || player
                                        .getState() == Player.PlayerState.BUFFERING)) {
                            recordHeader.onPause();
                        }

                        // On the first change there is nothing earlier to pause, so the view is
                        // only recorded.
                        if (currentPlayerView == null) {
                            currentPlayerView = playerView;
                            return;
                        }

                        // A repeat report from the tracked player, such as its own pause, must not
                        // pause itself.
                        if (currentPlayerView.getPlayer() == player) {
                            return;
                        }

                        // A different player changed, so the old view is paused and this one takes
                        // over; the analytics event is sent only on this switch path.
                        currentPlayerView.pause();
                        currentPlayerView = playerView;


                        //友盟统计点击历史录音播放
                        MobclickAgent.onEvent(getContext(),"accompany_history_play");
                    }

                    @Override
                    public void onError(String msg) {
                        fragment.toastMessage(msg);
                    }
                });
        // The score area shows only for positive scores.
        holder.setVisibility(R.id.yi_record_score_container, item.getScore() > 0);

        // The label, value and blue badge are filled only when the record also has a post; a
        // positive score without a post keeps the container visible with the layout's own text.
        if (item.getScore() > 0 && item.getScore() > -1
                && item.getPostId() > 0) {
            holder.setText(R.id.yi_record_score_label, "最高得分");
            holder.setText(R.id.yi_max_score, String.valueOf(item.getScore()));
            holder.setBackgroundResource(R.id.yi_max_score, R.drawable.blue_high_score_bg);
        }

        holder.setText(R.id.yi_record_time,
                DateUtils.friendlyTime(item.getTime()));
        // The comment count shows only for posted records with a count of zero or more.
        holder.setVisibility(R.id.yi_record_comment_count,
                item.getPostId() > 0 && item.getCommentCount()>=0);
        if(item.getPostId() > 0 && item.getCommentCount()>=0) {
            holder.setText(R.id.yi_record_comment_count,
                    String.valueOf(item.getCommentCount()));
        }

        // Share shows only when postId is exactly 0; a negative postId hides both share and the
        // comment count.
        holder.setVisibility(R.id.yi_record_share, item.getPostId() == 0);
        if (enableAction) {
            holder.setOnClickListener(R.id.yi_record_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        fragment.showShareWindow(item);
                    }
                }
            });

            // The post detail call casts getContext() to Activity, so this adapter must be built
            // with an Activity context.
            if (item.getPostId() > 0) {
                holder.setOnClickListener(R.id.yi_record_comment_count, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //友盟统计点击历史录音查看帖子
                        MobclickAgent.onEvent(getContext(),"accompany_history_post_view");
                        //帖子详情
                        PostUtils.showPostDetail(
                                (Activity) getContext(),
                                item.getPostId(),
                                PostUtils.POST_TYPE_AUDITION);
                    }
                });
            }
        }
    }

    /**
     * Calls stop, not pause, and leaves currentPlayerView set.
     */
    public void pause() {
        if (currentPlayerView != null) {
            currentPlayerView.stop();
        }
    }

    /**
     * Stops the tracked view, rewinds every record's Player to progress 0 and STOP, then rebinds
     * all rows so the views redraw from that state. Each record must have a non-null Player.
     */
    public void reset() {
        pause();

        List<Record> records = getData();
        for (Record record : records) {
            record.getPlayer().setProgress(0L);
            record.getPlayer().setState(Player.PlayerState.STOP);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns STATE_UNKNOWN until some row's player has reported a change.
     */
    public PlayerButton.PlayerState getPlayerState() {
        if (currentPlayerView != null) {
            return currentPlayerView.getState();
        }
        return PlayerButton.PlayerState.STATE_UNKNOWN;
    }


    public void setEnableAction(boolean enableAction) {
        this.enableAction = enableAction;
    }
}

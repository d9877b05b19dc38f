/*
 * Binds comments on a track: avatar, name, teacher badge, role and remark, a like button, and the
 * comment text with an optional reply prefix. A like updates the Comment in place and passes its
 * id to OnZanCallback. A tap on the text opens CommentActivity for the track set through
 * setTrackId. One analytics event is sent the first time the fifth row is bound.
 */
package com.nornerel.music.fragment.solfege.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.train.Comment;
import com.nornerel.music.fragment.solfege.CommentActivity;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.widget.ZanButton;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TrackPracticeAdapter extends QuickAdapter<Comment> {

    public TrackPracticeAdapter(Context context, List<Comment> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Optional. When it is null, a like only changes the local item and button.
     */
    private OnZanCallback onZanCallback;

    public void setOnZanCallback(OnZanCallback callback) {
        this.onZanCallback = callback;
    }

    /**
     * Receives the id of a comment that has just been liked. Already liked comments ignore taps,
     * so each comment reports at most once per item state.
     */
    public interface OnZanCallback {

        void onZan(int commentId);
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    /**
     * Stays 0 until setTrackId is called, and is read when a comment is tapped.
     */
    private int trackId;
    /**
     * Ensures the fifth-row event is logged once per adapter, even when that row is bound again.
     */
    private boolean recordEvent = false;

    @Override
    public void convert(IViewHolder holder, final Comment item, final int position) {
        //用户信息
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.widget_user_avatar);
        draweeView.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getAvatar())));
        holder.setText(R.id.widget_user_name, item.getName())
                .setVisibility(R.id.widget_user_v, item.getTeacherLevel() == 2)
                .setText(R.id.widget_user_info_text, String.format("%s　%s", item.getRole(), item.getRemark()));
        final ZanButton zanButton = (ZanButton) holder.getView(R.id.widget_user_zan);
        zanButton.setZaned(item.isLiked());
        zanButton.setCount(item.getLikeCount());
        zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
            @Override
            public void onClick() {
                // Likes only go one way. The count and flag are updated on the item before the
                // callback, so a rebound row still shows the like.
                if (!item.isLiked()) {
                    item.setLikeCount(item.getLikeCount() + 1);
                    item.setLiked(true);
                    zanButton.setCount(item.getLikeCount());
                    if (onZanCallback != null) {
                        onZanCallback.onZan(item.getId());
                    }
                }
            }
        });
        //评论
        final TextView commentView = (TextView) holder.getView(R.id.widget_user_cmt);

        if (item.getReplyTo() != null && item.getReplyTo().getId() > 0) {
            // The prefix before the name is two characters plus a space, so the name starts at
            // index 3. For a name "Li", the blue span covers [3, 5).
            Spannable spannable = new SpannableString(String.format("回复 %s：%s", item.getReplyTo().getName(), item.getText()));
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(0x45, 0x98, 0xff)), 3, item.getReplyTo().getName().length() + 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentView.setText(spannable);
        } else {
            commentView.setText(item.getText());
        }
        holder.setOnClickListener(R.id.widget_user_cmt, new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires an Activity context. The comment's user id, id and name are
                // passed so the reply can address this comment.
                CommentActivity.launch(((Activity) getContext()), trackId, item.getUserId(),
                        item.getId(), item.getName());
            }
        }));
        // Position 4 is the fifth row.
        if (!recordEvent && position == 4) {
            MobclickAgent.onEvent(getContext(), "solfege_trackDetail_comment_5");
            recordEvent = true;
        }

    }
}

/*
 * Renders a lesson's comments: avatar, name, role with remark, a like button, and the text. When
 * the comment answers someone, the text starts with a highlighted reply target. A like updates the
 * item and the button at once, then sends the request through one subscriber shared by all rows.
 * Tapping the text opens the comment screen to answer that comment, so the adapter's context must
 * be an Activity.
 */
package com.nornerel.music.fragment.live.adapter;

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
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.LessonComment;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.fragment.live.LessonCommentActivity;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.widget.ZanButton;

import java.util.List;

public class LessonCommentAdapter extends QuickAdapter<LessonComment> {

    /**
     * Shared by every like request; getRequestSubscriber rebuilds it once it has been
     * unsubscribed.
     */
    private RequestSubscriber<RequestResult<Integer>> requestSubscriber;
    //课程ID
    private int lessonId;

    public LessonCommentAdapter(Context context, List<LessonComment> datas, int layoutId, int lessonId) {
        super(context, datas, layoutId);
        this.lessonId = lessonId;
    }


    @Override
    public void convert(IViewHolder iViewHolder, final LessonComment item, int position) {
        SimpleDraweeView draweeView = iViewHolder.getView(R.id.widget_user_avatar);
        draweeView.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getAvatar())));
        iViewHolder.setText(R.id.widget_user_name, item.getName())
                .setText(R.id.widget_user_info_text, String.format("%s　%s", item.getRole(), item.getRemark()));

        final ZanButton zanButton = iViewHolder.getView(R.id.widget_user_zan);
        zanButton.setZaned(item.isLiked());
        zanButton.setCount(item.getLikeCount());
        zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
            @Override
            public void onClick() {
                //更新本地数据
                if (!item.isLiked()) {
                    // A comment can be liked only once from here. The count and flag change before
                    // the request is sent, and because the subscriber's callbacks are empty they
                    // stay changed whatever the server answers.
                    item.setLikeCount(item.getLikeCount() + 1);
                    item.setLiked(true);
                    zanButton.setCount(item.getLikeCount());
                    Live.setCourseLessonCommentLike(item.getId(), getRequestSubscriber());
                }
            }
        });

        TextView contentView = iViewHolder.getView(R.id.widget_user_cmt);
        // Only a reply target whose id is above zero gets the prefix.
        if (item.getReplyTo() != null && item.getReplyTo().getId() > 0) {
            String content = String.format("回复 %s：%s", item.getReplyTo().getName(), item.getText());
            Spannable span = new SpannableString(content);
            // The prefix before the name is three characters long, so the colored span covers just
            // the name. For a name of two characters, it runs from index 3 to 5.
            span.setSpan(new ForegroundColorSpan(Color.rgb(69, 152, 255)), 3, 3 + item.getReplyTo().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(span);
        } else {
            contentView.setText(item.getText());
        }

        iViewHolder.setOnClickListener(R.id.widget_user_cmt, new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the lesson id, the commenter's user id, the comment id and the name. The
                // cast throws ClassCastException if the context is not an Activity.
                LessonCommentActivity.launch((Activity) getContext(), lessonId, item.getUserId(), item.getId(), item.getName());
            }
        }));
    }

    /**
     * Returns the cached subscriber, building a new one when none exists or the previous one is
     * unsubscribed, so a finished subscription is never reused.
     */
    private RequestSubscriber<RequestResult<Integer>> getRequestSubscriber() {
        if (requestSubscriber == null || requestSubscriber.isUnsubscribed()) {
            requestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onComplete(RequestResult<Integer> data) {

                }

                @Override
                public void onError(ApiException ex) {

                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestSubscriber;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so a ListView using this adapter never switches to its empty view, even
        // when there are no comments.
        return false;
    }
}

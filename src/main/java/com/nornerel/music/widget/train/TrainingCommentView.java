/*
 * Renders one comment on a practice question: avatar, name, a badge shown only when teacherLevel
 * is 2, role and remark, a like button, and the comment text, with the reply target highlighted. A
 * like raises the local count once and sends Training.practiceCommentZan. Tapping the text opens
 * CommentActivity to reply when logged in, or shows a toast and opens login. Use bindData(int,
 * Comment) so questionId is set, because the single-argument bindData keeps the previous
 * questionId.
 */
package com.nornerel.music.widget.train;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.train.Comment;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.ZanButton;
import com.nornerel.music.widget.listitem.BaseListItem;
import com.umeng.analytics.MobclickAgent;

public class TrainingCommentView extends BaseListItem<Comment> {

    public TrainingCommentView(Context context) {
        super(context);
    }

    public TrainingCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainingCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stays 0 until bindData(int, Comment) supplies the question id that is passed to the reply
     * screen.
     */
    private int questionId = 0;

    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;

    public void bindData(int id, Comment data) {
        this.questionId = id;
        bindData(data);
    }

    @Override
    public void bindData(Comment data) {
        super.bindData(data);
        if (data == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        ((SimpleDraweeView) viewFinder.getView(R.id.widget_user_avatar))
                .setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(getData().getAvatar())));
        // Role and remark are joined by a full-width space.
        viewFinder
                .setText(R.id.widget_user_name, getData().getName())
                .setVisibility(R.id.widget_user_v, getData().getTeacherLevel() == 2)
                .setText(R.id.widget_user_info_text, String.format("%s　%s", getData().getRole(), data.getRemark()));
        final ZanButton zanButton = viewFinder.getView(R.id.widget_user_zan);
        zanButton.setZaned(getData().isLiked());
        zanButton.setCount(getData().getLikeCount());
        zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
            @Override
            public void onClick() {
                // Once liked, later clicks change nothing and send no request; this view never
                // undoes a like.
                if (!getData().isLiked()) {
                    getData().setLikeCount(getData().getLikeCount() + 1);
                    getData().setLiked(true);
                    zanButton.setCount(getData().getLikeCount());
                    MobclickAgent.onEvent(getContext(), "question_comment_like");
                    Training.practiceCommentZan(getData().getId(), requestResultRequestSubscriber());
                }
            }
        });
        TextView tvComment = (TextView) viewFinder.getView(R.id.widget_user_cmt);
        // Reply formatting is used only when a reply target exists with a positive id.
        if (getData().getReplyTo() != null && getData().getReplyTo().getId() > 0) {
            Spannable span = new SpannableString(String.format("回复 %s：%s", getData().getReplyTo().getName(), getData().getText()));
            // The coloured span starts at index 3, just after the three characters before the
            // name, and covers the name's length; for the name "Li" it colours characters 3 to 4.
            span.setSpan(new ForegroundColorSpan(Color.rgb(69, 152, 255)), 3, 3 + getData().getReplyTo().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvComment.setText(span);
        } else {
            tvComment.setText(getData().getText());
        }

        viewFinder.setOnClickListener(R.id.widget_user_cmt, new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginCache.getInstance().isLogin()) {
                    // The context is cast to Activity, so this view must be hosted in an Activity
                    // context.
                    CommentActivity.launch((Activity) getContext(), questionId, getData().getUserId(), getData().getId(), getData().getName());
                } else {
                    Toast.makeText(getContext(), "请登录后参与评论", Toast.LENGTH_SHORT).show();
                    UIHelper.openLoginActivity(getContext(), 0);
                }
            }
        }));
    }

    /**
     * Same reuse rule as elsewhere: the cached subscriber is returned unless it is null or
     * unsubscribed. Its empty callbacks ignore the like request's result.
     */
    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {

                @Override
                public void onBefore() {
                }

                @Override
                public void onError(ApiException e) {
                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<Integer> result) {

                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The subscriber is null if no like was ever sent.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDetachedFromWindow();
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_training_comment;
    }

}

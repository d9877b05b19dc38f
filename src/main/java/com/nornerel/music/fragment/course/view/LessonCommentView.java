/*
 * Renders one lesson comment as a list row: bindData fills avatar, name, badge, info line and body
 * from the bound LessonComment, and wires a like button and a tap-to-reply on the body. A like is
 * applied to the local model first and then sent through Course with one reusable subscriber,
 * which onDetachedFromWindow unsubscribes. Replies go out through a ReplayCommentListener that
 * callers set; without one, a logged-in tap on the body does nothing.
 */
package com.nornerel.music.fragment.course.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.nornerel.music.data.entity.live.LessonComment;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Course;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.ZanButton;
import com.nornerel.music.widget.listitem.BaseListItem;

/**
 * 课程评论
 */

public class LessonCommentView extends BaseListItem<LessonComment> {
  /**
   * Subscriber for like requests, kept so one instance is reused while active and can be
   * unsubscribed when the row detaches.
   */
  private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;

  public LessonCommentView(Context context) {
    super(context);
  }

  public LessonCommentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LessonCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void bindData(final LessonComment data) {
    super.bindData(data);

    // Returning here leaves the views below showing whatever they were last bound to.
    if (data == null) {
      return;
    }

    if (viewFinder == null) {
      return;
    }

    SimpleDraweeView userHead = viewFinder.getView(R.id.widget_user_avatar);
    userHead.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(getData().getAvatar())));
    // The badge view shows only when teacherLevel equals 2; the info line joins role and remark
    // with a full-width space.
    viewFinder.setText(R.id.widget_user_name, getData().getName())
        .setVisibility(R.id.widget_user_v, getData().getTeacherLevel() == 2)
        .setText(R.id.widget_user_info_text, String.format("%s　%s", getData().getRole(), data.getRemark()));
    final ZanButton zanButton = viewFinder.getView(R.id.widget_user_zan);
    zanButton.setZaned(getData().isLiked());
    zanButton.setCount(getData().getLikeCount());
    zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
      @Override
      public void onClick() {
        // A like is applied once: the flag and count change locally and on screen before the
        // request is sent, and tapping an already liked comment does nothing.
        if (!getData().isLiked()) {
          getData().setLikeCount(getData().getLikeCount() + 1);
          getData().setLiked(true);
          zanButton.setCount(getData().getLikeCount());
          Course.setCourseLessonCommentLike(data.getId(), requestResultRequestSubscriber());
        }
      }
    });

    TextView bodyView = viewFinder.getView(R.id.widget_user_cmt);
    // The reply prefix is used only when a reply target exists with a positive id.
    if (getData().getReplyTo() != null && getData().getReplyTo().getId() > 0) {
      SpannableString spl =
          new SpannableString(String.format("回复 %s：%s", getData().getReplyTo().getName(), getData().getText()));
      // The text before the name is three characters long, so the blue span starts at index 3 and
      // covers just the name; for the name Ann it runs from 3 to 6.
      spl.setSpan(new ForegroundColorSpan(Color.rgb(0x45, 0x98, 0xff)), 3,
          3 + getData().getReplyTo().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      bodyView.setText(spl);
    } else {
      bodyView.setText(getData().getText());
    }

    viewFinder.setOnClickListener(R.id.widget_user_cmt, new SingleClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // A logged-in tap asks the listener for a reply dialog aimed at this comment's author and
        // id; a logged-out user gets a toast and the login screen instead.
        if (LoginCache.getInstance().isLogin()) {
          if (replayCommentListener != null) {
            replayCommentListener.showReplayDialog(getData().getUserId(), getData().getId(), getData().getName());
          }
        } else {
          Toast.makeText(getContext(), "请登录后参与评论", Toast.LENGTH_SHORT).show();
          UIHelper.openLoginActivity(getContext(), 0);
        }
      }
    }));
  }

  private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber() {
    // A new subscriber is built only when none exists or the last one was unsubscribed; its
    // callbacks are empty, so the outcome of the like request does not change the row.
    if (requestResultRequestSubscriber == null
        || requestResultRequestSubscriber.isUnsubscribed()) {
      requestResultRequestSubscriber =
          new RequestSubscriber<RequestResult<Integer>>() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onComplete(RequestResult<Integer> data) {

            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onAfter() {

            }
          };
    }
    return requestResultRequestSubscriber;
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unsubscribing here stops a pending like request from outliving the row.
    SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
    super.onDetachedFromWindow();
  }

  @Override
  protected int getWidgetLayout() {
    return R.layout.widget_lesson_comment;
  }

  private ReplayCommentListener replayCommentListener;

  public void setReplayCommentListener(ReplayCommentListener replayCommentListener) {
    this.replayCommentListener = replayCommentListener;
  }

  public interface ReplayCommentListener {
    void showReplayDialog(int uid, int id, String name);
  }
}

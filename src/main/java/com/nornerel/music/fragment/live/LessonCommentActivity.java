/*
 * Shows a full-screen comment box for a lesson, posts the trimmed text, and hands the created
 * comment back to the caller as an activity result. The launch helpers put the lesson id and an
 * optional reply target in the intent. onCreate reads them, and initTextCmtView preloads any saved
 * draft for that same key. Submitting goes through Live.submitLessonComment with one reusable
 * subscriber, whose success path clears the input, drops the draft and finishes. Every exit runs
 * the overridden finish, which saves any text still in the box as a draft, so clearing the input
 * before finishing keeps a posted comment from being saved again.
 */
package com.nornerel.music.fragment.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.LessonComment;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.nornerel.music.widget.cmt.TextCommentView;
import com.umeng.analytics.MobclickAgent;

/**
 * 课程评论独立页面
 */
public class LessonCommentActivity extends Activity implements OnCommentActionListener {

    public static final String ARGS_ID = "args.id";
    public static final String ARGS_TEXT = "args.text";
    public static final String ARGS_USER_NAME = "args.at_user_name";
    public static final String ARGS_USER_ID = "args.at_user_id";
    public static final String ARGS_CMT_ID = "args.cmt_id";
    public static final String ARGS_TYPE = "args.type";

    /**
     * Request code for startActivityForResult; LessonDetailFragment.onActivityResult compares
     * against it to pick out results from this screen.
     */
    public static final int REQUEST_CODE = 1031;

    private RelativeLayout containerView;

    private TextCommentView textCommentView;

    private MaterialLoadingDialog loadingDialog;

    private View bgView;

    private String text;

    private String atUserName;
    /**
     * Id of the user being replied to. It is 0 when launched through the two-argument overload,
     * and only values above 0 show an @ name in the input. It is also part of the draft cache key,
     * together with id and cmtId.
     */
    private int atUserId;
    private int cmtId;
    /**
     * Lesson id; -1 when the intent lacks ARGS_ID. It is sent with the comment and returned in the
     * result so the caller can match it.
     */
    private int id;

    /**
     * Built lazily by requestResultRequestSubscriber() and unsubscribed in onDestroy.
     */
    private RequestSubscriber<RequestResult<LessonComment>> requestResultRequestSubscriber;

    /**
     * Opens a plain top-level comment for a lesson. The reply extras stay absent, so atUserId and
     * cmtId fall back to 0 in onCreate.
     */
    public static void launch(Activity from, int id) {
        Intent intent = new Intent(from, LessonCommentActivity.class);
        intent.putExtra(LessonCommentActivity.ARGS_ID, id);
        // The no-animation flag covers the opening of this activity, and
        // overridePendingTransition(0, 0) suppresses the caller's transition, so the box appears
        // in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        from.overridePendingTransition(0, 0);
        from.startActivityForResult(intent, LessonCommentActivity.REQUEST_CODE);
    }

    /**
     * Opens a reply to a comment: atUserName labels the input, and cmtId joins the draft key so
     * each reply target keeps its own draft.
     */
    public static void launch(Activity from, int id, int atUserId, int cmtId, String atUserName) {
        Intent intent = new Intent(from, LessonCommentActivity.class);
        intent.putExtra(LessonCommentActivity.ARGS_ID, id);
        intent.putExtra(LessonCommentActivity.ARGS_USER_ID, atUserId);
        intent.putExtra(LessonCommentActivity.ARGS_USER_NAME, atUserName);
        intent.putExtra(LessonCommentActivity.ARGS_CMT_ID, cmtId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        from.overridePendingTransition(0, 0);
        from.startActivityForResult(intent, LessonCommentActivity.REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView =
                (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_comment,
                        null);
        StatusBarUtils.setStatusBar(this, 0, 0.0F);
        setContentView(containerView);

        id = getIntent().getIntExtra(ARGS_ID, -1);
        text = getIntent().getStringExtra(ARGS_TEXT);
        atUserName = getIntent().getStringExtra(ARGS_USER_NAME);
        atUserId = getIntent().getIntExtra(ARGS_USER_ID, 0);
        cmtId = getIntent().getIntExtra(ARGS_CMT_ID, 0);

        bgView = containerView.findViewById(R.id.yi_bg);
        // Any touch on the background closes the screen through finish, which keeps the typed text
        // as a draft; returning true consumes the event.
        bgView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });

        initTextCmtView();
    }

    private void initTextCmtView() {
        textCommentView = (TextCommentView) findViewById(R.id.yi_text_comment);
        textCommentView.setVisibility(View.VISIBLE);

        // Only a positive user id marks a reply; the default 0 leaves the @ label unset.
        if (atUserId > 0) {
            textCommentView.setAtUserName(atUserName);
        }
        // 初始化默认文本
        try {
            // The draft is looked up with the same id, atUserId, cmtId and "training" key that
            // finish saves under; a cache failure just leaves the box empty.
            String defaultText =
                    Cache.getInstance().getCommentCache(this, id, atUserId, cmtId, "training");
            if (!TextUtils.isEmpty(defaultText)) {
                textCommentView.setDefaultText(defaultText);
            }
        } catch (CacheException e) {
            // do nothing
        }

        InputMethodUtils.showMethod(this, textCommentView.getFocusedView());

        textCommentView.setOnCommentActionListener(this);

        // Records one analytics event each time the input gains focus; losing focus is not
        // recorded.
        textCommentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MobclickAgent.onEvent(LessonCommentActivity.this, "comment_text_input");
                }
            }
        });
    }

    @Override
    public void onAudioSubmit(String audio, long duration) {

    }

    @Override
    public void onTips(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onTextSubmit(String text) {
        MobclickAgent.onEvent(this, "comment_submit");
        // Whitespace-only text is rejected too: "   " trims to "", shows the toast and sends no
        // request.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            Toast.makeText(this, "评论不能为空!", Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog stays up until onError hides it, or finish hides it on success.
        getLoadingDialog().showTextWithLoading("正在提交...");
        // Only the trimmed text is posted, together with atUserId so the reply target travels with
        // it.
        Live.submitLessonComment(id, text.trim(), atUserId, requestResultRequestSubscriber());
    }

    private MaterialLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialLoadingDialog(this);
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        // Stops a pending submit from calling back into a destroyed activity.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        getLoadingDialog().dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics measure time spent on this page.
        MobclickAgent.onPageStart("comment_standalone");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("comment_standalone");
    }

    /**
     * Returns the cached subscriber, and builds a new one when none exists or the old one is
     * already unsubscribed, so a later submit still has a live subscriber.
     */
    private RequestSubscriber<RequestResult<LessonComment>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<LessonComment>>() {
                @Override
                public void onComplete(RequestResult<LessonComment> result) {
                    // Success means a non-null result with code 0; anything else goes to onError
                    // as an ApiException.
                    if (null != result && result.getCode() == 0) {
                        // 清空输入内容
                        if (textCommentView != null) {
                            // The input must be emptied here because finish saves any non-empty
                            // text as a draft.
                            textCommentView.clearText();
                        }
                        // 清空草稿箱
                        try {
                            Cache.getInstance().deleteCommentCache(LessonCommentActivity.this, id,
                                    atUserId,
                                    cmtId,
                                    LoginCache.getInstance().getLoginUserId(), "training");
                        } catch (CacheException e) {
                            // do nothing;
                        }
                        // LessonDetailFragment reads the lesson id and the new comment, sent as a
                        // JSON string, to put the comment at the top of its list.
                        Intent intent = new Intent();
                        intent.putExtra("args.lesson_id", id);
                        intent.putExtra("args.lesson_cmt", JSON.toJSONString(result.getData()));

                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Hides rather than dismisses, so the same dialog can be shown again for a
                    // retry.
                    getLoadingDialog().hide();
                    onTips("提交失败!");
                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    public void finish() {
        // Runs on every way out: cancel, a background touch and a successful submit.
        getLoadingDialog().hide();
        if (textCommentView != null) {
            InputMethodUtils.hideMethod(this, textCommentView.getFocusedChild());
            // 保存至草稿箱
            if (!TextUtils.isEmpty(textCommentView.getText())) {
                try {
                    Cache.getInstance().saveCommentCache(this, id, atUserId, cmtId,
                            textCommentView.getText(),
                            "training");
                } catch (CacheException e) {
                    // do nothing;
                }
            }
        }
        super.finish();
        // Cancels the exit animation to match the animation-free launch.
        overridePendingTransition(0, 0);
    }
}

/*
 * Comment-entry screen started for a result with a training id and, for a reply, the user and
 * comment being answered. Any saved draft is restored into the text input. Submitting sends the
 * trimmed text and, on success, returns the created comment as JSON with RESULT_OK. Every exit
 * goes through the overridden `finish`, which hides the keyboard and saves non-empty text as a
 * draft. The draft is keyed by training id, replied user id, comment id and the "training" tag.
 */
package com.nornerel.music.widget.train;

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
import com.nornerel.music.data.entity.train.Comment;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.nornerel.music.widget.cmt.TextCommentView;
import com.umeng.analytics.MobclickAgent;

/**
 * 练习评论
 */
public class CommentActivity extends Activity implements OnCommentActionListener {

    public static final String ARGS_ID = "args.id";
    public static final String ARGS_TEXT = "args.text";

    /**
     * Id of the user being replied to. A value above 0 makes the input show that user's name.
     */
    public static final String ARGS_USER_ID = "args.at_user_id";
    public static final String ARGS_CMT_ID = "args.cmt_id";
    public static final String ARGS_USER_NAME = "args.at_user_name";

    public static final String ARGS_TYPE = "args.type";
    /**
     * Request code passed to `startActivityForResult`; callers match it in their result handling.
     */
    public static final int REQUEST_CODE = 1011;
    
    private MaterialLoadingDialog loadingDialog;
    private RelativeLayout containerView;
    private TextCommentView textCommentView;
    private int id;
    private String text;
    private String atUserName;
    private int atUserId;
    private int cmtId;
    /**
     * Created lazily by `requestResultRequestSubscriber()`, and unsubscribed in `onDestroy`.
     */
    private RequestSubscriber<RequestResult<Comment>> requestResultRequestSubscriber;
    private View bgView;

    /**
     * Opens a new top-level comment. No reply user is set, so `atUserId` reads as 0 and no name is
     * shown.
     */
    public static void launch(Activity from, int training) {
        Intent intent = new Intent(from, CommentActivity.class);
        intent.putExtra(ARGS_ID, training);
        // The no-animation flag together with `overridePendingTransition(0, 0)` makes the screen
        // appear without a transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        from.overridePendingTransition(0, 0);
        from.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void launch(Activity from, int training, int atUserId, int cmtId, String atUserName) {
        Intent intent = new Intent(from, CommentActivity.class);
        intent.putExtra(ARGS_ID, training);
        intent.putExtra(ARGS_USER_ID, atUserId);
        intent.putExtra(ARGS_USER_NAME, atUserName);
        intent.putExtra(ARGS_CMT_ID, cmtId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        from.overridePendingTransition(0, 0);
        from.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.activity_comment, null);

        StatusBarUtils.setStatusBar(this, 0, 0);
        setContentView(containerView);
        // A missing training id becomes -1. Missing reply and comment ids become 0.
        id = getIntent().getIntExtra(ARGS_ID, -1);
        text = getIntent().getStringExtra(ARGS_TEXT);
        atUserName = getIntent().getStringExtra(ARGS_USER_NAME);
        atUserId = getIntent().getIntExtra(ARGS_USER_ID, 0);
        cmtId = getIntent().getIntExtra(ARGS_CMT_ID, 0);
        bgView = containerView.findViewById(R.id.yi_bg);
        // Tapping the background closes the screen. Returning true consumes the touch so it goes
        // nowhere else.
        bgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
        initTextCmtView();
        MobclickAgent.onEvent(this, "question_comment_add");
    }

    private void initTextCmtView() {
        textCommentView = (TextCommentView) findViewById(R.id.yi_text_comment);
        textCommentView.setVisibility(View.VISIBLE);
        if (atUserId > 0) {
            textCommentView.setAtUserName(atUserName);
        }
        try {
            // Restores an unsent draft for this exact training/reply/comment combination. A cache
            // failure just leaves the input empty.
            String defaultText = Cache.getInstance().getCommentCache(this, id,
                    atUserId, cmtId,
                    "training");
            if (!TextUtils.isEmpty(defaultText)) {
                textCommentView.setDefaultText(defaultText);
            }
        } catch (CacheException e) {
        }
        // Raises the keyboard on the input at once so the user can type right away.
        InputMethodUtils.showMethod(this, textCommentView.getFocusedView());
        textCommentView.setOnCommentActionListener(this);
        textCommentView
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            MobclickAgent.onEvent(CommentActivity.this,
                                    "comment_text_input");
                        }

                    }
                });
    }

    @Override
    public void onTips(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onAudioSubmit(String path, long seconds) {
        // Audio comments are ignored; only text is submitted.
        return;
    }

    @Override
    public void onTextSubmit(String text) {
        MobclickAgent.onEvent(this, "comment_submit");
        // Rejects empty input and input that is only whitespace, e.g. "   " trims to "" and shows
        // the empty warning.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            Toast.makeText(this, "评论不能为空!", Toast.LENGTH_LONG).show();
            return;
        }
        getLoadingDialog().showTextWithLoading("正在提交...");
        MobclickAgent.onEvent(this, "question_comment_submit");
        // The trimmed text is what gets sent. The reply target is `atUserId`, which is 0 for a
        // top-level comment.
        Training.submitTrainingComment(this.id, this.atUserId, text.trim(), requestResultRequestSubscriber());
    }

    /**
     * One dialog is created lazily and reused by submit, error, `finish` and `onDestroy`.
     */
    private MaterialLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialLoadingDialog(this);
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes so a response arriving after destruction does not run the callbacks against
        // this activity.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        // Dismisses the dialog so its window is not left attached once the activity is gone.
        getLoadingDialog().dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and is closed in `onPause`, so each visible span is recorded
        // once.
        MobclickAgent.onPageStart("comment_standalone");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("comment_standalone");
    }

    private RequestSubscriber<RequestResult<Comment>> requestResultRequestSubscriber() {
        // Reuses the subscriber while it is live. Once unsubscribed it cannot receive again, so a
        // new one is built.
        if (this.requestResultRequestSubscriber == null
                || this.requestResultRequestSubscriber.isUnsubscribed()) {
            this.requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Comment>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Comment> result) {
                    // Only code 0 counts as success. Any other code is wrapped in an
                    // `ApiException` and handled by `onError`.
                    if (result != null && result.getCode() == 0 ) {
                        if (textCommentView != null) {
                            // The text is cleared before `finish()`, whose draft save runs only on
                            // non-empty text.
                            textCommentView.clearText();
                        }
                        try {
                            // Removes the stored draft once it is posted. This call also passes
                            // the logged-in user id.
                            Cache.getInstance().deleteCommentCache(
                                    CommentActivity.this,
                                    id, atUserId, cmtId,
                                    LoginCache.getInstance().getLoginUserId(), "training");
                        } catch (CacheException e) {
                        }
                        // The caller receives the training id and the new comment serialized to
                        // JSON under these extras.
                        Intent intent = new Intent();
                        intent.putExtra("args.question_id", id);
                        intent.putExtra("args.practice_cmt", JSON.toJSONString(result.getData()));
                        CommentActivity.this.setResult(Activity.RESULT_OK, intent);
                        CommentActivity.this.finish();
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Hides the dialog but keeps the screen and its text, so the user can retry.
                    getLoadingDialog().hide();
                    onTips("提交失败!");
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return this.requestResultRequestSubscriber;

    }

    /**
     * Every exit path comes through here: background tap, cancel and successful submit.
     */
    @Override
    public void finish() {
        getLoadingDialog().hide();
        if (textCommentView != null) {
            // Hides the keyboard before the activity goes away.
            InputMethodUtils.hideMethod(this,
                    textCommentView.getFocusedChild());

            // Saves whatever text remains as a draft, so closing without sending keeps it for the
            // next visit.
            if (!TextUtils.isEmpty(textCommentView.getText())) {
                try {
                    Cache.getInstance().saveCommentCache(this,
                            id, atUserId, cmtId,
                            textCommentView.getText(),
                            "training");
                } catch (CacheException e) {

                }
            }


        }
        super.finish();
        // Called after `super.finish()` so the exit transition is also suppressed.
        overridePendingTransition(0, 0);
    }
}

/*
 * A full-screen comment box that runs as an activity for result. The caller starts it with a track
 * id, plus a target user and comment when replying. On create it fills the text view with any
 * draft saved for that key and shows the keyboard. A submit trims the text and posts it through
 * Solfege.submitTrackComment with one shared subscriber. Success clears the text, deletes the
 * draft and returns the track id and the new comment as JSON. Any other exit goes through
 * finish(), which saves non-empty text as a draft under the same id, atUserId and cmtId key.
 */
package com.nornerel.music.fragment.solfege;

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
import com.nornerel.music.domain.Solfege;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.nornerel.music.widget.cmt.TextCommentView;
import com.umeng.analytics.MobclickAgent;

/**
 * 评论
 */
public class CommentActivity extends Activity implements OnCommentActionListener {

    /**
     * Request code used by both launch variants; callers match it in onActivityResult to pick up
     * the posted comment.
     */
    public static final int REQUEST_CODE = 1021;

    public static final String ARGS_TYPE = "args.type";
    public static final String ARGS_ID = "args.id";
    public static final String ARGS_TEXT = "args.text";
    public static final String ARGS_USER_ID = "args.at_user_id";
    public static final String ARGS_USER_NAME = "args.at_user_name";
    public static final String ARGS_CMT_ID = "args.cmt_id";


    /**
     * 音轨ID
     */
    private int id;
    /**
     * 评论对象姓名
     */
    private String atUserName;
    /**
     * 评论对象ID
     */
    private int atUserId;
    /**
     * 评论对象评论ID
     */
    private int cmtId;
    /**
     * 评论内容
     */
    private String text;

    /**
     * 容器
     */
    private RelativeLayout containerView;
    /**
     * 点击退出
     */
    private View bgView;
    /**
     * 文字评论视图
     */
    private TextCommentView textCommentView;

    /**
     * 全局loading
     */
    private MaterialLoadingDialog loadingDialog;

    private RequestSubscriber<RequestResult<Comment>> requestResultRequestSubscriber;

    /**
     * Starts a top-level comment on track id; atUserId and cmtId stay at their default 0, so no
     * reply target is shown.
     */
    public static void launch(Activity context, final int id) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ARGS_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.overridePendingTransition(0, 0);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Starts a reply: atUserId above 0 makes initTextCmtView show atUserName, and all three ids
     * form the draft cache key.
     */
    public static void launch(Activity context, final int id, final int atUserId, final int cmtId, final String atUserName) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ARGS_ID, id);
        intent.putExtra(ARGS_USER_ID, atUserId);
        intent.putExtra(ARGS_USER_NAME, atUserName);
        intent.putExtra(ARGS_CMT_ID, cmtId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.overridePendingTransition(0, 0);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_comment, null);
        StatusBarUtils.setStatusBar(this, 0, 0f);
        setContentView(containerView);

        // Missing extras fall back to -1 for the track id and 0 for the reply ids; 0 is what marks
        // a plain comment rather than a reply.
        id = getIntent().getIntExtra(ARGS_ID, -1);
        text = getIntent().getStringExtra(ARGS_TEXT);
        atUserName = getIntent().getStringExtra(ARGS_USER_NAME);
        atUserId = getIntent().getIntExtra(ARGS_USER_ID, 0);
        cmtId = getIntent().getIntExtra(ARGS_CMT_ID, 0);

        bgView = containerView.findViewById(R.id.yi_bg);
        // Any touch on the background closes the activity, which by way of finish() also keeps the
        // typed text as a draft.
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

        if (atUserId > 0) {
            textCommentView.setAtUserName(atUserName);
        }

        try {
            // Drafts are keyed by track id, reply user, reply comment and the "training" tag, so
            // each reply target keeps its own unsent text.
            String cache = Cache.getInstance().getCommentCache(this, id, atUserId, cmtId, "training");
            if (!TextUtils.isEmpty(cache)) {
                textCommentView.setDefaultText(cache);
            }
        } catch (CacheException e) {

        }
        // The keyboard is opened here because the activity is only an input sheet; the listener is
        // set last, after the view has its text.
        InputMethodUtils.showMethod(this, textCommentView.getFocusedView());

        textCommentView.setOnCommentActionListener(this);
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
        // Empty or blank text gets a toast and is not sent; otherwise the trimmed text is sent, so
        // "  nice  " is posted as "nice".
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            getLoadingDialog().showTextWithLoading("正在提交...");
            Solfege.submitTrackComment(id, atUserId, text.trim(), requestResultRequestSubscriber());
        } else {
            Toast.makeText(this, "评论不能为空!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the dialog lazily and keeps one instance. onDestroy and finish() call this too, so
     * they may create a dialog that was never shown just to hide or dismiss it.
     */
    private MaterialLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialLoadingDialog(this);
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        // Drops any request still running so its callbacks cannot touch the views after destroy.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        getLoadingDialog().dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Returns the cached subscriber and builds a new one only when none exists or the last one was
     * unsubscribed. Repeated submits therefore reuse one object until onDestroy releases it.
     */
    private RequestSubscriber<RequestResult<Comment>> requestResultRequestSubscriber() {
        if (null == requestResultRequestSubscriber || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Comment>>() {
                @Override
                public void onBefore() {
                    MobclickAgent.onEvent(CommentActivity.this, "solfege_trackDetail_comment_submit");
                }

                @Override
                public void onComplete(RequestResult<Comment> commentRequestResult) {
                    // Only a non-null result with code 0 counts as success; a null result or any
                    // other code goes to onError, which hides the loading dialog and shows a
                    // failure toast.
                    if (commentRequestResult != null && commentRequestResult.getCode() == 0) {
                        //发表成功..
                        if (textCommentView != null) {
                            // finish() saves the view's text as a draft whenever it is non-empty,
                            // so the text is cleared before finish() is reached below.
                            textCommentView.clearText();
                        }

                        try {
                            // Unlike the save and read calls, this delete also passes the
                            // logged-in user's id along with the same key parts.
                            Cache.getInstance().deleteCommentCache(CommentActivity.this, id, atUserId, cmtId, LoginCache.getInstance().getLoginUserId(), "training");
                        } catch (CacheException e) {

                        }

                        // The caller reads "args.track_id" and "args.practice_cmt"; the comment is
                        // sent as a fastjson string, not as a Parcelable.
                        Intent intent = new Intent();
                        intent.putExtra("args.track_id", id);
                        intent.putExtra("args.practice_cmt", JSON.toJSONString(commentRequestResult.getData()));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        onError(new ApiException(commentRequestResult));
                    }
                }

                @Override
                public void onError(ApiException ex) {
                    getLoadingDialog().hide();
                    onTips("提交失败!");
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
        // Every exit goes through here: the loading dialog is hidden, the keyboard is closed and
        // any non-empty text is stored as a draft before the activity ends.
        getLoadingDialog().hide();
        if (textCommentView != null) {
            InputMethodUtils.hideMethod(this, textCommentView.getFocusedChild());
            if (!TextUtils.isEmpty(textCommentView.getText())) {
                try {
                    Cache.getInstance().saveCommentCache(this, id, atUserId, cmtId, textCommentView.getText(), "training");
                } catch (CacheException e) {

                }
            }
        }
        super.finish();
        // Zero transitions match the FLAG_ACTIVITY_NO_ANIMATION used at launch, so the sheet
        // closes with no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onAudioSubmit(String path, long seconds) {

    }
}

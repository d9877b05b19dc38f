/*
 * Opens a full-screen comment entry screen for a video with no transition animations. The user
 * types into a TextCommentView pinned to the bottom, and onTextSubmit validates the text and posts
 * it with Live.submitVideoComment. A draft is kept per video id in the comment cache:
 * initTextCmtView restores it, finish saves any remaining text, and a successful submit deletes
 * it. On success the new comment id and text go back to the caller as the activity result.
 */
package com.nornerel.music.fragment.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.nornerel.music.widget.cmt.TextCommentView;

/**
 * 评论
 * <p>
 */
public class VideoTextCommentActivity extends Activity implements OnCommentActionListener {

    /**
     * Request code that the caller's onActivityResult matches to pick out results from this
     * screen.
     */
    public final static int REQUEST_CODE = 1013;

    /**
     * Intent extra keys; launch sets only ARGS_ID, so text starts out null when the screen is
     * opened that way.
     */
    public final static String ARGS_ID = "args.id";
    public final static String ARGS_TEXT = "args.text";

    private RelativeLayout containerView;
    private TextCommentView textCommentView;
    private View bgView;

    private int id;
    private String text;

    private MaterialLoadingDialog loadingDialog;

    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;

    /**
     * Suppresses transitions both with the intent flag and on the host activity, and starts the
     * screen from the fragment so the result is delivered to that fragment's onActivityResult.
     */
    public static void launch(Fragment fragment, int id) {
        Intent intent = new Intent(fragment.getContext(), VideoTextCommentActivity.class);
        intent.putExtra(ARGS_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.getActivity().overridePendingTransition(0, 0);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_comment, null);
        StatusBarUtils.setStatusBar(this, 0, 0.0f);
        setContentView(containerView);
        // A missing id extra becomes -1, and that value is then used both as the draft cache key
        // and as the submit target.
        id = getIntent().getIntExtra(ARGS_ID, -1);
        text = getIntent().getStringExtra(ARGS_TEXT);
        bgView = containerView.findViewById(R.id.yi_bg);
        // Any touch on the background closes the screen; returning true consumes the gesture.
        bgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finish();
                return true;
            }
        });
        initTextCmtView();
    }

    @Override
    public void onTips(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAudioSubmit(String url, long time) {

    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onTextSubmit(String content) {
        // Rejects null, empty and whitespace-only input; for example "   " trims to empty and only
        // shows a toast.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            Toast.makeText(this, "评论不能为空!", Toast.LENGTH_LONG).show();
            return;
        }
        // The 50-character limit is measured on the untrimmed input, so surrounding spaces count
        // toward it.
        if (content.length() > 50) {
            Toast.makeText(this, "内容不能超过50字!", Toast.LENGTH_LONG).show();
            return;
        }
        // The trimmed text is stored in the field because finishResult returns it to the caller
        // once the server accepts it.
        text = content.trim();
        getLoadingDialog().showTextWithLoading("正在提交...");
        Live.submitVideoComment(id, content.trim(), requestResultRequestSubscriber());
    }

    /**
     * Returns one shared subscriber and builds a new one only when none exists or the last one was
     * unsubscribed, so repeated submits reuse it.
     */
    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Integer> result) {
                    // Only code 0 counts as success. Any other result goes to onError; onAfter
                    // hides the dialog and the screen stays open with the text intact.
                    if (result != null && result.getCode() == 0) {
                        try {
                            // The draft is deleted under the logged-in user's id; a cache failure
                            // is ignored and does not block the success path.
                            Cache.getInstance().deleteCommentCache(VideoTextCommentActivity.this, id, LoginCache.getInstance().getLoginUserId(), "live");
                        } catch (CacheException e) {

                        }
                        getLoadingDialog().hide();
                        // Clearing the view before finishResult makes finish see empty text, so
                        // the just-submitted draft is not saved back to the cache.
                        textCommentView.clearText();
                        finishResult(result.getData(), text);
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    Toast.makeText(VideoTextCommentActivity.this, "评论提交失败!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAfter() {
                    getLoadingDialog().hide();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * Always sets RESULT_OK, but adds the cmt.id and cmt.text extras only when the server id is
     * positive and the text is non-empty; the caller ignores a result without them.
     */
    private void finishResult(int id, String text) {
        Intent intent = new Intent();
        if (id > 0 && !TextUtils.isEmpty(text)) {
            intent.putExtra("cmt.id", id);
            intent.putExtra("cmt.text", text);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds the input view at the bottom of the container and prefills it with a cached draft for
     * this id if one exists. It then raises the soft keyboard on the focused field and registers
     * this activity for the view's actions. A CacheException leaves the field empty.
     */
    private void initTextCmtView() {
        textCommentView = new TextCommentView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerView.addView(textCommentView, params);
        try {
            String cache = Cache.getInstance().getCommentCache(this, id, "live");
            if (!TextUtils.isEmpty(cache)) {
                textCommentView.setDefaultText(cache);
            }
        } catch (CacheException e) {

        }
        InputMethodUtils.showMethod(this, textCommentView.getFocusedView());
        textCommentView.setOnCommentActionListener(this);
    }

    /**
     * Background tap, cancel and successful submit all close the screen through here: it hides the
     * keyboard and saves any non-empty text as this video's draft, then closes without animation.
     */
    @Override
    public void finish() {
        if (textCommentView != null) {
            InputMethodUtils.hideMethod(this, textCommentView.getFocusedChild());
            String text = textCommentView.getText();
            if (!TextUtils.isEmpty(text)) {
                try {
                    Cache.getInstance().saveCommentCache(this, id, textCommentView.getText(), "live");
                } catch (CacheException e) {

                }
            }
        }
        super.finish();
        overridePendingTransition(0, 0);
    }


    /**
     * The dialog is created lazily on first use and reused afterwards.
     */
    private MaterialLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialLoadingDialog(this);
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        // getLoadingDialog creates the dialog if it was never shown, so this call never hits a
        // null field.
        getLoadingDialog().dismiss();
        super.onDestroy();
    }
}

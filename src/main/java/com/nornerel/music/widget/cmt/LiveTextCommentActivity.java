/*
 * Shows a full-screen text comment box for a live session, identified by the integer id passed in
 * the intent. A draft kept in Cache under that id and the "live" key is loaded into the input on
 * start, and it is saved back whenever the activity finishes with text still in the box.
 * Submitting validates the text, shows a loading dialog and posts the comment through Request_ykb.
 * If the reply holds a positive comment id, the draft is deleted and the activity finishes with
 * RESULT_OK, carrying that id and the text. Any other reply, or a failure, shows a toast.
 */
package com.nornerel.music.widget.cmt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class LiveTextCommentActivity extends Activity implements OnCommentActionListener {

    public static final String ARGS_ID = "args.id";
    public static final String ARGS_TEXT = "args.text";

    /**
     * Request code that the caller's onActivityResult should match when the box is started through
     * launch.
     */
    public static final int REQUEST_CODE = 1011;

    private int id;
    /**
     * Trimmed text of the latest submission, which is returned to the caller on success; it starts
     * as the ARGS_TEXT extra, which launch does not set.
     */
    private String text;

    private View bgView;
    private TextCommentView textCommentView;
    private RelativeLayout containerView;

    private MaterialLoadingDialog loadingDialog;
    private RequestHandler submitCommentHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            if (response == null) {
                return;
            }
            // Expects the data to be a decimal integer string, since Integer.valueOf throws
            // NumberFormatException on anything else; a value of 0 or less is treated as a
            // rejection and its message is toasted.
            int commentId = Integer.valueOf(response.getData());
            if (commentId > 0) {
                try {
                	//删除评论保存的数据
                    Cache.getInstance().deleteCommentCache(LiveTextCommentActivity.this, id, LoginCache.getInstance().getLoginUserId(), "live");
                } catch (CacheException e) {
                }

                getLoadingDialog().hide();
                // Clearing must come before finishResult: finish saves any non-empty input as a
                // draft, so without this step the posted comment would be cached again.
                textCommentView.clearText();
                finishResult(commentId, text);
            } else {
                Toast.makeText(LiveTextCommentActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
            }
            getLoadingDialog().hide();
        }

        @Override
        public void onFailure(int errType, int errCode, String message) {
            Toast.makeText(LiveTextCommentActivity.this, message, Toast.LENGTH_LONG).show();
            getLoadingDialog().hide();
        }
    };

	public static void launch(Fragment fragment, int liveId) {
        Intent intent = new Intent(fragment.getContext(), LiveTextCommentActivity.class);
        intent.putExtra(ARGS_ID, liveId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The no-animation flag and the zero transitions keep the box from animating in; finish
        // does the same on exit.
        fragment.getActivity().overridePendingTransition(0, 0);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_comment, null);
        StatusBarUtils.setStatusBar(this, 0, 0.0f);

        setContentView(containerView);
        // -1 marks a missing id, and it is used as it stands for both the draft cache key and the
        // post request.
        this.id = getIntent().getIntExtra(ARGS_ID, -1);
        this.text = getIntent().getStringExtra(ARGS_TEXT);
        bgView = containerView.findViewById(R.id.yi_bg);
        // Any touch on the background closes the box through finish, which keeps the current text
        // as a draft.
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
        // Built without an AttributeSet, so its limit is the constructor's default of 50 rather
        // than a layout value, which matches the 50-character check in onTextSubmit.
        textCommentView = new TextCommentView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerView.addView(textCommentView, params);

        try {
            String comment = Cache.getInstance().getCommentCache(this, id, "live");
            if (!TextUtils.isEmpty(comment)) {
                textCommentView.setDefaultText(comment);
            }
        } catch (CacheException e) {
        }

        InputMethodUtils.showMethod(this, textCommentView.getFocusedView());
        textCommentView.setOnCommentActionListener(this);
        MobclickAgent.onEvent(this, "live_comment_start");
    }

    @Override
    public void onTips(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onTextSubmit(String submitText) {
        MobclickAgent.onEvent(this, "live_comment_submit");
        if (TextUtils.isEmpty(submitText) || TextUtils.isEmpty(submitText.trim())) {
            Toast.makeText(this, "评论不能为空!", Toast.LENGTH_LONG).show();
            return;
        }

        // Length is measured before trimming, so leading and trailing spaces count; e.g. 49
        // letters plus two spaces (51) is rejected, although only the 49 letters would be sent.
        if (submitText.length() > 50) {
            Toast.makeText(this, "内容不能超过50字!", Toast.LENGTH_LONG).show();
            return;
        }

        text = submitText.trim();
        getLoadingDialog().showTextWithLoading("正在提交...");
        // The request carries the trimmed text, and the handler above finishes the activity once a
        // comment id comes back.
        Request_ykb.postLiveComment(id, submitText.trim(), submitCommentHandler);
    }

    @Override
    public void onAudioSubmit(String path, long duration) {
        // empty
    }

    private void finishResult(int id, String text) {
        Intent intent = new Intent();
        // Extras are added only for a positive id and non-empty text; otherwise RESULT_OK comes
        // back with an empty intent.
        if (id > 0 && !TextUtils.isEmpty(text)) {
            intent.putExtra("cmt.id", id);
            intent.putExtra("cmt.text", text);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        getLoadingDialog().hide();
        if (textCommentView != null) {
            InputMethodUtils.hideMethod(this, textCommentView.getFocusedChild());
            // Cancel has already cleared the input, so nothing is saved on that path, while a
            // background touch or back navigation keeps the draft.
            if (!TextUtils.isEmpty(textCommentView.getText())) {
                try {
                	//保存评论的内容
                    Cache.getInstance().saveCommentCache(this, id, textCommentView.getText(), "live");
                } catch (CacheException e) {
                }
            }
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    private MaterialLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialLoadingDialog(this);
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        getLoadingDialog().dismiss();
        super.onDestroy();
    }

}

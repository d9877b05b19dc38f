/*
 * Hosts a comment composer that shows either a text or an audio input view, picked by the type
 * extra, and posts the result as a comment on the post given by the id extra. Text is trimmed and
 * sent directly; audio is first uploaded as a file, and the url it returns is sent along with the
 * duration. Both paths share one lazily created loading dialog and one reusable request
 * subscriber. On success the subscriber clears the draft, sets RESULT_OK and finishes; otherwise
 * the screen stays open. Unsent text is saved as a draft in finish and read back when the text
 * view opens. Microphone permission requests go through CommentActivityPermissionsDispatcher.
 */
package com.nornerel.music.widget.cmt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Post;
import com.nornerel.music.event.AudioServiceStop;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Makes the permission processor generate CommentActivityPermissionsDispatcher, which calls the
 * annotated permission methods at the end of this class.
 */
@RuntimePermissions
public class CommentActivity extends Activity
        implements OnCommentActionListener,
        OnRequestPermissionCallback {

    /**
     * Intent extra keys read in onCreate; both launch methods write them, except ARGS_TEXT.
     */
    public static final String ARGS_ID = "args.id";
    public static final String ARGS_TEXT = "args.text";
    public static final String ARGS_TYPE = "args.type";
    public static final String ARGS_USER_NAME = "args.at_user_name";
    public static final String ARGS_USER_ID = "args.at_user_id";
    public static final String ARGS_CMT_ID = "args.cmt_id";

    /**
     * Only TEXT and AUDIO are accepted: onCreate throws for any other value, including the default
     * 0 when the extra is missing.
     */
    public static final int CMT_TYPE_UNKNOWN = 0;
    public static final int CMT_TYPE_TEXT = 1;
    public static final int CMT_TYPE_AUDIO = 2;

    /**
     * Callers see this code with RESULT_OK only after a comment has been posted.
     */
    public final static int REQUEST_CODE = 1010;

    /**
     * Post id the comment is attached to; -1 when the extra is missing.
     */
    private int id;
    private int type;
    private String atUserName;
    /**
     * 0 means the comment is not aimed at a user, so no at-name is shown and 0 is sent with the
     * comment.
     */
    private int atUserId;
    private int cmtId;
    private String text;

    private RelativeLayout containerView;
    private View bgView;
    private TextCommentView textCommentView;
    private AudioCommentView audioCommentView;

    private MaterialLoadingDialog loadingDialog;
    private RequestSubscriber<RequestResult<Integer>> requestSubscriber;

    /**
     * Writes no at-user extras, so onCreate reads atUserId and cmtId as 0 and the composer opens
     * without an at-name. The flag and overridePendingTransition(0, 0) together suppress the
     * opening animation.
     */
    public static void launch(Activity activity, int id, int type) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra(ARGS_ID, id);
        intent.putExtra(ARGS_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.overridePendingTransition(0, 0);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Same as the short launch, but also passes the user being replied to and the comment id,
     * which become part of the draft cache key.
     */
    public static void launch(Activity activity, int id, int type,
            int atUserId, int cmtId, String atUserName) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra(ARGS_ID, id);
        intent.putExtra(ARGS_TYPE, type);
        intent.putExtra(ARGS_USER_ID, atUserId);
        intent.putExtra(ARGS_USER_NAME, atUserName);
        intent.putExtra(ARGS_CMT_ID, cmtId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.overridePendingTransition(0, 0);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent so the root can be kept in containerView and searched for
        // the background view.
        containerView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.activity_comment, null);
        StatusBarUtils.setStatusBar(this, 0, 0);
        setContentView(containerView);
        id = getIntent().getIntExtra(ARGS_ID, -1);
        text = getIntent().getStringExtra(ARGS_TEXT);
        type = getIntent().getIntExtra(ARGS_TYPE, 0);
        atUserName = getIntent().getStringExtra(ARGS_USER_NAME);
        atUserId = getIntent().getIntExtra(ARGS_USER_ID, 0);
        cmtId = getIntent().getIntExtra(ARGS_CMT_ID, 0);

        bgView = containerView.findViewById(R.id.yi_bg);
        // While audio is recording the touch returns false and is not consumed, so a stray tap
        // cannot close the screen mid-recording; otherwise any touch on the background closes it.
        bgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (audioCommentView != null && audioCommentView.isRecording()) {
                    return false;
                }
                finish();
                return true;
            }
        });
        switch (type) {
            case CMT_TYPE_TEXT:
                initTextCmtView();
                break;
            case CMT_TYPE_AUDIO:
                initAudioCmtView();
                break;
            default:
                throw new IllegalArgumentException(
                        "type must be CMT_TYPE_TEXT or CMT_TYPE_AUDIO!");
        }
        // Registered only after the views are set up, so an AudioServiceStop event always finds
        // audioCommentView already assigned in audio mode.
        EventBus.getDefault().register(this);
    }

    private void initTextCmtView() {
        textCommentView = (TextCommentView) findViewById(R.id.yi_text_comment);
        textCommentView.setVisibility(View.VISIBLE);
        // The at-name is shown only for a real user id; for example, the short launch leaves
        // atUserId at 0 and skips it.
        if (atUserId > 0) {
            textCommentView.setAtUserName(atUserName);
        }
        // Reads the saved draft using the same id, atUserId, cmtId and "post" key that finish uses
        // to save it. A cache failure just leaves the field empty.
        try {
            String text = Cache.getInstance().getCommentCache(this,
                    id, atUserId, cmtId, "post");
            if (!TextUtils.isEmpty(text)) {
                textCommentView.setDefaultText(text);
            }
        } catch (CacheException e) {
            // ignore
        }
        // Opens the soft keyboard on the input right away, since text mode is meant for typing at
        // once.
        InputMethodUtils.showMethod(this, textCommentView.getFocusedView());
        textCommentView.setOnCommentActionListener(this);
        // Only gaining focus is logged as an analytics event; losing it is ignored.
        textCommentView.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            MobclickAgent.onEvent(CommentActivity.this,
                                    "comment_text_input");
                        }
                    }
                });
    }

    private void initAudioCmtView() {
        audioCommentView = (AudioCommentView) findViewById(R.id.yi_audio_comment);
        audioCommentView.setVisibility(View.VISIBLE);
        audioCommentView.setOnCommentActionListener(this);
        // Links the view's permission request to requestPermission below, which starts the
        // microphone permission check.
        audioCommentView.setRequestPermissionCallback(this);
    }

    @Override
    public void onTips(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onTextSubmit(String text) {
        MobclickAgent.onEvent(this, "comment_submit");
        // Blank input is rejected before any request: "   " trims to "" and only shows a toast.
        // The trimmed text is sent with the audio fields null.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            Toast.makeText(this, "评论不能为空!", Toast.LENGTH_LONG).show();
            return;
        }
        getLoadingDialog().showTextWithLoading("正在提交...");
        Post.submitPostComment(id, text.trim(), null, null,
                null, null, atUserId, getRequestSubscriber());
    }

    @Override
    public void onAudioSubmit(String filePath, final long duration) {
        MobclickAgent.onEvent(this, "comment_submit");
        // Rejects a missing file or a duration under 1, for example 0, before anything is
        // uploaded.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()
                || duration < 1) {
            Toast.makeText(this, "录音文件有误或时长太短!", Toast.LENGTH_LONG).show();
            return;
        }
        getLoadingDialog().showTextWithLoading("正在提交...");
        Map<String, Object> paramsMap = new HashMap<>();
        File file = new File(filePath);
        paramsMap.put("bucket", ConfigCache.getInstance()
                .getConfig().getBucket());
        // Path template sent as the upload's save-key parameter, next to the bucket from the
        // config.
        paramsMap.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");
        // The upload reports back through the listener. Only a successful upload whose JSON has a
        // non-empty "url" goes on to post the comment; every other case hides the dialog and shows
        // a toast, leaving the screen open for another try.
        UploadManager.getInstance().blockUpload(file, paramsMap,
                ConfigCache.getInstance().getConfig().getSecretKey(),
                new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            JSONObject object = JSONObject.parseObject(result);
                            if (object != null &&
                                    !TextUtils.isEmpty(object.getString("url"))) {
                                Post.submitPostComment(id, null, object.getString("url"),
                                        String.valueOf(duration), null, null, atUserId,
                                        getRequestSubscriber());
                            } else {
                                getLoadingDialog().hide();
                                Toast.makeText(CommentActivity.this, "录音上传失败, 请稍后重试",
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            getLoadingDialog().hide();
                            Toast.makeText(CommentActivity.this, "录音上传失败, 请稍后重试",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, null);

    }

    @Override
    public void finish() {
        // Also runs when the dialog was never shown; getLoadingDialog then creates one only to
        // hide it.
        getLoadingDialog().hide();
        if (textCommentView != null) {
            InputMethodUtils.hideMethod(this, textCommentView.getFocusedChild());
            // Saves any unsent text as a draft. The success path clears the text first, so a
            // posted comment leaves nothing to save.
            if (!TextUtils.isEmpty(textCommentView.getText())) {
                try {
                    Cache.getInstance().saveCommentCache(this, id, atUserId, cmtId,
                            textCommentView.getText(), "post");
                } catch (CacheException e) {
                    // ignore
                }
            }
        }
        super.finish();
        // Called after super.finish so that the closing animation is also suppressed.
        overridePendingTransition(0, 0);
    }

    /**
     * A single subscriber is reused until it is unsubscribed, and is rebuilt after that, since an
     * unsubscribed RxJava subscriber takes no more events. Text and audio submits both use it.
     */
    private RequestSubscriber<RequestResult<Integer>> getRequestSubscriber() {
        if (requestSubscriber == null || requestSubscriber.isUnsubscribed()) {
            requestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<Integer> result) {
                    // Code 0 counts as success. Any other code, or a null result, is sent to
                    // onError and the screen stays open.
                    if (result != null && result.getCode() == 0) {
                        if (textCommentView != null) {
                            textCommentView.clearText();
                        }
                        try {
                            // Deletes the draft; unlike save and read, the key here also includes
                            // the logged-in user id.
                            Cache.getInstance().deleteCommentCache(CommentActivity.this, id,
                                    atUserId, cmtId, LoginCache.getInstance().getLoginUserId(),
                                    "post");
                        } catch (CacheException e) {
                            //ignore
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException exception) {
                    // A message is logged and shown only when it is non-empty; otherwise the
                    // failure is silent, apart from the dialog closing in onAfter.
                    if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                        Logger.e("CommentActivity", exception.getMessage());
                        onTips(exception.getMessage());
                    }
                }

                @Override
                public void onAfter() {
                    // Dismissed here whatever the outcome, so the spinner never outlives the
                    // request.
                    getLoadingDialog().dismiss();
                }
            };
        }

        return requestSubscriber;
    }

    /**
     * Created on first use, so the dialog exists only once something asks for it.
     */
    private MaterialLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialLoadingDialog(this);
        }
        return loadingDialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceStop audioServiceStop) {
        // Text mode has no audio view, so the event is ignored there; in audio mode it pauses
        // recording.
        if (audioServiceStop == null || audioCommentView == null) {
            return;
        }
        audioCommentView.pauseRecord();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending request so its callbacks cannot finish or toast on a destroyed activity;
        // cancelUpload does the same for an upload still running.
        SubscriberUtils.unSubscriber(requestSubscriber);
        getLoadingDialog().dismiss();
        EventBus.getDefault().unregister(this);
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which maps it to the granted, denied or never-ask
        // method.
        CommentActivityPermissionsDispatcher
                .onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to time the screen for analytics.
        MobclickAgent.onPageStart("comment_standalone");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("comment_standalone");
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void onPermissionGranted() {
        if (audioCommentView != null) {
            audioCommentView.onGranted();
        }
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void onShowRationale(PermissionRequest request) {
        // Goes straight on to the system dialog without showing any rationale of its own.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onPermissionDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onPermissionNeverAsk() {
    }

    @Override
    public void requestPermission() {
        CommentActivityPermissionsDispatcher.onPermissionGrantedWithCheck(this);
    }
}

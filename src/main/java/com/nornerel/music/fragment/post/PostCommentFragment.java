/*
 * Shows a standalone screen where the user writes a text or voice comment on a post, optionally
 * with scores. launch puts the post in the arguments as JSON. parserParams decodes it into an
 * AuditionDetail or a ReportDetail by type and takes reportId from the post id. initWidgets builds
 * the matching header, the comment view and the optional score panel. Submissions arrive through
 * the OnCommentActionListener callbacks: voice recordings are uploaded first and then posted by
 * URL, and postCommentHandler closes the screen on success. Event bus subscriptions last only from
 * onResume to onPause, and microphone access goes through
 * PostCommentFragmentPermissionsDispatcher.
 */
package com.nornerel.music.fragment.post;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.AuditionDetail;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.event.AudioServiceStop;
import com.nornerel.music.event.CommentRecordStartEvent;
import com.nornerel.music.event.PostCommentSuccessEvent;
import com.nornerel.music.fragment.post.header.PostCommentAuditionHeader;
import com.nornerel.music.fragment.post.header.PostCommentSolfegeHeader;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.widget.cmt.CommentView;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.nornerel.music.widget.score.ScorePanel;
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

@RuntimePermissions
public class PostCommentFragment extends AbsFragment implements OnCommentActionListener,
        OnRequestPermissionCallback {

    /**
     * Argument keys written by launch and read back in parserParams; both sides must use the same
     * keys.
     */
    public static final String ARGS_POST = "args.post";
    public static final String ARGS_MODE = "args.mode";
    public static final String ARGS_TYPE = "args.type";
    public static final String ARGS_SCORE = "args.score";

    /**
     * Request code handed to jumpFragmentForResult so the calling activity can tell this screen's
     * result apart. RESULT_OK is set only after a comment posts successfully.
     */
    public static final int POST_CMT_REQUEST_CODE = 3012;

    /**
     * Values of the type argument: 1 shows the audition header over an AuditionDetail, and 2 shows
     * the solfege header over a ReportDetail. parserParams compares against the same literals and
     * defaults to 1.
     */
    public static final int TYPE_ADUITION = 1;
    public static final int TYPE_SOLFEGE = 2;
    @BindView(R.id.yi_scroll)
    MyScrollView scrollView;
    @BindView(R.id.yi_head_container)
    FrameLayout headContainer;
    @BindView(R.id.yi_score_container)
    LinearLayout scoreContainer;
    @BindView(R.id.yi_comment_view)
    CommentView commentView;
    /**
     * Passed unchanged to commentView.setCommentMode; 0 when the argument is absent.
     */
    private int commentMode = 0;
    private PostCommentAuditionHeader auditionHeader;
    private PostCommentSolfegeHeader solfegeHeader;
    private AuditionDetail detail;
    private ResponseEntity_New.ReportDetail reportDetail;
    private int type;
    /**
     * True when the score panel is shown, so every submission must carry per-item scores and a
     * total.
     */
    private boolean isScore = false;
    /**
     * Id of the post being commented on. It is used for the submit request, the draft cache key
     * and the success event.
     */
    private int reportId;
    private ScorePanel scorePanel;

    public static void launch(Activity activity, Object post, int mode, int type) {
        launch(activity, post, mode, type, false);
    }

    /**
     * The post travels as a JSON string, so it must round-trip through fastjson into
     * AuditionDetail for type 1 or ReportDetail for type 2. Any other type leaves both null, and
     * parserParams then reports a parameter error.
     */
    public static void launch(Activity activity, Object post, int mode, int type, boolean score) {
        FragmentParameter parameter = new FragmentParameter(PostCommentFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_POST, JSON.toJSONString(post));
        bundle.putInt(ARGS_MODE, mode);
        bundle.putBoolean(ARGS_SCORE, score);
        bundle.putInt(ARGS_TYPE, type);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setRequestCode(POST_CMT_REQUEST_CODE);
        UIHelper.jumpFragmentForResult(activity, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        super.layoutInit(layoutInflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitleColor(R.color.yc_white);
        setTitleBarBackground(getColor(R.color.yc_title_bar_bg));
    }

    @Override
    protected void parserParams(Bundle bundle) {
        if (bundle == null) {
            paramtersError("参数错误");
        }
        commentMode = bundle.getInt(ARGS_MODE, 0);
        isScore = bundle.getBoolean(ARGS_SCORE);
        type = bundle.getInt(ARGS_TYPE, 1);
        if (type == 1) {
            detail = JSON.parseObject(bundle.getString(ARGS_POST), AuditionDetail.class);
            setTitle(detail.getPost().getContent().getText());
            reportId = detail.getPost().getId();
        } else if (type == 2) {
            reportDetail = JSON.parseObject(bundle.getString(ARGS_POST),
                    ResponseEntity_New.ReportDetail.class);
            setTitle(reportDetail.post.content.text);
            // The ReportDetail id is text, so it is parsed to an int here; non-numeric text would
            // throw NumberFormatException.
            reportId = Integer.valueOf(reportDetail.post.id);
        }
        // Reached when the type was neither 1 nor 2, so neither object was decoded.
        if (detail == null && reportDetail == null) {
            paramtersError("参数错误");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_post_cmt;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Exactly one header is built, chosen by type, and it is fed the object parserParams
        // decoded, so this relies on detail or reportDetail already being set.
        if (type == TYPE_ADUITION) {
            auditionHeader = new PostCommentAuditionHeader();
            auditionHeader.instantiate(this);
            auditionHeader.attachToParent(headContainer);
            auditionHeader.bindingData(detail);
        } else if (type == TYPE_SOLFEGE) {
            solfegeHeader = new PostCommentSolfegeHeader();
            solfegeHeader.instantiate(this);
            solfegeHeader.attachToParent(headContainer);
            solfegeHeader.bindingData(reportDetail);
        }
        commentView.setOnRequestPermissionCallback(this);
        // Logs an analytics event per tab: index 0 logs the text-comment event and index 1 the
        // voice-comment event; any other index logs nothing.
        commentView.setOnTabChangedCallback(new CommentView.OnTabChangedCallback() {
            @Override
            public void onChanged(int index) {
                switch (index) {
                    case 0:
                        MobclickAgent.onEvent(getContext(), "post_detail_comment_text_new");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getContext(), "post_detail_comment_voice_new");
                    default:
                        break;
                }
            }
        });
        commentView.setTouchParentView(scrollView);
        commentView.setCommentMode(commentMode);
        commentView.setOnCommentActionListener(this);
        getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                Logger.i("PostCommentFragment", "OnLayoutChanged");
                // If the width is unchanged and the bottom edge moves up, the soft keyboard is
                // taken as opening. Both posts wait 100 ms so they run after the new layout: the
                // first scrolls to the bottom, and the second gives focus back to the view that
                // had it before. For example, bottom going from 1800 to 1000 triggers the scroll,
                // while 1000 back to 1800 only logs.
                if (left == oldLeft && right == oldRight) {
                    if (bottom < oldBottom) {
                        //键盘弹起
                        Logger.i("PostCommentFragment", "键盘弹起");
                        final View view = scrollView.findFocus();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 100);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.requestFocus();
                            }
                        }, 100);
                    } else {
                        //键盘收起
                        Logger.i("PostCommentFragment", "键盘收起");
                    }
                }
            }
        });

        // The panel is added even when no score items are configured. The early return then leaves
        // it without data; it skips nothing else because this block is the last in the method.
        if (isScore) {
            scoreContainer.setVisibility(View.VISIBLE);
            scorePanel = new ScorePanel(getContext());
            scoreContainer.addView(scorePanel);
            String scorStrs = ConfigCache.getInstance().getConfig().getScoreItems();
            if (TextUtils.isEmpty(scorStrs)) {
                return;
            }
            // Score items come from config as one comma-separated string, so "a,b,c" gives three
            // items.
            String[] scores = ArrayUtils.getArray(scorStrs, ",");
            scorePanel.setData(scores);
        } else {
            scoreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses any header playback and stops event delivery while the screen is not in front;
     * onResume registers again.
     */
    @Override
    public void onPause() {
        if (auditionHeader != null) {
            auditionHeader.onPause();
        }
        if (solfegeHeader != null) {
            solfegeHeader.onPause();
        }
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onTips(String message) {
        toastMessage(message);
    }

    @Override
    public void onCancel() {
        finish();
    }

    /**
     * Whitespace-only text counts as empty: "   " trims to "" and is rejected before any request
     * is made.
     */
    @Override
    public void onTextSubmit(String msg) {
        MobclickAgent.onEvent(getContext(), "post_detail_comment_submit");
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
            toastMessage("评论不能为空!");
            return;
        }
        RequestParams params;
        // In score mode the trimmed text goes into RequestParams alongside the total and the
        // per-item scores. An empty scores string means some items are unrated, and submission
        // stops before the loading lock appears.
        if (isScore) {
            params = new RequestParams();
            int _score = scorePanel.getTotalScore();
            String scores = scorePanel.getScores();
            if (TextUtils.isEmpty(scores)) {
                toastMessage("需完成所有打分项才能提交哦!");
                return;
            }
            params.add("text", msg.trim());
            showLockLoading("正在提交...");
            Request_ykb.submitScoreComment(reportId, params, String.valueOf(_score), scores, postCommentHandler);
        } else {
            showLockLoading("正在提交...");
            Request_ykb.submitTextComment(
                    reportId,
                    msg.trim(),
                    postCommentHandler);
        }
    }

    /**
     * Handler bound to the thread that creates the fragment, used for the delayed scroll and
     * refocus after the keyboard opens.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onAudioSubmit(String filePath, final long duration) {
        MobclickAgent.onEvent(getContext(), "post_detail_comment_submit");
        // The rating check runs before the file check, so a missing rating is reported first;
        // scorePanel is non-null only in score mode.
        if (scorePanel != null && TextUtils.isEmpty(scorePanel.getScores())) {
            toastMessage("需完成所有打分项才能提交哦!");
            return;
        }
        // Rejects a missing path, a file that does not exist, or a duration below 1.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || duration < 1) {
            toastMessage("录音文件有误或时长太短!");
            return;
        }
        showLockLoading("正在提交...");
        Map<String, Object> params = new HashMap<>();
        File file = new File(filePath);
        params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
        params.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");
        // The recording is first uploaded to the configured bucket under the save-key path
        // template. The comment request is sent only after the upload succeeds, using the "url"
        // field of the upload response, so a failed upload never reaches the comment endpoint.
        UploadManager.getInstance().blockUpload(file, params, ConfigCache.getInstance().getConfig().getSecretKey(), new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String response) {
                if (isSuccess) {
                    JSONObject object = JSONObject.parseObject(response);
                    // Score mode sends the record URL and duration with the total and per-item
                    // scores, reading the panel again when the upload completes.
                    if (isScore) {
                        RequestParams params = new RequestParams();
                        params.add("record", object.getString("url"));
                        params.add("duration", String.valueOf(duration));
                        Request_ykb.submitScoreComment(reportId, params, String.valueOf(scorePanel.getTotalScore()), scorePanel.getScores(), postCommentHandler);
                    } else {
                        Request_ykb.submitAudioComment(
                                reportId,
                                object.getString("url"),
                                duration,
                                postCommentHandler);
                    }
                } else {
                    // The loading lock is released here because a failed upload never reaches
                    // postCommentHandler.
                    hideLockLoading();
                    toastMessage("录音上传失败, 请稍后重试");
                }
            }
        }, null);
    }

    /**
     * Any unsent text is saved as a draft keyed by reportId and "post" before leaving. A cache
     * failure is ignored so the screen still closes. This runs on cancel and after a successful
     * submit.
     */
    @Override
    public void finish() {
        hideLockLoading();
        if (commentView != null) {
            InputMethodUtils.hideMethod(getContext(), commentView.getFocusedChild());
            if (!TextUtils.isEmpty(commentView.getText())) {
                try {
                    Cache.getInstance().saveCommentCache(getContext(), reportId, commentView.getText(), "post");
                } catch (CacheException e) {
                }
            }
        }
        super.finish();
    }

    /**
     * Shared by the text, audio and score submissions.
     */
    private RequestHandler postCommentHandler = new RequestHandler() {

        @Override
        public void onSuccess(BaseResponse response) {
            // A reply without data is handled like a failure, with code 200 and subCode -1, so the
            // screen stays open and shows the message.
            if (response == null || response.getData() == null) {
                onFailure(200, -1, "数据异常");
            } else {
                // The success event tells listeners that the comment count for reportId grows by
                // 1. The OK result then goes to the caller before the screen closes.
                EventBus.getDefault().post(
                        new PostCommentSuccessEvent(new PostCommentSuccessEvent.Updater(
                                reportId).setCommentCountExp(1)));
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        @Override
        public void onFailure(int code, int subCode, String msg) {
            hideLockLoading();
            toastMessage(msg);
        }

    };

    /**
     * Pauses any header playback when a comment recording starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentRecordStartEvent event) {
        if (event != null) {
            if (auditionHeader != null) {
                auditionHeader.onPause();
            }
            if (solfegeHeader != null) {
                solfegeHeader.onPause();
            }
        }
    }

    /**
     * Pauses the comment view's recording when the audio service stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceStop event) {
        if (event != null) {
            if (commentView != null) {
                commentView.pauseRecord();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Cancels a pending comment request and any running upload so their callbacks no longer act on
     * this fragment.
     */
    @Override
    public void onDestroy() {
        if (auditionHeader != null) {
            auditionHeader.onDestroy();
        }
        postCommentHandler.sendCancelMessage();
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
    }

    /**
     * Runs once RECORD_AUDIO is held and tells the comment view it may record.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void onPermissionGranted() {
        if (commentView != null) {
            commentView.onGranted();
        }
    }

    /**
     * Proceeds straight to the system request without showing a rationale.
     */
    @OnShowRationale({Manifest.permission.RECORD_AUDIO})
    void onShowRationale(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Denied and never-ask-again outcomes do nothing, so the comment view is never told it may
     * record.
     */
    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO})
    void onPermissionDenied() {
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO})
    void onPermissionNeverAsk() {
    }

    /**
     * Called by CommentView through OnRequestPermissionCallback. The dispatcher either checks and
     * calls onPermissionGranted directly or asks for the permission first.
     */
    @Override
    public void requestPermission() {
        PostCommentFragmentPermissionsDispatcher.onPermissionGrantedWithCheck(this);
    }

    /**
     * Forwards results to the dispatcher, which acts only on its own request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PostCommentFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Fixed label identifying this screen.
     */
    @Override
    public String getDescription() {
        return "comment_standalone";
    }
}

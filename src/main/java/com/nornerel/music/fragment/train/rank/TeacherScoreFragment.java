/*
 * Drives a screen where a teacher grades queued, not yet evaluated sight-singing posts for one
 * track, one post at a time. launch passes the track and track set as JSON strings, parserParams
 * decodes them, and requestData fetches a first page of up to fetchCount posts into trainingList.
 * The head of that queue is shown by setTrainingView with a recording player, a score panel and a
 * comment panel. A text or audio comment submits the scores through postCommentHandler, which on
 * success drops the head, shows the next post or the empty view, and prefetches when one post is
 * left. One shared media player is driven by the play button's state, and hasScored makes finish
 * report RESULT_OK to the opener.
 */
package com.nornerel.music.fragment.train.rank;

import android.Manifest;
import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.beans.Track;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.solfege.UnevaluateSolfege;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Rank;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.view.PlayerButton;
import com.nornerel.music.widget.cmt.AudioCommentView;
import com.nornerel.music.widget.cmt.CommentView;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.nornerel.music.widget.score.ScorePanel;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the permissions library generate TeacherScoreFragmentPermissionsDispatcher,
 * which is called in onRequestPermissionsResult and requestPermission.
 */
@RuntimePermissions
public class TeacherScoreFragment extends AbsFragment implements OnCommentActionListener, OnRequestPermissionCallback {

    /**
     * Passed to jumpFragmentForResult so the opener can match the result that finish sets after
     * any successful scoring.
     */
    public static final int REQUEST_CODE = 5710;

    /**
     * Bundle keys whose values are JSON strings rather than parcelables, decoded back into beans
     * in parserParams.
     */
    private static final String ARGS_TRACK = "args.track";
    private static final String ARGS_TRACK_SET = "args.track_set";

    @BindView(R.id.yi_content_container)
    View contentView;

    @BindView(R.id.yi_empty)
    View emptyView;

    @BindView(R.id.yi_rank_score_container)
    LinearLayout headerContainer;

    @BindView(R.id.yi_parent_scroll)
    MyScrollView scrollView;

    @BindView(R.id.yi_user_avatar)
    SimpleDraweeView userAvatar;

    @BindView(R.id.yi_user_name)
    TextView userName;

    @BindView(R.id.yi_audio_play_btn)
    PlayerButton audioPlayBtn;

    @BindView(R.id.yi_audio_play_progress)
    AudioProgressBar audioPlayProgress;

    @BindView(R.id.yi_audio_play_text)
    TextView audioPlayText;

    @BindView(R.id.yi_score_panel)
    ScorePanel scorePanel;

    @BindView(R.id.yi_cmt_panel)
    CommentView cmtPanel;

    private Track track;

    private TrackSet trackSet;

    /**
     * Built once in initWidgets, bound with the server's total count on the first list response,
     * and told of each successful score.
     */
    private SolfegeScoreHeaderView headerView;

    /**
     * Becomes true after the first successful submission and is never cleared, so finish reports
     * RESULT_OK even if later submits fail.
     */
    private boolean hasScored = false;

    /**
     * Cleared once a response has a null list or fewer than fetchCount posts, which stops the
     * prefetch in postCommentHandler.
     */
    private boolean hasMore = true;

    /**
     * Serves as the page size and as the end-of-data threshold: asking for 5 and receiving 3
     * clears hasMore.
     */
    private int fetchCount = 5;

    /**
     * Queue of posts waiting for a score. The head is the post on screen and the one a submission
     * targets, and it is removed only after a successful submission.
     */
    private LinkedList<PostInfo> trainingList = new LinkedList<>();

    /**
     * The first-load subscriber drives the page-loading state and the header. The prefetch
     * subscriber below only appends posts and reports errors by toast.
     */
    private RequestSubscriber<RequestResult<UnevaluateSolfege>> requestListResultRequestSubscriber;

    private RequestSubscriber<RequestResult<UnevaluateSolfege>> requestMoreResultRequestSubscriber;

    /**
     * Created lazily in setTrainingView, reused for every post shown afterwards, and released in
     * onDestroy.
     */
    private SafeMediaPlayer mediaPlayer;

    /**
     * Runs the delayed scroll and refocus that follow the keyboard opening.
     */
    private Handler mHandler = new Handler();

    /**
     * Page options: swipe-back off, action bar shown, and a loading page shown until the first
     * response. The result comes back under REQUEST_CODE.
     */
    public static void launch(Activity activity, Track track, TrackSet trackSet) {
        FragmentParameter parameter = new FragmentParameter(TeacherScoreFragment.class);
        Bundle args = new Bundle();
        args.putString(ARGS_TRACK, JSON.toJSONString(track));
        args.putString(ARGS_TRACK_SET, JSON.toJSONString(trackSet));
        parameter.setParams(args);
        parameter.setEnableSwipeBack(false);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        parameter.setRequestCode(REQUEST_CODE);
        UIHelper.jumpFragmentForResult(activity, parameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_solfege_score;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("视唱训练");
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        track = JSON.parseObject(params.getString(ARGS_TRACK), Track.class);
        trackSet = JSON.parseObject(params.getString(ARGS_TRACK_SET), TrackSet.class);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Needs track from parserParams. The first page goes to the list subscriber, which also
        // ends the page-loading state.
        Rank.getUnevaluateSolfege(track.getId(), fetchCount, getRequestListResultRequestSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Once data has loaded, the header and the layout listener already exist, so building them
        // again would duplicate them.
        if (hasLoaded)
            return;
        headerView = new SolfegeScoreHeaderView();
        headerView.instantiate(this);
        headerView.attachToParent(headerContainer);

        // Detects the soft keyboard by layout changes. Width is unchanged while the bottom edge
        // moves up (for example from 1920 to 1100), so the keyboard has opened.
        getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, final int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.i("TeacherScoreFragment", "OnLayoutChanged");
                if (left == oldLeft && right == oldRight) {
                    if (bottom < oldBottom) {
                        Logger.i("TeacherScoreFragment", "键盘弹起");
                        // 获得当前焦点
                        final View focusView = scrollView.findFocus();

                        // The delay lets the shrunken layout settle before scrolling to the
                        // bottom, so the comment input ends up above the keyboard.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 100);

                        // Posted with the same delay after the scroll, so it runs after it and
                        // gives focus back to the view that held it before.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (focusView != null)
                                    focusView.requestFocus();
                            }
                        }, 100);

                    } else {
                        Logger.i("TeacherScoreFragment", "键盘收起");
                    }
                }
            }
        });

        // The comment panel calls requestPermission on this fragment when it needs to record
        // audio.
        cmtPanel.setOnRequestPermissionCallback(this);
    }

    /**
     * The cached subscriber is reused unless it is null or already unsubscribed, since an
     * unsubscribed subscriber no longer receives results and must be replaced.
     */
    private RequestSubscriber<RequestResult<UnevaluateSolfege>> getRequestListResultRequestSubscriber() {
        if (requestListResultRequestSubscriber == null || requestListResultRequestSubscriber.isUnsubscribed()) {
            requestListResultRequestSubscriber = new RequestSubscriber<RequestResult<UnevaluateSolfege>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                }

                @Override
                public void onComplete(RequestResult<UnevaluateSolfege> data) {
                    // A response counts as success only when it is non-null, has code 0 and
                    // carries data. Anything else goes to onError.
                    if (data != null && data.getCode() == 0 && data.getData() != null) {
                        // The header gets the server's total count of unevaluated posts, not the
                        // size of this page.
                        headerView.bindingData(track, trackSet, data.getData().getTotalCount());
                        if (data.getData().getList() != null) {
                            trainingList.addAll(data.getData().getList());
                        }
                        // A short or null page marks the end: with fetchCount 5, a page of 5 keeps
                        // hasMore true and a page of 4 clears it.
                        if (data.getData().getList() == null || data.getData().getList().size() < fetchCount) {
                            hasMore = false;
                        }
                        // Only the first load binds the head post, so a later response appends
                        // without resetting the player or panels of the post already shown.
                        if (!hasLoaded) {
                            setTrainingView();
                        }
                        if (isPageLoadingAvailable())
                            pageLoadingSuccess();
                    } else {
                        onError(new ApiException(data));
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    if (isPageLoadingAvailable()) {
                        // Code 5 selects the plain loading-error page, and every other code
                        // selects the network-error page.
                        if (apiException.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    } else {
                        // After the loading page is gone, errors appear only as a toast.
                        toastMessage(apiException.getMessage());
                    }
                }
            };
        }
        return requestListResultRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<UnevaluateSolfege>> getRequestMoreResultRequestSubscriber() {
        if (requestMoreResultRequestSubscriber == null || requestMoreResultRequestSubscriber.isUnsubscribed()) {
            requestMoreResultRequestSubscriber = new RequestSubscriber<RequestResult<UnevaluateSolfege>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                }

                // Only appends behind the current head. The shown post and the header are not
                // rebound.
                @Override
                public void onComplete(RequestResult<UnevaluateSolfege> data) {
                    if (data != null && data.getCode() == 0 && data.getData() != null) {
                        if (data.getData().getList() != null) {
                            trainingList.addAll(data.getData().getList());
                        }
                        if (data.getData().getList() == null || data.getData().getList().size() < fetchCount) {
                            hasMore = false;
                        }
                    } else {
                        onError(new ApiException(data));
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    // A failed prefetch is silent unless the exception carries a non-empty
                    // message.
                    if (apiException != null && !TextUtils.isEmpty(apiException.getMessage()))
                        toastMessage(apiException.getMessage());
                }
            };
        }
        return requestMoreResultRequestSubscriber;
    }

    /**
     * The empty view's height is the screen height minus the header, 50dp converted with density,
     * and the status bar. For example, 1920 − 600 − 150 (density 3) − 72 = 1098 px.
     */
    private void showEmpty() {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(AppStructure.getInstance().getScreenWidth(),
                        AppStructure.getInstance().getScreenHeight()
                                - headerView.getHeight() - (int) (50 * AppStructure.getInstance().getScreenDensity())
                                - StatusBarUtils.getStatusBarHeight(getContext()));
        contentView.setVisibility(View.GONE);
        emptyView.setLayoutParams(params);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the head post to the views and does nothing on an empty queue. It runs after the first
     * load and again after each successful score.
     */
    private void setTrainingView() {
        if (trainingList.isEmpty())
            return;

        final PostInfo postInfo = trainingList.getFirst();

        userAvatar.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(postInfo.getCreator().getAvatar())));
        userName.setText(postInfo.getCreator().getName());

        // The player and its listeners are set up only once. The listeners read fields rather than
        // the post, so they serve every post shown later.
        if (mediaPlayer == null) {
            mediaPlayer = new SafeMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    onPlayerStop();
                    // Returning true tells MediaPlayer the error was handled, so the completion
                    // listener is not called and the button stays in STATE_STOP.
                    return true;
                }
            });
            // Completion sets PAUSE, not STOP, so the next tap goes through onPlayerStart and
            // replays the prepared source without buffering again. MediaPlayer restarts from the
            // beginning when started after completion.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    audioPlayBtn.setState(PlayerButton.PlayerState.STATE_PAUSE);
                    audioPlayProgress.setProgress(audioPlayProgress.getMaxProgress());
                }
            });
            // Once prepared, the bar's maximum and the time text take the real duration in
            // milliseconds, and playback starts at once.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (null != audioPlayProgress) {
                        audioPlayProgress.setMaxProgress(mediaPlayer.getDuration());
                    }
                    if (null != audioPlayText) {
                        audioPlayText.setText(DateUtils.convertShortMS(mediaPlayer.getDuration()));
                    }
                    onPlayerStart();
                }
            });
            // Position ticks are forwarded, and onPlayerProgressChanged ignores them unless the
            // button shows PLAYING.
            mediaPlayer.setOnMediaPlayProgressChanged(new SafeMediaPlayer.OnMediaPlayProgressChanged() {
                @Override
                public void onProgressChanged(long milliseconds) {
                    onPlayerProgressChanged(milliseconds);
                }
            });
        }

        // Resetting drops the previous post's source, so a new post always begins in STOP and
        // buffers its own recording on the first tap. A reset from an invalid state is ignored.
        try {
            mediaPlayer.reset();
        } catch (Exception ignored) {
        }
        audioPlayBtn.setState(PlayerButton.PlayerState.STATE_STOP);
        audioPlayProgress.setProgress(0);
        // Taps act on the button state. PLAYING pauses, PAUSE resumes, and STOP buffers the URL
        // built from the configured prefix plus the post's record path. BUFFERING falls to
        // default, so taps are ignored while loading.
        audioPlayBtn.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (audioPlayBtn.getState()) {
                    case STATE_PLAYING:
                        onPlayerPause();
                        break;
                    case STATE_PAUSE:
                        onPlayerStart();
                        break;
                    case STATE_STOP:
                        onPlayerBuffering(ConfigCache.getInstance().getConfig().getPrefix() + postInfo.getContent().getRecord());
                        break;
                    default:
                        break;
                }
            }
        }));
        // While dragging, the bar follows the finger and playback pauses. On release the player
        // seeks if prepared, and playback resumes.
        audioPlayProgress.setOnProgressListener(new AudioProgressBar.OnProgressListener() {
            @Override
            public void onProgressChanging(long process) {
                if (null != audioPlayProgress) {
                    audioPlayProgress.setProgress(process);
                }
                if (null != audioPlayBtn && audioPlayBtn.getState() == PlayerButton.PlayerState.STATE_PLAYING) {
                    onPlayerPause();
                }
            }

            @Override
            public void onProgressChanged(long process) {
                if (null != mediaPlayer && mediaPlayer.isPrepared()) {
                    mediaPlayer.seekTo((int) process);
                }
                onPlayerStart();
            }
        });
        // Before preparation the text shows the post's stored duration through convertShortS.
        // onPrepared later replaces it with the player's millisecond duration.
        audioPlayText.setText(DateUtils.convertShortS(postInfo.getContent().getDuration()));

        // Clears the previous post's scores and comment input before the next post is graded.
        scorePanel.resetScore();
        cmtPanel.reset();
        cmtPanel.setTouchParentView(scrollView);
        // Starting a recording or playing back a recorded comment pauses the post's recording, so
        // the two never sound together.
        cmtPanel.setOnAudioCallback(new AudioCommentView.OnAudioCallback() {
            @Override
            public void onRecordStart() {
                onPlayerPause();
            }

            @Override
            public void onRecordPlay() {
                onPlayerPause();
            }
        });
        cmtPanel.setOnCommentActionListener(this);
        cmtPanel.setCancelText("返回");

        // Returns to the top so the new post's header and player are visible.
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Called only from the player's error listener. It returns the button and the bar to the
     * stopped state, and a stop from an invalid state is ignored.
     */
    private void onPlayerStop() {
        if (null != audioPlayBtn && audioPlayBtn.getState() != PlayerButton.PlayerState.STATE_STOP) {
            audioPlayBtn.setState(PlayerButton.PlayerState.STATE_STOP);
        }
        if (null != audioPlayProgress) {
            audioPlayProgress.setProgress(0);
        }
        if (null != mediaPlayer) {
            try {
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Marks the button PLAYING, enables seeking and starts the player. In audio comment mode it
     * also pauses the comment panel's audio, so the two sources don't overlap.
     */
    private void onPlayerStart() {
        if (null != audioPlayBtn && audioPlayBtn.getState() != PlayerButton.PlayerState.STATE_PLAYING) {
            audioPlayBtn.setState(PlayerButton.PlayerState.STATE_PLAYING);
        }
        if (null != audioPlayProgress) {
            audioPlayProgress.setSeekable(true);
        }
        if (null != mediaPlayer) {
            try {
                mediaPlayer.start();
            } catch (Exception ignored) {
            }
        }

        if(cmtPanel.commentMode == CommentView.MODE_AUDIO) {
            cmtPanel.pauseRecord();
        }
    }

    /**
     * Needs the button, the player and a non-empty URL. It resets, sets the source and prepares
     * asynchronously, and playback then starts from onPrepared.
     */
    private void onPlayerBuffering(String url) {
        if (null == audioPlayBtn || null == mediaPlayer || TextUtils.isEmpty(url))
            return;

        audioPlayBtn.setState(PlayerButton.PlayerState.STATE_BUFFERING);
        if (null != audioPlayProgress) {
            audioPlayProgress.setSeekable(false);
        }
        if (null != mediaPlayer) {
            try {
                mediaPlayer.reset();
            } catch (Exception ignored) {
            }
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (Exception ignored) {
            }
        }

        cmtPanel.pauseRecord();
    }

    /**
     * From PLAYING it pauses and keeps the position. From BUFFERING it resets and returns to STOP,
     * so the pending preparation is abandoned and the next tap buffers again. Any other state is
     * left unchanged.
     */
    private void onPlayerPause() {
        if (null == audioPlayBtn || null == mediaPlayer)
            return;

        switch (audioPlayBtn.getState()) {
            case STATE_PLAYING:
                mediaPlayer.pause();
                audioPlayBtn.setState(PlayerButton.PlayerState.STATE_PAUSE);
                break;
            case STATE_BUFFERING:
                mediaPlayer.reset();
                audioPlayBtn.setState(PlayerButton.PlayerState.STATE_STOP);
                break;
            default:
                break;
        }
    }

    private void onPlayerProgressChanged(long milliseconds) {
        if (null != audioPlayBtn && audioPlayBtn.getState() == PlayerButton.PlayerState.STATE_PLAYING) {
            if (null != audioPlayProgress) {
                audioPlayProgress.setProgress(milliseconds);
            }
            if (null != audioPlayText) {
                audioPlayText.setText(DateUtils.convertShortMS(milliseconds));
            }
        }
    }

    /**
     * Leaving the screen pauses playback or abandons a pending buffer.
     */
    @Override
    public void onPause() {
        super.onPause();
        onPlayerPause();
    }

    /**
     * Unsubscribes both list requests, cancels any pending comment post, releases the player and
     * cancels uploads, so no callback reaches the destroyed views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscriberUtils.unSubscriber(requestListResultRequestSubscriber, requestMoreResultRequestSubscriber);
        if (postCommentHandler != null) {
            postCommentHandler.sendCancelMessage();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        UploadManager.getInstance().cancelUpload();
    }

    @Override
    public void onTips(String tip) {
        toastMessage(tip);
    }

    /**
     * The cancel button, labelled in setTrainingView, closes the page through finish so the result
     * is still reported.
     */
    @Override
    public void onCancel() {
        finish();
    }

    /**
     * Checks run in order: non-blank text, then a complete set of scores (an empty detail string
     * is reported as incomplete), then a head post with a positive id. The lock is hidden again if
     * the last check fails.
     */
    @Override
    public void onTextSubmit(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            toastMessage("评论不能为空!");
            return;
        }

        RequestParams params = new RequestParams();
        int totalScore = scorePanel.getTotalScore();
        String detail = scorePanel.getScores();

        if (TextUtils.isEmpty(detail)) {
            toastMessage("需完成所有打分项才能提交哦!");
            return;
        }

        params.add("text", text.trim());

        showLockLoading("正在提交...");
        PostInfo evaluate = trainingList.peekFirst();
        if (evaluate == null || evaluate.getId() <= 0) {
            hideLockLoading();
            toastMessage("无法为该用户打分!");
            return;
        }
        // Sends the total score as a string plus the per-item detail. The outcome arrives in
        // postCommentHandler.
        Request_ykb.submitScoreComment(evaluate.getId(), params, String.valueOf(totalScore), detail, postCommentHandler);
    }

    /**
     * Uses the same score and post checks as text, and also requires an existing file and a
     * duration of at least 1. The file is uploaded first, and the score is submitted with the
     * returned url.
     */
    @Override
    public void onAudioSubmit(String path, final long duration) {
        if (null != scorePanel && TextUtils.isEmpty(scorePanel.getScores())) {
            toastMessage("需完成所有打分项才能提交哦!");
            return;
        }

        if (TextUtils.isEmpty(path) || !new File(path).exists() || duration < 1) {
            toastMessage("录音文件有误或时长太短!");
            return;
        }

        showLockLoading("正在提交...");
        final PostInfo post = trainingList.peekFirst();
        if (post == null || post.getId() <= 0) {
            hideLockLoading();
            toastMessage("无法为该用户打分");
            return;
        }

        final Map<String, Object> params = new HashMap<>();
        File file = new File(path);
        // Upload parameters are the configured bucket and a fixed save-key template.
        params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
        params.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");

        // The scores are read again when the upload finishes. On success the url field of the
        // result JSON becomes the record parameter. On failure the lock is hidden and a toast
        // shown.
        UploadManager.getInstance().blockUpload(file, params, ConfigCache.getInstance().getConfig().getSecretKey(), new UpCompleteListener() {
            @Override
            public void onComplete(boolean isComplete, String result) {
                if (isComplete) {
                    JSONObject json = JSONObject.parseObject(result);
                    RequestParams params = new RequestParams();
                    params.add("record", json.getString("url"));
                    params.add("duration", String.valueOf(duration));
                    Request_ykb.submitScoreComment(post.getId(), params, String.valueOf(scorePanel.getTotalScore()),
                            scorePanel.getScores(), postCommentHandler);
                } else {
                    hideLockLoading();
                    toastMessage("录音上传失败, 请稍后重试");
                }
            }
        }, null);
    }

    @Override
    public void finish() {
        // Reports RESULT_OK only if at least one post was scored, before the base finish closes
        // the page.
        if (hasScored) {
            // 已打分，通知父界面刷新
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    /**
     * Shared by both submit paths. On success it unlocks, records that scoring happened, drops the
     * head and shows the next post or the empty view. With 2 queued and hasMore true, one success
     * leaves 1 and fetches up to 5 more behind it.
     */
    private RequestHandler postCommentHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            if (baseResponse != null && baseResponse.getData() != null) {
                hideLockLoading();
                hasScored = true;
                headerView.scoreSuccess();

                if (!trainingList.isEmpty()) {
                    trainingList.remove();
                    if (trainingList.isEmpty()) {
                        showEmpty();
                    } else {
                        setTrainingView();
                        if (trainingList.size() == 1 && hasMore) {
                            // 提前加载
                            Rank.getUnevaluateSolfege(track.getId(), fetchCount, getRequestMoreResultRequestSubscriber());
                        }
                    }
                }
            } else {
                // A response without data is passed to onFailure with 200 and -1, so the lock is
                // hidden and a toast is shown.
                this.onFailure(200, -1, "数据异常");
            }
        }

        @Override
        public void onFailure(int httpCode, int errorNo, String errorMsg) {
            hideLockLoading();
            toastMessage(errorMsg);
        }
    };

    /**
     * Called by the generated dispatcher when RECORD_AUDIO is held, letting the comment panel
     * continue recording.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void onPermissionGranted() {
        if (null != cmtPanel) {
            cmtPanel.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the generated dispatcher, which calls onPermissionGranted or the
        // denial handlers below.
        TeacherScoreFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A denial, or a "never ask again" choice, does nothing, and the comment panel is not told.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onPermissionDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onPermissionNeverAsk() {
    }

    /**
     * The rationale step proceeds to the system prompt at once, without showing an explanation.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void onShowRationale(PermissionRequest request) {
        request.proceed();
    }

    @Override
    public void requestPermission() {
        // Called by the comment panel. The dispatcher checks RECORD_AUDIO, then either calls
        // onPermissionGranted directly or asks the user.
        TeacherScoreFragmentPermissionsDispatcher.onPermissionGrantedWithCheck(this);
    }
}

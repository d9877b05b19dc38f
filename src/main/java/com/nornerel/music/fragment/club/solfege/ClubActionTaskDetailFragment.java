/*
 * Shows a club task's tracks one at a time, together with each member's practice of the current
 * track, and lets the viewer page through tracks and members and submit a score with a text or
 * recorded-audio comment. requestData fetches the track list once, and its subscriber fills
 * clubTaskDetaiItemList, resets both indexes and redraws the header through setTrackPageMenu. If
 * the track has practices, requestMemberTrainingData posts a delayed handler message whose fetch
 * fills clubTaskUserDetailItemList and binds the member at currentMember into the item view.
 * currentTrack and currentMember are shared indexes into the two lists. Each of the three cached
 * subscribers is rebuilt only after it has been unsubscribed.
 */
package com.nornerel.music.fragment.club.solfege;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.data.entity.club.ClubTaskEvaluate;
import com.nornerel.music.data.entity.club.ClubTaskUserDetailItem;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.widget.club.ClubMemberTraskTrackTrainingItemView;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Makes the PermissionsDispatcher library generate
 * ClubActionTaskDetailFragmentPermissionsDispatcher, which requestPermission and
 * onRequestPermissionsResult call to route RECORD_AUDIO results to the annotated methods below.
 */
@RuntimePermissions
public class ClubActionTaskDetailFragment extends AbsFragment
        implements MainActivity.IMainTabFragment, OnCommentActionListener, OnRequestPermissionCallback {
    @BindView(R.id.yi_stave) SimpleDraweeView staveImage;
    @BindView(R.id.yi_track_flag) ImageView flagView;
    @BindView(R.id.yi_track_progress_text) TextView trackProgressText;
    @BindView(R.id.yi_track_pre_btn) ImageButton trackPreBtn;
    @BindView(R.id.yi_track_next_btn) ImageButton trackNextBtn;
    /**
     * Bound to the bottom bar but clicked through yi_club_bottom_menu_btn; resetRescoreButton
     * shows it only when the current member already has an evaluation.
     */
    @BindView(R.id.yi_club_bottom_menu_bar) View reScorebtn;
    @BindView(R.id.yi_track_member_count) TextView trackMemberIndicatorText;
    @BindView(R.id.yi_content_container) View content;
    @BindView(R.id.yi_member_pre_btn) ImageButton memberPreBtn;
    @BindView(R.id.yi_member_next_btn) ImageButton memberNextBtn;

    @BindView(R.id.yi_track_evaluate) ClubMemberTraskTrackTrainingItemView traskTrackTrainingItemView;
    @BindView(R.id.yi_scroll_view) MyScrollView scrollView;
    /**
     * Each subscriber field is created lazily by its getter and replaced once unsubscribed, so
     * cancelling one forces a fresh instance on the next request.
     */
    private RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>> requestTaskDetailListRequestSubscriber;
    private RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>> requestMemberTrackListRequestSubscriber;
    /**
     * Tracks of the task, filled only by the track-list response; currentTrack indexes it.
     */
    private List<ClubTaskDetaiItem> clubTaskDetaiItemList = new ArrayList<>();
    /**
     * Practices of the current track; cleared on every track change, so it can be shorter than
     * currentMember + 1 while a fetch is pending.
     */
    private List<ClubTaskUserDetailItem> clubTaskUserDetailItemList = new ArrayList<>();
    private ClubTask clubTask;
    /**
     * Zero-based; the progress text shows it one-based.
     */
    private int currentTrack = 0;
    private int currentMember = 0;

    @Override protected int getContentView() {
        return R.layout.fragment_club_task_action_detail;
    }

    @Override public String getDescription() {
        return "group_task_accompany_detail";
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode makes the root view shrink when the keyboard opens, which the layout
        // listener in initWidgets relies on to detect it.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager
                        .LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override protected void parserParams(@NonNull Bundle bundle) {
        super.parserParams(bundle);
        // The task arrives as JSON under "args.task"; every request uses its id, so the bundle
        // must carry it.
        clubTask = JSON.parseObject(bundle.getString("args.task"), ClubTask.class);
    }

    @Override protected void initWidgets() {
        super.initWidgets();
        // hasLoaded is set after the track request finishes, so later calls skip re-registering
        // the callbacks and the layout listener.
        if (hasLoaded) {
            return;
        }
        traskTrackTrainingItemView.setOnRequestPermissionCallback(this);
        traskTrackTrainingItemView.setOnCommentActionListener(this);
        // Runs while the track list is still empty, which hides every navigation button until data
        // arrives.
        setTrackPageMenu();
        //        软键盘弹起事件监听
        ClubActionTaskDetailFragment.this.getRootView()
                .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                Logger.i("ClubActionTaskDetailFragment", "OnLayoutChanged");
                // Unchanged left and right with a smaller bottom is taken as the keyboard opening;
                // the view is scrolled to the bottom after 100 ms so the comment input stays
                // visible.
                if (left == oldLeft && right == oldRight && bottom < oldBottom) {
                    Logger.i("ClubActionTaskDetailFragment", "键盘弹起");
                    // Focus is captured before scrolling and requested again afterwards, because
                    // fullScroll can move focus away from the input.
                    final View focusView = ClubActionTaskDetailFragment.this.scrollView.findFocus();
                    mHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            ClubActionTaskDetailFragment.this.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 100);
                    if (focusView != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override public void run() {
                                focusView.requestFocus();
                            }
                        }, 100);
                    }
                }
            }
        });
        traskTrackTrainingItemView.setTouchParentView(scrollView);
    }

    /**
     * Record mode lets the content wrap its height; otherwise it is fixed to screen height minus
     * 280 dp and the status bar, e.g. 1920 px at density 3 with a 72 px status bar gives 1920 -
     * 840 - 72 = 1008 px, so empty, loading and error states fill the remaining space.
     */
    private void resetContentHeight(boolean isRecord) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (content.getLayoutParams());
        if (isRecord) {
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = AppStructure.getInstance().getScreenWidth();
            layoutParams.height = (int) (AppStructure.getInstance().getScreenHeight() - 280 * AppStructure.getInstance()
                    .getScreenDensity() - StatusBarUtils.getStatusBarHeight(getActivity()));
        }
        content.setLayoutParams(layoutParams);
    }

    @OnClick({
            R.id.yi_track_pre_btn, R.id.yi_track_next_btn, R.id.yi_member_pre_btn, R.id.yi_member_next_btn,
            R.id.yi_club_bottom_menu_btn
    })
    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The track buttons are visible only when a neighbour exists, which keeps currentTrack
            // in range; the member index returns to 0 and any pending member fetch is dropped
            // before the new track is drawn.
            case R.id.yi_track_pre_btn://曲目上一首
                traskTrackTrainingItemView.pause();
                currentTrack--;
                currentMember = 0;
                resetMemberRequest();
                setTrackPageMenu();
                if (clubTaskDetaiItemList.get(currentTrack).getPracticeCount() > 0) {
                    requestMemberTrainingData();
                }
                break;
            case R.id.yi_track_next_btn://曲目下一首
                traskTrackTrainingItemView.pause();
                currentTrack++;
                currentMember = 0;
                resetMemberRequest();
                setTrackPageMenu();
                if (clubTaskDetaiItemList.get(currentTrack).getPracticeCount() > 0) {
                    requestMemberTrainingData();
                }
                break;
            case R.id.yi_member_pre_btn:
                // Guards keep currentMember within the loaded list; switching members only rebinds
                // data already fetched and makes no request.
                if (currentMember > 0 && clubTaskUserDetailItemList.size() > 1) {
                    traskTrackTrainingItemView.pause();
                    currentMember--;
                    traskTrackTrainingItemView.bindData(clubTaskUserDetailItemList.get(currentMember));
                    setTrackPageMenu();
                }
                break;
            case R.id.yi_member_next_btn:
                if (clubTaskUserDetailItemList.size() > 1 && currentMember < clubTaskUserDetailItemList.size() - 1) {
                    traskTrackTrainingItemView.pause();
                    currentMember++;
                    traskTrackTrainingItemView.bindData(clubTaskUserDetailItemList.get(currentMember));
                    setTrackPageMenu();
                }
                break;
            case R.id.yi_club_bottom_menu_btn:
                // Binds a fresh item with the same user and practice but no evaluation, so the
                // view offers scoring again; the original stays in the list for onCancel to
                // restore.
                traskTrackTrainingItemView.pause();
                ClubTaskUserDetailItem item = clubTaskUserDetailItemList.get(currentMember);
                ClubTaskUserDetailItem newItem = new ClubTaskUserDetailItem();
                newItem.setUserInfo(item.getUserInfo());
                newItem.setPractice(item.getPractice());
                traskTrackTrainingItemView.bindData(newItem);
                reScorebtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Removes a delayed fetch not yet sent and unsubscribes an in-flight one, so a late response
     * for the previous track cannot fill the list.
     */
    private void resetMemberRequest() {
        mHandler.removeMessages(MSG_GET_MEMBER_DATA);
        if (requestMemberTrackListRequestSubscriber != null) {
            requestMemberTrackListRequestSubscriber.unsubscribe();
        }
        clubTaskUserDetailItemList.clear();
    }

    /**
     * Redraws the header, stave, flag and navigation buttons from currentTrack and currentMember;
     * callers must keep currentTrack inside the list.
     */
    private void setTrackPageMenu() {
        if (clubTaskDetaiItemList.isEmpty()) {
            trackPreBtn.setVisibility(View.GONE);
            trackNextBtn.setVisibility(View.GONE);
            memberPreBtn.setVisibility(View.GONE);
            memberNextBtn.setVisibility(View.GONE);
            reScorebtn.setVisibility(View.GONE);
            return;
        }

        // Incrementing and then decrementing prints the one-based index and leaves currentTrack
        // unchanged, e.g. 0 with a task count of 5 shows "1/5"; the denominator comes from the
        // task, not the list size.
        trackProgressText.setText(String.format("%d/%d", ++currentTrack, clubTask.getCount()));
        --currentTrack;

        // The flag shows only when the track has a non-empty frame value.
        flagView.setVisibility(
                TextUtils.isEmpty(clubTaskDetaiItemList.get(currentTrack).getTrack().getFrame()) ? View.GONE : View
                        .VISIBLE);

        // Stave width is the screen minus 15 dp on each side, e.g. 1080 px at density 3 gives 1080
        // - 90 = 990 px.
        FrescoUtils.setControllerListener(staveImage,
                UPanHelper.getInstance().getScreenSizeUrl(clubTaskDetaiItemList.get(currentTrack).getTrack().getStave()),
                AppStructure.getInstance().getScreenWidth() - (int) (AppStructure.getInstance()
                        .getScreenDensity() * 15.0F * 2.0F));
        trackPreBtn.setVisibility(
                clubTaskDetaiItemList.size() > 1 && currentTrack > 0 ? View.VISIBLE : View.GONE);
        trackNextBtn.setVisibility(clubTaskDetaiItemList.size() > 1 && currentTrack < clubTaskDetaiItemList
                .size() - 1 ? View.VISIBLE : View.GONE);
        // Hidden first and recomputed by resetRescoreButton at the end of this method.
        reScorebtn.setVisibility(View.GONE);

        // Shows member position against the track's practice count, e.g. currentMember 0 with 3
        // practices gives (1/3); with no practices the item view shows its empty state at fixed
        // height.
        if (clubTaskDetaiItemList.get(currentTrack).getPracticeCount() > 0) {
            trackMemberIndicatorText.setVisibility(View.VISIBLE);
            trackMemberIndicatorText.setText(
                    String.format("成员训练详情（%d/%d）", currentMember + 1, clubTaskDetaiItemList.get(currentTrack).getPracticeCount()));
        } else {
            trackMemberIndicatorText.setVisibility(View.GONE);
            resetContentHeight(false);
            traskTrackTrainingItemView.showEmpty();
        }

        // These buttons use the practice count rather than the loaded list size, so they can
        // appear before members load; onClick checks the list size before moving.
        memberPreBtn.setVisibility(
                clubTaskDetaiItemList.get(currentTrack).getPracticeCount() > 1 && currentMember > 0 ? View.VISIBLE : View.GONE);
        memberNextBtn.setVisibility((clubTaskDetaiItemList.get(currentTrack)
                .getPracticeCount() > 1 && currentMember < clubTaskDetaiItemList.get(currentTrack)
                .getPracticeCount() - 1) ? View.VISIBLE : View.GONE);

        resetRescoreButton();
    }

    /**
     * Visible only when the track has practices, currentMember is within the loaded list and that
     * member has an evaluation; the bound check keeps it hidden while the list is empty.
     */
    private void resetRescoreButton() {
        if (clubTaskDetaiItemList.get(currentTrack).getPracticeCount() > 0) {
            reScorebtn.setVisibility(
                    currentMember < clubTaskUserDetailItemList.size() && clubTaskUserDetailItemList.get(currentMember)
                            .getEvaluate() != null ? View.VISIBLE : View.GONE);
        } else {
            reScorebtn.setVisibility(View.GONE);
        }
    }

    @Override public void requestData() {
        super.requestData();
        if (!hasLoaded) {
            // Page 1 with size 100, so at most 100 tracks are loaded.
            Club.getClubTaskTrackList(clubTask.getId(), 1, 100, getRequestTaskDetailListRequestSubscriber());
        }
    }

    private RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>> getRequestTaskDetailListRequestSubscriber() {
        if (requestTaskDetailListRequestSubscriber == null || requestTaskDetailListRequestSubscriber.isUnsubscribed()) {
            requestTaskDetailListRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>>() {
                @Override public void onBefore() {
                }

                @Override public void onComplete(RequestResult<List<ClubTaskDetaiItem>> t) {
                    // Cleared before the code check, so a failed response leaves no tracks.
                    clubTaskDetaiItemList.clear();
                    if (t == null || t.getCode() != 0) {
                        onError(new ApiException(t));
                        return;
                    }
                    if (t.getData() != null) {
                        clubTaskDetaiItemList.addAll(t.getData());
                    }
                    // With an empty list this hides all navigation and the item view; otherwise
                    // both indexes are reset and the menu is redrawn for the first track.
                    setTrackPageMenu();
                    if (clubTaskDetaiItemList.isEmpty()) {
                        traskTrackTrainingItemView.setVisibility(View.GONE);
                        return;
                    }
                    currentTrack = 0;
                    currentMember = 0;
                    setTrackPageMenu();
                    if (clubTaskDetaiItemList.get(currentTrack).getPracticeCount() > 0) {
                        requestMemberTrainingData();
                    }
                }

                @Override public void onError(ApiException ex) {
                    toastMessage(ex.getMessage());
                    Logger.e(ex.getMessage());
                }

                @Override public void onAfter() {
                    // Set on both success and failure, so initWidgets and requestData skip their
                    // one-time work afterwards.
                    hasLoaded = true;
                }
            };
        }
        return requestTaskDetailListRequestSubscriber;
    }

    /**
     * The fetch is delayed 800 ms through the handler; because resetMemberRequest removes that
     * message, fast track paging sends only one fetch, for the track the user stops on.
     */
    private void requestMemberTrainingData() {
        trackMemberIndicatorText.setVisibility(View.VISIBLE);
        resetContentHeight(false);
        traskTrackTrainingItemView.showLoading();
        mHandler.sendEmptyMessageDelayed(MSG_GET_MEMBER_DATA, 800);
    }

    private RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>> getRequestMemberTrackListRequestSubscriber() {
        if (requestMemberTrackListRequestSubscriber == null || requestMemberTrackListRequestSubscriber
                .isUnsubscribed()) {
            requestMemberTrackListRequestSubscriber =
                    new RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>>() {
                        @Override public void onBefore() {
                        }

                        @Override public void onComplete(RequestResult<List<ClubTaskUserDetailItem>> t) {
                            // Cleared before the code check, so a failed response leaves no
                            // members bound by index.
                            clubTaskUserDetailItemList.clear();
                            if (t == null || t.getCode() != 0) {
                                onError(new ApiException(t));
                                return;
                            }
                            if (t.getData() != null) {
                                clubTaskUserDetailItemList.addAll(t.getData());
                            }

                            // No members: the indicator is hidden and the item view shows its
                            // empty state at fixed height.
                            if (clubTaskUserDetailItemList.isEmpty()) {
                                trackMemberIndicatorText.setVisibility(View.GONE);
                                traskTrackTrainingItemView.setVisibility(View.VISIBLE);
                                resetContentHeight(false);
                                traskTrackTrainingItemView.showEmpty();
                                return;
                            }

                            trackMemberIndicatorText.setVisibility(View.VISIBLE);
                            // currentMember is 0 after any track change, so the first member is
                            // shown; wrap height lets the full evaluation layout fit.
                            traskTrackTrainingItemView
                                    .bindData(clubTaskUserDetailItemList.get(currentMember));
                            traskTrackTrainingItemView.setVisibility(View.VISIBLE);
                            resetContentHeight(true);
                            traskTrackTrainingItemView.showContent();
                            resetRescoreButton();
                        }

                        @Override public void onError(ApiException ex) {
                            toastMessage(ex.getMessage());
                            Logger.e(ex.getMessage());
                            trackMemberIndicatorText.setVisibility(View.GONE);
                            resetContentHeight(false);
                            // The retry tip calls requestMemberTrainingData again, which schedules
                            // the same delayed fetch for whatever track is current.
                            traskTrackTrainingItemView.showError(new ClubMemberTraskTrackTrainingItemView
                                    .OnTipsClickCallback() {
                                @Override public void onClick() {
                                    requestMemberTrainingData();
                                }
                            });
                        }

                        @Override public void onAfter() {

                        }
                    };
        }
        return requestMemberTrackListRequestSubscriber;
    }

    /**
     * Created when the fragment is constructed, so messages run on that thread's looper; only
     * MSG_GET_MEMBER_DATA is handled.
     */
    private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_MEMBER_DATA:
                    // Page size equals the track's practice count, so all members come back in one
                    // page; currentTrack is read when the message fires, not when it was posted.
                    Club.getClubTaskTrainingList(clubTask.getId(),
                            clubTaskDetaiItemList.get(currentTrack)
                                    .getTrack()
                                    .getId(), 1, clubTaskDetaiItemList.get(currentTrack)
                                    .getPracticeCount(), getRequestMemberTrackListRequestSubscriber());
                    break;
            }
        }
    };

    @Override public void onRefreshFragment() {
        reload();
    }

    @Override public void onTips(String message) {
        toastMessage(message);
    }

    /**
     * After a re-score is cancelled the view holds the fresh copy, so the stored item with its
     * evaluation is bound back.
     */
    @Override public void onCancel() {
        if (traskTrackTrainingItemView.getData() != clubTaskUserDetailItemList.get(currentMember)) {
            traskTrackTrainingItemView.bindData(clubTaskUserDetailItemList.get(currentMember));
        }
    }

    @Override public void onTextSubmit(String text) {
        // Both the raw and trimmed text must be non-empty; empty scores from the view mean not
        // every scoring item is filled.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            toastMessage("评论不能为空!");
            return;
        }

        RequestParams requestParams = new RequestParams();
        int totalScore = traskTrackTrainingItemView.getTotalScore();
        String scores = traskTrackTrainingItemView.getScores();

        if (TextUtils.isEmpty(scores)) {
            toastMessage("需完成所有打分项才能提交哦!");
            return;
        }

        requestParams.add("text", text);

        showLockLoading("正在提交...");

        // Text comments pass a null audio url and zero duration.
        Club.submitClubTrackEvaluate(clubTaskUserDetailItemList.get(currentMember).getPractice().getId(), totalScore,
                scores, text.trim(), null, 0, requestSubmitCommentResultSubscriber());
    }

    @Override public void onAudioSubmit(String filePath, long time) {
        // Scores are checked before the file so an incomplete score is reported first.
        if (traskTrackTrainingItemView != null && TextUtils.isEmpty(traskTrackTrainingItemView.getScores())) {
            toastMessage("需完成所有打分项才能提交哦!");
            return;
        }

        // The file must exist and last at least one time unit.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || time < 1) {
            toastMessage("录音文件有误或时长太短!");
            return;
        }
        showLockLoading("正在提交...");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        File file = new File(filePath);
        paramsMap.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
        // Placeholders in the save key are filled in by the UpYun upload service to build the
        // stored file path.
        paramsMap.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");
        UploadManager.getInstance().blockUpload(file, paramsMap, ConfigCache.getInstance()
                .getConfig()
                .getSecretKey(), new UpCompleteListener() {
            @Override public void onComplete(boolean isSuccess, String response) {
                if (isSuccess) {
                    // The upload response is parsed as JSON and its "url" field becomes the audio
                    // url submitted with the cast duration and null text.
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    Club.submitClubTrackEvaluate(
                            clubTaskUserDetailItemList.get(currentMember).getPractice().getId(),
                            traskTrackTrainingItemView.getTotalScore(), traskTrackTrainingItemView.getScores(), null,
                            jsonObject.getString("url"), (int) time, requestSubmitCommentResultSubscriber());
                    return;
                }
                // Only the failure path hides the lock here; on success the submit subscriber's
                // onAfter hides it.
                hideLockLoading();
                toastMessage("录音上传失败, 请稍后重试");
            }
        }, null);
    }

    private RequestSubscriber<RequestResult<ClubTaskEvaluate>> requestSubmitCommentResultSubscriber;
    private static final int MSG_GET_MEMBER_DATA = 4;

    /**
     * Shared by the text and audio paths; on success the returned evaluation is stored on the
     * current member's list item, which replaces any re-score copy in the view, and the re-score
     * button reappears.
     */
    private RequestSubscriber<RequestResult<ClubTaskEvaluate>> requestSubmitCommentResultSubscriber() {
        if (requestSubmitCommentResultSubscriber == null || requestSubmitCommentResultSubscriber.isUnsubscribed()) {
            requestSubmitCommentResultSubscriber = new RequestSubscriber<RequestResult<ClubTaskEvaluate>>() {
                @Override public void onBefore() {
                }

                @Override public void onComplete(RequestResult<ClubTaskEvaluate> t) {
                    // A successful code with no data is treated as an error too.
                    if (t == null || t.getCode() != 0 || t.getData() == null) {
                        onError(new ApiException(t));
                        return;
                    }

                    ClubTaskUserDetailItem item = clubTaskUserDetailItemList.get(currentMember);
                    item.setEvaluate(t.getData());
                    traskTrackTrainingItemView.bindData(item);

                    resetContentHeight(true);
                    traskTrackTrainingItemView.showContent();
                    resetRescoreButton();
                }

                @Override public void onError(ApiException ex) {
                    toastMessage(ex.getMessage());
                    Logger.e(ex.getMessage());
                }

                @Override public void onAfter() {
                    hideLockLoading();
                }
            };
        }
        return requestSubmitCommentResultSubscriber;
    }

    /**
     * Stops playback in the item view when the fragment leaves the foreground.
     */
    @Override public void onPause() {
        if (traskTrackTrainingItemView != null) {
            traskTrackTrainingItemView.pause();
        }
        super.onPause();
    }

    /**
     * Unsubscribes all three requests so their callbacks no longer touch views after detach.
     */
    @Override public void onDetach() {
        SubscriberUtils.unSubscriber(requestTaskDetailListRequestSubscriber, requestMemberTrackListRequestSubscriber,
                requestSubmitCommentResultSubscriber);
        super.onDetach();
    }

    /**
     * Removing all handler messages keeps a pending delayed member fetch from running after
     * destruction, and any running upload is cancelled.
     */
    @Override public void onDestroy() {
        if (traskTrackTrainingItemView != null) {
            traskTrackTrainingItemView.release();
        }
        UploadManager.getInstance().cancelUpload();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Called by the generated dispatcher once RECORD_AUDIO is held, letting the item view start
     * recording.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO) void onPermissionGranted() {
        if (traskTrackTrainingItemView != null) {
            traskTrackTrainingItemView.onGranted();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the generated dispatcher, which calls onPermissionGranted or the
        // denial handlers.
        ClubActionTaskDetailFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO) void onShowRationale(PermissionRequest request) {
        // The rationale step proceeds straight to the system prompt without showing any
        // explanation.
        request.proceed();
    }

    /**
     * A denial leaves the item view unchanged, and nothing is recorded.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO) void onPermissionDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO) void onPermissionNeverAsk() {
    }

    /**
     * Called by the item view through OnRequestPermissionCallback; the dispatcher calls
     * onPermissionGranted directly if the permission is held, otherwise it asks for it.
     */
    @Override public void requestPermission() {
        ClubActionTaskDetailFragmentPermissionsDispatcher.onPermissionGrantedWithCheck(this);
    }
}

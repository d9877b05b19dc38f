/*
 * Shows a club task one track at a time in a pager, and under it the training of each member on
 * the current track, where a reviewer can score and comment by text or recorded audio. requestData
 * loads the task's tracks, the track subscriber then loads the first track's members, and
 * selecting another pager page reloads members for that track. currentPage and memberPosition
 * index the two cached lists and are shared by the click handlers, the subscribers and the submit
 * callbacks. Each subscriber is built once and reused until it is unsubscribed, and onDetach
 * unsubscribes all three.
 */
package com.nornerel.music.fragment.club;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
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
import com.nornerel.music.fragment.club.adapter.ClubTaskTrackMemberTrainingPagerAdapter;
import com.nornerel.music.fragment.club.adapter.ClubTaskTrackPagerAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.widget.SingleDirectionViewpager;
import com.nornerel.music.widget.club.ClubMemberTraskTrackTrainingItemView;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubActionTaskDetailFragment extends AbsFragment implements MainActivity.IMainTabFragment, OnCommentActionListener {

    @InjectView(R.id.yi_scroll)
    MyScrollView scrollView;

    @InjectView(R.id.yi_track_view_pager)
    SingleDirectionViewpager trackViewPager;

    @InjectView(R.id.yi_track_progress_text)
    TextView trackProgressText;

    @InjectView(R.id.yi_track_member_count)
    TextView trackMemberIndicatorText;

    @InjectView(R.id.yi_track_pre_btn)
    ImageButton trackPreBtn;

    @InjectView(R.id.yi_track_next_btn)
    ImageButton trackNextBtn;

    @InjectView(R.id.yi_member_pre_btn)
    ImageButton memberPreBtn;

    @InjectView(R.id.yi_member_next_btn)
    ImageButton memberNextBtn;

    @InjectView(R.id.yi_track_evaluate)
    ClubMemberTraskTrackTrainingItemView traskTrackTrainingItemView;

    @InjectView(R.id.yi_club_bottom_menu_bar)
    View reScorebtn;

    /**
     * Parsed from the "args.task" argument in parserParams; its id keys every request and its
     * count is the denominator of the track progress text.
     */
    private ClubTask clubTask;

    private ClubTaskTrackPagerAdapter clubTaskTrackPagerAdapter;

    private ClubTaskTrackMemberTrainingPagerAdapter clubTaskTrackMemberTrainingPagerAdapter;

    private RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>> requestTaskDetailListRequestSubscriber;

    private RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>> requestMemberTrackListRequestSubscriber;

    private RequestSubscriber<RequestResult<ClubTaskEvaluate>> requestSubmitCommentResultSubscriber;

    /**
     * The same list instance is handed to the pager adapter, so it is refilled in place with clear
     * and addAll rather than replaced.
     */
    private List<ClubTaskDetaiItem> clubTaskDetaiItemList = new ArrayList<>();

    /**
     * Members of the current track; memberPosition indexes into it and must stay within it while
     * it is non-empty.
     */
    private List<ClubTaskUserDetailItem> clubTaskUserDetailItemList = new ArrayList<>();

    /**
     * Page number for the track list request; nothing in this class advances it, so only the first
     * pageSize (20) tracks are requested.
     */
    private int trackPage = 1;
    /**
     * Pager index last handled by onPageSelected; it keeps the same page from being reloaded and
     * chooses the track on a retry.
     */
    private int currentPage = 0;
    /**
     * Index of the member on screen; it is reset to 0 whenever a new track's member list is
     * requested.
     */
    private int memberPosition = 0;
    private int pageSize = 20;

    /**
     * Bound to the looper of the thread that constructs the fragment; used to delay scrolling and
     * refocusing after the keyboard opens.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which is what lets the root
        // layout listener in initWidgets see a smaller bottom. STATE_HIDDEN keeps the keyboard
        // closed on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_task_action_detail;
    }

    @Override
    protected void parserParams(Bundle parameters) {
        super.parserParams(parameters);
        // Requires the bundle to carry the task as JSON under "args.task"; clubTask is
        // dereferenced without a null check in initWidgets and requestData.
        clubTask = JSON.parseObject(parameters.getString("args.task"), ClubTask.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // hasLoaded is set in the track subscriber's onAfter, so the adapter and listeners are
        // installed only until the first track load finishes.
        if (!hasLoaded) {
            trackViewPager.setScrollMode(SingleDirectionViewpager.ScrollDirection.NONE);
            clubTaskTrackPagerAdapter = new ClubTaskTrackPagerAdapter(this.getContext(), clubTaskDetaiItemList);
            trackViewPager.setAdapter(clubTaskTrackPagerAdapter);
            // Pages change through setCurrentItem in onClick; this listener is where each page
            // change triggers the member reload.
            trackViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Logger.d("ClubActionTaskDetailFragment", "onPageSelected::" + position);
                    // Ignores reselection of the page already handled. On a real change it resets
                    // to the first member, requests up to 1000 members of the new track as one
                    // page, and updates the counter before recording the page. For example, moving
                    // to position 2 of a 5-track task shows "3/5".
                    if (currentPage != position) {
                        memberPosition = 0;
                        Club.getClubTaskTrainingList(clubTask.getId(), clubTaskDetaiItemList.get(position).getTrack().getId(), 1, 1000, getRequestMemberTrackListRequestSubscriber());
                        trackProgressText.setText(String.format("%d/%d", position + 1, clubTask.getCount()));
                        setTrackPageMenu();
                        currentPage = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Before any data arrives currentPage is 0, so the counter starts at "1/N", with N
            // taken from the task.
            trackProgressText.setText(String.format("%d/%d", currentPage + 1, clubTask.getCount()));
            traskTrackTrainingItemView.setOnCommentActionListener(this);
            // With both lists still empty, both menus hide their arrows; they are recomputed once
            // data loads.
            setTrackPageMenu();
            setMemberPageMenu();

            // With ADJUST_RESIZE, a smaller bottom at an unchanged width means the keyboard
            // opened.
            getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Logger.i("ClubActionTaskDetailFragment", "OnLayoutChanged");
                    if (left == oldLeft && right == oldRight) {
                        // 左右不变时，根据 bottom 变小或不变小判断键盘弹起或收起
                        if (bottom < oldBottom) {
                            // 键盘弹起
                            Logger.i("ClubActionTaskDetailFragment", "键盘弹起");

                            // The focused view is captured now. Two runnables are posted 100 ms
                            // later, in this order: one jumps to the bottom and the other
                            // refocuses that view, so focus returns to it after the jump.
                            final View focusView = scrollView.findFocus();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            }, 100);
                            if (null != focusView) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        focusView.requestFocus();
                                    }
                                }, 100);
                            }
                        } else {
                            Logger.i("ClubActionTaskDetailFragment", "键盘收起");
                        }
                    }
                }
            });
            traskTrackTrainingItemView.setTouchParentView(scrollView);
        }
    }

    /**
     * Each arrow shows only when there is more than one track and a neighbour in its direction.
     * For example, with 3 tracks and item 2 current, pre is visible and next is gone. Both arrows
     * hide before the adapter exists or while the list is empty.
     */
    private void setTrackPageMenu() {
        if (trackViewPager != null && clubTaskTrackPagerAdapter != null && !clubTaskDetaiItemList.isEmpty()) {
            trackPreBtn.setVisibility(clubTaskDetaiItemList.size() > 1 && trackViewPager.getCurrentItem() > 0 ? View.VISIBLE : View.GONE);
            trackNextBtn.setVisibility(clubTaskDetaiItemList.size() > 1 && trackViewPager.getCurrentItem() < clubTaskDetaiItemList.size() - 1 ? View.VISIBLE : View.GONE);
        } else {
            trackPreBtn.setVisibility(View.GONE);
            trackNextBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Besides the arrows, this updates the member counter and shows the re-score bar only when the
     * current member already has an evaluation. For example, memberPosition 0 of 4 gives "（1/4）",
     * hides pre and shows next.
     */
    private void setMemberPageMenu() {
        if (clubTaskUserDetailItemList.isEmpty()) {
            memberPreBtn.setVisibility(View.GONE);
            memberNextBtn.setVisibility(View.GONE);
            reScorebtn.setVisibility(View.GONE);
        } else {
            trackMemberIndicatorText.setText(String.format("成员训练详情（%d/%d）", memberPosition + 1, clubTaskUserDetailItemList.size()));
            memberPreBtn.setVisibility(clubTaskUserDetailItemList.size() > 1 && memberPosition > 0 ? View.VISIBLE : View.GONE);
            memberNextBtn.setVisibility(clubTaskUserDetailItemList.size() > 1 && memberPosition < clubTaskUserDetailItemList.size() - 1 ? View.VISIBLE : View.GONE);
            reScorebtn.setVisibility(clubTaskUserDetailItemList.get(memberPosition).getEvaluate() == null ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick({R.id.yi_track_pre_btn, R.id.yi_track_next_btn, R.id.yi_member_pre_btn, R.id.yi_member_next_btn, R.id.yi_club_bottom_menu_btn})
    public void onClick(View view) {
        // Every branch pauses the item view first. The track arrows only move the pager and leave
        // the member reload to onPageSelected. The member arrows bind the neighbouring cached
        // member directly, without a request.
        switch (view.getId()) {
            case R.id.yi_track_pre_btn: {
                traskTrackTrainingItemView.pause();
                trackViewPager.setCurrentItem(trackViewPager.getCurrentItem() - 1, true);
                break;
            }
            case R.id.yi_track_next_btn: {
                traskTrackTrainingItemView.pause();
                trackViewPager.setCurrentItem(trackViewPager.getCurrentItem() + 1, true);
                break;
            }
            case R.id.yi_member_pre_btn: {
                // The guards repeat the visibility rules, so a stale tap at either end is ignored;
                // the pre-decrement both moves the index and picks the member to bind.
                if (memberPosition > 0 && clubTaskUserDetailItemList.size() > 1) {
                    traskTrackTrainingItemView.pause();
                    traskTrackTrainingItemView.bindData(clubTaskUserDetailItemList.get(--memberPosition));
                    setMemberPageMenu();
                    scrollTop();
                }
                break;
            }
            case R.id.yi_member_next_btn: {
                if (clubTaskUserDetailItemList.size() > 1 && memberPosition < clubTaskUserDetailItemList.size() - 1) {
                    traskTrackTrainingItemView.pause();
                    traskTrackTrainingItemView.bindData(clubTaskUserDetailItemList.get(++memberPosition));
                    setMemberPageMenu();
                    scrollTop();
                }
                break;
            }
            case R.id.yi_club_bottom_menu_btn: {
                traskTrackTrainingItemView.pause();

                // Re-scoring binds a new item that carries only the same user and practice and no
                // evaluation. The cached item keeps its evaluation until a new one is submitted,
                // and onCancel relies on this separate instance to detect the re-score.
                ClubTaskUserDetailItem detailItem = clubTaskUserDetailItemList.get(memberPosition);
                ClubTaskUserDetailItem newDetailItem = new ClubTaskUserDetailItem();
                newDetailItem.setUserInfo(detailItem.getUserInfo());
                newDetailItem.setPractice(detailItem.getPractice());

                traskTrackTrainingItemView.bindData(newDetailItem);
                reScorebtn.setVisibility(View.GONE);

                break;
            }
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // The track list is fetched only until the track subscriber's onAfter sets hasLoaded;
        // after that, onRefreshFragment requests nothing.
        if (!hasLoaded) {
            Club.getClubTaskTrackList(clubTask.getId(), trackPage, pageSize, getRequestTaskDetailListRequestSubscriber());
        }
    }

    private RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>> getRequestTaskDetailListRequestSubscriber() {
        // A subscriber is built only when none exists or the previous one was unsubscribed;
        // otherwise the same instance is passed again.
        if (requestTaskDetailListRequestSubscriber == null || requestTaskDetailListRequestSubscriber.isUnsubscribed()) {
            requestTaskDetailListRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>>() {

                @Override
                public void onBefore() {
                    showLockLoading();
                }

                @Override
                public void onComplete(RequestResult<List<ClubTaskDetaiItem>> listRequestResult) {
                    // Clearing before the code check means a failed response also empties the
                    // pager's list.
                    clubTaskDetaiItemList.clear();
                    if (listRequestResult != null && listRequestResult.getCode() == 0) {
                        if (listRequestResult.getData() != null) {
                            clubTaskDetaiItemList.addAll(listRequestResult.getData());
                        }
                        clubTaskTrackPagerAdapter.notifyDataSetChanged();
                        setTrackPageMenu();

                        // With no tracks, the loading lock is released here because no member
                        // request follows. Otherwise the member subscriber's onAfter releases it.
                        if (clubTaskDetaiItemList.isEmpty()) {
                            traskTrackTrainingItemView.setVisibility(View.GONE);
                            hideLockLoading();
                        } else {
                            // Always loads the first track's members, and resets memberPosition to
                            // 0 to match.
                            memberPosition = 0;
                            Logger.d("ClubActionTaskDetailFragment", "getRequestTaskDetailListRequestSubscriber");
                            Club.getClubTaskTrainingList(clubTask.getId(), clubTaskDetaiItemList.get(0).getTrack().getId(), 1, 1000, getRequestMemberTrackListRequestSubscriber());
                        }
                    } else {
                        onError(new ApiException(listRequestResult));
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    toastMessage(apiException.getMessage());
                    Logger.e(apiException.getMessage());
                    hideLockLoading();
                }

                @Override
                public void onAfter() {
                    hasLoaded = true;
                }
            };
        }
        return requestTaskDetailListRequestSubscriber;
    }

    private RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>> getRequestMemberTrackListRequestSubscriber() {
        if (requestMemberTrackListRequestSubscriber == null || requestMemberTrackListRequestSubscriber.isUnsubscribed()) {
            requestMemberTrackListRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>>() {

                @Override
                public void onBefore() {
                    showLockLoading();
                }

                @Override
                public void onComplete(RequestResult<List<ClubTaskUserDetailItem>> listRequestResult) {
                    // The list is cleared before the code check, so after an error there are no
                    // members and onAfter hides the member arrows and the re-score bar.
                    clubTaskUserDetailItemList.clear();
                    if (listRequestResult != null && listRequestResult.getCode() == 0) {
                        if (listRequestResult.getData() != null) {
                            clubTaskUserDetailItemList.addAll(listRequestResult.getData());
                        }

                        if (!clubTaskUserDetailItemList.isEmpty()) {
                            // memberPosition was reset to 0 before this track's request, so the
                            // first member is bound and the counter reads "1/size".
                            traskTrackTrainingItemView.bindData(clubTaskUserDetailItemList.get(memberPosition));
                            traskTrackTrainingItemView.setVisibility(View.VISIBLE);
                            traskTrackTrainingItemView.showContent();
                            trackMemberIndicatorText.setText(String.format("成员训练详情（%d/%d）", memberPosition + 1, clubTaskUserDetailItemList.size()));
                            trackMemberIndicatorText.setVisibility(View.VISIBLE);
                            scrollTop();
                        } else {
                            trackMemberIndicatorText.setVisibility(View.GONE);
                            traskTrackTrainingItemView.setVisibility(View.VISIBLE);
                            traskTrackTrainingItemView.showTips("暂时没有用户参与训练");
                        }
                    } else {
                        onError(new ApiException(listRequestResult));
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    toastMessage(apiException.getMessage());
                    Logger.e(apiException.getMessage());
                    traskTrackTrainingItemView.showTips("数据加载失败，请点击重试", new ClubMemberTraskTrackTrainingItemView.OnTipsClickCallback() {
                        @Override
                        public void onClick() {
                            // Retry reloads the track at currentPage, the page last handled, and
                            // reuses this subscriber while it is still subscribed.
                            Club.getClubTaskTrainingList(clubTask.getId(), clubTaskDetaiItemList.get(currentPage).getTrack().getId(), 1, 1000, getRequestMemberTrackListRequestSubscriber());
                        }
                    });
                }

                @Override
                public void onAfter() {
                    // Recomputes arrow and re-score visibility from the list as it now stands,
                    // then releases the lock taken in onBefore.
                    setMemberPageMenu();
                    hideLockLoading();
                }
            };
        }
        return requestMemberTrackListRequestSubscriber;
    }

    @Override
    public void onRefreshFragment() {
        requestData();
    }

    @Override
    public void onTips(String tips) {
        toastMessage(tips);
    }

    @Override
    public void onCancel() {
        // During a re-score the view holds the new copy, not the cached instance. This identity
        // check therefore rebinds the stored member with its evaluation, and setMemberPageMenu
        // brings the re-score bar back.
        if (traskTrackTrainingItemView.getData() != clubTaskUserDetailItemList.get(memberPosition)) {
            traskTrackTrainingItemView.bindData(clubTaskUserDetailItemList.get(memberPosition));
            setMemberPageMenu();
            scrollTop();
        }
    }

    @Override
    public void onTextSubmit(String text) {
        if (TextUtils.isEmpty(text)) {
            toastMessage("评论不能为空!");
        } else {
            RequestParams requestParams = new RequestParams();
            int totalScore = traskTrackTrainingItemView.getTotalScore();
            String scores = traskTrackTrainingItemView.getScores();

            // An empty string from getScores marks an unfinished scoring form, so nothing is sent
            // until every item is scored.
            if (TextUtils.isEmpty(scores)) {
                toastMessage("需完成所有打分项才能提交哦!");
                return;
            }

            requestParams.add("text", text);
            showLockLoading("正在提交...");
            // A text evaluation sends no audio path and a duration of 0; on success the submit
            // subscriber stores the result on the cached member.
            Club.submitClubTrackEvaluate(clubTaskUserDetailItemList.get(memberPosition).getPractice().getId(), totalScore, scores, text, null, 0, requestSubmitCommentResultSubscriber());
        }
    }

    @Override
    public void onAudioSubmit(final String path, final long duration) {

        if (traskTrackTrainingItemView != null) {
            // Scores are checked before the recording, so an unfinished form is reported first.
            if (TextUtils.isEmpty(traskTrackTrainingItemView.getScores())) {
                toastMessage("需完成所有打分项才能提交哦!");
                return;
            }
        }

        // Rejects a missing path, a file that does not exist, or a duration below 1.
        if (TextUtils.isEmpty(path) || !new File(path).exists() || duration < 1) {
            toastMessage("录音文件有误或时长太短!");
            return;
        }

        showLockLoading("正在提交...");

        Map<String, Object> paramsMap = new HashMap<>();
        File file = new File(path);

        // Uploads to the configured bucket; the placeholders in the save-key template are filled
        // by the upload service, not by this code.
        paramsMap.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
        paramsMap.put("save-key", "/record/{year}/{mon}/{day}/{random}{.suffix}");

        UploadManager.getInstance().blockUpload(file, paramsMap, ConfigCache.getInstance().getConfig().getSecretKey(),
                new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            JSONObject obj = JSONObject.parseObject(result);
                            // On success, the "path" from the JSON result is submitted as the
                            // audio, with the duration narrowed to int. memberPosition and the
                            // scores are read when the callback runs, so they refer to whatever is
                            // shown when the upload finishes.
                            Club.submitClubTrackEvaluate(clubTaskUserDetailItemList.get(memberPosition).getPractice().getId(), traskTrackTrainingItemView.getTotalScore(), traskTrackTrainingItemView.getScores(), null, obj.getString("path"), (int) duration, requestSubmitCommentResultSubscriber());
                        } else {
                            // A failed upload never reaches the submit subscriber, so the lock
                            // taken before the upload is released here.
                            hideLockLoading();
                            toastMessage("录音上传失败, 请稍后重试");
                        }
                    }
                }, null);
    }

    private RequestSubscriber<RequestResult<ClubTaskEvaluate>> requestSubmitCommentResultSubscriber() {
        if (requestSubmitCommentResultSubscriber == null || requestSubmitCommentResultSubscriber.isUnsubscribed()) {
            requestSubmitCommentResultSubscriber = new RequestSubscriber<RequestResult<ClubTaskEvaluate>>() {

                // No lock is taken here, because both submit methods show their own "submitting"
                // lock before sending the request.
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<ClubTaskEvaluate> evaluateRequestResult) {
                    // The returned evaluation is stored on the cached member and rebound, so
                    // setMemberPageMenu now shows the re-score bar for that member.
                    if (evaluateRequestResult != null && evaluateRequestResult.getCode() == 0 && evaluateRequestResult.getData() != null) {
                        ClubTaskUserDetailItem detaiItem = clubTaskUserDetailItemList.get(memberPosition);
                        detaiItem.setEvaluate(evaluateRequestResult.getData());
                        traskTrackTrainingItemView.bindData(detaiItem);
                        setMemberPageMenu();
                        scrollTop();
                    } else {
                        onError(new ApiException(evaluateRequestResult));
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    toastMessage(apiException.getMessage());
                    Logger.e(apiException.getMessage());
                }

                @Override
                public void onAfter() {
                    // Releases the lock taken by onTextSubmit or onAudioSubmit.
                    hideLockLoading();
                }
            };
        }
        return requestSubmitCommentResultSubscriber;
    }

    private void scrollTop() {
    }

    @Override
    public void onPause() {
        // Pauses playback in the item view before the fragment leaves the foreground.
        if (traskTrackTrainingItemView != null) {
            traskTrackTrainingItemView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Unsubscribes all three subscribers, so the next getter call builds fresh ones if the
        // fragment is attached again.
        SubscriberUtils.unSubscriber(requestTaskDetailListRequestSubscriber, requestMemberTrackListRequestSubscriber, requestSubmitCommentResultSubscriber);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Releases the item view's resources before the fragment is destroyed.
        if (traskTrackTrainingItemView != null) {
            traskTrackTrainingItemView.release();
        }
        super.onDestroy();
    }
}

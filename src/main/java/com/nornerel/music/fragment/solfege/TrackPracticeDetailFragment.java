/*
 * Shows one track of a solfege track set: its stave image, the best score, the user's own practice
 * count and top score, and a paged list of comments. launch packs the set as JSON, plus an
 * optional track number, into the bundle; parserParams reads them back, and requestData fetches
 * the detail through one shared subscriber. That subscriber's onComplete caches the result by
 * track number, stores the track, calls setView and replaces the comment list. The summary dialog
 * and the refresh event reuse the same subscriber to switch or reload tracks. The scroll and
 * layout listeners tag the floating button, and onClick reads that tag.
 */
package com.nornerel.music.fragment.solfege;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Track;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.solfege.TrackDetail;
import com.nornerel.music.data.entity.train.Comment;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Solfege;
import com.nornerel.music.event.SolfegePracticeRefreshEvent;
import com.nornerel.music.fragment.solfege.adapter.TrackPracticeAdapter;
import com.nornerel.music.fragment.train.rank.TrainingRankFragment;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.AnimaViewSwitcher;
import com.nornerel.music.view.OverScrollView;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.train.PracticeFooterView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the comment footer's "more" listener, so onShowMore loads the next page of
 * comments.
 */
public class TrackPracticeDetailFragment extends AbsFragment implements PracticeFooterView.OnMoreBtnClickListener {
    @BindView(R.id.yi_scroll)
    OverScrollView scroll;
    @BindView(R.id.yi_track_stave)
    SimpleDraweeView trackStave;
    @BindView(R.id.yi_bottom_bar)
    AnimaViewSwitcher animaViewSwitcher;
    @BindView(R.id.yi_float_btn)
    ImageView floatBtn;
    @BindView(R.id.yi_track_best)
    View bestContainer;
    @BindView(R.id.yi_best_info)
    TextView bestInfo;
    @BindView(R.id.yi_best_user_avatar)
    SimpleDraweeView bestUserAvatar;
    @BindView(R.id.yi_own_practice_info)
    TextView ownPracticeInfo;
    @BindView(R.id.yi_own_score_info)
    TextView ownScoreInfo;
    @BindView(R.id.yi_comment_container)
    View commentContainer;
    @BindView(R.id.yi_comment_list)
    LinearLayoutListView commentListView;
    @BindView(R.id.yi_bottom_action_bar)
    TrackPracticeBottomBar trackPracticeBottomBar;

    /**
     * Bundle keys shared by both launch overloads and parserParams; the set travels as a fastjson
     * string, not a Parcelable.
     */
    public static final String ARGS_TRACK_SET = "args.track_set";
    /**
     * Absent when the short launch overload is used, which leaves currentTrackNumber at 0.
     */
    public static final String ARGS_TRACK_NUMBER = "args.track_number";

    /**
     * Track details keyed by their 1-based track number; setView renders only numbers present
     * here.
     */
    private SparseArray<TrackDetail> cacheTrack = new SparseArray<>();
    /**
     * The three subscribers are created lazily and rebuilt once unsubscribed, and onDestroy
     * unsubscribes them together.
     */
    private RequestSubscriber<RequestResult<TrackDetail>> requestTrackSubscriber;
    private RequestSubscriber<RequestResult<Integer>> zanCommentRequestSubcriber;
    private RequestSubscriber<RequestResult<List<Comment>>> requestCommentSubscriber;
    /**
     * Stays 0 until a response arrives; requestData treats any value below 1 as "let the server
     * pick the track".
     */
    private int currentTrackNumber = 0;
    private Track track;
    private TrackSet trackSet;
    private TrackPracticeAdapter trackPracticeAdapter;
    private LinkedList<Comment> commentList = new LinkedList<>();
    private PracticeFooterView commentFooterView;
    /**
     * Screen height minus 100dp and the status bar, used as the visible content height when
     * deciding whether the comment block is short.
     */
    private float contentInitHeight = 0f;
    /**
     * Created on first use of the summary menu and then reused, so its selection state persists
     * between openings.
     */
    private PracticeResultDialog practiceResultDialog;

    /**
     * Omits the track number, so the first request is made without one.
     */
    public static void launch(Context context, TrackSet trackSet) {
        FragmentParameter parameter = new FragmentParameter(TrackPracticeDetailFragment.class);
        Bundle bundle = new Bundle();
        if (trackSet != null) {
            bundle.putString(ARGS_TRACK_SET, JSON.toJSONString(trackSet));
        }
        parameter.setParams(bundle);
        parameter.setFitStatusBar(true);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(false);
        parameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Same as the other overload but fixes which track opens; numbers are 1-based, since
     * requestData ignores values below 1.
     */
    public static void launch(Context context, TrackSet trackSet, int currentTrackNumber) {
        FragmentParameter parameter = new FragmentParameter(TrackPracticeDetailFragment.class);
        Bundle bundle = new Bundle();
        if (trackSet != null) {
            bundle.putString(ARGS_TRACK_SET, JSON.toJSONString(trackSet));
        }
        bundle.putInt(ARGS_TRACK_NUMBER, currentTrackNumber);
        parameter.setParams(bundle);
        parameter.setFitStatusBar(true);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(false);
        parameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_track_practice_detail;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        // Registers with EventBus here and unregisters in onDestroy; a second registration without
        // that pairing would make EventBus throw.
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        EventBus.getDefault().register(this);
        MobclickAgent.onEvent(getContext(), "solfege_trackDetail");
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        // Runs before initWidgets, which reads trackSet's name, and before requestData.
        this.trackSet = JSON.parseObject(params.getString(ARGS_TRACK_SET), TrackSet.class);
        this.currentTrackNumber = params.getInt(ARGS_TRACK_NUMBER, 0);
    }

    @Override
    public void requestData() {
        super.requestData();
        if (this.trackSet != null) {
            if (this.currentTrackNumber < 1) {
                Solfege.getSolfegeDetail(this.trackSet.getId(), getRequestTrackSubscriber());
            } else {
                Solfege.getSolfegeDetail(this.trackSet.getId(), this.currentTrackNumber, getRequestTrackSubscriber());
            }
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle(trackSet.getName());
        setPageLoadingListener(this);
        // Example: a 1920px screen at density 3 with a 75px status bar gives 1920 - 300 - 75 =
        // 1545px.
        contentInitHeight = AppStructure.getInstance().getScreenHeight()
                - AppStructure.getInstance().getScreenDensity() * 100f
                - StatusBarUtils.getStatusBarHeight(getContext());
        trackPracticeAdapter = new TrackPracticeAdapter(getContext(), commentList, R.layout.layout_track_practice_comment_item);
        trackPracticeAdapter.setOnZanCallback(new TrackPracticeAdapter.OnZanCallback() {
            @Override
            public void onZan(int commentId) {
                // The adapter reports the liked comment's id; the request goes through the shared
                // like subscriber.
                Solfege.zanTrackComment(commentId, getZanCommentRequestSubcriber());
            }
        });
        commentFooterView = new PracticeFooterView(getContext());
        commentFooterView.setOnMoreBtnClickListener(this);
        commentFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        commentListView.setFooterView(commentFooterView);
        commentListView.setAdapter(trackPracticeAdapter);
        // Repeats the scroll listener's decision on every layout pass, so the bar and button stay
        // correct when content changes height without any scrolling, such as after a new track or
        // comment page loads.
        commentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger.d(String.format("commentContainer::getMeasuredHeight=%d",
                        commentContainer.getMeasuredHeight()));
                // A top of 0 or less means the comment block is not laid out yet, so no decision
                // is made.
                if (commentContainer.getTop() <= 0) {
                    return;
                }
                // Once the scroll has reached the comments, the bar switches to its next view and
                // the button becomes "back to top" (tag 0). Otherwise the bar returns to its first
                // view and the button may become "open comments" (tag 1).
                if (scroll.getScrollY() >= commentContainer.getTop()) {
                    animaViewSwitcher.showNext();
                    floatBtn.setImageResource(R.mipmap.btn_top);
                    floatBtn.setTag(0);
                    floatBtn.setVisibility(View.VISIBLE);
                } else {
                    animaViewSwitcher.showPrevious();
                    // The test reduces to block height < contentInitHeight. Example: top 2000,
                    // bottom 3000 gives height 1000; with contentInitHeight 1545 the comment
                    // button shows, while a 2000px-tall block hides it.
                    if (commentContainer.getBottom() < contentInitHeight + commentContainer.getTop()) {
                        floatBtn.setImageResource(R.mipmap.btn_discuss);
                        floatBtn.setTag(1);
                        floatBtn.setVisibility(View.VISIBLE);
                    } else {
                        floatBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Same rule as the layout listener, but t is the new scroll offset reported by the scroll
        // view.
        scroll.setOnScrollChangedListener(new OverScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Logger.d(String.format("onScrollChanged::top=%d,oldTop=%d,scrollAnchor.top=%d",
                        t, oldt, commentContainer.getTop()));
                if (commentContainer.getTop() <= 0) {
                    return;
                }
                if (t >= commentContainer.getTop()) {
                    animaViewSwitcher.showNext();
                    floatBtn.setImageResource(R.mipmap.btn_top);
                    floatBtn.setTag(0);
                    floatBtn.setVisibility(View.VISIBLE);
                } else {
                    animaViewSwitcher.showPrevious();
                    if (commentContainer.getBottom() < contentInitHeight + commentContainer.getTop()) {
                        floatBtn.setImageResource(R.mipmap.btn_discuss);
                        floatBtn.setTag(1);
                        floatBtn.setVisibility(View.VISIBLE);
                    } else {
                        floatBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
        trackPracticeBottomBar.setActionCallbackListener(new TrackPracticeBottomBar.ActionCallbackListener() {
            @Override
            public void onShowMenu() {
                MobclickAgent.onEvent(getContext(), "solfege_trackDetail_trackSummary");
                if (practiceResultDialog == null) {
                    practiceResultDialog = new PracticeResultDialog(getContext());
                }
                // Refreshed on every opening, because the set and current track may differ from
                // the last time the dialog was shown.
                practiceResultDialog.setTrackSetId(trackSet.getId(), trackSet.getCount());
                // The dialog uses 0-based positions; track 3 is selected as position 2.
                practiceResultDialog.setCurrentSelected(currentTrackNumber - 1);
                practiceResultDialog.setOnPracticeGridItemClickListener(new PracticeResultDialog.OnPracticeGridItemClickListener() {
                    @Override
                    public void onShowPracticeResult(int trackNumber) {
                        // Converts the position back to a 1-based number: tapping position 4
                        // requests track 5.
                        int requestedTrackNumber = trackNumber + 1;
                        practiceResultDialog.setCurrentSelected(trackNumber);
                        // Reuses the detail subscriber, so the chosen track is cached, rendered
                        // and its comments reloaded exactly like the first load.
                        Solfege.getSolfegeDetail(trackSet.getId(), requestedTrackNumber, getRequestTrackSubscriber());
                        practiceResultDialog.dismiss();
                    }
                });
                practiceResultDialog.show();
            }

            @Override
            public void onAction() {
                MobclickAgent.onEvent(getContext(), "solfege_trackDetail_record");
                // Passes the track currently shown, which is set only after a detail response
                // succeeds.
                TrackTrainingFragment.launch(getContext(), trackSet, track);
            }
        });
    }

    /**
     * Does nothing unless currentTrackNumber is cached, so callers must store the detail before
     * calling it.
     */
    private void setView() {
        if (cacheTrack.indexOfKey(currentTrackNumber) >= 0) {
            TrackDetail td = cacheTrack.get(currentTrackNumber);
            // Requests the stave at the screen width minus 40dp, matching the horizontal space
            // left for the image.
            FrescoUtils.setControllerListener(trackStave, UPanHelper.getInstance().getOriginUrl(td.getTrack().getStave()),
                    (int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance().getScreenDensity() * 40f));
            if (td.getBest() != null) {
                bestContainer.setVisibility(View.VISIBLE);
                bestUserAvatar.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(td.getBest().getAvatar())));
                // The name and score get the same blue span. Example: name "Ann" (3 chars) and
                // score 95 colour chars 0–3 and 7–9, since the score starts after the 4-character
                // separator.
                SpannableString text = new SpannableString(String.format("%s 得分 %d ，去听听吧",
                        td.getBest().getName(), td.getBest().getScore()));
                text.setSpan(new ForegroundColorSpan(Color.rgb(0x45, 0x98, 0xfe)), 0, td.getBest().getName().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(Color.rgb(0x45, 0x98, 0xfe)),
                        td.getBest().getName().length() + 4,
                        td.getBest().getName().length() + 4 + String.valueOf(td.getBest().getScore()).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bestInfo.setText(text);
            } else {
                bestContainer.setVisibility(View.GONE);
            }

            Spannable practiceInfo;
            // Shows the count only when it is positive; 0 or missing practice data shows the
            // fallback text.
            if (td.getPracticeInfo() != null && td.getPracticeInfo().getCount() > 0) {
                practiceInfo = new SpannableString(String.format("累积练习 %d 次", td.getPracticeInfo().getCount()));
                // The count starts at offset 5, after the 4-character label and its space. A count
                // of 12 colours chars 5–7.
                practiceInfo.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x8e, 0xa1)), 5,
                        5 + String.valueOf(td.getPracticeInfo().getCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                practiceInfo = new SpannableString("尚未练习");
            }
            ownPracticeInfo.setText(practiceInfo);
            Spannable scoreInfo;
            // Unlike the count, a score of 0 still counts as a score; only a negative score or
            // missing practice data takes the fallback.
            if (td.getPracticeInfo() != null && td.getPracticeInfo().getScore() >= 0) {
                scoreInfo = new SpannableString(String.format("最高得分 %d", td.getPracticeInfo().getScore()));
                scoreInfo.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x8e, 0xa1)), 5,
                        5 + String.valueOf(td.getPracticeInfo().getScore()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                scoreInfo = new SpannableString("没有得分");
            }
            ownScoreInfo.setText(scoreInfo);
            trackPracticeBottomBar.bindData(td.getTrack());
            //设置默认评测数据
            trackPracticeBottomBar.setPracticeInfo(currentTrackNumber, trackSet.getCount());

            // Returns to the top so a newly selected track is shown from its stave.
            scroll.scrollTo(0, 0);
        }
    }

    /**
     * One instance serves requestData, the summary dialog and the refresh event; it is rebuilt
     * only after it has been unsubscribed.
     */
    private RequestSubscriber<RequestResult<TrackDetail>> getRequestTrackSubscriber() {
        if (requestTrackSubscriber == null || requestTrackSubscriber.isUnsubscribed()) {
            requestTrackSubscriber = new RequestSubscriber<RequestResult<TrackDetail>>() {
                @Override
                public void onBefore() {
                    // Resets the page-loading state before each detail request.
                    pageLoadingReset();
                }

                @Override
                public void onComplete(RequestResult<TrackDetail> trackDetailRequestResult) {
                    // A code of 0 is the only success case; anything else is routed to onError.
                    if (trackDetailRequestResult != null && trackDetailRequestResult.getCode() == 0) {
                        // Takes the number from the response rather than the request, so a request
                        // made with 0 learns which track the server chose and caches it under that
                        // number.
                        currentTrackNumber = trackDetailRequestResult.getData().getTrack().getNumber();
                        // SparseArray.append replaces the entry when the key already exists, so a
                        // reload overwrites the older detail.
                        cacheTrack.append(currentTrackNumber, trackDetailRequestResult.getData());
                        track = trackDetailRequestResult.getData().getTrack();
                        // The adapter needs the new track id before the list is refreshed below.
                        trackPracticeAdapter.setTrackId(track.getId());
                        setView();
                        //加载评论
                        commentList.clear();
                        if (trackDetailRequestResult.getData().getComments() != null
                                && !trackDetailRequestResult.getData().getComments().isEmpty()) {
                            commentList.addAll(trackDetailRequestResult.getData().getComments());
                            // Pages hold up to 20 comments. A shorter page is taken as the last
                            // one, while exactly 20 keeps "more" offered even if nothing else
                            // remains.
                            if (trackDetailRequestResult.getData().getComments().size() < 20) {
                                commentFooterView.noMore();
                            } else {
                                commentFooterView.hasMore();
                            }
                        } else {
                            commentFooterView.empty();
                        }
                        trackPracticeAdapter.notifyDataSetChanged();

                        // The full-page loading state is marked successful only while it is still
                        // active, for example on the first load.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        onError(new ApiException(trackDetailRequestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // While the page-loading view is active, error code 5 shows the general error
                    // state and every other code shows the network-error state; later failures
                    // only show a toast.
                    if (isPageLoadingAvailable()) {
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    } else {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestTrackSubscriber;
    }

    /**
     * Serves onShowMore's paging requests and appends each page after the comments already shown.
     */
    private RequestSubscriber<RequestResult<List<Comment>>> getRequestCommentSubscriber() {
        if (requestCommentSubscriber == null || requestCommentSubscriber.isUnsubscribed()) {
            requestCommentSubscriber = new RequestSubscriber<RequestResult<List<Comment>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<Comment>> listRequestResult) {
                    if (listRequestResult != null && listRequestResult.getCode() == 0) {
                        if (listRequestResult.getData() != null && !listRequestResult.getData().isEmpty()) {
                            // Appending at the end keeps commentList.getLast() as the oldest
                            // loaded comment, which onShowMore uses as its paging cursor.
                            commentList.addAll(listRequestResult.getData());
                            trackPracticeAdapter.notifyDataSetChanged();
                            if (listRequestResult.getData().size() < 20) {
                                commentFooterView.noMore();
                            } else {
                                commentFooterView.hasMore();
                            }
                        } else {
                            // An empty page ends paging.
                            commentFooterView.noMore();
                        }
                    } else {
                        onError(new ApiException(listRequestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Puts the footer back into the "more" state so the same page can be requested
                    // again.
                    commentFooterView.hasMore();
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestCommentSubscriber;
    }

    private RequestSubscriber<RequestResult<Integer>> getZanCommentRequestSubcriber() {
        if (zanCommentRequestSubcriber == null || zanCommentRequestSubcriber.isUnsubscribed()) {
            zanCommentRequestSubcriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Integer> integerRequestResult) {

                }

                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return zanCommentRequestSubcriber;
    }

    @Override
    @OnClick({R.id.yi_best_practice, R.id.yi_float_btn, R.id.yi_bottom_cmt_bar})
    public void onClick(View v) {
        // The float button's action depends on the tag set by the scroll and layout listeners, not
        // on its image.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.yi_float_btn:
                if (v.getTag() != null) {
                    // Reads the tag through toString, so it works with the Integer stored by
                    // setTag; a null tag, set before any scroll decision, is ignored.
                    switch (Integer.valueOf(v.getTag().toString())) {
                        case 0:
                            scroll.scrollTo(0, 0);
                            break;
                        case 1:
                            CommentActivity.launch(getActivity(), track.getId());
                            break;
                    }
                }
                break;
            // Opens the rank screen for the track currently shown.
            case R.id.yi_best_practice://技评排行
                MobclickAgent.onEvent(getContext(), "solfege_trackDetail_rank");
                TrainingRankFragment.launch(getContext(), track.getId());
                break;
            case R.id.yi_bottom_cmt_bar:
                CommentActivity.launch(getActivity(), track.getId());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SolfegePracticeRefreshEvent event) {
        // Reacts only when the event names the track on screen. requestData then reloads
        // currentTrackNumber, which by now holds the server's number.
        if (event != null && event.getTrackId() == track.getId()) {
            requestData();
            if (practiceResultDialog != null) {
                //刷新数据
                practiceResultDialog.setRefreshData(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it does not outlive the fragment, stops event delivery, then
        // cancels any pending requests.
        super.onDestroy();
        if (practiceResultDialog != null) {
            practiceResultDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        SubscriberUtils.unSubscriber(requestTrackSubscriber, zanCommentRequestSubcriber, requestCommentSubscriber);
    }

    @Override
    public void onShowMore() {
        // Uses the last loaded comment's id as the cursor with a page size of 20.
        // LinkedList.getLast throws NoSuchElementException on an empty list, so at least one
        // comment must already be loaded.
        Solfege.getTrackCommentList(track.getId(), commentList.getLast().getId(), 20, getRequestCommentSubscriber());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a posted comment only for CommentActivity.REQUEST_CODE, and only when it belongs
        // to the track still on screen.
        if (requestCode == CommentActivity.REQUEST_CODE
                && resultCode == Activity.RESULT_OK
                && data != null
                && data.getIntExtra("args.track_id", 0) == track.getId()) {
            // The comment arrives as fastjson text under its own key; empty or unparsable text is
            // ignored.
            String strComment = data.getStringExtra("args.practice_cmt");
            if (!TextUtils.isEmpty(strComment)) {
                Comment cmt = JSON.parseObject(strComment, Comment.class);
                if (cmt != null) {
                    //之前无评论
                    boolean requestReset = commentList.isEmpty();
                    // The new comment goes first, while older comments keep their order, so the
                    // paging cursor from getLast is unaffected.
                    commentList.addFirst(cmt);
                    trackPracticeAdapter.notifyDataSetChanged();
                    if (requestReset) {
                        commentFooterView.noMore();
                    }
                    // Scrolls so the comment block, with the new comment at its head, sits at the
                    // top of the screen.
                    scroll.scrollTo(0, commentContainer.getTop());
                }
            }
        }
    }
}

/*
 * Shows the comment tab of the video detail pager. onDataChanged seeds commentList from the
 * VideoDetail, and pull-to-refresh and load-more fetch further pages with
 * Live.getVideoCommentList. A comment posted in VideoTextCommentActivity is added to the front of
 * the list in onActivityResult. Since commentList is the adapter's backing list, each change is
 * followed by notifyDataSetChanged. videoId is set only by onDataChanged, so that call must come
 * before any refresh or load-more, and initWidgets must run before it.
 */
package com.nornerel.music.fragment.video.info;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.VideoCommentInfo;
import com.nornerel.music.data.entity.live.VideoDetail;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.event.KeepFragmentResumeEvent;
import com.nornerel.music.fragment.video.VideoTextCommentActivity;
import com.nornerel.music.fragment.video.adapter.VideoCommentAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.view.EdgeView;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论
 * <p>
 */
public class CommentListFragment extends VideoTabFragment {

    @BindView(R.id.yi_video_detail_cmt_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_video_detail_comment_lv)
    ListView commentListView;
    @BindView(R.id.yi_cmt_text_btn)
    TextView commentView;

    /**
     * Backs the adapter directly; it is a LinkedList so posted comments can be put at the front
     * with addFirst.
     */
    private LinkedList<VideoCommentInfo> commentList = new LinkedList<>();
    private VideoCommentAdapter commentAdapter;

    private RequestSubscriber<RequestResult<List<VideoCommentInfo>>> requestResultRequestSubscriber;

    /**
     * page is the next page to request and starts at 1; a response shorter than pageSize marks the
     * end of the list.
     */
    private int page = 1;
    private int pageSize = 20;

    private int videoId;

    public CommentListFragment() {

    }

    public static CommentListFragment getInstance() {
        return new CommentListFragment();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // A refresh restarts at page 1, and onComplete clears the list only when page is
                // 1, so the old rows stay visible until the new first page arrives.
                page = 1;
                Live.getVideoCommentList(videoId, page, pageSize, requestResultRequestSubscriber());
            }

            @Override
            public void onLoadMore(boolean isAuto) {
                super.onLoadMore(isAuto);
                // Load-more sends the current page, which onDataChanged or the previous full page
                // has already advanced.
                Live.getVideoCommentList(videoId, page, pageSize, requestResultRequestSubscriber());
            }
        });
        // The header and footer spacers are built from the screen width and 1.5 times the density;
        // the header takes ListView position 0.
        commentListView.addHeaderView(new EdgeView(getContext(), AppStructure.getInstance().getScreenWidth(), 1.5f * AppStructure.getInstance().getScreenDensity()));
        commentListView.addFooterView(new EdgeView(getContext(), AppStructure.getInstance().getScreenWidth(), 1.5f * AppStructure.getInstance().getScreenDensity()));
        commentAdapter = new VideoCommentAdapter(getContext(), commentList, R.layout.layout_cmt_item_view);
        commentListView.setAdapter(commentAdapter);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new KeepFragmentResumeEvent());
                // The comment screen is launched from this fragment so that the posted comment
                // comes back to onActivityResult below.
                VideoTextCommentActivity.launch(CommentListFragment.this, videoId);
            }
        });
    }

    @Override
    public void onDataChanged(VideoDetail data) {
        // A null detail or null comment list leaves the current rows and paging unchanged;
        // getInfo() must be non-null whenever the list is present.
        if (data == null || data.getCommentList() == null) {
            return;
        }
        videoId = data.getInfo().getId();
        commentList.clear();
        commentList.addAll(data.getCommentList());
        commentAdapter.notifyDataSetChanged();
        // With pageSize 20, seeding 20 comments means more may exist, so page becomes 2 for the
        // next load-more; seeding 7 marks loading complete and page stays 1.
        if (commentList.size() < pageSize) {
            refreshView.setLoadComplete(true);
            page = 1;
        } else {
            refreshView.setLoadComplete(false);
            page = 2;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_video_detail_comment;
    }

    /**
     * Keeps one subscriber until it is unsubscribed, so refresh and load-more share its callbacks
     * and read page only when a response arrives.
     */
    private RequestSubscriber<RequestResult<List<VideoCommentInfo>>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<VideoCommentInfo>>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<VideoCommentInfo>> result) {
                    // The analytics event fires whenever page is 2 at completion, whether or not
                    // the request succeeded.
                    if (page == 2) {
                        MobclickAgent.onEvent(getContext(), "video_comment_page_2");
                    }
                    if (result != null && result.getCode() == 0) {
                        // A successful response with no data returns without changing the list or
                        // page.
                        if (result.getData() == null) {
                            return;
                        }
                        if (page == 1) {
                            commentList.clear();
                        }
                        commentList.addAll(result.getData());
                        commentAdapter.notifyDataSetChanged();
                        // For example, loading page 2 and getting 20 items moves page to 3, while
                        // getting 5 items marks loading complete and leaves page at 2.
                        if (result.getData().size() < pageSize) {
                            refreshView.setLoadComplete(true);
                        } else {
                            page++;
                            refreshView.setLoadComplete(false);
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Error code 5 shows the page-level error state and any other code shows the
                    // network error state; both cases also toast the message.
                    if (e.getCode() != 5) {
                        pageLoadingNetworkError();
                    } else {
                        pageLoadingError();
                    }
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {
                    refreshViewStop();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * refreshView becomes null once the binding's unbind runs, so this returns early instead of
     * touching it.
     */
    private void refreshViewStop() {
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only this screen's request code with RESULT_OK. The id and text checks below
        // mirror finishResult, which omits both extras unless the id is positive and the text
        // non-empty.
        if (requestCode == VideoTextCommentActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            int id = data.getIntExtra("cmt.id", 0);
            if (id <= 0) {
                return;
            }
            String text = data.getStringExtra("cmt.text");
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Builds a local row instead of reloading. The name is the logged-in user's, or the
            // guest label otherwise, and the time is a friendly form of the current moment.
            VideoCommentInfo cmt = new VideoCommentInfo();
            cmt.setId(id);
            cmt.setName(LoginCache.getInstance().isLogin() ? UserInfoCache.getInstance().getUserBase().getName() : "游客");
            cmt.setTime(DateUtils.friendlyTime(new Date()));
            cmt.setText(text);
            commentList.addFirst(cmt);
            commentAdapter.notifyDataSetChanged();
            // Position 0 is the header spacer, so this scrolls to the very top, where the new
            // comment sits just below it.
            commentListView.setSelection(0);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the shared list subscriber, which stays null if no refresh or load-more
        // ever ran.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }
}

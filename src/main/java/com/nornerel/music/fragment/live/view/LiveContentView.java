/*
 * Drives the comment area of a live event page: a ListView with a LiveHeadView header, paged
 * comments, a load-more footer and an EdgeView spacer, plus a bottom bar that switches between pay
 * and comment controls as the header scrolls. The constructor binds views from the given root, and
 * update(LiveDetailInfo) must run before the comment methods, because it builds the header,
 * adapter and footer they use. Paging state lives in liveCommentList and hasMore, which update,
 * addComments and updateComment recompute; page requests go out through ContentActionListener with
 * the last comment's id. After onDestroyView the update and comment methods return early.
 */
package com.nornerel.music.fragment.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.data.entity.live.LiveComment;
import com.nornerel.music.data.entity.live.LiveDetailInfo;
import com.nornerel.music.fragment.course.view.AnimatorViewSwitcher;
import com.nornerel.music.fragment.live.adapter.LiveCommentAdapter;
import com.nornerel.music.fragment.pay.PayFragment;
import com.nornerel.music.view.EdgeView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class LiveContentView {
    /**
     * Page size for comment requests; a non-empty response whose size is a multiple of it is taken
     * to mean more pages may exist.
     */
    public static final int COMMENT_PAGE_SIZE = 20;

    /**
     * Callbacks to the hosting screen; it also covers header events because the same listener
     * object is handed to LiveHeadView.
     */
    public interface ContentActionListener extends LiveHeadView.LiveHeaderListener {
        // refresh comment
        void onRefreshComment();
        // request more comment
        void onRequestMoreComment(int lastId, int pageSize);
        // show comment window
        void onShowCommentWindow();
    }

    @BindView(R.id.yi_video_comment_list_view)
    ListView listView;
    @BindView(R.id.yi_bottom_anim_bar)
    AnimatorViewSwitcher animatorBar;
    @BindView(R.id.yi_live_pay_btn)
    TextView livePayBtn;

    /**
     * Set by the constructor and cleared by onDestroyView; guards view access after the views are
     * unbound.
     */
    private boolean isAttached = false;
    private Context context;
    private LiveHeadView liveHeadView;
    private LiveCommentAdapter commentAdapter;
    // more view
    private View footerView;
    private ProgressBar loadMoreBar;
    private TextView loadMoreText;
    private EdgeView edgeView;

    private boolean hasMore = false;
    /**
     * Pixel threshold compared with the header's bottom edge while scrolling; computed once in the
     * constructor.
     */
    private float flagHeight = 0;
    /**
     * True when the event has a price that is neither free nor paid; read by the scroll listener
     * to choose bar states.
     */
    private boolean needPay = false;
    private LiveDetailInfo detailInfo;

    private Unbinder unbinder;
    /**
     * Backing list shared with commentAdapter, so it is mutated in place and never replaced.
     */
    private LinkedList<LiveComment> liveCommentList = new LinkedList<>();
    // action listener
    private ContentActionListener contentActionListener;

    public LiveContentView(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
        context = contentView.getContext();
        isAttached = true;
        // Example: a 1080 by 1920 screen at density 3 gives 1920 - 607.5 - 135, about 1177.5 px.
        flagHeight = AppStructure.getInstance().getScreenHeight() -
                AppStructure.getInstance().getScreenWidth()/1.7778f -
                AppStructure.getInstance().getScreenDensity() * 45;
        // Created once and moved to the end of the footers on each update.
        edgeView = new EdgeView(context, 1, 50);
    }

    /**
     * Can be called repeatedly: the header, adapter and load-more footer are created only once,
     * while the comment list, paging flag, scroll listener, edge spacer and pay state are redone
     * every call. A null argument changes nothing.
     */
    public void update(LiveDetailInfo detailInfo) {
        if (!isAttached)
            return ;
        if (detailInfo == null)
            return;

        this.detailInfo = detailInfo;

        // comment list view
        //list head view
        if (listView.getHeaderViewsCount() == 0) {
            if(liveHeadView == null)
                liveHeadView = new LiveHeadView();
            liveHeadView.instantiateView(listView);
            liveHeadView.attachToParent(listView);
            if(contentActionListener != null)
                liveHeadView.setLiveHeaderListener(contentActionListener);
        }
        liveHeadView.bindingData(detailInfo);

        // Contents are replaced in place so the adapter built on the first call keeps reading the
        // same list.
        liveCommentList.clear();
        liveCommentList.addAll(detailInfo.getCommentList());

        if (commentAdapter == null)
            commentAdapter = new LiveCommentAdapter(context, liveCommentList, R.layout.layout_cmt_item_view);

        // The adapter is set after the header is added, which ListView requires on older Android
        // versions.
        listView.setAdapter(commentAdapter);

        // load more view
        if (footerView == null) {
            View footer = LayoutInflater.from(context).inflate(R.layout.layout_list_load_more, null);
            footerView = footer.findViewById(R.id.footer_view);
            loadMoreBar = (ProgressBar) footerView.findViewById(R.id.yi_loading_more);
            loadMoreText = (TextView) footerView.findViewById(R.id.yi_loading_text);
            // The inflated wrapper is added only when the list has no footer yet, keeping a single
            // load-more footer.
            if (listView.getFooterViewsCount() == 0)
                listView.addFooterView(footer);
        }

        // Example: 40 comments gives 40 % 20 == 0, so hasMore is true; 25 or 0 comments gives
        // false.
        hasMore = !liveCommentList.isEmpty() && liveCommentList.size() % COMMENT_PAGE_SIZE <= 0;

        // video list request more comment
        if (!liveCommentList.isEmpty())
            showMoreView();
        else
            hideMoreView();
        // A new listener is set on every update; isEnd lives in each listener, while hasMore and
        // needPay are read from fields, so later changes to them apply.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isEnd = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (liveCommentList.isEmpty())
                    return;
                // Only when scrolling stops at the list end with more pages does the footer switch
                // to loading and the next page get requested after the last comment's id.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // handle comment more
                    if (isEnd) {
                        // request more comment
                        if (hasMore) {
                            showMoreLoadingView();
                            MobclickAgent.onEvent(context, "live_event_comment_page_2");
                            if (contentActionListener != null && !liveCommentList.isEmpty())
                                contentActionListener.onRequestMoreComment(liveCommentList.getLast().getId(), COMMENT_PAGE_SIZE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the header is laid out, the bar follows its position: with the header
                // within 10 px of the top and payment due it shows the first child; once the
                // header's bottom rises to flagHeight it shows the last child, or child 1 when no
                // payment is due; otherwise the first child or nothing.
                if(liveHeadView != null
                        && liveHeadView.getContentView() != null
                        && liveHeadView.getContentView().getHeight() > 0)
                    if(liveHeadView.getContentView().getTop() >= -10 && needPay) {
                        animatorBar.showFirst();
                    } else if(liveHeadView.getContentView().getBottom() <= flagHeight) {
                        if(needPay)
                            animatorBar.showLast();
                        else
                            animatorBar.showOnly(1);
                    } else {
                        if(needPay)
                            animatorBar.showFirst();
                        else
                            animatorBar.hide();
                    }

                if (liveCommentList.isEmpty())
                    return;
                // Example: 25 items in total, the first visible at 18 and 6 visible gives 24 >=
                // 24, so the end counts as reached.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1)
                    isEnd = true;
                else
                    isEnd = false;
            }
        });

        setEmptyView();

        // Removing and re-adding keeps the edge spacer after the load-more footer on every update.
        listView.removeFooterView(edgeView);
        // add edge view into last
        listView.addFooterView(edgeView);

        // Computed after the scroll listener is set, but the listener reads this field, so it sees
        // the new value.
        needPay = detailInfo.getPayInfo() != null &&
                        !detailInfo.getPayInfo().isFree() &&
                        !detailInfo.getPayInfo().isPaid() &&
                        !TextUtils.isEmpty(detailInfo.getPayInfo().getPrice());
        // When payment is not due, the bar state is left as the scroll listener sets it.
        if(needPay) {
            livePayBtn.setText(detailInfo.getPayInfo().getPrice());
            animatorBar.display(0);
        }
    }

    /**
     * Used while a page request is in flight; clearing the click listener drops the retry handler
     * that commentLoadError may have set.
     */
    private void showMoreLoadingView() {
        if (!isAttached)
            return;
        loadMoreBar.setVisibility(View.VISIBLE);
        loadMoreText.setText("正在加载更多讨论");
        footerView.setVisibility(View.VISIBLE);
        footerView.setOnClickListener(null);
    }

    /**
     * Called after a page arrives: with more pages the footer shows the loaded text and hides
     * after 900 ms; otherwise it stays visible with the no-more text.
     */
    private void showMoreView() {
        if (!isAttached)
            return;
        // no comment, footer view not shows
        if (liveCommentList.isEmpty()) {
            footerView.setVisibility(View.GONE);
            return;
        }
        loadMoreBar.setVisibility(View.GONE);
        if (hasMore) {
            loadMoreText.setText("加载完成");
            footerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideMoreView();
                }
            }, 900);
        } else {
            loadMoreText.setText("没有更多讨论了");
        }
        footerView.setVisibility(View.VISIBLE);
        footerView.setOnClickListener(null);
    }

    private void hideMoreView() {
        if (!isAttached)
            return;
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(null);
    }

    /**
     * Puts the error text in the footer and turns it into a retry button that re-requests from the
     * last comment's id, or hides the footer when the list is empty or no listener is set.
     */
    public void commentLoadError(String errorInfo) {
        if (!isAttached)
            return;
        loadMoreText.setText(errorInfo);
        footerView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentActionListener != null && !liveCommentList.isEmpty()) {
                    contentActionListener.onRequestMoreComment(liveCommentList.getLast().getId(), COMMENT_PAGE_SIZE);
                    showMoreLoadingView();
                } else {
                    hideMoreView();
                }
            }
        }));
    }

    private void setEmptyView() {
        if(liveHeadView != null)
            liveHeadView.setEmpty(liveCommentList.isEmpty());
    }

    /**
     * Puts a new comment at the top; it relies on update having created the adapter and leaves
     * hasMore unchanged.
     */
    public void newComment(LiveComment comment) {
        if (!isAttached)
            return;
        liveCommentList.addFirst(comment);
        commentAdapter.notifyDataSetChanged();
        setEmptyView();
    }

    /**
     * Appends a loaded page; hasMore follows only the new page's size, e.g. a page of 20 keeps
     * paging on while a page of 7 ends it.
     */
    public void addComments(List<LiveComment> commentList) {
        if (!isAttached)
            return;
        if (commentList == null)
            return;
        liveCommentList.addAll(commentList);
        if (commentAdapter != null)
            commentAdapter.notifyDataSetChanged();
        hasMore = !commentList.isEmpty() && commentList.size() % COMMENT_PAGE_SIZE <= 0;
        showMoreView();
        setEmptyView();
    }

    /**
     * Replaces all comments; null or empty input clears the list and stops paging.
     */
    public void updateComment(List<LiveComment> commentList) {
        if (!isAttached)
            return;
        liveCommentList.clear();
        if (commentList == null || commentList.isEmpty())
            hasMore = false;
        else {
            hasMore = !commentList.isEmpty() && commentList.size() % COMMENT_PAGE_SIZE <= 0;
            liveCommentList.addAll(commentList);
        }
        if (commentAdapter != null)
            commentAdapter.notifyDataSetChanged();
        setEmptyView();
        showMoreView();
    }

    public void showRefreshView() {
        if (!isAttached)
            return;
        if(liveHeadView != null)
            liveHeadView.showCommentRefresh();
    }

    public void hideRefreshView() {
        if (!isAttached)
            return;
        if(liveHeadView != null)
            liveHeadView.hideCommentRefresh();
    }

    /**
     * The pay button opens PayFragment only for an unpaid product whose id is above zero; the
     * comment bar asks the host to open the comment window.
     */
    @OnClick({R.id.yi_live_pay_btn, R.id.yi_video_comment_bar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_video_comment_bar:
                MobclickAgent.onEvent(context, "live_event_comment_start");
                if(contentActionListener != null)
                    contentActionListener.onShowCommentWindow();
                break;
            case R.id.yi_live_pay_btn:
                if(detailInfo != null && detailInfo.getPayInfo() != null &&
                        !detailInfo.getPayInfo().isPaid() && detailInfo.getPayInfo().getProductId() > 0)
                    PayFragment.launch(context, detailInfo.getPayInfo().getProductId(),
                            detailInfo.getEventId());
                break;
        }
    }

    /**
     * Unbinds only once; the flag turns later calls into no-ops, so the binding's second-unbind
     * exception is never reached from here.
     */
    public void onDestroyView() {
        if (!isAttached)
            return;
        unbinder.unbind();
        isAttached = false;
    }

    public void setContentActionListener(ContentActionListener listener) {
        this.contentActionListener = listener;
    }
}

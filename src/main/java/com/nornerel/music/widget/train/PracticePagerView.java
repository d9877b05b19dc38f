/*
 * Renders one practice question page, choosing between two layouts. When answers and comments may
 * be shown, the question header sits in a list above a comment adapter and a load-more footer.
 * Otherwise the header sits alone in a scroll view. The five-argument bindData must run after
 * initWidget has found the views; it stores the externally supplied parent scroll view, float
 * button and bottom switcher, then rebuilds the page. Scroll callbacks and the visibility hint
 * drive that button and switcher. Comments come from the question first, then from paged requests
 * and results returned by CommentActivity.
 */
package com.nornerel.music.widget.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.train.Comment;
import com.nornerel.music.data.entity.train.QuestionInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.fragment.train.adapter.PracticeCommentAdapter;
import com.nornerel.music.fragment.train.header.PracticeHeader;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.view.AnimaViewSwitcher;
import com.nornerel.music.widget.listitem.BaseListItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 练习页内容
 */
public class PracticePagerView extends BaseListItem<QuestionInfo> implements PracticeListView.OnScrollChangeListener, AbsListView.OnScrollListener, PracticeFooterView.OnMoreBtnClickListener {

    /**
     * Page size for comment requests.
     */
    final static int COMMENT_PAGE_COUNT = 10;

    LinearLayout headerContainer;

    PracticeListView listView;

    ScrollView scrollView;

    /**
     * 评论列表
     */
    private LinkedList<Comment> commentList = new LinkedList<>();

    /**
     * 适配器
     */
    private PracticeCommentAdapter commentAdapter;

    /**
     * 底部视图
     */
    private PracticeFooterView footerView;

    /**
     * 列表是否处于滑动状态
     */
    private boolean userFling = false;

    private PracticeHeader practiceHeader;

    private ImageView floatImageBtn;

    private QuestionInfo questionInfo;

    /**
     * 是否显示答案和评论（练习模式，或考试模式下查看答案）
     */
    private boolean needShowAnswer;

    private ScrollView parentScrollView;
    private int scrollHeight;

    // 列表高度是否已测量
    private boolean hasMeasured = false;

    private AnimaViewSwitcher bottomContainer;

    private float flagY;

    public PracticePagerView(Context context) {
        super(context);
    }

    public PracticePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(QuestionInfo data) {
        super.bindData(data);
    }

    /**
     * Unlike the one-argument overload, this one also builds the views. It must be called before
     * any scroll, result or paging callback, since those read the fields set here.
     */
    public void bindData(QuestionInfo data, ScrollView parentScrollView, int height, ImageView imageBtn, AnimaViewSwitcher bottomContainer) {
        super.bindData(data);

        this.parentScrollView = parentScrollView;
        this.scrollHeight = height;
        this.questionInfo = data;
        this.floatImageBtn = imageBtn;
        this.bottomContainer = bottomContainer;

        // Answers show in training mode 1, or in mode 2 only with view mode 4; for example, mode 2
        // with view mode 3 hides them.
        needShowAnswer = data.getTraningMode() == 1
                || (data.getTraningMode() == 2 && data.getViewMode() == 4);

        setViews();
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        if (viewFinder != null) {
            listView = viewFinder.getView(R.id.yi_practice_list);
            scrollView = viewFinder.getView(R.id.yi_exam_head_parent);
            headerContainer = viewFinder.getView(R.id.yi_exam_head_container);
        }
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.fragment_practice_training_pager;
    }

    private void setViews() {

        hasMeasured = false;

        listView.setOnScrollChangeListener(this);
        listView.setOnScrollListener(this);

        // A rebound view still holds the previous header and footer, so they are detached first to
        // avoid stacking duplicates.
        if (practiceHeader != null) {
            listView.removeHeaderView(practiceHeader.getContentView());
            headerContainer.removeView(practiceHeader.getContentView());
        }
        if (footerView != null) {
            listView.removeFooterView(footerView);
        }

        practiceHeader = new PracticeHeader();
        practiceHeader.instantiateView(this);
        practiceHeader.bindingData(questionInfo);

        //练习模式和已答已阅模式才显示评论
        if (needShowAnswer) {

            scrollView.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
            practiceHeader.attachToParent(listView);

            // The adapter is handed commentList itself, so later changes to that list appear after
            // notifyDataSetChanged.
            commentAdapter = new PracticeCommentAdapter(getContext(), commentList, R.layout.layout_practice_comment_item, questionInfo.getId());
            listView.setAdapter(commentAdapter);

            footerView = new PracticeFooterView(getContext());
            footerView.setOnMoreBtnClickListener(this);
            footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            // The footer must exist before showCommentList, because setFooterView calls into it.
            listView.addFooterView(footerView);

            showCommentList();

            // Threshold in pixels: screen height minus 102dp minus the status bar. For example,
            // 1920 − (int)(3 × 102) − 72 = 1542.
            flagY = AppStructure.getInstance().getScreenHeight() - (int) (AppStructure.getInstance().getScreenDensity() * 102) - StatusBarUtils.getStatusBarHeight(getContext());

        } else {

            listView.setVisibility(GONE);
            scrollView.setVisibility(VISIBLE);

            practiceHeader.attachToParent(headerContainer);

        }
    }

    public int getCurrentQuestionId() {
        // Returns −2 when no question has been bound.
        return questionInfo != null ? questionInfo.getId() : -2;
    }

    /**
     * 用题目自带的评论重新填充评论列表
     */
    public void showCommentList() {

        // The list is always cleared but refilled only for an answered question; otherwise it
        // stays empty and the footer is left as it was.
        commentList.clear();
        if (needShowAnswer && questionInfo.isAnswered()) {
            commentList.addAll(questionInfo.getCommentList());
            // A first page of at least COMMENT_PAGE_COUNT comments is taken as a sign that more
            // may exist.
            setFooterView(questionInfo.getCommentList().size() >= COMMENT_PAGE_COUNT);
        }
    }

    /**
     * The footer shows "more" only when at least one full page is loaded and the caller reports
     * more. With 7 comments it shows noMore even if hasMore is true.
     */
    private void setFooterView(boolean hasMore) {

        if (needShowAnswer && questionInfo.isAnswered()) {
            if (commentList.isEmpty()) {
                footerView.empty();
            } else if (commentList.size() >= COMMENT_PAGE_COUNT && hasMore) {
                footerView.hasMore();
            } else {
                footerView.noMore();
            }
        }
    }

    private void setFloatBtn() {

        if (needShowAnswer) {

            if (floatImageBtn == null) {
                return;
            }

            if (!hasMeasured) {
                return;
            }

            // A negative header top means the question has scrolled partly off screen, so the
            // button offers a jump back to the top.
            if (practiceHeader.getContentView().getTop() < 0) {

                floatImageBtn.setImageResource(R.mipmap.btn_top);
                floatImageBtn.setVisibility(View.VISIBLE);
                // The tag records which icon is showing: 0 for top, 1 for discuss.
                floatImageBtn.setTag(0);

            } else {
                // A list no taller than flagY leaves room for the discuss button.
                if (listView.getHeight() <= flagY) {
                    // 已答题
                    if (questionInfo.isAnswered()) {
                        floatImageBtn.setImageResource(R.mipmap.btn_discuss);
                        floatImageBtn.setVisibility(View.VISIBLE);
                        floatImageBtn.setTag(1);
                    } else {
                        floatImageBtn.setVisibility(View.GONE);
                    }
                } else {
                    floatImageBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the first switcher child for the first item, or unless the question is answered and
     * the header's bottom is within flagY.
     */
    private void setBottomBar(boolean firstItem) {
        if (needShowAnswer) {
            if (firstItem || !(questionInfo.isAnswered() && practiceHeader.getContentView().getBottom() <= flagY)) {
                bottomContainer.showPrevious();
            } else {
                bottomContainer.showNext();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // True for both touch scrolling and flinging; false only when idle.
        userFling = scrollState != SCROLL_STATE_IDLE;
        Logger.d("PracticePagerFragment::onScrollStateChanged", scrollState == SCROLL_STATE_IDLE ? "SCROLL_STATE_IDLE" : (scrollState == SCROLL_STATE_TOUCH_SCROLL ? "SCROLL_STATE_TOUCH_SCROLL" : "SCROLL_STATE_FLING"));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (!needShowAnswer) {
            floatImageBtn.setVisibility(View.GONE);
            return;
        }

        if (visibleItemCount > 0) {

            // Only the page marked visible through setUserVisibleHint changes the externally
            // supplied button and bar.
            if (needShowAnswer && getUserVisibleHint()) {

                Logger.d("PracticePagerFragment::onScroll", String.format("height:%d,top:%d, header top:%d, header bottom:%d", view.getHeight(), view.getTop(), view.getChildAt(0).getTop(), view.getChildAt(0).getBottom()));

                if (questionInfo.isAnswered()) {

                    //目前列表滑动遮住了标题
                    if (view.getChildAt(0).getTop() < 0) {

                        bottomContainer.showNext();
                        floatImageBtn.setImageResource(R.mipmap.btn_top);
                        floatImageBtn.setTag(0);
                        floatImageBtn.setVisibility(View.VISIBLE);

                    } else {

                        bottomContainer.showPrevious();

                        // When the last visible row ends above flagY, the discuss button can float
                        // without covering content.
                        if (view.getChildAt(visibleItemCount - 1).getBottom() <= flagY) {
                            floatImageBtn.setImageResource(R.mipmap.btn_discuss);
                            floatImageBtn.setTag(1);
                            floatImageBtn.setVisibility(View.VISIBLE);
                        } else {
                            floatImageBtn.setVisibility(View.GONE);
                        }
                    }

                } else {
                    floatImageBtn.setVisibility(View.GONE);
                }

            }
        }

        Logger.d("PracticePagerFragment::onScroll", String.format("firstVisibleItem:%d,visibleItemCount:%d,totalItemCount:%d,lastitemPosition:%d", firstVisibleItem, visibleItemCount, totalItemCount, view != null ? view.getLastVisiblePosition() : -1));
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * Resets both the list and the parent scroll view. parentScrollView must already be bound, or
     * this fails.
     */
    public void scrollTop() {

        if (listView != null) {
            listView.setSelection(0);
            parentScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are ignored unless this page is the visible one, and then unless the question id
        // matches.
        if (!getUserVisibleHint()) {
            return;
        }

        if (questionInfo == null || requestCode != CommentActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (data.getIntExtra("args.question_id", 0) != questionInfo.getId()) {
            return;
        }

        String result = data.getStringExtra("args.practice_cmt");
        if (!TextUtils.isEmpty(result)) {

            Comment comment = JSON.parseObject(result, Comment.class);
            if (comment == null) {
                return;
            }

            // More is assumed when the list already holds a whole number of pages, checked before
            // the insert. With 10 comments the result is true, and with 11 after the insert the
            // footer shows hasMore; with 5 it is false.
            boolean hasMore = false;
            if (!commentList.isEmpty() && commentList.size() % COMMENT_PAGE_COUNT == 0) {
                hasMore = true;
            }

            // 这里保存评论
            questionInfo.getCommentList().addFirst(comment);

            // 保存数据并刷新页面
            commentList.addFirst(comment);

            notifyDataSetChanged(hasMore);

            // Jumps to the new first comment, skipping past the header rows.
            listView.setSelection(listView.getHeaderViewsCount());
        }
    }

    /**
     * The footer state is set before the adapter refresh, so both reflect the same list.
     */
    private void notifyDataSetChanged(boolean hasMore) {
        setFooterView(hasMore);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShowMore() {
        // The last loaded comment's id is the paging cursor. getLast throws on an empty list, but
        // the footer only offers more once a full page is loaded.
        Training.getPracticeComment(questionInfo.getId(), commentList.getLast().getId(), COMMENT_PAGE_COUNT, requestResultRequestSubscriber());
    }

    private RequestSubscriber<RequestResult<List<Comment>>> requestSubscriber;

    /**
     * Reuses the live subscriber and creates a new one only when none exists or the previous one
     * was unsubscribed.
     */
    private RequestSubscriber<RequestResult<List<Comment>>> requestResultRequestSubscriber() {

        if (requestSubscriber == null || requestSubscriber.isUnsubscribed()) {

            requestSubscriber = new RequestSubscriber<RequestResult<List<Comment>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onError(ApiException e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(RequestResult<List<Comment>> data) {

                    if (data != null && data.getCode() == 0) {
                        commentList.addAll(data.getData());
                        // A returned page that is an exact multiple of the page size suggests
                        // more. For example, 10 results give true and 4 give false.
                        notifyDataSetChanged(!data.getData().isEmpty() && data.getData().size() % COMMENT_PAGE_COUNT == 0);
                    } else {
                        // A null result or a non-zero code is wrapped in an ApiException and shown
                        // as a toast.
                        onError(new ApiException(data));
                    }
                }
            };
        }

        return requestSubscriber;
    }

    private boolean mUserVisibleHint = false;

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    /**
     * Hiding the page resets it to the top. Showing it replays onScroll with the current range to
     * refresh the button and bar; for example, first 0 and last 3 gives a count of 4.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;

        if (!mUserVisibleHint && listView != null) {
            listView.setSelection(0);
        }

        if (mUserVisibleHint) {
            onScroll(listView, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1, listView.getCount());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any pending comment request once the view leaves the window.
        SubscriberUtils.unSubscriber(requestSubscriber);
    }
}

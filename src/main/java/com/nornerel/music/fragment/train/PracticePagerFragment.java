/*
 * Shows one practice question on a page, either alone in a scroll view or, when answers are to be
 * shown, as the header of a comment list with a footer that loads further pages. The host passes
 * in the question, its own parent ScrollView, a scroll limit, a floating image button and a bottom
 * view switcher through newInstance. Scroll events from the list then drive those shared views:
 * the bottom bar is switched, the floating button toggles between a comment icon (tag 1) and a
 * back-to-top icon (tag 0), and list scroll is mirrored into the parent. Comments come from the
 * question itself, from one posted back through onActivityResult, and from paged network requests.
 */
package com.nornerel.music.fragment.train;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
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
import com.nornerel.music.widget.train.PracticeFooterView;
import com.nornerel.music.widget.train.PracticeListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取练习评论列表--不再使用
 */
@Deprecated
public class PracticePagerFragment extends AbsFragment implements PracticeListView
        .OnScrollChangeListener, AbsListView.OnScrollListener, PracticeFooterView
            .OnMoreBtnClickListener {

    /**
     * Page size sent with each comment request; a list or page shorter than this is taken to mean
     * no further page exists.
     */
    static final int COMMENT_PAGE_COUNT = 10;

    @BindView(R.id.yi_practice_list)
    PracticeListView listView;
    @BindView(R.id.yi_exam_head_parent)
    ScrollView scrollView;
    @BindView(R.id.yi_exam_head_container)
    LinearLayout headerContainer;

    /**
     * Fixed in newInstance; when false no list, adapter or footer is created, so most handlers
     * below check it first.
     */
    private boolean needShowAnswer;

    private ScrollView parentScrollView;
    /**
     * Upper bound for the list offset mirrored into parentScrollView; zero or less turns the
     * mirroring off.
     */
    private int scrollHeight;
    private QuestionInfo questionInfo;
    private PracticeHeader practiceHeader;
    private PracticeCommentAdapter commentAdapter;
    /**
     * Backing list of the adapter: the question's own comments followed by any pages appended by
     * onShowMore.
     */
    private LinkedList<Comment> commentList = new LinkedList<>();

    /**
     * Set in onScrollStateChanged; true while the list is touch-scrolling or flinging, so
     * onScrollChanged only reacts to user scrolls.
     */
    private boolean userFling = false;
    /**
     * Stays false until the posted runnable has read the header's laid-out height; setFloatBtn and
     * onScrollChanged return early until then.
     */
    private boolean hasMeasured = false;
    private PracticeFooterView footerView;

    //评论按钮对象
    private ImageView floatImageBtn;
    //评论按钮的标志: true - 显示评论按钮, false - 显示回到顶部按钮
    private boolean enableCmtFloatBtn = false;

    /**
     * Threshold in pixels: screen height minus 102dp minus status bar height, e.g. 1920 - 3*102 -
     * 72 = 1542 at density 3 with a 72px status bar.
     */
    private float flagY;
    private AnimaViewSwitcher bottomContainer;

    /**
     * info must not be null because its modes are read here; e.g. mode 1 gives needShowAnswer
     * true, mode 2 with view mode 4 true, mode 2 with view mode 3 false.
     */
    public static PracticePagerFragment newInstance(QuestionInfo info,
                                                    ScrollView parentScroll, int scrollHeight,
                                                    ImageView floatImageBtn,
                                                    AnimaViewSwitcher bottomContainer) {
        PracticePagerFragment fragment = new PracticePagerFragment();
        fragment.parentScrollView = parentScroll;
        fragment.scrollHeight = scrollHeight;
        fragment.questionInfo = info;
        fragment.floatImageBtn = floatImageBtn;
        fragment.bottomContainer = bottomContainer;
        fragment.needShowAnswer = info.getTraningMode() == 1
                || (info.getTraningMode() == 2 && info.getViewMode() == 4);

        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_practice_training_pager;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Reset so the float-button logic waits again for the posted measurement each time widgets
        // are built.
        hasMeasured = false;

        listView.setOnScrollChangeListener(this);
        listView.setOnScrollListener(this);

        practiceHeader = new PracticeHeader();
        // The header is instantiated and bound to the question before being attached to whichever
        // parent the mode picks.
        practiceHeader.instantiate(this);
        practiceHeader.bindingData(questionInfo);

        if (needShowAnswer) {
            scrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            practiceHeader.attachToParent(listView);

            commentAdapter = new PracticeCommentAdapter(getContext(), commentList, R.layout
                    .layout_practice_comment_item, questionInfo.getId());
            listView.setAdapter(commentAdapter);

            footerView = new PracticeFooterView(getContext());
            footerView.setOnMoreBtnClickListener(this);
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.addFooterView(footerView);

            // Fills the list from the question; its setFloatBtn call returns early here because
            // hasMeasured is still false.
            showCommentList();

            //计算底部view的标志线(屏幕高度 - 底部view+大题目大小 - 状态栏高度)
            flagY = AppStructure.getInstance().getScreenHeight() - (int) (AppStructure
                    .getInstance().getScreenDensity() * 102) - StatusBarUtils
                    .getStatusBarHeight(getActivity());

            /*
             * 通过post方法等contentView已经强制创建(inflate)后再进行更新UI操作 此时contentview的height未赋值
             * 这样设置enableCmtFloatBtn的值不正确
             */
            if (hasMeasured == false) {
                // Posting defers the check until after layout, when the header has a height; e.g.
                // header 1000px plus 66dp (198px at density 3) is 1198, which is <= 1542, so the
                // comment button is enabled.
                practiceHeader.getContentView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the check so the setFloatBtn call below passes its
                        // hasMeasured guard.
                        hasMeasured = true;
                        // 往上滚动，题干+答案的高度小于标志位，则显示评论按钮
                        enableCmtFloatBtn = (practiceHeader.getContentView().getHeight()
                                + (int) (AppStructure.getInstance().getScreenDensity() * 66)) <=
                                flagY;
                        setFloatBtn();
                    }
                });
            }
        } else {
            // Without answers the header sits in the plain scroll view and commentAdapter and
            // footerView stay null.
            listView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            practiceHeader.attachToParent(headerContainer);
        }
    }

    /**
     * Returns 0 when no question has been set.
     */
    public int getCurrentQuestionId() {
        if (questionInfo != null) {
            return questionInfo.getId();
        }
        return 0;
    }

    public void showCommentList() {
        if (needShowAnswer) {
            // Unanswered questions show no comments; for answered ones the whole list is replaced,
            // so any pages loaded by onShowMore are dropped.
            if (questionInfo.isAnswered()) {
                commentList.clear();
                commentList.addAll(questionInfo.getCommentList());

                notifyDataSetChanged();
                setFloatBtn();
            }
        }
    }

    /**
     * Footer state follows the current count: 0 gives empty(), e.g. 7 gives noMore(), 10 or more
     * gives hasMore().
     */
    private void setFooterView() {
        if (needShowAnswer) {
            if (questionInfo.isAnswered()) {
                if (commentList.isEmpty()) {
                    footerView.empty();
                } else if (commentList.size() < COMMENT_PAGE_COUNT) {
                    footerView.noMore();
                } else {
                    footerView.hasMore();
                }
            }
        }
    }

    /**
     * Chooses the floating button's icon and visibility and tags it 1 for comment or 0 for
     * back-to-top, so a click handler elsewhere can tell them apart.
     */
    private void setFloatBtn() {
        // 根据父类的判断是解决比如父类隐藏子类依然调用的问题
        if (needShowAnswer) {
            if (floatImageBtn == null) {
                return;
            }

            if (hasMeasured == false) {
                return;
            }

            // When the header plus 66dp fits above flagY the button is the comment button, shown
            // only once the question is answered.
            if (enableCmtFloatBtn) {
                if (questionInfo.isAnswered()) {
                    floatImageBtn.setImageResource(R.mipmap.btn_discuss);
                    floatImageBtn.setVisibility(View.VISIBLE);
                    floatImageBtn.setTag(1);
                } else {
                    floatImageBtn.setVisibility(View.GONE);
                }
            } else {
                /*
                 * 底部评论按钮小于状态栏高度时候不展示
                 * getBottom() - 42dp（评论按钮的高度）<= 0
                 */
                if (practiceHeader.getContentView().getBottom() - (int) (AppStructure.getInstance
                        ().getScreenDensity() * 42) <= 0) {
                    // Reached when the header's bottom is within 42dp of the list top, e.g. bottom
                    // 100px minus 126px at density 3 is negative, so the back-to-top icon is
                    // shown.
                    floatImageBtn.setImageResource(R.mipmap.btn_top);
                    floatImageBtn.setVisibility(View.VISIBLE);
                    floatImageBtn.setTag(0);
                } else {
                    floatImageBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * showPrevious when the list is at its top, the question is unanswered, or the header's bottom
     * is still below flagY; otherwise showNext, so the switcher's child order decides which bar
     * each case shows.
     */
    private void setBottomBar(boolean scrollToTop) {
        // 根据父类的判断是解决比如父类隐藏子类依然调用的问题
        if (needShowAnswer) {
            if (scrollToTop || !questionInfo.isAnswered() || practiceHeader.getContentView()
                    .getBottom() > flagY) {
                bottomContainer.showPrevious();
            } else {
                bottomContainer.showNext();
            }
        }
    }

    /**
     * 1.底部评论按钮滚动不展示的问题 滚动时，根据标志位判断底部评论按钮是否显示或者显示"回到顶部"小箭头
     * 2.问题标题+答案过长在不触发listView滚动的时候，底部栏可以正常显示 内部是否有滚动的Listview，通过该Listview的滚动位置控制底部view
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 根据父类的判断是解决比如父类隐藏子类依然调用的问题
        if (needShowAnswer) {
            // Pages not visible to the user ignore scroll events so they do not change the shared
            // bottom bar or button.
            if (!getUserVisibleHint()) {
                return;
            }

            if (hasMeasured == false) {
                return;
            }

            // Bar and button only change for answered questions and only while the user is driving
            // the scroll.
            if (questionInfo.isAnswered()) {
                // 确定是用户滑动触发的PracticeListView的滚动操作
                if (userFling && practiceHeader != null && practiceHeader.getContentView() !=
                        null && listView != null) {
                    // 顶部view的不可见部分必须为0
                    setBottomBar(practiceHeader.getContentView().getTop() == 0);

                    /* 滑动触发的滚动 && 当前view在父级view（allTop）的位置应该小于0表示底部不可见 */
                    setFloatBtn();
                }
            }

            // 父级PracticeLayoutView的滚动
            if (parentScrollView != null && scrollHeight > 0) {
                // Only offsets within 0..scrollHeight are mirrored; e.g. scrollHeight 300 and t
                // 120 scroll the parent to -120, while t 400 is ignored.
                if (t < 0 || t > scrollHeight) {
                    return;
                }

                parentScrollView.scrollTo(0, -t);
            }
        }
    }

    /**
     * Only records whether a user scroll is in progress, for onScrollChanged to read.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // scrollState 只有上下滑动才会不等于0
        userFling = (scrollState != SCROLL_STATE_IDLE);
        // Logging only; the state name is picked from the three AbsListView scroll states.
        Logger.d("PracticePagerFragment::onScrollStateChanged", scrollState == SCROLL_STATE_IDLE ?
                "SCROLL_STATE_IDLE" : (scrollState == SCROLL_STATE_TOUCH_SCROLL ?
                "SCROLL_STATE_TOUCH_SCROLL" : "SCROLL_STATE_FLING"));

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        Logger.d("PracticePagerFragment::onScroll", String.format("firstVisibleItem:%d," +
                "visibleItemCount:%d,totalItemCount:%d", firstVisibleItem, visibleItemCount,
                totalItemCount));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A page leaving view is reset to its first item so it starts at the top when shown again.
        if (!isVisibleToUser && listView != null) {
            // PracticeLayoutView添加多个PracticePage当滚动到另外一个页的时候回到顶部
            // setUserVisibleHint万能滚到顶部
            listView.setSelection(0);
        }
    }

    // 暴露给外界的回到顶部方法
    public void scrollTop() {
        // Resets the list and, if present, the parent scroll view, so the header is not left
        // partly hidden above.
        if (listView != null) {
            listView.setSelection(0);

            //防止父节点有滚动顶部不见
            if (parentScrollView != null) {
                parentScrollView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据父类的判断是解决比如父类隐藏子类依然调用的问题
        if (!getUserVisibleHint()) {
            return;
        }

        // The invisible-page check runs before super so only the visible page handles the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (questionInfo == null) {
            return;
        }

        // Accepts only request 1011 with RESULT_OK and data, and only when the returned question
        // id matches this page.
        if (requestCode == 1011 && resultCode == Activity
                .RESULT_OK && data != null) {
            int questionId = data.getIntExtra("args.question_id", 0);
            if (questionId != questionInfo.getId()) {
                return;
            }

            String commentJson = data.getStringExtra("args.practice_cmt");
            if (TextUtils.isEmpty(commentJson)) {
                return;
            }

            //不进行网络拉取,直接进行添加
            Comment comment = JSON.parseObject(commentJson, Comment.class);
            // The parsed comment goes to the front of both the question's list, so a later
            // showCommentList keeps it, and the adapter's list; the list then selects the first
            // item after the headers, which is the new comment.
            if (comment != null) {
                questionInfo.getCommentList().addFirst(comment);
                commentList.addFirst(comment);
                notifyDataSetChanged();

                //头部显示到顶部显示
                listView.setSelection(listView.getHeaderViewsCount());
            }
        }
    }

    /**
     * The footer is updated from the new count before the adapter redraws, so both reflect the
     * same list.
     */
    private void notifyDataSetChanged() {
        // 确保这是两个连续的方法
        setFooterView();
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShowMore() {
        // Requests the page after the last loaded comment's id; commentList must not be empty,
        // since LinkedList.getLast throws NoSuchElementException on an empty list.
        Training.getPracticeComment(questionInfo.getId(), commentList.getLast().getId(),
                COMMENT_PAGE_COUNT, requestResultRequestSubscriber());
    }

    private RequestSubscriber<RequestResult<List<Comment>>>
    requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<List<Comment>>>
    requestResultRequestSubscriber() {
        // The subscriber is reused until it has been unsubscribed, then replaced with a new one.
        if (requestResultRequestSubscriber == null ||
                requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new
                    RequestSubscriber<RequestResult<List<Comment>>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<List<Comment>> listRequestResult) {
                    // A null result or a non-zero code goes to onError, which shows the message;
                    // the list is left unchanged.
                    if (listRequestResult == null || listRequestResult.getCode() != 0) {
                        onError(new ApiException(listRequestResult));
                        return;
                    }

                    //concat 连接,共享
                    List<Comment> page = listRequestResult.getData();
                    // Pages are appended after existing comments; e.g. 10 existing plus a page of
                    // 4 gives 14, setFooterView picks hasMore, and the short page then switches it
                    // to noMore.
                    commentList.addAll(page);
                    notifyDataSetChanged();
                    if (page.size() < COMMENT_PAGE_COUNT) {
                        footerView.noMore();
                    }
                }

                @Override
                public void onError(ApiException ex) {
                    toastMessage(ex.getMessage());
                }

                @Override
                public void onAfter() {
                }
            };
        }

        return requestResultRequestSubscriber;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes any pending comment request so its callbacks no longer touch this
        // fragment's views.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }
}

/*
 * Drives a lesson detail screen built around one ListView: update installs a header bound to the
 * lesson detail, a comment adapter over a shared LinkedList, a load-more footer and an edge
 * footer, then decides whether a pay button is needed. Scrolling to the end while hasMore is set
 * asks ContentActionListener for the next page, keyed by the last comment's id; the page arrives
 * through addComments and failures through commentLoadError, which turns the footer into a retry
 * button. A bottom animator bar switches between pay and comment states as the header scrolls.
 * After onDestroyView, the update and comment methods return early.
 */
package com.nornerel.music.fragment.course.view;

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
import com.nornerel.music.data.entity.live.LessonComment;
import com.nornerel.music.data.entity.live.LessonDetail;
import com.nornerel.music.fragment.course.adapter.LessonCommentAdapter;
import com.nornerel.music.fragment.pay.PayFragment;
import com.nornerel.music.view.EdgeView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * 课程详情主界面
 */
public class LessonContentView {
  /**
   * Page size for comment requests; a list whose size is a nonzero multiple of it is taken to have
   * another page.
   */
  public static final int COMMENT_PAGE_SIZE = 20;

  @BindView(R.id.yi_bottom_anim_bar)
  AnimatorViewSwitcher animatorBar;
  @BindView(R.id.yi_lesson_pay_btn)
  TextView lessonPayBtn;
  @BindView(R.id.yi_lesson_comment_list_view)
  ListView listView;
  private Unbinder unbinder;
  //头部视图
  private LessonHeaderView lessonHeadView;
  //底部视图
  private View footerView;
  private ProgressBar loadMoreBar;
  private TextView loadMoreText;
  //评论视图
  private LinkedList<LessonComment> commentList = new LinkedList<>();
  private LessonCommentAdapter commentAdapter;
  private ContentActionListener contentActionListener;

  private boolean isAttached = false;
  /**
   * True when the latest page looked full; cleared while a request is in flight so later idle
   * scroll events cannot send it twice.
   */
  private boolean hasMore = false;
  //边缘
  private EdgeView edgeView;

  private Context context;

  private LessonDetail lessonDetail;

  private boolean needPay = false;

  //显示触发高度
  private float flagHeight = 0;

  public LessonContentView(View view) {
    unbinder = ButterKnife.bind(this, view);
    context = view.getContext();
    isAttached = true;
    flagHeight =
        AppStructure.getInstance().getScreenHeight() - AppStructure.getInstance().getScreenWidth() / 1.7778f
            - AppStructure.getInstance().getScreenDensity() * 45;
    edgeView = new EdgeView(context, 1f, 50f);
  }

  public void update(LessonDetail lessonDetail) {
    if (!isAttached) {
      return;
    }

    if (lessonDetail == null) {
      return;
    }

    this.lessonDetail = lessonDetail;

    // The header is created and attached only while the list has none, so repeated updates rebind
    // data without stacking headers; the listener is handed to the header only here.
    if (listView.getHeaderViewsCount() == 0) {
      if (lessonHeadView == null) {
        lessonHeadView = new LessonHeaderView();
      }
      lessonHeadView.instantiateView(listView);
      lessonHeadView.attachToParent(listView);
      if (contentActionListener != null) {
        lessonHeadView.setLiveHeaderListener(contentActionListener);
      }
    }

    lessonHeadView.bindingData(lessonDetail);

    commentList.clear();
    commentList.addAll(lessonDetail.getCommentList());
    // The adapter is created once; setAdapter and setSelection(0) still run on each update to show
    // the new list from the top.
    if (commentAdapter == null) {
      commentAdapter = new LessonCommentAdapter(context, commentList, R.layout.layout_course_comment_item);
      commentAdapter.setCallback(contentActionListener);
    }
    listView.setAdapter(commentAdapter);
    listView.setSelection(0);

    if (footerView == null) {
      View rootView = LayoutInflater.from(context).inflate(R.layout.layout_list_load_more, null);
      footerView = rootView.findViewById(R.id.footer_view);
      loadMoreBar = (ProgressBar) footerView.findViewById(R.id.yi_loading_more);
      loadMoreText = (TextView) footerView.findViewById(R.id.yi_loading_text);
      if (listView.getFooterViewsCount() == 0) {
        listView.addFooterView(rootView);
      }
    }
    // 20 or 40 comments give true, 25 gives false, and an empty list gives false.
    hasMore = !commentList.isEmpty() && commentList.size() % COMMENT_PAGE_SIZE <= 0;
    if (!commentList.isEmpty()) {
      showMoreView();
    } else {
      hideMoreView();
    }
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      private boolean isEnd = false;

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (commentList.isEmpty()) {
          return;
        }
        if (scrollState == SCROLL_STATE_IDLE) {
          // Paging starts only when scrolling stops at the end; hasMore is cleared before the
          // request, so it stays off until addComments sets it again.
          if (isEnd && hasMore) {
            showMoreLoadingView();
            MobclickAgent.onEvent(context, "lesson_detail_comment_page_2");
            if (contentActionListener != null && !commentList.isEmpty()) {
              hasMore = false;
              contentActionListener.onRequestMoreComment(commentList.getLast().getId(), COMMENT_PAGE_SIZE);
            }
          }
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll, even with no comments, so the bottom bar keeps tracking the
        // header.
        setBottomBar();
        if (commentList.isEmpty()) {
          return;
        }
        // totalItemCount includes header and footers, so reaching the next-to-last item counts as
        // the end; 5 visible from index 20 of 26 gives 25 >= 25.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
          isEnd = true;
        } else {
          isEnd = false;
        }
      }
    });

    setEmptyView();

    // Removing before adding keeps a single edge footer at the very end across repeated updates.
    listView.removeFooterView(edgeView);
    //边缘处理
    listView.addFooterView(edgeView);

    // A pay button is needed only when pay info exists, is neither free nor paid, and has a
    // non-empty price.
    needPay = lessonDetail.getPayInfo() != null
        && !lessonDetail.getPayInfo().isFree()
        && !lessonDetail.getPayInfo().isPaid()
        && !TextUtils.isEmpty(lessonDetail.getPayInfo().getPrice());
    if (needPay) {
      lessonPayBtn.setText(lessonDetail.getPayInfo().getPrice());
      animatorBar.display(0);
    }
  }

  // 限制最多滑动到顶部造成的漂移被判断为不正确的状态
  private void setBottomBar() {
    // Nothing changes until the header has a laid-out height. Near the top (header top at -10 or
    // lower on screen) a needed pay button shows; once the header bottom rises to flagHeight the
    // comment state shows; in between, the pay button shows or the bar hides.
    if (lessonHeadView != null && lessonHeadView.getContentView() != null && lessonHeadView.getContentView().getHeight() > 0) {
      if (lessonHeadView.getContentView().getTop() >= -10 && needPay) {
        animatorBar.showFirst();
      } else if (lessonHeadView.getContentView().getBottom() <= flagHeight) {
        if (needPay) {
          animatorBar.showLast();  // 显示高亮显示评论按钮
        } else {
          animatorBar.showOnly(1);
        }
      } else {
        if (needPay) {
          animatorBar.showFirst(); // 显示付费按钮
        } else {
          animatorBar.hide();
        }
      }
    }
  }

  private void showMoreLoadingView() {
    if (!isAttached) {
      return;
    }
    loadMoreBar.setVisibility(View.VISIBLE);
    loadMoreText.setText("正在加载更多讨论");
    footerView.setVisibility(View.VISIBLE);
    footerView.setOnClickListener(null);
  }

  private void showMoreView() {
    if (!isAttached) {
      return;
    }

    if (commentList.isEmpty()) {
      footerView.setVisibility(View.GONE);
      return;
    }

    loadMoreBar.setVisibility(View.GONE);
    if (hasMore) {
      loadMoreText.setText("加载完成");
      // A full page shows a short completion text that hides itself after 900 ms; otherwise the
      // no-more text stays visible.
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
    if (!isAttached) {
      return;
    }
    footerView.setVisibility(View.GONE);
    footerView.setOnClickListener(null);
  }

  public void commentLoadError(String message) {
    if (!isAttached) {
      return;
    }
    loadMoreText.setText(message);
    // On tap with a listener and comments, the footer repeats the request from the last comment
    // id; otherwise it just hides.
    footerView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (contentActionListener != null && !commentList.isEmpty()) {
          contentActionListener.onRequestMoreComment(commentList.getLast().getId(), COMMENT_PAGE_SIZE);
          showMoreLoadingView();
        } else {
          hideMoreView();
        }
      }
    }));
  }

  private void setEmptyView() {
    if (lessonHeadView != null) {
      lessonHeadView.setEmpty(commentList.isEmpty());
    }
  }

  public void newComment(LessonComment lessonComment) {
    if (!isAttached) {
      return;
    }
    // New comments go to the front; this relies on update having already created commentAdapter.
    commentList.addFirst(lessonComment);
    commentAdapter.notifyDataSetChanged();
    setEmptyView();
  }

  public void addComments(List<LessonComment> commentList) {
    if (!isAttached) {
      return;
    }

    if (commentList == null) {
      return;
    }

    // Appending at the end keeps getLast as the cursor for the next page.
    this.commentList.addAll(commentList);
    if (commentAdapter != null) {
      commentAdapter.notifyDataSetChanged();
    }
    // Here commentList is the parameter, so hasMore reflects only the page just received; a full
    // page of 20 means another may follow, and an empty one ends paging.
    hasMore = !commentList.isEmpty() && commentList.size() % COMMENT_PAGE_SIZE <= 0;
    showMoreView();
    setEmptyView();
  }

  public void updateComment(List<LessonComment> commentList) {
    if (!isAttached) {
      return;
    }

    this.commentList.clear();
    // A null or empty list ends paging and empties the view.
    if (commentList == null || commentList.isEmpty()) {
      hasMore = false;
    } else {
      hasMore = !commentList.isEmpty() && commentList.size() % COMMENT_PAGE_SIZE <= 0;
      this.commentList.addAll(commentList);
    }
    if (commentAdapter != null) {
      commentAdapter.notifyDataSetChanged();
    }
    setEmptyView();
    showMoreView();
  }

  public void showRefreshView() {
    if (isAttached) {
      if (lessonHeadView != null) {
        lessonHeadView.showCommentRefresh();
      }
    }
  }

  public void hideRefreshView() {
    if (isAttached) {
      if (lessonHeadView != null) {
        lessonHeadView.hideCommentRefresh();
      }
    }
  }

  public interface ContentActionListener extends
      LessonHeaderView.HeaderListener,
      LessonCommentView.ReplayCommentListener {

    void onRefreshComment();

    void onShowCommentWindow();

    void onRequestMoreComment(int lastId, int pageSize);
  }

  @OnClick({R.id.yi_lesson_comment_bar, R.id.yi_lesson_pay_btn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.yi_lesson_comment_bar:
        // 点击输入评论栏
        MobclickAgent.onEvent(context, "lesson_detail_comment_start");
        if (contentActionListener != null) {
          contentActionListener.onShowCommentWindow();
        }
        break;
      case R.id.yi_lesson_pay_btn:
        // Proceeds only when pay info is unpaid and has a positive product id.
        if (lessonDetail != null && lessonDetail.getPayInfo() != null && !lessonDetail.getPayInfo()
            .isPaid() && lessonDetail.getPayInfo().getProductId() > 0) {
          MobclickAgent.onEvent(context, "lesson_detail_pay");
          PayFragment.launch(context, lessonDetail.getPayInfo().getProductId(), lessonDetail.getCourseId());
        }
        break;
    }
  }

  public void onDestroyView() {
    if (!isAttached) {
      return;
    }
    // Unbinding nulls the bound views, and clearing isAttached keeps the guarded methods from
    // touching them; a second call returns early.
    unbinder.unbind();
    isAttached = false;
  }

  public void setContentActionListener(ContentActionListener contentActionListener) {
    // The adapter gets the listener at once if it exists, but the header gets it only inside
    // update, so call this before the first update for header events to arrive.
    this.contentActionListener = contentActionListener;
    if (commentAdapter != null) {
      commentAdapter.setCallback(this.contentActionListener);
    }
  }
}

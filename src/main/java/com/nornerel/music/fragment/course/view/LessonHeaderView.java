/*
 * Fills the lesson detail header: it sets the title, shows a window of at most three lessons
 * around the current one, lists recommended courses, and controls the comment loading and empty
 * views. bindingData is the entry point. It reuses the two adapters and their backing lists across
 * calls, clearing and refilling the lists in place each time. User actions (lesson picks,
 * recommended course picks, and the description and more-lesson clicks) go to the HeaderListener.
 * That listener should be set through setLiveHeaderListener before the first bindingData, because
 * the lesson adapter takes it only when the adapter is created.
 */
package com.nornerel.music.fragment.course.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.data.entity.live.CourseInfo;
import com.nornerel.music.data.entity.live.Lesson;
import com.nornerel.music.data.entity.live.LessonDetail;
import com.nornerel.music.fragment.course.LessonChangeListener;
import com.nornerel.music.fragment.course.adapter.CourseRecommendAdapter;
import com.nornerel.music.fragment.course.adapter.LessonListAdapter;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.EdgeView;
import com.nornerel.music.widget.LinearLayoutListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LessonHeaderView extends AbsBaseHeader<LessonDetail> {

    @BindView(R.id.yi_lesson_title)
    TextView lessonTitle;

    @BindView(R.id.yi_lesson_list)
    LinearLayoutListView lessonListView;
    @BindView(R.id.yi_course_lesson_container)
    LinearLayout lessonContainer;
    @BindView(R.id.yi_more_lesson)
    View moreBtn;

    @BindView(R.id.yi_lesson_recommend_list)
    LinearLayoutListView lessonRecommendListView;
    @BindView(R.id.yi_lesson_recommend_container)
    LinearLayout lessonRecommendContainer;

    @BindView(R.id.yi_comment_loading)
    View commentRefreshView;
    @BindView(R.id.yi_comment_loading_bar)
    BarLoadingView commentLoadingBar;
    @BindView(R.id.yi_comment_empty)
    View emptyView;

    /**
     * Backing list shared with lessonListAdapter; it is cleared and refilled in place, so the
     * adapter built on the first bind sees every later window.
     */
    private List<Lesson> lessonList = new ArrayList<>();
    private LessonListAdapter lessonListAdapter;
    /**
     * Backing list shared with recommendAdapter, refilled in place in the same way as lessonList.
     */
    private List<CourseInfo> recommendList = new ArrayList<>();
    private CourseRecommendAdapter recommendAdapter;

    /**
     * Receives the header's user actions; it may be null, and then clicks and course changes have
     * no effect beyond the analytics events.
     */
    private HeaderListener headerListener;


    @Override
    public void bindingData(LessonDetail lessonDetail) {
        // A null detail leaves every view as it was, including a running comment loading
        // indicator.
        if (lessonDetail == null) return;
        lessonTitle.setText(lessonDetail.getTitle());
        if (lessonDetail.getLessonList() == null || lessonDetail.getLessonList().isEmpty()) {
            lessonContainer.setVisibility(View.GONE);
        } else {
            lessonList.clear();
            // With more than three lessons only three are shown; the loop counts the lessons that
            // come before the one whose id matches the detail id.
            if (lessonDetail.getLessonList().size() > 3) {
                // index of the current lesson in the full list
                int position = 0;
                for (Lesson lesson : lessonDetail.getLessonList()) {
                    if (lesson.getId() != lessonDetail.getId()) {
                        position++;
                    } else {
                        break;
                    }
                }
                // Example with 10 lessons: the current lesson at index 0 gives indices 0 to 2, at
                // index 9 gives subList(7, 10), and at index 4 gives subList(3, 6), which is the
                // previous, current and next lesson.
                if (position == 0) {
                    lessonList.addAll(lessonDetail.getLessonList().subList(0, 3));
                } else if (position == lessonDetail.getLessonList().size() - 1) {

                    lessonList.addAll(lessonDetail.getLessonList()
                            .subList(lessonDetail.getLessonList().size() - 3, lessonDetail.getLessonList().size()));
                } else {
                    lessonList.addAll(lessonDetail.getLessonList().subList(position - 1, position + 2));
                }
            } else {
                lessonList.addAll(lessonDetail.getLessonList());
            }
            if (!lessonList.isEmpty()) {
                // The adapter is built once over lessonList and keeps the listener it had at that
                // moment; later binds only update the current id and reattach the adapter.
                if (lessonListAdapter == null) {
                    lessonListAdapter = new LessonListAdapter(getContext(), lessonList, R.layout.layout_lesson_list_item);
                    lessonListAdapter.setLessonChangeListener(headerListener);
                }
                lessonListAdapter.setCurrentLessonId(lessonDetail.getId());
                lessonListView.setAdapter(lessonListAdapter);
                lessonContainer.setVisibility(View.VISIBLE);
                // The button depends on the full lesson count, so with exactly three lessons all
                // of them are listed and the button still appears.
                if (lessonDetail.getLessonList().size() >= 3) {
                    moreBtn.setVisibility(View.VISIBLE);
                } else {
                    moreBtn.setVisibility(View.GONE);
                }
            } else
                lessonContainer.setVisibility(View.GONE);
        }

        if (lessonDetail.getCourseInfoList() == null || lessonDetail.getCourseInfoList().isEmpty()) {
            lessonRecommendContainer.setVisibility(View.GONE);
        } else {
            lessonRecommendContainer.setVisibility(View.VISIBLE);
            recommendList.clear();
            recommendList.addAll(lessonDetail.getCourseInfoList());
            // Edge header and footer views are added only together with the first adapter, so
            // rebinding does not add them a second time.
            if (recommendAdapter == null) {
                recommendAdapter = new CourseRecommendAdapter(getContext(), recommendList, R.layout.layout_course_recommend_item);
                recommendAdapter.setOnChangeCourseListener(new CourseRecommendAdapter.OnChangeCourseListener() {
                    @Override
                    public void changeCourse(int courseId) {
                        // The analytics event is recorded before forwarding, even when no listener
                        // is set.
                        MobclickAgent.onEvent(getContext(), "lesson_detail_related_click");
                        if (headerListener != null)
                            headerListener.onChangeCourse(courseId);
                    }
                });
                lessonRecommendListView.setHeaderView(new EdgeView(getContext(), 10.0F, 1.0F));
                lessonRecommendListView.setFooterView(new EdgeView(getContext(), 10.0F, 1.0F));
            }
            lessonRecommendListView.setAdapter(recommendAdapter);
        }
        // Every non-null bind ends any comment loading animation that showCommentRefresh started.
        hideCommentRefresh();
    }

    /**
     * Both clicks arrive here and are told apart by view id; only the more-lesson click is logged
     * to analytics.
     */
    @OnClick({R.id.yi_lesson_desc, R.id.yi_more_lesson})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_lesson_desc:
                if (headerListener != null) headerListener.onShowDesc();
                break;
            case R.id.yi_more_lesson:
                MobclickAgent.onEvent(getContext(), "lesson_detail_lesson_popup");
                if (headerListener != null) headerListener.onShowMoreLesson();
                break;
        }
    }


    public void setEmpty(boolean empty) {
        // When isAttached() reports false the call is ignored, as in the two loading methods
        // below.
        if (isAttached())
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the loading view and then starts its animation; hideCommentRefresh undoes both in the
     * reverse order.
     */
    public void showCommentRefresh() {
        if (!isAttached()) return;
        commentRefreshView.setVisibility(View.VISIBLE);
        commentLoadingBar.startLoading();
    }

    public void hideCommentRefresh() {
        if (!isAttached()) return;
        commentLoadingBar.stopLoading();
        commentRefreshView.setVisibility(View.GONE);
    }

    public void setLiveHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    @Override
    public int inflateViewId() {
        return R.layout.layout_lesson_header;
    }

    /**
     * Adds the header's own actions to the lesson change callback inherited from
     * LessonChangeListener, which the lesson adapter invokes.
     */
    public interface HeaderListener extends LessonChangeListener {
        void onShowDesc();

        void onShowMoreLesson();

        void onChangeCourse(int courseId);
    }
}

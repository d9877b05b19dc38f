/*
 * Fills the header above a lesson's comment list with the title, a comment count label and two
 * lists: one of lessons and one of related courses, each shown through its own adapter.
 * bindingData keeps the response in mHeadInfoResponse and can be called again. The adapters are
 * made on the first call, while their backing lists are cleared and refilled in place each time,
 * so a second bind replaces entries rather than appending them.
 */
package com.nornerel.music.fragment.live;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.data.entity.live.CourseInfo;
import com.nornerel.music.data.entity.live.Lesson;
import com.nornerel.music.data.entity.live.LessonDetail;
import com.nornerel.music.fragment.live.adapter.HotCourseAdapter;
import com.nornerel.music.fragment.live.adapter.LessonAdapter;
import com.nornerel.music.widget.LinearLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class LessonHeader extends AbsBaseHeader<LessonDetail> {
    @BindView(R.id.yi_lesson_title)
    TextView lessonTitle;
    @BindView(R.id.yi_lesson_comment_count)
    TextView lessonCommentCount;
    @BindView(R.id.yi_lesson_list)
    LinearLayoutListView lessonListView;
    @BindView(R.id.yi_lesson_relate_list)
    LinearLayoutListView courseListView;

    private LessonAdapter lessonAdapter;
    private HotCourseAdapter courseAdapter;

    private List<Lesson> lessonList = new ArrayList<>();
    private List<CourseInfo> courseInfoList = new ArrayList<>();

    @Override
    public int inflateViewId() {
        return R.layout.head_lesson;
    }

    @Override
    public void bindingData(LessonDetail mHeadInfoResponse) {
        // A null response leaves the header and the stored response unchanged.
        if(mHeadInfoResponse == null) {
            return;
        }
        this.mHeadInfoResponse = mHeadInfoResponse;

        lessonTitle.setText(mHeadInfoResponse.getTitle());
        // The count is formatted as a whole number; for example, 35 becomes "35 热评".
        lessonCommentCount.setText(String.format("%d 热评", mHeadInfoResponse.getCommentCount()));

        if(lessonAdapter == null) {
            // The adapter holds lessonList itself, which is why the list is refilled in place
            // instead of being replaced.
            lessonAdapter = new LessonAdapter(getContext(), lessonList, R.layout.layout_lesson_item);
        }
        lessonList.clear();
        lessonList.addAll(mHeadInfoResponse.getLessonList());
        lessonListView.setAdapter(lessonAdapter);


        if(courseAdapter == null) {
            courseAdapter = new HotCourseAdapter(getContext(), courseInfoList, R.layout.layout_course_item);
        }
        courseInfoList.clear();
        // Related courses follow the same clear-and-refill steps on courseInfoList.
        courseInfoList.addAll(mHeadInfoResponse.getCourseInfoList());
        courseListView.setAdapter(courseAdapter);
    }

    @OnClick({R.id.yi_lesson_brief_btn, R.id.yi_lesson_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_lesson_brief_btn:
                break;
            case R.id.yi_lesson_share:
                break;
        }
    }
}

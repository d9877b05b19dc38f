/*
 * Shows a school's course list as a header section. bindingData copies the courses into a list
 * that it shares with the adapter, and hides the whole section when that list is empty. The
 * adapter is created on the first call only.
 */
package com.nornerel.music.fragment.school;

import android.view.View;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.data.entity.school.SchoolHomeDetail;
import com.nornerel.music.fragment.school.adapter.CourseListAdapter;
import com.nornerel.music.widget.LinearLayoutListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程开班信息Item
 */
public class SchoolCourseView extends
        AbsBaseHeader<List<SchoolHomeDetail.CoursesBean>> {

    @BindView(R.id.yi_school_course_list)
    LinearLayoutListView listView;


    private CourseListAdapter courseListAdapter;
    private List<SchoolHomeDetail.CoursesBean> coursesList = new ArrayList<>();

    @Override
    public int inflateViewId() {
        return R.layout.layout_school_course;
    }

    @Override
    public void bindingData(List<SchoolHomeDetail.CoursesBean> data) {
        // A null list leaves the section and its rows as they were, while an empty list hides the
        // section.
        if (data == null) {
            return;
        }
        if (data.isEmpty()) {
            getContentView().setVisibility(View.GONE);
        } else {
            getContentView().setVisibility(View.VISIBLE);
        }
        // coursesList is the same object the adapter was given, so it is refilled in place rather
        // than replaced, and notifyDataSetChanged then redraws the rows from it.
        coursesList.clear();
        coursesList.addAll(data);
        listView.setDividerView(R.layout.layout_line);
        if (courseListAdapter == null) {
            courseListAdapter = new CourseListAdapter(getContext(), coursesList, R.layout.layout_school_course_item);
            listView.setAdapter(courseListAdapter);
        }
        courseListAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemObj, View view, int index) {
            }
        });
    }

}

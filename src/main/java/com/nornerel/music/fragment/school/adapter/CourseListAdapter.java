/*
 * Fills each course row with its name, price and summary.
 */
package com.nornerel.music.fragment.school.adapter;

import android.content.Context;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.school.SchoolHomeDetail;

import java.util.List;

public class CourseListAdapter extends QuickAdapter<SchoolHomeDetail.CoursesBean> {

    public CourseListAdapter(Context context, List<SchoolHomeDetail.CoursesBean> data, int resId) {
        super(context, data, resId);
    }

    @Override
    public void convert(IViewHolder holder, SchoolHomeDetail.CoursesBean item, int position) {
        holder.setText(R.id.yi_course_title, item.getName())
        .setText(R.id.yi_course_price, String.format("%s元", item.getPrice()))
        .setText(R.id.yi_course_info, item.getSummary());

    }
}

/*
 * Binds course entries into two-column grid cells. On each bind a cell is either hidden, or filled
 * with its cover, teacher, title and participant count and set to open that course's home page.
 * The constructor computes the cell width once, and every image request is sized from it.
 */
package com.nornerel.music.fragment.live.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.CourseInfo;
import com.nornerel.music.fragment.course.CourseHomeFragment;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class HotCourseAdapter extends QuickAdapter<CourseInfo> {

    /**
     * Width of one grid cell in pixels, derived from the screen width and density.
     */
    private int itemWidth;

    public HotCourseAdapter(Context context, List<CourseInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        // The cast applies to the whole subtraction, and the division by 2 then truncates. For a
        // width of 1080 at density 3.0 this gives (1080 - 123) / 2 = 478.
        itemWidth = (int) (AppStructure.getInstance().getScreenWidth() - 41 * AppStructure.getInstance().getScreenDensity()) / 2;
    }

    @Override
    public void convert(IViewHolder helper, final CourseInfo item, int position) {
        // A null item or an id of 0 hides the cell instead of filling it, so the list may hold
        // placeholder entries.
        if (item != null && item.getId() != 0) {
            helper.setVisibility(R.id.yi_course_item, View.VISIBLE);
            SimpleDraweeView draweeView = helper.getView(R.id.yi_course_image);
            // The image is requested at 1.5 times the cell width. With itemWidth 478 that is 717
            // px wide, and 478 px high when the view's aspect ratio is 1.5.
            draweeView.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getThumbnail(),
                    itemWidth * 3 / 2, (int) ((itemWidth * 3 / 2) / draweeView.getAspectRatio())));
            helper.setText(R.id.yi_course_teacher, item.getTeacher())
                    .setText(R.id.yi_course_title, item.getTitle())
                    .setText(R.id.yi_course_view, String.format("%d人参与", item.getStudyCount()));
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseHomeFragment.launch(getContext(), item.getId());
                }
            });
        } else {
            helper.setVisibility(R.id.yi_course_item, View.GONE);
        }
    }
}

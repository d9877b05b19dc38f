/*
 * Binds each recommended CourseInfo into a card with a density-scaled thumbnail, the lesson count,
 * the title and a formatted participant count. Row taps are reported as a course id through an
 * optional listener. Extra constructor arguments go to QuickAdapter unchanged.
 */
package com.nornerel.music.fragment.course.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.CourseInfo;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class CourseRecommendAdapter extends QuickAdapter<CourseInfo> {

	public CourseRecommendAdapter(Context context, List<CourseInfo> dataSource, int layoutId, Object... args) {
		super(context, dataSource, layoutId, args);
	}

	@Override
	public void convert(IViewHolder holder, final CourseInfo item, int position) {
		SimpleDraweeView thumb = (SimpleDraweeView) holder.getView(R.id.yi_course_recommend_thumb);
		// The thumbnail is 147x83 dp in pixels; at density 3.0 that is 441x249, and the int casts
		// truncate any fraction.
		thumb.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getLogo(), (int) (AppStructure.getInstance().getScreenDensity() * 147),
				(int) (AppStructure.getInstance().getScreenDensity() * 83)));
		holder.setText(R.id.yi_course_recommend_lesson_count, String.valueOf(item.getLessonCount()))
				.setText(R.id.yi_course_recommend_title, item.getTitle())
				.setText(R.id.yi_course_recommend_study_count, String.format("%d人参与", item.getStudyCount()));

		holder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read when the tap happens, so rows bound before
				// setOnChangeCourseListener still report clicks once a listener is set.
				if(onChangeCourseListener != null){
					onChangeCourseListener.changeCourse(item.getId());
				}
			}
		}));
	}

	private OnChangeCourseListener onChangeCourseListener;

	public void setOnChangeCourseListener(OnChangeCourseListener onChangeCourseListener) {
		this.onChangeCourseListener = onChangeCourseListener;
	}

	public interface OnChangeCourseListener {
		void changeCourse(int courseId);
	}
}

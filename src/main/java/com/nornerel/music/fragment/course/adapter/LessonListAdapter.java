/*
 * Binds lessons into a list that marks the current lesson with a blue title and a visible selector
 * view, and reports taps on other lessons through LessonChangeListener. setCurrentLessonId only
 * changes the field. Rows show the new highlight the next time they are bound, for example after
 * notifyDataSetChanged.
 */
package com.nornerel.music.fragment.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.Lesson;
import com.nornerel.music.fragment.course.LessonChangeListener;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class LessonListAdapter extends QuickAdapter<Lesson> {

	public LessonListAdapter(Context context, List<Lesson> dataSource, int layoutId) {
		super(context, dataSource, layoutId);
	}

	@Override
	public void convert(IViewHolder holder, final Lesson item, int position) {
		SimpleDraweeView thumb = (SimpleDraweeView) holder.getView(R.id.yi_thumb);
		thumb.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getLogo(),
				(int) (AppStructure.getInstance().getScreenDensity() * 112), (int) (AppStructure.getInstance().getScreenDensity() * 72)));
		// Each row compares its id with currentLessonId, which is 0 until set, so before any call
		// a lesson with id 0 is shown as current.
		holder.setText(R.id.yi_title, item.getTitle()).setTextColor(R.id.yi_title, item.getId() == currentLessonId ?
				Color.rgb(68, 152, 255) : Color.rgb(72, 81, 103))
				.setVisibility(R.id.yi_selector, item.getId() == currentLessonId);
		String remark = item.getRemark();
		holder.setText(R.id.yi_desc, !TextUtils.isEmpty(remark) ? remark.replaceAll("\n", "  ") : remark);

		holder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the lesson that is already current does nothing; only a different id
				// reaches onLessonChange.
				if (currentLessonId != item.getId() && lessonChangeListener != null) {
					lessonChangeListener.onLessonChange(item.getId());
				}
			}
		}));
	}

	/**
	 * Id of the lesson shown as selected; both binding and click handling compare Lesson.getId
	 * against it.
	 */
	private int currentLessonId;

	public void setCurrentLessonId(int currentLessonId) {
		this.currentLessonId = currentLessonId;
	}

	private LessonChangeListener lessonChangeListener;

	public void setLessonChangeListener(LessonChangeListener lessonChangeListener) {
		this.lessonChangeListener = lessonChangeListener;
	}
}

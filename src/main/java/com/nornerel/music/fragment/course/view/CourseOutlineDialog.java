/*
 * Shows a lesson outline in a dialog window. bindData copies the given lessons into the list given
 * to the adapter, and initWidgets creates the adapter once and attaches it to the bound ListView.
 * Tapping a lesson opens its detail screen and dismisses the dialog; the close button also
 * dismisses it.
 */
package com.nornerel.music.fragment.course.view;

import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.data.entity.live.Lesson;
import com.nornerel.music.fragment.course.LessonDetailFragment;
import com.nornerel.music.fragment.course.adapter.CourseOutLineListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseOutlineDialog extends BaseInfoWindow<List<Lesson>> {

	@BindView(R.id.dialog_course_outline_list)
	ListView outlineListView;

	private List<Lesson> outlineList = new ArrayList<>();
	private CourseOutLineListAdapter outlineAdapter;

	@Override
	public void bindData(List<Lesson> entity) {
		super.bindData(entity);
		// A null list keeps the previous contents. Otherwise the list is refilled in place rather
		// than reassigned, because this is the object handed to the adapter.
		if (null == entity) return;
		outlineList.clear();
		outlineList.addAll(entity);
		// Before initWidgets runs there is no adapter yet; it receives the already filled list
		// when it is created.
		if (null != outlineAdapter) {
			outlineAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_course_outline;
	}

	@Override
	protected boolean isCanceledOnTouchOutside() {
		return true;
	}

	@Override
	protected void initWidgets() {
		if (null == outlineAdapter) {
			outlineAdapter = new CourseOutLineListAdapter(getContext(), outlineList, R.layout.layout_course_outline_item);
			outlineAdapter.setOnItemClickListener(new CourseOutLineListAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(Lesson lesson) {
					LessonDetailFragment.launch(getContext(), lesson.getId());
					dismissAllowingStateLoss();
				}
			});
		}
		if (null == outlineListView.getAdapter()) {
			outlineListView.setAdapter(outlineAdapter);
		}
	}

	@OnClick(R.id.yi_close)
	public void onViewClicked() {
		dismissAllowingStateLoss();
	}
}

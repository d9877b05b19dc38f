/*
 * Hands each LessonComment to the LessonCommentView in its row and, when a reply callback has been
 * set, gives that callback to the view.
 */
package com.nornerel.music.fragment.course.adapter;

import android.content.Context;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.LessonComment;
import com.nornerel.music.fragment.course.view.LessonCommentView;

import java.util.List;

public class LessonCommentAdapter extends QuickAdapter<LessonComment> {

	public LessonCommentAdapter(Context context, List<LessonComment> dataSource, int layoutId) {
		super(context, dataSource, layoutId);
	}

	@Override
	public void convert(IViewHolder holder, LessonComment item, int position) {
		LessonCommentView commentView = (LessonCommentView) holder.getView(R.id.yi_comment);
		if (null != commentView) {
			commentView.bindData(item);
			// The callback is attached only while a row is bound, so it must be set before
			// binding. If it is still null, the call is skipped and the view keeps whatever
			// listener it already had.
			if (null != callback) {
				commentView.setReplayCommentListener(callback);
			}
		}
	}

	private LessonCommentView.ReplayCommentListener callback;

	public void setCallback(LessonCommentView.ReplayCommentListener callback) {
		this.callback = callback;
	}
}

/*
 * Binds each Lesson into an outline row with a thumbnail sized from screen density, the title and
 * a one-line remark, and passes row taps to one optional listener. The base adapter calls convert
 * once per row. The click handler reads the listener field at tap time, so the listener can be set
 * before or after rows are bound.
 */
package com.nornerel.music.fragment.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.Lesson;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class CourseOutLineListAdapter extends QuickAdapter<Lesson> {

	public CourseOutLineListAdapter(Context context, List<Lesson> dataSource, int layoutId) {
		super(context, dataSource, layoutId);
	}

	@Override
	public void convert(IViewHolder holder, final Lesson item, int position) {
		SimpleDraweeView thumb = (SimpleDraweeView) holder.getView(R.id.yi_course_outline_thumb);
		// Asks for an image of 112x72 dp converted to pixels by screen density; at density 2.0
		// this requests 224x144.
		thumb.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getLogo(),
				(int) (AppStructure.getInstance().getScreenDensity() * 112), (int) (AppStructure.getInstance().getScreenDensity() * 72)));
		holder.setText(R.id.yi_course_outline_title, item.getTitle());
		String remark = item.getRemark();
		// Newlines become two spaces so the remark stays on one line; a null or empty remark is
		// passed through unchanged.
		holder.setText(R.id.yi_course_outline_desc, !TextUtils.isEmpty(remark) ? remark.replaceAll("\n", "  ") : remark);

		holder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != onItemClickListener) {
					onItemClickListener.onItemClick(item);
				}
			}
		}));
	}

	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(Lesson lesson);
	}
}

/*
 * Binds a training status item by setting the name, a formatted count and a task-type label. The
 * label's text and color are chosen from the item's type through TrainingTaskType.getTypeOf. The
 * layout supplies the three text views, which are looked up by id.
 */
package com.nornerel.music.widget.club;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.data.entity.club.TrainingClubStatusItem;
import com.nornerel.music.data.entity.club.TrainingTaskType;

public class TrainingStatusView extends BaseClubStatusItemView<TrainingClubStatusItem> {

	public TrainingStatusView(Context context) {
		super(context);
	}

	public TrainingStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrainingStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getWidgetLayout() {
		return R.layout.widget_club_status_training_item;
	}

	@Override
	public void bindData(TrainingClubStatusItem data) {
		super.bindData(data);

		if (data == null) {
			return;
		}

		if (viewFinder == null) {
			return;
		}

		viewFinder.setText(R.id.widget_status_user, data.getName());
		// The count is formatted into a fixed phrase; a count of 5 gives 发布了5条.
		viewFinder.setText(R.id.widget_status_count, String.format("发布了%d条", data.getCount()));

		// Cast to TextView because both the color and the text are set directly on the view rather
		// than through the finder.
		TextView typeView = (TextView) viewFinder.getView(R.id.widget_status_type);
		// SOLFEGE gets the default theme color, and the other three cases share the light yellow
		// title color. A type that matches no case leaves the label's earlier text and color as
		// they were.
		switch (TrainingTaskType.getTypeOf(data.getType())) {
		case SOLFEGE:
			typeView.setTextColor(getResources().getColor(R.color.yc_default_theme));
			typeView.setText("视唱练习");
			break;
		case AUDITION:
			typeView.setTextColor(getResources().getColor(R.color.yc_title_color_yellow_light));
			typeView.setText("声乐伴奏");
			break;
		case LISTENING:
			typeView.setTextColor(getResources().getColor(R.color.yc_title_color_yellow_light));
			typeView.setText("听音练耳");
			break;
		case KNOWLEDGE:
			typeView.setTextColor(getResources().getColor(R.color.yc_title_color_yellow_light));
			typeView.setText("音乐常识");
			break;
		}
	}
}

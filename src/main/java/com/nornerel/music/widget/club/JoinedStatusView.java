/*
 * Binds a joined-status item into the layout named by getWidgetLayout by writing the item's name
 * into the user text view.
 */
package com.nornerel.music.widget.club;

import android.content.Context;
import android.util.AttributeSet;

import com.nornerel.music.R;
import com.nornerel.music.data.entity.club.JoinedClubStatusItem;

public class JoinedStatusView extends BaseClubStatusItemView<JoinedClubStatusItem> {

	public JoinedStatusView(Context context) {
		super(context);
	}

	public JoinedStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JoinedStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getWidgetLayout() {
		return R.layout.widget_club_status_joined_item;
	}

	@Override
	public void bindData(JoinedClubStatusItem data) {
		super.bindData(data);

		// Null data or a null viewFinder ends binding after the base class has already run,
		// leaving the name text unchanged.
		if (data == null) {
			return;
		}

		if (viewFinder == null) {
			return;
		}

		viewFinder.setText(R.id.widget_status_user, data.getName());
	}
}

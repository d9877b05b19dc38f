/*
 * Binds a post status item into its layout, putting the name in the user view and the name
 * followed by the content in the content view.
 */
package com.nornerel.music.widget.club;

import android.content.Context;
import android.util.AttributeSet;

import com.nornerel.music.R;
import com.nornerel.music.data.entity.club.PostClubStatusItem;

public class PostStatusView extends BaseClubStatusItemView<PostClubStatusItem> {

	public PostStatusView(Context context) {
		super(context);
	}

	public PostStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getWidgetLayout() {
		return R.layout.widget_club_status_post_item;
	}

	@Override
	public void bindData(PostClubStatusItem data) {
		super.bindData(data);

		// Returns early on null data or a null viewFinder, after super.bindData has already run.
		if (data == null) {
			return;
		}

		if (viewFinder == null) {
			return;
		}

		viewFinder.setText(R.id.widget_status_user, data.getName())
				.setText(R.id.widget_status_content, data.getName() + "\u3000  " + data.getContent());
	}
}

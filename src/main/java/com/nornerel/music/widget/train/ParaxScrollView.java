/*
 * A ScrollView that, once given a parent ScrollView and an action height, copies its own vertical
 * offset onto the parent for offsets from zero to that height. Without a parent, or with a height
 * of zero or less, it scrolls as a plain ScrollView.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 视差滑动
 */
public class ParaxScrollView extends ScrollView {

	private ScrollView parentScrollView;

	private int actionHeight;

	public ParaxScrollView(Context context) {
		this(context, null);
	}

	public ParaxScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ParaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if(parentScrollView != null) {
			if(actionHeight > 0) {
				// Only offsets from 0 to actionHeight move the parent, which is scrolled to the
				// same offset.
				if(y >= 0 && y <= actionHeight) {
					parentScrollView.scrollTo(0, y);
				}
			}
		}
	}

	/**
	 * Both values are read on every scroll change, so they can be set or replaced at any time.
	 */
	public void setParentScrollView(ScrollView parentScrollView, int actionHeight) {
		this.parentScrollView = parentScrollView;
		this.actionHeight = actionHeight;
	}
}

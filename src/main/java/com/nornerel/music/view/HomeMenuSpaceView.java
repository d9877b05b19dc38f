/*
 * A spacer that sizes itself from the screen width and ignores the size its parent offers.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HomeMenuSpaceView extends View {

	public HomeMenuSpaceView(Context context) {
		super(context);
	}

	public HomeMenuSpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeMenuSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 1080 px at density 2 is 540 dp; (540 - 338) / 4 = 50.5 dp, which gives 101
		// px wide and 164 px high.
		setMeasuredDimension(																		// 宽度：屏幕宽度(dp)减去固定占用后四等分，高度：82dp
				(int) ((getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density
				- 14 - 324.0) / 4 * getResources().getDisplayMetrics().density),
				(int) (82 * getResources().getDisplayMetrics().density));
	}

}

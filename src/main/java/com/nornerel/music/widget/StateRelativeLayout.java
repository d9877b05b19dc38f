/*
 * A RelativeLayout with a checked flag that it adds to its drawable state, so backgrounds that use
 * state_checked selectors follow it. The initial value comes from android:checked and defaults to
 * false.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可请checked的RelativeLayout
 * 
 */
public class StateRelativeLayout extends RelativeLayout {

	private static final int CHECKED_STATE_SET[] = { android.R.attr.checked };

	private boolean isChecked = false;;

	public StateRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, CHECKED_STATE_SET);
		boolean checked = a.getBoolean(0, false);
		a.recycle();
		setChecked(checked);
	}

	public StateRelativeLayout(Context context) {
		this(context, null);
	}

	public StateRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {

		if (isChecked) {

			// One extra slot is reserved for the checked state that is merged in next.
			int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

			mergeDrawableStates(drawableState, CHECKED_STATE_SET);

			return drawableState;
		}
		return super.onCreateDrawableState(extraSpace);
	}

	public void setChecked(boolean checked) {
		// Only a real change refreshes the drawable state, which calls onCreateDrawableState
		// again.
		if (this.isChecked != checked) {
			this.isChecked = checked;
			refreshDrawableState();
		}
	}
}

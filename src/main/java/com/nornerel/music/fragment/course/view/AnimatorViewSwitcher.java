/*
 * A FrameLayout that switches which child is visible and slides children vertically over 300 ms
 * each: the outgoing view drops out through the bottom and the incoming one rises from below.
 * whichChild is the index to show and currentChild is the view last shown or being animated out.
 * The out animation's end listener finishes an animated switch by hiding currentChild and sliding
 * in the child at whichChild. isRunning is set by that listener and blocks hide and animated
 * switches while an out animation plays.
 */
package com.nornerel.music.fragment.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.nornerel.music.util.Logger;

public class AnimatorViewSwitcher extends FrameLayout {
	/**
	 * -1 means no child is selected; hide sets it back to -1 so that the end of the out animation
	 * brings nothing in.
	 */
	private int whichChild = -1;
	private View currentChild = null;
	private boolean firstTime = true;

	private Animation inAnimation;
	private Animation outAnimation;

	private boolean isRunning = false;

	private Animation onlyAnimation;

	public AnimatorViewSwitcher(final Context context) {
		this(context, null);
	}

	public AnimatorViewSwitcher(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setMeasureAllChildren(false);
		initAnimation();
	}

	private void initAnimation() {
		// Y runs from 1.0 to 0.0 of the parent height, so the view enters from below the bottom
		// edge and stops in place.
		inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inAnimation.setDuration(300);

		outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
		outAnimation.setDuration(300);
		outAnimation.setAnimationListener(childOutAnimationListener);
	}

	private int getDisplayedChild() {
		return whichChild;
	}

	private View getDisplayedView() {
		if (whichChild < 0 || whichChild >= getChildCount())
			return null;

		return getChildAt(whichChild);
	}

	/**
	 * Captures the shown view before changing the index. If no child is shown (index -1 or out of
	 * range), it returns without switching, so showFirst and showLast do nothing until showOnly or
	 * display has picked a child. Out-of-range targets wrap: with two children, 2 becomes 0 and -1
	 * becomes 1.
	 */
	private void setDisplayedChild(int whichChild) {
		currentChild = getDisplayedView();
		if (currentChild == null)
			return;

		this.whichChild = whichChild;
		if (whichChild >= getChildCount()) {
			this.whichChild = 0;
		} else if (whichChild < 0) {
			this.whichChild = getChildCount() - 1;
		}

		currentChild.setVisibility(View.VISIBLE);
		// On the first switch, or while an animation runs, no out animation starts, so nothing
		// triggers the end listener that would bring in the new index.
		if (firstTime || isRunning) {
			firstTime = false;
		} else {
			currentChild.clearAnimation();
			currentChild.startAnimation(outAnimation);
		}

		final boolean hasFocus = getFocusedChild() != null;
		if (hasFocus) {
			requestFocus(FOCUS_FORWARD);
		}
	}

	public void showOnly(int index) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view.getAnimation() != null) {
				view.clearAnimation();
			}
			if (i == index) {
				currentChild = view;
				currentChild.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
		// Slides the chosen view in only when the index actually changes and no out animation is
		// running.
		if (this.whichChild != index && !isRunning) {
			currentChild.startAnimation(inAnimation);
		}
		this.whichChild = index;
		firstTime = false;
	}

	public void hide() {
		if (isRunning) return;
		// With no current view yet, hide just makes every child GONE without animating.
		if (currentChild == null) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View v = getChildAt(i);
				if (v.getAnimation() != null)
					v.clearAnimation();
				v.setVisibility(View.GONE);
			}
			return;
		}
		// Resetting whichChild to -1 before the out animation means the end listener finds no view
		// to bring in, so the container ends up empty.
		if (currentChild != null && getDisplayedChild() != -1 && !isRunning) {
			whichChild = -1;
			currentChild.clearAnimation();
			currentChild.startAnimation(outAnimation);
		}
	}

	public void showFirst() {
		if (getDisplayedChild() != 0 && getChildCount() > 0)
			setDisplayedChild(0);
	}

	public void showLast() {
		// Targets index 1, which is the last child only when there are exactly two children.
		if (getDisplayedChild() != 1 && getChildCount() > 1)
			setDisplayedChild(1);
	}

	/**
	 * Switches at once with no animation and clears any running one; unlike showOnly, it leaves
	 * currentChild unchanged.
	 */
	public void display(int index) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if (v.getAnimation() != null)
				v.clearAnimation();
			if (i == index)
				v.setVisibility(View.VISIBLE);
			else
				v.setVisibility(View.GONE);
		}
		whichChild = index;
		firstTime = false;
	}

	/**
	 * Clearing isRunning when the out animation ends lets hide and animated switches work again.
	 */
	private Animation.AnimationListener childOutAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			Logger.d("AnimatorViewSwitcher", "childOutAnimationListener::onAnimationEnd");
			isRunning = false;
			if (null != currentChild) {
				currentChild.setVisibility(View.GONE);
			}
			View v = getDisplayedView();
			if (v != null) {
				v.setVisibility(View.VISIBLE);
				v.clearAnimation();
				v.startAnimation(inAnimation);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			isRunning = true;
			Logger.d("AnimatorViewSwitcher", "animation start");
		}
	};

	@Override
	public int getBaseline() {
		return getDisplayedView() != null ? getDisplayedView().getBaseline() : super.getBaseline();
	}

}

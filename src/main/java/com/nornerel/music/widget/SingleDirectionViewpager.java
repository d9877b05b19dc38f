/*
 * A ViewPager that can block horizontal swipes in one or both directions, chosen with
 * setScrollMode. dispatchTouchEvent records where each gesture goes down. It then swallows any
 * later move in a blocked direction whose horizontal travel exceeds its vertical travel, so
 * neither the pager nor its pages see it. NONE also refuses onTouchEvent.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 单向滑动viewpager
 * 
 */
public class SingleDirectionViewpager extends ViewPager {

	private float beforeX;
	private float beforeY;

	private ScrollDirection scrollMode = ScrollDirection.BOTH;

	public SingleDirectionViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleDirectionViewpager(Context context) {
		super(context);
	}

	public void setScrollMode(ScrollDirection scrollMode) {
		this.scrollMode = scrollMode;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (scrollMode) {
		case BOTH:
			break;
		case NONE:
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = ev.getX();
				beforeY = ev.getY();
				break;
			// For example, a down at (100, 50) then a move to (60, 60) gives dx -40 against dy 10,
			// so NONE swallows it; a mostly vertical move passes on.
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - beforeX) > Math.abs(ev.getY()
						- beforeY)) {
					return true;
				}
				break;
			}
			break;
		case LEFT:
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = ev.getX();
				beforeY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// LEFT blocks moves with negative dx, where the finger travels left; RIGHT below
				// blocks the opposite direction.
				if ((ev.getX() - beforeX) < 0
						&& Math.abs(ev.getX() - beforeX) > Math.abs(ev.getY()
								- beforeY)) {
					return true;
				}

				break;
			}
			break;
		case RIGHT:
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = ev.getX();
				beforeY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if ((ev.getX() - beforeX) > 0
						&& Math.abs(ev.getX() - beforeX) > Math.abs(ev.getY()
								- beforeY)) {
					return true;
				}

				break;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (scrollMode) {
		case BOTH:
			return super.onTouchEvent(ev);
		case NONE:
			return false;
		default:
			return super.onTouchEvent(ev);
		}
	}

	public enum ScrollDirection {
		NONE, BOTH, LEFT, RIGHT
	}

}

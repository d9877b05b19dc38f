/*
 * A blank spacer view that draws nothing. It takes a fixed size in pixels, converted from dp in
 * its sized constructor, and otherwise measures like a plain View.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class EdgeView extends View {

	private int height;
	private int width;

	public EdgeView(Context context) {
		super(context);
	}

	public EdgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EdgeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * 设置留边的宽度、高度（以dp为单位）
	 * @param context
	 * @param width 宽度（dp）
	 * @param height 高度（dp）
	 */
	public EdgeView(Context context, float width, float height) {
		super(context);
		// dp becomes px by multiplying by the screen density and truncating; for example, 10 dp at
		// density 2.5 gives 25 px.
		this.height = (int)(height * context.getResources().getDisplayMetrics().density);
		this.width = (int)(width * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The other constructors leave both sizes at 0, so the default measurement from super
		// stays; both values must be positive to override it.
		if (height > 0 && width > 0) {
			// 设置宽高
			setMeasuredDimension(width, height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}

}

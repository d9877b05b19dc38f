/*
 * Custom view that, on every draw, picks one of two state-drawing routines by whether the view is
 * enabled: enabled draws the followed state and disabled draws the unfollowed one.
 */
package com.nornerel.music.widget.follow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/** 关注按钮 */
public class FollowButton extends View {

    private int backColor;
    private Paint backPaint;
    private int solidColor;
    private TextPaint textPaint;

    private RectF stateRect;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initWidget() {
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built lazily on the first draw, when getWidth and getHeight are known, and never rebuilt
        // afterwards, so it keeps that first size if the view is later resized.
        if (stateRect == null) stateRect = new RectF(0, 0, getWidth(), getHeight());
        if (isEnabled()) {
            drawFollowState(canvas);
        } else {
            drawUnFollowState(canvas);
        }

    }

    private void drawFollowState(Canvas canvas) {

    }

    private void drawUnFollowState(Canvas canvas) {
    }

}

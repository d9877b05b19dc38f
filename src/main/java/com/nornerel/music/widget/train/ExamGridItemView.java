/*
 * Round exam answer cell: a text view drawn over a ring and a filled disc whose colors follow its
 * state. The state is normal (gray), correct (green) or wrong (orange), and comes from XML or
 * `setState`.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.nornerel.music.R;

public class ExamGridItemView extends AppCompatTextView {

    /**
     * State values match the `examGridItemView_state` XML attribute values read in the
     * constructor.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_CORRECT = 1;
    static final int STATE_WRONG = 2;

    private Paint paint;
    private int solidColor = Color.rgb(204, 204, 204);
    private int backgroundColor = Color.rgb(204, 204, 204);
    private int textColor = Color.rgb(255, 255, 255);
    private float solidWidth = 1.5f;
    private int state;

    public ExamGridItemView(Context context) {
        this(context, null);
    }

    public ExamGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExamGridItemView);
        // Reads the initial state; when absent the state is normal.
        state = a.getInt(R.styleable.ExamGridItemView_examGridItemView_state, STATE_NORMAL);
        a.recycle();
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(solidWidth);
        // Applies the colors for the state read from XML. The text color set here replaces any
        // text color from the layout.
        setState(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(solidColor);
        // The stroke is centered on the radius, so subtracting half its width keeps the ring
        // inside the view. For a width of 40 the radius is 20 - 0.75 = 19.25.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - solidWidth / 2.0f, paint);
        paint.setStyle(Paint.Style.FILL);
        // When pressed, the disc uses the ring color. In the colored states that color has alpha
        // 128 instead of 76, so it looks stronger.
        paint.setColor(isPressed() ? solidColor : backgroundColor);
        // The fill radius is reduced by the full stroke width (18.5 for width 40), so it sits just
        // inside the ring.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - solidWidth, paint);
        // The parent draws the text last, so it appears on top of the circles.
        super.onDraw(canvas);
    }

    /**
     * An unknown value is stored but matches no case, so the previous colors stay.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_NORMAL:
                setTextColor(Color.rgb(255, 255, 255));
                solidColor = Color.rgb(204, 204, 204);
                backgroundColor = Color.rgb(204, 204, 204);
                break;
            case STATE_CORRECT:
                setTextColor(Color.rgb(149, 213, 80));
                solidColor = Color.argb(128, 149, 213, 80);
                backgroundColor = Color.argb(76, 149, 213, 80);
                break;
            case STATE_WRONG:
                setTextColor(Color.rgb(255, 133, 80));
                solidColor = Color.argb(128, 255, 133, 80);
                backgroundColor = Color.argb(76, 255, 133, 80);
                break;
        }
        invalidate();
    }
}

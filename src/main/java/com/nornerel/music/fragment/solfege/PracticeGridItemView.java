/*
 * A round text cell for the practice grid. onDraw paints a stroked ring and a filled disc behind
 * the usual text. setPracticed swaps between a green style and a grey style and redraws. The
 * practiced attribute can set the starting state from XML.
 */
package com.nornerel.music.fragment.solfege;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.nornerel.music.R;

public class PracticeGridItemView extends AppCompatTextView {

    private Paint paint;

    private int solidColor;

    private int backgroundColor;

    private boolean practiced;

    private float solidWidth;

    public PracticeGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starting colors; init() calls setPracticed right away, which replaces both.
        this.solidColor = Color.argb(0x4c, 0x95, 0xd5, 0x50); // #95D550
        this.backgroundColor = Color.argb(0x80, 0x95, 0xd5, 0x50); // #95D550
        this.practiced = false;
        this.solidWidth = 1.5f;

        /**
         * 属性
         */
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PracticeGridItemView);
        // Index 0 of the PracticeGridItemView styleable is read as the practiced flag; the default
        // is false when the attribute is absent.
        this.practiced = ta.getBoolean(0, false);
        ta.recycle();

        init();

    }

    public PracticeGridItemView(Context context) {
        this(context, null);
    }

    public PracticeGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // The stroke width matches solidWidth, so the ring radius in onDraw keeps the whole stroke
        // inside the view.
        this.paint.setStrokeWidth(solidWidth);

        setPracticed(this.practiced);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(solidColor);
        // The radius comes only from the width, so the circle fits a square view;
        // PracticeResultDialog gives each cell equal width and height. For a 120 px view the ring
        // radius is 60 - 0.75 = 59.25.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - solidWidth / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        // While pressed, the fill uses the ring color; for a practiced cell this turns the fill
        // from the lighter to the stronger green.
        paint.setColor(isPressed() ? solidColor : backgroundColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - solidWidth, paint);

        // super.onDraw runs last, so the number text is drawn over both circles.
        super.onDraw(canvas);
    }

    public void setPracticed(boolean practiced) {
        this.practiced = practiced;
        if (practiced) {
            setTextColor(Color.rgb(0x95, 0xd5, 0x50));
            this.solidColor = Color.argb(0x80, 0x95, 0xd5, 0x50); // #95D550
            this.backgroundColor = Color.argb(0x4c, 0x95, 0xd5, 0x50); // #95D550
        } else {
            setTextColor(Color.rgb(0xff, 0xff, 0xff));
            this.solidColor = Color.rgb(0xcc, 0xcc, 0xcc);
            this.backgroundColor = Color.rgb(0xcc, 0xcc, 0xcc);
        }

        invalidate();
    }
}

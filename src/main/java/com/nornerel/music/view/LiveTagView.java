/*
 * Text label for a live state, drawn as a rounded pill whose colour and text come from the
 * LiveState. Style SOLID outlines the pill and tints the text in the state colour, while SQUARE
 * fills the pill and uses white text. Every setter funnels into setLiveState(state, style), which
 * sets the paint, text and text colour and then invalidates.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.nornerel.music.R;
import com.nornerel.music.fragment.live.internal.LiveState;

public class LiveTagView extends AppCompatTextView {

    private Paint mPaint;
    private float corner = 6;
    private LiveState mLiveState;

    private float solidWidth = 1;
    private int textColor = Color.WHITE;

    private Style style = Style.SOLID;

    public LiveTagView(Context context) {
        this(context, null);
    }

    public LiveTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LiveTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.LiveTagView, defStyle, 0);

        // When the attribute is missing, 4 is passed to LiveState.valueOf.
        mLiveState = LiveState.valueOf(ta.getInt(R.styleable.LiveTagView_liveTagView_liveState, 4));
        corner = ta.getDimension(R.styleable.LiveTagView_liveTagView_corner, 6);
        int style = ta.getInt(R.styleable.LiveTagView_liveTagView_style, 0);
        // Attribute value 1 selects SQUARE; 0 or any other value falls back to SOLID.
        if (style == 1) {
            this.style = Style.SQUARE;
        } else {
            this.style = Style.SOLID;
        }
        ta.recycle();
        // init must run before setStyle, because setLiveState writes to mPaint.
        init();
        setStyle(this.style);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(solidWidth);
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
        setLiveState(this.mLiveState, style);
    }

    public LiveState getLiveState() {
        return mLiveState;
    }

    public void setLiveState(LiveState mLiveState) {
        this.mLiveState = mLiveState;
        setLiveState(mLiveState, style);
    }

    public void setLiveState(LiveState mLiveState, Style style) {
        this.mLiveState = mLiveState;
        switch (style) {
            case SOLID:
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setAlpha(100);
                setTextColor(this.mLiveState.getColor());
                break;
            case SQUARE:
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
        mPaint.setColor(this.mLiveState.getColor());

        this.style = style;
        setText(this.mLiveState.getInfo());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mLiveState.getColor());
        // The rectangle is inset by half the stroke on the top and left and by a full stroke on
        // the bottom and right, keeping the outline inside the view.
        RectF rect = new RectF(solidWidth / 2, solidWidth / 2, getWidth()
                - solidWidth, getHeight() - solidWidth);
        // A radius of half the height turns the ends into semicircles; for example, a 40 px tall
        // tag with a 1 px stroke gets a radius of 19.5. This local shadows the corner field read
        // from XML.
        float corner = (getHeight() - solidWidth) / 2;
        canvas.drawRoundRect(rect, corner, corner, mPaint);
        // The background is painted first so the text drawn by super.onDraw sits on top.
        super.onDraw(canvas);
    }

    public enum Style {
        SQUARE, SOLID
    }
}

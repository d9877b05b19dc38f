/*
 * An image view that either shows its image or draws a filled circle with centred white text in
 * place of the image. Which one it shows depends on textImageMode: 0 draws the circle and text,
 * any other value uses the normal ImageView drawing. The background colour, text and mode come
 * from attributes and can be changed later through setters, each of which requests a redraw. The
 * circle's bounds are rebuilt in layout and used in onDraw.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.nornerel.music.R;

public class TextImageView extends ImageView {
    private RectF    circleRect;
    private Paint    paint;
    private TextPaint textPaint;
    private int textImageMode = 0; //0, text mode; 1, image mode
    private int      bgColor;
    private String   text;

    public TextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageView);
        // Falls back to opaque red when the attribute is absent.
        bgColor = a.getColor(R.styleable.TextImageView_textImageView_bgColor, 0xffff0000);
        text = a.getString(R.styleable.TextImageView_textImageView_text);
        textImageMode = a.getInt(R.styleable.TextImageView_textImageView_textImageMode, 0);
        a.recycle();
        init();
    }

    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // A 14sp size, converted to pixels with the screen's display metrics so the text follows
        // the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // The bounds are kept in the view's own coordinates (0 to width, 0 to height), and onDraw
        // relies on them having been set here.
        circleRect = new RectF(0, 0, r - l, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(textImageMode == 0) {
            paint.setColor(bgColor);
            // The radius is half the height and is centred, so in a view wider than tall the
            // circle touches only the top and bottom.
            canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), circleRect.height()/2, paint);
            // Also skips a null text, which is what getString gives when the attribute is missing.
            if(!TextUtils.isEmpty(text)) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Centres the glyph box vertically: top is negative and bottom positive. E.g. top
                // -15 and bottom 4 put the baseline at centerY + 7.5 - 2 = centerY + 5.5,
                // truncated by the int cast.
                float baseline = circleRect.centerY() - fm.top/2 - fm.bottom/2;
                canvas.drawText(text, circleRect.centerX(), (int) baseline, textPaint);
            }
        } else {
            super.onDraw(canvas);
        }
    }
    
    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        this.invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        this.invalidate();
    }

    
    public int getTextImageMode() {
        return textImageMode;
    }

    public void setTextImageMode(int textImageMode) {
        this.textImageMode = textImageMode;
        this.invalidate();
    }
    
}

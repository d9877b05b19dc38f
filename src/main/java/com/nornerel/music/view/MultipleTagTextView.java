/*
 * Draws a string followed by a row of coloured, outlined tags, wrapping the text over at most
 * maxLineCount lines and ellipsizing the last one. setTags stores the tags and precomputes
 * tagsWidth, the horizontal space they need. onDraw uses tagsWidth to choose between one and two
 * lines and hands off to drawLine. drawLine recursively draws each line and puts the tags,
 * right-aligned, on the line where the remaining text fits beside them. The view's size is fixed
 * from screen metrics.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nornerel.music.R;

public class MultipleTagTextView extends View {

    private Paint tagPaint;
    private TextPaint textPaint;

    private float lineHeight;
    private float tagMarginText;
    private float tagOuterMargin;
    private float tagInnerPadding;
    private float solidWidth;
    private int totalLine;

    private Tag[] tags;
    /**
     * Total width of all tags, including the margins between them, computed in setValues.
     */
    private float tagsWidth;
    private String text;

    private int maxLineCount = 2;// 最大行数
    private float lineSpace = 0;// 行间距

    public MultipleTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleTagTextView);
        this.text = a.getString(R.styleable.MultipleTagTextView_multipleTagTextView_text);
        a.recycle();

        init();
    }

    public MultipleTagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleTagTextView(Context context) {
        this(context, null);
    }

    private void init() {
        textPaint = new TextPaint();
        textPaint.setColor(Color.rgb(102, 102, 102));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));

        tagPaint = new Paint();
        tagPaint.setStyle(Paint.Style.STROKE);
        tagPaint.setAntiAlias(true);
        tagPaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
        tagPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        Rect rect = new Rect();
        textPaint.getTextBounds("一", 0, 1, rect);
        lineHeight = 20 * getResources().getDisplayMetrics().density;
        tagMarginText = 8 * getResources().getDisplayMetrics().density;
        tagOuterMargin = 5 * getResources().getDisplayMetrics().density;
        tagInnerPadding = 4 * getResources().getDisplayMetrics().density;
        solidWidth = 1 * getResources().getDisplayMetrics().density;
    }

    private void setValues() {
        tagsWidth = 0;
        if (tags != null) {
            for (Tag tag : tags) {
                // Each tag needs its text width, inner padding on both sides, a stroke on both
                // sides and an outer margin; for example, at density 2 a tag with 40 px of text
                // takes 40 + 16 + 4 + 10 = 70 px.
                tagsWidth += tagPaint.measureText(tag.getText()) + tagInnerPadding * 2 + tagOuterMargin + solidWidth * 2;
            }
            // Only the gaps between tags count, so one trailing margin is removed: two such tags
            // need 130 px.
            tagsWidth = tagsWidth - tagOuterMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: the view is always 72% of screen width and 60 dp tall.
        setMeasuredDimension((int) (getResources().getDisplayMetrics().widthPixels * 0.72f),
                (int) (60 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        boolean oneLine = (textPaint.measureText(text) + tagMarginText + tagsWidth) <= getWidth() - getPaddingLeft() - getPaddingRight();
        // One line is used only when the whole text plus the gap and tag area fits the content
        // width; otherwise the block is centred as two lines.
        totalLine = oneLine ? 1 : 2;

        drawLine(text, tagsWidth, getWidth(), canvas, totalLine, 0);
    }

    /***
     * @param end             为标签保留的宽度
     * @param rightShrink     右边界
     * @param totalLine       总行数
     * @param drawLineNo      当前绘制的行号
     */
    private void drawLine(String text, float end, float rightShrink, Canvas canvas, int totalLine, int drawLineNo) {
        // Starts with the whole string and shortens the prefix one character at a time until it
        // fits.
        int selectedIndex = text.length();
        RectF mRectF = new RectF();
        float allHeight = totalLine * lineHeight + (totalLine - 1) * lineSpace;  //总高度
        mRectF.top = getHeight() / 2 - allHeight / 2 + drawLineNo * (lineHeight + lineSpace);
        mRectF.left = getPaddingLeft();
        mRectF.right = rightShrink - getPaddingRight();
        mRectF.bottom = mRectF.top + lineHeight;

        while (selectedIndex > 0) {

            float textW = textPaint.measureText(text, 0, selectedIndex);
            // Case one: the prefix fits beside the reserved tag area, so it is drawn, the tags
            // follow on this same line, and the loop ends.
            if (textW <= (getWidth() - getPaddingLeft() - getPaddingRight()) - tagMarginText - end) {
                String originStr = text.substring(0, selectedIndex);

                float tagHeight = solidWidth;
                // Centres the font's box in the line, then lifts it by one stroke width.
                float baseLine = (mRectF.top + mRectF.bottom - textPaint.getFontMetricsInt().bottom - textPaint.getFontMetricsInt().top) / 2 - tagHeight;
                canvas.drawText(originStr, mRectF.left, baseLine, textPaint);

                if (tags != null) {
                    // 画标签
                    int tagIndex = 0;
                    RectF tagRect = new RectF();
                    Rect rect = new Rect();
                    for (Tag tag : tags) {
                        tagPaint.setColor(tag.getColor());
                        tagPaint.getTextBounds(tag.getText(), 0, tag.getText().length(), rect);
                        float solidHeight = 15 * getResources().getDisplayMetrics().density;
                        // This local shadows the stroke-width field, which is reached through
                        // this.solidWidth.
                        float solidWidth = rect.width() + tagInnerPadding * 2 + this.solidWidth * 2;
                        // Tags are placed right to left: the first ends one stroke inside the
                        // line's right edge, and each later tag ends one outer margin before the
                        // previous tag's left edge.
                        tagRect.right = tagIndex == 0 ? mRectF.right - this.solidWidth : tagRect.left - tagOuterMargin;
                        tagRect.left = tagRect.right - solidWidth;
                        tagRect.top = mRectF.top + mRectF.height() / 2 - solidHeight / 2;
                        tagRect.bottom = (mRectF.top + mRectF.height() / 2) + solidHeight / 2;
                        float corner = 3 * getResources().getDisplayMetrics().density;

                        tagPaint.setStrokeWidth(this.solidWidth);
                        // The outline is drawn at half opacity, then the label at full opacity
                        // with zero stroke.
                        tagPaint.setAlpha(128);
                        canvas.drawRoundRect(tagRect, corner, corner, tagPaint);

                        // 画文字
                        tagPaint.setStrokeWidth(0);
                        tagPaint.setAlpha(255);
                        tagHeight = getResources().getDisplayMetrics().density * 1;
                        baseLine = (tagRect.top + tagRect.bottom - tagPaint.getFontMetricsInt().bottom - tagPaint.getFontMetricsInt().top) / 2 - tagHeight;
                        canvas.drawText(tag.getText(), tagRect.left + tagInnerPadding, baseLine, tagPaint);
                        tagIndex++;
                    }
                }
                break;
            }
            // Case two: the prefix is wider than the whole line, so one more character is dropped
            // and the loop retries.
            if (!(textW <= (getWidth() - getPaddingLeft() - getPaddingRight()))) {
                selectedIndex--;
                continue;
            }
            String originStr = text.substring(0, selectedIndex);
            // Case three on the last allowed line: the prefix fits the line but not beside the
            // tags, so it is cut with an ellipsis to leave room for them, and this line is drawn
            // again with the shorter string.
            if (drawLineNo >= maxLineCount - 1) { //已到最后一行
                float width = getWidth() - getPaddingLeft() - getPaddingRight() - end - tagOuterMargin - textPaint.measureText("…");
                String originStr1 = text.substring(0, selectedIndex);
                CharSequence charSequence = TextUtils.ellipsize(originStr1, textPaint, width, TextUtils.TruncateAt.END);
                String originStr2 = charSequence.toString();
                drawLine(originStr2, end, getWidth(), canvas, maxLineCount, drawLineNo);
            } else {
                // Case three on an earlier line: if the full text fits but not beside the tags,
                // one character is held back so the next line is non-empty and carries the tags.
                if (selectedIndex == text.length()) {
                    selectedIndex--;
                    originStr = text.substring(0, selectedIndex);
                }
                float tagHeight = getResources().getDisplayMetrics().density * 1;
                float baseLine = (mRectF.top + mRectF.bottom - textPaint.getFontMetricsInt().bottom - textPaint.getFontMetricsInt().top) / 2 - tagHeight;
                canvas.drawText(originStr, mRectF.left, baseLine, textPaint);
                originStr = text.substring(selectedIndex, text.length());
                // The remaining characters continue on the next line, always laid out as part of a
                // maxLineCount-line block.
                drawLine(originStr, end, getWidth(), canvas, maxLineCount, drawLineNo + 1);
            }
            break;
        }
    }

    public void setText(String text) {
        // Only stores the text, with no remeasure or invalidate, so the new text shows on the next
        // draw.
        this.text = text;
    }

    public void setTags(Tag... t) {
        this.tags = t;
        // tagsWidth must be recomputed before the redraw that uses it.
        setValues();
        invalidate();
    }

    /**
     * A tag's label and the colour used for both its outline and its text.
     */
    public static class Tag {

        private String text;
        private int color;

        public Tag(String text, int color) {
            this.text = text;
            this.color = color;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

}

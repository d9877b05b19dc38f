/*
 * Adds paddingTop pixels above and paddingBottom pixels below a line by widening its font metrics.
 * It does this only for the line on which the span begins, since later lines' starts don't match
 * the span start.
 */
package com.nornerel.music.view;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

public class TextLineHeightSpan implements LineHeightSpan {
    private int paddingTop    = 0;
    private int paddingBottom = 0;

    public TextLineHeightSpan(int paddingTop, int paddingBottom) {
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }
    
    @Override
    public void chooseHeight(CharSequence text, int start,
                             int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        // The cast requires the text to be a Spanned.
        if(start == ((Spanned)text).getSpanStart(this)) {
            fm.top -= paddingTop;  
            fm.ascent -= paddingTop;
            fm.descent += paddingBottom;
            fm.bottom += paddingBottom;
        }
    }
}

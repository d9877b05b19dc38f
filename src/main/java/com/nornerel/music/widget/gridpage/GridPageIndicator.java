/*
 * Page indicator for PageGridView built on DotSquareIndicatorView. The grid reports its page total
 * and current page through the PageIndicator callbacks, and this class passes them to the base
 * view's dot count and selected index.
 */
package com.nornerel.music.widget.gridpage;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.nornerel.music.view.DotSquareIndicatorView;

public class GridPageIndicator extends DotSquareIndicatorView implements PageGridView.PageIndicator {
    private Paint mPaint;
    private int dotCount = 3;
    private int selectColor;
    private int unSelectColor;
    private float dotPadding = 10.0F;
    private float dotRadius = 6.0F;
    private int selectIndex = 0;

    public GridPageIndicator(Context context) {
        super(context);
    }

    public GridPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridPageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void InitIndicatorItems(int totalCount) {
        // One dot per page, reset each time the grid reports a total.
        setDotCount(totalCount);
    }

    @Override
    public void onPageSelected(int position) {
        // The page position is used unchanged as the highlighted dot index.
        setSelectIndex(position);
    }

    @Override
    public void onPageUnSelected(int lastPosition) {

    }
}

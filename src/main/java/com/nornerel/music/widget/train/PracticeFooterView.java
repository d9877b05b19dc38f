/*
 * Footer for a practice list that shows one of three states: a "more" button, a no-more text, or
 * an empty text. The layout is inflated once when the view is constructed. Each of hasMore, noMore
 * and empty makes one of the three views visible and hides the other two. A click on the more
 * button reaches the OnMoreBtnClickListener if one is set.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornerel.music.R;

/**
 * 专项练习，显示更多尾部加载视图
 */
public class PracticeFooterView extends FrameLayout {

    private TextView moreBtn;
    private TextView noMoreText;
    private TextView emptyText;
    private OnMoreBtnClickListener onMoreBtnClickListener;

    public PracticeFooterView(Context context) {
        this(context, null);
    }

    public PracticeFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain to this one, so initWidget runs once per instance.
     */
    public PracticeFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget();
    }

    private void initWidget() {
        // The layout is inflated without a parent and added afterwards, so this view holds that
        // single child after removeAllViews.
        View loadMore = LayoutInflater.from(getContext()).inflate(R.layout.widget_practice_footer, null);
        this.removeAllViews();
        this.addView(loadMore);
        moreBtn = (TextView) loadMore.findViewById(R.id.widget_more_btn);
        noMoreText = (TextView) loadMore.findViewById(R.id.widget_no_more);
        emptyText = (TextView) loadMore.findViewById(R.id.widget_empty);
    }

    /**
     * Sets the click listener again on each call; the listener field is read at click time, so a
     * listener set later still takes effect.
     */
    public void hasMore() {
        moreBtn.setVisibility(VISIBLE);
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreBtnClickListener != null) {
                    onMoreBtnClickListener.onShowMore();
                }
            }
        });
        noMoreText.setVisibility(GONE);
        emptyText.setVisibility(GONE);
    }

    public void noMore() {
        noMoreText.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
        moreBtn.setVisibility(GONE);
    }

    public void empty() {
        noMoreText.setVisibility(GONE);
        emptyText.setVisibility(VISIBLE);
        moreBtn.setVisibility(GONE);
    }

    public void setOnMoreBtnClickListener(OnMoreBtnClickListener onMoreBtnClickListener) {
        this.onMoreBtnClickListener = onMoreBtnClickListener;
    }

    /**
     * Notified when the more button, shown by hasMore, is clicked.
     */
    public interface OnMoreBtnClickListener {

        void onShowMore();

    }

}

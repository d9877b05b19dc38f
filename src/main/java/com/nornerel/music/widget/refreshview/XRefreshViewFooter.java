/*
 * Shows a load-more footer as a horizontal row of a 20dp indeterminate spinner and a gray hint,
 * and changes them as the refresh view calls its IFooterCallBack state methods. Only the
 * refreshing state shows the spinner, and every state method sets the hint text. The not-auto-load
 * state makes the whole footer clickable so a tap calls notifyLoadMore on the given XRefreshView.
 * Every other state method clears that listener, so a tap loads only while the footer is in that
 * state. The showing flag mirrors the last show() call.
 */
package com.nornerel.music.widget.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornerel.music.widget.refreshview.callback.IFooterCallBack;

/**
 * Default load-more footer: a spinner while loading and a hint for the other states.
 */
public class XRefreshViewFooter extends LinearLayout implements IFooterCallBack {

    private ProgressBar progressBar;
    private TextView hintView;
    /**
     * Starts true without any visibility call here, and tracks only show() calls, not visibility
     * changes made any other way.
     */
    private boolean showing = true;

    public XRefreshViewFooter(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are dp values scaled by density: at density 3, 12dp gives 36px of top and bottom
        // padding.
        int padding = (int) (12 * density);
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = (int) (20 * density);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = (int) (10 * density);
        addView(progressBar, progressParams);

        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(hintView);
    }

    @Override
    public void callWhenNotAutoLoadMore(final XRefreshView xRefreshView) {
        hintView.setText("点击加载更多");
        progressBar.setVisibility(GONE);
        // The listener keeps the passed XRefreshView until a later state method replaces the
        // listener with null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                xRefreshView.notifyLoadMore();
            }
        });
    }

    @Override
    public void onStateReady() {
        setOnClickListener(null);
        progressBar.setVisibility(GONE);
        hintView.setText("上拉加载更多");
    }

    @Override
    public void onStateRefreshing() {
        setOnClickListener(null);
        progressBar.setVisibility(VISIBLE);
        hintView.setText("正在加载...");
    }

    @Override
    public void onReleaseToLoadMore() {
        setOnClickListener(null);
        progressBar.setVisibility(GONE);
        hintView.setText("松开加载更多");
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        setOnClickListener(null);
        progressBar.setVisibility(GONE);
        // A true hideFooter is shown as a completed load, and false as a failed one.
        hintView.setText(hideFooter ? "加载完成" : "加载失败");
    }

    @Override
    public void onStateComplete() {
        setOnClickListener(null);
        progressBar.setVisibility(GONE);
        hintView.setText("已加载全部");
    }

    @Override
    public void show(boolean show) {
        showing = show;
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public int getFooterHeight() {
        // This is 0 until the footer has been through a measure pass.
        return getMeasuredHeight();
    }
}

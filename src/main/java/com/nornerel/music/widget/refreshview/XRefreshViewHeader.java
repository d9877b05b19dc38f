/*
 * Shows a pull-to-refresh header: an indeterminate spinner, hidden at first, beside a column
 * holding a state hint and a smaller last-update line. The text and spinner change as the refresh
 * view calls its IHeaderCallBack methods, and only the refreshing state shows the spinner.
 * setRefreshTime turns a timestamp into a coarse elapsed-time label, and hides that line for a
 * non-positive value. The reported height is a fixed 60dp converted to pixels once in the
 * constructor, not the measured height.
 */
package com.nornerel.music.widget.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornerel.music.widget.refreshview.callback.IHeaderCallBack;

/**
 * Default pull-to-refresh header: a spinner, the state hint and the last refresh time.
 */
public class XRefreshViewHeader extends LinearLayout implements IHeaderCallBack {

    private static final int HEIGHT_DP = 60;

    private ProgressBar progressBar;
    private TextView hintView;
    private TextView timeView;
    /**
     * Pixel value of HEIGHT_DP; at density 2 it is 120. getHeaderHeight returns it even before any
     * layout.
     */
    private int headerHeight;

    public XRefreshViewHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (HEIGHT_DP * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        int size = (int) (20 * density);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = (int) (10 * density);
        addView(progressBar, progressParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setText("下拉刷新");
        texts.addView(hintView);
        timeView = new TextView(context);
        timeView.setTextColor(Color.GRAY);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Stays hidden until setRefreshTime receives a positive timestamp.
        timeView.setVisibility(GONE);
        texts.addView(timeView);
        addView(texts);
    }

    @Override
    public void onStateNormal() {
        progressBar.setVisibility(GONE);
        hintView.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        progressBar.setVisibility(GONE);
        hintView.setText("松开刷新数据");
    }

    @Override
    public void onStateRefreshing() {
        progressBar.setVisibility(VISIBLE);
        hintView.setText("正在刷新...");
    }

    @Override
    public void onStateFinish(boolean success) {
        progressBar.setVisibility(GONE);
        hintView.setText(success ? "刷新成功" : "刷新失败");
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

    /**
     * Shows how long ago the last refresh was, e.g. "上次更新：5分钟前".
     */
    @Override
    public void setRefreshTime(long lastRefreshTime) {
        // Zero or negative means no refresh time is known, so the line is hidden rather than
        // showing an age counted from the epoch.
        if (lastRefreshTime <= 0) {
            timeView.setVisibility(GONE);
            return;
        }
        // Math.max turns a lastRefreshTime later than the current clock into 0 seconds instead of
        // a negative age.
        long seconds = Math.max(0, (System.currentTimeMillis() - lastRefreshTime) / 1000);
        String text;
        // Integer division rounds down within each band: 59 s reads as just now, 150 s as 2
        // minutes, 7200 s as 2 hours and 90000 s as 1 day.
        if (seconds < 60) {
            text = "刚刚";
        } else if (seconds < 3600) {
            text = (seconds / 60) + "分钟前";
        } else if (seconds < 86400) {
            text = (seconds / 3600) + "小时前";
        } else {
            text = (seconds / 86400) + "天前";
        }
        timeView.setText("上次更新：" + text);
        timeView.setVisibility(VISIBLE);
    }

    /**
     * show and hide only toggle visibility; the hint, the time line and the spinner keep their
     * last state.
     */
    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public int getHeaderHeight() {
        return headerHeight;
    }
}

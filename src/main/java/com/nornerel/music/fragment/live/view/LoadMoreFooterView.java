/*
 * Footer for an XRefreshView list that switches its hint text and progress indicator to match the
 * load-more state callbacks of IFooterCallBack. show collapses or restores the content view's
 * height and records the result in showing, which isShowing reports; the footer starts out shown.
 * showError adds a tap-to-retry path that calls the OnLoadErrorCallback registered through
 * setOnLoadErrorCallback.
 */
package com.nornerel.music.fragment.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerel.music.widget.refreshview.XRefreshView;
import com.nornerel.music.widget.refreshview.callback.IFooterCallBack;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;

public class LoadMoreFooterView extends LinearLayout implements IFooterCallBack {
    /**
     * Starts true to match the inflated content height; show compares against it, so repeated
     * calls with the same value do nothing.
     */
    private boolean showing = true;
    private View mProgressBar;
    private TextView mHintView;
    private View mContentView;
    private Context mContext;
    private OnLoadErrorCallback onLoadErrorCallback;

    public LoadMoreFooterView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onStateReady() {
        // Each state method first clears the hint's click listener, then sets its own text and
        // visibility.
        mHintView.setOnClickListener(null);
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStateRefreshing() {
        mHintView.setOnClickListener(null);
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText("正在加载更多");
        mProgressBar.setVisibility(View.VISIBLE);
        // The refreshing and release states also restore the footer to full height in case it had
        // been collapsed.
        show(true);
    }

    @Override
    public void onReleaseToLoadMore() {
        mHintView.setOnClickListener(null);
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText("松开加载更多");
        show(true);
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        mHintView.setOnClickListener(null);
        // true shows the normal hint resource and false shows the failure one; the hint stays
        // visible in both cases.
        if (hideFooter) {
            mHintView.setText(R.string.xrefreshview_footer_hint_normal);
        } else {
            mHintView.setText(R.string.xrefreshview_footer_hint_fail);
        }
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStateComplete() {
        mHintView.setOnClickListener(null);
        mHintView.setText("已加载全部");
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void show(boolean show) {
        if (show == showing) return;
        showing = show;
        // The cast requires the content view's parent to be a FrameLayout, otherwise it throws
        // ClassCastException. Example: show(false) while showing sets the height to 0, and a
        // second show(false) returns at the check above.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = show ? LayoutParams.WRAP_CONTENT : 0;
        mContentView.setLayoutParams(lp);
    }

    public void showError() {
        // The retry listener goes on the whole content view and does nothing while no callback is
        // set.
        mContentView.setOnClickListener(new SingleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoadErrorCallback != null) {
                    onLoadErrorCallback.reload();
                }
            }
        }));
        mHintView.setText("加载失败，请点击重试");
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void callWhenNotAutoLoadMore(final XRefreshView xRefreshView) {

    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout to this view and returns this, so the
        // layout params below apply to the footer itself.
        ViewGroup moreView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.layout_list_load_more, this);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mContentView = moreView.findViewById(R.id
                .footer_view);
        mProgressBar = moreView.findViewById(R.id.yi_loading_more);
        mHintView = (TextView) moreView.findViewById(R.id.yi_loading_text);
        mHintView.setOnClickListener(null);
    }

    @Override
    public int getFooterHeight() {
        // Returns 0 until the footer has been measured.
        return getMeasuredHeight();
    }

    public interface OnLoadErrorCallback {

        void reload();

    }

    public void setOnLoadErrorCallback(OnLoadErrorCallback onLoadErrorCallback) {
        this.onLoadErrorCallback = onLoadErrorCallback;
    }
}

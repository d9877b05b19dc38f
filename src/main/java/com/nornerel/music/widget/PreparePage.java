/*
 * A full-size overlay that covers content while a resource is prepared, with a progress image and
 * a tip line. loadingSuccess, loadingError and loadingNetworkError each set the progress and then
 * move an internal state. setState changes the image and tip only when that state actually
 * changes, and moving to HIDE makes the page gone. Tapping the loading container goes back to the
 * loading state and asks the registered reload listener to fetch again. show and hide change only
 * visibility.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerel.music.R;

public class PreparePage extends RelativeLayout {

    /**
     * 页面状态：隐藏
     */
    private static final int PAGE_STATE_HIDE = 0;
    /**
     * 页面状态：加载中
     */
    private static final int PAGE_STATE_LOADING = 1;
    /**
     * 页面状态：加载失败
     */
    private static final int PAGE_STATE_LOADING_ERROR = 2;

    /**
     * 无网络错误
     */
    private static final int PAGE_STATE_NETWORK_ERROR = 3;

    /**
     * 布局容器
     */
    private View loadingFrame;
    /**
     * 文字提示
     */
    private TextView mTips;
    /**
     * 进度条
     */
    private ProgressLoadingView progressBar;

    private PageResourceReloadListener pageResourceReloadListener;

    public void setPageResourceReloadListener(
            PageResourceReloadListener pageResourceReloadListener) {
        this.pageResourceReloadListener = pageResourceReloadListener;
    }

    /**
     * The state starts as loading, so a first setState(PAGE_STATE_LOADING) does nothing; the
     * initial image and tip come from the layout itself.
     */
    private int state = PAGE_STATE_LOADING;

    private Context mContext;

    public PreparePage(Context context) {
        this(context, null);
    }

    public PreparePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreparePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initWidget();
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_prepare_resource, null);

        removeAllViews();
        // Both params are MATCH_PARENT so the inflated page fills this RelativeLayout and covers
        // whatever lies beneath it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(rootView, lp);

        loadingFrame = rootView
                .findViewById(R.id.yi_page_loading_container);

        mTips = (TextView) rootView
                .findViewById(R.id.yi_page_loading_tips);

        progressBar = (ProgressLoadingView) rootView
                .findViewById(R.id.yi_page_progress);

        loadingFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back to the loading state so a repeat error is shown again, then sets the
                // preparing tip text.
                setState(PAGE_STATE_LOADING);
                mTips.setText("伴奏资源正在准备中，请稍后...");
                // The listener runs after the page has been reset. With no listener set, a tap
                // only resets the image and tip.
                if (pageResourceReloadListener != null) {
                    pageResourceReloadListener.reload();
                }
            }
        });
    }

    /**
     * 加载成功
     */
    public void loadingSuccess() {
        // The progress is pushed before the state change. GONE is applied only on a transition
        // into HIDE, so after show() another loadingSuccess leaves the page visible because the
        // state is already HIDE.
        updateProgress(100);
        setState(PAGE_STATE_HIDE);
    }

    /**
     * 加载失败
     */
    public void loadingError() {
        updateProgress(0);
        setState(PAGE_STATE_LOADING_ERROR);
    }

    /**
     * 网络错误
     */
    public void loadingNetworkError() {
        updateProgress(0);
        setState(PAGE_STATE_NETWORK_ERROR);
    }

    /**
     * 设置当前页面状态
     */
    private void setState(int newState) {
        // A transition is ignored when the state is unchanged. For example, loadingError twice in
        // a row updates the image and tip only the first time. HIDE changes visibility alone and
        // keeps the last image and tip. A value not in the switch is still stored.
        if (state != newState) {
            switch (newState) {
                case PAGE_STATE_HIDE:
                    setVisibility(View.GONE);
                    break;
                case PAGE_STATE_LOADING:
                    progressBar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_loading));
                    mTips.setText(getResources().getString(R.string.page_resource_loading_tips));
                    break;
                case PAGE_STATE_LOADING_ERROR:
                    progressBar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_loading_error));
                    mTips.setText(getResources().getString(R.string.page_resource_loading_error));
                    break;

                case PAGE_STATE_NETWORK_ERROR:
                    progressBar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_loading_error));
                    mTips.setText(getResources().getString(R.string.page_loading_net_error));
                    break;
            }
            state = newState;
        }

    }

    /**
     * 显示页面
     */
    public void show() {
        // Only visibility changes here; the stored state stays as it was, so setState's same-state
        // check still compares against the last state that was set.
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏页面
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 更新进度条状态
     */
    public void updateProgress(int progress) {
        // The null check guards the case where the layout has no view with the progress id.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 资源重新加载回调
     */
    public interface PageResourceReloadListener {

        /**
         * 重新加载资源
         */
        void reload();
    }
}

/*
 * Full-area overlay that shows a spinner while content loads, shows an error icon and tip on
 * failure, and hides itself on success. Callers drive it through loadingPage, loadingSuccess,
 * loadingError and loadingNetworkError, which all go through setState. setState acts only when the
 * state actually changes. In an error state, a tap on the loading area switches back to loading
 * and calls the PageLoadingListener to retry; an optional header with a back button reports to the
 * PageBackListener.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerel.music.R;

/**
 * 页面加载界面
 */
public class LoadingPage extends RelativeLayout {
    /**
     * 加载页面状态
     */
    private static final int PAGE_STATE_HIDE = 0;   //隐藏
    private static final int PAGE_STATE_LOADING = 1; //加载中
    private static final int PAGE_STATE_LOADING_ERROR = 2;  //加载出错
    private static final int PAGE_STATE_NETWORK_ERROR = 3;  //网络异常
    private Context mContext;
    /**
     * Starts as loading, so calling loadingPage() on a new instance changes nothing in setState
     * until another state has been set.
     */
    private int state = PAGE_STATE_LOADING;
    /**
     * 内部组件
     */
    private RelativeLayout headerView; //顶部容器
    private TextView titleView; //标题
    private View loadingFrame; // 加载容器
    private PageLoadingView loadingView; // 加载图标
    private TextView mTips; // 加载提示
    /**
     * Read once from XML before initWidget, which uses it to decide whether the header is shown
     * and wired.
     */
    private boolean withHeader = false;
    private PageLoadingListener pageLoadingListener = null;
    private PageBackListener pageBackListener = null;

    public LoadingPage(Context context) {
        this(context, null);
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingPage(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.LoadingPage);
        withHeader = ta.getBoolean(R.styleable.LoadingPage_loadingPage_withHeader, false);
        ta.recycle();
        this.mContext = context;
        initWidget();
    }

    /**
     * 初始化部件
     */
    private void initWidget() {

        View loadingPage = LayoutInflater.from(mContext).inflate(
                R.layout.layout_loading_page, null);
        // Clears any children so the inflated layout is the only child, filling this view.
        removeAllViews();
        addView(loadingPage, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        headerView = (RelativeLayout) loadingPage.findViewById(R.id.yi_loading_header);
        if (withHeader) {
            headerView.setVisibility(RelativeLayout.VISIBLE);
            // titleView is looked up only when the header is shown, so setTitle does nothing
            // otherwise.
            titleView = (TextView) headerView.findViewById(R.id.yi_load_title);
            View backBtn = headerView.findViewById(R.id.yi_load_back);
            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (pageBackListener != null)
                        pageBackListener.onBack();
                }
            });
        } else {
            headerView.setVisibility(RelativeLayout.GONE);
        }

        loadingFrame = loadingPage.findViewById(R.id.yi_page_loading_container);
        loadingView = (PageLoadingView) loadingPage.findViewById(R.id.yi_page_loading_view);
        mTips = (TextView) loadingPage.findViewById(R.id.yi_page_loading_tips);
        loadingFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while loading or hidden are ignored, and nothing happens in an error state
                // unless a reload listener is set.
                if (state == PAGE_STATE_LOADING_ERROR
                        || state == PAGE_STATE_NETWORK_ERROR) {
                    if (pageLoadingListener != null) {
                        // The page switches back to the spinner before reload is called, so a
                        // listener that reports its result synchronously ends in that final state
                        // rather than having it overwritten.
                        setState(PAGE_STATE_LOADING);
                        startLoading();
                        pageLoadingListener.reload();
                    }
                }
            }
        });

    }

    public void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
    }

    private void startLoading() {
        loadingView.start();
    }

    private void stopLoading() {
        loadingView.stop();
    }

    public void loadingSuccess() {
        setState(PAGE_STATE_HIDE);
    }

    public void loadingError() {
        setState(PAGE_STATE_LOADING_ERROR);
        // Set after setState so this text replaces the resource tip; it is also applied when the
        // page is already in the error state, where setState changes nothing.
        setTips("加载失败，请点击重试");
    }

    public void loadingError(String errorString) {
        setState(PAGE_STATE_LOADING_ERROR);
        // Null or empty messages fall back to the default retry tip.
        if (!TextUtils.isEmpty(errorString))
            setTips(errorString);
        else
            setTips("加载失败，请点击重试");
    }

    public void loadingNetworkError() {
        setState(PAGE_STATE_NETWORK_ERROR);
    }

    public void loadingPage() {
        setState(PAGE_STATE_LOADING);
    }

    private void setState(int state) {
        if (this.state != state) {
            // Every non-hidden state makes the overlay visible before its icon and tip are set.
            if (state != PAGE_STATE_HIDE)
                setVisibility(View.VISIBLE);
            switch (state) {
                case PAGE_STATE_HIDE:
                    setVisibility(View.GONE);
                    stopLoading();
                    break;
                case PAGE_STATE_LOADING:
                    loadingView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_loading));
                    setTips(getResources().getString(R.string.page_loading_tips));
                    startLoading();
                    break;
                case PAGE_STATE_LOADING_ERROR:
                    loadingView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_loading_error));
                    setTips(getResources().getString(R.string.page_loading_error));
                    stopLoading();
                    break;
                case PAGE_STATE_NETWORK_ERROR:
                    loadingView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_loading_error));
                    setTips(getResources().getString(R.string.page_loading_net_error));
                    stopLoading();
                    break;

                default:
                    break;
            }
            // Stored even for values not in the switch, so the next call compares against it.
            this.state = state;
        }
    }

    public void setTips(String tips) {
        // Null tips are ignored, leaving the current text in place.
        if (mTips != null && tips != null)
            mTips.setText(tips);
    }

    public void showError(String errorString) {
        // Stops the spinner and shows the message without changing state, so the retry tap stays
        // inactive unless the state is already an error.
        stopLoading();
        setTips(errorString);
    }


    public void setPageLoadingListener(PageLoadingListener pageLoadingListener) {
        this.pageLoadingListener = pageLoadingListener;
    }

    public PageLoadingListener getPageLoadingListener() {
        return pageLoadingListener;
    }

    public void setPageBackListener(PageBackListener pageBackListener) {
        this.pageBackListener = pageBackListener;
    }

    public interface PageBackListener {
        public void onBack();
    }

    public interface PageLoadingListener {
        public abstract void reload();
    }
}

/*
 * Shows one web page inside the smtt WebView, titled by the caller and by the page itself. launch
 * and getLaunchIntent pack the title and URL into the same Bundle, which parserParams reads back
 * before initWidgets configures the view and loads the URL with an Authorization header taken from
 * the cached access token. The two client objects keep every navigation inside this view and lock
 * the screen with a loading notice from each page start until that page finishes. Back presses
 * walk the web history first and leave the screen only when there is none, and the view's pause,
 * resume and destroy follow the fragment's lifecycle.
 */
package com.nornerel.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import butterknife.InjectView;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.util.UIHelper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单的网页浏览界面
 */
public class SimpleWebFragment extends AbsFragment {

    @InjectView(R.id.yi_simple_web_view)
    WebView mWebView;

    /**
     * These keys must match between the two launch helpers and parserParams.
     */
    public static final String ARGS_TITLE = "title";
    public static final String ARGS_URL = "url";
    private String title;
    private String url;

    @Override
    protected int getContentView() {
        return R.layout.fragment_simple_webview;
    }

    /**
     * Opens the screen directly; a null title is stored as an empty string, while a null or empty
     * URL is passed through and rejected later by parserParams.
     */
    public static void launch(Context context, String title, String url) {
        FragmentParameter parameter = new FragmentParameter(SimpleWebFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TITLE, title == null ? "" : title);
        bundle.putString(ARGS_URL, url);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Builds the same Bundle as launch but returns an Intent for the caller to start, so both
     * helpers must stay in step when the arguments change.
     */
    public static Intent getLaunchIntent(Context context, String title, String url) {
        FragmentParameter parameter = new FragmentParameter(SimpleWebFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TITLE, title == null ? "" : title);
        bundle.putString(ARGS_URL, url);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        return ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
    }

    @Override
    protected void layoutInit(LayoutInflater layoutInflater, Bundle bundle) {
        super.layoutInit(layoutInflater, bundle);
        setHomeAsUpEnabled(true);
        setTitleColor(R.color.yc_white);
        setTitleBarBackground(getColor(R.color.yc_title_bar_bg));
    }

    @Override
    protected void parserParams(Bundle parameters) {
        super.parserParams(parameters);
        title = parameters.getString(ARGS_TITLE);
        url = parameters.getString(ARGS_URL);
        // Without a URL there is nothing to load, so the parameter error path runs instead.
        if (TextUtils.isEmpty(url)) {
            paramtersError("页面打开失败");
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle(title);
        // Settings and clients are applied before loadUrl so they already hold for the first
        // request.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available through the built-in controls while their on-screen buttons
        // stay hidden.
        webSettings.setDisplayZoomControls(false);
        // With a wide viewport and overview mode, a page wider than the screen opens zoomed out to
        // fit its width.
        webSettings.setUseWideViewPort(true); //将图片调整到合适的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // These headers go only with this first load; links followed in shouldOverrideUrlLoading
        // are loaded without them.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Authorization", "Basic " + LoginCache.getInstance().getAccessToken());
        mWebView.loadUrl(url, extraHeaders);
    }


    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(title)) {
                if (!title.startsWith("http")) {
                    setTitle(title);
                }
            }

        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for each page start, including redirects; the matching hide comes from
            // onPageFinished.
            showLockLoading("正在加载，请稍后");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLockLoading();
        }
    };

    @Override
    protected void onGoBack() {
        // Steps back through the page history before falling back to leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onGoBack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the pause and resume on to the web view so the page's activity follows the
        // fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onDestroy() {
        // The null check makes a second call harmless; after this no other method may use
        // mWebView.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is always consumed, even when onGoBack ends up leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onGoBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}

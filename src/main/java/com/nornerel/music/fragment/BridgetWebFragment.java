/*
 * Hosts a web page in a BirdWebView and offers a JavaScript bridge to pages served from the app's
 * own server host. launch and getLaunchIntent pack a title and URL into the arguments, and
 * parserParams reads them back. initWidgets configures the WebView and its clients, then
 * requestData loads the URL; only app-host pages get auth headers and bridge handlers. A page can
 * open another window for a result: its callback waits in callbackMap under a hash until a
 * matching WebResultEvent arrives through EventBus. Share data from the page goes into shareMap
 * and shows a share icon, and back navigation walks the WebView history before the fragment
 * leaves.
 */
package com.nornerel.music.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.BuildConfig;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.ShareBean;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.WebResultEvent;
import com.nornerel.music.helper.share.FetchShareDataUtil;
import com.nornerel.music.helper.share.ShareHelper;
import com.nornerel.music.helper.webclient.BridgeHandler;
import com.nornerel.music.helper.webclient.BridgeWebViewClient;
import com.nornerel.music.helper.webclient.CallBackFunction;
import com.nornerel.music.helper.webclient.DefaultHandler;
import com.nornerel.music.util.ComponentUriBrowseUtil;
import com.nornerel.music.util.DeviceUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.MD5;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.BirdWebView;
import com.nornerel.music.widget.AlertDialog;
import com.nornerel.music.widget.ConfirmDialog;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.TitleBar;
import com.nornerel.sharesdk.model.SocialShareScene;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BridgetWebFragment extends AbsFragment {

    public static final String ARGS_TITLE = "title";
    public static final String ARGS_URL = "url";

    /**
     * A null title becomes a placeholder loading text, while an empty title is kept as it is. This
     * method opens the fragment at once through UIHelper, whereas getLaunchIntent puts the same
     * arguments into an Intent for the caller to start.
     */
    public static void launch(Context context, String title, String url) {
        FragmentParameter fragmentParameter = new FragmentParameter(BridgetWebFragment.class);
        Bundle args = new Bundle();
        title = (null == title) ? ("正在跳转...") : title;
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_URL, url);
        fragmentParameter.setParams(args);
        fragmentParameter.setActionBarVisible(true);
        fragmentParameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, fragmentParameter);
    }

    public static Intent getLaunchIntent(Context context, String title, String url) {
        FragmentParameter fragmentParameter = new FragmentParameter(BridgetWebFragment.class);
        Bundle args = new Bundle();
        title = (null == title) ? ("正在跳转...") : title;
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_URL, url);
        fragmentParameter.setParams(args);
        fragmentParameter.setActionBarVisible(true);
        fragmentParameter.setPrepareLoading(true);
        return ReuseActivityHelper.builder(context).setFragmentParameter(fragmentParameter).build();
    }

    /**
     * Both are read from the arguments in parserParams. url is not reassigned after that, so every
     * shareMap key in this class is the MD5 of the same string.
     */
    private String title;
    private String url;
    /**
     * Holds at most one entry here, because every put, get and remove uses the MD5 of the url
     * field.
     */
    private HashMap<String, SocialShareScene> shareMap = new HashMap<>();
    /**
     * Maps a hash supplied by the page to the callback waiting for that window's result. Soft
     * references let a callback be garbage collected, and then its result is dropped.
     */
    private HashMap<String, SoftReference<CallBackFunction>> callbackMap = new HashMap<>();
    private AlertDialog alertDialog;
    private ConfirmDialog confirmDialog;
    static final String TAG = BridgetWebFragment.class.getSimpleName();
    @BindView(R.id.yi_web_view)
    BirdWebView webView;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        // Only titles that do not look like web URLs are shown, cut to seven characters plus an
        // ellipsis. A ten-character title keeps its first seven characters, and a title of seven
        // or fewer is shown whole.
        @Override
        public void onReceivedTitle(WebView view, String t) {
            if (TextUtils.isEmpty(t))
                return;
            if (!Patterns.WEB_URL.matcher(t).matches()) {
                t = t.length() > 7 ? t.substring(0, 7) + "…" : t;
                setTitle(t);
            }
        }

        /**
         * 通知app 运行 alert
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // One dialog is reused for every alert, but its listeners are replaced on each call
            // because each alert has its own JsResult. Both the action and a cancel confirm that
            // result so the page's alert call can return, and returning true tells WebView that
            // the app shows the dialog.
            if (alertDialog == null) {
                alertDialog = new AlertDialog(getContext());
                alertDialog.setTitle("提示");
                // 用户点击 back 时需要调用 confirm
                alertDialog.setCanceledOnTouchOutside(false);
            }
            alertDialog.setContent(message);
            alertDialog.setOnAlertActionClickListener(new AlertDialog.OnAlertActionClickListener() {
                @Override
                public void onAlertActionClicked(AlertDialog dialog) {
                    dialog.cancel();
                    result.confirm();
                }
            });
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.confirm();
                }
            });
            alertDialog.show();
            return true;
        }

        /**
         * 通知app 运行 confirm
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // As with alerts, the dialog is reused but its listeners are rebuilt for the current
            // JsResult. Action index 0 confirms and any other index cancels, and cancelling the
            // dialog cancels the result too.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.setTitle("提示");
                // 用户点击 back 时需要调用 confirm/cancel
                confirmDialog.setCanceledOnTouchOutside(false);
            }
            confirmDialog.setMessageContent(message);
            confirmDialog.setOnMessageActionClickListener(new ConfirmDialog.OnMessageActionClickListener() {
                @Override
                public void onMessageActionClicked(ConfirmDialog dialog, TextView dialogView, int actionIndex) {
                    if (actionIndex == 0) {
                        result.confirm();
                    } else {
                        result.cancel();
                    }
                    dialog.cancel();
                }
            });
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            confirmDialog.show();
            return true;
        }
    };

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registering lets onEventMainThread receive WebResultEvents, and onDestroy unregisters
        // only if registration happened.
        if (!EventBus.getDefault().hasSubscriberForEvent(BridgetWebFragment.class)) {
            EventBus.getDefault().register(this);
        }
        setHomeAsUpEnabled(true);
        // The close button calls the base onGoBack directly, so it leaves the page without the
        // history walk done by the overridden onGoBack.
        getTitleBar().setCloseEnabled(true, new TitleBar.OnCloseCallback() {
            @Override
            public void onClose() {
                BridgetWebFragment.super.onGoBack();
            }
        });
        setHasOptionsMenu(true);
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        title = params.getString(ARGS_TITLE);
        url = params.getString(ARGS_URL);
        // An empty or missing URL goes to paramtersError, since there is nothing to load.
        if (TextUtils.isEmpty(url)) {
            paramtersError("页面打开失败");
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle(title);
        // 允许缩放
        WebSettings settings = webView.getSettings();
        // 设置webview 支持放大缩小
        settings.setSupportZoom(true);
        // Zoom works through gestures only, because the on-screen zoom controls are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // 设置webview 自动适应大小
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        // The wide viewport and overview mode together fit the page to the screen width.
        webView.getSettings().setLayoutAlgorithm((WebSettings.LayoutAlgorithm.SINGLE_COLUMN));
        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.i(TAG, url);
                // The bridge client sees the URL first, and its answer is used only when a hit
                // test result exists.
                boolean loadingUrl = super.shouldOverrideUrlLoading(view, url);
                WebView.HitTestResult hit = webView.getHitTestResult();
                if (null != hit) {
                    int type = hit.getType();
                    if (loadingUrl) {
                        // 父类已处理则直接返回 true
                        // 否则 shouldOverrideUrlLoading 返回 false 再调用 ComponentUriBrowseUtil
                        return true;
                    }
                    // 链接包含 _blank 时在新页面中打开
                    if (!TextUtils.isEmpty(url) && url.contains("_blank") && type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        // Only a tapped anchor link whose URL contains _blank reaches this branch.
                        // It opens a new instance with the marker removed, so page_blank.html
                        // becomes page.html, and the title is empty rather than null, so no
                        // placeholder text is set.
                        url = url.replace("_blank", "");
                        launch(getContext(), "", url);
                        return true;
                    } else {
                        // Any other URL goes to ComponentUriBrowseUtil.inWebOpenUrl with no hash,
                        // and its return value decides whether the WebView loads the URL itself.
                        return ComponentUriBrowseUtil.inWebOpenUrl(getContext(), null, url);
                    }
                } else {
                    // Without a hit test result, the bridge client's answer is ignored.
                    return ComponentUriBrowseUtil.inWebOpenUrl(getContext(), null, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The page is marked loaded as soon as it starts, without waiting for
                // onPageFinished; onReceivedError below switches to the error state instead.
                pageLoadingSuccess();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageLoadingError();
            }
        });
        setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        // 判断是否是本应用的链接，如果是 添加 header : Authorization、deviceId、platform、version
        if (isAppHost(url)) {
            // The Authorization header sends the cached access token with a Basic prefix,
            // alongside the fixed platform and version values.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Basic " + LoginCache.getInstance().getAccessToken());
            headers.put("deviceId",  DeviceUtils.getDeviceId());
            headers.put("platform", "2");
            headers.put("version", "3.7.0");
            if (null != webView && !TextUtils.isEmpty(url)) {
                webView.loadUrl(url, headers);
            }
            registerFunctions();
        } else {
            // Pages on other hosts load without the headers and without registerFunctions, so none
            // of the bridge handlers are registered for them.
            if (null != webView && !TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void reload() {
        // webView becomes null in onDestroy, so a reload after that does nothing.
        if (null != webView) {
            webView.reload();
        }
    }

    /**
     * Compares the link's host with the host of BuildConfig.SERVER, ignoring case. With an app
     * host h, both h and a subdomain such as m.h match, but xh does not because the dot is
     * required. An empty link or a host that cannot be read gives false.
     */
    private static boolean isAppHost(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        String host = Uri.parse(link).getHost();
        String appHost = Uri.parse(BuildConfig.SERVER).getHost();
        if (host == null || appHost == null) {
            return false;
        }
        // Locale.US keeps lowercasing the same whatever the device locale is.
        host = host.toLowerCase(Locale.US);
        appHost = appHost.toLowerCase(Locale.US);
        return host.equals(appHost) || host.endsWith("." + appHost);
    }

    /**
     * Each handler logs the data from the page. Every handler except openWindowForResult answers
     * the page right away with a fixed success string through its CallBackFunction.
     */
    private void registerFunctions() {
        /** 打印 web 传过来的 log*/
        webView.registerHandler("console", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "handler = console, data from web = " + data);
                toastMessage(data);
                function.onCallBack("console call success!");
            }
        });
        /** 通知 app 等待 loading */
        webView.registerHandler("showLoading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "handler = showLoading, data from web = " + data);
                showLockLoading(data);
                function.onCallBack("showLoading call success!");
            }
        });
        /** 通知 app 取消等待 loading */
        webView.registerHandler("hideLoading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "handler = hideLoading, data from web = " + data);
                hideLockLoading();
                function.onCallBack("hideLoading call success!");
            }
        });
        /** 关闭 web view */
        webView.registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "handler = closeWindow, data from web = " + data);
                // finish runs before the reply, so the reply goes out while the fragment is
                // closing.
                finish();
                function.onCallBack("closeWindow call success!");
            }
        });
        /** 显示 titile bar */
        webView.registerHandler("showHeader", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "handler = showHeader, data from web = " + data);
                getReuseActivity().showTitleBar();
                function.onCallBack("showHeader call success!");
            }
        });
        /** 隐藏 titile bar */
        webView.registerHandler("hideHeader", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "handler = hideHeader, data from web = " + data);
                getReuseActivity().hideTitleBar();
                function.onCallBack("hideHeader call success!");
            }
        });
        /** 打开 web view */
        webView.registerHandler("openWindowForResult", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The data is parsed into a WindowRequestResult, and no immediate reply is sent.
                // The callback is kept and answered later by onEventMainThread when a
                // WebResultEvent with the same hash arrives.
                WindowRequestResult result = JSON.parseObject(data, WindowRequestResult.class);
                /**
                 * result 为空、没有 hash 或该 hash 已在等待结果时，不再打开新页面
                 */
                if (result == null || result.getHash() == null || callbackMap.containsKey(result.getHash())) {
                    Logger.i(TAG, "handler = openWindowForResult, handler waiting for result");
                    return;
                }
                Logger.i(TAG, "handler = openWindowForResult, data from web = " + data);
                // The callback is stored only when inWebOpenUrl reports that it opened the URL
                // with this hash. Otherwise this request never gets a reply.
                if (ComponentUriBrowseUtil.inWebOpenUrl(getContext(), result.getHash(), result.getUrl())) {
                    // 将 function 进行软引用，和 hash 一起存入 map 中，等待结果回传
                    SoftReference<CallBackFunction> functionSoftReference = new SoftReference<>(function);
                    callbackMap.put(result.getHash(), functionSoftReference);
                }
            }
        });
        /** 分享 */
        webView.registerHandler("setShareInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "handler = setShareInfo, data from web = " + data);
                ShareBean bean = JSON.parseObject(data, ShareBean.class);
                SocialShareScene shareScene = new SocialShareScene(bean.getTitle(), bean.getText(), bean.getImage(), bean.getUri());
                // Each call replaces the share scene for this page and makes the hidden share icon
                // visible.
                shareMap.put(MD5.getMD5(url.getBytes()), shareScene);
                getTitleBar().getMenuItemContainer().setVisibility(View.VISIBLE);
                function.onCallBack("setShareInfo call success!");
            }
        });
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup menuItemContainer) {
        super.onCreateTitleBarMenu(titleBar, menuItemContainer);
        // The share icon is added hidden and becomes visible only after a page calls setShareInfo.
        titleBar.addIcon(R.mipmap.icon_share, android.R.id.button1);
        titleBar.getMenuItemContainer().setVisibility(View.GONE);
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem item) {
        super.onMenuClicked(titleBar, item);
        // Looks up the scene under the same MD5 key that setShareInfo writes, then shares it as an
        // OUTLINK share.
        SocialShareScene shareScene = shareMap.get(MD5.getMD5(url.getBytes()));
        ShareHelper.share(getActivity(), shareScene, FetchShareDataUtil.ShareType.OUTLINK, 0);
    }

    @Override
    protected void onGoBack() {
        // With no web history, the fragment itself goes back. Otherwise the share scene is
        // dropped, and the history is scanned from the newest entry down. Each entry whose URL
        // differs from its original URL adds one step, until an entry matches.
        if (!webView.canGoBack()) {
            super.onGoBack();
        } else {
            shareMap.remove(MD5.getMD5(url.getBytes()));
            //back
            WebBackForwardList history;
            int currentIndex = 1;
            history = webView.copyBackForwardList();
            int historySize = history.getSize();
            // With three entries where the newest differs and the middle one matches, currentIndex
            // ends at 2 and the WebView goes back two steps. With two entries where only the older
            // one matches, currentIndex reaches the history size of 2, so the fragment goes back
            // instead.
            for (int i = historySize - 1; i >= 0; i--) {
                WebHistoryItem nowI = history.getItemAtIndex(i);
                if (nowI.getUrl().equalsIgnoreCase(nowI.getOriginalUrl())) {
                    break;
                } else {
                    currentIndex++;
                }
            }
            if (currentIndex >= history.getSize()) {
                super.onGoBack();
            } else {
                webView.goBackOrForward(0 - currentIndex);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_web;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView's resume and pause follow the fragment's lifecycle. Pausing before super
        // stops media playing in the page.
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause(); // 暂停网页中正在播放的视频
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            // The WebView is destroyed and its field set to null, which is why requestData and
            // reload check for null. Clearing callbackMap drops every pending window result, so
            // later WebResultEvents for those hashes are ignored.
            webView.destroy();
            webView = null;
        }
        // 清除 shareMap 和 calbackMap
        shareMap.clear();
        callbackMap.clear();
        if (null != alertDialog) {
            alertDialog.dismiss();
        }
        if (null != confirmDialog) {
            confirmDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and sent through onGoBack, so web history is used before
        // the fragment closes; other keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread. The event's hash picks the waiting callback, and a null hash
     * finds nothing because openWindowForResult never stores one. A missing entry or a collected
     * reference ends quietly. After the page gets the data, the entry is removed so a new
     * openWindowForResult request can use the same hash.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebResultEvent event) {
        Logger.i(TAG, String.format("WebResultEvent::hash=>%s,data=>%s",
                null == event || event.getHash() == null ? "null" : event.getHash(),
                null == event || event.getData() == null ? "null" : event.getData()));
        if (null == event) {
            return;
        }
        SoftReference<CallBackFunction> callBackFunctionSoftReference = callbackMap.get(event.getHash());
        if (null == callBackFunctionSoftReference) {
            return;
        }
        CallBackFunction callBackFunction = callBackFunctionSoftReference.get();
        if (null == callBackFunction) {
            return;
        }
        callBackFunction.onCallBack(event.getData());
        callbackMap.remove(event.getHash());
    }

    /**
     * JSON shape read by the openWindowForResult handler: url is the page to open, and hash links
     * the later result back to the waiting callback.
     */
    public static class WindowRequestResult {
        private String url;
        private String hash;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }
    }
}

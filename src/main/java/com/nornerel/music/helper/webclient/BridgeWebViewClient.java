package com.nornerel.music.helper.webclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Client of a BridgeWebView: catches the bridge's yy:// addresses (returning true for them) and
 * puts the bridge script into every finished page. Subclasses call super first and keep pages to
 * themselves when it returns false.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        try {
            url = URLDecoder.decode(url.replaceAll("%(?![0-9a-fA-F]{2})", "%25")
                    .replaceAll("\\+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // keep the address as it came
        }
        if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Loads the bridge script, then sends the messages queued before it was there.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BridgeUtil.webViewLoadLocalJs(view, BridgeWebView.toLoadJs);
        List<Message> startupMessage = webView.getStartupMessage();
        if (startupMessage != null) {
            for (Message m : startupMessage) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
    }
}

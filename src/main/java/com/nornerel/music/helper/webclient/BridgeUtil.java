package com.nornerel.music.helper.webclient;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Addresses and script calls of the bridge protocol. The page's side lives in the asset
 * WebViewJavascriptBridge.js: it signals queued messages by loading yy://__QUEUE_MESSAGE__/ and
 * returns them as yy://return/_fetchQueue/&lt;url-encoded JSON array&gt;.
 */
public class BridgeUtil {

    static final String YY_OVERRIDE_SCHEMA = "yy://";
    static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    static final String SPLIT_MARK = "/";
    static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    static final String JS_HANDLE_MESSAGE_FROM_JAVA = "WebViewJavascriptBridge._handleMessageFromNative('%s');";
    static final String JS_FETCH_QUEUE_FROM_JAVA = "WebViewJavascriptBridge._fetchQueue();";
    static final String JAVASCRIPT_STR = "javascript:";

    /**
     * "WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue".
     */
    static String parseFunctionName(String script) {
        return script.replace(JAVASCRIPT_STR, "").replace("WebViewJavascriptBridge.", "")
                .replaceAll("\\(.*\\);", "");
    }

    /**
     * Runs script in the page. evaluateJavascript is used where present because a javascript:
     * address would have its %-escapes decoded.
     */
    static void evaluate(WebView view, String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(script, null);
        } else {
            view.loadUrl(JAVASCRIPT_STR + script);
        }
    }

    /**
     * Quotes text for a single-quoted script string.
     */
    static String escapeForScript(String text) {
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * The data after "yy://return/_fetchQueue/", or after the function name of another return.
     */
    static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.substring(YY_FETCH_QUEUE.length());
        }
        String temp = url.substring(YY_RETURN_DATA.length());
        int index = temp.indexOf(SPLIT_MARK);
        return index < 0 ? null : temp.substring(index + 1);
    }

    /**
     * The function name of "yy://return/&lt;name&gt;/&lt;data&gt;".
     */
    static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int index = temp.indexOf(SPLIT_MARK);
        return index < 0 ? temp : temp.substring(0, index);
    }

    /**
     * Runs the asset script in the page.
     */
    static void webViewLoadLocalJs(WebView view, String path) {
        String js = assetFile2Str(view.getContext(), path);
        if (js != null) {
            evaluate(view, js);
        }
    }

    static String assetFile2Str(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }
}

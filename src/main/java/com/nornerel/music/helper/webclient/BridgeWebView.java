package com.nornerel.music.helper.webclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a two-way message bridge to the page: the page calls handlers registered here by
 * name (or the default handler) and may get a reply; the app sends data or calls the page's
 * handlers likewise. The page side is the asset WebViewJavascriptBridge.js, loaded by
 * BridgeWebViewClient when each page finishes.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    public static final String toLoadJs = "WebViewJavascriptBridge.js";

    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Messages sent before the first page has the bridge script; sent by the client once it has.
     */
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected WebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    /**
     * Handles messages that name no handler.
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler of that name with data; the reply goes to callBack.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    List<Message> getStartupMessage() {
        return startupMessage;
    }

    void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /**
     * A yy://return/&lt;function&gt;/&lt;data&gt; address: hands data to the waiting function.
     */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT,
                    ++uniqueId + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    void dispatchMessage(Message m) {
        String script = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, BridgeUtil.escapeForScript(m.toJson()));
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            BridgeUtil.evaluate(this, script);
        }
    }

    /**
     * The page signalled queued messages: fetches them and hands each to its handler, or a reply
     * to the callback that waits for it.
     */
    void flushMessageQueue() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        loadScript(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                for (Message m : Message.toArrayList(data)) {
                    String responseId = m.getResponseId();
                    if (!TextUtils.isEmpty(responseId)) {
                        CallBackFunction function = responseCallbacks.remove(responseId);
                        if (function != null) {
                            function.onCallBack(m.getResponseData());
                        }
                        continue;
                    }
                    CallBackFunction responseFunction;
                    final String callbackId = m.getCallbackId();
                    if (!TextUtils.isEmpty(callbackId)) {
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Message response = new Message();
                                response.setResponseId(callbackId);
                                response.setResponseData(data);
                                queueMessage(response);
                            }
                        };
                    } else {
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                // the page wants no reply
                            }
                        };
                    }
                    BridgeHandler handler = !TextUtils.isEmpty(m.getHandlerName())
                            ? messageHandlers.get(m.getHandlerName()) : defaultHandler;
                    if (handler != null) {
                        handler.handler(m.getData(), responseFunction);
                    }
                }
            }
        });
    }

    /**
     * Runs the bridge function script; its answer comes back as yy://return/&lt;function&gt;/....
     */
    private void loadScript(String script, CallBackFunction returnCallback) {
        BridgeUtil.evaluate(this, script);
        responseCallbacks.put(BridgeUtil.parseFunctionName(script), returnCallback);
    }
}

/*
 * Sends string data, optionally with a callback for the reply.
 */
package com.nornerel.music.helper.webclient;

public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data, CallBackFunction callBackFunction);
}

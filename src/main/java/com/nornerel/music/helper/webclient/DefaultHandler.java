package com.nornerel.music.helper.webclient;

/**
 * Answers messages the page sends without a handler name with a fixed acknowledgement.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}

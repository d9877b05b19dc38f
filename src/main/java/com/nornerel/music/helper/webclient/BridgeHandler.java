/*
 * Handles a string message and replies through the supplied callback.
 */
package com.nornerel.music.helper.webclient;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}

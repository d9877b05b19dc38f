/*
 * Receives a single string result passed back to the caller.
 */
package com.nornerel.music.helper.webclient;

public interface CallBackFunction {
    void onCallBack(String data);
}

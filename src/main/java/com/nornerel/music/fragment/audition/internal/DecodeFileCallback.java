/*
 * Receives a decode result: a file path or an error message.
 */
package com.nornerel.music.fragment.audition.internal;

public interface DecodeFileCallback {
    public void onDecodeComplete(String file);


    public void onError(String message);
}

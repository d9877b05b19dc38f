/*
 * Receives upload events: a start notice, an error message, or the finished file's address.
 */
package com.nornerel.music.helper.upan;

public interface UploadCompleteListener {
    void onStart();

    void onError(String msg);

    void onComplete(String url);
}

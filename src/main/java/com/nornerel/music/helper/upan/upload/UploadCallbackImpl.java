/*
 * Events an upload listener receives: start, success result, end, byte progress, error and
 * cancellation.
 */
package com.nornerel.music.helper.upan.upload;

public interface UploadCallbackImpl<T> {

    void onBefore();

    void onComplete(T result);

    void onAfter();

    void onUploadProgress(long totalSize, long finishSize);

    void onError(UploadException e);

    void onCancel();
}

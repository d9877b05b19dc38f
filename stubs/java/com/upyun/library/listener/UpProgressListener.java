// Stand-in for the (unpublished here) UPYun Android upload SDK: only the members this app calls.
package com.upyun.library.listener;

public interface UpProgressListener {

    /**
     * Called on the main thread while the file is sent.
     */
    void onRequestProgress(long bytesWrite, long contentLength);
}

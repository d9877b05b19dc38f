// Stand-in for the (unpublished here) UPYun Android upload SDK: only the members this app calls.
package com.upyun.library.listener;

public interface UpCompleteListener {

    /**
     * Called on the main thread once the upload ends; result is the upload host's answer text.
     */
    void onComplete(boolean isSuccess, String result);
}

package com.nornerel.music.helper.okhttp.listener;

/**
 * descpriction：进度监听器
 */
public interface ProgressListener {
    /**
     * @param currentBytes 当前字节数
     * @param contentLength 总字节数
     * @param done 是否完成
     */
    void onProgress(long currentBytes, long contentLength, boolean done);
}

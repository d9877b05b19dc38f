package com.nornerel.music.data.base;

import com.nornerel.music.data.exception.ApiException;

/**
 * 网络请求
 */
public interface RequestImpl<RESPONSE> {

    /**
     * 请求前
     */
    void onBefore();

    /**
     * 请求完毕
     */
    void onComplete(RESPONSE result);

    /**
     * 错误时
     */
    void onError(ApiException exception);

    /**
     * 结束
     */
    void onAfter();
}

/*
 * Maps any Throwable to an ApiException. An ApiException passes through unchanged. Otherwise the
 * first matching type picks the code and fixed message: HttpException, then IOException, then
 * fastjson's JSONException, with anything else becoming UNKNOWN_ERROR. The original throwable is
 * kept as the cause.
 */
package com.nornerel.music.data.exception;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns any error from an Rx request into an ApiException with one of its codes.
 */
public class FactoryException {

    static final String HTTP_ERROR_MSG = "网络错误";
    static final String NETWORK_ERROR_MSG = "网络连接失败，请检查网络";
    static final String JSON_ERROR_MSG = "数据解析失败";
    static final String UNKNOWN_ERROR_MSG = "未知错误";

    public static ApiException analysisException(Throwable e) {
        // Returning it as is keeps the code and message already chosen when an error is analysed
        // twice.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            return new ApiException(ApiException.HTTP_ERROR, HTTP_ERROR_MSG, e);
        }
        if (e instanceof IOException) {
            return new ApiException(ApiException.NETWORK_ERROR, NETWORK_ERROR_MSG, e);
        }
        if (e instanceof JSONException) {
            return new ApiException(ApiException.JSON_ERROR, JSON_ERROR_MSG, e);
        }
        return new ApiException(ApiException.UNKNOWN_ERROR, UNKNOWN_ERROR_MSG, e);
    }
}

package com.nornerel.music.helper.okhttp;

import com.nornerel.music.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request line and the answer's code, time and body (at most 1 MB, read with
 * peekBody so the caller still gets the whole body). Logs only when Logger.ISDEBUG is on.
 */
public class HttpLoggingInterceptor implements Interceptor {
    static final String TAG = "HttpLoggingInterceptor";
    static final long MAX_BODY = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!Logger.ISDEBUG) {
            return chain.proceed(request);
        }
        Logger.d(TAG, "--> %s %s", request.method(), request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Logger.d(TAG, "<-- HTTP FAILED: %s", e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1000000L;
        Logger.d(TAG, "<-- %d %s (%dms)", response.code(), response.request().url(), tookMs);
        Logger.d(TAG, "%s", response.peekBody(MAX_BODY).string());
        return response;
    }
}

/*
 * Lazily builds one shared OkHttpClient with fixed timeouts, header rewriting, logging and
 * connection retry, then returns that same client on every later call.
 */
package com.nornerel.music.helper.upan.upload;

import com.nornerel.music.helper.okhttp.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class HttpFactory {

    private static volatile OkHttpClient httpClient;

    public static OkHttpClient getHttpClient() {
        // The class lock is taken on every call, not only the first, so two threads can never each
        // build a client.
        synchronized (HttpFactory.class) {
            if (httpClient == null) {
                // Application interceptors run in the order they are added, so the logging
                // interceptor sees the request after AuthInterceptor has rewritten its headers.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                        .addInterceptor(new AuthInterceptor())
                        .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                        .addInterceptor(new HttpLoggingInterceptor())
                        .retryOnConnectionFailure(true);
                httpClient = builder.build();
            }
            return httpClient;
        }
    }
}

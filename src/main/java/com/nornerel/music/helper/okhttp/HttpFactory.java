/*
 * Lazily creates one shared OkHttpClient with 10-second read and connect timeouts, auth, response
 * and logging interceptors, and retry on connection failure. It uses a DNS resolver that sends
 * every host to the configured server.
 */
package com.nornerel.music.helper.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpFactory {
    private static volatile OkHttpClient httpClient;

    /**
     * 单例模式获取httpClient
     * @return
     */
    public static OkHttpClient getHttpClient() {
        synchronized (HttpFactory.class) {
            if (httpClient == null) {
                // HttpLoggingInterceptor is added after AuthInterceptor, so it runs later in the
                // chain and receives the request with those headers set.
                httpClient = new OkHttpClient.Builder()
                        .readTimeout(Constants.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                        .connectTimeout(Constants.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                        .addInterceptor(new AuthInterceptor())
                        .addInterceptor(new ResponseInterceptor())
                        .addInterceptor(new HttpLoggingInterceptor())
                        .retryOnConnectionFailure(true)
                        .dns(new YYBDns())
                        .build();
            }
            return httpClient;
        }
    }
}

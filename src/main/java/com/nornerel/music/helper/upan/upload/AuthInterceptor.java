/*
 * Rebuilds each outgoing OkHttp request with a fixed API-version header and a fixed User-Agent
 * header before passing it down the chain.
 */
package com.nornerel.music.helper.upan.upload;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Headers.Builder builder = new Headers.Builder();
        builder.add("x-upyun-api-version", "2");
        builder.add("User-Agent", "upyun-android-sdk 2.0.5");

        // Request.Builder.headers replaces the whole header set, so any header the caller had
        // already set is dropped and only these two are sent.
        Request.Builder authorization = originalRequest.newBuilder().headers(builder.build());
        Request request = authorization.build();
        return chain.proceed(request);
    }
}

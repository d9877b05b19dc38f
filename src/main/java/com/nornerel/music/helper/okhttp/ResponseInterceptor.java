package com.nornerel.music.helper.okhttp;

import com.nornerel.music.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Handles the raw answer before it reaches Retrofit: an HTTP status outside 2xx is logged and
 * passed on, so Retrofit reports it as an HttpException.
 */
public class ResponseInterceptor implements Interceptor {
    static final String TAG = "ResponseInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            Logger.e(TAG, "http " + response.code() + " " + response.request().url());
        }
        return response;
    }
}

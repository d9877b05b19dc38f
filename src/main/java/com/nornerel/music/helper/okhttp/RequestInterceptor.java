package com.nornerel.music.helper.okhttp;

import com.nornerel.music.AppStructure;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.NetworkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 处理okhttp的缓存策略，完全离线缓存的模式下防止更新错误
 */
public class RequestInterceptor implements Interceptor {
    static final String TAG = "RequestInterceptor";
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (!NetworkUtils.isNetworkAvailable(AppStructure.getInstance().getContext())) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            Logger.i(TAG,"no network");
        }
        Response originalResponse = chain.proceed(request);
        // With FORCE_CACHE and no cached copy, OkHttp returns a synthetic 504 response, which
        // still goes through this header rewrite.
        return originalResponse.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", String.format("max-age=%d", 10))
                .build();
    }
}

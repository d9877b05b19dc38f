package com.nornerel.music.helper.upan.upload;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.nornerel.music.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Retrofit for UpanService: the upload host (the app's server setting), the upload OkHttp
 * client with its own headers, fastjson bodies and RxJava Observables.
 */
public final class RetrofitFactory {

    private static volatile Retrofit retrofit;

    public static Retrofit build() {
        synchronized (RetrofitFactory.class) {
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(BuildConfig.SERVER)
                        .client(HttpFactory.getHttpClient())
                        .addConverterFactory(new Retrofit2ConverterFactory())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
            }
            return retrofit;
        }
    }
}

/*
 * Creates the Retrofit on the first build call, under a lock on the class, and returns that same
 * instance to every later caller. The base URL and HTTP client are fixed at that moment, so later
 * changes to either are not seen.
 */
package com.nornerel.music.helper.retrofit;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.nornerel.music.BuildConfig;
import com.nornerel.music.helper.okhttp.HttpFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * One shared Retrofit for ApiService: the app's server, the shared OkHttp client, fastjson
 * bodies and RxJava Observables.
 */
public class RetrofitFactory {

    private static volatile Retrofit retrofit;

    public static Retrofit build() {
        synchronized (RetrofitFactory.class) {
            if (retrofit == null) {
                // Retrofit requires the base URL to end in '/', or build throws. In that case the
                // field stays null and the next call tries again.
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

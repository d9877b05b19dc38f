/*
 * Retrofit interface for the multipart upload form, made of a policy part, a signature part and a
 * file part, posted to a path given per call.
 */
package com.nornerel.music.helper.upan.upload;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

public interface UpanService {

    /**
     * Rx variant: the request is made when the Observable is subscribed to, which is how the
     * single-file uploads use it.
     */
    @Multipart
    @POST
    Observable<UpanResult> upload(
            @Url String url,
            @Part("policy") RequestBody policy,
            @Part("signature") RequestBody signature,
            @Part MultipartBody.Part file);

    /**
     * Call variant, so the batch upload can enqueue each request and cancel it later.
     */
    @Multipart
    @POST
    Call<UpanResult> uploadBlock(
            @Url String url,
            @Part("policy") RequestBody policy,
            @Part("signature") RequestBody signature,
            @Part MultipartBody.Part file);
}

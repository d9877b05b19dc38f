/*
 * Base callback that feeds both Retrofit Call results and RxJava subscriber events into the single
 * set of upload events declared by UploadCallbackImpl. It also holds the Call it is attached to,
 * so that owners can track or remove it.
 */
package com.nornerel.music.helper.upan.upload;

import com.nornerel.music.BuildConfig;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;

public abstract class UploadCallback<T extends UpanResult> extends Subscriber<T> implements Callback<T>, UploadCallbackImpl<T> {

    private Call attacheCall;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only HTTP 200 with a body counts as success. Other 2xx codes also go to onError, with a
        // message that includes the code only in dev builds.
        if (response.isSuccessful() &&
                response.code() == 200 && response.body() != null) {
            onComplete(response.body());
        } else {
            onError(new UploadException(BuildConfig.isDev ? "上传失败！code::" + response.code() : "上传失败，请稍后重试!"));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A cancelled Call is recognised by an IOException whose message is "Canceled" and is
        // reported as onCancel, not as an error.
        if (t instanceof IOException && "Canceled".equalsIgnoreCase(t.getMessage())) {
            onCancel();
        } else {
            onError(new UploadException(t.getMessage()));
        }
    }

    @Override
    public void onBefore() {

    }

    @Override
    public void onCompleted() {
        // Rx completion maps to onAfter. The success path has already gone through onNext.
        onAfter();
    }

    @Override
    public void onError(Throwable e) {
        // The argument is an UploadException, so this resolves to the abstract
        // onError(UploadException) overload and not back to this method.
        onError(new UploadException(e.getMessage()));
    }

    @Override
    public void onNext(T upanResult) {
        onComplete(upanResult);
    }

    public Call getAttacheCall() {
        return this.attacheCall;
    }

    public void setAttacheCall(Call attacheCall) {
        this.attacheCall = attacheCall;
    }
}

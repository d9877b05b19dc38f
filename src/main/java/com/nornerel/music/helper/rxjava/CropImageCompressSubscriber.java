package com.nornerel.music.helper.rxjava;

import rx.Subscriber;

/**
 * Subscriber for image compression: each result arrives in onSuccess; onCompleted and onError
 * do nothing unless overridden.
 */
public abstract class CropImageCompressSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);
}

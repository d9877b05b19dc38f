/*
 * Runs the CompressWidth pipeline from ImageCompress through RxJava instead of AsyncTask, with the
 * work on the io scheduler and the results delivered to the CropImageCompressSubscriber on the
 * Android main thread. A single path emits the compressed file path. A list emits each Images in
 * list order, with its url replaced. Empty input is reported through onError at once, and no work
 * starts.
 */
package com.nornerel.music.helper.image.compress;

import android.content.Context;
import android.text.TextUtils;

import com.nornerel.music.helper.rxjava.CropImageCompressSubscriber;
import com.nornerel.music.helper.upan.Images;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxImageCompress {

    public static final int defaultSize = 0;
    //图片压缩的目标大小为10K
    public static final long MAX_LENGTH = 1024 * 10;

    public static final int MAX_WIDTH = 400;
    public static final int MAX_HEIGHT = 400;

    private static RxImageCompress mInstance;

    /**
     * Created lazily and shared; it holds no per-run state, so overlapping calls don't share
     * results.
     */
    public static RxImageCompress getInstance() {
        if (mInstance == null) {
            mInstance = new RxImageCompress();
        }
        return mInstance;
    }


    /**
     * 开始压缩图片
     */
    public void startCompress(final Context context, final String imagePath, final CropImageCompressSubscriber compressSubscriber) {
        // A null or empty path goes straight to onError on the caller's thread; with a null
        // subscriber nothing is reported.
        if (imagePath == null || TextUtils.isEmpty(imagePath)) {
            if (compressSubscriber != null) {
                compressSubscriber.onError(new Exception("图片地址有误!"));
            }
            return;
        } else {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onStart();
                    // CompressWidth returns the input path when decoding or writing fails, so the
                    // emitted path can be the unchanged source.
                    String filePath = ImageCompress.CompressWidth(context, imagePath, MAX_WIDTH);
                    // An empty result path becomes an error, and nothing is emitted for that
                    // image.
                    if (TextUtils.isEmpty(filePath)) {
                        subscriber.onError(new Exception("图片压缩异常"));
                    } else {
                        // The new path is emitted, followed by completion.
                        subscriber.onNext(filePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(compressSubscriber);
        }
    }

    public void startCompress(final Context context, List<Images> imagePathList, final CropImageCompressSubscriber compressSubscriber) {
        // A null or empty list is reported through onError without starting any work; with a null
        // subscriber nothing is reported.
        if (imagePathList == null || imagePathList.isEmpty()) {
            if (compressSubscriber != null) {
                compressSubscriber.onError(new Exception("图片地址有误!"));
            }
            return;
        } else {
            // Each CompressWidth call runs on the io scheduler, one image after another; results are
            // delivered on the main thread.
            Observable.from(imagePathList)
                    .subscribeOn(Schedulers.io())
                    .concatMap(new Func1<Images, Observable<Images>>() {
                        @Override
                        public Observable<Images> call(Images images) {
                            String filePath = ImageCompress.CompressWidth(context, images.getUrl(), MAX_WIDTH);
                            // An error ends the whole sequence, so the images after the failing
                            // one are not processed.
                            if (TextUtils.isEmpty(filePath)) {
                                return Observable.<Images>error(new Exception("图片压缩异常"));
                            }
                            //压缩成功，更新图片地址
                            images.setUrl(filePath);
                            // The Images object is changed in place, so the caller's list also
                            // sees the new url.
                            return Observable.just(images);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Images>() {
                        @Override
                        public void onCompleted() {
                            if (compressSubscriber != null) {
                                compressSubscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (compressSubscriber != null) {
                                compressSubscriber.onError(e);
                            }
                        }

                        @Override
                        public void onNext(Images images) {
                            // The subscriber receives each Images after its url is replaced.
                            if (compressSubscriber != null) {
                                compressSubscriber.onNext(images);
                            }
                        }
                    });
        }
    }


}

/*
 * Uploads files to the configured storage bucket. A singleton built from the cached config signs
 * each upload with UpanParameters and sends it through UpanService. Single audio and image uploads
 * go through RxJava. A list of images is sent as one enqueued Call per image, and the calls are
 * kept on a stack so cancel() can abort them. The per-image callbacks share a Counter that sums
 * the bytes sent across all images and report to the caller's callback once every image has
 * finished.
 */
package com.nornerel.music.helper.upan.upload;

import android.text.TextUtils;

import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpanUploadManager {

    final static String TAG = "UpanUploadManager";

    private static volatile UpanUploadManager instance;

    private String bucket;

    private String secret;

    /**
     * Holds the in-flight batch calls. A call is removed when its image completes, or by cancel().
     */
    private Stack<Call> callStack;

    public UpanUploadManager(final String bucket, final String secret) {
        this.bucket = bucket;
        this.secret = secret;
        this.callStack = new Stack<>();
    }

    /**
     * The config check runs on every call, but bucket and secret are captured only when the
     * instance is first built. Later config changes do not reach an existing instance.
     */
    public static UpanUploadManager getInstance() throws UpanBucketException {
        if (ConfigCache.getInstance().getConfig()==null || TextUtils.isEmpty(ConfigCache.getInstance().getConfig().getBucket())) {
            throw new UpanBucketException("上传服务不可用！");
        }

        if (instance == null) {
            synchronized(UpanUploadManager.class) {
                if (instance == null) {
                    instance = new UpanUploadManager(
                            ConfigCache.getInstance().getConfig().getBucket(),
                            ConfigCache.getInstance().getConfig().getSecretKey());
                }
            }
        }
        return instance;
    }

    private String getRequestUrl() {
        return "/" + this.bucket;
    }

    /**
     * The callback is both the Rx subscriber for the result and the progress listener on the file
     * body. A parameter failure is reported through onError and is not thrown.
     */
    public void uploadAudio(final File file, final UploadCallback<UpanResult> callback) {
        final UpanParameters.Builder builder =
                new UpanParameters.Builder()
                        .setType(UploadType.AUDIO)
                        .setSecret(this.secret)
                        .setFile(file)
                        .setProgressCallback(callback)
                        .confirm();
        try {

            RetrofitFactory.build().create(UpanService.class)
                    .upload(getRequestUrl(),
                            builder.policyBuild(),
                            builder.signatureBuild(),
                            builder.fileBuild())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback);

        } catch (ParameterUnConfirmedException e) {
            callback.onError(new UploadException(e.getMessage()));
        }
    }

    /**
     * Same flow as uploadAudio, except that the key is built from the image type.
     */
    public void uploadImage(final File file, final UploadCallback<UpanResult> callback) {
        final UpanParameters.Builder builder =
                new UpanParameters.Builder()
                        .setType(UploadType.IMAGE)
                        .setSecret(this.secret)
                        .setFile(file)
                        .setProgressCallback(callback)
                        .confirm();
        try {

            RetrofitFactory.build().create(UpanService.class)
                    .upload(getRequestUrl(),
                            builder.policyBuild(),
                            builder.signatureBuild(),
                            builder.fileBuild())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback);

        } catch (ParameterUnConfirmedException e) {
            callback.onError(new UploadException(e.getMessage()));
        }
    }

    public void uploadImageList(List<ImageItem> images, final UploadCallback<UpanResult> callback) {
        // An empty or null list is reported as a cancel, not as a completion.
        if (images == null || images.isEmpty()) {
            if(callback != null) {
                callback.onCancel();
            }
            return;
        }
        final Counter counter = new Counter(images.size());
        // Files are matched to items by hashCode(), so items with equal hash codes share one
        // entry, and both get the file of the last such item.
        HashMap<Integer, File> fileHashMap = new HashMap<>();
        long totalSize = 0;
        for (ImageItem item : images) {
            // totalSize is the denominator for overall progress. For example, files of 300 and 700
            // bytes give 1000. File.length() is 0 for a missing file.
            totalSize += new File(ImageUrlUtils.getFilePath(item.path)).length();
            fileHashMap.put(item.hashCode(), new File(ImageUrlUtils.getFilePath(item.path)));
        }
        for (final ImageItem item : images) {
            final UploadCallback<UpanResult> uploadCallback =
                    getUploadImageItemCallback(counter, item, totalSize, callback);
            UpanParameters.Builder uploadParamBuilder =
                    new UpanParameters.Builder()
                            .setType(UploadType.IMAGE)
                            .setSecret(secret)
                            .setFile(fileHashMap.get(item.hashCode()))
                            .setProgressCallback(uploadCallback)
                            .confirm();
            try {
                Call<UpanResult> call = RetrofitFactory.build()
                        .create(UpanService.class)
                        .uploadBlock(getRequestUrl(),
                                uploadParamBuilder.policyBuild(),
                                uploadParamBuilder.signatureBuild(),
                                uploadParamBuilder.fileBuild());
                // Attaching the call lets the per-image callback remove it from callStack when it
                // completes.
                uploadCallback.setAttacheCall(call);
                // Enqueuing a Call does not trigger onBefore, so it is invoked here by hand.
                uploadCallback.onBefore();
                call.enqueue(uploadCallback);
                callStack.add(call);
            } catch (ParameterUnConfirmedException e) {
                // The failure goes to the outer callback once for each affected image, and the
                // loop carries on with the rest.
                callback.onError(new UploadException(e.getMessage()));
            }
        }
    }

    /**
     * Adapts one image's events to the caller's callback. Results are written into the ImageItem,
     * and the shared Counter is used both for completion and for overall progress.
     */
    private UploadCallback<UpanResult> getUploadImageItemCallback(
            final Counter counter, final ImageItem image, final long totalSize,
            final UploadCallback<UpanResult> resultUploadCallback) {
        return new UploadCallback<UpanResult>() {

            @Override
            public void onBefore() {
                Logger.d(TAG, "start upload image::path=" + image.path);
            }

            @Override
            public void onComplete(UpanResult upanResult) {
                Logger.d(TAG, "complete upload image::path=" + image.path);
                image.url = upanResult.getUrl();
                image.acted = true;
                // Only successes decrement the counter, so one failed image means the caller never
                // gets onComplete for the batch. The final result carries code 200 and no
                // per-image URL, because the URLs are in the ImageItems.
                counter.dec();
                if (counter.isCounterEnd()) {
                    resultUploadCallback.onComplete(new UpanResult(200));
                }
                if (this.getAttacheCall() != null) {
                    callStack.remove(this.getAttacheCall());
                }
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onUploadProgress(long currentTotal, long finishSize) {
                // Stores the latest byte count for this image and sums it over all images. With
                // images of 300 and 700 bytes, A at 300 and B at 200 give 500, which is logged as
                // 50.00% of totalSize.
                long progress = counter.progressChanged(image.hashCode(), finishSize);
                Logger.d(TAG, String.format("upload total progress::%.2f%%,current progress::%.2f%%, image::path=%s",
                        progress * 100.0 / totalSize,
                        100.0 * finishSize / currentTotal,
                        image.path));
                resultUploadCallback.onUploadProgress(totalSize, progress);
            }

            @Override
            public void onError(UploadException e) {
                // The caller may receive one onError for each failing image.
                if (resultUploadCallback != null) {
                    resultUploadCallback.onError(e);
                }
            }

            @Override
            public void onCancel() {
                if (resultUploadCallback != null) {
                    resultUploadCallback.onCancel();
                }
            }
        };
    }

    /**
     * Cancels each call that is not already cancelled and empties the stack. An enqueued call that
     * gets cancelled fails with an IOException "Canceled", which UploadCallback turns into
     * onCancel.
     */
    public void cancel() {
        if (callStack == null || callStack.isEmpty()) return;
        Iterator<Call> iterator = callStack.iterator();
        while (iterator.hasNext()) {
            Call call = iterator.next();
            if (!call.isCanceled()) {
                call.cancel();
            }
            iterator.remove();
        }
    }

    /**
     * Shared by all per-image callbacks of one batch. Every method is synchronized, so each
     * decrement, check and map update runs as a single step.
     */
    static class Counter {

        HashMap<Integer, Long> progressMap;

        int count;

        public Counter(int count) {
            this.count = count;
            this.progressMap = new HashMap<>();
        }

        public synchronized boolean isCounterEnd() {
            return this.count <= 0;
        }

        public synchronized void dec() {
            count--;
        }

        /**
         * Replaces the previous value for key k rather than adding to it, because callers pass
         * bytes sent so far and not deltas. Returns the total across all keys.
         */
        public synchronized long progressChanged(int k, long v) {
            this.progressMap.put(k, v);
            long sum = 0;
            for (Map.Entry<Integer, Long> entry : this.progressMap.entrySet()) {
                sum += entry.getValue();
            }
            return sum;
        }
    }
}

/*
 * Shrinks images in background tasks toward 400 pixels on a side and about 10 KB of JPEG, then
 * reports the batch through an ImageComplete callback. startCompress resets the shared singleton
 * state and starts one CompressAsyncTask per Images on the thread-pool executor, recording each
 * task in mCompressTask. Each task replaces its Images url with the result of CompressWidth, which
 * decodes the image, scales it through compressWH and re-encodes it through compressSize into a
 * temporary JPEG file. onPostExecute collects the results in mInfo. Once their count equals the
 * number of started tasks, it sorts them by index and calls onComplete.
 */
package com.nornerel.music.helper.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.upan.Images;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.ImageUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageCompress {

    public static final int defaultSize = 0;
    //图片压缩的目标大小为10K
    public static final long MAX_LENGTH = 1024 * 10;

    /**
     * Bounds that isCompressWH checks against the source file's dimensions; the height bound also
     * caps the scaled height in CompressWidth.
     */
    public static final int MAX_WIDTH = 400;
    public static final int MAX_HEIGHT = 400;

    private static ImageCompress mInstance;

    /**
     * Created lazily without locking; every caller shares one instance, so a new startCompress
     * resets the state of any earlier run.
     */
    public static ImageCompress getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCompress();
        }
        return mInstance;
    }

    /**
     * Tasks of the current run; its size is the count that onPostExecute waits for before
     * reporting completion.
     */
    private List<CompressAsyncTask> mCompressTask;
    private List<Images> mData;
    /**
     * Results gathered in onPostExecute in the order tasks finish, until getArrayList sorts them.
     */
    private List<Images> mInfo;
    /**
     * Start time set by ImageInit; onComplete receives the milliseconds elapsed since then.
     */
    private long mCompressTime;
    private ImageComplete mImageComplete = null;
    private Context mContext;
    /**
     * Set by cancelImage and reset when a run starts with a non-null callback; onPostExecute
     * checks it and reports onCancel instead of collecting the result.
     */
    private boolean isCancelled = false;

    /**
     * Creates the lists on first use and empties them, so each run starts with no results and no
     * tasks and is timed from this call.
     */
    public void ImageInit() {
        if (mData == null) {
            mData = new ArrayList<>();
        }

        if (mInfo == null) {
            mInfo = new ArrayList<>();
        }
        if (mCompressTask == null) {
            mCompressTask = new ArrayList<>();
        }
        mData.clear();
        mInfo.clear();
        mCompressTask.clear();
        mCompressTime = System.currentTimeMillis();
    }

    /**
     * 开始压缩图片
     */
    public void startCompress(Context mContext, Images mData, ImageComplete mImageComplete) {
        // The single image is added to mData and runs as one task, so completion fires after that
        // task's onPostExecute.
        ImageInit();
        this.mImageComplete = mImageComplete;
        this.mContext = mContext;
        this.mData.add(mData);
        if (mImageComplete != null) {
            isCancelled = false;
            mImageComplete.onStart();
        }
        CompressAsyncTask compressAsyncTask = this.new CompressAsyncTask();
        compressAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mData);
        mCompressTask.add(compressAsyncTask);
    }

    /**
     * The caller's list becomes mData and one task starts per element; completion is reported when
     * the number of results reaches the number of tasks started here.
     */
    public void startCompress(Context mContext, List<Images> mData, ImageComplete mImageComplete) {
        ImageInit();
        this.mImageComplete = mImageComplete;
        this.mContext = mContext;
        this.mData = mData;
        Logger.e("开始压缩图片:%s", this.mData.size() + " ");
        if (mImageComplete != null) {
            isCancelled = false;
            mImageComplete.onStart();
        }
        mCompressTask.clear();
        for (Images images : mData) {
            CompressAsyncTask compressAsyncTask = this.new CompressAsyncTask();
            compressAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, images);
            mCompressTask.add(compressAsyncTask);
        }
    }

    /**
     * Marks the run cancelled, cancels and forgets every task, then notifies the callback.
     */
    public void cancelImage() {
        isCancelled = true;
        cancelTask();
        if (mImageComplete != null) {
            mImageComplete.onCancel();
        }
    }

    /**
     * cancel(true) allows running tasks to be interrupted; clearing the list also empties the task
     * count that onPostExecute compares against.
     */
    public void cancelTask() {
        if (!ArrayUtils.isEmpty(mCompressTask)) {
            for (CompressAsyncTask compressAsyncTask : mCompressTask) {
                if (compressAsyncTask != null) {
                    compressAsyncTask.cancel(true);
                }
            }
            mCompressTask.clear();
        }
    }

    /**
     * 解决因压缩的异步信息错乱，导致排序
     */
    public List<Images> getArrayList(List<Images> mData) {
        // Sorts in place by ascending getIndex and returns the same list; indices 2, 0, 1 come
        // back as 0, 1, 2.
        Collections.sort(mData, new Comparator<Images>() {
            @Override
            public int compare(Images lhs, Images rhs) {
                return lhs.getIndex() - rhs.getIndex();
            }
        });
        return mData;
    }

    private class CompressAsyncTask extends AsyncTask<Images, Void, Images> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Images doInBackground(Images... params) {
            try {
                // Only the first parameter is used; startCompress passes exactly one Images per
                // task.
                Images image = params[0];
                // CompressWidth hands back the original url when decoding or scaling fails, so a
                // returned Images may still point at the source file.
                String url = CompressWidth(mContext, image.url, MAX_WIDTH);
                image.setUrl(url);
                return image;
            } catch (Exception e) {
                // The null return makes onPostExecute report the error on the main thread.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Images image) {
            super.onPostExecute(image);
            // A null result reports onError with null and cancels the other tasks; execution then
            // continues into the checks below.
            if (image == null) {
                //异常
                if (mImageComplete != null) {
                    mImageComplete.onError(null);
                    cancelTask();
                }
            }
            // After cancellation, each finishing task reports onCancel instead of adding its
            // result.
            if (isCancelled && mImageComplete != null) {
                mImageComplete.onCancel();
            } else {
                // onPostExecute runs on the main thread, so results are appended one at a time;
                // the lock is taken on this task object.
                synchronized (this) {
                    mInfo.add(image);
                    // Example: with three tasks started, onComplete fires after the third result
                    // is added.
                    if (mInfo.size() == mCompressTask.size()) {
                        if (mImageComplete != null) {
                            long time = System.currentTimeMillis() - mCompressTime;
                            Logger.e("全部压缩完毕,耗时:", time + "豪秒");
                            mImageComplete.onComplete(getArrayList(mInfo), time);
                        }
                    }
                }
            }
        }
    }

    /**
     * @param mData 需要压缩的照片
     * @param mHopeW 想压缩的照片的最大宽度
     */
    public static String CompressWidth(Context mContext, String mData, long mHopeW) {

        try {

            String filePath = ImageUrlUtils.getFilePath(mData);
            float width = ImageUtils.getImageWidth(filePath);
            float height = ImageUtils.getImageHeight(filePath);
            // Example: a source 1600 pixels wide gives reWidth = 1600 * 2 / 400 = 8, which is
            // passed to ImageUtils.getBitmap together with the path.
            int reWidth = (int) width * 2 / MAX_WIDTH;
            Bitmap mBitmap = ImageUtils.getBitmap(filePath, reWidth);
            // If no bitmap could be decoded, the input url is returned unchanged.
            if (mBitmap == null) {
                return mData;
            }

            boolean scaled = false;
            float m1 = 0;
            float m2 = 0;
            // The decision uses the file's bounds with no target height, so any side above 400
            // triggers scaling.
            if (isCompressWH(filePath, mHopeW, 0, MAX_WIDTH, MAX_HEIGHT)) {
                // Example: a decoded 1600x2400 bitmap with mHopeW 400 gives m1 = 4 and m2 = 600 > 400,
                // so m1 becomes 6. The factor comes from the decoded bitmap's size.
                m1 = mBitmap.getWidth() / (float) mHopeW;
                m2 = mBitmap.getHeight() / m1;
                if ((long) m2 > MAX_HEIGHT) {
                    m1 = mBitmap.getHeight() / (float) MAX_HEIGHT;
                }
                mBitmap = compressWH(mBitmap, m1);
                scaled = true;
            }

            // The image is re-encoded when the source file exceeds MAX_LENGTH or the bitmap was
            // scaled; otherwise the original url is kept.
            if (isCompressSize(filePath, MAX_LENGTH) || (scaled)) {
                return compressSize(mContext, mBitmap, MAX_LENGTH);
            }
            return mData;
        } catch (Exception e) {
            // Any exception, including the RuntimeException from compressSize, yields the original
            // url.
            return mData;
        }

    }


    /**
     * 判断图片是否需要缩放
     */
    private static boolean isCompressWH(String mData, long mHopeW, long mHopeH, long maxW, long maxH) {
        Bitmap bitmap;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        newOpts.inJustDecodeBounds = true;
        //此时返回bitmap为空
        bitmap = BitmapFactory.decodeFile(mData, newOpts);
        // With maxW and maxH both 400, an 800x300 image returns true here.
        if ((newOpts.outWidth > maxW || newOpts.outHeight > maxH)) {
            return true;
        }
        // A zero target width or height disables that check.
        if ((newOpts.outWidth > mHopeW && mHopeW != 0) || (newOpts.outHeight > mHopeH && mHopeH != 0)) {
            return true;
        }
        return false;
    }

    /**
     * A missing file has length 0, so it never asks for re-encoding.
     */
    private static boolean isCompressSize(String mData, long mHopeL) {
        File file = new File(mData);
        long length = file.length();
        if (length > mHopeL) {
            return true;
        }
        return false;
    }

    /**
     * 是长宽等比例缩放，需要根据缩放比例，所以不能有1以下的压缩率
     */
    private static Bitmap compressWH(Bitmap bitmap, float mReH) {

        // A factor of 0 becomes 1, which redraws at the same size; factors below 1 return the
        // input untouched, so the bitmap is never enlarged.
        mReH = (mReH == 0) ? 1 : mReH;

        if (mReH < 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Example: a 1600x2400 bitmap with factor 6 gives 266x400, the width truncated from
        // 266.67.
        int nowW = (int) (w / mReH);
        int nowH = (int) (h / mReH);
        Bitmap createBitmap = Bitmap.createBitmap(nowW, nowH, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(createBitmap);
        Rect localRect = new Rect(0, 0, nowW, nowH);
        // Antialiasing and bitmap filtering smooth the downscaled drawing into the new ARGB_8888
        // bitmap.
        localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        localCanvas.drawBitmap(bitmap, null, localRect, null);
        //回收内存
        bitmap.recycle();
        // Callers must use the returned bitmap, because the input has been recycled once scaling
        // happens.
        return createBitmap;

    }

    /**
     * 压缩到指定大小
     */
    private static String compressSize(Context mContext, Bitmap reBitmap, long mRe) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The output goes to a new temporary file from StorageUtils with the jpeg suffix.
        File file = StorageUtils.getTempFile(mContext, "jpeg");
        //逐步降低质量，直到不超过指定大小
        int i = 100;
        // The qualities tried are 100, then in the loop 100, 90 and down to 10; after the pass at
        // 10, i reaches 0 and the loop stops, so the output can still exceed mRe.
        reBitmap.compress(Bitmap.CompressFormat.JPEG, i, bos);
        while (bos.toByteArray().length > mRe) {
            bos.reset();
            reBitmap.compress(Bitmap.CompressFormat.JPEG, i, bos);
            i -= 10;
            if (i == 0) {
                break;
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A write failure is rethrown unchecked, and CompressWidth catches it and returns the
            // original url.
            throw new RuntimeException(e);
        } finally {
            try {
                bos.close();
                if (fos != null) {
                    fos.close();
                }
                // The bitmap is recycled in every case, so callers must not use it after this
                // call.
                reBitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The path is returned only when writing succeeded.
        return file.getAbsolutePath();
    }


    /**
     * Writes the bitmap at quality 100 into a directory; a null or non-directory mFile returns
     * null.
     */
    public static File WriteBitmap(Bitmap bitmap, File mFile) {

        if (mFile == null || !mFile.isDirectory()) {
            return null;
        }
        // The file name is the current time in milliseconds plus .jpg, so two writes in the same
        // millisecond target the same file.
        File file = new File(mFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Write errors are only printed, so the File is returned whether or not writing succeeded.
        return file;
    }

    /**
     * Callback for a run: onStart when a run begins with this callback set, onComplete with
     * index-sorted results and elapsed milliseconds, onError with null when a task yields no
     * image, and onCancel after cancelImage or for tasks that finish after cancellation.
     */
    public interface ImageComplete {
        public void onStart();

        public void onComplete(List<Images> mInfo, long mTime);

        public void onError(Exception e);

        public void onCancel();
    }

}

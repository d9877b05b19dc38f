/*
 * Keeps one OkHttpClient behind a lazily created singleton and downloads asynchronously. download
 * builds a GET request and enqueues it. The callback streams the body in 2 KB chunks into saveDir
 * under the URL's last path segment and reports the percentage done as it goes. Each path shown
 * ends in one call of onDownloadSuccess or onDownloadFailed, and the response is closed on every
 * path that reaches onResponse.
 */
package com.nornerel.music.helper.okhttp;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file by GET into a folder, under the last path segment of its URL. The listener
 * is called on OkHttp's worker thread.
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;

    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        // Both the connect and read timeouts use the same constant, in milliseconds.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(Constants.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(Constants.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            synchronized (DownloadUtil.class) {
                if (downloadUtil == null) {
                    downloadUtil = new DownloadUtil();
                }
            }
        }
        return downloadUtil;
    }

    /**
     * @param url     file address
     * @param saveDir folder the file is written to
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request;
        try {
            // OkHttp's url() throws IllegalArgumentException for text that is not an http or https
            // URL. That failure is reported at once on the calling thread, not on OkHttp's worker
            // thread.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed();
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the folder cannot be made, the
                    // FileOutputStream below throws FileNotFoundException, which the IOException
                    // catch turns into a failure.
                    dir.mkdirs();
                }
                // A file with the same name in that folder is overwritten, because
                // FileOutputStream truncates it.
                File file = new File(dir, getNameFromUrl(url));
                byte[] buf = new byte[2048];
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = body.byteStream();
                    // contentLength is -1 when the server sends no length; progress is then never
                    // reported, only success or failure.
                    long total = body.contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Multiplying before dividing keeps precision, and long arithmetic
                            // avoids overflow on large files. Example: 512000 of 1024000 bytes
                            // gives 50.
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    fos.flush();
                } catch (IOException e) {
                    closeQuietly(is, fos);
                    // The partly written file is deleted after the streams are closed, so a failed
                    // download does not leave a truncated file under the final name.
                    file.delete();
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                closeQuietly(is, fos);
                response.close();
                listener.onDownloadSuccess(file);
            }
        });
    }

    private static String getNameFromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // When the URL has no path segment, such as a bare host, the URL's hash code becomes the
        // file name.
        return name != null ? name : String.valueOf(url.hashCode());
    }

    /**
     * Each stream is closed in its own try, so a failure closing the input still lets the output
     * be closed.
     */
    private static void closeQuietly(InputStream is, FileOutputStream fos) {
        try {
            if (is != null) is.close();
        } catch (IOException ignored) {
        }
        try {
            if (fos != null) fos.close();
        } catch (IOException ignored) {
        }
    }

    public interface OnDownloadListener {
        /**
         * @param file the file written
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress percent done, 0..100
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}

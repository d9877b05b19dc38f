package com.nornerel.music.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nornerel.music.AppStructure;

import java.io.File;
import java.security.MessageDigest;

import org.apache.http.Header;

/**
 * Local copies of remote files (accompaniment, recording, lyric). A file is fetched once into
 * the cache folder of its kind and then served from there.
 */
public class FileCache {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Calls back on the main thread with the local path, which lies in the folder named kind (e.g.
     * ".../lyric/..."), or with an error message.
     */
    public static void getCacheFile(String url, String kind, final CacheCallback callback) {
        File dir = new File(AppStructure.getInstance().getContext().getCacheDir(), "file-cache/" + kind);
        dir.mkdirs();
        final File file = new File(dir, name(url));
        if (file.exists()) {
            callback.success(file.getPath());
            return;
        }
        client.get(url, new FileAsyncHttpResponseHandler(new File(dir, file.getName() + ".download")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                if (response.renameTo(file)) {
                    callback.success(file.getPath());
                } else {
                    callback.error("cannot save " + file.getPath());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                response.delete();
                callback.error(throwable == null ? "HTTP " + statusCode : throwable.getMessage());
            }
        });
    }

    private static String name(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public interface CacheCallback {
        void success(String path);

        void error(String message);
    }
}

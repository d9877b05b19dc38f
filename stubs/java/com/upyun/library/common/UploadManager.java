// Stand-in for the (unpublished here) UPYun Android upload SDK: only the members this app calls.
// It sends the file and every parameter as one multipart form POST to <server>/upload, where the
// server is the "music.server" system property (the app's one backend setting, default
// http://127.0.0.1:18080), and hands the answer text to the complete listener on the main thread.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each upload runs as a Task on a pool of daemon threads. Tasks sit in a shared list, guarded by
 * that list's lock, until they finish or cancelUpload clears them. Listeners are reached only by
 * posts to the main looper, and each post rechecks the task's cancelled flag before calling out.
 */
public class UploadManager {

    public static final String SERVER_PROPERTY = "music.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18080";
    private static final String UPLOAD_PATH = "/upload";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static UploadManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "upload");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Task> tasks = new ArrayList<>();

    private UploadManager() {
    }

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /** The upload address, read from the one server setting at each upload. */
    public static String getUploadUrl() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + UPLOAD_PATH;
    }

    /**
     * UPYun's SDK splits the file into blocks and signs the request with the key; this stub
     * ignores apiKey and sends the whole file as one form, the same as formUpload.
     */
    public void blockUpload(File file, Map<String, Object> params, String apiKey,
                            UpCompleteListener completeListener, UpProgressListener progressListener) {
        upload(file, params, completeListener, progressListener);
    }

    /**
     * apiKey is ignored here, while UPYun's form upload uses it to sign the policy it sends.
     */
    public void formUpload(File file, Map<String, Object> params, String apiKey,
                           UpCompleteListener completeListener, UpProgressListener progressListener) {
        upload(file, params, completeListener, progressListener);
    }

    /** Stops every upload still running; their listeners are not called any more. */
    public void cancelUpload() {
        synchronized (tasks) {
            for (Task task : tasks) {
                task.cancel();
            }
            tasks.clear();
        }
    }

    private void upload(File file, Map<String, Object> params, UpCompleteListener completeListener,
                        UpProgressListener progressListener) {
        // The callers reuse one map for several files, so the values are taken now.
        Map<String, String> fields = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                fields.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        Task task = new Task(file, fields, completeListener, progressListener);
        synchronized (tasks) {
            tasks.add(task);
        }
        executor.execute(task);
    }

    private final class Task implements Runnable {
        private final File file;
        private final Map<String, String> fields;
        private final UpCompleteListener completeListener;
        private final UpProgressListener progressListener;
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        Task(File file, Map<String, String> fields, UpCompleteListener completeListener,
             UpProgressListener progressListener) {
            this.file = file;
            this.fields = fields;
            this.completeListener = completeListener;
            this.progressListener = progressListener;
        }

        void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            boolean success;
            String answer;
            try {
                String boundary = "----upload" + Long.toHexString(System.nanoTime());
                StringBuilder head = new StringBuilder();
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    head.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(field.getKey()).append("\"\r\n\r\n")
                            .append(field.getValue()).append("\r\n");
                }
                head.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                        .append(file.getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                byte[] headBytes = head.toString().getBytes(UTF_8);
                byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(UTF_8);
                final long total = headBytes.length + file.length() + tailBytes.length;

                HttpURLConnection c = (HttpURLConnection) new URL(getUploadUrl()).openConnection();
                connection = c;
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setConnectTimeout(15000);
                c.setReadTimeout(60000);
                c.setFixedLengthStreamingMode(total);
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                OutputStream out = c.getOutputStream();
                InputStream in = new FileInputStream(file);
                try {
                    out.write(headBytes);
                    long written = headBytes.length;
                    byte[] buffer = new byte[32 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1 && !cancelled) {
                        out.write(buffer, 0, n);
                        written += n;
                        progress(written, total);
                    }
                    out.write(tailBytes);
                    progress(total, total);
                } finally {
                    in.close();
                    out.close();
                }

                int code = c.getResponseCode();
                InputStream body = code >= 400 ? c.getErrorStream() : c.getInputStream();
                answer = body == null ? "" : read(body);
                success = code == HttpURLConnection.HTTP_OK;
                c.disconnect();
            } catch (IOException | RuntimeException e) {
                success = false;
                answer = String.valueOf(e);
            }
            complete(success, answer);
        }

        private void progress(final long written, final long total) {
            if (progressListener == null || cancelled) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        progressListener.onRequestProgress(written, total);
                    }
                }
            });
        }

        private void complete(final boolean success, final String answer) {
            synchronized (tasks) {
                tasks.remove(this);
            }
            if (completeListener == null || cancelled) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        completeListener.onComplete(success, answer);
                    }
                }
            });
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }
}

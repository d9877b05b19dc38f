package com.nornerel.music;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * App-wide state: the application context, the screen metrics, the network state and the media
 * cache.
 */
public class AppStructure {

    private static AppStructure instance;

    private final Context context;

    private HttpProxyCacheServer proxy;

    private volatile boolean networkAvailable = true;

    private AppStructure(Context context) {
        this.context = context;
    }

    /**
     * Available once the application has been created.
     */
    public static synchronized AppStructure getInstance() {
        if (instance == null) {
            instance = new AppStructure(ChenApplication.context());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Current screen width in pixels.
     */
    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Current screen height in pixels.
     */
    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Pixels per dp.
     */
    public float getScreenDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Set by services.NetworkReceiver; without a network the media cache fetches nothing.
     */
    public void setNetworkAvailable(boolean available) {
        this.networkAvailable = available;
    }

    /**
     * The media cache of the app. A cache that was shut down is replaced by a new one.
     */
    public synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null || proxy.shutdown) {
            proxy = new HttpProxyCacheServer(new File(context.getCacheDir(), "media-cache"));
        }
        return proxy;
    }

    /**
     * Disk cache for remote audio and video. getProxyUrl gives the address to play: the cached
     * file once a source has been fetched completely, else the source itself while it is fetched
     * into the cache in the background, so the next play reads the file.
     */
    public static class HttpProxyCacheServer {

        private final File cacheDir;

        private final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());

        private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "media-cache");
                thread.setDaemon(true);
                return thread;
            }
        });

        private volatile boolean shutdown;

        HttpProxyCacheServer(File cacheDir) {
            this.cacheDir = cacheDir;
        }

        /**
         * A non-http(s) address (a local file) is returned as it is.
         */
        public String getProxyUrl(String url) {
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                return url;
            }
            File file = new File(cacheDir, name(url));
            if (file.exists()) {
                return Uri.fromFile(file).toString();
            }
            if (!shutdown && AppStructure.getInstance().networkAvailable && fetching.add(url)) {
                executor.execute(new Fetch(url, file));
            }
            return url;
        }

        /**
         * Stops fetching; sources are then played from the network unless already cached.
         */
        public void shutdown() {
            shutdown = true;
            executor.shutdownNow();
        }

        private static String name(String url) {
            String path = Uri.parse(url).getPath();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            String ext = dot >= 0 && path.length() - dot <= 5 ? path.substring(dot) : "";
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb + ext;
            } catch (NoSuchAlgorithmException | IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private class Fetch implements Runnable {
            private final String url;
            private final File file;

            Fetch(String url, File file) {
                this.url = url;
                this.file = file;
            }

            @Override
            public void run() {
                File temp = new File(cacheDir, file.getName() + ".download");
                try {
                    cacheDir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                        }
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(temp);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot move " + temp + " to " + file);
                    }
                } catch (IOException e) {
                    temp.delete();
                    Log.w("HttpProxyCacheServer", "not cached: " + url, e);
                } finally {
                    fetching.remove(url);
                }
            }
        }
    }
}

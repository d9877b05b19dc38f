package com.nornerel.music.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nornerel.music.AppStructure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where the app keeps its files: lyrics, accompaniment songs, recordings, launch images, share
 * captures (all under the app's files folder) and temporary files (under its cache folder).
 * <p>
 * Lyrics and songs are looked up by the last segment of their URL. When one is not on disk yet,
 * a download file is handed out instead, whose name differs from the wanted one; the caller
 * downloads into it and then moves it to the wanted name (see saveSong).
 */
public class StorageUtils {

    private static final String DIR_LRC = "lrc";
    private static final String DIR_SONG = "song";
    private static final String DIR_RECORD = "record";
    private static final String DIR_LAUNCH = "launch";
    private static final String DIR_CAPTURE = "capture";
    private static final String DIR_TEMP = "temp";
    /**
     * Suffix of a song download that has not been saved under its own name yet.
     */
    private static final String CACHE_SONG_SUFFIX = ".cache";

    public static File getLrcDir() {
        return getFilesDir(DIR_LRC);
    }

    /**
     * The saved lyric file when present, else its download file (fileName + ".download") in the
     * lyric folder.
     */
    public static File getLrcFile(String fileName) throws IOException {
        File dir = mustExist(getLrcDir());
        File file = new File(dir, fileName);
        if (file.exists() && file.length() > 0) {
            return file;
        }
        return new File(dir, fileName + ".download");
    }

    /**
     * The saved song file when present, else its download file (fileName + ".cache", see
     * isCacheSong).
     */
    public static File getEncodeFile(String fileName) throws IOException {
        File dir = mustExist(getFilesDir(DIR_SONG));
        File file = new File(dir, fileName);
        if (file.exists() && file.length() > 0) {
            return file;
        }
        return new File(dir, fileName + CACHE_SONG_SUFFIX);
    }

    /**
     * True for a song download file that has not been saved under its name yet.
     */
    public static boolean isCacheSong(File file) {
        return file == null || file.getName().endsWith(CACHE_SONG_SUFFIX);
    }

    /**
     * Moves a finished download to the song folder under fileName and returns the saved file
     * (the download itself when it cannot be moved).
     */
    public static File saveSong(File downloaded, String fileName) {
        File dest = new File(getFilesDir(DIR_SONG), fileName);
        if (downloaded == null) {
            return dest;
        }
        if (dest.exists()) {
            dest.delete();
        }
        return downloaded.renameTo(dest) ? dest : downloaded;
    }

    public static File getRecordDir() {
        return getFilesDir(DIR_RECORD);
    }

    public static String getMP3FilePath(String fileName) {
        return new File(getRecordDir(), fileName).getPath();
    }

    /**
     * The file a launch image is kept in, named by the MD5 of its URL.
     */
    public static File getLaunchImageFile(String url) throws IOException {
        File dir = mustExist(getFilesDir(DIR_LAUNCH));
        return new File(dir, MD5.getMD5(String.valueOf(url).getBytes()));
    }

    /**
     * A new temporary file name (the file is not created).
     */
    public static File getTempFile(Context context) {
        return new File(getTempDir(context), "tmp_" + System.nanoTime());
    }

    /**
     * A new temporary file name with the extension, e.g. "mp3".
     */
    public static File getTempFile(Context context, String ext) {
        return new File(getTempDir(context), "tmp_" + System.nanoTime() + "." + ext);
    }

    /**
     * The temporary file for name and extension; the same arguments give the same file.
     */
    public static File getTempFile(Context context, String name, String ext) {
        return new File(getTempDir(context), name + "." + ext);
    }

    /**
     * A named folder in the app's cache folder, made when missing.
     */
    public static File getCacheDirectory(Context context, String name) {
        File dir = new File(getCacheRoot(context), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes the bitmap as JPEG into the capture folder under fileName.
     */
    public static void saveCaptureBitmap(Bitmap bitmap, String fileName) throws IOException {
        File file = new File(mustExist(getFilesDir(DIR_CAPTURE)), fileName);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Absolute path of a saved capture.
     */
    public static String getCaptureUrl(String fileName) {
        return new File(getFilesDir(DIR_CAPTURE), fileName).getAbsolutePath();
    }

    private static File getTempDir(Context context) {
        return getCacheDirectory(context, DIR_TEMP);
    }

    private static File getFilesDir(String name) {
        Context context = AppStructure.getInstance().getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }

    private static File getCacheRoot(Context context) {
        File root = context.getExternalCacheDir();
        return root != null ? root : context.getCacheDir();
    }

    private static File mustExist(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }
}

package com.nornerel.music.helper.encryp;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

/**
 * Download handler of an encrypted accompaniment file: the response is written unchanged into
 * the given file, which DecodeFileThread decrypts afterwards.
 */
public abstract class SongAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {

    public SongAsyncHttpResponseHandler(File file) {
        super(file);
    }
}

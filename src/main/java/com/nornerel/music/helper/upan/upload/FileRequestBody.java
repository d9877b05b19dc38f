/*
 * Passes the content type and length straight through to the wrapped body. In writeTo it places a
 * counting ForwardingSink between OkHttp's sink and the wrapped body, so each chunk written
 * reports the total length and the running count to the UploadCallback. The count lives in the
 * sink made for that one writeTo call, so a repeated write starts again from zero.
 */
package com.nornerel.music.helper.upan.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a file body and reports the bytes written to the upload callback.
 */
public class FileRequestBody extends RequestBody {

    private final RequestBody requestBody;

    private final UploadCallback callback;

    public FileRequestBody(RequestBody requestBody, UploadCallback callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The extra buffer must be flushed after writing; otherwise its last bytes stay buffered
        // and are neither sent nor counted.
        BufferedSink bufferedSink = Okio.buffer(countingSink(sink));
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private Sink countingSink(Sink sink) {
        return new ForwardingSink(sink) {
            long written = 0L;
            // -1 means not yet read. The length is fetched on the first write and stays -1 if the
            // wrapped body reports no known length.
            long total = -1L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count is raised only after the write returns, so a write that throws is not
                // reported.
                super.write(source, byteCount);
                if (total < 0) {
                    total = contentLength();
                }
                written += byteCount;
                // Example: a 10000-byte body written as 8192 and then 1808 bytes reports (10000,
                // 8192) and then (10000, 10000). With a null callback the bytes are still counted,
                // but no one is told.
                if (callback != null) {
                    callback.onUploadProgress(total, written);
                }
            }
        };
    }
}

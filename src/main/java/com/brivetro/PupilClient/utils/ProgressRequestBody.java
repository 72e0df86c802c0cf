/*
 * Wraps an OkHttp request body so that each chunk written toward the network is counted and
 * reported to a progress callback. Length and media type come straight from the wrapped body.
 */
package com.brivetro.PupilClient.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends  RequestBody {
    private RequestBody delegate;
    private ProgressCallback listener;
    private long bytesWritten;
    private long totalBytes;

    public ProgressRequestBody(RequestBody delegate, ProgressCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is read at the start of each write. A delegate that reports -1 for an unknown
        // length makes every progress call carry -1 as its total.
        totalBytes = contentLength();

        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalBytes);
                }
                super.write(source, byteCount);
            }
        });

        delegate.writeTo(progressSink);
        // Flushing pushes bytes still held in the buffered wrapper through the counting sink, so
        // the tail of the body and its last progress report reach the real sink.
        progressSink.flush();
    }

}
